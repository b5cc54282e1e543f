/*
 * Shows the hero's skill slots and stats: a box with level, points and bonus points, ten slots in
 * two columns beside a hero preview, and a stat list in the bottom third. The constructor computes
 * the cell size and the static slotPositions table, which draw, handlePointer and drawCursor all
 * index by slot. Keys and taps move selectedIndex, and selectedItem is read from
 * World.hero.skillSlots using the slot number as a string key. Choosing a slot builds an
 * ItemStripPanel of the matching skills and pushes it as a new screen.
 */
package unnamed;

import com.silvershield.onepiece.Font;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.Viewport;

public final class SkillBoard extends Pane {

	public static int slotCount;
	/**
	 * Holds one x,y pair per slot, filled by the constructor; because it is static, the layout of
	 * the most recently built board is the one used.
	 */
	public static int[][] slotPositions;

	private MenuItem cursorWidget;
	private InventoryItem selectedItem;

	/**
	 * The number of stat rows that fit in the bottom third; the stat list starts a new column
	 * after this many.
	 */
	private int columnCount;
	private int originX;
	private int originY;
	/**
	 * The number of stat columns, rounded up from stats / columnCount, and at least 1.
	 */
	private int pageCount;
	/**
	 * Slots sit two to a row, so moving up or down changes the index by 2.
	 */
	private int pageStep;

	private int labelX;
	private int labelY;
	private int rowHeight;
	private int sectionHeight;
	private int cellWidth;

	/**
	 * Gives each slot index its default skill group; with these values the group equals the slot
	 * number.
	 */
	private byte[] digitKeys = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private int mode = 0;

	//  static
	static {
		Static.regClass(7);
		initStatics();
	}

	public static void initStatics() {
		slotCount = 10;
	}
	public SkillBoard(String title) {
		selectedItem = null;
		this.title = title;
		selectedIndex = Game.touchScreen ? -1 : 0;
		cellSize = Pane.defaultCellSize;
		if (Game.touchScreen) {
			cellSize = 28;
		}
		sectionHeight = panelHeight / 3;
		cellWidth = panelWidth / 5;
		int yShift = 0;
		int inset = padding;
		// The cell size is capped at a sixth of the panel height plus one, raised to 23 on touch
		// screens, and then made odd; a 20-pixel default with height 150 passes the cap of 26 and
		// becomes 19.
		if (cellSize > panelHeight / 6 + 1) {
			cellSize = panelHeight / 6 + 1;
		}
		if (Game.touchScreen) {
			if (cellSize < 23) {
				cellSize = 23;
				yShift = 3;
			}
		}
		if (cellSize % 2 == 0) {
			cellSize--;
		}
		rowHeight = Game.lineHeight;
		if (Game.smallScreen) {
			inset = 2;
			rowHeight = Game.lineHeight - 4;
			yShift = 2;
		}
		labelX = panelX + inset;
		labelY = panelY + sectionHeight * 2 + inset;
		slotCount = 10;
		// With sectionHeight 40 and rowHeight 12 this gives 3 rows, so 7 stats need (7-1)/3 + 1 =
		// 3 columns.
		columnCount = sectionHeight / rowHeight;
		pageCount = ((PlayState.statValues.length - 1) / columnCount) + 1;
		if (pageCount <= 0) {
			pageCount = 1;
		}
		pageStep = 2;
		int visibleSlots = slotCount > 8 ? 8 : slotCount;
		// Centres the slot rows vertically in the upper two thirds; with 8 visible slots the span
		// covers three cell steps.
		originX = panelY + (sectionHeight * 2 - ((visibleSlots + 1) / 2 - 1) * cellSize) / 2;
		// Centres a cell within the first fifth of the panel width.
		originY = panelX + cellWidth / 2 - cellSize / 2;
		displayMode = 1;
		slotPositions = ArrayUtil.newIntGrid(slotCount, 2);
		for (int slot = 0; slot < slotPositions.length; slot++) {
			// slots 8 and 9 sit shifted outside the two-column grid
			if (slot == 8) {
				// Slot 8 takes the fifth row with slot 9: it is moved right from the left column
				// by 5/4 of a cell and raised by 5/4 of a cell; with cellSize 21 both shifts are
				// 26 pixels.
				slotPositions[slot][0] = originY + (slot % 2) * ((cellWidth << 2) + 3) + cellSize * 5 / 4;
				slotPositions[slot][1] = originX - cellSize / 2 + (slot / 2) * cellSize - cellSize * 5 / 4 - yShift;
			} else if (slot == 9) {
				// Slot 9 mirrors slot 8, moved left from the right column.
				slotPositions[slot][0] = originY + (slot % 2) * ((cellWidth << 2) + 3) - cellSize * 5 / 4;
				slotPositions[slot][1] = originX - cellSize / 2 + (slot / 2) * cellSize - cellSize * 5 / 4 - yShift;
			} else {
				// Other slots go in column slot % 2, with the right column (cellWidth*4 + 3)
				// further right, and in row slot / 2, one cell apart.
				slotPositions[slot][0] = originY + (slot % 2) * ((cellWidth << 2) + 3);
				slotPositions[slot][1] = originX - cellSize / 2 + (slot / 2) * cellSize - yShift;
			}
		}
		cursorWidget = new MenuItem(TextIds.choose, 0, this);
		// The choose button is placed once here and reused as the primary softkey whenever a slot
		// is selected.
		cursorWidget = Widget.placeButton(cursorWidget, 0);
	}

