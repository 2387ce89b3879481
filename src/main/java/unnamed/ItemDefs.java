package unnamed;

/** The item definitions under the name the info panel uses; its sprite draws an empty item slot. */
public final class ItemDefs extends StatNames
{
    public static ItemDefs sprite = new ItemDefs();

    public static ListItem get(int itemId) { return find(itemId); }

    public static void load(int itemId) { request(itemId); }

    /** An empty slot: a framed box. */
    public final void draw(int x, int y, int w, int h, Canvas g, int style)
    {
        g.setColor(MoreInfoPanel.colors[7]);
        g.drawRect(x, y, w, h);
    }
}
