/*
 * Each tick runs one frame of a character in this order: NPC wandering and chat, the order queue,
 * walking toward targetX/targetY, tile steering, the position step, then updateState for any
 * script, and finally the animation, status and attack updates. setState starts a script mode from
 * 1 to 4, and updateState drives it through two phases. Phase 0 is a walk and then a jump (state
 * 5), whose height comes from animFrame via jumpHeight. Phase 1 is either a walk 120 to the right
 * followed by removal (modes 1 and 3), or a walk back to homeX/homeY that ends the script (modes 2
 * and 4). The shared state is targetX/targetY, route, vx/vy, state and the effect, which passes
 * between this unit and World.effects.
 */
package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.ObjectList;

// A character on the map (the player, an NPC): it walks to targetX/targetY
// (along a route round blocked tiles when far), steers along tiles, frees
// itself, runs the server's boat scripts (jumps), follows its orders through
// PathMover, and an NPC wanders and chatters.
public class Character extends Unit
{

    /**
     * speed is the per-axis cap, in map units per tick, on the velocity walkToTarget sets. It is
     * also the arrival tolerance in runOrders and in route stepping.
     */
    public Character()
    {
        ticks = 0;
        spawnCount = 0;
        pendingActions = new ObjectList();
        outbox = new ObjectList();
        speed = 4;
    }

    public void tick()
    {
        // Wandering runs only outside a script, only for a unit with phrases, and not during an
        // action (state 2).
        if(scriptMode == 0 && phrases != null && state != 2)
            wanderAndChat();
        runOrders();
        // States 2, 4 and 5 skip walkToTarget so it does not overwrite their velocity; during a
        // jump (state 5), vx/vy come from updateState.
        if(state != 2 && state != 4 && state != 5)
            walkToTarget();
        // moving is read before steer so that blocked is true only when steer cancelled a nonzero
        // velocity, e.g. vx 4 into a wall becoming 0. runOrders treats blocked as arrival on the
        // next tick.
        boolean moving = vx != 0 || vy != 0;
        steer(false);
        blocked = moving && vx == 0 && vy == 0;
        x += vx;
        y += vy;
        // In a script the effect travels with the character by the same step.
        if(scriptMode != 0 && effect != null)
            effect.moveBy(vx, vy);
        // updateState runs after the move, so a jump it starts takes its first step on the next
        // tick.
        updateState();
        updateAnimation();
        updateStatus();
        updateAttack();
        // While the script's event stays an AttackSpec, its text is shown for 50 ticks and set
        // again on the tick after it runs out.
        if(script != null && script.event instanceof AttackSpec && sayTicks == 0)
        {
            saying = ((AttackSpec)script.event).text;
            sayTicks = 50;
        }
        if(sayTicks > 0 && --sayTicks == 0)
            saying = null;
        // A removed unit drops its effect from World.effects only if that effect is already
        // inactive, then leaves World.units.
        if(removed && effect != null && !effect.active)
            World.effects.remove(effect);
        if(removed)
            World.units.remove(this);
    }

    // The next queued order starts; the running one steps on each time its
    // walk ends or is blocked (the player's pursues its target, another's
    // approaches it).
    private void runOrders()
    {
        // An order that reports finished is dropped, so the next queued one can start in this same
        // tick.
        if(currentOrder != null && currentOrder.finished)
            currentOrder = null;
        // Arrival means no route is left and either the last step was blocked or both axes are
        // within speed. With speed 4, a target 3 right and 2 down counts as reached.
        boolean arrived = route == null && (blocked || MathUtil.abs(targetX - x) <= speed && MathUtil.abs(targetY - y) <= speed);
        if(currentOrder == null)
        {
            // Queued orders wait while an action (state 2) runs.
            if(orderQueue.size() == 0 || state == 2)
                return;
            // Orders are taken first in, first out.
            currentOrder = (PathMover)orderQueue.get(0);
            orderQueue.removeAt(0);
        } else
        if(!arrived)
            return;
        // A newly taken order starts at once, while a running one is stepped again only on
        // arrival. The player's orders use pursue; every other unit's use start.
        if(this == World.player)
            currentOrder.pursue();
        else
            currentOrder.start();
    }

