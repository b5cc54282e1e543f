/*
 * A modal popup panel that shows one of several layouts: a message with buttons, a waiting text
 * with a spinner, a battle or quest result, an item's details, or a list of option lines. Each
 * show method calls reset, stores a mode code in the inherited scrollOffset (0 list, 1 waiting, 2
 * result, 4 detail, 5 options), fills items with MenuItem buttons, and computes width, height,
 * padding (the left edge) and panelTop before placing the buttons. Each frame, update widens the
 * panel open or narrows it closed, reads keys and updates buttons and effects, and paint draws the
 * current mode's content and then the buttons. A pressed button reports its action code back
 * through handleKey. The effects list and the saved effect position are static, so every instance
 * shares them.
 */
package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameMidlet;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

/**
 * Uses the fields it inherits from TextBox (lines, width, height, padding, panelTop, scrollOffset
 * and the command slots) as the layout state that the show methods write and paint reads.
 */
public class PopupPanel extends TextBox {
    /**
     * Pixel step of the open and close animation. It starts at 6, grows by 15 per frame up to 100,
     * and drops to 15 whenever the width hits a limit.
     */
    private int scrollSpeed;
    public ObjectList items;
    /**
     * Once set, update only narrows the panel, and input and button updates stop.
     */
    public boolean closing;
    /**
     * Set only by the touch-screen path of showTitledList. It makes mode 0 paint a title bar one
     * barHeight tall above the panel.
     */
    private boolean hasTitle;
    public String title;
    /**
     * Index into items of the button highlighted during key navigation. Key 5 activates it.
     */
    public int selectedIndex;
    /**
     * Result shown by showResult. Action code 1 sends its id in a request, and mode 2 paint reads
     * it.
     */
    private BattleResult resultData;
    public MenuItem closeButton;
    public MenuItem secondaryButton;
    public GameFont fontStyle;
    public int anchorX;
    public int anchorY;
    /**
     * Scroll state for detail mode. It holds an empty Rect whenever the content fits.
     */
    public Rect scroller;
    private Item detailItem;
    /**
     * Shared position where addEffect places new effects. Only showTitledList writes it.
     */
    private static int savedX;
    private static int savedY;
    private String toastText;
    private int toastWidth;
    /**
     * Counts down once per tickToast call, starting from 100. The toast disappears when it reaches
     * 0.
     */
    private int toastTimer;
    private String linkUrl;
    /**
     * Shared by every instance. reset clears it, and only mode 0 paints it.
     */
    private static ObjectList effects;
    /**
     * Current animated width. Painting is clipped to this width, centred on screen, so a small
     * value shows only a central strip of the panel.
     */
    public int shownWidth;
    /**
     * Target width for growPanel, equal to the laid-out width.
     */
    public int maxWidth;
    private int buttonX;
    private int buttonGap;
    public int margin;
    public static SpriteFrames spriteSheet;
    public static SpriteFrames spinnerFrames;
    public static int paddingTop;
    /**
     * Frame counter for waiting mode. It picks the spinner frame and triggers the timeout after
     * 1200 frames.
     */
    private int tick;

    public PopupPanel() {
        items = new ObjectList();
        fontStyle = GameFont.normal;
        closing = false;
        hasTitle = false;
        scroller = new Rect();
        title = "";
        margin = 5;
        scrollSpeed = 6;
        tick = 0;
        toastText = "";
        toastWidth = 0;
        toastTimer = 0;
        linkUrl = "";
        maxWidth = 160;
    }

    static {
        // Registers this class under id 72 and creates the shared statics when the class loads.
        Static.regClass(72);
        initStatics();
    }

    public static void initStatics() {
        effects = new ObjectList();
        paddingTop = 15;
    }

