/*
 * tick drives each drop: it calls advance, then takes the drop out of World.entities once removed
 * is set. advance first spends stepCount on the opening flight. It then waits for the hero to come
 * within a tile; the hero becomes target and trigger reports the pickup through Network. On the
 * next tick advance computes a straight course to that target and flies it for maxStep ticks
 * before removal. hitFlag blocks repeat reports while set.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ImageUtil;

// A loot drop on the map: it pops out in an arc (or flies to a point), and
// once the hero touches it the pickup is reported and it flies to the
// collector (target) and goes; it goes anyway after 60 s.
public final class Projectile extends Entity
{

	private long startTime;
	private int lifeSeconds;
	/**
	 * Ticks flown since homing began; reaching maxStep removes the drop.
	 */
	private int frames;
	/**
	 * Flight steps left; at 0 or below the drop has landed, shows a shadow and can be picked up.
	 */
	private int stepCount;
	private int maxStep;
	private int hitTimer;
	/**
	 * 0 is the scattered arc, which gains 2 of downward speed per step; 1 is the straight aimed
	 * flight.
	 */
	private byte mode;
	public int count;
	/**
	 * Set once the course to the target has been computed.
	 */
	private boolean homing;
	public static Sprite icon;

	/**
	 * Clamps the spawn point to 48 inside each map edge: x 10 becomes 48, and on an 800-wide map x
	 * 790 becomes 752.
	 */
	public Projectile(short entityId, byte type, String displayName, int x, int y, short textureId, byte color)
	{
		this.entityId = entityId;
		this.type = type;
		this.displayName = displayName;
		if(x < 48)
		{
			x = 48;
		}
		if(x > Game.map.width - 48)
		{
			x = Game.map.width - 48;
		}
		if(y < 48)
		{
			y = 48;
		}
		if(y > Game.map.height - 48)
		{
			y = Game.map.height - 48;
		}
		posX = x;
		posY = y;
		this.textureId = textureId;
		this.color = color;
		velX = MathUtil.randomSigned(1, 5);
		// Negative vertical speed goes up, and mode 0 adds 2 per step, so -6 becomes -4, -2, 0, 2:
		// the drop rises, peaks and falls.
		velY = -MathUtil.randomRange(3, 10);
		stepCount = MathUtil.randomRange(5, 12);
		// 16 is the per-step size later used for the flight to the collector.
		speed = 16;
		startTime = Game.currentTime;
		lifeSeconds = 60;
		hitFlag = false;
		mode = 0;
	}

	public Projectile(short entityId, byte type, String displayName, int x, int y, short textureId, byte color, int targetX, int targetY)
	{
		this.entityId = entityId;
		this.type = type;
		this.displayName = displayName;
		if(x < 48)
		{
			x = 48;
		}
		if(x > Game.map.width - 48)
		{
			x = Game.map.width - 48;
		}
		if(y < 48)
		{
			y = 48;
		}
		if(y > Game.map.height - 48)
		{
			y = Game.map.height - 48;
		}
		posX = x;
		posY = y;
		this.textureId = textureId;
		this.color = color;
		speed = 8;
		startTime = Game.currentTime;
		lifeSeconds = 60;
		hitFlag = false;
		mode = 1;
		// Aim straight at the target point
		Projectile drop = this;
		int dy;
		// Zero deltas are raised to 1, and steps is kept at least 1, so the divisions below never
		// divide by zero.
		if((dy = targetY - posY) == 0)
		{
			dy = 1;
		}
		int dx;
		if((dx = targetX - posX) == 0)
		{
			dx = 1;
		}
		int steps;
		// steps is the Entity.hypot distance over speed 8: a distance of 100 gives 12 steps, and
		// dx 80 then moves 6 per step, 72 in all, since integer division truncates.
		if((steps = Entity.hypot(dx, dy) / drop.speed) == 0)
		{
			steps = 1;
		}
		int stepX = dx / steps;
		int stepY = dy / steps;
		if(MathUtil.abs(stepX) > MathUtil.abs(dx))
		{
			stepX = dx;
		}
		if(MathUtil.abs(stepY) > MathUtil.abs(dy))
		{
			stepY = dy;
		}
		drop.stepCount = steps;
		drop.velX = stepX;
		drop.velY = stepY;
	}

	public final void draw(GameGraphics g)
	{
		Sprite sprite;
		if((sprite = getSprite()) != null && sprite.image != null)
		{
			if(spriteHeight == 0)
			{
				spriteHeight = ImageUtil.getHeight(sprite.image.nativeImage);
			}
			// The shadow appears only once the flight steps are used up.
			if(stepCount <= 0)
			{
				g.drawImage(Widget.shadowImage, posX, posY - spriteHeight / 2, 3);
			}
			g.drawImage(sprite.image, posX, posY, 33);
		}
		if(Flags.showNames == 1)
		{
			byte nameColor = 0;
			// Only type-3 names use the drop's colour; all others use colour 0.
			if(type == 3)
			{
				nameColor = color;
			}
			drawName(g, nameColor);
		}
	}

	public final void drawName(GameGraphics g, byte nameColor)
	{
		// The name is left out while this drop is the selected one.
		if(World.selected == null || World.selected != this)
		{
			Widget.fontFor(nameColor).drawString(g, displayName, posX, (posY - elevation - spriteHeight) - 18, 2);
		}
	}

	public final Sprite getSprite()
	{
		// The type picks the sprite bank: 99 uses the static icon, and other types return null,
		// which draw skips.
		if(type == 99)
		{
			return icon;
		}
		if(type == 3)
		{
			return SpriteBank.get(textureId, SpriteBank.type3Sprites, (short) 3000);
		}
		if(type == 4)
		{
			return SpriteBank.get(textureId, SpriteBank.type4Sprites, (short) 2000);
		}
		if(type == 5)
		{
			return SpriteBank.get(textureId, SpriteBank.type5Sprites, (short) 6000);
		}
		if(type == 7)
		{
			return SpriteBank.get(textureId, SpriteBank.type7Sprites, (short) 6500);
		} else
		{
			return null;
		}
	}

	public final void drawLabel(GameGraphics g, int i, int j)
	{
		Widget.drawLabel(g, displayName, i + 48, 4, 1, color);
	}

	public final void advance()
	{
		Projectile drop = this;
		if(drop.removed)
			return;
		if(drop.stepCount > 0)
		{
			drop.posX += drop.velX;
			drop.posY += drop.velY;
			if(drop.mode == 0)
			{
				drop.velY += 2;
			}
			drop.stepCount--;
		}
		// While stepCount is 0 and World.stage is 8, Control is disabled on every such tick.
		if(drop.stepCount == 0)
		{
			if(World.stage == 8)
			{
				Control.setEnabled(false);
			}
		}
		// During homing the drop moves by its course each tick and is removed after maxStep ticks,
		// one more than the computed steps.
		if(drop.homing)
		{
			drop.frames++;
			drop.posX += drop.velX;
			drop.posY += drop.velY;
			if(drop.frames >= drop.maxStep)
			{
				drop.removed = true;
			}
		} else
		if(drop.stepCount <= 0 && drop.target != null)
		{
			// Landed: start flying toward the target entity
			drop.targetX = drop.target.posX;
			// The aim point is half the target's sprite height above its feet, taken once; the
			// course is not recomputed as the target moves.
			drop.targetY = drop.target.posY - drop.target.spriteHeight / 2;
			int dx = drop.targetX - drop.posX;
			int dy;
			if((dy = drop.targetY - drop.posY) == 0)
			{
				dy = 1;
			}
			if(dx == 0)
			{
				dx = 1;
			}
			int steps;
			if((steps = Entity.hypot(dx, dy) / drop.speed) == 0)
			{
				steps = 1;
			}
			drop.velX = dx / steps;
			drop.velY = dy / steps;
			if(MathUtil.abs(drop.velX) > MathUtil.abs(dx))
			{
				drop.velX = dx;
			}
			if(MathUtil.abs(drop.velY) > MathUtil.abs(dy))
			{
				drop.velY = dy;
			}
			drop.frames = 0;
			drop.maxStep = steps + 1;
			drop.stepCount = 0;
			drop.homing = true;
		}
		// A pickup needs a landed, non-homing drop with no target and the hero within one tile;
		// setting target means this runs once, and homing starts on the next tick.
		if(drop.stepCount <= 0 && !drop.homing && drop.target == null && World.hero != null && Entity.distance(drop.posX, drop.posY, World.hero.posX, World.hero.posY) < Settings.tileSize)
		{
			drop.target = World.hero;
			trigger();
		}
		// hitFlag clears after 41 ticks.
		if(drop.hitFlag)
		{
			drop.hitTimer++;
			if(drop.hitTimer > 40)
			{
				drop.hitFlag = false;
				drop.hitTimer = 0;
			}
		}
		// Age counts whole seconds from creation, so once 60000 ms have passed the drop is removed
		// in any phase.
		if((Game.currentTime - drop.startTime) / 1000L >= drop.lifeSeconds)
		{
			drop.removed = true;
		}
	}

	public final void tick()
	{
		advance();
		if(removed)
			World.entities.remove(this);
	}

	public final void trigger()
	{
		playEffect(2);
	}

	/**
	 * Reports the pickup through Network.collectDrop with this drop's id and type, only while
	 * hitFlag is unset and the drop is not removed.
	 */
	public final void playEffect(int i)
	{
		if(!hitFlag && !removed)
		{
			Network net = Network.getInstance();
			net.collectDrop(entityId, type);
			hitFlag = true;
		}
	}

	public static void initStatics()
	{
	}

	/**
	 * Loading the class registers it under 56.
	 */
	static 
	{
		Static.regClass(56);
		initStatics();
	}

	/**
	 * Releases the shared type-99 icon.
	 */
	public static void clearStatics()
	{
		icon = null;
	}
}
