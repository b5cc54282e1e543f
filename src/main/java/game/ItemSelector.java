/*
 * Dialog that shows Choice items in one horizontal, scrollable row of square cells. Left and right
 * keys or taps move selectedCell, and each change calls clearPending to refresh the info popup for
 * the chosen item and its position. Action 3 uses that item through Messenger and closes the
 * dialog. render draws only the cells in view, then draws the popup, commands and buttons outside
 * the strip's clip.
 */
package game;

public final class ItemSelector extends Dialog
{
    game.com.silvershield.onepiece.ObjectList slotChoices;

    private int defaultWidth = 100;
    private int defaultHeight = 40;

    private int popupX;
    private int popupY;

    private Choice selected;
    private game.com.silvershield.onepiece.ObjectList selectedOptions;

    /**
     * The local selected shadows the field and is read straight from slotChoices at selectedCell.
     */
    public final void onAction(int action, int arg)
    {
        switch(action)
        {
            case 3: // '\003'
                Choice selected = (Choice)slotChoices.get(selectedCell);
                if(selected != null)
                {
                    Messenger.getInstance().useItem(selected.id, selected.slot);
                    Engine.closeDialog();
                }
                break;

            default:
                super.onAction(action, arg);
                break;
        }
    }

    public final void render(game.com.silvershield.onepiece.GameGraphics g)
    {
        Engine.resetClip(g);
        Component.drawFrame(g, left - 2, top - 2, width + 2, height + 2, (byte)1, 2);
        g.setClip(left, top, width, height);
        // Shifting by the scroll offset lets cells be drawn at their unscrolled x positions.
        g.translate(-scrollBar.offset, 0);
        // Covers the visible cells plus one spare on each side: with offset 50, cellPitch 22 and
        // width 100, first is 1 and last is 7, so cells 1 to 6 are tried; indexes outside
        // slotChoices are skipped below.
        int first = scrollBar.offset / cellPitch - 1;
        int last = first + width / cellPitch + 2;
        for(int i = first; i < last; i++)
        {
            if(i < 0 || i >= slotChoices.size())
                continue;
            Choice item = (Choice)slotChoices.get(i);
            item.drawIcon(g, left + cellPitch / 2 + i * cellPitch, top + height / 2, cellPitch - 3);
            item.drawCount(g, left + cellPitch / 2 + i * cellPitch, top + height / 2, cellPitch - 2, 1);
            Component.drawSlot(g, left + 1 + i * cellPitch, (top + 1 + height / 2) - cellPitch / 2, cellPitch - 3, cellPitch - 3);
            if(i == selectedCell)
            {
                // The selected cell gets a double white outline.
                g.setColor(-1);
                g.drawRect((left + i * cellPitch) + 1, ((top + height / 2) - cellPitch / 2) + 1, cellPitch - 4, cellPitch - 4);
                g.drawRect(left + i * cellPitch, (top + height / 2) - cellPitch / 2, cellPitch - 2, cellPitch - 2);
            }
        }

        Engine.resetClip(g);
        if(selected != null)
            ListBase.drawInfo(g, selected, selectedOptions, (byte)0, popupX, popupY, defaultWidth, defaultHeight, false);
        // Commands are not drawn while the overlay is visible.
        if(!Engine.overlay.visible)
            drawCommands(g);
        if(items != null)
        {
            for(int i = 0; i < items.size(); i++)
            {
                MenuItem item = (MenuItem)items.get(i);
                item.draw(g, item.x, item.y);
            }

        }
    }

    public final void update()
    {
        if(scrollBar != null)
            scrollBar.update();
        handleInput();
        handlePointer();
    }

    public final void handleInput()
    {
        boolean changed = false;
        if(Engine.isKeyDown(0))
        {
            selectedCell--;
            Engine.releaseKey(0);
            changed = true;
        } else
        if(Engine.isKeyDown(2))
        {
            selectedCell++;
            Engine.releaseKey(2);
            changed = true;
        }
        if(changed)
        {
            // The step is clamped to the last index, and the strip then scrolls so the selected
            // cell sits near the middle: cell 4 with pitch 22 and width 100 scrolls to 60.
            selectedCell = Component.clamp(selectedCell, slotChoices.size() - 1, false);
            clearPending();
            scrollBar.scrollTo((selectedCell + 1) * cellPitch - width / 2);
        }
        super.handleInput();
        refreshCommands();
    }

    public final void handlePointer()
    {
        scrollBar.handlePointer();
        if(Engine.isTappedIn(left, top, width, height))
        {
            // Pointer x becomes a cell index with scroll included: a pointer 30 pixels past left,
            // with offset 40 and pitch 22, gives cell 3.
            int tappedIndex = (Engine.pointerX - left + scrollBar.offset) / cellPitch;
            // Tapping the cell that is already selected opens its info through infoButton instead
            // of reselecting it.
            if(tappedIndex == selectedCell)
                infoButton.activate();
            else
            if(tappedIndex >= 0 && tappedIndex < slotChoices.size())
            {
                selectedCell = tappedIndex;
                clearPending();
            }
            // The tap is consumed so the outside-tap check below does not also close the dialog.
            Engine.tapped = false;
        }
        // Any other tap outside the strip closes the dialog.
        if(Engine.tapped && !Engine.isPointerIn(left, top, width, height))
            closeButton.activate();
    }

    /**
     * An out-of-range selection clears the popup; a null choice keeps the previous popup.
     */
    public final void clearPending()
    {
        if(selectedCell < 0 || selectedCell >= slotChoices.size())
        {
            selected = null;
        } else
        {
            Choice selected = (Choice)slotChoices.get(selectedCell);
            if(selected != null)
            {
                this.selected = selected;
                selectedOptions = Choice.getDetails(this.selected);
                // place the info popup below the chosen slot and keep it on screen
                int anchorX = left + selectedCell * cellPitch;
                int anchorY = top + height + 6;
                int popupWidth = defaultWidth;
                int popupHeight = defaultHeight;
                if(this.selected != null)
                {
                    popupWidth = this.selected.infoWidth;
                    popupHeight = this.selected.infoHeight;
                }
                // The popup is centred on the cell's left edge, then pushed inside an 8-pixel
                // screen margin: on a 240-wide screen, a 100-wide popup anchored at 220 starts at
                // 170, which runs past 232, so it moves to 132.
                popupX = anchorX - popupWidth / 2;
                if(popupX + popupWidth > game.com.silvershield.onepiece.ScreenInfo.width - 8)
                    popupX = game.com.silvershield.onepiece.ScreenInfo.width - popupWidth - 8;
                if(popupX < 8)
                    popupX = 8;
                popupY = anchorY;
                // The bottom limit also leaves room for a bar of Engine.barHeight.
                if(popupY + popupHeight > game.com.silvershield.onepiece.ScreenInfo.height - Engine.barHeight - 8)
                    popupY = game.com.silvershield.onepiece.ScreenInfo.height - Engine.barHeight - popupHeight - 8;
                if(popupY < 8)
                    popupY = 8;
            }
        }
    }
}