	//  general methods

	public final void onShow() {
		infoVisible = false;
		if (Game.keyNavigation()) {
			selectedIndex = 0;
			// Slot contents are looked up in skillSlots by the slot number as a decimal string.
			selectedItem = (InventoryItem)World.hero.skillSlots.get(selectedIndex + "");
		} else {
			selectedIndex = -1;
			selectedItem = null;
		}
		softKeyPrimary = cursorWidget;
		// Recomputed on every show from the current stat count.
		pageCount = ((PlayState.statValues.length - 1) / columnCount) + 1;
		if (pageCount <= 0) {
			pageCount = 1;
		}
	}
	public final void handleKey(int key, int flags) {
		switch(key) {
		case 0: {
			// Only action 0 on a valid slot opens a picker.
			if(selectedIndex < 0 || selectedIndex >= slotCount) {
				return;
			}
			ObjectList candidates = new ObjectList();
			// An empty slot uses its default group; an occupied slot uses the group of the skill
			// it holds.
			byte group = digitKeys[selectedIndex];
			if (selectedItem != null) {
				group = selectedItem.slotGroup;
			}
			// collect the skills that fit this slot and the hero's class
			for (int i = 0; i < PlayState.allItems.size(); i++) {
				InventoryItem item = (InventoryItem)PlayState.allItems.get(i);
				if (item.type == 3 && item.slotGroup == group && (item.requiredClass == 0 || item.requiredClass == World.hero.classId)) {
					candidates.add(item);
				}
			}
			if (candidates.size() == 0) {
				Game.showMessage(TextIds.noSkills);
				return;
			}
			ItemStripPanel panel = new ItemStripPanel();
			// The strip is centred on the slot and placed above it, but never higher than y = 2.
			int centerX = slotPositions[selectedIndex][0] + cellSize / 2;
			int stripY = slotPositions[selectedIndex][1] - cellSize - 4;
			if (stripY < 2) stripY = 2;
			int size = cellSize;
			panel.stripItems = candidates;
			// size the strip to its items and keep it on screen
			if (panel.stripItems != null && panel.stripItems.size() != 0) {
				panel.cancelButton = new MenuItem(TextIds.back, -1, panel);
				panel.cancelButton = Widget.placeButton(panel.cancelButton, 2);
				panel.actionButton = new MenuItem(TextIds.ok, 3, panel);
				panel.actionButton = Widget.placeButton(panel.actionButton, 0);
				panel.panelTop = stripY;
				panel.height = size;
				panel.width = panel.stripItems.size() * size;
				if (panel.width > Viewport.maxPopupWidth) {
					// A strip that is too wide is cut to a whole number of cells; 12 items of 21
					// pixels with a 200-pixel limit give 9 * 21 = 189.
					panel.width = Viewport.maxPopupWidth / size * size;
				}
				// The left edge is clamped to at least 2, then so the strip ends 2 pixels inside
				// the screen; the second rule wins when both apply.
				panel.padding = centerX - panel.width / 2;
				if (panel.padding < 2) {
					panel.padding = 2;
				}
				if (panel.padding + panel.width + 2 > Viewport.width) {
					panel.padding = Viewport.width - panel.width - 2;
				}
				// The scroll range is the full strip width minus the visible width: 252 - 189 = 63
				// in the example above.
				panel.scroller = new Rect(panel.padding, panel.panelTop, panel.width, panel.height, 0, 0, panel.stripItems.size() * size - panel.width, false);
				panel.anchorX = size;
				panel.softKeyBack = panel.cancelButton;
				// With key navigation the strip gets buttons for both input styles and its tooltip
				// at once; otherwise anchorY is -1.
				if (Game.keyNavigation()) {
					panel.anchorY = 0;
					panel.updateTooltip();
					panel.softKeyBack = panel.cancelButton;
					panel.softKeyPrimary = panel.actionButton;
					panel.touchBack = panel.softKeyBack;
					panel.touchPrimary = panel.actionButton;
				} else {
					panel.anchorY = -1;
				}
			}
			Game.pushScreen(panel);
			break;
		}
		default:
			break;
		}
	}

