/*
 * Steers a flying monster and draws it: tick runs the parent's tick, then the movement, attack and
 * dying updates, and then steers it. Draw puts one frame of its strip above a shadow.
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;

// A monster whose template moves by air (moveType 1): the same AI as a
// walking one, drawn above its shadow as a loop of the square frames of its
// strip, bobbing as it flies.
public class FlyingMonster extends Monster {
    public FlyingMonster(short id, int templateId, byte kind, String label, int x, int y, int hp, int originalTeam, Template template) {
        super(id, x, y);
        this.templateId = templateId;
        this.kind = kind;
        this.label = label;
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.maxHp = hp;
        this.originalTeam = (byte) originalTeam;
        this.iconId = template.iconId;
        this.team = template.moveType;
        this.speed = 6;
        this.sightRange = 80;
        this.stateTimeout = MathUtil.random(60, 120);
        this.attackRange = 30;
        this.respawnSeconds = 2;
        // These stay -1 until draw first measures the strip and sets both to its frame size.
        this.width = -1;
        this.height = -1;
    }

    public void tick() {
        super.tick();
        updateMovement();
        updateAttack();
        updateDying();
        // No new steering while it is dying (4) or running an action (2).
        if (state != 4 && state != 2) {
            if (followingTarget) {
                followWaypoint();
            } else {
                moveTowardTarget();
            }
        }
        faceTarget();
    }

    public void draw(GameGraphics g) {
        if (dead) {
            return;
        }
        drawShadow(g, -2);
        Sprite slot = getSprite();
        if (slot.image == null) {
            return;
        }
        // Frames are squares as wide as the strip is high; a 96x24 strip holds 4 frames.
        int size = slot.image.height;
        width = size;
        height = size;
        // For the last 6 ticks of dying it is drawn only on even ticks, so it blinks.
        if (state != 4 || deathTicks < deathDelay - 6 || deathTicks % 2 == 0) {
            int frame = (animFrame / 2) % (slot.image.width / size);
            // The frame advances every 2 animFrames. The bob lifts it 12 or 14 pixels, switching
            // every 4. It is mirrored when facing right.
            g.drawRegion(slot.image, frame * size, 0, size, size, direction == 2 ? 2 : 0, x, y - 12 - (animFrame / 4) % 2 * 2, 33);
        }
    }
}
