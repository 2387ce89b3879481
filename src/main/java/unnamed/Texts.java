package unnamed;

/** The tutorial's texts: its buttons, and the text of each step of each stage (an empty text: no box). */
public final class Texts
{
    public static String okLabel = "OK";
    public static String continueLabel = "Continue";
    public static String skipLabel = "Skip";
    public static String helpMenuTitle = "Help";
    public static String idleRemark = "Hmm...";
    public static String[] menuEntries = { "Map", "Chat", "Menu" };
    public static String[][] tutorialTexts = new String[10][0];
    public static String[][] altTutorialTexts = tutorialTexts;
}
