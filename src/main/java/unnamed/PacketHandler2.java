package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The server's messages. PacketReader hands each incoming op to one method here
 * (or to the canvas, Clock2.current.onPacketX). The ops (server to client):
 * <pre>
 *  op   message                      payload
 * -40   key exchange (PacketReader)  [byte n][n key bytes]
 *   1   enter the world              [short map][byte columns][byte rows][rows x columns tiles: 0 free, 1 blocked]
 *                                    [byte n][n x (short x, short y) pet spawn points]
 *                                    then the own player: [int id][utf name][short x][short y][int hp][int max hp][short sheet]
 *   2   a player comes               [int id][utf name][short x][short y][int hp][int max hp][short sheet][byte direction]
 *   3   a player walks               [int id][short x][short y]
 *   4   a player leaves              [int id]
 *   5   a monster comes              [int id][short model][byte type][utf name][short x][short y][int max hp][byte elevation]
 *   7   a monster chases, or stops   [int id][byte chasing][int target player]
 *   8   a unit is hit                [byte kind][int id][int damage]
 *  10   a monster leaves             [int id]
 *  12   a pet comes                  [int id][short model][int owner player, -1 none][byte type][byte level][byte profession]
 *                                    [short n][n bytes of its Frame]
 *  13   a pet leaves                 [int id]
 *  15   an NPC comes                 [byte npc][short x][short y][byte dx][byte dy][byte frames][utf name][utf text]
 *                                    [short base row][short base column][byte w][byte h][byte n][n stats]
 *                                    [int n][n bytes PNG strip][byte n][n frame numbers][byte has menu][byte menu slot][byte type]
 *  17   an NPC leaves                [byte npc]
 *  19   an effect animation          [byte kind][int id, -1 at the place][short sheet][short x][short y][int ms][byte mode][short n][n bytes]
 *  23   the minimap's marks           [byte n][n x (byte type, short x, short y)] markers
 *                                    [byte n][n x (utf name, short map, short x, short y)] the party
 *                                    [byte has one][short map][short x][short y] the quest's place
 *  25   the world map's places       [short blinking marks sheet][byte n][n x utf name]
 *  26   a player says a line to all  [int player][utf name][utf line]
 *  27   a private line               [utf from][utf line]
 *  28   a request                    [int from][utf name][utf text]: accept or decline (request 7)
 *  29   another player's profile     [int id][utf name][utf title][int level][int hp][int max hp][short sheet][int shop]
 *                                    [byte n][n x (byte slot, item)], an item: [int id][utf name][int sheet][byte category]
 *                                    [int amount][byte tradable][utf text]
 *  30   an item's details            [int item][byte n][n x (utf line, byte style)][byte n][n x (utf line, byte style)]
 *  31   the own inventory            [int money][byte n][n x item]
 *  32   a trade opens                [utf partner]
 *  33   the partner offers or takes  [byte 2 offers | 3 takes back][item]
 *  34   the partner's money          [int money]
 *  35   the trade's lock             [byte -1 none, 0 partner, 1 self, 2 both]
 *  37   the partner says             [utf line]
 *  39   the trade ends               [byte 1 done | 0 cancelled]
 *  50   the own character's sheet    [utf rank][short percent][short hours][int minutes left][byte weapon type][short least]
 *                                    [short most][short deaths][short lives][byte n][n x short stat][short most stat]
 *                                    [byte n][n x (byte type, short value)] bonuses
 *  51   a list of quests             [byte list: 0 offered, 1 taken, 2 to hand in, 3 finished, 4 hidden][byte n][n x quest],
 *                                    a quest: [short id][utf name][utf text][byte kind][byte NPC type][byte active]
 *                                    [byte n][n x (short target, short progress, short required)][byte n][n x utf note]
 *  52   the own clan                 [int clan][byte rank][byte expired], or [int -1] for none
 *  53   a clan's panel               [byte 0 own | 1 another][int id][short icon][short emblem][utf name][short level]
 *                                    [short progress][int score][short members][short room][int wins][utf text][utf note]
 *                                    [long funds][int reserve][byte n][n x (int item, int amount, utf name)]
 *  54   the objectives' names        [byte n][n x utf name]: kind-0 quests' targets by id (QuestMenu.objectiveNames)
 *  40   a text form                  [short form][utf title][utf question]
 *  41   a number form                [short form][utf title][utf question][utf unit]
 *  42   a list form                  [short form][short choice kind, -1 none][utf title][byte n][n x utf label]
 *  49   a list form with answers     [short form][short choice kind, -1 none][utf title][byte labels as hints][byte n][n x (utf label, utf answer)]
 *                                    The text and number forms are answered with request 16, the lists with 16,
 *                                    or 17 when they have a choice kind.
 *  21   a pet attacks                [int pet][byte attack type][byte n][n x (byte kind, int id, int damage)]
 *  55   a monster attacks            [int monster][int ms to strike][byte n][n x (byte kind, int id, int damage)]:
 *                                    it hunts the first target and strikes them all once it is in range or the time is up
 *  56   a monster rushes             [int monster][short x][short y]: it explodes on arriving there
 *  57   an NPC says                  [byte npc][utf line]
 * -51   a sprite sheet (request 6, kind 110)     [short id][PNG]
 * -52   an effect picture (request 6, kind 111)  [short id][PNG]
 * </pre>
 * Every other op carries nothing this client uses: its handler reads nothing.
 */
