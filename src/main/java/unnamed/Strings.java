package unnamed;

/** The texts of the game. */
public final class Strings
{
    public static String ok = "OK";
    public static String closeLabel = "Close";
    public static String back = "Back";
    public static String select = "Select";
    public static String menu = "Menu";
    public static String mapLabel = "Map";
    public static String worldMap = "World map";
    public static String mapHint = "Move the cursor with the arrow keys: it stops on the places and shows their names.";
    public static String serverListTitle = "Servers";
    public static String serverChangedMessage = "This server is of another kind: your saved settings were reset.";
    public static String noAnswer = "The server does not answer.";
    public static String channel = "Connection lost";
    public static String optionA = "Reconnect";
    public static String optionB = "Server list";
    public static String levelLabel = "Level";
    public static String noLevel = "Any level";
    public static String defaultLabel = "Item";
    public static String defaultHint = "Loading...";
}
