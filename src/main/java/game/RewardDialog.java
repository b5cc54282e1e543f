/*
 * Dialog that lists a Projectile array as rewards. Kind 0 shows every reward at once under a
 * title-font heading. Kind 1 adds a skip button and reveals rewards one by one, each preceded by a
 * spawned effect. open lays out the dialog and starts the panel as a thin strip; each update
 * widens it through growWidth and runs effects, key input and the reveal timer, and while closing
 * it only shrinks it.
 */
package game;

public final class RewardDialog extends Dialog
{
    private Projectile rewards[];
    private String heading;
    /**
     * Number of reward rows drawn: rewards.length for kind 0, counting up from 0 for kind 1.
     */
    private int revealedCount = 0;
    private int revealTimer;
    /**
     * Y of the first reward row; render writes it and update reads it to place reveal effects, so
     * effects need a prior render to land in the right spot.
     */
    private int rewardsY;
    private game.com.silvershield.onepiece.ObjectList rewardEffects = new game.com.silvershield.onepiece.ObjectList();
    private byte kind;

    public RewardDialog()
    {
        heading = "";
    }

    /**
     * The heading parameter is only wrapped into labels; the field heading, drawn above the
     * rewards, is a Texts constant for kinds 0 and 1 and otherwise keeps its old value.
     */
    public final void open(byte kind, String title, String heading, Projectile rewards[])
    {
        this.kind = kind;
        this.rewards = rewards;
        this.title = title;
        cellPitch = 22;
        rewardEffects.clear();
        font = game.com.silvershield.onepiece.Fonts.normal;
        revealTimer = 0;
        reset();
        items = new game.com.silvershield.onepiece.ObjectList();
        if(kind == 0)
        {
            this.heading = Texts.rewardsHeading;
            revealedCount = this.rewards.length;
        } else
        if(kind == 1)
        {
            cellPitch = 26;
            this.heading = Texts.newRewardsHeading;
            revealedCount = 0;
            // Kind 1 puts the skip button (action 11) before the close button (action 10).
            MenuItem skipButton = new MenuItem(Texts.skipLabel, 11, this);
            items.add(skipButton);
        }
        closeButton = new MenuItem(Texts.closeLabel, 10, this);
        items.add(closeButton);
        int lineCount = 0;
        labels = null;
        width = 160;
        if(heading != null && heading.length() > 0)
        {
            labels = font.wrap(heading, width - 20);
            lineCount = labels.length;
        }
        // Height sums the padding, the button, one spare cell, the heading lines, a bar and one
        // cell per reward: with pitch 22, two lines and three rewards, the variable part is 22
        // plus two lineHeights plus 66.
        rowHeight = Dialog.topPadding + MenuItem.buttonHeight + cellPitch + Engine.lineHeight * lineCount;
        rowHeight += Engine.barHeight;
        if(this.rewards != null)
            rowHeight += this.rewards.length * cellPitch;
        maxWidth = width;
        // render sizes the panel and its clip from currentWidth rather than width, so at 5 only a
        // sliver shows.
        currentWidth = 5;
        left = game.com.silvershield.onepiece.ScreenInfo.centerX - width / 2;
        top = game.com.silvershield.onepiece.ScreenInfo.centerY - rowHeight / 2 - 5;
        placeItems(-2, false);
    }

