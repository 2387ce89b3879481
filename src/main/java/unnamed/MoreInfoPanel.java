/*
 * Lays out and draws a menu screen made of a column of tab icons, a tiled frame, a gold/xp counter
 * box and an info area. The info area is a floating box, or a side panel when the screen is large
 * enough. The constructor derives the geometry once from the screen size, mostly into static
 * fields shared by every instance: row height, padding, grid and inner sizes, and side panel
 * position. getInstance keeps one lazily built shared panel. drawPanel paints the frame and the
 * icons of a list of tabs that are themselves MoreInfoPanel objects, while drawMenu picks
 * drawSideMenu or drawList to paint this panel's title, sub texts, item slots and label/value
 * options. The static tabHasKeys flag tells handleInput, handleCommand and drawPanel whether the
 * tab list or the tab content holds the keys.
 */
package unnamed;

public class MoreInfoPanel extends Component {

    /**
     * Row of this tab's icon in the images[3] strip, at 16 pixels per type. drawPanel also adds a
     * blinking overlay for types 2 and 3.
     */
    public byte itemType;
    /**
     * A tab whose itemType is above this value is drawn with the itemType of the panel doing the
     * drawing.
     */
    private static byte maxItemType = 13; // Cap for itemType

    /**
     * Left edge of the tab column. The outer frame starts rowHeight + 2*padding to its right and
     * the inner border rowHeight + 3*padding. In compact layout it is -5, so the column starts
     * slightly off screen.
     */
    public int panelX;
    public int topY;

    /**
     * Width of the outer frame right of the tab column: (columns - 1) rows minus three paddings,
     * plus one padding on compact screens. Example: rowHeight 24, padding 4, 9 columns gives 8*24
     * - 12 = 180.
     */
    private int gridWidth;

    /**
     * Height shared by the outer frame and the side panel: rows*rowHeight + padding, rounded down
     * to an even number.
     */
    public int panelHeight;

    /**
     * Number of whole 32-pixel tiles across the frame. The drawing loops run from 0 to this value
     * inclusive and pull the last tile back so it ends flush with the frame edge.
     */
    private int gridCols;
    private int gridRows;
    /**
     * Top-left corner of the gold/xp counter box, which is three 22-pixel tiles wide (66 pixels in
     * the flat fill).
     */
    private int infoX;
    private int infoY;
    public int offsetX;
    /**
     * Derived as screenHeight/10 - 21, plus 4 on compact screens.
     */
    public int titleY;
    private int iconSize;
    /**
     * Tile counts of the inner border, computed from innerWidth and innerHeight the same way as
     * gridCols and gridRows.
     */
    private int innerCols;
    private int innerRows;
    /**
     * Background tiles needed to cover the whole screen, one more than fits in each direction.
     */
    private static int screenCols;
    private static int screenRows;
    public boolean hasSelection = false;
    /**
     * When true and Session.info is present, drawSideMenu replaces the option list with the
     * character stats block.
     */
    public boolean showStats = false;
    /**
     * Inner content rectangle, floored to whole rows. It starts one row below the frame top, so it
     * is one row shorter than the frame.
     */
    public static int innerWidth;
    public static int innerHeight;
    /**
     * Largest height a drawList box may take, and the base of the scroll clip. It is the screen
     * height minus two margins, or panelHeight minus one row and one padding when a side panel
     * exists.
     */
    public static int listHeight;

    int listX;
    int listY;

    public String emptyText = "";

    /**
     * Static, so the value the constructor picks applies to every panel. Before the first
     * construction it stays 20 and padding stays 0.
     */
    public static byte rowHeight = 20;
    public static byte padding;
    /**
     * 1 while the tab content holds the keys, 0 while the tab list does. handleInput and
     * handleCommand reset it to 0. drawPanel shows the selection rectangle and the icon wobble
     * only for 0 (the wobble also on large screens).
     */
    public static byte tabHasKeys = 0;

    /**
     * Slots read in this file: 0 background tile, 1 frame and counter tile, 2 inner border tile, 3
     * tab icon strip, 4 counter icons, 12 side panel and list box tile.
     */
    public static Bitmap[] images = new Bitmap[15];
    public static Bitmap imageSide;
    public static Bitmap imageCorner;
    public static Bitmap imageEdge;

    /**
     * Created by the first getInstance call, which is when the static geometry is first computed.
     */
    private static MoreInfoPanel instance;
    MenuButton headerButton;

    // Side menu
    public static int sideWidth = 0;
    /**
     * Top-left corner of the side panel. The side panel exists only when the constructor set
     * sideWidth above 0, which happens only on large screens wider than 315 pixels.
     */
    public static int sideX;
    public static int sideY;
    public static int sideCols = 15;
    /** Scroller for the info content */
    public ScrollBar scroller = null;
    /** Compact layout flag */
    public static boolean compactLayout = false;

    Bitmap frameBox;

    public boolean hasButton;
    /**
     * Drawn on the right edge of the drawList box. updateButton lays it out at the position that
     * drawList recorded.
     */
    public MenuButton actionButton;

    public boolean buttonPressed = false;
    public boolean buttonHover;

    /**
     * Colours picked by index in this file: 0 for tab outlines, 2 for the list background, 3 for
     * the selection rectangle, 10 for the list shadow.
     */
    public static int[] colors = new int[]{
        -5727870,
        -4543854,
        -477112,
        -1315861,
        -5859456,
        -3689060,
        -4807282,
        -9411756,
        -1845826,
        -5267575,
        -460632
    };
    /**
     * Position of actionButton. 0 in either field means no position has been recorded yet, so
     * drawList records the first position it draws at and updateButton skips layout until then.
     */
    public int buttonX = 0;
    public int buttonY = 0;

    // Cache for text wrapped into two lines
    private static String lastText = "";
    /**
     * Holds the two lines last computed for lastText. It is reused while the trimmed text stays
     * the same and is shared by all panels.
     */
    private static String[] wrappedLines = new String[2];

