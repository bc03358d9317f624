/*
 * Checks the calendar that chooses the day for the text screens, and the Bible references listed
 * in a text's options, driving both through MidletTestBase. openCalendar, toMonth, date and
 * tapCell are the user steps; toMonth and tapCell need the calendar already open, and date reads
 * the canvas's month and day fields. Expected texts come from TextScreensTest's helpers, which
 * move today into the app's year, so the days checked depend on the day the tests run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The calendar of screens 1-4 and the references of a text. */
public class CalendarTest extends MidletTestBase {

	/** Opens the Losung and its calendar (Optionen, then entry 1 Kalender). */
	static void openCalendar() throws Exception {
		// From the main menu (screen 0) the first entry opens first; otherwise the open text
		// screen's Optionen is used directly. FIRE takes the menu's first entry.
		if (getInt("screen") == 0)
			openMenuEntry(0);
		command("Optionen");
		key(Canvas.FIRE);
		assertTrue(is("calendarMode"));
	}

	static void date(int month, int day) throws Exception {
		// Compares one "month/day" string so that a failure shows both values together.
		assertEquals(month + "/" + day, getInt("month") + "/" + getInt("day"));
	}

	/** Goes to a month with the calendar's Optionen menu (3 Monat zurück, 4 Monat vor). */
	static void toMonth(int month) throws Exception {
		// With the menu open, each digit 3 or 4 moves one month back or forward; Abbrechen then
		// closes only the menu, and the calendar stays open.
		command("Optionen");
		while (getInt("month") > month)
			digit(3);
		while (getInt("month") < month)
			digit(4);
		command("Abbrechen");
	}

	static void tapCell(int row, int col) throws Exception {
		// Cell centre: 4 pixels plus col widths plus half a width from gridLeft, and two cell
		// heights plus 4 plus row heights plus half a height below gridTop; for row 1, col 2 with
		// w 20 and h 15 that is gridLeft + 54 and gridTop + 56.
		int w = getInt("cellWidth"), h = getInt("cellHeight");
		tap(getInt("gridLeft") + 4 + col * w + w / 2, getInt("gridTop") + 2 * h + 4 + row * h + h / 2);
	}

	@Test
	public void fireAcceptsTheChosenDayForScreensOneToFour() throws Exception {
		Calendar c = TextScreensTest.today2027();
		openCalendar();
		// On the year's last day the cursor cannot move right, so the test moves left and expects
		// the day before.
		boolean last = c.get(Calendar.MONTH) == 11 && c.get(Calendar.DATE) == 31;
		key(last ? Canvas.LEFT : Canvas.RIGHT);
		c.add(Calendar.DATE, last ? -1 : 1);
		// FIRE accepts the day, and the texts of screens 1 and 2 are both rebuilt for it.
		key(Canvas.FIRE);
		assertFalse(is("calendarMode"));
		assertTrue(text(1), text(1).startsWith(TextScreensTest.heading(c) + "$Losung f\u00fcr den "
				+ TextScreensTest.dateText(c) + " "));
		assertTrue(text(2).startsWith(TextScreensTest.heading(c)));
		command("Zur\u00fcck");
		openMenuEntry(1);
		assertTrue(text(2), text(2).contains("$Bibellese f\u00fcr den " + TextScreensTest.dateText(c) + " "));
	}

	@Test
	public void cancelKeepsTheOldDay() throws Exception {
		String before = text(1);
		openCalendar();
		// Picks any month other than the current one, so an applied change would show in the text.
		toMonth(getInt("month") == 1 ? 2 : 1);
		command("Abbrechen");
		assertFalse(is("calendarMode"));
		assertEquals(before, text(1));
		assertEquals("Zur\u00fcck - Optionen", commandLabels());
		// the cross below the grid cancels too, the tick accepts
		openCalendar();
		toMonth(getInt("month") == 1 ? 2 : 1);
		// Button row centre: eight cell heights plus 9 plus half a cell below gridTop; the cross
		// is 3 pixels inside the grid's right end at 7 cells + 9, and the tick 3 pixels inside its
		// left end.
		int buttons = getInt("gridTop") + 8 * getInt("cellHeight") + 9 + getInt("cellHeight") / 2;
		tap(getInt("gridLeft") + 7 * getInt("cellWidth") + 9 - 3, buttons);
		assertFalse(is("calendarMode"));
		assertEquals(before, text(1));
		openCalendar();
		toMonth(getInt("month") == 1 ? 2 : 1);
		tap(getInt("gridLeft") + 3, buttons);
		// The tick accepted a day in the other month, so the text changed.
		assertFalse(before.equals(text(1)));
	}