    // Velocity toward the next route node, or toward targetX/targetY; a far
    // target of an NPC gets a route round blocked tiles first (not in a
    // script; the player's routes come from its input and PathMover).
    private void walkToTarget()
    {
        // A route assigned from outside (one that differs from walkedRoute) restarts at its first
        // node.
        if(route != walkedRoute)
        {
            walkedRoute = route;
            routeStep = 0;
        }
        // A route is searched once per distinct target, and only when that target is more than one
        // tile away. routedX/routedY remember the target already searched, so a search that finds
        // nothing is not repeated every tick.
        if(route == null && scriptMode == 0 && this != World.player && Game.map != null && (targetX != routedX || targetY != routedY) && distance(x, y, targetX, targetY) > Config.tileSize)
        {
            routedX = targetX;
            routedY = targetY;
            // findPath gets the target tile, then the unit's own tile, as indices from dividing by
            // tileSize, plus 24 and this unit. The result is stored in walkedRoute too, so the
            // reset check above does not restart it next tick.
            route = walkedRoute = Game.map.findPath(targetX / Config.tileSize, targetY / Config.tileSize, x / Config.tileSize, y / Config.tileSize, 24, this);
            routeStep = 0;
        }
        int toX = targetX;
        int toY = targetY;
        if(route != null)
        {
            // A node counts as reached when both axes are within speed; at most one node is passed
            // per tick.
            if(routeStep < route.length && MathUtil.abs(route[routeStep].x - x) <= speed && MathUtil.abs(route[routeStep].y - y) <= speed)
                routeStep++;
            // Past the last node the route is dropped and the target collapses onto the current
            // position, so the unit stops there.
            if(routeStep >= route.length)
            {
                route = walkedRoute = null;
                targetX = toX = x;
                targetY = toY = y;
            } else
            {
                toX = route[routeStep].x;
                toY = route[routeStep].y;
            }
        }
        // Each axis is clamped to ±speed separately: a target 10 right and 3 down with speed 4
        // gives vx 4 and vy 3.
        vx = toX - x;
        vy = toY - y;
        if(vx > speed)
            vx = speed;
        if(vx < -speed)
            vx = -speed;
        if(vy > speed)
            vy = speed;
        if(vy < -speed)
            vy = -speed;
        // Only horizontal motion changes facing here (2 is right, 0 is left); steer sets 1 and 3
        // for upward and downward sidesteps.
        if(vx != 0)
            direction = vx > 0 ? 2 : 0;
        // Only idle (0) and walking (1) switch here; every other state keeps its value while
        // moving.
        if(vx != 0 || vy != 0)
        {
            if(state == 0)
                state = 1;
        } else
        if(state == 1)
            state = 0;
    }

    public void draw(GameGraphics g)
    {
        // While the effect is listed in World.effects it is not drawn here; otherwise the
        // character draws it first, beneath itself.
        if(effect != null && !World.effects.contains(effect))
            effect.draw(g);
        drawShadow(g, -2);
        GameImage image = getSprite().image;
        if(image != null)
        {
            // Frames are square cells in one strip: the image height is the frame size and the
            // width gives the count, e.g. a 96×32 strip has 3 frames.
            width = height = image.height;
            int frames = image.width / height;
            int frame = 0;
            // Walking alternates frames 1 and 2 every three animFrame steps (0–2 gives 1, 3–5
            // gives 2). A jump uses frame 2, and states 2 and 4 use frame 3.
            if(state == 1)
                frame = 1 + (animFrame / 3) % 2;
            else
            if(state == 5)
                frame = 2;
            else
            if(state == 2 || state == 4)
                frame = 3;
            // frame % frames keeps the pick inside strips with fewer frames. Facing right (2)
            // passes transform 2 instead of 0, and jumpHeight lifts the sprite above y.
            g.drawRegion(image, (frame % frames) * width, 0, width, height, direction == 2 ? 2 : 0, x, y - jumpHeight, 33);
        }
        // The name sits 14 above the sprite top and is shown only when Options.showNames is 1.
        if(name != null && Options.showNames == 1)
            Component.getFont(nameColor).drawString(g, name, x, y - jumpHeight - height - 14, 2);
        if(saying != null)
        {
            GameFont font = GameFont.small;
            // The speech box is 8 wider than the text, centered on x, 32 above the sprite top.
            int w = font.stringWidth(saying) + 8;
            int top = y - jumpHeight - height - 32;
            g.setColor(0x202020);
            g.fillRoundRect(x - w / 2, top, w, font.getHeight() + 4, 8, 8);
            font.drawString(g, saying, x, top + 2, 2);
        }
    }

