/*
 * Runs the client side of a two-party trade screen: a 3x3 grid of the player's offered items, a
 * 3x3 grid of the partner's offer and a scrolling three-column grid of the player's inventory.
 * init must run first, because it allocates the static slot arrays that placeItem, placeInSlot and
 * the draw methods use. Key presses (tick), pointer input (handleInput) and button commands change
 * the selection, the focus and the offer, and report each change through Controller.sendTrade.
 * update drains pendingMessages into floating texts each frame. render draws the parent screen,
 * the panel, the inventory, the offer slots, a delayed tooltip and the messages, in that order.
 */
package unnamed;

/**
 * Handles client side trading controls and commands
 */
public final class BuySellScreen extends Screen  {
	
	public static final byte SIDE_OWN = 0x0;

    public static final byte SIDE_PARTNER = 0x1;

    private static final byte MODE_OFFER = 0x1;

    public static final byte MODE_IDLE = -1;

    private static final byte MODE_SHOP = 0x2;

    public String partnerName = "";
    
    /**
     * MODE_IDLE until the first onCommand 0, then MODE_OFFER; the value also decides which grids
     * are highlighted and whether the inventory can be used.
     */
    public byte mode = MODE_IDLE; // Screen mode

    /**
     * Inventory index of the highlighted cell, from -1 (nothing selected) to allItems.size() - 1.
     */
    private int selectedIndex; // Inventory grid selected index

    /**
     * Partner slot index from 0 to 8, or -1 after a touch outside the partner grid.
     */
    private int hoverIndex; // Partner offer slot selected index

    private boolean bottomFocus = false; // Focus is on the partner offer slots
    
    /**
     * Starts as the real inventory size, then is raised to at least 18 so the grid frame always
     * spans six full rows.
     */
    private int itemCount; // Amount of items to display
	
	/**
	 * Static and shared by every instance, created in init; row SIDE_OWN or SIDE_PARTNER, nine
	 * slots each, with null meaning an empty slot.
	 */
	private static ListItem[][] slots; // Offer slots of both sides
	
	/**
	 * -1 marks an empty own slot; otherwise it holds the inventory cell that drawItems outlines as
	 * already offered.
	 */
	private static int[] slotIndex; // Inventory index of each own offer slot
	
	public int[] prices = new int[2]; // Offered money of both sides
	
	/**
	 * Panel width and height in pixels, set in init; height shrinks in compact layout.
	 */
	private int width;
	
	private int height;
	
	private int panelX;
	
	private int panelY;
	
    /**
     * Vertical scroll of the inventory grid; y is the pixel offset subtracted when the grid is
     * drawn.
     */
    private Tween scroll = new Tween();
    
    /**
     * Tooltip panel for the focused item; its scroller is non-null only when the text is too tall
     * for MoreInfoPanel.listHeight.
     */
    private MoreInfoPanel hint;
    
    private InputDialog moneyBox, chatBox; // Input box instances
    
    /**
     * Indexed by side; a null entry means no message is showing for that side.
     */
    private FloatingText[] floatTexts = new FloatingText[2];
    
    /**
     * Indexed by side; update turns each non-null entry into a floating text and then clears it.
     */
    public String[] pendingMessages = new String[2];
	
	/**
	 * 0 or 1 draws an "- Ok -" marker beside the own or the partner name; any other value draws
	 * none.
	 */
	public int pressedButton = -1;
    
    public Button buttonOk;

    private Button buttonAccept,
			buttonMoney,
			buttonChat;
	
	private ScrollBar scrollBar;
	
	/**
	 * True when the normal layout would start above the screen top; the title banner is then
	 * dropped and the panel is shortened.
	 */
	private boolean compact = false;
    
    @Override
	public final void enter() {
    	// Uses whatever screen is current as the parent, so render and update keep drawing and
    	// running it underneath this panel.
    	show(Clock2.currentScreen);
    }
	
	@Override
	public final void show(Screen parent) {	
		super.parent = parent;
		super.show(parent);
		// Drops any tooltip scroller left from an earlier visit, so tick's up and down keys move
		// the selection again instead of scrolling stale text.
		hint.scroller = null;
	}
	
	public final void onButton(int id, int param) {
		switch (id) {
		case 6:
			// Asks for confirmation first; the confirm button carries id 1 and this screen as its
			// target.
			Clock2.showConfirm(Strings.tradeConfirm, new Button(Strings.trade, 1, this));
			break;
		case 7:
			// Key-driven select: toggles the highlighted inventory item in or out of the own
			// offer.
			useSelected();
			break;
		case 8:
			// The right soft key (cancel) sends trade code 6 with no payload.
			Controller.getInstance().sendTrade((byte) 6, "", 
                    (byte) 0, (short) 0, 0);
			break;
		case 9:
			// Builds the soft-key menu. Chat is left out in touch mode because init places an
			// on-screen chat icon there instead.
			List menu = null;
			(menu = new List("trade menu")).add(buttonMoney);
			menu.add(buttonAccept);
            if (!Clock2.touchMode)
            menu.add(buttonChat); 
			Clock2.popupMenu.show(menu, 2, Strings.select, false, null);
            break;
        }
        
        // Every handled or unhandled id triggers a redraw before the base class sees it.
        Clock2.refresh();
		super.onButton(id, param);
	}
    
    @Override
	public final void onCommand(int id, int param) {
		switch (id) {
		case 0:
			// The first command switches from idle to offering and removes the centre and left
			// soft keys. A mode of 0 moves on to MODE_SHOP instead. From MODE_OFFER the mode stays
			// as it is, but code 4 is still sent.
			if (mode == MODE_IDLE) {
				mode = MODE_OFFER;
				centerKey = leftKey = null;
			} else if (mode == SIDE_OWN) {
				mode = MODE_SHOP;
				centerKey = leftKey = null;
			}
			Controller.getInstance().sendTrade((byte) 4, "", 
                    (byte) 0, (short) 0, 0);
			// Resets the tooltip delay counter so any open tooltip is rebuilt for the new mode.
			MoreInfoPanel.scrollIndex = 0;
			break;
		case 1:	
			// Money entry reports back to onSelect with id 0.
			moneyBox.openTextInput(Strings.enterMoney, new Button(Strings.ok, 0, this), true, Strings.trade);
			Clock2.popup = moneyBox;
			break;
		}
	}
	
