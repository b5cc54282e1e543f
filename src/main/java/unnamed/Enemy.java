/*
 * Drives a non-player actor through a tick-based state machine: state 0 stands with zero velocity,
 * state 1 moves with a velocity from chooseDirection, state 2 is set once a task's action has run,
 * and state 4 is a knockdown that slides, drops and later respawns near the spawn point.
 * moveTowardGoal, wander and followPath change state and velocity, tick applies the velocity, and
 * updateDead runs the state 4 slide and respawn wait. Actions enter taskQueue through queueAction,
 * loadNextPath promotes the head to task, and completePath runs it through World.runAction.
 */
package unnamed;

import com.silvershield.onepiece.ObjectList;

public class Enemy extends Entity
{
  /**
   * Game.currentTime when state 4 was entered; updateDead compares the whole seconds since then
   * with idleResetTime to decide when to respawn.
   */
  private long stateStart;
  public int attackRange;
  public int chaseDelay;
  /**
   * While positive, moveTowardGoal spends one call per unit forcing the standing state.
   */
  private long pauseCount;
  public int idleChance = 24; //1 in X chance to switch between standing and roaming
  /**
   * Slide length copied back into slideTicks each time slideTicks runs out in updateDead, two
   * shorter per restart until it is 2 or less.
   */
  private int slideDuration;
  public int reachRange;
  public int deadTicks;
  public byte type;
  public int detectRange;
  /**
   * Ticks spent outside state 4 while spawnTimer is at or below zero; tick forces state 4 once it
   * passes 20.
   */
  private int idleTicks = 0;
  /**
   * Set by queueAction; while true, loadNextPath promotes a queued task without running the
   * default action at once. Only respawn clears it.
   */
  public boolean waiting = false;
  public int pathTimeout;
  public int deathDelay;
  /**
   * Ticks in the current state 0 or 1, compared with fractions of chaseDelay to decide when to
   * switch.
   */
  private long stateTimer;
  
  public int slideTicks;
  public static ObjectList templates;
  public ObjectList effects = new ObjectList();
  /**
   * When the current task left the queue; followPath gives up on it once more than pathTimeout has
   * passed.
   */
  private long pathStart;

  static
  {
    Static.regClass(18);
    Enemy.initStatics();
  }

  public static void initStatics()
  {
    Enemy.templates = new ObjectList();
  }

  /**
   * Spawn point equals the first target, so moveTowardGoal and respawn pull the actor back to
   * where it was created; defaultAction is what loadNextPath, followPath and reset run for tasks.
   */
  public Enemy(final short enemyId, final int targetX, final int targetY) {
    this.entityId = enemyId;
    this.targetX = targetX;
    this.targetY = targetY;
    this.spawnX = targetX;
    this.spawnY = targetY;
    this.layer = 1;
    this.defaultAction = new AttackSpec((short)0, null);
  }

  public Enemy() {
  }

  
  /**
   * Returns null when no template has templateId; moveType 1 yields a StaticEnemy that keeps the
   * whole template, any other moveType a SpriteActor built from the template's fields.
   */
  public static Enemy create(short id, final int spawnX, final int spawnY, final short templateId)
  {
    final EnemyTemplate template = Enemy.findTemplate(templateId);
    if (template == null)
    {
      return null;
    }
    if (template.moveType == 1)
    {
      return new StaticEnemy(id, template.id, template.hitPoints, template.damage, spawnX, spawnY, template.speed, template.sprite, template);
    }
    return new SpriteActor(id, template.id, template.hitPoints, template.damage, spawnX, spawnY, template.speed, template.sprite, template.frameRate, template.kind);
  }

