/*
 * Shows a panel with two tabs and a refresh button row under the list. Tab 0 lists
 * QuestEntry.currentList and then QuestEntry.pendingList, each under a header; tab 1 lists
 * QuestEntry.journalList, with the selected entry's notes expanded. relayout counts rows and sets
 * the bounds of the shared Screen.scroller. render draws the tabs, the rows and the refresh button
 * in scrolled content coordinates and records where the button went, and handlePointer hit-tests
 * against that same geometry. Key and pointer input move selectedIndex, and refreshEntries then
 * rebuilds the detail text shown in the side panel. Give-up first shows a confirmation whose
 * button comes back to handleCommand as id 3.
 */
package unnamed;

public final class QuestMenu extends MoreInfoPanel
{
  private ScrollPhysics detailScroll = new ScrollPhysics();
  /**
   * Cursor row in the current tab; an index equal to itemCount stands for the refresh button row,
   * which render, handleInput and handlePointer all test for.
   */
  private int selectedIndex;
  /**
   * Number of selectable entries in the current tab, set by relayout; header rows are not counted.
   */
  private int itemCount;
  /**
   * Largest list scroll offset, computed in relayout; handlePointer only starts a drag when it is
   * above 0.
   */
  private int maxScrollY;
  /**
   * Set to the most recently constructed menu.
   */
  static QuestMenu instance2;
  /**
   * Left margin that centres the pair of tabs; it depends on tabWidth, which only relayout sets.
   */
  private int tabsOffset;
  private int tabWidth;
  /**
   * X of the selected tab as drawn in the last frame.
   */
  private int selectedTabX;
  private int entryHeight;
  private int tabIndex = 0;
  private Button refreshButton;
  private Button detailsButton;
  private Button backButton;
  private Button giveUpButton;
  /**
   * Top-left of the refresh button in scrolled content coordinates, written by render and read by
   * handlePointer, so taps are tested against the layout of the last drawn frame.
   */
  private int refreshButtonX;
  private int refreshButtonY;
  public static String[] objectiveNames = null;
  /**
   * Buttons drawn in the detail panel and given pointer input there; refreshEntries clears and
   * refills it.
   */
  private List sideButtons = new List("quest buttons");
  /**
   * Entry the give-up and confirm commands act on; null when the cursor is on the refresh row or
   * beyond the entries.
   */
  private QuestEntry selectedEntry;
  /**
   * Drag state: dragStartY holds Screen.scroller.y from the first frame the pointer was held over
   * the list.
   */
  private boolean dragging = false;
  private int dragStartY = 0;

  public QuestMenu()
  {
    this.itemType = 4;
    instance2 = this;
    this.emptyText = "";
    // Row height of the list, taller in touch mode; every row, header and the refresh row use it.
    this.entryHeight = Clock2.lineHeight;

    if (Clock2.touchMode)
      this.entryHeight = Clock2.touchLineHeight;

    // The list starts one row and three paddings right of the panel and one row below the top
    // fifth of the screen; render and handlePointer repeat the tab part of this geometry.
    super.listX = panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3;
    listY = 0 + Clock2.screenHeight / 5 + MoreInfoPanel.rowHeight;
    // The buttons must exist before refresh runs, because refresh assigns backButton to the right
    // soft key.
    refreshButton = new Button(Strings.refreshLabel, 0, this);
    detailsButton = new Button(Strings.detailsLabel, 1, this);
    backButton = new Button(Strings.backLabel, -1, this);
    giveUpButton = new Button(Strings.giveUpLabel, 2, this);
    refresh();
    int y = MoreInfoPanel.sideY + panelHeight;
    int x = MoreInfoPanel.sideX;
    // Centres the give-up button in the side panel 15 pixels above its bottom; compact layout
    // moves it to 10 pixels above and gives it an image.
    this.giveUpButton.place(x + MoreInfoPanel.sideWidth / 2, y - 15, null, this.giveUpButton.label);

    if (MoreInfoPanel.compactLayout)
    {
      this.giveUpButton.place(this.giveUpButton.x, y - 10, Resources.btnImage, this.giveUpButton.label);
    }

    if (Clock2.touchMode)
    {
      this.backButton.label = Strings.backTouchLabel;
    }
  }

