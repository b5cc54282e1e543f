package unnamed;

// A monster template from Enemy.templates, as Enemy.create passes it on:
// kind 1 makes a StaticEnemy, any other kind a SpriteActor drawn with that
// kind's frame table from the strip image sprite.
public final class EnemyTemplate
{
  public short id;
  public byte kind;
  public int hitPoints;
  public int damage;
  public int speed;
  public short sprite;
  public int frameRate;
}
