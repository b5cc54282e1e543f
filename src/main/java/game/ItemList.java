/*
 * Lays items out in a fixed-column grid inside a clipped frame that scrolls, and keeps
 * selectedIndex and the hovered item in step. Key and pointer input move selectedIndex.
 * scrollToSelection and syncSelection then scroll the grid, update hovered and rebuild the
 * softkeys through createItems and setItems. update refreshes itemCount and hides the detail popup
 * while the list scrolls. It also applies the static requests refreshPending (with pendingItem)
 * and sortPending, which other code sets. Subclasses add per-cell and overlay drawing through the
 * empty hooks.
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;

/** Scrollable grid of items with an item detail popup and softkey buttons. */
public class ItemList extends ListBase {
	
	/**
	 * Divisor for every row and cell computation; initStatics sets 5 and clearStatics sets 0, so a
	 * list must be laid out after initStatics.
	 */
	public static int			columns;
	
	/**
	 * Item at selectedIndex, kept in step by syncSelection; null when nothing is selected.
	 */
	public GameItem				hovered;
	private ScrollBar			scroller;
	public Button				infoButton;
	public TextInput			header;
	public ObjectList			items			= new ObjectList();
	public ObjectList			previewItems	= new ObjectList();
	private ObjectList			touchButtons	= new ObjectList();
	public byte					key					= 0;
	private ScrollIndicator		scrollIndicator		= new ScrollIndicator();
	/**
	 * Set together with pendingItem; the next update consumes it and moves the selection to the
	 * first item with the same category and itemId.
	 */
	public static boolean		refreshPending;
	public static GameItem		pendingItem;
	public static int			savedValue;
	/**
	 * Makes the next reset re-sort items with GameItem.sort.
	 */
	public static boolean		sortPending;
	/**
	 * Counted down by one per update until it reaches 0.
	 */
	public int showdurationtmp;
	
	static {
		Static.regClass(9);
		initStatics();
	}
	
	public static void initStatics() {
		refreshPending = false;
		columns = 5;
		sortPending = false;
	}
	
	public ItemList() {
	}
	
	public ItemList(String title, ObjectList list, int totalItems) {
		this.title = title;
		items = list;
		areaWidth = ListBase.cellSize * columns;
		// Centers the grid horizontally in the panel, then shifts it 10 pixels right.
		areaX = ListBase.panelX + ListBase.panelWidth / 2 - areaWidth / 2 + 10;
		areaY = ListBase.panelY + 32;
		areaHeight -= areaY - ListBase.panelY - areaMargin;
		itemCount = totalItems;
		// Row count rounds up: 12 items in 5 columns give 11 / 5 + 1 = 3 rows; 0 items still give
		// one row because -1 / 5 is 0 in Java.
		final int totalHeight = ((itemCount - 1) / columns + 1) * (ListBase.cellSize);
		scroller = new ScrollBar(areaX, areaY, areaWidth, areaHeight, 0, 0, totalHeight - areaHeight + areaMargin, true);
		scrollIndicator.setBounds(areaX + areaWidth + areaMargin, areaY + areaMargin / 2, areaHeight - (areaMargin << 1), -7967666);
	}
	
	public final void reset() {
		detailVisible = false;
		state = 0;
		if(Engine.isKeypadMode()) {
			selectedIndex = 0;
			syncSelection();
			if(this.items.size() > 0) setItems(createItems());
		} else {
			selectedIndex = -1;
			setItems((ObjectList) null);
			hovered = null;
			// In pointer mode nothing is selected unless key is 101, which selects the first cell
			// as keypad mode does.
			if(key == 101) {
				selectedIndex = 0;
				syncSelection();
				if(this.items.size() > 0) setItems(createItems());
			}
		}
		
		if(sortPending) {
			items = GameItem.sort(items);
			sortPending = false;
			syncSelection();
		}
	}
	
