/*
 * Shows the 480x320 world map with a cursor that settles on one of nineteen fixed locations, whose
 * name render then draws at the top right. In key mode, update moves the cursor and the camera
 * target by 5 and snaps onto a location once the keys are released. In touch mode, handleDrag pans
 * the camera by the drag and selects a location near the pointer. Both paths share cursorState,
 * selected and camera.
 */
package unnamed;

public final class MapScreen extends Screen {

	/**
	 * The cursor is in map coordinates, relative to the picture's top-left corner; the offsets
	 * centre the picture when the screen is larger, so a 640-wide screen gives offsetX 80.
	 */
	private int cursorX, offsetX, offsetY;
	private int cursorY;
	// 3 while the cursor moves, counts down to a snap check; -1 once it rests on a location
	private int cursorState = 0;
	/**
	 * Index into locations and locationNames, so locationNames needs at least 19 entries.
	 */
	private int selected;
	private int[][] locations;
	public static String[] locationNames = null;
	public static FrameSprite mapSprite;
	/** The picture of the world, 480 x 320; a blank placeholder until art is supplied. */
	private static Bitmap background = Bitmap.load("/worldmap.png");
	private Tween camera;
	private int dragStartX, dragStartY, bounce, dragCameraX, dragCameraY;
	private boolean dragging;

	@Override
	public final void show(Screen previous) {
		super.show(previous);
		Clock2.showHint(Strings.mapHint);
	}

	@Override
	public final void enter() {
		super.enter();
		Clock2.showHint(Strings.mapHint);
	}

	public MapScreen() {
		this.locations = new int[][] { { 222, 263 }, { 266, 213 }, { 266, 213 },
				{ 238, 205 }, { 225, 197 }, { 201, 195 }, { 201, 195 },
				{ 329, 182 }, { 317, 161 }, { 305, 151 }, { 305, 151 },
				{ 362, 189 }, { 387, 195 }, { 415, 191 }, { 415, 191 },
				{ 372, 165 }, { 386, 148 }, { 390, 134 }, { 345, 161 } };

		this.offsetX = (Clock2.screenWidth - 480) / 2;
		this.offsetY = (Clock2.screenHeight - 320) / 2;
		if (this.offsetX < 0) {
			this.offsetX = 0;
		}
		if (this.offsetY < 0) {
			this.offsetY = 0;
		}
		this.camera = new Tween();
		this.camera.setBounds(480 - Clock2.screenWidth, 320 - Clock2.screenHeight, 0, 0);

		// Starts on location 1 and centres the camera on it, clamped to 0..max so the view stays
		// inside the map.
		this.cursorX = this.locations[1][0];
		this.cursorY = this.locations[1][1];
		this.camera.x = (this.cursorX - Clock2.centerX);
		this.camera.y = (this.cursorY - Clock2.centerY);
		if (this.camera.x < 0) {
			this.camera.x = 0;
		}
		if (this.camera.x > this.camera.maxX) {
			this.camera.x = this.camera.maxX;
		}
		if (this.camera.y < 0) {
			this.camera.y = 0;
		}
		if (this.camera.y > this.camera.maxY) {
			this.camera.y = this.camera.maxY;
		}
		this.camera.targetX = this.camera.x;
		this.camera.targetY = this.camera.y;

		MenuButton btn = new MenuButton(Strings.back, -1);

		// Key mode gets a Select soft key; in touch mode the Back button sits in the bottom-left
		// corner, placed by half the button image size.
		if (!Clock2.touchMode) {
			this.centerKey = new MenuButton(Strings.select, 0);
		} else {
			btn.place(Bitmap.widthOf(Options.buttonImage.handle) / 2, Clock2.screenHeight - Bitmap.heightOf(Options.buttonImage.handle)
					/ 2, Options.buttonImage, btn.label);
		}
		this.leftKey = btn;
	}

	@Override
	public final void onButton(int id, int param) {
		switch (id) {
		// Back from the home screen shows the home screen's parent; otherwise it re-enters the
		// parent, and the base class still handles the id.
		case -1:
			if (this.parent == Clock2.homeScreen) {
				this.parent.show(this.parent.parent);
				break;
			}
			this.parent.enter();
			break;
		}
		super.onButton(id, param);
	}

	@Override
	public final void onPointerDragged(int x, int y) {
		super.onPointerDragged(x, y);
	}
	
	@Override
	public final void render(Canvas g) {
		g.setColor(-11181978);
		g.fillRect(0, 0, Clock2.screenWidth, Clock2.screenHeight);
		// Everything after this is drawn in map space, so adding camera.x and camera.y back pins
		// the name near the screen's top-right corner.
		g.translate(-this.camera.x, -this.camera.y);
		g.drawImage(background, this.offsetX, this.offsetY, 0);
		// The name shows only while the cursor rests on a location and, in touch mode, only while
		// the pointer is pressed or down.
		if ((this.cursorState == -1)
				&& ((!Clock2.touchMode) || (Clock2.pointerPressed) || (Clock2.pointerDown))) {
			Font.shadow.drawString(g, locationNames[this.selected], this.camera.x
					+ Clock2.screenWidth - 5, this.camera.y + 4, 1, false);

			Font.regular.drawString(g, locationNames[this.selected], this.camera.x
					+ Clock2.screenWidth - 4, this.camera.y + 5, 1, false);
		}
		mapSprite.drawFrame(Clock2.tick / 2
				% mapSprite.frameCount, this.offsetX - 1, this.offsetY - 1,
				0, 3, g);

		if (!Clock2.touchMode) {
			g.drawImage(Component.arrowImage, this.offsetX + this.cursorX, this.offsetY + this.cursorY
					- this.bounce, 33);
		}

		if ((Clock2.popupMenu.visible) || (Clock2.popup != null)) {
			return;
		}
		if (Clock2.touchMode) {
			super.render(g);
			return;
		}
		renderSoftKeys(g);
	}

