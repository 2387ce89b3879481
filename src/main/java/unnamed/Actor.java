package unnamed;

/**
 * The base of the server's monsters. Each tick a monster walks toward its
 * destination (updatePatrol); it wanders near its spawn point, or hunts its
 * target when the server says it chases one.
 */
public class Actor extends Player
{
    public int monsterType;
    public int spawnX;
    public int spawnY;
    public short elevation;
    /** 1 walks only on free ground; 0 also crosses blocked tiles. */
    public int moveMode;
    public int frameRows;
    public int frameWidth;
    public int frameHeight;
    public byte[][][] frameTable;
    public int senseRange;
    public int wanderDelay;
    public int attackRange;
    public int attackCounter;
    public int labelOffset;
    public int vanishState;
    public int phase;
    public int jumpOffset;
    public int bobOffset;
    public int liftOffset;
    public int destX;
    public int destY;
    public int previousDirection;
    public int pauseTicks;
    public int targetId;
    public boolean marked;
    public boolean spriteDrawn;
    public boolean suppressed;
    public boolean paused;
    public boolean stationary;
    public boolean chasing;
    public boolean engaged;
    public boolean waiting;
    public boolean explodesOnArrival;
    public boolean arrived;
    public long lastSyncTime;
    public long actionStartTime;
    public long actionTimeout;
    /** The targets the monster acts on in turn (PathNode). */
    public EntryList pathQueue = new EntryList("monster targets");
    public NodeDefinition defaultAction = new NodeDefinition(30);
    private int wanderTicks;
    private static boolean[] seen = new boolean[32];

    public Actor()
    {
        // Kind 1 marks monsters; descriptorFor looks them up with find(1, id).
        this.kind = 1;
    }

    /** Monster descriptions by target id, for the quest objectives. */
    public static Descriptor descriptorFor(int id)
    {
        Actor monster = (Actor) find(1, id);
        return monster == null ? null : new Descriptor(0, monster.monsterType, 0, 0, monster.name);
    }

    public void update()
    {
        super.update();
        updatePatrol();
        // a monster that rushed has blown itself up at its destination (Monster.updatePatrol)
        if (this.arrived)
            this.removed = true;
    }

    /** A monster draws itself in draw(). */
    public void render(Canvas g)
    {
    }

    /** Sets the velocity toward the destination; Monster walks it. */
    public void updatePatrol()
    {
    }

    public final boolean isActive()
    {
        return !this.removed && this.moveState != 4 && this.hp > 0;
    }

    public final boolean isAttacking()
    {
        return this.moveState == 2;
    }

    /** Chasing monsters walk one step faster. */
    public final int speedBonus()
    {
        return this.chasing ? 1 : 0;
    }

    /** Picks a new spot near the spawn point now and then, and walks there; a rush keeps its course. */
    public final void wander()
    {
        // A rushing monster keeps its destination. Otherwise wanderTicks counts calls up to
        // wanderDelay, which is drawn anew from 50 to 70 each time.
        if (this.explodesOnArrival || ++this.wanderTicks < this.wanderDelay)
            return;
        this.wanderTicks = 0;
        this.wanderDelay = ItemUtils.randomBetween(50, 70);
        // The spot is offset from the spawn point, not the current position, so a monster that
        // wanders for long still stays near where it spawned.
        this.destX = this.spawnX + ItemUtils.randomSigned(this.senseRange);
        this.destY = this.spawnY + ItemUtils.randomSigned(this.senseRange);
    }

    public final void moveToDestination()
    {
        updatePatrol();
    }

    /** Stands still for the pause. */
    public final void idle()
    {
        this.pauseTicks--;
        this.velX = this.velY = 0;
        this.moveState = 0;
    }

    /** Strikes the queued targets: the attack frames play once and each target takes its damage. */
    public final void performAction()
    {
        // moveState 2 is what isAttacking reports; frameIndex restarts so updateAnimation plays
        // the attack frames from the first.
        this.moveState = 2;
        this.frameIndex = 0;
        this.attackCounter++;
        this.velX = this.velY = 0;
        for (int i = 0; i < this.pathQueue.size(); i++) {
            PathNode node = (PathNode) this.pathQueue.get(i);
            Player target = find(node.flags, node.id);
            // A target that is no longer found is skipped; the queue stays as it is until
            // clearPath.
            if (target != null)
                target.hit(node.damage);
        }
    }

    public final void clearPath()
    {
        this.pathQueue.clear();
    }

    public final void updateAnimation()
    {
        this.frameIndex++;
        // The attack ends after as many updates as row 2 has frames: with 4 frames, moveState goes
        // back to 0 on the fourth. Without a frame table the attack state stays.
        if (this.moveState == 2 && this.frameTable != null && this.frameIndex >= this.frameTable[2][0].length) {
            this.moveState = 0;
            this.frameIndex = 0;
        }
    }

    /** The first time a kind of monster comes near, its name shows over it. */
    public final void announceFirstSighting()
    {
        // seen is shared by all monsters, so each type is named once per run; types from 32 up are
        // never named. The player must be closer than twice senseRange.
        if (this.monsterType < seen.length && !seen[this.monsterType] && Game2.player != null
                && distance(this.posX, this.posY, Game2.player.posX, Game2.player.posY) < this.senseRange * 2) {
            seen[this.monsterType] = true;
            Game2.showText(this.name, this.posX, this.posY - 40, 0, this.entityId);
        }
    }

    /** The selection ring when the own player has chosen this unit. */
    public final void drawEffects(Canvas g)
    {
        if (WorldScreen.selected == this) {
            g.setColor(0xffe060);
            g.drawRect(this.posX - 12, this.posY - 3, 24, 6);
        }
    }

    public final void drawBehind(Canvas g, int x, int y)
    {
        g.drawImage(shadowImage, x, y, 3);
    }

    /** The name, and the health bar over it. */
    public final void drawNameTag(Canvas g, int x, int y, int anchor)
    {
        Font.regular.draw(g, this.name, x, y - 6, anchor, true);
        // maxHp 0 would divide by zero. The bar multiplies before dividing to keep integer
        // precision: hp 30 of 120 gives 24 * 30 / 120 = 6 pixels.
        if (this.maxHp > 0) {
            g.setColor(0x400000);
            g.fillRect(x - 12, y + 8, 24, 3);
            g.setColor(0xe02020);
            g.fillRect(x - 12, y + 8, 24 * this.hp / this.maxHp, 3);
        }
    }

    public final void drawOverlay(Canvas g)
    {
        if (this.speech != null)
            Font.regular.draw(g, this.speech, this.posX, this.posY - this.frameHeight - 36, 2, true);
    }
}
