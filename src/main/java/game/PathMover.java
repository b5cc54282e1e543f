/*
 * Brings an actor within reach of a skill's target before the skill is used. The constructor takes
 * the target from the first waypoint; start makes a first approach move, and pursue searches
 * around the target for an open spot. Both set owner.targetX/targetY as the point to walk to. Both
 * end in complete, which for the player reports the use through Messenger, then hands skill and
 * path to the owner and sets finished. steps counts approach moves, so pursue uses the skill after
 * at most two searches even if the target is still out of reach.
 */
package game;

// Moves an actor into reach of the target of a queued skill event, then
// completes the skill: the player's use is recorded and reported through
// Messenger, and the event is handed to the actor.
public final class PathMover {
    public Event skill;
    /**
     * Set once the skill is used or dropped; nothing in this class clears it again.
     */
    public boolean finished = false;
    public Creature target;
    public game.com.silvershield.onepiece.ObjectList path;
    /**
     * Approach moves so far: start sets it to 1 on its first move, pursue adds one per search, and
     * pursue completes once it reaches 2.
     */
    private int steps = 0;
    private Creature owner;

    public PathMover(Creature owner, game.com.silvershield.onepiece.ObjectList waypoints, Event skill) {
        this.owner = owner;
        this.path = waypoints;
        this.skill = skill;
        // The target is the creature named by the first waypoint; a null or empty path leaves it
        // null.
        Waypoint first = this.path == null || this.path.size() == 0 ? null : (Waypoint) this.path.get(0);
        this.target = first == null ? null : Creature.find(first.unitId, first.kind);
        // Nonzero-mode skills skip the checks below; start and pursue complete them without
        // looking at the target.
        if (skill.mode != 0) {
            return;
        }
        // A mode-0 skill with a dead or missing owner or target, or with no waypoints, is dropped
        // at once.
        if (this.owner == null || this.owner.isDead() || this.path == null || this.path.size() == 0 || this.target == null || this.target.isDead()) {
            this.finished = true;
            return;
        }
        if (this.owner != World.player) {
            this.skill.reset();
            owner.nextAction = -1;
        }
    }

    public final void pursue() {
        if (skill.mode != 0) {
            complete();
            return;
        }
        if (this.target == null) {
            this.finished = true;
            return;
        }
        int distance = Creature.distanceSquared(owner.x, owner.y, this.target.x, this.target.y);
        int angle = MathUtil.atan2(owner.x - this.target.x, owner.y - this.target.y);
        // Uses the skill when the target is in range, inside the arc and no route is pending, or
        // once two searches have been made either way.
        if ((MathUtil.sqrt(distance) < skill.range && isWithinArc(angle) && owner.route == null) || this.steps >= 2) {
            complete();
            return;
        }
        this.steps++;
        int attempts = 0;
        int step = 0;
        // The search starts two tiles out, but never beyond the skill's range.
        int searchRadius = Config.tileSize << 1;
        if (searchRadius > skill.range) {
            searchRadius = skill.range;
        }
        int angleStep = 5;
        int halfAngle = 0;
        if (skill.index < Event.ranges.length) {
            // Derived from the skill's arc bounds: with bounds 30 and 60 the angle step is 90 / 12
            // = 7 and the half angle is (60 - 30) / 2 = 15.
            angleStep = (Event.ranges[skill.index][0] + Event.ranges[skill.index][1]) / 12;
            halfAngle = (Event.ranges[skill.index][1] - Event.ranges[skill.index][0]) / 2;
        }
        // baseAngle is 180 - halfAngle when the owner is left of the target, otherwise halfAngle +
        // 360; the loop swaps between the two after six tries.
        int baseAngle = halfAngle + 360;
        if (owner.x < this.target.x) {
            baseAngle = 180 - halfAngle;
        }
        int pickedX;
        int pickedY;
        int terrain;
        // Search around the target for a free spot: alternate the angle to
        // both sides, switch to the other side after 6 tries, widen the
        // radius every second try and give up after 12.
        do {
            // MathUtil.cos and sin results are divided by 1000 here, so they act as values scaled
            // by 1000 and the point lies searchRadius from the target.
            pickedX = this.target.x + (((MathUtil.cos(MathUtil.normalizeAngle(baseAngle + step)) * searchRadius) / 1000));
            pickedY = this.target.y + (((MathUtil.sin(MathUtil.normalizeAngle(baseAngle + step)) * searchRadius) / 1000));
            terrain = Engine.map.tileAt(pickedX, pickedY);
            // On each side the offsets tried are 0, +a, -2a, +3a, -4a, +5a for step a; with a = 7
            // that is 0, 7, -14, 21, -28, 35.
            step = attempts % 2 == 0 ? (attempts % 6 + 1) * angleStep : -((attempts % 6 + 1) * angleStep);
            attempts++;
            if (attempts == 6) {
                baseAngle = baseAngle == 180 - halfAngle ? halfAngle + 360 : 180 - halfAngle;
                step = 0;
            }
            // After twelve blocked spots, the point at angle 0 on the current radius is taken
            // without a terrain test, and any route is dropped.
            if (attempts > 12) {
                pickedX = this.target.x + (((MathUtil.cos(MathUtil.normalizeAngle(0)) * searchRadius) / 1000));
                pickedY = this.target.y + (((MathUtil.sin(MathUtil.normalizeAngle(0)) * searchRadius) / 1000));
                owner.route = null;
                break;
            }
            // Every second try the radius grows by half a tile, as long as it stays below range -
            // 5 - half a tile.
            if (attempts % 2 == 0 && searchRadius < skill.range - 5 - (Config.tileSize / 2)) {
                searchRadius += Config.tileSize / 2;
            }
        } while (terrain == -1 || terrain == 1);
        if (owner == World.player) {
            this.target.delay = 10;
            World.player.vx = 0;
            World.player.vy = 0;
            // The player is stopped in place before the new route is planned.
            World.player.targetX = World.player.x;
            World.player.targetY = World.player.y;
            if (World.player.route != null) {
                World.player.stuck = 1;
            }
            // Plans from the picked tile to the player's tile, with a limit of 12.
            World.player.route = Engine.map.findPath(pickedX / Config.tileSize, pickedY / Config.tileSize, World.player.x / Config.tileSize, World.player.y / Config.tileSize, 12, World.player);
            // With no route, or one over 12 steps, the player heads straight for the spot: within
            // twice its radius it is placed there and the skill is used, otherwise pathBlocked is
            // raised.
            if (World.player.route == null || World.player.route.length > 12) {
                World.player.route = null;
                World.player.targetX = pickedX;
                World.player.targetY = pickedY;
                if (MathUtil.sqrt(Creature.distanceSquared(World.player.x, World.player.y, World.player.targetX, World.player.targetY)) < (World.player.radius << 1)) {
                    World.player.x = pickedX;
                    World.player.y = pickedY;
                    complete();
                } else {
                    GameState.pathBlocked = true;
                }
            }
            // The player faces the picked spot: direction 0 when it is at or left of the player, 2
            // otherwise.
            if (pickedX <= World.player.x) {
                World.player.direction = 0;
                return;
            } else {
                World.player.direction = 2;
                return;
            }
        }
        // Other actors are only given the spot to walk to.
        owner.targetX = pickedX;
        owner.targetY = pickedY;
    }

