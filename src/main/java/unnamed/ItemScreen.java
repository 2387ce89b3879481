/*
 * Shows a player's profile panel with pages of item cells, and lets the viewer pick a cell, read
 * its details and act on that player. Items come from the shared itemMap under the decimal string
 * of cell index plus pageOffset, so the second page (pageOffset = Inventory.slotCount) reads the
 * keys after the first. Keys and taps both move selectedIndex. update then counts
 * MoreInfoPanel.scrollIndex up each tick, and when it reaches sideCols it lays out the details box
 * through setupItem, asking the server for item lines it lacks.
 */
package unnamed;

public final class ItemScreen extends Screen
{
	public static StatusBar statusBar = new StatusBar();
	public static Entity player = new Entity();
	/**
	 * Read here by the decimal string of a slot number plus pageOffset.
	 */
	public static Cache itemMap = new Cache();
	private int panelX;
	private int panelY;
	private int panelSize;
	private int columns;
	private int visibleRows;
	private int lineHeight;
	/**
	 * A cell on the current page, from 0 to Inventory.slotCount - 1, or -1 for no selection; it is
	 * not itself an itemMap key.
	 */
	private int selectedIndex;
	private int gridX;
	private int gridY;
	private Button closeButton;
	private Button backButton;
	private Button infoButton;
	private Button sendButton;
	private Button inviteButton;
	private Button tradeButton;
	private Button useButton;
	private Button reportButton;
	private Button buyButton;
	private Button firstPageButton;
	private Button nextPageButton;
	private MoreInfoPanel renderer;
	public static byte defaultMode = 0;
	/**
	 * Only mode 1 survives setMode; every other value is stored as 0.
	 */
	private static byte modePick = 1;
	public static byte fullAlpha = 100;
	private byte mode;
	/**
	 * Side of a square cell in pixels, taken from MoreInfoPanel.rowHeight.
	 */
	private int cellPitch;
	/**
	 * 0 on the first page and Inventory.slotCount on the second; it is added to cell indexes to
	 * form itemMap keys.
	 */
	private int pageOffset = 0;
	private StatNames selectedItem;

	public final void show(Screen screen)
	{
		super.show(screen);

		// Keypad play needs a cursor, so it starts on cell 0; touch play starts with nothing
		// selected and waits for a tap.
		if (!Clock2.touchMode)
		{
			this.selectedIndex = 0;
			this.selectedItem = (StatNames) itemMap.get(new StringBuffer().append(this.selectedIndex + pageOffset).toString());
		}
		else
		{
			this.selectedIndex = -1;
			selectedItem = null;
		}

		// Drops any scrollbar left from an earlier visit, so the details box is laid out afresh.
		renderer.scroller = null;
	}