public final class PacketHandler2 implements Listener
{
    public static void handleNeg108(Packet packet) { }
    public static void handleNeg106(Packet packet) { }
    public static void handleNeg105(Packet packet) { }
    public static void handleNeg104(Packet packet) { }
    public static void handleNeg103(Packet packet) { }
    public static void handleNeg102(Packet packet) { }
    public static void handleNeg101(Packet packet) { }
    public static void handleNeg100(Packet packet) { }
    public static void handleNeg99(Packet packet) { }
    public static void handleNeg98(Packet packet) { }
    public static void handleNeg97(Packet packet) { }
    public static void handleNeg96(Packet packet) { }
    public static void handleNeg95(Packet packet) { }
    public static void handleNeg94(Packet packet) { }
    public static void handleNeg92(Packet packet) { }
    public static void handleNeg91(Packet packet) { }
    public static void handle90(Packet packet) { }
    public static void handleNeg57(Packet packet) { }
    public static void handleNeg54(Packet packet) { }
    public static void handleNeg52(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        String id = "" + in.readShort();
        // The short id becomes the cache key as text. A picture whose id is not in the cache is
        // dropped.
        CachedEffect effect = (CachedEffect) CachedEffect.cache.get(id);
        if (effect != null)
            effect.image = Bitmap.decode(rest(in));
    }
    public static void handleNeg51(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        String id = "" + in.readShort();
        SpriteCache sheet = (SpriteCache) SpriteCache.cache.get(id);
        if (sheet != null)
            sheet.sprite.handle = Bitmap.decode(rest(in)).handle;
    }
    public static void handleNeg50(Packet packet) { }
    public static void handleNeg49(Packet packet) { }
    public static void handleNeg44(Packet packet) { }
    public static void handleNeg30(Packet packet) { }
    public static void handle1(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        int mapId = in.readShort();
        // Columns and rows are unsigned, 0 to 255 each, and the tiles arrive row by row.
        int columns = in.readUnsignedByte();
        byte[][] tiles = new byte[in.readUnsignedByte()][columns];
        for (int r = 0; r < tiles.length; r++)
            in.readFully(tiles[r]);
        Point[] points = new Point[in.readUnsignedByte()];
        for (int i = 0; i < points.length; i++)
            points[i] = new Point(in.readShort(), in.readShort());
        // An empty list keeps the spawn points from before.
        if (points.length > 0)
            Entity2.spawnPoints = points;
        Player own = readPlayer(in);
        // The state is set and any dialog closed before the world is entered. The home screen is
        // entered only once the world exists, and the status request goes out last.
        Clock2.state = 1;
        Clock2.closeDialog();
        Game2.enter(new MapData(mapId, tiles), own);
        if (Clock2.homeScreen == null)
            Clock2.homeScreen = new WorldScreen();
        Clock2.homeScreen.enter();
        PacketHandler.requestStatus();
    }
    public static void handle2(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Player p = readPlayer(in);
        // Only op 2 carries a direction after the player record.
        p.direction = in.readByte();
        Game2.players.add(p);
    }
    public static void handle3(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        // Only the target changes. The player walks there in its own updates.
        Player p = Entity.find(0, in.readInt());
        if (p != null) {
            p.targetX = in.readShort();
            p.targetY = in.readShort();
        }
    }
    public static void handle4(Packet packet) throws IOException
    {
        // Leaving only sets the removed flag. The unit drops out of its list at the next
        // Game2.update.
        remove(0, packet.stream().readInt());
    }
    public static void handle5(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        int id = in.readInt();
        int model = in.readShort();
        int type = in.readByte();
        String name = in.readUTF();
        // Java evaluates arguments left to right, so x, y, max hp and elevation are read in their
        // wire order.
        Monster monster = new Monster(id, model, type, name, in.readShort(), in.readShort(), in.readInt(), in.readByte());
        // The destination starts at the spawn point, so a new monster has no move to make.
        monster.destX = monster.posX;
        monster.destY = monster.posY;
        Game2.monsters.add(monster);
    }
    public static void handle7(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Actor monster = (Actor) Entity.find(1, in.readInt());
        if (monster != null) {
            monster.chasing = in.readByte() == 1;
            monster.targetId = in.readInt();
        }
    }
    public static void handle8(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        // The kind byte picks the unit list as in Game2.listOf: 0 players, 1 monsters, 2 NPCs, 9
        // pets.
        Player unit = Entity.find(in.readByte(), in.readInt());
        int damage = in.readInt();
        if (unit != null)
            unit.hit(damage);
    }
    public static void handle10(Packet packet) throws IOException
    {
        remove(1, packet.stream().readInt());
    }
    public static void handle12(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        int id = in.readInt();
        short model = in.readShort();
        Player owner = Entity.find(0, in.readInt());
        byte type = in.readByte();
        byte level = in.readByte();
        byte profession = in.readByte();
        // The frames are cached under the model id, so every pet of that model uses the frames of
        // the latest op 12 for it.
        byte[] frames = new byte[in.readShort()];
        in.readFully(frames);
        EntryList animation = new EntryList("pet frames");
        animation.add(new Frame(frames));
        Entity2.frameCache.put("" + model, animation);
        // An owner id that matches no player (such as -1) gives a pet with no owner.
        Monster2 pet = owner != null ? new Monster2(owner, model, type, level, profession) : new Monster2(model, 0, type, level, profession);
        pet.entityId = id;
        Game2.pets.add(pet);
    }
    public static void handle13(Packet packet) throws IOException
    {
        remove(9, packet.stream().readInt());
    }
    public static void handle15(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        byte npc = in.readByte();
        short x = in.readShort();
        short y = in.readShort();
        byte dx = in.readByte();
        byte dy = in.readByte();
        byte frames = in.readByte();
        String name = in.readUTF();
        String text = in.readUTF();
        short baseRow = in.readShort();
        short baseColumn = in.readShort();
        byte w = in.readByte();
        byte h = in.readByte();
        // These counts are unsigned bytes (0 to 255), while the strip's length is an int.
        byte[] stats = new byte[in.readUnsignedByte()];
        in.readFully(stats);
        byte[] strip = new byte[in.readInt()];
        in.readFully(strip);
        byte[] animFrames = new byte[in.readUnsignedByte()];
        in.readFully(animFrames);
        NpcSpawn spawn = new NpcSpawn(npc, x, y, dx, dy, frames, name, text, baseRow, baseColumn, w, h, stats, strip, animFrames);
        spawn.entityId = npc;
        // The menu fields follow the frame numbers on the wire, so they are read after the spawn
        // is built.
        spawn.hasMenu = in.readByte();
        spawn.menuSlot = in.readByte();
        spawn.typeId = in.readByte();
        Game2.spawns.add(spawn);
    }
    public static void handle17(Packet packet) throws IOException
    {
        // The NPC id is a byte, and find receives it widened with its sign.
        remove(2, packet.stream().readByte());
    }
    public static void handle19(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Player unit = Entity.find(in.readByte(), in.readInt());
        short sheet = in.readShort();
        int x = in.readShort();
        int y = in.readShort();
        // The length in ms becomes an absolute end time.
        long until = Clock.now() + in.readInt();
        byte mode = in.readByte();
        byte[] data = new byte[in.readShort()];
        in.readFully(data);
        Animation animation = new Animation(data, sheet, x, y, until, mode);
        // The animation goes to its unit if one matches. Otherwise it plays at x, y in the world's
        // list.
        if (unit != null)
            unit.animation = animation;
        else
            Game2.addAnimation(animation);
    }
    public static void handle20(Packet packet) { }
    public static void handle21(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Monster2 pet = (Monster2) Entity.find(9, in.readInt());
        byte type = in.readByte();
        // Targets are read whether or not the pet is known.
        EntryList targets = readTargets(in, null);
        if (pet != null) {
            pet.attackType = type;
            pet.targets = targets;
            pet.inCombat = true;
            pet.changeState((byte) 2);
        }
    }
    public static void handle23(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        for (int n = in.readByte(); n > 0; n--)
            Stage.add(new Item2(in.readByte(), in.readShort(), in.readShort()));
        // The party is rebuilt from scratch with each op 23.
        Clock2.party = new Party();
        for (int n = in.readByte(); n > 0; n--)
            Clock2.party.members.add(readUnit(in, in.readUTF()));
        // There is no quest place unless the flag byte is 1.
        Stage.questMarker = in.readByte() == 1 ? readUnit(in, "") : null;
    }

