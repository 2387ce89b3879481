package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What the minimap shows of the current map: the map's picture drawn from its
 * tiles (mapScale pixels a tile, set when the world is entered), the markers,
 * and the place of the current quest.
 */
public final class Stage
{
    public static EntryList markers = new EntryList("map markers");
    public static int mapScale;
    /** The size of an action cell of the world screen's board. */
    public static int cellSize = 20;
    public static Bitmap mapBitmap;
    public static Unit questMarker;

    public static void add(Item2 marker)
    {
        markers.add(marker);
    }

    /** A map event the tutorial starts: the effect of this id over the own player, for the map's phase. */
    public static void trigger(int effect, int step, int phase)
    {
        Game2.spawnEffect(effect, Game2.player.posX, Game2.player.posY - step * 10);
    }

    /** The picture of the current map at this many pixels a tile. */
    public static Bitmap mapImage(int scale)
    {
        MapData map = Clock2.map;
        Bitmap picture = new Bitmap();
        picture.handle = Image.createImage(map.width * scale, map.height * scale);
        Graphics g = picture.handle.getGraphics();
        for (int r = 0; r < map.height; r++)
            for (int c = 0; c < map.width; c++) {
                g.setColor(map.tileAt(c * Scale.tileSize, r * Scale.tileSize) == 1 ? 0x3a4a30 : 0x6a8a48);
                g.fillRect(c * scale, r * scale, scale, scale);
            }
        return picture;
    }
}
