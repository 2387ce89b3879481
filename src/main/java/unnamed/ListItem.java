/*
 * Models one entry of an item list, with fields inherited from StatNames. Each constructor fills a
 * different subset of those fields, builds any display text, and most set phase to a fixed value.
 * Several constructors append " +n" to the label when decor is positive. Entries with parts, a
 * level or a price get their text laid out once, after the parts go through ItemUtils.sortItems.
 * Static helpers fill a row's quick slot from the shared allItems list, and format numbers either
 * with dot thousand separators or as version strings.
 */
package unnamed;

public final class ListItem extends StatNames
{
    /**
     * Sets only identity, display and grouping fields plus the text, and sets phase to 0. The
     * group byte is what notifyGroup matches against.
     */
    public ListItem(int itemId, int imageId, String label, String text, int rank, int category, int level, byte group,
            byte flags, byte color, byte tradable)
    {
        this.itemId = itemId;
        this.imageId = imageId;
        this.label = label;
        this.group = group;
        this.rank = rank;
        this.category = category;
        this.level = level;
        this.flags = flags;
        this.color = color;
        this.tradable = tradable;
        super.setText(text);
        phase = 0;
    }

    // The wrapped flag is not passed on; the plain text layout is always used.
    public static ListItem createWithParts(int itemId, String label, int imageId, byte decor, int amount, int slot,
            int category, Item parts[], int quantity, boolean wrapped, short width, int level, short height,
            byte color, byte tradable, int price, byte flags, byte mode)
    {
        return new ListItem(itemId, label, imageId, decor, amount, slot, category, parts, quantity, false, width, level,
                height, color, tradable, price, flags, mode);
    }

    /**
     * Entry with no item id. A positive decor appends " +decor" to the label, so label "A" with
     * decor 2 becomes "A +2". phase is left unset.
     */
    public ListItem(String label, int imageId, int rank, byte category, byte decor, byte amount)
    {
        this.amount = amount;
        this.label = label;
        this.rank = rank;
        this.imageId = imageId;
        this.category = category;
        this.decor = decor;
        if(this.decor > 0)
            this.label += " +" + this.decor;
    }

    /**
     * Matches the constructor below, but also records bonus and offset and does not set descLines.
     */
    public ListItem(int itemId, String label, int imageId, byte decor, int amount, int slot, int category, Item parts[],
            int quantity, boolean wrapped, short width, int level, short height, byte color, byte tradable, int price,
            byte flags, byte mode, int bonus, long offset)
    {
        // rawText keeps the label before the decor suffix is added.
        rawText = label;
        this.label = label;
        this.imageId = imageId;
        this.itemId = itemId;
        this.decor = decor;
        if(this.decor > 0)
            this.label += " +" + this.decor;
        this.amount = amount;
        this.slot = slot;
        this.category = category;
        this.parts = parts;
        this.quantity = quantity;
        this.width = width;
        this.level = level;
        this.height = height;
        this.color = color;
        this.tradable = tradable;
        this.price = price;
        this.mode = mode;
        this.bonus = bonus;
        this.offset = offset;
        // A positive price stamps deadline with Clock2.currentTime. Otherwise deadline stays 0,
        // which also keeps it out of the layout test below.
        if(price > 0)
            deadline = Clock2.currentTime;
        else
            deadline = 0L;
        this.flags = flags;
        // Layout runs only when there is something to show: non-empty parts, a positive level, or
        // a deadline. With none of these, layout is skipped entirely.
        if((this.parts != null && this.parts.length > 0) || this.level > 0 || deadline > 0L)
        {
            // Parts go through ItemUtils.sortItems before layout, so the lines follow that order.
            if(this.parts != null && this.parts.length > 0)
                ItemUtils.sortItems(parts);
            if(!wrapped)
                layoutText();
            else
                layoutWrapped();
        }
        phase = 10;
    }