    /**
     * Accepts angles in two wedges, 180 - max to 180 + min and 360 - min round to max; the
     * defaults of 30 give 150..210 and 330..30 degrees.
     */
    private boolean isWithinArc(int angle) {
        int minArc = 30;
        int maxArc = 30;
        if (skill.index < Event.ranges.length) {
            minArc = Event.ranges[skill.index][0];
            maxArc = Event.ranges[skill.index][1];
        }
        return (MathUtil.normalizeAngle(angle) <= minArc + 180 && MathUtil.normalizeAngle(angle) >= 180 - maxArc) || (MathUtil.normalizeAngle(angle) >= 360 - minArc || MathUtil.normalizeAngle(angle) <= maxArc);
    }

    public final void complete() {
        // Only the player's own use is recorded and reported, and not when Config.gameMode is 3.
        if (owner == World.player && Config.gameMode != 3) {
            World.player.setAction(skill.extra);
            GameState.record(skill.itemId, skill.value);
            if (skill.mode != 0) {
                // A nonzero-mode skill sends -1 when it has no target.
                Messenger.instance().sendRequest(skill.skillId, this.target == null ? -1 : this.target.id, this.path);
            } else {
                Messenger.instance().sendAttack(skill.skillId, this.target.id, this.path);
                // A skill with repeat 0 starts a new sequence number for Score.
                if (skill.repeat == 0) {
                    Score.currentSequence = ++GameState.sequence;
                    Score.sequenceStep = 0;
                }
            }
        }
        // Every call hands the skill to the owner and ends the mover.
        owner.setEvent(skill, this.path);
        this.finished = true;
    }

    public final void cancel() {
        this.finished = true;
    }

    public final void start() {
        if (skill.mode != 0) {
            // Mode 2 takes two calls. The first sends the owner to the skill's point. The second
            // spawns type 56 there unless the owner is within a squared distance of 24 of it, then
            // uses the skill.
            if (skill.mode == 2) {
                if (this.steps == 0) {
                    this.steps = 1;
                    owner.targetX = skill.x;
                    owner.targetY = skill.y;
                } else {
                    if (Creature.distanceSquared(owner.x, owner.y, skill.x, skill.y) >= 24) {
                        World.spawn((short) 56, 0, skill.x, skill.y, owner.direction, owner.id, (byte) owner.direction, owner);
                    }
                    complete();
                }
            } else {
                complete();
            }
            return;
        }
        if (this.target == null) {
            this.finished = true;
            return;
        }
        // On the call after an approach move, the skill is used wherever the owner stands and its
        // walk target is reset to its own position.
        if (this.steps == 1) {
            complete();
            owner.targetX = owner.x;
            owner.targetY = owner.y;
            return;
        }
        int distance = Creature.distanceSquared(owner.x, owner.y, this.target.x, this.target.y);
        int angle = MathUtil.atan2(owner.x - this.target.x, owner.y - this.target.y);
        if (MathUtil.sqrt(distance) < skill.range && isWithinArc(angle)) {
            complete();
            return;
        }
        // Otherwise pick a point range - 5 from the target on a random side, angle 0 or 180, and
        // walk there; range 60 gives a radius of 55.
        this.steps = 1;
        int baseAngle = 180;
        int approachRadius = skill.range - 5;
        if (MathUtil.randomInt(2) == 0) {
            baseAngle = 0;
        }
        int targetX = this.target.x + ((MathUtil.cos(MathUtil.normalizeAngle(baseAngle)) * approachRadius) / 1000);
        int targetY = this.target.y + ((MathUtil.sin(MathUtil.normalizeAngle(baseAngle)) * approachRadius) / 1000);
        owner.targetX = targetX;
        owner.targetY = targetY;
    }
}
