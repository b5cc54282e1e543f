package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

// Base of the panes of a tabbed screen (item grid, skill board, menu list): the
// content area, the selection, the item tooltip and the softkeys.
public class Pane extends Popup {
	public static int gridCellSize, defaultCellSize;
	public static int contentX, contentY, contentWidth;
	public static GameImage closeIcon, confirmIcon, actionIcon;

	public String title;
	public int panelX, panelY, panelWidth, panelHeight, padding;
	public int rowHeight, slotCapacity, cellSize;
	public int infoPage, selectedIndex, displayMode;
	public boolean infoVisible;
	public int infoX, infoY;

	private ObjectList tooltipLines;
	private int infoDelay;

	static {
		Static.regClass(62);
		initStatics();
	}

	public static void initStatics() {
		gridCellSize = 24;
		defaultCellSize = 25;
		contentX = 0;
		contentY = 0;
		contentWidth = 0;
	}

	public static void clearStatics() {
		gridCellSize = 0;
		defaultCellSize = 0;
		contentX = 0;
		contentY = 0;
		contentWidth = 0;
		closeIcon = null;
		confirmIcon = null;
		actionIcon = null;
	}

	// The content fills the screen between the title bar and the softkey bar; the panel is the content less the padding.
	public Pane() {
		// A contentWidth of 0 means the content area is unset (both initStatics and clearStatics
		// leave it 0), so the first pane fills it from the screen and later panes reuse it.
		if (contentWidth == 0) {
			contentX = 0;
			contentY = Game.barHeight;
			contentWidth = ScreenMetrics.width;
		}
		padding = 4;
		panelX = contentX + padding;
		panelY = contentY + padding;
		// Padding comes off both sides: a 240-wide screen with padding 4 gives panelX 4 and
		// panelWidth 232.
		panelWidth = contentWidth - (padding << 1);
		// The height runs from panelY down to the top of the bottom bar, less padding at the
		// bottom.
		panelHeight = ScreenMetrics.height - panelY - Game.barHeight - padding;
	}

	// Called when the pane is shown.
	public void onShow() {
	}

	public void draw(GameGraphics g) {
		drawOverlay(g);
	}

	public void paint(GameGraphics g) {
		draw(g);
	}

	public void handleInput() {
		super.handleInput();
		// The focus is updated after the parent has handled the input, so it sees the new state.
		updateFocus();
	}

	public void handlePointer() {
		super.handlePointer();
		updateFocus();
	}

	public final void refreshButtons() {
		updateFocus();
	}

	// Places the tooltip of the selection (subclasses place it with placeCursor).
	public void drawCursor() {
	}

	// Opens the tooltip a few frames after the selection settled.
	public final void updateInfo() {
		// While a tooltip is open the count stays at 0, so a new one waits the full 10 calls after
		// it closes.
		if (infoVisible) {
			infoDelay = 0;
			return;
		}
		infoDelay++;
		// The tooltip is placed on the 10th call in a row without one open.
		if (infoDelay >= 10) {
			infoDelay = 0;
			drawCursor();
		}
	}

	// Places the tooltip of item under (x, y), kept on screen.
	public final void placeCursor(InventoryItem item, int x, int y) {
		if (item == null) {
			infoVisible = false;
			return;
		}
		tooltipLines = InventoryItem.buildTooltip(item);
		// The tooltip is centred on x, then pushed to keep a 4-pixel margin from both edges; the
		// left margin wins when it is wider than the screen.
		infoX = x - item.tooltipWidth / 2;
		if (infoX + item.tooltipWidth > ScreenMetrics.width - 4) infoX = ScreenMetrics.width - item.tooltipWidth - 4;
		if (infoX < 4) infoX = 4;
		infoY = y;
		// It keeps the same 4-pixel margin above the bottom bar; the top margin wins for a very
		// tall tooltip.
		if (infoY + item.tooltipHeight > ScreenMetrics.height - Game.barHeight - 4) infoY = ScreenMetrics.height - Game.barHeight - item.tooltipHeight - 4;
		if (infoY < 4) infoY = 4;
		infoVisible = true;
	}

	public final void drawItemInfo(GameGraphics g, InventoryItem item, ObjectList lines, byte style, int x, int y, boolean flag) {
		if (item == null) return;
		// Without lines of its own, it draws the lines built by the last placeCursor.
		if (lines == null) lines = tooltipLines;
		paintTooltip(g, item, lines, style, x, y, item.tooltipWidth, item.tooltipHeight, flag);
	}

	// The tooltip of an item: a framed box with its lines.
	public static void paintTooltip(GameGraphics g, InventoryItem item, ObjectList lines, byte style, int x, int y, int w, int h, boolean flag) {
		if (item == null || lines == null) return;
		drawFrame(g, x, y, w, h, (byte) 1, 3);
		for (int i = 0; i < lines.size(); i++) {
			// One line per font height, inset 6 across and 4 down inside the frame.
			GameFont.small.drawString(g, (String) lines.get(i), x + 6, y + 4 + i * GameFont.small.getHeight(), 0);
		}
	}
}
