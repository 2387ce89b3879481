package unnamed;

public final class QuestMenu extends MoreInfoPanel
{
  private ScrollPhysics scrollState = new ScrollPhysics();
  private int selectedIndex;
  private int itemCount;
  private int totalHeight;
  static QuestMenu instance2;
  private int offsetX2;
  private int tabWidth;
  private int contentX;
  private int rowHeight2;
  private int tabIndex = 0;
  private Button activeTabButton;
  private Button questTabButton;
  private Button backButton;
  private Button closeButton;
  private int buttonX2;
  private int buttonY2;
  public static String[] descriptions = null;
  private List entryList = new List("TabQuest vecListCmd");
  private QuestEntry selectedEntry;
  private boolean dragging = false;
  private int dragStartY = 0;

  public QuestMenu()
  {
    this.itemType = 4;
    instance2 = this;
    this.emptyText = "";
    this.rowHeight2 = Clock2.lineHeight;

    if (Clock2.touchMode)
      this.rowHeight2 = Clock2.touchLineHeight;

    super.listX = panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3;
    listY = 0 + Clock2.screenHeight / 5 + MoreInfoPanel.rowHeight;
    activeTabButton = new Button(Strings.refreshLabel, 0, this);
    questTabButton = new Button(Strings.detailsLabel, 1, this);
    backButton = new Button(Strings.backLabel, -1, this);
    closeButton = new Button(Strings.giveUpLabel, 2, this);
    refresh();
    int y = MoreInfoPanel.sideY + panelHeight;
    int x = MoreInfoPanel.sideX;
    this.closeButton.place(x + MoreInfoPanel.sideWidth / 2, y - 15, null, this.closeButton.label);

    if (MoreInfoPanel.compactLayout)
    {
      this.closeButton.place(this.closeButton.x, y - 10, Resources.btnImage, this.closeButton.label);
    }

    if (Clock2.touchMode)
    {
      this.backButton.label = Strings.backTouchLabel;
    }
  }

  public final void refresh()
  {
    relayout(true);
    this.offsetX2 = (MoreInfoPanel.innerWidth - (this.tabWidth << 1)) / 2;

    if (!Clock2.touchMode)
    {
      ((Component) this).rightKey = this.backButton;
    }

    this.title = null;
    this.optionTexts = null;
    this.subTexts = null;
    this.selectedEntry = null;
    this.scroller = null;
    super.refresh();
  }

  public final void goBack()
  {
    MoreInfoPanel.tabHasKeys = 0;
    this.selectedIndex = 0;
    super.goBack();
  }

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
        QuestEntry selectedQuest = findSelectedEntry();

        if (selectedQuest != null)
        {
          Clock2.showQuestDetails(selectedQuest);
        }

        break;

      case 2:
        if (selectedEntry == null)
        {
          return;
        }

        Clock2.showConfirm(new StringBuffer(String.valueOf(Strings.giveUpPrompt)).append(selectedEntry.name).toString(), new Button(Strings.giveUpLabel, 3, this));
        break;

      case 3:
        if (selectedEntry == null)
        {
          return;
        }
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
    int currentCount = QuestEntry.currentList.size();
    QuestEntry result;

    if (this.selectedIndex < 0 || this.selectedIndex >= currentCount + QuestEntry.pendingList.size())
    {
      return null;
    }

    QuestEntry selectedEntry;

