/*
 * Runs one shared chat entry screen around a single text box that sits above the soft-key row and
 * spans the screen width less 10 pixels. Key presses, updates, drawing and pointer releases are
 * passed on to that box. Button 1 stores the typed text as the player's speech and sends it
 * through the controller, and button 0 clears the box and closes entry. The static inputOpen flag
 * is shared with any code that shows or hides entry.
 */
package unnamed;

public final class ChatScreen
        extends Component
{
    public TextBox input = new TextBox();

    private static ChatScreen instance;
    public static boolean inputOpen = false;

    /**
     * Created on the first call and reused after that, so the text box and its contents carry over
     * from one opening to the next.
     */
    public static ChatScreen getInstance() { if (instance == null)
            return instance = new ChatScreen();
        return instance;
    }
    public final void handleTyped(int key) {
        this.input.keyPressed(key);
    }

    public final void toggleInput()
    {
        inputOpen = !inputOpen;
        if (inputOpen) this.input.focus();
    }

    /**
     * Button 1 sends only non-empty text and then clears the box. In touch mode it also closes
     * entry, while with keys entry stays open for the next line.
     */
    public final void onButton(int id, int param) {
        switch (id) {
            case 0:
                this.input.setText("");
                inputOpen = false;
                if (!Game.touchMode) this.input.setActive(true);
                break;
            case 1:
                if (this.input.getText().length() > 0) {
                    Game2.player.speech = this.input.getText();
                    Controller.getInstance().sendChat(this.input.getText());
                    this.input.setText("");
                }
                if (Game.touchMode) inputOpen = false;
                break;
            default:
                break;
        }
    }

    protected ChatScreen() { this.input.drawFrame = false;
        this.input.setActive(true);
        // The box sits 5 pixels above the soft-key row: y is the screen height minus the button
        // height, minus the box height, minus 5. With the width at screen width minus 10, x works
        // out to 5.
        this.input.y = (Game.screenHeight - MenuButton.buttonHeight - this.input.height - 5);
        this.input.width = (Game.screenWidth - 10);
        this.input.x = ((Game.screenWidth - this.input.width) / 2);
        this.input.setMaxLength(70);
        this.input.setTitle(Strings.sendLabel);
        // Soft keys are built only without touch mode, and the left key is the text box's own
        // button.
        if (!Game.touchMode) {
            this.centerKey = new MenuButton(Strings.back, 0);
            this.rightKey = new MenuButton(Strings.sendLabel, 1);
            this.leftKey = this.input.getButton();
        }
    }

    public final void handleInput() {
        this.input.update();
        super.handleInput();
    }

    public final void render(Canvas g) {
        super.render(g);
        this.input.render(g);
    }

    public final void pointerReleased() {
        this.input.release();
        super.pointerReleased();
    }
}
