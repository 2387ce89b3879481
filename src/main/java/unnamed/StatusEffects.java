package unnamed;

/** How long the own player is still poisoned and stunned, in ticks. */
public final class StatusEffects
{
    public static int poisonTicks;
    public static int stunTicks;
}