    public static int scrollIndex;

    /**
     * Option labels. optionValues, optionFonts and valueFonts are read at the same index. A null
     * label skips its row but still keeps that row's vertical space.
     */
    public String[] optionTexts;
    public String[] optionValues;
    /**
     * Lines drawn above the item slots, each in the font given by subFonts at the same index. The
     * length of the first entry shifts the slots to the right.
     */
    public String[] subTexts = null;
    public int[] optionFonts;
    public int[] valueFonts;
    public int[] subFonts;
    public String title;
    public int boxWidth;
    /**
     * Style code for the title, passed to fontForStyle or smallFontForStyle.
     */
    public int titleFont;
    /**
     * Top-left corner of the drawList box. boxX is re-centred when the box would overflow the
     * right screen edge.
     */
    public int boxX;
    public int boxY;
    /**
     * ItemEntry objects drawn as item slots 15 pixels apart. Null entries are skipped, and an
     * itemId of -1 draws an empty slot.
     */
    public EntryList tabItems = new EntryList("info items");
    /** The shown item's price. */
    public int price;

    public void refresh() {
    }

    public void setTitle(String newTitle) {
    }

    // Returns to the parent screen on large layouts
    public void goBack() {
        // Collapses the shared Screen.scroller's area to nothing before any screen switch. On
        // screens that are not large nothing else happens.
        Screen.scroller.setBounds(0, 0, 0, 0);
        if (Game.isLarge) {
            if (Game.currentScreen == Game.mainScreen) {
                // The parent is entered only when it is set and is neither the main nor the chat
                // screen; every other case goes to the home screen. The chat screen branch uses
                // the same rule.
                if (Game.mainScreen.parent != null
                        && Game.mainScreen.parent != Game.mainScreen
                        && Game.mainScreen.parent != Game.chatScreen) {
                    Game.mainScreen.parent.enter();
                } else {
                    Game.homeScreen.enter();
                }
            } else if (Game.currentScreen == Game.chatScreen) {
                if (Game.chatScreen.parent != null
                        && Game.chatScreen.parent != Game.mainScreen
                        && Game.chatScreen.parent != Game.chatScreen) {
                    Game.chatScreen.parent.enter();
                } else {
                    Game.homeScreen.enter();
                }
            } else if (Game.currentScreen == Game.statsScreen) {
                if (Game.statsScreen.parent != null) {
                    Game.statsScreen.parent.enter();
                } else {
                    Game.homeScreen.enter();
                }
            }
        }
    }

    public final void onTick(int tick) {
    }

    /** A tab without keys of its own (the character sheet): left goes back to the tab list, as its Back key does. */
    public void handleInput() {
        // Key 4 is cleared before super.handleInput runs. Only the flag changes here, so the tab
        // list takes the keys back.
        if (Game.keys[4]) {
            Game.clearKey(4);
            tabHasKeys = 0;
        }
        super.handleInput();
    }

    /** Back (-1) while the tab has the keys; QuestMenu goes back itself first. */
    public void handleCommand(int command, int argument) {
        // Back leaves the screen only while the content holds the keys. With the tab list holding
        // them the command does nothing here. The flag is reset before goBack enters another
        // screen.
        if (command == -1 && tabHasKeys == 1) {
            tabHasKeys = 0;
            goBack();
        }
    }

    /** The tab's content: the info box, or the side panel of a large screen. */
    public void render(Canvas g) {
        drawMenu(g, false);
    }

    public MoreInfoPanel() {
        // Large layouts use 26-pixel rows, screens at least 240 wide use 24, and smaller screens
        // keep the default 20.
        if (Game.isLarge) {
            rowHeight = 26;
        } else if (Game.screenWidth >= 240) {
            rowHeight = 24;
        }

        // Keep rows smaller on short screens
        if (Game.screenHeight < 240 && rowHeight > 24) {
            rowHeight = 24;
        }

        // Side panel layouts replace this below with a height derived from panelHeight.
        listHeight = Game.screenHeight - (Game.margin << 1);

        // Example: 24/5 = 4 and 26/5 = 5.
        padding = (byte) (rowHeight / 5);

        // Background tiles needed to cover the screen
        screenCols = (Game.screenWidth / 32) + 1;
        screenRows = (Game.screenHeight / 32) + 1;
        // Rows of the tab grid that fit across the screen, capped at 9.
        int columns = Game.screenWidth / rowHeight;
        if (columns > 9) {
            columns = 9;
        }
        // The frame starts at screenHeight/5, so this is the height left below it minus half a
        // margin. Large layouts get that half margin back. Example: height 320, margin 8,
        // rowHeight 24 gives 252/24 = 10 rows, capped to 8.
        int zoneY = (Game.screenHeight / 5) * 4 - Game.margin / 2;
        if (Game.isLarge) zoneY += Game.margin / 2;
        int rows = zoneY / rowHeight;
        if (rows > 8) {
            rows = 8;
        }
        gridWidth = ((columns - 1) * rowHeight) - (padding * 3) + (Game.compact ? padding : 0);
        // Example: 8*24 + 4 = 196 is kept as is, while 8*26 + 5 = 213 becomes 212.
        panelHeight = (rows * rowHeight) + padding;
        // Keep the panel height even
        if ((panelHeight % 2) != 0) {
            panelHeight -= 1;
        }

        // Large screens get a side panel beside the grid
        if (Game.isLarge) {
            if (Game.screenWidth >= 380) {
                // panelX centres the tab grid and side panel together, and sideX mirrors panelX
                // from the right edge. Example: width 480, 9 columns of 26 gives (480 - 234 -
                // 170)/2 = 38 and sideX = 480 - 38 - 170 = 272.
                sideWidth = 170;
                sideCols = 5;
                listHeight = panelHeight - rowHeight - padding;
                panelX = (Game.screenWidth - (columns * rowHeight) - sideWidth) / 2;
                sideX = Game.screenWidth - panelX - sideWidth;
                sideY = 0 + Game.screenHeight / 5;
            } else if (Game.screenWidth > 315) {
                // Compact layout: narrower grid, side panel fills the rest
                compactLayout = true;
                if (ViewState.state == 1) ViewState.state = 2;
                columns = 8;
                // Recomputes gridWidth for 8 columns, without the compact-screen extra padding.
                gridWidth = (columns - 1) * rowHeight - (padding * 3);
                sideWidth = 130;
                sideCols = 5;
                listHeight = panelHeight - rowHeight - padding;
                sideX = Game.screenWidth - panelX - sideWidth + 5;
                sideY = 0 + Game.screenHeight / 5;
            }
        }
        // compactLayout is static and is only ever set to true, so it stays on. The side panel
        // then starts just right of the frame and fills the rest of the width. Example: rowHeight
        // 26, padding 5 gives gridWidth 7*26 - 15 = 167, sideX = -5 + 167 + 26 + 10 = 198, and a
        // 320 width leaves sideWidth 122.
        if (compactLayout) {
            panelX = -5;
            sideX = panelX + gridWidth + rowHeight + padding * 2;
            sideWidth = Game.screenWidth - sideX;
        } else {
            // Without a side panel sideWidth is 0, so only the tab column width is centred.
            panelX = (Game.screenWidth - (columns * rowHeight) - sideWidth) / 2;
        }
        topY = 0;
        gridCols = gridWidth / 32;
        gridRows = panelHeight / 32;

        // Example: gridWidth 180 at rowHeight 24 floors to 7 rows, 168 pixels. panelHeight 196
        // fits 8 rows, one fewer gives 168.
        innerWidth = (gridWidth / rowHeight) * rowHeight;
        innerHeight = ((panelHeight / rowHeight) - 1) * rowHeight;
        innerCols = innerWidth / 32;
        innerRows = innerHeight / 32;

        // Example: width 240 and panelX 12 give 240 - 3 - 72 = 165. On large screens the box is
        // kept at least 112 pixels from the right edge.
        infoX = (Game.screenWidth - (panelX - 9)) - 72;
        if (Game.isLarge && infoX > Game.screenWidth - 112) {
            infoX = Game.screenWidth - 112;
        }
        infoY = 5;
        if (Game.compact) {
            infoY = 2;
        }

        offsetX = 0;
        titleY = (Game.screenHeight / 10) - 21;
        if (Game.compact) {
            titleY += 4;
        }

        // Icon cell size: one row plus one padding, capped at one 32-pixel tile.
        iconSize = padding + rowHeight;
        if (iconSize > 32) {
            iconSize = 32;
        }
    }

