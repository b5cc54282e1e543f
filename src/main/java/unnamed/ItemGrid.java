/*
 * Shows a scrollable grid of inventory items, columns cells wide, with a selection frame, an
 * optional info popup and softkey or touch buttons for the selected cell. The constructor sets the
 * panel geometry and the scroll range from the slot count. tick scrolls, updates or hides the info
 * popup, and finds the last selection again when refreshPending is set. handleInput and
 * handlePointer move selectedIndex, and each move goes through syncSelection and
 * setItems(buildItems()) so that selected, lastSelected and the buttons follow the index. The
 * static flags and lastSelected are shared by every grid.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;

public class ItemGrid extends Pane {

	public ObjectList items = new ObjectList();
	public ObjectList extras = new ObjectList();
	private ObjectList subWidgets = new ObjectList();

	public InventoryItem selected;
	/**
	 * Static, so every grid shares it and it outlives any one grid; tick uses its type and itemId
	 * to find the same item again after a refresh.
	 */
	public static InventoryItem lastSelected;
	/**
	 * tick reads this flag, clears it, and selects the item that matches lastSelected again.
	 */
	public static boolean refreshPending;

	/**
	 * onShow treats 101 as a request to select the first cell even without key navigation.
	 */
	public byte dragState = 0;
	public MenuItem cursor;
	public Scroller scroller;
	public static int columns;
	public static int rowsVisible;
	private Rect scrollArea;
	private ScrollBar background = new ScrollBar();
	/**
	 * onShow reads this flag, rebuilds items through InventoryItem.refreshList, and clears it.
	 */
	public static boolean needsRefresh;
	/**
	 * Counts down by one per tick and stops at zero.
	 */
	public int cooldown = 0;

	//  static
	static {
		Static.regClass(9);
		initStatics();
	}

	public static void initStatics() {
		refreshPending = false;
		columns = 5;
		needsRefresh = false;
	}
	public ItemGrid() {
	}

	/**
	 * currentPage is the number of slots the grid shows; it becomes slotCapacity and sets the row
	 * count.
	 */
	public ItemGrid(String name, ObjectList pool, int currentPage) {
		title = name;
		items = pool;
		panelWidth = Pane.gridCellSize * columns;
		// Centres the grid horizontally in the content area, then moves it 10 pixels right.
		panelX = Pane.contentX + Pane.contentWidth / 2 - panelWidth / 2 + 10;
		panelY = Pane.contentY + 32;
		// Shrinks the inherited height by the space now used above the grid, less padding.
		panelHeight -= panelY - Pane.contentY - padding;
		slotCapacity = currentPage;

		// The scroll range is the height of all rows minus the visible height plus padding; 12
		// slots in 5 columns make 3 rows, so with 30-pixel cells, height 80 and padding 4 the
		// range is 90 - 80 + 4 = 14.
		int scrollRange = ((currentPage - 1) / columns + 1) * Pane.gridCellSize - panelHeight + padding;
		scrollArea = new Rect(panelX, panelY, panelWidth, panelHeight, 0, 0, scrollRange, true);

		// The scroll bar sits one padding to the right of the grid and is two paddings shorter
		// than it.
		background.setup(panelX + panelWidth + padding, panelY + padding / 2, panelHeight - (padding << 1), -7967666);
	}

	public final void onShow() {
		infoVisible = false;
		infoPage = 0;
		// With key navigation the first cell is selected at once; otherwise nothing is selected
		// and no buttons are shown.
		if (Game.keyNavigation()) {
			selectedIndex = 0;
			syncSelection();
			if (items.size() > 0) {
				setItems(buildItems());
			}
		} else {
			selectedIndex = -1;
			setItems((ObjectList)null);
			selected = null;

			if (dragState == 101) {
				selectedIndex = 0;
				syncSelection();
				if (items.size() > 0) {
					setItems(buildItems());
				}
			}
		}

		// rebuild the item list when flagged
		if (needsRefresh) {
			// This runs after the selection steps above, so selected was taken from the list as it
			// was before this rebuild.
			items = InventoryItem.refreshList(items);
			needsRefresh = false;
		}
	}

	public final void draw(GameGraphics g) {
		Game.drawOverlay(g);
		Widget.drawBox(g, panelX, panelY, panelWidth, panelHeight - padding, (byte) 0, 3);
		g.setClip(panelX - 1, panelY + 1, panelWidth + 2, panelHeight - 1 - padding);
		g.translate(panelX, panelY);
		// Shifting by the scroll offset lets every cell below be drawn at its unscrolled row
		// position, and the clip keeps it inside the box.
		g.translate(0, -scrollArea.offset);

		Object cellItem;
		int x, y;
		for (int i = 0; i < items.size(); i++) {

			cellItem = items.get(i);
			// These are the cell centre, used by the icon calls; the column is i % columns and the
			// row is i / columns.
			x = i % columns * Pane.gridCellSize + Pane.gridCellSize / 2;
			y = i / columns * Pane.gridCellSize + Pane.gridCellSize / 2;

			// Types 3, 102 and 103 get a background before the icon.
			if (((InventoryItem)cellItem).type == 3 || ((InventoryItem)cellItem).type == 102 || ((InventoryItem)cellItem).type == 103) {
				((InventoryItem)cellItem).drawBackground(g, x, y, Pane.gridCellSize);
			}

			((InventoryItem)cellItem).drawIcon(g, x, y, Pane.gridCellSize);

			// Type 4 gets an equipment overlay, but only in display mode 0.
			if (((InventoryItem)cellItem).type == 4) {
				if (displayMode == 0) {
					EquipOverlay.forId(((InventoryItem)cellItem).equipId).draw(g, i % columns * Pane.gridCellSize + 1, i / columns * Pane.gridCellSize + 1, Pane.gridCellSize - 1);
				}
			}

			// drawItem gets the cell's bottom-right corner, one pixel inside the grid line.
			x = i % columns * Pane.gridCellSize + Pane.gridCellSize - 1;
			y = i / columns * Pane.gridCellSize + Pane.gridCellSize - 1;

			drawItem(g, (InventoryItem)cellItem, x, y);

			// draw the selection frame
			if (selectedIndex == i && Popup.isFocus((byte)1)) {
				g.setColor(-1);
				g.drawRect(i % columns * Pane.gridCellSize + 1, i / columns * Pane.gridCellSize + 1, Pane.gridCellSize - 2, Pane.gridCellSize - 2);
				// Larger screens get a second, inset rectangle, making a two-pixel frame.
				if (!Game.smallScreen) {
					g.drawRect(i % columns * Pane.gridCellSize + 2, i / columns * Pane.gridCellSize + 2, Pane.gridCellSize - 4, Pane.gridCellSize - 4);
				}
			}
		}

		// fill in remaining empty cells
		if (slotCapacity % columns != 0) {

			// Pads the last row: with 12 slots and 5 columns, 12 % 5 = 2, so cells 12 to 14 get
			// the empty-cell image.
			for (int i = slotCapacity; i < slotCapacity + (columns - slotCapacity % columns); i++) {
				g.drawRegion(Widget.emptyCellImage,
						0, 0, Pane.gridCellSize - 1, Pane.gridCellSize - 1, 0,
						i % columns * Pane.gridCellSize + 1,
						i / columns * Pane.gridCellSize + 1, 0);
			}
		}

		// draw grid
		g.setColor(0xffd6c7b8);
		// Draws columns - 1 vertical lines at the inner cell boundaries, each as tall as all the
		// rows.
		for(int i = 0; i < columns - 1; i++) {
			g.fillRect(Pane.gridCellSize + i * Pane.gridCellSize, 1, 1, Pane.gridCellSize * ((slotCapacity-1)/columns + 1));
		}

		// Draws rows + 1 horizontal lines so the top and bottom edges are included; 12 slots in 5
		// columns give lines at rows 0 to 3.
		for(int i = 0; i <= (slotCapacity-1)/columns + 1; i++) {
			g.fillRect(1, i*Pane.gridCellSize, panelWidth - 1, 1 );
		}

		Game.drawOverlay(g);

		drawPanel(g, Pane.contentX + Pane.contentWidth / 2, Pane.contentY - 10);

		if (Popup.isFocus((byte)1)) {

			// The scroll bar is drawn only when there is something to scroll.
			if (scrollArea.maxOffset > 0) {
				background.draw(g);
			}

			if (infoVisible && selected != null) {
				drawItemInfo(g, selected, extras.size() > 0 ? extras : null, (byte)0, infoX, infoY, false );
			}

			// draw sub-buttons
			if (subWidgets != null && Game.showTouchButtons()) {
				MenuItem widget;
				for (int i = 0; i < subWidgets.size(); i++) {
					widget = (MenuItem)subWidgets.get(i);
					widget.draw(g, widget.x, widget.y);
				}
			}

			super.draw(g);
		}
	}
	/**
	 * Empty here; draw calls it for each cell after the icon, passing the cell's bottom-right
	 * corner.
	 */
	public void drawItem(GameGraphics g, InventoryItem item, int x, int y) {
	}
	/**
	 * Empty here; draw calls it with a point centred above the content area.
	 */
	public void drawPanel(GameGraphics g, int x, int y) {
	}

	public final void tick() {

		// update the scroll position and the scroll bar
		int sy = scrollArea.offset;
		// The offset from before the update is compared afterwards to tell whether the grid
		// scrolled this tick.
		scrollArea.update();
		background.update(scrollArea.offset, scrollArea.maxOffset);

		// update the info window
		if (scrollArea.offset != sy || scrollArea.dragging) {
			// Scrolling or dragging hides the info popup; otherwise the popup is updated for the
			// selection.
			infoVisible = false;
		} else if (selected != null) {
			updateInfo();
		}

		// deselect the item once it is flagged as removed
		if (selected != null && selected.removed) {
			// Clearing selected first lets syncSelection take whatever item now sits at the
			// clamped index.
			selected = null;
			clampSelection();
		}

		if (refreshPending) {
			refreshPending = false;

			if (selected != null && lastSelected != null) {

				// find the item matching the last selection
				InventoryItem item;
				for (int i = 0; i < items.size(); i++) {
					item = (InventoryItem)items.get(i);
					// Items match by type and itemId rather than by identity, so a rebuilt list
					// still yields the same item.
					if (item.type == lastSelected.type && item.itemId == lastSelected.itemId) {

						selectedIndex = i;
						syncSelection();

						break;
					}
				}
			}
		}

		if (cooldown > 0) {
			cooldown--;
		}
	}
	public final void handleInput() {
		boolean moved = false;
		if(Game.isKeyPressed(0)) {

			// Moving back from the first column hands focus to popup 0 instead of wrapping to the
			// previous row.
			if(selectedIndex % columns == 0) {
				Popup.setFocus((byte)0);
			} else {
				--selectedIndex;
			}

			Game.releaseKey(0);
			moved = true;
		} else if(Game.isKeyPressed(2)) {
			// This step has no bound of its own; clampSelection limits the index to the list.
			++selectedIndex;
			Game.releaseKey(2);
			moved = true;
		} else if(Game.isKeyPressed(1)) {
			if(selectedIndex >= columns) {
				selectedIndex -= columns;
			}

			Game.releaseKey(1);
			moved = true;
		} else if(Game.isKeyPressed(3)) {
			// Key 3 moves down a row only when a full row lies below; key 1 moves up only from the
			// second row on.
			if(selectedIndex < items.size() - columns) {
				selectedIndex += columns;
			}

			Game.releaseKey(3);
			moved = true;
		}

		if(moved) {
			clampSelection();
		}

		super.handleInput();
		refreshButtons();
	}
	public final void handlePointer() {
		scrollArea.handlePointer();
		if(Game.pointerIn(panelX, panelY, panelWidth, panelHeight)) {
			// Cell index from the pointer: with 30-pixel cells, 65 pixels across and 40 down at
			// scroll offset 30, this gives 65/30 + ((40+30)/30)*5 = 2 + 2*5 = 12.
			int index = (Game.pointerX - panelX) / Pane.gridCellSize + ((Game.pointerY - panelY + this.scrollArea.offset) / Pane.gridCellSize) * ItemGrid.columns;
			int count = this.items.size();
			if((index >= 0) && (index < count)) {
				Game.pointerPressed = false;
				// A tap on the cell that is already selected acts like its Info button.
				if(index == this.selectedIndex) {
					this.cursor.activate();
				}
				else {
					this.infoVisible = false;
					this.selectedIndex = index;
					this.syncSelection();
					this.setItems(this.buildItems());
				}

				if(!Popup.isFocus(((byte)1))) {
					Popup.setFocus(((byte)1));
				}
			}
			else {
				// A tap inside the panel but past the last item clears the selection and all
				// buttons.
				this.selected = null;
				this.infoVisible = false;
				this.selectedIndex = -1;
				this.setItems(((ObjectList)null));
			}
		}

		if(this.subWidgets != null) {
			for(int i = 0; i < this.subWidgets.size(); i++) {

				MenuItem button;
				button = ((MenuItem)this.subWidgets.get(i));
				button.checkPointer();
			}
		}

		super.handlePointer();
	}

	//  general methods

	// The softkeys of the selected item: Info, which also answers a second tap on it.
	public ObjectList buildItems() {
		ObjectList buttons = new ObjectList();
		cursor = Widget.placeButton(new MenuItem(TextIds.detailLabel, 0, this), 0);
		buttons.add(cursor);
		return buttons;
	}

	public void handleKey(int action, int param) {
		if (action == 0 && selected != null) drawCursor();
	}

	/**
	 * Clears the four softkey and touch slots and the sub-buttons, then refills them from list:
	 * with more than two entries only cursor is used; otherwise the first and second entries fill
	 * the primary and secondary slots.
	 */
	public final void setItems(ObjectList list) {
		softKeySecondary = null;
		softKeyPrimary = null;
		touchPrimary = null;
		touchSecondary = null;
		subWidgets.clear();

		if (list == null) {
			return;
		} else if (list.size() > 2) {
			if (Game.touchScreen) {
				cursor = Widget.placeButton(cursor, 0);
				subWidgets.add(cursor);
				touchPrimary = cursor;
			} else {
				softKeyPrimary = cursor;
			}
		} else {

			if (Game.touchScreen) {
				// From here on, subWidgets is the passed list itself, so the next setItems clears
				// that list.
				subWidgets = list;
				MenuItem widget;
				for (int i = 0; i < subWidgets.size(); i++) {
					widget = (MenuItem)subWidgets.get(i);
					widget = Widget.placeButton(widget, i);
					if (i == 0) {
						touchPrimary = widget;
					}
					if (i == 1) {
						touchSecondary = widget;
					}
				}
			} else {

				MenuItem widget;
				for (int i = 0; i < list.size(); i++) {
					widget = (MenuItem)list.get(i);
					if (i == 0) {
						softKeyPrimary = widget;
					}
					if (i == 1) {
						softKeySecondary = widget;
					}
				}
			}
		}
	}

	/**
	 * Anchors the cursor to the right of the grid, four pixels below the bottom of the selected
	 * row at the current scroll offset.
	 */
	public final void drawCursor() {
		placeCursor(
				selected,
				panelX + Pane.contentWidth,
				panelY + (selectedIndex / columns + 1) * Pane.gridCellSize - scrollArea.offset + 4
				);
	}
	public final void syncSelection() {

		// An out-of-range index, including -1 for no selection, leaves selected unchanged.
		if (selectedIndex < 0 || selectedIndex >= items.size()) return;
		InventoryItem item = (InventoryItem)items.get(selectedIndex);

		// Only a change of item updates lastSelected and hides the info popup.
		if (item != null && item != selected) {
			selected = item;
			lastSelected = item;
			infoVisible = false;
		}
	}

	private void clampSelection() {
		infoVisible = false;
		// Passes the index and the last valid index to Widget.clamp, then scrolls so the lower
		// edge of the selected row sits half a panel height from the top; for index 12, 5 columns,
		// 30-pixel cells and height 80 that is 3*30 - 40 = 50.
		selectedIndex = Widget.clamp(selectedIndex, items.size() - 1, false);
		scrollArea.scrollTo((selectedIndex / columns + 1) * Pane.gridCellSize - panelHeight / 2);
		syncSelection();
		// Buttons are rebuilt only when some cell is selected.
		if (selectedIndex >= 0) {
			setItems(buildItems());
		}
	}

	//  static

	public static void clearStatics() {
		lastSelected = null;
		refreshPending = false;
		// columns stays zero until initStatics runs again, and every cell position divides by it.
		columns = 0;
		rowsVisible = 0;
		needsRefresh = false;
	}
}
