/*
 * Collects input in a modal popup, either as one text or number field or as a column of labelled
 * entry fields, and hands the typed values to the Controller. One of the open methods sizes and
 * positions the panel, creates the ChatScreen2 fields and assigns the soft keys. After that, each
 * update runs navigate, then handleTouch, then the field updates, and draw renders the panel, the
 * prompts and the fields. The isList flag picks which field set every handler works on. Lists with
 * more than three fields scroll through the shared Screen.scroller, and in touch mode also through
 * a ScrollBar.
 */
package unnamed;

/**
 * Dialog with a text, number or list of input fields
 */
public final class InputDialog extends Panel {
    /**
     * Single entry field, used when isList is false; openTextInput and both number openers replace
     * it.
     */
    public ChatScreen2 inputField;

    private MenuButton backKey;

    /**
     * When true, draw, handleKey, update, navigate and handleTouch all use entryFields and ignore
     * inputField.
     */
    private boolean isList;

    /**
     * Set only for lists with more than three fields; it switches draw to clipped drawRow
     * rendering and turns on scroller and scrollBar handling.
     */
    private boolean scrolling;

    /**
     * One field per prompt, with the same index as the prompt in lines.
     */
    private ChatScreen2[] entryFields;

    /**
     * Factor applied to the typed number for the limit line that update rebuilds; openNumberInput
     * sets it to 0, so that dialog always shows a limit of 0.
     */
    private int multiplier;

    private String title;

    /**
     * True only for the number-input openers; it makes update rebuild the limit text whenever the
     * typed text changes.
     */
    private boolean showsLimit;

    /**
     * Message text
     */
    private String text;

    /**
     * Unit string
     */
    private String unit;

    /**
     * Sent back to the Controller with the submitted values so it can tell which request they
     * answer.
     */
    private short menuId;

    /**
     * Space below the fields for the touch button
     */
    private static int padBottom;

    private Font font;

    /**
     * Text last seen in inputField; update compares against it so the wrap and relayout run only
     * after an edit.
     */
    private String lastText;

    /**
     * Stays -1 unless a list opener sets it; onCommand compares it with Game2.CHOICE_TIME to
     * decide whether to append the clock time.
     */
    private short choiceType;

    /**
     * Index of the focused list field; navigate changes it, and a change scrolls the list to that
     * row.
     */
    private int selectedIndex;

    /**
     * Space above the first line
     */
    private static int padTop;

    /**
     * Row height of the scrolling list
     */
    private static int rowH;

    /**
     * Created only by the list openers when scrolling is on; in touch mode its offset drives
     * Screen.scroller.y.
     */
    private ScrollBar scrollBar;

    /**
     * Public init
     */
    public InputDialog() {

        this.isList = this.showsLimit = false;
        this.menuId = 0;
        // -1 means no choice type until a list opener supplies one.
        this.choiceType = -1;
        this.selectedIndex = 0;
        this.font = Font.regular;
        this.backKey = new MenuButton(Strings.back, -1);
        // The paddings are static, so every construction resets them for all instances; padBottom
        // is set only in touch mode and otherwise keeps its previous value, which is 0 by default.
        padTop = 15;
        if (Clock2.touchMode) {
            padBottom = MenuButton.buttonHeight + 5;
        }
    }

    /**
     * Dismisses the dialog by leaving Clock2.popup null.
     */
    private static void closePopup() {

        if (Clock2.popup != null) {
            Clock2.popup = null;
            return;
        }
        Clock2.popup = null;
    }