    public final void render(game.com.silvershield.onepiece.GameGraphics g)
    {
        Engine.resetClip(g);
        Component.drawPanel(g, game.com.silvershield.onepiece.ScreenInfo.centerX - currentWidth / 2, top, currentWidth, rowHeight);
        Engine.resetClip(g);
        g.setClip(game.com.silvershield.onepiece.ScreenInfo.centerX - currentWidth / 2, 0, currentWidth, game.com.silvershield.onepiece.ScreenInfo.height);
        g.setColor(-805042);
        g.fillRoundRect(left + 10, top + 12, width - 20, 16, 4, 4);
        Component.drawTitle(g, title, left + width / 2, top + 15, 2, 6, 5);
        int baseY = top + Engine.barHeight + 10;
        if(labels != null)
        {
            for(int i = 0; i < labels.length; i++)
            {
                // For kind 0, the first heading line is centred in the title font; the other lines
                // are left-aligned.
                if(i == 0 && kind == 0)
                    game.com.silvershield.onepiece.Fonts.title.drawString(g, labels[i], left + width / 2, baseY, 2);
                else
                    font.drawString(g, labels[i], left + 15, baseY, 0);
                baseY += Engine.lineHeight;
            }

        }
        if(rewards != null)
        {
            font.drawString(g, heading, left + 15, baseY, 0);
            Component.drawFrame(g, left + 10, baseY + cellPitch / 2 + 5, width - 20, rewards.length * cellPitch, (byte)0, 4);
            int iy = baseY + cellPitch;
            // Reward rows start one cell below the heading.
            rewardsY = iy;
            for(int i = 0; i < revealedCount; i++)
            {
                if(i >= rewards.length)
                    continue;
                Projectile p = rewards[i];
                // Kind 99 draws the currency icon, then the amount followed directly by the name,
                // as " 50" plus the name.
                if(p.kind == 99)
                {
                    g.drawImage(Component.currencyIcon, left + 31, iy + cellPitch / 4 + 1, 3);
                    Component.fontFor(p.rarity).drawString(g, (new StringBuffer(" ")).append(p.amount).append(p.name).toString(), left + 42, iy, 0);
                } else
                {
                    int ix = left + 30;
                    int iconY = iy + cellPitch / 4;
                    Entity entity = p;
                    Sprite sprite = p.getSprite();
                    if(sprite != null && sprite.image != null)
                    {
                        // The image id is looked up while it is zero and then cached on the
                        // entity.
                        if(entity.imageId == 0)
                            entity.imageId = game.com.silvershield.onepiece.Images.lookup(sprite.image.key);
                        g.drawImage(sprite.image, ix, iconY, 3);
                    }
                    String name = p.name;
                    // Labels depend on kind: kind 4 shows " 2 name" at rarity 5 or " name x2"
                    // otherwise, kind 3 shows the name alone, and any other kind shows just "x2",
                    // for amount 2.
                    if(p.kind == 4)
                    {
                        if(p.rarity == 5)
                            name = (new StringBuffer(" ")).append(p.amount).append(" ").append(p.name).toString();
                        else
                            name = (new StringBuffer(" ")).append(p.name).append(" x").append(p.amount).toString();
                    } else
                    if(p.kind != 3)
                        name = (new StringBuffer("x")).append(p.amount).toString();
                    Component.fontFor(p.rarity).drawString(g, name, left + 42, iy, 0);
                }
                iy += cellPitch;
            }

        }
        for(int i = 0; i < rewardEffects.size(); i++)
        {
            Effect e = (Effect)rewardEffects.get(i);
            e.draw(g);
        }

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
        for(int i = 0; i < rewardEffects.size(); i++)
        {
            Effect e = (Effect)rewardEffects.get(i);
            e.update();
            // Removing shifts later effects down, so i steps back to avoid skipping one.
            if(e.finished)
            {
                rewardEffects.remove(e);
                i--;
            }
        }

        // While closing, only the shrink runs; input, buttons and reveals stop.
        if(closing)
        {
            shrinkWidth();
            return;
        }
        growWidth();
        if(Engine.isKeyMode())
            handleInput();
        super.updateItems();
        if(kind == 1 && rewards != null && revealedCount < rewards.length)
        {
            // reveal one more reward every ten frames, with an effect shortly before
            revealTimer++;
            // With the timer counting from 0, the effect for row revealedCount spawns on frame 2
            // and that row appears on frame 10; the next row follows on frames 12 and 20, and so
            // on.
            if(revealTimer % 10 == 2)
                rewardEffects.add(World.spawnEffect((short)53, 0, left + 30, rewardsY + revealedCount * cellPitch, (byte)0, null));
            if(revealTimer % 10 == 0)
                revealedCount++;
        }
    }

    public final void handleInput()
    {
        // Up and down keys move between buttons, and the index is clamped to the list.
        int oldItem = selectedIndex;
        int size = items.size();
        if(Engine.isKeyDown(0))
        {
            selectedIndex--;
            Engine.releaseKey(0);
        } else
        if(Engine.isKeyDown(2))
        {
            selectedIndex++;
            Engine.releaseKey(2);
        }
        selectedIndex = Component.clamp(selectedIndex, size - 1, false);
        if(oldItem != selectedIndex && Engine.isKeyMode())
        {
            // Key navigation that lands on the close button steps back one place and is clamped
            // again.
            if(Engine.touchScreen)
            {
                MenuItem current = (MenuItem)items.get(selectedIndex);
                if(current == closeButton)
                    selectedIndex--;
                selectedIndex = Component.clamp(selectedIndex, size - 1, false);
            }
            for(int i = 0; i < size; i++)
            {
                MenuItem button = (MenuItem)items.get(i);
                if(i == selectedIndex)
                    button.highlighted = true;
                else
                    button.highlighted = false;
            }

        }
        // Key 5 activates the selected button, and key 13 always activates close.
        if(Engine.keyStates[5])
        {
            Engine.clearKeyPressed(5);
            if(items != null && selectedIndex < items.size())
                ((MenuItem)items.get(selectedIndex)).activate();
        }
        if(Engine.isKeyDown(13))
        {
            Engine.releaseKey(13);
            closeButton.activate();
        }
    }

    public final void handlePointer()
    {
        super.handlePointer();
    }

    public static void initStatics()
    {
    }

    public static void clearStatics()
    {
    }

    static 
    {
        Static.regClass(0x2c);
        initStatics();
    }
}
