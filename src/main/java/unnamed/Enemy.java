package unnamed;

public final class Enemy extends Mob {

    /** Vertical offset of the shadow: 0 in modes 3 and 9, otherwise 6 */
    private byte stateCode = 0;

    /** Sprite sheet column offset */
    private int frameX = 0;

    /** Sprite sheet row offset */
    private int frameY = 0;
    private int animRow;
    private int frameValue;

    /**
     * Constructor for an enemy that follows the given leader and starts at its position.
     */
    public Enemy(Player player, short typeId, byte sub, byte mode, byte extra) {
        super(typeId, sub, mode, extra);
        byte[] offsets = new byte[3];
        offsets[1] = 5;
        offsets[2] = 5;
        this.leader = player;
        this.category = 9;
        this.mapId = leader.mapId;

        this.homeX = leader.posX;
        this.homeY = leader.posY;
        this.posX = leader.posX;
        this.posY = leader.posY;
        this.spawnX = leader.posX;
        this.spawnY = leader.posY;
        this.frameWidth = -1;
        this.frameHeight = -1;
        this.wanderRadius = 48;
        this.direction = 0;
        this.speed = 4;
        this.moveState = 0;
        this.stance = 0;
        this.idleLimit = ItemUtils.randomBetween(200, 250);
        this.spawnKind = 0;
        this.stepSize = 10;
        this.cooldown = 0;
        this.altitude = 50;

        int mod = 3;
        if (mode == mod || mode == 9) {
            this.stateCode = 0;
        } else {
            this.stateCode = 6;
        }
    }

    /**
     * Constructor without leader — standalone enemy at a random spawn point.
     */
    public Enemy(short typeId, int mapId, byte sub, byte mode, byte extra) {
        super(typeId, sub, mode, extra);
        byte[] offsets = new byte[3];
        offsets[1] = 5;
        offsets[2] = 5;
        this.leader = null;
        this.category = 9;
        this.mapId = mapId;

        int spawnPointX = spawnPoints[ItemUtils.random(spawnPoints.length)].x;
        int spawnPointY = spawnPoints[ItemUtils.random(spawnPoints.length)].y;
        this.homeX = spawnPointX;
        this.homeY = spawnPointY;
        this.posX = spawnPointX;
        this.posY = spawnPointY;
        this.spawnX = spawnPointX;
        this.spawnY = spawnPointY;
        this.frameWidth = -1;
        this.frameHeight = -1;
        this.wanderRadius = 48;
        this.direction = 0;
        this.speed = 4;
        this.moveState = 0;
        this.stance = 0;
        this.idleLimit = ItemUtils.randomBetween(200, 250);
        this.spawnKind = 3;
        this.stepSize = 10;
        this.cooldown = 0;
        this.altitude = 50;

        int mod = 3;
        if (mode == mod || mode == 9) {
            this.stateCode = 0;
        } else {
            this.stateCode = 6;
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
                this.speed = 1;
                if (this.moveState == 1) {
                    // Moving
                    if ((this.stateTicks > this.idleLimit
                            || Player.distance(this.posX + this.moveX,
                                    this.posY + this.moveY, this.homeX,
                                    this.homeY) >= this.wanderRadius)
                            && this.altitude >= 50) {
                        // After waiting more than 20 ticks, and not holding,
                        // return to idle
                        if (this.hoverTicks > 20 && !this.holding) {
                            this.stateTicks = 0;
                            this.moveX = 0;
                            this.moveY = 0;
                            this.moveState = 0;
                            this.hoverTicks = 0;
                        }
                        if (this.hoverTicks <= 20) {
                            this.hoverTicks++;
                        }
                    }
                } else if (this.moveState == 0) {
                    // Idle — stop movement
                    this.moveX = 0;
                    this.moveY = 0;

                    // Descend
                    if (this.altitude >= 0) {
                        this.altitude -= 5;
                    }

                    // Pick a new facing every 30 frames
                    if (MainCanvas.frameCount % 30 == 0) {
                        this.direction = ItemUtils.random(4);
                    }

                    // Idle timeout on the ground — start moving
                    if (this.stateTicks > this.idleLimit && this.altitude <= 0) {
                        this.stateTicks = 0;
                        this.startMoving(this.speed);
                        this.moveState = 1;
                    }
                }

                // Distance checks against the leader or the local player
                if (this.leader != null) {
                    if (this.leader.moveState == 1) {
                        if (Player.distance(this.posX, this.posY, this.followX, this.followY) > 40) {
                            this.setAiMode((byte) 1);
                            break;
                        }
                    } else if (this.leader.moveState == 0
                            && Player.distance(this.posX, this.posY, this.followX, this.followY) > this.wanderRadius << 1) {
                        this.setAiMode((byte) 3);
                        break;
                    }
                }

                int dist;
                if (this.leader == null
                        && (dist = Player.distance(this.posX, this.posY,
                                GameState.localPlayer.posX,
                                ((Player) GameState.localPlayer).posY)) < 80
                        && dist > 40
                        && ItemUtils.random(6) == 0) {
                    this.setAiMode((byte) 6);
                }
                break;

            case 1:
                // Continue current movement or start a new one
                this.speed = 1;
                if (this.moveState == 1) {
                    if (this.stateTicks > this.idleLimit
                            || ItemUtils.random(16) == 0
                            || Player.distance(this.posX + this.moveX,
                                    this.posY + this.moveY,
                                    this.homeX, this.homeY) >= this.wanderRadius) {
                        this.stateTicks = 0;
                        this.moveState = 0;
                        this.moveX = 0;
                        this.moveY = 0;
                    }
                } else if (this.moveState == 0) {
                    this.moveX = 0;
                    this.moveY = 0;
                    if (this.stateTicks > this.idleLimit / 2
                            || ItemUtils.random(12) == 0) {
                        this.stateTicks = 0;
                        this.moveState = 1;
                        this.direction = ItemUtils.random(4);
                        this.startMoving(this.speed);
                    }
                }

                if (this.leader != null) {
                    if (this.leader.moveState == 1
                            && Player.distance(this.posX, this.posY,
                                    this.followX, this.followY) > 40) {
                        this.setAiMode((byte) 1);
                    }
                    if (this.leader.moveState == 0
                            && Player.distance(this.posX, this.posY,
                                    this.followX, this.followY) > this.wanderRadius << 1) {
                        this.setAiMode((byte) 3);
                        break;
                    }
                } else if ((dist = Player.distance(this.posX, this.posY,
                        GameState.localPlayer.posX,
                        ((Player) GameState.localPlayer).posY)) < 80
                        && dist > 40
                        && ItemUtils.random(6) == 0) {
                    this.setAiMode((byte) 6);
                }
                break;
        }
    }

