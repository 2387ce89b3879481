package unnamed;

/** The text field under the name the input dialog uses. */
public final class ChatScreen2 extends InputField
{
    public ChatScreen2(int x, int y, int width)
    {
        super(x, y, width);
    }
}
