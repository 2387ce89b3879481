/*
 * Places a map object that can also carry an NPC, and draws and runs it each frame. The
 * constructor and reset decode a frame strip, block the object's tiles on the map, and, when the
 * id is not the empty marker, build an Npc model placed at the spawn point plus an offset. tick
 * advances the strip animation, shows a queued hit, keeps the speech bubble anchored and runs the
 * periodic action picked by configureByType. onInteract opens either a talk request or a popup
 * menu, and onSelect handles that menu's buttons before passing the action to the superclass.
 */
package unnamed;

public final class NpcSpawn extends Player {
   private short npcId;
   private short widthTiles;
   private short heightTiles;
   private short baseRow;
   private short baseColumn;
   private int frameCount;
   private int iconWidth;
   private int iconHeight;
   /**
    * Both -1 means no periodic action; configureByType sets the pair together, and tick tests
    * periodicAction first, so actionPeriod is only used as a divisor after a type has set it to
    * 150.
    */
   private int periodicAction = -1;
   private int actionPeriod = -1;
   private int spawnOffsetX;
   private int spawnOffsetY;
   private Npc model = null;
   private Bitmap stripImage;
   private FrameSprite stripSprite;
   /**
    * An npcId equal to this value (127) means no model is built, hasNpc and isSpawned return
    * false, and onInteract does nothing.
    */
   private byte emptyNpcId = 127;
   private byte[] animFrames;
   /**
    * Position in animFrames, not a strip frame number; the byte stored at that position picks the
    * strip frame to draw.
    */
   private byte animIndex;
   public String description;
   public boolean interacting;
   /** Set by the server with the NPC: whether it has a menu, the menu's place, its head icon. */
   public int hasMenu;
   public int menuSlot;
   public int headIconId;
   /**
    * Stays -1 until the first drawHeadIcon with a loaded image, which caches the image width here
    * and the clamped frame height in iconHeight.
    */
   public int spriteWidth = -1;
   /** A hit to show at the next tick, and what the NPC says. */
   public String pendingHit;
   public FloatingText speechBubble;

   /** Shows a hit over the NPC: a loss, or a gain. */
   public final void showHit(String text, boolean loss) {
      // Style 2 for a loss and 0 for a gain, placed labelY above the spawn point and tied to this
      // entity's id.
      Game2.showText(text, this.posX, this.posY - this.labelY, loss ? 2 : 0, this.entityId);
   }

   public NpcSpawn(byte npcId,
                   short posX, short posY, byte spawnOffsetX, byte spawnOffsetY, byte frameCount, String name, String description, short baseRow, short baseColumn, byte widthTiles, byte heightTiles, byte[] stats, byte[] strip, byte[] animFrames) {
      this.npcId = npcId;
      this.posX = posX;
      this.posY = posY;
      this.spawnOffsetX = spawnOffsetX;
      this.spawnOffsetY = spawnOffsetY;
      this.frameCount = frameCount;
      this.description = description;
      this.name = name;
      this.widthTiles = widthTiles;
      this.heightTiles = heightTiles;
      this.baseRow = baseRow;
      this.baseColumn = baseColumn;
      this.hidden = false;
      this.interacting = false;
      this.stripImage = Bitmap.decode(strip);
      // Each frame spans the full strip width and an equal slice of its height; a 96-pixel-high
      // strip with frameCount 4 gives 24-pixel frames.
      this.stripSprite = new FrameSprite(this.stripImage, Bitmap.getWidth(this.stripImage.handle), Bitmap.getHeight(this.stripImage.handle) / this.frameCount);
      this.animFrames = animFrames;
      // The footprint is widthTiles by heightTiles, starting 12 rows above baseRow, and is blocked
      // even when no NPC model is built.
      Clock2.map.markBlocked(this.baseRow - 12, this.baseColumn, this.widthTiles, this.heightTiles);
      if (this.npcId != this.emptyNpcId) {
         this.model = new Npc(this.npcId, (byte)0, this.description, this.posX, this.posY);
         this.model.spawnState = 1;
         this.model.frameDelay = 0;
         // stats needs at least 15 entries; entries 12 to 14 go to applyStats before the whole
         // array is passed to loadStats.
         this.model.applyStats(stats[12], stats[13], stats[14]);
         this.model.loadStats(stats);
         Stage.add(new Item2(npcId, this.posX, this.posY));
         // Reads the inherited typeId to set the periodic action; it only assigns the action
         // fields and does not touch the model's position.
         this.configureByType();
         // The model stands at the spawn point shifted by the signed byte offsets, and that
         // shifted point becomes its home.
         this.model.posX = this.posX + this.spawnOffsetX;
         this.model.posY = this.posY + this.spawnOffsetY;
         this.model.homeX = this.model.posX;
         this.model.homeY = this.model.posY;
         // Label height is strip height plus the model's own label height, less 10; a 60-pixel
         // strip and a model labelY of 40 give 90.
         this.labelY = Bitmap.getHeight(this.stripImage.handle) + this.model.labelY - 10;
         this.hp = 100;
         this.maxHp = 100;
         this.moveState = 1;
      }

   }

