package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: the screen metrics, the frame loop, the key and pointer state,
 * the current screen and the menu and message dialog over it. Game, Main and
 * MainCanvas are this class under the names the other parts use.
 */
public class Clock2 extends javax.microedition.lcdui.Canvas implements Runnable, Listener
{
    /**
     * The canvas last constructed; openMenu gives it to entries that have no listener.
     */
    public static Clock2 current;

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int lineHeight;
    public static boolean touchMode;

    /** Frames since the start, and the time of this frame. */
    public static int tick;
    public static long currentTime;

    /** Key flags: 2/4/6/8 the directions, 5 fire, 10/11 the soft keys, 20-29 the digits 0-9. */
    public static boolean[] keys = new boolean[30];
    public static final int LEFT_SOFT = 10;
    public static final int RIGHT_SOFT = 11;

    public static int pointerX;
    public static int pointerY;
    /** Where the pointer went down; the rows of lists are taller for fingers. */
    public static int pressY;
    public static int touchLineHeight = 30;
    public static boolean pointerDown;
    public static boolean pointerReleased;
    /** A tap this frame; a screen that takes it sets it false. */
    public static boolean pointerPressed;
    public static boolean needsRepaint;

    public static Screen currentScreen;
    /** The world screen, and the map of the world. */
    public static WorldScreen homeScreen;
    public static MapData map;
    /** The minimap: its screen, its size in tiles before it grows, and the room it leaves to the screen's edges. */
    public static Screen minimapScreen;
    public static Point minimapSize = new Point(12, 8);
    public static int margin = 16;
    public static boolean largeMap;
    /** The open input dialog, or null. */
    public static Panel popup;
    /** Panels and dialogs: the room inside their frame; the form fills the screen on a tall one. */
    public static int padding = 4;
    public static boolean fullscreen;
    /** The menu a form was opened from, and the one before it. */
    public static Object activeMenu;
    public static Object previousMenu;
    public static Party party;
    /** The own player's name and health over the screens. */
    public static Hud playerInfo = new Hud();
    /** The chat window and the notice of new lines. */
    public static ChatTab chat;
    public static Notifier notifier;
    /** The height of a window's title; plain boxes instead of the (missing) frame art. */
    public static int titleHeight;
    public static int fontHeight;
    public static boolean simpleGraphics = true;
    /** The soft key bar's height. */
    public static int barHeight;
    /** The tab menu. */
    public static TabScreen mainScreen;
    /** The other windows: the chat and the character sheet; a large screen's layout, the compact one; the title of the menus. */
    public static Screen chatScreen;
    public static Screen statsScreen;
    public static boolean isLarge;
    /** A small or low resolution screen. */
    public static boolean smallScreen;
    public static boolean lowRes;
    /** The pointer moved while pressed this frame. */
    public static boolean pointerMoved;
    public static boolean compact;
    public static String titleText = "";
    /** The tutorial's state: the own player walks by itself, the intro is over; its layout on this screen. */
    public static boolean autoPilot;
    public static boolean introDone;
    public static boolean fullMode;
    public static boolean altLayout;
    public static Board board = new Board();
    public static PathFinder pathFinder = new PathFinder();
    public static PopupMenu popupMenu = new PopupMenu();
    public static Dialog dialog;
    /** The quick slots: rows of five, the current row shown. Slots 4 and 3 hold the chosen item of groups 0 and 1 (ListItem.notifyGroup). */
    public static Slot[][] grid = new Slot[4][5];
    public static int currentRow;

    /** SERVER_LIST: the server list; CONNECTING: connecting; 1: in the world. */
    public static int state;
    public static final int SERVER_LIST = 0;
    public static final int CONNECTING = 2;

    /** The kept server choice: its settings record, the server and its kind. */
    public static int resourceId = 5;
    public static byte serverIndex;
    public static boolean firstKind;
    public static int[] serverKinds;
    public static ServerList serverPicker = new ServerList();
    /** The world runs; the own player's state (PacketHandler records 3): ready for the bonus, profile, tier. */
    public static boolean running;
    public static boolean ready;
    public static Profile profile;
    public static byte tier;

