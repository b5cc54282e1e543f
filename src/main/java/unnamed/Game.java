package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;

// The game's shared state, all static: clock, input (keys and pointer),
// layout heights, the current map, the open dialogs, menus and screens.
// Keys: 0 left, 1 up, 2 right, 3 down, 5 fire/OK, 12 left softkey,
// 13 right softkey (back).
public class Game {
    public static long currentTime;
    public static int frameCount;
    public static Map map;

    // states of the game: the current one and the ones callers compare with
    public static int state;
    public static int loadingState;
    public static int loginState;
    public static int screenState;

    public static boolean[] keyStates;
    public static boolean touchScreen;
    // the player's last input was a key (set by a key, cleared by a tap)
    public static boolean usingKeys;
    public static boolean smallScreen;

    // pointer: position, held, a tap not yet used, released, cancelled, moved while held
    public static int pointerX;
    public static int pointerY;
    public static boolean touchDown;
    public static boolean pointerPressed;
    public static boolean touchUp;
    public static boolean touchCancel;
    public static boolean dragging;

    public static int lineHeight;
    public static int barHeight;
    public static int fontHeight;
    public static int rowHeight;
    public static boolean needsRedraw;

    // the MIDlet's display, where text entries are shown (set by GameMidlet)
    public static javax.microedition.lcdui.Display display;
    public static TextInput activeInput;

    // the dialog on top and the one under it
    public static PopupPanel overlayDialog;
    public static PopupPanel mainDialog;
    public static Popup activePopup;
    public static Popup dialog;
    // the shared popup menu (lists, NPC choices and speech)
    public static ItemListMenu activeMenu;
    public static MenuOverlay menu;
    public static TargetPanel activePanel;
    // the screens pushed one over another
    public static ScreenStack ui;
    // the screen shown now, and the main menu
    public static Popup mainScreen;
    public static MainMenu mainMenu;
    public static ChatPanel chat;
    public static CommandSet actions;

    static {
        Static.regClass(12);
        initStatics();
    }

    public static void initStatics() {
        currentTime = 0;
        frameCount = 0;
        map = null;
        loadingState = 0;
        loginState = 1;
        screenState = 2;
        // Must come after the state numbers are set, since it copies loadingState's value (0).
        state = loadingState;
        // Key codes 0..15; a higher code throws ArrayIndexOutOfBoundsException.
        keyStates = new boolean[16];
        touchScreen = false;
        usingKeys = false;
        smallScreen = false;
        pointerX = 0;
        pointerY = 0;
        touchDown = false;
        pointerPressed = false;
        touchUp = false;
        touchCancel = false;
        dragging = false;
        lineHeight = 16;
        barHeight = 24;
        fontHeight = 24;
        rowHeight = 16;
        needsRedraw = false;
        display = null;
        activeInput = null;
        overlayDialog = null;
        mainDialog = null;
        activePopup = null;
        dialog = null;
        // The shared menus, panels and screens exist from here on. clearStatics nulls them and
        // keyStates, so input calls after it throw.
        activeMenu = new ItemListMenu();
        menu = new MenuOverlay();
        activePanel = new TargetPanel();
        ui = new ScreenStack();
        mainScreen = null;
        mainMenu = new MainMenu();
        chat = new ChatPanel();
        actions = new CommandSet();
    }

    public static void clearStatics() {
        currentTime = 0;
        frameCount = 0;
        map = null;
        state = 0;
        loadingState = 0;
        loginState = 0;
        screenState = 0;
        keyStates = null;
        touchScreen = false;
        usingKeys = false;
        smallScreen = false;
        pointerX = 0;
        pointerY = 0;
        touchDown = false;
        pointerPressed = false;
        touchUp = false;
        touchCancel = false;
        dragging = false;
        lineHeight = 0;
        barHeight = 0;
        fontHeight = 0;
        rowHeight = 0;
        needsRedraw = false;
        display = null;
        activeInput = null;
        overlayDialog = null;
        mainDialog = null;
        activePopup = null;
        dialog = null;
        activeMenu = null;
        menu = null;
        activePanel = null;
        ui = null;
        mainScreen = null;
        mainMenu = null;
        chat = null;
        actions = null;
    }

    // --- keys ---

    public static boolean isKeyDown(int key) {
        // A key is a level, not an edge: all the press and held variants read the same flag. It
        // stays true until releaseKey, so a caller that acts on a key releases it to avoid acting
        // again next frame.
        return keyStates[key];
    }

    public static boolean isKeyPressed(int key) {
        return isKeyDown(key);
    }

    public static boolean keyPressed(int key) {
        return isKeyDown(key);
    }

    public static boolean isKeyHeld(int key) {
        return isKeyDown(key);
    }

    public static boolean keyHeld(int key) {
        return isKeyDown(key);
    }

