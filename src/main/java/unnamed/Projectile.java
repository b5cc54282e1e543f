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
	private int frames;
	private int stepCount;
	private int maxStep;
	private int hitTimer;
	private byte mode;
	public int count;
	private boolean homing;
	public static Sprite icon;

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
		velY = -MathUtil.randomRange(3, 10);
		stepCount = MathUtil.randomRange(5, 12);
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
		Projectile dummy = this;
		int i;
		if((i = targetY - posY) == 0)
		{
			i = 1;
		}
		int j;
		if((j = targetX - posX) == 0)
		{
			j = 1;
		}
		int k;
		if((k = Entity.hypot(j, i) / dummy.speed) == 0)
		{
			k = 1;
		}
		int stepX = j / k;
		int stepY = i / k;
		if(MathUtil.abs(stepX) > MathUtil.abs(j))
		{
			stepX = j;
		}
		if(MathUtil.abs(stepY) > MathUtil.abs(i))
		{
			stepY = i;
		}
		dummy.stepCount = k;
		dummy.velX = stepX;
		dummy.velY = stepY;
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
			if(stepCount <= 0)
			{
				g.drawImage(Widget.shadowImage, posX, posY - spriteHeight / 2, 3);
			}
			g.drawImage(sprite.image, posX, posY, 33);
		}
		if(Flags.showNames == 1)
		{
			byte nameColor = 0;
			if(type == 3)
			{
				nameColor = color;
			}
			drawName(g, nameColor);
		}
	}

	public final void drawName(GameGraphics g, byte nameColor)
	{
		if(World.selected == null || World.selected != this)
		{
			Widget.fontFor(nameColor).drawString(g, displayName, posX, (posY - elevation - spriteHeight) - 18, 2);
		}
	}

	public final Sprite getSprite()
	{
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
		Projectile dummy = this;
		if(dummy.removed)
			return;
		if(dummy.stepCount > 0)
		{
			dummy.posX += dummy.velX;
			dummy.posY += dummy.velY;
			if(dummy.mode == 0)
			{
				dummy.velY += 2;
			}
			dummy.stepCount--;
		}
		if(dummy.stepCount == 0)
		{
			if(World.stage == 8)
			{
				Control.setEnabled(false);
			}
		}
		if(dummy.homing)
		{
			dummy.frames++;
			dummy.posX += dummy.velX;
			dummy.posY += dummy.velY;
			if(dummy.frames >= dummy.maxStep)
			{
				dummy.removed = true;
			}
		} else
		if(dummy.stepCount <= 0 && dummy.target != null)
		{
			// Landed: start flying toward the target entity
			dummy.targetX = dummy.target.posX;
			dummy.targetY = dummy.target.posY - dummy.target.spriteHeight / 2;
			int j = dummy.targetX - dummy.posX;
			int i;
			if((i = dummy.targetY - dummy.posY) == 0)
			{
				i = 1;
			}
			if(j == 0)
			{
				j = 1;
			}
			int k;
			if((k = Entity.hypot(j, i) / dummy.speed) == 0)
			{
				k = 1;
			}
			dummy.velX = j / k;
			dummy.velY = i / k;
			if(MathUtil.abs(dummy.velX) > MathUtil.abs(j))
			{
				dummy.velX = j;
			}
			if(MathUtil.abs(dummy.velY) > MathUtil.abs(i))
			{
				dummy.velY = i;
			}
			dummy.frames = 0;
			dummy.maxStep = k + 1;
			dummy.stepCount = 0;
			dummy.homing = true;
		}
		if(dummy.stepCount <= 0 && !dummy.homing && dummy.target == null && World.hero != null && Entity.distance(dummy.posX, dummy.posY, World.hero.posX, World.hero.posY) < Settings.tileSize)
		{
			dummy.target = World.hero;
			trigger();
		}
		if(dummy.hitFlag)
		{
			dummy.hitTimer++;
			if(dummy.hitTimer > 40)
			{
				dummy.hitFlag = false;
				dummy.hitTimer = 0;
			}
		}
		if((Game.currentTime - dummy.startTime) / 1000L >= dummy.lifeSeconds)
		{
			dummy.removed = true;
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

	public final void playEffect(int i)
	{
		if(!hitFlag && !removed)
		{
			Network net = Network.getInstance();
			net.reportHit(entityId, type);
			hitFlag = true;
		}
	}

	public static void initStatics()
	{
	}

	static 
	{
		Static.regClass(56);
		initStatics();
	}

	public static void clearStatics()
	{
		icon = null;
	}
}