    public Clock2()
    {
        current = this;
        // Full screen mode is set before the size is read, as it changes what getWidth and
        // getHeight report.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        lineHeight = Font.regular.getHeight() + 6;
        titleHeight = lineHeight;
        fontHeight = Font.regular.getHeight();
        barHeight = KeyBar.getHeight();
        // a wide screen gets the menus' side panels (MoreInfoPanel)
        isLarge = screenWidth > 315;
        chat = new ChatTab();
        // the records kept on the phone: items, tutorial, tutorial state, player state, options
        for (int i = 0; i <= 4; i++)
            PacketHandler.loadRecord((byte) i, com.silverknight.TemMidlet.load(i));
        notifier = new Notifier();
        // the phone's keys drive the screens; a pointer still taps and drags the lists
        touchMode = false;
    }

    public final void start()
    {
        // The server list is entered before the loop thread starts, so the first frame already has
        // a screen.
        new IpServerListScreen().enter();
        new Thread(this).start();
    }

    public final void run()
    {
        while (true) {
            long start = System.currentTimeMillis();
            update();
            repaint();
            serviceRepaints();
            // Frames aim at 50 ms: one that took 30 ms sleeps 20, one that took 48 ms or more
            // sleeps 5, never less.
            long left = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 5 ? left : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One frame: the menu, the message or the current screen gets the input and moves on. */
    public final void update()
    {
        tick++;
        currentTime = Clock.now();
        // A connect that timed out drops back to the server list with a message, before this
        // frame's input is handled.
        if (state == CONNECTING && SocketClient2.timedOut) {
            SocketClient2.timedOut = false;
            state = SERVER_LIST;
            showMessage(Strings.noAnswer);
        }
        try {
            // Keys typed while a menu or message is up are dropped, so they do not reach the
            // screen or input once it closes.
            if (popupMenu.visible || dialog != null)
                typed.removeAllElements();
            // Only one layer takes the input each frame, in this order: menu, message, input
            // dialog, screen.
            if (popupMenu.visible)
                popupMenu.update();
            else if (dialog != null)
                dialog.update();
            else if (popup != null)
                drivePopup(popup);
            else if (currentScreen != null)
                drive(currentScreen);
        } catch (Exception e) {
            // An exception ends only this frame; the loop goes on with the next.
            e.printStackTrace();
        }
        // These flags hold for one frame only; pointerPressed stays until a screen takes it.
        pointerReleased = false;
        pointerMoved = false;
    }

    /** The raw key codes typed since the last frame. */
    private static java.util.Vector typed = new java.util.Vector();

    private static void drivePopup(Panel p)
    {
        // The keys reach the input in the order typed, all before its update.
        while (typed.size() > 0) {
            p.handleKey(((Integer) typed.elementAt(0)).intValue());
            typed.removeElementAt(0);
        }
        p.update();
    }

    private static void drive(Screen s)
    {
        while (typed.size() > 0) {
            int code = ((Integer) typed.elementAt(0)).intValue();
            typed.removeElementAt(0);
            s.handleTyped(code);
        }
        s.update();
        // The screen's steps run in this fixed order each frame; the pointer steps only in touch
        // mode.
        s.tick();
        s.handleKeys();
        s.handleInput();
        if (touchMode) {
            s.handleTouch();
            s.handlePointer();
            s.handleDrag();
            if (pointerReleased)
                s.pointerReleased();
        }
    }

    protected final void paint(Graphics graphics)
    {
        Canvas g = new Canvas(graphics);
        // Layers draw bottom to top: screen, input dialog, menu, message, notice. The clip and
        // origin are reset between them so one layer's translate or clip does not shift or cut the
        // next.
        resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        try {
            if (currentScreen != null)
                currentScreen.render(g);
            resetClip(g);
            if (popup != null)
                popup.draw(g);
            resetClip(g);
            if (popupMenu.visible)
                popupMenu.render(g);
            resetClip(g);
            if (dialog != null)
                dialog.draw(g);
            notifier.draw(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetClip(Canvas g)
    {
        // Undoes whatever translation is in effect, bringing the origin back to the screen's
        // corner.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void resetGraphics(Canvas g) { resetClip(g); }

    public static void drawBackdrop(Canvas g) { resetClip(g); }

    public static void clearFrame(Canvas g) { resetClip(g); }

    /** The screen that gets the presses of buttons without a listener. */
    public static Screen front()
    {
        return popup != null ? popup : currentScreen;
    }

    private int keyIndex(int keyCode)
    {
        // The digits map to 20-29, e.g. KEY_NUM7 to 27.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            return 20 + keyCode - KEY_NUM0;
        // -6 and -7 are taken as the left and right soft keys; other codes go by their game
        // action, and -1 sets no flag.
        if (keyCode == -6)
            return LEFT_SOFT;
        if (keyCode == -7)
            return RIGHT_SOFT;
        switch (getGameAction(keyCode)) {
            case UP: return 2;
            case LEFT: return 4;
            case FIRE: return 5;
            case RIGHT: return 6;
            case DOWN: return 8;
        }
        return -1;
    }

    protected final void keyPressed(int keyCode)
    {
        int k = keyIndex(keyCode);
        if (k >= 0)
            keys[k] = true;
        typed.addElement(new Integer(keyCode));
    }

    protected final void keyReleased(int keyCode)
    {
        int k = keyIndex(keyCode);
        if (k >= 0)
            keys[k] = false;
    }

    protected final void pointerPressed(int x, int y)
    {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        pointerPressed = true;
        pressY = y;
    }

    protected final void pointerDragged(int x, int y)
    {
        pointerX = x;
        pointerY = y;
        pointerMoved = true;
        // Dragging reaches the screen right away on the event thread, not in the frame loop.
        if (currentScreen != null)
            currentScreen.onPointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        pointerReleased = true;
    }

    public static void releaseKey(int key)
    {
        keys[key] = false;
    }

    public static void clearKeyDown(int key) { releaseKey(key); }

    public static void consumeKey(int key) { releaseKey(key); }

    public static void clearKeyPressed(int key) { releaseKey(key); }

    public static void clearKey(int key) { releaseKey(key); }

    public static void resetKeys()
    {
        for (int i = 0; i < keys.length; i++)
            keys[i] = false;
    }

    public static boolean isPressedIn(int x, int y, int w, int h)
    {
        // The areas are half open: x 10 and w 20 take pointer x from 10 to 29.
        return pointerDown && pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean isInside(int x, int y, int w, int h) { return isPressedIn(x, y, w, h); }

    public static boolean isPointerIn(int x, int y, int w, int h) { return isPressedIn(x, y, w, h); }

    public static boolean pointerIn(int x, int y, int w, int h) { return isPressedIn(x, y, w, h); }

    public static boolean pressedIn(int x, int y, int w, int h) { return isPressedIn(x, y, w, h); }

    public static boolean isTappedIn(int x, int y, int w, int h) { return pointerPressed && isPressedIn(x, y, w, h); }

    /** The pointer is held and moving inside the area. */
    public static boolean isDraggedIn(int x, int y, int w, int h) { return pointerMoved && isPressedIn(x, y, w, h); }

    public static boolean pointerDraggedIn(int x, int y, int w, int h) { return isDraggedIn(x, y, w, h); }

    /** The next frame is drawn anew. */
    public static void refresh()
    {
        needsRepaint = true;
    }

    public static void closeMenu()
    {
        popupMenu.visible = false;
    }

    public static void closeMenus() { closeMenu(); }

    /** Forgets the unit picked in the world. */
    public static void clearSelection()
    {
        WorldScreen.selected = null;
    }

    /** Closes the message, and the input under it once its value is sent (BuySellScreen, QuestMenu). */
    public static void closeDialog()
    {
        dialog = null;
        popup = null;
    }

    /** A message; an input open under it has had its say (ClanScreen: "Sent.") and closes. */
    public static void showMessage(String text)
    {
        // Any open input closes with the message.
        popup = null;
        showConfirm(text, null);
    }

    /** A message under its title. */
    public static void showMessage(String text, String title)
    {
        showMessage(title + "\n" + text);
    }

    /** A hint, when the player wants hints. */
    public static void showHint(String text)
    {
        if (Options.hintsOn)
            showMessage(text);
    }

    /** A message with the button to press, or only OK for a plain message. */
    public static void showConfirm(String text, MenuButton button)
    {
        Dialog box = new Dialog();
        int width = screenWidth - 40;
        // The box leaves 20 pixels on each side: a 240 wide screen gives width 200 at x 20. The
        // height is known only once open lays out the text, so y is set afterwards.
        box.open(text, button, centerX - width / 2, 0, -1, width);
        box.y = centerY + box.height / 2;
        dialog = box;
    }

    public static void setMenu(String text, MenuButton button) { showConfirm(text, button); }

    public static void showMessageWithButton(String text, MenuButton button) { showConfirm(text, button); }

    public static void clearState() { resetKeys(); }

    public static void resetInput() { resetKeys(); }

    /** A key was taken: the keys pressed so far are spent. */
    public static void keyFeedback() { resetKeys(); }

    public static boolean isTouchedIn(int x, int y, int w, int h) { return isPressedIn(x, y, w, h); }

    public static void showMenu(String title, EntryList entries) { openMenu(title, entries); }

    public static void drawOverlay(Canvas g) { drawShade(g); }

    /** Dims what is drawn so far: the screen under a panel. */
    public static void drawShade(Canvas g)
    {
        // One row of half transparent black is blended onto each line in turn, so the buffer holds
        // screenWidth values rather than the whole screen.
        int[] row = new int[screenWidth];
        for (int i = 0; i < row.length; i++)
            row[i] = 0x80000000;
        for (int y = 0; y < screenHeight; y++)
            g.g.drawRGB(row, 0, screenWidth, 0, y, screenWidth, 1, true);
    }

    /** A menu of the entries; entries without a listener are the canvas's own choices. */
    public static void openMenu(String title, EntryList entries)
    {
        for (int i = 0; i < entries.size(); i++) {
            MenuButton entry = (MenuButton) entries.get(i);
            // Entries without a listener get the canvas, so its onSelect receives them; the list
            // passed in is changed.
            if (entry.listener == null)
                entry.listener = current;
        }
        popupMenu.show(entries, 2, title, false, null);
    }

    /** The lost-connection choices: 0 joins the kept server again, 6 goes back to the server list. */
    public final void onSelect(int id, int param)
    {
        if (id == 0) {
            serverPicker.select(serverIndex);
        } else if (id == 6) {
            restart();
        }
    }

    /** A quest's text and the progress of its objectives; its button gives the quest up (QuestMenu). */
    public static void showQuestDetails(QuestEntry quest)
    {
        // The detail text is shown when there is one, otherwise the base text.
        showConfirm(quest.name + "\n" + (quest.detailText != null ? quest.detailText : quest.baseText), new MenuButton(Strings.giveUpLabel, 2, QuestMenu.instance2));
    }

    /** Opens the chat window over the current screen. */
    public static void showChat()
    {
        if (currentScreen != chat)
            chat.show(currentScreen);
        chat.enter();
    }

    /** Closes the chat window. */
    public static void closeWindow()
    {
        // Goes back to the screen the chat was opened over, or else to the world screen.
        if (chat.parent != null)
            chat.parent.enter();
        else
            homeScreen.enter();
    }

    /** Leaves the world for the server list. */
    public static void leaveGame()
    {
        // Only in the world (state 1); on the server list or while connecting nothing happens.
        if (state == 1)
            restart();
    }

    /** Leaves the world after the connection was lost. */
    public static void restart()
    {
        state = SERVER_LIST;
        new IpServerListScreen().enter();
    }

    /* ops the canvas is handed: they carry nothing this client uses (PacketHandler2) */
    public final void onPacketNeg53(Packet packet) { }
    public final void onPacketNeg32(Packet packet) { }
    public final void onPacketNeg31(Packet packet) { }
    public final void onPacket6(Packet packet) { }
    public final void onPacket9(Packet packet) { }
    public final void onPacket16(Packet packet) { }
    public final void onPacket36(Packet packet) { }
    public final void onPacket44(Packet packet) { }
    public final void onPacket48(Packet packet) { }
    public final void onPacket64(Packet packet) { }
    public final void onPacket65(Packet packet) { }
    public final void onPacket73(Packet packet) { }
}
