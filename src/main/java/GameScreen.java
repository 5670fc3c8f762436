/*
 * Drives a menu and splash front end on a 176-pixel-wide canvas, and hands control to a Game once
 * play starts. Each screen is a record in a resource table. setScreen reads that record's item
 * count, title, back code, mode byte and item strings and codes into shared static fields, and
 * render and update then act by mode: 0 is a selectable list, 1 a paged text view, 2 a timed
 * splash or loading screen, and 3 passes everything to the Game. onKey only stores the last key
 * pressed, and update consumes it once per tick, turning it into a move or a runAction code.
 * runAction either opens another screen or, when bit 0x80 is set, runs the current screen's
 * command. Progress and settings live in a 74-entry flags array, loaded by the static initializer
 * and written back by saveFlags.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends LoopCanvas {
   /**
    * Starts as the resource path. The constructor replaces it with the data read from that path,
    * and every later Ms loader call and getString receive that data.
    */
   public static Object res = Ms.resourcePath("II");
   /**
    * Index of the current screen record in screenData. setScreen copies the old value to
    * previousScreen before changing it.
    */
   public static int screenId;
   public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * Low four bits of the screen's mode byte: 0 list menu, 1 wrapped text, 2 splash or loading, 3
    * Game delegation.
    */
   public int mode = 2;
   /**
    * Accumulated loading time. update adds at most loadTarget / 32 per tick, so the bar needs at
    * least 32 ticks to fill.
    */
   public int loadProgress;
   public int loadTarget;
   /**
    * Time since the last move or screen change. Bit 9 of it drives the blink of the selected box.
    */
   public int blinkTime;
   /**
    * Last key pressed since the previous update, or zero for none. A later press overwrites an
    * earlier one.
    */
   public static int pendingKey;
   public static String baseTitle;
   public String titleText;
   /**
    * Item labels and, in itemIds, the runAction codes at the same indices. In mode 1 items holds
    * wrapped lines and can be longer than itemIds.
    */
   public static String[] items;
   public static int[] itemIds;
   public static int previousScreen;
   public static int backCode;
   /**
    * Persisted settings and progress: entries 6 and 7 switch music and vibration, entry 4 sets how
    * many levels the level list offers, and entries from 13 upward are shown beside the levels.
    */
   public static final int[] flags;
   public static int selectedIndex;
   /**
    * First visible row. render clamps it in mode 0 and sets it to selectedIndex in mode 1.
    */
   public static int scrollOffset;
   public static int normalColor;
   public static int selectedColor;
   public static int titleColor;
   public static boolean leftAligned;
   public static boolean unlocked;
   public static byte[] screenData;
   public SpriteSheet background;
   public SpriteSheet titleImage;
   public SpriteSheet itemBox;
   public SpriteSheet header;
   public SpriteSheet sideBorders;
   public SpriteSheet arrows;
   public Game subScreen;
   public static long startTime;
   /**
    * leftArrow and rightArrow come from bits 4-5 and 6-7 of the mode byte. A value of 1 to 3 draws
    * arrow tile value - 1, and a nonzero leftArrow is also what lets update act on a selection.
    */
   public static int leftArrow;
   public static int rightArrow;
   public static String stringTable;

   /**
    * Starts on screen 3, the loading screen, with a target of 2500. res must hold the loaded data
    * before setScreen reads any entries from it.
    */
   public GameScreen(MIDlet midlet) {
      super(midlet);
      this.loadTarget = 2500;
      res = Ms.readResource((String)res);
      this.setScreen(3);
   }

   /**
    * In list and text modes, expose adds the background, header and side borders beneath the title
    * and items. In mode 2, expose and non-expose paints draw different things.
    */
   public final void render(Graphics graphics, boolean expose) {
      graphics.setFont(font);
      if(this.mode == 3) {
         this.subScreen.paint(graphics, expose);
      } else {
         int i;
         int i2;
         int i5;
         if(this.mode != 2) {
            // Menu sprites load once, on the first menu paint, and are then kept.
            if(this.itemBox == null) {
               this.itemBox = Ms.loadObject(res, 4, 1, 2);
               this.header = Ms.loadObject(res, 5);
               this.sideBorders = Ms.loadObject(res, 6, 2, 1);
               this.arrows = Ms.loadObject(res, 3, 2, 1);
            }

            if(expose) {
               // tiled background, 64 pixels per tile
               for(i = 3; --i >= 0; ) {
                  for(i2 = 4; --i2 >= 0; ) {
                     this.background.draw(i * 64, i2 << 6);
                  }
               }

               // The header's bottom edge sits at y 31, which is the top of the item area.
               this.header.draw(0, 31 - this.header.height);

               for(i = 8; --i >= 0; ) {
                  // Border rows are 24 pixels apart (16i + 8i), from y 31 down to y 199.
                  i5 = 31 + (i << 4) + (i << 3);
                  this.sideBorders.drawTile(0, i5, 0);
                  this.sideBorders.drawTile(170, i5, 1);
               }
            }

            // A black copy one pixel right and one down gives the title a drop shadow.
            if(this.titleText != null) {
               graphics.setColor(0);
               graphics.drawString(this.titleText, 89, 30 - this.header.height, Graphics.HCENTER | Graphics.BOTTOM);
               graphics.setColor(titleColor);
               graphics.drawString(this.titleText, 88, 29 - this.header.height, Graphics.HCENTER | Graphics.BOTTOM);
            }

            // i2 holds the number of visible rows, 6 for lists and 9 for text, and is reused by
            // the scroll bar.
            i2 = 6;
            if(this.mode == 0) {
               i = 31;
               int count = 6;
               // With 3 items the first row starts at 31 + (161 - 75) / 3 = 59. In this case
               // scrollOffset keeps the value setScreen left.
               if(items.length <= 6) {
                  // short lists are centred vertically
                  i = 31 + (161 - items.length * 25) / 3;
                  count = items.length;
               } else if(scrollOffset < selectedIndex - 6 + 1) {
                  scrollOffset = selectedIndex - 6 + 1;
               } else if(scrollOffset > selectedIndex) {
                  scrollOffset = selectedIndex;
               }

               for(i5 = 0; i5 < count; ++i5) {
                  int i4 = i5 + scrollOffset;
                  boolean selected = selectedIndex == i4;
                  // the selected item's box blinks
                  this.itemBox.drawTile(8, i, selected?(this.blinkTime >> 9 & 1):1);
                  graphics.setColor(selected?selectedColor:normalColor);
                  graphics.drawString(items[i4], 28 + (selected?2:0), i + 1, Graphics.TOP | Graphics.LEFT);
                  i += 25;
               }
            } else {
               graphics.setColor(normalColor);
               // Text mode pages rather than scrolls. The first line shown is selectedIndex
               // itself, and 9 lines of 18 pixels are drawn from y 34, skipping indices past the
               // end.
               scrollOffset = selectedIndex;
               i2 = 9;

               for(i = scrollOffset; i < scrollOffset + i2; ++i) {
                  if(i < items.length) {
                     graphics.drawString(items[i], leftAligned?10:88, 34 + (i - scrollOffset) * 18, Graphics.TOP | (leftAligned?Graphics.LEFT:Graphics.HCENTER));
                  }
               }
            }

            if(leftArrow > 0 || rightArrow > 0) {
               if(leftArrow > 0) {
                  this.arrows.drawTile(0, 192, leftArrow - 1);
               }

               if(rightArrow > 0) {
                  this.arrows.drawTile(144, 192, rightArrow - 1);
               }
            }

            // scroll bar
            if(items.length > i2) {
               graphics.setColor(normalColor);
               // The thumb scales the 162-pixel track by offset and by visible rows. For example,
               // 12 items with 6 visible at offset 3 give a thumb at y 34 + 40 with height 82.
               graphics.fillRect(173, 34, 2, 162);
               graphics.setColor(-65536);
               graphics.fillRect(173, 162 * scrollOffset / items.length + 34, 2, 162 * i2 / items.length + 1);
            }
         } else if(expose) {
            // Screens 2 and 3 paint their fixed artwork only on expose. With expose false, the
            // branches below draw the parts that change.
            if(screenId == 3 || screenId == 2) {
               Ms.fillClip(graphics, -3355444);
               SpriteSheet rotation = Ms.loadObject(res, 11, 1, 4);
               // The shift applies to the difference, which centres the tiles on the 176-pixel
               // width.
               i = 176 - rotation.width >> 1;
               rotation.drawTile(i, 2, 0);
               rotation.drawTile(i, 17, 1);
               if(screenId == 3) {
                  rotation.drawTile(i, 177, 3);
                  rotation.drawTile(i, 97, 2);
               } else {
                  graphics.setColor(192);
                  rotation.drawTile(i, 187, 2);
                  graphics.drawString(getString(20), 88, 122, Graphics.HCENTER | Graphics.BASELINE);
               }
            }
         } else if(screenId == 3) {
            // loading progress bar
            graphics.setColor(-16777097);
            graphics.fillRect(55, 195, 66, 7);
            graphics.setColor(-1);
            graphics.fillRect(56, 196, 64, 5);
            graphics.setColor(-38144);
            // The bar is full at loadTarget - 50, slightly before loading ends. With progress 1225
            // and target 2500, the width is 64 * 1225 / 2450 = 32.
            graphics.fillRect(56, 196, Math.min(64, 64 * this.loadProgress / (this.loadTarget - 50)), 5);
         } else if(screenId == 1) {
            // Screen 1 redraws all of its content on every paint where expose is false.
            for(i = 3; --i >= 0; ) {
               for(i2 = 4; --i2 >= 0; ) {
                  this.background.draw(i << 6, i2 << 6);
               }
            }

            if(this.titleImage == null) {
               this.titleImage = Ms.loadObject(res, 12);
            }

            this.titleImage.draw(176 - this.titleImage.width >> 1, 204 - this.titleImage.height >> 1);
            graphics.setColor(-1);
            graphics.drawString(getString(19) + "11", 174, 2, Graphics.TOP | Graphics.RIGHT);
            // Prompt string 28 appears once 1500 units have passed since setScreen recorded
            // startTime.
            if(super.lastTime - startTime > 1500L) {
               graphics.setColor(0);
               graphics.drawString(getString(28), 88, 199, Graphics.HCENTER | Graphics.BOTTOM);
               graphics.setColor(-1);
               graphics.drawString(getString(28), 87, 198, Graphics.HCENTER | Graphics.BOTTOM);
            }
         }
      }

   }

   /**
    * Advances one tick. It consumes the pending key, then either forwards it to the Game, runs the
    * loading and splash timers, or handles list navigation and selection.
    */
   public final void update(int elapsed) {
      this.blinkTime += elapsed;
      int key = pendingKey;
      pendingKey = 0;
      if(this.mode == 3) {
         this.subScreen.handleInput(elapsed, key);
      } else if(this.mode == 2) {
         this.loadProgress += Math.min(elapsed, this.loadTarget / 32);
         if(screenId == 3) {
            // resources are loaded in stages while the progress bar fills
            if(this.loadProgress >= this.loadTarget * 2 / 3 && Game.iconSprite == null) {
               Game.iconSprite = Ms.loadObject(res, 14, 8, 2);
               Game.digitSprite = Ms.loadObject(res, 13, 10, 1);
               byte[] table = Ms.readEntry(res, 0);

               int j;
               for(j = 7; --j >= 0; Game.palette[j] = (int)Ms.readBytes(table, j * 3, 3)) {
                  ;
               }
            }

            // At one third (833), loads the background and creates the players. The null checks
            // make each stage run only once.
            if(this.loadProgress >= this.loadTarget / 3 && this.background == null) {
               this.background = Ms.loadObject(res, 7);
               LoopCanvas.createPlayers(Ms.resourcePath("S0"));
            }

            // Leaves only when loading is complete and 2500 units have passed since startTime.
            if(this.loadProgress >= this.loadTarget && super.lastTime - startTime > 2500L) {
               this.runAction(backCode);
            }
         } else if(screenId == 1) {
            if(key != 0 && isActionKey(key)) {
               this.runAction(backCode);
            }
         } else if(screenId == 2 && super.lastTime - startTime > 2500L) {
            // Screen 2 stops audio and then ends the loop 2500 units after it opened.
            LoopCanvas.stopAudio(true);
            super.running = false;
         }
      } else {
         String title = baseTitle;
         // Screen 5 replaces its title with string 29 plus totalScore whenever bit 12 of
         // frameTicks is set.
         if(screenId == 5 && (super.frameTicks >> 12 & 1) != 0) {
            title = getString(29) + totalScore();
         }

         // A null-aware comparison. A changed title is stored and sets wasHidden, the same flag
         // that setScreen raises.
         if(title == null? this.titleText != null : !title.equals(this.titleText)) {
            this.titleText = title;
            super.wasHidden = true;
         }

         if(key != 0) {
            // number keys 2, 8, 1 and 3 stand in for up, down, select and back
            if(key == 50) {
               key = 1;
            }

            if(key == 56) {
               key = 6;
            }

            if(key == 49) {
               key = 21;
            }

            if(key == 51) {
               key = 22;
            }

            if(key == 1 || key == 6) {
               super.wasHidden = true;
               this.blinkTime = 0;
               if(this.mode == 0) {
                  if(items.length > 0) {
                     // Moves wrap around: up from item 0 of 5 gives positiveMod(-1, 5) = 4.
                     selectedIndex = Ms.positiveMod(selectedIndex + (key == 1?-1:1), items.length);
                  }
               } else if(items.length > 9) {
                  // Text moves by pages of 9 lines, clamped between 0 and items.length - 9, and
                  // only when there are more than 9 lines.
                  selectedIndex = key == 1?Math.max(selectedIndex - 9, 0):Math.min(selectedIndex + 9, items.length - 9);
               }
               // Moves return here, so a move key never also triggers an action.
               return;
            }

            if(key == 22) {
               this.runAction(backCode);
            }

            // Text screens always run their first code, since they have no selection.
            if(leftArrow != 0 && (isActionKey(key) || key == 21)) {
               this.runAction(itemIds[this.mode == 0?selectedIndex:0]);
            }
         }

      }
   }

   /**
    * Records presses only. Releases are ignored, and the key is handled on the next update.
    */
   public final void onKey(boolean pressed, int key) {
      if(pressed) {
         pendingKey = key;
      }

   }

   /**
    * Decodes the whole string table from entry 2 on first use, then returns the piece that
    * Ms.slice finds at index.
    */
   public static final String getString(int index) {
      if(stringTable == null) {
         stringTable = Ms.decodeUtf(Ms.readEntry(res, 2));
      }

      return Ms.slice(stringTable, index);
   }

   /**
    * Word-wraps the lines to 156 pixels into items, only in text mode and only for a nonempty
    * array. itemIds is left unchanged.
    */
   public final void setItems(String[] lines) {
      if(this.mode == 1 && lines.length > 0) {
         items = Ms.wrapText(lines, font, 156);
      }

   }

   /**
    * Builds arrays one shorter and shifts the entries after index down, so removing 0 from [A, B,
    * C] gives [B, C]. items and itemIds must have the same length, at least one.
    */
   public final void removeItem(int index) {
      String[] newItems = new String[items.length - 1];
      int[] newIds = new int[items.length - 1];

      int j;
      for(j = newIds.length; --j >= 0; ) {
         newItems[j] = items[j + (j < index?0:1)];
         newIds[j] = itemIds[j + (j < index?0:1)];
      }

      items = newItems;
      itemIds = newIds;
   }

   /**
    * Loads screen record screen, resets selection, timers and colors, then applies the changes for
    * that particular screen.
    */
   public final void setScreen(int screen) {
      previousScreen = screenId;
      screenId = screen;
      super.wasHidden = true;
      this.blinkTime = 0;
      int offset = 0;
      if(screenData == null) {
         screenData = Ms.readEntry(res, 1);
      }

      // screen records: item count, title id, back code, mode byte, item string ids, item codes
      int n;
      // Each record takes count * 2 + 4 bytes. Skipping records with 2 and 3 items moves offset to
      // 8 + 10 = 18.
      for(n = screenId; --n >= 0; offset += (screenData[offset] << 1) + 4) {
         ;
      }

      selectedIndex = scrollOffset = 0;
      startTime = super.lastTime;
      leftAligned = true;
      backCode = screenData[offset + 2] & 255;
      this.mode = screenData[offset + 3];
      // For example, a mode byte of 0x53 gives mode 3, leftArrow 1 and rightArrow 1.
      leftArrow = this.mode >> 4 & 3;
      rightArrow = this.mode >> 6 & 3;
      this.mode &= 15;
      byte entry;
      // Title and item count are read as signed bytes, so zero or a negative value means none.
      baseTitle = (entry = screenData[offset + 1]) > 0?getString(entry).toUpperCase():null;
      normalColor = this.mode == 1?-3342592:-16711936;
      selectedColor = -224;
      titleColor = -11162966;
      if((entry = screenData[offset + 0]) > 0) {
         items = new String[entry];
         itemIds = new int[entry];

         // The string ids follow the 4-byte header and the codes follow the ids; both are read
         // unsigned.
         for(n = entry; --n >= 0; itemIds[n] = screenData[offset + 4 + n + entry] & 255) {
            items[n] = getString(screenData[offset + 4 + n] & 255);
         }

         // In text mode the strings are re-wrapped, so items can end up longer than itemIds.
         this.setItems(items);
      } else {
         items = null;
         itemIds = null;
      }

      switch(screen) {
      case 1:
         LoopCanvas.setTitleMusic(true);
         break;
      case 5:
         titleColor = -39424;
         // Title music stops only when entering this screen from screen 1.
         if(previousScreen == 1) {
            LoopCanvas.setTitleMusic(false);
         }
         break;
      case 6:
         // Reads subScreen, so screen 6 needs a running Game.
         if(this.subScreen.saveLimit > 0) {
            items[0] += " (" + this.subScreen.savesLeft + "/" + this.subScreen.saveLimit + ")";
         }
         break;
      case 7:
         this.setItems(new String[]{Ms.slice(Ms.decodeUtf(Ms.readEntry(res, 8)), 0)});
         break;
      case 8:
         items[1] += flags[4] + 1;
         // Without a "Zoo1" record, item 0 is dropped and the remaining items shift up.
         if(!Ms.hasRecords("Zoo1")) {
            this.removeItem(0);
         }
         break;
      case 9:
         // Appends string 0 or string 1 to each item, according to flags 6 and 7.
         items[0] = items[0].concat(getString(flags[6] == 0?0:1));
         items[1] = items[1].concat(getString(flags[7] == 0?0:1));
         break;
      case 10:
         // Offers flags[4] + 1 entries, or 61 entries when unlocked is set.
         n = flags[4] + 1;
         if(unlocked) {
            n = 61;
         }

         items = new String[n];
         itemIds = new int[n];

         // Codes are 127 + length - n, so all have bit 0x80: with 3 entries, item 0 gets 130 and
         // the last gets 128. Each item n above 0 shows the number length - n and flags[12 +
         // length - n].
         for(n = items.length; --n >= 0; itemIds[n] = 127 + items.length - n) {
            items[n] = n == 0?getString(8) + items.length:getString(5) + (items.length - n) + " (" + flags[12 + items.length - n] + ")";
         }
         break;
      case 12:
         items[1] += "11";
         if(Game.aboutMessage() != null) {
            this.setItems(Game.aboutMessage());
         }

         leftAligned = false;
         break;
      case 16:
         // The briefing receives goalUnmet only when returning from screen 6.
         this.setItems(Game.levelBriefing(Game.levelNum % 100, previousScreen != 6?null:this.subScreen.goalUnmet));
         leftAligned = false;
         normalColor = -16711698;
      }

   }

   public final void runAction(int code) {
      items = null;
      // codes without bit 0x80 open a screen; with it they act on the current screen
      if((code & 128) == 0) {
         this.setScreen(code);
      } else {
         code ^= 128;
         switch(screenId) {
         case 5:
            // Screen 5 ignores the code. With a "Zoo1" record or flags[4] above 0 it opens screen
            // 8; otherwise it opens the briefing for level 0.
            if(Ms.hasRecords("Zoo1") || flags[4] > 0) {
               this.setScreen(8);
               return;
            }

            Game.levelNum = 0;
            this.setScreen(16);
            return;
         case 6:
            if(code != 0) {
               // startSub receives -code: code 1 builds a new Game through loadLevel(-1, 0), while
               // codes 2 and 3 resume the current Game, with 3 saving it first.
               this.startSub(-code);
            } else {
               Game.cleanup();
               this.subScreen = null;
               this.setScreen(5);
            }
            break;
         case 7:
            this.setScreen(this.subScreen != null?6:5);
            break;
         case 8:
            if(code == 0) {
               this.startSub(-1);
            } else {
               Game.levelNum = flags[4];
               this.setScreen(16);
            }
            break;
         case 9:
            if(code != 0) {
               // Toggles the flag, rebuilds the screen to show its new state, and restores the
               // selection that setScreen reset, then saves.
               flags[code] ^= 1;
               code = selectedIndex;
               this.setScreen(screenId);
               selectedIndex = code;
               saveFlags();
               return;
            }

            this.setScreen(this.subScreen != null?6:5);
            break;
         case 10:
            // The top entry (code flags[4]) is used as it is, and lower entries get 100 added.
            // startSub splits this into level % 100 and level / 100, so code 0 becomes
            // loadLevel(0, 1).
            if(code < flags[4]) {
               code += 100;
            }

            Game.levelNum = code;
            this.setScreen(16);
            break;
         case 11:
            // reset progress, keeping entries 5 to 12
            for(code = 74; --code >= 0; ) {
               if(code <= 4 || code >= 13) {
                  flags[code] = 0;
               }
            }

            saveFlags();
            Ms.deleteRecordStore("Zoo1");
            Game.levelNum = 0;
            // Setting screenId to 1 first makes screen 1 the previousScreen that the back action
            // of screen 16 returns to.
            screenId = 1;
            this.setScreen(16);
            break;
         case 16:
            if(this.subScreen == null) {
               if(code == 0) {
                  this.startSub(Game.levelNum);
               } else {
                  // Back from the briefing returns to the screen it came from, except that screen
                  // 13 leads to screen 1.
                  this.setScreen(previousScreen == 13?1:previousScreen);
               }
            } else {
               this.setScreen(6);
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Shows screen 4 first. For level -1 or above it builds a new Game and falls back to screen 15
    * if loadLevel returns nonzero. Levels -2 and below reuse the existing Game, and -3 saves it
    * first, showing screen 14 if the save fails.
    */
   public final void startSub(int level) {
      this.setScreen(4);
      if(level > -2) {
         this.subScreen = new Game(this);
         if(this.subScreen.loadLevel(level % 100, (byte)(level / 100)) != 0) {
            Game.cleanup();
            this.subScreen = null;
            this.setScreen(15);
            return;
         }
      } else {
         if(level == -3 && !this.subScreen.saveGame()) {
            this.setScreen(14);
         }

         Game.gcImages(true);
         super.wasHidden = true;
      }

   }

   // stores all 74 values, 4 bytes each, in the "Ms" record
   public static final void saveFlags() {
      // The audio switches follow flags 6 and 7 before the record is written.
      LoopCanvas.musicOn = flags[6] != 0;
      LoopCanvas.vibraOn = flags[7] != 0;
      byte[] bytes = new byte[296];

      int j;
      for(j = flags.length; --j >= 0; Ms.writeBytes(bytes, j << 2, 4, flags[j])) {
         ;
      }

      Ms.recordStore("Ms", bytes);
   }

   public static final int totalScore() {
      int sum = 0;

      int j;
      for(j = 2; --j >= 0; sum += flags[j + 13]) {
         ;
      }

      return sum;
   }

   /**
    * 53 is the key code of the '5' key.
    */
   public static final boolean isActionKey(int key) {
      return key == 53 || key == 20 || key == 10;
   }

   static {
      // These defaults stay when no record exists or when its length is not exactly 296 bytes.
      flags = new int[74];
      flags[7] = 1;
      flags[6] = 1;
      flags[5] = Ms.randomInt(512);
      byte[] stored;
      if((stored = Ms.recordStore("Ms", null)) != null && stored.length == 296) {
         int j = 74;

         while(true) {
            --j;
            if(j < 0) {
               break;
            }

            flags[j] = (int)Ms.readBytes(stored, j << 2, 4);
         }
      }

      LoopCanvas.musicOn = flags[6] != 0;
      LoopCanvas.vibraOn = flags[7] != 0;
      unlocked = false;
   }
}