    /**
     * Runs the action code a MenuItem was built with. Cases that break fall through to closeDialog
     * at the end. Cases that return leave the dialog open, or, like code 2, let the close
     * animation end it.
     */
    public void handleKey(int i, int j) {
        // Input is cleared before the switch, for every code, including codes no case handles.
        Game.clearInput();
        switch (i) {
            case -1:
                Game.closeDialog();
                return;

            case 0: // '\0'
                if (linkUrl.length() > 0)
                    GameMidlet.openUrl(linkUrl);
                break;

            case 1: // '\001'
                // With no stored result, nothing is sent and the dialog stays open.
                if (resultData == null) return;
                Network.getInstance().sendBattleRequest((byte) 2, resultData.id);
                break;

            case 2: // '\002'
                closing = true;
                // In result mode while World.stage is 18, Control is also disabled. Both branches
                // return, so the panel closes only through the shrink animation.
                if (scrollOffset == 2 && World.stage == 18) {
                    Control.setEnabled(false);
                    return;
                }
                return;
            case 5: // '\005'
                // Without a detail item the dialog stays open. With one, the request is sent and
                // the dialog closes.
                if (detailItem != null) {
                    Network.getInstance().sendItemRequest((byte) 0, detailItem.id);
                    break;
                }
                return;
            case 10: // '\n'
                Game.closeDialog();
                // Only when the selected object's id still equals selectedId does this hide and
                // untarget the active panel, deselect the object and set selectedId to -1.
                if (PlayState.selected != null && PlayState.selectedId == PlayState.selected.id) {
                    Game.activePanel.visible = false;
                    Game.activePanel.target = null;
                    PlayState.selected.deselect((short) PlayState.selected.id);
                    PlayState.selectedId = -1;
                }
                return;
            case 11: // '\013'
                // The request is sent only when a cached quest item exists, but the dialog closes
                // either way.
                if (QuestDialog.cachedItem != null) Network.getInstance().sendQuestRequest(QuestDialog.cachedItem.questId);
                break;
            default:
                return;
        }
        // Reached only by codes 0, 1, 5 (with an item) and 11.
        Game.closeDialog();
        return;
    }

    /**
     * Clears the command slots, the title flag, the shared effects and the current items list in
     * place. Because showList adopts a caller's list by reference, clearing here empties whatever
     * list was passed to an earlier show call.
     */
    public final void reset() {
        leftCommand = null;
        middleCommand = null;
        rightCommand = null;
        actionButton = null;
        hasTitle = false;
        items.clear();
        effects.clear();
        if (World.instance != null)
            World.instance.resetView();
    }

    /**
     * Builds one button with code 0, which opens linkTarget through handleKey, and shows it with a
     * close button appended.
     */
    public final void showMessage(String s, String linkTarget) {
        linkUrl = linkTarget;
        ObjectList buttonList = new ObjectList();
        buttonList.add(new MenuItem(TextIds.openLabel, 0, this));
        showList(s, buttonList, true);
    }

    /**
     * Lays out mode 0. When flag is true, a close button with code 2 is appended last and becomes
     * the action button. A list that is still empty closes the dialog instead of showing.
     */
    public final void showList(String s, ObjectList buttonList, boolean flag) {
        reset();
        scrollOffset = 0;
        if (buttonList != null) {
            items = buttonList;
        } else {
            items = new ObjectList();
        }
        if (flag) {
            closeButton = new MenuItem(TextIds.closeLabel, 2, this);
            items.add(closeButton);
            actionButton = closeButton;
        }
        if (items.size() == 0) {
            Game.closeDialog();
            return;
        }
        // Width is the screen width minus 30, capped at 200. For example, a 240-wide screen gives
        // 210, which is cut to 200.
        width = ScreenMetrics.width - 30;
        if (width > 200)
            width = 200;
        maxWidth = width;
        // With no overlay dialog, the panel starts 5 px wide and growPanel opens it. An overlay
        // panel appears at full width at once.
        if (Game.overlayDialog == null)
            shownWidth = 5;
        else
            shownWidth = maxWidth;
        int i = items.size();
        lines = fontStyle.wrapText(s, width - 20);
        // Buttons sit two per row, so the row count is (i-1)/2+1. For example, three buttons give
        // 2 rows, each buttonHeight+5 tall, added below the title padding and the wrapped text
        // lines.
        height = paddingTop + Game.lineHeight * lines.length + ((i - 1) / 2 + 1) * (MenuItem.buttonHeight + 5);
        padding = ScreenMetrics.centerX - width / 2;
        // Places the panel's bottom 5 px above a band two bar heights tall at the foot of the
        // screen.
        panelTop = ScreenMetrics.height - (Game.barHeight << 1) - height - 5;
        layoutButtons(0, false);
    }

