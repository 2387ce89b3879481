package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J4 and J5: the world from the server's packets, the units' rules, and the art the server sends. */
public class WorldTest
{
    private Clock2 canvas;
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        this.canvas = Phone.canvas();
        this.server = new Loopback();
        this.server.listAsServer();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        Game2.monsters.clear();
        new IpServerListScreen().enter();
        Clock2.serverPicker.select((byte) 0);
        this.server.accept(new byte[] { 21, 4, 9 });
        assertEquals("enter the game", 2, this.server.read().opcode);
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    static byte[] png(int w, int h) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private void enterWorld() throws Exception
    {
        this.server.enterWorld();
    }

    private void hold(int key, int frames)
    {
        Clock2.keys[key] = true;
        for (int i = 0; i < frames; i++)
            this.canvas.update();
        Clock2.keys[key] = false;
    }

    @Test
    public void theServersPacketsBuildTheWorldAndTheOwnPlayerWalksUntilBlocked() throws Exception
    {
        enterWorld();
        assertSame(Clock2.homeScreen, Clock2.currentScreen);
        assertEquals(1, Clock2.state);
        assertEquals("Hero", Game2.player.name);
        assertEquals(10, Clock2.map.width);
        Monster slime = (Monster) Game2.monsters.get(0);
        assertEquals("Slime", slime.name);
        assertEquals(40, slime.hp);
        hold(6, 20);
        assertTrue("walked right", Game2.player.posX > 40);
        assertTrue("stopped before the blocked column", Game2.player.posX < 5 * Scale.tileSize);
        assertEquals(3, Game2.player.direction);
    }

    @Test
    public void aChasingMonsterWalksToItsTargetAndStopsInRange() throws Exception
    {
        enterWorld();
        Monster slime = (Monster) Game2.monsters.get(0);
        slime.posX = 30;
        slime.posY = 110;
        slime.spawnX = 30;
        slime.spawnY = 110;
        this.server.send(7, new byte[] { 0, 0, 0, 100, 1, 0, 0, 0, 1 });
        for (int i = 0; i < 100 && !slime.chasing; i++)
            Thread.sleep(20);
        for (int i = 0; i < 60; i++)
            this.canvas.update();
        int d = Entity.distance(slime.posX, slime.posY, Game2.player.posX, Game2.player.posY);
        assertTrue("came near: " + d, d <= slime.attackRange + slime.speed + 1);
        assertTrue("did not walk onto the player", d > 0);
    }

    @Test
    public void aMonsterThatDoesNotChaseWandersNearItsSpawnPoint() throws Exception
    {
        enterWorld();
        Monster slime = (Monster) Game2.monsters.get(0);
        for (int i = 0; i < 400; i++) {
            slime.update();
            assertTrue(ItemUtils.abs(slime.destX - slime.spawnX) <= slime.senseRange);
            assertTrue(ItemUtils.abs(slime.destY - slime.spawnY) <= slime.senseRange);
        }
        assertTrue("it moved", slime.posX != 120 || slime.posY != 40);
    }

    @Test
    public void aSheetIsAskedForFilledInPlaceAndDroppedAfterAMinuteUnused() throws Exception
    {
        SpriteCache.clearCache();
        Bitmap sheet = SpriteCache.get(77);
        assertNull(sheet.handle);
        Packet request = this.server.readOp(6);
        assertEquals(110, request.stream().readUnsignedByte());
        assertEquals(77, request.stream().readShort());
        byte[] picture = png(48, 120);
        byte[] reply = new byte[2 + picture.length];
        reply[1] = 77;
        System.arraycopy(picture, 0, reply, 2, picture.length);
        this.server.send(-51, reply);
        for (int i = 0; i < 100 && sheet.handle == null; i++)
            Thread.sleep(20);
        assertEquals("the same Bitmap now holds the picture", 120, sheet.handle.getHeight());
        assertSame(sheet, SpriteCache.get(77));
        Clock2.currentTime = Clock.now() + 61000;
        SpriteCache.evictStale();
        assertNull(SpriteCache.cache.get("77"));
    }

    @Test
    public void aPetsAttackShootsAHomingShotThatHitsWithItsEffect() throws Exception
    {
        enterWorld();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(300);
        out.writeShort(30);
        out.writeInt(1);
        out.write(new byte[] { 0, 1, 0 });
        byte[] frames = { 0, 16, 16, 4, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1 };
        out.writeShort(frames.length);
        out.write(frames);
        this.server.send(12, bytes.toByteArray());
        this.server.send(21, new byte[] { 0, 0, 1, 44, 11, 1, 1, 0, 0, 0, 100, 0, 0, 0, 7 });
        Monster2 pet = null;
        for (int i = 0; i < 100 && (pet = (Monster2) Entity.find(9, 300)) == null || pet.aiState != 2; i++)
            Thread.sleep(20);
        Monster slime = (Monster) Game2.monsters.get(0);
        slime.stationary = true;
        boolean shot = false;
        for (int i = 0; i < 200 && !hasEffect(163); i++) {
            this.canvas.update();
            shot |= Game2.projectiles.size() > 0;
        }
        assertTrue("a shot flew", shot);
        assertTrue("its hit effect shows", hasEffect(163));
        assertEquals("the pet recovers", 0, pet.aiState);
    }

    private static boolean hasEffect(int id)
    {
        for (int i = 0; i < Game2.effects.size(); i++)
            if (((int[]) Game2.effects.get(i))[0] == id)
                return true;
        return false;
    }
}
