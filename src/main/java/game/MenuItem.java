package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;

// A button: a label or an icon placed at a centre point; pressing it calls
// listener.onAction(actionId, actionArg). In lists it is drawn as a text row.
public class MenuItem {
    public static int buttonWidth;
    public static int buttonHeight;
    public static int touchButtonHeight;

    public String label;
    public int actionId;
    public int actionArg;
    public Component listener;
    // when set, the owning menu does not call the listener on selection
    public MenuItem command;
    public GameImage icon;
    public int style;
    // centre of the button, set by setup
    public int x, y;
    public boolean highlighted;

    private int boundsX, boundsY, boundsWidth, boundsHeight;
    private boolean touchable = true;
    private int scrollX, scrollY;
    // frames the pressed look stays after activate
    private int pressTimer;

    static {
        Static.regClass(53);
        initStatics();
    }

    public static void initStatics() {
        buttonWidth = 60;
        buttonHeight = 20;
        touchButtonHeight = 28;
    }

    public static void clearStatics() {
        buttonWidth = 0;
        buttonHeight = 0;
        touchButtonHeight = 0;
    }

    public MenuItem(String label, int actionId, Component listener) {
        this(label, actionId, 0, listener);
    }

    public MenuItem(String label, int actionId, int actionArg, Component listener) {
        this.label = label;
        this.actionId = actionId;
        this.actionArg = actionArg;
        this.listener = listener;
    }

    public final void setup(int x, int y, GameImage icon, String label) {
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.label = label;
    }

    public final void place(int x, int y, GameImage icon, String label) {
        setup(x, y, icon, label);
    }

    // The button centred on (x, y): the icon alone, or a rounded box with the label.
    public void draw(GameGraphics g, int x, int y) {
        // A button is lit while highlighted or for the frames pressTimer still counts after
        // activate.
        boolean lit = highlighted || pressTimer > 0;
        if (icon != null) {
            g.drawImage(icon, x, y, 3);
            if (lit) {
                g.setColor(0xFFFFFF);
                g.drawRect(x - icon.width / 2 - 1, y - icon.height / 2 - 1, icon.width + 1, icon.height + 1);
            }
            return;
        }
        // The box is centred on (x, y) at the static size; style 1 takes one colour pair, any
        // other style the other.
        int left = x - buttonWidth / 2;
        int top = y - buttonHeight / 2;
        if (style == 1) g.setColor(lit ? 0x5A7FB8 : 0x34507C);
        else g.setColor(lit ? 0xD08A2A : 0x8A5418);
        g.fillRoundRect(left, top, buttonWidth, buttonHeight, 6, 6);
        if (lit) {
            g.setColor(0xFFFFFF);
            g.drawRect(left, top, buttonWidth - 1, buttonHeight - 1);
        }
        if (label != null) GameFont.plain.drawString(g, label, x, y - GameFont.plain.getHeight() / 2, 2);
    }

    public final void paint(GameGraphics g, int x, int y) {
        draw(g, x, y);
    }

    // A list row: icon then label, aligned on x (0 left, 1 right, 2 centre), top at y.
    public void drawRow(GameGraphics g, int x, int y, int align, boolean highlight) {
        GameFont font = highlight ? GameFont.bold : GameFont.plain;
        int textWidth = label == null ? 0 : font.stringWidth(label);
        int iconWidth = icon == null ? 0 : icon.width + 2;
        int left = x;
        // With a 40 px label and a 16 px icon (18 with its gap), align 2 starts 29 px left of x.
        if (align == 1) left = x - textWidth - iconWidth;
        else if (align == 2) left = x - (textWidth + iconWidth) / 2;
        if (icon != null) g.drawImage(icon, left, y + font.getHeight() / 2, 6);
        if (label != null) font.drawString(g, label, left + iconWidth, y, 0);
    }

    public void activate() {
        // The pressed look lasts 3 calls of update.
        pressTimer = 3;
        if (listener != null) listener.onAction(actionId, actionArg);
    }

    public final void press() {
        activate();
    }

    // Per frame: the pressed look fades and a tap on the button presses it.
    public void update() {
        if (pressTimer > 0) pressTimer--;
        checkPointer();
    }

    public final void checkPointer() {
        // Only an unused tap counts; a hit clears Engine.tapped so no other button takes it.
        if (!touchable || !Engine.tapped) return;
        boolean hit;
        // A setBounds area replaces the button's own; both move with the scroll offset.
        if (boundsWidth > 0) {
            hit = Engine.isPointerIn(boundsX - scrollX, boundsY - scrollY, boundsWidth, boundsHeight);
        } else {
            // Icon buttons get 4 px of slack each side; text buttons are taller on touch screens.
            int w = icon != null ? icon.width + 8 : buttonWidth;
            int h = icon != null ? icon.height + 8 : (Engine.touchScreen ? touchButtonHeight : buttonHeight);
            hit = Engine.isPointerIn(x - scrollX - w / 2, y - scrollY - h / 2, w, h);
        }
        if (hit) {
            Engine.tapped = false;
            activate();
        }
    }

    public final void reset() {
        // Zero bounds make checkPointer test the button's own box again.
        highlighted = false;
        pressTimer = 0;
        scrollX = 0;
        scrollY = 0;
        boundsWidth = 0;
        boundsHeight = 0;
    }

    // The offset the owner's content is scrolled by; moves the touch area.
    public final void scroll(int dx, int dy) {
        // This replaces the previous offset rather than adding to it.
        scrollX = dx;
        scrollY = dy;
    }

    // A touch area other than the button itself.
    public final void setBounds(int x, int y, int width, int height) {
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
    }

    public final void setTouchable(boolean touchable) {
        // When false, taps are ignored, but activate and press still work.
        this.touchable = touchable;
    }
}
