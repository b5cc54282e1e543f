/*
 * Shows inventory items as a horizontal, scrollable strip of square slots inside a popup and lets
 * the user pick one. The field anchorY holds the selected slot index and anchorX the slot width.
 * update animates the scroller and then runs handleInput and updateItems, where keys and taps
 * change the selection. Each selection change calls updateTooltip, whose text and position paint
 * then uses. Command 3 passes the selected item's id and count to Network.useItem and closes the
 * popup. stripItems must be set before the panel updates or paints.
 */
package unnamed;

public final class ItemStripPanel extends PopupPanel
{

    public ItemStripPanel()
    {
    }

    public final void handleKey(int commandId, int commandArg)
    {
        switch(commandId)
        {
            default:
                super.handleKey(commandId, commandArg);
                break;

            case 3:
                InventoryItem item;
                if((item = (InventoryItem)stripItems.get(anchorY)) != null)
                {
                    Network.getInstance().useItem(item.id, item.count);
                    GameCanvas.closePopup();
                }
                break;
        }
    }

    public final void paint(com.silvershield.onepiece.GameGraphics g)
    {
        GameCanvas.resetClip(g);

        // Background panel
        Widget.paintFrame(g, padding - 2, panelTop - 2, width + 2, height + 2, (byte)1, 2);
        g.setClip(padding, panelTop, width, height);
        g.translate(-scroller.offset, 0);

        // Only slots that can be on screen are drawn, with one extra on each side for partly
        // visible slots. Example: offset 100, slot width 30 and panel width 120 give first 2 and
        // last 8, so slots 2 to 7 are drawn; indexes outside the list are skipped.
        int first = scroller.offset / anchorX - 1;
        int last = first + width / anchorX + 2;

        for (int i = first; i < last; i++)
        {
            if (i < 0 || i >= stripItems.size())
            {
                continue;
            }

            InventoryItem item;
            (item = (InventoryItem)stripItems.get(i)).paintIcon(g, padding + anchorX / 2 + i * anchorX, panelTop + height / 2, anchorX - 3);
            item.paintIconLayer(g, padding + anchorX / 2 + i * anchorX, panelTop + height / 2, anchorX - 2, 1);

            Widget.paintSlot(g, padding + 1 + i * anchorX,
                    panelTop + 1 + height / 2
                    - anchorX / 2,
                    anchorX - 3, anchorX - 3);

            if(i == anchorY)
            {
                g.setColor(-1);
                g.drawRect(padding + i * anchorX + 1, panelTop + height / 2
                        - anchorX / 2 + 1, anchorX - 4, anchorX - 4);
                g.drawRect(padding + i * anchorX, panelTop + height / 2
                        - anchorX / 2, anchorX - 2, anchorX - 2);
            }
        }

        // The clip is reset so the tooltip and menu items can draw outside the strip.
        GameCanvas.resetClip(g);

        if(selectedItem != null)
        {
            Pane.paintTooltip(g, selectedItem, tooltipData, (byte)0, popupX, popupY, selectedItem.tooltipWidth, selectedItem.tooltipHeight, false);
        }

        if(!GameCanvas.menu.visible)
        {
            drawOverlay(g);
        }

        if(items != null)
        {
            for(int i = 0; i < items.size(); i++)
            {
                MenuItem menuEntry = (MenuItem)items.get(i);
                menuEntry.paint(g, menuEntry.x, menuEntry.y);
            }

        }
    }

    public final void update()
    {
        if(scroller != null)
        {
            scroller.animate();
        }

        handleInput();
        updateItems();
    }

