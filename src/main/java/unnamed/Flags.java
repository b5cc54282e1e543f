package unnamed;

import com.silvershield.onepiece.GameGraphics;

// The current attack combo (its id and step), the name display option
// (1 = on), the ticker announcement of a new inbox entry, and the bubble
// behind a dialog's toast text.
public final class Flags
{
  public static int comboId;
  public static int comboTimer;
  public static int showNames;

  static
  {
    Static.regClass(8);
    initStatics();
  }

  public static void initStatics()
  {
    comboId = 0;
    comboTimer = 0;
    showNames = 1;
  }

  /**
   * Unlike initStatics, this leaves the name display off (0).
   */
  public static void clearStatics()
  {
    comboId = 0;
    comboTimer = 0;
    showNames = 0;
  }

  public static void addAlert(FriendEntry entry)
  {
    // Toast kind 1, with the text as "name: displayName".
    MessageBar.queue.add(new Toast(entry.name + ": " + entry.displayName, (byte)1));
  }

  // The bubble: width w, centred on x, top at y.
  public static void drawBubble(GameGraphics g, int x, int y, int w)
  {
    // One text line plus 8 px. The inner fill is inset by 1 px, which leaves a colour-0 border.
    int h = Game.lineHeight + 8;
    g.setColor(Widget.colors[0]);
    g.fillRoundRect(x - w / 2, y, w, h, 8, 8);
    g.setColor(Widget.colors[4]);
    g.fillRoundRect(x - w / 2 + 1, y + 1, w - 2, h - 2, 8, 8);
  }
}
