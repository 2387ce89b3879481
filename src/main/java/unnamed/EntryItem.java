package unnamed;

/** What the client keeps about a player: whether the chat with them was closed. */
public final class EntryItem
{
    public boolean chatClosed;
}
