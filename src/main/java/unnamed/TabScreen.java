/*
 * A screen that shows a vertical strip of tabs, each a MoreInfoPanel, and passes drawing, updates,
 * pointer and typed input to the selected tab. The shared static MoreInfoPanel.tabHasKeys decides
 * who owns key input: at 0 the screen moves the selection with keys 2 and 8 and activates a tab
 * with 4 or 6, and at 1 keys go to the current tab. Changing tabs clears ClanScreen's selection
 * fields and can move the tutorial on. refreshTimer is set back to 10 whenever overlays interrupt
 * and counts down in update otherwise.
 */
package unnamed;

public final class TabScreen extends Screen {

	/**
	 * Static, so each new TabScreen replaces the button used by all of them.
	 */
	private static MenuButton backButton;

	public int selectedIndex = 0;

    public EntryList tabs = new EntryList("tabs");


	/**
	 * Held at 10 while a popup, popup menu or dialog is up, and decremented toward 0 in update
	 * otherwise.
	 */
	public static int refreshTimer = 0;
	public static int backButtonX;
	public static int backButtonY;

	public TabScreen() {
        backButton = new MenuButton(Strings.back, 0, this);
        backButtonX = Game.screenWidth - 20;
        backButtonY = 17;

        // In touch mode the button becomes a close icon with an empty label, 20 pixels in from the
        // right edge.
        if (Game.touchMode) {
        	backButton.setPosition(backButtonX, backButtonY, Icons.close, "");
        }
	}

	public static void refreshBackButton() {
		// Touch mode keeps the empty label set in the constructor.
		if (!Game.touchMode) {
			backButton.label = Strings.back;
		}
	}

	public final void enter() { super.enter(); }

	public final void show(Screen from) {
		refreshTimer = 10;
		// At tutorial stage 6 step 2 the third tab, index 2, is forced.
		if (Game2.tutorial.isAt(6, 2)) {
			selectedIndex = 2;
		}
		// Touch mode hands keys to the tab at once, refreshing it and resetting its scroll.
		if (Game.touchMode) {
			MoreInfoPanel.tabHasKeys = 1;
			this.currentTab().refresh();
			MoreInfoPanel.scrollIndex = 0;
			centerKey = backButton;
		} else {
			MoreInfoPanel.tabHasKeys = 0;
		}
		super.enter();
		// Assigned after super.enter(), so it reaches whatever Game.currentScreen is once entering
		// is done.
		Game.currentScreen.parent = from;
	}

	public final void handleCommand(int command, int arg) {
        switch (command) {
		case 0:
            // Command 0 goes back to the parent, keeping the parent's own parent, unless there is
            // none, the parent is already current, or the main screen is current; those cases fall
            // back to the home screen.
            if (parent != null && parent != Game.currentScreen && Game.currentScreen != Game.mainScreen) {
                parent.show(parent.parent);
            } else {
                Game.homeScreen.enter();
            }
            if (Game2.tutorial.isAt(4, 9)) {
            	Game2.tutorial.advance();
            	Game2.tutorial.save();
            }
            break;
        default:
            break;
        }
    }

	public final void setTabs(EntryList tabs) {
		// The old list is emptied first, so passing the current list in leaves an empty one.
		this.tabs.clear();
		this.tabs = tabs;
	}

	public final void render(Canvas canvas) {
		MoreInfoPanel tab = this.currentTab();
		Game.resetClip(canvas);
		MoreInfoPanel.shared().renderTabs(canvas, tab.emptyText, this.selectedIndex, this.tabs, false);
		tab.render(canvas);
		Game.resetClip(canvas);
		// Soft keys are drawn only with no overlay and this screen current; otherwise the timer is
		// held.
		if (!Game.popupMenu.visible && Game.popup == null && Game.dialog == null && Game.currentScreen == this) {
			if (Game.touchMode) {
				super.renderTouchKeys(canvas);
			} else {
				if (MoreInfoPanel.tabHasKeys == 0) {
					renderSoftKeys(canvas);
				} else {
					tab.renderSoftKeys(canvas);
				}
			}
		} else {
			refreshTimer = 10;
		}

		if (Game2.tutorial.stage >= 0 && !Game.popupMenu.visible && Game.popup == null && Game.dialog == null) {
			if (tab.itemType != 0) {
				Game2.tutorial.renderHint(canvas, null, tab.itemType);
			}
		}
	}

	public final void update() {
		// Keeps the home screen updating behind this one.
		if (this.parent == Game.homeScreen) {
			this.parent.update();
		}
		MoreInfoPanel tab = this.currentTab();
		if (!Game.popupMenu.visible && Game.popup == null && Game.currentScreen == this) {
			tab.update();
		}

		if (!Game.popupMenu.visible && Game.popup == null) {
			if (refreshTimer > 0) {
				--refreshTimer;
			}
		} else {
			refreshTimer = 10;
		}

	}

	private MoreInfoPanel currentTab() {
		// Relies on selectedIndex lying within tabs and on every entry being a MoreInfoPanel.
		return (MoreInfoPanel)this.tabs.get(this.selectedIndex);
	}

