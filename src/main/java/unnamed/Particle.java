package unnamed;

// A dust puff left behind a walking monster: its age in frames, mirrored by
// facing (2).
public final class Particle
{
  public int x;
  public int y;
  public int age;
  public int facing;

  static
  {
    Static.regClass(67);
    initStatics();
  }

  public static void initStatics()
  {
  }

  public static void clearStatics()
  {
  }

  /**
   * age and facing start at 0; a puff is drawn 3 + age pixels wide.
   */
  public Particle(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
}
