/*
 * Draws an equipment screen: a framed character view with status values, ten equipment slots
 * around it and a stats box in the bottom third. The constructor sizes the slots and fills the
 * static equipSlotPositions. Drawing, pointer hit tests, the selector popup and drawSelection all
 * read that array. Keys or taps move the selection between slots, and selected tracks the item
 * equipped there, looked up in the player's equipment with the slot index as a string key.
 * Activating the action button opens an ItemSelector popup that lists inventory items fitting the
 * slot.
 */
package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenSize;

public final class ItemMenu extends ListBase {
	
	private Button					actionButton;
	/**
	 * One third of areaHeight: slots and character fill the top two thirds, stats the bottom
	 * third.
	 */
	private int						sectionHeight;
	
	public static int equipSlotCount;
	
	/**
	 * Top-left [x, y] of each slot by slot number; static, so the most recently constructed menu's
	 * layout is shared.
	 */
	public static int[][] equipSlotPositions;
	
	/**
	 * Origin of the stats text.
	 */
	private int						x, y;
	
	private int						columnWidth, lineHeight;
	
	/**
	 * rows counts stat columns, the stat count divided by statsPerColumn and rounded up.
	 */
	private int						statsPerColumn, slotColumns, rows;
	
	private int						mode		= 0;
	
	/**
	 * Item equipped in the selected slot, or null.
	 */
	private GameItem				selected	= null;
	
	/**
	 * Default slot type per slot index, used by onAction when the slot is empty.
	 */
	private byte[]					slotTypes;
	
	private int						slotsX, slotsY;
	
	static {
		Static.regClass(7);
		initStatics();
	}
	
	public static void initStatics() {
		equipSlotCount = 10;
	}
	
	public static void clearStatics() {
		equipSlotCount = 0;
		equipSlotPositions = null;
	}
	
	public ItemMenu(String name) {
		slotTypes = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		title = name;
		selectedIndex = ( Engine.touchScreen ) ? -1 : 0;
		padsize = ListBase.defaultPadsize;
		if(Engine.touchScreen) padsize = 28;
		sectionHeight = areaHeight / 3;
		columnWidth = areaWidth / 5;
		int slotShift = 0;
		int statsInset = areaMargin;
		// Slot size is capped at a sixth of areaHeight plus one, raised to 23 on touch screens and
		// made odd: areaHeight 150 caps touch size 28 at 26, which becomes 25.
		if(padsize > areaHeight / 6 + 1) padsize = areaHeight / 6 + 1;
		if(Engine.touchScreen && padsize < 23) {
			padsize = 23;
			slotShift = 3;
		}
		if(padsize % 2==0) padsize--;
		
		// info texts
		lineHeight = Engine.lineHeight;
		if(Engine.smallScreen) {
			statsInset = 2;
			lineHeight = Engine.lineHeight - 4;
			// Small screens set slotShift to 2 even when the touch rule set it to 3.
			slotShift = 2;
		}
		x = areaX + statsInset;
		y = areaY + (sectionHeight << 1) + statsInset;
		
		
		equipSlotCount = 10;
		statsPerColumn = sectionHeight / lineHeight;
		
		// setup row and col
		rows = (GameData.stats.length - 1) / statsPerColumn + 1;
		if(rows <= 0) rows = 1;
		
		slotColumns = 2;
		
		// setup bottom line of slots
		int stackedSlots = equipSlotCount;
		// Only slots 0 to 7 stack in pairs; slots 8 and 9 are placed separately.
		if(stackedSlots > 8) stackedSlots = 8;
		
		final int slotsHeight = (sectionHeight << 1);
		// Centers the four stacked rows vertically: sectionHeight 50 and padsize 25 give (100 - 3
		// * 25) / 2 = 12.
		final int slotsTop = (slotsHeight - (((stackedSlots + 1) / 2) - 1) * padsize) / 2;
		// Centers a slot in the first of five columns.
		slotsX = areaX + columnWidth / 2 - padsize / 2;
		slotsY = areaY + slotsTop;
		
		
		
		displayMode = 1;
		
		equipSlotPositions = ArrayUtil.create2D(equipSlotCount, 2);
		for(int i = 0; i < equipSlotPositions.length; i++) {
			// Slots 8 and 9 take row 4, lifted by 5/4 of a slot and pulled inward by the same
			// amount, 31 pixels for padsize 25.
			if(i == 8) {
				equipSlotPositions[i][0] = slotsX + (i % 2) * ((columnWidth << 2) + 3) + (padsize * 5) / 4;
				equipSlotPositions[i][1] =
						slotsY - padsize / 2 + (i / 2) * padsize - padsize * 5 / 4 - slotShift;
			} else if(i == 9) {
				equipSlotPositions[i][0] = slotsX + (i % 2) * ((columnWidth << 2) + 3) - (padsize * 5) / 4;
				equipSlotPositions[i][1] =
						slotsY - padsize / 2 + (i / 2) * padsize - padsize * 5 / 4 - slotShift;
			} else {
				// Even slots sit in the first column, odd slots four columns plus 3 pixels to the
				// right, one pair per row.
				equipSlotPositions[i][0] = slotsX + (i % 2) * ((columnWidth << 2) + 3);
				equipSlotPositions[i][1] = slotsY - padsize / 2 + (i / 2) * padsize - slotShift;
			}
		}
		// Its id 0 is the one onAction answers.
		this.actionButton = new Button(Texts.equip, 0, this);
		this.actionButton = Component.layoutButton(this.actionButton, 0);
	}
	
