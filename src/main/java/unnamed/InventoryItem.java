package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;

// An owned item or skill (inventory, skill slots, the combine dialog): its
// data, its icon drawing and its tooltip lines.
public class InventoryItem
{
    // background colour per tint (rarity 0..5)
    private static final int[] TINTS = { 0x505050, 0x2E7D32, 0x1565C0, 0x6A1B9A, 0xEF6C00, 0xC62828 };

    public int id;
    public int itemId;
    public int instanceId;
    public int type;
    public byte slotGroup;
    public int requiredClass;
    public int equipId;
    public int count = 1;
    public int tint;
    public int questId;
    public boolean locked;
    public boolean removed;
    public String name = "";
    public String description = "";
    public int tooltipWidth;
    public int tooltipHeight;

    // The coloured square behind the icon, centred on x,y.
    public final void drawBackground(GameGraphics g, int x, int y, int size)
    {
        // A tint outside 0..5 falls back to the grey of tint 0.
        int t = tint < 0 || tint >= TINTS.length ? 0 : tint;
        g.setColor(TINTS[t]);
        g.fillRect(x - size / 2 + 1, y - size / 2 + 1, size - 2, size - 2);
    }

    // Icon with its tint outline and stack count, centred on x,y.
    public final void drawIcon(GameGraphics g, int x, int y, int size)
    {
        drawIconWithMode(g, x, y, size, 1);
    }

    // The plain icon, centred on x,y.
    public final void paintIcon(GameGraphics g, int x, int y, int size)
    {
        // Mode 0 and tint 0: no outline and no stack count.
        draw(g, x, y, size, 0, 0);
    }

    // Icon with its tint outline, and the stack count in mode 1.
    public final void drawIconWithMode(GameGraphics g, int x, int y, int size, int mode)
    {
        draw(g, x, y, size, mode, tint);
        paintIconLayer(g, x, y, size, mode);
    }

    // Stack count in the bottom right corner of the cell (mode 1, count > 1).
    public final void paintIconLayer(GameGraphics g, int x, int y, int size, int mode)
    {
        // Only stacks show a number; a count of 1 or less draws nothing.
        if(mode != 0 && count > 1)
            GameFont.small.drawString(g, String.valueOf(count), x + size / 2 - 2, y + size / 2 - GameFont.small.getHeight(), 1);
    }

    // Icon centred on x,y; a tint other than 0 outlines the cell in its colour.
    public final void draw(GameGraphics g, int x, int y, int size, int mode, int i)
    {
        Sprite sprite;
        // Types 3, 102 and 103 share the type3 table. 5 and 7 have their own, and every other type
        // uses type4. Each table is passed its own third argument.
        if(type == 3 || type == 102 || type == 103)
            sprite = SpriteBank.get((short)itemId, SpriteBank.type3Sprites, (short)3000);
        else if(type == 5)
            sprite = SpriteBank.get((short)itemId, SpriteBank.type5Sprites, (short)6000);
        else if(type == 7)
            sprite = SpriteBank.get((short)itemId, SpriteBank.type7Sprites, (short)6500);
        else
            sprite = SpriteBank.get((short)itemId, SpriteBank.type4Sprites, (short)2000);
        if(sprite != null && sprite.image != null)
            g.drawImage(sprite.image, x, y, 3);
        // A tint of 0 or outside 1..5 draws no outline.
        if(i > 0 && i < TINTS.length)
        {
            g.setColor(TINTS[i]);
            // drawRect covers w+1 pixels, so size-3 outlines the same square drawBackground fills.
            // For example, size 32 at x 100 gives 85..114 for both.
            g.drawRect(x - size / 2 + 1, y - size / 2 + 1, size - 3, size - 3);
        }
    }

    // This item has been dealt with: it is no longer the selected one.
    public final void deselect(short handledId)
    {
        // Both must match: another selected item, or this one under a different id, stays
        // selected.
        if(PlayState.selected == this && id == handledId)
            PlayState.selected = null;
    }

    // The items not removed, ordered by type, then itemId.
    public static ObjectList refreshList(ObjectList list)
    {
        // Builds a new list; the given one is not changed. Null and removed items are left out.
        ObjectList sorted = new ObjectList();
        for(int i = 0; i < list.size(); i++)
        {
            InventoryItem item = (InventoryItem)list.get(i);
            if(item == null || item.removed)
                continue;
            int at = sorted.size();
            while(at > 0)
            {
                InventoryItem before = (InventoryItem)sorted.get(at - 1);
                // Insertion sort. Stopping at <= keeps items with equal type and itemId in their
                // input order.
                if(before.type < item.type || before.type == item.type && before.itemId <= item.itemId)
                    break;
                at--;
            }
            sorted.insertElementAt(item, at);
        }
        return sorted;
    }

    // The item's tooltip lines (Strings); sets tooltipWidth/tooltipHeight to fit them.
    public static ObjectList buildTooltip(InventoryItem item)
    {
        ObjectList lines = new ObjectList();
        // A null item gives an empty list and leaves the tooltip sizes as they were.
        if(item == null)
            return lines;
        lines.add(item.name);
        if(item.count > 1)
            lines.add("x" + item.count);
        if(item.description != null && item.description.length() > 0)
        {
            // The description is wrapped at 140 px of the small font.
            String[] wrapped = GameFont.small.wrapText(item.description, 140);
            for(int i = 0; i < wrapped.length; i++)
                lines.add(wrapped[i]);
        }
        int width = 0;
        for(int i = 0; i < lines.size(); i++)
        {
            int w = GameFont.small.stringWidth((String)lines.get(i));
            if(w > width)
                width = w;
        }
        // 6 px padding on each side. Height is lines times font height plus 8; for example, 3
        // lines at height 10 give 38.
        item.tooltipWidth = width + 12;
        item.tooltipHeight = lines.size() * GameFont.small.getHeight() + 8;
        return lines;
    }

    // The line shown for an option in PopupPanel.showOptions.
    public static String describe(OptionLine optionLine)
    {
        // Null gives an empty line.
        return optionLine == null ? "" : optionLine.text;
    }

    public static void initStatics()
    {
    }

    public static void clearStatics()
    {
    }

    static
    {
        Static.regClass(5);
        initStatics();
    }
}