    /**
     * Execute a menu command
     */
    public final void onCommand(int id, int param) {

        // Id -1 closes the dialog, 0 submits list answers and shows a confirmation menu, and 1
        // submits a choice and closes; every id then goes on to Panel.onCommand.
        switch (id) {

            case -1: {
                InputDialog.closePopup();
                break;
            }

            case 0: {
                // Each slot starts as "" and takes the field text only when it is non-empty, so
                // values holds one string per field in field order.
                String[] values = new String[this.entryFields.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = "";
                    if (this.entryFields[i].getText().length() > 0) {
                        values[i] = this.entryFields[i].getText();
                    }
                }
                Controller.getInstance().submitList(this.menuId, values);
                // Replaces the dialog with an answers-sent menu whose back button sends id -1.
                Clock2.setMenu(Strings.answersSent, new MenuButton(
                        Strings.back, -1));
                break;
            }

            case 1: {
                EntryList entries = new EntryList();
                // For time choices, the current hour and minute from Clock are added after the
                // field values, so three fields give five entries.
                boolean timed = choiceType == Game2.CHOICE_TIME;
                for (int i = 0; i < this.entryFields.length; i++) {
                    String value = "";
                    if (this.entryFields[i].getText().length() > 0) {
                        value = this.entryFields[i].getText();
                    }
                    entries.add(value);
                }
                if (timed) {
                    entries.add(Clock.getHour());
                    entries.add(Clock.getMinute());
                }
                Controller.getInstance()
                        .submitChoice(choiceType, menuId, entries);
                InputDialog.closePopup();
                break;
            }
        }
        // Runs for every id, including after the popup has been cleared.
        super.onCommand(id, param);
    }

    /**
     * Opens a text input dialog
     */
    public final void openTextInput(String message, MenuButton button,
            boolean numeric, String title) {

        // Clears the flags and soft keys so nothing from an earlier opening of this reused dialog
        // carries over.
        this.showsLimit = this.isList = this.scrolling = false;
        this.leftKey = this.centerKey = this.rightKey = null;

        if (button == null) {
            Clock2.popup = null;
        }
        // Width is the screen width minus 30, capped at 200; a 176 px screen gives 146 and a 240
        // px screen gives 210, capped to 200.
        this.dialogWidth = Clock2.screenWidth - 30;
        if (this.dialogWidth > 200) {
            this.dialogWidth = 200;
        }
        // Wrapped to leave a 10 px margin on each side.
        this.lines = this.font.wrap(message, this.dialogWidth - 20);

        this.title = title;

        // The height allows 15 px per wrapped line, 10 px, one field line and the padding, plus
        // both paddings; for example 3 lines, line height 20, padding 10, padTop 15 and padBottom
        // 0 give 45+10+20+10+15 = 100.
        this.dialogHeight = (this.lines.length * 15) + 10
                + ChatScreen2.getLineHeight() + Clock2.padding;
        this.dialogHeight += InputDialog.padBottom + InputDialog.padTop;
        this.panelX = Clock2.centerX - (this.dialogWidth / 2);
        // Anchors the panel near the bottom: with screen height 320, padding 10 and height 100,
        // panelY = 320-20-100+15 = 215.
        this.panelY = (Clock2.screenHeight - (Clock2.padding << 1) - this.dialogHeight)
                + 15;

        // The field sits at the bottom of the panel, 8 px above the line height plus padBottom,
        // inset 10 px from each side.
        this.inputField = new ChatScreen2(this.panelX + 10,
                this.panelY + this.dialogHeight - InputDialog.padBottom
                        - (ChatScreen2.getLineHeight() + 8), this.dialogWidth
                        - 20);
        this.inputField.setMaxLength(100);
        // The numeric flag maps to input type 1.
        if (numeric) {
            this.inputField.setInputType(1);
        }
        this.inputField.setText("");

        // In touch mode the confirm button is centred at the bottom and a close icon at the top
        // right becomes the centre key; the message also becomes the field label, and the method
        // returns without focusing the field.
        if (Clock2.touchMode) {
            if (button != null)
                button.place((this.panelX + (this.dialogWidth / 2)),
                    this.panelY + this.dialogHeight
                            - (MenuButton.buttonHeight / 2) - 5, null,
                    button.font);
            this.backKey.place((this.panelX + this.dialogWidth) - 13,
                    this.panelY + 10, Icons.close, "");
            this.centerKey = this.backKey;
            this.leftKey = button;

            this.inputField.label = message;
            return;
        }
        // With keys, the right soft key confirms, the left goes back, and the focused field's edit
        // key becomes the centre key.
        this.rightKey = button;
        this.leftKey = this.backKey;
        this.inputField.setFocused(true);
        this.centerKey = this.inputField.editKey;
    }

