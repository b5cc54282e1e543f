package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;

// The game's shared state: clock, input (keys and pointer), the open dialog,
// popup and menus, layout heights and the current map.
// Keys: 0 left, 1 up, 2 right, 3 down, 5 fire/OK, 12 second OK key (left
// softkey), 13 back (right softkey).
public class Engine {
    public static long currentTime;
    public static int frameCount;

    /**
     * Indexed by key code (0 to 13 are used); a code of 16 or more throws.
     */
    public static boolean[] keyStates;
    public static int pointerX, pointerY;
    public static boolean touchDown, touchReleased, touchCancelled, tapped, pointerMoved;
    public static boolean touchScreen;
    // the player's last input was a key (set by a key, cleared by a tap)
    public static boolean usingKeys;
    public static boolean smallScreen;

    public static int barHeight;
    public static int lineHeight;

    public static TileMap map;
    public static Dialog dialog;
    public static Object popup;
    public static Menu menu;
    public static Menu focused;
    public static Object dragged;
    public static Overlay overlay;
    public static TextInput activeInput;
    // the MIDlet's display, where text entries are shown (set by GameMidlet)
    public static javax.microedition.lcdui.Display display;
    public static boolean needsRepaint;
    public static int actorLayer;

    // states of the game: the current one and the ones callers compare with
    public static int screen, loginScreen, loadingScreen, menuState;

    public static Screen currentScreen;
    public static MainMenu mainMenu;
    public static ChatWindow chatWindow;
    public static Commands commands;
    public static ScreenStack screenStack;
    public static InventoryPanel inventoryPanel;

    static {
        Static.regClass(12);
        initStatics();
    }

    public static void initStatics() {
        currentTime = 0;
        frameCount = 0;
        // 16 slots cover every key code up to 13.
        keyStates = new boolean[16];
        pointerX = 0;
        pointerY = 0;
        touchDown = false;
        touchReleased = false;
        touchCancelled = false;
        tapped = false;
        pointerMoved = false;
        touchScreen = false;
        usingKeys = false;
        smallScreen = false;
        barHeight = 24;
        lineHeight = 16;
        map = null;
        dialog = null;
        popup = null;
        menu = new Menu();
        focused = null;
        dragged = null;
        overlay = new Overlay();
        activeInput = null;
        display = null;
        needsRepaint = false;
        actorLayer = 0;
        loadingScreen = 0;
        loginScreen = 1;
        menuState = 2;
        // These states are plain fields set here (loading 0, login 1, menu 2); the game starts on
        // loading.
        screen = loadingScreen;
        currentScreen = null;
        mainMenu = new MainMenu();
        chatWindow = new ChatWindow();
        commands = new Commands();
        screenStack = new ScreenStack();
        inventoryPanel = new InventoryPanel();
    }

    public static void clearStatics() {
        currentTime = 0;
        frameCount = 0;
        // After clearStatics, every key call throws until initStatics runs again.
        keyStates = null;
        pointerX = 0;
        pointerY = 0;
        touchDown = false;
        touchReleased = false;
        touchCancelled = false;
        tapped = false;
        pointerMoved = false;
        touchScreen = false;
        usingKeys = false;
        smallScreen = false;
        barHeight = 0;
        lineHeight = 0;
        map = null;
        dialog = null;
        popup = null;
        menu = null;
        focused = null;
        dragged = null;
        overlay = null;
        activeInput = null;
        display = null;
        needsRepaint = false;
        actorLayer = 0;
        // All the state numbers become 0, so they compare equal until initStatics runs.
        screen = 0;
        loginScreen = 0;
        loadingScreen = 0;
        menuState = 0;
        currentScreen = null;
        mainMenu = null;
        chatWindow = null;
        commands = null;
        screenStack = null;
        inventoryPanel = null;
    }

    // --- keys ---

    public static boolean isKeyDown(int key) {
        return keyStates[key];
    }

    public static boolean isKeyPressed(int key) {
        // All of these aliases read whether the key is held now, not whether it was newly pressed.
        return isKeyDown(key);
    }