	public final void reset() {
		detailVisible = false;
		if(Engine.isKeypadMode()) {
			selectedIndex = 0;
			// Keypad mode starts on slot 0 and shows what is equipped there.
			GameItem item = (GameItem) World.player.equipment.get(selectedIndex + "");
			this.selected = item;
		} else {
			selectedIndex = -1;
			selected = null;
		}
		
		mainSoftkey = actionButton;
		
		// Recomputed from the current stat count, as in the constructor.
		int maxrow = (GameData.stats.length - 1) / statsPerColumn + 1;
		if(maxrow <= 0) maxrow = 1;
		this.rows = maxrow;
	}
	
	public final void onAction(int id, int index) {
		if(id != 0) return;
		if(selectedIndex < 0 || selectedIndex >= equipSlotCount) return;
		ObjectList items;
		// An equipped item's own slotType overrides the slot's default type.
		byte type = slotTypes[selectedIndex];
		if(selected != null) {
			type = selected.slotType;
		}
		
		// owned items that fit the slot and the player's class
		items = new ObjectList();
		GameItem item;
		// Only category 3 items of the matching slot type, with class restriction 0 or the
		// player's class, are offered.
		for(int ii = 0; ii < GameData.inventory.size(); ii++) {
			item = (GameItem) GameData.inventory.elementAt(ii);
			if(item.category != 3) continue;
			if(item.slotType != type) continue;
			if(item.classRestriction != 0 && item.classRestriction != World.player.classId) continue;
			items.add(item);
		}
		
		if(items.size() == 0) {
			Engine.showMessage(Texts.noItems);
			return;
		}
		ItemSelector selector = new ItemSelector();
		int arrowX = equipSlotPositions[selectedIndex][0] + padsize / 2;
		// The arrow points at the slot's top center from above the slot and stays at least 2
		// pixels below the screen top.
		int arrowY = equipSlotPositions[selectedIndex][1] - padsize - 4;
		if(arrowY < 2) arrowY = 2;
		int slotSize = padsize;
		selector.slotChoices = items;
		// size the selector popup and keep it on screen
		if(selector.slotChoices != null && selector.slotChoices.size() != 0) {
			Button cancelButton = new Button(Texts.cancel, -1, selector);
			selector.closeButton = cancelButton = Component.layoutButton(cancelButton, 2);
			Button confirmButton = new Button(Texts.confirm, 3, selector);
			selector.infoButton = confirmButton = Component.layoutButton(confirmButton, 0);
			selector.top = arrowY;
			selector.height = slotSize;
			// One cell per choice, capped to whole cells within maxPopupWidth: 7 choices of size
			// 25 give 175, and a cap of 160 gives 150.
			selector.width = selector.slotChoices.size() * slotSize;
			if(selector.width > ScreenSize.maxPopupWidth) {
				selector.width = ScreenSize.maxPopupWidth / slotSize * slotSize;
			}
			// Centered on the arrow, then pushed back so 2 pixels stay free at either screen edge.
			selector.left = arrowX - selector.width / 2;
			if(selector.left < 2) selector.left = 2;
			if(selector.left + selector.width + 2 > ScreenSize.width) {
				selector.left = ScreenSize.width - selector.width - 2;
			}
			// The scroll range is the hidden width, 25 in the example above.
			selector.scrollBar = new ScrollBar(selector.left, selector.top, selector.width, selector.height, 0, 0,
					selector.slotChoices.size() * slotSize - selector.width, false);
			selector.cellPitch = slotSize;
			// Keypad mode preselects the first cell and binds cancel and confirm to the soft and
			// touch keys; pointer mode starts with no cell.
			if(Engine.isKeypadMode()) {
				selector.selectedCell = 0;
				selector.clearPending();
				selector.backSoftkey = cancelButton;
				selector.mainSoftkey = confirmButton;
				selector.backTouchKey = selector.backSoftkey;
				selector.mainTouchKey = confirmButton;
			} else {
				selector.selectedCell = -1;
			}
		}
		Engine.showPopup(selector);
	}
	
