/*
 * Runs the per-frame behaviour of a map creature: tick() counts down the cooldown, forces the
 * dying state, pulls the next queued order, applies velocity, resends state and drives animation.
 * Templates live in the static pool, and create() turns one into a FlyingMonster or an Actor.
 * Queued PathMover orders flow from queueOrder() through pollNextOrder() and followWaypoint() to
 * dispatchOrder(), which fires the order's event. Idle roaming keeps the creature leashed to its
 * home point. knockBack() and updateDying() slide a hit creature, mark it dead after deathDelay
 * ticks, and later respawn() it near home. Creature states used here are 0 idle, 1 moving, 2 after
 * an order fires, and 4 dying.
 */
package game;

import game.com.silvershield.onepiece.ObjectList;

public class Monster extends Unit
{
    public byte kind;
    public int templateId;
    /**
     * Tick threshold that moveTowardTarget and wander compare with stateTicks to switch between
     * idle (0) and moving (1).
     */
    public int stateTimeout;
    /**
     * Ticks spent in state 4; updateDying marks the creature dead once this reaches deathDelay.
     */
    public int deathTicks;
    public int deathDelay;
    /**
     * Per-tick chance, as 1 in idleOdds, that roaming flips between idle and moving before the
     * timeout is reached.
     */
    public int idleOdds = 24;
    /**
     * Leash radius around home: roaming turns back beyond it, and beyond 1.5 times it the creature
     * returns home outright.
     */
    public int sightRange;
    public int attackRange;
    /**
     * Slide countdown used by updateDying; it drops by 3 per tick and is refilled from slideCount.
     */
    public int slideTicks;
    private int slideCount;
    private long stateStartTime;
    private long stateTicks;
    /**
     * While positive, each moveTowardTarget call forces idle and decrements it by one.
     */
    private long pauseLeft;
    /**
     * Templates searched by findTemplate; created when the class loads and set to null by
     * clearStatics, so lookups need initStatics to have run since.
     */
    public static ObjectList pool;
    /**
     * When true, pollNextOrder leaves a new order to followWaypoint instead of dispatching it at
     * once; queueOrder sets it and respawn clears it.
     */
    public boolean followingTarget = false;
    /**
     * Milliseconds since targetSetTime after which followWaypoint gives up and dispatches with the
     * default event.
     */
    public int waypointTimeout = 5000;
    private long targetSetTime;
    public ObjectList effects = new ObjectList();
    /**
     * Counts ticks spent with hp at or below zero outside state 4, for the fallback in tick().
     */
    private int idleCounter = 0;

    static
    {
        Static.regClass(18);
        Monster.initStatics();
    }

    public static void initStatics()
    {
        Monster.pool = new ObjectList();
    }

    /**
     * Stores the spawn point as both destination and home, which respawn and the roaming leash
     * return to.
     */
    public Monster(final short unitId, final int destX, final int destY)
    {
        this.id = unitId;
        this.destX = destX;
        this.destY = destY;
        this.homeX = destX;
        this.homeY = destY;
        this.category = 1;
        this.defaultEvent = new Event();
    }

    public Monster()
    {
    }

    /**
     * Returns null when no pooled template has this id; moveType 1 gets a FlyingMonster holding
     * the whole template, every other moveType an Actor with the template's icon and moveType.
     */
    public static Monster create(final short unitId, final int x, final int y, final short templateId)
    {
        final Template template;
        if ((template = Monster.findTemplate(templateId)) == null)
        {
            return null;
        }
        if (template.moveType == 1)
        {
            return new FlyingMonster(unitId, template.id, template.kind, template.label, x, y, template.maxHp, template.team, template);
        }
        return new Actor(unitId, template.id, template.kind, template.label, x, y, template.maxHp, template.team, template.iconId, template.moveType);
    }

