package unnamed;

/**
 * Chat window with one tab per open conversation. The selected tab is drawn wider, and its
 * neighbours overlap by one pixel, so each one advances by itemHeight - 1.
 */
public final class ChatTab extends BaseScreen {

	/**
	 * Shared by every ChatTab instance. selected indexes into it, and shortNames must stay the
	 * same length.
	 */
	public static EntryList chats = new EntryList("chats");
	public static ChatLine currentChat;
	public static MenuButton sendKey;
	private static MenuButton closeChatKey;
	private static MenuButton exitKey;
	private static MenuButton optionsKey;
	private static MenuButton acceptKey;
	private static MenuButton declineKey;
	private static int selected = 0;
	private static String[] shortNames;
	private int currentTabWidth;
	private int visibleCount;
	private int firstVisible;
	private int lastVisible;
	private int tabsOffsetX;
	private int selectionX;
	private byte nameLimit = 5;
	private boolean unreadAbove;
	private boolean unreadBelow;
	private ScrollState scrollBar = new ScrollState();
	private ScrollBar scrollPane;
	private Tween messageView = new Tween();
	private int itemHeight = MoreInfoPanel.rowHeight;
	private int topLine;
	private int lastLine;
	private int visibleLines;
	int padding = MoreInfoPanel.padding;


	public ChatTab() {
		// Three quarters of the screen, clamped to 160..240. A 240 px screen gives 180; a 176 px
		// screen gives 132, raised to 160.
		width = Game.screenWidth / 4 * 3;
		if (width < 160) {
			width = 160;
		} else if (width > 240) {
			width = 240;
		}

		height = Game.screenHeight - (MenuButton.buttonHeight << 1) - 16;
		if (height > 240) {
			height = 240;
		}

		// Text lines drawn per frame. The extra 5 covers the two lines render starts above the
		// scroll position, plus partial lines. Example: height 200, itemHeight 20, lineHeight 15
		// gives 140 / 15 = 9, plus 5 = 14.
		visibleLines = ((height - (itemHeight * 3)) / Game.lineHeight) + 5;
		x = Game.centerX - width / 2;
		y = Game.centerY - height / 2;
		messageView.setBounds(0, 0, 0, 0);

		currentTabWidth = itemHeight * 3;
		if (currentTabWidth > 70) {
			currentTabWidth = 70;
		}
		if (itemHeight < 20) {
			nameLimit = 4;
		}

		// How many tabs fit in a row. Example: width 180, selected tab 60 and itemHeight 20 give
		// (180 - 60 - 20) / 19 = 5, plus 1 = 6.
		visibleCount = ((width - currentTabWidth - 20) / (itemHeight - 1)) + 1;
		// Centres the selected tab in the visible window. updateSelection also shifts the window
		// back when it runs past the end of the list.
		firstVisible = selected - visibleCount / 2;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + visibleCount;
		if (lastVisible > chats.size()) {
			lastVisible = chats.size();
		}
		// Centres the strip, whose full width is (visibleCount - 1) * (itemHeight - 1) +
		// currentTabWidth. Example: (180 - 5 * 19 - 60) / 2 = 12.
		tabsOffsetX = (width - (visibleCount - 1) * (itemHeight - 1) - currentTabWidth) / 2;

		// These ids are the cases in handleCommand. The keys are static so reloadKeys can relabel
		// them.
		sendKey = new MenuButton(Strings.send, 0, this);
		closeChatKey = new MenuButton(Strings.closeChat, 1, this);
		exitKey = new MenuButton(Strings.exit, -1, this);
		optionsKey = new MenuButton(Strings.options, 2, this);
		acceptKey = new MenuButton(Strings.accept, 3, this);
		declineKey = new MenuButton(Strings.decline, 4, this);

		scrollPane = new ScrollBar(x, y + itemHeight, width, height - itemHeight * 3, 0, 0, 0);
		scrollBar.x = x + width - 6;
		scrollBar.y = y + itemHeight + 10;
		scrollBar.length = height - itemHeight - KeyBar.getHeight() - 25;
		scrollBar.color = MoreInfoPanel.colors[9];
		scrollBar.range = scrollBar.length - MoreInfoPanel.rowHeight;
		enter();
	}

