/*
 * Holds the app version string and hands game start off to TemMidlet.startGame.
 */
package unnamed;

import com.silverknight.TemMidlet;

public final class AppVersion
{
    public static String version = "1.6.8";

    public static void startGame()
    {
        TemMidlet.startGame();
    }
}
