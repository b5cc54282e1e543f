package game;

// Announces a new inbox entry on the ticker line.
public final class Notifier {
	public static void announce(ChatMessage message) {
		MessageBar.queue.add(new ScrollBanner(message.name + ": " + message.label, (byte) 1));
	}
}