    /**
     * Opens a list of input fields
     */
    public final void openList(String[] entries, MenuButton button, short id,
            short choice, String title) {

        this.isList = true;
        this.showsLimit = false;
        this.leftKey = this.centerKey = this.rightKey = null;
        this.entryFields = null;
        // rowH is static, so this sets the row height that draw and handleTouch use for every
        // instance.
        rowH = 50;
        this.menuId = id;
        this.choiceType = choice;

        if (button == null) {
            Clock2.popup = null;
        }
        // List width is the screen width minus 30, capped at 140.
        this.dialogWidth = Clock2.screenWidth - 30;
        if (this.dialogWidth > 140) {
            this.dialogWidth = 140;
        }

        this.entryFields = new ChatScreen2[entries.length];
        this.lines = entries;
        this.title = title;

        // More than three entries switch to the scrolling layout.
        this.scrolling = this.entryFields.length > 3;
        if (this.scrolling) {
            this.dialogWidth = Clock2.screenWidth / 4 * 3;
            // The height is four fifths of the screen height, kept within 210..280; a 320 px
            // screen gives 256, and a 240 px screen gives 192, raised to 210.
            this.dialogHeight = (Clock2.screenHeight / 5) << 2;
            this.dialogWidth = Clock2.screenWidth - 30;

            if (this.dialogWidth > 140) {
                this.dialogWidth = 140;
            }
            if (this.dialogHeight < 210) {
                this.dialogHeight = 210;
            } else if (this.dialogHeight > 280) {
                this.dialogHeight = 280;
            }
            if (this.dialogHeight < 210) {
                this.dialogHeight = 210;
            } else if (this.dialogHeight > 280) {
                this.dialogHeight = 280;
            }
            // Centred on screen, but no higher than y 20; in fullscreen the panel starts at the
            // top.
            this.panelX = Clock2.centerX - (this.dialogWidth / 2);
            this.panelY = Clock2.centerY - (this.dialogHeight / 2);
            if (this.panelY < 20) {
                this.panelY = 20;
            }
            if (Clock2.fullscreen) {
                this.panelY = 0;
            }
        } else {
            // Each entry takes one field line plus 18 px; two entries at line height 20 give 76+6
            // plus padding and both paddings.
            this.dialogHeight = (this.lines.length * (ChatScreen2
                    .getLineHeight() + 18))
                    + 6
                    + Clock2.padding;
            this.dialogHeight += InputDialog.padBottom + InputDialog.padTop;
            this.panelX = Clock2.centerX - (this.dialogWidth / 2);
            this.panelY = (Clock2.screenHeight - (Clock2.padding << 1) - this.dialogHeight)
                    + 15;
        }

        // Field i is placed at panelY + 8 + i*(lineHeight+18) + padTop + padding, the same row
        // step draw uses for the prompts, so each label sits just above its field.
        for (int i = 0; i < this.entryFields.length; i++) {
            this.entryFields[i] = new ChatScreen2(this.panelX + 10, this.panelY
                    + 8
                    + (i * (ChatScreen2.getLineHeight() + 18))
                    + InputDialog.padTop + Clock2.padding, this.dialogWidth - 20);
            this.entryFields[i].setText("");
        }

        // This branch calls place on button directly, so in touch mode a button must be supplied.
        if (Clock2.touchMode) {
            button
                    .place((this.panelX + (this.dialogWidth / 2)),
                            this.panelY
                                    + this.dialogHeight
                                    - (MenuButton.buttonHeight / 2) - 5, null,
                            button.font);
            this.backKey.place((this.panelX + this.dialogWidth) - 13,
                    this.panelY + 10, Icons.close, "");
            this.centerKey = this.backKey;
            this.leftKey = button;
        } else {
            this.rightKey = button;
            this.leftKey = this.backKey;
        }
        // Outside touch mode the first field gets focus, so entries must hold at least one item
        // here.
        if (!Clock2.touchMode) {
            this.entryFields[0].setFocused(true);
            this.centerKey = this.entryFields[0].editKey;
        }

        if (this.scrolling) {
            // Scroll range is rows*rowH - dialogHeight + padding + 30; 6 entries, height 210 and
            // padding 10 give 300-210+10+30 = 130, and the ScrollBar is built over the same
            // 0..maxY range.
            Screen.scroller.setBounds(0, (this.entryFields.length * rowH)
                    - this.dialogHeight + Clock2.padding + 30, 0, 0);
            this.scrollBar = new ScrollBar(this.panelX, this.panelY,
                    this.dialogWidth, this.dialogHeight, rowH, 0,
                    Screen.scroller.maxY);
        }
    }

