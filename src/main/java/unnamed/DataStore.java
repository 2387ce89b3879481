package unnamed;

/** Data kept by name for the whole game. */
public final class DataStore extends Cache
{
}