  /**
   * Counts cooldown down to -1, pulls the next queued task when none is active, adds velocity to
   * position, then hands over to applyMotion, updateFrame and animate in that order.
   */
  @Override
public void tick()
  {
    if (this.cooldown >= 0)
    {
      this.cooldown--;
    }
    // A dropped actor must stay in state 4; restamping stateStart here also restarts the respawn
    // wait in updateDead.
    if (this.dropped && this.state != 4)
    {
      this.state = 4;
      this.stateStart = Game.currentTime;
    }
    if (this.task == null)
    {
      loadNextPath();
    }
    // With spawnTimer at or below zero the actor is forced into state 4 after 21 consecutive ticks
    // outside it, and the count starts again.
    if (this.spawnTimer <= 0)
    {
      if (this.state != 4)
      {
        this.idleTicks += 1;
      }
      if (this.idleTicks > 20)
      {
        this.state = 4;
        this.stateStart = Game.currentTime;
        this.idleTicks = 0;
      }
    }
    this.posX += this.velX;
    this.posY += this.velY;
    // Remote copies ask the network for a refresh only on every 20th frame and only when the whole
    // seconds since lastRefresh exceed 5: 5999 ms gives 5 and waits, 6000 ms gives 6 and
    // refreshes.
    if (!this.isLocal && Game.frameCount % 20 == 0 && (Game.currentTime - this.lastRefresh) / 1000L > 5L)
    {
      this.lastRefresh = Game.currentTime;
      Network.getInstance().refreshEntity(this.entityId);
    }
    applyMotion();
    updateFrame();
    animate(this.animTick);
  }

  /**
   * Acts only while standing or moving: faces the main unit when it is within three tiles, and
   * when it is closer than 24 px while standing, sets targetX 24 px to the side away from it.
   */
  public final void updateTarget()
  {
    if ((this.state == 1 || this.state == 0) && World.mainUnit != null && World.mainUnit != this)
    {
      final int playerDistance = Entity.distance(this.posX, this.posY, World.mainUnit.posX, World.mainUnit.posY);
      if (playerDistance < Settings.tileSize * 3)
      {
        if (this.posX < World.mainUnit.posX)
        {
          this.dir = 2;
        }
        else
        {
          this.dir = 0;
        }
      }
      if (playerDistance < 24 && this.state == 0)
      {
        if (this.posX < World.mainUnit.posX)
        {
          this.targetX = this.posX - 24;
        }
        else
        {
          this.targetX = this.posX + 24;
        }
      }
    }
  }

  public final void updateEffects()
  {
    // Each particle is removed once age/2 exceeds 2, that is on reaching age 6; the index steps
    // back after a removal so the element shifted into its slot is not skipped.
    for (int i = 0; i < this.effects.size(); ++i)
    {
      final Particle particle = (Particle)this.effects.get(i);
      particle.age++;
      if (particle.age / 2 > 2)
      {
        this.effects.remove(particle);
        --i;
      }
    }
    // In game mode 4 a moving actor leaves a particle at its next position every third frame,
    // facing 2 or 0 to match its horizontal direction.
    if (Settings.gameMode == 4 && this.state == 1 && this.frame % 3 == 0)
    {
      final Particle particle = new Particle(this.posX + this.velX, this.posY + this.velY);
      particle.facing = ((this.dir == 2) ? 2 : 0);
      this.effects.add(particle);
    }
  }

  /**
   * An empty queue leaves task null. Otherwise the head becomes task and pathStart is stamped for
   * the timeout in followPath; when waiting is false the default action runs at once through
   * onEvent, which completes the task in the same call.
   */
  private void loadNextPath()
  {
    if (this.taskQueue.size() > 0)
    {
      this.task = (ChaseTask)this.taskQueue.get(0);
      this.target = this.task.target;
      assignTarget();
      this.taskQueue.removeAt(0);
      this.pathStart = Game.currentTime;
      if (!this.waiting)
      {
        this.task.weapon = this.defaultAction;
        onEvent(this.task.weapon, this.task.waypoints);
      }
    }
  }

  /**
   * Linear scan where the first entry with a matching id wins, so duplicate ids hide later
   * entries; null means no match.
   */
  public static EnemyTemplate findTemplate(final int templateId)
  {
    for (int i = 0; i < Enemy.templates.size(); ++i)
    {
      final EnemyTemplate template;
      if ((template = (EnemyTemplate)Enemy.templates.get(i)).id == templateId)
      {
        return template;
      }
    }
    return null;
  }