    /**
     * Opens a list-based dialog with preset texts
     */
    public final void openListWithHints(String[] entries, MenuButton button,
            short id, short choice, String title, String[] values, byte hasHint) {

        // Lays out exactly as openList does; only the centre-key rule and the preset texts at the
        // end differ.
        this.isList = true;
        this.showsLimit = false;
        this.leftKey = this.centerKey = this.rightKey = null;
        this.entryFields = null;
        rowH = 50;
        this.menuId = id;
        this.choiceType = choice;

        if (button == null) {
            Clock2.popup = null;
        }
        this.dialogWidth = Clock2.screenWidth - 30;
        if (this.dialogWidth > 140) {
            this.dialogWidth = 140;
        }

        this.entryFields = new ChatScreen2[entries.length];
        this.lines = entries;
        this.title = title;

        this.scrolling = this.entryFields.length > 3;
        if (this.scrolling) {
            this.dialogWidth = Clock2.screenWidth / 4 * 3;
            this.dialogHeight = (Clock2.screenHeight / 5) << 2;
            this.dialogWidth = Clock2.screenWidth - 30;

            if (this.dialogWidth > 140) {
                this.dialogWidth = 140;
            }
            if (this.dialogHeight < 210) {
                this.dialogHeight = 210;
            } else if (this.dialogHeight > 280) {
                this.dialogHeight = 280;
            }
            if (this.dialogHeight < 210) {
                this.dialogHeight = 210;
            } else if (this.dialogHeight > 280) {
                this.dialogHeight = 280;
            }

            this.panelX = Clock2.centerX - (this.dialogWidth / 2);
            this.panelY = Clock2.centerY - (this.dialogHeight / 2);
            if (this.panelY < 20) {
                this.panelY = 20;
            }
            if (Clock2.fullscreen) {
                this.panelY = 0;
            }
        } else {
            this.dialogHeight = (this.lines.length * (ChatScreen2
                    .getLineHeight() + 18))
                    + 6
                    + Clock2.padding;
            this.dialogHeight += InputDialog.padBottom + InputDialog.padTop;
            this.panelX = Clock2.centerX - (this.dialogWidth / 2);
            this.panelY = (Clock2.screenHeight - (Clock2.padding << 1) - this.dialogHeight)
                    + 15;
        }

        for (int i = 0; i < this.entryFields.length; i++) {
            this.entryFields[i] = new ChatScreen2(this.panelX + 10, this.panelY
                    + 8
                    + (i * (ChatScreen2.getLineHeight() + 18))
                    + InputDialog.padTop + Clock2.padding, this.dialogWidth - 20);
            this.entryFields[i].setText("");
        }

        if (Clock2.touchMode) {
            button
                    .place((this.panelX + (this.dialogWidth / 2)),
                            this.panelY
                                    + this.dialogHeight
                                    - (MenuButton.buttonHeight / 2) - 5, null,
                            button.font);
            this.backKey.place((this.panelX + this.dialogWidth) - 13,
                    this.panelY + 10, Icons.close, "");
            // The close icon becomes the centre key only when the active menu differs from the
            // previous one.
            if (Clock2.activeMenu != Clock2.previousMenu) {
                this.centerKey = this.backKey;
            }
            this.leftKey = button;
        } else {
            this.rightKey = button;
            this.leftKey = this.backKey;
        }
        if (!Clock2.touchMode) {
            this.entryFields[0].setFocused(true);
            this.centerKey = this.entryFields[0].editKey;
        }

        if (this.scrolling) {
            Screen.scroller.setBounds(0, (this.entryFields.length * rowH)
                    - this.dialogHeight + Clock2.padding + 30, 0, 0);
            this.scrollBar = new ScrollBar(this.panelX, this.panelY,
                    this.dialogWidth, this.dialogHeight, rowH, 0,
                    Screen.scroller.maxY);
        }
        // A hasHint of 0 shows each prompt as a hint inside its own field.
        if (hasHint == 0) {
            for (int i = 0; i < this.entryFields.length; i++) {
                this.entryFields[i].setHint(this.lines[i]);
            }
        }
        // Fills in the preset texts, so values needs at least as many items as entries.
        for (int i = 0; i < this.entryFields.length; i++) {
            this.entryFields[i].setText(values[i]);
        }
    }

