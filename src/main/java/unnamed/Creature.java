/*
 * Each tick runs a map creature through a fixed sequence: NPC decisions, dispatch of queued
 * orders, steering toward targetX/targetY, a collision and unsticking pass, the position update,
 * and then the boat scripts driven by scriptState and scriptStep. Orders arrive through postOrder,
 * which appends a ChaseTask to taskQueue. runOrders takes these one at a time and drives the
 * running one whenever the current walk has ended. setState starts a boat script and updateState
 * advances it each tick, moving the boat Token between World.tokens and linkedToken. Removal is
 * deferred: markDone only sets removed, and tick takes the creature, and an inactive carried
 * token, out of the world lists at its end.
 */
package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;
import com.silvershield.onepiece.ObjectList;

// A character on the map (the hero, an NPC): it walks to targetX/targetY
// (along a path round blocked tiles when far), steers along tiles, frees
// itself, runs the server's boat scripts (jumps), follows its orders through
// ChaseTask, and an NPC wanders and chatters.
public class Creature extends Entity
{

	/**
	 * Six groups of three two-value entries, built by initStatics and set to null by clearStatics.
	 */
	public static short animTable[][][];

    /**
     * Counts updateAi calls that did not start a wander; past 80 it triggers a search for a nearby
     * type-1 entity and restarts at 0.
     */
    private int searchTimer;
    /**
     * Index in actionIds of the action the next search order uses; it wraps to 0, so with three
     * ids the orders use 0, 1, 2, 0 and so on.
     */
    private int targetIndex;
    public int delay = 0;
    public ObjectList pathA = new ObjectList();
    public ObjectList pathB = new ObjectList();
    // the phrase shown over the head and for how many more frames
    private String saying;
    private int sayTicks;
    // the target the last path was found for
    private int routedX = -1;
    private int routedY = -1;
    // the last step was stopped by a blocked tile or another unit
    private boolean blocked;
	
	/**
	 * Speed 4 caps each axis at 4 units per tick in walkToTarget, so a diagonal walk moves 4 on
	 * both axes at once.
	 */
	public Creature()
	{
		super();
		cooldown = 0;
		speed = 4;
	}

	/**
	 * Order matters: orders and steering set velX/velY, moveStep may cancel them, and only then is
	 * the position advanced; blocked is true only when moveStep zeroed a step that was under way.
	 */
	public void tick()
	{
		// Steering and collision all query Game.map, so nothing runs without one.
		if(Game.map == null)
			return;
		// Decisions are skipped during a boat script and while acting (state 2); creatures without
		// actionIds neither wander nor search.
		if(scriptState == 0 && actionIds != null && state != 2)
			updateAi();
		runOrders();
		// States 2, 4 and 5 keep whatever velocity they already have; a jump in state 5 keeps the
		// velocity updateState gave it.
		if(state != 2 && state != 4 && state != 5)
			walkToTarget();
		boolean moving = velX != 0 || velY != 0;
		moveStep(false);
		blocked = moving && velX == 0 && velY == 0;
		posX += velX;
		posY += velY;
		// While a script runs, the carried boat token gets the same step through setOffset so it
		// travels with the creature.
		if(scriptState != 0 && linkedToken != null)
			linkedToken.setOffset(velX, velY);
		updateState();
		updateFrame();
		applyMotion();
		// An action started by assignBehavior ends once the frame counter reaches 10, and the
		// creature returns to idle.
		if(state == 2 && frame >= 10)
		{
			state = 0;
			resumeIdle();
		}
		// The action's text shows for 50 ticks; if the action still has text when the count runs
		// out, it is shown again on the next tick.
		if(action != null && action.spec != null && action.spec.text != null && sayTicks == 0)
		{
			saying = action.spec.text;
			sayTicks = 50;
		}
		if(sayTicks > 0 && --sayTicks == 0)
			saying = null;
		// A carried token that is no longer active leaves World.tokens together with its owner,
		// whose own removal follows below.
		if(removed && linkedToken != null && !linkedToken.active)
			World.tokens.remove(linkedToken);
		if(removed)
			World.entities.remove(this);
	}

