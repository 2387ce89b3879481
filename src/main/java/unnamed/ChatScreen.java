package unnamed;

public final class ChatScreen
        extends Component
{
    public TextBox input = new TextBox();

    private static ChatScreen instance;
    public static boolean inputOpen = false;

    public static ChatScreen getInstance() { if (instance == null)
            return instance = new ChatScreen();
        return instance;
    }
    public final void onKeyPress(int key) {
        this.input.keyPressed(key);
    }

    public final void toggleInput()
    {
        inputOpen = !inputOpen;
        if (inputOpen) this.input.focus();
    }

    public final void onAction(int menuId, int itemIndex) {
        switch (menuId) {
            case 0:
                this.input.setText("");
                inputOpen = false;
                if (!Game.touchMode) this.input.setActive(true);
                break;
            case 1:
                if (this.input.getText().length() > 0) {
                    ((Player)World.localPlayer).chatText = this.input.getText();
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
        this.input.y = (Game.screenWidth - MenuButton.buttonHeight - this.input.height - 5);
        this.input.width = (Game.screenHeight - 10);
        this.input.x = ((Game.screenHeight - this.input.width) / 2);
        this.input.setMaxLength(70);
        this.input.setTitle(Strings.sendLabel);
        if (!Game.touchMode) {
            this.primaryButton = new MenuButton(Strings.back, 0);
            this.secondaryButton = new MenuButton(Strings.sendLabel, 1);
            this.leftButton = this.input.getButton();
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
