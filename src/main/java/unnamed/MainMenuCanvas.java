/*
 * Paints a title and two entries, highlights the selected one, and moves the highlight with the
 * phone's UP and DOWN game actions. FIRE either asks the MIDlet to show the game screen or
 * constructs a ControlsScreen handed this canvas. The selection lives only in this canvas, so it
 * is kept when the menu is shown again.
 */
package unnamed;

import com.micazook.skyconquerors.FlySimMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: UP and DOWN move the selection, FIRE takes it.
 */
public class MainMenuCanvas extends Canvas {

	public static final String labelMenu = new String("Главное меню");
	public static final String labelPlay = new String("Играть");

	private final static String entries[] = { labelPlay, ControlsScreen.labelControls };

	public FlySimMIDlet midlet;
	private int selected = 0;

	public MainMenuCanvas(FlySimMIDlet midlet) {
		super();
		this.midlet = midlet;
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font entryFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		g.setColor(0x000000);
		int p = 3;
		g.setFont(titleFont);
		g.drawString(labelMenu, getWidth() / 2, p, Graphics.HCENTER | Graphics.TOP);
		// Entries start one title height plus 3 pixels below the title; with a 20-pixel title font
		// the first entry's top is 3 + 20 + 3 = 26.
		p += titleFont.getHeight() + 3;

		g.setFont(entryFont);
		for(int i = 0; i < entries.length; ++i) {
			// The selected entry is drawn white on a black bar.
			if(i == selected) {
				// Colour is still black here, from the set before the loop or the reset after each
				// entry, so the bar is black.
				g.fillRect(0, p, getWidth(), entryFont.getHeight());
				g.setColor(0xffffff);
			}
			g.drawString(entries[i], getWidth() / 2, p, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0x000000);
			p += entryFont.getHeight();
		}
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				// Selection is clamped to 0..entries.length-1; repaint runs even when the clamp
				// stops the move.
				if(selected > 0)
					--selected;
				repaint();
				break;
			case DOWN:
				if(selected < entries.length - 1)
					++selected;
				repaint();
				break;
			case FIRE:
				// Compares by identity, which works because entries[0] is the very labelPlay
				// object; any other entry falls to the controls screen.
				if(entries[selected] == labelPlay)
					midlet.showGame();
				else
					new ControlsScreen(this);
		}
	}
}
