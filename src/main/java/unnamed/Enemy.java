package unnamed;

/**
 * Mob of kind 9 that follows a leader player or wanders from a spawn point. Altitude drives the
 * rise and land cycle, the dive and the frame choice.
 */
public final class Enemy extends Mob {

    /** Vertical offset of the shadow: 0 in modes 3 and 9, otherwise 6 */
    private byte shadowOffset = 0;

    /** Sprite sheet column offset */
    private int frameX = 0;

    /** Sprite sheet row offset */
    private int frameY = 0;
    private int animRow;
    private int frameValue;

    /** Height over the ground: 0 landed, 50 flying */
    private int altitude;

    /** Wander mode: 1 on the ground, 2 flying (rises to move, lands to idle); set from outside */
    public int aiMode;

    /** Ticks spent hovering before a flying stop */
    private int hoverTicks;

    /** Last sideways facing, kept while approaching up or down */
    private int lastDirection;

    /** The sheet is 2 columns by 3 rows (updateFrame: value / 3, value % 3) */
    private int frameRows = 3;

    /** The target the dive goes for (index into targets); set from outside */
    public int pathIndex;

    /** Frame table by move state, facing (capped at 2) and frame index; set from outside */
    public byte[][][] animations;

    /**
     * Constructor for an enemy that follows the given leader and starts at its position.
     */
    public Enemy(Player player, short modelId, byte sub, byte mode, byte extra) {
        super(modelId, sub, mode, extra);
        this.owner = player;
        this.kind = 9;
        this.groupId = player.groupId;

        // Home is the leader's position at creation; it does not follow the leader afterwards.
        this.homeX = owner.posX;
        this.homeY = owner.posY;
        this.posX = owner.posX;
        this.posY = owner.posY;
        this.trailX = owner.posX;
        this.trailY = owner.posY;
        this.width = -1;
        this.height = -1;
        this.wanderRange = 48;
        this.direction = 0;
        this.speed = 4;
        this.moveState = 0;
        this.aiState = 0;
        this.idleTime = ItemUtils.randomBetween(200, 250);
        this.terrainMode = 0;
        this.attackRange = 10;
        this.extraState = 0;
        // Starts in the air, so a mode 2 idle descends before its first move.
        this.altitude = 50;

        if (mode == 3 || mode == 9) {
            this.shadowOffset = 0;
        } else {
            this.shadowOffset = 6;
        }
    }

    /**
     * Constructor without leader — standalone enemy at a random spawn point.
     */
    public Enemy(short modelId, int mapId, byte sub, byte mode, byte extra) {
        super(modelId, sub, mode, extra);
        this.owner = null;
        this.kind = 9;
        this.groupId = mapId;

        int spawn = ItemUtils.random(spawnPoints.length);
        int spawnPointX = spawnPoints[spawn].x;
        int spawnPointY = spawnPoints[spawn].y;
        this.homeX = spawnPointX;
        this.homeY = spawnPointY;
        this.posX = spawnPointX;
        this.posY = spawnPointY;
        this.trailX = spawnPointX;
        this.trailY = spawnPointY;
        this.width = -1;
        this.height = -1;
        this.wanderRange = 48;
        this.direction = 0;
        this.speed = 4;
        this.moveState = 0;
        this.aiState = 0;
        this.idleTime = ItemUtils.randomBetween(200, 250);
        // Unlike the leader-following constructor, which uses terrainMode 0.
        this.terrainMode = 3;
        this.attackRange = 10;
        this.extraState = 0;
        this.altitude = 50;

        if (mode == 3 || mode == 9) {
            this.shadowOffset = 0;
        } else {
            this.shadowOffset = 6;
        }
    }