    /**
     * Same shared panel as getInstance.
     */
    public static MoreInfoPanel shared() { return getInstance(); }

    /**
     * Entry point for callers that need the bottom-button variant of drawMenu.
     */
    public final void draw(Canvas g, boolean bottomButton) { drawMenu(g, bottomButton); }

    /** A tab of the menu updates its action button each frame. */
    public void update() { updateButton(); }

    public static Font fontFor(int style) { return fontForStyle(style); }

    /**
     * Forwards to drawPanel with the same arguments.
     */
    public final void renderTabs(Canvas g, String title, int selected, EntryList entries, boolean statsMode) { drawPanel(g, title, selected, entries, statsMode); }

    /**
     * The first call runs the constructor, which also rewrites the static layout fields.
     */
    public static MoreInfoPanel getInstance() {
        if (instance == null) {
            instance = new MoreInfoPanel();
        }
        return instance;
    }

    /**
     * Clears the frame and draws the title text.
     */
    public static void drawBackground(Canvas g, int shadowHeight) {
        Game.clearFrame(g);
        // The title sits 15 pixels below the first tenth of the screen height.
        Game2.player.drawTitle(g, Game.titleText, Game.screenHeight / 10 + 15, shadowHeight);
    }

    /**
     * Draws the panel frame, the tab icons and the gold/xp info box.
     *
     * @param g
     * @param title
     * @param selected The index of the selected tab
     */
    public final void drawPanel(Canvas g, String title, int selected, EntryList entries, boolean statsMode) {
        // Every entry must be a MoreInfoPanel, because each one is cast in the icon loop below.
        // selected is an index into this list and sets the y of the highlighted tab.
        int tabCount = entries.size();


        // Draw background
        if (!Game.simpleGraphics) {
            // i<<5 and j<<5 step in whole 32-pixel tiles.
            for (int i = 0; i < screenCols; i++) {
                for (int j = 0; j < screenRows; j++) {
                    g.draw(images[0], i << 5, j << 5, 0);
                }
            }
        } else {
            // Flat fill with boxColors[0] in place of the background tiles.
            fillBox(g, 0, 0, Game.screenWidth, Game.screenHeight, 0);
        }

        // Draw info box and panel frame
        if (!Game.simpleGraphics) {
            for (int i = 0; i < 3; i++) {
                g.draw(images[1], infoX + i * 22, infoY, 0);
            }

            // Bordered frame
            for (int i = 0; i <= gridCols; i++) {
                for (int j = 0; j <= gridRows; j++) {
                    if (i == 0 || i == gridCols || j == gridRows || j == 0) {
                        if (i == gridCols) {
                            if (j == gridRows) {
                                g.draw(images[1], panelX + rowHeight + (padding << 1) + gridWidth - 32, 0 + Game.screenHeight / 5 + panelHeight - 32, 0);
                            } else {
                                g.draw(images[1], panelX + rowHeight + (padding << 1) + gridWidth - 32, 0 + (j << 5) + Game.screenHeight / 5, 0);
                            }
                        } else if (j == gridRows) {
                            g.draw(images[1], panelX + rowHeight + (padding << 1) + (i << 5), 0 + Game.screenHeight / 5 + panelHeight - 32, 0);
                        } else {
                            g.draw(images[1], panelX + rowHeight + (padding << 1) + (i << 5), 0 + (j << 5) + Game.screenHeight / 5, 0);
                        }
                    }
                }
            }
        } else {
            fillBox(g, infoX, infoY, 66, 32, 1);
            fillBox(g, panelX + rowHeight + (padding << 1), 0 + Game.screenHeight / 5, gridWidth, panelHeight, 1);
        }
        // Centred over the frame, in its first row, 6 pixels above the row's middle.
        Component.drawText(g, title, panelX + rowHeight + (padding << 1) + (gridWidth / 2), 0 + Game.screenHeight / 5 + (rowHeight / 2) - 6, 2);
        Game.playerInfo.draw(g, 0, 0, !Game.compact, Game.compact ? Font.styleSeven : Font.regular);

        // Gold/XP or target counters
        g.draw(images[4], 0, 0, 14, 14, 0, infoX + 4, infoY + 2, 0);
        g.draw(images[4], 0, 14, 14, 14, 0, infoX + 4, infoY + 17, 0);
        // statsMode shows the target's hp and maxHp in place of gold and xp. Without a target only
        // the icons and the bar are drawn.
        if (statsMode) {
            Resources.bar.draw(10, infoX - 12, infoY + 10, 0, 3, g);
            if (Game2.player.target != null) {
                Font.regular.draw(g, ListItem.format(Game2.player.target.hp), infoX + 19, infoY + 3, 0, false);
                Font.regular.draw(g, ListItem.format(Game2.player.target.maxHp), infoX + 19, infoY + 18, 0, false);
            }
        } else {
            Font.regular.draw(g, ListItem.format(Game2.player.gold), infoX + 19, infoY + 3, 0, false);
            Font.regular.draw(g, ListItem.format(Game2.player.xp), infoX + 19, infoY + 18, 0, false);
        }

        // Selected icon tile
        if (Game.simpleGraphics) {
            fillBox(g, panelX + padding, 0 + Game.screenHeight / 5 + (rowHeight * selected), padding + rowHeight, rowHeight, 1);
        } else if (padding + rowHeight > 32) {
            g.draw(images[1], 0, 0, rowHeight, rowHeight, 0, panelX + padding, 0 + Game.screenHeight / 5 + (rowHeight * selected), 0);
            g.draw(images[1], 0, 0, padding, rowHeight, 0, panelX + padding + rowHeight, 0 + Game.screenHeight / 5 + (rowHeight * selected), 0);
        } else {
            g.draw(images[1], 0, 0, padding + rowHeight, rowHeight, 0, panelX + padding, 0 + Game.screenHeight / 5 + (rowHeight * selected), 0);
        }

        // Highlight box for selection
        if (!Game.isLarge && tabHasKeys == 0) {
            g.setColor(colors[3]);
            g.drawRect(panelX + padding + 1, 0 + Game.screenHeight / 5 + (rowHeight * selected) + 1, padding + rowHeight - 3, rowHeight - 5);
        }

        // Draw icons
        g.setColor(colors[0]);
        for (int i = 0; i < tabCount; i++) {
            final MoreInfoPanel tab = (MoreInfoPanel) entries.get(i);
            int wobble = 0;

            // Unselected tabs get a colors[0] outline. The selected one may wobble instead.
            if (i != selected) {
                g.drawRect(panelX + padding, 0 + Game.screenHeight / 5 + (rowHeight * i), padding + rowHeight, rowHeight);
            } else {
                // Animate selected icon
                if (tabHasKeys == 0 || Game.isLarge) {
                    // Cycles -1, 0, 1, changing every two ticks: ticks 0-1 give -1, 2-3 give 0,
                    // 4-5 give 1.
                    wobble = -1 + ((Game.tick / 2) % 3);
                }
            }
            byte iconType = tab.itemType;
            if (iconType > maxItemType) iconType = this.itemType;
            // The 16x16 icon is cut from images[3] at row iconType*16 and placed at the tab cell's
            // centre.
            g.draw(images[3], 0, iconType << 4, 16, 16, 0, panelX + padding + (padding / 2) + (rowHeight / 2) + wobble, 0 + Game.screenHeight / 5 + (rowHeight / 2) + (rowHeight * i), 3);
            // Status effect icons
            if (tab.itemType == 2 && StatusEffects.poisonTicks > 0) {
                Resources.icons.draw(Game.tick / 4 % 2, panelX + padding + (padding / 2) + rowHeight + wobble - 4, 0 + Game.screenHeight / 5 + rowHeight + (rowHeight * i) - 6, 0, 3, g);
            } else if (tab.itemType == 3 && StatusEffects.stunTicks > 0) {
                Resources.icons.draw(2 + Game.tick / 4 % 2, panelX + padding + (padding / 2) + rowHeight + wobble - 4, 0 + Game.screenHeight / 5 + rowHeight + (rowHeight * i) - 6, 0, 3, g);
            }
        }
        // Border
        if (!Game.simpleGraphics) {
            // Unlike the outer frame, every tile of the inner area is drawn, so it fills the
            // content rectangle. The last column and row are again pulled back to end flush.
            for (int i = 0; i <= innerCols; i++) {
                for (int j = 0; j <= innerRows; j++) {
                    if (i == innerCols) {
                        if (j == innerRows) {
                            g.draw(images[2], panelX + rowHeight + (padding * 3) + innerWidth - 32, 0 + Game.screenHeight / 5 + rowHeight + innerHeight - 32, 0);
                        } else {
                            g.draw(images[2], panelX + rowHeight + (padding * 3) + innerWidth - 32, 0 + Game.screenHeight / 5 + rowHeight + (j << 5), 0);
                        }
                    } else if (j == innerRows) {
                        g.draw(images[2], panelX + rowHeight + (padding * 3) + (i << 5), 0 + Game.screenHeight / 5 + rowHeight + innerHeight - 32, 0);
                    } else {
                        g.draw(images[2], panelX + rowHeight + (padding * 3) + (i << 5), 0 + Game.screenHeight / 5 + rowHeight + (j << 5), 0);
                    }
                }
            }
        } else {
            fillBox(g, panelX + rowHeight + (padding * 3), 0 + Game.screenHeight / 5 + rowHeight, innerWidth, innerHeight, 2);
        }

        // Draw side menu
        if (sideWidth > 0) {
            Game.clearFrame(g);

            if (!Game.simpleGraphics) {
                int columns = sideWidth / 32;
                int rows = panelHeight / 32;
                for (int i = 0; i <= columns; i++) {
                    for (int j = 0; j <= rows; j++) {
                        if (i == columns) {
                            if (j == rows) {
                                g.draw(images[12], sideX + sideWidth - 32, sideY + panelHeight - 32, 0);
                            } else {
                                g.draw(images[12], sideX + sideWidth - 32, sideY + (j << 5), 0);
                            }
                        } else if (j == rows) {
                            g.draw(images[12], sideX + (i << 5), sideY + panelHeight - 32, 0);
                        } else {
                            g.draw(images[12], sideX + (i << 5), sideY + (j << 5), 0);
                        }
                    }
                }
            } else {
                fillBox(g, sideX, sideY, sideWidth, panelHeight, 4);
            }
            // Dashed line under the side menu title
            for (int i = sideX; i < sideX + sideWidth; i += 6) {
                g.fillRect(i, sideY + rowHeight, 4, 1);
            }
        }
    }

