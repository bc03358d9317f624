/*
 * Checks the settings screen: pending font and colour choices take effect only on Ok, Abbrechen
 * drops them, and applied values survive a restart through the record store. The tests compare
 * pending and applied fields side by side, and one test writes a record of only two ints itself to
 * see how a short record loads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The settings and what is kept for the next start. */
public class SettingsTest extends MidletTestBase {

	@Test
	public void okAppliesFontAndColoursAbbrechenRestores() throws Exception {
		openMenuEntry(6);
		assertEquals(7, getInt("screen"));
		assertEquals("Abbrechen Auswahl Ok", commandLabels());
		// FIRE on the first focus puts the small font, 8, into pendingFontSize, while fontSize
		// keeps its starting value of 0.
		key(Canvas.FIRE);
		assertEquals("the small font is chosen", 8, getInt("pendingFontSize"));
		assertEquals("but not applied before Ok", 0, getInt("fontSize"));
		// Fenstertitel: the colour dialog, second cell of the first grid
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertTrue(is("colorDialogShown"));
		// The cursor moves down and right twice; Auswahl takes its colour, the dialog's Ok keeps
		// it as pending, and the screen's Ok applies everything and returns to screen 0.
		key(Canvas.DOWN);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		command("Auswahl");
		command("Ok");
		assertFalse(is("colorDialogShown"));
		command("Ok");
		assertEquals(0, getInt("screen"));
		assertEquals(8, getInt("fontSize"));
		assertEquals(2, getInt("headerBgColor"));
		assertEquals("the header in colour 2", 0x804000, pixel(1, 1));
		// Abbrechen keeps what Ok applied
		openMenuEntry(6);
		// Two RIGHT presses and FIRE choose the large font, 16, as pending; Abbrechen resets
		// pending to the applied 8.
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertEquals(16, getInt("pendingFontSize"));
		command("Abbrechen");
		assertEquals(8, getInt("fontSize"));
		assertEquals(8, getInt("pendingFontSize"));
		// The restart reloads the record that Ok wrote.
		restart();
		assertEquals("Ok saved the settings", 8, getInt("fontSize"));
		assertEquals(2, getInt("headerBgColor"));
	}

	@Test
	public void colourDialogLayoutSwapAndCancel() throws Exception {
		openMenuEntry(6);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		// Two DOWN presses bring the focus to 4, the row whose dialog edits the body colours.
		assertEquals(4, getInt("settingsFocus"));
		key(Canvas.FIRE);
		assertEquals("Datentext edits the body colours", 1, getInt("dialogTarget"));
		int background = getInt("dialogBgColor"), text = getInt("dialogTextColor");
		command("Auswahl");
		// Auswahl on the layout already in use changes nothing; RIGHT and FIRE on the other layout
		// swap background and text.
		assertEquals("the layout already chosen changes nothing", background, getInt("dialogBgColor"));
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertEquals(text, getInt("dialogBgColor"));
		assertEquals(background, getInt("dialogTextColor"));
		command("Abbrechen");
		assertEquals("Abbrechen leaves the body colours", background, getInt("pendingBodyBgColor"));
		// Reopens the dialog and chooses the swapped layout; three DOWN presses then move the
		// cursor to index 18.
		key(Canvas.FIRE);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		// second grid, first cell: with the swapped layout it gives colour 16
		for (int i = 0; i < 3; i++)
			key(Canvas.DOWN);
		assertEquals(18, getInt("dialogCursor"));
		key(Canvas.FIRE);
		assertEquals(16, getInt("dialogTextColor"));
		command("Ok");
		assertEquals(text, getInt("pendingBodyBgColor"));
		assertEquals(16, getInt("pendingBodyTextColor"));
		// pendingBodyColorSwap 1 records that the swapped layout was chosen.
		assertEquals(1, getInt("pendingBodyColorSwap"));
		command("Ok");
		assertEquals(text, getInt("bodyBgColor"));
		assertEquals(16, getInt("bodyTextColor"));
	}

	@Test
	public void pauseSavesAndTheNextStartRestoresReadingPositionAndBookmarks() throws Exception {
		openBible();
		for (int i = 0; i < 6; i++)
			key(Canvas.RIGHT);
		int chapter = getInt("loadedChapter");
		assertTrue(chapter > 1);
		command("Optionen");
		digit(2);
		command("Speichern");
		String mark = bookmarks()[1];
		// pauseApp writes the reading position to bookmarks[0] as "offset%Book chapter,verse",
		// like the default "3%1.Mose 1,1".
		midlet.pauseApp();
		String position = bookmarks()[0];
		assertTrue(position, position.matches("\\d+%1\\.Mose " + chapter + ",\\d+"));
		restart();
		assertEquals(position, bookmarks()[0]);
		assertEquals(mark, bookmarks()[1]);
		assertEquals(1, getInt("bookmarkCount"));
		openBible();
		assertEquals(chapter, getInt("loadedChapter"));
		// The number before '%' is the character offset of the top visible line, which is restored
		// as the offset of currentLine.
		assertEquals(Integer.parseInt(position.substring(0, position.indexOf('%'))),
				((int[]) get("bibleLineOffsets"))[getInt("currentLine")]);
	}

	@Test
	public void shortRecordKeepsDefaultsForTheRest() throws Exception {
		// A record with only two ints, font size 16 and header background 20; every later field
		// keeps its default.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(16);
		out.writeInt(20);
		RecordStore store = RecordStore.openRecordStore("EinstHfhRE2027", true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		restart();
		assertEquals(16, getInt("fontSize"));
		assertEquals(20, getInt("headerBgColor"));
		assertEquals("a header colour from 16 on is the other layout", 0, getInt("headerColorSwap"));
		assertEquals(29, getInt("headerTextColor"));
		// With no position in the record, the default reading position applies.
		assertEquals("3%1.Mose 1,1", bookmarks()[0]);
		assertEquals(0, getInt("bookmarkCount"));
		assertEquals("the large font does not fit the long title", "Hfh 2027", ((String[]) get("screenTitles"))[0]);
	}
}
