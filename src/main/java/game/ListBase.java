package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;

// Base of the panes of a tabbed screen (item grid, equipment, lists): the
// content area, the selection, the item detail popup and the softkeys.
public class ListBase extends Component {
	public static int cellSize, defaultPadsize;
	public static int panelX, panelY, panelWidth;
	public static GameImage icon, closeIcon;

	public String title;
	public int areaX, areaY, areaWidth, areaHeight, areaMargin;
	public int gap, itemHeight, itemCount, padsize;
	public int state, selectedIndex, displayMode;
	public boolean detailVisible;
	public int detailX, detailY;

	private ObjectList detailLines;
	private int detailDelay;

	static {
		Static.regClass(62);
		initStatics();
	}

	public static void initStatics() {
		cellSize = 24;
		defaultPadsize = 25;
		panelX = 0;
		panelY = 0;
		panelWidth = 0;
	}

	public static void clearStatics() {
		cellSize = 0;
		defaultPadsize = 0;
		panelX = 0;
		panelY = 0;
		panelWidth = 0;
		icon = null;
		closeIcon = null;
	}

	// The panel fills the screen between the title bar and the softkey bar; the area is the panel less the margins.
	public ListBase() {
		// Panel geometry is set once for all panes; clearStatics zeroes panelWidth so the next
		// pane computes it again.
		if (panelWidth == 0) {
			panelX = 0;
			panelY = Engine.barHeight;
			panelWidth = ScreenInfo.width;
		}
		areaMargin = 4;
		areaX = panelX + areaMargin;
		areaY = panelY + areaMargin;
		areaWidth = panelWidth - (areaMargin << 1);
		// On a 240x320 screen with barHeight 20: areaY is 24, areaWidth 232, areaHeight
		// 320-24-20-4 = 272.
		areaHeight = ScreenInfo.height - areaY - Engine.barHeight - areaMargin;
	}

	public void reset() {
	}

	public void update() {
	}

	public void draw(GameGraphics g) {
		drawCommands(g);
	}

	public void handleInput() {
		super.handleInput();
		refreshCommands();
	}

	public void handlePointer() {
		super.handlePointer();
		refreshCommands();
	}

	public void afterInput() {
		refreshCommands();
	}

	// Shows the detail popup of the selection (subclasses place it with showDetailAt).
	public void drawSelection() {
	}

	// Opens the detail popup a few frames after the selection settled.
	public final void updateDetail() {
		// While the popup shows, the counter stays at zero, so hiding it restarts the full wait.
		if (detailVisible) {
			detailDelay = 0;
			return;
		}
		detailDelay++;
		// While no popup shows, drawSelection runs every 10th call.
		if (detailDelay >= 10) {
			detailDelay = 0;
			drawSelection();
		}
	}

	// Places the detail popup of item under (x, y), kept on screen.
	public final void showDetailAt(GameItem item, int x, int y) {
		if (item == null) {
			detailVisible = false;
			return;
		}
		detailLines = Choice.getDetails(item);
		// The popup is centred on x, then kept 4 px inside both edges; the left clamp wins when it
		// is wider than the screen.
		detailX = x - item.infoWidth / 2;
		if (detailX + item.infoWidth > ScreenInfo.width - 4) detailX = ScreenInfo.width - item.infoWidth - 4;
		if (detailX < 4) detailX = 4;
		detailY = y;
		// It is kept above the softkey bar, then at least 4 px from the top, which wins when it is
		// too tall.
		if (detailY + item.infoHeight > ScreenInfo.height - Engine.barHeight - 4) detailY = ScreenInfo.height - Engine.barHeight - item.infoHeight - 4;
		if (detailY < 4) detailY = 4;
		detailVisible = true;
	}

	public final void drawDetail(GameGraphics g, GameItem item, ObjectList lines, byte mode, int x, int y, boolean flag) {
		if (item == null) return;
		// With null lines, the lines showDetailAt computed are used.
		if (lines == null) lines = detailLines;
		drawInfo(g, item, lines, mode, x, y, item.infoWidth, item.infoHeight, flag);
	}

	// The info popup of an item: a framed box with its detail lines.
	public static void drawInfo(GameGraphics g, Choice item, ObjectList lines, byte mode, int x, int y, int w, int h, boolean flag) {
		if (item == null || lines == null) return;
		drawFrame(g, x, y, w, h, (byte) 1, 3);
		// The text starts 6 px in and 4 px down, one small-font line per row.
		int lineHeight = GameFont.small.getHeight();
		for (int i = 0; i < lines.size(); i++) {
			GameFont.small.drawString(g, (String) lines.get(i), x + 6, y + 4 + i * lineHeight, 0);
		}
	}
}
