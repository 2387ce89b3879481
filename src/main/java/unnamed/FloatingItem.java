package unnamed;

public final class FloatingItem extends Entity2
{
	public FloatingItem(Entity owner, short unitId, byte xValue, byte dye, byte powerUp)
	{
		super(unitId, xValue, dye, powerUp);
		this.owner = owner;
		spriteHeight = 9;
		itemId = owner.itemId;
		startX = owner.anchorX;
		startY = owner.anchorY;
		this.anchorX = owner.anchorX;
		this.anchorY = owner.anchorY;
		this.homeX = owner.anchorX;
		this.homeY = owner.anchorY;
		this.frameIndex = -1;
		this.frameCount = -1;
		this.lifetime = 60;
		this.animRow = 0;
		this.state = 4;
		this.animColumn = 0;
		this.tick = 0;
		this.speed = MathUtil.randomRange(50, 70);
		this.offsetX = 0;
		this.offsetY = 30;
		this.alive = 0;
	}

	public FloatingItem(short unitId, int voice, byte xValue, byte dye, byte powerUp)
	{
		super(unitId, xValue, dye, powerUp);
		owner = null;
		spriteHeight = 9;
		itemId = voice;
		int spawnX = spawnPoints[MathUtil.random(spawnPoints.length)].x;
		int spawnY = spawnPoints[MathUtil.random(spawnPoints.length)].y;
		startX = spawnX;
		startY = spawnY;
		this.anchorX = spawnX;
		this.anchorY = spawnY;
		this.homeX = spawnX;
		this.homeY = spawnY;
		this.frameIndex = -1;
		this.frameCount = -1;
		this.lifetime = 120;
		this.animRow = 0;
		this.state = 4;
		this.animColumn = 0;
		this.tick = 0;
		this.speed = MathUtil.randomRange(50, 70);
		this.offsetX = 3;
		this.offsetY = 200;
		this.alive = 0;
	}

	public final void render(Canvas canvas)
	{
		try
		{
			this.drawShadow(canvas, this.anchorX, this.anchorY);
			drawBody(canvas);
			Hit item = Level.getHit(templateId);
			if ((this.tick == 1) && 
				((this.animRow == 1) || (this.animRow == 0)))
			{
				this.animRow = nextRow;
			}

			int row;
			if ((row = this.animColumn) > frames.length - 1)
				row = 0;

			if (this.stepIndex > frames[row][(this.animRow > 2 ? 2 : this.animRow)].length - 1)
			{
				this.stepIndex = 0;
			}

			if (item.sprite != null)
			{
				if (this.frameIndex < 0)
				{
					this.frameCount = (Images.getHeight(item.sprite.image) / this.frameRows);
					this.frameIndex = (Images.getWidth(item.sprite.image) / 2);
				}

				int offsetA = 0;
				int offsetB = 0;
				int frameA = frames[row][(this.animRow > 2 ? 2 : this.animRow)][this.stepIndex] / 3 * this.frameIndex;
				int frameB = frames[row][(this.animRow > 2 ? 2 : this.animRow)][this.stepIndex] % 3 * this.frameCount;

				if (this.labelled)
				{
					canvas.drawRegion(item.sprite, frameA, frameB, this.frameIndex, this.frameCount, this.animRow > 2 ? 2 : 0, this.anchorX + this.labelX, this.anchorY + this.labelY + 4, 33);

					canvas.drawRegion(Entity.markerImage, 0, (row != 0 ? 2 : 0) * 17 + Clock2.frameCounter / 2 % 2 * 17, 28, 17, 0, this.anchorX + 1 + this.labelX, this.anchorY + this.labelY - 4, 3);
				}
				else
				{
					canvas.drawRegion(item.sprite, frameA, frameB, this.frameIndex, this.frameCount, this.animRow > 2 ? 2 : 0, this.anchorX + this.labelX, this.anchorY, 33);
				}

			}

			this.drawTag(canvas);
			this.drawFrame(canvas, this.anchorX, this.anchorY);
		}
		catch (Exception ex)
		{
			Throwable err = ex;
			ex.printStackTrace();
			err.toString();
		}
	}

	protected final void updateBehaviour()
	{
		if (this.path == null)
			this.path = new Path((byte)2);

		this.state = 9;
		PathNode node;
		if (this.route != null)
		{
			if (this.route.size() > 0)
			{
				Entity target;
				if ((target = Entity.find((node = (PathNode)this.route.get(this.routeIndex)).targetType, node.targetId)) == null)
				{
					this.active = false;
				}
				else
				{
					// Walk towards a living target that is still out of reach
					if ((Entity.distance(this.anchorX + this.hitOffsetX, this.anchorY + this.hitOffsetY, target.anchorX, target.anchorY) > this.offsetY) && (target.hp > 0))
					{
						this.targetX = target.anchorX;
						this.targetY = target.anchorY;
						this.walkToTarget();
						return;
					}
					if (Clock2.currentTime - this.lastMoveTime > this.alive)
					{
						this.pathTarget = node.targetType;
						node.path = this.path;
						findPath();
						followPath();
						this.alive = 200;
						this.lastMoveTime = Clock2.currentTime;
						if (this.aiType == 2)
						{
							if (this.routeIndex >= this.route.size() - 1)
							{
								this.moving = false;
								this.changeAction((byte)4);
								this.routeIndex = 0;
							}
						}
						else if ((this.aiType == 5) && (this.routeIndex == 3))
						{
							this.moving = false;
							this.changeAction((byte)4);
							this.routeIndex = 0;
						}
					}
				}
			}
		}
	}
}