	public final void draw(GameGraphics g) {
		
		Engine.resetClip(g);
		Component.drawFrame(g, areaX, areaY, areaWidth, areaHeight - areaMargin, ( byte ) 0, 3);
		// Clip to the frame interior so scrolled cells do not spill outside it.
		g.clipRect(areaX - 1, areaY + 1, areaWidth + 2, areaHeight - 1 - areaMargin);
		
		g.translate(areaX, areaY);
		// From here items use grid coordinates: index ii sits in column ii % columns and row ii /
		// columns, shifted up by the scroll offset.
		g.translate(0, -scroller.offset);
		
		GameItem item;
		for(int ii = 0; ii < items.size(); ii++) {
			item = (GameItem) items.elementAt(ii);
			
			if(item.category == 3 || item.category == 102 || item.category == 103)
				item.drawBackground(g, ii % columns * ListBase.cellSize + ListBase.cellSize / 2,
						ii / columns * ListBase.cellSize + ListBase.cellSize / 2, ListBase.cellSize);
			item.draw(g, ii % columns * ListBase.cellSize + ListBase.cellSize / 2,
					ii / columns * ListBase.cellSize + ListBase.cellSize / 2, ListBase.cellSize);
			if(item.category == 4 && displayMode == 0) {
				EffectIcons.get(item.effectType).draw(g,
						ii % columns * ListBase.cellSize + 1,
						ii / columns * ListBase.cellSize + 1, ListBase.cellSize - 1);
				
			}
			// The hook gets the cell's bottom-right pixel; ii 7, columns 5 and cellSize 30 give
			// (89, 59).
			drawItemExtra(g, item, ii % columns * ListBase.cellSize + ListBase.cellSize - 1,
					ii / columns * ListBase.cellSize + ListBase.cellSize - 1);
			
			// The highlight only shows while focus 1 is active; larger screens get a second inner
			// rectangle.
			if(selectedIndex == ii && Screen.isFocused(( byte ) 1)) {
				g.setColor(-1);
				g.drawRect(ii % columns * ListBase.cellSize + 1, ii / columns * ListBase.cellSize + 1,
						ListBase.cellSize - 2, ListBase.cellSize - 2);
				if(!Engine.smallScreen) {
					g.drawRect(ii % columns * ListBase.cellSize + 2, ii / columns * ListBase.cellSize + 2,
							ListBase.cellSize - 4, ListBase.cellSize - 4);
				}
			}
		}
		
		// fill the unused cells of the last row
		if((itemCount % columns) != 0) {
			// Fills from itemCount to the end of its row: 7 items in 5 columns fill indices 7 to
			// 9.
			for(int ii = itemCount; ii < itemCount + (columns - itemCount % columns); ii++) {
				g.drawRegion(Component.emptyCell, 0, 0, ListBase.cellSize - 1, ListBase.cellSize - 1,
						0, ii % columns * ListBase.cellSize + 1, ii / columns * ListBase.cellSize + 1, 0);
			}
		}
		
		// grid lines
		g.setColor(-2701384);
		// columns - 1 inner vertical lines span all rows, then rows + 1 horizontal lines mark the
		// top and bottom of each row.
		for(int ii = 0; ii < columns - 1; ii++) {
			g.fillRect(ListBase.cellSize + (ii) * ListBase.cellSize, 1, 1, ListBase.cellSize * ((itemCount - 1) / columns + 1));
		}
		for(int ii = 0; ii <= (itemCount - 1) / columns + 1; ii++) {
			g.fillRect(1, (ii) * ListBase.cellSize, areaWidth - 1, 1);
		}
		
		Engine.resetClip(g);
		drawOverlay(g, ListBase.panelX + ListBase.panelWidth / 2, ListBase.panelY - 10);
		// Without focus only the grid and overlay are drawn; the indicator, detail, touch buttons
		// and base class drawing are skipped.
		if(!Screen.isFocused(( byte ) 1)) return;
		
		if(scroller.maxOffset > 0) scrollIndicator.draw(g);
		
		if(this.detailVisible && this.hovered != null) {
			drawDetail(g, hovered, this.previewItems.size() > 0 ? this.previewItems : null, ( byte ) 0, detailX, detailY, false);
		}
		if(this.touchButtons != null && Engine.hasPointer()) {
			for(int i = 0; i < this.touchButtons.size(); i++) {
				final Button button = (Button) touchButtons.elementAt(i);
				button.draw(g, button.x, button.y);
			}
		}
		super.draw(g);
	}
	
