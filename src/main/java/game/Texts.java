package game;

// Every user-visible string of the game (English).
public class Texts {
    public static String actionText;
    public static String amountPrompt;
    public static String cancel;
    public static String cancelText;
    public static String challengeText;
    public static String closeLabel;
    public static String closeText;
    public static String confirm;
    public static String emptyLabel;
    public static String equip;
    public static String extraText;
    public static String infoText;
    public static String inviteText;
    public static String mailTitle;
    public static String messageText;
    public static String newRewardsHeading;
    public static String noItems;
    public static String ok;
    public static String optionText;
    public static String requestText;
    public static String rewardsHeading;
    public static String scrollText;
    public static String skipLabel;
    public static String systemName;
    public static String title;
    public static String waiting;
    public static String[] statLabels;

    public static String actionLabel;
    public static String connectionErrorMessage;
    public static String infoTitle;
    public static String listActionLabel;
    public static String lockedPrefix;
    public static String lockedSuffix;
    public static String lockedTitle;
    public static String okLabel;
    public static String optionsTitle;
    public static String progressHeader;
    public static String requirementsHeader;
    public static String rewardPrefix;
    public static String timeoutMessage;
    public static String levelText;

    public static void clears() {
        actionText = null;
        amountPrompt = null;
        cancel = null;
        cancelText = null;
        challengeText = null;
        closeLabel = null;
        closeText = null;
        confirm = null;
        emptyLabel = null;
        equip = null;
        extraText = null;
        infoText = null;
        inviteText = null;
        mailTitle = null;
        messageText = null;
        newRewardsHeading = null;
        noItems = null;
        ok = null;
        optionText = null;
        requestText = null;
        rewardsHeading = null;
        scrollText = null;
        skipLabel = null;
        systemName = null;
        title = null;
        waiting = null;
        statLabels = null;
        actionLabel = null;
        connectionErrorMessage = null;
        infoTitle = null;
        listActionLabel = null;
        lockedPrefix = null;
        lockedSuffix = null;
        lockedTitle = null;
        okLabel = null;
        optionsTitle = null;
        progressHeader = null;
        requirementsHeader = null;
        rewardPrefix = null;
        timeoutMessage = null;
        levelText = null;
    }

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        actionText = "Open";
        amountPrompt = "How many?";
        cancel = "Cancel";
        cancelText = "Delete";
        challengeText = "challenges you to a duel.";
        closeLabel = "Close";
        closeText = "Back";
        confirm = "Equip";
        emptyLabel = "No messages";
        equip = "Equip";
        extraText = "Reply";
        infoText = "Info";
        inviteText = "invites you to join the crew.";
        mailTitle = "Mail";
        messageText = ": new message";
        newRewardsHeading = "New rewards";
        noItems = "No items fit this slot.";
        ok = "OK";
        optionText = "Read";
        requestText = "wants to be your friend.";
        rewardsHeading = "Rewards";
        scrollText = "Select";
        skipLabel = "Accept";
        systemName = "System";
        title = "Combine";
        waiting = "Please wait...";
        statLabels = new String[] { "HP", "MP", "ATK", "DEF", "HIT", "EVA", "CRT", "SPD" };
        actionLabel = "Claim";
        connectionErrorMessage = "Connection lost.";
        infoTitle = "Info";
        listActionLabel = "Use";
        lockedPrefix = "Unlocked by";
        lockedSuffix = "first.";
        lockedTitle = "Locked";
        okLabel = "OK";
        optionsTitle = "Options";
        progressHeader = "Progress:";
        requirementsHeader = "Requirements met";
        rewardPrefix = "Reward: ";
        timeoutMessage = "The server did not answer.";
        levelText = " (level)";
    }
}