	public final void handleInput() {
		MoreInfoPanel tab;
		if (!Game.popupMenu.visible && Game.popup == null && Game.dialog == null) {
			if (MoreInfoPanel.tabHasKeys == 0) {
				refreshTimer = 10;
				centerKey = null;
				leftKey = null;
				rightKey = backButton;
				// Kept so the shared scroller resets only when the tab actually changes.
				int previous = this.selectedIndex;
				if (Game.keys[2]) {
					--this.selectedIndex;
					Game.keyFeedback();
					if (ClanScreen.hasSelection) {
						ClanScreen.selection = null;
						ClanScreen.selectionInfo = null;
						ClanScreen.selectionExtra = null;
						ClanScreen.hasSelection = false;
					}
				} else if (Game.keys[8]) {
					++this.selectedIndex;
					Game.keyFeedback();
					if (ClanScreen.hasSelection) {
						ClanScreen.selection = null;
						ClanScreen.selectionInfo = null;
						ClanScreen.selectionExtra = null;
						ClanScreen.hasSelection = false;
					}
				} else if (Game.keys[4] || Game.keys[6]) {
					Game.keyFeedback();
					Game.resetInput();
					this.activateTab();
				}

				// Runs the stepped index through fitIndex against the last valid position before
				// currentTab uses it.
				this.selectedIndex = Component.fitIndex(this.selectedIndex, this.tabs.size() - 1, true);
				if (previous != this.selectedIndex) {
					Screen.scroller.y = 0;
				}

				// Tabs of item type 7 or 11 refresh on every handled frame while the strip owns
				// keys.
				if ((tab = this.currentTab()).itemType == 7 || tab.itemType == 11) {
					tab.refresh();
				}

				if (Game2.tutorial.isAt(3, 8)) {
					if (tab.itemType == 1) {
						tab.refresh();
						Game2.tutorial.advance();
						Game2.tutorial.save();
					}

				} else if (Game2.tutorial.isAt(7, 9)) {
					if (tab.itemType == 3) {
						tab.refresh();
						Game2.tutorial.advance();
						Game2.tutorial.save();
					}

				} else if (Game2.tutorial.isAt(9, 1) && tab.itemType == 4) {
					tab.refresh();
					// Step 9,1 bumps the step field directly instead of calling advance.
					++Game2.tutorial.step;
					Game2.tutorial.save();
				}
				super.handleInput();
			} else {
				tab = this.currentTab();
				if (!Game.popupMenu.visible && Game.popup == null) {
					tab.handleInput();
				}
				return;
			}
		} else {
			return;
		}
	}

	public final void handlePointer() {
		MoreInfoPanel tab;
		if (!Game.popupMenu.visible && Game.popup == null && Game.dialog == null) {
			// An item type 10 tab with a pending clan action blocks all pointer handling.
			if ((tab = this.currentTab()).itemType != 10 || ClanScreen.pendingAction == 0) {
				int panelX = MoreInfoPanel.shared().panelX;
				// The strip starts at a fifth of the screen height, one row per tab. With a height
				// of 320 and rows of 40, the top is 64, and a touch at y 150 gives (150 - 64) / 40
				// = 2, the third tab.
				if (Game.isTouchedIn(panelX, 0 + Game.screenHeight / 5, MoreInfoPanel.rowHeight + (MoreInfoPanel.padding << 1), MoreInfoPanel.rowHeight * this.tabs.size())) {
					int pointerY = Game.pointerY;
					int index;
					if ((index = Component.fitIndex((pointerY - (0 + Game.screenHeight / 5)) / MoreInfoPanel.rowHeight, this.tabs.size() - 1, false)) != this.selectedIndex) {
						if (ClanScreen.hasSelection) {
							ClanScreen.selection = null;
							ClanScreen.selectionInfo = null;
							ClanScreen.selectionExtra = null;
							ClanScreen.hasSelection = false;
						}

						refreshTimer = 10;
						this.selectedIndex = index;
						this.activateTab();
						tab = this.currentTab();
						if (Game2.tutorial.isAt(3, 8)) {
							if (tab.itemType == 1) {
								Game2.tutorial.advance();
								Game2.tutorial.save();
							}
						} else if (Game2.tutorial.isAt(7, 9)) {
							if (tab.itemType == 3) {
								Game2.tutorial.advance();
								Game2.tutorial.save();
							}
						} else if (Game2.tutorial.isAt(9, 1)) {
							if (tab.itemType == 4) {
								++Game2.tutorial.step;
								Game2.tutorial.save();
							}
						}
					}
					// Consumes the press so the tab and superclass do not also act on it.
					Game.pointerPressed = false;
				}

				tab.handlePointer();
				super.handlePointer();
			}
		} else {
			return;
		}
	}

	private void activateTab() {
		// Activating a tab gives it key ownership and refreshes its content.
		MoreInfoPanel.tabHasKeys = 1;
		this.currentTab().refresh();
	}

	public final void handleTyped(int amount) {
		// The tab gets typed input before the superclass.
		this.currentTab().handleTyped(amount);
		super.handleTyped(amount);
	}
}
