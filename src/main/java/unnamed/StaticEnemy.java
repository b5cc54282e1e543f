package unnamed;

import com.silvershield.onepiece.GameGraphics;

// A monster whose template is of kind 1 (it flies): the same AI as a
// walking one, drawn above its shadow as a loop of the square frames of its
// strip image, bobbing as it flies.
public class StaticEnemy extends Enemy
{
  public StaticEnemy(short id, short templateId, int hp, int damage, int x, int y, int speed, short sprite, EnemyTemplate template)
  {
    super(id, x, y);
    this.type = template.kind;
    this.textureId = sprite;
    this.posX = x;
    this.posY = y;
    // hp is kept twice: as spawnTimer, the monster's hit points, and as respawnTime, what a
    // respawn restores.
    this.spawnTimer = hp;
    this.respawnTime = hp;
    this.speed = speed;
    this.attackRange = 80;
    this.chaseDelay = MathUtil.randomRange(60, 120);
    this.reachRange = 30;
    this.idleResetTime = 2;
    this.pathTimeout = 5000;
    // Both stay -1 until draw sets them from the image height.
    this.hitWidth = -1;
    this.spriteHeight = -1;
  }

  // The world loop: the walk, the end of an action, the fall, the AI, the
  // turn to the pet.
  public void tick()
  {
    super.tick();
    moveAlongPath();
    // The action's effect lands once frame reaches 10 while the action state lasts.
    if(state == 2 && frame >= 10)
      attackCurrent();
    updateDead();
    // No walking or chasing while acting (2) or dying (4).
    if(state != 4 && state != 2)
    {
      if(waiting)
        followPath();
      else
        moveTowardGoal();
    }
    updateTarget();
  }

  public void draw(GameGraphics g)
  {
    if(dropped)
      return;
    g.drawImage(Unit.unitShadow, posX, posY - 2, 3);
    Sprite sprite = SpriteBank.get(textureId, SpriteBank.defaultSet, (short)1000);
    if(sprite.image == null)
      return;
    int size = sprite.image.height;
    // Frames are square, with the side equal to the image height: a 64 by 16 image holds 4 frames
    // of 16.
    hitWidth = size;
    spriteHeight = size;
    // In the last 6 ticks of dying it blinks, drawn on even ticks only.
    if(state != 4 || deadTicks < deathDelay - 6 || deadTicks % 2 == 0)
    {
      // Each frame shows for two ticks, then the loop wraps.
      int frame = (animFrame / 2) % (sprite.image.width / size);
      // Bobs 2 px up for 4 ticks of every 8; transform 2 is used when facing right.
      g.drawRegion(sprite.image, frame * size, 0, size, size, dir == 2 ? 2 : 0, posX, posY - 12 - (animFrame / 4) % 2 * 2, 33);
    }
  }
}