   public final void reset(byte npcId, short posX, short posY, byte spawnOffsetX, byte spawnOffsetY, byte frameCount, String name, String description, short baseRow, short baseColumn, byte widthTiles, byte heightTiles, byte[] stats, byte[] strip, byte[] animFrames) {
      // Clearing the model first means an empty new id leaves no model. Resetting periodicAction
      // and actionPeriod to -1 means a type with no case in configureByType does not keep the
      // previous object's action.
      model = null;
      stripImage = null;
      stripSprite = null;
      periodicAction = -1;
      actionPeriod = -1;

      this.npcId = npcId;
      this.posX = posX;
      this.posY = posY;
      this.spawnOffsetX = spawnOffsetX;
      this.spawnOffsetY = spawnOffsetY;
      this.frameCount = frameCount;
      this.description = description;
      this.name = name;
      this.widthTiles = widthTiles;
      this.heightTiles = heightTiles;
      this.baseRow = baseRow;
      this.baseColumn = baseColumn;
      this.hidden = false;
      this.interacting = false;
      this.stripImage = Bitmap.decode(strip);
      this.stripSprite = new FrameSprite(this.stripImage, Bitmap.getWidth(this.stripImage.handle), Bitmap.getHeight(this.stripImage.handle) / this.frameCount);
      this.animFrames = animFrames;
      Clock2.map.markBlocked(this.baseRow - 12, this.baseColumn, this.widthTiles, this.heightTiles);
      if (this.npcId != this.emptyNpcId) {
         this.model = new Npc(this.npcId, (byte)0, this.description, this.posX, this.posY);
         this.model.spawnState = 1;
         this.model.frameDelay = 0;
         this.model.applyStats(stats[12], stats[13], stats[14]);
         this.model.loadStats(stats);
         Stage.add(new Item2(npcId, this.posX, this.posY));
         this.configureByType();
         this.model.posX = this.posX + this.spawnOffsetX;
         this.model.posY = this.posY + this.spawnOffsetY;
         this.model.homeX = this.model.posX;
         this.model.homeY = this.model.posY;
         this.labelY = Bitmap.getHeight(this.stripImage.handle) + this.model.labelY - 10;
         this.hp = 100;
         this.maxHp = 100;
         this.moveState = 1;
      }

   }

   public final void render(Canvas canvas) {
      if(stripSprite != null) {
         // Draws the strip frame named by animFrames at the current animIndex, at the spawn point
         // rather than at the model's shifted position.
         stripSprite.drawAt(animFrames[this.animIndex], this.posX, this.posY, 0, 33, canvas);
      }

      if(this.model != null) {
         this.model.render(canvas);
         // The name overlay is only drawn here, after a null check, because drawOverlay reads the
         // model's position.
         this.drawOverlay(canvas, 2);
      }

   }

   public final void drawOverlay(Canvas canvas, int style) {
      // Needs a non-null model; the name is drawn 70 above the model's position, not above the
      // spawn point.
      BaseMenu.fontForStyle(style).drawString(canvas, this.name, this.model.posX, this.model.posY - 70, 2, false);
   }