	/**
	 * Relabels the keys after the strings change. The constructor must have run first, or the key
	 * fields are null.
	 */
	public static void reloadKeys() {
		sendKey.label = Strings.send;
		closeChatKey.label = Strings.closeChat;
		exitKey.label = Strings.exit;
		optionsKey.label = Strings.options;
		acceptKey.label = Strings.accept;
		declineKey.label = Strings.decline;
	}

	/**
	 * Does nothing while there are no chats. A stale selected is reset to 0 before it is used as
	 * an index.
	 */
	public final void enter() {
		if (chats.size() != 0) {
			if (currentChat == null && chats.size() > 0) {
				if (selected < 0 || selected >= chats.size()) {
					selected = 0;
				}
				currentChat = (ChatLine)chats.get(selected);
				updateSelection();
			}

			if (currentChat != null) {
				updateSelection();
			}

			if (Game.touchMode) {
				optionsKey.setPosition(x + width - 12, y - 14, Icons.close, "");
			}

			centerKey = optionsKey;
		}
	}

	/**
	 * Send (case 0) assumes currentChat is set. If selected is out of range, closing returns
	 * without reaching super.
	 */
	public final void handleCommand(int id, int param) {
		switch (id) {
		case -1:
			Game.closeWindow();
			break;
		case 0:
			currentChat.send(Game2.player.name);
			break;
		case 1:
			if (selected >= 0 && selected < chats.size()) {
				ChatLine chat;
				if ((chat = (ChatLine)chats.get(selected)) != null) {
					EntryItem entry;
					if ((entry = EntryStore.find(chat.name, (byte)0)) != null) {
						entry.chatClosed = true;
					}

					// Removing a chat moves the selection one tab left, unless it was already the
					// first tab.
					chats.remove(selected);
					if (selected > 0) {
						--selected;
					}

					// Once the last chat is closed, only the exit key is left.
					if (chats.size() == 0) {
						currentChat = null;
						centerKey = null;
						leftKey = null;
						rightKey = exitKey;
						break;
					}

					updateSelection();
				}
				break;
			} else {
				return;
			}
		case 2:
			// In touch mode with a single chat, options closes the window directly instead of
			// opening the menu.
			if (Game.touchMode && chats.size() == 1) {
				Game.closeWindow();
				return;
			} else {
				EntryList items = new EntryList("chat menu");
				if (selected >= 0) {
					items.add(closeChatKey);
				}
				items.add(exitKey);

				Game.popupMenu.open(items, 2, Strings.chatTitle, false, null);
			}
			break;
		case 3:
			// acceptKey (id 3) answers 1 and declineKey (id 4) answers 2. Both then close the
			// chat.
			Controller.getInstance().respond((byte)1, currentChat.peerId);
			closeChatKey.trigger();
			break;
		case 4:
			Controller.getInstance().respond((byte)2, currentChat.peerId);
			closeChatKey.trigger();
			break;
		default:
			break;
		}

		super.handleCommand(id, param);
	}

