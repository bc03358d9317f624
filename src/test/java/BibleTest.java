/*
 * Drives the Bible reader through key presses, taps and soft-key commands from MidletTestBase, and
 * reads the canvas's private fields by name to check header, chapter, verse and bookmark state.
 * The helpers header, option and pick bundle menu steps so each test reads as a series of user
 * actions. Each helper assumes the screen it needs is already open. Every test starts from an
 * empty record store, so the first Bible opening shows the notice unless the test passes it with
 * openBible.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The Bible reader, Gehe zu, setting bookmarks and the bookmark list. */
public class BibleTest extends MidletTestBase {

	/**
	 * Joins the book name with the trimmed right header text, so "1.Mose" and "1 / 50" give
	 * "1.Mose 1 / 50", the form all header assertions compare against.
	 */
	static String header() throws Exception {
		return get("bookName") + " " + ((String) get("headerRightText")).trim();
	}

	/** Bible Optionen, then a digit: 1 Gehe zu, 2 Lesezeichen setzen, 3 Lesezeichen zeigen. */
	static void option(int d) throws Exception {
		// The digit only acts on the menu that Optionen has just opened, so the two events must
		// come in this order.
		command("Optionen");
		digit(d);
	}

	/** In the open Gehe zu dialog: row 1-3 opens its list, moves to entry n, takes it. */
	static void pick(int row, int n) throws Exception {
		// listSelection is 0-based and n is 1-based, so entry n sits at index n - 1; at most one
		// of the two loops does any stepping, whatever the list's starting position.
		digit(row);
		while (getInt("listSelection") > n - 1)
			key(Canvas.UP);
		while (getInt("listSelection") < n - 1)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
	}

	/**
	 * Finds the first '*' verse marker at or after the offset of the top visible line and parses
	 * the digits up to the next space, so "...*12 Und" gives 12; it expects a marker after that
	 * offset.
	 */
	static int firstVerseOnScreen() throws Exception {
		String text = (String) get("chapterText");
		int star = text.indexOf('*', ((int[]) get("bibleLineOffsets"))[getInt("currentLine")]);
		return Integer.parseInt(text.substring(star + 1, text.indexOf(' ', star)));
	}

	@Test
	public void noticeThenReadingPositionAndChapterTurns() throws Exception {
		// Entry 5 of the main menu is the Bible; with an empty store the notice comes first, with
		// only the right soft key set.
		openMenuEntry(5);
		assertEquals("- - Weiter", commandLabels());
		assertTrue((String) get("chapterText"), ((String) get("chapterText")).startsWith("$Hinweis"));
		command("Weiter");
		assertEquals("1.Mose 1 / 50", header());
		assertEquals("Zur\u00fcck - Optionen", commandLabels());
		key(Canvas.UP);
		assertEquals("no chapter before the first", 1, getInt("loadedChapter"));
		key(Canvas.DOWN);
		assertEquals(1, getInt("currentLine"));
		// RIGHT pages down until the chapter changes; the cap of 20 pages makes the test fail on
		// the next assertion instead of looping forever if paging never leaves chapter 1.
		int pages = 0;
		while (getInt("loadedChapter") == 1 && pages++ < 20)
			key(Canvas.RIGHT);
		assertEquals("1.Mose 2 / 50", header());
		assertEquals(0, getInt("currentLine"));
		// UP on the top line of chapter 2 goes back, and the previous chapter opens on its last
		// full page, so its top line is the line count minus the visible rows.
		key(Canvas.UP);
		assertEquals("1.Mose 1 / 50", header());
		assertEquals("the previous chapter opens at its end",
				getInt("bibleLineCount") - getInt("visibleRows"), getInt("currentLine"));
		// the second opening skips the notice
		command("Zur\u00fcck");
		openMenuEntry(5);
		assertEquals("1.Mose 1 / 50", header());
		assertEquals("Zur\u00fcck - Optionen", commandLabels());
	}

