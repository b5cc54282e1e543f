/*
 * Holds one item's fields and draws it in a square cell centred on a point. The parts are an
 * optional rarity-coloured background, the icon from a sprite set picked by category, a tint
 * outline and the stack count. getDetails builds the text lines of a detail box and stores the box
 * size on the item. sort returns a new list without removed items, ordered by category and item
 * id.
 */
package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;

// An inventory item (also what the craft and equip dialogs choose among):
// its data, its icon drawing and its detail lines.
public class Choice {
    // background colour per tint (rarity 0..5)
    private static final int[] TINTS = { 0x505050, 0x2E7D32, 0x1565C0, 0x6A1B9A, 0xEF6C00, 0xC62828 };

    public int id;
    public int itemId;
    public int itemType;
    public int category;
    public int slot;
    public byte slotType;
    public int classRestriction;
    public int effectType;
    /**
     * Stack size; only counts above 1 are drawn or listed.
     */
    public int count = 1;
    public int tint;
    public boolean hidden;
    public boolean removed;
    public String name = "";
    public String description = "";
    public int infoWidth;
    public int infoHeight;

    public Choice() {
    }

    // The coloured square behind equipment, centred on x,y.
    public final void drawBackground(GameGraphics g, int x, int y, int size) {
        // An out-of-range tint falls back to index 0 instead of throwing.
        int tintIndex = this.tint < 0 || this.tint >= TINTS.length ? 0 : this.tint;
        g.setColor(TINTS[tintIndex]);
        // Inset by one pixel on each side. For example, size 24 at x=50 fills 22 pixels starting
        // at 39.
        g.fillRect(x - size / 2 + 1, y - size / 2 + 1, size - 2, size - 2);
    }

    public final void draw(GameGraphics g, int x, int y, int size) {
        draw(g, x, y, size, 1);
    }

    // Icon with its stack count (mode 1) centred on x,y.
    public final void draw(GameGraphics g, int x, int y, int size, int mode) {
        drawIcon(g, x, y, size, mode, this.tint);
        drawCount(g, x, y, size, mode);
    }

    public final void drawIcon(GameGraphics g, int x, int y, int size) {
        drawIcon(g, x, y, size, 0, 0);
    }

    // Icon centred on x,y; a tint other than 0 outlines the cell in its colour.
    public final void drawIcon(GameGraphics g, int x, int y, int size, int mode, int tint) {
        Sprite icon;
        // Categories 3, 102 and 103 share one sprite set, 5 and 7 have their own, and every other
        // category uses the kind-4 set. Each set is passed with its own short value.
        if (this.category == 3 || this.category == 102 || this.category == 103) {
            icon = Sprites.get(this.itemId, Sprites.kind3Set, (short) 3000);
        } else if (this.category == 5) {
            icon = Sprites.get(this.itemId, Sprites.kind5Set, (short) 6000);
        } else if (this.category == 7) {
            icon = Sprites.get(this.itemId, Sprites.kind7Set, (short) 6500);
        } else {
            icon = Sprites.get(this.itemId, Sprites.kind4Set, (short) 2000);
        }
        // A missing sprite or image leaves the cell without an icon, but the outline below is
        // still drawn.
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x, y, 3);
        }
        // Tint 0 and out-of-range tints draw no outline. The width is size-3 because lcdui
        // drawRect covers one pixel more than its width, so the outline matches the size-2 fill.
        if (tint > 0 && tint < TINTS.length) {
            g.setColor(TINTS[tint]);
            g.drawRect(x - size / 2 + 1, y - size / 2 + 1, size - 3, size - 3);
        }
    }

    // Stack count in the bottom right corner of the cell (mode 1, count > 1).
    public final void drawCount(GameGraphics g, int x, int y, int size, int mode) {
        if (mode != 0 && this.count > 1) {
            // Right-aligned (align 1) two pixels inside the cell's right edge, with its top one
            // small-font height above the bottom edge.
            GameFont.small.drawString(g, String.valueOf(this.count), x + size / 2 - 2, y + size / 2 - GameFont.small.getHeight(), 1);
        }
    }

    // The item's detail lines (Strings); sets infoWidth/infoHeight to fit them.
    public static ObjectList getDetails(Choice item) {
        ObjectList lines = new ObjectList();
        // A null item gives an empty list and leaves all sizes unchanged.
        if (item == null) {
            return lines;
        }
        lines.add(item.name);
        if (item.count > 1) {
            lines.add("x" + item.count);
        }
        if (item.description != null && item.description.length() > 0) {
            // The description is wrapped to 140 pixels, one list entry per line after the name and
            // count.
            String[] wrapped = GameFont.small.wrap(item.description, 140);
            for (int i = 0; i < wrapped.length; i++) {
                lines.add(wrapped[i]);
            }
        }
        int width = 0;
        for (int i = 0; i < lines.size(); i++) {
            int w = GameFont.small.stringWidth((String) lines.get(i));
            if (w > width) {
                width = w;
            }
        }
        // The box is the widest line plus 12 pixels wide, and one small-font line per entry plus 8
        // high. For example, 3 lines of height 12 give 44.
        item.infoWidth = width + 12;
        item.infoHeight = lines.size() * GameFont.small.getHeight() + 8;
        return lines;
    }

    // The items not removed, ordered by category, then itemId.
    public static ObjectList sort(ObjectList items) {
        // Builds a new list; the input list is not changed.
        ObjectList sorted = new ObjectList();
        for (int i = 0; i < items.size(); i++) {
            Choice item = (Choice) items.get(i);
            // Null and removed items are left out.
            if (item == null || item.removed) {
                continue;
            }
            // Insertion sort that walks back past every item that must follow this one. Stopping
            // at <= keeps equal category and itemId in input order. For example, categories 5a, 3,
            // 5b come out 3, 5a, 5b.
            int at = sorted.size();
            while (at > 0) {
                Choice before = (Choice) sorted.get(at - 1);
                if (before.category < item.category || (before.category == item.category && before.itemId <= item.itemId)) {
                    break;
                }
                at--;
            }
            sorted.insertElementAt(item, at);
        }
        return sorted;
    }

    public static void clearStatics() {
    }

    static {
        // Registers this class as slot 5 with Static before its statics are initialised.
        Static.regClass(5);
        initStatics();
    }

    public static void initStatics() {
    }
}