	@Override
	public final void onSelect(int id, int param) {
		String text = null;
		switch (id) {
		case 0:
			int price = 0;
			// Any text that does not parse, including an empty field, counts as 0 and is sent as
			// an offer of 0.
			try {
				price = Integer.parseInt(moneyBox.inputField.getText());
			} catch(Exception e) {
				price = 0;
			}
			// A negative amount is ignored: nothing is sent and the dialog stays open.
			if (price < 0) {
				break;
			}
			// The amount may equal the player's gold but not exceed it. For example, with 500
			// gold, "500" is sent as trade code 7 and stored as the own price, while "600" only
			// shows the not-enough-money message.
			if (price <= Game2.player.gold) {
				prices[SIDE_OWN] = price;
				Controller.getInstance().sendTrade((byte) 7, "", 
						(byte) 0, (short) 0, price);
				Clock2.closeDialog();
			} else {
				Clock2.showMessage(Strings.notEnoughMoney);
			}
			return;
		case 1:
			// Reached from the confirmation dialog; sends code 5 and closes it.
			Controller.getInstance().sendTrade((byte) 5, "", 
                    (byte) 0, (short) 0, 0);
			Clock2.closeDialog();
			return;
		case 2:
			text = chatBox.inputField.getText();
			// Empty or null chat text is not sent. Sent text is also queued in pendingMessages, so
			// update shows it as a floating line above the own slots. The field is then cleared
			// for the next line.
			if (text != null && text.length() != 0) {
				Controller.getInstance().sendTrade((byte) 9, text, 
                        (byte) 0, (short) 0, 0);
				pendingMessages[SIDE_OWN] = text;
				chatBox.inputField.setText("");
			}
			return;
		case 3:
			// Opens the chat box; submitting it comes back here as id 2.
			chatBox.openTextInput(Strings.chatWith+partnerName, new Button(Strings.chat, 2, this), false, Strings.trade);
			Clock2.popup = chatBox;
			break;
		}
	}
	
	public final void init(String name) {
        // Builds the buttons, allocates the slot arrays, clears both offers and computes the panel
        // geometry in rows of MoreInfoPanel.rowHeight. It must run before any draw, tick or
        // placeInSlot call.
        Game2.player.resetAction();
        buttonOk = new Button(Strings.trade, 6);
        buttonAccept = new Button(Strings.accept, 0);
        buttonMoney = new Button(Strings.setMoney, 1);
        buttonChat = new Button(Strings.chat, 3, this);
        if (!Clock2.touchMode)
        centerKey = new Button(Strings.select, 7); 
        leftKey = new Button(Strings.menu, 9);
        rightKey = new Button(Strings.cancel, 8);
		// Eight rows wide: one margin row, three slot columns, three inventory columns and one
		// more margin row.
		width = MoreInfoPanel.rowHeight << 3;
        // The arrays must exist before placeItem(null) and placeInSlot(null, ...) below, which
        // clear the own and partner rows respectively.
        slotIndex = new int[9];
		for (int i = 0; i < slotIndex.length; i++) {
			slotIndex[i] = -1;
		}
		slots = new ListItem[2][];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new ListItem[9];
		}
		prices[SIDE_OWN] =  0;
		prices[SIDE_PARTNER] = 0;
		
		moneyBox = new InputDialog();
        chatBox = new InputDialog();
		floatTexts[SIDE_OWN] = floatTexts[SIDE_PARTNER] = null;
		placeItem(null);
		placeInSlot(null, SIDE_OWN, SIDE_OWN);		
		partnerName = name;
        selectedIndex = 0;
		hoverIndex = 0;
		itemCount = StatNames.allItems.size();
        // Nine rows of content plus half a title bar, centred on the screen together with the
        // other half of the title.
        height = 9 * MoreInfoPanel.rowHeight + Clock2.titleHeight / 2 + 2;
    	panelX = Clock2.centerX - width / 2;
    	panelY = Clock2.centerY - (Clock2.titleHeight / 2) - height / 2 + 2;
		// If the centred panel would start above the screen, compact layout is used: eight rows
		// plus 6 pixels, moved up by half a soft-button height (20 pixels in touch mode) so the
		// buttons placed below it still fit.
		if (panelY < 0) {
			height = 8 * MoreInfoPanel.rowHeight + 6;
            int buttonHeight = Button.buttonHeight;
            if (Clock2.touchMode)
            buttonHeight = 20;
			panelY = Clock2.centerY - height / 2 - buttonHeight / 2;
			compact = true;
		}
		// The maximum scroll is the number of grid rows beyond the six visible ones. For example,
		// 25 items need ceil(25 / 3) = 9 rows, and ((24 / 3) - 6 + 1) = 3, so the limit is 3 *
		// rowHeight. This uses the real count, before itemCount is padded below.
		scroll.setBounds(0, ((itemCount - 1) / 3 - 6 + 1) * MoreInfoPanel.rowHeight, 0, 0);
        scrollBar = new ScrollBar(panelX + 4 * MoreInfoPanel.rowHeight - MoreInfoPanel.rowHeight / 2, panelY + Clock2.titleHeight + MoreInfoPanel.rowHeight - MoreInfoPanel.rowHeight / 2, 4 * MoreInfoPanel.rowHeight, 6 * MoreInfoPanel.rowHeight, 0, 0, scroll.maxY);
		// Padding is applied only after the scroll bounds are set, so a short inventory still
		// draws six empty rows but cannot scroll.
		if (itemCount < 6 * 3) {
			itemCount = 6 * 3;
		}
		mode = MODE_IDLE;
		hint = new MoreInfoPanel();
		
