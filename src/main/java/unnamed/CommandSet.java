package unnamed;

import com.silvershield.onepiece.GameMidlet;

// The shared buttons of the game's prompts (Game.actions / commonButtons): the
// answers to the inbox entry shown (entry; accept by category, decline) and
// retry/exit after a lost connection. Pressing one closes the prompt; an
// accept is sent as the answer to the entry, Retry connects again and Exit quits.
public class CommandSet extends Widget {
	public static final int ACCEPT_REQUEST = 0, ACCEPT_INVITE = 1, ACCEPT_JOIN = 2, ACCEPT_OFFER = 3, ACCEPT_GROUP = 4, DECLINE = 5, RETRY = 6, EXIT = 7;

	public MenuItem acceptRequest = new MenuItem("Accept", ACCEPT_REQUEST, this);
	public MenuItem acceptInvite = new MenuItem("Accept", ACCEPT_INVITE, this);
	public MenuItem acceptJoin = new MenuItem("Accept", ACCEPT_JOIN, this);
	public MenuItem acceptOffer = new MenuItem("Accept", ACCEPT_OFFER, this);
	public MenuItem acceptGroup = new MenuItem("Accept", ACCEPT_GROUP, this);
	public MenuItem decline = new MenuItem("Decline", DECLINE, this);
	public MenuItem retryButton = new MenuItem("Retry", RETRY, this);
	public MenuItem exitButton = new MenuItem("Exit", EXIT, this);
	public FriendEntry entry;

	/**
	 * Every press first closes the top dialog. Decline, or any press with no entry set, does
	 * nothing more. Every other action answers the entry by its category and id, not by which
	 * accept was pressed.
	 */
	public void handleKey(int action, int param) {
		Game.closeDialog();
		if (action == EXIT) {
			GameMidlet.quit();
		} else if (action == RETRY) {
			GameMidlet.connect();
		} else if (action != DECLINE && entry != null) {
			Network.getInstance().replyToEntry(entry.category, entry.id);
		}
	}
}
