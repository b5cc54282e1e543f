/*
 * Shows a scrollable list of FriendEntry rows in a centred frame with a row of bottom buttons, and
 * turns a chosen row into an action menu. open fills the list through the populate hook and then
 * refreshList rebuilds the scroll area; remove does the same after taking an entry out. Picking a
 * row by key, tap or button goes through onSelect, which stores the entry in selected and opens a
 * menu whose button ids are the cases of handleKey. selectedIndex drives the row highlight and key
 * scrolling, cursorIndex picks the lit bottom button, and highlightTimer keeps a tapped row lit
 * briefly.
 */
package unnamed;

import com.silvershield.onepiece.Assets;
import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

public class ItemListScreen extends Screen
{

  /**
   * Height of the scrolling area: frame height less the title bar, the 10 pixel list gap and one
   * button row.
   */
  public int listHeight;
  public ObjectList widgets;
  public Button confirmButton;
  public ObjectList items;
  /**
   * Row under the highlight; -1 when the list is empty with key input.
   */
  public int selectedIndex;
  /**
   * Index into widgets of the bottom button that key 5 presses.
   */
  public int cursorIndex;
  /**
   * Entry the action cases of handleKey work on; set by onSelect and cleared when that entry is
   * removed.
   */
  public FriendEntry selected;
  public Button cancelButton;
  public boolean showingAnimation;
  public Button actionButton;
  public Button infoButton;
  public Button extraButton;
  public Button scrollUpButton;
  public Button scrollDownButton;
  public boolean removeMode;
  /**
   * Padding at the top of the list clip and, halved, at the highlight's left edge; twice its value
   * is added to the scroll range.
   */
  public int gap;
  /**
   * Distance from the title bar to the first row, and the inset of the highlight bar to the left
   * of the row text.
   */
  private static final int LIST_SCROLL_GAP = 10;
  /**
   * Text painted in place of rows when the list is empty.
   */
  private String title;
  private ScrollArea scroller;
  private String heading;
  /**
   * Frames a tapped row stays lit without key input; update counts it down.
   */
  private int highlightTimer;

  public ItemListScreen(byte type, ObjectList list, String heading)
  {
    super(type);
    listHeight = 0;
    widgets = new ObjectList();
    showingAnimation = false;
    removeMode = false;
    gap = 5;
    selectedIndex = 0;
    title = "";
    highlightTimer = 0;
    items = list;
    title = TextIds.emptyList;
    this.heading = heading;

    // The frame is at most 180 by 180, shrunk to the screen width less 30 and the screen height
    // less the bar, then centred.
    width = ScreenMetrics.width - 30;
    rowHeight = 34;
    if(width > 180)
      width = 180;
    height = 180;
    if(height > ScreenMetrics.height - Game.barHeight)
      height = ScreenMetrics.height - Game.barHeight;
    x = ScreenMetrics.centerX - width / 2;
    y = ScreenMetrics.centerY - height / 2;
    // Example: with height 180, a bar height of 20 and a button height of 30, the rows get 180 -
    // 20 - 10 - 30 = 120 pixels.
    listHeight = (height - Game.barHeight) - LIST_SCROLL_GAP - MenuItem.buttonHeight;

    // The second argument matches a handleKey case: 0 cancels, 2 goes back, -1 deletes the
    // selected entry, 100 selects the row.
    cancelButton = new Button(TextIds.cancel, 0, 0, this);
    confirmButton = new Button(TextIds.confirm, 2, 0, this);
    scrollUpButton = new Button(TextIds.scrollUp, -1, 0, this);
    scrollDownButton = new Button(TextIds.scrollDown, 100, 0, this);
    widgets.clear();
    widgets.add(cancelButton);
    // On touch screens confirm sits at the right of the header and takes focus; with keys a second
    // bottom button selects the row.
    if(Game.touchScreen)
    {
      confirmButton.place(((x + 20) + width) - 40, (y + Game.barHeight / 2) - 2 + 8, Pane.confirmIcon, "");
      focus = confirmButton;
    } else
    {
      widgets.add(scrollDownButton);
    }
    // Spreads the bottom buttons evenly: the k-th of n is centred at x + width * (2k + 1) / (2n),
    // so two buttons in a 180 wide frame sit at x + 45 and x + 135.
    for(int k = 0; k < widgets.size(); k++)
    {
      Button b = (Button)widgets.get(k);
      b.setup(x + width * (2 * k + 1) / (2 * widgets.size()), y + height - MenuItem.buttonHeight / 2 - 5, null, b.label);
    }
    // The cursor starts on the last bottom button, lit only without a touch screen.
    cursorIndex = widgets.size() - 1;
    ((Button)widgets.get(cursorIndex)).highlighted = !Game.touchScreen;

    // Placeholder; refreshList replaces it with one sized to the items.
    scroller = new ScrollArea();
    addWidgets(0, widgets);

    // These stay out of widgets and appear only in the menu onSelect opens, for ids 4 (mark read
    // and open), 5 (chat) and 6 (reply).
    actionButton = new Button(TextIds.action, 4, 0, this);
    extraButton = new Button(TextIds.extra, 5, 0, this);
    infoButton = new Button(TextIds.info, 6, 0, this);

    defaultFocus = scrollDownButton;
    lastFocus = scrollDownButton;
    firstFocus = cancelButton;
  }