    /**
     * Draws the info content in the side panel if there is one, else as a box.
     */
    public final void drawMenu(Canvas g, boolean bottomButton) {
        // The layout chosen by the constructor decides: a side panel always takes the content,
        // otherwise it becomes a floating box.
        if (sideWidth > 0) {
            drawSideMenu(g, bottomButton);
            return;
        }
        drawList(g, bottomButton);
    }

    /**
     * Draws a list of label-value options as a verbose menu
     */
    public final void drawList(Canvas g, boolean bottomButton) {
        UiTimer.timer = 10;
        // Negating the current translation places the clip at the real screen origin, covering the
        // full screen.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), Game.screenWidth, Game.screenHeight);

        // Calculate menu height
        int count = 1;
        if (optionTexts != null) {
            count = optionTexts.length;
        }
        if (subTexts != null) {
            count += subTexts.length;
        }

        int height = (count + 1) * Game.lineHeight + 8;
        if (height > listHeight) {
            height = listHeight;
        }

        if (boxX + boxWidth > Game.screenWidth) {
            boxX = Game.screenWidth / 2 - boxWidth / 2;
        }

        int y = boxY;

        // Shadow
        g.setColor(MoreInfoPanel.colors[10]);
        // The shadow is one pixel larger than the box on every side and is painted before the
        // background and frame.
        g.fillRect(boxX - 1, y - 1, boxWidth + 2, height + 2);

        // Background
        g.setColor(MoreInfoPanel.colors[2]);
        g.fillRect(boxX, y, boxWidth + 1, height + 1);

        if (!Game.simpleGraphics) {
            // Bordered frame
            int cols = boxWidth / 32;
            int rows = height / 32;
            // Every tile of the box is drawn, with the last column and row pulled back to end at
            // the box edge.
            for (int i = 0; i <= cols; i++) {
                for (int j = 0; j <= rows; j++) {
                    if (i == cols) {
                        if (j == rows) {
                            g.draw(images[12], boxX + boxWidth - 32, y + height - 32, 0);
                        } else {
                            g.draw(images[12], boxX + boxWidth - 32, y + (j << 5), 0);
                        }
                    } else if (j == rows) {
                        g.draw(images[12], boxX + (i << 5), y + height - 32, 0);
                    } else {
                        g.draw(images[12], boxX + (i << 5), y + (j << 5), 0);
                    }
                }
            }
        } else {
            fillBox(g, boxX, y, boxWidth, height, 4);
        }

        // From here content is clipped one pixel inside the box so it cannot draw over the border.
        g.setClip(boxX + 1, y + 1, boxWidth - 2, height - 2);

        if (!bottomButton) {
            // Without a bottom button the title goes at the top. It is pushed 4 pixels lower when
            // there are no options and Clock.shiftTitle is set.
            if (title != null) {
                int textY = y + 2;
                if (optionTexts == null && Clock.shiftTitle) {
                    textY += 4;
                }
                drawWrappedText(g, boxX + (boxWidth / 2), textY, boxWidth, title, titleFont);
            }
            // Clip scrolled content
            if (scroller != null) {
                // Scrolled content is clipped from one line below the top, and shifted up by the
                // scroller offset from here to the end of the method.
                g.setClip(boxX, y + Game.lineHeight, boxWidth, listHeight - Game.lineHeight);
                g.translate(0, -scroller.offset);
            }
        }

        if (subTexts != null) {
            // y advances one line per sub text, so the first one lands at boxY + lineHeight.
            for (int i = 0; i < subTexts.length; i++) {
                y += Game.lineHeight;
                MoreInfoPanel.fontForStyle(subFonts[i])
                        .draw(g, subTexts[i], boxX + 4, y + 2, 0, true);
            }
        }

        // Without sub texts the item slots move one line down on their own.
        if (subTexts == null && tabItems.size() > 0) {
            y += Game.lineHeight;
        }

        for (int i = 0; i < tabItems.size(); i++) {
            final ItemEntry entry = (ItemEntry) tabItems.get(i);

            if (entry != null) {
                // Draw slot icon
                if (subTexts != null) {
                    // Slot x follows the first sub text at about 5 pixels per character plus a
                    // 3-pixel gap, then 15 pixels per slot. Example: a 5-character sub text and
                    // boxX 10 give 42, 57, 72. With exactly one sub text the slots drop one line.
                    // Without sub texts they start 16 pixels in.
                    ItemDefs.sprite.draw(boxX + 4 + subTexts[0].length() * 5 + 3 + i * 15, (y - (Game.lineHeight / 2)) + (subTexts.length == 1 ? Game.lineHeight : 0), 13, 13,
                            g, 0);
                } else {
                    ItemDefs.sprite.draw(boxX + 4 + 16 + i * 15, y - (Game.lineHeight / 2), 13, 13,
                            g, 0);
                }

                // Draw item icon
                if (entry.itemId != -1) {
                    ListItem item = ItemDefs.get(entry.itemId);

                    if (item != null) {
                        if (subTexts != null && subTexts[0] != null) {
                            item.paint(g, boxX + 4 + subTexts[0].length() * 5 + 3 + i * 15 + 1, y - (Game.lineHeight / 2) + 1 + (subTexts.length == 1 ? Game.lineHeight : 0), 21, 1, 0);
                        } else {
                            item.paint(g, boxX + 4 + 16 + i * 15, y - (Game.lineHeight / 2) + 1, 21, 1, 0);
                        }
                    } else {
                        // Missing definitions are requested and nothing is painted this frame. A
                        // later frame calls get again.
                        ItemDefs.load(entry.itemId);
                    }
                }
            }
        }

        if (optionTexts != null) {
            for (int i = 0; i < optionTexts.length; i++) {
                if (optionTexts[i] == null) {
                    continue;
                }
                Font font = null;
                if (optionFonts != null) {
                    font = MoreInfoPanel.fontForStyle(optionFonts[i]);
                } else {
                    font = Font.regular;
                }
                // Row i sits (i + 1) lines below y, so even the first option leaves one line free
                // above it.
                font.draw(g, optionTexts[i],
                        boxX + 4, y + 2 + (i + 1) * Game.lineHeight, 0, true);

                if (optionValues != null) {
                    // The value starts 5 pixels after the label's width in the label font.
                    // valueFonts must have an entry for each index that has a label.
                    int labelWidth = font.width(optionTexts[i]) + 5;
                    font = MoreInfoPanel.fontForStyle(valueFonts[i]);
                    font.draw(g, optionValues[i],
                            boxX + labelWidth + 4, y + 2 + (i + 1) * Game.lineHeight, 0, true);
                }
            }
        } else if (!bottomButton) {
            // Draw title
            if (title != null) {
                int textY = y + 2;
                if (optionTexts == null && Clock.shiftTitle) {
                    textY += 4;
                }
                drawWrappedText(g, boxX + (boxWidth / 2), textY, boxWidth, title, titleFont);
            }
        } else {
            // With a bottom button the title comes after the slots, a quarter line below the
            // current y.
            if (title != null) {
                drawWrappedText(g, boxX + (boxWidth / 2), y + (Game.lineHeight / 4), boxWidth, title, titleFont);
            }
        }

        if (this.actionButton != null) {
            // The button is centred on the box's right edge and sits at its bottom. Only the first
            // drawn position is recorded, so later moves of the box do not change buttonX and
            // buttonY.
            actionButton.draw(g, boxX + boxWidth - (MenuButton.width / 2), y + height - MenuButton.buttonHeight);
            if (buttonX == 0 || buttonY == 0) {
                buttonX = boxX + boxWidth - (MenuButton.width / 2);
                buttonY = y + height - MenuButton.buttonHeight;
            }
        }

        Game.clearFrame(g);
    }