	// The next queued order starts; the running one steps on each time its
	// walk ends or is blocked (the hero's walks into reach, another's
	// approaches it).
	private void runOrders()
	{
		if(task != null && task.done)
			task = null;
		// Arrival means no path is pending and either the last step was blocked or the target is
		// within one step on both axes; with speed 4, a target 3 right and 2 down counts as
		// reached.
		boolean arrived = currentPath == null && (blocked || MathUtil.abs(targetX - posX) <= speed && MathUtil.abs(targetY - posY) <= speed);
		if(task == null)
		{
			// A new order waits while an action (state 2) plays; orders are taken first in, first
			// out.
			if(taskQueue.size() == 0 || state == 2)
				return;
			task = (ChaseTask)taskQueue.get(0);
			taskQueue.removeAt(0);
		} else
		if(!arrived)
			return;
		// A freshly taken order is updated at once, a running one only after arrival; the hero and
		// all others use different ChaseTask update methods.
		if(this == World.hero)
			task.update();
		else
			task.updateDirect();
	}

	// Velocity toward the next tile of the path, or toward targetX/targetY;
	// a far target of an NPC gets a path round blocked tiles first (not in a
	// script; the hero's paths come from its input and ChaseTask).
	private void walkToTarget()
	{
		// A search runs once per distinct target and only when the target is more than one tile
		// away, so nearer targets are walked to in a straight line; findPath gets the goal tile
		// first, then the start tile, then 24 and this creature.
		if(currentPath == null && scriptState == 0 && this != World.hero && (targetX != routedX || targetY != routedY) && Entity.distance(posX, posY, targetX, targetY) > Settings.tileSize)
		{
			routedX = targetX;
			routedY = targetY;
			currentPath = Game.map.findPath(targetX / Settings.tileSize, targetY / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, 24, this);
		}
		int toX = targetX;
		int toY = targetY;
		if(currentPath != null)
		{
			int[] point = pathPoint();
			// When the path yields no further point, the target collapses onto the current
			// position, so the creature stops here.
			if(point == null)
			{
				targetX = toX = posX;
				targetY = toY = posY;
			} else
			{
				toX = point[0];
				toY = point[1];
			}
		}
		// Each axis moves at most speed per tick: with speed 4, a point 10 right and 2 up gives
		// velX 4 and velY -2, and the rest of x is covered on later ticks.
		velX = Math.max(-speed, Math.min(speed, toX - posX));
		velY = Math.max(-speed, Math.min(speed, toY - posY));
		// Only horizontal motion changes facing (2 right, 0 left); purely vertical motion keeps
		// the old facing.
		if(velX != 0)
			dir = velX > 0 ? 2 : 0;
		// Only standing and walking switch into each other here; other states are left alone.
		if(velX != 0 || velY != 0)
		{
			if(state == 0)
				state = 1;
		} else
		if(state == 1)
			state = 0;
	}

	// Its boat while in a script, its shadow, the frame of its state
	// (square frames: 0 stand, 1-2 walk, 2 jump, 3 act) mirrored by
	// direction and raised by the jump, its name and what it says.
	public void draw(GameGraphics g)
	{
		// The boat token is drawn here only while it is not in World.tokens, that is, while it is
		// carried.
		if(linkedToken != null && !World.tokens.contains(linkedToken))
			linkedToken.draw(g);
		g.drawImage(Unit.unitShadow, posX, posY - 2, 3);
		GameImage image = SpriteBank.get(textureId, SpriteBank.defaultSet, (short)1000).image;
		if(image != null)
		{
			// Frames are squares with side image.height, so the column count is width / height and
			// the modulo wraps the cell; a 96x32 sheet has three cells, and cell 3 wraps to 0.
			hitWidth = spriteHeight = image.height;
			int cell = 0;
			// Walking alternates cells every three animation frames: animFrame 0-2 gives cell 1,
			// and 3-5 gives cell 2.
			if(state == 1)
				cell = 1 + (animFrame / 3) % 2;
			else
			if(state == 5)
				cell = 2;
			else
			if(state == 2 || state == 4)
				cell = 3;
			g.drawRegion(image, cell % (image.width / hitWidth) * hitWidth, 0, hitWidth, spriteHeight, dir == 2 ? 2 : 0, posX, posY - elevation, 33);
		}
		if(name != null && Flags.showNames == 1)
			Widget.fontFor(color).drawString(g, name, posX, posY - elevation - spriteHeight - 14, 2);
		// The bubble is 8 wider than its text and sits 32 above the sprite top, clear of the name
		// line at 14.
		if(saying != null)
		{
			GameFont font = GameFont.small;
			int w = font.stringWidth(saying) + 8;
			int top = posY - elevation - spriteHeight - 32;
			g.setColor(0x202020);
			g.fillRoundRect(posX - w / 2, top, w, font.getHeight() + 4, 8, 8);
			font.drawString(g, saying, posX, top + 2, 2);
		}
	}