    public void tick()
    {
        // Counts down to -1 and stops there; respawn also resets it to -1.
        if (this.cooldown >= 0)
        {
            this.cooldown--;
        }
        // state 4 is the dying state
        if (this.dead && this.state != 4)
        {
            this.state = 4;
            this.stateStartTime = Engine.currentTime;
        }
        if (this.currentOrder == null)
        {
            this.pollNextOrder();
        }
        // Fallback for hp at zero without the dead flag: idleCounter climbs each such tick, and on
        // the 21st tick the creature enters state 4 and the counter resets.
        if (this.hp <= 0)
        {
            if (this.state != 4)
            {
                ++this.idleCounter;
            }
            if (this.idleCounter > 20)
            {
                this.state = 4;
                this.stateStartTime = Engine.currentTime;
                this.idleCounter = 0;
            }
        }
        // Velocity is applied after the order poll and before the sync and animation, so those see
        // this tick's position.
        this.x += this.vx;
        this.y += this.vy;
        // resend the unit's state every few seconds
        if (!this.syncDisabled && Engine.frameCount % 20 == 0 && (Engine.currentTime - this.lastSyncTime) / 1000L > 5L)
        {
            this.lastSyncTime = Engine.currentTime;
            Messenger.getInstance().sendUnitSync(this.id);
        }
        this.updateStatus();
        this.updateAnimation();
        this.playAnimation(this.animationId);
    }

    /**
     * Acts only in states 0 and 1 when a partner exists other than this creature. Within three
     * tiles it faces the partner (2 when the partner is to the right, else 0). Within 24 units
     * while idle it sets destX 24 units away on the far side, stepping back from the partner.
     */
    public final void faceTarget()
    {
        if ((this.state == 1 || this.state == 0) && World.partner != null && World.partner != this)
        {
            int dist;
            if ((dist = Unit.distance(this.x, this.y, World.partner.x, World.partner.y)) < Config.tileSize * 3)
            {
                if (this.x < World.partner.x)
                {
                    this.direction = 2;
                }
                else
                {
                    this.direction = 0;
                }
            }
            if (dist < 24 && this.state == 0)
            {
                if (this.x < World.partner.x)
                {
                    this.destX = this.x - 24;
                }
                else
                {
                    this.destX = this.x + 24;
                }
            }
        }
    }

    public final void updateEffects()
    {
        // Each particle ages one per call and is dropped once age / 2 exceeds 2, so at age 6;
        // decrementing i after removal keeps the next particle from being skipped.
        for (int i = 0; i < this.effects.size(); ++i)
        {
            final Particle particle = (Particle)this.effects.get(i);
            ++particle.age;
            if (particle.age / 2 > 2)
            {
                this.effects.remove(particle);
                --i;
            }
        }
        // In game mode 4, every third frame of movement adds a trail particle at the next
        // position, facing 2 or 0 like the creature.
        if (Config.gameMode == 4 && this.state == 1 && this.stateFrame % 3 == 0)
        {
            final Particle particle;
            (particle = new Particle(this.x + this.vx, this.y + this.vy)).facing = ((this.direction == 2) ? 2 : 0);
            this.effects.add(particle);
        }
    }

    /**
     * Moves the head of orderQueue into currentOrder, takes its target, turns to it and stamps
     * targetSetTime for the followWaypoint timeout. When followingTarget is false the order is
     * dispatched at once with defaultEvent.
     */
    private void pollNextOrder()
    {
        if (this.orderQueue.size() > 0)
        {
            this.currentOrder = (PathMover)this.orderQueue.get(0);
            this.target = this.currentOrder.target;
            this.turnToTarget();
            this.orderQueue.removeAt(0);
            this.targetSetTime = Engine.currentTime;
            if (!this.followingTarget)
            {
                this.currentOrder.skill = this.defaultEvent;
                this.onOrderDone(this.currentOrder.skill, this.currentOrder.path);
            }
        }
    }

    /**
     * Linear search returning the first template with a matching id, or null when none matches.
     */
    public static Template findTemplate(final int id)
    {
        for (int i = 0; i < Monster.pool.size(); ++i)
        {
            final Template template;
            if ((template = (Template)Monster.pool.get(i)).id == id)
            {
                return template;
            }
        }
        return null;
    }

