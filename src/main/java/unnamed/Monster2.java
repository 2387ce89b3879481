/*
 * A creature that is either wild, starting at a random spawn point, or owned, starting at and
 * following a player. update advances the animation frame, consumes waypoints and tracks the
 * owner. It then runs one step of the state held in aiState: 0 patrol, 1 approach, 2 chase, 3
 * attack, 4 recover, and patrol can also request state 6. Each state sets speed and target, and
 * stepToward moves toward the target. render draws the shadow or platform marker and the model
 * frame from the shared frame cache.
 */
package unnamed;

public final class Monster2 extends Entity2 {
	private int cycleLength = 0;
	private boolean aggressive;
	private byte dir;
	private int waitTicks;
	private int transform;
	private int flip;

	public Monster2(short modelId, int groupId, byte type, byte level, byte profession) {
		super(modelId, type, level, profession);
		owner = null;
		kind = 9;
		this.groupId = groupId;
		int spawn = ItemUtils.random(spawnPoints.length);
		int px = spawnPoints[spawn].x;
		int py = spawnPoints[spawn].y;
		homeX = posX = (trailX = px);
		homeY = posY = (trailY = py);
		width = height = -1;
		wanderRange = 48;
		direction = 0;
		speed = 4;
		moveState = 0;
		dir = 0;
		aiState = 0;
		idleTime = ItemUtils.randomBetween(200, 250);
		terrainMode = 3;
		attackRange = 10;
		extraState = 0;
		visible = true;
	}

	public Monster2(Player player, short modelId, byte type, byte level, byte profession) {
		super(modelId, type, level, profession);
		owner = player;
		kind = 9;
		groupId = player.groupId;
		homeX = (posX = (trailX = player.posX));
		homeY = (posY = (trailY = player.posY));
		width = height = -1;
		wanderRange = 48;
		direction = 0;
		speed = 4;
		moveState = 0;
		aiState = 0;
		idleTime = ItemUtils.randomBetween(200, 250);
		terrainMode = 0;
		attackRange = 10;
		extraState = 0;
		visible = true;
	}

	public Monster2() {
	}

	public final void render(Canvas g) {
		EntryList frames = new EntryList();
		EntryList cached = (EntryList) Entity2.frameCache.get(String.valueOf(modelId));
		if (cached != null) {
			frames = cached;
		}
		if (frames.size() == 0) {
			return;
		}
		try {
			Frame frame = (Frame) frames.get(0);
			if (frame == null) {
				return;
			}
			drawUnder(g, posX, posY);
			byte drawDir = dir;
			if (aiState == 2 && aggressive) {
				drawDir = 3;
			}
			int lift = 0;
			int state = moveState;
			EntryList flightFrames = new EntryList();
			EntryList cachedFlight = (EntryList) Entity2.frameCache.get(String.valueOf(modelId));
			if (cachedFlight != null) {
				flightFrames = cachedFlight;
			}
			Frame flightFrame = (Frame) flightFrames.get(0);
			// A first frame at elevation -5 or lower counts as flying, which lifts the sprite 35
			// px and draws the shadow 6 px up.
			boolean isFlying = flightFrame != null && flightFrame.elevation <= -5;
			if (isFlying) {
				lift = 35;
				g.drawImage(Player.shadowImage, posX, posY - 6, 3);
			} else {
				if (!onPlatform) {
					g.drawImage(Player.shadowImage, posX, posY, 3);
				}
				if (onPlatform) {
					int markerY = 0;
					if (state != 0) {
						markerY = 17 * 2;
					}
					// alternates between two 17px rows every other tick
					int blink = Clock2.tick / 2 % 2;
					// Moving monsters use rows from 34 on; e.g. idle at tick 6, blink is 1 and the
					// row starts at 17.
					g.drawRegion(Player.markerImage, 0, markerY + (blink * 17), 28, 17, 0, posX + 1 + platformOffsetX,
							posY + platformOffsetY - 4, 3);
				}
			}
			Hit model = Level.getHit(modelId);
			EntryList loaded = (EntryList) Entity2.frameCache.get(String.valueOf(modelId));
			if (loaded != null && model != null && model.image != null) {
				// The frame is drawn only when cached frames and the model image both exist;
				// exceptions are swallowed, which skips the rest of the draw.
				frame.draw(g, frame.frameAt(frameIndex, drawDir, flip), posX, posY - lift,
						transform, model.image);
			}
			drawOver(g, posX, posY);
		} catch (Exception e) {
		}
	}