	public ItemScreen()
	{
		renderer = new MoreInfoPanel();
		panelSize = 180;
		cellPitch = MoreInfoPanel.rowHeight;

		if (Clock2.smallScreen)
			panelSize = 160;

		lineHeight = 12;
		columns = 6;
		visibleRows = 2;
		panelX = Clock2.centerX - panelSize / 2;
		panelY = Clock2.centerY - panelSize / 2;

		if (!Clock2.touchMode)
			panelY -= Button.buttonHeight / 2;

		// Centres the grid of cells across the panel, and gridY puts it two thirds of the way
		// down: with panelSize 180, 180 / 3 = 60, shifted left once gives panelY + 120.
		gridX = panelX + panelSize / 2 - columns * cellPitch / 2;
		gridY = panelY + (panelSize / 3 << 1);
		// The close button's -1 and the back button's 0 are the onButton cases for leaving and for
		// the player menu; the menu entries 0 to 4 match the cases of onCommand.
		closeButton = new Button(Strings.closeLabel, -1);
		backButton = new Button(Strings.backLabel, 0);
		infoButton = new Button(Strings.infoLabel, 0);
		sendButton = new Button(Strings.sendLabel, 1);
		inviteButton = new Button(Strings.inviteLabel, 2);
		tradeButton = new Button(Strings.tradeLabel, 3);
		reportButton = new Button(Strings.reportLabel, 4);
		useButton = new Button(Strings.useLabel, 1);

		if (Clock2.touchMode)
		{
			useButton.place(panelX + panelSize / 2, panelY + panelSize + Button.buttonHeight / 2, null, this.useButton.label);
			this.closeButton.place(panelX + panelSize - 12, panelY + 10, Icons.close, "");
		}

		// These take this screen as listener; their ids 0, 1 and 2 match the buy, next page and
		// first page cases of onSelect.
		buyButton = new Button(Strings.buyLabel, 0, this);
		nextPageButton = new Button(Strings.nextPageLabel, 1, this);
		firstPageButton = new Button(Strings.prevPageLabel, 2, this);

		if (Clock2.touchMode)
		{
			// Both page buttons sit on the same spot above the grid; render and update use only
			// the one that fits pageOffset.
			nextPageButton.place(panelX + Button.width / 2, gridY - Button.buttonHeight / 2, Icons.arrow, nextPageButton.label);
			firstPageButton.place(panelX + Button.width / 2, gridY - Button.buttonHeight / 2, Icons.arrow, firstPageButton.label);
		}

		if (!Clock2.touchMode)
			rightKey = nextPageButton;
	}

	public final void onButton(int id, int param)
	{
		switch (id)
		{
		case -1:
			// Goes back to the parent screen and passes that screen's own parent along; a parent
			// with no parent is re-entered instead.
			if (this.parent.parent != null)
			{
				this.parent.show(this.parent.parent);
				break;
			}

			this.parent.enter();
			break;

		case 0:
			List list;
			(list = new List("player menu")).add(this.infoButton);
			list.add(this.sendButton);

			// Invite is offered only while there is no party or the party has fewer than five
			// members.
			if ((Game.party == null) || (Game.party.members.size() < 5))
				list.add(this.inviteButton);

			list.add(this.tradeButton);

			if ((this.mode == 0) && (Scale.value != 1))
				list.add(this.reportButton);

			Clock2.popupMenu.open(list, 2, Strings.menuTitle, false, null);
			break;

		case 1:
			Controller.getInstance().sendPlayerAction((byte) 1, ItemScreen.player.name);
		}

		super.onButton(id, param);
	}

	public final void onSelect(int id, int param)
	{
		// Looked up from the current cell before the switch, so the buy case can find it. With no
		// selection on the first page the key is "-1".
		StatNames item = (StatNames) itemMap.get(new StringBuffer().append(this.selectedIndex + pageOffset).toString());

		switch (id)
		{
		case 0:
			if (item != null)
			{
				Controller.getInstance().sendBuy(5, null, "", (short) player.itemId, item.itemId, (byte) 0);
			}

			break;

		case 1:
			// Moves to the second page and leaves the cursor on the same cell. In keypad play the
			// right soft key becomes the way back.
			pageOffset = Inventory.slotCount;

			if (!Clock2.touchMode)
			{
				rightKey = firstPageButton;
			}

			break;

		case 2:
			pageOffset = 0;

			if (!Clock2.touchMode)
				rightKey = nextPageButton;
		}
	}

	public final void onCommand(int id, int param)
	{
		switch (id)
		{
		case 0:
			// Starts a chat addressed to the shown player and opens the chat view.
			Clock2.chat.addMessage(player.name, "", "", (byte) 0, true);
			Clock2.showChat();
			break;

		case 1:
			Controller.getInstance().sendPlayerRequest((byte) 0, ItemScreen.player.name);
			break;

		case 2:
			Controller.getInstance().sendGroupInvite((byte) 1, ItemScreen.player.name);
			break;

		case 3:
			Controller.getInstance().sendTradeRequest((byte) 0, ItemScreen.player.name, (byte) 0, (short) 0, 0);
			break;

		case 4:
			Controller.getInstance().sendPlayerAction((byte) 0, ItemScreen.player.name);
		}

		super.onCommand(id, param);
	}

