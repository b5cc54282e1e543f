package unnamed;

public final class QuestDialog extends PopupPanel
{

    static { Static.regClass(44); }

    public QuestDialog()
    {
        headerText = "";
        visibleCount = 0;
        pendingRows = new com.silvershield.onepiece.ObjectList();
    }

    public final void init(byte type, String title1, String message, Projectile[] items)
    {
        this.type = type;
        items4 = items;
        title = title1;
        anchorX = 22;
        pendingRows.clear();
        fontStyle = com.silvershield.onepiece.GameFont.defaultFont;
        revealTicks = 0;

        reset();

        this.items = new com.silvershield.onepiece.ObjectList();

        if(type == 0)
        {
            headerText = TextIds.rewardHeader;
            visibleCount = items4.length;
        } else
        if(type == 1)
        {
            anchorX = 26;
            headerText = TextIds.revealHeader;
            visibleCount = 0;

            MenuItem cursoritem = new MenuItem(TextIds.confirmLabel, 11, this);
            this.items.add(cursoritem);
        }

        closeButton = new MenuItem(TextIds.closeLabel, 10, this);
        this.items.add(closeButton);
        lines = null;
        width = 160;

        int lineCount = 0;

        if(message != null && message.length() > 0)
        {
            lines = fontStyle.splitLines(message, width - 20);
            lineCount = lines.length;
        }

        height = GameCanvas.lineHeight * lineCount + PopupPanel.paddingTop + (MenuItem.buttonHeight + anchorX);
        height += GameCanvas.barHeight;

        if(items4 != null)
        {
            height += items4.length * anchorX;
        }

        maxWidth = width;
        width2 = 5;

        padding = com.silvershield.onepiece.ScreenSize.centerX - width / 2;
        lineSpacing = com.silvershield.onepiece.ScreenSize.centerY - height / 2 - 5;

        layoutButtons(-2, false);
    }

    public final void paint(com.silvershield.onepiece.GameGraphics g)
    {
        GameCanvas.resetClip(g);

        Widget.drawPanel(g, com.silvershield.onepiece.ScreenSize.centerX - width2 / 2,
                lineSpacing, width2, height);

        GameCanvas.resetClip(g);

        g.setClip(com.silvershield.onepiece.ScreenSize.centerX - width2 / 2, 0, width2, com.silvershield.onepiece.ScreenSize.height);

        g.setColor(-805042);
        g.fillRoundRect(padding + 10, lineSpacing + 12, width - 20, 16, 4, 4);

        Widget.drawTitle(g, title, padding + width / 2, lineSpacing + 15, 2, 6, 5);

        int y1 = lineSpacing + GameCanvas.barHeight + 10;

        if(lines != null)
        {
            for(int i = 0; i < lines.length; i++)
            {
                if(i == 0 && type == 0)
                {
                    com.silvershield.onepiece.GameFont.headingFont.drawString(g, lines[i], padding + width / 2, y1, 2);
                } else
                {
                    fontStyle.drawString(g, lines[i], padding + 15, y1, 0);
                }

                y1 += GameCanvas.lineHeight;
            }

        }

        if(items4 != null)
        {
            fontStyle.drawString(g, headerText, padding + 15, y1, 0);

            Widget.paintFrame(g, padding + 10, y1
                    + anchorX / 2 + 5, width - 20, items4.length * anchorX, (byte)0, 4);

            int y2 = y1 + anchorX;
            itemsTop = y2;

            for(int i = 0; i < visibleCount; i++)
            {
                if(i >= items4.length)
                {
                    continue;
                }

                Projectile reward;
                if((reward = items4[i]).type == 99)
                {
                    g.drawImage(Widget.currencyIcon, padding + 31, y2
                            + anchorX / 4 + 1, 3);

                    Widget.fontFor(reward.color).drawString(g, " " + reward.count + reward.displayName, padding + 42, y2, 0
                    );
                } else
                {
                    Sprite sprite;
                    if((sprite = reward.getSprite()) != null && sprite.image != null)
                    {
                        // The icon color is computed once from the image and cached
                        if(reward.iconColor == 0)
                        {
                            reward.iconColor = com.silvershield.onepiece.ImageUtil.getColor(sprite.image.data);
                        }

                        g.drawImage(sprite.image, padding + 30, y2
                                + anchorX / 4, 3);
                    }

                    String s1 = reward.displayName;

                    if(reward.type == 4)
                    {
                        if(reward.color == 5)
                        {
                            s1 = " " + reward.count + " " + reward.displayName;
                        } else
                        {
                            s1 = " " + reward.displayName + " x" + reward.count;
                        }
                    } else
                    if(reward.type != 3)
                    {
                        s1 = "x" + reward.count;
                    }

                    Widget.fontFor(reward.color).drawString(g, s1, padding + 42, y2, 0
                    );
                }

                y2 += anchorX;
            }

        }

        for(int i = 0; i < pendingRows.size(); i++)
        {
            Effect effect;
            (effect = (Effect)pendingRows.get(i)).paint(g);
        }

        if(items != null)
        {
            for(int i = 0; i < items.size(); i++)
            {
                MenuItem cursoritem = (MenuItem)items.get(i);
                cursoritem.paint(g, cursoritem.x, cursoritem.y);
            }

        }
    }

