package unnamed;

/**
 * A unit that fights along a route of nodes, either following an owner or placed at a random spawn
 * point.
 */
public final class FloatingItem extends Entity2
{
	/** Frame table by move state, facing (capped at 2) and step; set from outside */
	public byte[][][] frames;
	/** The sideways facing kept while approaching up or down */
	private int lastDirection;
	/** The sheet is 2 columns by 3 rows (value / 3, value % 3) */
	private int frameRows = 3;
	/** The route node attacked now; set from outside */
	public int routeIndex;
	/** How the attacks end: 2 after the last route node, 5 after the fourth; set from outside */
	public int aiType;
	/** False once the route's target has left the world */
	public boolean active = true;
	/** When the pet last struck */
	private long lastStrikeTime;
	/** The kind of the unit struck last */
	private int strikeKind;
	/** The action the struck route nodes are given */
	private NodeDefinition strikeAction;

	/**
	 * Starts at the owner's position, and the owner must be a Player for the group id cast. A
	 * width and height of -1 make render measure the frames on the first draw.
	 */
	public FloatingItem(Entity owner, short modelId, byte type, byte level, byte profession)
	{
		super(modelId, type, level, profession);
		this.owner = owner;
		kind = 9;
		groupId = ((Player) owner).groupId;
		trailX = owner.posX;
		trailY = owner.posY;
		this.posX = owner.posX;
		this.posY = owner.posY;
		this.homeX = owner.posX;
		this.homeY = owner.posY;
		this.width = -1;
		this.height = -1;
		this.wanderRange = 60;
		this.direction = 0;
		this.speed = 4;
		this.moveState = 0;
		this.aiState = 0;
		this.idleTime = MathUtil.randomRange(50, 70);
		this.terrainMode = 0;
		this.attackRange = 30;
		this.extraState = 0;
	}

	/**
	 * An unowned unit starts at a random spawn point, with a wider wander range (120) and attack
	 * range (200) than an owned one.
	 */
	public FloatingItem(short modelId, int group, byte type, byte level, byte profession)
	{
		super(modelId, type, level, profession);
		owner = null;
		kind = 9;
		groupId = group;
		int spawn = MathUtil.random(spawnPoints.length);
		int spawnX = spawnPoints[spawn].x;
		int spawnY = spawnPoints[spawn].y;
		trailX = spawnX;
		trailY = spawnY;
		this.posX = spawnX;
		this.posY = spawnY;
		this.homeX = spawnX;
		this.homeY = spawnY;
		this.width = -1;
		this.height = -1;
		this.wanderRange = 120;
		this.direction = 0;
		this.speed = 4;
		this.moveState = 0;
		this.aiState = 0;
		this.idleTime = MathUtil.randomRange(50, 70);
		this.terrainMode = 3;
		this.attackRange = 200;
		this.extraState = 0;
	}

	public final void render(Canvas canvas)
	{
		try
		{
			this.drawUnder(canvas, this.posX, this.posY);
			drawEffects(canvas);
			Hit model = Level.getHit(modelId);
			// Only sideways facings (2 or 3) are remembered, so a unit in aiState 1 facing up or
			// down is drawn with its last sideways facing.
			if (this.direction > 1)
				this.lastDirection = this.direction;
			if ((this.aiState == 1) && 
				((this.direction == 1) || (this.direction == 0)))
			{
				this.direction = lastDirection;
			}

			int row;
			// A move state without its own frame row falls back to row 0.
			if ((row = this.moveState) > frames.length - 1)
				row = 0;

			// Facing 3 has no column of its own: it uses the facing-2 frames, drawn with transform
			// 2.
			if (this.frameIndex > frames[row][(this.direction > 2 ? 2 : this.direction)].length - 1)
			{
				this.frameIndex = 0;
			}

			if (model.image != null)
			{
				if (this.width < 0)
				{
					// The frame size is measured once from the image, as 2 columns by frameRows
					// rows. For example, a 64x96 image gives 32x32 frames.
					this.height = (Bitmap.getHeight(model.image.handle) / this.frameRows);
					this.width = (Bitmap.getWidth(model.image.handle) / 2);
				}

				// A frame value v sits in column v / 3 and row v % 3. For example, 4 gives srcX =
				// width and srcY = height.
				int srcX = frames[row][(this.direction > 2 ? 2 : this.direction)][this.frameIndex] / 3 * this.width;
				int srcY = frames[row][(this.direction > 2 ? 2 : this.direction)][this.frameIndex] % 3 * this.height;

				if (this.onPlatform)
				{
					canvas.drawRegion(model.image, srcX, srcY, this.width, this.height, this.direction > 2 ? 2 : 0, this.posX + this.platformOffsetX, this.posY + this.platformOffsetY + 4, 33);

					// The marker strips are 17 px high: strips 0/1 when still and 2/3 when moving,
					// alternating every 2 ticks.
					canvas.drawRegion(Entity.markerImage, 0, (row != 0 ? 2 : 0) * 17 + Clock2.tick / 2 % 2 * 17, 28, 17, 0, this.posX + 1 + this.platformOffsetX, this.posY + this.platformOffsetY - 4, 3);
				}
				else
				{
					canvas.drawRegion(model.image, srcX, srcY, this.width, this.height, this.direction > 2 ? 2 : 0, this.posX + this.platformOffsetX, this.posY, 33);
				}

			}

			this.drawOverlay(canvas);
			this.drawOver(canvas, this.posX, this.posY);
		}
		catch (Exception ex)
		{
			// A failed draw is printed and skipped for this frame only.
			ex.printStackTrace();
		}
	}