	public final void setMode(byte newMode)
	{
		if (Clock2.touchMode)
			this.rightKey = null;

		this.mode = newMode;

		// Pick mode makes the use button the right soft key; keypad play also puts close on the
		// left and back in the middle.
		if (newMode == modePick)
		{
			if (!Clock2.touchMode)
			{
				this.leftKey = this.closeButton;
				this.rightKey = this.useButton;
				this.centerKey = this.backButton;
			}
			else
			{
				this.rightKey = this.useButton;
			}
		}
		else
		{
			// Any other mode becomes 0. Keypad play returns early here, so the right soft key
			// keeps whatever was set before, such as a page button.
			this.mode = 0;

			if (!Clock2.touchMode)
			{
				this.leftKey = this.closeButton;
				this.centerKey = this.backButton;
				return;
			}
		}

		this.leftKey = this.closeButton;
	}

	public final void render(Canvas canvas)
	{
		// The screen below is drawn first as the backdrop. If this screen is not the current one,
		// only that backdrop is drawn.
		super.parent.render(canvas);

		if (Clock2.currentScreen != this)
			return;

		Clock2.drawOverlay(canvas);
		int panelY = this.panelY;
		int panelX = this.panelX;
		Component.drawPanel(canvas, panelX, panelY, panelSize, panelSize, player.name);
		// Local copies of panelX and panelY act as a text cursor that starts 10 px in and below
		// the title bar, then moves down line by line.
		panelX += 10;
		panelY += Clock2.titleHeight + 2;

		if (player.title != null)
		{
			player.drawTitle(canvas, panelX - 10 + panelSize / 2, panelY + 7, -2);
			panelY += this.lineHeight;
		}

		Font.regular.drawString(canvas, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(player.level).toString(), panelX, panelY, 0, false);
		panelY += this.lineHeight;
		Font.regular.drawString(canvas, new StringBuffer("HP: ").append(player.hp).append("/").append(player.maxHp).toString(), panelX, panelY, 0, false);

		if (statusBar != null)
			statusBar.draw(canvas, this.panelX + panelSize / 2 + 30, this.panelY + 90 - MoreInfoPanel.rowHeight / 2 + 5, MoreInfoPanel.rowHeight / 2, 0);

		player.drawFigure(canvas, this.panelX + panelSize / 2, this.panelY + 90, 0);

		for (byte slot = 0; slot < Inventory.slotCount; slot = (byte)(slot + 1))
		{
			// Slot to cell: slot 7 with six columns is column 1, row 1, so the cell sits one
			// cellPitch right of and below gridX, gridY.
			int cellX = this.gridX + slot % this.columns * this.cellPitch;
			int cellY = this.gridY + slot / this.columns * this.cellPitch;
			StatNames item;

			if ((item = (StatNames) itemMap.get(new StringBuffer().append(slot + pageOffset).toString())) != null)
			{
				// An itemId above -1 is drawn as an item. A missing or empty entry on the first
				// page shows the slot's placeholder instead, a 20 px frame taken at slot * 20 from
				// images[6].
				if (item.itemId > -1)
				{
					item.draw(canvas, cellX + MoreInfoPanel.rowHeight / 2, cellY + MoreInfoPanel.rowHeight / 2, MoreInfoPanel.rowHeight, 0, 0);
				}
				else if (pageOffset < Inventory.slotCount)
				{
					canvas.drawRegion(MoreInfoPanel.images[6], 0, slot * 20, 20, 20, 0, cellX + MoreInfoPanel.rowHeight / 2, cellY + MoreInfoPanel.rowHeight / 2, 3);
				}

			}
			else if (pageOffset < Inventory.slotCount)
			{
				canvas.drawRegion(MoreInfoPanel.images[6], 0, slot * 20, 20, 20, 0, cellX + MoreInfoPanel.rowHeight / 2, cellY + MoreInfoPanel.rowHeight / 2, 3);
			}

			canvas.setColor(MoreInfoPanel.colors[4]);
			canvas.drawRect(cellX, cellY, this.cellPitch, this.cellPitch);
		}

		canvas.setColor(MoreInfoPanel.colors[3]);

		// The selection is drawn as two frames in different colours, the inner one a pixel inside
		// the outer.
		if (this.selectedIndex >= 0)
		{
			int cellX = this.gridX + this.selectedIndex % this.columns * this.cellPitch;
			int cellY = this.gridY + this.selectedIndex / this.columns * this.cellPitch;
			canvas.drawRect(cellX, cellY, this.cellPitch, this.cellPitch);
			canvas.setColor(MoreInfoPanel.colors[2]);
			canvas.drawRect(cellX + 1, cellY + 1, this.cellPitch - 2, this.cellPitch - 2);
		}

		if (Clock2.touchMode)
			if (pageOffset < Inventory.slotCount)
			{
				this.nextPageButton.draw(canvas, this.panelX + Button.width / 2, this.gridY - Button.buttonHeight / 2);
			}
			else
			{
				this.firstPageButton.draw(canvas, this.panelX + Button.width / 2, this.gridY - Button.buttonHeight / 2);
			}

		// The details box is drawn only once scrollIndex has passed sideCols, and never under a
		// popup menu or a dialog.
		if (!Clock2.popupMenu.visible)
		{
			if ((Clock2.dialog == null) && (MoreInfoPanel.scrollIndex > MoreInfoPanel.sideCols))
			{
				this.renderer.draw(canvas, false);
			}

		}

		super.render(canvas);
	}