    /** [byte n][n x (byte kind, int id, int damage)]: the targets of an attack, each acted on as the definition says. */
    private static EntryList readTargets(DataInputStream in, NodeDefinition definition) throws IOException
    {
        EntryList targets = new EntryList("targets");
        for (int n = in.readByte(); n > 0; n--) {
            // The kind is read on its own line because it precedes the id on the wire, while the
            // constructor takes the id first.
            byte kind = in.readByte();
            PathNode target = new PathNode(in.readInt(), kind, definition);
            target.damage = in.readInt();
            targets.add(target);
        }
        return targets;
    }

    private static Unit readUnit(DataInputStream in, String name) throws IOException
    {
        Unit unit = new Unit();
        unit.name = name;
        unit.mapId = in.readShort();
        unit.x = in.readShort();
        unit.y = in.readShort();
        return unit;
    }
    public static void handle25(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        // The sheet id comes before the names.
        MapScreen.mapSprite = new FrameSprite(in.readShort());
        MapScreen.locationNames = readNames(in);
    }

    /** [byte n][n x utf]. */
    private static String[] readNames(DataInputStream in) throws IOException
    {
        // The count is unsigned, 0 to 255 names.
        String[] names = new String[in.readUnsignedByte()];
        for (int i = 0; i < names.length; i++)
            names[i] = in.readUTF();
        return names;
    }
    public static void handle26(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Player speaker = Entity.find(0, in.readInt());
        String name = in.readUTF();
        String line = in.readUTF();
        // A speaker who is not on the map still appears in the chat, just without a line over
        // their head.
        if (speaker != null)
            speaker.speech = line;
        Clock2.chat.addMessage(Strings.worldChat, name + ": ", line, (byte) 1, false);
    }
    public static void handle27(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        String from = in.readUTF();
        Clock2.chat.addMessage(from, from + ": ", in.readUTF(), (byte) 0, true);
        // The chat screen is entered again only when it is already showing, to show the new line.
        if (Clock2.currentScreen == Clock2.chat)
            Clock2.chat.enter();
    }
    public static void handle28(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        int from = in.readInt();
        String name = in.readUTF();
        Clock2.chat.addMessage(name, "", in.readUTF(), (byte) 2, false);
        // The sender's id is kept on every chat with that name, so the accept or decline reply can
        // reach them.
        for (int i = 0; i < ChatTab.chats.size(); i++) {
            ChatLine chat = (ChatLine) ChatTab.chats.get(i);
            if (chat.name.equals(name))
                chat.peerId = from;
        }
    }
    public static void handle29(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Player p = new Player();
        p.entityId = in.readInt();
        p.name = in.readUTF();
        p.title = in.readUTF();
        p.level = in.readInt();
        p.hp = in.readInt();
        p.maxHp = in.readInt();
        p.modelId = in.readShort();
        p.itemId = in.readInt();
        // The profile's items replace the previous profile's, keyed by slot number as text.
        ItemScreen.itemMap.table.clear();
        for (int n = in.readByte(); n > 0; n--)
            ItemScreen.itemMap.put("" + in.readByte(), readItem(in));
        ItemScreen.player = p;
        ItemScreen screen = new ItemScreen();
        screen.show(Clock2.currentScreen);
        // The mode is set only after the screen is shown.
        screen.setMode((byte) 0);
    }
    public static void handle30(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        int id = in.readInt();
        String[] lines = new String[in.readByte()];
        int[] styles = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = in.readUTF();
            styles[i] = in.readByte();
        }
        String[] footer = new String[in.readByte()];
        int[] footerStyles = new int[footer.length];
        for (int i = 0; i < footer.length; i++) {
            footer[i] = in.readUTF();
            footerStyles[i] = in.readByte();
        }
        // Details go to every matching item, both in the own inventory and in the shown profile.
        // maxWidth only grows, by the widest line plus 10.
        java.util.Vector items = new java.util.Vector();
        for (int i = 0; i < StatNames.allItems.size(); i++)
            items.addElement(StatNames.allItems.get(i));
        for (java.util.Enumeration e = ItemScreen.itemMap.table.elements(); e.hasMoreElements();)
            items.addElement(e.nextElement());
        for (int i = 0; i < items.size(); i++) {
            StatNames item = (StatNames) items.elementAt(i);
            if (item.itemId == id) {
                item.lines = lines;
                item.styles = styles;
                item.footer = footer;
                item.footerStyles = footerStyles;
                for (int j = 0; j < lines.length; j++)
                    item.maxWidth = Math.max(item.maxWidth, Font.regular.stringWidth(lines[j]) + 10);
            }
        }
    }
    public static void handle31(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        // The inventory is replaced whole, not merged.
        Game2.player.gold = in.readInt();
        StatNames.allItems.clear();
        for (int n = in.readByte(); n > 0; n--)
            StatNames.allItems.add(readItem(in));
    }
    public static void handle32(Packet packet) throws IOException
    {
        // Each op 32 starts a new trade screen. Ops 33 to 37 expect it to exist.
        trade = new BuySellScreen();
        trade.init(packet.stream().readUTF());
        trade.enter();
    }
    public static void handle33(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        // Arguments are evaluated left to right, so the op byte is read and lastOp set inside
        // readItem before lastOp itself is passed.
        BuySellScreen.placeInSlot(readItem(in, in.readByte()), lastOp, BuySellScreen.SIDE_PARTNER);
    }
    public static void handle34(Packet packet) throws IOException
    {
        trade.prices[BuySellScreen.SIDE_PARTNER] = packet.stream().readInt();
    }
    /** The lock: once both have locked, the trade key confirms. */
    public static void handle35(Packet packet) throws IOException
    {
        trade.mode = packet.stream().readByte();
        // With mode 0 (partner) or 2 (both), button 1 is marked; with -1 or 1, none is.
        trade.pressedButton = trade.mode == 0 || trade.mode == 2 ? 1 : -1;
        if (trade.mode == 2)
            trade.centerKey = trade.buttonOk;
    }
    public static void handle37(Packet packet) throws IOException
    {
        trade.pendingMessages[BuySellScreen.SIDE_PARTNER] = packet.stream().readUTF();
    }
    public static void handle39(Packet packet) throws IOException
    {
        boolean done = packet.stream().readByte() == 1;
        // The screen returns to its parent only if the trade is the screen showing. trade is
        // forgotten afterwards.
        if (trade != null && Clock2.currentScreen == trade)
            trade.parent.enter();
        Clock2.closeDialog();
        Clock2.showMessage(done ? Strings.tradeDone : Strings.tradeCancelled);
        trade = null;
    }
    public static void handle50(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        CharacterInfo c = new CharacterInfo();
        c.name = in.readUTF();
        c.percent = in.readShort();
        c.hoursTotal = in.readShort();
        c.deadline = in.readInt();
        // value is the weapon's least damage and maxValue its most.
        c.weapon.typeIndex = in.readByte();
        c.weapon.value = in.readShort();
        c.weapon.maxValue = in.readShort();
        c.deaths = in.readShort();
        c.lives = in.readShort();
        c.stats = new int[in.readByte()];
        for (int i = 0; i < c.stats.length; i++)
            c.stats[i] = in.readShort();
        c.maxStat = in.readShort();
        c.items = new Item[in.readByte()];
        for (int i = 0; i < c.items.length; i++) {
            c.items[i] = new Item();
            c.items[i].typeIndex = in.readByte();
            c.items[i].value = in.readShort();
        }
        Session.info = c;
    }
    public static void handle51(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        EntryList[] lists = { QuestEntry.primaryEntries, QuestEntry.currentList, QuestEntry.pendingList, QuestEntry.journalList, QuestEntry.hiddenEntries };
        // The list byte indexes the lists in the order 0 offered to 4 hidden.
        EntryList list = lists[in.readByte()];
        // The chosen list is replaced whole.
        list.clear();
        for (int n = in.readByte(); n > 0; n--) {
            QuestEntry q = new QuestEntry();
            q.id = in.readShort();
            q.name = in.readUTF();
            q.baseText = in.readUTF();
            q.kind = in.readByte();
            q.typeId = in.readByte();
            q.active = in.readByte() == 1;
            int targets = in.readByte();
            q.targetIds = new int[targets];
            q.progress = new int[targets];
            q.required = new int[targets];
            for (int i = 0; i < targets; i++) {
                q.targetIds[i] = in.readShort();
                q.progress[i] = in.readShort();
                q.required[i] = in.readShort();
            }
            q.notes = new String[in.readByte()];
            for (int i = 0; i < q.notes.length; i++)
                q.notes[i] = in.readUTF();
            list.add(q);
        }
        // Layout is redone only when the quest menu exists.
        if (QuestMenu.instance2 != null)
            QuestMenu.instance2.relayout(true);
    }
    public static void handle52(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        int id = in.readInt();
        Member own = null;
        // Rank and expiry follow only an id of 0 or more. Any negative id means no clan.
        if (id >= 0) {
            own = new Member();
            own.id = id;
            own.rank = in.readByte();
            own.expired = in.readByte() == 1;
        }
        Game2.player.clanMember = own;
    }
    public static void handle53(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        byte menuType = in.readByte();
        Member m = new Member();
        m.id = in.readInt();
        m.icon = in.readShort();
        m.emblemId = in.readShort();
        m.name = in.readUTF();
        m.level = in.readShort();
        m.progress = in.readShort();
        m.score = in.readInt();
        m.count = in.readShort();
        m.capacity = in.readShort();
        m.statValue = in.readInt();
        m.description = in.readUTF();
        m.note = in.readUTF();
        m.funds = in.readLong();
        m.reserve = in.readInt();
        m.items = new ItemEntry[in.readByte()];
        for (int i = 0; i < m.items.length; i++) {
            m.items[i] = new ItemEntry();
            m.items[i].itemId = in.readInt();
            m.items[i].amount = in.readInt();
            m.items[i].name = in.readUTF();
        }
        // The clan screen is made once and kept. It is shown over the current screen only if it is
        // not already in front.
        if (clan == null)
            clan = new ClanScreen();
        Clock2.closeDialog();
        if (Clock2.currentScreen != clan)
            clan.show(Clock2.currentScreen);
        clan.openMember(m, menuType);
    }
    public static void handle54(Packet packet) throws IOException
    {
        QuestMenu.objectiveNames = readNames(packet.stream());
    }
    public static void handle55(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Actor monster = (Actor) Entity.find(1, in.readInt());
        // The int is widened to long to match actionTimeout.
        long timeout = in.readInt();
        // For an unknown monster the rest of the payload is ignored.
        if (monster == null)
            return;
        // it hunts the first target and strikes them all once in range or once the time is up (Monster.updateHunt)
        monster.pathQueue = readTargets(in, monster.defaultAction);
        // The strike time runs from now: actionStartTime plus actionTimeout.
        monster.actionStartTime = Clock.now();
        monster.actionTimeout = timeout;
        monster.chasing = true;
    }
    public static void handle56(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        Actor monster = (Actor) Entity.find(1, in.readInt());
        if (monster != null) {
            // A rush ends any chase; the monster moves to the point instead.
            monster.chasing = false;
            monster.destX = in.readShort();
            monster.destY = in.readShort();
            monster.explodesOnArrival = true;
        }
    }
    public static void handle57(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        NpcSpawn npc = (NpcSpawn) Entity.find(2, in.readByte());
        String line = in.readUTF();
        if (npc != null)
            npc.pendingHit = line;
    }
    public static void handle59(Packet packet) { }
    public static void handle60(Packet packet) { }
    public static void handle61(Packet packet) { }
    public static void handle62(Packet packet) { }
    public static void handle63(Packet packet) { }
    public static void handle67(Packet packet) { }
    public static void handle68(Packet packet) { }
    public static void handle69(Packet packet) { }
    public static void handle70(Packet packet) { }
    public static void handle74(Packet packet) { }
    public static void handle75(Packet packet) { }
    public static void handle76(Packet packet) { }
    public static void handle77(Packet packet) { }
    public static void handle78(Packet packet) { }
    public static void handle84(Packet packet) { }
    public static void handle85(Packet packet) { }
    public static void handle86(Packet packet) { }

    public static void handle40(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        short form = in.readShort();
        String title = in.readUTF();
        InputDialog dialog = new InputDialog();
        // The OK button's id is the form and its listener a PacketHandler2, so OK arrives in
        // onSelect with the form number.
        dialog.openTextInput(in.readUTF(), new MenuButton(Strings.ok, form, 0, new PacketHandler2()), false, title);
        Clock2.popup = dialog;
    }

    public static void handle41(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        short form = in.readShort();
        String title = in.readUTF();
        String question = in.readUTF();
        InputDialog dialog = new InputDialog();
        dialog.openNumberInput(question, new MenuButton(Strings.ok, form, 0, new PacketHandler2()), true, 0, 0, in.readUTF());
        Clock2.popup = dialog;
    }

    public static void handle42(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        short form = in.readShort();
        short choice = in.readShort();
        String title = in.readUTF();
        String[] labels = new String[in.readByte()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = in.readUTF();
        InputDialog dialog = new InputDialog();
        // List buttons have no listener, so the front screen's onButton gets id 0 when there is no
        // choice kind and 1 when there is one.
        dialog.openList(labels, new MenuButton(Strings.ok, choice < 0 ? 0 : 1), form, choice, title);
        Clock2.popup = dialog;
    }

    public static void handle49(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        short form = in.readShort();
        short choice = in.readShort();
        String title = in.readUTF();
        byte hints = in.readByte();
        String[] labels = new String[in.readByte()];
        String[] answers = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = in.readUTF();
            answers[i] = in.readUTF();
        }
        InputDialog dialog = new InputDialog();
        dialog.openListWithHints(labels, new MenuButton(Strings.ok, choice < 0 ? 0 : 1), form, choice, title, answers, hints);
        Clock2.popup = dialog;
    }

    /** OK on a text or number form: its answer goes back as the form's only value. */
    public final void onSelect(int form, int param)
    {
        // This is reached only through the OK of op 40 or 41, whose popup is an InputDialog.
        InputDialog dialog = (InputDialog) Clock2.popup;
        Controller.getInstance().submitList((short) form, new String[] { dialog.inputField.getText() });
        // The popup is closed only after the answer is sent.
        Clock2.popup = null;
    }

    /** The clan panel. */
    private static ClanScreen clan;

    /** The trade window open now. */
    private static BuySellScreen trade;
    /** The op read before an item: 2 offered, 3 taken back. */
    private static byte lastOp;

    private static ListItem readItem(DataInputStream in, byte op) throws IOException
    {
        lastOp = op;
        return readItem(in);
    }

    private static ListItem readItem(DataInputStream in) throws IOException
    {
        int id = in.readInt();
        String name = in.readUTF();
        int sheet = in.readInt();
        int category = in.readByte();
        int amount = in.readInt();
        byte tradable = in.readByte();
        // tradable is read into a local because it precedes the text on the wire, while the
        // constructor takes it after. The text is read last.
        ListItem item = new ListItem(id, sheet, name, in.readUTF(), 0, category, 0, (byte) 0, (byte) 0, (byte) 0, tradable);
        item.amount = amount;
        return item;
    }

    private static Player readPlayer(DataInputStream in) throws IOException
    {
        Player p = new Player();
        p.entityId = in.readInt();
        p.name = in.readUTF();
        // Position and target are the same, so a new player stands still.
        p.posX = p.targetX = in.readShort();
        p.posY = p.targetY = in.readShort();
        p.hp = in.readInt();
        p.maxHp = in.readInt();
        p.modelId = in.readShort();
        return p;
    }

    private static void remove(int kind, int id)
    {
        // Only the flag is set here. Game2.update removes the unit from its list.
        Player unit = Entity.find(kind, id);
        if (unit != null)
            unit.removed = true;
    }

    /** The bytes left in the payload. */
    private static byte[] rest(DataInputStream in) throws IOException
    {
        // The array is sized by available(), taken as everything left in the payload.
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return data;
    }
}
