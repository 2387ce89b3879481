/*
 * Drives a monster that bobs while alive, sheds effects while dead, and after its lifetime bursts
 * and returns to its spawn point with full health. Each update first runs spawnEffects, which
 * handles death and the timed burst, then advances the animation counters unless the wisp is dead.
 * render draws one frame from a vertical strip or a 2x3 sheet, or during the burst two growing
 * slices of it. The frame size is measured once from the model image on the first render that has
 * one.
 */
package unnamed;

public final class Wisp
  extends Actor
{
  private int bobTick = 0;
  private boolean exploding = false;
  private static byte[] frameSequence;
  private static byte[][] offsets;
  private int idleTicks = 0;
  private int revealHeight;
  /** The step in frameSequence, three ticks a frame. */
  private int animTick;
  /** Ticks of the reveal after a burst. */
  private int flashTicks;
  /** Seconds a dead wisp stays before it bursts (negative: never); set by the server. */
  public int lifetimeSeconds;
  /** When the wisp died. */
  public long deathTime;
  
  /**
   * frameSequence climbs through frames 0 to 5, holds 5 for four steps and falls back to 1. Row 0
   * of offsets is all zero, and row 1 bobs by -1 and +1 pixel.
   */
  static
  {
    byte[] sequence = new byte[14];
    sequence[1] = 1; sequence[2] = 2; sequence[3] = 3; sequence[4] = 4;
    sequence[5] = 5; sequence[6] = 5; sequence[7] = 5; sequence[8] = 5; sequence[9] = 4; sequence[10] = 3; sequence[11] = 2; sequence[12] = 1;
    frameSequence = sequence;
    byte[][] rows = new byte[2][];
    rows[0] = new byte[8];
    byte[] bob = new byte[8]; bob[2] = -1; bob[3] = -1; bob[6] = 1; bob[7] = 1; rows[1] = bob;
    
    offsets = rows; }
  
  public Wisp(int entityId, int modelId, int monsterType, String name, int worldX, int worldY, int hp, int elevation)
  {
    this.status = 1;
    this.monsterType = monsterType;
    this.entityId = entityId;
    this.modelId = modelId;
    this.spawnX = worldX;
    this.spawnY = worldY;
    this.posX = worldX;
    this.posY = worldY;
    this.name = name;
    this.maxHp = hp;
    this.hp = hp;
    this.elevation = ((short)elevation);
    this.moveMode = 1;
    this.direction = 0;
    this.frameRows = 6;
    // -1 marks the frame size as not yet measured.
    this.frameHeight = -1; this.frameWidth = -1;
    this.labelOffset = -2;
  }
  


  public final void render(Canvas g)
  {
    if (!this.removed) {
      Hit model;
      if ((model = ItemCatalog.getSprite((short)this.modelId)).image != null) {
        if (this.frameWidth < 0) {
          // Models up to 92 are a vertical strip of frameRows frames. Above 92 the image is a
          // sheet 2 frames wide and 3 tall, where frame n sits at column n/3 and row n%3; for
          // example, frame 4 is at column 1, row 1.
          if (this.modelId <= 92) {
            this.frameHeight = (Bitmap.heightOf(model.image.handle) / this.frameRows);
            this.frameWidth = Bitmap.widthOf(model.image.handle);
          } else {
            this.frameHeight = (Bitmap.heightOf(model.image.handle) / 3);
            this.frameWidth = (Bitmap.widthOf(model.image.handle) / 2);
          }
        }
        

        int imgX = 0;
        int imgY = frameSequence[(this.animTick / 3)] * this.frameHeight;
        if (this.modelId > 92) {
          imgX = frameSequence[(this.animTick / 3)] / 3 * this.frameWidth;
          imgY = frameSequence[(this.animTick / 3)] % 3 * this.frameHeight;
        }
        
        // During the burst only the top and bottom revealHeight rows of the frame are drawn,
        // stacked one below the other, and they grow as revealHeight rises.
        if (this.exploding) {
          if (this.flashTicks > 0) {
            g.drawRegion(model.image, imgX, imgY, this.frameWidth, this.revealHeight, 0, this.posX, this.posY - this.frameHeight / 2, 33);
            
            g.drawRegion(model.image, imgX, imgY + this.frameHeight - this.revealHeight, this.frameWidth, this.revealHeight, 0, this.posX, this.posY - this.frameHeight / 2 + this.revealHeight, 33);
          }
        }
        else
        {
          g.drawRegion(model.image, imgX, imgY, this.frameWidth, this.frameHeight, 0, this.posX + offsets[0][(this.bobTick / 3)], this.posY + offsets[1][(this.bobTick / 3)], 33);
        }

      }
      


      // The name tag is hidden while the wisp is dead or bursting.
      if ((this.moveState != 4) && (!this.exploding)) { this.drawTag(g, 0);
      }
    }
  }
  
  public final void update() {
    spawnEffects();
    if (this.moveState != 4) {
      if (this.exploding) {
        this.flashTicks += 1;
        this.revealHeight += 2;
        // The burst lasts until revealHeight, starting at 10 and rising by 2 per tick, reaches
        // half the frame height. For example, a frame height of 41 ends after 5 ticks.
        if (this.revealHeight >= (this.frameHeight - 1) / 2) {
          this.exploding = false;
          this.flashTicks = 0;
          this.revealHeight = 10;
        }
      }
      this.animTick += 1;
      // Each of the 14 sequence entries shows for 3 ticks, so a cycle is 42 ticks; the 8 bob
      // offsets make a cycle of 24 ticks.
      if (this.animTick / 3 > frameSequence.length - 1) this.animTick = 0;
      this.bobTick += 1;
      if (this.bobTick / 3 > offsets[0].length - 1) this.bobTick = 0;
    }
    super.update();
  }
  
  public final void spawnEffects() {
    if (this.moveState == 4) {
      // While dead, some ticks chosen at random spawn 1 to 3 effects within 20 by 30 pixels of the
      // body, sometimes with a sound.
      if (ItemUtils.chance(3) == 1) {
        if (ItemUtils.chance(2) == 1) Sound.queued = 103;
        int count = ItemUtils.randRange(1, 3);
        for (int i = 0; i < count; i++) {
          int x = ItemUtils.randomBelow(20);
          int y = ItemUtils.randomBelow(30);
          World.add(36, this.posX + x, this.posY + y - this.frameHeight / 2);
          if (ItemUtils.chance(3) == 1) {
            World.add(9, this.posX + x, this.posY + y - this.frameHeight / 2);
          }
        }
      }
      // The burst fires once the whole seconds since death exceed lifetimeSeconds - 1. For
      // example, a lifetime of 5 fires at 5000 ms after death.
      if ((this.lifetimeSeconds >= 0) && ((Clock2.currentTime - this.deathTime) / 1000L > this.lifetimeSeconds - 1))
      {
        // Revival runs before exploding is set, and with moveState back to 0 the same update goes
        // on to advance the burst.
        onBurstEnd();
        this.exploding = true;
        this.flashTicks = 0; this.revealHeight = 10;
        World.addTimed(81, this.posX, this.posY - 20, 200, (short)0, (byte)0);
        World.add(39, this.posX, this.posY - this.frameHeight / 2);
        return;
      }
    }
    else if (this.hp <= 0) {
      this.hp = 0; this.moveState = 4;
      onDeath();
      this.deathTime = Clock2.currentTime;
    }
  }

  /** The name and health bar over the wisp, raised by offset. */
  private void drawTag(Canvas g, int offset)
  {
    drawNameTag(g, this.posX, this.posY - this.labelOffset - this.frameHeight - 20 - offset, 2);
  }

  /** A dead wisp stops and forgets its targets. */
  private void onDeath()
  {
    this.velX = this.velY = 0;
    this.chasing = false;
    clearPath();
  }

  /** The burst ends the dead time: the wisp forms again at its start point (the reveal). */
  private void onBurstEnd()
  {
    this.posX = this.spawnX;
    this.posY = this.spawnY;
    this.hp = this.maxHp;
    this.moveState = 0;
  }
}
