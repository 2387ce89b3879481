package unnamed;

/** The entry list under the name the menus use. */
public final class List extends EntryList
{
    public List(String name)
    {
        super(name);
    }
}