    // The figure's first frame standing on (x, y).
    public void drawAt(GameGraphics g, int x, int y, int frame)
    {
        GameImage image = getSprite().image;
        if(image != null)
            g.drawRegion(image, 0, 0, image.height, image.height, 0, x, y, 33);
    }

    public final void steer(boolean side)
    {
        // Scripted moves skip tile collision and the unstick search, so jumps can cross blocked
        // tiles.
        if(scriptMode != 0)
            return;
        int tile;
        // A tile of type 1 ahead is sidestepped; in every check below, types 0 and 2 count as
        // free.
        if((tile = Game.map.tileAt(x + vx, y + vy)) == 1)
        {
            int index = Game.map.tileIndexAt(x + vx, y + vy);
            // Moving vertically into it, the unit slides left if it is not in the first column and
            // the tiles left of both the next and the current spot are free. Otherwise it slides
            // right under the mirrored test, and failing both it drops its vertical motion.
            if(vy != 0)
            {
                if(index % Game.map.columns > 0 && (Game.map.tileAt(x + vx - Config.tileSize, y + vy) == 0 || Game.map.tileAt(x + vx - Config.tileSize, y + vy) == 2) && (Game.map.tileAt(x + vx - Config.tileSize, y) == 0 || Game.map.tileAt(x + vx - Config.tileSize, y) == 2))
                {
                    vx = -speed;
                    direction = 0;
                    vy = 0;
                } else
                if(index % Game.map.columns < Game.map.columns - 1 && (Game.map.tileAt(x + vx + Config.tileSize, y + vy) == 0 || Game.map.tileAt(x + vx + Config.tileSize, y + vy) == 2) && (Game.map.tileAt(x + vx + Config.tileSize, y) == 0 || Game.map.tileAt(x + vx + Config.tileSize, y) == 2))
                {
                    vx = speed;
                    direction = 2;
                    vy = 0;
                } else
                {
                    vy = 0;
                }
            } else
            if(vx != 0)
            {
                // Moving horizontally, it tries up, then down, with the same two-tile test;
                // horizontal motion is dropped either way.
                if((Game.map.tileAt(x + vx, y + vy - Config.tileSize) == 0 || Game.map.tileAt(x + vx, y + vy - Config.tileSize) == 2) && (Game.map.tileAt(x, y + vy - Config.tileSize) == 0 || Game.map.tileAt(x, y + vy - Config.tileSize) == 2))
                {
                    vy = -speed;
                    direction = 1;
                } else
                if((Game.map.tileAt(x + vx, y + vy + Config.tileSize) == 0 || Game.map.tileAt(x + vx, y + vy + Config.tileSize) == 2) && (Game.map.tileAt(x, y + vy + Config.tileSize) == 0 || Game.map.tileAt(x, y + vy + Config.tileSize) == 2))
                {
                    vy = speed;
                    direction = 3;
                }
                vx = 0;
            }
            // A sidestep that would still end on a blocked tile is cancelled.
            if(Config.isBlocked(Game.map.tileAt(x + vx, y + vy)))
                vx = vy = 0;
            if(vx == 0 && vy == 0)
                state = 0;
        } else
        if(Config.gameMode == 4 && effect != null && id == effect.ownerId)
        {
            // In game mode 4, a unit that owns its effect moves that effect, then stops when it
            // overlaps the effect of another owner passing isOnScreen(x, y, 50, 50) that it is
            // moving toward.
            Unit mover = this;
            effect.moveBy(mover.vx, mover.vy);
            for(int k = 0; k < World.units.size(); k++)
            {
                Unit unit;
                if((unit = (Unit)World.units.get(k)) == mover || unit.effect == null || unit.id != unit.effect.ownerId || !isOnScreen(unit.x, unit.y, 50, 50))
                    continue;
                unit.effect.moveBy(0, 0);
                if(!MathUtil.overlaps(mover.effect, unit.effect))
                    continue;
                // Only motion toward the other unit stops it: moving right (vx > 0) is stopped
                // only when the other unit lies further right. The first such unit ends the scan.
                if(!(mover.vx > 0 && mover.x < unit.x || mover.vx < 0 && mover.x > unit.x || mover.vy > 0 && mover.y < unit.y || mover.vy < 0 && mover.y > unit.y))
                    continue;
                mover.state = 0;
                mover.vx = 0;
                mover.vy = 0;
                break;
            }

        }
        if(vx == 0 && vy == 0 && Config.isBlocked(Game.map.tileAt(x, y)))
        {
            // Standing on a blocked tile: probe outward in growing rings until a free tile is found
            int radius = 24;
            // Probes work in thousandths: the position ×1000 plus the cos/sin of the angle times
            // the radius, divided back by 1000 on use.
            int baseX = x * 1000;
            int baseY = y * 1000;
            int angle = 0;
            boolean found;
            do
            {
                found = false;
                int probeX = baseX + MathUtil.cos(angle) * radius;
                int probeY = baseY + MathUtil.sin(angle) * radius;
                int probeTile;
                // Negative probes are skipped. The first probe landing on a free tile (0 or 2)
                // moves the unit there, and stopMoving makes that spot its target.
                if(probeX >= 0 && probeY >= 0 && ((probeTile = Game.map.tileAt(probeX / 1000, probeY / 1000)) == 0 || probeTile == 2))
                {
                    x = probeX / 1000;
                    y = probeY / 1000;
                    stopMoving();
                    found = true;
                }
                // Each ring takes 9 probes at 0, 44, … 352 degrees, then the radius grows by 24.
                // The loop runs until a free tile is found.
                angle += 44;
                if(angle >= 360)
                {
                    angle = 0;
                    radius += 24;
                }
            } while(!found);
        }
    }

