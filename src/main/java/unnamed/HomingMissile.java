/*
 * Moves a homing projectile that starts in the shooter's facing direction and, on each update,
 * steers toward the middle of the target's height until it is within 16 units on both axes. On
 * arrival it shows floating damage text and an impact effect at its position, then marks itself
 * finished. launch must run before update, and draw uses the position stored by the last update.
 * Speed and velocity are kept multiplied by 1024 and shifted down when they move the position.
 */
package unnamed;

public final class HomingMissile
        extends Sprite
{
    private int damage;
    private int screenX;
    private int screenY;
    public int trailId;
    public int effectId;
    private Player targetEntity;
    private Motion motion = new Motion();
    private FrameSprite sprite;

    /**
     * Facing 0 to 3 maps to 90, 270, 180 and 0 degrees, and any other facing keeps the previous
     * angle. Trail and effect ids start at -1, meaning none, until the caller sets them.
     */
    public final void launch(int type, int startX, int startY, int amount, short spriteId, Player source, Player target)
    {
        Motion m = this.motion;
        int facing = source.getFacing();
        m.x = startX;
        m.y = startY;
        m.target = target;
        m.finished = false;
        switch (facing) {
            case 0:
                m.angle = 90;
                break;
            case 1:
                m.angle = 270;
                break;
            case 2:
                m.angle = 180;
                break;
            case 3:
                m.angle = 0;
        }

        m.speed = 15360;
        m.ticks = 0;
        m.dx = (m.speed * ItemUtils.cos(m.angle) >> 10);
        m.dy = (m.speed * ItemUtils.sin(m.angle) >> 10);
        this.trailId = -1;
        this.effectId = -1;
        this.damage = amount;
        this.finished = false;
        this.sprite = FrameSprite.obtain(spriteId, 3, 5, 0);
        this.targetEntity = target;
    }

    public final void update() {
        Motion m = this.motion;
        if (m.target == null) {
            m.finished = true;
        } else {
            int dx = m.target.posX - m.x;
            int dy = m.target.posY - (m.target.getHeight() >> 1) - m.y;
            m.ticks += 1;
            if ((ItemUtils.absVal(dx) < 16) && (ItemUtils.absVal(dy) < 16)) {
                m.finished = true;
            } else {
                // turn toward the target by at most 15 degrees per tick
                int angleToTarget = ItemUtils.angleTo(dx, dy);
                // Turns only when the target lies within 90 degrees of the heading or more than 64
                // units away (64 squared is 4096). The turn goes the shorter way round: a
                // difference of 0 to 179, or below -180, turns upward. For example, heading 350
                // with the target at 10 gives -340, so the angle becomes normalize(365).
                if ((Math.abs(angleToTarget - m.angle) < 90) || (dx * dx + dy * dy > 4096)) {
                    if (Math.abs(angleToTarget - m.angle) < 15)
                        m.angle = angleToTarget;
                    else if (((angleToTarget - m.angle >= 0) && (angleToTarget - m.angle < 180)) || (angleToTarget - m.angle < -180))
                        m.angle = ItemUtils.normalize(m.angle + 15);
                    else {
                        m.angle = ItemUtils.normalize(m.angle - 15);
                    }
                }
                // Speed grows by 1024 per tick only while it is below 8192, and the launch value
                // of 15360 is above that.
                if (m.speed < 8192) m.speed += 1024;
                m.dx = (m.speed * ItemUtils.cos(m.angle) >> 10);
                m.dy = (m.speed * ItemUtils.sin(m.angle) >> 10);
                // Each step is the remaining distance plus the velocity, shifted down by 10 bits,
                // so the step shrinks as the target gets nearer.
                int totalX = dx + m.dx;
                int totalY = dy + m.dy;
                m.x += (totalX >> 10);
                m.y += (totalY >> 10);

                // The frame follows the actual direction of travel, with y negated before the
                // angle is taken.
                m.frame = Angles.index(ItemUtils.angleTo(totalX >> 10, -(totalY >> 10)));
                m.transform = Angles.transforms[m.frame];
            }
        }
        this.screenX = this.motion.x;
        this.screenY = this.motion.y;
        // A trail effect is added at the current position on every tick while trailId is set.
        if (this.trailId != -1) {
            World.addWithId(57, this.trailId, this.screenX, this.screenY);
        }
        if (this.motion.finished) {
            // With effectId -1 there is no text and no effect. Damage 0 shows no text, negative
            // damage shows as it is, and positive damage shows with a plus sign.
            if (this.effectId != -1) {
                if (this.damage < 0) {
                    World.showText(new StringBuffer().append(this.damage).toString(), this.targetEntity.posX, this.targetEntity.posY - this.targetEntity.height, 2, this.targetEntity.entityId);
                }

                if (this.damage > 0)
                    World.showText(new StringBuffer("+").append(this.damage).toString(), this.targetEntity.posX, this.targetEntity.posY - this.targetEntity.height, 0, this.targetEntity.entityId);

                World.addWithId(57, this.effectId, this.screenX, this.screenY);
            }
            this.finished = true;
        }
    }

    public final void draw(Canvas g) {
        if (this.sprite != null)
            this.sprite.drawFrame(0, this.screenX, this.screenY, this.motion.transform, 3, g);
    }
}