    /**
     * Same as the constructor above without bonus and offset, and it ends by giving descLines two
     * empty strings.
     */
    public ListItem(int itemId, String label, int imageId, byte decor, int amount, int slot, int category, Item parts[],
            int quantity, boolean wrapped, short width, int level, short height, byte color, byte tradable, int price,
            byte flags, byte mode)
    {
        rawText = label;
        this.label = label;
        this.imageId = imageId;
        this.itemId = itemId;
        this.decor = decor;
        if(this.decor > 0)
            this.label += " +" + this.decor;
        this.amount = amount;
        this.slot = slot;
        this.category = category;
        this.parts = parts;
        this.quantity = quantity;
        this.width = width;
        this.level = level;
        this.height = height;
        this.color = color;
        this.tradable = tradable;
        this.price = price;
        this.mode = mode;
        if(price > 0)
            deadline = Clock2.currentTime;
        else
            deadline = 0L;
        this.flags = flags;
        if((this.parts != null && this.parts.length > 0) || this.level > 0 || deadline > 0L)
        {
            if(this.parts != null && this.parts.length > 0)
                ItemUtils.sortItems(parts);
            if(!wrapped)
                layoutText();
            else
                layoutWrapped();
        }
        phase = 10;
        descLines = (new String[] {
            "", ""
        });
    }

    /**
     * Builds one stat line per part directly instead of calling layoutText, plus a single footer
     * holding the level or the no-level text. The lines are built only when both parts and label
     * are non-null.
     */
    public ListItem(int itemId, String label, int imageId, byte decor, int category, Item parts[], short width,
            int level, byte flags, byte color, byte tradable)
    {
        this.label = label;
        this.imageId = imageId;
        this.itemId = itemId;
        this.decor = decor;
        this.category = category;
        this.parts = parts;
        this.width = width;
        this.level = level;
        this.flags = flags;
        this.color = color;
        this.tradable = tradable;
        if(this.parts != null)
        {
            ItemUtils.sortItems(parts);
            if(this.label != null)
            {
                int count = this.parts.length;
                lines = new String[count];
                styles = new int[count];
                int textWidth;
                // maxWidth only grows, so it ends at 10 more than the widest string. For example,
                // maxWidth 60 and a label 80 wide gives 80 > 50, so maxWidth becomes 90. The label
                // is measured in labelFont and the part lines in the regular font.
                if((textWidth = Font.labelFont.stringWidth(this.label)) > maxWidth - 10)
                    maxWidth = textWidth + 10;
                for(int i = 0; i < count; i++)
                {
                    Item item = this.parts[i];
                    // Each part's typeIndex picks its name, unit and style from the parallel
                    // tables typeNames, typeUnits and typeStyles, so typeIndex must be within all
                    // three.
                    lines[i] = typeNames[item.typeIndex] + ": " + StatNames.formatValue(typeUnits[item.typeIndex],
                            item.value);
                    styles[i] = typeStyles[item.typeIndex];
                    if((textWidth = Font.regular.stringWidth(lines[i])) > maxWidth - 10)
                        maxWidth = textWidth + 10;
                }

                footer = new String[1];
                footerStyles = new int[1];
                if(this.level > 0)
                {
                    // Both footer variants use style 2; only the level line appends bonusSuffix().
                    footer[0] = Strings.levelLabel + ": " + this.level + bonusSuffix();
                    footerStyles[0] = 2;
                } else
                {
                    footer[0] = Strings.noLevel;
                    footerStyles[0] = 2;
                }
            } else
            {
                this.label = null;
            }
        }
        phase = 1;
    }

    /**
     * Placeholder entry with category 8, flags 1, the default label and hint text, and phase 1.
     */
    public ListItem(int itemId, short level)
    {
        this.itemId = itemId;
        this.level = level;
        flags = 1;
        category = 8;
        label = Strings.defaultLabel;
        setText(Strings.defaultHint);
        phase = 1;
    }

    // The category argument is ignored; entries built here always use category 7.
    public static ListItem create(int itemId, String label, int imageId, int category, int level, byte flags,
            String hint, int reserve, byte weight, short rank, byte color, byte tradable)
    {
        return new ListItem(itemId, label, imageId, 7, level, flags, hint, reserve, weight, rank, color, tradable);
    }

    /**
     * Text is set only when hint is non-null, and hint is also kept in its own field. phase is 2.
     */
    private ListItem(int itemId, String label, int imageId, int category, int level, byte flags, String hint,
            int reserve, byte weight, short rank, byte color, byte tradable)
    {
        this.label = label;
        this.imageId = imageId;
        this.itemId = itemId;
        this.category = category;
        this.level = level;
        this.flags = flags;
        this.reserve = reserve;
        this.rank = rank;
        this.color = color;
        this.tradable = tradable;
        this.hint = hint;
        this.weight = weight;
        if(hint != null)
            setText(hint);
        phase = 2;
    }

    /**
     * imageId reuses itemId, category is fixed at 5, and phase is 3.
     */
    public ListItem(int itemId, String label, int rank, String text, byte color, byte tradable)
    {
        this.itemId = itemId;
        imageId = itemId;
        this.label = label;
        this.rank = rank;
        category = 5;
        this.color = color;
        this.tradable = tradable;
        setText(text);
        phase = 3;
    }