  public void handleKey(int i, int j)
  {
    switch(i)
    {
    case -1:
      // The entry cases do nothing while selected is null, as after the selected entry was
      // removed.
      if(selected != null)
      {
        // Deletes on the server, then locally through remove, which also adjusts the pending
        // count.
        Network.get().deleteEntry(selected.id);
        remove(selected);
      }
      break;

    case 4:
      if(selected != null)
      {
        Network.get().markEntryRead(selected.name);
        selected.openAction();
      }
      break;

    case 5:
      if(selected != null)
      {
        Game.chat.setup(selected.name, "", "", (byte)0, true);
        Game.chat.open(Game.mainMenu);
      }
      break;

    case 6:
      if(selected != null)
        Network.get().replyToEntry((byte)0, selected.id);
      break;

    case 1:
      onSelect();
      break;

    case 0:
      onCancel();
      break;

    case 2:
      // Returns to the screen that opened this one, or to the main menu when there is none.
      if(listener != null)
      {
        listener.open(listener.listener);
      } else
      {
        Game.mainMenu.show();
      }
      break;

    case 100:
      onSelect();
      break;
    }
  }

  public final void resetScroller()
  {
    // Rows' total height less the visible area plus a gap at each end: 5 rows of 34 with
    // listHeight 120 and gap 5 give 170 - 120 + 10 = 60, while 2 rows give -42.
    int maxScroll = (items.size() * rowHeight) - listHeight + (gap << 1);
    scroller = new ScrollArea(x, y + Game.barHeight, width, listHeight, 0, 0, maxScroll, true);
  }

  public final void open(Popup popup)
  {
    // Order matters: populate must fill items before refreshList sizes the scroll area and checks
    // selectedIndex.
    super.open(popup);
    populate();
    refreshList();
  }

  /**
   * Hook for filling items when the screen opens; empty here.
   */
  public void populate()
  {
  }

