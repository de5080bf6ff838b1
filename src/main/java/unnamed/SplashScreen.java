/*
 * Displays a full-screen logo, loops MIDI music when the sound mode is 0, and blinks a "press any
 * key" prompt once per second from a Timer. Pressing a key that maps to a game action stops the
 * music and the timer and switches to the main menu held by FlySimMIDlet. showNotify and
 * hideNotify restart and release the player while the canvas is hidden, and music is set to null
 * whenever it is unavailable so every later use can skip it.
 */
package unnamed;

import com.micazook.skyconquerors.FlySimMIDlet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SplashScreen extends Canvas {
    private Image logo;
    private FlySimMIDlet midlet;
    private Timer blinkTimer;
    private Player music;

    private static final Font smallFont = Font.getFont(
            Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private boolean showFooter = true;
    private boolean pressAnyKey = false;

    /**
     * Turns a bare name into a PNG path under the game's resource folder, e.g. "logo_comp" becomes
     * "/com/micazook/skyconquerors/res/logo_comp.png".
     */
    private static String resourcePath(String res) {
        return "/com/micazook/skyconquerors/res/" + res + ".png";
    }

    public SplashScreen(FlySimMIDlet midlet) {
        super();
        setFullScreenMode(true);

        try {
            logo = Image.createImage(resourcePath("logo_comp"));
        } catch (IOException err) {
            err.printStackTrace();
        }

        try {
            // Music is created only in sound mode 0; any failure while setting it up leaves music
            // null.
            if(midlet.missionInfo.soundMode == 0) {
                music = Manager.createPlayer(
                    getClass().getResourceAsStream("/com/micazook/skyconquerors/res/splash.mid"),
                    "audio/midi");
                music.realize();
                // A loop count of -1 makes the player repeat indefinitely.
                music.setLoopCount(-1);
                music.prefetch();
                music.start();
            }
        } catch (Exception err) {
            music = null;
            err.printStackTrace();
        }

        this.midlet = midlet;

        blinkTimer = new Timer();
        // Starts at once and toggles every 1000 ms on the timer thread, so the prompt shows for
        // one second and hides for the next.
        blinkTimer.schedule(new TimerTask() {
            public final void run() {
                pressAnyKey = !pressAnyKey;
                repaint();
            }
        }, 0, 1000);

        repaint();
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(logo, (getWidth() - logo.getWidth()) / 2, 0, 0);

        if(showFooter) {
            g.setFont(smallFont);
            g.setColor(0);

            g.drawString("© Alpha Dev & Beta Dev.", getWidth() / 2, getHeight() - 7, Graphics.BASELINE | Graphics.HCENTER);
            // The wait message replaces the blinking prompt as soon as a key has been accepted.
            if(waiting) {
                g.drawString("<Подождите>", getWidth() / 2, getHeight() - 7 - smallFont.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
            } else if(pressAnyKey) {
                g.drawString("<Нажмите любую клавишу>", getWidth() / 2, getHeight() - 7 - smallFont.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
            }
        }
    }

    private boolean waiting = false;

    public final void keyPressed(int key) {
        // Keys without a game action return 0 and match no case, so they are ignored.
        switch (getGameAction(key)) {
            case LEFT:
            case RIGHT:
            case UP:
            case DOWN:
            case FIRE:
            case GAME_A:
            case GAME_B:
            case GAME_C:
            case GAME_D:
                startMainMenu();
                break;
        }
    }

    private void startMainMenu() {
        // Setting waiting and calling serviceRepaints puts the wait message on screen before the
        // slower player shutdown runs.
        waiting = true;
        repaint();
        serviceRepaints();

        try {
            if(music != null) {
                music.stop();
                music.close();
                music = null;
            }
        } catch (MediaException err) {
            err.printStackTrace();
        }
        // Cancelling the timer stops further toggles and repaints on a screen that is about to be
        // replaced.
        blinkTimer.cancel();
        Display.getDisplay(midlet).setCurrent(FlySimMIDlet.mainMenu);
    }

    public final void showNotify() {
        try {
            if(music != null)
                music.start();
        } catch (MediaException err) {
            err.printStackTrace();
        }
    }

    /**
     * Deallocating frees the player's resources while hidden; start in showNotify acquires them
     * again.
     */
    public final void hideNotify() {
        try {
            if(music != null) {
                music.stop();
                music.deallocate();
            }
        } catch (MediaException err) {
            err.printStackTrace();
        }
    }
}
