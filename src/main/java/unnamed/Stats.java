package unnamed;

/** The own player's bonuses (experience and gold, in percent) and upgrades: [i][1] owned, [i][2] the item it is. */
public final class Stats
{
    public static byte[] bonusPercents = new byte[2];
    public static int upgradeCount = 4;
    public static int[][] upgrades = { { 0, 0, 1 }, { 1, 0, 2 }, { 2, 0, 3 }, { 3, 0, 4 } };
}