    /**
     * Opens a numeric input dialog
     */
    public final void openNumberInput(String message, MenuButton button,
            boolean numeric, int max, int pad, String unit) {

        // Number dialogs always show a limit line, and with multiplier 0 that limit is always 0
        // times the typed value.
        this.showsLimit = true;
        this.isList = this.scrolling = false;
        this.leftKey = this.centerKey = this.rightKey = null;
        if (button == null) {
            Clock2.popup = null;
        }
        this.multiplier = 0;
        this.text = message;
        this.title = "";
        this.unit = unit;
        // Width is two thirds of the screen, capped at 160; 176 gives 116, and 240 gives 160.
        this.dialogWidth = (Clock2.screenWidth / 3) << 1;
        if (this.dialogWidth > 160) {
            this.dialogWidth = 160;
        }
        // Only the message is wrapped at first; the limit line appears once update sees the text
        // change.
        String display = message + " " + "";
        this.lines = this.font.wrap(display, this.dialogWidth - 20);

        this.dialogHeight = (this.lines.length * 15) + 10
                + ChatScreen2.getLineHeight() + Clock2.padding;
        this.dialogHeight += InputDialog.padBottom + InputDialog.padTop;
        this.panelX = Clock2.centerX - (this.dialogWidth / 2);
        this.panelY = (Clock2.screenHeight - (Clock2.padding << 1) - this.dialogHeight)
                + 15;

        int width;
        // The field is the dialog width minus 100 but at least 40; 160 gives 60, and 116 gives 16,
        // raised to 40. The field is centred horizontally.
        if ((width = this.dialogWidth - 100) < 40) {
            width = 40;
        }
        this.inputField = new ChatScreen2(
                (this.panelX + (this.dialogWidth / 2)) - (width / 2),
                this.panelY + this.dialogHeight
                        - (ChatScreen2.getLineHeight() + 8)
                        - InputDialog.padBottom, width);
        this.inputField.setInputType(1);
        // Records the starting text so update rebuilds the layout only after the user edits.
        this.lastText = this.inputField.getText();

        if (Clock2.touchMode) {
            if (button != null)
                button.place((this.panelX + (this.dialogWidth / 2)),
                    this.panelY + this.dialogHeight
                            - (MenuButton.buttonHeight / 2) - 5, null,
                    button.font);
            this.backKey.place((this.panelX + this.dialogWidth) - 12,
                    this.panelY + 10, Icons.close, "");
            this.centerKey = this.backKey;
            this.leftKey = button;
            return;
        }
        this.rightKey = button;
        this.leftKey = this.backKey;
        this.inputField.setFocused(true);
        this.centerKey = this.inputField.editKey;
    }