	public void drawItemExtra(GameGraphics g, GameItem item, int x, int y) {
	}
	
	public void drawOverlay(GameGraphics g, int x, int y) {
	}
	
	public final void update() {
		// itemCount follows the list each frame so the empty-cell fill and grid lines match it.
		itemCount = items.size();
		int oldOffset = scroller.offset;
		this.scroller.update();
		scrollIndicator.setScroll(scroller.offset, scroller.maxOffset);
		// Any scroll movement or drag hides the detail popup; only a still list updates it.
		if(scroller.offset != oldOffset || scroller.dragging) detailVisible = false;
		else {
			if(this.hovered != null) updateDetail();
		}
		// A removed hovered item is dropped, and scrollToSelection re-clamps the index and selects
		// whatever item now sits there.
		if(this.hovered != null && this.hovered.removed) {
			this.hovered = null;
			scrollToSelection();
		}
		
		// move the cursor onto the item that was requested from outside
		if(refreshPending) {
			// The request is consumed even when hovered or pendingItem is null and nothing moves.
			refreshPending = false;
			if(this.hovered != null && pendingItem != null) {
				for(int ii = 0; ii < this.items.size(); ii++) {
					GameItem item = (GameItem) this.items.elementAt(ii);
					if(item.category == pendingItem.category
							&& item.itemId == pendingItem.itemId) {
						selectedIndex = ii;
						syncSelection();
						break;
					}
				}
			}
		}
		if(showdurationtmp > 0) showdurationtmp--;
	}
	
	public final void handleInput() {
		boolean input = false;
		if(Engine.isKeyPressed(0)) {
			// Left from the first column hands focus to area 0 instead of wrapping.
			if(selectedIndex % columns == 0) Screen.setFocus(( byte ) 0);
			else selectedIndex = selectedIndex - 1;
			Engine.clearKey(0);
			input = true;
		} else if(Engine.isKeyPressed(2)) {
			// Right is not bounded here; scrollToSelection clamps it to the last item.
			selectedIndex = selectedIndex + 1;
			Engine.clearKey(2);
			input = true;
		} else if(Engine.isKeyPressed(1)) {
			if(selectedIndex >= columns) selectedIndex = selectedIndex - columns;
			Engine.clearKey(1);
			input = true;
		} else if(Engine.isKeyPressed(3)) {
			// Down only moves when an item exists a full row below: with 12 items in 5 columns,
			// index 6 goes to 11 but 7 stays.
			if(selectedIndex < items.size() - columns) selectedIndex = selectedIndex + columns;
			Engine.clearKey(3);
			input = true;
		}
		if(input) {
			scrollToSelection();
		}
		
		super.handleInput();
		
		afterInput();
	}
	
	public final void handlePointer() {
		
		this.scroller.handlePointer();
		
		if(Engine.isTappedIn(areaX, areaY, areaWidth, areaHeight)) {
			// Column from x, row from y plus scroll offset: pointer at (70, 95) inside the area,
			// offset 20, cellSize 30 gives 2 + 3 * 5 = 17.
			int index = (Engine.pointerX - areaX) / ListBase.cellSize
					+ (Engine.pointerY - areaY + scroller.offset) / ListBase.cellSize * columns;
			int max = items.size();
			if(index >= 0 && index < max) {
				Engine.tapped = false;
				// A first tap selects and rebuilds the softkeys; a tap on the already selected
				// cell activates infoButton.
				if(index != selectedIndex) {
					detailVisible = false;
					selectedIndex = index;
					syncSelection();
					setItems(createItems());
				} else {
					infoButton.activate();
				}
				if(!Screen.isFocused(( byte ) 1)) Screen.setFocus(( byte ) 1);
			}
			else {
				// A tap inside the area but past the last item clears the selection and the
				// softkeys.
				this.hovered = null;
				detailVisible = false;
				selectedIndex = -1;
				setItems((ObjectList) null);
			}
		}
		if(this.touchButtons != null)
			for(int i = 0; i < this.touchButtons.size(); i++) {
				final Button button = (Button) touchButtons.elementAt(i);
				button.checkPointer();
			}
		
		super.handlePointer();
	}
	
