package unnamed;

import com.silverknight.TemMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Command listener for a TextBox shown to the user for text input.
 * Handles OK / Cancel, passes the entered string to the input field,
 * sends pending chat text, then restores the game canvas.
 */
final class TextBoxListener implements CommandListener {

    /** Field that receives the entered text */
    private InputField field;

    /** The TextBox that this listener handles */
    private final TextBox textBox;

    /**
     * @param field   field that receives the entered text
     * @param textBox the TextBox
     */
    TextBoxListener(InputField field, TextBox textBox) {
        this.field = field;
        this.textBox = textBox;
    }

    /**
     * Called when user presses a command on the TextBox.
     * On OK the text is stored in the field; if chat input is open, non-empty
     * chat text is shown over the local player and sent.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Cleared for every command, including ones other than OK and Cancel.
        InputField.textBoxOpen = false;
        this.field.active = false;
        // Commands are told apart only by exact label, so they must be labeled "OK" and "Cancel".
        if (command.getLabel().equals("OK")) {
            this.field.setText(this.textBox.getString());
            if (ChatScreen.inputOpen) {
                // Empty chat text is neither shown nor sent. Sent text is cleared so it is not
                // sent twice.
                if (ChatScreen.getInstance().input.getText().length() > 0) {
                    Game2.player.speech =
                            ChatScreen.getInstance().input.getText();
                    Controller.getInstance()
                            .sendChat(ChatScreen.getInstance().input.getText());
                    ChatScreen.getInstance().input.setText("");
                }
                ChatScreen.inputOpen = false;
            } else if (MainCanvas.currentScreen != null && MainCanvas.currentScreen == MainCanvas.chat) {
                ChatTab.sendKey.refresh();
            }
        }
        if (command.getLabel().equals("Cancel")
                && ChatScreen.inputOpen) {
            ChatScreen.inputOpen = false;
        }
        // The game canvas is restored in full-screen mode for every command.
        Display.getDisplay(TemMidlet.instance)
                .setCurrent(TemMidlet.canvas);
        ((Canvas) TemMidlet.canvas)
                .setFullScreenMode(true);
    }
}
