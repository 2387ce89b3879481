package unnamed;

public final class NpcSpawn extends Player {
   private short npcId;
   private short widthTiles;
   private short heightTiles;
   private short baseY;
   private short baseX;
   private int pathSpeed;
   private int iconWidth;
   private int iconHeight;
   private int menuOp = -1;
   private int respawnTicks = -1;
   private int spawnOffsetX;
   private int spawnOffsetY;
   private Npc model = null;
   private Bitmap pathData;
   private FrameSprite pathWalker;
   private byte emptyNpcId = 127;
   private byte[] animFrames;
   private byte animIndex;
   public String description;
   public boolean interacting;
   /** Set by the server with the NPC: whether it has a menu, the menu's place, its head icon. */
   public int hasMenu;
   public int menuSlot;
   public int headIconId;
   public int spriteWidth = -1;
   /** A hit to show at the next tick, and what the NPC says. */
   public String pendingHit;
   public FloatingText speechBubble;

   /** Shows a hit over the NPC: a loss, or a gain. */
   public final void showHit(String text, boolean loss) {
      Game2.showText(text, this.posX, this.posY - this.labelY, loss ? 2 : 0, this.entityId);
   }

   public NpcSpawn(byte npcId,
                   short posX, short posY, byte spawnOffsetX, byte spawnOffsetY, byte pathSpeed, String name, String description, short baseY, short baseX, byte widthTiles, byte heightTiles, byte[] stats, byte[] pathBitmap, byte[] animFrames) {
      this.npcId = npcId;
      this.posX = posX;
      this.posY = posY;
      this.spawnOffsetX = spawnOffsetX;
      this.spawnOffsetY = spawnOffsetY;
      this.pathSpeed = pathSpeed;
      this.description = description;
      this.name = name;
      this.widthTiles = widthTiles;
      this.heightTiles = heightTiles;
      this.baseY = baseY;
      this.baseX = baseX;
      this.hidden = false;
      this.interacting = false;
      (new StringBuffer("npc_server")).append(this.npcId).toString();
      this.pathData = Bitmap.decode(pathBitmap);
      this.pathWalker = new FrameSprite(this.pathData, Bitmap.getWidth(this.pathData.handle), Bitmap.getHeight(this.pathData.handle) / (int)this.pathSpeed);
      this.animFrames = animFrames;
      Clock2.map.markBlocked(this.baseY - 12, this.baseX, this.widthTiles, this.heightTiles);
      if (this.npcId != this.emptyNpcId) {
         this.model = new Npc(this.npcId, (byte)0, this.description, this.posX, this.posY);
         ((Player) this.model).spawnState = 1;
         this.model.moveDelay = 0;
         this.model.applyStats((int)stats[12], (int)stats[13], (int)stats[14]);
         this.model.loadStats(stats);
         Stage.add(new Item2(npcId, this.posX, this.posY));
         this.configureByType();
         this.model.posX = this.posX + this.spawnOffsetX;
         ((Player) this.model).posY = this.posY + this.spawnOffsetY;
         this.model.homeX = this.model.posX;
         this.model.homeY = ((Player) this.model).posY;
         this.labelY = Bitmap.getHeight(this.pathData.handle) + this.model.labelY - 10;
         this.hp = 100;
         this.maxHp = 100;
         this.moveState = 1;
      }

   }

   public final void reset(byte npcId, short posX, short posY, byte spawnOffsetX, byte spawnOffsetY, byte pathSpeed, String name, String description, short baseY, short baseX, byte widthTiles, byte heightTiles, byte[] stats, byte[] pathBitmap, byte[] animFrames) {
      model = null;
      pathData = null;
      pathWalker = null;
      menuOp = -1;
      respawnTicks = -1;

      this.npcId = npcId;
      this.posX = posX;
      this.posY = posY;
      this.spawnOffsetX = spawnOffsetX;
      this.spawnOffsetY = spawnOffsetY;
      this.pathSpeed = pathSpeed;
      this.description = description;
      this.name = name;
      this.widthTiles = widthTiles;
      this.heightTiles = heightTiles;
      this.baseY = baseY;
      this.baseX = baseX;
      this.hidden = false;
      this.interacting = false;
      (new StringBuffer("npc_server")).append(this.npcId).toString();
      this.pathData = Bitmap.decode(pathBitmap);
      this.pathWalker = new FrameSprite(this.pathData, Bitmap.getWidth(this.pathData.handle), Bitmap.getHeight(this.pathData.handle) / (int)this.pathSpeed);
      this.animFrames = animFrames;
      Clock2.map.markBlocked(this.baseY - 12, this.baseX, this.widthTiles, this.heightTiles);
      if (this.npcId != this.emptyNpcId) {
         this.model = new Npc(this.npcId, (byte)0, this.description, this.posX, this.posY);
         ((Player) this.model).spawnState = 1;
         this.model.moveDelay = 0;
         this.model.applyStats((int)stats[12], (int)stats[13], (int)stats[14]);
         this.model.loadStats(stats);
         Stage.add(new Item2(npcId, this.posX, this.posY));
         this.configureByType();
         this.model.posX = this.posX + this.spawnOffsetX;
         ((Player) this.model).posY = this.posY + this.spawnOffsetY;
         this.model.homeX = this.model.posX;
         this.model.homeY = ((Player) this.model).posY;
         this.labelY = Bitmap.getHeight(this.pathData.handle) + this.model.labelY - 10;
         this.hp = 100;
         this.maxHp = 100;
         this.moveState = 1;
      }

   }

