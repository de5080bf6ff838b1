/*
 * Shows a scrollable screen listing which keypad key triggers each game action, then returns to
 * wherever it was opened from. When it is built, mapKeys asks the device which numeric key
 * produces each action and stores the key names, and the constructor makes the screen current.
 * paint draws the rows and also records layout sizes that keyPressed then uses to clamp scrolling.
 * The back command calls goBack, which reads the static midlet and fromGame values set by
 * whichever constructor ran last.
 */
package unnamed;

import com.micazook.skyconquerors.FlySimMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ControlsScreen extends Canvas implements CommandListener {

	public static final String labelBack = new String("Назад");
	public static final String labelControls = new String("Управление");

	public static final String labelAttack = new String("Атака: ");
	public static final String labelUp = new String("Верх: ");
	public static final String labelDown = new String("Вниз: ");
	public static final String labelLeft = new String("Влево: ");
	public static final String labelRight = new String("Вправо: ");
	public static final String labelChangeWeapon = new String("Сменить оружие: ");
	public static final String labelChangeView = new String("Поменять вид: ");
	public static final String labelAccelerate = new String("Ускорение: ");
	public static final String labelSlowDown = new String("Замедление: ");

	/**
	 * Index-aligned with gameActions and keyBindings, so entry i of each describes the same row.
	 */
	private final static String actionLabels[] = {
		labelAttack, labelUp, labelDown, labelLeft, labelRight, 
		labelChangeWeapon, labelChangeView, labelAccelerate, labelSlowDown
	};

	/**
	 * Parallel to keyNames: keyNames[j] is the display text for keyCodes[j].
	 */
	private final static int keyCodes[] = {
		Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
		Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9,
		Canvas.KEY_POUND, Canvas.KEY_STAR
	};

	private final static String keyNames[] = {
		"Клавиша 0", "Клавиша 1", "Клавиша 2", "Клавиша 3", "Клавиша 4",
		"Клавиша 5", "Клавиша 6", "Клавиша 7", "Клавиша 8", "Клавиша 9",
		"Клавиша #", "Клавиша *"
	};

	// game action behind each label; "up" is bound to DOWN and "down" to UP
	private final static int gameActions[] = {
		Canvas.FIRE, Canvas.DOWN, Canvas.UP, Canvas.LEFT, Canvas.RIGHT,
		Canvas.GAME_D, Canvas.GAME_B, Canvas.GAME_A, Canvas.GAME_C
	};

	/**
	 * Static, so it is shared by every instance and refilled on each construction; a slot stays
	 * null when no listed key yields that action, and paint then draws the label alone.
	 */
	private static String keyBindings[] = new String[actionLabels.length];
	/**
	 * For each action, scans the keys in the order 0–9, #, * and keeps the first whose device game
	 * action matches; e.g. if KEY_NUM5 reports FIRE, the attack row gets "Клавиша 5", and the
	 * break keeps a lower key from being overwritten.
	 */
	private void mapKeys() {
		for(int i = 0; i < actionLabels.length; ++i)
			for(int j = 0; j < keyCodes.length; ++j)
				if(getGameAction(keyCodes[j]) == gameActions[i]) {
					keyBindings[i] = keyNames[j];
					break;
				}
	}

	/**
	 * Static and overwritten by each constructor; goBack reads it to reach the display or the
	 * game.
	 */
	public static FlySimMIDlet midlet = null;
	public static boolean fromGame = false;

	private final Command backCommand = new Command(labelBack, Command.BACK, 1);
	private Canvas returnScreen;

	/**
	 * Opened from the menu: fromGame is false, so goBack will make returnScreen current again, and
	 * the midlet is taken from the menu canvas.
	 */
	public ControlsScreen(MainMenuCanvas returnScreen) {
		super();
		fromGame = false;
		this.returnScreen = returnScreen;
		mapKeys();
		addCommand(backCommand);
		setCommandListener(this);
		midlet = returnScreen.midlet;
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Opened from the game: fromGame is true, so goBack calls showGame rather than showing
	 * returnScreen.
	 */
	public ControlsScreen(FlySimMIDlet midlet, GameCanvas returnScreen) {
		super();
		fromGame = true;
		this.returnScreen = returnScreen;
		mapKeys();
		addCommand(backCommand);
		setCommandListener(this);
		ControlsScreen.midlet = midlet;
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	/**
	 * scrollOffset is how far the rows are shifted up in pixels; the other three are measured in
	 * paint, so scrolling uses the last painted layout, and lineHeight is 0 until the first paint.
	 */
	private int scrollOffset, contentHeight, contentTop, lineHeight;
	private boolean canScrollUp, canScrollDown;

	{
		scrollOffset = 0;
		canScrollUp = false;
		canScrollDown = true;
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font keyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		lineHeight = labelFont.getHeight();

 		g.setColor(0x000000);
		int p = 3;
		g.setFont(titleFont);
		g.drawString(labelControls, getWidth() / 2, p, Graphics.HCENTER | Graphics.TOP);
		p += titleFont.getHeight() + 3;

		contentTop = p;
		// Clips below the title so rows scrolled upward cannot overwrite it.
		g.setClip(0, contentTop, getWidth(), getHeight() - contentTop);
		p -= scrollOffset;

		// Saves the first row's position; subtracting it from the final position at the end gives
		// the content height, e.g. 11 rows of 15 px give 165.
		contentHeight = p;
		for(int i = 0; i < actionLabels.length; ++i) {
			g.setFont(labelFont);
			g.drawString(actionLabels[i], 5, p, 0);
			g.setFont(keyFont);
			if(keyBindings[i] != null)
				g.drawString(keyBindings[i], 5 + labelFont.stringWidth(actionLabels[i]), p, 0);
			p += labelFont.getHeight();
		}

		g.drawString("В игровое меню:", 5, p, 0);
		p += labelFont.getHeight();
		g.drawString("  Left or Right Soft Key", 5, p, 0);
		p += labelFont.getHeight();
		contentHeight = p - contentHeight;

		int miniArrowX = getWidth() - 5;
		// The arrows sit at fixed spots near the top of the content area, independent of
		// scrolling.
		int miniArrowUpY = contentTop + 5, miniArrowDownY = contentTop + 75;
		if(canScrollUp)
			g.fillTriangle(miniArrowX, miniArrowUpY, miniArrowX + 4, miniArrowUpY + 5, miniArrowX - 5, miniArrowUpY + 5);
		if(canScrollDown)
			g.fillTriangle(miniArrowX, miniArrowDownY, miniArrowX + 4, miniArrowDownY - 4, miniArrowX - 4, miniArrowDownY - 4);

		// Restores the full clip for any later drawing on this Graphics.
		g.setClip(0, 0, getWidth(), getHeight());
	}

	public final void commandAction(Command c, Displayable s) {
		if(c == backCommand) {
			goBack();
		}
	}

	public final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);

		// Both flags start true on each press and only the branch that hits a limit clears one;
		// keys that are neither UP nor DOWN leave both true without repainting.
		canScrollUp = true;
		canScrollDown = true;
        switch (getGameAction(keyCode)) {
			case UP:
				scrollOffset -= lineHeight;
				if (scrollOffset < 0) {
					scrollOffset = 0;
					canScrollUp = false;
				} else {
					canScrollUp = true;
				}
				repaint();
                return;
			case DOWN:
				scrollOffset += lineHeight;
				// The largest offset is content height minus the visible area; e.g. 165 − (160 −
				// 30) = 35, so a step to 45 is clamped to 35.
				if (scrollOffset > contentHeight - (getHeight() - contentTop)) {
					scrollOffset = contentHeight - (getHeight() - contentTop);
					canScrollDown = false;
				} else {
					canScrollDown = true;
				}
				// When the content fits on screen the limit above is negative, so the offset is
				// pinned to 0 here.
				if(scrollOffset <= 0)
					scrollOffset = 0;
				repaint();
		}
	}

	private void goBack() {
		if(fromGame) {
			midlet.showGame();
		} else {
			Display.getDisplay(midlet).setCurrent(returnScreen);
		}
	}
}
