/*
 * Shows the map as a framed panel over the screen it was opened from. The panel grows from the
 * minimap size to the capped map size, and it shrinks back before the view returns to that screen.
 * update drives a phase machine held in animPhase: -1 growing, 0 full size, 1 shrinking, 2
 * leaving. onSelect reacts to the map button, and any key or pointer press presses that button.
 * render draws the parent first, then the panel, icons and quest marker on top.
 */
package unnamed;

public final class CameraView extends Screen {
	private Tween tween = new Tween();
	private Bitmap mapBg;
	private byte animPhase = -1;
	private boolean animated = true;
	private MenuButton mapBtn;
	private int width;
	private int height;
	private int targetWidth;
	private int targetHeight;
	private int stepX;
	private int stepY;
	private int scale;

	public static CameraView getInstance() {
		return (CameraView) (Clock2.minimapScreen == null ? (Clock2.minimapScreen = new CameraView())
				: Clock2.minimapScreen);
	}

	public final void enter() {
		this.animated = true;
		this.parent = Clock2.homeScreen;
		this.mapBtn = new MenuButton(Strings.mapLabel, -1,
				this);
		this.width = Clock2.minimapSize.x;
		this.height = Clock2.minimapSize.y;
		this.targetWidth = Clock2.map.width;
		this.targetHeight = Clock2.map.height;
		// Each target dimension is capped at the screen size minus Clock2.margin.
		if (this.targetWidth > Clock2.screenWidth - Clock2.margin) {
			this.targetWidth = Clock2.screenWidth - Clock2.margin;
		}
		if (this.targetHeight > Clock2.screenHeight - Clock2.margin) {
			this.targetHeight = Clock2.screenHeight - Clock2.margin;
		}
		// the panel grows to full size over five steps at most
		this.stepX = (this.targetWidth - this.width + 4) / 5;
		// Adding 4 before dividing by 5 rounds up, e.g. growing from 40 to 101 gives (61+4)/5 = 13
		// per tick, and update clamps the overshoot on the fifth step.
		this.stepY = (this.targetHeight - this.height + 4) / 5;
		if (Clock2.largeMap) {
			this.scale = 3;
			this.mapBg = Stage.mapImage(this.scale);
		} else {
			this.scale = Stage.mapScale;
			this.mapBg = Stage.mapBitmap;
		}
		this.animPhase = -1;
		super.enter();
		// A map that already fits the minimap size is not animated, so a press closes the view at
		// once.
		if (this.width >= this.targetWidth && this.height >= this.targetHeight) {
			this.animated = false;
		}
	}

	public final void onSelect(int id, int param) {
		switch (id) {
		case -1: {
			if (!this.animated) {
				this.animPhase = 2;
				break;
			}
			// Presses while still growing (phase -1) are ignored; at full size a press starts the
			// shrink.
			if (this.animPhase == 0) {
				this.animPhase = 1;
				break;
			}
			break;
		}
		}
	}

