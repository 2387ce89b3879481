/*
 * Drives a monster actor. The constructor picks an animation table, movement mode and attack range
 * from monsterType; update runs the tick; draw renders the current cell of the model's sheet.
 * update runs the inherited update, pings the controller every five seconds, and picks idle, hunt
 * or wander behaviour. It then passes moveMode and the map tile at the next position to
 * applyMovement. updateHunt and updatePatrol share destination, velocity, direction and moveState
 * with that step and with draw. vanishState links patrol to drawing: once it is set at the
 * destination, models 103 and 149 are no longer drawn.
 */
package unnamed;

public final class Monster extends Actor {

    /**
     * Animation tables indexed by moveState, then direction row (0 down, 1 up, 2 for both sideways
     * directions), then animation step; each byte is a cell number in the model's sheet. State 0
     * is all zeros in every table except bigFrames.
     */
    private static byte[][][] stanceFramesWide;
    private static byte[][][] walkFrames;
    private static byte[][][] hitFrames;
    /**
     * Uses the same cells as walkFrames, with each one held for twice as many steps.
     */
    private static byte[][][] slowFrames;
    private static byte[][][] bigFrames;

    /**
     * monsterType doubles as a state: 12 counts as dying, 16 as hurt and 13 as stunned, and update
     * skips hunting and wandering for all three.
     */
    public final boolean isDying() {
        return this.monsterType == 12;
    }

    private boolean isHurt() {
        return this.monsterType == 16;
    }

    public final boolean isStunned() {
        return this.monsterType == 13;
    }

    public Monster(int entityId, int modelId, int monsterType, String name, int x, int y, int maxHealth, int elevation) {
        this.status = 1;
        this.monsterType = monsterType;
        this.entityId = entityId;
        this.modelId = modelId;
        this.posX = this.spawnX = x;
        this.posY = this.spawnY = y;
        this.name = name;
        this.hp = this.maxHp = maxHealth;
        this.elevation = (short) elevation;
        this.moveMode = 1;
        this.direction = 0;

        boolean slowModel;

        // Frame width and height stay -1 until draw first sees the model image and measures it;
        // frameRows is the strip height in cells for non-grid models.
        this.frameRows = 5;
        this.frameHeight = -1;
        this.frameWidth = -1;
        this.speed = 3;
        this.senseRange = 60;
        this.wanderDelay = ItemUtils.randomBetween(50, 70);
        this.attackRange = 50;
        this.attackCounter = 0;
        this.labelOffset = -2;

        // Types without a case of their own keep the inherited frameTable. Types 4 and 9 switch to
        // moveMode 0, and types 6 and 9 widen attackRange from 50 to 80.
        switch (this.monsterType) {
        case 0:
            // Models 101, 83 and 84 use the twelve-step table, which plays the same cells at half
            // speed.
            slowModel = this.modelId == 101
                || this.modelId == 83
                || this.modelId == 84;
            if (!slowModel) {
                this.frameTable = walkFrames;
            } else {
                this.frameTable = slowFrames;
            }
            break;

        case 1:
            this.frameTable = hitFrames;
            break;

        case 2:
            this.frameTable = stanceFramesWide;
            break;

        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 11:
        case 13:
        case 14:
        case 15:
        default:
            break;

        case 4:
            this.moveMode = 0;
            this.frameTable = walkFrames;
            break;

        case 6:
            this.attackRange = 80;
            this.frameTable = walkFrames;
            break;

        case 9:
            this.moveMode = 0;
            this.frameTable = walkFrames;
            this.attackRange = 80;
            break;

        case 12:
        case 16:
        case 18:
            // A table of zeros together with frameRows 1 makes every state and direction show cell
            // 0, which is the whole image as one frame.
            this.frameTable = new byte[][][] {
                { new byte[6], new byte[6], new byte[6] },
                { new byte[6], new byte[6], new byte[6] },
                { new byte[6], new byte[6], new byte[6] },
                { new byte[6], new byte[6], new byte[6] },
                { new byte[6], new byte[6], new byte[6] }
            };
            this.frameRows = 1;
            break;

        case 17:
            this.frameTable = bigFrames;
        }

        // Starts the five-second ping interval that update checks.
        this.lastSyncTime = Clock.now();
    }

