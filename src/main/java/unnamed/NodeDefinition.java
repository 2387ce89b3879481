package unnamed;

/** What a monster does to a queued target: it acts once the target is within range. */
public final class NodeDefinition
{
    public int range;

    public NodeDefinition(int range)
    {
        this.range = range;
    }
}
