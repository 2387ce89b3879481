package unnamed;

/**
 * The world screen: the map with everything on it, the camera on the own player.
 * The direction keys walk, fire picks the nearest NPC or player, 0 opens the
 * minimap and the menu soft key the other screens. While the chat line is open
 * (ChatScreen) its bar takes the keys.
 */
public final class WorldScreen extends Screen
{
    public WorldScreen()
    {
        this.leftKey = new MenuButton(Strings.menu, 0);
    }

    /** The unit the own player picked last. */
    public static Entity selected;
    /** The top left corner of the view on the map. */
    public int viewX;
    public int viewY;

    public final void update()
    {
        if (Game2.instance == null)
            return;
        Player own = Game2.player;
        // Keys are read only while the world is on top, but the tutorial and the world still
        // update under other screens.
        if (Clock2.currentScreen == this)
            readKeys(own);
        Game2.tutorial.tick();
        Game2.instance.update();
        MapData map = Clock2.map;
        // The view keeps the player at the centre point and stops at the map's edges; the limit is
        // the map's pixel size less the screen's.
        this.viewX = clamp(own.posX - Clock2.centerX, map.width * Scale.tileSize - Clock2.screenWidth);
        this.viewY = clamp(own.posY - Clock2.centerY, map.height * Scale.tileSize - Clock2.screenHeight);
        // the screen shakes while Scale.shakeTimer runs down (a monster's explosion)
        if (Scale.shakeTimer > 0)
            this.viewY += --Scale.shakeTimer % 2 == 0 ? 3 : -3;
    }

    /** The keys, while the world is the current screen and the tutorial walks no path: the chat line's, or walking and picking. */
    private static void readKeys(Player own)
    {
        if (ChatScreen.inputOpen || own.path != null)
            return;
        // Keys 4 and 6 set dx, 2 and 8 dy; when both keys of a pair are held, the first one wins.
        int dx = Clock2.keys[4] ? -1 : Clock2.keys[6] ? 1 : 0;
        int dy = Clock2.keys[2] ? -1 : Clock2.keys[8] ? 1 : 0;
        if (dx != 0 || dy != 0) {
            // The target is one step of speed away on each moving axis, so a diagonal moves speed
            // on both axes.
            own.targetX = own.posX + dx * own.speed;
            own.targetY = own.posY + dy * own.speed;
        }
        if (Clock2.keys[5]) {
            // Released once used, so one press picks once rather than on every update.
            Clock2.releaseKey(5);
            pick(own);
        }
        if (Clock2.keys[20]) {
            Clock2.releaseKey(20);
            CameraView.getInstance().enter();
        }
    }

    private static int clamp(int value, int max)
    {
        // A negative max means the map is narrower than the screen: any value above max then gives
        // max / 2. For example, a map 160 wide on a screen 240 wide gives max -80, and the view
        // -40 leaves 40 pixels on each side.
        return value > max ? (max < 0 ? max / 2 : max) : value < 0 ? 0 : value;
    }

    /** Picks the nearest NPC or other player within reach: an NPC is talked to. */
    private static void pick(Player own)
    {
        Player best = null;
        // Reach is under 60 pixels. On a tie the first unit found stays, with spawns searched
        // before players.
        int bestDistance = 60;
        EntryList[] lists = { Game2.spawns, Game2.players };
        for (int l = 0; l < lists.length; l++)
            for (int i = 0; i < lists[l].size(); i++) {
                // Every entry of both lists must be a Player, or the cast throws.
                Player p = (Player) lists[l].get(i);
                int d = Entity.distance(own.posX, own.posY, p.posX, p.posY);
                // The own player is skipped if either list holds it.
                if (p != own && d < bestDistance) {
                    best = p;
                    bestDistance = d;
                }
            }
        // Cleared to null when nothing is in reach.
        selected = best;
        if (best instanceof NpcSpawn)
            ((NpcSpawn) best).onInteract();
        else if (best != null)
            Controller.getInstance().sendPlayerAction((byte) 2, best.name);
    }