    public void stopMoving()
    {
        vy = 0;
        vx = 0;
        targetX = x;
        targetY = y;
        // Action states 2 and 4 survive a stop; any other state becomes idle.
        if(state != 2 && state != 4)
            state = 0;
        // Stopping also ends any script.
        if(scriptMode != 0)
            scriptMode = 0;
    }

    public final void startAction(AttackSpec actionSpec, ObjectList sequenceList)
    {
        // beginAction runs once script is set. State 2 then blocks wandering, walking and the
        // taking of new orders until it changes.
        script = new ActionSequence(actionSpec, this, sequenceList);
        beginAction();
        state = 2;
    }

    public void sendAction(AttackSpec attackSpec, ObjectList sequenceList)
    {
        // The running order is cancelled but stays current until it reports finished; the new
        // order waits in the queue behind it.
        if(currentOrder != null)
            currentOrder.cancel();
        orderQueue.add(new PathMover(this, sequenceList, attackSpec));
    }

    public void wanderAndChat()
    {
        // Every 75 frames, staggered per unit by tickOffset, an idle NPC with no order heads for a
        // random wander point when MathUtil.random(3) returns 0.
        if((Game.frameCount + tickOffset) % 75 == 0 && MathUtil.random(3) == 0 && state != 2 && currentOrder == null)
        {
            int i;
            targetX = Unit.wanderPoints[i = MathUtil.random(Unit.wanderPoints.length)][0];
            targetY = Unit.wanderPoints[i][1];
        } else
        {
            // idleTimer counts only frames where no wander point was picked. Past 80, the unit
            // stops and tries to chat.
            idleTimer++;
            if(idleTimer > 80 && phrases != null)
            {
                idleTimer = 0;
                targetX = x;
                targetY = y;
                ObjectList sequenceList = new ObjectList();
                for(int i = 0; i < World.units.size(); i++)
                {
                    Unit nearby;
                    // The first unit of kind 1 within Rules.chatRange becomes the listener. If
                    // there is none, idleTimer still resets and the phrase index stays.
                    if(distance(x, y, (nearby = (Unit)World.units.get(i)).x, nearby.y) < Rules.chatRange && nearby.kind == 1)
                    {
                        // The waypoint's range runs from a tenth of the listener's power to
                        // maxPower less that tenth, e.g. power 200 and maxPower 500 give 20 to
                        // 480.
                        Waypoint waypoint;
                        (waypoint = new Waypoint(nearby.id, nearby.kind)).setRange(nearby.power / 10, nearby.maxPower - nearby.power / 10);
                        sequenceList.add(waypoint);
                        // The phrase rides on an AttackSpec with id -1, and sayIndex wraps so the
                        // phrases repeat in turn.
                        sendAction(new AttackSpec((short)-1, phrases[sayIndex]), sequenceList);
                        sayIndex++;
                        if(sayIndex >= phrases.length)
                            sayIndex = 0;
                        break;
                    }
                }

            }
        }
    }