    /**
     * On touch screens, lays all buttons in a single centred row and puts the close button as an
     * icon at the title bar's corner. Otherwise it falls back to showList. Either way it updates
     * the shared effect position.
     */
    public final void showTitledList(String s, ObjectList buttonList, boolean flag, String titleText) {
        if (Game.touchScreen) {
            reset();
            hasTitle = true;
            title = titleText;
            scrollOffset = 0;
            if (buttonList != null) {
                items = buttonList;
            } else {
                items = new ObjectList();
            }
            width = ScreenMetrics.width - 30;
            if (width > 200)
                width = 200;
            maxWidth = width;
            if (Game.overlayDialog == null)
                shownWidth = 5;
            else
                shownWidth = maxWidth;
            int i = items.size();
            lines = fontStyle.wrapText(s, width - 20);
            // Only one row of buttons is reserved, because the touch layout never wraps them into
            // pairs.
            height = paddingTop + Game.lineHeight * lines.length + (MenuItem.buttonHeight + 5);
            padding = ScreenMetrics.centerX - width / 2;
            panelTop = ScreenMetrics.height - (Game.barHeight << 1) - height - 5;
            int buttonWidth = MenuItem.buttonWidth;
            int offset = 0;
            // Centre x is centerX-(n/2)*bw+j*bw, plus half a button when n is even, which keeps
            // the row symmetric. With bw 60, two buttons land at centerX-30 and centerX+30, and
            // three at centerX-60, centerX and centerX+60.
            if (i % 2 == 0)
                offset = buttonWidth / 2;
            for (int j = 0; j < i; j++) {
                MenuItem menuitem = (MenuItem) items.get(j);
                menuitem.highlighted = false;
                menuitem.setup(ScreenMetrics.centerX - (items.size() / 2) * buttonWidth + j * buttonWidth + offset, panelTop + height - MenuItem.buttonHeight / 2 - 6, null, menuitem.label);
                // The first button starts highlighted only under key navigation.
                if (j == 0 && Game.isKeyNavigation())
                    menuitem.highlighted = true;
            }
            // The close button is added after the row loop, so it takes no place in the row. It
            // sits near the right end of the title bar, above panelTop.
            if (flag) {
                closeButton = new MenuItem(TextIds.closeLabel, 2, this);
                closeButton.setup(ScreenMetrics.centerX + (width - 50) / 2, panelTop - Game.barHeight / 2 + 7, Pane.closeIcon, "");
                items.add(closeButton);
                actionButton = closeButton;
            }
        } else {
            showList(s, buttonList, flag);
        }
        // Effects added later appear at the panel's horizontal centre, three bar heights above its
        // bottom.
        savedX = padding + width / 2;
        savedY = panelTop + height - Game.barHeight * 3;
    }

    /**
     * Mode 1 shows wrapped text above a spinner. tick restarts at 0, so the timeout counts from
     * this call. The panel appears at full width at once.
     */
    public final void showText(String s, boolean flag) {
        reset();
        scrollOffset = 1;
        tick = 0;
        if (flag) {
            closeButton = new MenuItem(TextIds.closeLabel, 2, this);
            items.add(closeButton);
            actionButton = closeButton;
        }
        width = ScreenMetrics.width - 30;
        if (width > 200)
            width = 200;
        maxWidth = width;
        shownWidth = maxWidth;
        lines = fontStyle.wrapText(s, width - 20);
        // The extra 28 px holds the spinner row, and a button height is added only when a close
        // button is shown.
        height = paddingTop + Game.lineHeight * lines.length + 28 + (flag ? MenuItem.buttonHeight : 0);
        padding = ScreenMetrics.centerX - width / 2;
        panelTop = ScreenMetrics.height - (Game.barHeight << 1) - height - 5;
        layoutButtons(0, false);
    }

