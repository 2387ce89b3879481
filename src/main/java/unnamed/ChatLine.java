package unnamed;

/**
 * A conversation of the chat window, by the name of the other side: a chat with a
 * player (type 0, with a text field), a request to accept or decline (2), or lines
 * only to read (1). Its lines are kept wrapped to the window.
 */
public final class ChatLine
{
    public String name;
    public byte type;
    /** The player the request came from. */
    public int peerId;
    public boolean unread;
    public long unreadSince;
    public EntryList messages = new EntryList("chat lines");
    public int textHeight;
    public TextBox input = new TextBox();
    private EntryList texts = new EntryList("chat texts");

    public ChatLine(String name, byte type)
    {
        this.name = name;
        this.type = type;
        this.input.setMaxLength(70);
        this.input.drawFrame = true;
    }

    /** A line said by a player: own lines are written in the own style. */
    public final void addLine(String text, String from)
    {
        ChatMessage line = new ChatMessage();
        line.text = text;
        line.style = Game2.player != null && from.equals(Game2.player.name) ? 1 : 0;
        this.texts.add(line);
        relayout();
        if (ChatTab.currentChat != this) {
            this.unread = true;
            this.unreadSince = Clock2.tick;
        }
    }

    /** Sends the typed line to this player: "@name line" is a private line. */
    public final void send(String sender)
    {
        String text = this.input.getText();
        if (text.length() == 0)
            return;
        Controller.getInstance().sendChat("@" + this.name + " " + text);
        addLine(sender + ": " + text, sender);
        this.input.setText("");
    }

    /** Wraps the kept lines to the window again. */
    public final void relayout()
    {
        this.messages.clear();
        int width = Clock2.screenWidth * 3 / 4 - 16;
        for (int i = 0; i < this.texts.size(); i++) {
            ChatMessage said = (ChatMessage) this.texts.get(i);
            String[] rows = Font.regular.wrap(said.text, width);
            for (int r = 0; r < rows.length; r++) {
                ChatMessage row = new ChatMessage();
                row.text = rows[r];
                row.style = said.style;
                this.messages.add(row);
            }
        }
        this.textHeight = this.messages.size() * Clock2.lineHeight;
    }
}