    /**
     * Positions and updates the action button.
     */
    public void updateButton() {
        if (actionButton != null) {
            // Layout waits until drawList has recorded a position.
            if (buttonX != 0 && buttonY != 0) {
                actionButton.layout(buttonX, buttonY, Resources.btnImage, actionButton.mode);
            }
            if (Game.isLarge) {
                actionButton.refresh();
            } else {
                // Fire key presses the button
                if (Game.keys[5]) {
                    // Key 5 is cleared before press, so one key press fires the button once rather
                    // than on every frame.
                    Game.keys[5] = false;
                    actionButton.press();
                }
            }
        }
    }

    /**
     * Draws the info content inside the side panel.
     */
    public final void drawSideMenu(Canvas g, boolean bottomButton) {
        UiTimer.timer = 10;

        Game.clearFrame(g);
        int drawX = sideX;
        int drawY = sideY;
        // Clips one pixel inside the side panel border.
        g.setClip(drawX + 1, drawY + 1, sideWidth - 2, panelHeight - 2);

        int lineY = drawY;
        if (!bottomButton) {
            // The title is centred in the panel's first row, 5 pixels above its middle.
            drawWrappedText(g, drawX + (sideWidth / 2), lineY + (rowHeight / 2) - 5, sideWidth, title, titleFont);
            // Clip scrolled content
            if (scroller != null) {
                // The scroll clip starts 2 pixels below the title row, and the content is shifted
                // up by the scroller offset.
                g.setClip(drawX, lineY + rowHeight + 2, sideWidth, listHeight - rowHeight - 2);
                g.translate(0, -scroller.offset);
            }
            // The next "+= lineHeight" puts the first line a quarter line below the title row.
            // Example: rowHeight 26, lineHeight 12 gives 26 - 12 + 3 = 17, so the first line lands
            // at 29.
            lineY += rowHeight - Game.lineHeight + (Game.lineHeight / 4);
        }

        if (subTexts != null) {
            for (int i = 0; i < subTexts.length; i++) {
                lineY += Game.lineHeight;
                MoreInfoPanel.fontForStyle(subFonts[i])
                        .draw(g, subTexts[i], drawX + 4, lineY + 2, 0, true);
            }
        }

        if (subTexts == null && tabItems.size() > 0) {
            lineY += Game.lineHeight;
        }

        for (int i = 0; i < tabItems.size(); i++) {
            final ItemEntry entry = (ItemEntry) tabItems.get(i);

            if (entry != null) {
                // Draw slot icon
                if (subTexts != null) {
                    ItemDefs.sprite.draw(drawX + 4 + subTexts[0].length() * 5 + 3 + i * 15, (lineY - (Game.lineHeight / 2)) + (subTexts.length == 1 ? Game.lineHeight : 0), 13, 13,
                            g, 0);
                } else {
                    // Unlike drawList, slots without sub texts are drawn one further line down
                    // here.
                    ItemDefs.sprite.draw(drawX + 4 + 16 + i * 15, (lineY - (Game.lineHeight / 2)) + Game.lineHeight, 13, 13,
                            g, 0);
                }

                // Draw item icon
                if (entry.itemId != -1) {
                    ListItem item = ItemDefs.get(entry.itemId);

                    if (item != null) {
                        if (subTexts != null && subTexts[0] != null) {
                            item.paint(g, drawX + 4 + subTexts[0].length() * 5 + 3 + i * 15 + 1, lineY - (Game.lineHeight / 2) + 1 + (subTexts.length == 1 ? Game.lineHeight : 0), 21, 1, 0);
                        } else {
                            item.paint(g, drawX + 4 + 16 + i * 15, (lineY - (Game.lineHeight / 2)) + Game.lineHeight + 1, 21, 1, 0);
                        }
                    } else {
                        ItemDefs.load(entry.itemId);
                    }
                }
            }
        }

        if (optionTexts != null) {
            CharacterInfo info = Session.info;
            if (showStats && info != null) {
                int statsLine = lineY + Game.lineHeight;
                // percent holds tenths: 457 is shown as "45,7%".
                Font.regular.draw(g, Strings.rankLabel + info.name + " + " + (info.percent / 10) + "," + (info.percent % 10) + "%", drawX + 4, statsLine + 2, 0, true);
                statsLine += Game.lineHeight;
                // Example: 53 hours gives 2d 5h.
                int days = info.hoursTotal / 24;
                int hours = info.hoursTotal % 24;
                // The time-left line is drawn only when deadline minus elapsed()/60000 is
                // positive.
                int timeLeft = (int) (info.deadline - (info.elapsed() / 60000L));
                if (timeLeft > 0) {
                    Font.styleSix.draw(g, Strings.timeLeft + " " + Resources.formatTime(timeLeft), drawX + 4, statsLine + 2, 0, true);
                    statsLine += Game.lineHeight;
                }
                Font.regular.draw(g, Strings.daysLabel + days + "d " + hours + "h", drawX + 4, statsLine + 2, 0, true);
                statsLine += Game.lineHeight;
                MoreInfoPanel.fontForStyle(ItemDefs.typeStyles[info.weapon.typeIndex])
                        .draw(g, ItemDefs.typeNames[info.weapon.typeIndex] + ": " + info.weapon.value + "-" + info.weapon.maxValue, drawX + 4, statsLine + 2, 0, true);
                statsLine += Game.lineHeight;
                Font.regular.draw(g, Strings.deathsLabel + ": " + info.deaths + "/" + info.lives, drawX + 4, statsLine + 2, 0, true);
                statsLine += Game.lineHeight;
                // stats must have at least as many entries as statNames, since they are read at
                // the same index.
                for (int si = 0; si < Strings.statNames.length; si++) {
                    Font.regular.draw(g, Strings.statNames[si] + ": " + info.stats[si] + "/" + info.maxStat, drawX + 4, statsLine + 2, 0, true);
                    statsLine += Game.lineHeight;
                }
                for (int i = 0; i < info.items.length; i++) {
                    // Only items whose typeIndex is above 6 are listed, each in its type's font
                    // with its value formatted by the type's unit.
                    if (info.items[i].typeIndex > 6) {
                        String line = ItemDefs.typeNames[info.items[i].typeIndex] + ": " +
                                ItemDefs.formatValue(ItemDefs.typeUnits[info.items[i].typeIndex], info.items[i].value);
                        MoreInfoPanel.fontForStyle(ItemDefs.typeStyles[info.items[i].typeIndex])
                                .draw(g, line, drawX + 4, statsLine + 2, 0, true);
                        statsLine += Game.lineHeight;
                    }
                }
            } else {
                // Same label/value rows as drawList, measured from lineY.
                for (int i = 0; i < optionTexts.length; i++) {
                    if (optionTexts[i] == null) {
                        continue;
                    }

                    Font font = null;
                    if (optionFonts != null) {
                        font = MoreInfoPanel.fontForStyle(optionFonts[i]);
                    } else {
                        font = Font.regular;
                    }
                    font.draw(g, optionTexts[i],
                            drawX + 4, lineY + 2 + (i + 1) * Game.lineHeight, 0, true);

                    if (optionValues != null) {
                        int labelWidth = font.width(optionTexts[i]) + 5;
                        font = MoreInfoPanel.fontForStyle(valueFonts[i]);
                        font.draw(g, optionValues[i],
                                drawX + labelWidth + 4, lineY + 2 + (i + 1) * Game.lineHeight, 0, true);
                    }
                }
            }
        } else if (bottomButton) {
            Font.titleNormal.draw(g, title, drawX + (sideWidth / 2), lineY + (rowHeight / 2) - 5, 2, true);
        }

        Game.clearFrame(g);
    }

