/*
 * Holds the tutorial's button labels and its step texts as static fields, read as [stage][step].
 * The alternative layout's table points at the same array as the main one.
 */
package unnamed;

/** The tutorial's texts: its buttons, and the text of each step of each stage (an empty text: no box);
 *  the screens laid out otherwise (Main.altLayout) use the same texts. */
public final class Texts
{
    public static String okLabel = "OK";
    public static String continueLabel = "Continue";
    public static String skipLabel = "Skip";
    public static String helpMenuTitle = "Help";
    public static String idleRemark = "Hmm...";
    public static String[] menuEntries = { "Map", "Chat", "Menu" };
    /**
     * Rows differ in length (stage 0 has 5 steps, stage 2 has 14), so code that steps through a
     * stage must check that row's length. For example, [1][6] is the map hint and [1][2] is empty,
     * so that step shows no box.
     */
    public static String[][] tutorialTexts = {
        { "Welcome to the village, traveller!", "", "Walk with the arrow keys.", "Press the middle key next to people to talk with them.", "Walk to the blinking mark on the ground." },
        { "Well done.", "The left soft key opens the menu.", "", "\"Say\" speaks to everyone around you.", "\"Chat\" keeps your private talks.", "", "Press 0 to see the map of this place.", "\"World map\" shows the whole land.", "", "Open the menu now." },
        { "This is the menu.", "Up and down choose a tab.", "Right opens the tab.", "", "Your character: rank, money and experience.", "", "", "The quest tab lists what you have to do.", "", "Choose a quest to read it.", "", "Back returns to the world.", "", "Good." },
        { "Quests come from the people of the village.", "", "", "", "The elder has work for you.", "", "", "", "Take a quest from the elder." },
        { "Monsters roam outside the village.", "", "", "", "", "", "", "", "", "Keep your health up: it shows at the top left." },
        { "Other players are around.", "Press the middle key next to one to see their profile.", "From there you can trade with them.", "", "", "", "", "", "In a trade, both lock their offer before it is done." },
        { "A clan is a group of friends.", "", "\"Clan\" in the menu shows yours." },
        { "", "", "", "", "", "", "", "", "", "Forms from the people ask for answers: up and down move, the right soft key sends." },
        { "", "", "", "", "", "", "", "", "", "", "You are ready." },
        { "", "That is all. Good luck!", "", "", "", "", "", "Farewell!" }
    };
    /**
     * Both fields refer to one array rather than a copy, so changing an element through either
     * field shows in both. Assigning a new array to one field leaves the other field unchanged.
     */
    public static String[][] altTutorialTexts = tutorialTexts;
}
