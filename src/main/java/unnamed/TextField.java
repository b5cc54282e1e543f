package unnamed;

// The lcdui text field of a text entry (TextInput.field).
public class TextField extends javax.microedition.lcdui.TextField {
	public TextField(String label, String text, int maxSize, int constraints) {
		super(label, text, maxSize, constraints);
	}

	public String getText() {
		return getString();
	}
}