	public final void update()
	{

		if (Clock2.touchMode)
		{
			if (pageOffset < Inventory.slotCount)
				nextPageButton.update();
			else
				firstPageButton.update();
		}

		// With no player to show, the screen presses its own close button.
		if (player == null)
			closeButton.press();

		super.parent.update();

		if (this.renderer.scroller != null)
			this.renderer.scroller.update();

		if (this.selectedItem != null)
		{
			StatNames item = this.selectedItem;

			// The details box opens once the selection has been held for the delay
			if (MoreInfoPanel.scrollIndex < MoreInfoPanel.sideCols + 2)
			{
				MoreInfoPanel.scrollIndex++;
				// The box is laid out once, on the tick when scrollIndex reaches sideCols. No
				// selection or an empty item sets the count back to 0, so the wait starts again.
				if (MoreInfoPanel.scrollIndex == MoreInfoPanel.sideCols)
				{
					if (this.selectedIndex < 0)
					{
						MoreInfoPanel.scrollIndex = 0;
					}
					else
					{
						renderer.optionTexts = null;
						renderer.optionValues = null;
						renderer.subTexts = null;
						int index = this.selectedIndex;
						if (item == null)
						{
							MoreInfoPanel.scrollIndex = 0;
						}
						else
						{
							if (item.isEmpty())
							{
								MoreInfoPanel.scrollIndex = 0;
							}
							else
							{
								renderer.boxWidth = item.maxWidth;
								// Centres the box on the cell, then keeps it on screen: a 100 px
								// box over a cell centred at x = 30 would start at -20, so it is
								// moved to 0.
								renderer.boxX = this.gridX + index % this.columns * this.cellPitch + MoreInfoPanel.rowHeight / 2 - this.renderer.boxWidth / 2;
								if (renderer.boxX < 0)
								{
									renderer.boxX = 0;
								}
								if (renderer.boxX + renderer.boxWidth > Clock2.screenWidth)
								{
									renderer.boxX = Clock2.screenWidth - renderer.boxWidth;
								}
								this.setupItem(item);
								this.renderer.price = item.price;
								this.renderer.subTexts = item.footer;
								this.renderer.subFonts = item.footerStyles;
								this.renderer.titleFont = item.amount;
								this.renderer.optionFonts = item.styles;
							}
						}
					}
				}
			}
			if (this.renderer.optionTexts == null && item != null)
			{
				// Category 5 items never ask for details. Until lines arrive, infoTicks counts
				// every tick and a request goes out when it reads 3, 103, 203 and so on, but only
				// while renderer.itemType is 0.
				if (item.category != 5)
					if (item.lines == null)
					{
						// Ask the server for the item's details every 100 ticks
						if (item.infoTicks % 100 == 3)
						{
							if (this.renderer.itemType == 0)
							{
								Controller.getInstance().requestItemInfo((byte) 0, (byte) item.itemId);
							}
							item.infoTicks++;
						}
						else
						{
							item.infoTicks++;
						}
					}
					else
					{
						// When the lines are in, they are copied to the box and its size and place
						// are worked out again.
						renderer.optionFonts = item.styles;
						renderer.optionTexts = item.lines;
						renderer.title = item.label;
						this.setupItem(item);
					}
			}
		}

		if (this.renderer != null)
			this.renderer.update();
	}