    /**
     * Mode 2 shows a panel capped at 160 wide and centred vertically. The font is forced back to
     * normal because showOptions switches it to small.
     */
    public final void showResult(BattleResult battleresult, boolean flag) {
        resultData = battleresult;
        fontStyle = GameFont.normal;
        reset();
        scrollOffset = 2;
        items = new ObjectList();
        closeButton = new MenuItem(TextIds.closeLabel, 2, this);
        closeButton.style = 1;
        // The action button (code 1) is added only when type and status are both nonzero and flag
        // is false. The close button always comes last.
        if (battleresult.type != 0 && battleresult.status != 0 && !flag) {
            MenuItem menuitem = new MenuItem(TextIds.actionLabel, 1, this);
            menuitem.style = 1;
            items.add(menuitem);
        }
        items.add(closeButton);
        actionButton = closeButton;
        width = ScreenMetrics.width - 30;
        if (width > 160)
            width = 160;
        maxWidth = width;
        if (Game.overlayDialog == null)
            shownWidth = 5;
        else
            shownWidth = maxWidth;
        int i = items.size();
        title = TextIds.resultTitle;
        String s;
        // Status 0 builds an offer text. Status 2 lists the name and description, adds the
        // completed label once if any objective has kind 1 or 2, then adds the reward. Any other
        // status lists the objectives.
        if (battleresult.status != 0) {
            if (battleresult.status == 2) {
                String questText = new StringBuffer(String.valueOf(battleresult.name)).append("\n").append(battleresult.description).toString();
                for (int j = 0; j < battleresult.objectives.size(); j++) {
                    StatEntry objective = (StatEntry) battleresult.objectives.get(j);
                    if (objective.kind == 2 || objective.kind == 1) {
                        questText = new StringBuffer(String.valueOf(questText)).append("\n ").append(TextIds.completedLabel).toString();
                        break;
                    }
                }
                s = new StringBuffer(String.valueOf(questText)).append("\n ").append(TextIds.rewardLabel).append(battleresult.reward).toString();
            } else {
                s = new StringBuffer(String.valueOf(battleresult.name)).append("\n").append(battleresult.description).toString();
                int k = 0;
                for (int l = 0; l < battleresult.objectives.size(); l++) {
                    StatEntry objective = (StatEntry) battleresult.objectives.get(l);
                    if (objective.kind == 2 || objective.kind == 1) {
                        // Before the first kind 1 or 2 objective, the time limit is appended in
                        // parentheses (except for type 2), followed by the objectives header. Each
                        // such objective then adds a "label: progress/required" line, and both
                        // kinds are formatted the same way.
                        if (k == 0) {
                            if (battleresult.type != 2)
                                s = new StringBuffer(String.valueOf(s)).append("(").append(Settings.formatTime(battleresult.timeLimit)).append(")").toString();
                            s = new StringBuffer(String.valueOf(s)).append("\n ").append(TextIds.objectivesLabel).toString();
                            k = 1;
                        }
                        if (objective.kind == 2)
                            s = new StringBuffer(String.valueOf(s)).append("\n  ").append(objective.label).append(": ").append(objective.progress).append("/").append(objective.required).toString();
                        if (objective.kind == 1)
                            s = new StringBuffer(String.valueOf(s)).append("\n  ").append(objective.label).append(": ").append(objective.progress).append("/").append(objective.required).toString();
                    }
                }
            }
        } else {
            // Adds the type name to the title only when type is 0.
            title = new StringBuffer(String.valueOf(TextIds.offerTitle)).append(battleresult.type == 0 ? battleresult.getTypeName() : "").toString();
            s = new StringBuffer(String.valueOf(TextIds.offerPrefix)).append(" ").append(battleresult.reward).append(" ").append(TextIds.offerSuffix).toString();
        }

        lines = fontStyle.wrapText(s, width - 20);
        height = paddingTop + Game.lineHeight * lines.length + ((i - 1) / 2 + 1) * (MenuItem.buttonHeight + 5);
        // Extra room for the title bar that mode 2 paint draws at the top.
        height += Game.barHeight;
        padding = ScreenMetrics.centerX - width / 2;
        panelTop = ScreenMetrics.height / 2 - height / 2;
        // Passing true highlights the last button, which is the close button.
        layoutButtons(0, true);
    }

    /**
     * Mode 4 shows an item's description with a use button (code 5) and a close button. The close
     * button's code is -1, so it closes the dialog directly with no shrink animation.
     */
    public final void showDetail(Item item) {
        detailItem = item;
        fontStyle = GameFont.normal;
        reset();
        scrollOffset = 4;
        items = new ObjectList();
        MenuItem menuitem = new MenuItem(TextIds.useLabel, 5, this);
        menuitem.style = 1;
        items.add(menuitem);
        closeButton = new MenuItem(TextIds.closeLabel, -1, this);
        closeButton.style = 1;
        items.add(closeButton);
        actionButton = closeButton;
        width = ScreenMetrics.width - 30;
        if (width > 160)
            width = 160;
        maxWidth = width;
        int i = items.size();
        // Lets the item wrap its description to the panel width, which fills descriptionLines.
        item.layout(width);
        height = Game.lineHeight * item.descriptionLines.size() + paddingTop + ((i - 1) / 2 + 1) * (MenuItem.buttonHeight + 5);
        int j = 0;
        height += Game.barHeight;
        // Height is capped at the screen height minus two bars, and the overflow j becomes the
        // scroll range. For example, a 320 px screen with 20 px bars caps height at 280, so a
        // height of 330 gives j = 50.
        if (height > ScreenMetrics.height - (Game.barHeight << 1)) {
            j = height - (ScreenMetrics.height - (Game.barHeight << 1));
            height = ScreenMetrics.height - (Game.barHeight << 1);
        }
        padding = ScreenMetrics.centerX - width / 2;
        panelTop = ScreenMetrics.centerY - height / 2;
        if (j > 0)
            scroller = new Rect(padding, panelTop, width, height, 0, 0, j, true);
        else
            scroller = new Rect();
        shownWidth = maxWidth;
        layoutButtons(0, false);
        // Makes the close button the inherited cancel action as well.
        cancelButton = closeButton;
    }

