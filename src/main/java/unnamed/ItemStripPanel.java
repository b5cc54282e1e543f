package unnamed;

public final class ItemStripPanel extends PopupPanel
{

    public ItemStripPanel()
    {
    }

    public final void onCommand(int param1, int param2)
    {
        switch(param1)
        {
            default:
                super.onCommand(param1, param2);
                break;

            case 3:
                Item2 item;
                if((item = (Item2)items3.get(cursorY)) != null)
                {
                    Network.getInstance().useItem(item.id, item.count);
                    GameCanvas.closePopup();
                }
                break;
        }
    }

    public final void paint(com.silvershield.onepiece.GameGraphics param1)
    {
        GameCanvas.resetClip(param1);

        // Background panel
        Widget.paintFrame(param1, left - 2, top - 2, width + 2, height + 2, (byte)1, 2);
        param1.setClip(left, top, width, height);
        param1.translate(-scroller.offset, 0);

        int first = scroller.offset / cursorX - 1;
        int last = first + width / cursorX + 2;

        for (int i = first; i < last; i++)
        {
            if (i < 0 || i >= items3.size())
            {
                continue;
            }

            Item2 item;
            (item = (Item2)items3.get(i)).paintIcon(param1, left + cursorX / 2 + i * cursorX, top + height / 2, cursorX - 3);
            item.paintIconLayer(param1, left + cursorX / 2 + i * cursorX, top + height / 2, cursorX - 2, 1);

            Widget.paintSlot(param1, left + 1 + i * cursorX,
                    top + 1 + height / 2
                    - cursorX / 2,
                    cursorX - 3, cursorX - 3);

            if(i == cursorY)
            {
                param1.setColor(-1);
                param1.drawRect(left + i * cursorX + 1, top + height / 2
                        - cursorX / 2 + 1, cursorX - 4, cursorX - 4);
                param1.drawRect(left + i * cursorX, top + height / 2
                        - cursorX / 2, cursorX - 2, cursorX - 2);
            }
        }

        GameCanvas.resetClip(param1);

        if(selectedItem != null)
        {
            Screen2.paintTooltip(param1, selectedItem, tooltipData, (byte)0, popupX, popupY, popupWidth, popupHeight, false);
        }

        if(!GameCanvas.softMenu.open)
        {
            paintOverlay(param1);
        }

        if(items != null)
        {
            for(int l = 0; l < items.size(); l++)
            {
                MenuItem cursoritem = (MenuItem)items.get(l);
                cursoritem.paint(param1, cursoritem.posX, cursoritem.posY);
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
        boolean flag = false;

        if(GameCanvas.isKeyHeld(0))
        {
            cursorY--;
            GameCanvas.releaseKey(0);
            flag = true;
        }
        else
        if(GameCanvas.isKeyHeld(2))
        {
            cursorY++;
            GameCanvas.releaseKey(2);
            flag = true;
        }

        if(flag)
        {
            cursorY = Widget.clamp(cursorY, items3.size() - 1, false);
            closeScreen();
            scroller.scrollTo((cursorY + 1) * cursorX - width / 2);
        }

        super.handleInput();
        updateFocus();
    }

    public final void updateItems()
    {
        scroller.handlePointer();
        int i;
        if(GameCanvas.isPointerPressedIn(left, top, width, height))
        {
            if((i = (GameCanvas.pointerX - left + scroller.offset) / cursorX) == cursorY)
            {
                actionButton.activate();
            }
            else
            if(i >= 0 && i < items3.size())
            {
                cursorY = i;
                closeScreen();
            }

            GameCanvas.pointerPressed = false;
        }

        if(GameCanvas.pointerPressed && !GameCanvas.isPointerIn(left, top, width, height))
        {
            closeButton.activate();
        }
    }

    public final void closeScreen()
    {
        if(cursorY >= 0 && cursorY < items3.size())
        {
            Item2 item;
            if((item = (Item2)items3.get(cursorY)) != null)
            {
                selectedItem = item;
                tooltipData = Item2.buildTooltip(selectedItem);

                Item2 shown = selectedItem;
                int anchorX = left + cursorY * cursorX;
                int anchorY = top + height + 6;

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

                if(popupX + tipWidth > com.silvershield.onepiece.ScreenSize.width - 8)
                {
                    popupX = com.silvershield.onepiece.ScreenSize.width - tipWidth - 8;
                }

                if(popupX < 8)
                {
                    popupX = 8;
                }

                popupY = anchorY;

                if(popupY + tipHeight > com.silvershield.onepiece.ScreenSize.height - GameCanvas.barHeight - 8)
                {
                    popupY = com.silvershield.onepiece.ScreenSize.height - GameCanvas.barHeight - tipHeight - 8;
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

    com.silvershield.onepiece.ObjectList items3;
    private Item2 selectedItem;
    private com.silvershield.onepiece.ObjectList tooltipData;
    private int popupX;
    private int popupY;
    private int popupWidth = 100;
    private int popupHeight = 40;
}