    /**
     * Roams around the home point. Past 1.5 × sightRange (150 for a sightRange of 100) it
     * teleports home when neither it nor the home area is visible, otherwise paths home. Inside
     * that range the same unseen teleport applies, then the idle/move state machine runs unless
     * dying.
     */
    public final void moveTowardTarget()
    {
        if (Unit.distance(this.x, this.y, this.homeX, this.homeY) > this.sightRange + this.sightRange / 2)
        {
            // far from home: jump back when unseen, otherwise walk back
            if (!Unit.isVisible(this) && !Unit.isAreaVisible(this.homeX, this.homeY, this.width, this.height))
            {
                this.x = this.homeX;
                this.y = this.homeY;
                this.destX = this.homeX;
                this.destY = this.homeY;
                return;
            }
            this.destX = this.homeX;
            this.destY = this.homeY;
            this.findPath();
            return;
        }
        else
        {
            if (!Unit.isVisible(this) && !Unit.isAreaVisible(this.homeX, this.homeY, this.width, this.height))
            {
                this.x = this.homeX;
                this.y = this.homeY;
                this.destX = this.homeX;
                this.destY = this.homeY;
                return;
            }
            ++this.stateTicks;
            if (this.state != 4)
            {
                if (this.pauseLeft > 0L)
                {
                    this.stateTicks = 0L;
                    this.state = 0;
                    this.vx = 0;
                    this.vy = 0;
                    --this.pauseLeft;
                }
                else
                {
                    // Partner within 50 units of the next position. A moving creature stops, with
                    // a 1-in-20 chance once past a third of the timeout or at once near the leash
                    // edge, and then faces the partner.
                    if (World.partner != null && World.partner != this && Unit.distance(this.x + this.vx, this.y + this.vy, World.partner.x, World.partner.y) < 50)
                    {
                        if (this.state == 1)
                        {
                            if ((this.stateTicks > this.stateTimeout / 3 && MathUtil.randomInt(20) == 0) || Unit.distance(this.x + this.vx, this.y + this.vy, this.homeX, this.homeY) >= this.sightRange - this.speed)
                            {
                                this.stateTicks = 0L;
                                this.state = 0;
                                this.vx = 0;
                                this.vy = 0;
                                if (this.x > World.partner.x)
                                {
                                    this.direction = 0;
                                }
                                else
                                {
                                    this.direction = 2;
                                }
                            }
                        }
                        else if (this.state == 0 || MathUtil.randomInt(30) == 0)
                        {
                            this.vx = 0;
                            this.vy = 0;
                            if (this.stateTicks > this.stateTimeout)
                            {
                                this.stateTicks = 0L;
                                this.state = 1;
                                this.direction = MathUtil.randomInt(4);
                                this.pickDirection(this.speed - 2);
                            }
                            if (this.x > World.partner.x)
                            {
                                this.direction = 0;
                            }
                            else
                            {
                                this.direction = 2;
                            }
                        }
                    }
                    else if (this.state == 1)
                    {
                        // Partner away: a moving creature stops after half the timeout on a
                        // 1-in-idleOdds roll, or when the next step would reach sightRange - speed
                        // from home.
                        if ((this.stateTicks > this.stateTimeout / 2 && MathUtil.randomInt(this.idleOdds) == 0) || Unit.distance(this.x + this.vx, this.y + this.vy, this.homeX, this.homeY) >= this.sightRange - this.speed)
                        {
                            this.stateTicks = 0L;
                            this.state = 0;
                            this.vx = 0;
                            this.vy = 0;
                        }
                    }
                    else if (this.state == 0)
                    {
                        this.vx = 0;
                        this.vy = 0;
                        // Idle creature starts moving in a random direction after half the
                        // timeout, or early on a 1-in-idleOdds roll.
                        if (this.stateTicks > this.stateTimeout / 2 || MathUtil.randomInt(this.idleOdds) == 0)
                        {
                            this.stateTicks = 0L;
                            this.state = 1;
                            this.direction = MathUtil.randomInt(4);
                            this.pickDirection(this.speed);
                        }
                    }
                    // Beyond sightRange, heads home along the larger axis: for an offset from home
                    // of (30, -10), |30| > |10| and x is past home, so direction 0 gives vx =
                    // -speed.
                    if (Unit.distance(this.x, this.y, this.homeX, this.homeY) > this.sightRange)
                    {
                        if (MathUtil.abs(this.x - this.homeX) > MathUtil.abs(this.y - this.homeY))
                        {
                            if (this.x > this.homeX)
                            {
                                this.direction = 0;
                            }
                            else
                            {
                                this.direction = 2;
                            }
                        }
                        else if (this.y > this.homeY)
                        {
                            this.direction = 1;
                        }
                        else
                        {
                            this.direction = 3;
                        }
                        this.pickDirection(this.speed);
                    }
                }
            }
            return;
        }
    }

