package unnamed;

import com.micazook.skyconquerors.FlySimMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen. The flight itself is not written yet, so it paints a plain background; its
 * in-game menu sits on the soft keys.
 */
public class GameCanvas extends Canvas implements CommandListener {

	private final Command controlsCommand = new Command(ControlsScreen.labelControls, Command.SCREEN, 1);
	private FlySimMIDlet midlet;

	public GameCanvas(FlySimMIDlet midlet) {
		super();
		this.midlet = midlet;
		addCommand(controlsCommand);
		setCommandListener(this);
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public final void commandAction(Command c, Displayable s) {
		if(c == controlsCommand) {
			new ControlsScreen(midlet, this);
		}
	}
}
