package unnamed;

import com.silvershield.onepiece.ObjectList;

// The ticker line: its width and the queue of Toasts waiting to be shown.
public final class MessageBar {
	public static int width;
	public static ObjectList queue = new ObjectList();
}