    /**
     * Draws text centered, split into two lines if it doesn't fit on one line.
     */
    public static void drawWrappedText(Canvas g, int x, int y, int width, String text, int fontStyle) {
        String[] words;
        Font font;

        // Draw normal line if there is enough space
        if (Font.titleSeven.width(text) <= width) {
            font = MoreInfoPanel.smallFontForStyle(fontStyle);
            font.draw(g, text, x, y, 2, true);
            return;
        }

        // Only the last text is cached, keyed on its trimmed form, so alternating between two long
        // titles re-splits on every call.
        if (MoreInfoPanel.lastText.compareTo(text.trim()) != 0) {
            MoreInfoPanel.lastText = text.trim();

            // Reset to empty string
            MoreInfoPanel.wrappedLines = new String[2];
            for (int i = 0; i < MoreInfoPanel.wrappedLines.length; i++) {
                MoreInfoPanel.wrappedLines[i] = "";
            }

            // Split text into words
            words = Font.split(MoreInfoPanel.lastText, " ");

            // Divide words into 2 groups
            for (int i = 0; i < words.length; i++) {
                // First group
                if (i <= words.length / 2) {
                    MoreInfoPanel.wrappedLines[0] += words[i];
                    if (i < words.length / 2) {
                        MoreInfoPanel.wrappedLines[0] += " ";
                    }
                } else {
                    MoreInfoPanel.wrappedLines[1] += words[i];
                    if (i < words.length - 1) {
                        MoreInfoPanel.wrappedLines[1] += " ";
                    }
                }
            }
        }

        // Draw both lines
        font = MoreInfoPanel.fontForStyle(fontStyle);
        // The two lines are centred at x, 6 pixels above and below y.
        font.draw(g, MoreInfoPanel.wrappedLines[0], x, y - 6, 2, true);
        font.draw(g, MoreInfoPanel.wrappedLines[1], x, y + 6, 2, true);
    }