  public final void paint(GameGraphics g)
  {
    // The opener is painted first so this frame lies on top of it.
    if(listener != null)
      listener.paint(g);
    Game.resetClip(g);
    drawFrame(g, x, y, width, height, height);

    g.setColor(0xfff3b74e);
    g.fillRoundRect(x + 20, (y + Game.barHeight / 2) - 2, width - 40, 16, 4, 4);
    Assets.headerFont.drawString(g, heading, x + width / 2, y + Game.barHeight / 2, 2);

    g.setClip(x, y + Game.barHeight + gap, width, listHeight - gap);

    // Rows are drawn in list coordinates, shifted up by the scroll offset inside the clip.
    g.translate(0, -scroller.offset);
    int i = x + 30;
    int j = y + Game.barHeight + LIST_SCROLL_GAP;
    if(showingAnimation)
    {
      PopupPanel.spinnerFrames.draw(Game.frameCount % PopupPanel.spinnerFrames.frameCount, x + width / 2, j + rowHeight, 0, 3, g);
    } else
    if(items.size() != 0)
    {
      // With key input the highlight always shows; with touch only while highlightTimer runs after
      // a tap. Its top sits 2 pixels above the row text.
      if(selectedIndex >= 0 && (Game.usesKeys() || highlightTimer > 0))
      {
        int barWidth = width - 40;
        int top = j - 2;
        int left = i - LIST_SCROLL_GAP;
        g.setColor(0xffc0b5b3);
        g.fillRect(left + gap / 2, top + selectedIndex * rowHeight, barWidth - gap / 2, rowHeight);
      }
      for(int k = 0; k < items.size(); k++)
      {
        // Each row gets x + 30 and a width of width - 60, which puts the remove mark at x + width
        // - 30, the point handlePointer tests.
        paintItem(g, (FriendEntry)items.get(k), i, j, k, width - 60);
        j += rowHeight;
      }

    } else
    {
      Assets.textFont.drawString(g, title, x + width / 2, y + height / 2, 2);
    }
    Game.resetClip(g);
    if(widgets != null)
    {
      for(int k = 0; k < widgets.size(); k++)
      {
        Button b = (Button)widgets.get(k);
        b.paint(g, b.x, b.y);
      }

    }
    // The focused widget is drawn again after the buttons so it stays on top.
    if(focus != null)
      focus.paint(g, focus.x, focus.y);
  }

  // An inbox row: the sender in the colour of its kind, the text under it,
  // a dot while unread, and in remove mode the remove mark at the right.
  public void paintItem(GameGraphics g, FriendEntry item, int x, int y, int index, int width)
  {
    Widget.drawLabel(g, item.name, x, y, 0, item.colorIndex);
    if(item.displayName != null)
      GameFont.small.drawString(g, item.displayName, x, y + GameFont.normal.getHeight(), 0);
    if(item.registered)
    {
      g.setColor(Widget.colors[8]);
      g.fillRoundRect(x - 12, y + 4, 7, 7, 7, 7);
    }
    if(removeMode && index > 0)
      Widget.drawLabel(g, "x", x + width, y + 4, 2, (byte)6);
  }

  public void update()
  {
    scroller.update();
    if(listener != null)
      listener.update();
    // The tap highlight freezes while a menu or popup is open, so the row stays lit behind the
    // action menu.
    if(!Game.activeMenu.active && Game.activePopup == null)
      if(highlightTimer > 0)
        highlightTimer--;
  }

  public final void handleInput()
  {
    if(widgets != null)
    {
      int numWidgets = widgets.size();
      // Keys 0 and 2 move cursorIndex across the bottom buttons; keys 1 and 3 further down move
      // selectedIndex through the rows.
      if(Game.usesKeys())
        if(numWidgets > 0)
        {
          int n = cursorIndex;
          if(Game.isKeyDown(0))
          {
            cursorIndex--;
            Game.consumeKey(0);
          } else
          if(Game.isKeyDown(2))
          {
            cursorIndex++;
            Game.consumeKey(2);
          }
          cursorIndex = Widget.clamp(cursorIndex, numWidgets - 1, false);
          // Highlights are rewritten only when the cursor actually moved.
          if(n != cursorIndex && Game.usesKeys())
          {
            for(int j = 0; j < numWidgets; j++)
            {
              Button b = (Button)widgets.get(j);
              if(j == cursorIndex)
                b.highlighted = true;
              else
                b.highlighted = false;
            }

          }
        }
    }
    boolean keyUsed = false;
    if(Game.isKeyDown(1))
    {
      selectedIndex--;
      Game.consumeKey(1);
      keyUsed = true;
    } else
    if(Game.isKeyDown(3))
    {
      selectedIndex++;
      Game.consumeKey(3);
      keyUsed = true;
    }
    if(keyUsed)
    {
      selectedIndex = Widget.clamp(selectedIndex, items.size() - 1, false);
      // Scrolls the selected row to mid-view: row 4 with rowHeight 34 and listHeight 120 gives 5 *
      // 34 - 60 = 110.
      scroller.scrollTo(((selectedIndex + 1) * rowHeight) - ((listHeight) / 2));
    }
    // Key 5 presses the button under the cursor and key 13 activates cancel, whatever the cursor
    // is on.
    if(Game.keyStates[5])
    {
      Game.clearKeyHit(5);
      if(widgets != null && cursorIndex < widgets.size())
      {
        Button b = (Button)widgets.get(cursorIndex);
        b.press();
      }
    }
    if(Game.isKeyDown(13))
    {
      Game.consumeKey(13);
      cancelButton.activate();
    }
    updateFocus();
  }