	// The figure's first frame standing on (x, y).
	public void drawPreview(GameGraphics g, int x, int y, int frame)
	{
		GameImage image = SpriteBank.get(textureId, SpriteBank.defaultSet, (short)1000).image;
		if(image != null)
			g.drawRegion(image, 0, 0, image.height, image.height, 0, x, y, 33);
	}

	/**
	 * Reworks the pending velocity before tick advances the position. A step onto a tile of kind 1
	 * becomes a sideways slide or is cancelled. In game mode 4, a step that pushes the creature's
	 * own token into another token in view is cancelled. A creature standing still on a blocked
	 * tile is moved to the first free tile found by a ring search. Tile kinds 0 and 2 count as
	 * free throughout.
	 */
	public final void moveStep(boolean infactor)
	{
		
		// Scripted jumps and boat rides move freely: no collision, sliding or unsticking applies
		// while scriptState is set.
		if(scriptState != 0)
			return;
		
		if(Game.map.tileAt((posX + velX), (posY + velY)) == 1)				
		{
			// Next tile is blocked: try to slide around it sideways
			Entity mover = this;
			int i = Game.map.tileIndex(mover.posX + mover.velX, mover.posY + mover.velY);
			// Vertical movement slides left first, then right; each side needs the map column edge
			// not to be reached, and both the tile beside the destination and the tile beside the
			// current row free. Failing both, only the vertical part is dropped.
			if(mover.velY != 0)
			{
				if((i % Game.map.columns) > 0 && (Game.map.tileAt(((mover.posX + mover.velX) - Settings.tileSize), mover.posY + mover.velY) == 0 || Game.map.tileAt(((mover.posX + mover.velX) - Settings.tileSize), mover.posY + mover.velY) == 2) && (Game.map.tileAt(((mover.posX + mover.velX) - Settings.tileSize), mover.posY) == 0 || Game.map.tileAt(((mover.posX + mover.velX) - Settings.tileSize), mover.posY) == 2))
				{
					mover.velX = -mover.speed;
					mover.dir = 0;
					mover.velY = 0;
				} else
				if((i % Game.map.columns) < Game.map.columns - 1 && (Game.map.tileAt(((mover.posX + mover.velX) + Settings.tileSize), mover.posY + mover.velY) == 0 || Game.map.tileAt(((mover.posX + mover.velX) + Settings.tileSize), mover.posY + mover.velY) == 2) && (Game.map.tileAt(((mover.posX + mover.velX) + Settings.tileSize), mover.posY) == 0 || Game.map.tileAt(((mover.posX + mover.velX) + Settings.tileSize), mover.posY) == 2))
				{
					mover.velX = mover.speed;
					mover.dir = 2;
					mover.velY = 0;
				} else
				{
					mover.velY = 0;
				}
			} else
			if(mover.velX != 0)
			{
				// Horizontal movement tries up, then down, by the same two-tile check; the
				// horizontal part is then dropped, so with no free side the creature stops.
				if((Game.map.tileAt(mover.posX + mover.velX, ((mover.posY + mover.velY) - Settings.tileSize)) == 0 || Game.map.tileAt(mover.posX + mover.velX, ((mover.posY + mover.velY) - Settings.tileSize)) == 2) && (Game.map.tileAt(mover.posX, ((mover.posY + mover.velY) - Settings.tileSize)) == 0 || Game.map.tileAt(mover.posX, ((mover.posY + mover.velY) - Settings.tileSize)) == 2))
				{
					mover.velY = -mover.speed;
					mover.dir = 1;
				} else
				if((Game.map.tileAt(mover.posX + mover.velX, mover.posY + mover.velY + Settings.tileSize) == 0 || Game.map.tileAt(mover.posX + mover.velX, (mover.posY + mover.velY) + Settings.tileSize) == 2) && (Game.map.tileAt(mover.posX, (mover.posY + mover.velY) + Settings.tileSize) == 0 || Game.map.tileAt(mover.posX, mover.posY + mover.velY + Settings.tileSize) == 2))
				{
					mover.velY = mover.speed;
					mover.dir = 3;
				}
				mover.velX = 0;
			}
			// The adjusted step is checked again with Settings.isBlocked, a separate test from the
			// kind-1 check, and cancelled if it still lands on a blocked tile.
			if(Settings.isBlocked(Game.map.tileAt(mover.posX + mover.velX, mover.posY + mover.velY)))
				mover.velX = mover.velY = 0;
			if(mover.velX == 0 && mover.velY == 0)
				mover.state = 0;
			
		} else
		if(Settings.gameMode == 4)
		{
			Entity mover = this;
			// Only creatures that own their linked token take part; that token gets the pending
			// velocity through setOffset before the overlap test.
			if(mover.linkedToken != null && mover.entityId == mover.linkedToken.ownerId)
			{
				byte marginX = 50;
				byte marginY = 50;
				mover.linkedToken.setOffset(mover.velX, mover.velY);
				for(int entityIndex = 0; entityIndex < World.entities.size(); entityIndex++)
				{
					Entity neighbour;
					// Neighbours count only if they also own their token and are in view with a
					// 50-unit margin; their token offset is reset to zero for the test.
					if((neighbour = (Entity)World.entities.get(entityIndex)) != mover && neighbour.linkedToken != null && neighbour.entityId == neighbour.linkedToken.ownerId && Entity.isInView(neighbour.posX, neighbour.posY, marginX, marginY))
					{
						neighbour.linkedToken.setOffset(0, 0);
						// An overlap stops the creature only when it is heading toward the
						// neighbour on some axis, so it can still move away; the first such
						// neighbour ends the scan.
						if(MathUtil.overlaps(mover.linkedToken, neighbour.linkedToken) && ((mover.velX > 0 && mover.posX < neighbour.posX) || (mover.velX < 0 && mover.posX > neighbour.posX) || (mover.velY > 0 && mover.posY < neighbour.posY) || (mover.velY < 0 && mover.posY > neighbour.posY)))
						{
							mover.state = 0;
							mover.velX = 0;
							mover.velY = 0;
							break;
						}
					}
				}

			}
		}
		int tileKind;
		// Unsticking runs only when no step is pending and the current tile is blocked.
		if(velX == 0 && velY == 0 && Settings.isBlocked(tileKind = Game.map.tileAt(posX, posY)))
		{
			// Stuck on a blocked tile: search outward in widening rings for a free one
			int radius = 24;
			// Probe points are kept in thousandths and divided by 1000 to read a tile. theta steps
			// by 44, so each ring probes nine angles (0, 44 … 352) before the radius grows by 24.
			int centreX = posX * 1000;
			int centreY = posY * 1000;
			int theta = 0;
			boolean found;
			do
			{
				found = false;
				int a = centreX + MathUtil.cos(theta) * radius;
				int b = centreY + MathUtil.sin(theta) * radius;
				// Probes with a negative coordinate are skipped; the loop repeats until a free
				// tile is found, and stopMoving then pins the target there.
				if(a >= 0 && b >= 0)
				{
					if(((tileKind = Game.map.tileAt(a / 1000, b / 1000)) == 0 || tileKind == 2))
					{
						posX = a / 1000;
						posY = b / 1000;
						stopMoving();
						found = true;
					}
				}
				theta += 44;
				if(theta >= 360)
				{
					theta = 0;
					radius += 24;
				}
			} while(!found);
		}
	}