    /**
     * Mode 5 lists one described line per option in the small font. A null or empty list leaves
     * the current panel unchanged.
     */
    public final void showOptions(ObjectList optionLines) {
        if (optionLines == null || optionLines.size() == 0) return;
        reset();
        fontStyle = GameFont.small;
        title = TextIds.listTitle;
        scrollOffset = 5;
        closeButton = new MenuItem(TextIds.closeLabel, 2, this);
        items.add(closeButton);
        actionButton = closeButton;
        width = ScreenMetrics.width - 30;
        if (width > 160)
            width = 160;
        maxWidth = width;
        if (Game.overlayDialog == null)
            shownWidth = 5;
        else
            shownWidth = maxWidth;
        int i = items.size();
        lines = new String[optionLines.size()];
        for (int j = 0; j < optionLines.size(); j++) {
            OptionLine optionLine = (OptionLine) optionLines.get(j);
            lines[j] = InventoryItem.describe(optionLine);
        }

        // Without a touch screen, space is kept for button rows at 15 px spacing. On a touch
        // screen, the height fits only the text plus 20 px, because the close button moves to the
        // title bar.
        height = paddingTop + Game.lineHeight * lines.length + ((i - 1) / 2 + 1) * (MenuItem.buttonHeight + 15);
        if (Game.touchScreen)
            height = paddingTop + Game.lineHeight * lines.length + 20;
        padding = ScreenMetrics.centerX - width / 2;
        panelTop = ScreenMetrics.centerY - height / 2;
        if (Game.touchScreen) {
            // close button sits in the top-right corner of the title bar
            closeButton.setup(padding + width - 25, panelTop + 4 + 8, Pane.closeIcon, "");
        } else
            layoutButtons(0, false);
    }

    /**
     * Places the buttons at the panel bottom. i shifts every button vertically, and flag makes the
     * last button the starting selection instead of the first.
     */
    public final void layoutButtons(int i, boolean flag) {
        // The selection returns to 0 even when there are no buttons to place.
        selectedIndex = 0;
        if (items.size() <= 0) return;
        int j = items.size();
        if (j == 1) {
            buttonX = padding + width / 2;
            buttonGap = 0;
        } else {
            buttonGap = 10;
            // With two columns, the left centre sits half a gap plus half a button left of the
            // panel centre. For example, with centre 120, buttonWidth 60 and gap 10, the left
            // centre is 85 and the right one (plus width and gap) is 155.
            buttonX = padding + width / 2 - buttonGap / 2 - MenuItem.buttonWidth / 2;
        }
        for (int k = 0; k < j; k++) {
            MenuItem menuitem = (MenuItem) items.get(k);
            menuitem.highlighted = false;
            // The third of three buttons is centred alone on the second row instead of being
            // placed in the left column.
            if (j == 3 && k == 2)
                menuitem.setup(padding + width / 2, panelTop + height - MenuItem.buttonHeight - (j - 1) / 2 * (MenuItem.buttonHeight + 5) + (MenuItem.buttonHeight / 2) + 2 + (k / 2) * (MenuItem.buttonHeight + 5) + i - 8, null, menuitem.label);
            else
                menuitem.setup(buttonX + (k % 2) * (MenuItem.buttonWidth + buttonGap), panelTop + height - (MenuItem.buttonHeight / 2) - (j - 1) / 2 * (MenuItem.buttonHeight + 5) + 2 + (k / 2) * (MenuItem.buttonHeight + 5) + i - 8, null, menuitem.label);
            if (flag) {
                if (k == j - 1 && Game.isKeyNavigation()) {
                    menuitem.highlighted = true;
                    selectedIndex = k;
                }
            } else if (k == 0 && Game.isKeyNavigation()) {
                menuitem.highlighted = true;
                selectedIndex = 0;
            }
        }

    }