    public final void updateState()
    {
        // Mode 1: walk near destX/destY, jump onto it, and take up the effect. Then, counting from
        // landing, the unit heads 120 right after 20 ticks and is removed at 50.
        if(scriptMode == 1)
        {
            Character jumper = this;
            if(phase == 0)
            {
                if(jumper.state == 5)
                {
                    // Jump height by animFrame: 0→5, 1→10, 2 and 3→12, 4→7, 5→2. At frame 6 the
                    // unit lands exactly on destX/destY.
                    if(jumper.animFrame < 2)
                        jumper.jumpHeight = (jumper.animFrame + 1) * 5;
                    else
                    if(jumper.animFrame == 2 || jumper.animFrame == 3)
                        jumper.jumpHeight = 12;
                    else
                    if(jumper.animFrame > 3)
                        jumper.jumpHeight = 12 - (jumper.animFrame - 3) * 5;
                    if(jumper.animFrame == 6)
                    {
                        jumper.x = jumper.destX;
                        jumper.y = jumper.destY;
                        jumper.targetX = jumper.x;
                        jumper.targetY = jumper.y;
                        jumper.jumpHeight = 0;
                        jumper.state = 0;
                        jumper.vx = 0;
                        jumper.vy = 0;
                        jumper.phase = 1;
                        jumper.setAnimation(3, 3);
                        // On landing, the first effect in World.effects owned by this id is
                        // deactivated and becomes this unit's effect.
                        for(int i = 0; i < World.effects.size(); i++)
                        {
                            UnitEffect ownEffect;
                            if((ownEffect = (UnitEffect)World.effects.get(i)).ownerId == jumper.id)
                            {
                                ownEffect.active = false;
                                jumper.effect = ownEffect;
                                break;
                            }
                        }

                    }
                    jumper.direction = 2;
                    return;
                }
                jumper.phaseTimer++;
                // The jump starts once no route is pending and the unit is within 48 of the
                // destination, or after 40 ticks regardless. The gap is split into six steps, e.g.
                // 60 to the right gives vx 10.
                if(jumper.route == null && (distance(jumper.x, jumper.y, jumper.destX, jumper.destY) <= 48 || jumper.phaseTimer > 40))
                {
                    jumper.vx = (jumper.destX - jumper.x) / 6;
                    jumper.vy = (jumper.destY - jumper.y) / 6;
                    jumper.animFrame = 0;
                    jumper.state = 5;
                    jumper.direction = 2;
                    jumper.phaseTimer = 0;
                }
            } else
            if(jumper.phase == 1)
            {
                jumper.phaseTimer++;
                if(jumper.phaseTimer == 20)
                    jumper.setTargetPosition(jumper.x + 120, jumper.y);
                if(jumper.phaseTimer == 50)
                    jumper.markRemoved();
            }
            return;
        }
        // Mode 2: start to the left of the destination, walk to it, and move straight down (vy 6),
        // leaving the effect in World.effects. Then walk back to homeX/homeY; the script ends
        // within 48 of home.
        if(scriptMode == 2)
        {
            Character jumper = this;
            if(phase == 0)
            {
                if(jumper.state == 5)
                {
                    // Landing comes at animFrame 5, before any height is set for that frame.
                    if(jumper.animFrame == 5)
                    {
                        jumper.jumpHeight = 0;
                        jumper.state = 0;
                        jumper.vx = 0;
                        jumper.vy = 0;
                        jumper.phase = 1;
                        jumper.setAnimation(7, 7);
                        jumper.setTargetPosition(jumper.homeX, jumper.homeY);
                        return;
                    }
                    if(jumper.animFrame < 2)
                    {
                        jumper.jumpHeight = (jumper.animFrame + 1) * 5;
                        return;
                    }
                    if(jumper.animFrame == 2 || jumper.animFrame == 3)
                    {
                        jumper.jumpHeight = 12;
                        return;
                    }
                    if(jumper.animFrame > 3)
                    {
                        jumper.jumpHeight = 12 - (jumper.animFrame - 3) * 5;
                        return;
                    }
                } else
                {
                    // The timer counts only while no route is pending; 10 ticks or a distance
                    // within 72 start the jump.
                    if(jumper.route == null)
                    {
                        jumper.phaseTimer++;
                        if(distance(jumper.x, jumper.y, jumper.destX, jumper.destY) <= 72 || jumper.phaseTimer >= 10)
                        {
                            jumper.vx = 0;
                            jumper.vy = 6;
                            jumper.animFrame = 0;
                            jumper.state = 5;
                            jumper.direction = 2;
                            // The effect is handed to World.effects and is no longer moved with
                            // the unit.
                            if(jumper.effect != null)
                            {
                                World.effects.add(jumper.effect);
                                jumper.effect = null;
                                return;
                            }
                        }
                    }
                    return;
                }
            } else
            if(jumper.phase == 1 && jumper.route == null && distance(jumper.x, jumper.y, jumper.homeX, jumper.homeY) <= 48)
            {
                jumper.scriptMode = 0;
                return;
            }
            return;
        }
        // Mode 3 repeats mode 1 with a start distance of 72 and the other approach point from
        // updateTargetPosition. Unlike mode 1, landing keeps the approach point as the target.
        if(scriptMode == 3)
        {
            Character jumper = this;
            if(phase == 0)
            {
                if(jumper.state == 5)
                {
                    if(jumper.animFrame < 2)
                        jumper.jumpHeight = (jumper.animFrame + 1) * 5;
                    else
                    if(jumper.animFrame == 2 || jumper.animFrame == 3)
                        jumper.jumpHeight = 12;
                    else
                    if(jumper.jumpHeight > 3)
                        jumper.jumpHeight = 12 - (jumper.animFrame - 3) * 5;
                    if(jumper.animFrame == 6)
                    {
                        jumper.x = jumper.destX;
                        jumper.y = jumper.destY;
                        jumper.jumpHeight = 0;
                        jumper.state = 0;
                        jumper.vx = 0;
                        jumper.vy = 0;
                        jumper.phase = 1;
                        jumper.setAnimation(3, 3);
                        for(int k = 0; k < World.effects.size(); k++)
                        {
                            UnitEffect ownEffect;
                            if((ownEffect = (UnitEffect)World.effects.get(k)).ownerId == jumper.id)
                            {
                                ownEffect.active = false;
                                jumper.effect = ownEffect;
                                break;
                            }
                        }

                    }
                    jumper.direction = 2;
                    return;
                }
                jumper.phaseTimer++;
                if(jumper.route == null && (distance(jumper.x, jumper.y, jumper.destX, jumper.destY) <= 72 || jumper.phaseTimer > 40))
                {
                    jumper.vx = (jumper.destX - jumper.x) / 6;
                    jumper.vy = (jumper.destY - jumper.y) / 6;
                    jumper.animFrame = 0;
                    jumper.state = 5;
                    jumper.direction = 2;
                    jumper.phaseTimer = 0;
                }
            } else
            if(jumper.phase == 1)
            {
                jumper.phaseTimer++;
                if(jumper.phaseTimer == 20)
                    jumper.setTargetPosition(jumper.x + 120, jumper.y);
                if(jumper.phaseTimer == 50)
                    jumper.markRemoved();
            }
            return;
        }
        // Mode 4 is mode 2 with a start distance of 48, no timer, and an upward move (vy -12).
        if(scriptMode == 4)
        {
            Character jumper = this;
            if(phase == 0)
            {
                if(jumper.state == 5)
                {
                    if(jumper.animFrame < 2)
                        jumper.jumpHeight = (jumper.animFrame + 1) * 5;
                    else
                    if(jumper.animFrame == 2 || jumper.animFrame == 3)
                        jumper.jumpHeight = 12;
                    else
                    if(jumper.jumpHeight > 3)
                        jumper.jumpHeight = 12 - (jumper.animFrame - 3) * 5;
                    if(jumper.animFrame == 5)
                    {
                        jumper.jumpHeight = 0;
                        jumper.state = 0;
                        jumper.vx = 0;
                        jumper.vy = 0;
                        jumper.phase = 1;
                        jumper.setAnimation(7, 7);
                        jumper.setTargetPosition(jumper.homeX, jumper.homeY);
                        return;
                    }
                } else
                {
                    if(jumper.route == null && distance(jumper.x, jumper.y, jumper.destX, jumper.destY) <= 48)
                    {
                        jumper.vx = 0;
                        jumper.vy = -12;
                        jumper.animFrame = 0;
                        jumper.state = 5;
                        jumper.direction = 2;
                        if(jumper.effect != null)
                        {
                            World.effects.add(jumper.effect);
                            jumper.effect = null;
                            return;
                        }
                    }
                    return;
                }
            } else
            if(jumper.phase == 1 && jumper.route == null && distance(jumper.x, jumper.y, jumper.homeX, jumper.homeY) <= 48)
            {
                jumper.scriptMode = 0;
                return;
            }
            return;
        } else
        {
            return;
        }
    }