    /**
     * Without text the entry falls back to layoutText over its fields; with text, setText is used
     * instead. color and tradable are forced to 0, and phase is 4.
     */
    public ListItem(int itemId, String label, int rank, int imageId, byte category, String text, Item parts[],
            byte amount, byte slot, short height, byte decor, byte reserved1, byte reserved2)
    {
        this.itemId = itemId;
        this.label = label;
        this.rank = rank;
        this.imageId = imageId;
        this.category = category;
        this.amount = amount;
        this.parts = parts;
        this.slot = slot;
        this.height = height;
        color = 0;
        tradable = 0;
        this.decor = decor;
        if(this.decor > 0)
            this.label += " +" + this.decor;
        if(text != null)
            setText(text);
        else
            layoutText();
        phase = 4;
    }

    public final void setText(String text)
    {
        super.setText(text);
    }

    public ListItem()
    {
    }

    /**
     * Fills the current row's quick slot for a group: group 0 uses column 4 of Game.grid and group
     * 1 uses column 3. A missing or non-EMPTY slot is replaced with a fresh EMPTY one. That slot
     * is stored back in the grid only for groups 0 and 1; for any other group it stays detached.
     */
    public static void notifyGroup(byte group, boolean highest)
    {
        Slot quickSlot = null;
        if(group == 0)
            quickSlot = Game.grid[Game.currentRow][4];
        else
        if(group == 1)
            quickSlot = Game.grid[Game.currentRow][3];
        if(quickSlot == null || quickSlot.state != Slot.EMPTY)
        {
            quickSlot = new Slot();
            quickSlot.state = Slot.EMPTY;
            if(group == 0 || group == 1)
                Game.grid[Game.currentRow][group == 0 ? 4 : 3] = quickSlot;
        }
        for(int i = 0; i < StatNames.allItems.size(); i++)
        {
            ListItem item = (ListItem)StatNames.allItems.elementAt(i);
            // Only category-4 items of the same group count. An item is set into the slot while
            // the slot is still EMPTY, or when its itemId is above the slot's (highest true) or
            // below it (highest false).
            if(item.category == 4 && item.group == group && ((quickSlot.itemId < item.itemId && highest)
                    || (quickSlot.itemId > item.itemId && !highest) || quickSlot.state == Slot.EMPTY))
                quickSlot.setSlot(item.itemId, group, Slot.STATE_IDLE);
        }

    }

    public final void paint(Canvas g, int x, int y, int size, int style, int selected)
    {
        super.paint(g, x, y, size, style, selected);
    }

    /**
     * Draws only a frame through paintFrame; size, style and selected are not used.
     */
    public final void paintCentered(Canvas g, int x, int y, int size, int style, int selected)
    {
        super.paintFrame(g, x, y, 21, 1);
    }

    public final void paintBackground(Canvas g, int x, int y, int size, int style, int selected)
    {
        super.paintBackground(g, x, y, size, style, selected);
    }

    public static String format(long value) { return formatThousands(value); }

    /**
     * Inserts a dot before each group of three digits from the right, and subtracting i skips dots
     * already inserted. Example 1234567: digits 7, groups 2; j = 4 gives "1234.567", then j = 8 -
     * 6 - 1 = 1 gives "1.234.567". The minus sign is left out of the digit count, so -1234 becomes
     * "-1.234".
     */
    public static String formatThousands(long value)
    {
        String s;
        int digits = (s = value+"").length() - (value < 0 ? 1 : 0);
        int groups = digits / 3;
        // A digit count that is a multiple of three needs one dot fewer, or 123456 would get a
        // leading dot.
        if(digits % 3 == 0)
            groups--;
        for(int i = 0; i < groups; i++)
        {
            int j = s.length() - (i + 1) * 3 - i;
            s = s.substring(0, j) + "." + s.substring(j, s.length());
        }

        return s;
    }

    /**
     * Reads value as hundredths: 200 gives "2", 150 gives "1.5" and 168 gives "1.68". The last
     * branch joins the two digits as strings rather than adding them.
     */
    public static String formatVersion(int value)
    {
        if(value % 100 == 0)
            return value / 100+"";
        if(value % 10 == 0)
            return value / 100 + "." + value % 100 / 10;
        else
            return value / 100 + "." + value % 100 / 10 + value % 10;
    }
}