	public final void draw(GameGraphics canvas) {
		// On small screens the status box, its frames and the hero preview move 3 pixels left.
		int shift = Game.smallScreen ? 3 : 0;

		// The status box is three cells wide and centred, with level, points and bonus points on
		// one line each.
		Widget.drawBox(canvas, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift, panelY + padding, cellWidth * 3, (sectionHeight * 2) - (padding << 1), (byte) 0, 3);
		Widget.statusFrames.drawFrame(5, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 6, panelY + padding + 3 + 7, 0, 3, canvas);
		(Font.plainFont).drawString(canvas, "" + World.hero.level, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 14, panelY + padding + 3, 0);

		Widget.statusFrames.drawFrame(3, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 6, panelY + padding + 3 + Game.lineHeight + 7, 0, 3, canvas);
		(Font.plainFont).drawString(canvas, "" + PlayState.points, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 14, panelY + padding + 3 + Game.lineHeight, 0);

		Widget.statusFrames.drawFrame(4, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 6, panelY + padding + 3 + (Game.lineHeight << 1) + 7, 0, 3, canvas);
		(Font.plainFont).drawString(canvas, "" + PlayState.bonusPoints, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 14, panelY + padding + 3 + (Game.lineHeight << 1), 0);
		for (int slot = 0; slot < slotCount; slot++) {
			// Only the eight main slots get a box; slots 8 and 9 show just their content.
			if (slot < 8) {
				Widget.drawBox(canvas, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, cellSize - 2, cellSize - 2, (byte) 0, 3);
			}

			InventoryItem skill = (InventoryItem)World.hero.skillSlots.get(slot + "");
				if (skill != null) {
					skill.drawBackground(canvas, slotPositions[slot][0] + cellSize / 2 - 1, slotPositions[slot][1] + cellSize / 2 - 1, cellSize - 3);
					skill.drawIconWithMode(canvas, slotPositions[slot][0] + cellSize / 2 - 1, slotPositions[slot][1] + cellSize / 2 - 1, cellSize, 1);
				} else {
					// An empty slot shows the frame whose number matches the slot.
					Widget.slotFrames.drawFrame(slot, slotPositions[slot][0] + cellSize / 2 - 1, slotPositions[slot][1] + cellSize / 2 - 1, 0, 3, canvas);
				}
				if (selectedIndex == slot && Popup.isFocus((byte) 1)) {
					canvas.setColor(-1);
					canvas.drawRect(slotPositions[slot][0], slotPositions[slot][1], cellSize - 4, cellSize - 4);
					canvas.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, cellSize - 6, cellSize - 6);
				}
		}

		canvas.drawImage(Entity.unitShadow, panelX + panelWidth / 2 + 1 - shift, panelY + sectionHeight + World.hero.spriteHeight / 4, 3);
		World.hero.drawPreview(canvas, panelX + panelWidth / 2 - shift, panelY + sectionHeight + World.hero.spriteHeight / 4, 0);

		Widget.drawBox(canvas, panelX, panelY + sectionHeight * 2, panelWidth, sectionHeight - padding, (byte) 0, 4);

		int currentY;
		int currentX;
		if (Game.smallScreen || columnCount == 2) {
			// tight layouts alternate between stat names and values
			for (int stat = 0; stat < PlayState.statValues.length; stat++) {
				// Stats fill a column of columnCount rows, then the next column, with the width
				// split by pageCount; with 3 rows and 3 columns, stat 4 lands in column 1, row 1.
				currentX = labelX + (stat / columnCount) * panelWidth / pageCount;
				currentY = labelY + (stat % columnCount) * rowHeight;
				// In every 60 frames, the first 20 show names and the other 40 show values.
				if ((Game.frameCount % 60) < 20) {
					(Font.plainFont).drawString(canvas, TextIds.statNames[stat], currentX, currentY, 0);
				} else {
					(Font.plainFont).drawString(canvas, "" + PlayState.statValues[stat], currentX, currentY, 0);
				}
			}
		} else {
			// Wide layouts draw each value 31 pixels to the right of its name.
			for (int stat = 0; stat < PlayState.statValues.length; stat++) {
				currentX = labelX + (stat / columnCount) * panelWidth / pageCount;
				currentY = labelY + (stat % columnCount) * rowHeight;
				(Font.plainFont).drawString(canvas, TextIds.statNames[stat], currentX, currentY, 0);
				(Font.plainFont).drawString(canvas, "" + PlayState.statValues[stat], currentX + 31, currentY, 0);
			}
		}

		Game.drawOverlay(canvas);

