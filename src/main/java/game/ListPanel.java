/*
 * List screen that wraps a Menu of MenuItems, letting the Menu handle scrolling, selection and
 * animation while ListBase draws and handles the rest. Rows are Engine.barHeight tall, or 32 on
 * touch screens. Touch screens start with no selection (-1), and key devices start on row 0. draw
 * paints separators between rows, then only the rows near the scrolled window, and a highlight in
 * certain modes.
 */
package game;

public final class ListPanel extends ListBase {

    private Menu scroll;

    public ListPanel(String title, game.com.silvershield.onepiece.ObjectList items) {
        this.scroll = new Menu();
        this.title = title;
        itemHeight = Engine.barHeight;
        if (Engine.touchScreen) {
            itemHeight = 32;
        }

        this.scroll.x = areaX;
        this.scroll.width = areaWidth;
        this.scroll.height = areaHeight - areaMargin * 3;
        this.scroll.itemHeight = itemHeight;
        this.scroll.y = areaY;
        this.scroll.displayY = this.scroll.y;
        this.scroll.openList(items);
        if (Engine.touchScreen) {
            this.scroll.selected = -1;
        } else {
            this.scroll.selected = 0;
        }

        this.gap = 6;
    }

    @Override
    public final void reset() {
        // Returns to the top, reopens the same items and restores the starting selection.
        if (Engine.touchScreen) {
            this.scroll.selected = -1;
        } else {
            this.scroll.selected = 0;
        }

        this.scroll.scrollTarget = 0;
        this.scroll.scrollPos = 0;
        this.scroll.openList(this.scroll.items);
    }

    @Override
    public final void draw(game.com.silvershield.onepiece.GameGraphics g) {
        int line, row, last, index, first;
        Engine.resetClip(g);
        g.setClip(areaX - 1, areaY + 1, areaWidth + 2, areaHeight - 1 - areaMargin - 1);
        // Rows are positioned unscrolled; translating by scrollPos moves them into view.
        g.translate(0, -this.scroll.scrollPos);
        line = 0;

        // Draws one separator for each gap between rows, size minus one in all, for every row even
        // off screen; the narrower, taller second bar rounds the ends.
        for (int len = this.scroll.items.size() - 1; line < len; ++line) {
            row = line;
            game.com.silvershield.onepiece.GameGraphics gfx = g;
            ListPanel panel = this;
            gfx.setColor(Component.colors[4]);
            gfx.fillRect(panel.scroll.x + 8, panel.scroll.y + 3 + panel.scroll.itemHeight + row * panel.scroll.itemHeight - 1, panel.scroll.width - 16, 2);
            gfx.fillRect(panel.scroll.x + 8 + 1, panel.scroll.y + 3 + panel.scroll.itemHeight + row * panel.scroll.itemHeight - 2, panel.scroll.width - 16 - 2, 4);
        }

        // Row window with one row of slack: 10 items, visibleCount 5, scrollPos 200 and itemHeight
        // 32 give first 5 and last 12, so last is capped to 10 and first pulled back to 3.
        first = this.scroll.scrollPos / this.scroll.itemHeight - 1;
        if (first < 0) {
            first = 0;
        }

        last = first + this.scroll.visibleCount + 2;
        if (last > this.scroll.items.size()) {
            last = this.scroll.items.size();
            first = last - this.scroll.visibleCount - 2;
            if (first < 0) {
                first = 0;
            }
        }

        // The highlight appears only in mode 1 with a selection, and on touch screens only while
        // the menu cooldown is running.
        if (Screen.isMode((byte) 1) && this.scroll.selected >= 0 && (!Engine.touchScreen || this.scroll.cooldown > 0)) {
            Component.drawHighlight(g, this.scroll.x + 10, this.scroll.y + 7 + this.scroll.selected * this.scroll.itemHeight, this.scroll.width - 20, this.scroll.itemHeight - 8);
        }

        for (index = first; index < last; ++index) {
            MenuItem item = (MenuItem) this.scroll.items.get(index);
            item.drawRow(g, this.scroll.x + this.scroll.width / 2, this.scroll.y + 4 + this.scroll.itemHeight / 4 + index * this.scroll.itemHeight, 2, false);
        }

        super.draw(g);
    }

    @Override
    public final void update() {
        this.scroll.animate();
        super.update();
    }

    @Override
    public final void handleInput() {
        // Up and down keys switch the screen to mode 0 and are released before scroll.update, so
        // neither the menu nor the base class sees them.
        if (Engine.isKeyDown(0) || Engine.isKeyDown(2)) {
            Screen.setMode((byte) 0);
            Engine.releaseKey(0);
            Engine.releaseKey(2);
        }

        this.scroll.update();
        super.handleInput();
    }

    @Override
    public final void handlePointer() {
        super.handlePointer();
    }
}
