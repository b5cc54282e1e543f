package unnamed;

// Settings: the map's tile size and the game mode (callers test it against
// 3 and 4), the tile codes that block, and number formatting.
public final class Settings
{
  public static int tileSize;
  public static int gameMode;

  static
  {
    Static.regClass(68);
    initStatics();
  }

  public static void initStatics()
  {
    tileSize = 16;
    gameMode = 0;
  }

  public static void clearStatics()
  {
    tileSize = 0;
    gameMode = 0;
  }

  // Map tile codes: 0 and 2 free, 1 blocked, -1 outside the map.
  public static boolean isBlocked(int tile)
  {
    // Every code but 0 and 2 blocks, -1 included, so tiles off the map count as blocked.
    return tile != 0 && tile != 2;
  }

  // The value with its thousands separated by commas.
  public static String formatTime(int value)
  {
    // Negating as a long keeps Integer.MIN_VALUE positive, so -2147483648 becomes -2,147,483,648.
    String digits = String.valueOf(value < 0 ? -(long)value : (long)value);
    StringBuffer out = new StringBuffer();
    if(value < 0)
      out.append('-');
    for(int i = 0; i < digits.length(); i++)
    {
      // A comma goes before each digit that has a multiple of 3 digits after it: 1234567 gives
      // 1,234,567.
      if(i > 0 && (digits.length() - i) % 3 == 0)
        out.append(',');
      out.append(digits.charAt(i));
    }
    return out.toString();
  }
}