    public final void update()
    {
        for(int i = 0; i < pendingRows.size(); i++)
        {
            Effect effect;
            (effect = (Effect)pendingRows.get(i)).update();

            if(effect.finished)
            {
                pendingRows.remove(effect);
                i--;
            }
        }

        if(closing)
        {
            shrinkPanel();
            return;
        }

        growPanel();

        handleInput();

        super.updateItems();

        // Reveal one row every 10 ticks, with an effect shortly before it appears
        if(type == 1 && items4 != null && visibleCount < items4.length)
        {
            revealTicks++;

            if(revealTicks % 10 == 2)
            {
                pendingRows.add(World.createEffect((short)53, 0, padding + 30, itemsTop
                        + visibleCount * anchorX, (byte)0, null));
            }

            if(revealTicks % 10 == 0)
            {
                visibleCount++;
            }
        }
    }

    public final void handleInput()
    {
        int prevIndex = selectedIndex;
        int count = items.size();

        if(GameCanvas.isKeyHeld(0))
        {
            selectedIndex--;
            GameCanvas.releaseKey(0);
        } else
        if(GameCanvas.isKeyHeld(2))
        {
            selectedIndex++;
            GameCanvas.releaseKey(2);
        }

        selectedIndex = Widget.clamp(selectedIndex, count - 1, false);

        if(prevIndex != selectedIndex && GameCanvas.isKeyMode())
        {
            if(GameCanvas.touchScreen)
            {
                MenuItem cursoritem;
                if((cursoritem = (MenuItem)items
                        .get(selectedIndex)) == closeButton)
                {
                    selectedIndex--;
                }

                selectedIndex = Widget.clamp(selectedIndex, count - 1, false);
            }

            for(int i = 0; i < count; i++)
            {
                MenuItem cursoritem = (MenuItem)items.get(i);

                if(i == selectedIndex)
                {
                    cursoritem.highlighted = true;
                } else
                {
                    cursoritem.highlighted = false;
                }
            }

        }

        if(GameCanvas.keyStates[5])
        {
            GameCanvas.clearKeyPressed(5);

            if(items != null && selectedIndex < items.size())
            {
                ((MenuItem)items.get(selectedIndex)).activate();
                return;
            }
        }

        if(GameCanvas.isKeyDown(13))
        {
            GameCanvas.releaseKey(13);
            closeButton.activate();
        }
    }

    public final void updateItems()
    {
        super.updateItems();
    }

    private Projectile[] items4;
    private String headerText;
    private int visibleCount;
    private int revealTicks;
    private int itemsTop;
    private com.silvershield.onepiece.ObjectList pendingRows;
    public static InventoryItem cachedItem;

    public static void initStatics()
    {

    }

    public static void clearStatics()
    {
        cachedItem = null;
    }

    static
    {
        initStatics();
    }
}