    /**
     * Direction 0 moves -x, 1 moves -y, 2 moves +x and 3 moves +y, with the jitter as the sideways
     * component; a jitter larger than 1 in size costs one unit of speed.
     */
    private void pickDirection(int speed)
    {
        final int jitter;
        if (MathUtil.abs(jitter = MathUtil.randomSigned(3)) > 1)
        {
            --speed;
        }
        switch (this.direction)
        {
            case 0:
                this.vy = jitter;
                this.vx = -speed;
                break;
            case 1:
                this.vy = -speed;
                this.vx = jitter;
                break;
            case 2:
                this.vy = jitter;
                this.vx = speed;
                break;
            case 3:
                this.vy = speed;
                this.vx = jitter;
                break;
        }
        // A move with no horizontal part gets a 1-in-3 chance of being cancelled back to idle.
        if (this.vx == 0 && MathUtil.randomInt(3) == 0)
        {
            this.stateTicks = 0L;
            this.state = 0;
            this.vx = 0;
            this.vy = 0;
        }
        // Stored direction collapses to 2 for rightward motion and 0 otherwise, so vertical moves
        // end up facing 0.
        if (this.vx > 0)
        {
            this.direction = 2;
            return;
        }
        this.direction = 0;
    }

    /**
     * Simpler idle/move cycle: moving stops after the timeout or on a 1-in-16 roll and faces the
     * target if one exists; idle starts moving after half the timeout or on a 1-in-12 roll.
     */
    public final void wander()
    {
        ++this.stateTicks;
        if (this.state != 4)
        {
            if (this.state == 1)
            {
                if (this.stateTicks > this.stateTimeout || MathUtil.randomInt(16) == 0)
                {
                    this.stateTicks = 0L;
                    this.state = 0;
                    this.vx = 0;
                    this.vy = 0;
                    if (this.target != null)
                    {
                        if (this.x > this.target.x)
                        {
                            this.direction = 0;
                            return;
                        }
                        this.direction = 2;
                    }
                }
            }
            else if (this.state == 0)
            {
                this.vx = 0;
                this.vy = 0;
                if (this.stateTicks > this.stateTimeout / 2 || MathUtil.randomInt(12) == 0)
                {
                    this.stateTicks = 0L;
                    this.state = 1;
                    this.direction = MathUtil.randomInt(4);
                    this.chooseWanderStep(this.speed);
                    return;
                }
            }
        }
    }

    /**
     * Checks the timeout before anything else, so an order older than waypointTimeout fires
     * defaultEvent even when the target is gone. A null target drops the order without firing.
     * Within attackRange of the next position the order fires its own skill; otherwise it moves
     * only when more than 3 units off on some axis.
     */
    public final void followWaypoint()
    {
        if (this.currentOrder != null)
        {
            if (Engine.currentTime - this.targetSetTime > this.waypointTimeout)
            {
                this.currentOrder.skill = this.defaultEvent;
                this.onOrderDone(this.currentOrder.skill, this.currentOrder.path);
                return;
            }
            if (this.currentOrder.target == null)
            {
                this.currentOrder = null;
                return;
            }
            this.destX = this.currentOrder.target.x;
            this.destY = this.currentOrder.target.y;
            if (Unit.distance(this.x + this.vx, this.y + this.vy, this.currentOrder.target.x, this.currentOrder.target.y) <= this.attackRange)
            {
                this.onOrderDone(this.currentOrder.skill, this.currentOrder.path);
                return;
            }
            if (MathUtil.abs(this.x - this.destX) >= 4 || MathUtil.abs(this.y - this.destY) >= 4)
            {
                this.moveToDest();
            }
        }
    }