	public final void render(Canvas canvas) {
		Game.resetClip(canvas);
		Component.drawFrame(canvas, this.x - 10, this.y - Game.titleHeight - 6, this.width + 20, this.height + Game.titleHeight + 12, 0);
		if (!Game.simpleGraphics) {
			int areaHeight = this.height - this.itemHeight;
			// Tiles the background in 32 px squares. The last column and row are pinned to the
			// right and bottom edges so nothing spills over. Example: width 180 gives tiles at
			// 0..128, then the last one at 148.
			int columns = this.width / 32;
			int rows = areaHeight / 32;

			for (int column = 0; column <= columns; ++column) {
				for (int row = 0; row <= rows; ++row) {
					if (column == columns) {
						if (row == rows) {
							canvas.drawImage(MoreInfoPanel.images[2], this.x + this.width - 32, this.y + this.height - 32, 0);
						} else {
							canvas.drawImage(MoreInfoPanel.images[2], this.x + this.width - 32, this.y + this.itemHeight + (row << 5), 0);
						}
					} else if (row == rows) {
						canvas.drawImage(MoreInfoPanel.images[2], this.x + (column << 5), this.y + this.height - 32, 0);
					} else {
						canvas.drawImage(MoreInfoPanel.images[2], this.x + (column << 5), this.y + this.itemHeight + (row << 5), 0);
					}
				}
			}
		} else {
			MoreInfoPanel.fillBox(canvas, this.x, this.y + this.itemHeight, this.width, this.height - this.itemHeight, 2);
		}
		Component.drawTitle(canvas, Strings.chatTitle, this.x + this.width / 2, this.y - Game.titleHeight + Game.titleHeight / 4, 2, 0);
		int tabX = this.x + this.tabsOffsetX;
		int tabY = this.y + this.padding;
		if (chats.size() > 0 && currentChat != null) {
			if (this.firstVisible > 0) {
				// Left arrow, shown while tabs are hidden to the left. It blinks, 3 ticks of every
				// 6, when one of those hidden chats is unread.
				canvas.drawRegion(MoreInfoPanel.images[13], 0, this.unreadAbove && Game.tick % 6 < 3 ? 16 : 0, 13, 8, 6, tabX - 6, tabY + (this.padding << 1), 3);
			}

			canvas.setColor(MoreInfoPanel.colors[7]);

			// Draws the tabs left of the selection. The x where they end becomes selectionX, which
			// handlePointer uses for hit-testing.
			for (int index = this.firstVisible; index < selected; ++index) {
				ChatLine chat = (ChatLine)chats.get(index);
				this.drawSelectionBox(canvas, tabX, tabY, itemHeight, itemHeight, chat.unread, (int)chat.unreadSince);
				Font.small.drawString(canvas, shortNames[index], tabX + itemHeight / 2, tabY + itemHeight / 2 - 7, 2, true);
				tabX += itemHeight - 1;
			}

			selectionX = tabX;
			int rightX = tabX + (currentTabWidth - 1);

			for (int index = selected + 1; index < lastVisible; ++index) {
				ChatLine chat = (ChatLine)chats.get(index);
				this.drawSelectionBox(canvas, rightX, tabY, itemHeight, itemHeight, chat.unread, (int)chat.unreadSince);
				Font.small.drawString(canvas, shortNames[index], rightX + itemHeight / 2, tabY + itemHeight / 2 - 7, 2, true);
				rightX += itemHeight - 1;
			}

			if (lastVisible < chats.size()) {
				canvas.drawRegion(MoreInfoPanel.images[13], 0, this.unreadBelow && Game.tick % 6 < 3 ? 24 : 8, 13, 8, 6, rightX + 7, tabY + (this.padding << 1), 3);
			}

			int tabLeft = selectionX;
			int tabWidth = currentTabWidth;
			int tabTop = tabY - 1;
			if (!Game.simpleGraphics) {
				// Selected tab background: a left cap, 32 px middle tiles, and the same cap image
				// with transform 2 pinned to the right edge.
				for (int part = 0; part <= tabWidth / 32; ++part) {
					if (part == 0) {
						canvas.drawImage(MoreInfoPanel.images[9], tabLeft, tabTop, 0);
					} else if (part == tabWidth / 32) {
						canvas.drawRegion(MoreInfoPanel.images[9], 0, 0, 32, 32, 2, tabLeft + tabWidth - 32, tabTop, 0);
					} else {
						canvas.drawImage(MoreInfoPanel.images[2], tabLeft + (part << 5), tabTop, 0);
					}
				}
			} else {
				MoreInfoPanel.fillBox(canvas, tabLeft, tabTop, tabWidth, 32, 2);
			}

			String name;
			if (Font.bold.stringWidth(currentChat.name) < this.currentTabWidth - 4) {
				name = currentChat.name;
			} else {
				// Names too wide are cut to (nameLimit - 1) * 2 characters plus "..". That is 8
				// characters when nameLimit is 5, and 6 when it is 4.
				name = currentChat.name.substring(0, Math.min(currentChat.name.length(), this.nameLimit - 1 << 1)) + "..";
			}
			Font.bold.drawString(canvas, name, this.selectionX + this.currentTabWidth / 2, tabY + itemHeight / 2 - 7, 2, true);
			int textTop = tabY + itemHeight;
			// For text chats (type 0), the clip leaves out the 17 px input field at the bottom.
			canvas.setClip(this.x, textTop, this.width, this.height - itemHeight - 7 - (currentChat.type == 0 ? 17 : 0));
			canvas.translate(0, -messageView.y);
			// Lines sit at fixed offsets inside the translated canvas. Drawing starts two lines
			// above the scroll position so partly visible lines still appear.
			this.topLine = messageView.y / Game.lineHeight - 2;
			if (this.topLine < 0) {
				this.topLine = 0;
			}

			this.lastLine = this.topLine + this.visibleLines;

			for (int line = this.topLine; line <= this.lastLine; ++line) {
				if (line < currentChat.messages.size() && line >= 0) {
					ChatMessage message;
					MoreInfoPanel.fontFor((message = (ChatMessage)currentChat.messages.get(line)).style).drawString(canvas, message.text, this.x + this.padding, textTop + 2 + line * Game.lineHeight, 0, true);
				}
			}

			Game.resetClip(canvas);
			// The scroll bar appears only when the text is taller than the view. Its thumb is one
			// row high.
			if (messageView.maxY > 0) {
				ScrollState bar = this.scrollBar;
				canvas.setColor(bar.color);
				canvas.fillRect(bar.x - 2, bar.y - 1, 3, 1);
				canvas.fillRect(bar.x - 3, bar.y, 1, bar.length - 1);
				canvas.fillRect(bar.x + 1, bar.y, 1, bar.length - 1);
				canvas.fillRect(bar.x - 2, bar.y + bar.length - 1, 3, 1);
				canvas.fillRect(bar.x - 2, bar.y + bar.thumb, 3, MoreInfoPanel.rowHeight);
			}

			if (currentChat.type == 0) {
				currentChat.input.render(canvas);
			}
		} else {
			int textTop = tabY + itemHeight;
			Font.regular.drawString(canvas, Strings.noChats, this.x + this.width / 2, textTop + 2, 2, true);
		}

		super.render(canvas);
	}


