/*
 * Defines an on-map unit built on Monster that carries its own sprite frame tables and runs its
 * own drawing and per-tick behaviour. The constructor copies spawn, team and health values into
 * inherited fields and picks a frame table and strip frame count by kind. draw uses the current
 * state as the table row and the direction as the column to find which strip frame to cut out.
 * tick runs the inherited update steps, then chooses movement from the state, the stun timer and
 * the kind. The static tables are built by initStatics when the class loads, and must be rebuilt
 * after clearStatics before any Actor is made or drawn.
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ImageUtil;

public final class Actor extends Monster {
    // Frame tables indexed as [animation row][direction][frame]; one table per kind.
    public static int[][][] kind3Frames;
    public static int[][][] kind1Frames;
    public static int[][][] kind0Frames;
    public static int[][][] kind2Frames;
    public static int[][][] kind4Frames;
    private static int[][][] kind5Frames;
    private static int[][][] kind6Frames;
    private static int[][][] kind9Frames;
    private static int[][][] kind8Frames;

    public Actor(short unitId, int templateId, byte kind, String label, int startX, int startY, int health, int originalTeam, short iconId, byte team) {
        super(unitId, startX, startY);
        this.drawLayer = Engine.actorLayer;
        this.actionMode = 1;
        this.speed = 6;
        this.kind = kind;
        this.spriteId = unitId;
        this.iconId = iconId;
        this.templateId = templateId;
        this.homeX = startX;
        this.homeY = startY;
        this.x = startX;
        this.y = startY;
        this.label = label;
        // hp and maxHp both take health, so each Actor starts at full health.
        this.hp = health;
        this.team = team;
        this.maxHp = health;
        this.originalTeam = (byte) originalTeam;
        this.speedFactor = 1;
        this.direction = 0;
        // Width and height of -1 mark the frame size as unset; draw tests height < 0 to know it
        // still has to measure the strip.
        this.width = -1;
        this.height = -1;
        this.hitFrames = 5;
        this.hitOffsetY = 0;
        if (Config.gameMode == 4) {
            this.setHitSize(3, 3);
            this.hitOffsetY = -12;
        } else {
            this.setHitSize(4, 4);
        }

        this.sightRange = 60;
        // Drawn per actor from the 100 to 150 range, so actors spawned together get different
        // timeouts.
        this.stateTimeout = MathUtil.random(100, 150);
        this.chaseRange = 80;
        // seconds from the fall to the respawn (2000 would be over half an hour)
        this.respawnSeconds = 2;
        this.attackRange = 30;
        // frameCount must be one more than the largest index in the chosen table, because draw
        // divides the strip width by it; kind 2's table uses indices 0 to 7 and frameCount is 8.
        switch (kind) {
            case 0:
                this.frameCount = 5;
                this.frames = kind0Frames;
                break;
            case 1:
                this.frameCount = 7;
                this.frames = kind1Frames;
                break;
            case 2:
                this.frameCount = 8;
                this.frames = kind2Frames;
                break;
            case 3:
                this.frameCount = 5;
                this.frames = kind3Frames;
                break;
            case 4:
                this.frameCount = 7;
                this.frames = kind4Frames;
                break;
            case 5:
                this.frameCount = 6;
                this.frames = kind5Frames;
                break;
            case 6:
                this.frameCount = 6;
                this.frames = kind6Frames;
                break;
            case 8:
                this.frameCount = 2;
                this.frames = kind8Frames;
                break;
            case 9:
                this.frameCount = 5;
                this.frames = kind9Frames;
                break;
            // Kind 7, or any value other than 0 to 6, 8 and 9, assigns neither frames nor
            // frameCount here, so draw relies on whatever the superclass holds.
            default:
                break;
        }

        this.resetAnimation();
    }

    public final void draw(GameGraphics graphics) {
        // A dead actor draws nothing, not even its shadow or dust.
        if (!this.dead) {
            this.drawShadow(graphics, -4);
            if (Config.gameMode == 4) {
                // In mode 4 each particle in effects is drawn as a dust puff whose frame is half
                // its age, so each puff frame holds for two age steps; age 5 shows frame 2.
                for (int i = 0; i < this.effects.size(); ++i) {
                    Particle particle = (Particle) this.effects.get(i);
                    Effects.dustPuffs.draw(particle.age / 2, particle.x, particle.y, particle.facing, 3, graphics);
                }
            }

            Sprite slot = Sprites.get(this.iconId, Sprites.cache, (short) 1000);
            int row;
            // The state picks the table row, and a state past the last row falls back to row 0;
            // with five-row tables, state 5 draws as row 0.
            if ((row = this.state) > this.frames.length - 1) {
                row = 0;
            }

            // Directions above 2 share column 2, and an animFrame past the end of the row restarts
            // at 0; kind 1's row 1 has six steps, so animFrame 6 becomes 0.
            if (this.animFrame > this.frames[row][this.direction > 2 ? 2 : this.direction].length - 1) {
                this.animFrame = 0;
            }

            if (slot.image != null) {
                // frame size is taken from the sprite strip on first draw
                if (this.height < 0) {
                    // Frames are equal slices of the strip, so a strip 280 wide with frameCount 7
                    // gives frames 40 wide; because the test is on height, this runs once per
                    // actor.
                    this.width = ImageUtil.getWidth(slot.image.image) / this.frameCount;
                    this.height = ImageUtil.getHeight(slot.image.image);
                }

                // blink during the last frames of the dying animation
                if (this.state != 4 || this.deathTicks < this.deathDelay - 6 || this.deathTicks % 2 == 0) {
                    // The source x is the frame index times the frame width, so frame 3 at width
                    // 40 starts at 120; only direction exactly 2 passes transform 2, although
                    // directions above 2 also read column 2, and the drawn y is lifted by groundY
                    // and slideTicks.
                    graphics.drawRegion(slot.image, this.frames[row][this.direction > 2 ? 2 : this.direction][this.animFrame] * this.width, 0, this.width, this.height, this.direction == 2 ? 2 : 0, this.x, this.y - this.groundY - this.slideTicks, 33);
                }

            }
        }
    }

    public final void tick() {
        // The inherited tick and the movement, attack, dying and hit updates all run first, so the
        // movement choice below sees the state they leave.
        super.tick();
        this.updateMovement();
        this.updateAttack();
        this.updateDying();
        this.updateHit();
        // States 2, 3 and 4 skip all movement, and the stun countdown with it.
        if (this.state != 4 && this.state != 3 && this.state != 2) {
            // A stunned actor only counts stunTicks down, one per tick, while its offsets are held
            // at 0.
            if (this.stunTicks > 0) {
                --this.stunTicks;
                this.offsetX = this.offsetY = 0;
            } else if (this.kind != 9 && this.kind != 8) {
                if (this.followingTarget) {
                    if (this.pauseTicks > 0) this.wander();
                    else this.followWaypoint();
                } else this.moveTowardTarget();
            } else {
                // Kinds 8 and 9 only move to a pending target, and they are put back home only
                // when both visibility checks fail, so the jump never happens while the actor or
                // its home area counts as visible.
                if (this.pendingTarget != null) this.moveTo(this.pendingTarget.x, this.pendingTarget.y);
                if (!Unit.isVisible(this) && !Unit.isAreaVisible(this.homeX, this.homeY, this.width, this.height)) {
                    this.x = this.homeX;
                    this.y = this.homeY;
                }
            }
        }
        // The tile is read at the position plus the current offsets, after movement, so it
        // reflects where the actor ended this tick.
        this.setTile(Engine.map.tileAt(this.x + this.offsetX, this.y + this.offsetY));
        this.updateEffects();
        this.faceTarget();
    }

    public static void clearStatics() {
        // Once this runs, no Actor may be built or drawn until initStatics runs again, because
        // frames would be null and draw indexes into it.
        kind3Frames = kind1Frames = kind0Frames = kind2Frames = kind4Frames = kind5Frames = kind6Frames = kind9Frames = kind8Frames = null;
    }

    static {
        Static.regClass(22);
        // The tables exist as soon as the class loads.
        initStatics();
    }

    public static void initStatics() {
        // Arrays start zero-filled, so only nonzero steps are assigned; kind 3's row 0 comes out
        // as 0,0,0,0,1,1, showing frame 0 for four steps and then frame 1 for two.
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
        // In kind 3's row 1, direction 2 swaps frames 1 and 2 compared with the other directions:
        // 2,2,0,0,1,1 against 1,1,0,0,2,2.
        kind3State1Dir2[0] = 2;
        kind3State1Dir2[1] = 2;
        kind3State1Dir2[4] = 1;
        kind3State1Dir2[5] = 1;
        kind3State1[2] = kind3State1Dir2;
        kind3[1] = kind3State1;
        kind3[2] = new int[][]{{3, 3, 3, 3, 2, 2, 2, 2}, {3, 3, 3, 3, 2, 2, 2, 2}, {3, 3, 3, 3, 2, 2, 2, 2}};
        // Rows 3 and 4 repeat a single frame, ten steps in row 3 and six in row 4 for this kind.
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
        // Kinds 2 and 4 give row 4 ten steps; the other kinds give it six.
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
        // Kind 4's row 1 has twelve steps, showing frames 2, 3 and 4 and then 1, three steps each.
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
        // Kind 5's row 1 starts with frame 2 for direction 1 but with frame 3 for directions 0 and
        // 2.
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
        // Kind 6's row 1 orders frames 1, 2 and 3 differently for each direction.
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
        // Kind 9's row 1 is six steps of frame 0 then frame 1, and its row 2 has seven steps.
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
        kind9[2] = new int[][]{{2, 2, 2, 3, 3, 3, 3}, {2, 2, 2, 3, 3, 3, 3}, {2, 2, 2, 3, 3, 3, 3}};
        kind9[3] = new int[][]{{4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
                {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}};
        kind9[4] = new int[][]{{4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4}};
        kind9Frames = kind9;
        // Kind 8 uses only two strip frames: rows 0 to 2 hold frame 0 and rows 3 and 4 hold frame
        // 1, which matches its frameCount of 2.
        kind8Frames = new int[][][]{{new int[6], new int[6], new int[6]}, {new int[6], new int[6], new int[6]},
                {new int[6], new int[6], new int[6]}, {{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}},
                {{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}}};
    }
}