    // Styles 20-49 map back onto 0-9
    public static Font fontForStyle(int style) {
        // Example: 34 becomes 4, giving styleFour. Base 8, 9 and anything outside 0-7 and 20-49
        // give Font.regular.
        int base = style;
        if (style >= 20 && style < 30) base = style - 20;
        else if (style >= 30 && style < 40) base = style - 30;
        else if (style >= 40 && style < 50) base = style - 40;
        switch (base) {
            case 0:
                return Font.regular;
            case 1:
                return Font.styleOne;
            case 2:
                return Font.styleTwo;
            case 3:
                return Font.styleThree;
            case 4:
                return Font.styleFour;
            case 5:
                return Font.styleFive;
            case 6:
                return Font.styleSix;
            case 7:
                return Font.styleSeven;
            default:
                return Font.regular;
        }
    }

    public static Font smallFontForStyle(int style) {
        // Uses the same 20-49 mapping as fontForStyle, but returns title fonts. Base 6 has no
        // case, so it falls to Font.titleNormal with the rest.
        int base = style;
        if (style >= 20 && style < 30) base = style - 20;
        else if (style >= 30 && style < 40) base = style - 30;
        else if (style >= 40 && style < 50) base = style - 40;
        switch (base) {
            case 0: return Font.titleNormal;
            case 1: return Font.titleOne;
            case 2: return Font.titleTwo;
            case 3: return Font.titleThree;
            case 4: return Font.titleFour;
            case 5: return Font.titleFive;
            case 7: return Font.titleSeven;
            default: return Font.titleNormal;
        }
    }