	@Test
	public void plainWordsBeforeABoldRunStayPlain() throws Exception {
		openBible();
		set("chapterText", "*1 eins zwei $drei vier  ");
		set("bibleLayoutReady", 0);
		// Replaces the chapter text and clears bibleLayoutReady so the next paint lays out this
		// text; the expected result has the verse number after '*' and every word from '$' on in
		// bold, with the words before it plain.
		String styles = "";
		// Keeps only the nonblank drawn strings found in the marker-free text, and records each as
		// word=style in drawing order.
		for (Drawn d : paintStrings())
			if (d.text.trim().length() > 0 && "1 eins zwei drei vier ".contains(d.text))
				styles += d.text.trim() + (d.font.isBold() ? "=bold " : "=plain ");
		assertEquals("1=bold eins=plain zwei=plain drei=bold vier=bold ", styles);
	}

	@Test
	public void geheZuOpensThePassageAndClampsChapterAndVerse() throws Exception {
		openBible();
		// Option 1 opens the Gehe zu dialog, whose rows 1 to 3 choose book, chapter and verse and
		// whose digit 4 confirms.
		option(1);
		assertTrue(is("gotoDialogShown"));
		assertEquals("Abbrechen - \u00c4ndern", commandLabels());
		pick(1, 19);
		pick(2, 119);
		// 176 is above a signed byte's maximum of 127, so reading the count as signed would give a
		// negative number.
		assertEquals("Psalm 119 counts as unsigned byte", 176, getInt("verseCount"));
		pick(3, 151);
		assertEquals(151, getInt("currentVerse"));
		digit(4);
		assertEquals("Psalm 119 / 150", header());
		// The reader must show verse 151; the top verse may be anywhere from 141 to 151.
		int first = firstVerseOnScreen();
		assertTrue("verse 151 is on screen, top " + first, first <= 151 && first > 140);
		// a book with fewer chapters and verses clamps both
		option(1);
		// The dialog reopens with the current chapter; picking book 31 sets the chapter to 1 and
		// keeps the verse within the new chapter's count.
		assertEquals(119, getInt("chapterNum"));
		pick(1, 31);
		assertEquals(1, getInt("chapterNum"));
		assertTrue(getInt("currentVerse") <= getInt("verseCount"));
		// Book 66 has 22 chapters, so chapter 22 is its last, and digit 4 opens it.
		pick(1, 66);
		assertEquals(22, getInt("chapterCount"));
		pick(2, 22);
		digit(4);
		assertEquals("Offenbarung 22 / 22", header());
		// Twenty pages right must stay on the last chapter, whose loadedChapter value the
		// assertion fixes.
		for (int i = 0; i < 20; i++)
			key(Canvas.RIGHT);
		assertEquals("no chapter after the last", 1189, getInt("loadedChapter"));
	}

	@Test
	public void geheZuByTouch() throws Exception {
		openBible();
		command("Optionen");
		// Each tap hits the middle of a row, 5 pixels right of the left edge, with row k at top +
		// k * line + line / 2.
		int line = getInt("lineHeight");
		// the options rows sit in bounds slot 9, the dialog's in slot 7, the lists' in slot 8
		int[] left = (int[]) get("leftBounds"), top = (int[]) get("topBounds");
		tap(left[9] + 5, top[9] + line / 2);
		assertTrue(is("gotoDialogShown"));
		tap(left[7] + 5, top[7] + line / 2);
		assertTrue(is("editingBook"));
		// The first tap on list row 1 only selects it; a second tap on the selected row takes it,
		// giving bookIndex 2.
		tap(left[8] + 5, top[8] + line + line / 2);
		assertEquals(1, getInt("listSelection"));
		tap(left[8] + 5, top[8] + line + line / 2);
		assertEquals(2, getInt("bookIndex"));
		// Dialog row 3, tapped at top plus three and a half lines, confirms and opens the chosen
		// book at chapter 1.
		tap(left[7] + 5, top[7] + 3 * line + line / 2);
		assertEquals("2.Mose 1 / 40", header());
	}