	/**
	 * Keys 4 and 6 change the tab, and keys 2 and 8 scroll one line, clamped to 0..maxY. Each key
	 * is released so one press acts once.
	 */
	public final void handleInput() {
		int previous;
		if (chats.size() > 0 && currentChat != null) {
			previous = selected;
			if (Game.keys[4]) {
				if (selected != 0) {
					--selected;
				}
				Game.releaseKey(4);
			} else if (Game.keys[6]) {
				++selected;
				Game.releaseKey(6);
			}

			selected = Component.fitIndex(selected, chats.size() - 1, true);
			if (Game.keys[2]) {
				messageView.targetY -= Game.lineHeight;
				if (messageView.targetY < 0) {
					messageView.targetY = 0;
				}
				Game.releaseKey(2);
			} else if (Game.keys[8]) {
				messageView.targetY += Game.lineHeight;
				if (messageView.targetY > messageView.maxY) {
					messageView.targetY = messageView.maxY;
				}
				Game.releaseKey(8);
			}

			if (previous != selected) {
				updateSelection();
			}
		}
		super.handleInput();
	}


	public final void update() {
		if (Game.touchMode) {
			// In touch mode the drag pane owns the scroll position.
			scrollPane.drag();
			messageView.y = scrollPane.offset;
		}

		unreadAbove = false;
		unreadBelow = false;
		if (chats.size() > 0 && currentChat != null) {
			// Recomputed every frame: whether any unread chat lies hidden before or after the
			// visible tabs. This drives the blinking arrows.
			for (int i = 0; i < chats.size(); ++i) {
				if ((i < firstVisible || i >= lastVisible) && ((ChatLine)chats.get(i)).unread) {
					if (i < firstVisible) {
						unreadAbove = true;
					} else {
						unreadBelow = true;
					}
				}
			}

			if (chats.size() == 0) {
				selected = 0;
			}

			if (messageView.maxY > 0) {
				// Thumb position scales with scroll position. Example: range 100, maxY 300, y 150
				// gives 50.
				scrollBar.thumb = messageView.y * scrollBar.range / messageView.maxY;
			}

			if (Game.touchMode) {
				scrollPane.settle();
			} else {
				// Stepping twice per frame moves the tween at double speed.
				messageView.step();
				messageView.step();
			}

			if (currentChat.type == 0) {
				currentChat.input.update();
			}
		} else if (currentChat == null && chats.size() > 0) {
			selected = 0;
			currentChat = (ChatLine)chats.get(selected);
			updateSelection();
		}

		handleInput();
		handlePointer();
		super.update();
	}

	public final void handleTyped(int key) {
		if (chats.size() > 0 && currentChat != null && currentChat.type == 0) {
			currentChat.input.keyPressed(key);
		}
		super.handleTyped(key);
	}

	/**
	 * Tab labels are the first 4 characters of each name. Rebuild after every change to chats, or
	 * render indexes past the array.
	 */
	private static void buildShortNames() {
		shortNames = new String[chats.size()];

		for (int index = 0; index < shortNames.length; ++index) {
			ChatLine chat;
			if ((chat = (ChatLine)chats.get(index)).name.length() <= 4) {
				shortNames[index] = chat.name;
			} else {
				shortNames[index] = chat.name.substring(0, 4);
			}
		}

	}