	/**
	 * Halts in place: velocity zero, target on the current position so walkToTarget makes no
	 * motion, state 0 unless in state 2 or 4, and any boat script ended.
	 */
	public void stopMoving()
	{
		velY = 0;
		velX = 0;
		targetX = posX;
		targetY = posY;
		if(state != 2 && state != 4)
			state = 0;
        if (scriptState != 0)
            scriptState = 0;
	}

	/**
	 * Starts an immediate action as a Task on the given targets; state 2 holds off steering, AI
	 * and new orders until tick sees the frame reach 10.
	 */
	public final void assignBehavior(AttackSpec actionSpec, ObjectList list)
	{
		action = new Task(actionSpec, this, list);
		startTask();
		state = 2;
	}
	
    /**
     * Orders are queued, not started: the running ChaseTask has finish called, and runOrders later
     * takes orders one at a time from the head of taskQueue.
     */
    public void postOrder(AttackSpec actionSpec, ObjectList list) {
    	
    	if (task != null) {
    	
    		task.finish();
    		
    	}
    	
    	taskQueue.add(new ChaseTask(this, list, actionSpec));
    
    }

	/**
	 * An idle NPC with no order walks to a random wander point when Game.frameCount plus
	 * tickOffset is a multiple of 75 and MathUtil.random(3) returns 0; creatures with different
	 * offsets hit this on different frames.
	 */
	public void updateAi()
	{
		if((Game.frameCount + tickOffset) % 75 == 0 && MathUtil.random(3) == 0 && state != 2 && task == null)
		{
			int i;
			targetX = Entity.wanderPoints[i = MathUtil.random(Entity.wanderPoints.length)][0];
			targetY = Entity.wanderPoints[i][1];
		} else
		{
			// Otherwise, every 81st such call stops the creature and orders an action against the
			// first type-1 entity within PlayState.searchRange; only that one entity is used.
			searchTimer++;
			if(searchTimer > 80 && actionIds != null)
			{
				searchTimer = 0;
				targetX = posX;
				targetY = posY;
				ObjectList list = new ObjectList();
				for(int k = 0; k < World.entities.size(); k++)
				{
					Entity nearby = (Entity)World.entities.get(k);
					if(Entity.distance(posX, posY, nearby.posX, nearby.posY) >= PlayState.searchRange || nearby.type != 1)
						continue;
					Waypoint waypoint;
					(waypoint = new Waypoint(nearby.entityId, nearby.type)).setStats(nearby.health / 10, nearby.maxHealth - nearby.health / 10);
					list.add(waypoint);
					postOrder(new AttackSpec((short) -1, actionIds[targetIndex]), list);
					targetIndex++;
					if (targetIndex >= actionIds.length)
						targetIndex = 0;
					break;
				}

			}
		}
	}
	