  public final void refresh()
  {
    // relayout must run first because it sets tabWidth. For example, innerWidth 200 and tabWidth
    // 60 give tabsOffset (200 - 120) / 2 = 40.
    relayout(true);
    this.tabsOffset = (MoreInfoPanel.innerWidth - (this.tabWidth << 1)) / 2;

    if (!Clock2.touchMode)
    {
      this.rightKey = this.backButton;
    }

    // Clearing the detail fields hides the side panel until refreshEntries fills them again.
    this.title = null;
    this.optionTexts = null;
    this.subTexts = null;
    this.selectedEntry = null;
    this.scroller = null;
    super.refresh();
  }

  public final void goBack()
  {
    // Moves keyboard focus off the list and puts the cursor back on the first row before the base
    // class handles going back.
    MoreInfoPanel.tabHasKeys = 0;
    this.selectedIndex = 0;
    super.goBack();
  }

  /**
   * Commands are the ids given to the buttons: -1 back, 0 refresh dispatch, 1 details, 2 give-up
   * prompt and 3 confirmed give-up. After its case, each one falls through to the base class.
   */
  public final void handleCommand(int command, int argument)
  {
    switch (command)
    {
      case -1:
        goBack();
        break;

      case 0:
        ActionDispatcher.getInstance().dispatch();
        break;

      case 1:
        // Details opens only when the cursor is on an entry; on the refresh row the lookup gives
        // null.
        QuestEntry selectedQuest = findSelectedEntry();

        if (selectedQuest != null)
        {
          Clock2.showQuestDetails(selectedQuest);
        }

        break;

      case 2:
        // Returning here, and in case 3, skips super.handleCommand when nothing is selected.
        if (selectedEntry == null)
        {
          return;
        }

        // The confirmation button carries id 3, so confirming comes back into case 3 below.
        Clock2.showConfirm(new StringBuffer(String.valueOf(Strings.giveUpPrompt)).append(selectedEntry.name).toString(), new Button(Strings.giveUpLabel, 3, this));
        break;

      case 3:
        if (selectedEntry == null)
        {
          return;
        }
        // Sends the entry id with a flag of 0 when the entry is active and 1 otherwise. It then
        // recounts rows, resetting the scroll, before closing the dialog.
        Controller.getInstance().updateQuest((short)selectedEntry.id, (byte)(selectedEntry.active ? 0 : 1), (byte)2);
        relayout(true);
        Clock2.closeDialog();
        break;
    }

    super.handleCommand(command, argument);
  }

  // Builds the detail text of the selected entry, appending the progress of each objective
  private QuestEntry findSelectedEntry()
  {
    // Indexes run through currentList first and then pendingList. With 2 current and 3 pending
    // entries, index 3 is pendingList[1], and any index outside 0 to 4, such as the refresh row 5,
    // yields null.
    int currentCount = QuestEntry.currentList.size();
    QuestEntry result;

    if (this.selectedIndex < 0 || this.selectedIndex >= currentCount + QuestEntry.pendingList.size())
    {
      return null;
    }

    QuestEntry entry;

    if (this.selectedIndex < currentCount)
    {
      entry = (QuestEntry)QuestEntry.currentList.get(this.selectedIndex);
      // detailText is rebuilt from baseText on every call, so selecting an entry again does not
      // stack progress lines.
      entry.detailText = entry.baseText;

      // Only kinds 0 and 1 get progress lines; other kinds show baseText alone.
      if (entry.kind == 0 || entry.kind == 1)
      {
        entry.detailText = new StringBuffer(String.valueOf(entry.detailText)).append("\n ").append(Strings.progressHeader).toString();

        for (int i = 0; i < entry.targetIds.length; ++i)
        {
          String targetName = "";

          // Kind 1 names each target from its actor descriptor, and kind 0 from objectiveNames
          // indexed by target id. Without a name, the line shows the bare count.
          if (entry.kind == 1)
          {
            Descriptor descriptor;

            if ((descriptor = Actor.descriptorFor(entry.targetIds[i])) != null)
            {
              targetName = descriptor.description;
            }
          }
          else if (objectiveNames != null)
          {
            targetName = objectiveNames[entry.targetIds[i]];
          }

          // A target named X with progress 2 of 5 required adds a new line " X: 2/5"; an empty
          // name gives " 2/5".
          entry.detailText = new StringBuffer(String.valueOf(entry.detailText)).append("\n ").append(targetName).append(targetName.equals("") ? "" : ": ").append(entry.progress[i]).append("/").append(entry.required[i]).toString();
        }
      }

      result = entry;
    }
    else
    {
      // The pending branch builds the same text as the current branch.
      entry = (QuestEntry)QuestEntry.pendingList.get(this.selectedIndex - currentCount);
      entry.detailText = entry.baseText;

      if (entry.kind == 0 || entry.kind == 1)
      {
        entry.detailText = new StringBuffer(String.valueOf(entry.detailText)).append("\n ").append(Strings.progressHeader).toString();

        for (int i = 0; i < entry.targetIds.length; ++i)
        {
          String targetName;

          if (entry.kind == 1)
          {
            targetName = "";
            Descriptor descriptor;

            if (Actor.descriptorFor(entry.targetIds[i]) != null && (descriptor = Actor.descriptorFor(entry.targetIds[i])) != null)
            {
              targetName = descriptor.description;
            }
          }
          else
          {
            targetName = objectiveNames != null ? objectiveNames[entry.targetIds[i]] : "";
          }

          entry.detailText = new StringBuffer(String.valueOf(entry.detailText)).append("\n ").append(targetName).append(targetName.equals("") ? "" : ": ").append(entry.progress[i]).append("/").append(entry.required[i]).toString();
        }
      }

      result = entry;
    }

    return result;
  }