    /**
     * AI behavior: dispatch based on the AI mode.
     *
     * Mode 1: wander around the home position on the ground.
     * Mode 2: wander, rising before moving and descending while idle.
     * In both modes an enemy with a leader switches to mode 1 or 3 when it is
     * too far from the leader; one without a leader may switch to mode 6 when
     * the local player is between 40 and 80 pixels away.
     */
    protected final void updateAi() {
        switch (this.aiMode) {

            default:
                break;

            case 2:
                // Step size that startMoving applies along the facing axis.
                this.speed = 1;
                if (this.moveState == 1) {
                    // Moving: rise
                    if (this.altitude < 50) {
                        this.altitude += 5;
                    }
                    // A stop is only considered once fully risen to 50.
                    if ((this.tickCount > this.idleTime
                            || Player.distance(this.posX + this.velX,
                                    this.posY + this.velY, this.homeX,
                                    this.homeY) >= this.wanderRange)
                            && this.altitude >= 50) {
                        // After waiting more than 20 ticks, and not holding,
                        // return to idle
                        if (this.hoverTicks > 20 && !this.onPlatform) {
                            this.tickCount = 0;
                            this.velX = 0;
                            this.velY = 0;
                            this.moveState = 0;
                            this.hoverTicks = 0;
                        }
                        if (this.hoverTicks <= 20) {
                            this.hoverTicks++;
                        }
                    }
                } else if (this.moveState == 0) {
                    // Idle — stop movement
                    this.velX = 0;
                    this.velY = 0;

                    // Descend
                    if (this.altitude >= 0) {
                        this.altitude -= 5;
                    }

                    // Pick a new facing every 30 frames
                    if (Clock2.tick % 30 == 0) {
                        this.direction = ItemUtils.random(4);
                    }

                    // Idle timeout on the ground — start moving
                    if (this.tickCount > this.idleTime && this.altitude <= 0) {
                        this.tickCount = 0;
                        this.startMoving(this.speed);
                        this.moveState = 1;
                    }
                }

                // Distance checks against the leader or the local player
                if (this.owner != null) {
                    // Leader walking and more than 40 px off the follow point gives state 1.
                    // Leader still and more than wanderRange << 1 (96 at 48) off gives state 3.
                    // The break skips the local-player check.
                    if (this.owner.moveState == 1) {
                        if (Player.distance(this.posX, this.posY, this.followX, this.followY) > 40) {
                            this.changeState((byte) 1);
                            break;
                        }
                    } else if (this.owner.moveState == 0
                            && Player.distance(this.posX, this.posY, this.followX, this.followY) > this.wanderRange << 1) {
                        this.changeState((byte) 3);
                        break;
                    }
                }

                int dist;
                // dist is assigned only when there is no leader, because of the short-circuit.
                if (this.owner == null
                        && (dist = Player.distance(this.posX, this.posY,
                                Game2.player.posX,
                                Game2.player.posY)) < 80
                        && dist > 40
                        && ItemUtils.random(6) == 0) {
                    this.changeState((byte) 6);
                }
                break;

            case 1:
                // Continue current movement or start a new one
                this.speed = 1;
                if (this.moveState == 1) {
                    // Stops on idle timeout, at random, or when the next step would end
                    // wanderRange or more from home.
                    if (this.tickCount > this.idleTime
                            || ItemUtils.random(16) == 0
                            || Player.distance(this.posX + this.velX,
                                    this.posY + this.velY,
                                    this.homeX, this.homeY) >= this.wanderRange) {
                        this.tickCount = 0;
                        this.moveState = 0;
                        this.velX = 0;
                        this.velY = 0;
                    }
                } else if (this.moveState == 0) {
                    this.velX = 0;
                    this.velY = 0;
                    // Resting waits only half of idleTime before moving again.
                    if (this.tickCount > this.idleTime / 2
                            || ItemUtils.random(12) == 0) {
                        this.tickCount = 0;
                        this.moveState = 1;
                        this.direction = ItemUtils.random(4);
                        this.startMoving(this.speed);
                    }
                }

                if (this.owner != null) {
                    if (this.owner.moveState == 1
                            && Player.distance(this.posX, this.posY,
                                    this.followX, this.followY) > 40) {
                        this.changeState((byte) 1);
                    }
                    if (this.owner.moveState == 0
                            && Player.distance(this.posX, this.posY,
                                    this.followX, this.followY) > this.wanderRange << 1) {
                        this.changeState((byte) 3);
                        break;
                    }
                } else if ((dist = Player.distance(this.posX, this.posY,
                        Game2.player.posX,
                        Game2.player.posY)) < 80
                        && dist > 40
                        && ItemUtils.random(6) == 0) {
                    this.changeState((byte) 6);
                }
                break;
        }
    }