  /**
   * Leash around the spawn point. More than 1.5 times attackRange away (150 px for attackRange
   * 100) the actor targets spawn and stops; in both branches it jumps straight home instead when
   * Entity.isOccupied(this) is false and the spawn box is not in view.
   */
  public final void moveTowardGoal()
  {
    if (Entity.distance(this.posX, this.posY, this.spawnX, this.spawnY) > this.attackRange + this.attackRange / 2)
    {
      if (!Entity.isOccupied(this) && !Entity.isInView(this.spawnX, this.spawnY, this.hitWidth, this.spriteHeight))
      {
        this.posX = this.spawnX;
        this.posY = this.spawnY;
        this.targetX = this.spawnX;
        this.targetY = this.spawnY;
        return;
      }
      this.targetX = this.spawnX;
      this.targetY = this.spawnY;

      stopMoving();
      return;
    }
    else
    {
      if (!Entity.isOccupied(this) && !Entity.isInView(this.spawnX, this.spawnY, this.hitWidth, this.spriteHeight))
      {
        this.posX = this.spawnX;
        this.posY = this.spawnY;
        this.targetX = this.spawnX;
        this.targetY = this.spawnY;
        return;
      }
      // Counts ticks in the current state; each switch below resets it.
      ++this.stateTimer;
      if (this.state != 4)
      {
        // A pending pause overrides all other choices.
        if (this.pauseCount > 0L)
        {
          this.stateTimer = 0L;
          this.state = 0;
          this.velX = 0;
          this.velY = 0;
          --this.pauseCount;
        }
        else if (World.mainUnit != null && World.mainUnit != this && Entity.distance(this.posX + this.velX, this.posY + this.velY, World.mainUnit.posX, World.mainUnit.posY) < 50)
        {
          // Within 50 px of the main unit, measured from the next position, a moving actor stops
          // after chaseDelay/3 ticks on a 1 in 20 roll per tick, or as soon as its next position
          // is within speed of the attackRange edge (97 px for range 100 and speed 3), then faces
          // the player.
          if (this.state == 1)
          {
            if ((this.stateTimer > this.chaseDelay / 3 && MathUtil.randomBelow(20) == 0) || Entity.distance(this.posX + this.velX, this.posY + this.velY, this.spawnX, this.spawnY) >= this.attackRange - this.speed)
            {
              this.stateTimer = 0L;
              this.state = 0;
              this.velX = 0;
              this.velY = 0;
              if (this.posX > World.mainUnit.posX)
              {
                this.dir = 0;
              }
              else
              {
                this.dir = 2;
              }
            }
          }
          else if (this.state == 0 || MathUtil.randomBelow(30) == 0)
          {
            // A standing actor, or another state on a 1 in 30 roll, is held still; after
            // chaseDelay ticks it sets off two units slower than normal, though the facing is then
            // overwritten to look at the player.
            this.velX = 0;
            this.velY = 0;
            if (this.stateTimer > this.chaseDelay)
            {
              this.stateTimer = 0L;
              this.state = 1;
              this.dir = MathUtil.randomBelow(4);
              this.chooseDirection(this.speed - 2);
            }
            if (this.posX > World.mainUnit.posX)
            {
              this.dir = 0;
            }
            else
            {
              this.dir = 2;
            }
          }
        }
        else if (this.state == 1)
        {
          // Away from the player, movement ends on a 1 in idleChance roll once past chaseDelay/2,
          // or at the attackRange edge.
          if ((this.stateTimer > this.chaseDelay / 2 && MathUtil.randomBelow(this.idleChance) == 0) || Entity.distance(this.posX + this.velX, this.posY + this.velY, this.spawnX, this.spawnY) >= this.attackRange - this.speed)
          {
            this.stateTimer = 0L;
            this.state = 0;
            this.velX = 0;
            this.velY = 0;
          }
        }
        else if (this.state == 0)
        {
          this.velX = 0;
          this.velY = 0;
          // A standing actor sets off when past chaseDelay/2 or on a 1 in idleChance roll,
          // whichever comes first.
          if (this.stateTimer > this.chaseDelay / 2 || MathUtil.randomBelow(this.idleChance) == 0)
          {
            this.stateTimer = 0L;
            this.state = 1;
            this.dir = MathUtil.randomBelow(4);
            this.chooseDirection(this.speed);
          }
        }
        // Beyond attackRange, steer home along the axis with the larger gap: chooseDirection maps
        // dir 0 and 2 to negative and positive x, 1 and 3 to negative and positive y.
        if (Entity.distance(this.posX, this.posY, this.spawnX, this.spawnY) > this.attackRange)
        {
          if (MathUtil.abs(this.posX - this.spawnX) > MathUtil.abs(this.posY - this.spawnY))
          {
            if (this.posX > this.spawnX)
            {
              this.dir = 0;
            }
            else
            {
              this.dir = 2;
            }
          }
          else if (this.posY > this.spawnY)
          {
            this.dir = 1;
          }
          else
          {
            this.dir = 3;
          }
          this.chooseDirection(this.speed);
        }
      }
    }
  }