    public final void draw(Canvas canvas) {
        // Models 103 and 149 disappear once updatePatrol has set vanishState to 1; type 18 is
        // never drawn at all.
        if (this.vanishState == 1 && (this.modelId == 103 || this.modelId == 149)) {
            return;
        }

        if (this.monsterType == 18) {
            return;
        }

        if (!this.hidden) {

            this.drawUnderlay(canvas, this.posX, this.posY);
            this.drawEffects(canvas);

            Hit model = Level.getModel((short) this.modelId);
            int state;
            int srcY;
            int srcX;

            // An out-of-range state falls back to 0. An overrunning frameIndex is reset to 0 in
            // the field itself, which wraps the animation.
            if ((state = this.moveState) > this.frameTable.length - 1) {
                state = 0;
            }
            if (this.frameIndex > this.frameTable[state][this.direction > 2 ? 2 : this.direction].length - 1) {
                this.frameIndex = 0;
            }

            if (model.image != null) {

                // Measured only once. Models above 92, except type 16, use a two-column, three-row
                // grid, so a 64x150 sheet gives 32x50 cells. Other models use a full-width strip
                // of frameRows cells, so a 40x200 sheet with 5 rows gives 40x40 cells.
                if (this.frameWidth < 0) {
                    if (this.modelId > 92
                        && this.monsterType != 16) {

                        this.frameHeight = Bitmap.heightOf(model.image.handle) / 3;
                        this.frameWidth = Bitmap.widthOf(model.image.handle) / 2;
                    } else {

                        this.frameHeight = Bitmap.heightOf(model.image.handle) / this.frameRows;
                        this.frameWidth = Bitmap.widthOf(model.image.handle);
                    }
                }

                srcX = 0;

                // Strip layout: the cell number times the cell height, so cell 3 with 40-pixel
                // cells starts at y 120.
                srcY = this.frameTable[state][
                    (this.direction > 2 ? 2 : this.direction)
                ][this.frameIndex] * this.frameHeight;

                // Large models lay their frames out in a grid three cells high
                if (this.modelId > 92) {
                    // Cells run down columns of three: cell 4 with 32x50 cells is column 1, row 1,
                    // at source (32, 50).
                    srcX = this.frameTable[state][
                        (this.direction > 2 ? 2 : this.direction)
                    ][this.frameIndex] / 3 * this.frameWidth;
                    srcY = this.frameTable[state][
                        (this.direction > 2 ? 2 : this.direction)
                    ][this.frameIndex] % 3 * this.frameHeight;
                }

                this.drawBehind(canvas, this.posX, this.posY);

                // Dying monsters are drawn facing direction 0
                if (this.isDying()) {
                    this.direction = 0;
                    // Direction is set to 0 before this call, so the transform argument is always
                    // 0 here, and the stored direction stays 0 afterwards.
                    canvas.drawRegion(
                        model.image,
                        srcX,
                        srcY,
                        this.frameWidth,
                        this.frameHeight,
                        this.direction > 2 ? 2 : 0,
                        this.posX,
                        this.posY - this.jumpOffset + this.bobOffset - this.liftOffset,
                        33
                    );
                } else {
                    // Directions 2 and 3 share table row 2; only direction 3 is drawn with
                    // transform 2.
                    canvas.drawRegion(
                        model.image,
                        srcX,
                        srcY,
                        this.frameWidth,
                        this.frameHeight,
                        this.direction > 2 ? 2 : 0,
                        this.posX,
                        this.posY - this.jumpOffset + this.bobOffset - this.liftOffset,
                        33
                    );
                }

                // Marker cells are 28x17. A monster in state 0 alternates marker rows 0 and 1, and
                // any other state uses rows 2 and 3, switching every two ticks. In state 1 at tick
                // 6, the source y is 34 + 17 = 51.
                if (this.marked && this.jumpOffset == 0) {
                    canvas.drawRegion(
                        Player.markerImage,
                        0,
                        (state != 0 ? 2 : 0) * 17
                            + Clock2.tick / 2
                            % 2 * 17,
                        28,
                        17,
                        0,
                        this.posX + 1,
                        this.posY + this.bobOffset - 4,
                        3
                    );
                }

                // Records whether a frame was drawn on this call; a model without an image leaves
                // it false.
                this.spriteDrawn = true;

            } else {
                this.spriteDrawn = false;
            }

            // The tag sits 20 pixels above the sprite top and moves with the jump and bob offsets.
            // labelOffset -2 pushes it 2 pixels lower, and while frameHeight is still -1 it sits
            // one more pixel lower.
            drawNameTag(
                canvas,
                this.posX - 1,
                this.posY - this.labelOffset - this.jumpOffset
                    + this.bobOffset
                    - this.frameHeight
                    - 20,
                2
            );

            drawInFront(canvas, this.posX, this.posY);
            drawOverlay(canvas);
            super.draw(canvas);
        }

    }