	public final void handleKeys()
	{
		int old = this.selectedIndex;

		// While the details box has a scrollbar, keys 2 and 8 scroll it by one text line instead
		// of moving the cursor.
		if (this.renderer.scroller != null)
		{
			if (Clock2.keys[2])
			{
				if (this.renderer.scroller.offset > 0)
					this.renderer.scroller.offset -= Clock2.lineHeight;
				else
					this.renderer.scroller.offset = 0;

				Clock2.clearKeyPressed(2);
			}
			else if (Clock2.keys[8])
			{
				if (this.renderer.scroller.offset < this.renderer.scroller.maxScroll)
					this.renderer.scroller.offset += Clock2.lineHeight;
				else
					this.renderer.scroller.offset = this.renderer.scroller.maxScroll;

				Clock2.clearKeyPressed(8);
			}
		}
		else if (Clock2.keys[2])
		{
			if (this.selectedIndex >= this.columns)
				this.selectedIndex -= this.columns;

			Clock2.clearKeyPressed(2);
		}
		else if (Clock2.keys[8])
		{
			// Down moves only when a whole row of slots lies below, so the cursor never leaves the
			// slots.
			if (this.selectedIndex < Inventory.slotCount - this.columns)
				this.selectedIndex += this.columns;

			Clock2.clearKeyPressed(8);
		}

		if (Clock2.keys[4])
		{
			// Keys 4 and 6 step one cell and run across row ends. Stepping back from cell 0 gives
			// -1, and the code below turns that into no selection.
			this.selectedIndex--;
			Clock2.clearKeyPressed(4);
		}
		else if (Clock2.keys[6])
		{
			this.selectedIndex++;
			Clock2.clearKeyPressed(6);
		}

		if (old != this.selectedIndex)
		{
			if (this.selectedIndex >= 0)
			{
				// The top end is bounded through Component.clamp at the last slot. The new cell
				// restarts the details delay and picks up its item.
				this.selectedIndex = 
					(byte)Component.clamp(this.selectedIndex, Inventory.slotCount - 1, false);

				MoreInfoPanel.scrollIndex = 0;

				this.selectedItem = 
					(StatNames)itemMap.get(new StringBuffer().append(this.selectedIndex + pageOffset).toString());
			}
			else
			{
				this.selectedIndex = -1;
			}

			this.renderer.scroller = null;
		}

		super.handleKeys();
	}

