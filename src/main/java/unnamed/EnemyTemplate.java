package unnamed;

// A monster template from Enemy.templates, as Enemy.create passes it on:
// moveType 1 (it flies) makes a StaticEnemy, any other a SpriteActor drawn
// with the frame table of its kind from the strip image sprite.
public final class EnemyTemplate
{
  public short id;
  public byte kind;
  public int hitPoints;
  public int damage;
  public int speed;
  public short sprite;
  public int frameRate;
  public byte moveType;
}
