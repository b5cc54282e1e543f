/*
 * A centered popup showing a title, a wrapped message and an optional list of rewards, each a
 * Projectile, with buttons below. init must run before each showing: it rebuilds the buttons,
 * wraps the text, and sizes and centers the panel. update runs the reveal effects and calls
 * growPanel, or shrinkPanel while closing; it then handles keys and pointer and, for type 1,
 * reveals reward rows one at a time. paint draws only within shownWidth. Type 0 shows every reward
 * at once and draws the first message line as a heading.
 */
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

    /**
     * Here anchorX is the reward row height: 22 for type 0 and 26 for type 1. Clearing pendingRows
     * and replacing the item list keeps the effects and buttons of an earlier showing from
     * carrying over.
     */
    public final void init(byte type, String titleText, String message, Projectile[] items)
    {
        this.type = type;
        rewardList = items;
        title = titleText;
        anchorX = 22;
        pendingRows.clear();
        fontStyle = com.silvershield.onepiece.GameFont.defaultFont;
        revealTicks = 0;

        reset();

        this.items = new com.silvershield.onepiece.ObjectList();

        if(type == 0)
        {
            headerText = TextIds.rewardHeader;
            visibleCount = rewardList.length;
        } else
        if(type == 1)
        {
            anchorX = 26;
            headerText = TextIds.revealHeader;
            visibleCount = 0;

            // Type 1 gets a confirm button (command 11) placed before Close (command 10), and its
            // rows start hidden.
            MenuItem menuEntry = new MenuItem(TextIds.confirmLabel, 11, this);
            this.items.add(menuEntry);
        }

        closeButton = new MenuItem(TextIds.closeLabel, 10, this);
        this.items.add(closeButton);
        lines = null;
        width = 160;

        int lineCount = 0;

        if(message != null && message.length() > 0)
        {
            // With width 160, the message wraps to 140 pixels.
            lines = fontStyle.splitLines(message, width - 20);
            lineCount = lines.length;
        }

        // Height adds the text lines, the top padding, one button plus one row, the bar height and
        // one row per reward; for example, three rewards of type 0 add 3 * 22 = 66 pixels.
        height = GameCanvas.lineHeight * lineCount + PopupPanel.paddingTop + (MenuItem.buttonHeight + anchorX);
        height += GameCanvas.barHeight;

        if(rewardList != null)
        {
            height += rewardList.length * anchorX;
        }

        maxWidth = width;
        // shownWidth starts at 5 and paint clips everything to it, so the panel opens narrow;
        // maxWidth holds the full width.
        shownWidth = 5;

        // padding serves as the panel's left x; the panel is centered horizontally and sits 5
        // pixels above the screen middle.
        padding = com.silvershield.onepiece.ScreenMetrics.centerX - width / 2;
        panelTop = com.silvershield.onepiece.ScreenMetrics.centerY - height / 2 - 5;

        layoutButtons(-2, false);
    }

    public final void paint(com.silvershield.onepiece.GameGraphics g)
    {
        GameCanvas.resetClip(g);

        Widget.drawPanel(g, com.silvershield.onepiece.ScreenMetrics.centerX - shownWidth / 2,
                panelTop, shownWidth, height);

        GameCanvas.resetClip(g);

        g.setClip(com.silvershield.onepiece.ScreenMetrics.centerX - shownWidth / 2, 0, shownWidth, com.silvershield.onepiece.ScreenMetrics.height);

        g.setColor(-805042);
        g.fillRoundRect(padding + 10, panelTop + 12, width - 20, 16, 4, 4);

        Widget.drawTitle(g, title, padding + width / 2, panelTop + 15, 2, 6, 5);

        int textY = panelTop + GameCanvas.barHeight + 10;

        if(lines != null)
        {
            for(int i = 0; i < lines.length; i++)
            {
                if(i == 0 && type == 0)
                {
                    com.silvershield.onepiece.GameFont.headingFont.drawString(g, lines[i], padding + width / 2, textY, 2);
                } else
                {
                    fontStyle.drawString(g, lines[i], padding + 15, textY, 0);
                }

                textY += GameCanvas.lineHeight;
            }

        }

        if(rewardList != null)
        {
            fontStyle.drawString(g, headerText, padding + 15, textY, 0);

            // The frame covers all reward rows, including those not yet revealed, so its size
            // stays the same while rows appear.
            Widget.paintFrame(g, padding + 10, textY
                    + anchorX / 2 + 5, width - 20, rewardList.length * anchorX, (byte)0, 4);

            int rewardY = textY + anchorX;
            // itemsTop is set here and read by update to place reveal effects, so it stays 0 until
            // paint has run once.
            itemsTop = rewardY;

            for(int i = 0; i < visibleCount; i++)
            {
                if(i >= rewardList.length)
                {
                    continue;
                }

                Projectile reward;
                if((reward = rewardList[i]).type == 99)
                {
                    g.drawImage(Widget.currencyIcon, padding + 31, rewardY
                            + anchorX / 4 + 1, 3);

                    Widget.fontFor(reward.color).drawString(g, " " + reward.count + reward.displayName, padding + 42, rewardY, 0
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

                        g.drawImage(sprite.image, padding + 30, rewardY
                                + anchorX / 4, 3);
                    }

                    String rewardText = reward.displayName;

                    // Label rules: for a count of 3, type 4 with color 5 gives " 3 Name" and type
                    // 4 with any other color gives " Name x3". Type 3 shows only the name, and
                    // every other type shows only "x3".
                    if(reward.type == 4)
                    {
                        if(reward.color == 5)
                        {
                            rewardText = " " + reward.count + " " + reward.displayName;
                        } else
                        {
                            rewardText = " " + reward.displayName + " x" + reward.count;
                        }
                    } else
                    if(reward.type != 3)
                    {
                        rewardText = "x" + reward.count;
                    }

                    Widget.fontFor(reward.color).drawString(g, rewardText, padding + 42, rewardY, 0
                    );
                }

                rewardY += anchorX;
            }

        }

        // Reveal effects are drawn over the rewards and under the buttons.
        for(int i = 0; i < pendingRows.size(); i++)
        {
            Effect effect;
            (effect = (Effect)pendingRows.get(i)).paint(g);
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
        // A finished effect is removed and i steps back, so the effect that moved into slot i is
        // not skipped.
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

        // While closing, only the shrink runs, so input handling and reveals stop.
        if(closing)
        {
            shrinkPanel();
            return;
        }

        growPanel();

        handleInput();

        super.updateItems();

        // Reveal one row every 10 ticks, with an effect shortly before it appears
        if(type == 1 && rewardList != null && visibleCount < rewardList.length)
        {
            revealTicks++;

            // Example: row 0's effect starts at tick 2 and the row shows at tick 10. Row 1's
            // effect follows at tick 12 and the row shows at tick 20, so each effect leads its row
            // by 8 ticks.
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

    /**
     * Up and down move the selection with clamping; the button highlights are redone only when the
     * selection changed in key mode.
     */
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
            // On touch screens, a selection that lands on Close steps back one and is clamped
            // again.
            if(GameCanvas.touchScreen)
            {
                MenuItem menuEntry;
                if((menuEntry = (MenuItem)items
                        .get(selectedIndex)) == closeButton)
                {
                    selectedIndex--;
                }

                selectedIndex = Widget.clamp(selectedIndex, count - 1, false);
            }

            for(int i = 0; i < count; i++)
            {
                MenuItem menuEntry = (MenuItem)items.get(i);

                if(i == selectedIndex)
                {
                    menuEntry.highlighted = true;
                } else
                {
                    menuEntry.highlighted = false;
                }
            }

        }

        // Key 5 activates the selected button and returns, so key 13 is not checked in the same
        // tick.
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

    private Projectile[] rewardList;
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