   public final void render(Canvas canvas) {
      if(pathWalker != null) {
         pathWalker.drawAt(animFrames[(int)this.animIndex], this.posX, this.posY, 0, 33, canvas);
      }

      if(this.model != null) {
         this.model.render(canvas);
         this.drawOverlay(canvas, 2);
      }

   }

   public final void drawOverlay(Canvas canvas, int style) {
      Object unusedRef = null;
      Font font;
      (font = BaseMenu.fontForStyle(style)).drawString(canvas, this.name, this.model.posX, ((Player) this.model).posY - 70, 2, false);
   }

   public final void tick() {
      ++this.animIndex;
      if(this.animIndex > this.animFrames.length - 1) {
         this.animIndex = 0;
      }

      if(pendingHit != null) {
         showHit(this.pendingHit, true);
         pendingHit = null;
      }

      if(speechBubble != null) {
         speechBubble.setAnchor(posX, posY - labelY - 30);
          if(speechBubble.isExpired()) {
            speechBubble = null;
         }
      }

      if(this.menuOp >= 0 && Clock2.tick % this.respawnTicks == 0 && Player.isReady(this)) {
          Player self = this;
         if(this.menuOp == 44) {

            // counts players with status 0 within 120 units; the result is not used
            int count = 0;

            for(int currentPlayerIndex = 0; currentPlayerIndex < Game2.players.size(); ++currentPlayerIndex) {
                Player otherPlayer;
                if ((otherPlayer = (Player) Game2.players.get(currentPlayerIndex)).status == 0) {
                    if (Player.distance(self.posX, self.posY, otherPlayer.posX, otherPlayer.posY) <= 120) {
                        ++count;
                    }
                }
            }

            int heal = count;


         }

      }

   }

   public final void drawHeadIcon(Canvas canvas, int x, int y) {
      Hit hit;
      if((hit = Level.findSprite(this.npcId)).image != null) {
         if(this.iconWidth <= 0) {
            if(this.spriteWidth < 0) {
               this.iconHeight = Bitmap.getHeight(hit.image.handle) / this.pathSpeed;
               this.spriteWidth = Bitmap.getWidth(hit.image.handle);
            }

            this.iconWidth = this.spriteWidth;
            if(this.iconWidth > 26) {
               this.iconWidth = 26;
            }

            if(this.iconHeight > 26) {
               this.iconHeight = 26;
            }
         }

         canvas.drawImage(hit.image, this.spriteWidth / 2 - this.iconWidth / 2, 0, this.iconWidth, this.iconHeight, 0, x, y, 3);
      }

   }

   public final void drawSprite(Canvas canvas, int x, int y) {
      Hit hit;
      if((hit = Level.findSprite((short)this.headIconId)).image != null) {
         canvas.drawImage(hit.image, x, y, 40);
      }

   }

   public final boolean hasNpc() {
      return this.npcId != this.emptyNpcId;
   }

   public final boolean isSpawned() {
      return this.npcId != this.emptyNpcId;
   }

   public final void renderLabel(Canvas canvas) {
   }

   public final boolean isClickable() {
      return true;
   }

    public final int getNpcId() {
      return this.npcId;
   }