    /**
     * Every call resets phaseTimer, route, phase and the destination; modes other than 1 to 4 do
     * nothing more.
     */
    public final void setState(byte mode, int posX, int posY)
    {
        scriptMode = mode;
        phaseTimer = 0;
        route = null;
        phase = 0;
        destX = 0;
        destY = 0;
        if(scriptMode == 1)
        {
            for(int k = 0; k < World.effects.size(); k++)
            {
                UnitEffect ownEffect;
                if((ownEffect = (UnitEffect)World.effects.get(k)).ownerId == id)
                {
                    // The destination is the owner's effect position shifted by its offset against
                    // its facing: facing 2 subtracts the offset, any other facing adds it.
                    destX = ownEffect.x - (ownEffect.direction == 2 ? ownEffect.offset : -ownEffect.offset);
                    destY = ownEffect.y;
                    break;
                }
            }

            // Without an own effect, the destination stays 0, so the unit is removed and the
            // script dropped. A real coordinate of 0 has the same result.
            if(destX == 0 || destY == 0)
            {
                markRemoved();
                scriptMode = 0;
                return;
            } else
            {
                updateTargetPosition();
                return;
            }
        }
        // Mode 2 remembers home, moves the unit to 80 left and 24 above the destination with a new
        // effect there, sets the destination as target, and drops its first older effect from
        // World.effects.
        if(scriptMode == 2)
        {
            destX = posX;
            destY = posY;
            homeX = x;
            homeY = y;
            y = destY - 24;
            x = destX - 80;
            effect = new UnitEffect(id, x, y, 0, (byte)direction);
            effect.setSkin(skinId, skinColor);
            walkToDest();
            for(int k = 0; k < World.effects.size(); k++)
            {
                UnitEffect ownEffect;
                if((ownEffect = (UnitEffect)World.effects.get(k)).ownerId == id)
                {
                    World.effects.remove(ownEffect);
                    break;
                }
            }

            setAnimation(3, 3);
            renderLayer = 4;
            return;
        }
        if(scriptMode == 3)
        {
            for(int k = 0; k < World.effects.size(); k++)
            {
                UnitEffect ownEffect;
                if((ownEffect = (UnitEffect)World.effects.get(k)).ownerId == id)
                {
                    destX = ownEffect.x - (ownEffect.direction == 2 ? ownEffect.offset : -ownEffect.offset);
                    destY = ownEffect.y;
                    break;
                }
            }

            if(destX == 0 || destY == 0)
            {
                markRemoved();
                scriptMode = 0;
                return;
            } else
            {
                updateTargetPosition();
                return;
            }
        }
        // Mode 4 does the same but places the unit level with the destination, 80 to its left.
        if(scriptMode == 4)
        {
            destX = posX;
            destY = posY;
            homeX = x;
            homeY = y;
            y = destY;
            x = destX - 80;
            walkToDest();
            effect = new UnitEffect(id, x, y, 0, (byte)direction);
            effect.setSkin(skinId, skinColor);
            for(int k = 0; k < World.effects.size(); k++)
            {
                UnitEffect ownEffect;
                if((ownEffect = (UnitEffect)World.effects.get(k)).ownerId == id)
                {
                    World.effects.remove(ownEffect);
                    break;
                }
            }

            setAnimation(3, 3);
            renderLayer = 4;
            return;
        } else
        {
            return;
        }
    }

