/*
 * Checks that Beenden asks for confirmation, that Nein returns to the main menu, and that Ja ends
 * the MIDlet after writing one settings record. Ja is sent through onUi instead of command, so the
 * MIDlet is never painted after it has ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Beenden asks first; Ja saves and ends the MIDlet (its own JVM, see the pom). */
public class QuitTest extends MidletTestBase {

	@Test
	public void beendenAsksThenJaSavesAndEnds() throws Exception {
		command("Beenden");
		assertTrue(is("confirmPending"));
		assertEquals("Nein - Ja", commandLabels());
		command("Nein");
		assertFalse(is("confirmPending"));
		assertEquals("Beenden - Ok", commandLabels());
		// A running MIDlet still has a context in the emulator; the context disappears once the
		// MIDlet has been destroyed.
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		command("Beenden");
		// no repaint follows: the MIDlet has ended
		final javax.microedition.lcdui.Command ja = commandLabeled("Ja");
		onUi(new Runnable() {
			public void run() {
				canvas.commandAction(ja, canvas);
			}
		});
		assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(midlet));
		// Opening with false fails if the store does not exist; exactly one record holds the
		// settings.
		RecordStore store = RecordStore.openRecordStore("EinstHfhRE2027", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}
}