	public final void draw(GameGraphics g) {
		int frameShift = 0;
		if(Engine.smallScreen) frameShift = 3;
		// The frame is three columns wide and centered; on small screens it moves 3 pixels left,
		// along with the character and status lines.
		Component.drawFrame(g, areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift, areaY + areaMargin, columnWidth * 3,
				(sectionHeight << 1) - (areaMargin << 1), ( byte ) 0, 3);
		// Three status lines, each an icon followed by its number: level, currency and premium
		// currency.
		Component.statusIcons.draw(5, areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift + 3 + 6, areaY + areaMargin + 3 + 7, 0, 3, g);
		GameFont.plain.drawString(g, "" + World.player.level, areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift + 3 + 14,
				areaY + areaMargin + 3, 0);
		
		Component.statusIcons.draw(3, areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift + 3 + 6,
				areaY + areaMargin + 3 + Engine.lineHeight + 7, 0, 3, g);
		GameFont.plain.drawString(g, GameData.currency + "", areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift + 3 + 14,
				areaY + areaMargin + 3 + Engine.lineHeight, 0);
		
		Component.statusIcons.draw(4, areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift + 3 + 6,
				areaY + areaMargin + 3 + (Engine.lineHeight << 1) + 7, 0, 3, g);
		GameFont.plain.drawString(g, GameData.premiumCurrency + "", areaX + areaWidth / 2 - columnWidth * 3 / 2 - frameShift + 3 + 14,
				areaY + areaMargin + 3 + (Engine.lineHeight << 1), 0);
		
		for(int i = 0; i < equipSlotCount; i++) {
			// Only slots 0 to 7 get a frame.
			if(i < 8) Component.drawFrame(g, equipSlotPositions[i][0] - 1, equipSlotPositions[i][1] - 1, padsize - 2, padsize - 2, ( byte ) 0, 3);
			
			GameItem item = (GameItem) World.player.equipment.get(i + "");
			if(item != null) {
				item.drawBackground(g, equipSlotPositions[i][0] + padsize / 2 - 1, equipSlotPositions[i][1] + padsize / 2 - 1, padsize - 3);
				item.draw(g, equipSlotPositions[i][0] + padsize / 2 - 1, equipSlotPositions[i][1] + padsize / 2 - 1, padsize, 1);
			} else {
				// Empty slots show placeholder icon i.
				Component.slotIcons.draw(i, equipSlotPositions[i][0] + padsize / 2 - 1, equipSlotPositions[i][1] + padsize / 2 - 1, 0, 3, g);
			}
			
			if(selectedIndex == i && Screen.isFocused(( byte ) 1)) {
				g.setColor(-1);
				g.drawRect(equipSlotPositions[i][0], equipSlotPositions[i][1], padsize - 4, padsize - 4);
				g.drawRect(equipSlotPositions[i][0] + 1, equipSlotPositions[i][1] + 1, padsize - 6, padsize - 6);
			}
		}
		
		// Shadow and character sit at the middle of the top two sections, lowered by a quarter of
		// the player's height; the shadow is one pixel further right.
		g.drawImage(Unit.shadowImage, areaX + areaWidth / 2 + 1 - frameShift, areaY + sectionHeight + World.player.height / 4, 3);
		World.player.drawAt(g, areaX + areaWidth / 2 - frameShift, areaY + sectionHeight + World.player.height / 4, 0);
		
		Component.drawFrame(g, areaX, areaY + (sectionHeight << 1), areaWidth, sectionHeight - areaMargin, ( byte ) 0, 4);
		if(!Engine.smallScreen && statsPerColumn != 2) {
			
			
			for(int i = 0; i < GameData.stats.length; i++) {
				// Columns are areaWidth / rows apart, and each value sits 31 pixels right of its
				// label.
				GameFont.plain.drawString(g, Texts.statLabels[i], x + i / statsPerColumn * areaWidth / this.rows,
						y + (i % statsPerColumn) * lineHeight, 0);
				GameFont.plain.drawString(g, GameData.stats[i] + "", x + i / statsPerColumn * areaWidth / this.rows + 31,
						y + (i % statsPerColumn) * lineHeight, 0);
			}
		} else {
			
			// not enough room: alternate between labels and values
			for(int i = 0; i < GameData.stats.length; i++) {
				// Of every 60 frames, labels show for 20 and values for 40.
				if((Engine.frameCount % 60) < 20) GameFont.plain.drawString(g, Texts.statLabels[i],
						x + i / statsPerColumn * areaWidth / this.rows, y + (i % statsPerColumn) * lineHeight, 0);
				else  GameFont.plain.drawString(g, GameData.stats[i] + "",
						x + i / statsPerColumn * areaWidth / this.rows, y + (i % statsPerColumn) * lineHeight, 0);
			}
		}
		Engine.resetClip(g);
		
		if(!Screen.isFocused(( byte ) 1)) return;
		// Detail and base drawing are skipped while an overlay, dialog or popup is up.
		if(Engine.overlay.visible || Engine.dialog != null || Engine.popup != null) return;
		
		if(this.detailVisible && selected != null) {
			drawDetail(g, selected, null, ( byte ) 0, detailX, detailY, false);
		}
		super.draw(g);
	}
	
