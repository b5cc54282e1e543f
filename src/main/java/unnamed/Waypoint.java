package unnamed;

// A target of a skill as the target lists and the server messages carry it:
// the unit's id and kind (Unit.find), plus the range the skill may roll
// against it.
public final class Waypoint
{
  public int unitId;
  public byte kind;
  public int rangeMin;
  public int rangeMax;

  public Waypoint(int unitId, byte kind)
  {
    this.unitId = unitId;
    this.kind = kind;
  }

  public final void setStats(int min, int max)
  {
    rangeMin = min;
    rangeMax = max;
  }
}
