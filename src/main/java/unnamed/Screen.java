package unnamed;

/**
 * A screen of the game. Each frame the canvas updates the current screen, lets it
 * read the keys and the pointer (tick, handleKeys, handleInput, handleTouch,
 * handlePointer, handleDrag), hands it the raw key codes typed (handleTyped) and
 * draws it. A screen shown over another keeps it as parent, draws and updates it
 * first and goes back to it. Its three soft keys are pressed with the phone's
 * left soft key, fire and the right soft key, in handleInput.
 */
public class Screen implements Listener
{
    /** The scrolling of the current screen's content. */
    public static Tween scroller = new Tween();

    public Screen parent;
    public MenuButton leftKey;
    public MenuButton centerKey;
    public MenuButton rightKey;

    /** Makes this the current screen. */
    public void enter()
    {
        // Unlike show, the parent stays as it was.
        Clock2.currentScreen = this;
        // Cleared so the key that switched screens is not read again by the new one.
        Clock2.resetKeys();
    }

    /** Shows this screen over another. */
    public void show(Screen parent)
    {
        this.parent = parent;
        Clock2.currentScreen = this;
        Clock2.resetKeys();
    }

    public void update()
    {
    }

    public void tick()
    {
    }

    private static void press(int key, MenuButton button)
    {
        if (button != null && Clock2.keys[key]) {
            // Released before pressing, so a held key fires the button only once.
            Clock2.releaseKey(key);
            button.press();
        }
    }

    public void handleKeys()
    {
    }

    /** The soft keys: each pressed by its phone key. */
    public void handleInput()
    {
        press(Clock2.LEFT_SOFT, this.leftKey);
        // Key 5 is fire, the middle soft key.
        press(5, this.centerKey);
        press(Clock2.RIGHT_SOFT, this.rightKey);
    }

    public void handleTouch()
    {
    }

    public void handlePointer()
    {
    }

    public void handleDrag()
    {
    }

    public void pointerReleased()
    {
    }

    /** The pointer moved while pressed. */
    public void onPointerDragged(int x, int y)
    {
    }

    /** A key code as the phone gave it, for text entry. */
    public void handleTyped(int keyCode)
    {
    }

    public void render(Canvas g)
    {
        if (Clock2.touchMode)
            renderTouchKeys(g);
        else
            renderSoftKeys(g);
    }

    /** Places the soft keys as touch buttons along the bottom. */
    public void placeButtons()
    {
        MenuButton[] keys = { this.leftKey, this.centerKey, this.rightKey };
        // Centres at a sixth, half and five sixths of the width, e.g. 40, 120 and 200 on a 240
        // wide screen, half a button above the bottom.
        for (int i = 0; i < keys.length; i++)
            if (keys[i] != null)
                keys[i].place(Clock2.screenWidth * (2 * i + 1) / 6, Clock2.screenHeight - MenuButton.buttonHeight / 2, null, keys[i].label);
    }

    /** The soft keys as touch buttons at their places: the label in a box. */
    public void renderTouchKeys(Canvas g)
    {
        MenuButton[] keys = { this.leftKey, this.centerKey, this.rightKey };
        for (int i = 0; i < keys.length; i++)
            if (keys[i] != null) {
                // A box 40 wide centred on the key's place.
                Component.panel(g, keys[i].x - 20, keys[i].y - MenuButton.buttonHeight / 2, 40, MenuButton.buttonHeight, null);
                Font.regular.draw(g, keys[i].label, keys[i].x, keys[i].y - 6, 2, false);
            }
    }

    /** The labels of the soft keys along the bottom. */
    public void renderSoftKeys(Canvas g)
    {
        Clock2.resetClip(g);
        // One font height and 2 pixels above the bottom edge.
        int y = Clock2.screenHeight - Font.regular.getHeight() - 2;
        // At the left edge, the centre and the right edge, 2 pixels in from each side.
        if (this.leftKey != null)
            Font.regular.draw(g, this.leftKey.label, 2, y, 0, true);
        if (this.centerKey != null)
            Font.regular.draw(g, this.centerKey.label, Clock2.centerX, y, 2, true);
        if (this.rightKey != null)
            Font.regular.draw(g, this.rightKey.label, Clock2.screenWidth - 2, y, 1, true);
    }

    /** A button with this screen as its listener was pressed. */
    public void onSelect(int id, int param)
    {
        // Subclasses need only override handleCommand.
        handleCommand(id, param);
    }

    public void handleCommand(int id, int param)
    {
    }

    /** A soft key without a listener was pressed. */
    public void onButton(int id, int param)
    {
    }

    /** A popup menu entry without a listener was chosen. */
    public void onCommand(int id, int param)
    {
    }
}
