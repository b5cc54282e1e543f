/*
 * Shows a modal panel with a wrapped message, a grid of option slots and OK and Cancel buttons. OK
 * opens an amount prompt, and confirming it sends a request for the option in slot 0. selectOption
 * puts a choice in slot 0 and starts an animation: state 1 flies the other options into slot 0,
 * and state 2 reveals it and leaves only Cancel. update() drives overlay, input, key selection,
 * widgets, animation and effects each frame, and paint() draws the panel from the layout computed
 * in open().
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;
import game.com.silvershield.onepiece.text.TextRenderer;
import game.com.silvershield.onepiece.text.TitleRenderer;

public final class OptionDialog extends Screen
{
    private Choice[] options;
    private int rowSpacing;
    private int[][] optionPositions;
    private TextInput textInput;
    private ObjectList widgets;
    private ObjectList effects;
    private MenuItem cancelButton;
    private MenuItem okButton;
    private int panelWidth;
    private int buttonSize;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int selectedIndex;
    private String[] messageLines;
    /**
     * 0 while choosing, 1 during the fly-in animation (selection and widget updates frozen), 2
     * after the result is shown.
     */
    private int state;
    private int tickCount;
    /**
     * Tick at which the animation finishes; 0 means the fly-in has not started.
     */
    private int waitTicks;
    
    public OptionDialog()
    {
        this.effects = new ObjectList();
        this.state = 0;
        this.tickCount = 0;
        this.waitTicks = 0;
    }
    
    public final void open(final String message, final Choice[] options) {
        // Null or empty options leave the dialog unconfigured, so paint and update would see null
        // layout.
        if (options == null || options.length == 0) {
            return;
        }
        this.options = options;
        this.widgets = new ObjectList();
        this.okButton = new MenuItem(Texts.ok, 1, this);
        this.widgets.add(this.okButton);
        this.cancelButton = new MenuItem(Texts.cancel, 0, this);
        this.widgets.add(this.cancelButton);
        this.lastButton = this.cancelButton;
        this.panelWidth = ScreenInfo.width;
        // Width is clamped to 190..210 and then to the screen, so a 176-wide screen yields 190 and
        // finally 176.
        if (this.panelWidth > 210) {
            this.panelWidth = 210;
        }
        if (this.panelWidth < 190) {
            this.panelWidth = 190;
        }
        if (this.panelWidth > ScreenInfo.width) {
            this.panelWidth = ScreenInfo.width;
        }
        this.rowSpacing = 40;
        this.buttonSize = 28;
        // Option slots shrink from 28 to 20 whenever the panel is narrower than 210.
        if (this.panelWidth < 210) {
            this.buttonSize = 20;
        }
        this.messageLines = TextRenderer.wrap(message, this.panelWidth - 20);
        // Height covers the title and message lines, a 40-unit row per extra option, the button
        // row and 40 units of padding.
        this.panelHeight = (this.messageLines.length + 1) * Engine.lineHeight + (options.length - 1) * this.rowSpacing + MenuItem.buttonHeight + 40;
        this.panelX = ScreenInfo.centerX - this.panelWidth / 2;
        this.panelY = ScreenInfo.centerY - this.panelHeight / 2 - 5;
        final int middleX;
        final int firstX = (middleX = this.panelX + this.panelWidth / 2) + this.panelWidth / 4 - this.buttonSize / 2;
        // Slot 0 sits in the right quarter, vertically centred on the left column: with 3 options
        // it is 40 below the block top, while slots 1 and 2 are at 20 and 60.
        final int firstY = this.panelY + (this.messageLines.length + 1) * Engine.lineHeight + 15 + (options.length - 1) * this.rowSpacing / 2;
        // the first option sits right of center, the others are stacked on the left
        this.optionPositions = ArrayUtil.newIntGrid(options.length, 2);
        this.optionPositions[0][0] = firstX;
        this.optionPositions[0][1] = firstY;
        for (int i = 1; i < options.length; ++i) {
            this.optionPositions[i][0] = middleX - this.panelWidth / 4 - this.buttonSize / 2;
            this.optionPositions[i][1] = this.panelY + (this.messageLines.length + 1) * Engine.lineHeight + 15 + (i - 1) * this.rowSpacing + this.rowSpacing / 2;
        }
        this.selectedIndex = 0;
        if (Engine.touchScreen) {
            // On touch screens OK is centred at the bottom and Cancel becomes a close icon at the
            // top-right corner; key layouts put both side by side with OK highlighted.
            this.okButton.place(this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight - MenuItem.buttonHeight / 2 - 5, null, this.okButton.label);
            this.cancelButton.place(this.panelX + this.panelWidth - 10, this.panelY + 20, ListBase.closeIcon, "");
            return;
        }
        this.okButton.place(this.panelX + this.panelWidth / 2 - MenuItem.buttonWidth / 2 - 10, this.panelY + this.panelHeight - MenuItem.buttonHeight / 2 - 10, null, this.okButton.label);
        this.okButton.highlighted = true;
        this.cancelButton.place(this.panelX + this.panelWidth / 2 + MenuItem.buttonWidth / 2 + 10, this.panelY + this.panelHeight - MenuItem.buttonHeight / 2 - 10, null, this.cancelButton.label);
    }
    
    /**
     * Puts the choice in slot 0 hidden until the animation ends, and multiplies every other
     * option's count by its count, e.g. 3 × 5 = 15, truncated to short. The animation starts even
     * with no options.
     */
    public final void selectOption(final Choice choice) {
        if (this.options != null && this.options.length > 0) {
            this.options[0] = choice;
            this.options[0].hidden = true;
            for (int i = 1; i < this.options.length; ++i) {
                this.options[i].count = (short)(this.options[i].count * this.options[0].count);
            }
        }
        this.state = 1;
    }
    
    @Override
    public final void onAction(final int action, final int arg) {
        switch (action) {
            case 0: {
                // Cancel re-shows the overlay's own overlay when one exists, otherwise pops this
                // screen.
                if (this.overlay != null) {
                    this.overlay.onShow(this.overlay.overlay);
                    break;
                }
                Engine.screenStack.pop();
                break;
            }
            case 1: {
                // OK opens the amount prompt whose confirm button sends action 2 back to this
                // dialog.
                this.textInput = Engine.showInput(Texts.amountPrompt, new MenuItem(Texts.ok, 2, 0, this), true, Texts.title);
                Engine.activeInput = this.textInput;
                return;
            }
            case 2: {
                final int index = 0;
                if (this.options[index] == null) {
                    return;
                }
                short amount;
                try {
                    // Inputs below 1, or whose short cast differs from the parsed value, become 1:
                    // "0" gives 1, "40000" clamps to 32767, "-70000" casts to another number and
                    // gives 1, and unparsable text gives 1 via the catch.
                    final int typed = Math.min(Integer.parseInt(this.textInput.field.getString()), Short.MAX_VALUE);
                    if ((amount = (short)typed) < 1 || amount != typed) {
                        amount = 1;
                    }
                }
                catch (Exception ex) {
                    amount = 1;
                }
                Engine.closeInput();
                Engine.showMessage(Texts.waiting, true);
                Messenger.getInstance().sendRequest((byte)1, (byte)1, this.options[index].itemId, this.options[index].itemType, amount);
                return;
            }
        }
        super.onAction(action, arg);
    }
    
    @Override
    public final void paint(final GameGraphics graphics) {
        // The overlay is painted first so the panel appears on top of it.
        if (this.overlay != null) {
            this.overlay.paint(graphics);
        }
        Engine.resetClip(graphics);
        final int top = this.panelY;
        Component.drawPanel(graphics, ScreenInfo.centerX - this.panelWidth / 2, top, this.panelWidth, this.panelHeight);
        // Clips drawing to the panel's column so message and slots cannot spill sideways.
        graphics.setClip(ScreenInfo.centerX - this.panelWidth / 2, 0, this.panelWidth, ScreenInfo.height);
        int titleY = top + 12;
        graphics.setColor(-2573687);
        graphics.fillRoundRect(this.panelX + 10, titleY, this.panelWidth - 20, 16, 4, 4);
        int lineY = titleY + 3;
        TitleRenderer.draw(graphics, Texts.title, this.panelX + this.panelWidth / 2, lineY, 2);
        lineY += Engine.lineHeight;
        for (int lineIndex = 0; lineIndex < this.messageLines.length; ++lineIndex) {
            TextRenderer.draw(graphics, this.messageLines[lineIndex], ScreenInfo.width / 2, lineY + 10, 2);
            lineY += Engine.lineHeight;
        }
        if (this.state == 0) {
            // Arrow marks slot 0's row only while choosing.
            graphics.drawImage(Component.arrowImage, this.panelX + this.panelWidth / 2, this.optionPositions[0][1] + this.buttonSize / 2, 3);
        }
        for (int j = 0; j < this.optionPositions.length; ++j) {
            Component.drawFrame(graphics, this.optionPositions[j][0], this.optionPositions[j][1], this.buttonSize, this.buttonSize, (byte)1, 3);
            // Hidden options get just their empty frame.
            if (this.options[j] != null && !this.options[j].hidden) {
                this.options[j].drawBackground(graphics, this.optionPositions[j][0] + this.buttonSize / 2, this.optionPositions[j][1] + this.buttonSize / 2, this.buttonSize - 1);
                this.options[j].drawIcon(graphics, this.optionPositions[j][0] + this.buttonSize / 2, this.optionPositions[j][1] + this.buttonSize / 2, this.buttonSize, 0, this.options[j].tint);
            }
        }
        if (this.widgets != null) {
            for (int k = 0; k < this.widgets.size(); ++k) {
                final MenuItem menuItem;
                (menuItem = (MenuItem)this.widgets.get(k)).draw(graphics, menuItem.x, menuItem.y);
            }
        }
        // Clip is reset first so effects can travel outside the panel; effects with a negative
        // timer are skipped.
        Engine.resetClip(graphics);
        for (int l = 0; l < this.effects.size(); ++l) {
            final Effect effect;
            if ((effect = (Effect)this.effects.get(l)).timer >= 0) {
                effect.draw(graphics);
            }
        }
    }
    
    @Override
    public final void update() {
        if (this.overlay != null) {
            this.overlay.update();
        }
        if (Engine.activeInput != null) {
            Engine.activeInput.update();
        }
        this.handleSelection();
        this.updateWidgets();
        // The fly-in starts on the first tick that is a multiple of 10. waitTicks then adds 11 +
        // panelWidth / 16, so at width 210 it starts on tick 10 and ends on tick 34.
        if (this.state == 1) {
            ++this.tickCount;
            if (this.waitTicks == 0) {
                // send the other options flying into the first slot
                if (this.tickCount % 10 == 0) {
                    for (int i = 1; i < this.optionPositions.length; ++i) {
                        this.effects.add(World.createEffect((short)78, 0, this.optionPositions[i][0] + this.buttonSize / 2, this.optionPositions[i][1] + this.buttonSize / 2, this.optionPositions[0][0] + this.buttonSize / 2, this.optionPositions[0][1] + this.buttonSize / 2));
                        this.options[i].hidden = true;
                    }
                    this.waitTicks = this.tickCount + 10 + 1 + this.panelWidth / 2 / 8;
                }
            }
            else if (this.tickCount >= this.waitTicks) {
                this.effects.add(World.createEffect((short)53, 0, this.optionPositions[0][0] + this.buttonSize / 2, this.optionPositions[0][1] + this.buttonSize / 2, this.optionPositions[0][0] + this.buttonSize / 2, this.optionPositions[0][1] + this.buttonSize / 2));
                // Reveals slot 0 with a final effect and removes OK, leaving Cancel as the only
                // widget.
                this.state = 2;
                this.tickCount = 0;
                this.waitTicks = 0;
                if (this.options != null && this.options.length > 0) {
                    this.options[0].hidden = false;
                }
                for (int j = 0; j < this.widgets.size(); ++j) {
                    final MenuItem menuItem;
                    if ((menuItem = (MenuItem)this.widgets.get(j)) == this.okButton) {
                        this.widgets.remove(menuItem);
                        --j;
                    }
                }
                if (!Engine.touchScreen) {
                    // Key layouts recentre Cancel and highlight only the widget at selectedIndex.
                    this.cancelButton.place(this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight - MenuItem.buttonHeight / 2 - 10, null, this.cancelButton.label);
                    for (int k = 0; k < this.widgets.size(); ++k) {
                        final MenuItem menuItem = (MenuItem)this.widgets.get(k);
                        if (k == this.selectedIndex) {
                            menuItem.highlighted = true;
                        }
                        else {
                            menuItem.highlighted = false;
                        }
                    }
                }
            }
        }
        // Finished effects are removed with the index stepped back so none is skipped.
        for (int l = 0; l < this.effects.size(); ++l) {
            final Effect effect;
            (effect = (Effect)this.effects.get(l)).update();
            if (effect.finished) {
                this.effects.remove(effect);
                --l;
            }
        }
    }
    
    public final void handleSelection() {
        if (this.state == 1) {
            return;
        }
        if (this.widgets != null) {
            // Left and right keys (0 and 2) move the selection, which is clamped to the widget
            // list; highlights are refreshed only when the index changes under key navigation.
            final int count = this.widgets.size();
            if (!Engine.touchScreen && count > 0) {
                final int previous = this.selectedIndex;
                if (Engine.isKeyPressed(0)) {
                    --this.selectedIndex;
                    Engine.consumeKey(0);
                }
                else if (Engine.isKeyPressed(2)) {
                    ++this.selectedIndex;
                    Engine.consumeKey(2);
                }
                this.selectedIndex = Component.clampIndex(this.selectedIndex, count - 1, false);
                if (previous != this.selectedIndex && Engine.isKeyNavigation()) {
                    for (int i = 0; i < count; ++i) {
                        final MenuItem menuItem = (MenuItem)this.widgets.get(i);
                        if (i == this.selectedIndex) {
                            menuItem.highlighted = true;
                        }
                        else {
                            menuItem.highlighted = false;
                        }
                    }
                }
            }
        }
        // Key 5 is released before pressing the selected widget so one keypress fires it once.
        if (Engine.keyStates[5]) {
            Engine.releaseKey(5);
            if (this.widgets != null && this.selectedIndex < this.widgets.size()) {
                ((MenuItem)this.widgets.get(this.selectedIndex)).press();
            }
        }
    }
    
    public final void updateWidgets() {
        if (this.state == 1) {
            return;
        }
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                ((MenuItem)this.widgets.get(i)).update();
            }
        }
    }
}
