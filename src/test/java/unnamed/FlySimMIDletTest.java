/*
 * Starts the MIDlet in the headless emulator before each test and drives it as a user would,
 * through the emulator's key and command entry points. After each input it waits until the MIDlet
 * shows the expected screen or player state. It then checks private fields by reflection and what
 * is drawn by painting the current screen into an image. ControlsScreen's static keyBindings
 * outlive a restart, so the test that switches device clears them first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.micazook.skyconquerors.FlySimMIDlet;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Starts the MIDlet in the emulator on the stubs' phone (see the pom) and walks each job by its keys.
 */
public class FlySimMIDletTest {
	private FlySimMIDlet midlet;
	private Display display;
	private SplashScreen splash;

	@Before
	public void start() throws Exception {
		start(System.getProperty("device"));
	}

	private void start(String device) throws Exception {
		// Loading the MIDlet with the system class loader lets the cast below and static fields
		// such as FlySimMIDlet.mainMenu refer to the test's own classes.
		Headless.main(new String[] { "--appclassloader", "system", "--device", device, FlySimMIDlet.class.getName() });
		midlet = (FlySimMIDlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		splash = await(SplashScreen.class);
	}

	@Test
	public void startShowsSplashWithFooterAndPromptBlinkingOnceASecond() throws Exception {
		int h = splash.getHeight(), fh = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
		// Footer rows are 11 to 7 pixels above the bottom; the prompt band is the same rows moved
		// up by one small-font height.
		assertTrue(ink(h - 11, h - 7) > 0);
		// Waiting first for the prompt to be hidden makes the next wait catch the moment it
		// appears, not a prompt already on screen.
		untilPrompt(h - 11 - fh, h - 7 - fh, false);
		long shown = untilPrompt(h - 11 - fh, h - 7 - fh, true);
		long hidden = untilPrompt(h - 11 - fh, h - 7 - fh, false);
		// One shown phase must last 1000 ms, give or take 300 ms.
		assertEquals(1000, hidden - shown, 300);
	}

	@Test
	public void splashMusicPlaysWhileShownAndIsReleasedWhileHidden() throws Exception {
		Player music = (Player) field(splash, "music");
		awaitState(music, Player.STARTED);
		// The tune is one beat long: its time runs on and starts again from the top, time after time.
		long time = 0;
		int restarts = 0;
		// Polls for at most 150 × 20 ms, about 3 s, and stops as soon as two restarts are seen.
		for(int i = 0; i < 150 && restarts < 2; ++i, Thread.sleep(20)) {
			long now = music.getMediaTime();
			// A media time lower than the last reading means playback went back to the start.
			if(now < time)
				++restarts;
			time = now;
		}
		assertEquals(2, restarts);
		// Showing another screen must bring the player back to REALIZED; showing the splash again
		// restarts it.
		display.setCurrent(FlySimMIDlet.mainMenu);
		awaitState(music, Player.REALIZED);
		display.setCurrent(splash);
		awaitState(music, Player.STARTED);
	}

	@Test
	public void otherSoundModeMakesNoPlayer() throws Exception {
		midlet.missionInfo.soundMode = 1;
		SplashScreen silent = new SplashScreen(midlet);
		((Timer) field(silent, "blinkTimer")).cancel();
		assertNull(field(silent, "music"));
	}

	@Test
	public void onlyKeysWithGameActionLeaveSplashForMainMenu() throws Exception {
		Player music = (Player) field(splash, "music");
		// On this device these keys have no game action, so the splash must neither leave nor
		// start waiting.
		press(Canvas.KEY_NUM0);
		press(Canvas.KEY_STAR);
		press(Canvas.KEY_POUND);
		assertFalse((Boolean) field(splash, "waiting"));
		assertSame(splash, display.getCurrent());

		press(Canvas.KEY_NUM5);
		assertSame(FlySimMIDlet.mainMenu, await(MainMenuCanvas.class));
		assertTrue((Boolean) field(splash, "waiting"));
		assertEquals(Player.CLOSED, music.getState());
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, which
		// proves the splash stopped it.
		try {
			((Timer) field(splash, "blinkTimer")).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the blink timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void controlsFromMainMenuListKeysOfThisPhoneAndGoBackToMenu() throws Exception {
		press(Canvas.KEY_NUM5);
		await(MainMenuCanvas.class);
		// 5 leaves the splash, 8 moves the selection to the controls entry, and 5 takes it.
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM5);
		ControlsScreen controls = await(ControlsScreen.class);
		assertArrayEquals(new String[] { "Клавиша 5", "Клавиша 8", "Клавиша 2", "Клавиша 4", "Клавиша 6",
				"Клавиша 9", "Клавиша 3", "Клавиша 1", "Клавиша 7" }, (String[]) field(null, "keyBindings"));
		assertTrue(ink(0, controls.getHeight()) > 0);

		// The whole list fits this screen, so DOWN and UP each hide their arrow.
		press(Canvas.KEY_NUM8);
		assertFalse((Boolean) field(controls, "canScrollDown"));
		press(Canvas.KEY_NUM2);
		assertFalse((Boolean) field(controls, "canScrollUp"));

		pressSoftKey(ControlsScreen.labelBack);
		assertSame(FlySimMIDlet.mainMenu, await(MainMenuCanvas.class));
	}

	@Test
	public void controlsOnPhoneWithoutGameActionsOnNumberKeysLeaveTheirKeysBlank() throws Exception {
		// As on a fresh start; the emulator's own device has UP, DOWN, LEFT, RIGHT and FIRE on keys of their own.
		Arrays.fill((String[]) field(null, "keyBindings"), null);
		start("org/microemu/device/default/device.xml");
		press(-5);
		await(MainMenuCanvas.class);
		press(-2);
		press(-5);
		ControlsScreen controls = await(ControlsScreen.class);
		assertArrayEquals(new String[] { null, null, null, null, null, "Клавиша 9", "Клавиша 3", "Клавиша 1",
				"Клавиша 7" }, (String[]) field(null, "keyBindings"));
		assertTrue(ink(0, controls.getHeight()) > 0);
	}

	@Test
	public void controlsFromGameGoBackToGame() throws Exception {
		press(Canvas.KEY_NUM5);
		await(MainMenuCanvas.class);
		press(Canvas.KEY_NUM5);
		GameCanvas game = await(GameCanvas.class);
		pressSoftKey(ControlsScreen.labelControls);
		await(ControlsScreen.class);
		pressSoftKey(ControlsScreen.labelBack);
		assertSame(game, await(GameCanvas.class));
	}

	private static DisplayAccess phone() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses a key as the emulator does, and waits until the MIDlet has handled it. */
	private void press(int keyCode) throws InterruptedException {
		// callSerially runs after the events already queued, so the latch opens only once the key
		// has been handled; the test fails after 5 s.
		phone().keyPressed(keyCode);
		CountDownLatch handled = new CountDownLatch(1);
		display.callSerially(handled::countDown);
		assertTrue(handled.await(5, TimeUnit.SECONDS));
	}

	/** Presses the soft key that the emulator has given the command with this label. */
	private void pressSoftKey(String label) throws InterruptedException {
		// Retries every 50 ms for about 5 s, since the emulator may not yet have put the command
		// on a soft button.
		for(int i = 0; i < 100; ++i, Thread.sleep(50))
			for(Object button : DeviceFactory.getDevice().getSoftButtons()) {
				Command command = ((SoftButton) button).getCommand();
				if(command != null && command.getLabel().equals(label)) {
					phone().commandAction(command, display.getCurrent());
					return;
				}
			}
		fail("no soft key " + label);
	}

	private <T> T await(Class<T> screen) throws InterruptedException {
		// Polls every 50 ms for about 5 s, then asserts so that a timeout reports the screen
		// actually shown.
		for(int i = 0; i < 100 && !screen.isInstance(display.getCurrent()); ++i)
			Thread.sleep(50);
		Displayable current = display.getCurrent();
		assertTrue("shown: " + current, screen.isInstance(current));
		return screen.cast(current);
	}

	private static void awaitState(Player player, int state) throws InterruptedException {
		for(int i = 0; i < 100 && player.getState() != state; ++i)
			Thread.sleep(50);
		assertEquals(state, player.getState());
	}

	/** Waits until the splash's prompt rows show or hide the prompt, and says when. */
	private long untilPrompt(int top, int bottom, boolean shown) throws InterruptedException {
		// Gives up after 150 × 20 ms, about 3 s; the assert then fails.
		for(int i = 0; i < 150 && (ink(top, bottom) > 0) != shown; ++i)
			Thread.sleep(20);
		assertEquals(shown, ink(top, bottom) > 0);
		return System.currentTimeMillis();
	}

	/** Paints the screen shown, as the emulator does, and counts the pixels not white in rows top to bottom. */
	private int ink(int top, int bottom) {
		int w = display.getCurrent().getWidth(), dark = 0;
		Image image = Image.createImage(w, display.getCurrent().getHeight());
		// Paints the whole screen, but only rows top to bottom-1 are read back.
		phone().paint(image.getGraphics());
		int rgb[] = new int[w * (bottom - top)];
		image.getRGB(rgb, 0, w, 0, top, w, bottom - top);
		for(int pixel : rgb)
			if((pixel & 0xffffff) != 0xffffff)
				++dark;
		return dark;
	}

	private static Object field(Object screen, String name) throws Exception {
		// A null screen reads a static field of ControlsScreen, such as keyBindings.
		Field f = (screen == null ? ControlsScreen.class : screen.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}
}
