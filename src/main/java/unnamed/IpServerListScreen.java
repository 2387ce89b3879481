/*
 * Lists the servers from ServerList in a centered, scrollable panel, one row per entry labelled by
 * its first column. The constructor loads and applies the stored settings, sizes the list and
 * builds a Slider that owns scrolling and the selected row. update copies the slider's index into
 * selectedIndex, which render uses for the highlight. Choosing a row (id 0) drops any open
 * connection, records the server index and kind, resets settings when the kind changes, and
 * selects that server in Game.serverPicker.
 */
package unnamed;

import com.silverknight.TemMidlet;

public final class IpServerListScreen
        extends Screen
{
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int selectedIndex;
    private int rowHeight;
    private Slider listScroll;
    private EntryList serverItems = new EntryList("servers");

    public IpServerListScreen()
    {
        Settings.apply(Settings.current = TemMidlet.load(Game.resourceId), false);
        this.rowHeight = Game.lineHeight;
        // The width is derived from the screen height and capped at 180.
        this.listWidth = (Game.screenHeight - 20);
        if (this.listWidth > 180) { this.listWidth = 180;
        }
        this.listHeight = (ServerList.entries.length * this.rowHeight);
        int maxScroll = 0;
        // The visible height is capped at four fifths of the screen width, and the excess becomes
        // the slider's scroll range. For example, 10 rows of 20 on a 240-wide screen gives 200 >
        // 192, so maxScroll is 8 and the height is 192.
        if (this.listHeight > Game.screenWidth / 5 << 2) {
            maxScroll = this.listHeight - (Game.screenWidth / 5 << 2);
            this.listHeight = (Game.screenWidth / 5 << 2);
        }
        this.listX = (Game.centerX - this.listWidth / 2);
        // The half-row shift centers the whole panel, including the title row drawn one row above
        // listY, on the screen centre.
        this.listY = (Game.centerY - this.listHeight / 2 + this.rowHeight / 2);
        this.serverItems.clear();
        for (int i = 0; i < ServerList.entries.length; i++)
            this.serverItems.add(new MenuButton(ServerList.entries[i][0], 0, i, this));
        // Touch mode starts with no highlighted row, while key mode starts on row 0, the field's
        // default.
        if (Game.touchMode) this.selectedIndex = -1;
        this.listScroll = new Slider(this.listX, this.listY, this.listWidth, this.listHeight, this.rowHeight, ServerList.entries.length, maxScroll, this.selectedIndex, this.serverItems);
    }

    public final void onSelect(int menuId, int index)
    {
        switch (menuId) {
            case 0:
                if (SocketClient2.getInstance().connected) {
                    SocketClient2.getInstance().disconnect();
                }
                Game.serverIndex = ((byte)index);
                Game.serverPicker.clear();
                boolean wasFirstKind = Game.firstKind;
                // firstKind becomes true when the chosen server's kind is 0. A change from the
                // previous value resets settings and shows a message.
                if ((Game.firstKind = Game.serverKinds[Game.serverIndex] == 0) != wasFirstKind) {
                    Settings.reset();
                    Game.showMessage(Strings.serverChangedMessage);
                }
                if (Game.firstKind) Session.firstKind = true; else
                    Session.firstKind = false;
                Game.serverPicker.select(Game.serverIndex);
        }
    }

    public final void render(Canvas g)
    {
        Background.draw(g);
        Component.panel(g, this.listX, this.listY - this.rowHeight, this.listWidth, this.listHeight + this.rowHeight, Strings.serverListTitle);

        g.setClip(this.listX, this.listY, this.listWidth, this.listHeight);
        g.translate(0, -this.listScroll.offset);
        if (this.selectedIndex > -1) {
            g.setColor(MoreInfoPanel.colors[5]);
            // The highlight is 22 pixels tall and centered on the selected row, inset by 5 pixels
            // on each side.
            g.fillRect(this.listX + 5, this.listY + this.selectedIndex * this.rowHeight + this.rowHeight / 2 - 11, this.listWidth - 10, 22);
        }
        for (int i = 0; i < this.serverItems.size(); i++) {
            MenuButton btn = (MenuButton)this.serverItems.get(i);
            Font.regular.draw(g, btn.label, this.listX + this.listWidth / 2, this.listY + this.rowHeight / 2 + i * this.rowHeight - 6, 2, true);

            if (i < this.serverItems.size() - 1) {
                g.setColor(MoreInfoPanel.colors[4]);
                // A 1-pixel divider is drawn between rows, with none after the last row.
                g.fillRect(this.listX + 8, this.listY + (i + 1) * this.rowHeight - 1, this.listWidth - 16, 1);
            }
        }
        Game.resetClip(g);
        if (Assets.overlayMode == 0)
            g.drawImage(Component.overlayImage, 0, 0, 0);
        else if (Assets.overlayMode == 1)
            Assets.drawOverlay(g);
    }

    public final void update() {
        this.listScroll.update();
        this.selectedIndex = this.listScroll.index;
        // An index past the last entry becomes -1, which clears both the highlight and the
        // slider's own index.
        if (this.selectedIndex >= this.serverItems.size()) {
            this.selectedIndex = -1;
            this.listScroll.index = -1;
        }
    }
}