    /**
     * Render enemy at current position.
     */
    public final void render(Canvas graphics) {
        try {
            this.drawUnder(graphics, this.posX, this.posY);
            this.drawEffects(graphics);
            // While aiState is 1, the vertical facings 0 and 1 are replaced by the last sideways
            // facing.
            if (this.aiState == 1
                    && (this.direction == 1 || this.direction == 0)) {
                this.direction = this.lastDirection;
            }

            Hit model = Level.getHit(this.modelId);

            if (model.image != null) {
                // Width -1 means not yet measured. The sheet is 2 columns by frameRows rows, so a
                // 64x96 image gives 32x32 frames.
                if (this.width < 0) {
                    this.height = Bitmap.getHeight(model.image.handle)
                            / this.frameRows;
                    this.width = Bitmap.getWidth(model.image.handle)
                            / 2;
                }

                // Shadow at feet
                graphics.drawImage(Player.shadowImage,
                        this.posX + this.platformOffsetX,
                        this.posY - this.shadowOffset, 3);

                // Landed on a platform: drawn 8 px lower with the marker above it.
                if (this.onPlatform && this.altitude <= 0) {
                    graphics.drawRegion(model.image, this.frameX, this.frameY, this.width,
                            this.height,
                            this.direction <= 2 ? 0 : 2,
                            this.posX + this.platformOffsetX,
                            this.posY + this.platformOffsetY + 8, 33);

                    // Marker rows 0 and 17 alternate every 2 ticks while resting; rows 34 and 51
                    // alternate while moving.
                    graphics.drawRegion(Player.markerImage, 0,
                            (this.moveState != 0 ? 2 : 0) * 17 +
                            (Clock2.tick / 2 % 2) * 17,
                            28, 17, 0,
                            this.posX + this.platformOffsetX,
                            this.posY + this.platformOffsetY - 8, 3);
                } else {
                    graphics.drawRegion(model.image, this.frameX, this.frameY, this.width,
                            this.height,
                            this.direction <= 2 ? 0 : 2,
                            this.posX + this.platformOffsetX,
                            this.posY - this.altitude, 33);
                }
            }

            this.drawOverlay(graphics);

            this.drawOver(graphics, this.posX, this.posY);

        } catch (Exception ex) {
        }
    }

    /**
     * Moves towards the current path target and strikes it once low enough.
     */
    protected final void seekTarget() {
        this.speed = 12;
        // With no targets, the method only sets the speed.
        if (this.targets == null || this.targets.size() <= 0)
            return;
        // pathIndex must be a valid index into targets.
        PathNode node = (PathNode) this.targets.get(this.pathIndex);
        Player player;
        // Target missing or dead: combat ends and the enemy changes to state 4.
        if ((player = Player.find(node.flags, node.id)) == null || player.hp <= 0) {
            this.inCombat = false;
            this.changeState((byte) 4);
        } else {
            this.targetX = player.posX;
            this.targetY = player.posY;
            this.faceTarget();
            // Within 30 px it drops 15 per tick and strikes at 15 or less. From 50 that is 35,
            // then 20, then 5, so it strikes on the third tick.
            if (Player.distance(this.posX + this.velX, this.posY + this.velY,
                    player.posX, player.posY) < 30) {
                if (this.altitude >= 15) {
                    this.altitude -= 15;
                }
                this.frameIndex = 4;
                if (this.altitude <= 15) {
                    this.strike();
                    this.changeState((byte) 4);
                    return;
                }
            } else if (this.altitude <= 50) {
                // Climbs by 5 while 50 or below, so it can reach 55.
                this.altitude += 5;
            }
        }
    }