	@Test
	public void calendarMenuDigitsAndHeute() throws Exception {
		Calendar c = TextScreensTest.today2027();
		openCalendar();
		toMonth(6);
		command("Optionen");
		assertTrue(is("contextMenuShown"));
		// In the open menu digit 3 goes from month 6 back to 5 and keeps the day, which month 5
		// always has; the menu stays open for further digits.
		digit(3);
		date(5, Math.min(c.get(Calendar.DATE), 31));
		digit(4);
		digit(4);
		assertEquals(7, getInt("month"));
		// Digit 2 returns to today and closes the menu.
		digit(2);
		assertFalse(is("contextMenuShown"));
		date(c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		toMonth(3);
		command("Optionen");
		// Digit 1 leaves calendar mode with anchorMonth set to the month in view, 3.
		digit(1);
		assertFalse(is("calendarMode"));
		assertEquals(3, getInt("anchorMonth"));
	}

	@Test
	public void dayCursorCrossesMonthsAndStopsAtTheEndsOf2027() throws Exception {
		openCalendar();
		toMonth(1);
		// 32 LEFT presses reach the 1st from any January day and then stop; UP there stays too.
		for (int i = 0; i < 32; i++)
			key(Canvas.LEFT);
		date(1, 1);
		key(Canvas.UP);
		date(1, 1);
		// From the 1st, a Friday, four rows down give 1 + 4 * 7 = 29, and two RIGHT presses give
		// 31.
		for (int i = 0; i < 4; i++)
			key(Canvas.DOWN);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		date(1, 31);
		command("Optionen");
		// Digit 4 moves to February and clamps the day from 31 to 28.
		digit(4);
		date(2, 28);
		command("Abbrechen");
		// RIGHT from the 28th of February crosses to the 1st of March; UP then goes back a week to
		// the 22nd of February.
		key(Canvas.RIGHT);
		date(3, 1);
		key(Canvas.UP);
		date(2, 22);
		toMonth(12);
		// 35 RIGHT presses reach the 31st from any December day; DOWN stays there.
		for (int i = 0; i < 35; i++)
			key(Canvas.RIGHT);
		date(12, 31);
		key(Canvas.DOWN);
		date(12, 31);
	}

	@Test
	public void tappedCellsOutsideTheMonth() throws Exception {
		openCalendar();
		toMonth(3);
		// March 2027 starts on a Monday: cell 3 of row 0 is the 4th
		tapCell(0, 3);
		date(3, 4);
		toMonth(1);
		// January 2027 starts on a Friday: a cell before the 1st stays in January
		tapCell(0, 0);
		date(1, 1);
		toMonth(4);
		// April starts on a Thursday: a cell before the 1st gives the last day of March
		tapCell(0, 0);
		date(3, 31);
		toMonth(12);
		// December 31 is a Friday; the Saturday after it stays in 2027
		tapCell(4, 5);
		date(12, 31);
		paint();
		// FIRE accepts the clamped day, so the text names the year's last day.
		key(Canvas.FIRE);
		assertTrue(text(1).contains("31.12.2027"));
	}

	@Test
	public void longReferencesAreShortenedToTheScreen() throws Exception {
		set("fontSize", 16);
		openMenuEntry(1);
		((String[]) get("entries"))[2] = "Apostelgeschichte 28,31%";
		command("Optionen");
		// The row's right limit is taken from rightBounds slot 3, and the row for entry 2 is the
		// drawn string starting with "2  ".
		int right = ((int[]) get("rightBounds"))[3];
		Drawn row = null;
		for (Drawn d : paintStrings())
			if (d.text.startsWith("2  "))
				row = d;
		assertTrue("too wide unshortened", row.font.stringWidth("2  Apostelgeschichte 28,31") > right - row.x);
		// The shortened row ends in ". 28,31", so the book name is cut while chapter and verse
		// stay, and it fits inside the limit.
		assertTrue(row.text, row.text.endsWith(". 28,31") && row.x + row.font.stringWidth(row.text) <= right);
	}

	@Test
	public void referencesOpenTheBibleAtTheirVerse() throws Exception {
		openMenuEntry(0);
		// entries[1] holds the day's references, each ending in '%', in the form "Book
		// chapter,verse".
		String refs = (String) ((String[]) get("entries"))[1];
		String first = refs.substring(0, refs.indexOf('%'));
		command("Optionen");
		// Three fixed entries plus one fewer than the number of '%' signs; for example, three '%'
		// signs give entryCount 5.
		assertEquals(3 + refs.length() - refs.replace("%", "").length() - 1, getInt("entryCount"));
		// DOWN then FIRE opens the first reference.
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals("the first time the notice comes first", "Weiter", commandLabels().trim().replace("- ", ""));
		command("Weiter");
		// Splits "Book chapter,verse" at the first space and at the comma, so "Psalm 23,1" gives
		// book "Psalm", chapter 23 and verse 1.
		String book = first.substring(0, first.indexOf(' '));
		int chapter = Integer.parseInt(first.substring(first.indexOf(' ') + 1, first.indexOf(',')));
		assertEquals(book, get("bookName"));
		assertTrue((String) get("headerRightText"), ((String) get("headerRightText")).trim().startsWith(chapter + " / "));
		int verse = Integer.parseInt(first.substring(first.indexOf(',') + 1));
		String chapterText = (String) get("chapterText");
		int top = ((int[]) get("bibleLineOffsets"))[getInt("currentLine")];
		// The marker "*verse " must start no more than 80 characters before the top visible line's
		// offset.
		assertTrue("the verse is on screen", chapterText.indexOf("*" + verse + " ") >= Math.max(0, top - 80));
		// back on the text screen, a digit picks the last entry: "Bibel zuletzt"
		command("Zur\u00fcck");
		command("Zur\u00fcck");
		openMenuEntry(0);
		command("Optionen");
		digit(getInt("entryCount"));
		assertEquals(book, get("bookName"));
		assertTrue(is("bibleShown"));
	}
}