	@Override
	public final void update() {

		// Only the first held direction applies per call, so the cursor never moves diagonally. It
		// is clamped to 5..475 across and 5..320 down; for example, cursorX 8 moving left becomes
		// 5.
		if ((Clock2.keys[4]) || (Clock2.keys[24])) {
			if (this.cursorX > 10) {
				this.cursorX -= 5;
			} else {
				this.cursorX = 5;
			}
			this.cursorState = 3;

			// The target shifts only when the map is wider than the screen, and by 5 even when the
			// cursor was clamped.
			if (this.camera.maxX > 0) {
				this.camera.targetX -= 5;
			}
		} else if ((Clock2.keys[6]) || (Clock2.keys[26])) {
			if (this.cursorX < 470) {
				this.cursorX += 5;
			} else {
				this.cursorX = 475;
			}
			this.cursorState = 3;

			if (this.camera.maxX > 0) {
				this.camera.targetX += 5;
			}
		} else if ((Clock2.keys[2]) || (Clock2.keys[22])) {
			if (this.cursorY > 10) {
				this.cursorY -= 5;
			} else {
				this.cursorY = 5;
			}
			this.cursorState = 3;
			if (this.camera.maxY > 0) {
				this.camera.targetY -= 5;
			}
		} else if ((Clock2.keys[8]) || (Clock2.keys[28])) {
			if (this.cursorY < 315) {
				this.cursorY += 5;
			} else {
				this.cursorY = 320;
			}
			this.cursorState = 3;
			if (this.camera.maxY > 0) {
				this.camera.targetY += 5;
			}
		}
		super.tick();
		// A key press sets 3 and this decrement makes it 2, so the check at 1 runs on the first
		// update with no direction held. If no location lies within 6, the state drops to 0 on the
		// next update.
		if (this.cursorState > 0) {
			this.cursorState -= 1;
			if (this.cursorState == 1) {
				// snap the cursor onto a nearby location
				for (int index = 0; index < this.locations.length; index++) {
					if ((ItemUtils.abs(this.locations[index][0]
							- this.cursorX) <= 6)
							&& (ItemUtils.abs(this.locations[index][1]
									- this.cursorY) <= 6)) {
						this.cursorX = this.locations[index][0];
						this.cursorY = this.locations[index][1];
						this.selected = index;
						this.cursorState = -1;
						break;
					}
				}
			}
		}
		if (this.cursorState < 0) {
			this.bounce = (Clock2.tick % 4);
		} else {
			this.bounce = 0;
		}
		this.camera.step();
	}

	@Override
	public final void handleDrag() {

		super.handleDrag();
		// The first down call records the pointer and the camera. Later calls move the camera
		// against the pointer's travel: start pointer 100, camera 50 and pointer 130 give camera
		// 20, which is then clamped.
		if (Clock2.pointerDown) {
			if (!this.dragging) {
				this.dragStartX = Clock2.pointerX;
				this.dragStartY = Clock2.pointerY;
				this.dragCameraX = this.camera.x;
				this.dragCameraY = this.camera.y;
				this.dragging = true;
			} else {
				this.camera.x = (this.dragCameraX - (Clock2.pointerX - this.dragStartX));
				this.camera.y = (this.dragCameraY - (Clock2.pointerY - this.dragStartY));
				if (this.camera.x < 0) {
					this.camera.x = 0;
				}
				if (this.camera.x > this.camera.maxX) {
					this.camera.x = this.camera.maxX;
				}
				if (this.camera.y < 0) {
					this.camera.y = 0;
				}
				if (this.camera.y > this.camera.maxY) {
					this.camera.y = this.camera.maxY;
				}
				this.camera.targetX = this.camera.x;
				this.camera.targetY = this.camera.y;
			}
		}
		if ((Clock2.pointerReleased) || (!Clock2.pointerDown)) {
			this.dragging = false;
			this.dragStartX = 0;
			this.dragStartY = 0;
		}
		if ((Clock2.pointerPressed) || (Clock2.pointerDown)) {
			// Converts the pointer's screen position to map coordinates by adding the camera and
			// subtracting the picture offset.
			this.cursorX = (Clock2.pointerX + this.camera.x - this.offsetX);
			this.cursorY = (Clock2.pointerY + this.camera.y - this.offsetY);
		}

		// Runs on every call with a radius of 8 rather than 6. The first match wins, so of two
		// identical points the lower index is selected; no match restarts the countdown.
		for (int index = 0; index < this.locations.length; index++) {
			if ((ItemUtils.abs(this.locations[index][0]
					- this.cursorX) <= 8)
					&& (ItemUtils.abs(this.locations[index][1]
							- this.cursorY) <= 8)) {
				this.selected = index;
				this.cursorState = -1;
				return;
			}
		}
		this.cursorState = 3;
	}
}