	private void setupItem(StatNames item)
	{
		// The row count starts at 2 and adds one for each text line and footer line; it sizes the
		// box in units of Clock2.lineHeight.
		int rows = 2;
		renderer.optionTexts = item.lines;
		renderer.optionFonts = item.styles;
		renderer.title = item.label;

		if (item.lines != null)
			rows += item.lines.length;

		if (item.footer != null)
			rows += item.footer.length;

		int selected = this.selectedIndex;
		// The box opens one row below the selected cell: cell 8 with six columns is in row 1, so
		// boxY = gridY + 2 * cellPitch.
		renderer.boxY = gridY + (selected / columns + 1) * cellPitch;

		// Keep the details box on screen
		if (Clock2.touchMode)
		{
			if (renderer.boxY + rows * Clock2.lineHeight > Clock2.screenHeight)
				this.renderer.boxY = (Clock2.screenHeight - rows * Clock2.lineHeight);
		}
		else
		{
			// In keypad play the box must also end above the soft-key bar, which is
			// Button.buttonHeight tall.
			if (renderer.boxY + rows * Clock2.lineHeight > Clock2.screenHeight - Button.buttonHeight)
				this.renderer.boxY = (Clock2.screenHeight - Button.buttonHeight - rows * Clock2.lineHeight);
		}

		// In pick mode on touch screens, the box must also end inside the panel.
		if ((this.mode == modePick) && Clock2.touchMode)
		{
			if (this.renderer.boxY + rows * Clock2.lineHeight > this.panelY + this.panelSize)
				this.renderer.boxY = (this.panelY + this.panelSize - rows * Clock2.lineHeight);
		}

		renderer.scroller = null;

		// A scrollbar is added when rows + 1 lines are taller than MoreInfoPanel.listHeight; its
		// range is the height that does not fit.
		if ((rows + 1) * Clock2.lineHeight > MoreInfoPanel.listHeight)
			this.renderer.scroller = new ScrollBar(this.renderer.boxX, this.renderer.boxY, this.renderer.boxWidth, MoreInfoPanel.listHeight, 0, 0, (rows + 1) * Clock2.lineHeight - MoreInfoPanel.listHeight);

		// Items with saleType 1 get the buy button, and the box grows by half a button width to
		// hold it.
		if (item.saleType == 1)
		{
			renderer.boxWidth += Button.width / 2;
			renderer.actionButton = this.buyButton;
		}
		else
		{
			renderer.actionButton = null;
			renderer.buttonX = 0;
			renderer.buttonY = 0;
		}
	}

	public final void handleTouch()
	{
		boolean swallowed = false;

		// A drag on the box's scrollbar takes the touch, so the grid does not also act on it.
		if (renderer.scroller != null)
		{
			if (Clock2.isDraggedIn(renderer.scroller.x, renderer.scroller.y, renderer.scroller.width, renderer.scroller.height))
			{
				renderer.scroller.drag();
				swallowed = true;
			}
		}

		if (!swallowed)
		{
			if (Clock2.isTappedIn(gridX, gridY, cellPitch * columns, cellPitch * visibleRows))
			{
				// Clears the press so the figure check below cannot reuse the same tap.
				Clock2.pointerPressed = false;
				byte index;
				// Tap to cell: column (pointerX - gridX) / cellPitch plus row (pointerY - gridY) /
				// cellPitch times columns. A tap 2.5 cells right and 1.2 down gives 2 + 6 = 8.
				// Tapping the cell already selected does nothing.
				if ((index = (byte)((Clock2.pointerX - this.gridX) / this.cellPitch + (Clock2.pointerY - this.gridY) / this.cellPitch * this.columns)) >= 0 && index < Inventory.slotCount && index != this.selectedIndex)
				{
					this.selectedIndex = index;
					MoreInfoPanel.scrollIndex = 0;
					this.selectedItem = (StatNames)itemMap.get(new StringBuffer().append(this.selectedIndex + pageOffset).toString());
					this.renderer.scroller = null;
				}
			}

			// A tap on the 50 by 70 area around the drawn figure presses backButton, whose id 0 is
			// the onButton case that opens the player menu.
			if (Clock2.pointerPressed && Clock2.isDraggedIn(panelX + panelSize / 2 - 25, panelY + 90 - 60, 50, 70))
			{
				this.backButton.press();
				Clock2.pointerPressed = false;
			}
		}

		super.handleTouch();
	}
}
