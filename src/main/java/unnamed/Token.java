package unnamed;

import com.silvershield.onepiece.GameGraphics;

// A map object tied to a unit (its boat): owner id, position, the side it
// faces and how far the owner stands from it (halfWidth).
public final class Token
{
  public int ownerId;
  public int x;
  public int y;
  public int halfWidth;
  public int direction;
  public boolean active = true;

  static
  {
    Static.regClass(0);
    initStatics();
  }

  public static void initStatics()
  {
  }

  public static void clearStatics()
  {
  }

  public Token(int ownerId, int x, int y, int halfWidth, byte direction)
  {
    this.ownerId = ownerId;
    this.x = x;
    this.y = y;
    this.halfWidth = halfWidth;
    // Stored from a byte; draw only tests it against 2.
    this.direction = direction;
  }

  // Moves it along with its owner.
  public final void setOffset(int dx, int dy)
  {
    x += dx;
    y += dy;
  }

  // A hull with a sail, centred on (x, y).
  public final void draw(GameGraphics g)
  {
    g.setColor(0x8B5A2B);
    // The hull spans x - 26 to x + 26, centred on x.
    g.fillRoundRect(x - 26, y - 8, 52, 14, 10, 10);
    g.setColor(0x5A3A1A);
    g.fillRect(x - 1, y - 34, 2, 28);
    g.setColor(0xF0F0E0);
    // The sail is 14 wide and meets the 2 px mast: from x + 1 when direction is 2, else from x -
    // 15.
    g.fillRect(direction == 2 ? x + 1 : x - 15, y - 32, 14, 18);
  }
}
