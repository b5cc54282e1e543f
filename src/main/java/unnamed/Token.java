package unnamed;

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
    cinitclone();
  }

  public static void cinitclone()
  {
  }

  public static void clears()
  {
  }

  public Token(int ownerId, int x, int y, int halfWidth, byte direction)
  {
    this.ownerId = ownerId;
    this.x = x;
    this.y = y;
    this.halfWidth = halfWidth;
    this.direction = direction;
  }

  // Moves it along with its owner.
  public final void setOffset(int dx, int dy)
  {
    x += dx;
    y += dy;
  }
}
