package unnamed;

public final class Monster2 extends Entity2 {
	private int cycleLength = 0;
	private boolean aggressive;
	private byte dir;
	private int waitTicks;
	private int offsetY;
	private int flip;

	public Monster2(short monsterId, int groupId, byte type, byte level, byte profession) {
		super(monsterId, type, level, profession);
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

	public Monster2(Player player, short monsterId, byte type, byte level, byte profession) {
		super(monsterId, type, level, profession);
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
		EntryList frmList_3 = new EntryList();
		EntryList t = (EntryList) Entity2.frameCache.get(String.valueOf(new StringBuffer(String.valueOf(modelId))));
		if (t != null) {
			frmList_3 = t;
		}
		if (frmList_3.size() == 0) {
			return;
		}
		try {
			Frame frm = (Frame) frmList_3.get(0);
			if (frm == null) {
				return;
			}
			drawUnder(g, posX, posY);
			byte render_dir = dir;
			if (aiState == 2 && aggressive) {
				render_dir = 3;
			}
			int targetTextYOffset = 0;
			int turtleCount = moveState;
			EntryList frmList_4 = new EntryList();
			EntryList t_2 = (EntryList) Entity2.frameCache.get(String.valueOf(new StringBuffer(String.valueOf(modelId))));
			if (t_2 != null) {
				frmList_4 = t_2;
			}
			Frame frm2 = (Frame) frmList_4.get(0);
			boolean isFlying = frm2 != null && frm2.elevation <= -5;
			if (isFlying) {
				targetTextYOffset = 35;
				g.drawImage(Player.shadowImage, posX, posY - 6, 3);
			} else {
				if (!onPlatform) {
					g.drawImage(Player.shadowImage, posX, posY, 3);
				}
				if (onPlatform) {
					int eggY = 0;
					if (turtleCount != 0) {
						eggY = 17 * 2;
					}
					// alternates between two 17px rows every other tick
					int cy = Clock2.tick / 2 % 2;
					g.drawRegion(Player.markerImage, 0, eggY + (cy * 17), 28, 17, 0, posX + 1 + platformOffsetX,
							posY + platformOffsetY - 4, 3);
				}
			}
			Hit h = Level.getHit(modelId);
			EntryList t2 = (EntryList) Entity2.frameCache.get(String.valueOf(new StringBuffer(String.valueOf(modelId))));
			if (t2 != null && h != null && h.image != null) {
				frm.draw(g, frm.frameAt(frameIndex, render_dir, flip), posX, posY - targetTextYOffset,
						offsetY, h.image);
			}
			drawOver(g, posX, posY);
		} catch (Exception e) {
		}
	}

	public final void update() {
		EntryList animList;
		EntryList entryList = new EntryList();
		EntryList eventList = (EntryList) Entity2.frameCache.get(String.valueOf(new StringBuffer(String.valueOf(modelId))));
		if (eventList != null) {
			entryList = eventList;
		}
		animList = entryList;
		if (animList.size() > 0) {
			Frame frame = (Frame) animList.get(0);
			byte render_dir = dir;
			if (aiState == 2 && aggressive) {
				render_dir = 3;
			}
			frameIndex = (byte) ((frameIndex + 1) % frame.sequence(render_dir, flip).frames.length);
			if (cycleLength == 0) {
				cycleLength = frame.sequence(3, flip).frames.length;
			}
		}
		try {
			super.update();
			int terrainType = Clock2.map.terrainAt(posX + velX, posY + velY);
			applyTerrain(terrainMode, terrainType);
			if (owner != null) {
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
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	protected final void attack() {
		speed = ((Player) owner).speed;
		targetX = ((Player) owner).posX;
		targetY = ((Player) owner).posY;
		faceTarget(targetX, targetY);
		stepToward();
		int dist = Player.distance(posX, posY, homeX, homeY);
		if (dist < 40 && ((Player) owner).moveState != 2) {
			changeState((byte) 0);
		}
	}

	protected final void chase() {
		speed = 12;
		if (targets == null || targets.size() <= 0) {
			return;
		}
		PathNode pn = (PathNode) targets.get(0);
		Player _p = Player.find(pn.flags, pn.id);
		if (_p == null) {
			inCombat = false;
			changeState((byte) 4);
			return;
		}
		int dist = Player.distance(posX + velX, posY + velY, _p.posX, _p.posY);
		if (dist > 30 && !aggressive && _p.hp > 0) {
			targetX = _p.posX;
			targetY = _p.posY;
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
				faceTarget(_p.posX, _p.posY);
				switch (attackType) {
				case 11:
					for (int h = 0; h < targets.size(); ++h) {
						PathNode pn_2 = (PathNode) targets.get(h);
						Player p2;
						if (pn_2 != null && (p2 = Player.find(pn_2.flags, pn_2.id)) != null) {
							Game2.spawnProjectile(15, this, p2, posX, posY,
									-1 * pn_2.damage, (short) 163, 163, 24);
						}
					}
					break;
				case 12:
					for (int h = 0; h < targets.size(); ++h) {
						PathNode pn_2 = (PathNode) targets.get(h);
						Player p2;
						if (pn_2 != null && (p2 = Player.find(pn_2.flags, pn_2.id)) != null) {
							Game2.playEffect(57, 21, p2.posX, p2.posY);
							Game2.showText(new StringBuffer("-").append(pn_2.damage).toString(),
									p2.posX, p2.posY - p2.height, 2,
									p2.groupId);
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
			if (tickCount > idleTime / 2 || ItemUtils.random(12) == 0) {
				tickCount = 0;
				moveState = 1;
				dir = 2;
				direction = ItemUtils.random(4);
				pickDirection(speed);
			}
		}
		if (owner != null) {
			if (((Player) owner).moveState == 1 && Player.distance(posX, posY, followX, followY) > 40) {
				changeState((byte) 1);
			}
			if (((Player) owner).moveState == 0 && Player.distance(posX, posY, followX, followY) > wanderRange << 1) {
				changeState((byte) 3);
			}
		} else {
			int dist = Player.distance(posX, posY, Game2.player.posX,
					Game2.player.posY);
			if (dist < 80 && dist > 40 && ItemUtils.random(6) == 0) {
				changeState((byte) 6);
			}
		}
	}

	public final void pickDirection(int s) {
		int f = ItemUtils.randomSigned(3);
		if (ItemUtils.abs(f) > 1) {
			--s;
		}
		switch (direction) {
		case 0: {
			velY = s;
			velX = f;
			break;
		}
		case 1: {
			velY = -s;
			velX = f;
			break;
		}
		case 2: {
			velY = f;
			velX = -s;
			break;
		}
		case 3: {
			velY = f;
			velX = s;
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
		if (velX > 0) {
			direction = 3;
		} else {
			direction = 2;
		}
		flip = (byte) (posY > targetY ? 1 : 0);
		offsetY = (byte) (posX - targetX > 0 ? 0 : 2);
		offsetY = 0;
		if (direction == 3) {
			offsetY = 2;
		} else if (direction == 0) {
			flip = 0;
		} else if (direction == 1) {
			flip = 1;
		}
	}

	protected final void approach() {
		speed = ((Player) owner).speed;
		moveState = 1;
		// drop a waypoint each time the owner has moved far enough from the last one
		if (Player.distance(trailX, trailY, followX, followY) > 40) {
			Point pt = new Point(followX, followY);
			trailX = followX;
			trailY = followY;
			pathPoints.add(pt);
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
		flip = (byte) (posY > y ? 1 : 0);
		offsetY = (byte) (posX - x > 0 ? 0 : 2);
		offsetY = 0;
		if (direction == 3) {
			offsetY = 2;
		} else if (direction == 0) {
			flip = 0;
		} else if (direction == 1) {
			flip = 1;
		}
	}
}