   public final void onInteract() {
      if(this.isSpawned()) {
         Player.register(Game2.spawns, this);
         if(this.hasMenu == 0) {
           Controller controller = Controller.getInstance();
            NpcSpawn npc = this;
            controller.sendNpcTalk((byte)this.npcId);
         } else {
            EntryList menu = new EntryList("NPCserver menu");
            if(this.name.length() > 0) {
               menu.add(new MenuButton(this.name, 4, this));
            }

            Player self = this;
            boolean found = false;

            int index;
            for(index = 0; index < QuestEntry.primaryEntries.size(); ++index) {
               QuestEntry entry;
               if ((entry = (QuestEntry) QuestEntry.primaryEntries.get(index)).typeId == self.typeId) {
                  found = true;
                  break;
               }
            }

            if(!found) {

               for(index = 0; index < QuestEntry.currentList.size(); ++index) {
                  QuestEntry entry;
                  if ((entry = (QuestEntry) QuestEntry.currentList.get(index)).typeId == self.typeId) {
                     found = true;
                     break;
                  }
               }

               if(!found) {
                  for(index = 0; index < QuestEntry.pendingList.size(); ++index) {
                     QuestEntry entry;
                     if ((entry = (QuestEntry) QuestEntry.pendingList.get(index)).typeId == self.typeId) {
                        found = true;
                        break;
                     }
                  }

                  if(!found) {
                     for(index = 0; index < QuestEntry.hiddenEntries.size(); ++index) {
                        QuestEntry entry;
                        if ((entry = (QuestEntry) QuestEntry.hiddenEntries.get(index)).typeId == self.typeId) {
                           found = true;
                           break;
                        }
                     }
                  }
               }
            }

            if(found) {
               menu.add(new MenuButton(Strings.questTabTitles[0], 5, this));
            }

             Clock2.popupMenu.openMenu(menu, this.menuSlot, this.typeId, (byte)2, false, 0);
         }
      }

   }

   private void configureByType() {
      switch(this.typeId) {
      case -36:
      case -20:
      case -3:
         this.menuOp = 44;
         this.respawnTicks = 150;
         break;
      case -21:
      case -5:
         this.menuOp = 43;
         this.respawnTicks = 150;
         break;
      default:
         break;
      }

   }

   public final void onSelect(int action, int index) {

        switch (action) {
            case 0:
                if (index >= 0 && index < QuestEntry.primaryEntries.size()) {
                    QuestEntry entry;
                    (entry = (QuestEntry) QuestEntry.primaryEntries.get(index)).select();
                }
                break;
            case 1:
                if (index >= 0 && index < QuestEntry.currentList.size()) {
                    QuestEntry entry;
                    (entry = (QuestEntry) QuestEntry.currentList.get(index)).select();
                }
                break;
            case 2:
                if (index >= 0 && index < QuestEntry.pendingList.size()) {
                    QuestEntry entry;
                    (entry = (QuestEntry) QuestEntry.pendingList.get(index)).confirm();
                }
                break;
            case 3:
                if (index >= 0 && index < QuestEntry.hiddenEntries.size()) {
                    QuestEntry entry;
                    (entry = (QuestEntry) QuestEntry.hiddenEntries.get(index)).confirm();
                }
                break;
            case 4:
                Controller.getInstance().sendNpcTalk((byte) this.typeId);
                break;
            case 5: {
                Player self = this;
                EntryList menu = new EntryList("NPCserver menu2");

                for (int i = 0; i < QuestEntry.primaryEntries.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.primaryEntries.get(i)).typeId == self.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 0, i, self)).setStyle(Font.highlight, 1, 1);
                        menu.add(button);
                    }
                }

                int i;
                for (i = 0; i < QuestEntry.currentList.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.currentList.get(i)).typeId == self.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 1, i, self)).setStyle(Font.highlight, 1, 3);
                        menu.add(button);
                    }
                }

                for (i = 0; i < QuestEntry.pendingList.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.pendingList.get(i)).typeId == self.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 2, i, self)).setStyle(Font.highlight, 1, 2);
                        menu.add(button);
                    }
                }

                for (i = 0; i < QuestEntry.hiddenEntries.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.hiddenEntries.get(i)).typeId == self.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 3, i, self)).setStyle(Font.highlight, 1, 2);
                        menu.add(button);
                    }
                }

                if (menu.size() != 0) {
                    Clock2.popupMenu.closeMenu();
                    Clock2.closeMenus();
                    Clock2.clearSelection();
                    Clock2.popupMenu.openMenu(menu, 2, Strings.questTabTitles[0], false, (Object) null);
                    break;
                }

                  Clock2.closeMenus();
                  Clock2.clearSelection();
                  Clock2.popupMenu.closeMenu();
                }
            }

      super.onSelect(action, index);
   }
}