  private void refreshEntries()
  {
    // With no side panel, only selectedEntry is needed, for the give-up commands.
    if (MoreInfoPanel.sideWidth == 0)
    {
      this.selectedEntry = findSelectedEntry();
      return;
    }

    // Cleared first so that repeated calls do not add the give-up button twice.
    this.sideButtons.clear();
    this.selectedEntry = findSelectedEntry();

    if (this.selectedEntry != null)
    {
      this.title = this.selectedEntry.name;
      // The detail text is wrapped to the side width less 8 pixels.
      this.optionTexts = Font.regular.wrap(this.selectedEntry.detailText, MoreInfoPanel.sideWidth - 8);

      int maxScroll;
      // The scroll range is the wrapped text height minus the list height left after two button
      // heights, floored at 0. For example, 12 lines of 10 pixels in a 100 pixel list with 20
      // pixel buttons give 120 - 60 = 60.
      if ((maxScroll = this.optionTexts.length * Clock2.lineHeight - (MoreInfoPanel.listHeight - (Button.buttonHeight << 1))) < 0)
      {
        maxScroll = 0;
      }

      this.scroller = new ScrollBar(MoreInfoPanel.sideX, MoreInfoPanel.sideY, MoreInfoPanel.sideWidth, MoreInfoPanel.listHeight, 0, 0, maxScroll);

      if (Clock2.touchMode)
      {
        // Only touch mode puts the give-up button into the panel.
        this.sideButtons.add(this.giveUpButton);
      }

      this.subTexts = null;
    }
    else
    {
      this.title = null;
      this.optionTexts = null;
      this.subTexts = null;
      this.selectedEntry = null;
    }
  }

