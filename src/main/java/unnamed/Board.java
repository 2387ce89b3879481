package unnamed;

/** The grid of action cells on the world screen (rows x columns of Stage.cellSize). */
public final class Board
{
    public int rows = 1;
    public int columns = 4;
}