  /**
   * Sets velocity along dir plus a cross-axis drift from MathUtil.randomSigned(3); a drift above 1
   * in size costs one unit of speed. A move with zero horizontal speed turns into standing one
   * time in three. dir is then rewritten to 2 or 0 from the sign of velX, so afterwards it records
   * facing, not the axis of travel.
   */
  private void chooseDirection(int speed)
  {
    int drift;
    if (MathUtil.abs(drift = MathUtil.randomSigned(3)) > 1)
    {
      --speed;
    }
    switch (this.dir)
    {
      case 0:
      {
        this.velY = drift;
        this.velX = -speed;
        break;
      }
      case 1:
      {
        this.velY = -speed;
        this.velX = drift;
        break;
      }
      case 2:
      {
        this.velY = drift;
        this.velX = speed;
        break;
      }
      case 3:
      {
        this.velY = speed;
        this.velX = drift;
        break;
      }
    }
    if (this.velX == 0 && MathUtil.randomBelow(3) == 0)
    {
      this.stateTimer = 0L;
      this.state = 0;
      this.velX = 0;
      this.velY = 0;
    }
    if (this.velX > 0)
    {
      this.dir = 2;
    }
    else
    {
      this.dir = 0;
    }
  }

  /**
   * Random walk with fixed odds: a moving actor stops after chaseDelay ticks or on a 1 in 16 roll
   * and faces its target if it has one; a standing one starts through walk after chaseDelay/2 or
   * on a 1 in 12 roll.
   */
  public final void wander()
  {
    ++this.stateTimer;
    if (this.state != 4)
    {
      if (this.state == 1)
      {
        if (this.stateTimer > this.chaseDelay || MathUtil.randomBelow(16) == 0)
        {
          this.stateTimer = 0L;
          this.state = 0;
          this.velX = 0;
          this.velY = 0;
          if (this.target != null)
          {
            if (this.posX > this.target.posX)
            {
              this.dir = 0;
            }
            else
            {
              this.dir = 2;
            }
          }
        }
      }
      else if (this.state == 0)
      {
        this.velX = 0;
        this.velY = 0;
        if (this.stateTimer > this.chaseDelay / 2 || MathUtil.randomBelow(12) == 0)
        {
          this.stateTimer = 0L;
          this.state = 1;
          this.dir = MathUtil.randomBelow(4);
          this.walk(this.speed);
        }
      }
    }
  }

  /**
   * Checks run in order: once more than pathTimeout has passed since pathStart the default action
   * runs; a lost target drops the task; within reachRange the task's action runs; otherwise repath
   * is asked for only when the actor is at least 4 px off the target on some axis.
   */
  public final void followPath()
  {
    if (this.task != null)
    {
      if (Game.currentTime - this.pathStart > this.pathTimeout)
      {
        this.task.weapon = this.defaultAction;
        onEvent(this.task.weapon, this.task.waypoints);
        return;
      }
      if (this.task.target == null)
      {
        this.task = null;
        return;
      }
      this.targetX = this.task.target.posX;
      this.targetY = this.task.target.posY;
      if (Entity.distance(this.posX + this.velX, this.posY + this.velY, this.task.target.posX, this.task.target.posY) > this.reachRange)
      {
        if (MathUtil.abs(this.posX - this.targetX) >= 4 || MathUtil.abs(this.posY - this.targetY) >= 4)
        {
          repath();
        }
      }
      else
      {
        onEvent(this.task.weapon, this.task.waypoints);
      }
    }
  }

