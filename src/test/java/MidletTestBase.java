/*
 * Gives the tests one shared emulator and canvas, plus helpers that act as the user and read the
 * canvas by reflection. startEmulator runs once per JVM, and freshStart clears the settings store
 * and restarts before every test. All UI work goes through onUi, which runs it on the emulator's
 * event thread and rethrows its failures in the test thread. Input helpers go through event, which
 * adds the paint; get, getInt, is and set access HfhRECanvas fields by name, so a renamed field
 * fails at the lookup.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Hfh2027RE once in MicroEmulator (headless, memory record store) and drives its canvas as
 * a user would. Every event and paint runs on the emulator's event thread; each event is followed
 * by a paint, as the phone repaints after it.
 */
public abstract class MidletTestBase {
	static Hfh2027RE midlet;
	static Display display;
	static HfhRECanvas canvas;
	static Image screenImage;

	@BeforeClass
	public static void startEmulator() throws Exception {
		// The fields are static, so later test classes in the same JVM reuse the running emulator.
		if (midlet != null)
			return;
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Hfh2027RE" });
		// Polls up to 100 times at 50 ms each, about 5 seconds, first for the MIDlet and then for
		// its canvas; nothing fails here if the wait runs out.
		for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Hfh2027RE); i++)
			Thread.sleep(50);
		midlet = (Hfh2027RE) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		for (int i = 0; i < 100 && !(display.getCurrent() instanceof HfhRECanvas); i++)
			Thread.sleep(50);
	}

	/** A new start: no saved settings, then startApp builds and shows a new canvas. */
	@Before
	public void freshStart() throws Exception {
		try {
			// Deleting throws when no store exists yet, which is ignored.
			RecordStore.deleteRecordStore("EinstHfhRE2027");
		} catch (Exception e) {
		}
		restart();
	}

	/** Starts the MIDlet again as the phone would after it ended, keeping the record store. */
	static void restart() throws Exception {
		// The midlet's display field is cleared before startApp, and the canvas is read back from
		// the midlet's private field so the tests drive the one in use.
		setField(midlet, "display", null);
		onUi(new Runnable() {
			public void run() {
				midlet.startApp();
			}
		});
		Field f = Hfh2027RE.class.getDeclaredField("canvas");
		f.setAccessible(true);
		canvas = (HfhRECanvas) f.get(midlet);
		paint();
	}

	interface Action {
		void run() throws Exception;
	}

	static void onUi(final Runnable r) throws Exception {
		// Arrays let the inner class return the error and the done flag; the flag is written and
		// read under done's lock, and the check before wait keeps an early finish from being
		// missed.
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		display.callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					error[0] = t;
				}
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			if (!done[0])
				done.wait(20000);
			if (!done[0])
				throw new AssertionError("the event thread did not run the event");
		}
		// Exceptions are rethrown as they are; Errors, such as failed assertions, come back
		// wrapped in an AssertionError.
		if (error[0] instanceof Exception)
			throw (Exception) error[0];
		if (error[0] != null)
			throw new AssertionError(error[0]);
	}

	static void event(final Action a) throws Exception {
		onUi(new Runnable() {
			public void run() {
				try {
					a.run();
				} catch (Exception e) {
					// Action may throw checked exceptions, which Runnable cannot, so they come out
					// of onUi wrapped in a RuntimeException.
					throw new RuntimeException(e);
				}
			}
		});
		paint();
	}

	/** Paints the canvas into an image of the screen's size, as a repaint would. */
	static Image paint() throws Exception {
		// A new image for each paint, sized to the canvas, so pixel reads only the latest paint.
		screenImage = Image.createImage(canvas.getWidth(), canvas.getHeight());
		onUi(new Runnable() {
			public void run() {
				canvas.paint(screenImage.getGraphics());
			}
		});
		return screenImage;
	}

	/** A string the canvas drew, where and in which font. */
	static class Drawn {
		String text;
		int x;
		Font font;
	}

	/** Paints like paint() and returns every string drawn, in order. */
	static List<Drawn> paintStrings() throws Exception {
		final List<Drawn> drawn = new ArrayList<Drawn>();
		// The first paint provides screenImage; the second paint, through the wrapping Graphics,
		// records each drawString with the font set at that moment and still draws on the same
		// image.
		paint();
		final Graphics g = screenImage.getGraphics();
		onUi(new Runnable() {
			public void run() {
				// Only the calls overridden here are forwarded to g.
				canvas.paint(new Graphics() {
					public void drawString(String s, int x, int y, int anchor) {
						Drawn d = new Drawn();
						d.text = s;
						d.x = x;
						d.font = g.getFont();
						drawn.add(d);
						g.drawString(s, x, y, anchor);
					}
					public void setFont(Font font) { g.setFont(font); }
					public Font getFont() { return g.getFont(); }
					public void setColor(int rgb) { g.setColor(rgb); }
					public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
					public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
					public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
					public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
					public void drawImage(Image i, int x, int y, int anchor) { g.drawImage(i, x, y, anchor); }
				});
			}
		});
		return drawn;
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte, leaving 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	/** Presses and releases the key of a game action (Canvas.UP, FIRE, ...). */
	static void key(int gameAction) throws Exception {
		// getKeyCode maps the game action to the device key code that keyPressed expects.
		keyCode(canvas.getKeyCode(gameAction));
	}

	static void digit(int d) throws Exception {
		// The digit key codes are consecutive, so KEY_NUM0 + d is the code of key d for d from 0
		// to 9.
		keyCode(Canvas.KEY_NUM0 + d);
	}

	static void keyCode(final int code) throws Exception {
		event(new Action() {
			public void run() throws Exception {
				// Press and release run inside one event, followed by one paint.
				invoke("keyPressed", code);
				invoke("keyReleased", code);
			}
		});
	}

	static void tap(final int x, final int y) throws Exception {
		event(new Action() {
			public void run() throws Exception {
				invoke("pointerPressed", x, y);
				invoke("pointerReleased", x, y);
			}
		});
	}

	static void drag(final int x, final int y1, final int y2) throws Exception {
		event(new Action() {
			public void run() throws Exception {
				invoke("pointerPressed", x, y1);
				// A midpoint step between press and release, so the canvas sees a drag and not a
				// jump.
				invoke("pointerDragged", x, (y1 + y2) / 2);
				invoke("pointerDragged", x, y2);
				invoke("pointerReleased", x, y2);
			}
		});
	}

	/** Chooses the soft-key command with this label. */
	static void command(final String label) throws Exception {
		// Looked up before the event, so a missing label fails with the current labels in the
		// message.
		final Command c = commandLabeled(label);
		if (c == null)
			throw new AssertionError("no command " + label + ", have " + commandLabels());
		event(new Action() {
			public void run() {
				canvas.commandAction(c, canvas);
			}
		});
	}

	static Command commandLabeled(String label) throws Exception {
		// Searches only the three soft-key slots; the first slot with an equal label wins.
		for (String f : new String[] { "leftCommand", "middleCommand", "rightCommand" }) {
			Command c = (Command) get(f);
			if (c != null && c.getLabel().equals(label))
				return c;
		}
		return null;
	}

	static String commandLabels() throws Exception {
		String s = "";
		for (String f : new String[] { "leftCommand", "middleCommand", "rightCommand" }) {
			Command c = (Command) get(f);
			// Empty slots appear as "-", as in "Zurück - Optionen".
			s += (c == null ? "-" : c.getLabel()) + " ";
		}
		return s.trim();
	}

	/** Opens main menu entry i (0-based) with Down and Fire. */
	static void openMenuEntry(int i) throws Exception {
		while (getInt("menuIndex") > i)
			key(Canvas.UP);
		while (getInt("menuIndex") < i)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
	}

	/** Opens the Bible from the main menu, passing the first-time notice. */
	static void openBible() throws Exception {
		openMenuEntry(5);
		// Passes the notice only when it is shown, which the test detects as a Weiter command with
		// no book name set yet.
		if (commandLabeled("Weiter") != null && "".equals(get("bookName")))
			command("Weiter");
	}

	static Object get(String name) throws Exception {
		return field(name).get(canvas);
	}

	static int getInt(String name) throws Exception {
		return field(name).getInt(canvas);
	}

	static boolean is(String name) throws Exception {
		return field(name).getBoolean(canvas);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(canvas, value);
	}

	static String text(int screen) throws Exception {
		return ((String[]) get("screenTexts"))[screen];
	}

	static String[] bookmarks() throws Exception {
		return (String[]) get("bookmarks");
	}

	private static Field field(String name) throws Exception {
		// getDeclaredField finds only fields declared in HfhRECanvas itself, not inherited ones.
		Field f = HfhRECanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void setField(Object o, String name, Object value) throws Exception {
		// Looks only in o's own class, not in its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * Every argument maps to an int parameter, so only methods whose parameters are all int match,
	 * such as keyPressed(int) or pointerDragged(int, int).
	 */
	static void invoke(String name, int... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
			values[i] = args[i];
		}
		Method m = HfhRECanvas.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		// What the method throws comes back wrapped in an InvocationTargetException.
		m.invoke(canvas, values);
	}
}
