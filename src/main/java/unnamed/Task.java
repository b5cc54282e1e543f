package unnamed;

import com.silvershield.onepiece.ObjectList;

// A unit's running action: the spec it performs and its targets; next()
// steps through the targets and returns -1 when the action is over.
public final class Task
{
  public AttackSpec spec;
  public Unit owner;
  public ObjectList targets;
  private int step;

  static
  {
    Static.regClass(15);
    initStatics();
  }

  public static void initStatics()
  {
  }

  public static void clearStatics()
  {
  }

  public Task(AttackSpec spec, Unit owner, ObjectList targets)
  {
    this.spec = spec;
    this.owner = owner;
    this.targets = targets;
  }

  /**
   * Gives the target indexes 0, 1, ... once each, then -1 for good: 3 targets give 0, 1, 2, -1,
   * -1. No targets gives -1 at once.
   */
  public final int next()
  {
    if(targets == null || step >= targets.size())
      return -1;
    return step++;
  }
}