    public final void handleInput()
    {
        boolean moved = false;

        // Key 0 is checked before key 2, so one tick moves the selection at most one slot.
        if(GameCanvas.isKeyHeld(0))
        {
            anchorY--;
            GameCanvas.releaseKey(0);
            moved = true;
        }
        else
        if(GameCanvas.isKeyHeld(2))
        {
            anchorY++;
            GameCanvas.releaseKey(2);
            moved = true;
        }

        if(moved)
        {
            anchorY = Widget.clamp(anchorY, stripItems.size() - 1, false);
            updateTooltip();
            // The target puts the selected slot's right edge at the panel middle. Slot 4 with slot
            // width 30 and panel width 120 asks for offset 150 - 60 = 90, which draws the slot
            // from 30 to 60 past padding; 60 is the middle.
            scroller.scrollTo((anchorY + 1) * anchorX - width / 2);
        }

        super.handleInput();
        updateFocus();
    }

    public final void updateItems()
    {
        scroller.handlePointer();
        int i;
        if(GameCanvas.isPointerPressedIn(padding, panelTop, width, height))
        {
            // The tapped slot comes from the pointer x in strip coordinates: pointerX 50 past
            // padding, offset 90 and slot width 30 give (50 + 90) / 30 = 4. Tapping the selected
            // slot triggers the action button; tapping another valid slot only selects it.
            if((i = (GameCanvas.pointerX - padding + scroller.offset) / anchorX) == anchorY)
            {
                actionButton.activate();
            }
            else
            if(i >= 0 && i < stripItems.size())
            {
                anchorY = i;
                updateTooltip();
            }

            // Clearing the press here keeps the outside check below from also activating the
            // cancel button on the same press.
            GameCanvas.pointerPressed = false;
        }

        if(GameCanvas.pointerPressed && !GameCanvas.isPointerIn(padding, panelTop, width, height))
        {
            cancelButton.activate();
        }
    }

    /**
     * Rebuilds the tooltip for the selected slot and places it below the strip, 8 pixels inside
     * the screen edges and above the bottom bar; an out-of-range selection clears it.
     */
    public final void updateTooltip()
    {
        if(anchorY >= 0 && anchorY < stripItems.size())
        {
            InventoryItem item;
            if((item = (InventoryItem)stripItems.get(anchorY)) != null)
            {
                selectedItem = item;
                tooltipData = InventoryItem.buildTooltip(selectedItem);

                InventoryItem shown = selectedItem;
                // These locals shadow the fields: anchorX here is the selected slot's left x
                // without the scroll offset, and this.anchorX is the slot width.
                int anchorX = padding + anchorY * this.anchorX;
                int anchorY = panelTop + height + 6;

                int tipWidth;
                int tipHeight;
                if(shown != null)
                {
                    tipWidth = shown.tooltipWidth;
                    tipHeight = shown.tooltipHeight;
                }
                else
                {
                    tipWidth = popupWidth;
                    tipHeight = popupHeight;
                }

                popupX = anchorX - tipWidth / 2;

                // The right-edge clamp runs before the left one, so a tip wider than the screen
                // minus 16 ends at x 8. Example: screen 240, tip 100 and slot x 220 give 170,
                // which is moved to 240 - 100 - 8 = 132.
                if(popupX + tipWidth > com.silvershield.onepiece.ScreenMetrics.width - 8)
                {
                    popupX = com.silvershield.onepiece.ScreenMetrics.width - tipWidth - 8;
                }

                if(popupX < 8)
                {
                    popupX = 8;
                }

                popupY = anchorY;

                if(popupY + tipHeight > com.silvershield.onepiece.ScreenMetrics.height - GameCanvas.barHeight - 8)
                {
                    popupY = com.silvershield.onepiece.ScreenMetrics.height - GameCanvas.barHeight - tipHeight - 8;
                }

                if(popupY < 8)
                {
                    popupY = 8;
                }
            }
        }
        else
        {
            selectedItem = null;
        }
    }

    com.silvershield.onepiece.ObjectList stripItems;
    private InventoryItem selectedItem;
    private com.silvershield.onepiece.ObjectList tooltipData;
    private int popupX;
    private int popupY;
    private int popupWidth = 100;
    private int popupHeight = 40;
}
