package unnamed;

/**
 * A notice the server puts over one map (an event there): shown on the minimap
 * while the player is on that map. None is set in this client's world.
 */
public final class Overlay
{
    public int mapId = -1;
    public String text;

    public final boolean isActiveOn(int mapId)
    {
        return this.text != null && this.mapId == mapId;
    }

    public final void drawIcon(Canvas g, int x, int y, int w, int h)
    {
        Component.panel(g, x, y, w, h, null);
        Font.highlight.draw(g, "!", x + w / 2, y + 2, 2, true);
    }

    public final void drawPanel(Canvas g, int right, int top)
    {
        if (this.text != null && this.mapId == Clock2.map.mapId) {
            int w = Font.regular.stringWidth(this.text) + 8;
            Component.panel(g, right - w, top, w, Clock2.lineHeight, null);
            Font.regular.draw(g, this.text, right - 4, top + 3, 1, true);
        }
    }
}