	public final void render(Canvas graphics) {
		this.parent.render(graphics);
		if (Game2.overlay.isActiveOn(Clock2.map.mapId)) {
			Clock2.resetGraphics(graphics);
			graphics.setClip(0, 0, Clock2.screenWidth, Clock2.screenHeight);
		}
		// The origin moves to the panel's top-left corner. For large maps that is flush right at
		// the top; otherwise it is 3 px from the right and 23 px above the bottom. Icon positions
		// below are relative to it.
		if (Clock2.largeMap) {
			graphics.translate(Clock2.screenWidth - this.width * this.scale, 0);
		} else {
			graphics.translate(Clock2.screenWidth - this.width * this.scale - 3, Clock2.screenHeight - 23
					- this.height * this.scale);
		}
		// Three nested one-pixel outlines frame the panel, and the last colour also fills it
		// behind the map image.
		graphics.setColor(-9164782);
		graphics.drawRect(-3, -3, this.width * this.scale + 6,
				this.height * this.scale + 6);
		graphics.setColor(-470164);
		graphics.drawRect(-2, -2, this.width * this.scale + 4,
				this.height * this.scale + 4);
		graphics.setColor(-12052464);
		graphics.drawRect(-1, -1, this.width * this.scale + 2,
				this.height * this.scale + 2);
		graphics.fillRect(0, 0, this.width * this.scale, this.height
				* this.scale);
		if (this.mapBg != null) {
			graphics.drawImage(this.mapBg, 0, 0, 0);
		}
		if (Scale.mapMode == 2) {
			// Icons sit at world position / tileSize * scale, e.g. posX 96 with tileSize 16 and
			// scale 3 gives 18.
			for (int i = 0; i < Game2.players.size(); ++i) {
				Player p = (Player) Game2.players.get(i);
				if (p != Game2.player) {
					Component.mapIcons.drawFrame(11, p.posX
							/ Scale.tileSize * this.scale, p.posY
							/ Scale.tileSize * this.scale, 0, 3, graphics);
				}
			}
		}
		for (int i = 0; i < Stage.markers.size(); ++i) {
			Item2 marker = (Item2) Stage.markers.get(i);
			Component.mapIcons.drawFrame(4 + marker.type, marker.x / Scale.tileSize
					* this.scale, marker.y / Scale.tileSize * this.scale, 0, 3, graphics);
		}
		Component.mapIcons.drawFrame((Game2.player.moveState == 4) ? 9
				: Game2.player.direction, Game2.player.posX / Scale.tileSize * this.scale, Game2.player.posY
				/ Scale.tileSize * this.scale, 0, 3, graphics);
		graphics.setColor(-16776961);
		if (Game.party != null) {
			for (int i = 0; i < Game.party.members.size(); ++i) {
				Unit member = (Unit) Game.party.members.get(i);
				if (member.name.compareTo(Game2.player.name) != 0
						&& member.mapId == Clock2.map.mapId) {
					Component.mapIcons.drawFrame(10, member.x / Scale.tileSize * this.scale, member.y
							/ Scale.tileSize * this.scale, 0, 3, graphics);
				}
			}
		}
		if (Stage.questMarker != null
				&& Stage.questMarker.mapId == Clock2.map.mapId) {
			int questX = Stage.questMarker.x / Scale.tileSize * this.scale;
			int questY = Stage.questMarker.y / Scale.tileSize * this.scale;
			// The quest marker is kept 3 px inside the panel edges, measured from the tween
			// origin, so a far target still shows at the border.
			if (questX < this.tween.x + 3) {
				questX = this.tween.x + 3;
			}
			if (questX > this.tween.x + this.width * this.scale - 3) {
				questX = this.tween.x + this.width * this.scale - 3;
			}
			if (questY < this.tween.y + 3) {
				questY = this.tween.y + 3;
			}
			if (questY > this.tween.y + this.height
					* this.scale - 3) {
				questY = this.tween.y + this.height * this.scale - 3;
			}
			MapScreen.mapSprite.drawFrame(
					Clock2.tick / 2 % MapScreen.mapSprite.frameCount, questX, questY, 0, 3, graphics);
		}
		Clock2.resetGraphics(graphics);
		if (Game2.overlay.isActiveOn(Clock2.map.mapId)) {
			Game2.overlay.drawIcon(graphics, 10, 40, 20, 20);
		}
		Game2.overlay.drawPanel(graphics, Clock2.screenWidth, 0);
	}

	public final void update() {
		if (this.animPhase == 2) {
			this.mapBg = null;
			this.parent.enter();
		} else if (this.animPhase == 1) {
			if (this.width > Clock2.minimapSize.x) {
				// Shrinking moves twice the growth step per tick, and either axis reaching the
				// minimap size ends the view.
				this.width -= this.stepX << 1;
				if (this.width <= Clock2.minimapSize.x) {
					this.width = Clock2.minimapSize.x;
					this.animPhase = 2;
				}
			}
			if (this.height > Clock2.minimapSize.y) {
				this.height -= this.stepY << 1;
				if (this.height <= Clock2.minimapSize.y) {
					this.height = Clock2.minimapSize.y;
					this.animPhase = 2;
				}
			}
		} else {
			// Phases -1 and 0 both run growth, which changes nothing at full size; either axis
			// reaching its target sets phase 0.
			if (this.width < this.targetWidth) {
				this.width += this.stepX;
				if (this.width >= this.targetWidth) {
					this.width = this.targetWidth;
					this.animPhase = 0;
				}
			}
			if (this.height < this.targetHeight) {
				this.height += this.stepY;
				if (this.height >= this.targetHeight) {
					this.height = this.targetHeight;
					this.animPhase = 0;
				}
			}
		}
		this.parent.update();
		// Only the first pressed key counts: it presses the map button, then the key is released
		// and the method returns.
		for (int i = 0; i < Clock2.keys.length; ++i) {
			if (Clock2.keys[i]) {
				this.mapBtn.press();
				Clock2.releaseKey(i);
				return;
			}
		}
	}

	public final void handleTouch() {
		if (Clock2.pointerPressed) {
			this.mapBtn.press();
		}
	}
}