    /**
     * Opens a numeric input dialog showing the limit per unit
     */
    public final void openNumberInputWithUnit(String message,
            MenuButton button, boolean numeric, int max, int multiplier, String title,
            String unit) {

        this.showsLimit = true;
        this.isList = this.scrolling = false;
        this.leftKey = this.centerKey = this.rightKey = null;
        if (button == null) {
            Clock2.popup = null;
        }
        // Kept so that update can show multiplier times the typed value.
        this.multiplier = multiplier;
        this.text = message;
        this.title = title;
        this.unit = unit;
        this.dialogWidth = (Clock2.screenWidth / 3) << 1;
        if (this.dialogWidth > 160) {
            this.dialogWidth = 160;
        }
        // Before anything is typed, the limit line shows the multiplier itself; the leading
        // newline puts it on its own wrapped line.
        String limit = "\n" + Strings.limitLabel + ' ' + multiplier + ' ' + unit;
        this.lines = this.font.wrap(message + " " + limit,
                this.dialogWidth - 20);

        this.dialogHeight = (this.lines.length * 15) + 10
                + ChatScreen2.getLineHeight() + Clock2.padding;
        this.dialogHeight += InputDialog.padBottom + InputDialog.padTop;
        this.panelX = Clock2.centerX - (this.dialogWidth / 2);
        this.panelY = (Clock2.screenHeight - (Clock2.padding << 1) - this.dialogHeight)
                + 15;

        int width;
        if ((width = this.dialogWidth - 100) < 40) {
            width = 40;
        }
        this.inputField = new ChatScreen2(
                (this.panelX + (this.dialogWidth / 2)) - (width / 2),
                this.panelY + this.dialogHeight
                        - (ChatScreen2.getLineHeight() + 8)
                        - InputDialog.padBottom, width);
        this.inputField.setInputType(1);
        this.lastText = this.inputField.getText();

        if (Clock2.touchMode) {
            if (button != null)
                button.place((this.panelX + (this.dialogWidth / 2)),
                    this.panelY + this.dialogHeight
                            - (MenuButton.buttonHeight / 2) - 5, null,
                    button.font);
            this.backKey.place((this.panelX + this.dialogWidth) - 12,
                    this.panelY + 10, Icons.close, "");
            this.centerKey = this.backKey;
            this.leftKey = button;
            return;
        }
        this.rightKey = button;
        this.leftKey = this.backKey;
        this.inputField.setFocused(true);
        this.centerKey = this.inputField.editKey;
    }

    /**
     * Render the dialog
     */
    public final void draw(Canvas canvas) {

        // The backdrop is drawn once before the panel and again after the content, just before the
        // children.
        Clock2.drawBackdrop(canvas);
        Component.drawPanel(canvas, this.panelX, this.panelY, this.dialogWidth,
                this.dialogHeight, this.title);

        // Clips to the panel minus one row and 10 px, then shifts the drawing up by the scroll
        // offset so the rows move under the clip.
        if (this.scrolling) {
            canvas.setClip(this.panelX + 10, this.panelY + Clock2.padding,
                    this.dialogWidth, this.dialogHeight - rowH - 10);
            canvas.translate(0, -Screen.scroller.y);
        }
        int startY = this.panelY + InputDialog.padTop + Clock2.padding;

        if (this.isList) {
            for (int i = 0; i < this.entryFields.length; i++) {
                // Prompts are centred on the screen's horizontal middle, 5 px above their field
                // row.
                this.font.drawText(canvas, this.lines[i], Clock2.screenWidth
                        / 2, startY - 5 + (i * (ChatScreen2.getLineHeight() + 18)),
                        2, true);
                if (this.scrolling) {
                    this.entryFields[i].drawRow(canvas);
                } else {
                    this.entryFields[i].draw(canvas);
                }
            }
        } else {
            // Lines are drawn 15 px apart, matching the 15 px per line used in the height
            // calculation.
            for (int i = 0; i < this.lines.length; i++) {
                this.font.drawText(canvas, this.lines[i], Clock2.screenWidth
                        / 2, startY + (i * 15) - 5, 2, true);
            }
            this.inputField.draw(canvas);
        }

        Clock2.drawBackdrop(canvas);
        super.drawChildren(canvas);
    }