    /**
     * Advances the boat script that setState chose. Scripts 1 and 3 walk to the approach point,
     * jump onto the spot beside the parked boat, take that boat as linkedToken, and later head 120
     * to the right and are removed. Scripts 2 and 4 start on a new boat, jump off it (down at 6
     * per tick or up at 12), leave the boat in World.tokens, and walk back to the stored return
     * point. They end the script within 48 of it.
     */
    public final void updateState()
    {
		if( scriptState == 1)
		{
			Creature jumper = this;
			if(jumper.scriptStep == 0)
			{
				if(jumper.state == 5)
				{
					// Elevation rises to 5 and then 10, holds 12 on frames 2-3, then falls by 5
					// per frame (7 at frame 4, 2 at frame 5) until the frame-6 landing.
					if(jumper.animFrame < 2)
					{
						jumper.elevation = (jumper.animFrame + 1) * 5;
					} else
					if(jumper.animFrame == 2 || jumper.animFrame == 3)
					{
						jumper.elevation = 12;
					} else
					if(jumper.animFrame > 3)
					{
						jumper.elevation = 12 - (jumper.animFrame - 3) * 5;
					}
					// At frame 6 the creature snaps onto the spot and takes the first token it
					// owns as carried, marking it inactive so that tick drops it from World.tokens
					// when the creature is removed.
					if(jumper.animFrame == 6)
					{
						jumper.posX = jumper.spotX;
						jumper.posY = jumper.spotY;
						jumper.targetX = jumper.posX;
						jumper.targetY = jumper.posY;
						jumper.elevation = 0;
						jumper.state = 0;
						jumper.velX = 0;
						jumper.velY = 0;
						jumper.scriptStep = 1;
						jumper.setAnimation(3, 3);
						Token token;
						for(int idx = 0; idx < World.tokens.size(); idx++)
						{
							if((token = (Token)World.tokens.get(idx)).ownerId == jumper.entityId)
							{
								token.active = false;
								jumper.linkedToken = token;
								break;
							}
						}

					}
					jumper.dir = 2;
					return;
				}
				jumper.scriptTimer++;
				// The jump starts once no path is pending and either the spot is within 48 or more
				// than 40 waiting ticks have passed.
				if(jumper.currentPath != null || Entity.distance(jumper.posX, jumper.posY, jumper.spotX, jumper.spotY) > 48 && jumper.scriptTimer <= 40)
					return;
				// The jump moves a sixth of the gap per step: a spot 30 right and 12 down gives
				// velocity (5, 2), and the landing snap covers any truncated remainder.
				jumper.velX = (jumper.spotX - jumper.posX) / 6;
				jumper.velY = (jumper.spotY - jumper.posY) / 6;
				jumper.animFrame = 0;
				jumper.state = 5;
				jumper.dir = 2;
				jumper.scriptTimer = 0;
			} else
			if(jumper.scriptStep == 1)
			{
				jumper.scriptTimer++;
				// scriptTimer restarted at 0 when the jump began and does not count during it, so
				// these fire 20 and 50 ticks after landing.
				if(jumper.scriptTimer == 20)
					jumper.setTarget(jumper.posX + 120, jumper.posY);
				if(jumper.scriptTimer == 50)
					jumper.markDone();
			}
		} else
		if( scriptState == 2)
		{
			Creature jumper = this;
			if(jumper.scriptStep == 0)
			{
				if(jumper.state == 5)
				{
					// Script 2 lands at frame 5, after elevations 5, 10, 12, 12 and 7, then walks
					// back to where setState found it.
					if(jumper.animFrame == 5)
					{
						jumper.elevation = 0;
						jumper.state = 0;
						jumper.velX = 0;
						jumper.velY = 0;
						jumper.scriptStep = 1;
						jumper.setAnimation(7, 7);
						jumper.setTarget(jumper.returnX, jumper.returnY);
						return;
					}
					if(jumper.animFrame < 2)
					{
						jumper.elevation = (jumper.animFrame + 1) * 5;
						return;
					}
					if(jumper.animFrame == 2 || jumper.animFrame == 3)
					{
						jumper.elevation = 12;
						return;
					}
					if(jumper.animFrame > 3)
					{
						jumper.elevation = 12 - (jumper.animFrame - 3) * 5;
						return;
					}
				} else
				if(jumper.currentPath == null)
				{
					jumper.scriptTimer++;
					// With no path pending, it jumps when within 72 of the spot or after 10 ticks,
					// whichever comes first, and hands the boat to World.tokens so it stays
					// behind.
					if(Entity.distance(jumper.posX, jumper.posY, jumper.spotX, jumper.spotY) <= 72 || jumper.scriptTimer >= 10)
					{
						jumper.velX = 0;
						jumper.velY = 6;
						jumper.animFrame = 0;
						jumper.state = 5;
						jumper.dir = 2;
						if(jumper.linkedToken != null)
						{
							World.tokens.add(jumper.linkedToken);
							jumper.linkedToken = null;
							return;
						}
					}
				}
			} else
			if(jumper.scriptStep == 1 && jumper.currentPath == null && Entity.distance(jumper.posX, jumper.posY, jumper.returnX, jumper.returnY) <= 48)
				jumper.scriptState = 0;
		} else
		if( scriptState == 3)
		{
			Creature jumper = this;
			if(jumper.scriptStep == 0)
			{
				if(jumper.state == 5)
				{
					if(jumper.animFrame < 2)
					{
						jumper.elevation = (jumper.animFrame + 1) * 5;
					} else
					if(jumper.animFrame == 2 || jumper.animFrame == 3)
					{
						jumper.elevation = 12;
					} else
					if(jumper.elevation > 3)
					{
						// The descent here is gated on elevation rather than frame: 12 gives 7, 7
						// gives 2, and 2 is kept until the frame-6 landing.
						jumper.elevation = 12 - (jumper.animFrame - 3) * 5;
					}
					// Landing here leaves targetX/targetY unchanged, unlike script 1.
					if(jumper.animFrame == 6)
					{
						jumper.posX = jumper.spotX;
						jumper.posY = jumper.spotY;
						jumper.elevation = 0;
						jumper.state = 0;
						jumper.velX = 0;
						jumper.velY = 0;
						jumper.scriptStep = 1;
						jumper.setAnimation(3, 3);
						Token token;
						for(int idx = 0; idx < World.tokens.size(); idx++)
						{
							if((token = (Token)World.tokens.get(idx)).ownerId == jumper.entityId)
							{
								token.active = false;
								jumper.linkedToken = token;
								break;
							}
						}

					}
					jumper.dir = 2;
					return;
				}
				jumper.scriptTimer++;
				// This is the same trigger as script 1, but with a range of 72.
				if(jumper.currentPath != null || Entity.distance(jumper.posX, jumper.posY, jumper.spotX, jumper.spotY) > 72 && jumper.scriptTimer <= 40)
					return;
				jumper.velX = (jumper.spotX - jumper.posX) / 6;
				jumper.velY = (jumper.spotY - jumper.posY) / 6;
				jumper.animFrame = 0;
				jumper.state = 5;
				jumper.dir = 2;
				jumper.scriptTimer = 0;
			} else
			if(jumper.scriptStep == 1)
			{
				jumper.scriptTimer++;
				if(jumper.scriptTimer == 20)
					jumper.setTarget(jumper.posX + 120, jumper.posY);
				if(jumper.scriptTimer == 50)
					jumper.markDone();
			}
		} else
		if( scriptState == 4)
		{
			Creature jumper = this;
			if(jumper.scriptStep == 0)
			{
				if(jumper.state == 5)
				{
					if(jumper.animFrame < 2)
					{
						jumper.elevation = (jumper.animFrame + 1) * 5;
					} else
					if(jumper.animFrame == 2 || jumper.animFrame == 3)
					{
						jumper.elevation = 12;
					} else
					if(jumper.elevation > 3)
					{
						jumper.elevation = 12 - (jumper.animFrame - 3) * 5;
					}
					if(jumper.animFrame == 5)
					{
						jumper.elevation = 0;
						jumper.state = 0;
						jumper.velX = 0;
						jumper.velY = 0;
						jumper.scriptStep = 1;
						jumper.setAnimation(7, 7);
						jumper.setTarget(jumper.returnX, jumper.returnY);
						return;
					}
				} else
				if(jumper.currentPath == null && Entity.distance(jumper.posX, jumper.posY, jumper.spotX, jumper.spotY) <= 48)
				{
					// Script 4 waits for no path and the spot within 48, with no timeout, and
					// jumps upward at 12 per tick.
					jumper.velX = 0;
					jumper.velY = -12;
					jumper.animFrame = 0;
					jumper.state = 5;
					jumper.dir = 2;
					if(jumper.linkedToken != null)
					{
						World.tokens.add(jumper.linkedToken);
						jumper.linkedToken = null;
						return;
					}
				}
			} else
			if(jumper.scriptStep == 1 && jumper.currentPath == null && Entity.distance(jumper.posX, jumper.posY, jumper.returnX, jumper.returnY) <= 48)
				jumper.scriptState = 0;
		}
		
		
    }
    
