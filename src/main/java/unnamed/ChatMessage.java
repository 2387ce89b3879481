package unnamed;

/** A line of a conversation and its style (0 another's, 1 own). */
public final class ChatMessage
{
    public int style;
    public String text;
}