  public final void render(Canvas canvas)
  {
    // Same tab origin that handlePointer uses for tab hits, so the two must change together.
    int tabX = panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3 + this.tabsOffset;
    int tabY = 0 + Clock2.screenHeight / 5 + MoreInfoPanel.padding;

    // The unselected tab is drawn first. With tab 0 selected it is the right tab; otherwise it is
    // the left tab and tabX moves right so that it ends on the selected tab.
    if (this.tabIndex == 0)
    {
      drawTabBackground(canvas, tabX + this.tabWidth, tabY - 1, this.tabWidth);
      Font.regular.drawString(canvas, Strings.questTabTitles[1], tabX + this.tabWidth + this.tabWidth / 2, tabY + MoreInfoPanel.rowHeight / 2 - 7, 2, false);
    }
    else
    {
      drawTabBackground(canvas, tabX, tabY - 1, this.tabWidth);
      Font.regular.drawString(canvas, Strings.questTabTitles[0], tabX + this.tabWidth / 2, tabY + MoreInfoPanel.rowHeight / 2 - 7, 2, false);
      tabX += this.tabWidth;
    }

    this.selectedTabX = tabX;
    int activeX = this.selectedTabX;
    int activeWidth = this.tabWidth;
    int activeY = tabY - 1;

    // The selected tab is drawn from 32 pixel image tiles, or as a plain box in simple graphics mode
    if (!Clock2.simpleGraphics)
    {
      // Tiles run from 0 to width/32 inclusive. With width 96, tile 0 is the left cap at x, tiles
      // 1 and 2 are middles at x+32 and x+64, and tile 3 is the end cap placed at x+width-32,
      // covering the last 32 pixels.
      for (int tile = 0; tile <= activeWidth / 32; ++tile)
      {
        if (tile == 0)
        {
          canvas.drawImage(MoreInfoPanel.images[9], activeX, activeY, 0);
        }
        else if (tile == activeWidth / 32)
        {
          canvas.drawRegion(MoreInfoPanel.images[9], 0, 0, 32, 32, 2, activeX + activeWidth - 32, activeY, 0);
        }
        else
        {
          canvas.drawImage(MoreInfoPanel.images[2], activeX + (tile << 5), activeY, 0);
        }
      }
    }
    else
    {
      MoreInfoPanel.fillBox(canvas, activeX, activeY, activeWidth, 32, 2);
    }

    Font tabFont = Font.highlight;

    // The selected tab's title is highlighted only while the list has key focus.
    if (MoreInfoPanel.tabHasKeys == 0)
    {
      tabFont = Font.regular;
    }

    tabFont.drawString(canvas, Strings.questTabTitles[this.tabIndex], this.selectedTabX + this.tabWidth / 2, tabY + MoreInfoPanel.rowHeight / 2 - 7, 2, false);
    // The list is clipped to its inner area and shifted up by the scroll offset, so the rows below
    // are laid out in content coordinates.
    canvas.setClip(super.listX, listY, MoreInfoPanel.innerWidth, MoreInfoPanel.innerHeight);
    canvas.translate(0, -Screen.scroller.y);
    int rowY = listY + 4;
    int rowX = super.listX + 4;
    int row = 0;

    // An empty tab still takes one row, so the refresh button sits below the message.
    if (this.itemCount == 0)
    {
      int textX = rowX + MoreInfoPanel.innerWidth / 2 - 4;
      int textY = rowY + MoreInfoPanel.padding;
      Font.regular.drawString(canvas, Strings.emptyListText, textX, textY, 2, false);
      rowY += this.entryHeight;
    }
    else if (this.tabIndex == 1)
    {
      for (int i = 0; i < QuestEntry.journalList.size(); ++i)
      {
        if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == i)
        {
          // The arrow x shifts left by Clock2.tick % 3, between 0 and 2 pixels.
          canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, rowX - Clock2.tick % 3, rowY, 0);
        }

        QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(i);
        Font.highlight.drawString(canvas, entry.name, rowX + 18, rowY, 0, true);

        // Only the selected journal entry expands, adding one line height per note; relayout and
        // handlePointer count rows the same way.
        if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == i)
        {
          for (int line = 0; line < entry.notes.length; ++line)
          {
            rowY += Clock2.lineHeight;
            Font.regular.drawString(canvas, entry.notes[line], rowX + 25, rowY, 0, true);
          }
        }

