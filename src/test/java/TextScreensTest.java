/*
 * Checks text screens 1 to 5 and 8, their scrolling, the line layout and the expansion of
 * character references. The static helpers build the expected heading and date strings from today
 * moved into the app's year. layout swaps in a new text for screen 8 so the tests can inspect the
 * line offsets and styles the canvas computes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The daily texts, the week, month and year texts, reading, the info text. */
public class TextScreensTest extends MidletTestBase {

	/** Today moved into 2027, as the heading of the daily texts shows it. */
	static Calendar today2027() {
		// Only today's month and day are kept, and clear drops the time fields; the 29th of
		// February becomes the 28th, because otherwise the lenient Calendar would roll it into
		// March.
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH), day = c.get(Calendar.DATE);
		c.clear();
		c.set(2027, month, month == 1 && day == 29 ? 28 : day);
		return c;
	}

	static String heading(Calendar c) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the names; day
		// and month are zero-padded, so the 5th of March gives "05.03".
		String[] days = { "Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag" };
		return "~" + days[c.get(Calendar.DAY_OF_WEEK) - 1] + ", "
				+ String.format("%02d.%02d.2027 #", c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1);
	}

	static String dateText(Calendar c) {
		// Day and month are not padded here, so the 5th of March gives "5.3".
		return c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + ".2027";
	}

	@Test
	public void losungAndBibelleseShowTodayIn2027() throws Exception {
		Calendar c = today2027();
		openMenuEntry(0);
		assertEquals(1, getInt("screen"));
		assertEquals("Losung", ((String[]) get("screenTitles"))[1]);
		assertTrue(text(1), text(1).startsWith(heading(c) + "$Losung f\u00fcr den " + dateText(c) + " "));
		command("Zur\u00fcck");
		openMenuEntry(1);
		assertEquals(2, getInt("screen"));
		assertTrue(text(2), text(2).startsWith(heading(c) + "$Bibellese f\u00fcr den " + dateText(c) + " "));
	}

	@Test
	public void weekMonthAndYearTextsFollowTheDay() throws Exception {
		Calendar c = today2027();
		// Monday first, with at least four days in week 1, is the ISO 8601 week rule, so
		// WEEK_OF_YEAR matches the number in the heading.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(4);
		String[] months = { "Januar", "Februar", "M\u00e4rz", "April", "Mai", "Juni", "Juli", "August",
				"September", "Oktober", "November", "Dezember" };
		openMenuEntry(2);
		assertEquals(3, getInt("screen"));
		assertTrue(text(3), text(3).startsWith("Wochenspruch f\u00fcr die Woche " + c.get(Calendar.WEEK_OF_YEAR) + " #"));
		command("Zur\u00fcck");
		openMenuEntry(3);
		assertTrue(text(4), text(4).startsWith("~" + months[c.get(Calendar.MONTH)] + " 2027 #$Monatsspruch"));
		command("Zur\u00fcck");
		openMenuEntry(4);
		assertEquals(5, getInt("screen"));
		assertTrue(text(5), text(5).startsWith("~F\u00fcr 2027 #$Jahreslosung"));
	}

	@Test
	public void readingScrollsByLineAndPageAndDrag() throws Exception {
		openMenuEntry(0);
		// visibleRows is the number of rows the screen holds, and rowCount the number of laid-out
		// lines.
		int rows = getInt("visibleRows"), lines = getInt("rowCount");
		assertTrue("Losung longer than the screen", lines > rows);
		// the scrollbar track is grey at the right edge
		int w = canvas.getWidth(), top = getInt("headerHeight");
		// A grey track pixel near the bottom right shows the scrollbar.
		assertEquals(0x7f7f7f, pixel(w - 5, canvas.getHeight() - 3));
		key(Canvas.DOWN);
		assertEquals(1, getInt("scrollTop"));
		key(Canvas.UP);
		key(Canvas.UP);
		assertEquals(0, getInt("scrollTop"));
		// RIGHT pages by one row less than a screen, capped at the last full page: with 10 rows
		// and 25 lines that is 9, then 15, and LEFT from 15 gives 6.
		key(Canvas.RIGHT);
		assertEquals(Math.min(rows - 1, lines - rows), getInt("scrollTop"));
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals("the last page stays full", lines - rows, getInt("scrollTop"));
		key(Canvas.DOWN);
		assertEquals(lines - rows, getInt("scrollTop"));
		key(Canvas.LEFT);
		assertEquals(Math.max(0, lines - rows - rows + 1), getInt("scrollTop"));
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		int line = getInt("lineHeight");
		// Dragging from three lines down to half a line moves the content up two and a half lines,
		// which scrolls two whole rows.
		drag(w / 2, top + 3 * line, top + line / 2);
		assertEquals("dragging up two lines scrolls down two", 2, getInt("scrollTop"));
		drag(w / 2, top + line, top + 4 * line);
		assertEquals(0, getInt("scrollTop"));
		// Taps at the right edge near the bottom and near the top hit the page arrows.
		tap(w - 2, canvas.getHeight() - line);
		assertEquals("the lower page arrow pages down", Math.min(rows - 1, lines - rows), getInt("scrollTop"));
		tap(w - 2, top + line);
		assertEquals(0, getInt("scrollTop"));
	}

	@Test
	public void shortTextHasNoScrollbar() throws Exception {
		openMenuEntry(4);
		assertTrue(getInt("rowCount") <= getInt("visibleRows"));
		int w = canvas.getWidth();
		// Text that fits the screen draws no scrollbar, so the track pixel has another colour.
		assertNotEquals(0x7f7f7f, pixel(w - 5, canvas.getHeight() - 3));
		key(Canvas.DOWN);
		assertEquals(0, getInt("scrollTop"));
	}

	@Test
	public void infoShowsTheInfoText() throws Exception {
		openMenuEntry(7);
		assertEquals(8, getInt("screen"));
		assertTrue(text(8), text(8).startsWith("$Hoffnung f\u00fcr heute 2027 %~Dies ist ein Platzhalter"));
		assertEquals("Zur\u00fcck - -", commandLabels());
		key(Canvas.DOWN);
		assertEquals(1, getInt("scrollTop"));
		command("Zur\u00fcck");
		assertEquals(0, getInt("screen"));
	}

	/** Lays text out on screen 8 and returns the line start offsets. */
	static int[] layout(String text) throws Exception {
		openMenuEntry(7);
		((String[]) get("screenTexts"))[8] = text;
		set("layoutReady", 0);
		// layoutReady 0 makes this paint lay the text out again; only the first rowCount offsets
		// are copied.
		paint();
		int n = getInt("rowCount");
		int[] offsets = new int[n];
		System.arraycopy((int[]) get("lineOffsets"), 0, offsets, 0, n);
		return offsets;
	}

	@Test
	public void layoutBreaksAtMarkersAndSplitsOverlongWords() throws Exception {
		// In "eins %zwei #drei ", '%' is at 5 and starts the second line there, '#' adds a blank
		// line stored as -1, and the next line starts at '#' at 11.
		int[] l = layout("eins %zwei #drei ");
		assertEquals(4, l.length);
		assertEquals(0, l[0]);
		assertEquals("% starts a line at its marker", 5, l[1]);
		assertEquals("# leaves a blank line", -1, l[2]);
		assertEquals(11, l[3]);
		// A word of 80 letters cannot fit one line, so the second line must start inside the word
		// after "a " and the third before the word ends at 82.
		StringBuffer longWord = new StringBuffer("a ");
		for (int i = 0; i < 80; i++)
			longWord.append('W');
		l = layout(longWord.append(" b ").toString());
		assertTrue("the long word is split over lines", l.length >= 3);
		assertEquals(0, l[0]);
		assertTrue("the split continues inside the word", l[1] > 2 && l[2] < 82);
		// The entry at length - 2 is the style of the "$fett" line, which must be 1.
		assertEquals("$ and ~ choose the line's font", 1,
				((byte[]) get("lineStyles"))[layout("$fett %~normal ").length - 2]);
	}

	@Test
	public void charReferencesAreExpanded() throws Exception {
		// expandCharRefs is private and static, so it is invoked with a null target; '_' plus a
		// decimal code becomes that character, so _252 gives ü, and text without '_' comes back
		// unchanged.
		Method m = HfhRECanvas.class.getDeclaredMethod("expandCharRefs", String.class);
		m.setAccessible(true);
		assertEquals("f\u00fcr \u201eR\u00f6mer\u201c", m.invoke(null, "f_252r _132R_246mer_147"));
		assertEquals("ohne", m.invoke(null, "ohne"));
	}
}