	// The softkeys of the selected item: Info, which also answers a second tap on it.
	public ObjectList createItems() {
		ObjectList buttons = new ObjectList();
		// Replaces infoButton, so the second tap in handlePointer activates the newest Info
		// button.
		infoButton = Component.layoutButton(new Button(Texts.infoText, 0, this), 0);
		buttons.add(infoButton);
		return buttons;
	}
	
	public void onAction(int id, int arg) {
		// Id 0 is the Info button's id from createItems.
		if(id == 0 && this.hovered != null) drawSelection();
	}
	
	public final void setItems(ObjectList buttons) {
		
		// Every key slot and the touch list are cleared first, so passing null just removes the
		// buttons.
		mainSoftkey = null;
		secondarySoftkey = null;
		mainTouchKey = null;
		secondaryTouchKey = null;
		this.touchButtons.clear();
		if(buttons == null) return;
		// With more than two buttons only infoButton is used: as the main touch key on touch
		// screens, as the main softkey otherwise.
		if(buttons.size() > 2) {
			if(Engine.touchScreen) {
				infoButton = Component.layoutButton(infoButton, 0);
				this.touchButtons.add(infoButton);
				mainTouchKey = infoButton;
				return;
			}
			mainSoftkey = infoButton;
		} else if(Engine.touchScreen) {
			
			this.touchButtons = buttons;
			Button button;
			for(int i = 0; i < this.touchButtons.size(); i++) {
				button = Component.layoutButton((Button) touchButtons.elementAt(i), i);
				if(i == 0) mainTouchKey = button;
				if(i == 1) secondaryTouchKey = button;
			}
			return;
		} else {
			for(int i = 0; i < buttons.size(); i++) {
				final Button button = (Button) buttons.elementAt(i);
				if(i == 0) mainSoftkey = button;
				if(i == 1) secondarySoftkey = button;
			}
		}
	}
	
	public final void drawSelection() {
		// Anchored panelWidth right of the grid, 4 pixels below the selected row in screen space:
		// row 2, cellSize 30, offset 20 gives areaY + 74.
		showDetailAt(this.hovered, areaX + ListBase.panelWidth,
				areaY + (selectedIndex / columns + 1) * (ListBase.cellSize) - scroller.offset + 4);
	}
	
	public final void syncSelection() {
		// Out-of-range indices, null entries and an unchanged item leave hovered and the popup
		// alone; a new item hides the popup.
		if(selectedIndex < 0 || selectedIndex >= this.items.size()) return;
		GameItem item = (GameItem) this.items.elementAt(selectedIndex);
		if(item == null) return;
		if(item == this.hovered) return;
		this.hovered = item;
		detailVisible = false;
	}
	
	private void scrollToSelection() {
		
		detailVisible = false;
		selectedIndex = Component.clamp(selectedIndex, items.size() - 1, false);
		// Puts the selected row's bottom edge mid-area: row 3, cellSize 30, areaHeight 200 gives
		// 120 - 100 = 20.
		scroller.scrollTo((selectedIndex / columns + 1) * ListBase.cellSize - areaHeight / 2);
		
		syncSelection();
		// No softkeys are built for a negative index.
		if(selectedIndex >= 0) setItems(createItems());
		
	}
	
	public static void clearStatics() {
		pendingItem = null;
		refreshPending = false;
		columns = 0;
		savedValue = 0;
		sortPending = false;
	}
	
}
