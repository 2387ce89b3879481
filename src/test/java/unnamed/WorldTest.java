/*
 * Checks the world the client builds from the loopback server's packets: the own player and the
 * map from entering the world, then other players, monsters, NPCs, pets and effects that ops add,
 * move, hit and remove. Art the client asks for comes in as op 110 requests for sheets and op 111
 * for effect pictures, and is answered with -51 and -52 made by art and png. pet builds an op 12
 * payload. framesUntil and hasEffect let a test run canvas frames until some state shows. Frames
 * run only when a test calls Phone, so movement is counted in update calls, and several tests also
 * wait on wall-clock time with Thread.sleep.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The world from the server's packets, the units' rules, and the art the server sends. */
public class WorldTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        Phone.canvas();
        this.server = new Loopback();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        this.server.connectAndEnterWorld();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    /** A picture of one colour (ARGB). */
    static byte[] png(int w, int h, int argb) throws Exception
    {
        // TYPE_INT_ARGB keeps alpha, so an argb of 0 makes a fully transparent picture, as the 48
        // x 120 sheet test uses.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes the picture as PNG, and these bytes are what art puts after the id.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An art message (-51, -52): the id, then the picture. */
    static byte[] art(int id, byte[] png)
    {
        // The id takes two bytes, high byte first: 43 becomes 0x00, 0x2B. The byte casts drop any
        // bits above 16.
        byte[] reply = new byte[2 + png.length];
        reply[0] = (byte) (id >> 8);
        reply[1] = (byte) id;
        System.arraycopy(png, 0, reply, 2, png.length);
        return reply;
    }

    /** Runs frames until the condition holds, at most the given number. */
    private static boolean framesUntil(int max, Condition c) throws Exception
    {
        // The condition is checked before each frame, so no frame runs if it already holds. The 10
        // ms sleep lets wall-clock time pass between frames, which the 300 ms strike and the
        // movement waits depend on.
        for (int i = 0; i < max && !c.holds(); i++) {
            Phone.frames(1);
            Thread.sleep(10);
        }
        // The condition is checked once more, so false is returned only if it still fails after
        // the last of the max frames.
        return c.holds();
    }

    /**
     * The callers pass anonymous classes, so the units they read are declared final.
     */
    interface Condition
    {
        boolean holds();
    }

    @Test
    public void theServersPacketsBuildTheWorldAndTheOwnPlayerWalksUntilBlocked() throws Exception
    {
        assertSame(Clock2.homeScreen, Clock2.currentScreen);
        assertEquals(1, Clock2.state);
        assertEquals("Hero", Game2.player.name);
        assertEquals(10, Clock2.map.width);
        Monster slime = (Monster) Game2.monsters.get(0);
        assertEquals("Slime", slime.name);
        assertEquals(40, slime.hp);
        // Right is held for 20 frames; the player must move past x 40 yet stay short of five
        // tiles, 5 * Scale.tileSize, where the column is blocked.
        Phone.hold(6, 20);
        assertTrue("walked right", Game2.player.posX > 40);
        assertTrue("stopped before the blocked column", Game2.player.posX < 5 * Scale.tileSize);
        assertEquals(3, Game2.player.direction);
    }

    @Test
    public void anotherPlayerComesWalksIsHitAndLeaves() throws Exception
    {
        // Op 2 adds player 2, Alice, at (30, 100) with 80 of 100 hit points.
        this.server.send(2, Loopback.message(new Object[] { new Integer(2), "Alice", new Short((short) 30), new Short((short) 100),
                new Integer(80), new Integer(100), new Short((short) 11), new Byte((byte) 0) }));
        Loopback.settle();
        final Player alice = Entity.find(0, 2);
        assertEquals("Alice", alice.name);
        this.server.send(3, Loopback.message(new Object[] { new Integer(2), new Short((short) 60), new Short((short) 100) }));
        // After op 3 sends her to (60, 100), frames run until she is exactly at x 60, up to 100 of
        // them.
        assertTrue("she walks to the point", framesUntil(100, new Condition() { public boolean holds() { return alice.posX == 60; } }));
        this.server.send(8, Loopback.message(new Object[] { new Byte((byte) 0), new Integer(2), new Integer(30) }));
        Loopback.settle();
        // Op 8 deals 30 to player 2: 80 - 30 = 50.
        assertEquals(50, alice.hp);
        this.server.send(4, Loopback.message(new Object[] { new Integer(2) }));
        Loopback.settle();
        // The count is taken after op 4 has settled but before a frame, and after one frame it is
        // one smaller, so she leaves the list on that frame.
        int players = Game2.players.size();
        Phone.frames(1);
        assertNull(Entity.find(0, 2));
        assertEquals("dropped from the world", players - 1, Game2.players.size());
    }

    @Test
    public void aChasingMonsterWalksToItsTargetAndStopsInRange() throws Exception
    {
        // on the own player's side of the blocked column
        this.server.send(5, Loopback.monster(101, "Bat", 30, 110));
        this.server.send(7, Loopback.message(new Object[] { new Integer(101), new Byte((byte) 1), new Integer(1) }));
        Loopback.settle();
        Monster bat = (Monster) Entity.find(1, 101);
        assertTrue(bat.chasing);
        Phone.frames(60);
        int d = Entity.distance(bat.posX, bat.posY, Game2.player.posX, Game2.player.posY);
        // An overshoot of one step beyond attack range is allowed (attackRange + speed + 1), but a
        // distance of 0 would mean it walked onto the player.
        assertTrue("came near: " + d, d <= bat.attackRange + bat.speed + 1);
        assertTrue("did not walk onto the player", d > 0);
    }

    @Test
    public void aMonsterThatDoesNotChaseWandersNearItsSpawnPoint() throws Exception
    {
        Monster slime = (Monster) Game2.monsters.get(0);
        // On every one of 400 frames, each axis of the destination stays within senseRange of the
        // spawn point; the start at (120, 40) is the point the last check compares with.
        for (int i = 0; i < 400; i++) {
            Phone.frames(1);
            assertTrue(ItemUtils.abs(slime.destX - slime.spawnX) <= slime.senseRange);
            assertTrue(ItemUtils.abs(slime.destY - slime.spawnY) <= slime.senseRange);
        }
        assertTrue("it moved", slime.posX != 120 || slime.posY != 40);
    }

    @Test
    public void aMonstersAttackHuntsItsTargetAndStrikesWhenTheTimeIsUp() throws Exception
    {
        final Monster slime = (Monster) Game2.monsters.get(0);
        // the slime is beyond the blocked column: it strikes once the 300 ms are up
        this.server.send(55, Loopback.message(new Object[] { new Integer(100), new Integer(300), new Byte((byte) 1),
                new Byte((byte) 0), new Integer(1), new Integer(7) }));
        Loopback.settle();
        assertTrue("it hunts", slime.chasing);
        assertTrue(framesUntil(100, new Condition() { public boolean holds() { return Game2.player.hp < 50; } }));
        // The own player's 50 hit points minus the 7 give 43; framesUntil ends on the first frame
        // where hit points fall below 50.
        assertEquals(43, Game2.player.hp);
        assertTrue("its attack plays", slime.isAttacking());
        assertEquals("the targets are done", 0, slime.pathQueue.size());
    }

    @Test
    public void aRushingMonsterExplodesAtItsDestinationAndItsEffectPictureIsAskedFor() throws Exception
    {
        final Monster slime = (Monster) Game2.monsters.get(0);
        // Op 56 rushes the slime to (140, 90); it must end within one step of that point and be
        // removed.
        this.server.send(56, Loopback.message(new Object[] { new Integer(100), new Short((short) 140), new Short((short) 90) }));
        assertTrue("it arrives and is gone", framesUntil(200, new Condition() { public boolean holds() { return slime.removed; } }));
        assertTrue("there", Entity.distance(slime.posX, slime.posY, 140, 90) <= slime.speed + 1);
        assertTrue("the explosion", hasEffect(43));
        // viewY is sampled after the explosion; one more frame changes it, which is the shake.
        int viewY = Clock2.homeScreen.viewY;
        Phone.frames(1);
        assertTrue("the screen shakes", Clock2.homeScreen.viewY != viewY);
        // Drawing a frame asks for the explosion's picture as op 111, and the -52 reply goes into
        // CachedEffect.cache under the key "43".
        Phone.frame();
        assertEquals("the explosion's picture", 43, this.server.readAsset(111));
        this.server.send(-52, art(43, png(16, 16, 0xffff8000)));
        Loopback.settle();
        assertEquals(16, ((CachedEffect) CachedEffect.cache.get("43")).image.handle.getWidth());
    }

    @Test
    public void anEffectAnimationOnAUnitDrawsFromItsSheetUntilItsTimeIsUp() throws Exception
    {
        final Monster slime = (Monster) Game2.monsters.get(0);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        // one 16 x 16 part, one frame showing it behind the unit
        out.write(new byte[] { 1, 0, 0, 16, 16, 0 });
        out.writeShort(1);
        out.write(1);
        out.write(Loopback.message(new Object[] { new Short((short) -8), new Short((short) -20), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0) }));
        out.write(new byte[] { 1, 0, 0, 0, 0, 0, 0 });
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // The header gives the slime (id 100) sheet 45 and 400 ms; the short at its end is the
        // length of the animation data that follows.
        payload.write(Loopback.message(new Object[] { new Byte((byte) 1), new Integer(100), new Short((short) 45), new Short((short) 0),
                new Short((short) 0), new Integer(400), new Byte((byte) 0), new Short((short) data.size()) }));
        payload.write(data.toByteArray());
        this.server.send(19, payload.toByteArray());
        Loopback.settle();
        assertNotNull(slime.animation);
        Phone.frame();
        while (this.server.readAsset(110) != 45) {
            // its sheet is asked for among the others
        }
        // Waiting 450 ms goes past the 400 ms, so a single frame afterwards ends the animation.
        Thread.sleep(450);
        Phone.frames(1);
        assertNull("over", slime.animation);
    }

    @Test
    public void anNpcComesAndSaysALineOverItself() throws Exception
    {
        this.server.send(15, Loopback.npc(5, "Elder", 50, 60, 7));
        Loopback.settle();
        assertEquals("Elder", Entity.find(2, 5).name);
        assertEquals("nothing said yet", 0, Phone.count(Phone.frame(), 0xff4040));
        this.server.send(57, Loopback.message(new Object[] { new Byte((byte) 5), "Mind the slimes!" }));
        Loopback.settle();
        Phone.frames(1);
        assertTrue("the line shows", Phone.count(Phone.frame(), 0xff4040) > 0);
    }

    @Test
    public void aSheetIsAskedForFilledInPlaceAndDroppedAfterAMinuteUnused() throws Exception
    {
        // The cache is cleared so that get(77) has to create a new Bitmap with no handle and send
        // a request, instead of finding one.
        SpriteCache.clearCache();
        Bitmap sheet = SpriteCache.get(77);
        assertNull(sheet.handle);
        assertEquals(77, this.server.readAsset(110));
        this.server.send(-51, art(77, png(48, 120, 0)));
        // The reply arrives on another thread, so this polls up to 100 times every 20 ms until the
        // handle is set.
        for (int i = 0; i < 100 && sheet.handle == null; i++)
            Thread.sleep(20);
        assertEquals("the same Bitmap now holds the picture", 120, sheet.handle.getHeight());
        assertSame(sheet, SpriteCache.get(77));
        // currentTime is moved 61 seconds ahead of Clock.now(), past the minute evictStale allows
        // an unused sheet.
        Clock2.currentTime = Clock.now() + 61000;
        SpriteCache.evictStale();
        assertNull(SpriteCache.cache.get("77"));
    }

    /** A pet of op 12, model 30, with its frames; owner -1 for none. */
    private static byte[] pet(int id, int owner) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Id as an int, model 30 as a short and the owner as an int; the frame bytes that follow
        // carry their own short length.
        out.writeInt(id);
        out.writeShort(30);
        out.writeInt(owner);
        out.write(new byte[] { 0, 1, 0 });
        byte[] frames = { 0, 16, 16, 4, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1 };
        out.writeShort(frames.length);
        out.write(frames);
        return bytes.toByteArray();
    }

    @Test
    public void aPetsAttackShootsAHomingShotThatHitsWithItsEffect() throws Exception
    {
        // Pet 300 gets owner 1, and op 21 follows; frames are not run here, only sleeps until the
        // pet exists and its aiState is 2.
        this.server.send(12, pet(300, 1));
        this.server.send(21, new byte[] { 0, 0, 1, 44, 11, 1, 1, 0, 0, 0, 100, 0, 0, 0, 7 });
        Monster2 pet = null;
        for (int i = 0; i < 100 && ((pet = (Monster2) Entity.find(9, 300)) == null || pet.aiState != 2); i++)
            Thread.sleep(20);
        assertEquals("the pet attacks", 2, pet.aiState);
        boolean shot = false;
        // Frames run until effect 163 shows, and shot is sampled on every frame, because the
        // projectile may be gone by the time the hit shows.
        for (int i = 0; i < 200 && !hasEffect(163); i++) {
            Phone.frames(1);
            shot |= Game2.projectiles.size() > 0;
        }
        assertTrue("a shot flew", shot);
        assertTrue("its hit effect shows", hasEffect(163));
        assertEquals("the pet recovers", 0, pet.aiState);
    }

    @Test
    public void aPetWithoutAnOwnerAppearsAtOneOfTheSpawnPoints() throws Exception
    {
        // This map has two spawn points, (20, 30) and (60, 70).
        this.server.send(1, Loopback.map(10, 8, new short[] { 20, 30, 60, 70 }));
        // Twelve ownerless pets give the random choice many draws; the test waits for the last
        // one, 411, before checking them all.
        for (int id = 400; id < 412; id++)
            this.server.send(12, pet(id, -1));
        for (int i = 0; i < 100 && Entity.find(9, 411) == null; i++)
            Thread.sleep(20);
        for (int id = 400; id < 412; id++) {
            Player pet = Entity.find(9, id);
            assertTrue(pet.posX + ", " + pet.posY, pet.posX == 20 && pet.posY == 30 || pet.posX == 60 && pet.posY == 70);
        }
    }

    @Test
    public void anEffectAnimationWaitsOnItsLastFrameBeforeItPlaysAgain() throws Exception
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        // one 16 x 16 part; frame 0 shows it, frame 1 is empty; the sequence is 0, 1
        out.write(new byte[] { 1, 0, 0, 16, 16, 0 });
        out.writeShort(2);
        out.write(1);
        out.write(Loopback.message(new Object[] { new Short((short) 0), new Short((short) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0) }));
        out.write(0);
        out.write(new byte[] { 2, 0, 0, 0, 1, 0, 0, 0, 0 });
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // A header of id -1 puts sheet 46 at (60, 60) for 60000 ms, much longer than the 258
        // frames below.
        payload.write(Loopback.message(new Object[] { new Byte((byte) 1), new Integer(-1), new Short((short) 46), new Short((short) 60),
                new Short((short) 60), new Integer(60000), new Byte((byte) 0), new Short((short) data.size()) }));
        payload.write(data.toByteArray());
        this.server.send(19, payload.toByteArray());
        Loopback.settle();
        Phone.frame();
        while (this.server.readAsset(110) != 46) {
            // its sheet is asked for among the others
        }
        // A magenta 16 x 16 sheet makes frame 0 countable by its 0xff00ff pixels; frame 1 draws
        // nothing.
        this.server.send(-51, art(46, png(16, 16, 0xffff00ff)));
        Loopback.settle();
        assertTrue("its first frame shows", Phone.count(Phone.frame(), 0xff00ff) > 0);
        // it plays once more at once, then waits a second or more on its empty last frame:
        // a byte counter running on past that frame would be back at the first one at the 258th tick
        long start = System.currentTimeMillis();
        // Time is measured too, since the result holds only while the frames finish within the
        // one-second wait.
        Phone.frames(258);
        assertTrue("within the wait", System.currentTimeMillis() - start < 1000);
        assertEquals("still waiting", 0, Phone.count(Phone.frame(), 0xff00ff));
    }

    /**
     * Each entry of Game2.effects is an int[] whose element 0 is the effect's id; the first match
     * returns true, and an empty list returns false.
     */
    private static boolean hasEffect(int id)
    {
        for (int i = 0; i < Game2.effects.size(); i++)
            if (((int[]) Game2.effects.get(i))[0] == id)
                return true;
        return false;
    }
}