  /**
   * Any result other than -1 becomes the next pathStep. At -1 the action is dropped and the next
   * queued task is tried; only when none remains does the actor fall back to standing through
   * resumeIdle.
   */
  public final void attackCurrent()
  {
    if (this.action != null)
    {
      final int next;
      if ((next = this.action.next()) != -1)
      {
        this.pathStep = next;
        return;
      }
      this.action = null;
      if (this.task == null)
      {
        loadNextPath();
      }
      if (this.task != null)
      {
        return;
      }
    }
    this.state = 0;
    resumeIdle();
  }

  /**
   * Tries spots offset by MathUtil.randomSigned(48) around spawn, rejecting tiles 1 and -1 from
   * Game.map.tileAt; if the first 15 candidates are rejected, the 16th pass puts the actor exactly
   * on spawn. Every per-life field is then cleared and spawnTimer restarts from respawnTime.
   */
  public final void respawn()
  {
    final Entity enemy = this;
    int attempts = 0;
    int placed = 0;
    do
    {
      enemy.posX = enemy.spawnX + MathUtil.randomSigned(48);
      enemy.posY = enemy.spawnY + MathUtil.randomSigned(48);
      int tile;
      if ((tile = Game.map.tileAt(enemy.posX, enemy.posY)) != 1 && tile != -1)
      {
        placed = 1;
      }
      else
      {
        placed = 0;
      }
      if (++attempts > 15)
      {
        placed = 1;
        enemy.posX = enemy.spawnX;
        enemy.posY = enemy.spawnY;
      }
    }
    while (placed == 0);
    this.waiting = false;
    this.target = null;
    resetState();
    this.deadTicks = 0;
    this.cooldown = -1;
    this.attackCount = 0;
    this.deathDelay = 10;
    this.idleTicks = 0;
    this.frame = 0;
    this.state = 0;
    this.stateTimer = 0L;
    this.dropped = false;
    this.knockX = 0;
    this.knockY = 0;
    this.spawnTimer = this.respawnTime;
    this.slideDuration = 0;
    this.slideTicks = 0;
  }

  /**
   * Runs only in state 4. The respawn check looks at seconds only every 10th frame and only after
   * the drop; an idleResetTime of 0 or less disables it.
   */
  public final void updateDead()
  {
    if (this.state == 4)
    {
      ++this.deadTicks;
      if (Game.frameCount % 10 == 0 && this.idleResetTime > 0 && this.dropped && (Game.currentTime - this.stateStart) / 1000L > this.idleResetTime)
      {
        respawn();
      }
      // Before the drop the push is applied each tick and decays. reset starts slideTicks at 0, so
      // the halving branch runs: a push of 20 becomes 10, 5, 2, 1, 0.
      if (!this.dropped)
      {
        this.posX += this.knockX;
        this.posY += this.knockY;
        // With slideTicks positive it falls by 3 per tick; when it runs out and slideDuration
        // exceeds 2, the slide restarts 2 shorter and each push component above 1 in size loses
        // one unit toward zero.
        if (this.slideTicks > 0)
        {
          this.slideTicks -= 3;
          if (this.slideTicks <= 0 && this.slideDuration > 2)
          {
            this.slideDuration -= 2;
            this.slideTicks = this.slideDuration;
            if (MathUtil.abs(this.knockX) > 1)
            {
              this.knockX -= this.knockX / MathUtil.abs(this.knockX);
            }
            if (MathUtil.abs(this.knockY) > 1)
            {
              this.knockY -= this.knockY / MathUtil.abs(this.knockY);
            }
          }
        }
        else
        {
          this.knockX >>= 1;
          this.knockY >>= 1;
        }
        // After deathDelay ticks in state 4 the effect is spawned half the sprite height above the
        // position and dropped is set, which stops this branch and starts the respawn wait.
        if (this.deadTicks >= this.deathDelay)
        {
          World.createEffect((short)92, 0, this.posX, this.posY - this.spriteHeight / 2, (byte)this.dir, this);
          this.dropped = true;
        }
      }
      if (this.pendingEffect != null)
      {
        this.pendingEffect = null;
      }
    }
  }