    /**
     * Feeds each script action into currentAction until the script returns -1, then drops the
     * script. The creature goes idle and ends its action only when no order is current or queued.
     */
    public final void updateTargetTracking()
    {
        if (this.script != null)
        {
            final int action;
            if ((action = this.script.next()) != -1)
            {
                this.currentAction = action;
                return;
            }
            this.script = null;
            if (this.currentOrder == null)
            {
                this.pollNextOrder();
            }
            if (this.currentOrder != null)
            {
                return;
            }
        }
        this.state = 0;
        this.endAction();
    }

    /**
     * Tries random spots around home, rejecting tiles 1 and -1. On the 16th attempt home itself is
     * used, even if that last random spot was valid, so the loop always ends. All combat, death
     * and slide state is then reset and hp refilled.
     */
    public final void respawn()
    {
        int attempts = 0;
        boolean placed;
        // try random spots near home, falling back to home itself
        do
        {
            this.x = this.homeX + MathUtil.randomSigned(48);
            this.y = this.homeY + MathUtil.randomSigned(48);
            final int tile;
            placed = ((tile = Engine.map.tileAt(this.x, this.y)) != 1 && tile != -1);
            if (++attempts > 15)
            {
                placed = true;
                this.x = this.homeX;
                this.y = this.homeY;
            }
        }
        while (!placed);
        this.followingTarget = false;
        this.target = null;
        this.clearPath();
        this.deathTicks = 0;
        this.cooldown = -1;
        this.hitCount = 0;
        this.deathDelay = 10;
        this.idleCounter = 0;
        this.stateFrame = 0;
        this.state = 0;
        this.stateTicks = 0L;
        this.dead = false;
        this.pushX = 0;
        this.pushY = 0;
        this.hp = this.maxHp;
        this.slideTicks = (this.slideCount = 0);
    }

    /**
     * Dying runs each tick in state 4. Respawn is checked every 10th frame once dead, when
     * respawnSeconds is positive and the whole seconds since stateStartTime exceed it.
     */
    public final void updateDying()
    {
        if (this.state == 4)
        {
            ++this.deathTicks;
            if (Engine.frameCount % 10 == 0 && this.respawnSeconds > 0 && this.dead && (Engine.currentTime - this.stateStartTime) / 1000L > this.respawnSeconds)
            {
                this.respawn();
            }
            if (!this.dead)
            {
                // Push is applied only before the dead flag is set, giving the knockback slide.
                this.x += this.pushX;
                this.y += this.pushY;
                // While slideTicks is positive it drops by 3; when it runs out and slideCount is
                // above 2, slideCount falls by 2 and refills it, and each push component larger
                // than 1 in size shrinks by one toward zero.
                if (this.slideTicks > 0)
                {
                    this.slideTicks -= 3;
                    if (this.slideTicks <= 0 && this.slideCount > 2)
                    {
                        this.slideCount -= 2;
                        this.slideTicks = this.slideCount;
                        if (MathUtil.abs(this.pushX) > 1)
                        {
                            this.pushX -= this.pushX / MathUtil.abs(this.pushX);
                        }
                        if (MathUtil.abs(this.pushY) > 1)
                        {
                            this.pushY -= this.pushY / MathUtil.abs(this.pushY);
                        }
                    }
                }
                else
                {
                    // Without slide ticks (knockBack sets them to 0) the push halves each tick,
                    // for example 12, 6, 3, 1, 0.
                    this.pushX >>= 1;
                    this.pushY >>= 1;
                }
                // After deathDelay ticks (10 as set by knockBack and respawn) the death effect
                // spawns at mid-body height and the creature counts as dead.
                if (this.deathTicks >= this.deathDelay)
                {
                    World.spawnEffect((short)92, 0, this.x, this.y - this.height / 2, (byte)this.direction, this);
                    this.dead = true;
                }
            }
            if (this.overlay != null)
            {
                this.overlay = null;
            }
        }
    }