		// Info and the base controls are drawn only when this panel has focus and no menu, dialog
		// or other UI is on top.
		if (Popup.isFocus((byte) 1) && !Game.menu.visible && Game.dialog == null && Game.ui.size() == 0) {
			if (infoVisible && selectedItem != null) {
				drawItemInfo(canvas, selectedItem, null, (byte) 0, infoX, infoY, false);
			}
			super.draw(canvas);
		}
	}
	public final void tick() {
		syncSelection();
		if(selectedItem != null) {
			updateInfo();
		}
	}

	public final void handleInput() {
		boolean moved = false;
		int previous = selectedIndex;
		if(Game.isKeyPressed(0)) {

			// Going back from slot 8 lands on slot 6; from any even slot, focus passes to popup 0.
			if(selectedIndex == 8) {
				selectedIndex = 6;
			} else if((selectedIndex % pageStep) == 0) {
				Popup.setFocus((byte) 0);
			} else {
				--selectedIndex;
			}
	
			Game.releaseKey(0);
			moved = true;
		} else if(Game.isKeyPressed(2)) {
	
			// From slot 9, key 2 goes to slot 7; elsewhere it steps forward, so slot 7 leads to
			// slot 8.
			if(selectedIndex == 9) {
				selectedIndex = 7;
			} else {
				++selectedIndex;
			}
	
			Game.releaseKey(2);
			moved = true;
		} else if(Game.isKeyPressed(1)) {
	
			if(selectedIndex >= pageStep) {
				selectedIndex -= pageStep;
			}
	
			Game.releaseKey(1);
			moved = true;
		} else if(Game.isKeyPressed(3)) {
	
			// Key 3 steps down a row only from below slot 8, so slot 6 goes to 8 and slot 7 to 9.
			if(selectedIndex < slotCount - pageStep) {
				selectedIndex += pageStep;
			}
	
			Game.releaseKey(3);
			moved = true;
		}
	
		if(moved) {
			infoVisible = false;
			selectedIndex = Widget.clamp(selectedIndex, slotCount - 1, false);
			// slots 8 and 9 can only be entered when one of them holds a skill
			if(selectedIndex == 8) {
				if(((InventoryItem)World.hero.skillSlots.get(selectedIndex + "")) == null) {
					if(((InventoryItem)World.hero.skillSlots.get("9")) == null) {
						// Key 3 from slot 6 reaches slot 8; if 8 is empty and 9 holds a skill the
						// index becomes 9, and if both are empty it goes back to 6. Returning here
						// skips super.handleInput for this frame.
						selectedIndex = previous;
						return;
					}
					selectedIndex = 9;
				}
			} else if(selectedIndex == 9) {
				if(((InventoryItem)World.hero.skillSlots.get(selectedIndex + "")) == null) {
					if(((InventoryItem)World.hero.skillSlots.get("8")) == null) {
						selectedIndex = previous;
						return;
					}
					selectedIndex = 8;
				}
			}
	
			selectedItem = ((InventoryItem)World.hero.skillSlots.get(selectedIndex + ""));
	
		}
	
		super.handleInput();
	}

	public final void handlePointer() {
		InventoryItem slotItem;
		if(Game.pointerIn(panelX, panelY, panelWidth, panelHeight)) {
			for(int slot = 0; slot < slotCount; slot++) {
				// Each hit box starts 2 pixels up and left of the slot and is one cell square.
				if(Game.pointerIn(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, cellSize, cellSize)) {
					if(slot == 8 || slot == 9) {
						slotItem = ((InventoryItem)World.hero.skillSlots.get(slot + ""));
						// Tapping an empty slot 8 or 9 consumes the press without changing the
						// selection.
						if(slotItem == null) {
							Game.pointerPressed = false;
							break;
						}
					}
	
					if(slot != selectedIndex) {
						selectedIndex = slot;
						selectedItem = ((InventoryItem)World.hero.skillSlots.get(selectedIndex + ""));
						softKeyPrimary = cursorWidget;
						touchPrimary = softKeyPrimary;
						infoVisible = false;
					} else {
						// A second tap on the selected slot activates the choose button.
						cursorWidget.activate();
					}
	
					Game.pointerPressed = false;
					break;
				}
			}
		}
		super.handlePointer();
	}
	public final void drawCursor() {
		// selectedIndex must be between 0 and slotCount - 1 because it indexes slotPositions; the
		// cursor goes below the slot's centre.
		placeCursor(selectedItem, slotPositions[selectedIndex][0] + cellSize / 2, slotPositions[selectedIndex][1] + cellSize);
	}
	public final void syncSelection() {
		InventoryItem item = (InventoryItem)World.hero.skillSlots.get(selectedIndex+"");
		// Info is hidden only when the slot's content has changed.
		if (item != this.selectedItem) {
			this.selectedItem = item;
			infoVisible = false;
		}
	}

	public static void clearStatics() {
		slotCount = 0;
		// Stays unset until the next board's constructor rebuilds it.
		slotPositions = null;
	}
}
