package unnamed;

/** The own player's name and health bar over the screens. */
public final class Hud
{
    /** The player's state changed since it was last drawn. */
    public boolean dirty;

    public final void draw(Canvas g, int x, int y, boolean withName, Font font)
    {
        Player own = Game2.player;
        if (own == null)
            return;
        if (withName)
            font.draw(g, own.name, x + 4, y + 2, 0, true);
        if (own.maxHp > 0) {
            g.setColor(0x400000);
            g.fillRect(x + 4, y + 16, 50, 4);
            g.setColor(0xe02020);
            g.fillRect(x + 4, y + 16, 50 * own.hp / own.maxHp, 4);
        }
    }
}
