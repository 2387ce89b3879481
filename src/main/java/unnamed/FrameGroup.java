package unnamed;

/** One frame of an effect animation: the parts behind the unit and the parts in front. */
public final class FrameGroup
{
    public EntryList firstLayer;
    public EntryList secondLayer;

    public FrameGroup(EntryList firstLayer, EntryList secondLayer)
    {
        this.firstLayer = firstLayer;
        this.secondLayer = secondLayer;
    }
}