    /**
     * Steers a chasing monster toward its target. A stationary monster only turns to face it. A
     * queued path node is approached until the monster is within the node's range or the action
     * times out. Otherwise the player in targetId is followed until within attackRange. Movement
     * is requested by setting destX/destY and calling moveToDestination, and a missing target
     * clears chasing.
     */
    public final void updateHunt() {
        if (this.suppressed && this.modelId == 103) {
            return;
        }
        if (this.phase == 5) {
            return;
        }

        if (this.frozen || this.paused) {
            return;
        }

        if (this.stationary) {
            Player target;
            // A stationary monster stops, faces the target and, with a 1 in 30 chance, pauses for
            // 20 ticks; its destination ends at its own position. A target in moveState 4 leaves
            // the monster untouched.
            if ((target = Player.find(0, this.targetId)) == null) {
                this.chasing = false;
                return;
            }

            if (target.moveState != 4) {
                this.destX = target.posX;
                this.destY = target.posY;
                this.velX = 0;
                this.velY = 0;
                this.moveState = 0;
                this.destX = this.posX;
                this.destY = this.posY;
                if (ItemUtils.random(30) == 0) {
                    this.pauseTicks = 20;
                }

                // Face the target
                if (this.posX > target.posX) {
                    this.direction = 2;
                    return;
                }

                this.direction = 3;
                return;
            }

            return;
        }

        // Only the head node is used; clearPath runs after its action is performed.
        if (this.pathQueue != null && this.pathQueue.size() > 0 && !this.stationary) {
            PathNode node = (
                PathNode) this.pathQueue.get(0);

            // Once actionTimeout has passed, the node's action is replaced by defaultAction and
            // performed on the node's id without reaching the target.
            if (Clock2.currentTime - this.actionStartTime
                > this.actionTimeout) {

                this.targetId = node.id;
                node.definition = this.defaultAction;
                performAction();
                clearPath();
                return;
            }

            Player player;
            if ((player = Player.find(node.flags, node.id)) == null) {
                this.chasing = false;
                return;
            }

            // A target in moveState 4 is not re-aimed; the monster keeps moving toward its last
            // destination.
            if (player.moveState == 4) {
                moveToDestination();
                return;
            }
            this.destX = player.posX;
            this.destY = player.posY;

            // Close enough to act on the queued target
            if (Player.distance(this.posX
                                    + this.velX, this.posY
                                                   + this.velY, player.posX, player.posY) <= node.definition.range) {

                // The range check used the position that this tick's velocity leads to, not the
                // current one.
                this.targetId = node.id;
                performAction();
                clearPath();
                return;
            }

            // Moves only if the target is at least 4 pixels away on either axis; when it is
            // closer, nothing happens this tick.
            if (ItemUtils.abs(this.posX - this.destX) >= 4
                   || ItemUtils.abs(this.posY - this.destY) >= 4) {

                moveToDestination();
                return;
            }

        } else {
            Player player;
            // Without a path, targetId is chased directly with attackRange as the stopping
            // distance: with the default 50, the monster halts once its next position is within 50
            // of the target.
            if ((player = Player.find(0, this.targetId)) == null) {
                this.chasing = false;
                return;
            }

            if (player.moveState != 4) {
                this.destX = player.posX;
                this.destY = player.posY;
                if (Player.distance(this.posX
                                        + this.velX, this.posY
                                                       + this.velY, player.posX, player.posY) <= this.attackRange) {

                    // Stops in place and faces the target; setting destX/destY to its own position
                    // cancels the earlier aim at the player.
                    this.velX = 0;
                    this.velY = 0;
                    this.moveState = 0;
                    this.destX = this.posX;
                    this.destY = this.posY;
                    if (ItemUtils.random(30) == 0) {
                        this.pauseTicks = 20;
                    }

                    if (this.posX > player.posX) {
                        this.direction = 2;
                        return;
                    }

                    this.direction = 3;
                    return;
                }

                if (ItemUtils.abs(this.posX - this.destX) >= 4
                       || ItemUtils.abs(this.posY - this.destY) >= 4) {

                    moveToDestination();
                    return;
                }
            }

            return;
        }

    }