	public final void update() {
		EntryList frames = new EntryList();
		EntryList cached = (EntryList) Entity2.frameCache.get(String.valueOf(modelId));
		if (cached != null) {
			frames = cached;
		}
		if (frames.size() > 0) {
			Frame frame = (Frame) frames.get(0);
			byte drawDir = dir;
			if (aiState == 2 && aggressive) {
				drawDir = 3;
			}
			// frameIndex wraps at the current sequence's length. cycleLength is read once from
			// sequence 3 and sets the wait between strikes in chase.
			frameIndex = (byte) ((frameIndex + 1) % frame.sequence(drawDir, flip).frames.length);
			if (cycleLength == 0) {
				cycleLength = frame.sequence(3, flip).frames.length;
			}
		}
		try {
			super.update();
			int terrainType = Clock2.map.terrainAt(posX + velX, posY + velY);
			applyTerrain(terrainMode, terrainType);
			if (owner != null) {
				// For an owned monster, the current waypoint is dropped once within 10 px of the
				// target, and home and the follow point track the owner each tick.
				if (Player.distance(posX, posY, targetX, targetY) <= 10) {
					pathPoints.remove(0);
				}
				homeX = owner.posX;
				homeY = owner.posY;
				followX = owner.posX;
				followY = owner.posY;
			}
			tickCount++;
			switch (aiState) {
			case 0:
				patrol();
				break;
			case 1:
				dir = 2;
				approach();
				break;
			case 2:
				chase();
				break;
			case 3:
				dir = 2;
				attack();
				break;
			case 4:
				dir = 0;
				recover();
				break;
			}
			if (aiState != prevAiState) {
				prevAiState = aiState;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an owner: it walks toward the owner at the owner's speed. It returns to patrol within
	 * 40 px of home, which update keeps at the owner, unless the owner is in moveState 2.
	 */
	protected final void attack() {
		speed = owner.speed;
		targetX = owner.posX;
		targetY = owner.posY;
		faceTarget(targetX, targetY);
		stepToward();
		int dist = Player.distance(posX, posY, homeX, homeY);
		if (dist < 40 && owner.moveState != 2) {
			changeState((byte) 0);
		}
	}

	protected final void chase() {
		speed = 12;
		// The first entry in targets picks the foe; if the foe cannot be found, combat ends and
		// the state moves to 4.
		if (targets == null || targets.size() <= 0) {
			return;
		}
		PathNode first = (PathNode) targets.get(0);
		Player foe = Player.find(first.flags, first.id);
		if (foe == null) {
			inCombat = false;
			changeState((byte) 4);
			return;
		}
		int dist = Player.distance(posX + velX, posY + velY, foe.posX, foe.posY);
		// Beyond 30 px it closes in at speed 12; within 30 px, or when the foe has no hp left, it
		// turns aggressive instead.
		if (dist > 30 && !aggressive && foe.hp > 0) {
			targetX = foe.posX;
			targetY = foe.posY;
			faceTarget(targetX, targetY);
			stepToward();
			dir = 2;
		} else {
			aggressive = true;
		}
		waitTicks++;
		// strike once a full attack animation cycle has passed
		if (waitTicks > cycleLength && aggressive) {
			try {
				faceTarget(foe.posX, foe.posY);
				// Type 11 fires a projectile at each found target with negated damage, and type 12
				// plays an effect and shows the damage above each. Exceptions are swallowed so the
				// reset below always runs.
				switch (attackType) {
				case 11:
					for (int i = 0; i < targets.size(); ++i) {
						PathNode node = (PathNode) targets.get(i);
						Player victim;
						if (node != null && (victim = Player.find(node.flags, node.id)) != null) {
							Game2.spawnProjectile(15, this, victim, posX, posY,
									-1 * node.damage, (short) 163, 163, 24);
						}
					}
					break;
				case 12:
					for (int i = 0; i < targets.size(); ++i) {
						PathNode node = (PathNode) targets.get(i);
						Player victim;
						if (node != null && (victim = Player.find(node.flags, node.id)) != null) {
							Game2.playEffect(57, 21, victim.posX, victim.posY);
							Game2.showText(new StringBuffer("-").append(node.damage).toString(),
									victim.posX, victim.posY - victim.height, 2,
									victim.groupId);
						}
					}
					break;
				}
			} catch (Exception ex) {
			}
			waitTicks = 0;
			aggressive = false;
			changeState((byte) 4);
		}
	}

	protected final void patrol() {
		speed = 1;
		if (moveState == 1) {
			// Walking stops after idleTime ticks, on a 1 in 16 chance per tick, or when the next
			// position is wanderRange or more from home.
			if (tickCount > idleTime || ItemUtils.random(16) == 0 || Player.distance(posX + velX, posY + velY, homeX, homeY) >= wanderRange) {
				tickCount = 0;
				moveState = 0;
				dir = 0;
				velX = 0;
				velY = 0;
			}
		} else if (moveState == 0) {
			velX = 0;
			velY = 0;
			// Idle ends after half of idleTime or on a 1 in 12 chance, and the monster walks off
			// in a random one of four directions.
			if (tickCount > idleTime / 2 || ItemUtils.random(12) == 0) {
				tickCount = 0;
				moveState = 1;
				dir = 2;
				direction = ItemUtils.random(4);
				pickDirection(speed);
			}
		}
		if (owner != null) {
			// If the owner walks and is more than 40 px away, approach starts. If the owner stands
			// and is more than twice wanderRange away (96 px at 48), attack starts.
			if (owner.moveState == 1 && Player.distance(posX, posY, followX, followY) > 40) {
				changeState((byte) 1);
			}
			if (owner.moveState == 0 && Player.distance(posX, posY, followX, followY) > wanderRange << 1) {
				changeState((byte) 3);
			}
		} else {
			int dist = Player.distance(posX, posY, Game2.player.posX,
					Game2.player.posY);
			// A wild monster 41 to 79 px from the local player moves to state 6 on a 1 in 6
			// chance.
			if (dist < 80 && dist > 40 && ItemUtils.random(6) == 0) {
				changeState((byte) 6);
			}
		}
	}

	public final void pickDirection(int step) {
		int drift = ItemUtils.randomSigned(3);
		if (ItemUtils.abs(drift) > 1) {
			--step;
		}
		switch (direction) {
		case 0: {
			velY = step;
			velX = drift;
			break;
		}
		case 1: {
			velY = -step;
			velX = drift;
			break;
		}
		case 2: {
			velY = drift;
			velX = -step;
			break;
		}
		case 3: {
			velY = drift;
			velX = step;
			break;
		}
		}
		if (velX == 0 && ItemUtils.random(3) == 0) {
			tickCount = 0;
			moveState = 0;
			velX = 0;
			velY = 0;
			dir = 0;
		}
		// Facing is then reduced to left or right by the sign of velX. So transform is 2 only when
		// facing right, and flip comes from comparing posY with targetY.
		if (velX > 0) {
			direction = 3;
		} else {
			direction = 2;
		}
		flip = posY > targetY ? 1 : 0;
		transform = posX - targetX > 0 ? 0 : 2;
		transform = 0;
		if (direction == 3) {
			transform = 2;
		} else if (direction == 0) {
			flip = 0;
		} else if (direction == 1) {
			flip = 1;
		}
	}

	protected final void approach() {
		speed = owner.speed;
		moveState = 1;
		// drop a waypoint each time the owner has moved far enough from the last one
		if (Player.distance(trailX, trailY, followX, followY) > 40) {
			Point waypoint = new Point(followX, followY);
			trailX = followX;
			trailY = followY;
			pathPoints.add(waypoint);
		} else {
			int dist = Player.distance(posX, posY, homeX, homeY);
			if (dist < 40) {
				pathPoints.clear();
				changeState((byte) 4);
			}
		}
		if (pathPoints.get(0) != null) {
			targetX = ((Point) pathPoints.get(0)).x;
			targetY = ((Point) pathPoints.get(0)).y;
			faceTarget(targetX, targetY);
			stepToward();
		}
	}

	private void faceTarget(int x, int y) {
		// flip is 1 when the point has a smaller y, but direction 0 forces 0 and direction 1
		// forces 1; transform is 2 only when facing right.
		flip = posY > y ? 1 : 0;
		transform = posX - x > 0 ? 0 : 2;
		transform = 0;
		if (direction == 3) {
			transform = 2;
		} else if (direction == 0) {
			flip = 0;
		} else if (direction == 1) {
			flip = 1;
		}
	}
}