        rowY += this.entryHeight;
        ++row;
      }
    }
    else
    {
      if (QuestEntry.currentList.size() > 0)
      {
        // Header rows advance rowY but not row, so row keeps matching selectedIndex across both
        // lists.
        Component.drawHeader(canvas, Strings.currentListTitle, rowX, rowY, 0);
        rowY += this.entryHeight;

        for (int i = 0; i < QuestEntry.currentList.size(); ++i)
        {
          if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == row)
          {
            canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, rowX - Clock2.tick % 3, rowY, 0);
          }

          QuestEntry entry = (QuestEntry)QuestEntry.currentList.get(i);
          Font.highlight.drawString(canvas, entry.name, rowX + 18, rowY, 0, false);
          rowY += this.entryHeight;
          ++row;
        }
      }

      if (QuestEntry.pendingList.size() > 0)
      {
        Component.drawHeader(canvas, Strings.pendingListTitle, rowX, rowY, 0);
        rowY += this.entryHeight;

        for (int i = 0; i < QuestEntry.pendingList.size(); ++i)
        {
          QuestEntry entry = (QuestEntry)QuestEntry.pendingList.get(i);

          if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == row)
          {
            canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, rowX - Clock2.tick % 3, rowY, 0);
          }

          Font.highlight.drawString(canvas, entry.name, rowX + 18, rowY, 0, false);
          rowY += this.entryHeight;
          ++row;
        }
      }
    }

    // In every branch, row now equals itemCount (0 when empty), so the refresh button is
    // highlighted exactly when selectedIndex equals itemCount.
    int refreshY = rowY + this.entryHeight / 2;

    if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == row)
    {
      canvas.setColor(MoreInfoPanel.colors[3]);
      // The highlight extends one pixel beyond each side of the 96 by 16 button.
      canvas.fillRect(super.listX + MoreInfoPanel.innerWidth / 2 - 49, refreshY - 1, 98, 18);
    }

    // Stored in content coordinates; handlePointer subtracts the scroll offset before testing
    // taps.
    this.refreshButtonX = super.listX + MoreInfoPanel.innerWidth / 2 - 48;
    this.refreshButtonY = refreshY;

    if (!Clock2.simpleGraphics)
    {
      // Four 24 pixel tiles make up the 96 pixel width, which the plain box and the tap test also
      // use.
      for (int tile = 0; tile < 4; ++tile)
      {
        canvas.drawRegion(MoreInfoPanel.images[8], 0, 0, 24, 16, 0, this.refreshButtonX + tile * 24, this.refreshButtonY, 0);
      }
    }
    else
    {
      MoreInfoPanel.fillBox(canvas, this.refreshButtonX, this.refreshButtonY, 96, 16, 4);
    }

    Font.regular.drawString(canvas, Strings.mainButtonText, super.listX + MoreInfoPanel.innerWidth / 2, refreshY + 2, 2, false);

    // The detail panel needs a side panel, list focus and a title, which refreshEntries sets.
    if (MoreInfoPanel.sideWidth > 0 && MoreInfoPanel.tabHasKeys == 1 && this.title != null)
    {
      TabScreen.refreshTimer = 10;
      Clock2.resetClip(canvas);
      int detailX = MoreInfoPanel.sideX;
      int detailY = MoreInfoPanel.sideY;
      canvas.setClip(detailX + 1, detailY + 1, MoreInfoPanel.sideWidth - 2, this.panelHeight - 2);
      drawWrappedText(canvas, detailX + MoreInfoPanel.sideWidth / 2, detailY + MoreInfoPanel.rowHeight / 2 - 5, MoreInfoPanel.sideWidth, this.title, this.titleFont);
      int textTop = detailY + (MoreInfoPanel.rowHeight - Clock2.lineHeight + Clock2.lineHeight / 4);
      Clock2.resetClip(canvas);
      // The scroll area is sized for the wrapped lines plus two.
      this.detailScroll.setup(this.optionTexts.length + 2, Clock2.lineHeight + 2, detailX, textTop + MoreInfoPanel.rowHeight + 2 - (Clock2.lineHeight << 1), MoreInfoPanel.sideWidth, MoreInfoPanel.listHeight + Clock2.lineHeight, true, 1);
      this.detailScroll.applyClip(canvas, detailX, textTop + MoreInfoPanel.rowHeight + 2 - Clock2.lineHeight, MoreInfoPanel.sideWidth, MoreInfoPanel.listHeight - MoreInfoPanel.rowHeight - 2 - Button.buttonHeight / 2);

      if (this.optionTexts != null)
      {
        for (int line = 0; line < this.optionTexts.length; ++line)
        {
          if (this.optionTexts[line] != null)
          {
            Font lineFont;

            if (this.optionFonts != null)
            {
              lineFont = MoreInfoPanel.fontForStyle(this.optionFonts[line]);
            }
            else
            {
              lineFont = Font.regular;
            }

            // Each line is drawn one line height below the previous one, the first one line below
            // textTop + 2.
            lineFont.drawString(canvas, this.optionTexts[line], detailX + 4, textTop + 2 + (line + 1) * Clock2.lineHeight, 0, true);

            if (this.optionValues != null)
            {
              // Values follow their text after a 5 pixel gap.
              int valueX = lineFont.stringWidth(this.optionTexts[line]) + 5;
              MoreInfoPanel.fontForStyle(this.valueFonts[line]).drawString(canvas, this.optionValues[line], detailX + valueX + 4, textTop + 2 + (line + 1) * Clock2.lineHeight, 0, true);
            }
          }
        }
      }

      Clock2.resetClip(canvas);

      if (this.sideButtons != null)
      {
        for (int i = 0; i < this.sideButtons.size(); ++i)
        {
          Button button;
          (button = (Button)this.sideButtons.get(i)).draw(canvas, button.x, button.y);
        }
      }
    }
  }

  // Draws the background of the tab that is not selected
  private static void drawTabBackground(Canvas canvas, int x, int y, int width)
  {
    if (Clock2.simpleGraphics)
    {
      MoreInfoPanel.fillBox(canvas, x, y, width, MoreInfoPanel.rowHeight - MoreInfoPanel.padding + 1, 3);
    }
    else
    {
      // Same tiling as the selected tab, but the tiles are rowHeight - padding + 1 pixels high,
      // the same height handlePointer uses for tab hits.
      for (int tile = 0; tile <= width / 32; ++tile)
      {
        if (tile == 0)
        {
          canvas.drawRegion(MoreInfoPanel.images[11], 0, 0, 32, MoreInfoPanel.rowHeight - MoreInfoPanel.padding + 1, 0, x, y, 0);
        }
        else if (tile == width / 32)
        {
          canvas.drawRegion(MoreInfoPanel.images[11], 0, 0, 32, MoreInfoPanel.rowHeight - MoreInfoPanel.padding + 1, 2, x + width - 32, y, 0);
        }
        else
        {
          canvas.drawRegion(MoreInfoPanel.images[10], 0, 0, 32, MoreInfoPanel.rowHeight - MoreInfoPanel.padding + 1, 0, x + (tile << 5), y, 0);
        }
      }
    }
  }

  public final void updateButton()
  {
    StateFlags flags;

    if (!(flags = this.detailScroll.onPointer()).clicked)
    {
      flags.getClass();
    }

    // Steps the detail scroller and the shared list scroller once per call before the base update.
    this.detailScroll.step();
    Screen.scroller.update();
    super.updateButton();
  }

  public final void handleInput()
  {
    // Keys move the cursor and switch tabs only while tabHasKeys is 1.
    if (MoreInfoPanel.tabHasKeys == 1)
    {
      int previousIndex = this.selectedIndex;

      if (Clock2.keys[2])
      {
        --this.selectedIndex;
        // Each handled key is cleared so that it is not handled again.
        Clock2.clearKey(2);
      }
      else if (Clock2.keys[8])
      {
        ++this.selectedIndex;
        Clock2.clearKey(8);
      }

      // On tab 0, keys[4] gives up list focus and resets the cursor; on tab 1 it returns to tab 0.
      // keys[6] toggles between the tabs. Each tab change calls relayout(true), which recounts
      // rows and resets scrolling.
      if (Clock2.keys[4])
      {
        if (this.tabIndex == 0)
        {
          MoreInfoPanel.tabHasKeys = 0;
          this.selectedIndex = 0;
        }
        else
        {
          this.tabIndex = 0;
          relayout(true);
        }

        Clock2.clearKey(4);
      }
      else if (Clock2.keys[6])
      {
        if (this.tabIndex == 1)
        {
          this.tabIndex = 0;
          relayout(true);
        }
        else
        {
          this.tabIndex = 1;
          relayout(true);
        }

        Clock2.clearKey(6);
      }

      // The cursor is wrapped against itemCount. With no entries it stays at 0, which render
      // treats as the refresh row.
      if (this.itemCount > 0)
      {
        this.selectedIndex = Component.wrapIndex(this.selectedIndex, this.itemCount, true);
      }
      else
      {
        this.selectedIndex = 0;
      }

      // Runs on every call so that the side panel follows the cursor.
      refreshEntries();

      if (this.tabIndex == 1)
      {
        // On tab 1, the left soft key is the refresh button only while the cursor is on the
        // refresh row, and the centre key is cleared.
        if (!Clock2.touchMode)
        {
          if (this.selectedIndex < this.itemCount)
          {
            if (leftKey != null)
            {
              leftKey = null;
            }
          }
          else if (leftKey != refreshButton)
          {
            leftKey = refreshButton;
            TabScreen.refreshTimer = 10;
          }

          if (centerKey != null)
          {
            centerKey = null;
          }
        }

        if (previousIndex != this.selectedIndex)
        {
          // relayout(false) updates the scroll limit, which depends on the expanded entry's notes,
          // without resetting the scroll position.
          relayout(false);

          if (this.selectedIndex == this.itemCount)
          {
            Screen.scroller.scrollTo(0, Screen.scroller.maxY);
          }
          else
          {
            QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(this.selectedIndex);
            // Centres the entry. For example, index 3, entryHeight 20, 2 notes of 12 pixels and
            // innerHeight 100 give 60 + 24 - 50 = 34.
            Screen.scroller.scrollTo(0, this.selectedIndex * this.entryHeight + entry.notes.length * Clock2.lineHeight - MoreInfoPanel.innerHeight / 2);
          }
        }
      }
      else if (this.selectedIndex < this.itemCount)
      {
        if (!Clock2.touchMode)
        {
          if (leftKey != detailsButton)
          {
            leftKey = detailsButton;
            TabScreen.refreshTimer = 10;
          }

          if (previousIndex != this.selectedIndex)
          {
            // For index 3, entryHeight 20 and innerHeight 100, this scrolls to 100 - 50 = 50.
            Screen.scroller.scrollTo(0, (this.selectedIndex + 2) * this.entryHeight - MoreInfoPanel.innerHeight / 2);
          }
        }
      }
      else if (leftKey != refreshButton && !Clock2.touchMode)
      {
        // On the refresh row, the left key becomes refreshButton and a cursor move scrolls the
        // list to its end.
        leftKey = refreshButton;
        TabScreen.refreshTimer = 10;

        if (previousIndex != this.selectedIndex)
        {
          Screen.scroller.scrollTo(0, Screen.scroller.maxY);
        }

        if (centerKey != null)
        {
          centerKey = null;
        }
      }
    }

    super.handleInput();
  }

  /**
   * Counts rows for the current tab to set itemCount and the list's scroll limit; refresh, tab
   * switches, cursor moves on tab 1 and give-up all call it.
   */
  public final void relayout(boolean resetScroll)
  {
    TabScreen.refreshTimer = 10;
    int rowCount = 0;

    // Tab 0 rows are every entry, one header per non-empty list and 2 more; for example, 3 current
    // and 2 pending entries give 5 + 1 + 1 + 2 = 9.
    if (this.tabIndex == 0)
    {
      this.itemCount = QuestEntry.currentList.size() + QuestEntry.pendingList.size();
      rowCount = this.itemCount + (QuestEntry.currentList.size() > 0 ? 1 : 0) + (QuestEntry.pendingList.size() > 0 ? 1 : 0) + 2;
    }
    else
    {
      this.itemCount = QuestEntry.journalList.size();

      // Tab 1 adds the selected entry's note lines, which requires selectedIndex to be
      // non-negative.
      if (this.selectedIndex < this.itemCount)
      {
        QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(this.selectedIndex);
        rowCount = this.itemCount + 2 + entry.notes.length;
      }
      else
      {
        rowCount = this.itemCount + 2;
      }
    }

    // With 9 rows of 20 pixels and innerHeight 100, the limit is 180 - 100 + 5 = 85; a list that
    // fits gives 0.
    this.maxScrollY = rowCount * this.entryHeight - MoreInfoPanel.innerHeight + 5;

    if (this.maxScrollY < 0)
    {
      this.maxScrollY = 0;
    }

    this.tabWidth = MoreInfoPanel.rowHeight * 3;

    // true resets the scroller to the top with the new limit; false keeps the position and changes
    // only maxY.
    if (resetScroll)
    {
      Screen.scroller.reset(0, this.maxScrollY, 0, 0);
      return;
    }

    Screen.scroller.maxY = this.maxScrollY;
  }

  public final void handlePointer()
  {
    if (Clock2.pointerPressed)
    {
      // Same tab geometry as render.
      int tabX = panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3 + this.tabsOffset;
      int tabY = 0 + Clock2.screenHeight / 5 + MoreInfoPanel.padding;

      // Tapping a tab switches to it only when it is not already shown, and the press is consumed
      // either way.
      if (Clock2.pressedIn(tabX, tabY, this.tabWidth, MoreInfoPanel.rowHeight - MoreInfoPanel.padding + 1))
      {
        if (this.tabIndex != 0)
        {
          this.tabIndex = 0;
          relayout(true);
        }

        Clock2.pointerPressed = false;
      }
      else if (Clock2.pressedIn(tabX + this.tabWidth, tabY, this.tabWidth, MoreInfoPanel.rowHeight - MoreInfoPanel.padding + 1))
      {
        if (this.tabIndex != 1)
        {
          this.tabIndex = 1;
          relayout(true);
        }

        Clock2.pointerPressed = false;
      }
    }

    // The refresh hit box is 96 by 24, starting 4 pixels above the stored button y, and is shifted
    // by the scroll offset into screen coordinates.
    if (Clock2.pointerPressed && Clock2.pressedIn(this.refreshButtonX, this.refreshButtonY - Screen.scroller.y - 4, 96, 24))
    {
      Clock2.pointerPressed = false;
      this.refreshButton.press();
    }

    if (this.itemCount > 0)
    {
      if (Clock2.pointerIn(super.listX, listY, MoreInfoPanel.innerWidth, MoreInfoPanel.innerHeight))
      {
        if (this.tabIndex == 0)
        {
          int firstRowY = listY + 4 + this.entryHeight;
          // With listY 50, entryHeight 20, 2 current and 3 pending entries and no scroll, a press
          // at y 140 gives (140 - 74) / 20 = 3. Because row 3 lies beyond the header at row 2, it
          // becomes index 2, which is pendingList[0].
          int row = (Clock2.pressY - firstRowY + Screen.scroller.y) / this.entryHeight;

          // Skip the header row between the two lists
          if (QuestEntry.currentList.size() > 0 && QuestEntry.pendingList.size() > 0)
          {
            if (row == QuestEntry.currentList.size())
            {
              row = -1;
            }
            else if (row > QuestEntry.currentList.size())
            {
              --row;
            }
          }

          // Row itemCount is the refresh row and can be selected. Tapping the row that is already
          // selected opens details directly when there is no side panel.
          if (row > -1 && row <= this.itemCount)
          {
            if (row == this.selectedIndex)
            {
              if (MoreInfoPanel.sideWidth == 0 && this.selectedIndex < this.itemCount)
              {
                this.detailsButton.press();
              }
            }
            else
            {
              this.selectedIndex = row;

              this.selectedIndex = Component.wrapIndex(this.selectedIndex, this.itemCount, false);
            }

            Clock2.pointerPressed = false;
          }

          refreshEntries();
        }
        else
        {
          int row;

          // Tab 1 has no header, and rows above the selected entry are not shifted by its notes,
          // so those rows map straight to an index.
          if ((row = (Clock2.pressY - listY + Screen.scroller.y) / this.entryHeight) < this.selectedIndex)
          {
            this.selectedIndex = row;
          }
          else if (this.selectedIndex < this.itemCount)
          {
            QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(this.selectedIndex);

            int entryBottom;

            // Rows below the expanded entry are shifted by its note lines
            if ((entryBottom = listY + this.selectedIndex * this.entryHeight + entry.notes.length * Clock2.lineHeight) < Clock2.pressY + Screen.scroller.y)
            {
              // With listY 50, selectedIndex 1, entryHeight 20 and 2 notes of 12 pixels,
              // entryBottom is 94, and a press at 130 selects (130 - 94) / 20 + 1 = 2.
              this.selectedIndex = (Clock2.pressY + Screen.scroller.y - entryBottom) / this.entryHeight + this.selectedIndex;

              this.selectedIndex = Component.wrapIndex(this.selectedIndex, this.itemCount, false);

              Clock2.pointerPressed = false;
            }
          }

          refreshEntries();
        }
      }

      // Dragging needs a scrollable list and a pointer inside it. The first held frame records the
      // scroll offset; later frames set targetY to that offset plus the distance moved up from the
      // press, clamped to 0..maxY. For example, start 40 and a move 30 pixels up give 70.
      if (Clock2.pointerDown)
      {
        if (this.maxScrollY > 0 && Clock2.pointerX > super.listX && Clock2.pointerX < super.listX + MoreInfoPanel.innerWidth && Clock2.pointerY > listY && Clock2.pointerY < listY + MoreInfoPanel.innerHeight)
        {
          if (!this.dragging)
          {
            this.dragging = true;
            this.dragStartY = Screen.scroller.y;
          }
          else
          {
            Screen.scroller.targetY = this.dragStartY - Clock2.pointerY + Clock2.pressY;

            if (Screen.scroller.targetY > Screen.scroller.maxY)
            {
              Screen.scroller.targetY = Screen.scroller.maxY;
            }

            if (Screen.scroller.targetY < 0)
            {
              Screen.scroller.targetY = 0;
            }

            TabScreen.refreshTimer = 10;
          }
        }
      }
      else
      {
        // Releasing ends the drag, so the next drag starts from the scroll offset at that time.
        this.dragging = false;
        this.dragStartY = 0;
      }

      // Side buttons take pointer input only while the list has focus and a title is set.
      if (this.sideButtons != null && MoreInfoPanel.tabHasKeys == 1 && this.title != null)
      {
        for (int i = 0; i < this.sideButtons.size(); ++i)
        {
          Button button;
          (button = (Button)this.sideButtons.get(i)).handlePointer();
        }
      }
    }

    super.handlePointer();
  }
}
