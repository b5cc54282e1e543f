package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// A text entry (Engine.showInput): an lcdui TextField on a form of its own
// over the game's canvas. OK on the form presses the given MenuItem on the
// next frame (update); Cancel drops the entry.
public final class TextInput implements CommandListener {
	public TextField field;

	private MenuItem ok;
	/**
	 * volatile because it is set on the lcdui event thread and read by the frame loop.
	 */
	private volatile boolean submitted;
	private Display display;
	private Displayable previous;
	private Form form;
	private Command okCommand;

	static {
		Static.regClass(31);
		initStatics();
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
	}

	public TextInput(String label, String text, boolean numeric) {
		// At most 16 characters; NUMERIC limits the entry to an integer.
		field = new TextField(label, text, 16, numeric ? TextField.NUMERIC : TextField.ANY);
	}

	// Puts the form on the display; without a display the text is taken as it is.
	public final void show(Display display, String title, MenuItem ok) {
		this.ok = ok;
		if (display == null) {
			// Without a display the OK item fires on the next update, using the field's starting
			// text.
			submitted = true;
			return;
		}
		this.display = display;
		previous = display.getCurrent();
		form = new Form(title);
		form.append(field);
		// The OK command takes the MenuItem's label, so ok must not be null here.
		okCommand = new Command(ok.label, Command.OK, 1);
		form.addCommand(okCommand);
		form.addCommand(new Command(Texts.cancel, Command.BACK, 2));
		form.setCommandListener(this);
		display.setCurrent(form);
	}

	// lcdui event thread: OK is handed to the frame loop, Cancel ends the entry.
	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			submitted = true;
			// The display goes back to the canvas first, and the item fires later in update on the
			// frame loop.
			close();
		} else {
			// Cancel is left to Engine.closeInput.
			Engine.closeInput();
		}
	}

	// Per frame: presses the OK item once the text was confirmed.
	public final void update() {
		if (submitted) {
			// Cleared before activating, so one confirmation fires the item once.
			submitted = false;
			if (ok != null) ok.activate();
		}
	}

	// Gives the display back to the game's canvas.
	public final void close() {
		// The display is switched back only while the form is still showing, so a display changed
		// meanwhile is left alone.
		if (display != null && previous != null && display.getCurrent() == form) {
			display.setCurrent(previous);
		}
	}
}