    /**
     * Draws the content for the current mode, clipped to the animated width, and then draws every
     * button in every mode. Mode 3 draws only the buttons.
     */
    public void paint(GameGraphics g) {
        Game.resetClip(g);
        int j = 0;
        switch (scrollOffset) {
            case 0: // '\0'
                if (hasTitle)
                    j = Game.barHeight;
                // In mode 0, a titled panel is drawn one bar height taller, extending upward, to
                // hold the title bar.
                DrawUtils.drawPanel(g, ScreenMetrics.centerX - shownWidth / 2, panelTop - margin - j, shownWidth, height + (margin << 1) + j);
                g.setClip(ScreenMetrics.centerX - shownWidth / 2, 0, shownWidth, ScreenMetrics.height);
                if (hasTitle) {
                    g.setColor(-805042);
                    g.fillRoundRect(padding + 25, (panelTop - j) + 12, width - 50, 16, 4, 4);
                    DrawUtils.drawTitle(g, title, padding + width / 2, panelTop + 15 - j, 2, 6, 5);
                }
                for (int i = 0; i < lines.length; i++)
                    fontStyle.drawString(g, lines[i], ScreenMetrics.width / 2, panelTop + 10 + i * Game.lineHeight, 2);

                for (int k = 0; k < effects.size(); k++) {
                    Effect effectinstance = (Effect) effects.get(k);
                    effectinstance.paint(g);
                }

                break;

            case 1: // '\001'
                DrawUtils.drawPanel(g, ScreenMetrics.centerX - shownWidth / 2, panelTop - margin, shownWidth, height + (margin << 1));
                g.setClip(ScreenMetrics.centerX - shownWidth / 2, 0, shownWidth, ScreenMetrics.height);
                for (int l = 0; l < lines.length; l++)
                    fontStyle.drawString(g, lines[l], ScreenMetrics.width / 2, panelTop + 10 + l * Game.lineHeight, 2);

                // The spinner frame cycles with tick modulo the frame count.
                spinnerFrames.drawFrame(tick % spinnerFrames.frameCount, ScreenMetrics.centerX, panelTop + 22 + lines.length * Game.lineHeight, 0, 3, g);
                break;

            case 2: // '\002'
                DrawUtils.drawPanel(g, ScreenMetrics.centerX - shownWidth / 2, panelTop, shownWidth, height);
                Game.resetClip(g);
                g.setClip(ScreenMetrics.centerX - shownWidth / 2, 0, shownWidth, ScreenMetrics.height);
                g.setColor(-805042);
                g.fillRoundRect(padding + 10, panelTop + 12, width - 20, 16, 4, 4);
                if (resultData != null)
                    DrawUtils.drawTitle(g, title, padding + width / 2, panelTop + 15, 2, 6, 5);
                // When status is nonzero, the first line (the name) is drawn bold and centred.
                // Other lines are left-aligned below the title bar.
                for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
                    if (lineIndex == 0 && resultData.status != 0)
                        GameFont.bold.drawString(g, lines[lineIndex], ScreenMetrics.width / 2, panelTop + Game.barHeight + 10 + lineIndex * Game.lineHeight, 2);
                    else
                        fontStyle.drawString(g, lines[lineIndex], padding + 10, panelTop + Game.barHeight + 10 + lineIndex * Game.lineHeight, 0);

                break;

            case 4: // '\004'
                DrawUtils.drawPanel(g, ScreenMetrics.centerX - shownWidth / 2, panelTop, shownWidth, height);
                g.setColor(-2573687);
                g.fillRoundRect(padding + 10, panelTop + 12, width - 20, 16, 4, 4);
                if (detailItem != null) {
                    DrawUtils.drawItemTitle(g, detailItem.name, detailItem.nameColor, padding + width / 2, panelTop + 15, 2, 3, 5);
                    // Clips to the text area between the title bar and the buttons, then shifts
                    // drawing up by the scroll offset so that lines scroll inside that area.
                    g.setClip(padding, panelTop + Game.barHeight + 10, width, height - (Game.barHeight + MenuItem.buttonHeight + 20));
                    if (scroller != null)
                        g.translate(0, -scroller.offset);
                    for (int lineIndex = 0; lineIndex < detailItem.descriptionLines.size(); lineIndex++) {
                        Line line = (Line) detailItem.descriptionLines.get(lineIndex);
                        fontStyle.drawString(g, line.text, padding + 12, panelTop + Game.barHeight + 10 + lineIndex * Game.lineHeight, 0);
                    }

                }
                Game.resetClip(g);
                break;

            case 5: // '\005'
                // Options mode draws a frame instead of a panel, with the title bar at its top.
                DrawUtils.drawFrame(g, ScreenMetrics.centerX - shownWidth / 2, panelTop - margin, shownWidth, (height + (margin << 1)) - 5, (byte) 1, 4);
                g.setClip(ScreenMetrics.centerX - shownWidth / 2, 0, shownWidth, ScreenMetrics.height);
                g.setColor(-805042);
                g.fillRoundRect(padding + 25, panelTop + 4, width - 50, 16, 4, 4);
                DrawUtils.drawTitle(g, title, padding + width / 2, panelTop + 7, 2, 6, 5);
                for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
                    fontStyle.drawString(g, lines[lineIndex], padding + 4, panelTop + 27 + lineIndex * Game.lineHeight, 0);

                break;

            case 3: // '\003'
            default:
                break;
        }
        if (items != null)
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
                MenuItem menuitem = (MenuItem) items.get(itemIndex);
                menuitem.paint(g, menuitem.x, menuitem.y);
            }

    }

    /**
     * Widens the panel by scrollSpeed while speeding up. For example, from 5 at speed 6 toward
     * 200, the widths run 11, 32, 68, 119, 185, then 266, which is clamped to 200. The speed then
     * resets to 15 and rises to 30.
     */
    public final void growPanel() {
        if (shownWidth < maxWidth) {
            shownWidth += scrollSpeed;
            if (shownWidth > maxWidth) {
                shownWidth = maxWidth;
                scrollSpeed = 15;
            }
            if (scrollSpeed < 100) {
                scrollSpeed += 15;
                if (scrollSpeed > 100)
                    scrollSpeed = 100;
            }
        }
    }

    /**
     * Narrows the panel the same way. The check for 5 or less comes before subtracting, so
     * closeScreen runs on the call after the width is clamped to 5, and the width is clamped back
     * to 5 after each later call. For example, from 200 at speed 30, the widths run 170, 125, 65,
     * then 5.
     */
    public final void shrinkPanel() {
        if (shownWidth > 0) {
            if (shownWidth <= 5)
                closeScreen();
            shownWidth -= scrollSpeed;
            if (shownWidth < 5) {
                shownWidth = 5;
                scrollSpeed = 15;
            }
            if (scrollSpeed < 100) {
                scrollSpeed += 15;
                if (scrollSpeed > 100)
                    scrollSpeed = 100;
            }
        }
    }

    /**
     * A closing panel only narrows. Otherwise, each frame handles the waiting timeout, animation,
     * input, buttons and effects, in that order.
     */
    public void update() {
        if (closing) {
            shrinkPanel();
            return;
        }
        if (scrollOffset == 1) {
            tick++;
            if (tick > 1200) {
                closeScreen();
                // After the timeout, a connected session outside the login and loading states gets
                // a timeout message. Otherwise a connection-error dialog offers exit, plus retry
                // when not in the login state.
                if (ServerConnection.getInstance().isConnected() && Game.state != Game.loginState && Game.state != Game.loadingState)
                    Game.showMessage(TextIds.timeoutMessage);
                else {
                    ObjectList buttonList = new ObjectList();
                    if (Game.state != Game.loginState)
                        buttonList.add(Game.actions.retryButton);
                    buttonList.add(Game.actions.exitButton);
                    Game.showDialog(TextIds.connectionErrorMessage, buttonList, false);
                }
            }
        }
        // Detail mode animates its scroller instead of growing, since it already starts at full
        // width.
        if (scrollOffset == 4) {
            if (scroller != null)
                scroller.animate();
        } else {
            growPanel();
        }
        handleInput();
        updateItems();
        for (int i = 0; i < effects.size(); i++) {
            Effect effectinstance = (Effect) effects.get(i);
            effectinstance.update();
            if (effectinstance.finished) {
                effects.remove(effectinstance);
                // Steps back after a removal so the effect that moved into this slot is not
                // skipped.
                i--;
            }
        }

    }

    /**
     * Reads keys while the panel is not closing. Keys 0 and 2 move the selection by one, and keys
     * 1 and 3 move it by two (one row of pairs) when the content does not scroll. Key 5 activates
     * the selected button, and then the inherited handling runs.
     */
    public void handleInput() {
        if (closing) return;
        // In detail mode, keys 1 and 3 scroll by one line height and are cleared, so they never
        // also move the selection.
        if (scrollOffset == 4 && scroller != null) {
            if (Game.isKeyPressed(1)) {
                Game.clearKey(1);
                scroller.scrollTo(scroller.targetOffset - Game.lineHeight);
            } else if (Game.isKeyPressed(3)) {
                Game.clearKey(3);
                scroller.scrollTo(scroller.targetOffset + Game.lineHeight);
            }
        }
        if (items != null) {
            int j = items.size();
            if (Game.isKeyNavigation() && j > 0) {
                int previousIndex = selectedIndex;
                if (Game.isKeyPressed(0)) {
                    selectedIndex--;
                    Game.clearKey(0);
                } else if (Game.isKeyPressed(2)) {
                    selectedIndex++;
                    Game.clearKey(2);
                }
                if (scroller == null || scroller.maxOffset <= 0) {
                    if (Game.isKeyPressed(1)) {
                        Game.clearKey(1);
                        selectedIndex -= 2;
                    } else if (Game.isKeyPressed(3)) {
                        Game.clearKey(3);
                        selectedIndex += 2;
                    }
                }
                selectedIndex = DrawUtils.wrapIndex(selectedIndex, j - 1, false);
                if (previousIndex != selectedIndex && Game.isKeyNavigation()) {
                    // the corner close button is skipped during key navigation
                    if (Game.touchScreen) {
                        // On touch screens, landing on the corner close button steps back one
                        // place, and the index is wrapped again.
                        if ((MenuItem) items.get(selectedIndex) == closeButton)
                            selectedIndex--;
                        selectedIndex = DrawUtils.wrapIndex(selectedIndex, j - 1, false);
                    }
                    for (int k = 0; k < j; k++) {
                        MenuItem menuitem = (MenuItem) items.get(k);
                        if (k == selectedIndex)
                            menuitem.highlighted = true;
                        else
                            menuitem.highlighted = false;
                    }

                }
            }
        }
        // The bounds check guards against a selectedIndex left over from a longer list.
        if (Game.keyStates[5] && items != null && selectedIndex < items.size()) {
            MenuItem selectedButton = (MenuItem) items.get(selectedIndex);
            selectedButton.activate();
            Game.releaseKey(5);
        }
        super.handleInput();
        updateFocus();
    }

    public void updateItems() {
        if (closing) return;
        // Detail mode keeps the scroll offset inside its range before the buttons update.
        if (scrollOffset == 4) scroller.clamp();
        if (items != null)
            for (int i = 0; i < items.size(); i++) {
                MenuItem menuitem = (MenuItem) items.get(i);
                menuitem.update();
            }

    }

    /**
     * Clears only the overlay dialog when one exists, and the main dialog otherwise. Each call
     * removes exactly one.
     */
    private static void closeScreen() {
        if (Game.overlayDialog != null)
            Game.overlayDialog = null;
        else
            Game.mainDialog = null;
    }

    /**
     * Ignores null. Effects take the position saved by the last showTitledList call and are drawn
     * only in mode 0.
     */
    public static void addEffect(Effect effectinstance) {
        if (effectinstance != null) {
            effectinstance.x = savedX;
            effectinstance.y = savedY;
            effects.add(effectinstance);
        }
    }

    public final void setToast(String s) {
        toastText = s;
        // The bubble is the text width in the small font plus 6 px.
        toastWidth = GameFont.small.stringWidth(s) + 6;
        toastTimer = 100;
    }

    /**
     * Draws the toast as a bubble centred 5 px below the panel's bottom edge.
     */
    public final void paintToast(GameGraphics g) {
        if (toastText.length() > 0) {
            Flags.drawBubble(g, padding + width / 2, panelTop + height + 5, toastWidth);
            GameFont.small.drawString(g, toastText, padding + width / 2, panelTop + height + 10, 2);
        }
    }

    /**
     * Clears the text when the timer reaches exactly 0. A new setToast call restarts it at 100.
     */
    public final void tickToast() {
        if (toastText.length() > 0) {
            toastTimer--;
            if (toastTimer == 0)
                toastText = "";
        }
    }

    /**
     * After this call, effects is null, so initStatics must run again before reset or addEffect
     * are used.
     */
    public static void clearStatics() {
        effects = null;
        spinnerFrames = null;
        spriteSheet = null;
        paddingTop = 0;
        savedX = 0;
        savedY = 0;
    }
}