        MoreInfoPanel.scrollIndex = 0;
        placeButtons();
        // In touch mode the chat icon goes in the top-left corner when compact and near the
        // top-right otherwise; the early return only skips the second placement.
        if (Clock2.touchMode) {
        	Bitmap chatIcon = Icons.chat;
            if (compact) {
                buttonChat.place(panelX + 15, panelY + Clock2.titleHeight / 2 + 1, chatIcon, ""); 
                return;
            }
            buttonChat.place(panelX + width - 25, panelY + 20, chatIcon, ""); 
        }
	}

	@Override
	public final void placeButtons() {
		// Soft keys are positioned only in touch mode. Compact layout puts image buttons 10 pixels
		// below the panel, 66 pixels apart when all three exist and a quarter of the width apart
		// otherwise. The normal layout places plain buttons at the panel's bottom edge, 80 or 50
		// pixels apart.
		if (Clock2.touchMode) {
			if (compact) {
				if (leftKey != null && centerKey != null && rightKey != null) {
					centerKey.place(Clock2.centerX, panelY + 
							height + 10, Options.buttonImage, centerKey.label);
					leftKey.place(Clock2.centerX - 66, panelY + 
							height + 10, Options.buttonImage, leftKey.label);
					rightKey.place(Clock2.centerX + 66, panelY + 
							height + 10, Options.buttonImage, rightKey.label);
				} else {
					if (leftKey != null) {
						leftKey.place(Clock2.centerX - width / 4, panelY + 
								height + 10, Options.buttonImage, leftKey.label);
					}
					if (centerKey != null) {
						centerKey.place(Clock2.centerX, panelY + height + 10, Options.buttonImage, centerKey.label);
					}
					if (rightKey != null) {
						rightKey.place(Clock2.centerX + width / 4, panelY + 
								height + 10, Options.buttonImage, rightKey.label);
					}
				}
			} else {
				if (leftKey != null && 
						centerKey != null && 
							rightKey != null) {
					centerKey.place(Clock2.centerX, 
							panelY + height, null, centerKey.label);
					leftKey.place(Clock2.centerX - 50 - 30, 
							panelY + height, null, leftKey.label);
					rightKey.place(Clock2.centerX + 50 + 30, 
							panelY + height, null, rightKey.label);
				} else {
					if (leftKey != null) {
						leftKey.place(Clock2.centerX - 50, 
								panelY + height, null, leftKey.label);
					}
					if (centerKey != null) {
						centerKey.place(Clock2.centerX, 
								panelY + height, null, centerKey.label);
					}
					if (rightKey != null) {
						rightKey.place(Clock2.centerX + 50,
								panelY + height, null, rightKey.label);
					}
				}
			}
		}
	}
	
	@Override
    public final void render(Canvas g) {
    	// The parent is drawn first so the trade panel appears on top of it.
    	if (super.parent != null) {
    		super.parent.render(g);
    	}
        // When another screen is current, only the parent is drawn.
        if (Clock2.currentScreen != this) {
            return;
        }
	    Clock2.resetGraphics(g);
        int top = panelY;
        int left = panelX + MoreInfoPanel.rowHeight;
	    Component.drawPanel(g, panelX, panelY, width, height, 0);
	    if (!compact) {
            if (!Clock2.simpleGraphics) {
                // The title banner is two 32-pixel-wide pieces placed side by side from centerX -
                // 32, giving a 64-pixel plate behind the title text; simple graphics fills a box
                // of the same size instead.
                for (int j = 0; j < 2; j++) {
                    g.drawRegion(MoreInfoPanel.images[2], 
            				0, 0, 32, 14, 0, 
            				Clock2.centerX - 32 + (j << 5), top + 8, 0);
                }
            } else {
                MoreInfoPanel.fillBox(g, Clock2.centerX - 32, top + 8, 64, 14, 2);
            }
            Font.headerFont.drawString(g, Strings.trade, Clock2.centerX, top + 9, 2, true);
            // Only the full layout pushes the content down by the title height; compact layout
            // starts the grids at panelY.
            top += Clock2.titleHeight;
        }
        if (Clock2.touchMode && mode != MODE_SHOP) {
        	buttonChat.draw(g, buttonChat.x, buttonChat.y);
        }
        // Inventory first, then the slots, because drawSlots draws the tooltip last so it covers
        // both grids.
        drawItems(g, left, top);
        drawSlots(g, left, top);
	    Clock2.resetGraphics(g);   
        drawMessages(g);
        super.render(g);
    }
	
	private void drawMessages(Canvas g) {
		for (int i = 0; i < floatTexts.length; i++) {
			if (floatTexts[i] != null) {
				floatTexts[i].paint(g);
			}
		}
	}

	private void drawItems(Canvas g, int left, int top) {
		// The layout puts the slot columns (own offer in rows 1–3, partner offer in rows 4–6) on
		// the left, and the inventory in the three columns after them; both start one row below
		// top so the player name fits above.
		g.setColor(-4478311);
		Component.drawGradient(g,
				left + MoreInfoPanel.rowHeight * 3,
				top + MoreInfoPanel.rowHeight,
				MoreInfoPanel.rowHeight * 3,
				MoreInfoPanel.rowHeight * 6, (byte) 2);
		Component.drawGradient(g,
				left,
				top + MoreInfoPanel.rowHeight,
				MoreInfoPanel.rowHeight * 3,
				MoreInfoPanel.rowHeight * 6, (byte) 1);
		g.drawRect(left, top + MoreInfoPanel.rowHeight,
				MoreInfoPanel.rowHeight * 6, MoreInfoPanel.rowHeight * 6);
		g.setColor(-4478311);
		// Keeps the lower label inside the panel on low resolutions
		int offset = 0;
		if (Clock2.lowRes) {
			offset = 2;
		}
		Font.nameFont.drawString(g, Game2.player.name,
				left + (compact ? 5 : 0), top + MoreInfoPanel.rowHeight / 4, 0, true);
		if (pressedButton == 0) {
			Font.statusFont.drawString(g, "- Ok -",
					left + MoreInfoPanel.rowHeight * 3, top + MoreInfoPanel.rowHeight / 4, 2, true);
		}
		// The partner name and price sit in row 7, under both grids; low-resolution screens pull
		// them up by 2 pixels.
		Font.nameFont.drawString(g, partnerName,
				left, top + MoreInfoPanel.rowHeight / 4 + MoreInfoPanel.rowHeight * 7 - offset, 0, true);
		if (pressedButton == 1) {
			Font.statusFont.drawString(g, "- Ok -",
					left + MoreInfoPanel.rowHeight * 3,
					top + MoreInfoPanel.rowHeight / 4 + MoreInfoPanel.rowHeight * 7 - offset, 2, true);
		}
		if (prices[SIDE_OWN] > 0) {
			// Prices are drawn right-aligned at the panel's inner right edge, and only when above
			// 0.
			Font.priceFont.drawString(g, prices[SIDE_OWN] + " $",
					left + MoreInfoPanel.rowHeight * 6, top + MoreInfoPanel.rowHeight / 4, 1, true);
		}
		if (prices[SIDE_PARTNER] > 0) {
			Font.priceFont.drawString(g, prices[SIDE_PARTNER] + " $",
					left + MoreInfoPanel.rowHeight * 6,
					top + MoreInfoPanel.rowHeight / 4 + MoreInfoPanel.rowHeight * 7 - offset, 1, true);
		}
		// The clip limits drawing to the visible 6x6-row area, and the translation by -scroll.y
		// makes everything drawn until resetGraphics move with the inventory scroll.
		g.setClip(left, top + MoreInfoPanel.rowHeight,
				MoreInfoPanel.rowHeight * 6, MoreInfoPanel.rowHeight * 6);
		g.translate(0, -scroll.y);
		// Inventory contents appear only while idle or in mode 0; in MODE_OFFER and MODE_SHOP just
		// the empty grid frame remains.
		if (mode == MODE_IDLE || mode == 0) {
			for (int k = 0; k < StatNames.allItems.size(); k++) {
				// Item k goes to column k % 3 and row k / 3, centred in its cell; for example, k =
				// 7 gives column 1, row 2.
				int x = left + MoreInfoPanel.rowHeight * 3 + MoreInfoPanel.rowHeight / 2
						+ (k % 3) * MoreInfoPanel.rowHeight;
				int y = top + MoreInfoPanel.rowHeight + MoreInfoPanel.rowHeight / 2
						+ (k / 3) * MoreInfoPanel.rowHeight;
				ListItem entry = (ListItem) StatNames.allItems.get(k);
				// Category 7 entries are drawn from the StatNames data for their itemId; if that
				// is not loaded yet, a request is sent and the cell stays blank on this frame.
				if (entry.category == 7) {
					ListItem item = StatNames.find(entry.itemId);
					if (item != null) {
						item.paint(g, x, y, MoreInfoPanel.rowHeight, 0, 0);
					} else {
						StatNames.request(entry.itemId);
					}
				} else {
					entry.paint(g, x, y, MoreInfoPanel.rowHeight, 0, 0);
				}
				// Items with tradable == 0 get a lock overlay, matching the check in useSelected.
				if (entry.tradable == 0) {
					g.drawRegion(Component.lockedOverlay, 0, 0,
							MoreInfoPanel.rowHeight - 1, MoreInfoPanel.rowHeight - 1, 0, x, y, 3);
				}
			}
			g.setColor(-2737107);
			// Outlines, inset by 3 pixels, each inventory cell whose item sits in an own offer
			// slot.
			for (int k = 0; k < slotIndex.length; k++) {
				if (slotIndex[k] >= 0) {
					g.drawRect(
							left + MoreInfoPanel.rowHeight * 3 + (slotIndex[k] % 3) * MoreInfoPanel.rowHeight + 3,
							top + MoreInfoPanel.rowHeight + (slotIndex[k] / 3) * MoreInfoPanel.rowHeight + 3,
							MoreInfoPanel.rowHeight - 6,
							MoreInfoPanel.rowHeight - 6);
				}
			}
		}
		g.setColor(-4478311);					
		// A rect one column wide around the middle inventory column, together with the horizontal
		// lines below, draws the grid. Both use the padded itemCount, so at least six rows are
		// drawn.
		g.drawRect(
				left + (MoreInfoPanel.rowHeight << 2),
				top + MoreInfoPanel.rowHeight,
				MoreInfoPanel.rowHeight,
				MoreInfoPanel.rowHeight * (itemCount / 3));
                
		for (int j = 0; j < itemCount / 3 + 1; j++) {
			g.drawLine(left + MoreInfoPanel.rowHeight * 3,
					 top + MoreInfoPanel.rowHeight + MoreInfoPanel.rowHeight * j,
                     left + MoreInfoPanel.rowHeight * 3 + MoreInfoPanel.rowHeight * 3,
					 top + MoreInfoPanel.rowHeight + MoreInfoPanel.rowHeight * j);
		}
        
		g.setColor(-1);
		// The white selection box is drawn while the translation is still active, so it scrolls
		// with the grid. It is hidden when the partner slots have focus or in modes 1 and 2.
		if (!bottomFocus && (mode < 1 && selectedIndex >= 0)) {
			g.drawRect(
                    left + MoreInfoPanel.rowHeight * (3 + (selectedIndex % 3)) + 1,
					top + MoreInfoPanel.rowHeight * (selectedIndex / 3 + 1) + 1,
					MoreInfoPanel.rowHeight - 2,
					MoreInfoPanel.rowHeight - 2);
		}
        
        Clock2.resetGraphics(g);
	}
	
	private void drawSlots(Canvas g, int left, int top) {
        int k;
        // Each pass draws own slot k (rows 1–3) and partner slot k (rows 4–6) at the same column k
        // % 3.
        for (k = 0; k < slots[SIDE_OWN].length; k++) {
        	int x = left + MoreInfoPanel.rowHeight / 2 + (k % 3) * MoreInfoPanel.rowHeight;
        	int y = top 
        			+ MoreInfoPanel.rowHeight 
        			+ MoreInfoPanel.rowHeight / 2 
        			+ (k / 3) * MoreInfoPanel.rowHeight;
        	StatNames item;
        	if (slots[SIDE_OWN][k] != null) {
        		if (slots[SIDE_OWN][k].category == 7) {
        			item = StatNames.find(slots[SIDE_OWN][k].itemId);
            		if (item != null) {
            			// The first time a category 7 slot's data is available, its label and hint
            			// are copied into the slot, and the null hint check stops this copy from
            			// repeating. Until then a request is sent on every frame.
            			if (slots[SIDE_OWN][k].hint == null) {
            				slots[SIDE_OWN][k].label =
                					item.label;
                			slots[SIDE_OWN][k].setText(
                					item.hint);
                			slots[SIDE_OWN][k].hint =
                					item.hint;
            			}
        			} else {
        				StatNames.request(slots[SIDE_OWN][k].itemId);
        			}
        			slots[SIDE_OWN][k].paint(g, x, y, MoreInfoPanel.rowHeight, 0, 0); 
        		} else {
        			slots[SIDE_OWN][k].paint(g, x, y, MoreInfoPanel.rowHeight, 0, 0);
        		}
        	}
            // Own slots are outlined red in MODE_OFFER and MODE_SHOP, partner slots in mode 0 and
            // MODE_SHOP.
            if (mode > 0) {
            	g.setColor(-2737107);
            	g.drawRect(x - (MoreInfoPanel.rowHeight / 2) + 1, y - (MoreInfoPanel.rowHeight / 2) + 1,
        				MoreInfoPanel.rowHeight - 2, MoreInfoPanel.rowHeight - 2);
            }
        	int partnerX = left + MoreInfoPanel.rowHeight / 2 + (k % 3) * MoreInfoPanel.rowHeight;
        	int partnerY = top 
        			+ (MoreInfoPanel.rowHeight << 2) 
        			+ MoreInfoPanel.rowHeight / 2 
        			+ (k / 3) * MoreInfoPanel.rowHeight;
        	if (slots[SIDE_PARTNER][k] != null) {
        		if (slots[SIDE_PARTNER][k].category == 7) {
        			item = StatNames.find(slots[SIDE_PARTNER][k].itemId);
            		if (item != null) {
            			if (slots[SIDE_PARTNER][k].hint == null) {
            				slots[SIDE_PARTNER][k].label =
                					item.label;
                			slots[SIDE_PARTNER][k].hint =
                					item.hint;
                			slots[SIDE_PARTNER][k].setText(
                					item.hint);
            			}
        			} else {
        				StatNames.request(slots[SIDE_PARTNER][k].itemId);
        			}
        			slots[SIDE_PARTNER][k].paint(g, partnerX, partnerY, MoreInfoPanel.rowHeight, 0, 0); 
        		} else {
        			slots[SIDE_PARTNER][k].paint(g, partnerX, partnerY, MoreInfoPanel.rowHeight, 0, 0); 
        		}
        	}
        	if (mode == 0 || mode == MODE_SHOP) {
            	g.setColor(-2737107);
                g.drawRect(partnerX - (MoreInfoPanel.rowHeight / 2) + 1, partnerY - (MoreInfoPanel.rowHeight / 2) + 1,
        				MoreInfoPanel.rowHeight - 2, MoreInfoPanel.rowHeight - 2);
            }
        }
        g.setColor(-4478311);
        // Frames rows 1, 3 and 5 of the slot area; with the middle-column rect below they outline
        // the 3x6 cell grid.
        for (k = 0; k < 3; k++) {
			g.drawRect(left, 
                top + MoreInfoPanel.rowHeight + (MoreInfoPanel.rowHeight << 1) * k,
				MoreInfoPanel.rowHeight * (3 + (k == 3 ? 3 : 0)),
				MoreInfoPanel.rowHeight);
		}
        g.drawRect(left + MoreInfoPanel.rowHeight, 
				top + MoreInfoPanel.rowHeight + 0,
				MoreInfoPanel.rowHeight, MoreInfoPanel.rowHeight * 6);
        g.setColor(0x000000);
        // Black separators: a vertical line between the slots and the inventory, and a horizontal
        // line between own and partner slots at row 4.
        g.fillRect(
    		left + MoreInfoPanel.rowHeight * (3),
				top + MoreInfoPanel.rowHeight + 1,
				1,
				MoreInfoPanel.rowHeight * 6 - 1);
        g.fillRect(
				left + 1,
				top + (MoreInfoPanel.rowHeight << 2),
				MoreInfoPanel.rowHeight * (3),
				1);
        g.setColor(-1);
        if (bottomFocus) {
    		if (hoverIndex >= 0) {
    			g.drawRect(
                    left + MoreInfoPanel.rowHeight * (hoverIndex % 3) + 1,
    				top + MoreInfoPanel.rowHeight * (hoverIndex / 3 + 4) + 1,
    				MoreInfoPanel.rowHeight - 2,
    				MoreInfoPanel.rowHeight - 2);
    		}
    	}
        // The tooltip is drawn only after tick's delay counter passes sideCols, and only with no
        // popup or menu open. The extra translation is cancelled for partner slots by the scroll.y
        // that layoutTooltip adds to their boxY.
        if (!Clock2.popupMenu.visible &&
                Clock2.popup == null && 
                MoreInfoPanel.scrollIndex > MoreInfoPanel.sideCols) {
        	g.translate(0, -scroll.y);
            hint.drawList(g, false);
        }
        Clock2.resetGraphics(g);
	}

    /**
     * Toggles an inventory item in the own offer. null clears all own slots locally without
     * sending anything. An item already offered (same category and itemId) is removed with trade
     * code 3. Otherwise it goes in the first free slot with code 2, and the current selectedIndex
     * is stored as its inventory cell. If all nine slots are full, nothing happens.
     */
    private void placeItem(ListItem sel) {
        if (sel == null) {
        	for (int i = 0; i < slots[SIDE_OWN].length; i++) {
        		slots[SIDE_OWN][i] = null;
        	}
            return;
        }
        for (int i = 0; i < slots[SIDE_OWN].length; i++) {
            if (slots[SIDE_OWN][i] != null 
            		&& slots[SIDE_OWN][i].category == sel.category
            		&& slots[SIDE_OWN][i].itemId == sel.itemId) {
            	Controller.getInstance()
                    .sendTrade((byte) 3, "", 
                        (byte) sel.category, (short) sel.itemId, 0);
            	slots[SIDE_OWN][i] = null;
            	slotIndex[i] = -1;
                return;
            }
        }
        for (int i = 0; i < slots[SIDE_OWN].length; i++) {
            if (slots[SIDE_OWN][i] == null) {
            	slots[SIDE_OWN][i] = sel;
            	Controller.getInstance()
                    .sendTrade((byte) 2, "", 
                        (byte) sel.category, (short) sel.itemId, 0);
            	slotIndex[i] = selectedIndex;
                return;
            }
        }
    }
    
    @Override
	public final void update() {
    	(super.parent).update();
		if (hint.scroller != null) {
			hint.scroller.update();
		}
		// Touch mode scrolls through the scroll bar, while key mode lets the tween move toward the
		// target that tick sets.
		if (Clock2.touchMode) {
			scrollBar.update();
		}else {
		scroll.step();
		}
		for (int i = 0; i < floatTexts.length; i++) {
			if (floatTexts[i] != null) {
				// tick returning true means the text has finished and its slot is freed for the
				// next message.
				if (floatTexts[i].tick()) {
					floatTexts[i] = null;
				}
			}
		}
        for (int i = 0; i < pendingMessages.length; i++) {
        	if (pendingMessages[i] != null) {
        		updateMessages(pendingMessages[i], (byte) i);
        		pendingMessages[i] = null;
        	}
        }
	}
	
	/**
	 * Reuses the side's floating text if it exists. Own messages start one row plus the text's
	 * height below the content top and get direction 1; partner messages start at row 7 with the
	 * default direction.
	 */
	private void updateMessages(String text, byte side) {
		if (text == null || text.length() == 0) {
            return;
        }
        if (floatTexts[side] == null)
            floatTexts[side] = new FloatingText();
        floatTexts[side].setText(text, true);
        int top = panelY;
        if (!compact)
            top = panelY + Clock2.titleHeight;
        int left = panelX + MoreInfoPanel.rowHeight;
        if (side == SIDE_OWN) {
        	floatTexts[side].direction = 1; 
			floatTexts[side].setPosition(
            		left + MoreInfoPanel.rowHeight,
            		top + MoreInfoPanel.rowHeight 
            			+ floatTexts[side].height
            			);
		}
		else {
            floatTexts[side].setPosition(
    		        left + MoreInfoPanel.rowHeight, 
    		        top + 7 * MoreInfoPanel.rowHeight
        			);
		}
	}
    
	@Override
    public final void tick() {
    	// Once offering, focus is forced onto the partner slots; this runs every tick, so leaving
    	// them by key is possible only in modes below MODE_OFFER.
    	if (mode >= MODE_OFFER) {
            bottomFocus = true;
        }
        if (bottomFocus) {
        	int old = hoverIndex;
        	
        	// With a scrollable tooltip open, up and down (keys 2 and 8) scroll it one line at a
        	// time within 0..maxScroll instead of moving the highlight; left and right still move
        	// it.
        	if (hint.scroller != null) {
                if (Clock2.keys[2]) {
                    if (hint.scroller.offset > 0) {
                    	hint.scroller.offset -= Clock2.lineHeight;
                    } else {
                    	hint.scroller.offset = 0;
                    }
                    Clock2.releaseKey(2);
                } else if (Clock2.keys[8]) {
                    if (hint.scroller.offset < hint.scroller.maxScroll) {
                    	hint.scroller.offset += Clock2.lineHeight;
                    } else {
                    	hint.scroller.offset = hint.scroller.maxScroll;
                    }
                    Clock2.releaseKey(8);
                }
            } else {
        	if (Clock2.keys[2]) {
                hoverIndex -= 3;
                Clock2.releaseKey(2);
            } else if (Clock2.keys[8]) {
                hoverIndex += 3;
                Clock2.releaseKey(8);  
            }
        	}
            if (Clock2.keys[4]) {
                hoverIndex--;
                Clock2.releaseKey(4);
            } else if (Clock2.keys[6]) {    
            	// Right from the last column returns focus to the inventory, except while
            	// offering.
            	if (hoverIndex % 3 == 2 && mode < MODE_OFFER) {
            		bottomFocus = false;
            		MoreInfoPanel.scrollIndex = 0;
            	}
            	else {
            		hoverIndex++;
            	}
            	Clock2.releaseKey(6);
            }
            
            int limit = 8;
			// Wraps the hover index within the nine slots, 0..8.
			hoverIndex = Component.wrap(hoverIndex, limit, false);
			
            // Any change of hovered slot restarts the tooltip delay and drops its scroller.
            if (hoverIndex != old) {
            	MoreInfoPanel.scrollIndex = 0;
            	hint.scroller = null;
            }
        } 
        else {
        	
        	int old = selectedIndex; 
        	
        	if (hint.scroller != null) {
                if (Clock2.keys[2]) {
                    if (hint.scroller.offset > 0) {
                    	hint.scroller.offset -= Clock2.lineHeight;
                    } else {
                    	hint.scroller.offset = 0;
                    }
                    Clock2.releaseKey(2);
                } else if (Clock2.keys[8]) {
                    if (hint.scroller.offset < hint.scroller.maxScroll) {
                    	hint.scroller.offset += Clock2.lineHeight;
                    } else {
                    	hint.scroller.offset = hint.scroller.maxScroll;
                    }
                    Clock2.releaseKey(8);
                }
            } else {
            	if (Clock2.keys[2]) {
            		selectedIndex -= 3;
            		Clock2.releaseKey(2);
            	} else if (Clock2.keys[8]) {
            		selectedIndex += 3; 
            		Clock2.releaseKey(8);
            	}
            }
            if (Clock2.keys[4]) {
            	// Left from the first inventory column moves focus to the partner slots.
            	if (selectedIndex % 3 == 0) {
            		bottomFocus = true;
            		MoreInfoPanel.scrollIndex = 0;
            	} else {
            		selectedIndex -= 1;
            	}
            	Clock2.releaseKey(4);
            	
            } else if (Clock2.keys[6]) {
            	selectedIndex += 1;
            	Clock2.releaseKey(6);
            }
            if (!Clock2.touchMode) {
            // Key mode wraps around the inventory ends. The clamp after it keeps the index in
            // -1..size-1 in either mode.
            selectedIndex = Component.wrap(selectedIndex, 
            		StatNames.allItems.size() - 1, false);
            }
            if (selectedIndex < -1) {
            	selectedIndex = -1;
            } else if (selectedIndex > 
            		StatNames.allItems.size() - 1) {
            	selectedIndex = StatNames.allItems.size() - 1;
            }
            
            if (selectedIndex != old 
            		&& selectedIndex >= 0){
            	// Scrolls so the selected row sits about four rows down the view; for example,
            	// index 15 (row 5) targets 2 * rowHeight.
            	scroll.setTarget(0, 
            			(selectedIndex / 3 - 3) * MoreInfoPanel.rowHeight);
            	MoreInfoPanel.scrollIndex = 0;
            }
        }
        ListItem sel = null;
        int index = selectedIndex;
        if (bottomFocus) {
        	index = hoverIndex;
        }
        // The item for the tooltip comes from the focused grid; an empty partner slot gives null.
        if (!bottomFocus) {
        	sel = (ListItem) StatNames.allItems.get(index);
        } else {
        	sel = slots[SIDE_PARTNER][index];
        }
		// scrollIndex is the tooltip delay counter. It increases each tick up to sideCols + 2 and,
		// on the tick it reaches exactly sideCols, the tooltip is built. For example, with
		// sideCols 10 it is built on the tenth tick after a reset and drawn from 11 on. Resetting
		// it to 0 restarts the wait.
		if (MoreInfoPanel.scrollIndex < MoreInfoPanel.sideCols + 2 && ++MoreInfoPanel.scrollIndex == MoreInfoPanel.sideCols) {
			
            hint.optionTexts = null;
            hint.optionValues = null;
            hint.subTexts = null;
            // A null or blank item cancels the tooltip by resetting the counter.
            if (sel == null) {
            	MoreInfoPanel.scrollIndex = 0;
            } else {
            	if (sel.isBlank()) {
            		MoreInfoPanel.scrollIndex = 0;
				} else {
					hint.boxWidth = sel.maxWidth;
					// For partner slots the box opens to the right of the slot columns, kept 3
					// pixels inside the screen's right edge. For the inventory it opens to the
					// left, not closer than 3 pixels to the left edge.
					if (bottomFocus) {
						hint.boxX = panelX + (MoreInfoPanel.rowHeight << 2) + 3;
						if (hint.boxX + hint.boxWidth
					            > Clock2.screenWidth - 3)
							hint.boxX = (Clock2.screenWidth - 3)
									- hint.boxWidth;
					} else {
						hint.boxX = panelX + 
								(MoreInfoPanel.rowHeight << 2) 
							- hint.boxWidth - 3;
						if (hint.boxX < 3)
							hint.boxX = 3;
					}
					layoutTooltip(sel);
					hint.title = sel.label;
					hint.subTexts = sel.footer;
					hint.subFonts = sel.footerStyles;
					hint.titleFont = sel.amount;
				}
            }
        }
        // If the tooltip has no detail lines yet and the item has none, a request is sent every
        // 100 ticks, at infoTicks 3, 103, 203 and so on. Category 5 items are skipped. Once lines
        // arrive, the tooltip is laid out with them.
        if (hint.optionTexts == null) {
            if (sel != null) {
            	if (sel.category != 5) {
                	if (sel.lines == null) {
                		if (sel.infoTicks % 100 == 3) {
                			if (hint.itemType == 0) {
    	    		        	Controller.getInstance()
    	    		                .sendItemRequest((byte) 0, 
    	    		                        (byte) sel.itemId);
                			}
                			sel.infoTicks++;   		                
                		} else {
                    	sel.infoTicks++;
                		}
                	} else {
                		hint.optionTexts = sel.lines;
                		hint.optionFonts = sel.styles;
                	layoutTooltip(sel);
                	} 
            	}   	
            }
        }	
	    super.tick();
	}
    
    @Override
	public final void handleInput() {
        // Pointer coordinates are tested against the cell area: one row in from the panel, below
        // the title when not compact.
        int left = panelX + MoreInfoPanel.rowHeight;
        int top = panelY + MoreInfoPanel.rowHeight;
        if (!compact) {
            top += Clock2.titleHeight;
        }
        boolean swallowed = false;
        // A drag on the tooltip scroll bar is handled by the scroller alone, and the grid hit
        // tests are skipped for that event.
        if (hint.scroller != null) {
            if (Clock2.pointerDraggedIn(hint.scroller.x,
            		hint.scroller.y,
            		hint.scroller.width, 
            		hint.scroller.height)) {
            	hint.scroller.handleTouch();
                swallowed = true;
            }
        }
        if (!swallowed) {
        	// Any pointer movement restarts the tooltip delay.
        	if (Clock2.pointerMoved) {
        		MoreInfoPanel.scrollIndex = 0;
        	}
        	if (Clock2.touchMode) {
        		scrollBar.handleTouch();
        		// In touch mode the scroll bar sets the grid offset directly, and the tween is not
        		// stepped.
        		scroll.y = scrollBar.offset;
        	}
            if (mode < MODE_OFFER && 
        		Clock2.pointerIn(left + 3 * MoreInfoPanel.rowHeight, 
        				top, (3 * MoreInfoPanel.rowHeight), (6 * MoreInfoPanel.rowHeight))) {
            	// The cell index adds scroll.y to the pointer row. For example, with rowHeight 20,
            	// a pointer 25 pixels into the grid and 50 pixels below top with scroll.y 40 gives
            	// column 1 and row (40 + 50) / 20 = 4, so index 13.
            	int index = (Clock2.pointerX 
        				- (left + 3 * MoreInfoPanel.rowHeight)) / 
        					MoreInfoPanel.rowHeight 
        					+ (scroll.y + Clock2.pointerY - top) / MoreInfoPanel.rowHeight * 3;
            		            	
            	int length = StatNames.allItems.size();
            	
                if (bottomFocus) {
                	selectedIndex = -1;
                }
                bottomFocus = false;
                if (index >= 0 && index < length) {
                    Clock2.pointerPressed = false;
                	// A second tap on the selected cell places or removes its item; the first tap
                	// only selects it.
                	if (index == selectedIndex) {
                		useSelected();
                	} else {
                		selectedIndex = index;
                		MoreInfoPanel.scrollIndex = 0;                		
                		hint.scroller = null;
                	}
                }
                else {
                	// A tap on an empty cell past the last item clears the selection and the
                	// tooltip.
                	selectedIndex = -1;
                	MoreInfoPanel.scrollIndex = 0;   
                	hint.scroller = null;
                	
                }
                Clock2.pointerPressed = false;
            }
            else if (Clock2.pointerIn(left,
            		top + 3 * MoreInfoPanel.rowHeight,
            			3 * MoreInfoPanel.rowHeight, 3 * MoreInfoPanel.rowHeight)) {
                // The partner grid starts three rows below top, which is one row lower than the
                // panel, so it matches the row 4 position used in drawSlots.
                int index = (Clock2.pointerX - left) / MoreInfoPanel.rowHeight + 
                		(Clock2.pointerY - (top + 3 * MoreInfoPanel.rowHeight)) / MoreInfoPanel.rowHeight * 3;
    			if (!bottomFocus) {
                	MoreInfoPanel.scrollIndex = 0;
                }
                bottomFocus = true;
                if (index >= 0 && index < 9) {
                	Clock2.pointerPressed = false;
                	if (index != hoverIndex) {
                		hoverIndex = index; 
                		MoreInfoPanel.scrollIndex = 0;
                	}
                } else {
                	hoverIndex = -1;
                	MoreInfoPanel.scrollIndex = 0;
                }
                Clock2.pointerPressed = false;            
            }    
        }
        // The chat icon is refreshed only while visible, matching the mode test in render.
        if (Clock2.touchMode && mode != MODE_SHOP) {
        	buttonChat.refresh();
        }
        super.handleInput();
	}

	/**
	 * Applies an offer change without sending anything, and needs init to have created the arrays.
	 * null clears only the partner row. Op 3 removes the first slot on the given side with the
	 * same category and itemId, and also frees its slotIndex entry for the own side. Op 2 fills
	 * the first empty slot. Other ops and a full side change nothing.
	 */
	public static void placeInSlot(ListItem sel, byte op, byte side) {
        if (sel == null) {
        	for (int i = 0; i < slots[SIDE_PARTNER].length; i++) {
        		slots[SIDE_PARTNER][i] = null;
        	}
            return;
        }
        if (op == 3) {
        	for (int i = 0; i < slots[side].length; i++) {
        		if (slots[side][i] != null 
        				&& slots[side][i].category == sel.category
                		&& slots[side][i].itemId == sel.itemId) {
        			slots[side][i] = null;
        			if (side == SIDE_OWN) {
        				slotIndex[i] = -1;
        			}
        			break;
        		}
        	}
        } else if (op == 2) {
        	for (int i = 0; i < slots[side].length; i++) {
        		if (slots[side][i] == null) {
        			slots[side][i] = sel;
        			break;
        		}
        	}
        }
    }
    
    /**
     * Sets the tooltip text and computes its height in lines: one title line, plus the detail
     * lines, plus the footer lines.
     */
    private void layoutTooltip(ListItem selected) {
		hint.optionTexts = selected.lines;
    	hint.optionFonts = selected.styles;
    	int rows = 1;
    	if (selected.lines != null) {
			rows += hint.optionTexts.length;
		}
    	if (selected.footer != null) {
			rows += selected.footer.length;
		}
    	int index = selectedIndex;
    	int scrollY = 0;
    	if (bottomFocus) {
    		// Partner slots are counted as indexes 9 to 17, so their row matches the grid's rows 4
    		// to 6.
    		index = hoverIndex + 9;
    		scrollY = scroll.y;
    	}
		// Puts the box's bottom at the bottom of the focused row. Adding scroll.y for partner
		// slots cancels the scroll translation used when drawing, since those slots do not scroll.
		hint.boxY = 
				(index / 3 + 1) * MoreInfoPanel.rowHeight 
    		- (rows) * Clock2.lineHeight + panelY + Clock2.titleHeight + scrollY;
		// Keeps the top at least 3 pixels below the visible top once the translation is applied.
		if (hint.boxY - scroll.y < 3) hint.boxY = 3 + scroll.y;
		hint.scroller = null;
		// Adds a scroller only when the text plus one line exceeds listHeight, with the overflow
		// as its range. For example, 9 rows at lineHeight 12 give 120, so with listHeight 100 the
		// range is 20.
		if ((rows + 1) * Clock2.lineHeight > MoreInfoPanel.listHeight) {
			int h = MoreInfoPanel.listHeight;
			hint.scroller = new ScrollBar(hint.boxX, hint.boxY, hint.boxWidth, h, 0, 0, (rows + 1) * Clock2.lineHeight - h);
		}
	}
	
	private void useSelected() {
		// Needs selectedIndex to be a valid inventory index; items with tradable == 0 are refused
		// with a message before any slot changes.
		ListItem sel = (ListItem) StatNames.allItems.get(selectedIndex);
        	  	if (sel.tradable == 0) { 
        	  		Clock2.showMessage(Strings.cannotTrade);
        	  		return;
        	  	}
        	  	placeItem(sel);
	}
}
