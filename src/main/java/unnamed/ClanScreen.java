/*
 * Shows one clan record in a centered, scrollable panel drawn over the parent screen, with soft
 * keys or touch buttons that lead to popup menus of clan actions. openMember must run before the
 * first update or render: it stores the member, builds the buttons for the menu type and lays out
 * the wrapped text. onSelect dispatches on button ids. Several ids open an InputDialog whose
 * confirm button calls back with id 5 or 10 and a param that becomes the request code passed to
 * Controller. The static fields outlive any single instance, and needsLayout asks the next update
 * to lay the content out again.
 */
package unnamed;

public final class ClanScreen
  extends Screen
{
  /**
   * Set this to make the next update re-wrap and re-measure the content. layoutContent clears it.
   */
  public static boolean needsLayout = true;
  /** The clan shown last, its texts, and the clan request waiting for its answer (0 none): the menu forgets them when its tab changes. */
  public static boolean hasSelection;
  public static Member selection;
  public static String selectionInfo;
  public static String selectionExtra;
  public static int pendingAction;
  /**
   * Panel bounds in screen pixels, set only by setSize.
   */
  private int left; private int top; private int width; private int height;
  /**
   * Space kept at the bottom for the touch-mode centre button. It is 0 when keys are used.
   */
  private int softkeyHeight;
  private Member member;
  private String[] descLines;
  private String[] noteLines;
  /**
   * 1 is a clan the player may ask to join and 0 is the player's own clan. Any other value builds
   * only the back and clan-info buttons and sets no centre key here.
   */
  private byte menuType;
  private MenuButton clanMenuButton;
  private MenuButton requestButton;
  private MenuButton firstAmountButton;
  private MenuButton secondAmountButton;
  private MenuButton statsButton;
  private MenuButton inviteButton;
  private MenuButton leaveButton;
  private MenuButton fightButton;
  private MenuButton infoButton;
  private MenuButton backButton;
  private MenuButton donateButton;
  private MenuButton warButton;
  private MenuButton chatButton;
  private MenuButton helpButton;
  private InputDialog inputPopup;
  private ScrollBar scrollBar;
  /**
   * Vertical scroll: y is the drawn offset, targetY is the key-driven goal and maxY is the limit
   * set by layoutContent.
   */
  private Tween scrollState = new Tween();
  
  public ClanScreen()
  {
    this.softkeyHeight = 0;
    if (Game.touchMode) this.softkeyHeight = MenuButton.buttonHeight;
    setSize(180);
  }
  
  /**
   * Makes a square of the given size, shrinks each side to leave at least 10 pixels of screen on
   * each edge, then centers it. For example, size 180 on a 160x200 screen gives width 140 and
   * height 180, with left at centerX - 70.
   */
  private void setSize(int size) {
    this.width = (this.height = size);
    if (this.height > Game.screenHeight - 20) this.height = (Game.screenHeight - 20);
    if (this.width > Game.screenWidth - 20) this.width = (Game.screenWidth - 20);
    this.left = (Game.centerX - this.width / 2);
    this.top = (Game.centerY - this.height / 2);
  }
  
  public final void show(Screen parent) {
    super.show(parent);
    Game.clearState();
  }
  
  public final void openMember(Member member, byte memberMenuType)
  {
    this.menuType = memberMenuType;
    this.member = member;
    // This reset happens before the null check, so even a failed open drops the waiting request.
    pendingAction = 0;
    if (this.member == null) { this.parent.show(this.parent.parent); return; }
    hasSelection = true;
    selection = member;
    selectionInfo = member.description;
    selectionExtra = member.note;
    layoutContent();
    // Back uses id -1. The info button starts as id 2 and is relabelled as a join request with id
    // 1 for menu type 1.
    this.backButton = new MenuButton(Strings.back, -1, this);
    this.requestButton = new MenuButton(Strings.clanInfoLabel, 2, this);
    
    if (memberMenuType == 1) {
      this.requestButton.label = Strings.joinRequestLabel;
      this.requestButton.id = 1;
      this.centerKey = this.requestButton;
    } else if (memberMenuType == 0) {
      this.clanMenuButton = new MenuButton(Strings.menuLabel, 0, this);
      this.firstAmountButton = new MenuButton(new StringBuffer(String.valueOf(Strings.amountPrefix)).append(Strings.currencyFirst).toString(), 3, this);
      this.secondAmountButton = new MenuButton(new StringBuffer(String.valueOf(Strings.amountPrefix)).append(Strings.currencySecond).toString(), 4, this);
      this.statsButton = new MenuButton(new StringBuffer(String.valueOf(Strings.statsPrefix)).append(" ").append(Strings.statsSuffix).toString(), 6, this);
      this.inviteButton = new MenuButton(Strings.manageTitle, 7, this);
      this.leaveButton = new MenuButton(Strings.leaveLabel, 8, this);
      this.fightButton = new MenuButton(Strings.fightLabel, 9, this);
      this.infoButton = new MenuButton(Strings.infoLabel, 2, this);
      this.donateButton = new MenuButton(Strings.donateLabel, 11, this);
      this.warButton = new MenuButton(Strings.warLabel, 12, this);
      this.chatButton = new MenuButton(Strings.chatLabel, 13, this);
      this.helpButton = new MenuButton(new StringBuffer(String.valueOf(Strings.helpPrefix)).append(" ").append(Strings.clanTitle).toString(), 14, this);
      this.centerKey = this.clanMenuButton;
    }
    
    this.leftKey = this.backButton;
    
    // In touch mode the centre key becomes a button at the bottom middle of the panel, and back
    // becomes a close icon near the top-right corner.
    if (Game.touchMode) {
      this.centerKey.place(this.left + this.width / 2, this.top + this.height - MenuButton.buttonHeight / 2 - 4, Options.buttonImage, this.centerKey.label);
      this.leftKey.place(this.left + this.width - 12, this.top + 10, Icons.close, "");
    }
  }
  
  /**
   * Param codes that reach Controller come from the confirm buttons: 6 or 7 choose the currency
   * for an amount (id 5), and 16, 17 or 2 choose the text request (id 10).
   */
  public final void onSelect(int id, int param)
  {
    switch (id) {
    case -1:
      this.parent.show(this.parent.parent);
      return;
    case 0: 
    {
      EntryList menu = new EntryList("clan menu");
      if (this.menuType == 1) {
        menu.add(this.requestButton);
        menu.add(null);
      }
      else if (this.menuType == 0) {
        // The own-clan menu needs a membership that has not expired. Without one, the screen
        // closes to the grandparent and a message is shown.
        if ((World.player.clanMember == null) || (World.player.clanMember.expired)) {
          this.parent.show(this.parent.parent);
          Game.showMessage(Strings.noClanMessage);
          return;
        }
        
        menu.add(this.requestButton);
        menu.add(this.statsButton);
        menu.add(this.warButton);
        Member ownMember = World.player.clanMember;
        // only the top three ranks may invite and ask for help
        if ((ownMember.rank == 127) || (ownMember.rank == 126) || (ownMember.rank == 125)) {
          menu.add(this.inviteButton);
          menu.add(this.helpButton);
        }
        
        menu.add(this.firstAmountButton);
        menu.add(this.secondAmountButton);
        // Donate is offered to every rank except 127, which is the only rank that gets the leader
        // submenu under id 7.
        if (World.player.clanMember.rank != 127) {
          menu.add(this.donateButton);
        }
      }
      Game.popupMenu.show(menu, 2, Strings.manageTitle, false, null);
      return;
    }
    case 1: 
      Controller.getInstance().sendMemberRequest((byte)0, this.member.id);
      Game.showMessage(Strings.requestSentMessage);
      return;
    case 2: 
      // Clan info uses request code 13. pendingAction records it as the request awaiting an answer
      // while a wait message with a back button is shown.
      Controller.getInstance().sendMemberRequest((byte)13, this.member.id);
      pendingAction = 13;
      Game.showMessageWithButton(Strings.waitMessage, new MenuButton(Strings.back, -1));
      return;
    case 3: 
      this.inputPopup = new InputDialog();
      this.inputPopup.openTextInput(Strings.firstAmountTitle, new MenuButton(Strings.amountPrefix, 5, 6, this), true, new StringBuffer(String.valueOf(Strings.amountPrefix)).append(Strings.currencyFirst).toString());
      Game.popup = this.inputPopup;
      return;
    case 4: 
      this.inputPopup = new InputDialog();
      this.inputPopup.openTextInput(Strings.secondAmountTitle, new MenuButton(Strings.amountPrefix, 5, 7, this), true, new StringBuffer(String.valueOf(Strings.amountPrefix)).append(Strings.currencySecond).toString());
      Game.popup = this.inputPopup;
      return;
    case 5: 
      // Text that is not a number leaves without sending anything, and zero or negative amounts
      // are also dropped. param is 6 for the first currency and 7 for the second.
      int contribution = 0;
      try {
        contribution = Integer.parseInt(this.inputPopup.inputField.getText()); } catch (Exception ex) { return; }
      if (contribution > 0) {
        Controller.getInstance().sendAmount((byte)param, contribution);
        Game.showMessage(Strings.sentMessage); }
      return;
    case 6: 
      Controller.getInstance().sendPlayerRequest((byte)14, World.player.name);
      Game.showMessageWithButton(Strings.waitMessage, new MenuButton(Strings.back, -1));
      return;
    case 7: 
      if (World.player.clanMember == null) {
        this.parent.show(this.parent.parent);
        Game.showMessage(Strings.noClanMessage);
        return;
      }
      
      if (World.player.clanMember.expired) {
        this.parent.show(this.parent.parent);
        Game.showMessage(Strings.noClanMessage);
        
        return;
      }
      
      // Rank 127 gets the leader submenu. Any other member presses the info button, which carries
      // id 2, at once.
      if (World.player.clanMember.rank == 127) {
        EntryList menu = new EntryList("clan leader menu");
        menu.add(this.infoButton);
        menu.add(this.leaveButton);
        menu.add(this.fightButton);
        menu.add(this.chatButton);
        Game.popupMenu.show(menu, 2, Strings.manageTitle, false, null);
      }
      else {
        this.infoButton.press();
      }
      return;
    case 8: 
      this.inputPopup = new InputDialog();
      this.inputPopup.openTextInput(Strings.textInputTitle, new MenuButton(Strings.confirmLabel, 10, 16, this), false, new StringBuffer(String.valueOf(Strings.confirmLabel)).append(" ").append(Strings.leaveSuffix).toString());
      Game.popup = this.inputPopup;
      return;
    case 9: 
      this.inputPopup = new InputDialog();
      this.inputPopup.openTextInput(Strings.textInputTitle, new MenuButton(Strings.confirmLabel, 10, 17, this), false, new StringBuffer(String.valueOf(Strings.confirmLabel)).append(" ").append(Strings.fightSuffix).toString());
      Game.popup = this.inputPopup;
      return;
    case 10: 
      String input;
      // Empty text is still sent, and only null is skipped. param is 16, 17 or 2, depending on
      // which button opened the dialog.
      if ((input = this.inputPopup.inputField.getText()) != null) {
        Controller.getInstance().sendText((byte)param, input);
        Game.showMessage(Strings.sentMessage); }
      return;
    case 11: 
      // Confirming the prompt comes back as id 15, which sends the donate command.
      Game.showConfirm(Strings.donateConfirm, new MenuButton(Strings.donateLabel, 15, this));
      return;
    case 12: 
      // Puts the war prompt into the chat log and then switches to the chat view.
      Game.chat.addMessage(Strings.warPrompt, "", "", (byte)0, true);
      
      Game.showChat();
      return;
    case 13: 
      this.inputPopup = new InputDialog();
      this.inputPopup.openTextInput(Strings.textInputTitle, new MenuButton(Strings.confirmLabel, 10, 2, this), false, new StringBuffer(String.valueOf(Strings.confirmLabel)).append(" ").append(Strings.chatSuffix).toString());
      Game.popup = this.inputPopup;
      return;
    case 14: 
      Controller.getInstance().sendCommand((byte)21);
      Game.showMessage(Strings.sentMessage);
      return;
    case 15: 
      // After the command the screen closes to the grandparent.
      Controller.getInstance().sendPlayerCommand((byte)18, World.player.name);
      this.parent.show(this.parent.parent);
    }
  }
  
  /**
   * The parent is drawn first so the panel overlays it, and the panel itself is drawn only while
   * this is the current screen. Content is clipped between the title row and the soft-key area and
   * shifted up by the scroll offset. layoutContent estimates the same total height from the line
   * steps used here.
   */
  public final void render(Canvas g)
  {
    if (this.parent != null) this.parent.render(g);
    if (Game.currentScreen != this) return;
    Game.drawShade(g);
    int y = this.top;
    int x = this.left;
    Component.panel(g, x, y, this.width, this.height, Strings.clanTitle);
    
    x += 5;
    y += Game.lineHeight + 2;
    g.setClip(this.left, y, this.width, this.height - Game.lineHeight - this.softkeyHeight - 5);
    g.translate(0, -this.scrollState.y);
    Component.icon(g, this.member.icon, this.left + this.width / 2, y + 4, 2);
    y += Game.fontHeight + Game.fontHeight / 2;
    Font.regular.draw(g, Strings.emblemLabel, x, y, 0, true);
    Hit emblem;
    if ((emblem = ItemCatalog.getEmblem(this.member.emblemId)).image != null)
      g.drawImage(emblem.image, x + 70, y + 6, 3);
    Font.regular.draw(g, this.member.name, x + 78, y, 0, true);
    y += Game.fontHeight;
    // progress is stored in tenths of a percent
    Font.regular.draw(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(this.member.level).append(" +").append(this.member.progress / 10).append(",").append(this.member.progress % 10).append("%").append("    ").append(Strings.scoreLabel).append(": ").append(this.member.score).toString(), x, y, 0, true);
    
    y += Game.fontHeight;
    Font.regular.draw(g, new StringBuffer(String.valueOf(Strings.countLabel)).append(this.member.count).append("/").append(this.member.capacity).toString(), x, y, 0, true);
    
    y += Game.fontHeight;
    Font.regular.draw(g, new StringBuffer(String.valueOf(Strings.statLabels[0])).append(": ").append(this.member.statValue).toString(), x, y, 0, true);
    
    y += Game.fontHeight;
    for (int j = 0; j < this.descLines.length; j++) {
      Font.small.draw(g, this.descLines[j], x, y, 0, true);
      y += Game.fontHeight;
    }
    Font.regular.draw(g, new StringBuffer(String.valueOf(Strings.fundsLabel)).append(ListItem.formatThousands(this.member.funds)).toString(), x, y, 0, true);
    
    y += Game.fontHeight;
    Font.regular.draw(g, new StringBuffer(String.valueOf(Strings.reserveLabel)).append(ListItem.formatThousands(this.member.reserve)).toString(), x, y, 0, true);
    
    if (this.member.items != null) {
      for (int j = 0; j < this.member.items.length; j++) {
        y += 20;
        Hit item;
        // Each item row is 20 pixels tall: an icon, the amount in tiny font beside it, then the
        // name after a colon.
        if ((item = ItemCatalog.getItem((short)this.member.items[j].itemId)).image != null) g.drawImage(item.image, x + 9, y + 5, 3);
        Font.tiny.draw(g, new StringBuffer(String.valueOf(this.member.items[j].amount)).toString(), x + 16, y + 4, 2, true);
        Font.regular.draw(g, new StringBuffer(": ").append(this.member.items[j].name).toString(), x + 22, y, 0, true);
      }
      y += 5;
    }
    
    y += Game.fontHeight;
    for (int j = 0; j < this.noteLines.length; j++) {
      Font.small.draw(g, this.noteLines[j], x, y, 0, true);
      y += Game.fontHeight;
    }
    Game.resetClip(g);
    
    // Soft keys are drawn only when no popup menu, popup or dialog covers the panel.
    if ((Game.currentScreen == this) && (!Game.popupMenu.visible) && (Game.popup == null) && (Game.dialog == null)) {
      super.render(g);
    }
    
  }
  
  /**
   * Widens the panel to 220 if the description or the note is longer than 100 characters. It then
   * wraps both texts to the width less 10 and sums the content height: the title row, 6 fixed
   * lines, the wrapped lines, and 20 per item plus 5. Example: lineHeight 20, fontHeight 14, 3
   * description lines and 2 note lines, no items gives 22 + 11*14 = 176. With height 180 and no
   * soft keys the view is 155, so the scroll limit is 21.
   */
  private void layoutContent()
  {
    if (this.member.description.length() > 100) setSize(220); else if (this.member.note.length() > 100) setSize(220);
    this.descLines = Font.small.wrap(this.member.description, this.width - 10);
    this.noteLines = Font.small.wrap(this.member.note, this.width - 10);
    int scrollMax = Game.lineHeight + 2 + (6 + this.noteLines.length + this.descLines.length) * Game.fontHeight;
    if (this.member.items != null) { scrollMax += 20 * this.member.items.length + 5; }
    if (scrollMax > this.height - Game.lineHeight - this.softkeyHeight - 5) {
      this.scrollBar = new ScrollBar(this.left, this.top, this.width, this.height, 0, 0, scrollMax - (this.height - Game.lineHeight - this.softkeyHeight - 5));
    } else {
      this.scrollBar = new ScrollBar(this.left, this.top, this.width, this.height, 0, 0, 0);
    }
    this.scrollState.setBounds(0, this.scrollBar.maxScroll, 0, 0); needsLayout = false;
  }
  
  /**
   * The parent keeps updating underneath. In touch mode the offset is taken from the scroll bar;
   * with keys, scrollState.step moves y toward targetY.
   */
  public final void update() { if (this.parent != null) { this.parent.update();
    }
    if (needsLayout) { layoutContent();needsLayout = false; }
    if (Game.touchMode) {
      this.scrollBar.update();
      this.scrollState.y = this.scrollBar.offset;
    } else {
      this.scrollState.step();
    }
    super.update();
  }
  
  public final void handleInput()
  {
    // Keys 2 and 8 move the target by one text line, clamped to 0..maxY. Each key is consumed
    // before the base handling runs.
    if (this.scrollState.maxY > 0) {
      if (Game.keys[2]) {
        if (this.scrollState.targetY > 0) this.scrollState.targetY -= Game.fontHeight;
        if (this.scrollState.targetY < 0) this.scrollState.targetY = 0;
        Game.consumeKey(2);
      } else if (Game.keys[8]) {
        if (this.scrollState.targetY < this.scrollState.maxY) this.scrollState.targetY += Game.fontHeight;
        if (this.scrollState.targetY > this.scrollState.maxY) this.scrollState.targetY = this.scrollState.maxY;
        Game.consumeKey(8);
      }
    }super.handleInput();
  }
  
  public final void pointerReleased()
  {
    // Ends any scroll-bar drag before the soft keys see the release.
    if (Game.touchMode) this.scrollBar.release();
    super.pointerReleased();
  }
}
