package game;

import game.com.silvershield.onepiece.GameMidlet;

// The shared buttons of the engine's prompts (Engine.commands): answers to the
// inbox entry shown (entry), and retry/exit after a lost connection. Pressing
// one closes the prompt; an answer is sent as a reply to the entry.
public class Commands extends Component {
    public static final int ACCEPT = 0, CANCEL = 1, REPLY = 2, INVITE = 3, CHALLENGE = 4, READ = 5, RETRY = 6, EXIT = 7;

    public MenuItem acceptCommand = new MenuItem("Accept", ACCEPT, this);
    public MenuItem cancelCommand = new MenuItem("Cancel", CANCEL, this);
    public MenuItem replyCommand = new MenuItem("Reply", REPLY, this);
    public MenuItem inviteCommand = new MenuItem("Join", INVITE, this);
    public MenuItem challengeCommand = new MenuItem("Fight", CHALLENGE, this);
    public MenuItem readCommand = new MenuItem("Read", READ, this);
    public MenuItem retryCommand = new MenuItem("Retry", RETRY, this);
    public MenuItem exitCommand = new MenuItem("Exit", EXIT, this);
    public ChatMessage entry;

    public void onAction(int action, int arg) {
        Engine.closeDialog();
        if (action == EXIT) {
            GameMidlet.quit();
        } else if (action == RETRY) {
            GameMidlet.connect();
        } else if (action != CANCEL && entry != null) {
            Messenger.instance().reply(entry.category, entry.messageId);
        }
    }
}
