package unnamed;

/** An art sheet looked up by id (Level): its image, null until it has arrived. */
public final class Hit
{
    public Bitmap image;

    public Hit(Bitmap image)
    {
        this.image = image;
    }
}