    public final void render(Canvas g)
    {
        if (Game2.instance == null)
            return;
        MapData map = Clock2.map;
        // From here the drawing is in map coordinates, offset by the view's corner.
        g.translate(-this.viewX, -this.viewY);
        int size = Scale.tileSize;
        // Starts at the tile holding the view's corner (tile 16, viewX 37 starts at 32) and stops
        // at the screen's or the map's edge.
        for (int y = this.viewY / size * size; y < this.viewY + Clock2.screenHeight && y < map.height * size; y += size)
            for (int x = this.viewX / size * size; x < this.viewX + Clock2.screenWidth && x < map.width * size; x += size) {
                // Tile value 1 is drawn dark and every other value light.
                g.setColor(map.tileAt(x, y) == 1 ? 0x3a4a30 : 0x6a8a48);
                g.fillRect(x, y, size, size);
            }
        Game2.instance.draw(g);
        Game2.tutorial.drawInWorld(g);
        Clock2.resetClip(g);
        Game2.tutorial.drawOnScreen(g);
        Clock2.playerInfo.draw(g, 0, 0, true, Font.regular);
        // The chat bar takes the place of the soft keys. The soft keys are drawn only while the
        // world is on top.
        if (ChatScreen.inputOpen)
            ChatScreen.getInstance().render(g);
        else if (Clock2.currentScreen == this)
            renderSoftKeys(g);
    }

    /** The chat line's keys while it is open, else the world's soft keys. */
    public final void handleInput()
    {
        if (ChatScreen.inputOpen)
            ChatScreen.getInstance().handleInput();
        else
            super.handleInput();
    }

    public final void handleTyped(int keyCode)
    {
        if (ChatScreen.inputOpen)
            ChatScreen.getInstance().handleTyped(keyCode);
    }

    /** The menu soft key: the screens the world leads to. */
    public final void onButton(int id, int param)
    {
        // While the chat line is open, the soft key goes to it and no menu opens.
        if (ChatScreen.inputOpen) {
            ChatScreen.getInstance().onButton(id, param);
            return;
        }
        // Built anew on each press. A position selects an entry: say is 0, chat 1, menu 2 and clan
        // 3, and the ids in onSelect must keep matching.
        EntryList entries = new EntryList("world menu");
        entries.add(new MenuButton(Strings.say, 3, this));
        entries.add(new MenuButton(Strings.chatTitle, 4, this));
        entries.add(new MenuButton(Strings.menu, 5, this));
        entries.add(new MenuButton(Strings.clanTitle, 6, this));
        entries.add(new MenuButton(Strings.worldMap, 1, this));
        entries.add(new MenuButton(Strings.mapLabel, 2, this));
        Clock2.popupMenu.show(entries, 2, Strings.menu, false, null);
    }

    public final void onSelect(int id, int param)
    {
        if (id == 1)
            new MapScreen().show(this);
        else if (id == 2)
            CameraView.getInstance().enter();
        else if (id == 3)
            ChatScreen.getInstance().toggleInput();
        else if (id == 4)
            Clock2.showChat();
        else if (id == 5)
            openMenu();
        else if (id == 6)
            openClan();
    }

    /** Asks the server for the own clan's panel. */
    private static void openClan()
    {
        Member own = Game2.player.clanMember;
        // With no clan or an expired membership, a message is shown and nothing is sent.
        if (own == null || own.expired)
            Clock2.showMessage(Strings.noClanMessage);
        else
            Controller.getInstance().sendMemberRequest((byte) 13, own.id);
    }

    /** The tabbed menu: the character sheet and the quests. */
    private void openMenu()
    {
        // The tabs are built once and kept in Clock2.mainScreen; later opens show the same screen.
        if (Clock2.mainScreen == null) {
            Clock2.mainScreen = new TabScreen();
            EntryList tabs = new EntryList("menu tabs");
            MoreInfoPanel sheet = new MoreInfoPanel();
            sheet.itemType = 1;
            sheet.showStats = true;
            sheet.emptyText = sheet.title = Strings.characterTitle;
            // its lines are the own character's sheet (Session.info, op 50); Back goes back to the tabs
            sheet.optionTexts = new String[0];
            sheet.rightKey = new MenuButton(Strings.back, -1, sheet);
            tabs.add(sheet);
            tabs.add(new QuestMenu());
            Clock2.mainScreen.setTabs(tabs);
        }
        Clock2.mainScreen.show(this);
    }
}