    /**
     * Starts boat script newState from scratch; x and y are used only by scripts 2 and 4, as the
     * spot.
     */
    public final void setState(byte newState,int x,int y)
    {
    	this.scriptState = newState;
        this.scriptTimer = 0;
        this.currentPath = null;
        this.scriptStep = 0;
        Token boat = null;
        this.spotX = 0;
        this.spotY = 0;
        if( this.scriptState == 1) {
            int k = 0;
            do {
                if(k >= World.tokens.size()) {
                    break;
                }
                Token token = (Token)World.tokens.get(k);
                if(token.ownerId == this.entityId) {
                    boat = token;
                    break;
                }
                k++;
            } while(true);
            if(boat != null) {
            	// The spot is the boat's side chosen by its direction: with x 400 and halfWidth
            	// 40, direction 2 gives 360 and any other direction gives 440.
            	this.spotX = boat.x - (boat.direction != 2 ? -boat.halfWidth : boat.halfWidth);
            	this.spotY = boat.y;
            }
            // Without an owned boat the spot stays 0, so the creature is removed and the script
            // cancelled; a boat lying at coordinate 0 is treated the same way.
            if(this.spotX == 0 || this.spotY == 0) {
                this.markDone();
                this.scriptState = 0;
            } else {
                this.setTargetOffset();
            }
        } else
        if( this.scriptState == 2) {
        	this.spotX = x;
        	this.spotY = y;
            // The current position is saved as the return point, and the creature is placed 80
            // left of and 24 above the spot on a new token facing its direction, then walks toward
            // the spot.
            this.returnX = this.posX;
            this.returnY = this.posY;
            this.posY = this.spotY - 24;
            this.posX = this.spotX - 80;
            this.linkedToken = new Token(this.entityId, this.posX, this.posY, 0, (byte)this.dir);
            this.linkedToken.setOffset(this.offsetX, this.offsetY);
            this.setTargetToSpawn();
            // Any boat already in World.tokens for this entity is taken out, leaving only the new
            // carried one.
            for(int tokenIndex = 0; tokenIndex < World.tokens.size(); tokenIndex++) {
                Token parkedBoat = (Token)World.tokens.get(tokenIndex);
                if(parkedBoat.ownerId == this.entityId) {
                    World.tokens.remove(parkedBoat);
                    break;
                }
            }
            this.setAnimation(3, 3);
            this.drawLayer = 4;
        } else
        if( this.scriptState == 3) {
            int tokenIndex = 0;
            do {
                if(tokenIndex >= World.tokens.size()) {
                    break;
                }
                Token parkedBoat = (Token)World.tokens.get(tokenIndex);
                if(parkedBoat.ownerId == this.entityId) {
                    boat = parkedBoat;
                    break;
                }
                tokenIndex++;
            } while(true);
            if(boat != null) {
            	this.spotX = boat.x - (boat.direction != 2 ? -boat.halfWidth : boat.halfWidth);
            	this.spotY = boat.y;
            }
            if(this.spotX == 0 || this.spotY == 0) {
                this.markDone();
                this.scriptState = 0;
            } else {
                this.setTargetOffset();
            }
        } else
        if( this.scriptState == 4) {
        	this.spotX = x;
        	this.spotY = y;
            this.returnX = this.posX;
            this.returnY = this.posY;
            // Script 4 starts level with the spot, 80 to its left.
            this.posY = this.spotY;
            this.posX = this.spotX - 80;
            this.setTargetToSpawn();
            this.linkedToken = new Token(this.entityId, this.posX, this.posY, 0, (byte)this.dir);
            this.linkedToken.setOffset(this.offsetX, this.offsetY);
            for(int tokenIndex = 0; tokenIndex < World.tokens.size(); tokenIndex++) {
                Token parkedBoat = (Token)World.tokens.get(tokenIndex);
                if(parkedBoat.ownerId == this.entityId) {
                    World.tokens.remove(parkedBoat);
                    break;
                }
            }

            this.setAnimation(3, 3);
            this.drawLayer = 4;
        }

    }

