package unnamed;

// A skill or attack as a unit uses it: aimed at a unit (mode 0), used at
// once (mode 1) or at the point destX, destY (mode 2); its reach and its arc
// (index into arcs), and what the player's use costs and reports (skillId,
// cooldown group and length, combo type).
public class AttackSpec
{
  // per arc index: the arc {below, above} in degrees it hits within
  public static short[][] arcs;

  public int mode;
  public int range;
  public int arcIndex;
  public int destX;
  public int destY;
  public int cost;
  public int cooldownGroup;
  public int cooldown;
  public int skillId;
  public int comboType;
  // what a character says with it (its phrase)
  public String text;

  static
  {
    Static.regClass(51);
    initStatics();
  }

  public static void initStatics()
  {
    // Index 3 hits 90 degrees below and 90 above, 180 degrees in all. arcIndex must stay within
    // 0..4.
    arcs = new short[][] { { 30, 30 }, { 45, 45 }, { 60, 60 }, { 90, 90 }, { 180, 180 } };
  }

  public static void clearStatics()
  {
    arcs = null;
  }

  // A skill, or a character's phrase: it reaches as far as a character searches.
  public AttackSpec(short skillId, String text)
  {
    this.skillId = skillId;
    this.text = text;
    // The value is copied at construction, so a later change to PlayState.searchRange leaves this
    // range as it was. mode stays 0.
    this.range = PlayState.searchRange;
  }

  public void prepare()
  {
  }
}