    /**
     * Lay out 1 or 2 buttons per row, starting at the bottom of side menu and growing upwards.
     */
    public final void layoutButtons(EntryList entries) {
        // A null or empty list lays out nothing.
        if (entries == null) {
            return;
        }
        int count = entries.size();
        if (count == 0) {
            return;
        }
        // Positions are measured up from the side panel's bottom edge.
        int bottom = sideY + panelHeight;
        int left = sideX;
        // A single button is centred: 10 pixels above the bottom with Resources.btnImage in
        // compact layout, otherwise 15 pixels above with no image.
        if (count == 1) {
            MenuButton button = (MenuButton) entries.get(0);
            if (MoreInfoPanel.compactLayout) {
                button.layout(left + sideWidth / 2, bottom - 10, Resources.btnImage, button.mode);
                return;
            }
            button.layout(left + sideWidth / 2, bottom - 15, null, button.mode);
            return;
        }
        // Two buttons sit at a quarter and three quarters of the width, the second 2 pixels
        // further right.
        if (count == 2) {
            MenuButton first = (MenuButton) entries.get(0);
            if (MoreInfoPanel.compactLayout) {
                first.layout(left + (sideWidth / 4), bottom - 10, Resources.btnImage, first.mode);
            } else {
                first.layout(left + (sideWidth / 4), bottom - 15, null, first.mode);
            }
            MenuButton second = (MenuButton) entries.get(1);
            if (MoreInfoPanel.compactLayout) {
                second.layout(left + (sideWidth / 4 * 3) + 2, bottom - 10, Resources.btnImage, second.mode);
            } else {
                second.layout(left + (sideWidth / 4 * 3) + 2, bottom - 15, null, second.mode);
            }
            return;
        }
        // Three or more go two per row, with a row pitch of 30 pixels (22 in compact layout), and
        // the top row is raised by (count - 1)/2 rows. Example: 5 buttons, not compact: buttons
        // 0-1 at bottom - 75, 2-3 at bottom - 45, and 4 centred at bottom - 15.
        for (int i = 0; i < count; i++) {
            MenuButton button = (MenuButton) entries.get(i);
            // An odd last button is centred. In compact layout bottom - 10 equals the row formula
            // for that button, so both branches agree.
            if (i == count - 1 && (count % 2 == 1)) {
                if (MoreInfoPanel.compactLayout) {
                    button.layout(left + sideWidth / 2, bottom - 10, Resources.btnImage, button.mode);
                } else {
                    button.layout(left + sideWidth / 2, bottom - 15 - ((count - 1) / 2 * 30) + ((i / 2) * 30), null, button.mode);
                }
            } else if (MoreInfoPanel.compactLayout) {
                button.layout(left + (sideWidth / 4) + ((i % 2) * ((sideWidth / 2) + 2)), bottom - 10 - ((count - 1) / 2 * 22) + ((i / 2) * 22), Resources.btnImage, button.mode);
            } else {
                button.layout(left + (sideWidth / 4) + ((i % 2) * ((sideWidth / 2) + 2)), bottom - 15 - ((count - 1) / 2 * 30) + ((i / 2) * 30), null, button.mode);
            }
        }
    }

    /**
     * Flat colours for fillBox: id 0 background, 1 frame, counter and selected tab, 2 inner area,
     * 4 side panel and list box.
     */
    private static int[] boxColors = {
        -2701394,
        -6517641,
        -9411756,
        -7832985,
        -11844807
    };

    /**
     * id must be 0 to 4. The colour stays set on g for any drawing that follows.
     */
    public static void fillBox(Canvas g, int x, int y, int w, int h, int id) {
        g.setColor(boxColors[id]);
        g.fillRect(x, y, w, h);
    }
}