    /**
     * Walks to destX/destY one axis at a time, X first and then Y, by setting velX or velY for the
     * movement step. With speed 3 and no bonus, going from x 10 to 15 sets velX to 3, then from 13
     * sets it to the leftover 2, so the monster lands exactly on the target.
     */
    public final void updatePatrol() {
        // Inactive or frozen monsters take their current position as the destination.
        if (!isActive() || this.frozen) {
            this.destX = this.posX;
            this.destY = this.posY;
            return;
        }

        if (this.waiting) {
            return;
        }

        if (this.posX != this.destX) {
            this.velY = 0;
            this.moveState = 1;
            if (ItemUtils.abs(this.posX - this.destX) > this.speed + this.speedBonus()) {

                // Move left
                if (this.posX > this.destX) {
                    this.velX = -(this.speed + this.speedBonus());
                    this.previousDirection = this.direction;
                    this.direction = 2;
                    return;
                }

                // Move right
                this.velX = this.speed + this.speedBonus();
                this.previousDirection = this.direction;
                this.direction = 3;
                return;
            }

            // The last step on an axis covers the exact remainder, and direction is left
            // unchanged.
            this.velX = this.destX - this.posX;

        } else if (this.posY != this.destY) {
            this.velX = 0;
            this.moveState = 1;
            if (ItemUtils.abs(this.posY - this.destY) > this.speed + this.speedBonus()) {
                if (this.posY > this.destY) {

                    // Move up
                    this.velY = -(this.speed + this.speedBonus());
                    this.previousDirection = this.direction;
                    this.direction = 1;
                    return;
                }

                // Move down
                this.velY = this.speed + this.speedBonus();
                this.previousDirection = this.direction;
                this.direction = 0;
                return;
            }

            this.velY = this.destY - this.posY;

        } else {

            // Nothing here clears explodesOnArrival, so each call made at the destination spawns
            // effect 43 again and resets the shake timer to 10.
            if (this.explodesOnArrival) {
                Game2.spawnEffect(43, this.posX, this.posY);
                Scale.shakeTimer = 10;
                this.arrived = true;
            }

            this.velX = 0;
            this.velY = 0;

            // Models 103 and 149 spawn effect 54 twenty pixels above themselves only once;
            // vanishState 1 then hides them in draw.
            if (this.modelId == 103
                || this.modelId == 149) {
                if (this.vanishState == 0) {
                    Game2.spawnEffect(54, this.posX, this.posY
                                                    - 20);
                    this.vanishState = 1;
                    return;
                }
            }
        }
    }

