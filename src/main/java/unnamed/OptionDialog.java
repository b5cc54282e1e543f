/*
 * Shows a modal panel over its listener screen with a wrapped message, a product slot, a column of
 * ingredient slots and two buttons. init lays everything out; the button with action 1 asks for an
 * amount, and action 2 sends that amount over the network for the item in slot 0. setOption fills
 * slot 0, scales ingredient counts and enters state 1, during which tick animates effects flying
 * from each ingredient to the product while input is ignored; state 2 then leaves a single button.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;
import com.silvershield.onepiece.font.BodyFont;
import com.silvershield.onepiece.font.TitleFont;

public final class OptionDialog extends Popup
{
  /**
   * 0 before setOption, 1 while the combine animation runs, 2 after it.
   */
  private int state;
  private int stateTicks;
  /**
   * Tick at which the state 1 animation ends; 0 means the flying effects have not been launched
   * yet.
   */
  private int stateEnd;
  private String[] lines;
  private InventoryItem[] options;
  private int width;
  private int height;
  private int left;
  private int top;
  private int spacing;
  private int buttonSize;
  private TextInput input;
  private ObjectList buttons;
  private MenuItem okButton;
  private MenuItem cancelButton;
  /**
   * Top-left corner of each slot as [x, y]; index 0 is the product slot.
   */
  private int[][] positions;
  /**
   * Index into buttons of the keyboard-highlighted entry.
   */
  private int selected;
  private ObjectList effects;
  
  public OptionDialog()
  {
    this.state = 0;
    this.stateTicks = 0;
    this.stateEnd = 0;
    this.effects = new ObjectList();
  }
  
  /**
   * Null or empty options leave the dialog unset. Width follows the screen, clamped to 190–210 and
   * never wider than the screen: 240 gives 210, 176 gives 176.
   */
  public final void init(final String s, final InventoryItem[] options)
  {
    if (options == null || options.length == 0)
    {
      return;
    }
    // buttons index 0 is cancelButton with action 1 and index 1 okButton with action 0, so
    // selected 0 starts on the amount button.
    this.options = options;
    (this.buttons = new ObjectList()).add(this.cancelButton = new MenuItem(TextIds.CONFIRM, 1, this));
    this.buttons.add(this.okButton = new MenuItem(TextIds.CLOSE, 0, this));
    this.actionButton = this.okButton;
    this.width = ScreenMetrics.width;
    if (this.width > 210)
    {
      this.width = 210;
    }
    if (this.width < 190)
    {
      this.width = 190;
    }
    if (this.width > ScreenMetrics.width)
    {
      this.width = ScreenMetrics.width;
    }
    this.spacing = 40;
    this.buttonSize = 28;
    // Slots are 28 px only at the full width of 210, otherwise 20.
    if (this.width < 210)
    {
      this.buttonSize = 20;
    }
    this.lines = BodyFont.wrap(s, this.width - 20);
    // Room for the buttons, the text plus the title line, one 40 px gap per ingredient beyond the
    // first, and 40 px of margin.
    this.height = MenuItem.buttonHeight + (this.lines.length + 1) * Game.lineHeight + (options.length - 1) * this.spacing + 40;
    this.left = ScreenMetrics.centerX - this.width / 2;
    this.top = ScreenMetrics.centerY - this.height / 2 - 5;
    final int centerX = this.left + this.width / 2;
    final int firstRowY = this.top + (this.lines.length + 1) * Game.lineHeight + 15;
    this.positions = ArrayUtil.newIntGrid(options.length, 2);
    // The product sits in the right quarter, vertically centred on the ingredient column in the
    // left quarter: with three options it is at firstRowY + 40 and the ingredients at +20 and +60.
    this.positions[0][0] = centerX + this.width / 4 - this.buttonSize / 2;
    this.positions[0][1] = firstRowY + (options.length - 1) * this.spacing / 2;
    for (int i = 1; i < options.length; ++i)
    {
      this.positions[i][0] = centerX - this.width / 4 - this.buttonSize / 2;
      this.positions[i][1] = firstRowY + (i - 1) * this.spacing + this.spacing / 2;
    }
    this.selected = 0;
    // On touch screens the amount button sits at the bottom centre and the close button is an icon
    // at the top right; with keys they sit side by side and the amount button starts highlighted.
    if (Game.touchScreen)
    {
      this.cancelButton.place(this.left + this.width / 2, this.top + this.height - MenuItem.buttonHeight / 2 - 5, null, this.cancelButton.label);
      this.okButton.place(this.left + this.width - 10, this.top + 20, Pane.actionIcon, "");
    }
    else
    {
      this.cancelButton.place(this.left + this.width / 2 - (MenuItem.buttonWidth / 2 + 10), this.top + this.height - MenuItem.buttonHeight / 2 - 10, null, this.cancelButton.label);
      this.cancelButton.highlighted = true;
      this.okButton.place(this.left + this.width / 2 + (MenuItem.buttonWidth / 2 + 10), this.top + this.height - MenuItem.buttonHeight / 2 - 10, null, this.okButton.label);
    }
  }
  
  /**
   * Puts the product in slot 0 and locks it so paint hides its icon, multiplies each ingredient
   * count by the product's count (2 with a product count of 3 becomes 6), and starts the
   * animation.
   */
  public final void setOption(final InventoryItem product)
  {
    if (this.options != null && this.options.length > 0)
    {
      this.options[0] = product;
      this.options[0].locked = true;
      for (int i = 1; i < this.options.length; ++i)
      {
        final InventoryItem ingredient = this.options[i];
        ingredient.count *= this.options[0].count;
      }
    }
    this.state = 1;
  }
  
  /**
   * Action 0 goes back to the listener through open, or clears Game.mainScreen when there is none,
   * and still reaches super.handleKey; actions 1 and 2 return without it.
   */
  @Override
  public final void handleKey(final int action, final int param)
  {
    switch (action)
    {
      case 0:
        if (this.listener != null)
        {
          this.listener.open(this.listener.listener);
          break;
        }
        Game.mainScreen = null;
        break;
      case 1:
        // The confirm item carries action 2, so confirming the amount comes back to this method.
        this.input = Game.showInput(TextIds.AMOUNT_PROMPT, new MenuItem(TextIds.CONFIRM, 2, 0, this), true, TextIds.TITLE);
        Game.activeInput = this.input;
        return;
      case 2:
      {
        if (this.options[0] == null)
        {
          return;
        }
        // Values below 1 or unparseable text become 1, and large values are capped at
        // Short.MAX_VALUE: "0" gives 1, "99999" gives 32767, "abc" gives 1.
        short amount;
        try
        {
          int typed = Math.min(Integer.parseInt(this.input.field.getText()), Short.MAX_VALUE);
          if ((amount = (short)typed) < 1 || amount != typed)
          {
            amount = 1;
          }
        }
        catch (Exception ex)
        {
          amount = 1;
        }
        Game.hideInput();
        Game.showMessage(TextIds.SEND_NOTICE, true);
        Network.getInstance().sendItemAction((byte)1, (byte)1, this.options[0].instanceId, this.options[0].itemId, amount);
        return;
      }
      default:
        break;
    }
    super.handleKey(action, param);
  }
  
  /**
   * The listener screen is painted first so the dialog overlays it; the clip then confines drawing
   * to the dialog's column for the rest of the call.
   */
  @Override
  public final void paint(final GameGraphics graphics)
  {
    if (this.listener != null)
    {
      this.listener.paint(graphics);
    }
    Game.draw(graphics);
    
    int y = this.top;
    Widget.drawPanel(graphics, ScreenMetrics.centerX - this.width / 2, y, this.width, this.height);
    graphics.setClip(ScreenMetrics.centerX - this.width / 2, 0, this.width, ScreenMetrics.height);
    y += 12;
    graphics.setColor(-2573687);
    graphics.fillRoundRect(this.left + 10, y, this.width - 20, 16, 4, 4);
    y += 3;
    TitleFont.draw(graphics, TextIds.TITLE, this.left + this.width / 2, y, 2);
    y += Game.lineHeight;
    for (int i = 0; i < this.lines.length; ++i)
    {
      BodyFont.draw(graphics, this.lines[i], ScreenMetrics.width / 2, y + 10, 2);
      y += Game.lineHeight;
    }
    // Before setOption the cursor marks the product slot's row at the dialog centre.
    if (this.state == 0)
    {
      graphics.drawImage(Widget.cursorImage, this.left + this.width / 2, this.positions[0][1] + this.buttonSize / 2, 3);
    }
    for (int i = 0; i < this.positions.length; ++i)
    {
      Widget.drawFrame(graphics, this.positions[i][0], this.positions[i][1], this.buttonSize, this.buttonSize, (byte)1, 3);
      // Empty and locked slots show only their frame, so ingredients vanish once their effect
      // launches and the product appears when it unlocks.
      if (this.options[i] != null && !this.options[i].locked)
      {
        this.options[i].drawBackground(graphics, this.positions[i][0] + this.buttonSize / 2, this.positions[i][1] + this.buttonSize / 2, this.buttonSize - 1);
        this.options[i].draw(graphics, this.positions[i][0] + this.buttonSize / 2, this.positions[i][1] + this.buttonSize / 2, this.buttonSize, 0, this.options[i].tint);
      }
    }
    if (this.buttons != null)
    {
      for (int i = 0; i < this.buttons.size(); ++i)
      {
        final MenuItem menuItem;
        (menuItem = (MenuItem)this.buttons.get(i)).draw(graphics, menuItem.x, menuItem.y);
      }
    }
    Game.draw(graphics);
    for (int i = 0; i < this.effects.size(); ++i)
    {
      final Effect effect;
      // Effects with a negative delay are not drawn yet.
      if ((effect = (Effect)this.effects.get(i)).delay >= 0)
      {
        effect.draw(graphics);
      }
    }
  }
  
  /**
   * Order: listener, input, buttons, the animation, then the effects, which are removed once
   * finished.
   */
  @Override