    /**
     * Handle input keys
     */
    public final void handleKey(int key) {

        // In a list only the focused field gets the key, and the method returns without calling
        // Panel; if no field is focused, the key goes to Panel instead.
        if (this.isList) {
            for (int i = 0; i < this.entryFields.length; i++) {
                if (this.entryFields[i].isFocused()) {
                    this.entryFields[i].handleKey(key);
                    return;
                }
            }
        } else {
            this.inputField.handleKey(key);
        }
        super.handleKey(key);
    }

    /**
     * Update logic
     */
    public final void update() {

        // Navigation and touch run before the field updates so focus changes take effect in the
        // same update.
        navigate();
        handleTouch();

        if (this.isList) {
            for (int i = 0; i < this.entryFields.length; i++) {
                this.entryFields[i].update();
            }
        } else if (this.inputField != null) {
            this.inputField.update();

            // The field's edit key can change, so in key mode the centre key is matched to it on
            // every update.
            if (!Clock2.touchMode && this.centerKey != this.inputField.editKey) {
                this.centerKey = this.inputField.editKey;
            }
            if (this.showsLimit && this.inputField.getText().compareTo(
                    this.lastText) != 0) {
                this.lastText = this.inputField.getText();

                int value = 0;
                try {
                    // Empty or non-numeric text throws from parseInt and counts as 0.
                    value = Integer.parseInt(this.lastText);
                } catch (Exception e) {
                    value = 0;
                }
                // For example, multiplier 5 and text "12" show a limit of 60 followed by the unit.
                String display = this.text + " " + "\n"
                        + Strings.limitLabel + " " + (this.multiplier * value)
                        + ' ' + this.unit;
                this.lines = this.font.wrap(display, this.dialogWidth - 20);

                // Same height formula as the number openers; panelY uses the same bottom anchor,
                // so the panel grows upward while its bottom edge stays put.
                this.dialogHeight = (this.lines.length * 15)
                        + 10 + ChatScreen2.getLineHeight()
                        + InputDialog.padBottom + Clock2.padding
                        + InputDialog.padTop;

                int width;
                if ((width = this.dialogWidth - 100) < 40) {
                    width = 40;
                }
                this.panelX = Clock2.centerX - (this.dialogWidth / 2);
                this.panelY = (Clock2.screenHeight - (Clock2.padding << 1) - this.dialogHeight)
                        + 15;
                // Moves the field so it stays centred at the bottom of the panel after the
                // relayout.
                this.inputField.x = (this.panelX + (this.dialogWidth / 2))
                        - (width / 2);
                this.inputField.y = (this.panelY + this.dialogHeight
                        - (ChatScreen2.getLineHeight() + 8) - InputDialog.padBottom);
            }
        }
        super.update();
    }