    public void walkToDest()
    {
        targetX = destX;
        targetY = destY;
    }

    public void markRemoved()
    {
        removed = true;
    }

    /**
     * Mode 1 approaches (destX − 24, destY + 24) and mode 3 approaches (destX − 24, destY − 48);
     * other modes keep the current target.
     */
    public void updateTargetPosition()
    {
        if(scriptMode == 1)
        {
            targetX = destX - 24;
            targetY = destY + 24;
            return;
        }
        if(scriptMode == 3)
        {
            targetX = destX - 24;
            targetY = destY - 48;
        }
    }

    public void setTargetPosition(int posX, int posY)
    {
        targetX = posX;
        targetY = posY;
    }

    /**
     * Returns null until the map reports ready.
     */
    public final Button getMapButton()
    {
        if(Game.map.isReady())
            return World.mapButton;
        else
            return null;
    }

    public static void initStatics()
    {
        // Six groups of three short pairs, kept static; clearStatics drops them.
        shapeTable = (new short[][][] {
            new short[][] {
                new short[] {
                    4, 11
                }, new short[] {
                    16, 10
                }, new short[] {
                    24, 10
                }
            }, new short[][] {
                new short[] {
                    9, 9
                }, new short[] {
                    16, 7
                }, new short[] {
                    23, 8
                }
            }, new short[][] {
                new short[] {
                    11, 9
                }, new short[] {
                    20, 8
                }, new short[] {
                    16, 7
                }
            }, new short[][] {
                new short[] {
                    7, 9
                }, new short[] {
                    15, 13
                }, new short[] {
                    24, 10
                }
            }, new short[][] {
                new short[] {
                    11, 11
                }, new short[] {
                    16, 9
                }, new short[] {
                    21, 12
                }
            }, new short[][] {
                new short[] {
                    10, 11
                }, new short[] {
                    17, 10
                }, new short[] {
                    23, 12
                }
            }
        })        ;
    }

    public static void clearStatics()
    {
        shapeTable = null;
    }

    static 
    {
        // Loading the class registers number 55 with Static and fills shapeTable.
        Static.regClass(55);
        initStatics();
    }

    public int ticks;
    /**
     * Frames since the last wander pick; going over 80 triggers a chat attempt.
     */
    private int idleTimer;
    /**
     * Index of the next phrase to say; it wraps to 0 at phrases.length.
     */
    private int sayIndex;
    public int spawnCount;
    public int moveSpeed;
    public int turnCount;
    public ObjectList pendingActions;
    public ObjectList outbox;
    // the phrase shown over the head and for how many more frames
    private String saying;
    private int sayTicks;
    // the route being walked, and the target the last route was found for
    private RouteNode[] walkedRoute;
    private int routedX = -1;
    private int routedY = -1;
    // the last step was stopped by a blocked tile or another unit
    private boolean blocked;
    public static short shapeTable[][][];
}
