package unnamed;

// Whether the scripted flow (the tutorial) lets the player on.
public final class Control
{
  public static boolean enabled = true;

  public static void setEnabled(boolean on)
  {
    enabled = on;
  }
}