   public final void tick() {
      // Wraps to 0 after the last entry; with three frames the index runs 0, 1, 2, then 3 is
      // caught and set back to 0.
      ++this.animIndex;
      if(this.animIndex > this.animFrames.length - 1) {
         this.animIndex = 0;
      }

      if(pendingHit != null) {
         // Each queued hit is shown as a loss once and then cleared, so only the latest text set
         // before a tick appears.
         showHit(this.pendingHit, true);
         pendingHit = null;
      }

      if(speechBubble != null) {
         // Re-anchored each tick, 30 above the label, before the expiry check; an expired bubble
         // is dropped after its last anchor update.
         speechBubble.setAnchor(posX, posY - labelY - 30);
          if(speechBubble.isExpired()) {
            speechBubble = null;
         }
      }

      // Runs only on ticks divisible by the period (every 150th tick for the configured types) and
      // only when Player.isReady accepts this object.
      if(this.periodicAction >= 0 && Clock2.tick % this.actionPeriod == 0 && Player.isReady(this)) {
         if(this.periodicAction == 44) {

            // counts players with status 0 within 120 units; the result is not used
            int count = 0;

            for(int currentPlayerIndex = 0; currentPlayerIndex < Game2.players.size(); ++currentPlayerIndex) {
                Player otherPlayer;
                if ((otherPlayer = (Player) Game2.players.get(currentPlayerIndex)).status == 0) {
                    if (Player.distance(this.posX, this.posY, otherPlayer.posX, otherPlayer.posY) <= 120) {
                        ++count;
                    }
                }
            }


         }

      }

   }

   public final void drawHeadIcon(Canvas canvas, int x, int y) {
      Hit hit;
      // Uses the sprite found by npcId; nothing is drawn until its image is loaded, and sizes are
      // cached on the first call that has one.
      if((hit = Level.findSprite(this.npcId)).image != null) {
         if(this.iconWidth <= 0) {
            if(this.spriteWidth < 0) {
               // Frame height is the image height divided by frameCount, the same split used for
               // the strip.
               this.iconHeight = Bitmap.getHeight(hit.image.handle) / this.frameCount;
               this.spriteWidth = Bitmap.getWidth(hit.image.handle);
            }

            this.iconWidth = this.spriteWidth;
            // Both sides are clamped to 26; a 40-pixel-wide image keeps width 26.
            if(this.iconWidth > 26) {
               this.iconWidth = 26;
            }

            if(this.iconHeight > 26) {
               this.iconHeight = 26;
            }
         }

         // The source rectangle is centered across the image and starts at the top; with width 40
         // and icon width 26 it starts at column 20 - 13 = 7.
         canvas.drawImage(hit.image, this.spriteWidth / 2 - this.iconWidth / 2, 0, this.iconWidth, this.iconHeight, 0, x, y, 3);
      }

   }