	public final void update() {
		// Re-reads the slot each frame, so changes to the equipment are picked up.
		syncSelection();
		if(selected == null) return;
		updateDetail();
	}
	
	public final void handleInput() {
		final int indexBefore = selectedIndex;
		boolean input = false;
		if(Engine.isKeyPressed(0)) {
			// Slot 8 steps left to 6; other even slots form the left column and hand focus to area
			// 0.
			if(selectedIndex == 8) selectedIndex = 6;
			else if(selectedIndex % slotColumns == 0) {
				Screen.setFocus(( byte ) 0);
			} else selectedIndex = selectedIndex - 1;
			Engine.clearKey(0);
			input = true;
		} else if(Engine.isKeyPressed(2)) {
			// Slot 9 steps right to 7; elsewhere right adds one, so 7 reaches 8 and 8 reaches 9.
			if(selectedIndex == 9) selectedIndex = 7;
			else selectedIndex = selectedIndex + 1;
			Engine.clearKey(2);
			input = true;
		} else if(Engine.isKeyPressed(1)) {
			if(selectedIndex >= slotColumns) selectedIndex = selectedIndex - slotColumns;
			Engine.clearKey(1);
			input = true;
		} else if(Engine.isKeyPressed(3)) {
			// Down adds two while below 8, so 6 and 7 lead to 8 and 9.
			if(selectedIndex < equipSlotCount - slotColumns) selectedIndex = selectedIndex + slotColumns;
			Engine.clearKey(3);
			input = true;
		}
		if(input) {
			detailVisible = false;
			selectedIndex = Component.clamp(selectedIndex, equipSlotCount - 1, false);
			// slots 8 and 9 can only be entered when something is equipped there
			if(selectedIndex == 8) {
				GameItem item = (GameItem) World.player.equipment.get(selectedIndex + "");
				// An empty slot 8 redirects to 9 and an empty 9 to 8; if both are empty the move
				// is undone, and the early return also skips super.handleInput.
				if(item == null) {
					item = (GameItem) World.player.equipment.get("9");
					if(item == null) {
						selectedIndex = indexBefore;
						return;
					} else selectedIndex = 9;
				}
			} else if(selectedIndex == 9) {
				GameItem item = (GameItem) World.player.equipment.get(selectedIndex + "");
				if(item == null) {
					GameItem fallbackItem = (GameItem) World.player.equipment.get("8");
					if(fallbackItem == null) {
						selectedIndex = indexBefore;
						return;
					} else selectedIndex = 8;
				}
			}
			this.selected = (GameItem) World.player.equipment.get(selectedIndex + "");
		}
		
		super.handleInput();
	}
	
	public final void handlePointer() {
		if(Engine.isTappedIn(areaX, areaY, areaWidth, areaHeight)) {
			int ii = 0;
			while(ii < equipSlotCount) {
				// The hit box is a padsize square starting 2 pixels up and left of the slot; the
				// first matching slot wins.
				if(Engine.isPointerIn(equipSlotPositions[ii][0] - 2, equipSlotPositions[ii][1] - 2, padsize, padsize)) {
					if(ii == 8 || ii == 9) {
						GameItem item = (GameItem) World.player.equipment.get(ii + "");
						// A tap on an empty slot 8 or 9 is consumed without selecting.
						if(item == null) {
							Engine.tapped = false;
							break;
						}
					}
					// A first tap selects and binds the action button; a second tap on the same
					// slot activates it.
					if(ii != selectedIndex) {
						selectedIndex = ii;
						this.selected = (GameItem) World.player.equipment.get(selectedIndex + "");
						mainSoftkey = actionButton;
						mainTouchKey = mainSoftkey;
						detailVisible = false;
					} else {
						actionButton.activate();
					}
					Engine.tapped = false;
					break;
				}
				ii++;
			}
		}
		super.handlePointer();
	}
	
	public final void drawSelection() {
		// The popup is anchored at the slot's horizontal center, one slot size below its top.
		showDetailAt(selected, equipSlotPositions[selectedIndex][0] + padsize / 2, equipSlotPositions[selectedIndex][1] + padsize);
	}
	
	public final void syncSelection() {
		GameItem equippedItem = (GameItem) World.player.equipment.get(selectedIndex + "");
		// A changed equipped item hides the detail so it is shown again for the new one.
		if(equippedItem == selected) return;
		selected = equippedItem;
		detailVisible = false;
	}
	
}