	@Test
	public void bookmarkIsSetAtTheChosenVerseAndNineAreTheMost() throws Exception {
		openBible();
		option(2);
		assertTrue(is("addingBookmark"));
		// The dialog starts at bookmarkVerse; DOWN, DOWN, UP leave it one verse further on, which
		// is the verse the saved mark must name.
		int verse = getInt("bookmarkVerse");
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.UP);
		command("Speichern");
		// bookmarks[0] holds the reading position (see SettingsTest), so the newest mark is at
		// index 1.
		assertEquals("1.Mose 1," + (verse + 1), bookmarks()[1]);
		// Eight more marks, each after paging right; each new mark goes to index 1 and pushes the
		// older ones down, so the first one ends at index 9.
		for (int i = 2; i <= 9; i++) {
			key(Canvas.RIGHT);
			option(2);
			command("Speichern");
		}
		assertEquals(9, getInt("bookmarkCount"));
		assertEquals("1.Mose 1," + (verse + 1), bookmarks()[9]);
		assertFalse(bookmarks()[1].equals(bookmarks()[9]));
		// A tenth attempt shows an info text instead of the dialog.
		option(2);
		assertFalse(is("addingBookmark"));
		assertTrue((String) get("infoText"), ((String) get("infoText")).startsWith("Hinweis: %Es sind schon 9"));
		command("Ok");
		assertTrue("Ok opens the list", is("bookmarkListShown"));
	}

	@Test
	public void bookmarkListOpensAndDeletes() throws Exception {
		openBible();
		option(2);
		command("Speichern");
		// Three pages right reach a later chapter, so the two marks name different chapters.
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		int chapter = getInt("loadedChapter");
		assertTrue(chapter > 1);
		option(2);
		command("Speichern");
		String newest = bookmarks()[1];
		// Moves away from the marked chapter so that opening a mark visibly changes loadedChapter.
		openGenesisOne();
		option(3);
		assertTrue(is("bookmarkListShown"));
		// FIRE on the first list entry, the newest mark, opens its chapter and closes the list.
		key(Canvas.FIRE);
		assertFalse(is("bookmarkListShown"));
		assertEquals(chapter, getInt("loadedChapter"));
		// Ok opens Zeigen / Löschen; Löschen asks, Ja deletes
		option(3);
		// The selection is 0-based, so DOWN selects the older mark at index 1.
		key(Canvas.DOWN);
		assertEquals(1, getInt("selectedBookmark"));
		command("Optionen");
		assertTrue(is("contextMenuShown"));
		// The second entry of the context menu deletes, after a confirmation question.
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertTrue(is("deleteConfirmShown"));
		assertEquals("Nein - Ja", commandLabels());
		// Ja removes the older mark: the newest stays at index 1, the freed slot becomes an empty
		// string, and the selection moves from 1 to 0.
		command("Ja");
		assertEquals(1, getInt("bookmarkCount"));
		assertEquals(newest, bookmarks()[1]);
		assertEquals("", bookmarks()[2]);
		assertEquals("the selection moves up", 0, getInt("selectedBookmark"));
		// Digit 2 takes the delete entry directly; Nein keeps the count at 1, and Ja then removes
		// the last mark.
		command("Optionen");
		digit(2);
		command("Nein");
		assertEquals(1, getInt("bookmarkCount"));
		command("Optionen");
		digit(2);
		command("Ja");
		assertEquals(0, getInt("bookmarkCount"));
		assertFalse("the last one deleted closes the list", is("bookmarkListShown"));
	}

	/** Opens 1.Mose 1 with Gehe zu, away from the bookmarked chapter. */
	static void openGenesisOne() throws Exception {
		// Book 1 and chapter 1 through the dialog rows, then digit 4 to confirm.
		option(1);
		pick(1, 1);
		pick(2, 1);
		digit(4);
		assertEquals("1.Mose 1 / 50", header());
	}
}