	protected final void updateBehaviour()
	{
		// One action is made lazily and given to every node this unit strikes.
		if (this.strikeAction == null)
			this.strikeAction = new NodeDefinition(2);

		// Speed is forced to 9 on every update, whatever the constructor set.
		this.speed = 9;
		PathNode node;
		if (this.targets != null)
		{
			if (this.targets.size() > 0)
			{
				Entity target;
				// routeIndex must lie within targets. A node whose unit is gone stops the attacks
				// by clearing active.
				if ((target = Entity.find((node = (PathNode)this.targets.get(this.routeIndex)).flags, node.id)) == null)
				{
					this.active = false;
				}
				else
				{
					// Walk towards a living target that is still out of reach
					if ((Entity.distance(this.posX + this.velX, this.posY + this.velY, target.posX, target.posY) > this.attackRange) && (target.hp > 0))
					{
						this.targetX = target.posX;
						this.targetY = target.posY;
						this.stepToward();
						return;
					}
					// extraState is the wait between strikes: 0 at first, so the first strike is
					// immediate, then 200.
					if (Clock2.currentTime - this.lastStrikeTime > this.extraState)
					{
						// strikeKind must be set before aim, which looks the unit up by it.
						this.strikeKind = node.flags;
						node.definition = this.strikeAction;
						aim();
						strike();
						this.extraState = 200;
						this.lastStrikeTime = Clock2.currentTime;
						if (this.aiType == 2)
						{
							if (this.routeIndex >= this.targets.size() - 1)
							{
								this.inCombat = false;
								this.changeState((byte)4);
								this.routeIndex = 0;
							}
						}
						else if ((this.aiType == 5) && (this.routeIndex == 3))
						{
							this.inCombat = false;
							this.changeState((byte)4);
							this.routeIndex = 0;
						}
					}
				}
			}
		}
	}

	/** The ring under the pet when the own player has picked it */
	private void drawEffects(Canvas canvas)
	{
		if (WorldScreen.selected == this)
		{
			canvas.setColor(0xffe060);
			canvas.drawRect(this.posX - 12, this.posY - 3, 24, 6);
		}
	}

	/** What the pet says, over it */
	private void drawOverlay(Canvas canvas)
	{
		if (this.speech != null)
			Font.regular.draw(canvas, this.speech, this.posX, this.posY - this.height - 20, 2, true);
	}

	/** Aims at the unit of the current route node (kind strikeKind) */
	private void aim()
	{
		PathNode node = (PathNode)this.targets.get(this.routeIndex);
		Entity target;
		if ((target = Entity.find(this.strikeKind, node.id)) != null)
		{
			this.targetX = target.posX;
			this.targetY = target.posY;
			// Faces 2 when the target lies left of the unit, otherwise 3.
			this.direction = target.posX < this.posX ? 2 : 3;
		}
	}

	/** Strikes the aimed unit: the hit effect and the damage over it (the server moves routeIndex on) */
	private void strike()
	{
		PathNode node = (PathNode)this.targets.get(this.routeIndex);
		Game2.playEffect(57, 21, this.targetX, this.targetY);
		Game2.showText(new StringBuffer("-").append(node.damage).toString(), this.targetX, this.targetY - 30, 2, node.id);
	}
}
