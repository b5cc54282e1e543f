package unnamed;

import com.silvershield.onepiece.GameGraphics;

// A short effect: after a delay, a flash ring at (x, y), or a spark flying
// from (x, y) to a target point at 8 pixels a frame. delay counts the frames
// since the effect started and is negative while it waits.
public class Effect
{
  public short id;
  public int x;
  public int y;
  public int delay;
  public boolean finished;

  private int toX;
  private int toY;
  private boolean moving;
  private int duration;

  public Effect(short id, int delay, int x, int y, int toX, int toY)
  {
    this.id = id;
    this.x = x;
    this.y = y;
    this.toX = toX;
    this.toY = toY;
    this.delay = -delay;
    moving = toX != x || toY != y;
    if(moving)
    {
      int dx = MathUtil.abs(toX - x);
      int dy = MathUtil.abs(toY - y);
      duration = (dx > dy ? dx : dy) / 8 + 1;
    } else
    {
      duration = 10;
    }
  }

  public void update()
  {
    if(finished)
      return;
    delay++;
    if(delay < 0)
      return;
    if(moving)
    {
      int left = duration - delay;
      if(left > 0)
      {
        x += (toX - x) / left;
        y += (toY - y) / left;
      } else
      {
        x = toX;
        y = toY;
      }
    }
    if(delay >= duration)
      finished = true;
  }

  public void tick()
  {
    update();
  }

  public void draw(GameGraphics g)
  {
    if(delay < 0 || finished)
      return;
    if(moving)
    {
      g.setColor(0xFFF0A0);
      g.fillRoundRect(x - 3, y - 3, 7, 7, 7, 7);
      return;
    }
    int r = 4 + delay * 2;
    g.setColor(delay < duration / 2 ? 0xFFFFFF : 0xFFE080);
    g.g.drawArc(x - r, y - r, r << 1, r << 1, 0, 360);
    g.g.drawArc(x - r + 1, y - r + 1, (r << 1) - 2, (r << 1) - 2, 0, 360);
  }

  public void paint(GameGraphics g)
  {
    draw(g);
  }
}