   public final void drawSprite(Canvas canvas, int x, int y) {
      Hit hit;
      // Unlike drawHeadIcon, this looks up headIconId and draws the whole image with no cropping.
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
         // Registers this object in Game2.spawns before either the talk request or the menu is
         // opened.
         Player.register(Game2.spawns, this);
         if(this.hasMenu == 0) {
            // With no menu, a talk request goes out at once with npcId, cast to a byte.
            Controller.getInstance().sendNpcTalk((byte)this.npcId);
         } else {
            EntryList menu = new EntryList("NPC menu");
            if(this.name.length() > 0) {
               // Button action 4 asks for talk; it is only offered when the name is not empty.
               menu.add(new MenuButton(this.name, 4, this));
            }

            boolean found = false;

            int index;
            // The four quest lists are searched in order and the search stops at the first entry
            // whose typeId matches; one match anywhere adds the quests button.
            for(index = 0; index < QuestEntry.primaryEntries.size(); ++index) {
               if (((QuestEntry) QuestEntry.primaryEntries.get(index)).typeId == this.typeId) {
                  found = true;
                  break;
               }
            }

            if(!found) {

               for(index = 0; index < QuestEntry.currentList.size(); ++index) {
                  if (((QuestEntry) QuestEntry.currentList.get(index)).typeId == this.typeId) {
                     found = true;
                     break;
                  }
               }

               if(!found) {
                  for(index = 0; index < QuestEntry.pendingList.size(); ++index) {
                     if (((QuestEntry) QuestEntry.pendingList.get(index)).typeId == this.typeId) {
                        found = true;
                        break;
                     }
                  }

                  if(!found) {
                     for(index = 0; index < QuestEntry.hiddenEntries.size(); ++index) {
                        if (((QuestEntry) QuestEntry.hiddenEntries.get(index)).typeId == this.typeId) {
                           found = true;
                           break;
                        }
                     }
                  }
               }
            }

            if(found) {
               // Button action 5 builds the quest list menu in onSelect.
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
         this.periodicAction = 44;
         this.actionPeriod = 150;
         break;
      case -21:
      case -5:
         this.periodicAction = 43;
         this.actionPeriod = 150;
         break;
      default:
         break;
      }

   }

   public final void onSelect(int action, int index) {

        // Actions 0 to 3 come from the quest menu built under case 5: the action names the list
        // and index is the entry's position in it at build time. Out-of-range indexes are skipped.
        switch (action) {
            case 0:
                if (index >= 0 && index < QuestEntry.primaryEntries.size()) {
                    ((QuestEntry) QuestEntry.primaryEntries.get(index)).select();
                }
                break;
            case 1:
                if (index >= 0 && index < QuestEntry.currentList.size()) {
                    ((QuestEntry) QuestEntry.currentList.get(index)).select();
                }
                break;
            case 2:
                if (index >= 0 && index < QuestEntry.pendingList.size()) {
                    ((QuestEntry) QuestEntry.pendingList.get(index)).confirm();
                }
                break;
            case 3:
                if (index >= 0 && index < QuestEntry.hiddenEntries.size()) {
                    ((QuestEntry) QuestEntry.hiddenEntries.get(index)).confirm();
                }
                break;
            case 4:
                // Unlike onInteract's direct request, this sends typeId, cast to a byte, not
                // npcId.
                Controller.getInstance().sendNpcTalk((byte) this.typeId);
                break;
            case 5: {
                EntryList menu = new EntryList("NPC quests");

                for (int i = 0; i < QuestEntry.primaryEntries.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.primaryEntries.get(i)).typeId == this.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 0, i, this)).setStyle(Font.highlight, 1, 1);
                        menu.add(button);
                    }
                }

                int i;
                for (i = 0; i < QuestEntry.currentList.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.currentList.get(i)).typeId == this.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 1, i, this)).setStyle(Font.highlight, 1, 3);
                        menu.add(button);
                    }
                }

                for (i = 0; i < QuestEntry.pendingList.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.pendingList.get(i)).typeId == this.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 2, i, this)).setStyle(Font.highlight, 1, 2);
                        menu.add(button);
                    }
                }

                for (i = 0; i < QuestEntry.hiddenEntries.size(); ++i) {
                    QuestEntry entry;
                    if ((entry = (QuestEntry) QuestEntry.hiddenEntries.get(i)).typeId == this.typeId) {
                        MenuButton button;
                        (button = new MenuButton(entry.name, 3, i, this)).setStyle(Font.highlight, 1, 2);
                        menu.add(button);
                    }
                }

                // When no list holds a matching entry, the menus are closed instead of opening an
                // empty one. In both cases the switch is left and super.onSelect still runs.
                if (menu.size() != 0) {
                    Clock2.popupMenu.closeMenu();
                    Clock2.closeMenus();
                    Clock2.clearSelection();
                    Clock2.popupMenu.openMenu(menu, 2, Strings.questTabTitles[0], false, null);
                    break;
                }

                  Clock2.closeMenus();
                  Clock2.clearSelection();
                  Clock2.popupMenu.closeMenu();
                }
            }

      // Every action, including those handled above, is also passed to the superclass.
      super.onSelect(action, index);
   }
}
