package unnamed;

/** The text field under the name the chat uses. */
public final class TextBox extends InputField
{
}
