package unnamed;

/** The quest tab's main action: asks the server for the quest lists again. */
public final class ActionDispatcher
{
    private static ActionDispatcher instance = new ActionDispatcher();

    public static ActionDispatcher getInstance()
    {
        return instance;
    }

    public final void dispatch()
    {
        Controller.getInstance().handle((byte) 1);
    }
}