public final void tick()
  {
    if (this.listener != null)
    {
      this.listener.tick();
    }
    this.handleInput();
    this.tickItems();
    if (this.state == 1)
    {
      this.stateTicks++;
      // Effects launch when stateTicks first reaches 10, one per ingredient toward the product
      // slot; stateEnd becomes stateTicks + 11 + width/16, e.g. 10 + 11 + 13 = 34 for width 210,
      // giving the flight time to land.
      if (this.stateEnd == 0)
      {
        if (this.stateTicks % 10 == 0)
        {
          for (int i = 1; i < this.positions.length; ++i)
          {
            this.effects.add(World.spawnFlyingEffect((short)78, 0, this.positions[i][0] + this.buttonSize / 2, this.positions[i][1] + this.buttonSize / 2, this.positions[0][0] + this.buttonSize / 2, this.positions[0][1] + this.buttonSize / 2));
            this.options[i].locked = true;
          }
          this.stateEnd = this.stateTicks + 11 + this.width / 2 / 8;
        }
      }
      else if (this.stateTicks >= this.stateEnd)
      {
        // At stateEnd a last effect plays on the product slot, the product unlocks and is drawn
        // again, and the amount button is removed so only the close button remains, re-centred
        // when keys are used.
        this.effects.add(World.spawnFlyingEffect((short)53, 0, this.positions[0][0] + this.buttonSize / 2, this.positions[0][1] + this.buttonSize / 2, this.positions[0][0] + this.buttonSize / 2, this.positions[0][1] + this.buttonSize / 2));
        this.state = 2;
        this.stateTicks = 0;
        this.stateEnd = 0;
        if (this.options != null && this.options.length > 0)
        {
          this.options[0].locked = false;
        }
        for (int i = 0; i < this.buttons.size(); ++i)
        {
          final MenuItem menuItem;
          if ((menuItem = (MenuItem)this.buttons.get(i)) == this.cancelButton)
          {
            this.buttons.remove(menuItem);
            --i;
          }
        }
        if (!Game.touchScreen)
        {
          this.okButton.place(this.left + this.width / 2, this.top + this.height - MenuItem.buttonHeight / 2 - 10, null, this.okButton.label);
          for (int i = 0; i < this.buttons.size(); ++i)
          {
            final MenuItem menuItem;
            if (i == this.selected)
            {
              (menuItem = (MenuItem)this.buttons.get(i)).highlighted = true;
            }
            else
            {
              (menuItem = (MenuItem)this.buttons.get(i)).highlighted = false;
            }
          }
        }
      }
    }
    // The index steps back after each removal so the next effect is not skipped.
    for (int i = 0; i < this.effects.size(); ++i)
    {
      final Effect effect;
      (effect = (Effect)this.effects.get(i)).tick();
      if (effect.finished)
      {
        this.effects.remove(effect);
        --i;
      }
    }
  }
  
  /**
   * Ignored during the animation. Keys 0 and 2 move the selection, kept in range by Widget.clamp;
   * highlights refresh only when the selection changed and the game has focus. Key 5 activates the
   * selected button if it still exists.
   */
  public final void handleInput()
  {
    if (this.state == 1)
    {
      return;
    }
    if (this.buttons != null)
    {
      final int count = this.buttons.size();
      if (!Game.touchScreen && count > 0)
      {
        final int previous = this.selected;
        if (Game.keyPressed(0))
        {
          --this.selected;
          Game.releaseKey(0);
        }
        else if (Game.keyPressed(2))
        {
          ++this.selected;
          Game.releaseKey(2);
        }
        this.selected = Widget.clamp(this.selected, count - 1, false);
        if (previous != this.selected && Game.hasFocus())
        {
          for (int index = 0; index < count; ++index)
          {
            final MenuItem menuItem;
            if (index == this.selected)
            {
              (menuItem = (MenuItem)this.buttons.get(index)).highlighted = true;
            }
            else
            {
              (menuItem = (MenuItem)this.buttons.get(index)).highlighted = false;
            }
          }
        }
      }
    }
    if (Game.keyStates[5])
    {
      Game.consumeKey(5);
      if (this.buttons != null && this.selected < this.buttons.size())
      {
        ((MenuItem)this.buttons.get(this.selected)).activate();
      }
    }
    super.handleInput();
  }
  
  /**
   * Buttons are not ticked while the animation runs.
   */
  public final void tickItems()
  {
    if (this.state == 1)
    {
      return;
    }
    if (this.buttons != null)
    {
      for (int i = 0; i < this.buttons.size(); ++i)
      {
        final MenuItem menuItem;
        (menuItem = (MenuItem)this.buttons.get(i)).tick();
      }
    }
  }
}
