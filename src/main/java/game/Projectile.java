/*
 * A drop is created either on an arc (a random launch velocity with gravity 2 per step) or on a
 * straight flight toward an aim point; in both cases it moves for stepsLeft steps after its start
 * is clamped 48 inside the map. Once the launch steps run out, the player coming within one tile
 * becomes its target, and collectDrop reports the pickup through Messenger. The next update turns
 * it into a homing flight to the target's center, after which it is removed. Any drop is also
 * removed 60 seconds after creation, measured with Game.currentTime.
 */
package game;

// A loot drop on the map: it pops out in an arc (or flies to a point), and
// once the player touches it the pickup is reported and it flies to the
// collector (target) and goes; it goes anyway after 60 s.
public final class Projectile extends Unit
{

    public Projectile(short id, byte kind, String name, int x, int y, short spriteId, byte nameColor)
    {
        this.id = id;
        this.kind = kind;
        this.name = name;
        // The start is clamped to 48 inside each map edge.
        if(x < 48)
            x = 48;
        if(x > Game.map.width - 48)
            x = Game.map.width - 48;
        if(y < 48)
            y = 48;
        if(y > Game.map.height - 48)
            y = Game.map.height - 48;
        this.x = x;
        this.y = y;
        this.spriteId = spriteId;
        this.nameColor = nameColor;
        // Random sideways and upward launch; update adds 2 to vy each step for stepsLeft steps.
        // Speed 16 only matters for the later homing flight.
        vx = MathUtil.randomBetween(1, 5);
        vy = -MathUtil.randomRange(3, 10);
        stepsLeft = MathUtil.randomRange(5, 12);
        speed = 16;
        createdAt = Game.currentTime;
        lifeSeconds = 60;
        reported = false;
        arcType = 0;
    }

    public Projectile(short id, byte kind, String name, int x, int y, short spriteId, byte nameColor, 
                      int aimX, int aimY)
    {
        this.id = id;
        this.kind = kind;
        this.name = name;
        if(x < 48)
            x = 48;
        if(x > Game.map.width - 48)
            x = Game.map.width - 48;
        if(y < 48)
            y = 48;
        if(y > Game.map.height - 48)
            y = Game.map.height - 48;
        this.x = x;
        this.y = y;
        this.spriteId = spriteId;
        this.nameColor = nameColor;
        speed = 8;
        createdAt = Game.currentTime;
        lifeSeconds = 60;
        reported = false;
        arcType = 1;
        // A straight flight splits the aim vector into magnitude/speed steps. For example, 80 to
        // the right with speed 8 and a magnitude near 80 gives 10 steps of vx 8. Zero components
        // become 1, and at least one step is used.
        int i = aimY - y;
        int j = aimX - x;
        if(i == 0)
            i = 1;
        if(j == 0)
            j = 1;
        int k = magnitude(j, i) / speed;
        if(k == 0)
            k = 1;
        vx = j / k;
        vy = i / k;
        if(MathUtil.abs(vx) > MathUtil.abs(j))
            vx = j;
        if(MathUtil.abs(vy) > MathUtil.abs(i))
            vy = i;
        stepsLeft = k;
    }

    public final void draw(game.com.silvershield.onepiece.GameGraphics g)
    {
        Sprite image = getSprite();
        if(image != null && image.image != null)
        {
            // Height is read from the image on first draw and kept afterward.
            if(height == 0)
                height = game.com.silvershield.onepiece.ImageUtil.getHeight(image.image.image);
            // The shadow appears only once the launch steps are done.
            if(stepsLeft <= 0)
                g.drawImage(Component.shadow, x, y - height / 2, 3);
            g.drawImage(image.image, x, y, 33);
        }
        if(Options.showNames == 1)
        {
            // Only kind 3 labels use nameColor; every other kind uses color 0.
            byte labelColor = 0;
            if(kind == 3)
                labelColor = nameColor;
            drawLabel(g, labelColor);
        }
    }

    public final void drawLabel(game.com.silvershield.onepiece.GameGraphics g, byte labelColor)
    {
        // The label is hidden while this drop is World.focusUnit.
        if(World.focusUnit == null || World.focusUnit != this)
        {
            Component.getFont(labelColor).drawString(g, name, x, y - jumpHeight - height - 18, 2);
        }
    }