    public static boolean isPressed(int key) {
        return isKeyDown(key);
    }

    public static void releaseKey(int key) {
        // A consumer clears the key itself, so one press is seen only once even if the key is
        // still held.
        keyStates[key] = false;
    }

    public static void clearKey(int key) {
        releaseKey(key);
    }

    public static void consumeKey(int key) {
        releaseKey(key);
    }

    public static void consume(int key) {
        releaseKey(key);
    }

    public static void clearKeyPressed(int key) {
        releaseKey(key);
    }

    public static void clearKeys() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    // True when the game is driven by keys: always on a phone without a
    // pointer, else from a key press until the next tap.
    public static boolean isKeyNavigation() {
        // For example, no pointer gives true. With a pointer it gives false until a key sets
        // usingKeys.
        return !touchScreen || usingKeys;
    }

    public static boolean hasKeys() {
        return isKeyNavigation();
    }

    public static boolean isKeyMode() {
        return isKeyNavigation();
    }

    public static boolean isKeypadMode() {
        return isKeyNavigation();
    }

    public static boolean isSelectPressed() {
        return isKeyNavigation();
    }

    // --- pointer ---

    public static boolean hasPointer() {
        return touchScreen;
    }

    public static void clearPointer() {
        touchDown = false;
        touchReleased = false;
        touchCancelled = false;
        tapped = false;
        pointerMoved = false;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // The rectangle is half-open. For example, (10, 10, 20, 20) takes x and y from 10 to 29.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean pointerIn(int x, int y, int w, int h) {
        return isPointerIn(x, y, w, h);
    }

    public static boolean pressedIn(int x, int y, int w, int h) {
        return isPointerIn(x, y, w, h);
    }

    // A pending tap inside the rectangle.
    public static boolean isTappedIn(int x, int y, int w, int h) {
        // The pointer's position alone is not enough; tapped must be set.
        return tapped && isPointerIn(x, y, w, h);
    }

    // Drops the input left over from the previous action.
    public static void prepareAction() {
        // Clears every key and every pointer flag, held or pending.
        clearKeys();
        clearPointer();
    }

    // --- drawing ---

    // Undoes translate and clip: back to the whole screen.
    public static void resetClip(GameGraphics g) {
        g.reset();
    }

    public static void resetGraphics(GameGraphics g) {
        resetClip(g);
    }

    // --- states, dialogs, popups ---

    public static void changeState(int state) {
        screen = state;
    }

    // A message with a Close button.
    public static void showMessage(String text) {
        Dialog d = new Dialog();
        d.showItems(text, null, true);
        dialog = d;
    }

    // A waiting message (spinner) that times out.
    public static void showMessage(String text, boolean cancelable) {
        Dialog d = new Dialog();
        d.showText(text, cancelable);
        dialog = d;
    }

    // A message with the given MenuItems as its buttons.
    public static void showDialog(String text, ObjectList options, boolean cancelable) {
        Dialog d = new Dialog();
        d.showItems(text, options, cancelable);
        // With no options, the dialog is not shown and any earlier dialog stays open.
        if (d.items.size() > 0) {
            dialog = d;
        }
    }

    public static void showPrompt(String text, ObjectList options, boolean cancelable) {
        showDialog(text, options, cancelable);
    }

    // Closes the dialog on top, else the popup.
    public static void closeDialog() {
        // Closes one layer per call; a popup under a dialog needs a second call.
        if (dialog != null) {
            dialog = null;
        } else if (popup != null) {
            popup = null;
        }
    }

    public static void showPopup(ItemSelector selector) {
        popup = selector;
    }

    // A text entry on its own form; its OK presses ok (TextInput.update).
    public static TextInput showInput(String prompt, MenuItem ok, boolean numeric, String title) {
        TextInput input = new TextInput(prompt, "", numeric);
        activeInput = input;
        input.show(display, title, ok);
        return input;
    }

    public static void closeInput() {
        // activeInput is cleared before close, so a closeInput reached from close() finds nothing
        // and returns.
        TextInput input = activeInput;
        activeInput = null;
        if (input != null) {
            input.close();
        }
    }
}
