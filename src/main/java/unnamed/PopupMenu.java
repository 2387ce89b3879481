/*
 * Sizes a list of MenuButton entries to the screen, leaves choosing to a Slider and draws them as
 * a titled panel with the chosen row lit. show must run before update or render, because only it
 * sets the entries, the box and the Slider. The right soft key closes the menu without a choice.
 */
package unnamed;

/**
 * The popup menu over the current screen: a title and a scrolling list of
 * entries. The Slider moves the choice and fires the chosen entry.
 */
public final class PopupMenu
{
    public boolean visible;
    private String title;
    private EntryList entries;
    private Slider list;
    private int x;
    private int y;
    private int width;
    private int height;

    public final void show(EntryList entries, int position, String title, boolean touch, Object owner)
    {
        this.entries = entries;
        this.title = title;
        int row = Clock2.lineHeight;
        this.width = Clock2.screenWidth - 40;
        // Leaves room for the title row and one more row, plus a 20-pixel margin.
        int maxHeight = Clock2.screenHeight - 2 * row - 20;
        this.height = entries.size() * row;
        int maxScroll = 0;
        // Example: row 16, screen 160 high gives maxHeight 108; ten entries need 160, so the box
        // is 108 high and scrolls by up to 52.
        if (this.height > maxHeight) {
            maxScroll = this.height - maxHeight;
            this.height = maxHeight;
        }
        this.x = Clock2.centerX - this.width / 2;
        // The half row down keeps the whole panel centred, because the title row is drawn above y.
        this.y = Clock2.centerY - this.height / 2 + row / 2;
        // In touch mode the Slider starts with index -1, so no row is lit; with keys it starts on
        // the first row.
        this.list = new Slider(this.x, this.y, this.width, this.height, row, entries.size(), maxScroll, Clock2.touchMode ? -1 : 0, entries);
        this.visible = true;
        Clock2.resetKeys();
    }

    public final void open(EntryList entries, int position, String title, boolean touch, Object owner) { show(entries, position, title, touch, owner); }

    public final void openMenu(EntryList entries, int position, String title, boolean touch, Object owner) { show(entries, position, title, touch, owner); }

    /** A menu at a slot of the screen, without a title. */
    public final void openMenu(EntryList entries, int slot, int type, byte position, boolean touch, int owner) { show(entries, position, null, touch, null); }

    public final void closeMenu()
    {
        this.visible = false;
    }

    public final void update()
    {
        // Closes without choosing and clears the keys.
        if (Clock2.keys[Clock2.RIGHT_SOFT]) {
            Clock2.resetKeys();
            this.visible = false;
            return;
        }
        Slider previous = this.list;
        this.list.update();
        // the Slider closes the menu after the choice: a menu the chosen entry opened stays
        if (this.list != previous)
            this.visible = true;
    }

    public final void render(Canvas g)
    {
        int row = Clock2.lineHeight;
        Component.panel(g, this.x, this.y - row, this.width, this.height + row, this.title);
        // Only the list area shows, shifted up by the Slider's scroll offset.
        g.setClip(this.x, this.y, this.width, this.height);
        g.translate(0, -this.list.offset);
        for (int i = 0; i < this.entries.size(); i++) {
            if (i == this.list.index) {
                g.setColor(MoreInfoPanel.colors[5]);
                g.fillRect(this.x + 3, this.y + i * row + 1, this.width - 6, row - 2);
            }
            MenuButton entry = (MenuButton) this.entries.get(i);
            // Each label is centred across the row and centred in the row's height.
            entry.font.draw(g, entry.label, this.x + this.width / 2, this.y + i * row + (row - Font.regular.getHeight()) / 2, 2, true);
        }
    }
}