    public final Sprite getSprite()
    {
        // Kind 99 shares one sprite built from Component.currencyIcon, and kinds 3, 4, 5 and 7
        // look up their own sets. Any other kind gets null and draws no image.
        if(kind == 99)
        {
            if(sharedImage == null)
            {
                sharedImage = new Sprite();
                sharedImage.image = Component.currencyIcon;
            }
            return sharedImage;
        }
        if(kind == 3)
            return Sprites.get(spriteId, Sprites.kind3Set, (short)3000);
        if(kind == 4)
            return Sprites.get(spriteId, Sprites.kind4Set, (short)2000);
        if(kind == 5)
            return Sprites.get(spriteId, Sprites.kind5Set, (short)6000);
        if(kind == 7)
            return Sprites.get(spriteId, Sprites.kind7Set, (short)6500);
        else
            return null;
    }

    public final void drawAt(game.com.silvershield.onepiece.GameGraphics g, int x, int y)
    {
        // Draws only the name, 48 right of x at a fixed y of 4; the y argument is not used.
        Component.drawText(g, name, x + 48, 4, 1, nameColor);
    }

    public final void update()
    {
        if(removed)
            return;
        if(stepsLeft > 0)
        {
            x += vx;
            y += vy;
            if(arcType == 0)
                vy += 2;
            stepsLeft--;
        }
        // Each update with stepsLeft at 0 during World.stage 8 calls GameFlow.advance(false).
        if(stepsLeft == 0 && World.stage == 8)
        {
            GameFlow.advance(false);
        }
        if(homing)
        {
            stepCount++;
            x += vx;
            y += vy;
            // The drop is removed once stepCount reaches totalSteps, which is flightSteps + 1.
            if(stepCount >= totalSteps)
            {
                removed = true;
            }
        } else
        if(stepsLeft <= 0 && target != null)
        {
            // Steer toward the target's center once the launch arc is over
            targetX = target.x;
            targetY = target.y - target.height / 2;
            int dx = targetX - x;
            int dy = targetY - y;
            if(dy == 0)
                dy = 1;
            if(dx == 0)
                dx = 1;
            // Example: for a target 100 to the right with speed 16, if magnitude gives 100, then
            // flightSteps is 6, vx is 16 and totalSteps is 7.
            int length = magnitude(dx, dy);
            int flightSteps = length / speed;
            if(flightSteps == 0)
                flightSteps = 1;
            vx = dx / flightSteps;
            vy = dy / flightSteps;
            if(MathUtil.abs(vx) > MathUtil.abs(dx))
                vx = dx;
            if(MathUtil.abs(vy) > MathUtil.abs(dy))
                vy = dy;
            stepCount = 0;
            totalSteps = flightSteps + 1;
            stepsLeft = 0;
            homing = true;
        }
        // Pickup is checked only after the launch and before any target is set, within one tile of
        // the player.
        if(stepsLeft <= 0 && !homing && target == null && World.player != null && distance(x, y, World.player.x, World.player.y) < Config.tileSize)
        {
            target = World.player;
            onHit();
        }
        if(reported)
        {
            // reported clears 40 updates after it was set, so collectDrop can send again.
            hitTimer++;
            if(hitTimer > 40)
            {
                reported = false;
                hitTimer = 0;
            }
        }
        // Age is in milliseconds, compared in whole seconds against lifeSeconds.
        if((Game.currentTime - createdAt) / 1000L >= (long)lifeSeconds)
            removed = true;
    }

    public final void onHit()
    {
        collectDrop(2);
    }

    public final void collectDrop(int type)
    {
        // Sends one collect message per reported period, and never for a removed drop.
        if(reported || removed)
            return;
        Messenger.getInstance().sendCollect(id, kind);
        reported = true;
    }

    public static void initStatics()
    {
    }

    public static void clearStatics()
    {
        // The shared currency sprite is rebuilt on its next use.
        sharedImage = null;
    }

    static 
    {
        Static.regClass(56);
        initStatics();
    }

    private long createdAt;
    private int lifeSeconds;
    private int stepCount;
    private int stepsLeft;
    private int totalSteps;
    private int hitTimer;
    private byte arcType;
    public int targetId;
    private boolean homing;
    public static Sprite sharedImage;
}
