package game;

// The request sender under the name the dialogs use: the one Messenger.
public class RequestSender extends Messenger {
}