	// follows new lines only while the view is already near the bottom
	public final void scrollBy(int lines) {
		if (Game.touchMode) {
			scrollPane.contentHeight = currentChat.textHeight;
			if (scrollPane.offset + (height / 4) > scrollPane.contentHeight && scrollPane.contentHeight > 0) {
				scrollPane.target += Game.lineHeight * lines;
				return;
			}
		} else {
			// Scroll limit is the text height minus the text area (height - 2 * itemHeight), never
			// below 0. Example: 300 - (200 - 40) = 140.
			messageView.maxY = Math.max(0, currentChat.textHeight - (height - itemHeight * 2));
			// "Near the bottom" means within a quarter of the window height of the limit.
			if (messageView.y + (height / 4) > messageView.maxY) {
				messageView.targetY += Game.lineHeight * lines;
			}
		}
	}

	/**
	 * selected must be a valid index. Type 0 gets an emptied input with Send and the input's key.
	 * Type 2 gets Accept and Decline. Other types get no side keys.
	 */
	private void updateSelection() {
		currentChat = (ChatLine) chats.get(selected);
		if (centerKey == null) {
			centerKey = optionsKey;
		}
		if (currentChat.type == 0) {
			currentChat.input.setText("");
			if (!Game.touchMode) {
				currentChat.input.setActive(true);
				leftKey = sendKey;
				rightKey = currentChat.input.getKey();
			}
		} else if (currentChat.type == 2) {
			leftKey = acceptKey;
			rightKey = declineKey;
		} else {
			leftKey = null;
			rightKey = null;
		}

		// Opening a chat clears its unread blink.
		if (currentChat.unreadSince > 0) {
			currentChat.unreadSince = -1;
			currentChat.unread = false;
		}

		if (currentChat.textHeight > 0) {
			int start;
			// Scrolling starts a quarter window above the end of the text, then targets the end.
			if ((start = currentChat.textHeight - height / 4) < 0) {
				start = 0;
			}
			if (Game.touchMode) {
				scrollPane.contentHeight = currentChat.textHeight;
				scrollPane.target = currentChat.textHeight;
			} else {
				messageView.setBounds(0, currentChat.textHeight - (height - itemHeight * 2), 0, start);
				messageView.targetY = currentChat.textHeight;
			}
		} else if (!Game.touchMode) {
			messageView.setBounds(0, 0, 0, 0);
		} else {
			scrollPane.contentHeight = 0;
			scrollPane.target = 0;
		}

		// Keeps a full window of tabs where possible. Example: 10 chats, 6 visible, selected 9:
		// the window 6..12 is pulled back to 4..10.
		firstVisible = selected - visibleCount / 2;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + visibleCount;
		if (lastVisible > chats.size()) {
			lastVisible = chats.size();
			firstVisible = lastVisible - visibleCount;
			if (firstVisible < 0) {
				firstVisible = 0;
			}
		}

		buildShortNames();
		// Keeps TabScreen's refresh counter up for ten more updates.
		TabScreen.refreshTimer = 10;
	}

	/**
	 * Unread tabs blink 4 ticks of every 8. The phase is offset by unreadSince, so tabs blink out
	 * of step. Only the left, top and right edges are drawn.
	 */
	private void drawSelectionBox(Canvas canvas, int left, int top, int boxWidth, int boxHeight, boolean blinking, int phase) {
		if (blinking && (phase + Game.tick) % 8 < 4) {
			TabScreen.refreshTimer = 10;
			if (Game.simpleGraphics) {
				MoreInfoPanel.fillBox(canvas, left + 1, top + 1, boxWidth - 2, boxHeight - padding - 1, 3);
			} else {
				canvas.drawRegion(MoreInfoPanel.images[10], 0, 0, boxWidth - 2, boxHeight - padding - 1, 0, left + 1, top + 1, 0);
			}
		}

		canvas.fillRect(left, top + 1, 1, boxHeight - 1);
		canvas.fillRect(left + 1, top, boxWidth - 2, 1);
		canvas.fillRect(left + boxWidth - 1, top + 1, 1, boxHeight - 1);
	}

