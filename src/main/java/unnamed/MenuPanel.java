/*
 * A titled pane that lists MenuItem rows through an ItemListMenu, which holds the items, the
 * selection and the scrolling. The constructor fits the list to the pane's bounds and row height,
 * and onShow resets the selection and scroll. tick animates the list, and handleInput lets it
 * react to keys. draw paints the separators, the blinking highlight and the rows, then the pane's
 * own drawing.
 */
package unnamed;

public final class MenuPanel extends Pane
{

    public MenuPanel(String titleText, com.silvershield.onepiece.ObjectList menuItems)
    {
        title = titleText;
        // Rows use the bar height, or 32 pixels on touch screens. Touch screens start with no
        // selection (-1); key devices start on the first row.
        rowHeight = GameCanvas.barHeight;

        if(GameCanvas.touchScreen)
        {
            rowHeight = 32;
        }

        listModel.posX = panelX;
        listModel.width = panelWidth;
        listModel.height = panelHeight - padding * 3;
        listModel.itemHeight = rowHeight;
        listModel.posY = panelY;
        listModel.animY = listModel.posY;
        listModel.setItems(menuItems);

        if(GameCanvas.touchScreen)
        {
            listModel.selectedIndex = -1;
        } else
        {
            listModel.selectedIndex = 0;
        }

        displayMode = 6;
    }

    public final void onShow()
    {
        if(GameCanvas.touchScreen)
        {
            listModel.selectedIndex = -1;
        } else
        {
            listModel.selectedIndex = 0;
        }

        listModel.scrollOffset = 0;
        listModel.scrollTarget = 0;
        listModel.setItems(listModel.items);
    }

    public final void draw(com.silvershield.onepiece.GameGraphics g)
    {
        GameCanvas.resetClip(g);

        g.setClip(panelX - 1,
                panelY + 1, panelWidth + 2, panelHeight - 1 - padding - 1);

        g.translate(0, -listModel.scrollTarget);

        // Separator lines between the rows
        for(int i = 0; i < listModel.items.size() - 1; i++)
        {
            g.setColor(Widget.colors[4]);
            g.fillRect(listModel.posX + 8,
                    listModel.posY + 3
                    + listModel.itemHeight
                    + i * listModel.itemHeight - 1,
                    listModel.width - 16, 2);

            g.fillRect(listModel.posX + 8 + 1,
                    listModel.posY + 3
                    + listModel.itemHeight + i
                    * listModel.itemHeight
                    - 2, listModel.width - 16 - 2, 4);
        }

        int min, maxRow;

        // Only rows near the view are drawn: one before it and up to two beyond the visible count,
        // and the window slides back near the end. Example: row height 32, scrollTarget 64, 4
        // visible and 5 items give rows 1 to 7; that is cut to 5 and moved back, so rows 0 to 4
        // are drawn.
        if((min = listModel.scrollTarget / listModel.itemHeight - 1) < 0)
        {
            min = 0;
        }

        if((maxRow = min + listModel.visibleCount + 2) > listModel.items.size()
                && (min = (maxRow = listModel.items.size()) - listModel.visibleCount
                - 2) < 0)
        {
            min = 0;
        }

        // With the touch-screen start index of -1, no highlight appears until a row is selected.
        if(Popup.isBlinkVisible((byte)1) && listModel.selectedIndex >= 0)
        {
            Widget.paintHighlight(g, listModel.posX + 10,
                    listModel.posY + 7
                    + listModel.selectedIndex
                    * listModel.itemHeight,
                    listModel.width - 20, listModel.itemHeight - 8);

        }

        for(int i = min; i < maxRow; i++)
        {
            MenuItem menuEntry;
            (menuEntry = (MenuItem)listModel.items.get(i)).drawRow(g, listModel.posX
                    + listModel.width / 2,
                    listModel.posY + 4
                    + listModel.itemHeight / 4
                    + i * listModel.itemHeight, 2, false);

        }

        super.draw(g);
    }

    public final void tick()
    {
        listModel.animate();
        super.tick();
    }

    public final void handleInput()
    {
        if(GameCanvas.isKeyHeld(0)
                || GameCanvas.isKeyHeld(2))
        {
            Popup.resetBlink((byte)0);
            GameCanvas.releaseKey(0);
            GameCanvas.releaseKey(2);
        }

        listModel.update();
        super.handleInput();
    }

    public final void handlePointer()
    {
        super.handlePointer();
    }

    private ItemListMenu listModel = new ItemListMenu();
}
