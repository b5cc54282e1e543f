package unnamed;

// Every user-visible string of the game (English).
public class TextIds {
    public static String AMOUNT_PROMPT;
    public static String CLOSE;
    public static String CONFIRM;
    public static String SEND_NOTICE;
    public static String TITLE;
    public static String action;
    public static String actionLabel;
    public static String back;
    public static String cancel;
    public static String choose;
    public static String close;
    public static String closeLabel;
    public static String completedLabel;
    public static String confirm;
    public static String confirmLabel;
    public static String connectionErrorMessage;
    public static String emptyList;
    public static String extra;
    public static String groupLabel;
    public static String info;
    public static String inviteSuffix;
    public static String joinSuffix;
    public static String listTitle;
    public static String noSkills;
    public static String objectivesLabel;
    public static String offerPrefix;
    public static String offerSuffix;
    public static String offerTitle;
    public static String ok;
    public static String openLabel;
    public static String requestSuffix;
    public static String resultTitle;
    public static String revealHeader;
    public static String rewardHeader;
    public static String rewardLabel;
    public static String scrollDown;
    public static String scrollUp;
    public static String systemName;
    public static String timeoutMessage;
    public static String useLabel;
    public static String[] statNames;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        AMOUNT_PROMPT = "How many?";
        CLOSE = "Close";
        CONFIRM = "OK";
        SEND_NOTICE = "Please wait...";
        TITLE = "Combine";
        action = "Read";
        actionLabel = "Claim";
        back = "Back";
        cancel = "Cancel";
        choose = "Choose";
        close = "Close";
        closeLabel = "Close";
        completedLabel = "Objectives complete!";
        confirm = "OK";
        confirmLabel = "Accept";
        connectionErrorMessage = "Connection lost.";
        emptyList = "No messages";
        extra = "Chat";
        groupLabel = "Crew";
        info = "Reply";
        inviteSuffix = " invites you to join the crew.";
        joinSuffix = "asks to join your crew.";
        listTitle = "Options";
        noSkills = "No skills fit this slot.";
        objectivesLabel = "Objectives:";
        offerPrefix = "Reward:";
        offerSuffix = "is waiting for you.";
        offerTitle = "Offer: ";
        ok = "OK";
        openLabel = "Open";
        requestSuffix = "wants to be your friend.";
        resultTitle = "Mission";
        revealHeader = "New rewards";
        rewardHeader = "Rewards";
        rewardLabel = "Reward: ";
        scrollDown = "Select";
        scrollUp = "Delete";
        systemName = "System";
        timeoutMessage = "The server did not answer.";
        useLabel = "Use";
        statNames = new String[] { "HP", "MP", "ATK", "DEF", "HIT", "EVA", "CRT", "SPD" };
    }

    public static void clears() {
        AMOUNT_PROMPT = null;
        CLOSE = null;
        CONFIRM = null;
        SEND_NOTICE = null;
        TITLE = null;
        action = null;
        actionLabel = null;
        back = null;
        cancel = null;
        choose = null;
        close = null;
        closeLabel = null;
        completedLabel = null;
        confirm = null;
        confirmLabel = null;
        connectionErrorMessage = null;
        emptyList = null;
        extra = null;
        groupLabel = null;
        info = null;
        inviteSuffix = null;
        joinSuffix = null;
        listTitle = null;
        noSkills = null;
        objectivesLabel = null;
        offerPrefix = null;
        offerSuffix = null;
        offerTitle = null;
        ok = null;
        openLabel = null;
        requestSuffix = null;
        resultTitle = null;
        revealHeader = null;
        rewardHeader = null;
        rewardLabel = null;
        scrollDown = null;
        scrollUp = null;
        systemName = null;
        timeoutMessage = null;
        useLabel = null;
        statNames = null;
    }
}