    /**
     * Sprite animation frame update.
     *
     * The animation table is indexed by move state, facing (capped at 2) and
     * frame index; each value encodes the sheet column (value / 3, at most 1)
     * and the sheet row (value % 3).
     */
    public final void updateFrame() {
        // A moveState with no table row falls back to row 0.
        this.animRow = this.moveState;
        if (this.animRow > this.animations.length - 1) {
            this.animRow = 0;
        }
        if (this.frameIndex > this.animations[this.animRow][this.direction > 2 ? 2 : this.direction].length
                - 1) {
            this.frameIndex = 0;
        }

        // Sprite sheet column
        this.frameValue = this.animations[this.animRow][this.direction > 2 ? 2
                : this.direction][this.frameIndex] / 3;
        this.frameX = (this.frameValue > 1 ? 1 : this.frameValue) * this.width;

        // Sprite sheet row
        this.frameValue = this.animations[this.animRow][this.direction > 2 ? 2 : this.direction][this.frameIndex];
        this.frameY = this.frameValue % 3 * this.height;

        // Clamp invalid frames
        if (this.frameX == -1) {
            this.frameX = 0;
        }
        if (this.frameY == -1) {
            this.frameY = 0;
        }
        // On the ground the top-left frame is always shown.
        if (this.altitude <= 0) {
            this.frameY = 0;
            this.frameX = 0;
        }

        // While moving downwards high in the air, use frame 3 and a fixed step
        if (((this.velX < 0
                && this.velY > 0)
                || (this.velX > 0
                        && this.velY > 0))
                && this.aiState == 0
                && this.altitude >= 30) {
            this.frameIndex = 3;
            if (this.velX < 0) {
                this.velX = -3;
            } else {
                this.velX = 3;
            }
            if (this.velY < 0) {
                this.velY = -3;
            } else {
                this.velY = 3;
            }
        }

        this.frameIndex++;
    }

    /**
     * Starts moving in the facing direction at the given speed, drifting a
     * little sideways.
     */
    private void startMoving(int step) {
        // Facing 0 moves +y, 1 -y, 2 -x and 3 +x. The other axis gets the random drift.
        int drift = ItemUtils.randomSigned(2);
        this.velX = this.direction == 2 ? -step : this.direction == 3 ? step : drift;
        this.velY = this.direction == 0 ? step : this.direction == 1 ? -step : drift;
    }

    /**
     * Heads for the target point, keeping the last sideways facing.
     */
    private void faceTarget() {
        this.stepToward();
        // Only the sideways facings 2 and 3 are remembered; render uses them while aiState is 1.
        if (this.direction > 1) {
            this.lastDirection = this.direction;
        }
    }

    /**
     * Lands the dive on the current target: the hit effect and the damage over it.
     */
    private void strike() {
        PathNode node = (PathNode) this.targets.get(this.pathIndex);
        Player player;
        if (node != null && (player = Player.find(node.flags, node.id)) != null) {
            // Shows the effect and a "-damage" text over the target; no hp is changed here.
            Game2.playEffect(57, 21, player.posX, player.posY);
            Game2.showText(new StringBuffer("-").append(node.damage).toString(),
                    player.posX, player.posY - player.height, 2, player.groupId);
        }
    }

    /**
     * The ring under the enemy when the own player has picked it.
     */
    private void drawEffects(Canvas graphics) {
        if (WorldScreen.selected == this) {
            graphics.setColor(0xffe060);
            graphics.drawRect(this.posX - 12, this.posY - 3, 24, 6);
        }
    }

    /**
     * What the enemy says, over it.
     */
    private void drawOverlay(Canvas graphics) {
        if (this.speech != null) {
            // Placed 20 px above the sprite's top, which rises with altitude.
            Font.regular.draw(graphics, this.speech, this.posX, this.posY - this.altitude - this.height - 20, 2, true);
        }
    }
}
