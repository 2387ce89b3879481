package unnamed;

/** How the overlay art is drawn over the menus: 0 the overlay image at the top left, 1 centred at the top. */
public final class Assets
{
    public static int overlayMode = 0;

    public static void drawOverlay(Canvas g)
    {
        g.drawImage(Component.overlayImage, Clock2.centerX, 0, 17);
    }
}
