/*
 * open builds a single Close button and stores it as lastButton, mainSoftkey and mainTouchKey at
 * once, so open must run before paint or any input reaches the window. paint draws the remembered
 * screen first and the chat panel over it. onAction ignores which action arrived: any press
 * returns to the screen beneath. showDetails and showMenu only forward to open and
 * setReturnScreen.
 */
package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ScreenInfo;

// The chat screen with one player (Engine.chatWindow): open sets who the
// talk is with, setReturnScreen shows it over the screen to go back to, and
// its Close button (OK, back or a tap) returns there.
public class ChatWindow extends Screen {
    public String name = "";
    public String subject = "";
    public String text = "";
    public byte kind;
    public boolean editable;

    public void open(String name, String subject, String text, byte kind, boolean editable) {
        this.name = name;
        this.subject = subject;
        this.text = text;
        this.kind = kind;
        this.editable = editable;
        // Action id -1 is never read, because onAction reacts the same way to every action.
        MenuItem close = new MenuItem(Texts.closeLabel, -1, this);
        // Centred horizontally, with its top one button height above the bottom bar.
        close.setup(ScreenInfo.centerX, ScreenInfo.height - Engine.barHeight - MenuItem.buttonHeight, null, close.label);
        lastButton = mainSoftkey = mainTouchKey = close;
    }

    public void setReturnScreen(Screen back) {
        // When back is this window, its current overlay is passed instead of the window itself.
        onShow(back == this ? overlay : back);
    }

    public void showDetails(String name, String subject, String text, byte kind, boolean editable) {
        open(name, subject, text, kind, editable);
    }

    public void showMenu(Screen back) {
        setReturnScreen(back);
    }

    public void onAction(int action, int arg) {
        // The screen beneath is shown again with its own overlay, so its back link is kept; with
        // nothing beneath, no screen stays current.
        if (overlay != null) overlay.onShow(overlay.overlay);
        else Engine.currentScreen = null;
    }

    public void paint(GameGraphics g) {
        if (overlay != null) overlay.paint(g);
        Engine.resetClip(g);
        int top = Engine.barHeight;
        // Inset 8 px at each side and by the bar height at the top and bottom.
        Component.drawPanel(g, 8, top, ScreenInfo.width - 16, ScreenInfo.height - (top << 1));
        Component.drawTitle(g, name, ScreenInfo.centerX, top + 10, 2, 6, 5);
        // The subject gets its own line only when it is non-empty. The width leaves 18 px on each
        // side to match the text's x of 18; for example, a 240 px screen gives 204 px.
        String[] lines = GameFont.plain.wrap(subject.length() > 0 ? subject + "\n" + text : text, ScreenInfo.width - 36);
        for (int i = 0; i < lines.length; i++) {
            // Line i is drawn (i + 1) line heights below top + 16, so the first line sits clear of
            // the title.
            GameFont.plain.drawString(g, lines[i], 18, top + 16 + Engine.lineHeight * (i + 1), 0);
        }
        lastButton.draw(g, lastButton.x, lastButton.y);
    }
}