    /**
     * Update the navigation logic
     */
    public final void navigate() {

        int prevIndex;
        if (this.isList) {
            prevIndex = this.selectedIndex;
            // Key 8 moves focus to the next field and wraps from last to first, while key 2 moves
            // back and wraps from first to last. Only the first focused field found is moved,
            // nothing changes if none is focused, and the key is consumed either way.
            if (Clock2.keys[8]) {

                for (int i = 0; i < this.entryFields.length; i++) {
                    if (this.entryFields[i].isFocused()) {
                        this.entryFields[i].setFocused(false);
                        if (i < this.entryFields.length - 1) {
                            this.entryFields[i + 1].setFocused(true);
                            this.selectedIndex = i + 1;
                            if (!Clock2.touchMode) {
                                this.centerKey = this.entryFields[i + 1].editKey;
                            }
                        } else {
                            this.entryFields[0].setFocused(true);
                            this.selectedIndex = 0;
                            if (!Clock2.touchMode) {
                                this.centerKey = this.entryFields[0].editKey;
                            }
                        }
                        break;
                    }
                }
                Clock2.consumeKey(8);
            } else if (Clock2.keys[2]) {

                for (int i = 0; i < this.entryFields.length; i++) {
                    if (this.entryFields[i].isFocused()) {
                        this.entryFields[i].setFocused(false);
                        if (i > 0) {
                            this.entryFields[i - 1].setFocused(true);
                            this.selectedIndex = i - 1;
                            if (!Clock2.touchMode) {
                                this.centerKey = this.entryFields[i - 1].editKey;
                            }
                        } else {
                            this.entryFields[this.entryFields.length - 1]
                                    .setFocused(true);
                            this.selectedIndex = this.entryFields.length - 1;
                            if (!Clock2.touchMode) {
                                this.centerKey = this.entryFields[this.selectedIndex].editKey;
                            }
                        }
                        break;
                    }
                }
                Clock2.consumeKey(2);
            }
            this.selectedIndex = Component.wrapIndex(this.selectedIndex,
                    this.entryFields.length - 1, false);
            if (prevIndex != this.selectedIndex) {
                // Scrolls so the selected row sits near the middle; index 4, height 210 and
                // padding 10 give 160-105+40+10 = 105.
                Screen.scroller
                        .scrollTo(
                                0,
                                (this.selectedIndex * 40)
                                        - (this.dialogHeight / 2)
                                        + 40 + Clock2.padding);
            }
        }
        super.navigate();
    }

    /**
     * Update touch interactions
     */
    public final void handleTouch() {

        // Panel handles the touch before the fields.
        super.handleTouch();
        if (this.isList) {
            // Without scrolling, every field handles the touch itself.
            if (!this.scrolling) {
                for (int i = 0; i < this.entryFields.length; i++) {
                    this.entryFields[i].handleTouch();
                }
            } else if (Clock2.isInside(this.panelX,
                    this.panelY + Clock2.padding, this.dialogWidth,
                    this.dialogHeight - Clock2.padding)) {
                // While any field is selected, the method returns early, which also skips the
                // scroll handling below.
                for (int i = 0; i < this.entryFields.length; i++) {
                    if (this.entryFields[i].selected) {
                        return;
                    }
                }
                int row;
                // The row comes from the scrolled pointer position; scroll 60, pointerY 150,
                // panelY 20 and padding 10 give (60+150-20-10)/50 = 3.
                if ((row = ((Screen.scroller.y + Clock2.pointerY - this.panelY) - Clock2.padding)
                        / InputDialog.rowH) >= 0
                        && row < this.entryFields.length) {
                    if (Clock2.touchMode) {
                        this.entryFields[row].setFocused(true);
                        this.entryFields[row].activate();
                    } else {
                        this.entryFields[row].handleTouch();
                    }
                }
                // Clears the pointer so this touch is not processed again on the next update.
                Clock2.pointerDown = false;
            }
        } else if (this.inputField != null) {
            this.inputField.handleTouch();
        }
        // A touch drag goes through the ScrollBar; otherwise the scroller steps on its own.
        if (this.scrolling) {
            if (Clock2.touchMode && this.scrollBar != null) {
                this.scrollBar.touch();
            } else {
                Screen.scroller.step();
            }
        }
        if (Clock2.touchMode && this.scrollBar != null) {
            this.scrollBar.update();
            // Copies the bar's offset into the scroller so the translation in draw follows the
            // bar.
            Screen.scroller.y = this.scrollBar.offset;
        }
    }

    /**
     * Returns the texts of all entry fields
     */
    public final String[] getEntryTexts() {

        // Returns the raw field texts in field order; it relies on a list opener having created
        // entryFields.
        String[] texts = new String[entryFields.length];
        for (int i = 0; i < entryFields.length; i++) {
            texts[i] = entryFields[i].getText();
        }
        return texts;
    }
}