    /**
     * Does nothing unless the current order has both an event and a path; otherwise it fires the
     * event, enters state 2 and clears the order.
     */
    public void dispatchOrder()
    {
        if (this.currentOrder != null && this.currentOrder.skill != null && this.currentOrder.path != null)
        {
            World.fireEvent(this.currentOrder.skill, this, this.currentOrder.path);
            this.state = 2;
            this.stateFrame = 0;
            this.currentOrder = null;
        }
    }

    /**
     * The attacker is looked up by id and kind. The push is twice the offset from it, shrunk by
     * 2/3 until its length is at most 20: an offset of (15, 0) gives (30, 0), then (20, 0), which
     * stops. Whatever the lookup finds, hp drops to 0, the path is cleared and defaultEvent fires
     * for the current order and for every queued order, leaving the queue empty.
     */
    public final void knockBack(final Unit unit)
    {
        this.deathDelay = 10;
        if (unit != null)
        {
            final short unitId = unit.id;
            final Unit attacker;
            if ((attacker = Unit.findUnit(unitId, unit.kind)) != null)
            {
                int pushX = 0;
                int pushY = 0;
                if (attacker != null)
                {
                    pushX = this.x - attacker.x << 1;
                    pushY = this.y - attacker.y << 1;
                    // shrink the push until its length is at most 20
                    while (Unit.vectorLength(pushX, pushY) > 20)
                    {
                        pushX = (pushX << 1) / 3;
                        pushY = (pushY << 1) / 3;
                    }
                }
                this.stateStartTime = Engine.currentTime;
                this.state = 4;
                this.vx = 0;
                this.vy = 0;
                this.pushX = pushX;
                this.pushY = pushY;
                this.slideTicks = 0;
                this.slideCount = 0;
                this.deathDelay = 10;
                this.dead = false;
            }
        }
        this.hp = 0;
        this.state = 4;
        this.stateStartTime = Engine.currentTime;
        this.clearPath();
        if (this.currentOrder != null && this.currentOrder.path != null && this.defaultEvent != null)
        {
            World.fireEvent(this.defaultEvent, this, this.currentOrder.path);
        }
        while (0 < this.orderQueue.size())
        {
            this.currentOrder = (PathMover)this.orderQueue.get(0);
            if (this.currentOrder != null && this.currentOrder.path != null && this.defaultEvent != null)
            {
                World.fireEvent(this.defaultEvent, this, this.currentOrder.path);
            }
            this.orderQueue.remove(this.currentOrder);
        }
        this.currentOrder = null;
    }

    /**
     * Ignores both arguments and fires the current order's own event and path via dispatchOrder.
     */
    public void onOrderDone(final Event event, final ObjectList params) {
        this.dispatchOrder();
    }

    /**
     * Cancels but keeps any current order, appends the new one, and sets followingTarget so
     * pollNextOrder hands it to followWaypoint.
     */
    public final void queueOrder(final Event event, final ObjectList params)
    {
        if (this.currentOrder != null)
        {
            this.currentOrder.cancel();
        }
        this.orderQueue.add(new PathMover(this, params, event));
        this.followingTarget = true;
    }

    /**
     * Acts on World.partner rather than this creature, and only while the hero is not dying.
     */
    public final void tickPartner()
    {
        if (World.hero.state == 4)
        {
            return;
        }
        World.partner.wander();
    }

    /**
     * Sets World.partner's velocity from its current direction at the given speed, skipped while
     * the hero is dying.
     */
    public final void commandPartner(final int speed)
    {
        if (World.hero.state == 4)
        {
            return;
        }
        World.partner.pickDirection(speed);
    }

    public final int getKind()
    {
        return this.kind;
    }

    public static void clearStatics()
    {
        Monster.pool = null;
    }
}