    public void setTargetToSpawn()
    {
        this.targetX = this.spotX;
        this.targetY = this.spotY;
    }

    /**
     * This only flags the creature; tick removes it from World.entities at the end of its run, on
     * the same tick when called from updateState.
     */
    public void markDone()
    {
        this.removed = true;
    }

    /**
     * Approach points lie relative to the spot: 24 left and 24 below for script 1, and 24 left and
     * 48 above for script 3; spot (360, 200) gives (336, 224) or (336, 152).
     */
    public void setTargetOffset()
    {
        if(this.scriptState == 1) {
            this.targetX = this.spotX - 24;
            this.targetY = this.spotY + 24;
        } else
        if(this.scriptState == 3) {
            this.targetX = this.spotX - 24;
            this.targetY = this.spotY - 48;
        }
    }
    
    public void setTarget(int i, int j)
    {
        this.targetX = i;
        this.targetY = j;
    }
	




	/**
	 * Rebuilds animTable; after clearStatics it stays null until this runs again.
	 */
	public static void initStatics()
	{
		animTable = new short[][][]
		{
			{
				{
					4, 11
				}, {
					16, 10
				}, {
					24, 10
				}
			}, {
				{
					9, 9
				}, {
					16, 7
				}, {
					23, 8
				}
			}, {
				{
					11, 9
				}, {
					20, 8
				}, {
					16, 7
				}
			}, {
				{
					7, 9
				}, {
					15, 13
				}, {
					24, 10
				}
			}, {
				{
					11, 11
				}, {
					16, 9
				}, {
					21, 12
				}
			}, {
				{
					10, 11
				}, {
					17, 10
				}, {
					23, 12
				}
			}
		};
	}

	/**
	 * Returns the shared World.creatureMenu only when the current map offers a menu, otherwise
	 * null.
	 */
	public final MenuItem getPanel()
	{
		if(Game.map.hasMenu())
		{
			return World.creatureMenu;
		} else
		{
			return null;
		}
	}

	/**
	 * Loading the class registers it under 55 and fills animTable.
	 */
	static 
	{
		Static.regClass(55);
		initStatics();
	}

	public static void clearStatics()
	{
		animTable = null;
	}
}
