package unnamed;

/** The health of the player the profile shows, as a small upright bar. */
public final class StatusBar
{
    public final void draw(Canvas g, int x, int y, int size, int style)
    {
        Entity p = ItemScreen.player;
        if (p == null || p.maxHp <= 0)
            return;
        g.setColor(0x400000);
        g.fillRect(x, y, 4, size);
        g.setColor(0xe02020);
        int full = size * p.hp / p.maxHp;
        g.fillRect(x, y + size - full, 4, full);
    }
}
