package unnamed;

/** The pet base under the name the flying pets use. */
public class Mob extends Entity2
{
    public Mob(short modelId, byte type, byte level, byte profession)
    {
        super(modelId, type, level, profession);
    }
}