  /**
   * Does nothing unless task, weapon and waypoints are all present; then runs the action against
   * the waypoints, enters state 2 from frame 0 and releases the task.
   */
  public void completePath()
  {
    if (this.task != null && this.task.weapon != null && this.task.waypoints != null)
    {
      World.runAction(this.task.weapon, this, this.task.waypoints);
      this.state = 2;
      this.frame = 0;
      this.task = null;
    }
  }

  /**
   * Knocks the actor down. When the hitting entity is found, the push is twice the gap away from
   * it, cut to two thirds per pass while Entity.hypot exceeds 20, so a gap of (15, 0) gives (30,
   * 0), then (20, 0). Afterwards the default action runs for the active task and for each queued
   * task, emptying taskQueue and leaving no task.
   */
  public final void reset(final Entity entity)
  {
    this.deathDelay = 10;
    if (entity != null)
    {
      int slideStart;
      int delay;
      int pushY;
      int pushX;
      Enemy knocked;
      final Unit attacker;
      if ((attacker = Entity.find(entity.entityId, entity.type)) != null && this != null)
      {
        int offsetX = 0;
        int offsetY = 0;
        if (attacker != null)
        {
          // push away from the attacker, shrinking the push until it is short enough
          offsetX = this.posX - attacker.posX << 1;
          offsetY = this.posY - attacker.posY << 1;
          while (Entity.hypot(offsetX, offsetY) > 20)
          {
            offsetX = (offsetX << 1) / 3;
            offsetY = (offsetY << 1) / 3;
          }
        }
        slideStart = 0;
        delay = 10;
        pushY = offsetY;
        pushX = offsetX;
        knocked = this;
        knocked.stateStart = Game.currentTime;
        knocked.state = 4;
        knocked.velX = 0;
        knocked.velY = 0;
        knocked.knockX = pushX;
        knocked.knockY = pushY;
        knocked.slideTicks = slideStart;
        knocked.slideDuration = slideStart;
        knocked.deathDelay = delay;
        knocked.dropped = false;
      }
    }
    this.spawnTimer = 0;
    this.state = 4;
    this.stateStart = Game.currentTime;
    resetState();
    if (this.task != null && this.task.waypoints != null && this.defaultAction != null)
    {
      World.runAction(this.defaultAction, this, this.task.waypoints);
    }
    while (0 < this.taskQueue.size())
    {
      this.task = (ChaseTask)this.taskQueue.get(0);
      if (this.task != null && this.task.waypoints != null && this.defaultAction != null)
      {
        World.runAction(this.defaultAction, this, this.task.waypoints);
      }
      this.taskQueue.remove(this.task);
    }
    this.task = null;
  }

  /**
   * Ignores its arguments and completes the active task through completePath.
   */
  @Override
public void onEvent(final AttackSpec weapon, final ObjectList waypoints)
  {
    completePath();
  }

  /**
   * Finishes the active task first, then appends a new ChaseTask and sets waiting so loadNextPath
   * will not fire the default action when it promotes it.
   */
  public final void queueAction(final AttackSpec weapon, final ObjectList waypoints)
  {
    if (this.task != null)
    {
      this.task.finish();
    }
    this.taskQueue.add(new ChaseTask(this, waypoints, weapon));
    this.waiting = true;
  }

  /**
   * Does nothing while World.hero is in state 4; otherwise drives World.mainUnit, not this actor.
   */
  public final void attackPlayer()
  {
    if (World.hero.state == 4)
    {
      return;
    }
    World.mainUnit.wander();
  }

  /**
   * Same guard as attackPlayer; steers World.mainUnit with walkSpeed.
   */
  public final void moveAway(final int walkSpeed)
  {
    if (World.hero.state == 4)
    {
      return;
    }
    World.mainUnit.chooseDirection(walkSpeed);
  }

  public final int getType()
  {
    return this.type;
  }

  /**
   * initStatics must run again before templates can be looked up.
   */
  public static void clearStatics()
  {
    Enemy.templates = null;
  }
}
