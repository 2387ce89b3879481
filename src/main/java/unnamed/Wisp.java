package unnamed;

public final class Wisp
  extends Actor
{
  private int frame = 0;
  private boolean exploding = false;
  private static byte[] frameSequence;
  private static byte[][] offsets;
  private int idleTicks = 0;
  private int revealHeight;
  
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
  
  public Wisp(int entityId, int spriteSheet, int wispKind, String name, int worldX, int worldY, int hp, int spriteKey)
  {
    this.layer = 1;
    this.kind = wispKind;
    this.entityId = entityId;
    this.sheetId = spriteSheet;
    this.startX = worldX;
    this.startY = worldY;
    this.worldX = worldX;
    this.worldY = worldY;
    this.label = name;
    this.maxHp = hp;
    this.hp = hp;
    ((Player)this).spriteKey = ((short)spriteKey);
    this.hopCount = 1;
    this.phase = 0;
    this.framesPerStep = 6;
    this.cellHeight = -1; this.cellWidth = -1;
    this.lastSlot = -2;
  }
  


  public final void render(Canvas g)
  {
    if (!this.removed) {
      Hit si;
      if ((si = ItemCatalog.getSprite((short)this.sheetId)).image != null) {
        if (this.cellWidth < 0) {
          if (this.sheetId <= 92) {
            this.cellHeight = (Bitmap.width(si.image.data) / this.framesPerStep);
            this.cellWidth = Bitmap.height(si.image.data);
          } else {
            this.cellHeight = (Bitmap.width(si.image.data) / 3);
            this.cellWidth = (Bitmap.height(si.image.data) / 2);
          }
        }
        

        int imgX = 0;
        int imgY = frameSequence[(this.animTick / 3)] * this.cellHeight;
        if (this.sheetId > 92) {
          imgX = frameSequence[(this.animTick / 3)] / 3 * this.cellWidth;
          imgY = frameSequence[(this.animTick / 3)] % 3 * this.cellHeight;
        }
        
        if (this.exploding) {
          if (this.flashTicks > 0) {
            g.drawRegion(si.image, imgX, imgY, this.cellWidth, this.revealHeight, 0, this.worldX, this.worldY - this.cellHeight / 2, 33);
            
            g.drawRegion(si.image, imgX, imgY + this.cellHeight - this.revealHeight, this.cellWidth, this.revealHeight, 0, this.worldX, this.worldY - this.cellHeight / 2 + this.revealHeight, 33);
          }
        }
        else
        {
          g.drawRegion(si.image, imgX, imgY, this.cellWidth, this.cellHeight, 0, this.worldX + offsets[0][(this.frame / 3)], this.worldY + offsets[1][(this.frame / 3)], 33);
        }

      }
      


      if ((this.state != 4) && (!this.exploding)) { this.renderBase(g, 0);
      }
    }
  }
  
  public final void advance() {
    spawnEffects();
    if (this.state != 4) {
      if (this.exploding) {
        this.flashTicks += 1;
        this.revealHeight += 2;
        if (this.revealHeight >= (this.cellHeight - 1) / 2) {
          this.exploding = false;
          this.flashTicks = 0;
          this.revealHeight = 10;
        }
      }
      this.animTick += 1;
      if (this.animTick / 3 > frameSequence.length - 1) this.animTick = 0;
      this.frame += 1;
      if (this.frame / 3 > offsets[0].length - 1) this.frame = 0;
    }
    super.advance();
  }
  
  public final void spawnEffects() {
    if (this.state == 4) {
      if (ItemUtils.chance(3) == 1) {
        if (ItemUtils.chance(2) == 1) Sound.queued = 103;
        int count = ItemUtils.randRange(1, 3);
        for (int i = 0; i < count; i++) {
          int x = ItemUtils.randomBelow(20);
          int y = ItemUtils.randomBelow(30);
          World.add(36, this.worldX + x, this.worldY + y - this.cellHeight / 2);
          if (ItemUtils.chance(3) == 1) {
            World.add(9, this.worldX + x, this.worldY + y - this.cellHeight / 2);
          }
        }
      }
      if ((this.lifetimeSeconds >= 0) && ((Game.time - this.timestamp) / 1000L > this.lifetimeSeconds - 1))
      {
        onBurstEnd();
        this.exploding = true;
        this.flashTicks = 0; this.revealHeight = 10;
        World.addTimed(81, this.worldX, this.worldY - 20, 200, (short)0, (byte)0);
        World.add(39, this.worldX, this.worldY - this.cellHeight / 2);
        return;
      }
    }
    else if (this.hp <= 0) {
      this.hp = 0; this.state = 4;
      onDeath();
      this.timestamp = Game.time;
    }
  }
}