    if (this.selectedIndex < currentCount)
    {
      selectedEntry = (QuestEntry)QuestEntry.currentList.get(this.selectedIndex);
      selectedEntry.detailText = selectedEntry.baseText;

      if (selectedEntry.kind == 0 || selectedEntry.kind == 1)
      {
        selectedEntry.detailText = new StringBuffer(String.valueOf(selectedEntry.detailText)).append("\n ").append(Strings.progressHeader).toString();

        for (int i = 0; i < selectedEntry.targetIds.length; ++i)
        {
          String targetName = "";

          if (selectedEntry.kind == 1)
          {
            Descriptor descriptor;

            if ((descriptor = Actor.descriptorFor(selectedEntry.targetIds[i])) != null)
            {
              targetName = descriptor.description;
            }
          }
          else if (descriptions != null)
          {
            targetName = descriptions[selectedEntry.targetIds[i]];
          }

          selectedEntry.detailText = new StringBuffer(String.valueOf(selectedEntry.detailText)).append("\n ").append(targetName).append(targetName.equals("") ? "" : ": ").append(selectedEntry.progress[i]).append("/").append(selectedEntry.required[i]).toString();
        }
      }

      result = selectedEntry;
    }
    else
    {
      selectedEntry = (QuestEntry)QuestEntry.pendingList.get(this.selectedIndex - currentCount);
      selectedEntry.detailText = selectedEntry.baseText;

      if (selectedEntry.kind == 0 || selectedEntry.kind == 1)
      {
        selectedEntry.detailText = new StringBuffer(String.valueOf(selectedEntry.detailText)).append("\n ").append(Strings.progressHeader).toString();

        for (int i = 0; i < selectedEntry.targetIds.length; ++i)
        {
          String targetName;

          if (selectedEntry.kind == 1)
          {
            targetName = "";
            Descriptor descriptor;

            if (Actor.descriptorFor(selectedEntry.targetIds[i]) != null && (descriptor = Actor.descriptorFor(selectedEntry.targetIds[i])) != null)
            {
              targetName = descriptor.description;
            }
          }
          else
          {
            targetName = descriptions != null ? descriptions[selectedEntry.targetIds[i]] : "";
          }

          selectedEntry.detailText = new StringBuffer(String.valueOf(selectedEntry.detailText)).append("\n ").append(targetName).append(targetName.equals("") ? "" : ": ").append(selectedEntry.progress[i]).append("/").append(selectedEntry.required[i]).toString();
        }
      }

      result = selectedEntry;
    }