  public final void handlePointer()
  {
    // The scroller sees the pointer before the base screen and the bottom buttons.
    scroller.handlePointer();
    super.handlePointer();
    if(widgets != null)
    {
      for(int j = 0; j < widgets.size(); j++)
      {
        Button b = (Button)widgets.get(j);
        b.checkPointer();
      }

    }
    // a row is chosen when the finger lifts without having dragged the list
    if(Game.touchUp && !Game.dragging && items.size() > 0 && Game.pointerIn(x, y + Game.barHeight, width, (listHeight)))
    {
      Game.pointerPressed = false;
      // Row under the finger: 75 pixels below the first row's top at offset 0 gives 75 / 34 = row
      // 2, and a tap in the 10 pixels above the first row divides to row 0.
      int i = ((Game.pointerY - (y + Game.barHeight + LIST_SCROLL_GAP)) + scroller.offset) / rowHeight;
      if(i >= 0 && i < items.size())
        if(removeMode)
        {
          // taps outside the remove mark (or on the first row) select the row instead
          if((Game.pointerX >= ((x + 30) + (width - 60) + 15) || Game.pointerX <= ((x + 30) + (width - 60)) - 15) || i <= 0)
          {
            selectedIndex = i;
            onSelect();
            highlightTimer = 5;
          } else
          {
            remove((FriendEntry)items.get(i));
          }
        } else
        {
          selectedIndex = i;
          onSelect();
          highlightTimer = 5;
        }
    }
  }

  /**
   * Rebuilds the scroll range for the current items and, only with key input, keeps selectedIndex
   * valid: -1 on an empty list, back to 0 once past the end, as after the last row is removed.
   */
  public final void refreshList()
  {
    resetScroller();
    if(Game.touchScreen)
      return;
    if(items.size() == 0)
      selectedIndex = -1;
    if(selectedIndex >= items.size())
      selectedIndex = 0;
  }

  // Opens the actions on the chosen entry: read, chat, reply, delete.
  public void onSelect()
  {
    // Ignores an out-of-range index, such as -1 on an empty list.
    if(selectedIndex < 0 || selectedIndex >= items.size())
      return;
    selected = (FriendEntry)items.get(selectedIndex);
    // The menu holds the buttons for handleKey cases 4, 5, 6 and -1, titled with the entry's name.
    ObjectList actions = new ObjectList();
    actions.add(actionButton);
    actions.add(extraButton);
    actions.add(infoButton);
    actions.add(scrollUpButton);
    Game.activeMenu.openList(actions, 0, selected.name);
  }

  public void onCancel()
  {
    // Same as the back button, id 2.
    handleKey(2, 0);
  }

  // Takes an entry off the list; an unread one no longer counts.
  public final void remove(FriendEntry item)
  {
    if(item == null)
      return;
    // Clearing registered lets the pending count drop only once per entry, even if remove runs
    // twice.
    if(item.registered)
    {
      World.pendingCount--;
      item.registered = false;
    }
    items.remove(item);
    // Dropping the selection makes the entry cases in handleKey skip a removed entry.
    if(item == selected)
      selected = null;
    // Recomputes the scroll range for the shorter list and rechecks the selection.
    refreshList();
  }
}