    /**
     * Render enemy at current position.
     */
    public final void render(GameGraphics graphics) {
        try {
            this.drawBelow(graphics, this.posX, this.posY);
            this.drawEffects(graphics);
            if (this.stance == 1
                    && (this.direction == 1 || this.direction == 0)) {
                this.direction = this.lastDirection;
            }

            Hit anim = Level.getAnimation(this.spriteId);

            if (anim.sprite != null) {
                if (this.frameWidth < 0) {
                    this.frameHeight = Bitmap.getHeight(anim.sprite.image)
                            / this.frameRows;
                    this.frameWidth = Bitmap.getWidth(anim.sprite.image)
                            / 2;
                }

                // Shadow at feet
                graphics.drawImage(Player.shadowImage,
                        this.posX + this.drawOffsetX,
                        this.posY - this.stateCode, 3);

                if (this.holding && this.altitude <= 0) {
                    graphics.drawRegion(anim.sprite, this.frameX, this.frameY, this.frameWidth,
                            this.frameHeight,
                            this.direction <= 2 ? 0 : 2,
                            this.posX + this.drawOffsetX,
                            this.posY + this.drawOffsetY + 8, 33);

                    graphics.drawRegion(Player.emoteImage, 0,
                            (this.moveState != 0 ? 2 : 0) * 17 +
                            (MainCanvas.frameCount / 2 % 2) * 17,
                            28, 17, 0,
                            this.posX + this.drawOffsetX,
                            this.posY + this.drawOffsetY - 8, 3);
                } else {
                    graphics.drawRegion(anim.sprite, this.frameX, this.frameY, this.frameWidth,
                            this.frameHeight,
                            this.direction <= 2 ? 0 : 2,
                            this.posX + this.drawOffsetX,
                            this.posY - this.altitude, 33);
                }
            }

            this.drawOverlay(graphics);

            this.drawAbove(graphics, this.posX, this.posY);

        } catch (Exception ex) {
        }
    }

    /**
     * Moves towards the current path target and strikes it once low enough.
     */
    protected final void seekTarget() {
        this.speed = 12;
        if (this.path == null || this.path.size() <= 0)
            return;
        PathNode node = (PathNode) this.path.get(this.pathIndex);
        Player player;
        if ((player = Player.find(node.kind, node.id)) == null || player.hp <= 0) {
            this.engaged = false;
            this.setAiMode((byte) 4);
        } else {
            this.targetX = player.posX;
            this.targetY = player.posY;
            this.faceTarget();
            if (Player.distance(this.posX + this.moveX, this.posY + this.moveY,
                    player.posX, player.posY) < 30) {
                if (this.altitude >= 15) {
                    this.altitude -= 15;
                }
                this.frameIndex = 4;
                if (this.altitude <= 15) {
                    this.strike();
                    this.setAiMode((byte) 4);
                    return;
                }
            } else if (this.altitude <= 50) {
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
        this.frameX = (this.frameValue > 1 ? 1 : this.frameValue) * this.frameWidth;

        // Sprite sheet row
        this.frameValue = this.animations[this.animRow][this.direction > 2 ? 2 : this.direction][this.frameIndex];
        this.frameY = this.frameValue % 3 * this.frameHeight;

        // Clamp invalid frames
        if (this.frameX == -1) {
            this.frameX = 0;
        }
        if (this.frameY == -1) {
            this.frameY = 0;
        }
        if (this.altitude <= 0) {
            this.frameY = 0;
            this.frameX = 0;
        }

        // While moving downwards high in the air, use frame 3 and a fixed step
        if (((this.moveX < 0
                && this.moveY > 0)
                || (this.moveX > 0
                        && this.moveY > 0))
                && this.stance == 0
                && this.altitude >= 30) {
            this.frameIndex = 3;
            if (this.moveX < 0) {
                this.moveX = -3;
            } else {
                this.moveX = 3;
            }
            if (this.moveY < 0) {
                this.moveY = -3;
            } else {
                this.moveY = 3;
            }
        }

        super.updateFrame();
    }
}