	public final void handlePointer() {
		if (chats.size() > 0 && currentChat != null) {
			if (currentChat.type == 0) {
				currentChat.input.trackPointer();
			}

			if (Game.pointerPressed) {
				int xStart = this.x + this.tabsOffsetX;
				int xEnd = xStart + ((visibleCount - 1) * (itemHeight - 1)) + currentTabWidth;
				int target = selected;
				if (Game.isPressedIn(this.x, this.y, this.width, this.itemHeight)) {
					if (Game.pointerX < this.selectionX && Game.pointerX > xStart) {
						// Java division truncates toward zero. Example: itemHeight 20, selectionX
						// 100, pointer at 85 gives 0 - 1, the tab just left. Pointer at 60 gives
						// -2 - 1, three tabs left.
						target = selected + (Game.pointerX - selectionX) / (this.itemHeight - 1) - 1;
						TabScreen.refreshTimer = 10;
					} else if (Game.pointerX > this.selectionX + this.currentTabWidth && Game.pointerX < xEnd) {
						target = selected + (Game.pointerX - selectionX - this.currentTabWidth) / (this.itemHeight - 1) + 1;
					} else if (Game.pointerX < xStart) {
						target = selected - this.visibleCount;
					} else if (Game.pointerX > xEnd) {
						target = selected + this.visibleCount;
					}
				}

				int index;
				if ((index = Component.fitIndex(target, chats.size() - 1, false)) != selected) {
					selected = index;
					updateSelection();
					// The press is consumed only when the selection actually changes.
					Game.pointerPressed = false;
					TabScreen.refreshTimer = 10;
				}
			}
		}
		super.handlePointer();
	}

	/**
	 * Chats are matched by exact name. Empty text adds no line and posts no notification. focus
	 * changes selected without refreshing the keys or the scroll position.
	 */
	public final void addMessage(String name, String prefix, String text, byte type, boolean focus) {
		for (int index = 0; index < chats.size(); ++index) {
			ChatLine chat;
			if ((chat = (ChatLine) chats.get(index)).name.compareTo(name) == 0) {
				if (focus) {
					selected = index;
				}
				if (text.length() > 0) {
					chat.addLine(prefix + text, name);
					String[] lines = Font.regular.wrap(text, Game.notifier.width / 5 << 1);
					Game.notifier.post(name, (byte) 0, lines[0], 0);
				}
				return;
			}
		}

		ChatLine chat = new ChatLine(name, type);
		// its text field along the bottom of the window, under the lines (render)
		chat.input.x = this.x + this.padding;
		chat.input.y = this.y + this.height - chat.input.height - 1;
		chat.input.width = this.width - (this.padding << 1);
		if (type == 0) {
			// A new text chat opens with a "started with" line.
			chat.addLine(Strings.chatStartedWith + name, name);
		}

		if (text.length() > 0) {
			chat.addLine(prefix + text, name);
			String[] lines = Font.regular.wrap(text, Game.notifier.width / 2);
			Game.notifier.post(name, (byte) 0, lines[0], 0);
		}

		// New chats are appended, so the short names are rebuilt at once.
		chats.add(chat);
		buildShortNames();
		if (focus) {
			selected = chats.size() - 1;
		}

		firstVisible = selected - visibleCount / 2;
		if (firstVisible < 0) {
			firstVisible = 0;
		}

		lastVisible = firstVisible + visibleCount;
		if (lastVisible > chats.size()) {
			lastVisible = chats.size();
			firstVisible = lastVisible - visibleCount;
			if (firstVisible < 0) {
				firstVisible = 0;
			}
		}
	}

	/**
	 * Selects the first chat whose name matches exactly. Leaves selected unchanged when none
	 * matches.
	 */
	public static void selectByName(String name) {
		int index = 0;
		while (true) {
			ChatLine chat;
			if (index < chats.size()) {
				if ((chat = (ChatLine) chats.get(index)).name.compareTo(name) != 0) {
					++index;
					continue;
				}
				selected = index;
			}
			return;
		}
	}

	// keeps at most 80 messages per chat, dropping the oldest
	public static void trimMessages() {
		for (int i = 0; i < chats.size(); ++i) {
			ChatLine chat;
			int size;
			if ((size = (chat = (ChatLine)chats.get(i)).messages.size()) > 80) {
				for (int k = 0; k < size - 80; ++k) {
					chat.messages.remove(0);
				}
				// Recomputes the layout after messages are dropped.
				chat.relayout();
			}
		}
	}
}