    return result;
  }

  private void refreshEntries()
  {
    if (MoreInfoPanel.sideWidth == 0)
    {
      this.selectedEntry = findSelectedEntry();
      return;
    }

    this.entryList.clear();
    this.selectedEntry = findSelectedEntry();

    if (this.selectedEntry != null)
    {
      this.title = this.selectedEntry.name;
      this.optionTexts = Font.regular.wrap(this.selectedEntry.detailText, MoreInfoPanel.sideWidth - 8);

      int maxScroll;
      if ((maxScroll = this.optionTexts.length * Clock2.lineHeight - (MoreInfoPanel.listHeight - (Button.buttonHeight << 1))) < 0)
      {
        maxScroll = 0;
      }

      this.scroller = new ScrollBar(MoreInfoPanel.sideX, MoreInfoPanel.sideY, MoreInfoPanel.sideWidth, MoreInfoPanel.listHeight, 0, 0, maxScroll);

      if (Clock2.touchMode)
      {
        this.entryList.add(this.closeButton);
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
    int tabX = panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3 + this.offsetX2;
    int tabY = 0 + Clock2.screenHeight / 5 + MoreInfoPanel.padding;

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

    this.contentX = tabX;
    Canvas tabCanvas = canvas;
    int activeX = this.contentX;
    int activeWidth = this.tabWidth;
    int activeY = tabY - 1;

    // The selected tab is drawn from 32 pixel image tiles, or as a plain box in simple graphics mode
    if (!Clock2.simpleGraphics)
    {
      for (int tile = 0; tile <= activeWidth / 32; ++tile)
      {
        if (tile == 0)
        {
          tabCanvas.drawImage(MoreInfoPanel.images[9], activeX, activeY, 0);
        }
        else if (tile == activeWidth / 32)
        {
          tabCanvas.drawRegion(MoreInfoPanel.images[9], 0, 0, 32, 32, 2, activeX + activeWidth - 32, activeY, 0);
        }
        else
        {
          tabCanvas.drawImage(MoreInfoPanel.images[2], activeX + (tile << 5), activeY, 0);
        }
      }
    }
    else
    {
      MoreInfoPanel.fillBox(tabCanvas, activeX, activeY, activeWidth, 32, 2);
    }

    Font tabFont = Font.highlight;

    if (MoreInfoPanel.tabHasKeys == 0)
    {
      tabFont = Font.regular;
    }

    tabFont.drawString(canvas, Strings.questTabTitles[this.tabIndex], this.contentX + this.tabWidth / 2, tabY + MoreInfoPanel.rowHeight / 2 - 7, 2, false);
    canvas.setClip(super.listX, listY, MoreInfoPanel.innerWidth, MoreInfoPanel.innerHeight);
    canvas.translate(0, -Screen.scroller.y);
    int rowY = listY + 4;
    int rowX = super.listX + 4;
    int row = 0;

    if (this.itemCount == 0)
    {
      int textX = rowX + MoreInfoPanel.innerWidth / 2 - 4;
      int textY = rowY + MoreInfoPanel.padding;
      Font.regular.drawString(canvas, Strings.emptyListText, textX, textY, 2, false);
      rowY += this.rowHeight2;
    }
    else if (this.tabIndex == 1)
    {
      for (int i = 0; i < QuestEntry.journalList.size(); ++i)
      {
        if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == i)
        {
          canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, rowX - Clock2.tick % 3, rowY, 0);
        }

        QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(i);
        Font.highlight.drawString(canvas, entry.name, rowX + 18, rowY, 0, true);

        if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == i)
        {
          for (int line = 0; line < entry.notes.length; ++line)
          {
            rowY += Clock2.lineHeight;
            Font.regular.drawString(canvas, entry.notes[line], rowX + 25, rowY, 0, true);
          }
        }

        rowY += this.rowHeight2;
        ++row;
      }
    }
    else
    {
      if (QuestEntry.currentList.size() > 0)
      {
        Component.drawHeader(canvas, Strings.currentListTitle, rowX, rowY, 0);
        rowY += this.rowHeight2;

        for (int i = 0; i < QuestEntry.currentList.size(); ++i)
        {
          if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == row)
          {
            canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, rowX - Clock2.tick % 3, rowY, 0);
          }

          QuestEntry entry = (QuestEntry)QuestEntry.currentList.get(i);
          Font.highlight.drawString(canvas, entry.name, rowX + 18, rowY, 0, false);
          rowY += this.rowHeight2;
          ++row;
        }
      }

      if (QuestEntry.pendingList.size() > 0)
      {
        Component.drawHeader(canvas, Strings.pendingListTitle, rowX, rowY, 0);
        rowY += this.rowHeight2;

        for (int i = 0; i < QuestEntry.pendingList.size(); ++i)
        {
          QuestEntry entry = (QuestEntry)QuestEntry.pendingList.get(i);

          if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == row)
          {
            canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, rowX - Clock2.tick % 3, rowY, 0);
          }

          Font.highlight.drawString(canvas, entry.name, rowX + 18, rowY, 0, false);
          rowY += this.rowHeight2;
          ++row;
        }
      }
    }

    int buttonY = rowY + this.rowHeight2 / 2;

    if (MoreInfoPanel.tabHasKeys == 1 && this.selectedIndex == row)
    {
      canvas.setColor(MoreInfoPanel.colors[3]);
      canvas.fillRect(super.listX + MoreInfoPanel.innerWidth / 2 - 49, buttonY - 1, 98, 18);
    }

    this.buttonX2 = super.listX + MoreInfoPanel.innerWidth / 2 - 48;
    this.buttonY2 = buttonY;

    if (!Clock2.simpleGraphics)
    {
      for (int tile = 0; tile < 4; ++tile)
      {
        canvas.drawRegion(MoreInfoPanel.images[8], 0, 0, 24, 16, 0, this.buttonX2 + tile * 24, this.buttonY2, 0);
      }
    }
    else
    {
      MoreInfoPanel.fillBox(canvas, this.buttonX2, this.buttonY2, 96, 16, 4);
    }

    Font.regular.drawString(canvas, Strings.mainButtonText, super.listX + MoreInfoPanel.innerWidth / 2, buttonY + 2, 2, false);

    if (MoreInfoPanel.sideWidth > 0 && MoreInfoPanel.tabHasKeys == 1 && this.title != null)
    {
      Canvas detailCanvas = canvas;
      QuestMenu menu = this;
      TabScreen.refreshTimer = 10;
      Clock2.resetClip(detailCanvas);
      int detailX = MoreInfoPanel.sideX;
      int detailY = MoreInfoPanel.sideY;
      detailCanvas.setClip(detailX + 1, detailY + 1, MoreInfoPanel.sideWidth - 2, menu.panelHeight - 2);
      drawWrappedText(detailCanvas, detailX + MoreInfoPanel.sideWidth / 2, detailY + MoreInfoPanel.rowHeight / 2 - 5, MoreInfoPanel.sideWidth, menu.title, menu.titleFont);
      int textTop = detailY + (MoreInfoPanel.rowHeight - Clock2.lineHeight + Clock2.lineHeight / 4);
      Clock2.resetClip(detailCanvas);
      menu.scrollState.setup(menu.optionTexts.length + 2, Clock2.lineHeight + 2, detailX, textTop + MoreInfoPanel.rowHeight + 2 - (Clock2.lineHeight << 1), MoreInfoPanel.sideWidth, MoreInfoPanel.listHeight + Clock2.lineHeight, true, 1);
      menu.scrollState.applyClip(detailCanvas, detailX, textTop + MoreInfoPanel.rowHeight + 2 - Clock2.lineHeight, MoreInfoPanel.sideWidth, MoreInfoPanel.listHeight - MoreInfoPanel.rowHeight - 2 - Button.buttonHeight / 2);

      if (menu.optionTexts != null)
      {
        for (int line = 0; line < menu.optionTexts.length; ++line)
        {
          if (menu.optionTexts[line] != null)
          {
            Font lineFont;

            if (menu.optionFonts != null)
            {
              lineFont = MoreInfoPanel.fontForStyle(menu.optionFonts[line]);
            }
            else
            {
              lineFont = Font.regular;
            }

            lineFont.drawString(detailCanvas, menu.optionTexts[line], detailX + 4, textTop + 2 + (line + 1) * Clock2.lineHeight, 0, true);

            if (menu.optionValues != null)
            {
              int valueX = lineFont.stringWidth(menu.optionTexts[line]) + 5;
              Font valueFont;
              (valueFont = MoreInfoPanel.fontForStyle(menu.valueFonts[line])).drawString(detailCanvas, menu.optionValues[line], detailX + valueX + 4, textTop + 2 + (line + 1) * Clock2.lineHeight, 0, true);
            }
          }
        }
      }

      Clock2.resetClip(detailCanvas);

      if (this.entryList != null)
      {
        for (int i = 0; i < this.entryList.size(); ++i)
        {
          Button button;
          (button = (Button)this.entryList.get(i)).draw(canvas, button.x, button.y);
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

    if (!(flags = this.scrollState.onPointer()).clicked)
    {
      flags.getClass();
    }

    this.scrollState.step();
    Screen.scroller.update();
    super.updateButton();
  }

  public final void handleInput()
  {
    if (MoreInfoPanel.tabHasKeys == 1)
    {
      int previousIndex = this.selectedIndex;

      if (Clock2.keys[2])
      {
        --this.selectedIndex;
        Clock2.clearKey(2);
      }
      else if (Clock2.keys[8])
      {
        ++this.selectedIndex;
        Clock2.clearKey(8);
      }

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

      if (this.itemCount > 0)
      {
        this.selectedIndex = Component.wrapIndex(this.selectedIndex, this.itemCount, true);
      }
      else
      {
        this.selectedIndex = 0;
      }

      refreshEntries();

      if (this.tabIndex == 1)
      {
        if (!Clock2.touchMode)
        {
          if (this.selectedIndex < this.itemCount)
          {
            if (leftKey != null)
            {
              leftKey = null;
            }
          }
          else if (leftKey != activeTabButton)
          {
            leftKey = activeTabButton;
            TabScreen.refreshTimer = 10;
          }

          if (centerKey != null)
          {
            centerKey = null;
          }
        }

        if (previousIndex != this.selectedIndex)
        {
          relayout(false);

          if (this.selectedIndex == this.itemCount)
          {
            Screen.scroller.scrollTo(0, Screen.scroller.maxY);
          }
          else
          {
            QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(this.selectedIndex);
            Screen.scroller.scrollTo(0, this.selectedIndex * this.rowHeight2 + entry.notes.length * Clock2.lineHeight - MoreInfoPanel.innerHeight / 2);
          }
        }
      }
      else if (this.selectedIndex < this.itemCount)
      {
        if (!Clock2.touchMode)
        {
          if (leftKey != questTabButton)
          {
            leftKey = questTabButton;
            TabScreen.refreshTimer = 10;
          }

          if (previousIndex != this.selectedIndex)
          {
            Screen.scroller.scrollTo(0, (this.selectedIndex + 2) * this.rowHeight2 - MoreInfoPanel.innerHeight / 2);
          }
        }
      }
      else if (leftKey != activeTabButton && !Clock2.touchMode)
      {
        leftKey = activeTabButton;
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

  public final void relayout(boolean resetScroll)
  {
    TabScreen.refreshTimer = 10;
    int rowCount = 0;

    if (this.tabIndex == 0)
    {
      this.itemCount = QuestEntry.currentList.size() + QuestEntry.pendingList.size();
      rowCount = this.itemCount + (QuestEntry.currentList.size() > 0 ? 1 : 0) + (QuestEntry.pendingList.size() > 0 ? 1 : 0) + 2;
    }
    else
    {
      this.itemCount = QuestEntry.journalList.size();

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

    this.totalHeight = rowCount * this.rowHeight2 - MoreInfoPanel.innerHeight + 5;

    if (this.totalHeight < 0)
    {
      this.totalHeight = 0;
    }

    this.tabWidth = MoreInfoPanel.rowHeight * 3;

    if (resetScroll)
    {
      Screen.scroller.reset(0, this.totalHeight, 0, 0);
      return;
    }

    Screen.scroller.maxY = this.totalHeight;
  }

  public final void handlePointer()
  {
    if (Clock2.pointerPressed)
    {
      int tabX = panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3 + this.offsetX2;
      int tabY = 0 + Clock2.screenHeight / 5 + MoreInfoPanel.padding;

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

    if (Clock2.pointerPressed && Clock2.pressedIn(this.buttonX2, this.buttonY2 - Screen.scroller.y - 4, 96, 24))
    {
      Clock2.pointerPressed = false;
      this.activeTabButton.press();
    }

    if (this.itemCount > 0)
    {
      if (Clock2.pointerIn(super.listX, listY, MoreInfoPanel.innerWidth, MoreInfoPanel.innerHeight))
      {
        if (this.tabIndex == 0)
        {
          int firstRowY = listY + 4 + this.rowHeight2;
          int row = (Clock2.pressY - firstRowY + Screen.scroller.y) / this.rowHeight2;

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

          if (row > -1 && row <= this.itemCount)
          {
            if (row == this.selectedIndex)
            {
              if (MoreInfoPanel.sideWidth == 0 && this.selectedIndex < this.itemCount)
              {
                this.questTabButton.press();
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

          if ((row = (Clock2.pressY - listY + Screen.scroller.y) / this.rowHeight2) < this.selectedIndex)
          {
            this.selectedIndex = row;
          }
          else if (this.selectedIndex < this.itemCount)
          {
            QuestEntry entry = (QuestEntry)QuestEntry.journalList.get(this.selectedIndex);

            int entryBottom;

            // Rows below the expanded entry are shifted by its note lines
            if ((entryBottom = listY + this.selectedIndex * this.rowHeight2 + entry.notes.length * Clock2.lineHeight) < Clock2.pressY + Screen.scroller.y)
            {
              this.selectedIndex = (Clock2.pressY + Screen.scroller.y - entryBottom) / this.rowHeight2 + this.selectedIndex;

              this.selectedIndex = Component.wrapIndex(this.selectedIndex, this.itemCount, false);

              Clock2.pointerPressed = false;
            }
          }

          refreshEntries();
        }
      }

      if (Clock2.pointerDown)
      {
        if (this.totalHeight > 0 && Clock2.pointerX > super.listX && Clock2.pointerX < super.listX + MoreInfoPanel.innerWidth && Clock2.pointerY > listY && Clock2.pointerY < listY + MoreInfoPanel.innerHeight)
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
        this.dragging = false;
        this.dragStartY = 0;
      }

      if (this.entryList != null && MoreInfoPanel.tabHasKeys == 1 && this.title != null)
      {
        for (int i = 0; i < this.entryList.size(); ++i)
        {
          Button button;
          (button = (Button)this.entryList.get(i)).handlePointer();
        }
      }
    }

    super.handlePointer();
  }
}
