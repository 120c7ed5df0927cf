/*
 * Form for the name and e-mail; the values carry over between openings through GMIDlet's static
 * fields.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the name and e-mail sent with the score; OK fetches the global scorecard, Back returns
 * to the main menu.
 */
public final class ScoreForm extends Form implements CommandListener {
	/**
	 * Prefilled with the last values entered, so reopening the form shows them again.
	 */
	private final TextField nameField = new TextField("Name", GMIDlet.playerName, 20, TextField.ANY);
	private final TextField emailField = new TextField("E-mail", GMIDlet.playerEmail, 40, TextField.EMAILADDR);
	private final Command okCommand = new Command("OK", Command.OK, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);

	public ScoreForm() {
		super("Submit score");
		append(nameField);
		append(emailField);
		addCommand(backCommand);
		addCommand(okCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			// Stored before the score screen is shown, so the fetch it starts can send them; the
			// test finds both in the request's query.
			GMIDlet.playerName = nameField.getString();
			GMIDlet.playerEmail = emailField.getString();
			GMIDlet.scoreScreen.fetchState = 1;
			GMIDlet.display.setCurrent(GMIDlet.scoreScreen);
		} else {
			GMIDlet.display.setCurrent(GMIDlet.menuCanvas);
		}
	}
}