    public final void update() {

        // The inherited update runs before any Monster logic this tick.
        super.update();

        long currentTime;
        // The controller is pinged with the entity id once 5000 ms or more have passed; removed
        // monsters stop pinging.
        if (!this.removed && (currentTime = Clock.now()) - this.lastSyncTime >= 5000L) {

            this.lastSyncTime = currentTime;
            Controller.getInstance().pingEntity((short) this.entityId);
        }

        announceFirstSighting();

        // Inactive monsters skip animation, AI and movement; the ping and the sighting check above
        // still run for them.
        if (!isActive()) {
            return;
        }

        updateAnimation();
        // AI decisions are made only outside moveStates 2, 3 and 4; the movement step below runs
        // in those states as well.
        if (this.moveState != 4
            && this.moveState != 3
            && this.moveState != 2) {
            // When chasing and not engaged, a mobile monster idles while pauseTicks is positive
            // and otherwise hunts. Dying, stunned and hurt monsters do neither, and attacking ones
            // do not hunt.
            if (this.chasing && !this.engaged) {

                if (this.pauseTicks > 0) {

                    if (!this.stationary
                        && (!this.isDying()
                        && !this.isStunned()
                        && !this.isHurt())) {
                        idle();
                    }
                } else {
                    if (!this.isDying()) {

                        if (!this.isStunned()) {

                            if (!this.isAttacking()) {

                                if (!this.isHurt()) {
                                    updateHunt();
                                }
                            }
                        }
                    }
                }
            } else if (!this.stationary) {
                // A monster that is not chasing, or is engaged, wanders unless it is stationary,
                // dying, stunned, attacking or hurt.
                if (!this.isDying()) {
                    if (!this.isStunned()) {
                        if (!this.isAttacking()) {
                            if (!this.isHurt()) {
                                wander();
                            }
                        }
                    }
                }
            }
        }

        // The tile is looked up at the position this tick's velocity leads to, and that tile is
        // what applyMovement receives.
        int tile = Clock2.map.tileAt(
                this.posX + this.velX, this.posY
                                      + this.velY);
        // Hurt monsters still move; stationary, dying, stunned and attacking monsters do not.
        if (!this.stationary
            && !this.isDying()
            && !this.isStunned()
            && !this.isAttacking()) {

            applyMovement(this.moveMode, tile);
        }
    }

    static {
        /*
         * Frame tables indexed by action state, direction row and animation step.
         */
        stanceFramesWide
            = new byte[][][] { { new byte[8],
                new byte[8],
                new byte[8] },
                { { 0, 0, 1, 1, 0, 0, 2, 2 },
                    { 1, 1, 0, 0, 2, 2, 0, 0 },
                    { 2, 2, 0, 0, 1, 1, 0, 0 } },
                { { 2, 2, 2, 3, 3, 3 },
                    { 2, 2, 2, 3, 3, 3 },
                    { 2, 2, 2, 3, 3, 3 } },
                { { 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4 } },
                { { 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4 } } };

        // State 1 cycles cells 0, 1 and 2 for two steps each, in an order that depends on the
        // direction row. State 2 alternates cells 2 and 3, and states 3 and 4 hold cell 4.
        walkFrames
            = new byte[][][] { { new byte[6],
                new byte[6],
                new byte[6] },
                { { 0, 0, 1, 1, 2, 2 },
                    { 1, 1, 0, 0, 2, 2 },
                    { 2, 2, 0, 0, 1, 1 } },
                { { 2, 2, 2, 3, 3, 3 },
                    { 2, 2, 2, 3, 3, 3 },
                    { 2, 2, 2, 3, 3, 3 } },
                { { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 } },
                { { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 } } };

        // State 1 holds cell 1 and then cell 0, three steps each, in every direction.
        hitFrames
            = new byte[][][] { { new byte[6],
                new byte[6],
                new byte[6] },
                { { 1, 1, 1, 0, 0, 0 },
                    { 1, 1, 1, 0, 0, 0 },
                    { 1, 1, 1, 0, 0, 0 } },
                { { 2, 2, 2, 3, 3, 3 },
                    { 2, 2, 2, 3, 3, 3 },
                    { 2, 2, 2, 3, 3, 3 } },
                { { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 } },
                { { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4 } } };

        slowFrames
            = new byte[][][] { { new byte[12],
                new byte[12],
                new byte[12] },
                { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2 },
                    { 1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2 },
                    { 2, 2, 2, 2, 0, 0, 0, 0, 1, 1, 1, 1 } },
                { { 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3 },
                    { 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3 },
                    { 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3 } },
                { { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 } },
                { { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 } } };

        // Unlike the other tables, state 0 animates here, moving between cells 4 and 5 as state 3
        // does. State 1 steps through cells 0 to 3 three steps at a time; for models above 92,
        // draw reads these cell numbers as grid positions.
        bigFrames
            = new byte[][][] { { { 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4,
                4 },
                { 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4 },
                { 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4 } },
                { { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 },
                    { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 },
                    { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 } },
                { { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 } },
                { { 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4 } },
                { { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 },
                    { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 } } };
    }

}
