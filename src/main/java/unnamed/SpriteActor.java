/*
 * Builds one monster from shared frame tables and draws it. The constructor copies its arguments
 * into the inherited Enemy fields, then picks a table and a strip frame count by kind. The static
 * block runs initStatics, so the tables are filled before any constructor reads them. Each world
 * frame, tick runs the inherited movement and death steps, fires the attack once row 2 has played,
 * and lets the AI move the monster only outside states 2 and 4. draw then reads state, dir and
 * animFrame to cut one frame out of the strip image that SpriteBank returns.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;

// A walking monster as it is drawn: its kind picks the frame table
// [animation row = state][direction 0 left, 1 up, 2 right][frame] into the
// horizontal strip image of its sprite (frame size from the strip on first
// draw); it blinks at the end of its fall and leaves dust puffs in game
// mode 4.
public final class SpriteActor extends Enemy
{
  /**
   * Each table is [row 0..4][direction column 0..2][step]. Each entry is a frame index into the
   * kind's strip, and a row's length is how many steps its sequence lasts; a repeated index holds
   * that frame for several steps.
   */
  public static int[][][] kind3Frames;
  public static int[][][] kind1Frames;
  public static int[][][] kind0Frames;
  public static int[][][] kind2Frames;
  public static int[][][] kind4Frames;
  private static int[][][] kind5Frames;
  private static int[][][] kind6Frames;
  private static int[][][] kind9Frames;
  private static int[][][] kind8Frames;

  /**
   * Set to one of the static tables in the constructor, so every actor of a kind reads the same
   * arrays.
   */
  private int[][][] frames;
  // frames in the strip image
  private int frameCount;

  static
  {
    Static.regClass(22);
    initStatics();
  }

  public SpriteActor(short id, short templateId, int hp, int damage, int x, int y, int speed, short sprite, int frameRate, byte kind)
  {
    super(id, x, y);
    this.type = kind;
    this.textureId = sprite;
    this.posX = x;
    this.posY = y;
    // hp is copied into both spawnTimer and respawnTime, so the two start equal.
    this.spawnTimer = hp;
    this.respawnTime = hp;
    this.speed = speed;
    this.dir = 0;
    // -1 marks the frame size as unknown. draw replaces both values with the strip's frame width
    // and height the first time the image is loaded; until then tick passes -1 for them to
    // isInView.
    this.hitWidth = -1;
    this.spriteHeight = -1;
    this.attackRange = 60;
    this.chaseDelay = MathUtil.randomRange(100, 150);
    this.detectRange = 80;
    this.reachRange = 30;
    this.idleResetTime = 2;
    this.pathTimeout = 5000;
    // frameCount is the number of equal frames in the strip and must exceed the largest index in
    // the chosen table. Kind 1 uses indices up to 6 and has 7 frames; kind 8 uses indices up to 1
    // and has 2 frames.
    switch(kind)
    {
      case 0:
        frameCount = 5;
        frames = kind0Frames;
        break;
      case 1:
        frameCount = 7;
        frames = kind1Frames;
        break;
      case 2:
        frameCount = 8;
        frames = kind2Frames;
        break;
      case 3:
        frameCount = 5;
        frames = kind3Frames;
        break;
      case 4:
        frameCount = 7;
        frames = kind4Frames;
        break;
      case 5:
        frameCount = 6;
        frames = kind5Frames;
        break;
      case 6:
        frameCount = 6;
        frames = kind6Frames;
        break;
      case 8:
        frameCount = 2;
        frames = kind8Frames;
        break;
      case 9:
        frameCount = 5;
        frames = kind9Frames;
        break;
      // Kind 7 and any other value fall back to the kind 0 table and a 5 frame strip.
      default:
        frameCount = 5;
        frames = kind0Frames;
        break;
    }
    startTask();
  }

  // The world loop: the walk, the end of an action, the fall, then the AI
  // (kinds 8 and 9 stand still and only go home when unseen); the dust and
  // the turn to the pet.
  public final void tick()
  {
    super.tick();
    moveAlongPath();
    // The length of row 2 for direction 0 decides when the hit lands, whatever the facing. For
    // kind 0 that row has 8 steps, so attackCurrent runs once frame is 8 or more.
    if(state == 2 && frame >= frames[2][0].length)
      attackCurrent();
    updateDead();
    // In states 2 and 4 neither followPath, moveTowardGoal nor the return to spawn runs.
    if(state != 4 && state != 2)
    {
      if(type == 9 || type == 8)
      {
        // Kinds 8 and 9 are only ever moved back to spawnX, spawnY. That happens only when
        // isOccupied is false and isInView reports the spawn point outside the view.
        if(!isOccupied(this) && !isInView(spawnX, spawnY, hitWidth, spriteHeight))
        {
          posX = spawnX;
          posY = spawnY;
        }
      } else
      if(waiting)
        followPath();
      else
        moveTowardGoal();
    }
    updateEffects();
    updateTarget();
  }

  public final void draw(GameGraphics g)
  {
    // A dropped actor draws nothing, not even its shadow or dust.
    if(dropped)
      return;
    g.drawImage(Unit.unitShadow, posX, posY - 4, 3);
    if(Settings.gameMode == 4)
    {
      g.setColor(0xC8B48C);
      for(int i = 0; i < effects.size(); i++)
      {
        Particle particle = (Particle)effects.get(i);
        // Each puff grows one pixel per frame of age and is drawn centred on x with its bottom at
        // y. For example, age 5 gives size 8 and a box from x-4 to x+4 and from y-8 to y.
        int size = 3 + particle.age;
        g.fillRoundRect(particle.x - size / 2, particle.y - size, size, size, size, size);
      }
    }
    // A state past the last row uses row 0, and any dir above 2 uses column 2.
    int row = state;
    if(row > frames.length - 1)
      row = 0;
    int d = dir > 2 ? 2 : dir;
    // animFrame is wrapped here, so a switch to a shorter row restarts at step 0 instead of
    // indexing past its end.
    if(animFrame > frames[row][d].length - 1)
      animFrame = 0;
    // The image is cached in SpriteBank.defaultSet under key 1000 + textureId, so textureId 12
    // loads /1012.png once. When that resource is missing, only the shadow and dust appear.
    Sprite sprite = SpriteBank.get(textureId, SpriteBank.defaultSet, (short)1000);
    if(sprite.image != null)
    {
      // The frame size is set once, on the first draw with an image. A 160 pixel strip with
      // frameCount 5 gives 32 pixel frames; any remainder of the division is dropped.
      if(spriteHeight < 0)
      {
        hitWidth = sprite.image.width / frameCount;
        spriteHeight = sprite.image.height;
      }
      // In state 4 the sprite is drawn every frame until deadTicks reaches deathDelay - 6, and
      // after that only on even ticks. With deathDelay 30, ticks 24, 26 and 28 draw while 25, 27
      // and 29 do not.
      if(state != 4 || deadTicks < deathDelay - 6 || deadTicks % 2 == 0)
        g.drawRegion(sprite.image, frames[row][d][animFrame] * hitWidth, 0, hitWidth, spriteHeight, dir == 2 ? 2 : 0, posX, posY - slideTicks, 33);
    }
  }

  /**
   * Actors built earlier keep their own frames reference. initStatics must run again before new
   * actors are constructed, or they get a null table.
   */
  public static void clearStatics()
  {
    kind3Frames = kind1Frames = kind0Frames = kind2Frames = kind4Frames = kind5Frames = kind6Frames = kind9Frames = kind8Frames = null;
  }

  public static void initStatics()
  {
    // Arrays made with new int[n] start at zero. So the row 0 columns of kind 3 read 0,0,0,0,1,1:
    // frame 0 for four steps, then frame 1 for two.
    int[][][] kind3 = new int[5][][];
    int[][] kind3State0 = new int[3][];
    int[] kind3State0Dir0 = new int[6];
    kind3State0Dir0[4] = 1;
    kind3State0Dir0[5] = 1;
    kind3State0[0] = kind3State0Dir0;
    int[] kind3State0Dir1 = new int[6];
    kind3State0Dir1[4] = 1;
    kind3State0Dir1[5] = 1;
    kind3State0[1] = kind3State0Dir1;
    int[] kind3State0Dir2 = new int[6];
    kind3State0Dir2[4] = 1;
    kind3State0Dir2[5] = 1;
    kind3State0[2] = kind3State0Dir2;
    kind3[0] = kind3State0;
    int[][] kind3State1 = new int[3][];
    int[] kind3State1Dir0 = new int[6];
    kind3State1Dir0[0] = 1;
    kind3State1Dir0[1] = 1;
    kind3State1Dir0[4] = 2;
    kind3State1Dir0[5] = 2;
    kind3State1[0] = kind3State1Dir0;
    int[] kind3State1Dir1 = new int[6];
    kind3State1Dir1[0] = 1;
    kind3State1Dir1[1] = 1;
    kind3State1Dir1[4] = 2;
    kind3State1Dir1[5] = 2;
    kind3State1[1] = kind3State1Dir1;
    int[] kind3State1Dir2 = new int[6];
    kind3State1Dir2[0] = 2;
    kind3State1Dir2[1] = 2;
    kind3State1Dir2[4] = 1;
    kind3State1Dir2[5] = 1;
    kind3State1[2] = kind3State1Dir2;
    kind3[1] = kind3State1;
    kind3[2] = new int[][]{{3, 3, 3, 3, 2, 2, 2, 2}, {3, 3, 3, 3, 2, 2, 2, 2}, {3, 3, 3, 3, 2, 2, 2, 2}};
    // Rows 3 and 4 of every kind repeat a single frame, the last in that kind's strip, for their
    // whole length.
    kind3[3] = new int[][]{{4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}};
    kind3[4] = new int[][]{{4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}};
    kind3Frames = kind3;
    int[][][] kind1 = new int[5][][];
    int[][] kind1State0 = new int[3][];
    int[] kind1State0Dir0 = new int[8];
    kind1State0Dir0[5] = 1;
    kind1State0Dir0[6] = 1;
    kind1State0Dir0[7] = 1;
    kind1State0[0] = kind1State0Dir0;
    int[] kind1State0Dir1 = new int[8];
    kind1State0Dir1[5] = 1;
    kind1State0Dir1[6] = 1;
    kind1State0Dir1[7] = 1;
    kind1State0[1] = kind1State0Dir1;
    int[] kind1State0Dir2 = new int[8];
    kind1State0Dir2[5] = 1;
    kind1State0Dir2[6] = 1;
    kind1State0Dir2[7] = 1;
    kind1State0[2] = kind1State0Dir2;
    kind1[0] = kind1State0;
    kind1[1] = new int[][]{{2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}, {2, 2, 3, 3, 4, 4}};
    kind1[2] = new int[][]{{5, 5, 5, 5, 4, 4, 4, 4}, {5, 5, 5, 5, 4, 4, 4, 4}, {5, 5, 5, 5, 4, 4, 4, 4}};
    kind1[3] = new int[][]{{6, 6, 6, 6, 6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
            {6, 6, 6, 6, 6, 6, 6, 6, 6, 6}};
    kind1[4] = new int[][]{{6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6}};
    kind1Frames = kind1;
    int[][][] kind0 = new int[5][][];
    int[][] kind0State0 = new int[3][];
    int[] kind0State0Dir0 = new int[12];
    kind0State0Dir0[8] = 1;
    kind0State0Dir0[9] = 1;
    kind0State0Dir0[10] = 1;
    kind0State0Dir0[11] = 1;
    kind0State0[0] = kind0State0Dir0;
    int[] kind0State0Dir1 = new int[12];
    kind0State0Dir1[8] = 1;
    kind0State0Dir1[9] = 1;
    kind0State0Dir1[10] = 1;
    kind0State0Dir1[11] = 1;
    kind0State0[1] = kind0State0Dir1;
    int[] kind0State0Dir2 = new int[12];
    kind0State0Dir2[8] = 1;
    kind0State0Dir2[9] = 1;
    kind0State0Dir2[10] = 1;
    kind0State0Dir2[11] = 1;
    kind0State0[2] = kind0State0Dir2;
    kind0[0] = kind0State0;
    kind0[1] = new int[][]{{1, 1, 1, 2, 2, 2}, {1, 1, 1, 2, 2, 2}, {1, 1, 1, 2, 2, 2}};
    kind0[2] = new int[][]{{3, 3, 3, 3, 2, 2, 2, 2}, {3, 3, 3, 3, 2, 2, 2, 2}, {3, 3, 3, 3, 2, 2, 2, 2}};
    kind0[3] = new int[][]{{4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}};
    kind0[4] = new int[][]{{4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}};
    kind0Frames = kind0;
    int[][][] kind2 = new int[5][][];
    int[][] kind2State0 = new int[3][];
    int[] kind2State0Dir0 = new int[8];
    kind2State0Dir0[5] = 1;
    kind2State0Dir0[6] = 1;
    kind2State0Dir0[7] = 1;
    kind2State0[0] = kind2State0Dir0;
    int[] kind2State0Dir1 = new int[8];
    kind2State0Dir1[5] = 1;
    kind2State0Dir1[6] = 1;
    kind2State0Dir1[7] = 1;
    kind2State0[1] = kind2State0Dir1;
    int[] kind2State0Dir2 = new int[8];
    kind2State0Dir2[5] = 1;
    kind2State0Dir2[6] = 1;
    kind2State0Dir2[7] = 1;
    kind2State0[2] = kind2State0Dir2;
    kind2[0] = kind2State0;
    kind2[1] = new int[][]{{2, 2, 3, 3, 4, 4, 5, 5}, {2, 2, 3, 3, 4, 4, 5, 5}, {2, 2, 3, 3, 4, 4, 5, 5}};
    kind2[2] = new int[][]{{6, 6, 6, 6, 5, 5, 5, 5}, {6, 6, 6, 6, 5, 5, 5, 5}, {6, 6, 6, 6, 5, 5, 5, 5}};
    kind2[3] = new int[][]{{7, 7, 7, 7, 7, 7, 7, 7, 7, 7}, {7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {7, 7, 7, 7, 7, 7, 7, 7, 7, 7}};
    kind2[4] = new int[][]{{7, 7, 7, 7, 7, 7, 7, 7, 7, 7}, {7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
            {7, 7, 7, 7, 7, 7, 7, 7, 7, 7}};
    kind2Frames = kind2;
    int[][][] kind4 = new int[5][][];
    int[][] kind4State0 = new int[3][];
    int[] kind4State0Dir0 = new int[13];
    kind4State0Dir0[8] = 1;
    kind4State0Dir0[9] = 1;
    kind4State0Dir0[10] = 1;
    kind4State0Dir0[11] = 1;
    kind4State0Dir0[12] = 1;
    kind4State0[0] = kind4State0Dir0;
    int[] kind4State0Dir1 = new int[13];
    kind4State0Dir1[8] = 1;
    kind4State0Dir1[9] = 1;
    kind4State0Dir1[10] = 1;
    kind4State0Dir1[11] = 1;
    kind4State0Dir1[12] = 1;
    kind4State0[1] = kind4State0Dir1;
    int[] kind4State0Dir2 = new int[13];
    kind4State0Dir2[8] = 1;
    kind4State0Dir2[9] = 1;
    kind4State0Dir2[10] = 1;
    kind4State0Dir2[11] = 1;
    kind4State0Dir2[12] = 1;
    kind4State0[2] = kind4State0Dir2;
    kind4[0] = kind4State0;
    kind4[1] = new int[][]{{2, 2, 2, 3, 3, 3, 4, 4, 4, 1, 1, 1}, {2, 2, 2, 3, 3, 3, 4, 4, 4, 1, 1, 1},
            {2, 2, 2, 3, 3, 3, 4, 4, 4, 1, 1, 1}};
    kind4[2] = new int[][]{{5, 5, 5, 5, 4, 4, 4, 4}, {5, 5, 5, 5, 4, 4, 4, 4}, {5, 5, 5, 5, 4, 4, 4, 4}};
    kind4[3] = new int[][]{{6, 6, 6, 6, 6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
            {6, 6, 6, 6, 6, 6, 6, 6, 6, 6}};
    kind4[4] = new int[][]{{6, 6, 6, 6, 6, 6, 6, 6, 6, 6}, {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
            {6, 6, 6, 6, 6, 6, 6, 6, 6, 6}};
    kind4Frames = kind4;
    int[][][] kind5 = new int[5][][];
    int[][] kind5State0 = new int[3][];
    int[] kind5State0Dir0 = new int[12];
    kind5State0Dir0[8] = 1;
    kind5State0Dir0[9] = 1;
    kind5State0Dir0[10] = 1;
    kind5State0Dir0[11] = 1;
    kind5State0[0] = kind5State0Dir0;
    int[] kind5State0Dir1 = new int[12];
    kind5State0Dir1[8] = 1;
    kind5State0Dir1[9] = 1;
    kind5State0Dir1[10] = 1;
    kind5State0Dir1[11] = 1;
    kind5State0[1] = kind5State0Dir1;
    int[] kind5State0Dir2 = new int[12];
    kind5State0Dir2[8] = 1;
    kind5State0Dir2[9] = 1;
    kind5State0Dir2[10] = 1;
    kind5State0Dir2[11] = 1;
    kind5State0[2] = kind5State0Dir2;
    kind5[0] = kind5State0;
    // Column 1 of this row plays frame 2 before frame 3, unlike the other two columns.
    kind5[1] = new int[][]{{3, 3, 3, 3, 2, 2, 2, 2}, {2, 2, 2, 2, 3, 3, 3, 3}, {3, 3, 3, 3, 2, 2, 2, 2}};
    kind5[2] = new int[][]{{3, 3, 3, 3, 4, 4, 4, 4}, {3, 3, 3, 3, 4, 4, 4, 4}, {3, 3, 3, 3, 4, 4, 4, 4}};
    kind5[3] = new int[][]{{5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}};
    kind5[4] = new int[][]{{5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5}};
    kind5Frames = kind5;
    int[][][] kind6 = new int[5][][];
    int[][] kind6State0 = new int[3][];
    int[] kind6State0Dir0 = new int[6];
    kind6State0Dir0[4] = 1;
    kind6State0Dir0[5] = 1;
    kind6State0[0] = kind6State0Dir0;
    int[] kind6State0Dir1 = new int[6];
    kind6State0Dir1[4] = 1;
    kind6State0Dir1[5] = 1;
    kind6State0[1] = kind6State0Dir1;
    int[] kind6State0Dir2 = new int[6];
    kind6State0Dir2[4] = 1;
    kind6State0Dir2[5] = 1;
    kind6State0[2] = kind6State0Dir2;
    kind6[0] = kind6State0;
    // Each column of this row plays frames 1, 2 and 3 in a different order.
    kind6[1] = new int[][]{{1, 1, 2, 2, 3, 3}, {2, 2, 3, 3, 1, 1}, {3, 3, 2, 2, 1, 1}};
    kind6[2] = new int[][]{{3, 3, 3, 3, 4, 4, 4, 4}, {3, 3, 3, 3, 4, 4, 4, 4}, {3, 3, 3, 3, 4, 4, 4, 4}};
    kind6[3] = new int[][]{{5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}};
    kind6[4] = new int[][]{{5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5}};
    kind6Frames = kind6;
    int[][][] kind9 = new int[5][][];
    int[][] kind9State0 = new int[3][];
    int[] kind9State0Dir0 = new int[12];
    kind9State0Dir0[8] = 1;
    kind9State0Dir0[9] = 1;
    kind9State0Dir0[10] = 1;
    kind9State0Dir0[11] = 1;
    kind9State0[0] = kind9State0Dir0;
    int[] kind9State0Dir1 = new int[12];
    kind9State0Dir1[8] = 1;
    kind9State0Dir1[9] = 1;
    kind9State0Dir1[10] = 1;
    kind9State0Dir1[11] = 1;
    kind9State0[1] = kind9State0Dir1;
    int[] kind9State0Dir2 = new int[12];
    kind9State0Dir2[8] = 1;
    kind9State0Dir2[9] = 1;
    kind9State0Dir2[10] = 1;
    kind9State0Dir2[11] = 1;
    kind9State0[2] = kind9State0Dir2;
    kind9[0] = kind9State0;
    int[][] kind9State1 = new int[3][];
    int[] kind9State1Dir0 = new int[6];
    kind9State1Dir0[4] = 1;
    kind9State1Dir0[5] = 1;
    kind9State1[0] = kind9State1Dir0;
    int[] kind9State1Dir1 = new int[6];
    kind9State1Dir1[4] = 1;
    kind9State1Dir1[5] = 1;
    kind9State1[1] = kind9State1Dir1;
    int[] kind9State1Dir2 = new int[6];
    kind9State1Dir2[4] = 1;
    kind9State1Dir2[5] = 1;
    kind9State1[2] = kind9State1Dir2;
    kind9[1] = kind9State1;
    // Row 2 has 7 steps here, so for kind 9 attackCurrent in tick runs once frame reaches 7.
    kind9[2] = new int[][]{{2, 2, 2, 3, 3, 3, 3}, {2, 2, 2, 3, 3, 3, 3}, {2, 2, 2, 3, 3, 3, 3}};
    kind9[3] = new int[][]{{4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
            {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}};
    kind9[4] = new int[][]{{4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}};
    kind9Frames = kind9;
    // This matches kind 8's 2 frame strip: rows 0 to 2 show frame 0 throughout, and rows 3 and 4
    // show frame 1.
    kind8Frames = new int[][][]{{new int[6], new int[6], new int[6]}, {new int[6], new int[6], new int[6]},
            {new int[6], new int[6], new int[6]}, {{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}},
            {{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}}};
  }
}
