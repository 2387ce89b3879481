package unnamed;

/**
 * An item: its definition, its place with the player, and the rows of its tooltip
 * (its stat lines, the level footer and its hint broken into lines). ListItem and
 * ItemSprite (the pet item) are its kinds.
 */
public class StatNames
{
    /** The player's items: ListItem entries. */
    public static EntryList allItems = new EntryList("items");
    /** By stat type (Item.typeIndex): its name, its unit and the text style of its row (0-7). */
    public static String[] typeNames = { "Damage", "Fire", "Ice", "Poison", "Lightning", "Holy", "Dark",
            "Health", "Mana", "Attack", "Defence", "Critical", "Dodge", "Speed" };
    /**
     * The three tables run in step by typeIndex, fourteen entries each; a type past them throws in
     * layout.
     */
    public static String[] typeUnits = { "", "", "", "", "", "", "", "", "", "", "", "%", "%", "%" };
    public static int[] typeStyles = { 0, 5, 4, 3, 6, 7, 1, 3, 4, 0, 0, 6, 6, 6 };

    public int itemId;
    /** The picture: an item sheet by id (Level.getItemImage). */
    public int imageId;
    /** The name shown, with " +decor"; rawText is the name as sent. */
    public String label;
    public String rawText;
    public byte group;
    public int rank;
    /** 4 grouped, 5 text only, 7 a reference to a definition, 8 a placeholder, 9 a pet. */
    public int category;
    public int level;
    public byte flags;
    public byte color;
    public byte tradable;
    public int amount;
    public byte decor;
    public int slot;
    public Item[] parts;
    public int quantity;
    public short width;
    public short height;
    /** A timed item's lifetime; deadline is the time it was received. */
    public int price;
    public byte mode;
    public int bonus;
    public long offset;
    public long deadline;
    public int phase;
    public String[] descLines;
    public String[] lines;
    public int[] styles;
    public int maxWidth;
    public String[] footer;
    public int[] footerStyles;
    public int reserve;
    public String hint;
    public byte weight;
    /** Ticks the item has waited for its details from the server; 1: it is for sale. */
    public int infoTicks;
    public int saleType;

    /** The definition of an item by id, once the server has sent it, or null. */
    public static ListItem find(int itemId)
    {
        for (int i = 0; i < allItems.size(); i++) {
            ListItem item = (ListItem) allItems.get(i);
            if (item.itemId == itemId)
                return item;
        }
        return null;
    }

    /** Asks the server for the definition of an item. */
    public static void request(int itemId)
    {
        Controller.getInstance().sendItemRequest((byte) 1, (byte) itemId);
    }

    /** An empty slot: no item in it. */
    public final boolean isBlank()
    {
        // Blank when the id is negative or no label has been set.
        return this.itemId < 0 || this.label == null;
    }

    public final boolean isEmpty() { return isBlank(); }

    public void draw(Canvas g, int x, int y, int size, int style, int selected) { paint(g, x, y, size, style, selected); }

    public static String formatValue(String unit, int value)
    {
        // Positive values get a sign and zero none: ("%", 5) gives "+5%", ("", -3) gives "-3",
        // ("", 0) gives "0".
        return (value > 0 ? "+" : "") + value + unit;
    }

    /** The item's hint: kept, and laid out with the other rows. */
    public void setText(String text)
    {
        hint = text;
        layoutText();
    }

    /** The tooltip rows, the hint broken at the screen's width. */
    public void layoutText()
    {
        // Twenty pixels narrower than the screen, whatever width the other rows reach.
        layout(Clock2.screenWidth - 20);
    }

    /** The tooltip rows, the hint broken at the width of the other rows. */
    public void layoutWrapped()
    {
        // A width of 0 makes layout break the hint at the width of the widest other row.
        layout(0);
    }

    /** A line per part (its type's name, value and style), the level footer and the hint; maxWidth fits them all.
     *  An item without parts keeps no lines: the server sends its details when it is looked at. */
    private void layout(int hintWidth)
    {
        // Starts again from the label on every layout, so the width can shrink as well as grow.
        maxWidth = Font.labelFont.stringWidth(label) + 10;
        int count = parts == null ? 0 : parts.length;
        if (count > 0) {
            lines = new String[count];
            styles = new int[count];
        }
        for (int i = 0; i < count; i++) {
            int type = parts[i].typeIndex;
            lines[i] = typeNames[type] + ": " + formatValue(typeUnits[type], parts[i].value);
            styles[i] = typeStyles[type];
        }
        // A parts array, even an empty one, or a level above 0 gives the footer, e.g. level 5 with
        // bonus 2 gives "<levelLabel>: 5 (+2)".
        if (parts != null || level > 0) {
            footer = new String[] { level > 0 ? Strings.levelLabel + ": " + level + bonusSuffix() : Strings.noLevel };
            footerStyles = new int[] { 2 };
        }
        widen(lines);
        widen(footer);
        // maxWidth less 10 is the widest row so far: with a label 80 wide and shorter rows,
        // maxWidth is 90 and the hint breaks at 80.
        descLines = hint == null ? null : Font.regular.wrap(hint, hintWidth > 0 ? hintWidth : maxWidth - 10);
        widen(descLines);
    }

    private void widen(String[] rows)
    {
        for (int i = 0; rows != null && i < rows.length; i++)
            maxWidth = Math.max(maxWidth, Font.regular.stringWidth(rows[i]) + 10);
    }

    public String bonusSuffix()
    {
        // A bonus of 0 or less adds nothing; 3 gives " (+3)".
        return bonus > 0 ? " (+" + bonus + ")" : "";
    }

    /** The item centred on (x, y): style 0 in a slot box of the given size (lit when selected) with its amount, 1 the picture only. */
    public void paint(Canvas g, int x, int y, int size, int style, int selected)
    {
        if (style == 0)
            paintBackground(g, x, y, size, style, selected);
        paintFrame(g, x, y, size, style);
    }

    public void paintBackground(Canvas g, int x, int y, int size, int style, int selected)
    {
        g.setColor(0x202020);
        // The box is centred on (x, y): size 32 at (50, 50) covers 34 to 65.
        g.fillRect(x - size / 2, y - size / 2, size, size);
        g.setColor(selected != 0 ? 0xffe060 : 0x808080);
        // size - 1 keeps the outline on the filled square's last row and column.
        g.drawRect(x - size / 2, y - size / 2, size - 1, size - 1);
    }

    /** The picture, a plain box until it has arrived; in style 0 the amount when more than one. */
    public void paintFrame(Canvas g, int x, int y, int size, int style)
    {
        Hit picture = Level.getItemImage(imageId);
        if (picture.image != null) {
            g.drawImage(picture.image, x, y, 3);
        } else {
            g.setColor(0x606060);
            // A box half the slot's size, centred, until the picture arrives.
            g.fillRect(x - size / 4, y - size / 4, size / 2, size / 2);
        }
        if (style == 0 && amount > 1)
            Font.regular.draw(g, "" + amount, x + size / 2 - 2, y + size / 2 - Font.regular.getHeight(), 1, true);
    }
}