    public static void releaseKey(int key) {
        keyStates[key] = false;
    }

    public static void clearKey(int key) {
        releaseKey(key);
    }

    public static void consumeKey(int key) {
        releaseKey(key);
    }

    public static void clearKeyHit(int key) {
        releaseKey(key);
    }

    public static void clearPress(int key) {
        releaseKey(key);
    }

    public static void clearKeyPressed(int key) {
        releaseKey(key);
    }

    /**
     * Clears every key but leaves the pointer flags as they are.
     */
    public static void resetInput() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    // Drops the keys and the pointer events left over from the last action.
    public static void clearInput() {
        resetInput();
        touchClear();
    }

    // True when the game is driven by keys: always on a phone without a
    // pointer, else from a key press until the next tap.
    public static boolean isKeyNavigation() {
        // On a touch screen, a key press switches to key mode until a tap clears usingKeys.
        return !touchScreen || usingKeys;
    }

    public static boolean keyNavigation() {
        return isKeyNavigation();
    }

    public static boolean usesKeys() {
        return isKeyNavigation();
    }

    public static boolean isKeyMode() {
        return isKeyNavigation();
    }

    public static boolean hasFocus() {
        return isKeyNavigation();
    }

    /**
     * Follows only the hardware, not usingKeys: touch buttons stay on while keys are in use.
     */
    public static boolean showTouchButtons() {
        return touchScreen;
    }

    // --- pointer ---

    public static void touchClear() {
        touchDown = false;
        pointerPressed = false;
        touchUp = false;
        touchCancel = false;
        dragging = false;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // Half-open rectangle: x 10, w 20 matches 10..29. A width or height of 0 never matches.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean touchIn(int x, int y, int w, int h) {
        return isPointerIn(x, y, w, h);
    }

    public static boolean hovered(int x, int y, int w, int h) {
        return isPointerIn(x, y, w, h);
    }

    // A tap not yet used, inside the rectangle.
    public static boolean isPointerPressedIn(int x, int y, int w, int h) {
        // Does not clear pointerPressed; a caller that uses the tap clears it so nothing under it
        // takes it too.
        return pointerPressed && isPointerIn(x, y, w, h);
    }

    public static boolean pointerIn(int x, int y, int w, int h) {
        return isPointerPressedIn(x, y, w, h);
    }

    // --- drawing ---

    // Undoes translate and clip: back to the whole screen.
    public static void resetClip(GameGraphics g) {
        g.reset();
    }

    /**
     * These only reset translate and clip; they draw nothing.
     */
    public static void paint(GameGraphics g) {
        resetClip(g);
    }

    public static void draw(GameGraphics g) {
        resetClip(g);
    }

    public static void drawOverlay(GameGraphics g) {
        resetClip(g);
    }

    // --- states, dialogs, screens ---

    public static void setState(int newState) {
        state = newState;
    }

    // A message with a Close button.
    public static void showMessage(String text) {
        PopupPanel p = new PopupPanel();
        p.showList(text, null, true);
        // Replaces any dialog on top; the previous one is dropped, not stacked.
        overlayDialog = p;
    }

    // A waiting message (spinner) that times out; closable adds a Close button.
    public static void showMessage(String text, boolean closable) {
        PopupPanel p = new PopupPanel();
        p.showText(text, closable);
        overlayDialog = p;
    }

    // A message with the given MenuItems as its buttons.
    public static void showDialog(String text, ObjectList buttons, boolean closable) {
        PopupPanel p = new PopupPanel();
        p.showList(text, buttons, closable);
        // If showList made no entries, nothing is shown and the current dialog on top stays.
        if (p.items.size() > 0) {
            overlayDialog = p;
        }
    }

    public static void showChoice(String text, ObjectList buttons, boolean closable) {
        showDialog(text, buttons, closable);
    }

    // Closes the dialog on top, else the one under it, else the top screen.
    public static void closeDialog() {
        // Closes one level per call, in this order: dialog on top, then the one under it, then the
        // top screen.
        if (overlayDialog != null) {
            overlayDialog = null;
        } else if (mainDialog != null) {
            mainDialog = null;
        } else {
            ui.closePopup();
        }
    }

    public static void closePopup() {
        closeDialog();
    }

    public static void pushScreen(Widget w) {
        ui.push(w);
    }

    // A text entry on its own form; its OK presses ok.
    public static TextInput showInput(String prompt, MenuItem ok, boolean numeric, String title) {
        TextInput input = new TextInput(prompt, "", numeric);
        // Set before show, so activeInput already points at the entry while it is shown.
        activeInput = input;
        input.show(display, title, ok);
        return input;
    }

    public static void hideInput() {
        TextInput input = activeInput;
        // Cleared before close, so activeInput never holds a closed entry; a second call does
        // nothing.
        activeInput = null;
        if (input != null) {
            input.close();
        }
    }
}
