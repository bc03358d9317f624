/*
 * Checks main-menu navigation by keys, taps and drags, and that a soft-key command from another
 * thread waits for the event thread. Each test starts from the new canvas MidletTestBase sets up
 * before it.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The main menu. */
public class MainMenuTest extends MidletTestBase {

	@Test
	public void keysSelectAndFireOpensEntryAsScreen() throws Exception {
		assertEquals("Hoffnung f\u00fcr heute 2027", ((String[]) get("screenTitles"))[0]);
		assertEquals(8, ((String[]) get("menuLabels")).length);
		assertEquals("Beenden - Ok", commandLabels());
		key(Canvas.UP);
		assertEquals(0, getInt("menuIndex"));
		// Nine DOWN presses stop at index 7, the last of the 8 entries; UP then FIRE opens entry 6
		// as screen 7, since a screen number is the entry index plus 1.
		for (int i = 0; i < 9; i++)
			key(Canvas.DOWN);
		assertEquals(7, getInt("menuIndex"));
		key(Canvas.UP);
		key(Canvas.FIRE);
		assertEquals(7, getInt("screen"));
		// Abbrechen returns to the menu, and Ok opens the entry that is still selected.
		command("Abbrechen");
		command("Ok");
		assertEquals(7, getInt("screen"));
	}

	@Test
	public void tapAndDragSelectRows() throws Exception {
		int header = getInt("headerHeight"), line = getInt("lineHeight");
		// The drag from row 0 to row 2 only moves the selection; a tap on the selected row opens
		// it as screen 3.
		drag(20, header + line / 2, header + 2 * line + line / 2);
		assertEquals(2, getInt("menuIndex"));
		assertEquals(0, getInt("screen"));
		tap(20, header + 2 * line + line / 2);
		assertEquals(3, getInt("screen"));
	}

	/** The host's soft keys call the listener from its own thread: the command waits for the event thread. */
	@Test
	public void softKeyCommandRunsInEventOrder() throws Exception {
		// Reads the listener from the emulator's private Displayable field so the test can call it
		// the way the host does, outside the event thread.
		Field f = Displayable.class.getDeclaredField("listener");
		f.setAccessible(true);
		CommandListener listener = (CommandListener) f.get(canvas);
		final CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
		// Holds the event thread until release, so a command that needs that thread cannot have
		// run when screen is checked.
		display.callSerially(new Runnable() {
			public void run() {
				running.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		});
		running.await();
		try {
			listener.commandAction(commandLabeled("Ok"), canvas);
			assertEquals(0, getInt("screen"));
		} finally {
			release.countDown();
		}
		// paint is queued after the blocker, so the queued command has run by the time screen is
		// read.
		paint();
		assertEquals(1, getInt("screen"));
	}
}
