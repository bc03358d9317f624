/*
 * Runs a phone reader app on one canvas: a main menu of daily texts for a calendar day, a settings
 * screen for font size and palette colors, a calendar for picking another day, and a
 * chapter-by-chapter Bible reader with a go-to dialog and bookmarks. Keys, soft-key commands and
 * pointer events are turned into command strings and routed by mode flags such as bibleShown,
 * calendarMode and entryListShown to handler methods. The handlers change state and call repaint.
 * paint then draws the active screen and its overlays, and records hit rectangles in leftBounds
 * and the related arrays, which the next pointer event tests. Texts come from resource files
 * located through indexTable, so loadIndex must run before refreshDate.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HfhRECanvas extends Canvas implements CommandListener {
  // name of the record store that holds the settings
  private static final String settingsStore = "EinstHfhRE" + "2027";

  /**
   * Set in the constructor when the platform does not double-buffer. paint then draws each frame
   * into offscreenImage and copies it to the screen with one drawImage call.
   */
  private boolean useOffscreen = false;
  
  /**
   * Frame buffer used only while useOffscreen is set. paint recreates it, and its Graphics,
   * whenever the canvas size differs from offscreenWidth and offscreenHeight.
   */
  private Image offscreenImage = null;
  
  private Graphics offscreenGraphics = null;
  
  /**
   * Size the buffer was created with. paint compares it with the canvas size to notice a rotation
   * or resize.
   */
  private int offscreenWidth = 0;
  
  private int offscreenHeight = 0;
  
  /**
   * Taken from hasPointerEvents at construction. When set, dialogs keep an extra line at the
   * bottom for the tap symbols drawn by drawNavArrows, and the calendar gets a Heute row.
   */
  boolean touchScreen = false;
  
  /**
   * Y of the last pointer press. The drag handlers divide the distance from it by lineHeight to
   * get the number of rows moved.
   */
  private int pressY = 0;
  
  /**
   * Value recorded by pointerPressed for the current mode. It is either a row or scroll position
   * used as a drag base, or a negative button code (-100 to -500) that pointerReleased must find
   * again before it acts. -1 means nothing was pressed.
   */
  private int pressIndex = -1;
  
  /**
   * Bookmark verse at the moment of the press; dragging adds the rows moved to it.
   */
  private int dragStartVerse = 0;
  
  /**
   * Selected row of the go-to list or bookmark list at the moment of the press, used as the base
   * for drag selection.
   */
  private int dragStartIndex = 0;
  
  /**
   * Hit rectangles of the overlays, filled while painting and tested by the pointer handlers. The
   * slots are 0 exit question, 1 context menu, 2 info popup, 3 entry list, 4 delete question, 5
   * add-bookmark box, 6 bookmark list, 7 go-to menu, 8 selection list and 9 Bible options menu.
   */
  private int[] leftBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  /**
   * Top edges, indexed like leftBounds.
   */
  private int[] topBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  /**
   * Right edges, indexed like leftBounds.
   */
  private int[] rightBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  /**
   * Bottom edges, indexed like leftBounds. Several overlays place their tap symbols in the line
   * just below this edge.
   */
  private int[] bottomBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  /**
   * Calendar cell size and grid origin saved by paintCalendar, so pointerPressed can map a tap to
   * a column, a row and a day with the same numbers.
   */
  private int cellWidth = 0;
  
  private int cellHeight = 0;
  
  /**
   * Left edge of the drawn calendar box. The day columns start 4 pixels to its right.
   */
  private int gridLeft = 0;
  
  private int gridTop = 0;
  
  /**
   * Button rectangles for the Settings screen and the color dialog. Slots 0 to 2 are the font
   * sizes, 3 and 4 the header and body samples, 5 and 6 the two layout buttons, and 7 and 8 the
   * two swatch grids.
   */
  private int[] buttonLeft = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] buttonTop = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] buttonRight = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] buttonBottom = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  /**
   * Size of one swatch cell, saved by drawColorDialog so a tap offset inside a grid can be turned
   * into a column and a row.
   */
  private int swatchWidth = 0;
  
  private int swatchHeight = 0;
  
  /**
   * Live font size as a Font size constant; the initial 0 is Font.SIZE_MEDIUM. paint compares it
   * with lastFontSize to trigger a rewrap.
   */
  private int fontSize = 0;
  
  /**
   * Edited copy shown on the Settings screen. handleSettingsCommand copies it into fontSize on Ok
   * and refills it from fontSize on Abbrechen; the other pending fields work the same way.
   */
  private int pendingFontSize = 0;
  
  /**
   * Colors are stored as indices into colorPalette, not as RGB values, so they fit the record
   * layout and the dialog grids.
   */
  private int headerBgColor = 1;
  
  private int pendingHeaderBgColor = 1;
  
  private int headerTextColor = 29;
  
  private int pendingHeaderTextColor = 29;
  
  /**
   * Selects the palette half the header colors come from. loadSettings sets 1 when the background
   * index is below 16, and drawColorDialog then offers the first half as background choices.
   */
  private int headerColorSwap = 1;
  
  private int pendingHeaderColorSwap = 1;
  
  private int bodyBgColor = 29;
  
  private int pendingBodyBgColor = 29;
  
  private int bodyTextColor = 1;
  
  private int pendingBodyTextColor = 1;
  
  /**
   * Same meaning as headerColorSwap, for the body text area.
   */
  private int bodyColorSwap = 0;
  
  private int pendingBodyColorSwap = 0;
  
  /**
   * 32 RGB values. The color dialog shows them as two halves of 16, indices 0 to 15 and 16 to 31,
   * one half per grid.
   */
  private static final int[] colorPalette = new int[] { 0x000000, 0x800000, 0x804000, 
      0xC04000, 0xC00000, 0xFF0000, 0xFF00FF, 0x800080, 0xC000C0, 0x9400D3, 
      0x000080, 0x0000C0, 0x0000FF, 0x008080, 0x008000, 0x808000, 0xFFFFFF, 0xDCDCDC, 0xC0C0C0, 
      0xFFC0C0, 0xFFE0C0, 0xFFC800, 0xFFC0FF, 0xC0C0FF, 0xD5FFFF, 0x80FFFF, 
      0x00FFFF, 0xC0FFC0, 0x80FF80, 0xFFFFC0, 0xFFFF00, 0xDEDE21 };
  
  /**
   * Part being edited in the color dialog: 0 is the header, 1 the body. drawColorDialog previews
   * the other part from its pending values.
   */
  private int dialogTarget = 0;
  
  /**
   * Working copies of the edited part's colors. closeColorDialog writes them to the pending fields
   * only on Ok.
   */
  private int dialogBgColor = 0;
  
  private int dialogTextColor = 0;
  
  private int dialogColorSwap = 0;
  
  /**
   * Dialog focus: 0 and 1 are the layout buttons, 2 to 17 the background grid and 18 to 33 the
   * text grid.
   */
  private int dialogCursor = 0;
  
  /**
   * Cleared before each handled key press or release, and set by handlers that commit a choice.
   * While it is set, keyRepeated ignores repeats, so a held key cannot act again in the view it
   * just opened.
   */
  private boolean confirmed = false;
  
  /**
   * 1-based byte positions read by loadIndex into entries 1 to 437. Entries 1 to 366 locate the
   * daily records, 368 to 370 the info and year sections, 370 to 382 the monthly sayings and 382
   * onward the weekly sayings.
   */
  private int[] indexTable = new int[438];
  
  /**
   * Set for one platform, recognised by its microedition.platform string. Key input is then
   * handled in keyReleased instead of keyPressed.
   */
  private boolean keysOnRelease = false;
  
  /**
   * Exit question on the main menu. While it is set, the right soft key saves and quits and the
   * left one closes the question.
   */
  private boolean confirmPending = false;
  
  private boolean deleteConfirmShown = false;
  
  /**
   * Info popup over the Bible view, drawn by paintInfoPopup from infoText and scrolled by
   * handleInfoMessage.
   */
  private boolean infoShown = false;
  
  /**
   * Wrapped line count and lines per page, written by paintInfoPopup on each draw and read by
   * handleInfoMessage and pointerDragged to limit infoScrollPos.
   */
  private int infoLineCount = 0;
  
  private int infoPageLines = 0;
  
  /**
   * Index of the first info line shown, kept between 0 and infoLineCount - infoPageLines.
   */
  private int infoScrollPos = 0;
  
  /**
   * Popup text using the same % and # line markers as the screen texts.
   */
  private String infoText = "";
  
  /**
   * Calendar overlay on screens 1 to 4. While it is set, keys go to handleCalendarKey.
   */
  private boolean calendarMode = false;
  
  private boolean colorDialogShown = false;
  
  /**
   * Entry list overlay listing the references of screens 1 to 5.
   */
  private boolean entryListShown = false;
  
  /**
   * Current screen: 0 main menu, 1 to 5 the daily text screens, 7 settings and 8 info. It indexes
   * screenTitles and screenTexts. The Bible view is shown through bibleShown rather than through a
   * screen number.
   */
  private int screen = 0;
  
  /**
   * Soft-key commands. setCommands removes and recreates them, and commandAction identifies a
   * press by comparing against these references.
   */
  private Command leftCommand;
  
  private Command rightCommand;
  
  private Command middleCommand;
  
  /**
   * Month lengths indexed 1 to 12, with February fixed at 28 days; index 0 is unused. Used for the
   * calendar grid and for day moves.
   */
  private int[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 
      31 };
  
  /**
   * Day-of-year of the first day of each month, counting February as 29 days, so every day maps to
   * a slot from 1 to 366. Example: month 3, day 15 gives 61 + 15 - 1 = 75, and the last day of
   * month 12 gives 336 + 30 = 366.
   */
  private static final int[] monthDayOffsets = new int[] { 0, 1, 32, 61, 92, 
      122, 153, 183, 214, 245, 275, 306, 336 };
  
  /**
   * Date whose daily texts are loaded. refreshDate derives the anchor fields and the day slot from
   * it, and closeCalendar moves it to the chosen day.
   */
  private Calendar anchorCalendar;
  
  /**
   * Parts of the loaded date, cached by refreshDate and compared with the calendar cursor in
   * closeCalendar.
   */
  private int anchorYear = 0;
  
  private int anchorMonth = 0;
  
  private int anchorDay = 0;
  
  /**
   * Week of the loaded weekly saying. loadTagData reloads that saying only when a day record names
   * another week.
   */
  private int weekNumber = 0;
  
  /**
   * Day slot of the loaded texts. refreshDate reloads only when the slot or the year changes.
   */
  private int lastDayOfYear = 0;
  
  /**
   * Calendar used by setDate to find the weekday of the first day of a month for the calendar
   * overlay.
   */
  private Calendar dialogCalendar;
  
  /**
   * Date under the calendar cursor. It may differ from the anchor until the choice is accepted.
   */
  private int year;
  
  private int month;
  
  private int day;
  
  /**
   * Column of day 1 in the calendar grid, with Monday = 0 and Sunday = 6.
   */
  private int firstWeekday;
  
  /**
   * Texts per screen with inline markup. Slots 1 to 5 come from loadTagData, slot 8 holds the info
   * text and slot 9 receives a text from loadBibleIndex.
   */
  private String[] screenTexts = new String[] { "", "", "", "", "", "", "", "", 
      "", "" };
  
  /**
   * Header title per screen. Slot 0 is filled in paint with a long or short title that fits the
   * width.
   */
  private String[] screenTitles = new String[] { "", "Losung", "Bibellese", 
      "Wochenspruch", "Monatsspruch", "Jahreslosung", "Bibel", "Einstellungen", 
      "Info" };
  
  /**
   * Canvas size, read again on every paint. lastScreenHeight and lastScreenWidth keep the size of
   * the last layout, so a change triggers a rebuild.
   */
  private int screenHeight;
  
  private int lastScreenHeight = 0;
  
  private int screenWidth;
  
  private int lastScreenWidth = 0;
  
  /**
   * True only during the paint right after a size or font change; it tells paintContent to rebuild
   * its layout.
   */
  private boolean isLayoutChanged = false;
  
  /**
   * Height of one text row in the current view. It is set while painting and reused by the key and
   * pointer handlers to convert pixels into rows.
   */
  private int lineHeight;
  
  /**
   * Header bar height: the plain font height plus 2.
   */
  private int headerHeight;
  
  /**
   * Number of entry list rows, set by drawEntryList and used to limit keys and taps.
   */
  private int entryCount = 0;
  
  private int entryIndex = 0;
  
  /**
   * Row i opens screen i + 1. The Bibel row gives 6, which setScreen turns into the Bible view.
   */
  private String[] menuLabels = { "Losung", "Bibellese", "Wochenspruch", 
      "Monatsspruch", "Jahreslosung", "Bibel", "Einstellungen", "Info" };
  
  private int menuIndex = 0;
  
  /**
   * Logical Settings row to keep on screen, 0 to 5: font label, font boxes, header label, header
   * sample, body label, body sample.
   */
  private int settingsRow = 0;
  
  /**
   * Focused Settings control: 0 to 2 are the font sizes, 3 the header colors and 4 the body
   * colors.
   */
  private int settingsFocus = 0;
  
  /**
   * 0 forces paintContent to rebuild rowCount, the scroll position and, on text screens, the line
   * breaks. setScreen and closeCalendar clear it.
   */
  private int layoutReady = 0;
  
  /**
   * Rows of the current screen. visibleRows is how many fit below the header, and scrollTop is the
   * first one drawn.
   */
  private int rowCount = 0;
  
  private int visibleRows = 0;
  
  private int scrollTop = 0;
  
  /**
   * Line cache of the text screens. lineOffsets holds each line's start index in the text, -1 for
   * a blank line, and a final entry equal to text.length(). lineStyles holds 0 for plain or 1 for
   * bold. The 150 slots bound the number of lines a text may produce.
   */
  private byte[] lineStyles = new byte[150];
  
  private int[] lineOffsets = new int[150];
  
  /**
   * Option icons loaded in the constructor. Icon 1 marks the chosen option and icon 0 the others.
   */
  private Image[] icons = new Image[2];
  
  /**
   * Owning MIDlet, cast to its own class when asking to quit.
   */
  private MIDlet midlet;
  
  /**
   * Shows the Bible view. paint, keys, soft keys and pointer input then go to the Bible handlers
   * instead of the screen ones.
   */
  private boolean bibleShown = false;
  
  /**
   * Bible overlays. The handlers test them in a fixed order: options menu, go-to menu, the three
   * selection lists, add bookmark, then bookmark list.
   */
  private boolean optionsMenuShown = false;
  
  private boolean addingBookmark = false;
  
  /**
   * Verse chosen in the add-bookmark box, from 1 to bookmarkMaxVerse, the verse count of the
   * loaded chapter.
   */
  private int bookmarkVerse = 0;
  
  private int bookmarkMaxVerse = 0;
  
  /**
   * Book name and chapter of the new bookmark, ending with a comma. The verse number is appended
   * on saving.
   */
  private String bookmarkText = "";
  
  private boolean bookmarkListShown = false;
  
  /**
   * Number of filled user bookmarks in slots 1 to 9 of bookmarks.
   */
  private int bookmarkCount = 0;
  
  /**
   * First listed bookmark. Like selectedBookmark it counts from slot 1, so row i shows bookmarks[i
   * + 1].
   */
  private int bookmarkListTop = 0;
  
  private int selectedBookmark = 0;
  
  /**
   * Bookmarks per page as last drawn. Paging keys move by this minus one.
   */
  private int bookmarkPageSize = 0;
  
  /**
   * Small action menu used by both the calendar and the bookmark list. contextMenuPos is its
   * highlighted entry.
   */
  private boolean contextMenuShown = false;
  
  private int contextMenuPos = 0;
  
  private boolean gotoDialogShown = false;
  
  /**
   * Which selection list of the go-to dialog is open. The go-to menu is hidden while a list is
   * open.
   */
  private boolean editingBook = false;
  
  private boolean editingChapter = false;
  
  private boolean editingVerse = false;
  
  /**
   * Highlighted go-to entry, 1 to 4; 0 would be the title row.
   */
  private int gotoMenuPos = 0;
  
  /**
   * Selection lists: first visible line, 0-based selection, and lines per page from the last draw.
   */
  private int listTop = 0;
  
  private int listSelection = 0;
  
  private int listPageSize = 0;
  
  /**
   * Go-to values: 1-based book, chapter within the book and verse, together with the chapter and
   * verse counts that bound them.
   */
  private int bookIndex = 0;
  
  private int chapterNum = 0;
  
  private int chapterCount = 0;
  
  private int currentVerse = 0;
  
  private int verseCount = 0;
  
  /**
   * Number of entries in the options menu as last drawn: 2, or 3 when bookmarks exist.
   */
  private int menuItemCount = 0;
  
  private int optionSelection = 0;
  
  /**
   * Slot 0 holds the reading position as "offset%Book chapter,verse" and is written by
   * EinstellungSpeichern. Slots 1 to 9 hold user bookmarks as "Book chapter,verse". An empty
   * string marks a free slot.
   */
  private String[] bookmarks = new String[] { "3%1.Mose 1,1", "", "", "", "", "", 
      "", "", "", "" };
  
  /**
   * Starts at -1, so the first paint treats the font as changed.
   */
  private int lastFontSize = -1;
  
  /**
   * Set by paint on a size or font change. paintBibleText rewraps the chapter and clears it.
   */
  private boolean isSettingsChanged = false;
  
  /**
   * For each of screens 1 to 5, the references of that screen's text, each followed by '%'. Filled
   * by loadTagData.
   */
  private String[] entries = new String[] { "", "", "", 
      "", "", "", "" };
  
  /**
   * 66 book names, each padded to bookLineLength characters, read by loadBibleIndex.
   */
  private String bookNames;
  
  private int bookLineLength;
  
  /**
   * 0 before the Bible was opened, 1 while the notice is shown, 2 while chapter text is shown.
   */
  private int bibleStage = 0;
  
  /**
   * Verse count of each running chapter. The counts are stored as signed bytes, so readers add 256
   * to negative values.
   */
  private byte[] chapterVerseCounts = new byte[1190];
  
  /**
   * First running chapter held by each RE data file, indexed by file number from 1.
   */
  private int[] fileFirstChapters;
  
  /**
   * Entry j is the running chapter number of the first chapter of book j. For example, book 1
   * covers chapters 1..50 and book 2 starts at 51. The final 1190 matches the size of chapterVerseCounts.
   */
  private static final int[] bookFirstChapters = new int[] { 0, 
      1, 51, 91, 118, 154, 188, 212, 233, 
      237, 268, 292, 314, 339, 368, 404, 414, 
      427, 437, 479, 629, 660, 672, 680, 
      746, 798, 803, 851, 863, 877, 881, 
      890, 891, 895, 902, 905, 908, 911, 
      913, 927, 930, 958, 974, 998, 1019, 
      1047, 1063, 1079, 1092, 1098, 1104, 1108, 
      1112, 1117, 1120, 1126, 1130, 1133, 1134, 
      1147, 1152, 1157, 
      1160, 
      1165, 
      1166, 
      1167, 
      1168, 
      1190 };
  
  /**
   * Text of the loaded chapter with markup, or the notice while bibleStage is 1.
   */
  private String chapterText = "";
  
  /**
   * Reference chosen in the entry list, passed by showBibleText to showEntry.
   */
  private String chosenReference = "";
  
  /**
   * Running chapter number of the loaded text, from 1 to 1189. It is 0 before any chapter was
   * loaded.
   */
  private int loadedChapter = 0;
  
  /**
   * Book name shown in the header. headerRightText next to it shows "chapter / chapters".
   */
  private String bookName = "";
  
  private String headerRightText = "";
  
  /**
   * Line cache of the chapter text, using the same scheme as lineOffsets with blank markers and an
   * end sentinel. The 1700 slots bound the lines of one chapter.
   */
  private int[] bibleLineOffsets = new int[1700];
  
  private byte[] bibleLineStyles = new byte[1700];
  
  /**
   * Text shown the first time the Bible is opened.
   */
  private String bibleNotice = "";
  
  /**
   * 0 forces paintBibleText to rewrap the chapter.
   */
  private int bibleLayoutReady = 0;
  
  private int bibleLineCount = 0;
  
  /**
   * Index of the first line shown in the Bible view.
   */
  private int currentLine = 0;
  
  /**
   * One-shot request read by paintBibleText. A verse above 1 and below 500 scrolls to the section
   * before it, and 500 scrolls to the chapter end.
   */
  private int scrollToVerse = -1;
  
  /**
   * One-shot request to scroll to a text offset, used when reopening a saved reading position. It
   * takes precedence over scrollToVerse.
   */
  private int scrollToOffset = -1;
  
  /**
   * Must be set before the quit paths run, since they cast this reference.
   */
  public void setMidlet(MIDlet midlet) {
    this.midlet = midlet;
  }
  
  /**
   * Builds the display state and loads all data once. A single labelled command is attached first;
   * later screens replace it through setCommands.
   */
  public HfhRECanvas() {
   try {
      if (null == this.leftCommand) {
        this.leftCommand = new Command("Exit", Command.EXIT, 0);
        addCommand(this.leftCommand);
        setCommandListener(this);
      } 
    } catch (Exception exception) {} 
    // screenHeight is 0 only on the first run, so the loading below happens once.
    if (this.screenHeight == 0) {
      this.screenHeight = getHeight();
      this.screenWidth = getWidth();
      this.touchScreen = super.hasPointerEvents();
      try {
        // The icons stay null when the images are missing. They are drawn only on the Settings
        // screen and in the color dialog.
        this.icons[0] = Image.createImage("/Opt0.PNG");
        this.icons[1] = Image.createImage("/Opt1.PNG");
      } catch (IOException ex) {
        
      } 
      // isDoubleBuffered() is overridden here, so ask the platform itself
      if (!super.isDoubleBuffered()) {
        this.useOffscreen = true;
        // Buffer sized to the current canvas; paint replaces it after a size change.
        this.offscreenImage = Image.createImage(this.screenWidth, this.screenHeight);
        this.offscreenGraphics = this.offscreenImage.getGraphics();
        this.offscreenWidth = this.screenWidth;
        this.offscreenHeight = this.screenHeight;
      } 
      String platform = System.getProperty("microedition.platform");
      // The dashes make a null property read as "-null-" instead of failing in equals.
      platform = "-" + platform + "-";
      if (platform.equals("-RIM Wireless Handheld-"))
        this.keysOnRelease = true; 
      loadSettings();
      loadIndex();
      // "heute" makes refreshDate start from the current date.
      refreshDate("heute");
      setScreen(0);
      // Loads the book names, verse counts and file table used by the Bible view.
      loadBibleIndex();
      System.gc();
    } 
  }
  
  /**
   * Reads the saved settings record and syncs the pending copies. The layout is seven ints (font
   * size, header background, header text, header swap, body background, body text, body swap),
   * then five reserved ints, then ten UTF strings for the bookmark slots.
   */
  private void loadSettings() {
    // Recounted while reading, so the count matches the stored slots.
    this.bookmarkCount = 0;
    RecordStore recordStore = null;
    ByteArrayInputStream byteArrayInputStream = null;
    DataInputStream dataInputStream = null;
    try {
     // false means no store is created, so on first start the RecordStoreException path keeps the
     // field defaults.
     recordStore = RecordStore.openRecordStore(settingsStore, false);
      byte[] record = recordStore.getRecord(1);
      // The record is already held in a byte array, so the store can be closed before parsing.
      recordStore.closeRecordStore();
      byteArrayInputStream = new ByteArrayInputStream(record);
      dataInputStream = new DataInputStream(byteArrayInputStream);
      try {
        this.fontSize = dataInputStream.readInt();
        this.headerBgColor = dataInputStream.readInt();
        this.headerTextColor = dataInputStream.readInt();
        this.headerColorSwap = dataInputStream.readInt();
        this.bodyBgColor = dataInputStream.readInt();
        this.bodyTextColor = dataInputStream.readInt();
        this.bodyColorSwap = dataInputStream.readInt();
        // five reserved values
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readInt();
        // Only slots 1 to 9 count as bookmarks; slot 0 is the reading position.
        for (int i = 0; i <= 9; i++) {
          this.bookmarks[i] = dataInputStream.readUTF();
          if (!this.bookmarks[i].equals("")) {
            if (i >  0)
              this.bookmarkCount++; 
          }
        } 
        dataInputStream.close();
      } catch (IOException ioException) {}
    } catch (RecordStoreException recordStoreException) {
      try {
        // Closes a store whose record 1 is missing; recordStore is null when there is no store.
        recordStore.closeRecordStore();
      } catch (Exception exception) {}
    }
      try {
        dataInputStream.close();
        byteArrayInputStream.close();
      } catch (Exception exception) {}
    // The swap flags are derived from the background index rather than taken from the record. A
    // background in the first half (0 to 15) gives 1.
    if (this.headerBgColor <  16) {
      this.headerColorSwap = 1;
    } else {
      this.headerColorSwap = 0;
    } 
    if (this.bodyBgColor < 16) {
      this.bodyColorSwap = 1;
    } else {
      this.bodyColorSwap = 0;
    } 
    // The Settings screen starts from the loaded values.
    this.pendingFontSize = this.fontSize;
    this.pendingHeaderBgColor = this.headerBgColor;
    this.pendingHeaderTextColor = this.headerTextColor;
    this.pendingHeaderColorSwap = this.headerColorSwap;
    this.pendingBodyBgColor = this.bodyBgColor;
    this.pendingBodyTextColor = this.bodyTextColor;
    this.pendingBodyColorSwap = this.bodyColorSwap;
  }
  
  /**
   * Writes the settings record in the layout loadSettings reads, after first refreshing slot 0
   * with the current reading position.
   */
  public void EinstellungSpeichern() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    int book = 0;
    // the current reading position is kept as bookmark 0
    if (this.loadedChapter >  0) {
      // Scans from the last book down; the first book whose start is not past loadedChapter
      // contains it. Setting j to -1 ends the loop.
      for (int j = 66; j>  0; j--) {
        if (this.loadedChapter >= bookFirstChapters[j]) {
          book = j;
          j = -1;
        } 
      } 
      // For example, loadedChapter = 60 gives book 2 and chapter 60 - 51 + 1 = 10.
      int chapter = this.loadedChapter - bookFirstChapters[book] + 1;
      // Text offset of the top visible line. A -1 entry marks a blank line, so the next line's
      // start is used instead.
      int textStart = this.bibleLineOffsets[this.currentLine];
      if (textStart == -1)
        textStart = this.bibleLineOffsets[this.currentLine + 1]; 
      // The verse comes from the first verse marker at or after that offset, so a line above a
      // marker still gets the verse that follows.
      int starPos = this.chapterText.indexOf("*", textStart);
      int verse = 0;
      // Without a "*" verse marker after the position, the verse comes from chapterVerseCounts for that
      // chapter.
      if (starPos == -1) {
        verse = this.chapterVerseCounts[this.loadedChapter];
      } else {
        // The number ends at the next space or, for a range such as "*12-14", at the dash, which
        // gives 12.
        int endPos = this.chapterText.indexOf(" ", starPos);
        int dashPos = this.chapterText.indexOf("-", starPos);
        if (dashPos>  0 && dashPos < endPos)
          endPos = dashPos; 
        String verseStr = this.chapterText.substring(starPos + 1, endPos);
        verse = Integer.parseInt(verseStr);
      } 
      // Book slots in bookNames are 1-based, so book j starts at (j - 1) * bookLineLength.
      int nameStart = this.bookLineLength * book - this.bookLineLength;
      String reference = this.bookNames.substring(nameStart, nameStart + this.bookLineLength).trim();
      reference = reference + " " + chapter + "," + verse;
      // Stored as "offset%Book chapter,verse". showEntry later uses the offset to return to this
      // exact line.
      this.bookmarks[0] = textStart + "%" + reference;
    } 
    try {
      dataOutputStream.writeInt(this.fontSize);
      dataOutputStream.writeInt(this.headerBgColor);
      dataOutputStream.writeInt(this.headerTextColor);
      dataOutputStream.writeInt(this.headerColorSwap);
      dataOutputStream.writeInt(this.bodyBgColor);
      dataOutputStream.writeInt(this.bodyTextColor);
      dataOutputStream.writeInt(this.bodyColorSwap);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      for (int j = 0; j <= 9; j++)
        dataOutputStream.writeUTF(this.bookmarks[j]); 
    } catch (IOException iOException) {}
    // The old store is deleted so the new one holds a single record. That record gets id 1 in a
    // fresh store, the id loadSettings reads. The exception thrown when no store exists is
    // ignored.
    try {
      RecordStore.deleteRecordStore(settingsStore);
    } catch (RecordStoreException recordStoreException) {}
    RecordStore recordStore = null;
    try {
      byte[] record = byteArrayOutputStream.toByteArray();
      recordStore = RecordStore.openRecordStore(settingsStore, true);
      recordStore.addRecord(record, 0, record.length);
      recordStore.closeRecordStore();
    } catch (RecordStoreException recordStoreException) {
      try {
        // A store left open could not be deleted on the next save.
        recordStore.closeRecordStore();
      } catch (Exception exception) {}
    }
    try {
      dataOutputStream.close();
      byteArrayOutputStream.close();
    } catch (Exception exception) {}
  }
  
  /**
   * Recomputes size-dependent state, then draws either the Bible view or the screen content,
   * through the offscreen buffer when the platform lacks double buffering.
   */
  public void paint(Graphics graphics) {
    // Read on every paint, so a rotation is noticed on the next paint.
    this.screenHeight = getHeight();
    this.screenWidth = getWidth();
    // A font change counts as a layout change: clearing lastScreenWidth forces the rebuild branch
    // below.
    if (this.lastFontSize != this.fontSize) {
      this.isSettingsChanged = true;
      this.lastFontSize = this.fontSize;
      // the title is fitted again for the new font
      this.lastScreenWidth = 0;
    } 
    if (this.screenHeight == this.lastScreenHeight && this.screenWidth == this.lastScreenWidth) {
      this.isLayoutChanged = false;
    } else {
      // The title is measured in the bold header font. The long form is kept only if it fits with
      // 4 pixels to spare.
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.fontSize));
      this.screenTitles[0] = "Hoffnung für heute " + "2027";
      if (graphics.getFont().stringWidth(this.screenTitles[0]) + 4 > this.screenWidth)
        this.screenTitles[0] = "Hfh " + "2027";
      // Both flags are raised: isLayoutChanged for paintContent and isSettingsChanged for the
      // Bible rewrap.
      this.isLayoutChanged = true;
      this.isSettingsChanged = true;
      this.lastScreenHeight = this.screenHeight;
      this.lastScreenWidth = this.screenWidth;
      if (this.useOffscreen)
        if (this.screenWidth != this.offscreenWidth || this.screenHeight != this.offscreenHeight) {
          this.offscreenImage = Image.createImage(this.screenWidth, this.screenHeight);
          this.offscreenGraphics = this.offscreenImage.getGraphics();
          this.offscreenWidth = this.screenWidth;
          this.offscreenHeight = this.screenHeight;
        }  
    } 
    // bibleShown selects paintBible; otherwise paintContent draws.
    if (this.useOffscreen) {
      if (!this.bibleShown) {
        paintContent(this.offscreenGraphics);
        // The finished frame is copied to the screen with one drawImage call.
        graphics.drawImage(this.offscreenImage, 0, 0, 0);
      } else {
        paintBible(this.offscreenGraphics);
        graphics.drawImage(this.offscreenImage, 0, 0, 0);
      } 
    } else if (!this.bibleShown) {
      paintContent(graphics);
    } else {
      paintBible(graphics);
    } 
  }
  
  /**
   * Draws the Bible header with the book title and chapter count, then the wrapped chapter text,
   * then whichever overlays are active.
   */
  private void paintBible(Graphics graphics) {
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, this.fontSize));
    // headerHeight is the font height plus 2, and lineHeight is the plain font height.
    this.headerHeight = graphics.getFont().getHeight() + 2;
    this.lineHeight = this.headerHeight - 2;
    // Number of text rows that fit below the header.
    this.visibleRows = (this.screenHeight - this.headerHeight) / this.lineHeight;
    graphics.setColor(colorPalette[this.bodyBgColor]);
    graphics.fillRect(0, this.headerHeight - 1, this.screenWidth, this.screenHeight);
    graphics.setColor(colorPalette[this.headerBgColor]);
    graphics.fillRect(0, 0, this.screenWidth, this.headerHeight - 1);
    graphics.setColor(colorPalette[this.headerTextColor]);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.fontSize));
    // Before a book is known, the header shows the generic Bible title.
    if (this.bookName.equals("")) {
      graphics.drawString(this.screenTitles[6], this.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
    } else {
      String title = this.bookName;
      int leftWidth = graphics.getFont().stringWidth(title) + 2;
      int rightWidth = graphics.getFont().stringWidth(this.headerRightText) + 2;
      boolean truncated = false;
      // shorten the title until it fits beside the right-hand text
      while (leftWidth + rightWidth > this.screenWidth) {
        title = this.bookName.substring(0, title.length() - 1);
        leftWidth = graphics.getFont().stringWidth(title) + 2;
        truncated = true;
      } 
      // The period marks a shortened name.
      if (truncated)
        title = title + ".";
      graphics.drawString(title, 2, 0, Graphics.TOP | Graphics.LEFT);
      graphics.drawString(this.headerRightText, this.screenWidth - 2, 0, Graphics.TOP | Graphics.RIGHT);
    } 
    // When header and body share a background, a grey line separates them.
    if (this.headerBgColor == this.bodyBgColor) {
      graphics.setColor(127, 127, 127);
      graphics.drawLine(0, this.headerHeight - 2, this.screenWidth, this.headerHeight - 2);
    } 
    // Overlays are drawn after the text in a fixed order, so a later one covers an earlier one.
    paintBibleText(graphics);
    if (this.optionsMenuShown)
      drawOptionsMenu(graphics); 
    if (this.gotoDialogShown)
      drawGoToMenu(graphics); 
    if (this.editingBook)
      drawSelectionList(1, graphics); 
    if (this.editingChapter)
      drawSelectionList(2, graphics); 
    if (this.editingVerse)
      drawSelectionList(3, graphics); 
    if (this.addingBookmark)
      drawAddBookmark(graphics); 
    if (this.bookmarkListShown) {
      drawBookmarkList(graphics);
      if (this.contextMenuShown)
        drawContextMenu(graphics); 
      if (this.deleteConfirmShown) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, this.fontSize));
        Font font = graphics.getFont();
        // The width is the word plus one line height of margin on each side, clamped to the
        // screen.
        int boxWidth = font.stringWidth("Lesezeichen") + this.lineHeight + this.lineHeight;
        int fontHeight = font.getHeight();
        // The height is two text lines plus one line of margin above and one below. On touch
        // screens the text is raised half a line so the bottom row can hold the tap symbols.
        int boxHeight = fontHeight + fontHeight + this.lineHeight + this.lineHeight;
        if (boxWidth > this.screenWidth - 4)
          boxWidth = this.screenWidth - 4; 
        int boxX = (this.screenWidth - boxWidth) / 2;
        int boxY = 0;
        // Centred below the header if it fits there, otherwise centred on the whole screen.
        if (boxHeight < this.screenHeight - this.headerHeight) {
          boxY = this.headerHeight + (this.screenHeight - this.headerHeight - boxHeight) / 2;
        } else {
          boxY = (this.screenHeight - boxHeight) / 2;
        } 
        // pointerPressed and pointerReleased test the bottom two lines of this box for the confirm
        // and cancel symbols.
        this.leftBounds[4] = boxX + 2;
        this.topBounds[4] = boxY + 2;
        this.rightBounds[4] = boxX + boxWidth;
        this.bottomBounds[4] = boxY + boxHeight;
        drawBorderedBox(boxX, boxY, boxWidth, boxHeight, graphics);
        int textY = boxY;
        if (this.touchScreen)
          textY -= this.lineHeight / 2; 
        graphics.setColor(colorPalette[this.bodyTextColor]);
        graphics.drawString("Lesezeichen", this.screenWidth / 2, textY + this.lineHeight, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("löschen?", this.screenWidth / 2, (textY + this.lineHeight + this.lineHeight), Graphics.TOP | Graphics.HCENTER);
        if (this.touchScreen)
          drawNavArrows(boxX - 2, boxY + 2, boxWidth + 5, boxHeight, this.lineHeight, false, true, graphics); 
      } 
    } 
    if (this.infoShown)
      paintInfoPopup(graphics); 
  }
  
  public boolean isDoubleBuffered() { return true; }

  /**
   * Draws the header and the current screen (menu rows, settings controls or wrapped text), then
   * the scrollbar and any overlay that belongs to that screen.
   */
  private void paintContent(Graphics graphics) {
    String screenTitle;
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize));
    // The header height always follows the chosen font, even on the Settings screen, whose rows
    // use a fixed medium font.
    headerHeight = graphics.getFont().getHeight() + 2;
    if (screen == 7) {    //Font for Settings screen
          graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
          lineHeight = graphics.getFont().getHeight() + 3;
          visibleRows = (screenHeight - headerHeight) / lineHeight;
          graphics.setColor(255, 255, 255);
          graphics.fillRect(0, headerHeight -1, screenWidth, screenHeight);
    } else {
          graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize));
          lineHeight = graphics.getFont().getHeight();
          visibleRows = (screenHeight - headerHeight) / lineHeight;
          graphics.setColor(colorPalette[bodyBgColor]);
          graphics.fillRect(0, headerHeight -1, screenWidth, screenHeight);
    }
    screenTitle = screenTitles[screen];
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize));
    graphics.setColor(colorPalette[headerBgColor]);
    graphics.fillRect(0, 0, screenWidth, headerHeight -1);
    graphics.setColor(colorPalette[headerTextColor]);
    graphics.drawString(screenTitle, screenWidth /2, 0,Graphics.TOP | Graphics.HCENTER);
    if (headerBgColor == bodyBgColor) {
      graphics.setColor(127,127,127);
      graphics.drawLine(0, headerHeight -2, screenWidth, headerHeight -2);
    }

    if (screen == 0) {    //Main Menu-------------------------------------------------
      // The layout is rebuilt only when layoutReady is 0 or isLayoutChanged is set. Otherwise
      // rowCount and scrollTop carry over between paints.
      if (layoutReady == 0 || isLayoutChanged) {
        rowCount = menuLabels.length;
        scrollTop = 0;
        layoutReady = 1;
      }
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize));
      int drawY = headerHeight;
      // Moves scrollTop just far enough to keep menuIndex within the visible rows.
      if (menuIndex < scrollTop) {
        scrollTop = menuIndex;
      }
      if (menuIndex > scrollTop+visibleRows-1) {
        scrollTop = menuIndex - visibleRows + 1;
      }
      graphics.setColor(colorPalette[bodyTextColor]);
      // The selected row is drawn inverted: a bar in the text color with the label in the
      // background color.
      for (int i = scrollTop; i < rowCount; i++) {
        if (i == menuIndex) {         // selected line
          graphics.setColor(colorPalette[bodyTextColor]);
          graphics.fillRect(1,drawY, screenWidth - 2, lineHeight );
          graphics.setColor(colorPalette[bodyBgColor]);
          graphics.drawString(menuLabels[i],2,drawY, Graphics.LEFT | Graphics.TOP);
          graphics.setColor(colorPalette[bodyTextColor]);
        } else {
          graphics.drawString(menuLabels[i],2, drawY, Graphics.LEFT | Graphics.TOP);
        }
        drawY += lineHeight;
        if (drawY > screenHeight) { i = rowCount; }   //if bottom-most edge reached, end
      }
    }    //end, Main Menu

    else if (screen == 7) {  //(Settings screen) _____________________________________
      // Six logical rows. A new layout resets the scroll position, the focus and the row to show.
      if (layoutReady == 0 || isLayoutChanged) {
        rowCount = 6;
        scrollTop = 0;
        layoutReady = 1;
        settingsRow = 0;
        settingsFocus = 0;
      }
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
      // Rows here are the medium font height plus 3 pixels, regardless of fontSize.
      int rowHeight = graphics.getFont().getHeight() + 3;
      int drawY = headerHeight;
      if (settingsRow < scrollTop) { scrollTop = settingsRow; }
      // j is the last row index that fits on one page. A settingsRow beyond it scrolls the page so
      // that row becomes the bottom one.
      int j = (screenHeight-headerHeight)/rowHeight -1;
      if (settingsRow > scrollTop + j) { scrollTop = settingsRow - j; }

      // Offset that centres an item 11 pixels high within a row.
      int colorYincrement = (rowHeight -11)/2;
      String mySample = "Farbe ...";
      // Width of the color sample box: the text "Farbe ..." plus 8 pixels.
      int maxW = graphics.getFont().stringWidth(mySample) +8;

      // Each logical row k is drawn only while scrollTop is at most k, so rows scrolled off the
      // top are skipped.
      if (scrollTop == 0) {
        graphics.setColor(0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
        graphics.drawString("Schriftgr\u00f6\u00dfe:",2,drawY, Graphics.TOP|Graphics.LEFT);
        drawY += rowHeight;
      }

      if (scrollTop <= 1) {
        graphics.setColor(0);
        String myA = "Ab";
        // The sample letters shrink on narrow screens and grow on wide ones, so the three boxes
        // fit.
        if (screenWidth < 110) { myA = "A"; }
        if (screenWidth > 130) { myA = "Abc"; }
        int sx = 3;
        // The slot whose size equals pendingFontSize gets the chosen icon.
        int[] fontPick = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
        int boxSx;
        for (int iCount = 0; iCount < 3; iCount++) {
          boxSx = sx + 3;
          // Each slot is an icon followed by the sample letters in that size; sx moves right past
          // both.
          graphics.drawImage(icons[(pendingFontSize==fontPick[iCount] ? 1 : 0)], boxSx,drawY + colorYincrement, Graphics.LEFT | Graphics.TOP);
          sx = boxSx + 14;
          graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontPick[iCount]));
          graphics.drawString(myA,sx,drawY + (rowHeight - graphics.getFont().getHeight())/2,Graphics.LEFT|Graphics.TOP);
          sx = sx + graphics.getFont().stringWidth(myA) +3;
          // The focused box gets a double frame.
          if (settingsFocus == iCount) {
            graphics.drawRect(boxSx -3,drawY, sx - boxSx + 3, rowHeight);
            graphics.drawRect(boxSx -2, drawY +1, sx - boxSx + 1, rowHeight -2);
          }
          // Button slots 0 to 2 hold the font-size boxes. Slots 3 and 4 hold the two colour
          // samples, matching settingsFocus 0 to 4.
          buttonLeft[iCount] = boxSx -3;
          buttonTop[iCount] = drawY;
          buttonRight[iCount] = sx - boxSx + 3 + buttonLeft[iCount];
          buttonBottom[iCount] = buttonTop[iCount] + rowHeight;
        }
        drawY += rowHeight;
      }

      for (int i1 = 0; i1 < 2; i1++) {
        // Label rows are 2 and 4 and sample rows are 3 and 5. drawY < screenHeight stops rows that
        // would fall below the screen.
        if (drawY < screenHeight && ((i1 == 0 && scrollTop <= 2) || (i1 == 1 && scrollTop <= 4))) {
          String myLabel;
          if (i1 == 0) { myLabel = "Fenstertitel:"; } else { myLabel = "Datentext:"; }
          graphics.setColor(0);
          graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
          graphics.drawString(myLabel, 2, drawY , Graphics.LEFT|Graphics.TOP);
          drawY += rowHeight;
        }

        if (drawY < screenHeight && ((i1 == 0 && scrollTop <= 3) || (i1 == 1 && scrollTop <= 5))) {
          graphics.setColor(0);
          graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
          int myN = 0;
          if (i1 == 0) { myN = pendingHeaderBgColor; } else { myN = pendingBodyBgColor; }
          // Swap 0 draws the background inside a black frame; swap 1 draws it as a full block,
          // showing the chosen layout.
          if ((i1 == 0 && pendingHeaderColorSwap == 0 ) || (i1 == 1 && pendingBodyColorSwap == 0)) {
            graphics.setColor(0);
            graphics.drawRect(4,drawY +1,maxW +1,rowHeight -3);
            graphics.setColor(colorPalette[myN]);
            graphics.fillRect(5,drawY +2, maxW,rowHeight -4);
          } else {
            graphics.setColor(colorPalette[myN]);
            graphics.fillRect(4,drawY +1,maxW + 2,rowHeight -2);
          }
          if (i1 == 0) { myN = pendingHeaderTextColor; } else { myN = pendingBodyTextColor; }
          graphics.setColor(colorPalette[myN]);
          graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
          graphics.drawString(mySample, 8, drawY + 1, Graphics.LEFT | Graphics.TOP);
          graphics.setColor(0);
          // The focus frame gets an inner white line so it stays visible on dark colors.
          if ((i1 == 0 && settingsFocus == 3) || (i1 == 1 && settingsFocus == 4)) {
            graphics.drawRect(3,drawY,maxW +4,rowHeight);
            graphics.drawRect(4,drawY +1,maxW + 2,rowHeight -2);
            graphics.setColor(255,255,255);
            graphics.drawRect(5,drawY +2,maxW,rowHeight -4);
          }
          // Slots 3 and 4 are the header and body samples.
          buttonLeft[i1 + 3] = 3;
          buttonTop[i1 + 3] = drawY;
          buttonRight[i1 + 3] = 3 + maxW + 4;
          buttonBottom[i1 + 3] = drawY + rowHeight;
          drawY += rowHeight;
        }
      }
    }    // Settings screen.

    else {    //text screens
      int screenNumber = screen;
      // Wrapping runs only on a new layout. Paints in between reuse lineOffsets and lineStyles.
      if (layoutReady == 0 || isLayoutChanged) {
        // break the text into lines: lineOffsets holds each line's start (-1 = blank line), lineStyles its style
        String text = screenTexts[screenNumber];
        Font[] fonts = new Font[2];
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize));
        fonts[0] = graphics.getFont();
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize));
        fonts[1] = graphics.getFont();
        int[] spaceWidths = new int[2];
        spaceWidths[0] = fonts[0].stringWidth(" ");
        spaceWidths[1] = fonts[1].stringWidth(" ");
        int style = 0;
        // The right limit keeps 5 pixels free for the scrollbar, and lines start at x = 2.
        int maxWidth = screenWidth - 5;
        int lineX = 2;
        int lineCount = 0;
        int wordStart = 0;
        lineOffsets[0] = 0;
        // Words are the spans between spaces. Text after the last space is not measured, but it is
        // still drawn because the last line runs to text.length().
        for (int wordEnd = text.indexOf(" ", 0); wordEnd > 0; wordEnd = text.indexOf(" ", wordStart)) {
          // Consecutive spaces give an empty span, which is skipped.
          if (wordEnd > wordStart) {
            String word = text.substring(wordStart, wordEnd);
            String first = word.substring(0, 1);
            if (first.equals("%")) {    // "%": new line
              lineCount++;
              // The line starts at the marker itself; drawing skips leading markers.
              lineOffsets[lineCount] = wordStart;
              lineStyles[lineCount] = (byte) style;
              lineX = 2;
              word = word.substring(1);
              first = word.substring(0, 1);
            }
            if (first.equals("#")) {    // "#": blank line, then new line
              // A # adds a -1 blank-line entry, then starts a new line at this word.
              int blankLine = lineCount + 1;
              lineOffsets[blankLine] = -1;
              lineCount = blankLine + 1;
              lineOffsets[lineCount] = wordStart;
              lineStyles[lineCount] = (byte) style;
              lineX = 2;
              word = word.substring(1);
              first = word.substring(0, 1);
            }
            if (first.equals("~")) {    // "~": regular
              style = 0;
              word = word.substring(1);
              first = word.substring(0, 1);
            }
            if (first.equals("$")) {    // "$": bold
              style = 1;
              word = word.substring(1);
            }
            int fontIdx = style;
            int wordWidth = fonts[fontIdx].stringWidth(word);
            // Each word overwrites its line's style, so a line is drawn in the style of its last
            // word.
            lineStyles[lineCount] = (byte) style;
            int endX = lineX + wordWidth;
            // The word fits: advance past it and one space.
            if (endX < maxWidth) {
              lineX = endX + spaceWidths[fontIdx];
            } else if (endX >= maxWidth && wordWidth < maxWidth - 2) {
              lineCount++;
              lineOffsets[lineCount] = wordStart;
              lineStyles[lineCount] = (byte) style;
              lineX = wordWidth + 2 + spaceWidths[fontIdx];
            } else {    // word wider than a line: split it
              // The split offsets count from the word without its markers.
              wordStart = wordEnd - word.length();
              int headWidth = wordWidth;
              String head = word;
              String tail = "";
              int room;
              // The split starts on the current line only if at least the width of "aaa" is left
              // there. Otherwise it starts on a new line with the full width.
              if (lineX + fonts[fontIdx].stringWidth("aaa") < maxWidth - 2) {
                room = maxWidth - 2 - lineX;
              } else {
                room = maxWidth - 2;
                lineCount++;
                lineOffsets[lineCount] = wordStart;
                lineStyles[lineCount] = (byte) style;
                lineX = 2;
              }
              int splitting = 1;
              // Each pass places one line's worth from the front of the word. After ten passes the
              // loop stops, so any remainder of a longer word stays on the last line.
              for (int pass = 0; pass <= 9 && splitting == 1; pass++) {
                if (pass != 0) {
                  room = maxWidth - 2;
                }
                // Characters move from the end of head to the front of tail until head fits the
                // room.
                for (; headWidth > room; headWidth = fonts[fontIdx].stringWidth(head)) {
                  tail = head.substring(head.length() - 1) + tail;
                  head = head.substring(0, head.length() - 1);
                }
                lineX = lineX + headWidth + spaceWidths[fontIdx];
                if (tail.length() > 0) {
                  lineCount++;
                  // wordStart moves past the part already placed, so the next line starts inside
                  // the word.
                  wordStart += head.length();
                  lineOffsets[lineCount] = wordStart;
                  lineStyles[lineCount] = (byte) style;
                  lineX = 2;
                  // If the rest still does not fit a full line, it becomes the next head and
                  // another pass runs.
                  if ((headWidth = fonts[fontIdx].stringWidth(tail)) >= maxWidth - 2) {
                    head = tail;
                    tail = "";
                    continue;
                  }
                  // Otherwise the rest ends the word on the new line.
                  lineX = headWidth + 2 + spaceWidths[fontIdx];
                }
                splitting = 0;
              }
            }
          }
          wordStart = wordEnd + 1;
        }
        // End sentinel: drawing reads lineOffsets[i + 1] as the end of line i.
        lineOffsets[lineCount + 1] = text.length();
        layoutReady = 1;
        // rowCount also counts the blank entries as rows.
        rowCount = lineCount + 1;
        scrollTop = 0;
        System.gc();
      }
      graphics.setColor(colorPalette[bodyTextColor]);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize));
      String statusChars = "#%~$";
      int drawY = headerHeight;
      byte currentStyle = 0;
      for (int i = scrollTop; i < rowCount; i++) {
        if (lineOffsets[i] >= 0) {    //if not blank line
          int lineEnd = lineOffsets[i+1];
          // When the next entry is a blank marker, this line ends where the line after the blank
          // starts.
          if (lineEnd < 0) { lineEnd = lineOffsets[i+2]; }
          int lineStart = lineOffsets[i];
          String myChar = screenTexts[screenNumber].substring(lineStart,lineStart + 1);
          while (statusChars.indexOf(myChar) >= 0) {    //skip the markers
            lineStart = lineStart + 1;
            myChar = screenTexts[screenNumber].substring(lineStart,lineStart + 1);
          }
          String myLine = screenTexts[screenNumber].substring(lineStart, lineEnd);
          // Line styles are 0 or 1, the values of Font.STYLE_PLAIN and Font.STYLE_BOLD, so they
          // are passed to getFont directly.
          if (lineStyles[i] != currentStyle) {
            currentStyle = lineStyles[i];
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM,lineStyles[i],fontSize));   // new style: regular/bold
          }
          graphics.drawString(myLine, 2, drawY, Graphics.LEFT | Graphics.TOP);
        }
        drawY += lineHeight;
        if (drawY > screenHeight) { i = rowCount; }    //if Canvas-height reached, end
      }
    }   // text screens

    // The scrollbar appears only when the rows exceed one page.
    if (visibleRows < rowCount) {
      drawScrollbar(screenWidth -6,headerHeight,screenHeight - headerHeight -1, rowCount, visibleRows, scrollTop, lineHeight, false, graphics);
    }

    // The exit question uses the same box layout as the delete question in the Bible view.
    if (screen == 0 && confirmPending) {
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize));
      int boxWidth = graphics.getFont().stringWidth("Programm") + lineHeight + lineHeight;
      int boxHeight = graphics.getFont().getHeight() + graphics.getFont().getHeight() + lineHeight + lineHeight;
      if (boxWidth > screenWidth - 4) { boxWidth = screenWidth - 4; }
      int boxX = (screenWidth  - boxWidth) / 2;
      int boxY = 0;
      if (boxHeight < screenHeight - headerHeight) {
        boxY = headerHeight + (screenHeight - headerHeight - boxHeight) / 2;
      } else {
        boxY = (screenHeight - boxHeight) / 2;
      }
      // Bounds slot 0 is tested by the pointer handlers for the bottom tap symbols.
      this.leftBounds[0] = boxX + 2;
      this.topBounds[0] = boxY + 2;
      this.rightBounds[0] = boxX + boxWidth;
      this.bottomBounds[0] = boxY + boxHeight;
      drawBorderedBox(boxX, boxY, boxWidth, boxHeight, graphics);
      int nudge = boxY;
      // With touchScreen the text moves up half a line to leave room for the arrows.
      if (touchScreen) { nudge = nudge - lineHeight /2; }
      graphics.setColor(colorPalette[bodyTextColor]);
      graphics.drawString("Programm", screenWidth /2, nudge + lineHeight,Graphics.TOP | Graphics.HCENTER);
      graphics.drawString("beenden?", screenWidth /2, nudge + lineHeight + lineHeight,Graphics.TOP | Graphics.HCENTER);
      if (touchScreen) {
        drawNavArrows(boxX -2, boxY +2, boxWidth +5, boxHeight, lineHeight, false, true, graphics );
      }
    }

    // The calendar belongs to screens 1 to 4; screen 5 has no calendar entry.
    if (screen > 0 && screen < 5) {
      if (calendarMode) {
        paintCalendar(graphics);
        if (contextMenuShown) { drawContextMenu(graphics); }
      }
    }

    if (screen == 7 && colorDialogShown) {
      drawColorDialog(graphics);
    }

    if (screen > 0 && screen < 6) {
      if (entryListShown) {
        drawEntryList(graphics);
      }
    }
  }   //end, paintContent()

  /**
   * Draws a scrollbar of the given height at x: a track in the background color and a thumb whose
   * size and position follow total, visible and offset. With inset the track is drawn as a single
   * line, for use inside boxes.
   */
  private void drawScrollbar(int x, int top, int height, int total, int visible, int offset, int rowHeight, boolean inset, Graphics graphics) {
    int tally = 0;
    int minTop = top;
    int thumbTop = 0;
    int trackColor = 0;
    int scrollHeight = height - 2;
    int thumb = 0;
    int thumbColor = 0;
    // The Settings screen has a white background, so it uses palette entries 16 and 0 instead of
    // the body colors.
    if (screen != 7 ) {   //if not Settings screen
          trackColor = bodyBgColor; } else {
              trackColor = 16; }
    graphics.setColor(colorPalette[trackColor]);
      graphics.fillRect(x -1, top, 7, height);
      graphics.setColor(127,127,127);
      if (inset) {        //popped-in
        graphics.drawLine(x +1, top, x +1, top + height -1); } else {
      graphics.drawRect(x +1, top, 3, height -1); }
      // tally is the number of scroll positions. With none, the thumb fills the track.
      tally = total - visible;
      if (tally <= 0) {
            thumb = scrollHeight;
            thumbTop = top;
          } else {
            // Example: a track height of 100 gives scrollHeight 98. With total 20 and visible 10,
            // the thumb is 98 / 10 = 9 pixels.
            thumb = scrollHeight/tally;
            if (thumb < 4) {  //at least 4 high
              thumb = 4;
            }
            if (thumb >= height - 2) {
              thumb = height - 2 - rowHeight; }
            // Pixels per position times 100, to keep precision in integer math. Continuing the
            // example, 100 * (98 - 9) / 10 = 890, so offset 5 puts the thumb 890 * 5 / 100 = 44
            // pixels below top.
            tally = 100 * (scrollHeight - thumb);    //scaled by 100
            tally = tally / (total - visible);
            int lowestTop = top + height - thumb;  //the bottom-most top of the thumbTop
            if ((offset + visible) >= total ) {  //if at the end of the list
              thumbTop = lowestTop;  //move thumbTop to bottom.
            } else {
              thumbTop = tally * (offset) / 100 + top;
              // Once scrolled, the thumb stays at least 2 pixels below the top, so it does not
              // look like the start position.
              if (offset > 0) {
                minTop = top + 2;
              } else {
                minTop = top;
              }
              if (thumbTop < minTop) {
                thumbTop = minTop;
              }
              if (thumbTop > lowestTop) {
                thumbTop = lowestTop;
              }
            }
      }
//draw the thumb:
      if (screen != 7 ) {   //if not Settings screen
            thumbColor = bodyTextColor; } else {
                thumbColor = 0;
      }
      graphics.setColor(colorPalette[thumbColor]);
      graphics.fillRect(x +1, thumbTop, 3, thumb);  //scrollbar box
  }      //end of drawScrollbar

  /**
   * Returns the first line of bibleLineOffsets at or after the section that precedes verse,
   * clamped to [0, bibleLineCount - visibleRows]. The result is 0 when nothing matches or the
   * preceding index is 0.
   */
  private int findScrollTop(int verse) {
    String verseTag;
    int tagPos;
    int top = 0;
    int prevVerse = -1;     //assume "not found" until determined otherwise.
    // A single verse appears as "*n " in the text.
    verseTag = "*" + verse + " ";
    tagPos = chapterText.indexOf(verseTag);
    if (tagPos >= 0) { prevVerse = verse - 1; } else {
        // Otherwise the verse may sit inside a range "*n-". The search walks down from verse, so
        // verse 5 inside "*4-6" finds n = 4 and gives prevVerse 3.
        for (int number = verse; number > 0; number--) {
          verseTag = "*" + number + "-";
          tagPos = chapterText.indexOf(verseTag);
          if (tagPos >= 0) { prevVerse = number - 1; number = 0; }  //stop looking
        }
    }
    if (prevVerse == 0) {
          top = 0;
        } else
    if (prevVerse > 0) {
          // Finds the tag for prevVerse in the same way. When nothing is found, the search starts at
          // 0.
          verseTag = "*" + prevVerse + " ";
          tagPos = chapterText.indexOf(verseTag);
          if (tagPos == -1) {
                   for (int number = prevVerse; number > 0; number--) {
                     verseTag = "*" + number + "-";
                     tagPos = chapterText.indexOf(verseTag);
                     if (tagPos >= 0) { number = 0; }  //stop looking
                   }
          }
          if (tagPos < 0) { tagPos = 0; }
          // The section start is the first double space at or after the previous verse's tag. The
          // top line is the first line starting at or after it.
          int sectionStart = chapterText.indexOf("  ",tagPos);
          for (int j1 = 0; j1 < bibleLineCount -1; j1++) {
            if (sectionStart <= bibleLineOffsets[j1]) {
              top = j1;
              if (j1 < 0) { top = 0; }
              // Clamped so the last page stays full.
              if (top > bibleLineCount - visibleRows) {
                top = bibleLineCount - visibleRows;
              }
              if (top < 0) { top = 0; }
              j1 = bibleLineCount;            //stop looking
            }
          }
    }
    return top;
  }

	// -------------------------------------------------------------------------------------------------
	// Methoden
	// -------------------------------------------------------------------------------------------------

	// content screen display
	private void paintBibleText(Graphics g) {

		// Format codes at the start of a word:
		// % starts a new line
		// # inserts a blank line, then starts a new line
		// ~ back to plain font
		// $ bold font from here on
		// * bold font for this word only
		// { & } : the enclosed part is drawn underlined

		int tempStartLine = 0;
		// Set when a layout already existed, so the rewrap can return to the same text position.
		int useSavedLine = 0;
		int displayRow = headerHeight;
		int currentFont = 0;
		int prevFont = 0;
		// Set by a * word so the bold font lasts for that word only.
		int verseStartRun = 0;

		// Line breaks are cached in bibleLineOffsets and bibleLineStyles and rebuilt only when none exist or
		// isSettingsChanged is set; a rebuild keeps the same text position at the top.
		if ( (bibleLayoutReady == 0) || (isSettingsChanged) ) {

			isSettingsChanged = false;

			// remember the text position of the visible line
			if (bibleLineCount > 0) {
				useSavedLine = 1;
				if ((tempStartLine = bibleLineOffsets[currentLine]) == -1) {
					tempStartLine = bibleLineOffsets[currentLine + 1];
				}
			}

			String text = chapterText;

			// Fonts
			Font[] fonts = new Font[2];
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
			fonts[0] = g.getFont();
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize));
			fonts[1] = g.getFont();
			int[] spaceWidths = new int[2];
			spaceWidths[0] = fonts[0].stringWidth(" ");
			spaceWidths[1] = fonts[1].stringWidth(" ");
			// Width of the two braces, which are measured with the word but not drawn.
			int bracketWidth = fonts[0].stringWidth("{}");

			int layoutFont = 0;
			int layoutStartRun = 0;
			int maxRightX = screenWidth - 5;
			int currentX = 2;				// Current pixel starting point for new line
			int lineCount = 0;
			int iCurrent = 0;
			bibleLineOffsets[0] = 0;
			// Each line's flag holds the font state at its start. Drawing starts at currentLine
			// in plain font, so this flag is what keeps a $ run bold on lines reached by
			// scrolling.
			bibleLineStyles[0] = 0;

			// Same word loop and split passes as the text-screen wrapping in paintContent, with
			// two more markers: * and braces.
			for (int foundVS = text.indexOf(" ", 0); foundVS > 0; foundVS = text.indexOf(" ", iCurrent)) {
				if (foundVS > iCurrent) {

					String tempWord = text.substring(iCurrent, foundVS);
					String tmpstart = tempWord.substring(0, 1);
					if (tmpstart.equals("%")) {
						lineCount++;
						bibleLineOffsets[lineCount] = iCurrent;
						bibleLineStyles[lineCount] = (byte)layoutFont;
						currentX = 2;
						tempWord = tempWord.substring(1);
						tmpstart = tempWord.substring(0, 1);
					}
					if (tmpstart.equals("#")) {
						lineCount++;
						bibleLineOffsets[lineCount] = -1;
						lineCount++;
						bibleLineOffsets[lineCount] = iCurrent;
						bibleLineStyles[lineCount] = (byte)layoutFont;
						currentX = 2;
						tempWord = tempWord.substring(1);
						tmpstart = tempWord.substring(0, 1);
					}
					if (tmpstart.equals("~")) {
						layoutFont = 0;
						tempWord = tempWord.substring(1);
						tmpstart = tempWord.substring(0, 1);
					}
					if (tmpstart.equals("$")) {
						layoutFont = 1;
						tempWord = tempWord.substring(1);
					}
					else if (tmpstart.equals("*")) {
						// A * word is measured bold; layoutFont goes back to plain right after the
						// measurement.
						layoutFont = 1;
						layoutStartRun = 1;
						tempWord = tempWord.substring(1);
					}

					int wordFont = layoutFont;
					int wordWidth = fonts[wordFont].stringWidth(tempWord);
					if (tempWord.indexOf("{") >= 0) {
						wordWidth = wordWidth - bracketWidth;
					}

					if (layoutStartRun == 1) {
						layoutStartRun = 0;
						layoutFont = 0;
					}

					// Is this word in same line?
					int lineEnd;
					if ((lineEnd = currentX + wordWidth) < maxRightX) {
						currentX = lineEnd + spaceWidths[wordFont];
					}
					// Word fits on a new line
					else if ((lineEnd >= maxRightX) && (wordWidth < maxRightX - 2)) {
						lineCount++;
						bibleLineOffsets[lineCount] = iCurrent;
						bibleLineStyles[lineCount] = (byte)layoutFont;
						currentX = wordWidth + 2 + spaceWidths[wordFont];
					}
					else {
						// Word longer than a line: split it. The split offsets count from the word
						// without its markers.
						iCurrent = foundVS - tempWord.length();
						int chunkWidth = wordWidth;
						String oldWord = tempWord;
						String restWord = "";
						int available;
						if (currentX + fonts[wordFont].stringWidth("aaa") < maxRightX - 2) {
							available = maxRightX - 2 - currentX;
						}
						else {
							available = maxRightX - 2;
							lineCount++;
							bibleLineOffsets[lineCount] = iCurrent;
							bibleLineStyles[lineCount] = (byte)layoutFont;
							currentX = 2;
						}

						int splitting = 1;
						// At most ten passes, as on the text screens.
						for (int attempt = 0; attempt <= 9 && splitting == 1; attempt++) {
							if (attempt != 0) {
								available = maxRightX - 2;
							}
							for (; chunkWidth > available; chunkWidth = fonts[wordFont].stringWidth(oldWord)) {
								restWord = oldWord.substring(oldWord.length() - 1) + restWord;
								oldWord = oldWord.substring(0, oldWord.length() - 1);
							}
							currentX = currentX + chunkWidth + spaceWidths[wordFont];
							if (restWord.length() > 0) {
								// go into new line
								lineCount++;
								iCurrent += oldWord.length();
								bibleLineOffsets[lineCount] = iCurrent;
								bibleLineStyles[lineCount] = (byte)layoutFont;
								currentX = 2;
								if ((chunkWidth = fonts[wordFont].stringWidth(restWord)) >= maxRightX - 2) {
									oldWord = restWord;
									restWord = "";
									continue;
								}
								currentX = chunkWidth + 2 + spaceWidths[wordFont];
							}
							splitting = 0;
						}
					}
				}
				iCurrent = foundVS + 1;
			}
			// End sentinel: drawing reads bibleLineOffsets[line + 1] as the end of each line.
			bibleLineOffsets[lineCount + 1] = text.length();
			bibleLayoutReady = 1;
			// bibleLineCount includes the blank entries; the sentinel sits at index
			// bibleLineCount.
			bibleLineCount = lineCount + 1;
			// Reset before the saved position is looked up in the new line breaks.
			currentLine = 0;

			// scroll back to the remembered text position
			if (useSavedLine == 1) {
				for (int line = 0; line < bibleLineCount - 1; line++) {
					// An exact line start gives that line. Otherwise the position lies inside the
					// line before the first later start, stepping over a blank marker if one lies
					// between.
					if (tempStartLine <= bibleLineOffsets[line]) {
						int top;
						if (tempStartLine == bibleLineOffsets[line]) {
							top = line;
						}
						else {
							if (line > 0 && bibleLineOffsets[line - 1] == -1) {
								line--;
							}
							top = line - 1;
						}
						if (top < 0) { top = 0; }
						// Clamped to keep the last page full, then to 0 for short chapters.
						if (top > bibleLineCount - visibleRows) { top = bibleLineCount - visibleRows; }
						if (top < 0) { top = 0; }
						currentLine = top;
						line = bibleLineCount;
					}
				}
			}
		}

		// An offset request is resolved the same way and cancels any verse request.
		if (scrollToOffset >= 0) {
			scrollToVerse = -1;
			for (int line = 0; line < bibleLineCount - 1; line++) {
				if (scrollToOffset <= bibleLineOffsets[line]) {
					int top;
					if (scrollToOffset == bibleLineOffsets[line]) {
						top = line;
					} else {
						if (line > 0 && bibleLineOffsets[line - 1] == -1) {
							line--;
						}
						top = line - 1;
					}
					if (top < 0) { top = 0; }
					if (top > bibleLineCount - visibleRows) { top = bibleLineCount - visibleRows; }
					if (top < 0) { top = 0; }
					currentLine = top;
					line = bibleLineCount;
				}
			}
		}
		if ((scrollToVerse > 1) && (scrollToVerse < 500)) {
			currentLine = findScrollTop(scrollToVerse);
		}
		// 500 is the request sent when turning back a chapter: the previous chapter opens at its
		// end.
		if (scrollToVerse == 500) {
			currentLine = bibleLineCount - visibleRows;
			if (currentLine < 0) {
				currentLine = 0;
			}
		}

		// Both requests are cleared so each acts only once.
		scrollToVerse = -1;
		scrollToOffset = -1;

		// Draw the content
		g.setColor(colorPalette[bodyTextColor]);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
		// Drawing starts at currentLine and stops after the first line that passes the screen
		// bottom.
		for (int line = currentLine; line < bibleLineCount; line++) {
			int currentX = 2;
			if (bibleLineOffsets[line] >= 0) {
				int endWordPos;
				if ((endWordPos = bibleLineOffsets[line + 1]) < 0) {
					endWordPos = bibleLineOffsets[line + 2];    // skip blank line marker
				}

				// A trailing space gives the last word a space to end at.
				String lineText = chapterText.substring(bibleLineOffsets[line], endWordPos) + " ";

				int iCurrent = 0;
				int foundVS = lineText.indexOf(" ", 0);
				// A line whose layout flag is bold starts bold. Otherwise the font state carries
				// over from the last word of the previous line.
				if (bibleLineStyles[line] == 1) {
					currentFont = 1;
				}
				while (foundVS > 0) {
					// The word is drawn with its trailing space, so currentX also advances past
					// the space.
					String oldWord = lineText.substring(iCurrent, foundVS) + " ";
					String tmpstart = oldWord.substring(0, 1);
					if (tmpstart.equals("%")) {
						oldWord = oldWord.substring(1);
						tmpstart = oldWord.substring(0, 1);
					}
					if (tmpstart.equals("#")) {
						oldWord = oldWord.substring(1);
						tmpstart = oldWord.substring(0, 1);
					}
					if (tmpstart.equals("~")) {
						currentFont = 0;
						oldWord = oldWord.substring(1);
						tmpstart = oldWord.substring(0, 1);
					}
					if (tmpstart.equals("$")) {
						currentFont = 1;
						oldWord = oldWord.substring(1);
					}
					else if (tmpstart.equals("*")) {
						currentFont = 1;
						verseStartRun = 1;
						oldWord = oldWord.substring(1);
					}

					int wordFont = currentFont;
					// getFont is called only when the style changes.
					if (currentFont != prevFont) {
						prevFont = wordFont;
						g.setFont(Font.getFont(Font.FACE_SYSTEM, wordFont, fontSize));
					}

					// BUILD word
					int tempLeftBracket;
					if ((tempLeftBracket = oldWord.indexOf("{")) >= 0) {
						String tmpFirst;
						// Draws the text before {, the braced part underlined, then the rest after
						// }, each at the running x.
						if (tempLeftBracket > 0) {tmpFirst = oldWord.substring(0, tempLeftBracket);} else {tmpFirst = "";}
						int tempRightBracket;
						String tmpend;
						if ((tempRightBracket = oldWord.indexOf("}")) < oldWord.length() - 1) {tmpend = oldWord.substring(tempRightBracket + 1);} else {tmpend = "";}
						String tmpmiddle = oldWord.substring(tempLeftBracket + 1, tempRightBracket);

						if (!tmpFirst.equals("")) {
							g.drawString(tmpFirst, currentX, displayRow, Graphics.TOP | Graphics.LEFT);
							currentX = currentX + g.getFont().stringWidth(tmpFirst);
						}
						// Adding Font.STYLE_UNDERLINED keeps the bold bit and underlines only
						// the part between the braces.
						g.setFont(Font.getFont(Font.FACE_SYSTEM, wordFont + Font.STYLE_UNDERLINED, fontSize));
						g.drawString(tmpmiddle, currentX, displayRow, Graphics.TOP | Graphics.LEFT);
						currentX = currentX + g.getFont().stringWidth(tmpmiddle);
						g.setFont(Font.getFont(Font.FACE_SYSTEM, wordFont, fontSize));
						g.drawString(tmpend, currentX, displayRow, Graphics.TOP | Graphics.LEFT);
						currentX = currentX + g.getFont().stringWidth(tmpend);
					}
					else {
						g.drawString(oldWord, currentX, displayRow, Graphics.TOP | Graphics.LEFT);
						currentX = currentX + g.getFont().stringWidth(oldWord);
					}
					// A * verse number returns to plain after its word.
					if (verseStartRun == 1) {
						verseStartRun = 0;
						currentFont = 0;
					}
					iCurrent = foundVS + 1;
					// A double space in the line is skipped as a single gap.
					if ((foundVS = lineText.indexOf(" ", iCurrent)) == iCurrent) {
						iCurrent++;
						foundVS = lineText.indexOf(" ", iCurrent);
					}
				}
			}
			if ((displayRow += lineHeight) > screenHeight) {
				line = bibleLineCount;
			}
		}

		// Scrollbar
		if ( visibleRows < bibleLineCount ) {
			drawScrollbar(screenWidth - 6, headerHeight, screenHeight - headerHeight - 1,
			bibleLineCount, visibleRows, currentLine, lineHeight, false, g);
		}

	} // paintBibleText


	// Draw Bordered Box
	// ================
	private void drawBorderedBox(int tX, int tY, int tWidth, int tHeight, Graphics g) {

		// Draw bg rect
		g.setColor(colorPalette[bodyBgColor]);
		// Clears a 2-pixel margin around the box, draws a shadow frame one pixel down and right,
		// draws the border, then fills the inside.
		g.fillRect(tX-2,tY-2,tWidth+4,tHeight+4);

		// Draw the shadow
		g.setColor(colorPalette[bodyTextColor]);
		g.drawRect (tX+1,tY+1,tWidth-1,tHeight-1);

		// draw the border
		g.setColor(colorPalette[bodyTextColor]);
		g.drawRect (tX-1,tY-1,tWidth,tHeight);

		// fill it
		g.setColor(colorPalette[bodyBgColor]);
		g.fillRect (tX,tY,tWidth-1,tHeight-1);
	}

	// Draws the Text Popup box
	// ======================
	private void paintInfoPopup( Graphics g) {

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
		Font font = g.getFont();

		// Local line table with room for 50 entries. Unlike the Bible and screen tables, it is
		// rebuilt on every paint.
		int[] lineOffsets = new int[50];
		int currentX = 0;				// Current pixel starting point for new line
		int lineCount = 0;
		int displayRow = 0;
		int navHeight = 0;

		// On landscape screens the box leaves one line height of margin at each side.
		int boxWidth = screenWidth;
		if (screenWidth > screenHeight) {
			boxWidth = screenWidth - lineHeight - lineHeight;
		}
		int outerWidth = boxWidth - 4;

		// Calculate line breaks, leaving room for the scrollbar
		int maxRightX = outerWidth - 9 - 3;
		int spaceWidth = font.stringWidth(" ");
		lineOffsets[0] = 0;

		// displayRow serves as the word start index during wrapping, and later as the y of each
		// drawn line.
		for (int startIndex = infoText.indexOf(" ", 0); startIndex > 0; startIndex = infoText.indexOf(" ", displayRow)) {
			String tempWord = infoText.substring(displayRow, startIndex);
			// Only % and # are recognised here; the popup has no bold or underline.
			String marker = tempWord.substring(0, 1);
			if (marker.equals("%")) {
				lineCount++;
				lineOffsets[lineCount] = displayRow;
				currentX = 2;
				tempWord = tempWord.substring(1);
				marker = tempWord.substring(0, 1);
			}
			if (marker.equals("#")) {
				lineCount++;
				lineOffsets[lineCount] = -1;
				lineCount++;
				lineOffsets[lineCount] = displayRow;
				currentX = 2;
				tempWord = tempWord.substring(1);
				marker = tempWord.substring(0, 1);
			}

			int letters = font.stringWidth(tempWord);
			int lineEnd;
			// Same fitting rules as the screen wrapping, but with <= and without the 2-pixel
			// indent on new lines.
			if ((lineEnd = currentX + letters) <= maxRightX) {
				// Add word and space
				currentX = lineEnd + spaceWidth;
			}
			else if ((lineEnd > maxRightX) && (letters <= maxRightX)) {
				// goto next line
				lineCount++;
				lineOffsets[lineCount] = displayRow;
				currentX = letters + spaceWidth;
			}
			else {
				// Word longer than a line: split it
				int wordWidth = letters;
				String head = tempWord;
				String restWord = "";
				int available;
				if (currentX + font.stringWidth("aaa") <= maxRightX) {
					available = maxRightX - currentX;
				}
				else {
					available = maxRightX;
					lineCount++;
					lineOffsets[lineCount] = displayRow;
					currentX = 2;
				}

				int splitting = 1;
				for (int attempt = 0; attempt <= 9 && splitting == 1; attempt++) {
					if (attempt != 0) {
						available = maxRightX;
					}
					for (; wordWidth > available; wordWidth = font.stringWidth(head)) {
						restWord = head.substring(head.length() - 1) + restWord;
						head = head.substring(0, head.length() - 1);
					}
					currentX = currentX + wordWidth + spaceWidth;
					if (restWord.length() > 0) {
						// go into new line
						lineCount++;
						// displayRow advances past the placed part, so the next line starts inside
						// the word.
						displayRow += head.length();
						lineOffsets[lineCount] = displayRow;
						currentX = 2;
						if ((wordWidth = font.stringWidth(restWord)) >= maxRightX) {
							head = restWord;
							restWord = "";
							continue;
						}
						currentX = wordWidth + 2 + spaceWidth;
					}
					splitting = 0;
				}
			}
			displayRow = startIndex + 1;
		}
		// End sentinel for the drawing loop.
		lineOffsets[lineCount + 1] = infoText.length();
		infoLineCount = lineCount + 1;

		// Calculate the popup box size
		if (touchScreen) {navHeight = lineHeight;}
		// Rows available below the header, after the 9-pixel frame, 4 more pixels, one line and
		// the tap row. If the text needs more, the box may also use the header area.
		int rows = (screenHeight - headerHeight - 9 - 4 - lineHeight - navHeight) / lineHeight;
		if (infoLineCount > rows) {
			rows = (screenHeight - 9 - 4 - lineHeight - navHeight) / lineHeight;
		}
		if (infoLineCount < rows) {
			rows = infoLineCount;
		}
		infoPageLines = rows;

		// Box height: the chosen rows plus the frame and the tap row.
		int boxHeight = rows * lineHeight + 9 + navHeight;
		int x = (screenWidth - outerWidth) / 2;
		int y;

		// If bigger than rest of screen, center on the whole screen
		if ( boxHeight < screenHeight - headerHeight ) {
			y = headerHeight + (screenHeight - headerHeight - boxHeight ) / 2;
		}
		else {
			y = (screenHeight - boxHeight ) / 2;
		}

		// bottomBounds[2] excludes the tap row; a tap in the line below it counts as the OK
		// symbol.
		leftBounds[2] = x + 2;
		topBounds[2] = y + 2;
		rightBounds[2] = x + outerWidth;
		bottomBounds[2] = y + boxHeight - navHeight;
		drawBorderedBox(x, y, outerWidth, boxHeight, g);

		g.setColor(colorPalette[bodyTextColor]);

		// Draw popup content, the first line centered
		displayRow = y + 4;
		// infoScrollPos + infoPageLines must not exceed infoLineCount, so row + 1 stays within
		// the filled offsets.
		int lastRow = infoScrollPos + infoPageLines - 1;
		for (int row = infoScrollPos; row <= lastRow; row++) {
			int textX = x + 4;
			if (lineOffsets[row] >= 0) {
				int endIndex;
				// When the next entry is a blank marker, the line ends at the start of the line
				// after it.
				if ( (endIndex = lineOffsets[row + 1]) < 0 ) { endIndex = lineOffsets[row + 2]; }
				int startIndex = lineOffsets[row];
				String marker;
				// One leading % or # marker is dropped from the shown text.
				if ((marker = infoText.substring(startIndex, startIndex + 1)).equals("#") || marker.equals("%")) {
					startIndex++;
				}
				String tempWord = infoText.substring(startIndex, endIndex);
				// The first line is centered; the rest are left-aligned.
				if (row == 0) {
					g.drawString(tempWord, (screenWidth / 2) + 2, displayRow, Graphics.TOP | Graphics.HCENTER);
				}
				else {
					g.drawString(tempWord, textX, displayRow, Graphics.TOP | Graphics.LEFT);
				}
			}
			displayRow = displayRow + lineHeight;
		}

		if ( infoPageLines < infoLineCount ) {
			drawScrollbar(x + outerWidth - 8, y + 4, boxHeight - 9 - navHeight,
							 infoLineCount, infoPageLines, infoScrollPos, lineHeight, true, g);
		}

		if (touchScreen) {
			// With sideEnabled false only the centred confirm symbol is drawn.
			drawNavArrows(x, y, outerWidth, boxHeight + 2, lineHeight, false, false, g);
		}

		System.gc();
	}


	// Calender Screen
	private void paintCalendar(Graphics g) {

		// Starts from the user's font size; the loop below may step down.
		int size = fontSize;
		int colWidth = 0;
		int rowHeight = 0;
		int gridWidth = 0;
		int gridHeight = 0;
		int textHeight = 0;
		int sized = 0;

		// Number of lines: month, weekdays, six weeks (+ "Heute" on touch screens)
		int numLines;
		if (touchScreen) {
			numLines = 9;
		}
		else {
			numLines = 8;
		}

		// Try smaller fonts until the calendar fits
		while (sized == 0) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size));
			// Columns are the width of "Do" plus 9 pixels, and the box is 7 columns plus a 9-pixel
			// frame.
			gridWidth = (colWidth = g.getFont().stringWidth("Do") + 9) * 7 + 9;
			int height = g.getFont().getHeight();
			textHeight = height;
			rowHeight = height;
			gridHeight = height * numLines + 9;
			if (gridWidth <= screenWidth && gridHeight <= screenHeight) {
				sized = 1;
				continue;
			}
			if (size == Font.SIZE_LARGE) {
				size = Font.SIZE_MEDIUM;
				continue;
			}
			if (size == Font.SIZE_MEDIUM) {
				size = Font.SIZE_SMALL;
				continue;
			}
			// Already at the smallest size, or at a size outside the three steps: stop here, and
			// the cells are shrunk below instead.
			sized = 1;
		}

		// If still too wide, shrink the cells
		if (gridWidth > screenWidth) {
			gridWidth = (colWidth = (screenWidth - 9) / 7) * 7 + 9;
		}

		// If still too tall, shrink the rows
		if (gridHeight > screenHeight) {
			gridHeight = (rowHeight = (screenHeight - 9) / numLines) * numLines + 9;
		}

		int y;
		if ( gridHeight < (screenHeight - headerHeight ) ) {
			y = headerHeight + (screenHeight - headerHeight - gridHeight ) / 2;
		}
		else {
			y = (screenHeight - gridHeight ) / 2;
		}

		int x = (screenWidth - gridWidth) / 2;
		int halfCell = colWidth / 2;
		int cellPad = (rowHeight - textHeight) / 2;

		// Saved for pointerPressed, which maps taps back to cells using the same numbers.
		cellWidth = colWidth;
		cellHeight = rowHeight;
		gridLeft = x;
		gridTop = y;

		// Draw the box
		g.setColor(colorPalette[bodyBgColor]);
		g.fillRect(x, y, gridWidth - 1, gridHeight);
		g.setColor(colorPalette[bodyTextColor]);
		g.drawRect(x + 3, y + 3, gridWidth - 5 - 1, gridHeight - 5);
		g.setColor(colorPalette[bodyBgColor]);
		g.fillRect(x + 1, y + 1, gridWidth - 3 - 1, gridHeight - 3);
		g.setColor(colorPalette[bodyTextColor]);
		g.drawRect(x + 1, y + 1, gridWidth - 4 - 1, gridHeight - 4);

		int rowY = y + 4;

		// Month name
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size));
		// Month names sit in 9-character slots: month 3 takes characters 18 to 27, trimmed.
		g.drawString("Januar   Februar  M\u00e4rz     April    Mai      Juni     Juli     August   SeptemberOktober  November Dezember "
				.substring(month * 9 - 9, month * 9).trim(), screenWidth / 2, rowY, Graphics.TOP | Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, size));

		// Draw row with day of week, starting with Monday
		rowY = rowY + rowHeight;
		int cellX = x + 4 + halfCell;
		for (int i = 1; i <= 7; i++) {
			// The string starts with a Sunday label, so i = 1 picks characters 2 and 3 (Monday)
			// and i = 7 the final Sunday, giving a Monday-first row.
			g.drawString("SoMoDiMiDoFrSaSo".substring(i << 1, (i << 1) + 2), cellX, rowY, Graphics.TOP | Graphics.HCENTER);
			cellX = cellX + colWidth;
		}

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size));

		// Draw the day of each date
		cellX = x + 4 + halfCell + firstWeekday * colWidth;
		rowY = rowY + rowHeight;
		int weekday = firstWeekday;
		for (int dayOfMonth = 1; dayOfMonth <= daysInMonth[month]; dayOfMonth++) {
			// Draw Form around Today
			if (dayOfMonth == day) {
				g.drawRect(cellX - halfCell - 1, rowY - cellPad, colWidth, rowHeight);
			}
			g.drawString(String.valueOf(dayOfMonth), cellX, rowY, Graphics.TOP | Graphics.HCENTER);
			// Wrap to new row after Sunday
			if (++weekday > 6) {
				weekday = 0;
				rowY = rowY + rowHeight;
				cellX = x + 4 + halfCell;
			}
			else {
				cellX = cellX + colWidth;
			}
		}

		if (touchScreen) {
			// Heute sits in the ninth row, below eight rows of month name, weekdays and six weeks.
			g.drawString("Heute", screenWidth / 2, y + 4 + (rowHeight << 3) + 2, Graphics.TOP | Graphics.HCENTER);

			// Left arrow
			int leftX = x + 5;
			int leftY = y + 5;
			// The arrow's half-height is textHeight * 10 / 14 / 2, so textHeight 14 gives 5. Each
			// column one pixel further right is two pixels taller, which forms a left-pointing
			// head.
			int half = textHeight * 10 / 14 / 2;
			int step = 0;
			for (int i = half; i >= 0; i--) {
				g.drawLine(leftX + step, leftY + i, leftX + step, leftY + half + step);
				step++;
			}
			// The shaft is two thirds of the head height long and about a quarter of it thick.
			int shaftLength = (half << 1) / 3;
			int shaftHalf = (half << 1) / 4 / 2;
			g.fillRect(leftX + step, leftY + half - shaftHalf, shaftLength, (shaftHalf << 1) + 1);

			// Right arrow
			int rightX = x + gridWidth - 9 + 1;
			int rightY = y + 5;
			int rightHalf = textHeight * 10 / 14 / 2;
			int rightStep = 0;
			for (int i = rightHalf; i >= 0; i--) {
				g.drawLine(rightX - rightStep, rightY + i, rightX - rightStep, rightY + rightHalf + rightStep);
				rightStep++;
			}
			g.fillRect(rightX - rightStep - shaftLength + 1, rightY + rightHalf - shaftHalf, shaftLength, (shaftHalf << 1) + 1);

			drawNavArrows(x, y, gridWidth, gridHeight, textHeight, false, true, g);
		}
	}

	/**
	 * Draws tap symbols near the bottom of a box. upEnabled adds a centred symbol that the
	 * bookmark list uses as its delete button, and sideEnabled adds a cross at the bottom right. A
	 * check mark is always drawn: at the bottom left with sideEnabled, centred without it. size
	 * scales all of them.
	 */
	private void drawNavArrows(int x, int y, int width, int height, int size, boolean upEnabled, boolean sideEnabled, Graphics graphics)
	{
		
		int baseY;
		int triWidth;
		int startX;
		int endX;
		int px;
		int rightX;
		int rowY;
		int arrowLen;  
		int arrowX;
		int half;

		if(upEnabled)
		{
			baseY = y + height - 9 + 3;   
			// Odd width, so the symbol has a centre column.
			triWidth = (size/4*3/2<<1) +1;
			startX = screenWidth/2 -triWidth/2 -1;
			graphics.drawLine(startX +2, baseY, startX +triWidth -3, baseY);
			graphics.drawLine(startX +1, baseY -1, startX +1, baseY -triWidth +4);
			graphics.drawLine(startX +triWidth -2, baseY -1, startX +triWidth -2, baseY -triWidth +4);
			endX = startX +triWidth -3;
			px = startX +3;
			// Vertical strokes every 2 pixels fill the body of the symbol.
			while(px < endX)
			{
				graphics.drawLine(px, baseY -2, px, baseY -triWidth +5);   
				px += 2;
			}
			graphics.drawLine(startX, baseY -triWidth +3, startX +triWidth -1, baseY -triWidth +3);
			graphics.drawLine(startX +1, baseY -triWidth +2, startX +triWidth -2, baseY -triWidth +2);
			graphics.drawLine(startX +triWidth/2 -1, baseY -triWidth +1, startX +triWidth/2 +1, baseY -triWidth +1);
		}

		if(sideEnabled)
		{
			rightX = x + width - 9 + 1;
			rowY = y + height - 9 + 2;
			// Cross arms are (size / 4) * 2 + 1 pixels, so size 14 gives 7. Each arm is drawn
			// three pixels thick.
			arrowLen = (size/4<<1) +1;  
			graphics.drawLine(rightX, rowY, rightX -arrowLen, rowY -arrowLen);
			graphics.drawLine(rightX -1, rowY, rightX -arrowLen -1, rowY -arrowLen);
			graphics.drawLine(rightX -2, rowY, rightX -arrowLen -2, rowY -arrowLen);
			graphics.drawLine(rightX -arrowLen, rowY, rightX, rowY -arrowLen);
			graphics.drawLine(rightX -arrowLen -1, rowY, rightX -1, rowY -arrowLen);
			graphics.drawLine(rightX -arrowLen -2, rowY, rightX -2, rowY -arrowLen);
		}

		arrowLen = (size/4<<1) +1;  
		if(sideEnabled)
		{
			arrowX = x + 5;
		}
		else
		{
			arrowX = screenWidth/2 -arrowLen/2 -4;
		}
		rowY = y + height - 9 + 2;
		half = arrowLen/2 + 1;  
		// Check mark: a short arm down to the vertex, then a long arm up to the right, each three
		// pixels thick.
		graphics.drawLine(arrowX +half, rowY, arrowX, rowY -half);
		graphics.drawLine(arrowX +half, rowY, arrowX +half +arrowLen, rowY -arrowLen);
		graphics.drawLine(arrowX +half +1, rowY, arrowX +1, rowY -half);
		graphics.drawLine(arrowX +half +1, rowY, arrowX +half +arrowLen +1, rowY -arrowLen);
		graphics.drawLine(arrowX +half +2, rowY, arrowX +2, rowY -half);
		graphics.drawLine(arrowX +half +2, rowY, arrowX +half +arrowLen +2, rowY -arrowLen);
	}
	
	/**
	 * Draws the color dialog: two layout buttons at the top, a preview column at the right, and
	 * two grids of 16 swatches for background (H:) and text (S:). It records hit rectangles 5 to 8
	 * and the swatch size.
	 */
	private void drawColorDialog(Graphics graphics)
	{

		int adjust = 0;
		// On narrow screens several spacings are tightened by this amount.
		if(screenWidth < 120) adjust = 2;
		int firstIcon;
		int k;
		int barExtra;
		int labelTop;
		int step;
		int m;
		String label;
		
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		int labelWidth = graphics.getFont().stringWidth("H:");
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		int letterWidth  = graphics.getFont().stringWidth("A");
		int textHeight = graphics.getFont().getHeight();
		// First guess of the grid area from the screen size. The cells are then clamped and the
		// box is recomputed from them.
		int boxWidth = screenWidth-32-letterWidth-labelWidth+3*adjust;
		int cellW = (boxWidth-2)/8;
		if(cellW < 6) cellW = 6;
		// Cells are at least 6 pixels and at most two letters wide.
		if(cellW > 2*letterWidth) cellW = 2*letterWidth;
		int boxHeight = screenHeight-headerHeight-23-textHeight+3*adjust;
		int cellH = boxHeight/4;
		if(cellH < 13) cellH = 13;
		// At the height limit, the selection bar above a swatch becomes one pixel thicker.
		if(cellH > textHeight+6)
		{
			cellH = textHeight+6;
			barExtra = 1;
		}
		else
		{
			barExtra = 0;
		}
		// The box is rebuilt from the clamped cells, so it fits the grid exactly and can be
		// centred.
		boxWidth = 8*cellW+2+32+letterWidth+labelWidth-3*adjust;
		boxHeight = 4*cellH+20+textHeight-3*adjust;
		int boxX = (screenWidth-boxWidth)/2;
		int boxY;
		if(boxHeight <= screenHeight-headerHeight)
		{
			boxY = headerHeight + (screenHeight-headerHeight-boxHeight)/2;
		}
		else
		{
			boxY = (screenHeight-boxHeight)/2;
		}
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
		graphics.setColor(0x000000);
		graphics.drawRect(boxX+1, boxY+1, boxWidth-4, boxHeight-4);
		graphics.drawLine(boxX +2 +boxWidth -4, boxY +3, boxX +2 +boxWidth -4, boxY +3 +boxHeight -5);
		graphics.drawLine(boxX +3, boxY +2 +boxHeight -4, boxX +3 +boxWidth -5, boxY +2 +boxHeight -4);
		// icons[1] marks the active layout: the outlined letter for swap 0, the filled black one
		// for swap 1.
		if(dialogColorSwap == 0)
		{
			firstIcon = 1;
		}
		else
		{
			firstIcon = 0;
		}
		int east = boxX + 7;
		int iconOffsetY = (textHeight-11)/2;
		int rowTop = boxY + 5;
		graphics.drawImage(icons[firstIcon], east, rowTop + iconOffsetY, Graphics.TOP | Graphics.LEFT);
		east += 14;
		graphics.drawRect(east, rowTop, letterWidth+4, textHeight);
		graphics.drawString("A", east + 3, rowTop, Graphics.TOP | Graphics.LEFT);
		// Cursor 0 frames the first button and cursor 1 the second.
		if(dialogCursor == 0)
		{
			graphics.drawRect(boxX+4, boxY+4, letterWidth+22, textHeight+2);
			graphics.drawRect(boxX+5, boxY+5, letterWidth+20, textHeight);
		}
		buttonLeft[5] = boxX + 4;
		buttonTop[5] = boxY + 4;
		buttonRight[5] = boxX + 4 + letterWidth + 22;
		buttonBottom[5] = boxY + 4 + textHeight + 2;
		east += letterWidth+12-adjust;
		if(dialogColorSwap == 0)
		{
			m = 0;
		}
		else
		{
			m = 1;
		}
		graphics.drawImage(icons[m], east, rowTop + iconOffsetY, Graphics.TOP | Graphics.LEFT);
		east += 14;
		graphics.fillRect(east, rowTop, letterWidth+5, textHeight+1);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("A", east + 3, rowTop, Graphics.TOP | Graphics.LEFT);
		if (dialogCursor == 1)
		{
			graphics.setColor(0x000000);
			graphics.drawRect(boxX+30+letterWidth-adjust, boxY+4, letterWidth+22, textHeight+2);
			graphics.drawRect(boxX+31+letterWidth-adjust, boxY+5, letterWidth+20, textHeight);
		}
		buttonLeft[6] = boxX+30+letterWidth-adjust;
		buttonTop[6] = boxY+4;
		buttonRight[6] = boxX+30+letterWidth-adjust+letterWidth+22;
		buttonBottom[6] = boxY+4+textHeight+2;
		graphics.setColor(0x000000);
		// Preview column at the right: header colors in the top cell, body colors below.
		east = boxX+boxWidth-12-letterWidth+(adjust<<1);
		rowTop = boxY+5;
		graphics.drawRect(east, rowTop, letterWidth+6-(adjust<<1), boxHeight - 12);
		// The part being edited shows the dialog colors; the other part shows its pending ones.
		if(dialogTarget == 0)
		{
			m = dialogBgColor;
		}
		else
		{
			m = pendingHeaderBgColor;
		}
		graphics.setColor(colorPalette[m]);
		graphics.fillRect(east+1, rowTop+1, letterWidth+5-(adjust<<1), textHeight);
		if(dialogTarget == 0)
		{
			m = dialogTextColor;
		}
		else
		{
			m = pendingHeaderTextColor;
		}
		graphics.setColor(colorPalette[m]);
		graphics.drawString("A", east+4-adjust, rowTop, Graphics.TOP | Graphics.LEFT);
		if(dialogTarget == 0)
		{
			m = dialogColorSwap + pendingBodyColorSwap;
		}
		else
		{
			m = dialogColorSwap + pendingHeaderColorSwap;
		}
		// A sum of 0 or 2 means both parts use the same layout, so a grey line separates them.
		if(m == 0 || m == 2)
		{
			graphics.setColor(0x7F7F7F);
			graphics.drawLine(east, rowTop +textHeight, east +letterWidth +6 -(adjust<<1), rowTop +textHeight);
		}
		if(dialogTarget == 1)
		{
			m = dialogBgColor;
		}
		else
		{
			m = pendingBodyBgColor;
		}
		int previewY = rowTop + textHeight;
		graphics.setColor(colorPalette[m]);
		graphics.fillRect(east+1, previewY+1, letterWidth+5-(adjust<<1), boxHeight-textHeight-13);
		if(dialogTarget == 1)
		{
			m = dialogTextColor;
		}
		else
		{
			m = pendingBodyTextColor;
		}
		graphics.setColor(colorPalette[m]);
		int i = (boxHeight - textHeight - 13) / textHeight;
		int j = 1;
		while(j <= i)
		{
			graphics.drawString("A", east+4-adjust, previewY, Graphics.TOP | Graphics.LEFT);
			previewY += textHeight;
			j++;
		}
		graphics.setColor(0x000000);
		// A vertical line and a right-pointing arrow to the left of the preview point at the part
		// being edited.
		k = east-10+adjust+adjust;
		graphics.drawLine(k-adjust/2, boxY+4, k-adjust/2, boxY+boxHeight-6);
		if(dialogTarget == 0)
		{
			m = boxY+5+textHeight/2;
		}
		else
		{
			m = boxY+textHeight+(boxHeight-textHeight-13)/2;
		}
		graphics.drawLine(k, m, k+7-adjust, m);
		k += 4-adjust;
		m -= 3;
		graphics.drawLine(k, m, k, m+6);
		graphics.drawLine(k+1, m+1, k+1, m+5);
		graphics.drawLine(k+2, m+2, k+2, m+4);
		swatchWidth = cellW;
		swatchHeight = cellH;
		j = 0;
		// step is the height of the selection bar above a swatch.
		step = barExtra + 2;
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		labelTop = boxY +9+textHeight -adjust;
		k = 1;
		// two rows of 8 color swatches for each of the two labels
		while(j < 2)
		{
			graphics.setColor(0x000000);
			if(j == 0)
			{
				label = "H:";
			}
			else
			{
				label = "S:";
			}
			graphics.drawString(label, boxX+4, labelTop +1, Graphics.TOP | Graphics.LEFT);
			int eastLimit = boxX+4+labelWidth+3;
			// Each grid is 8 cells wide and 2 cells high.
			buttonLeft[7 + j] = eastLimit -1;
			buttonTop[7 + j] = labelTop;
			buttonRight[7 + j] = eastLimit -1 + cellW * 8;
			buttonBottom[7 + j] = labelTop + cellH * 2;
			// Each grid shows 16 consecutive palette entries, either 0 to 15 or 16 to 31 depending
			// on dialogColorSwap. The two grids always take opposite halves, so colorPalette needs
			// at least 32 entries.
			if(j == 0)
			{
				if(dialogColorSwap != 1)
				{
					m = 16;
				}
				else
				{
					m = 0;
				}
			}
			else
			{
				if(dialogColorSwap == 1)
				{
					m = 16;
				}
				else
				{
					m = 0;
				}
			}
			i = 0;
			// Swatch numbers start at 2 because k begins at 1 and is increased before each swatch.
			// dialogCursor 0 and 1 are the two top buttons, 2 to 17 are the first grid and 18 to
			// 33 are the second.
			while(i < 16)
			{
				k++;
				graphics.setColor(colorPalette[m]);
				graphics.fillRect(eastLimit, labelTop+step+3, cellW-2, cellH - step - 6);
				graphics.setColor(0x000000);
				int marked = 0;
				// The current background (first grid) or text color (second grid) gets a bar above
				// its swatch.
				if(j == 0 && m == dialogBgColor || j == 1 && m == dialogTextColor)
				{
					graphics.fillRect(eastLimit+1, labelTop+2, cellW-4, step);
					marked = 1;
				}
				if(k == dialogCursor)
				{
					graphics.drawRect(eastLimit-1, labelTop, cellW-1, cellH-2);
					graphics.drawRect(eastLimit, labelTop+1, cellW-3, cellH-4);
					// A white frame keeps the bar visible inside the cursor frame.
					if(marked == 1)
					{
						graphics.setColor(0xFFFFFF);
						graphics.drawRect(eastLimit, labelTop+1, cellW-3, step+1);
					}
				}
				eastLimit += cellW;
				m++;
				// After eight swatches the second row starts.
				if(i == 7)
				{
					eastLimit = boxX+4+labelWidth+3;
					labelTop += cellH;
				}
				i++;
			}
			// Gap of 6 pixels before the next grid.
			labelTop=labelTop+cellH+6-(adjust<<1);
			j++;
		}

		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		
	}
	
	/**
	 * Draws the list behind the Optionen key: a calendar item on screens 1 to 4, one item per
	 * reference of the screen, and a last item for the Bible's last position. It sets entryCount
	 * and hit slot 3.
	 */
	private void drawEntryList(Graphics graphics)
	{
		
		int last;

		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
		Font font = graphics.getFont();
		int count = 0;
		int l = -1;
		int maxWidth = 0;
		String[] labels = new String[10];
		int[] widths = new int[10];
		// Screen 5 has no calendar item.
		if(screen < 5)
		{
            labels[0] = "1  Kalender";
            widths[0] = font.stringWidth(labels[0])+4;
            maxWidth = widths[0];
            l = 0;
            count++;
        }
        // Every reference in entries ends with '%'. The loop stops when no further '%' follows, or
        // when the first one sits at index 0.
        int j = entries[screen].indexOf("%");
        int start = 0;
        while(j > 0)
        {
        	l++;
        	// Labels are numbered from 1 to match the number keys.
        	labels[l] = String.valueOf(l+1)+"  "+entries[screen].substring(start, j);
        	widths[l] = font.stringWidth(labels[l])+4;
        	if(widths[l] > maxWidth) maxWidth = widths[l];
        	count++;
        	start = j+1;
        	j = entries[screen].indexOf("%", start);
        }
        l++;
        labels[l] = String.valueOf(l+1) + "  Bibel zuletzt";
        widths[l] = font.stringWidth(labels[l])+4;
        if(widths[l] > maxWidth) maxWidth = widths[l];
        count++;
        entryCount = count;
        int availWidth = screenWidth - 9;
        // If the widest label does not fit, labels are shortened and the box takes the full width.
        if(availWidth < maxWidth)
        {
    		// The calendar label is cut only when other items exist.
    		if(widths[0] > availWidth && count > 1)
    		{
    			while(widths[0] > availWidth)
    			{
    				labels[0] = labels[0].substring(0, labels[0].length()-1);
    				widths[0] = font.stringWidth(labels[0])+4;
    			}
    		}
    		if(screen == 5)
    		{
    			l = 0;
    		}
    		else
    		{
    			l = 1;
    		}
    		// The rows between the first item and the last one are the parsed references.
    		for(int b = l; b < count - 1; b++)
    		{
    			if(widths[b] > availWidth)
    			{
    				// Labels start with the number and two spaces, so the first space from index 3
    				// ends the book name. The name is cut and a period added.
    				int space = labels[b].indexOf(" ", 3);
    				String name = labels[b].substring(0, space);
    				int nameWidth = font.stringWidth(name);
    				String rest = labels[b].substring(space);
    				int restWidth = font.stringWidth(rest)+4;
    				while(nameWidth+restWidth > availWidth)
    				{
    					name = name.substring(0, name.length()-1);
    					nameWidth = font.stringWidth(name);
    				}
    				labels[b] = name+"."+rest;
    			}
    		}
    		last = count-1;
    		if(widths[last] > availWidth && j < count)
    		{
    			while(widths[last] > availWidth)
    			{
    				labels[last] = labels[count-1].substring(0, labels[last].length()-1);
    				widths[last] = font.stringWidth(labels[last])+4;
    			}
    		}
    		maxWidth = availWidth;
        }
        // The box is the list width plus the 9-pixel frame, with one line per item.
        int boxWidth = maxWidth+9;
        int boxHeight = count*lineHeight+9;
        int boxX = (screenWidth-boxWidth)/2;
		int boxY;
		if(boxHeight < screenHeight - headerHeight)
		{
			boxY = headerHeight + (screenHeight-headerHeight-boxHeight)/2;
		}
		else
		{
			boxY = (screenHeight-boxHeight)/2;
		}
		graphics.setColor(colorPalette[bodyBgColor]);
		graphics.fillRect(boxX, boxY, boxWidth-1, boxHeight);
		graphics.setColor(colorPalette[bodyTextColor]);
		graphics.drawRect(boxX+3, boxY+3, boxWidth-6, boxHeight-5);
		graphics.setColor(colorPalette[bodyBgColor]);
		graphics.fillRect(boxX+1, boxY+1, boxWidth-4, boxHeight-3);
		graphics.setColor(colorPalette[bodyTextColor]);
		graphics.drawRect(boxX+1, boxY+1, boxWidth-5, boxHeight-4);
		l = boxY + 4;
		j = boxX + 4;
		// Hit slot 3 covers the item rows.
		leftBounds[3] = j;
		topBounds[3] = l;
		rightBounds[3] = j + boxWidth - 9;
		bottomBounds[3] = l + lineHeight * count;
		for(int row = 0; row < count; row++)
		{
			if(row == entryIndex)
			{
				graphics.setColor(colorPalette[bodyTextColor]);
				graphics.fillRect(j, l, maxWidth-1, lineHeight);
				graphics.setColor(colorPalette[bodyBgColor]);
			}
			else
			{
				graphics.setColor(colorPalette[bodyTextColor]);
			}
			graphics.drawString(labels[row], j, l, Graphics.TOP | Graphics.LEFT);
			// The number is drawn again one pixel to the right, which makes it look bold.
			graphics.drawString(String.valueOf(row+1), j+1, l, Graphics.TOP | Graphics.LEFT);
			l += lineHeight;
		}
		
	}
	
	/**
	 * Draws the Bible options menu with Gehe zu, Lesezeichen setzen and, when bookmarks exist,
	 * Lesezeichen zeigen. It sets menuItemCount and hit slot 9.
	 */
	private void drawOptionsMenu(Graphics graphics)
	{
		
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));		
		Font font = graphics.getFont();
		String[] labels = new String[3];
		int[] widths = new int[3];
        labels[0] = "1  Gehe zu";
        widths[0] = font.stringWidth(labels[0])+4;
        int maxWidth = widths[0];
        labels[1] = "2  Lesezeichen setzen";
        widths[1] = font.stringWidth(labels[1])+4;
        if(widths[1] > maxWidth) maxWidth = widths[1];
        int count;
        if(bookmarkCount > 0)
        {
        	labels[2] = "3  Lesezeichen zeigen";
        	widths[2] = font.stringWidth(labels[2])+4;
        	if(widths[2] > maxWidth) maxWidth = widths[2];
        	count = 3;
        }
        else
        {
        	count = 2;
        }
        menuItemCount = count;
        int availWidth = screenWidth - 9;
        // Too wide: abbreviated labels are used, then characters are cut until each fits.
        if(availWidth < maxWidth)
        {
        	labels[1] = "2  Lesez. setzen";
        	labels[2] = "3  Lesez. zeigen";
        	if(font.stringWidth(labels[1])+4 > availWidth)
        	{
            	labels[1] = "2  Les. setzen";
            	labels[2] = "3  Les. zeigen";
        	}
        	widths[1] = font.stringWidth(labels[1]);
        	widths[2] = font.stringWidth(labels[2]);
        	for(int row = 1; row < count; row++)
        	{
        		if(widths[row] > availWidth)
        		{
        			while(widths[row] > availWidth)
        			{
        				labels[row] = labels[row].substring(0, labels[row].length()-1);
        				widths[row] = font.stringWidth(labels[row]);
        			}
        		}
        	}
    		maxWidth = availWidth;
        }
        int boxWidth = maxWidth+9;
        int boxHeight = count*lineHeight+9;
        int boxX = (screenWidth-boxWidth)/2;
		int boxY;
		if(boxHeight < screenHeight - headerHeight)
		{
			boxY = headerHeight + (screenHeight-headerHeight-boxHeight)/2;
		}
		else
		{
			boxY = (screenHeight-boxHeight)/2;
		}
		graphics.setColor(colorPalette[bodyBgColor]);
		graphics.fillRect(boxX, boxY, boxWidth-1, boxHeight);
		graphics.setColor(colorPalette[bodyTextColor]);
		graphics.drawRect(boxX+3, boxY+3, boxWidth-6, boxHeight-5);
		graphics.setColor(colorPalette[bodyBgColor]);
		graphics.fillRect(boxX+1, boxY+1, boxWidth-4, boxHeight-3);
		graphics.setColor(colorPalette[bodyTextColor]);
		graphics.drawRect(boxX+1, boxY+1, boxWidth-5, boxHeight-4);
		int y = boxY + 4;
		int x = boxX + 4;
		leftBounds[9] = x;
		topBounds[9] = y;
		rightBounds[9] = x+boxWidth-9;
		bottomBounds[9] = y+lineHeight*count;
		for (int row = 0; row < count; row++)
		{
			// optionSelection selects the highlighted row.
			if(row == optionSelection)
			{
				graphics.setColor(colorPalette[bodyTextColor]);
				graphics.fillRect(x, y, maxWidth-1, lineHeight);
				graphics.setColor(colorPalette[bodyBgColor]);
			}
			else
			{
				graphics.setColor(colorPalette[bodyTextColor]);
			}
			graphics.drawString(labels[row], x, y, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(String.valueOf(row+1), x+1, y, Graphics.TOP | Graphics.LEFT);
			y = y + lineHeight;
		}
		
	}

    private void drawAddBookmark(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));

        final Font font = g.getFont();
        int border = 9;
        int size = 0;

        // Text parts to draw
        final int LABEL_START = 0;
        final int LABEL_BOOKNAME = 1;
        final int LABEL_REST = 2;
        final int LABEL_VERSE = 3;
        final String[] text = new String[]
        { "Lesezeichen:", "", "", "" };

        int dim[] = new int[]
        {
            font.stringWidth(text[LABEL_START]), 0, 0, 0};

        // Testen, ob der Gesamttext im Bildschirm Platz hat.
        int tempSpace = 0;
        int size2 = 0;

        // Detect the position of the blank between the book name and the rest.
        final int n = bookmarkText.indexOf(" ");

        text[LABEL_BOOKNAME] = bookmarkText.substring(0, n);
        dim[LABEL_BOOKNAME] = font.stringWidth(text[LABEL_BOOKNAME]);

        text[LABEL_REST] = bookmarkText.substring(n);
        dim[LABEL_REST] = font.stringWidth(text[LABEL_REST]);

        // The verse number is drawn inside a block sized for the largest verse.
        text[LABEL_VERSE] = String.valueOf(bookmarkVerse);
        dim[LABEL_VERSE] = font.stringWidth(
            String.valueOf(bookmarkMaxVerse));

        // The 13 extra pixels cover the frame and the gap around the inverted number. size is
        // clamped to screenWidth - border, so width = border + size never exceeds the screen.
        // Example: screen 176 gives size 167 and width 176, so startX is 0.
        size = border + dim[LABEL_BOOKNAME] + dim[LABEL_REST] +
               dim[LABEL_VERSE] + 13;
        size2 = screenWidth - border;
        tempSpace = size2;

        if (size2 < size)
        {
            size = size2;

            // The title is shortened too if it alone is wider than the room.
            if (dim[0] > tempSpace)
            {
                text[LABEL_START] = "Lesez:";
            }

            int pixelsPerDot = font.stringWidth(".");

            // Room for the name: the full space less the frame allowance, the chapter part, the
            // verse block and a period.
            int freeSpace = tempSpace - 13 - dim[LABEL_REST] -
                            dim[LABEL_VERSE] - pixelsPerDot;

            if (dim[LABEL_BOOKNAME] > freeSpace)
            {
                boolean bookEnd = false;

                do
                {
                    text[LABEL_BOOKNAME] = text[LABEL_BOOKNAME].substring(0,
                            text[LABEL_BOOKNAME].length() - 1);
                    dim[LABEL_BOOKNAME] = font.stringWidth(
                            text[LABEL_BOOKNAME]);

                    if (dim[LABEL_BOOKNAME] <= freeSpace)
                    {
                        bookEnd = true;
                    }
                }
                while (!bookEnd);

                text[LABEL_BOOKNAME] = text[LABEL_BOOKNAME] + ".";
                dim[LABEL_BOOKNAME] += pixelsPerDot;
            }
        }

        // One pixel below the text lines, plus a full line for the navigation arrows when touchScreen is
        // set.
        int boxLine = 1;
        if (touchScreen)
        {
            boxLine += lineHeight;
        }

        // specify the position and size of the bookmark display
        int width = border + size;
        // Example: lineHeight 14 gives 9 + 28 + 1 = 38 pixels, or 52 with touchScreen.
        int height = border + lineHeight * 2 + boxLine;
        int startX = (screenWidth - width) / 2;
        int startY = 0;

        // If the box fits below the header, it is centered in that area.
        if (height < screenHeight - headerHeight)
        {
            startY = headerHeight +  (screenHeight - headerHeight - height) / 2;
        }
        else
        {
            // Otherwise it is centered on the whole screen.
            startY = (screenHeight - height) / 2;
        }

        // Color background
        g.setColor(colorPalette[bodyBgColor]);

        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 3, startY + 3, width - 2 * 3, height - 5);
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX + 1, startY + 1, width - 2 * 2, height - 3);
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 1, startY + 1, width - 5, height - 4);

        // The text lines start 4 pixels below the top of the box.
        int line0 = startY + border / 2;
        int line1 = line0 + lineHeight;
        int xStart = startX + 6;
        // Add the button click area.
        leftBounds[5] = xStart;
        topBounds[5] = line0;
        rightBounds[5] = xStart + width - border;
        bottomBounds[5] = line0 + 2 * lineHeight;

        g.setColor(colorPalette[bodyTextColor]);

        // Text
        g.drawString(text[LABEL_START], screenWidth / 2, line0, Graphics.TOP | Graphics.HCENTER);
        int xEnd1 = xStart + dim[LABEL_BOOKNAME];
        g.drawString(text[LABEL_BOOKNAME], xStart, line1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text[LABEL_REST], xEnd1, line1, Graphics.TOP | Graphics.LEFT);
        int xEnd2 = xEnd1 + dim[LABEL_REST] + 3;
        // Accent-coloured block behind the verse number, starting 2 pixels left of xEnd2 and 4
        // pixels wider than the chapter's last verse number (bookmarkMaxVerse), so the box keeps
        // its size while Up/Down changes the verse. The number drawn next in the background colour
        // therefore appears inverted.
        g.fillRect(xEnd2 - 2, line1, 4 + dim[LABEL_VERSE], lineHeight + 1);
        // Change the color to the background color for the highlighted number.
        g.setColor(colorPalette[bodyBgColor]);
        g.drawString(text[LABEL_VERSE], xEnd2, line1, Graphics.TOP | Graphics.LEFT);

        // Calculate the position of the up/down marker.
        final int bookmarkSide = 8;
        // The up/down marker is centred on the verse line near the right edge.
        int yIcon = line1 + (lineHeight - 10) / 2;
        int xIcon = startX + width - bookmarkSide / 2 - 10;

        // draw the up/down marker
        g.setColor(colorPalette[bodyTextColor]);
        // upward triangle
        g.drawLine(xIcon + 3, yIcon, xIcon + 3, yIcon);
        g.drawLine(xIcon + 2, yIcon + 1, xIcon + 4, yIcon + 1);
        g.drawLine(xIcon + 1, yIcon + 2, xIcon + 5, yIcon + 2);
        g.drawLine(xIcon, yIcon + 3, xIcon + 6, yIcon + 3);
        // downward triangle
        yIcon += 7;
        g.drawLine(xIcon, yIcon, xIcon + 6, yIcon);
        g.drawLine(xIcon + 1, yIcon + 1, xIcon + 5, yIcon + 1);
        g.drawLine(xIcon + 2, yIcon + 2, xIcon + 4, yIcon + 2);
        g.drawLine(xIcon + 3, yIcon + 3, xIcon + 3, yIcon + 3);

        // additional display of navigation arrows
        if (touchScreen)
        {
            drawNavArrows(startX, startY, width, height, lineHeight, false, true, g);
        }
    }


    /**
     * Draws the bookmark list: a title line, then up to bookmarkPageSize bookmarks taken from
     * bookmarks[1..bookmarkCount]. Index 0 of bookmarks and text holds no bookmark, so the 0-based
     * selectedBookmark and bookmarkListTop map to text[i + 1]. With ten slots, bookmarkCount can be at most
     * 9.
     */
    private void drawBookmarkList(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
        final Font font = g.getFont();
        int extraHeight = 0;
        final String[] text = new String[10];

        // 8 pixels are kept for the scrollbar, and on wide screens two more lines are left for the
        // side tap zones.
        int availWidth = screenWidth - 9 - 8;
        if (screenWidth > 200)
        {
            availWidth -= lineHeight << 1;
        }

        int pixelsPerDot = font.stringWidth(".");
        text[0] = "Lesezeichen:";
        int maxWidth;
        if ((maxWidth = font.stringWidth(text[0])) > availWidth)
        {
            text[0] = "Lesez.:";
            maxWidth = font.stringWidth(text[0]);
        }

        // Shorten the book name of bookmarks that are too wide.
        for (int pos = 1; pos <= bookmarkCount; pos++)
        {
            int textWidth;
            if ((textWidth = font.stringWidth(bookmarks[pos])) > availWidth)
            {
                // Long entries lose characters from the book name, which is then marked with a
                // period; the chapter and verse stay whole.
                int blank = bookmarks[pos].indexOf(" ");
                String name = bookmarks[pos].substring(0, blank);
                int restWidth = font.stringWidth(bookmarks[pos].substring(blank)) + pixelsPerDot;
                int nameSpace = availWidth - restWidth;
                int nameWidth;
                for (nameWidth = font.stringWidth(name); nameWidth > nameSpace && name.length() > 0; nameWidth = font.stringWidth(name))
                {
                    name = name.substring(0, name.length() - 1);
                }
                text[pos] = name + "." + bookmarks[pos].substring(blank);
                textWidth = nameWidth + restWidth;
            }
            else
            {
                text[pos] = bookmarks[pos];
            }

            if (textWidth > maxWidth)
            {
                maxWidth = textWidth;
            }
        }

        // visibleLines counts the title line. With touchScreen one line is kept for the arrows. If that
        // leaves fewer than 3 lines while more than one bookmark exists, the header area is used
        // as well. Example: height 208, header 20, lineHeight 14 and touchScreen give (208 - 20 - 9 - 14)
        // / 14 = 11.
        int visibleLines;
        if (touchScreen)
        {
            extraHeight = lineHeight;
            visibleLines = (screenHeight - headerHeight - 9 - extraHeight) / lineHeight;
            if (bookmarkCount > 1 && visibleLines < 3)
            {
                visibleLines = (screenHeight - 9 - extraHeight) / lineHeight;
            }
        }
        else
        {
            visibleLines = (screenHeight - headerHeight - 9) / lineHeight;
        }

        // Box width: the widest text plus the frame and the scrollbar.
        int width = maxWidth + 9 + 8;
        // Never more lines than the bookmarks plus the title, so pageSize stays at most
        // bookmarkCount and the later bookmarkListTop clamp cannot go negative. With no bookmarks pageSize
        // is 0 and no line is drawn.
        if (visibleLines > bookmarkCount + 1)
        {
            visibleLines = bookmarkCount + 1;
        }

        // the first line holds the title
        int pageSize = visibleLines - 1;
        bookmarkPageSize = pageSize;
        // Title line, page lines, frame, one spare pixel and the tap row.
        int height = pageSize * lineHeight + lineHeight + 9 + 1 + extraHeight;
        int startX = (screenWidth - width) / 2;
        int startY;

        if (height <= screenHeight - headerHeight)
        {
            startY = (screenHeight - headerHeight - height) / 2 + headerHeight;
        }
        else
        {
            startY = (screenHeight - height) / 2;
        }

        // Color background
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 3, startY + 3, width - 6, height - 5);
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX + 1, startY + 1, width - 4, height - 3);
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 1, startY + 1, width - 5, height - 4);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        leftBounds[6] = xStart;
        topBounds[6] = line0 + lineHeight;
        rightBounds[6] = xStart + width - 9;
        bottomBounds[6] = line0 + lineHeight + lineHeight * pageSize;

        g.setColor(colorPalette[bodyTextColor]);
        g.drawString(text[0], screenWidth / 2, line0, Graphics.TOP | Graphics.HCENTER);
        line0 += lineHeight;

        // keep the selected bookmark visible
        if (selectedBookmark < bookmarkListTop)
        {
            bookmarkListTop = selectedBookmark;
        }
        if (selectedBookmark > bookmarkListTop + pageSize - 1)
        {
            bookmarkListTop = selectedBookmark - pageSize + 1;
        }
        // Keeps the last page full.
        if (bookmarkListTop + pageSize > bookmarkCount)
        {
            bookmarkListTop = bookmarkCount - pageSize;
        }

        int firstLine = bookmarkListTop;
        int lastLine = bookmarkListTop + pageSize - 1;
        for (int i = firstLine; i <= lastLine; i++)
        {
            if (selectedBookmark == i)
            {
                // The selected row is drawn inverted.
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);
                g.setColor(colorPalette[bodyBgColor]);
                g.drawString(text[i + 1], xStart, line0, Graphics.TOP | Graphics.LEFT);
                g.setColor(colorPalette[bodyTextColor]);
            }
            else
            {
                g.drawString(text[i + 1], xStart, line0, Graphics.TOP | Graphics.LEFT);
            }

            line0 += lineHeight;
        }

        // The scrollbar appears only when there are more bookmarks than a page shows.
        if (pageSize < bookmarkCount)
        {
            drawScrollbar(startX + width - 10, startY + 4 + lineHeight, height - 9 - lineHeight - extraHeight,
                          bookmarkCount, pageSize, bookmarkListTop, lineHeight, true, g);
        }

        if (touchScreen)
        {
            // All three symbols: confirm at the left, delete in the middle, cancel at the right.
            drawNavArrows(startX, startY, width, height, lineHeight, true, true, g);
        }
    }


    /**
     * Draws the small action menu: two entries in the Bible, four in the calendar. Its width is
     * measured from text[1] or text[2] only, and it is always centred below the header. contextMenuPos
     * is the 0-based highlighted entry.
     */
    private void drawContextMenu(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
        final Font font = g.getFont();
        final String[] text = new String[4];
        int width;
        int itemCount;

        if (bibleShown)
        {
            text[0] = "1  Zeigen";
            text[1] = "2  L\u00f6schen";
            width = font.stringWidth(text[1]) + 9 + 6;
            itemCount = 2;
        }
        else
        {
            text[0] = "1  \u00dcbernehmen";
            text[1] = "2  Heute";
            text[2] = "3  Monat zur\u00fcck";
            text[3] = "4  Monat vor";
            width = font.stringWidth(text[2]) + 9 + 6;
            itemCount = 4;
        }

        // One line per entry plus the frame.
        int height = lineHeight * itemCount + 1 + 9;
        int startX = (screenWidth - width) / 2;
        int startY = headerHeight + (screenHeight - headerHeight - height) / 2;

        // Color background
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 3, startY + 3, width - 6, height - 5);
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX + 1, startY + 1, width - 4, height - 3);
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 1, startY + 1, width - 5, height - 4);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        leftBounds[1] = xStart;
        topBounds[1] = line0;
        rightBounds[1] = xStart + width - 9;
        bottomBounds[1] = line0 + lineHeight * itemCount;

        g.setColor(colorPalette[bodyTextColor]);

        // The digit is drawn a second time one pixel to the right to make it bold.
        for (int pos = 0; pos < itemCount; pos++)
        {
            if (contextMenuPos == pos)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);
                g.setColor(colorPalette[bodyBgColor]);
                g.drawString(text[pos], xStart, line0, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(pos + 1), xStart + 1, line0, Graphics.TOP | Graphics.LEFT);
                g.setColor(colorPalette[bodyTextColor]);
            }
            else
            {
                g.drawString(text[pos], xStart, line0, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(pos + 1), xStart + 1, line0, Graphics.TOP | Graphics.LEFT);
            }

            line0 += lineHeight;
        }
    }


    /**
     * Draws the go-to menu: the centred title "Gehe zu:" and four numbered entries for book,
     * chapter, verse and show. gotoMenuPos indexes text, so the entries are 1 to 4.
     */
    private void drawGoToMenu(Graphics g)
    {
        // select font type and font size
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
        final Font font = g.getFont();
        final String[] text = new String[]
        {
            "Gehe zu:", "", "", "", ""};

        // bookIndex is 1-based. Each name takes bookLineLength characters and is
        // trimmed of its padding, so book 3 with length 20 is read from 40 to 60.
        final int nameStart = bookLineLength * bookIndex - bookLineLength;
        text[1] = "1  " + bookNames.substring(nameStart, nameStart + bookLineLength).trim();

        text[2] = "2  Kapitel " + chapterNum;
        text[3] = "3  Vers " + currentVerse;
        text[4] = "4  Zeigen";

        int pos = 0;
        int dim[] = new int[text.length];
        for (pos = 0; pos < text.length; pos++)
        {
            // get string length
            dim[pos] = font.stringWidth(text[pos]);
        }

        // The width comes from a fixed long sample name, so the menu keeps its width when the book
        // changes.
        int contentWidth = 9 + font.stringWidth("1  Apostelgeschichte");

        // Shorten the book name if the menu is wider than the screen.
        int width = contentWidth;
        int availWidth = screenWidth - 9;

        if (availWidth < width)
        {
            width = availWidth;
            int textSpace = availWidth - 8 - 3;

            // Only the book line is shortened, and it then ends with a period.
            if (dim[1] > textSpace)
            {
                int pixelsPerDot = font.stringWidth(".");
                int pixelsT = textSpace - pixelsPerDot;

                do
                {
                    text[1] = text[1].substring(0, text[1].length() - 1);
                    dim[1] = font.stringWidth(text[1]);
                }
                while (!(dim[1] <= pixelsT));
                text[1] = text[1] + ".";
            }
        }

        // Adds the border, so a clamped menu is exactly screenWidth wide. Example: screen 128
        // gives availWidth 119 and width 128.
        width += 9;
        int height = lineHeight * text.length + 9 + 1;
        int startX = (screenWidth - width) / 2;
        int startY = 0;

        // If the menu fits below the header, it is centered in that area.
        if (height < screenHeight - headerHeight)
        {
            startY = headerHeight +  (screenHeight - headerHeight - height) / 2;
        }
        else
        {
            // Otherwise it is centered on the whole screen.
            startY = (screenHeight - height) / 2;
        }

        // color background
        g.setColor(colorPalette[bodyBgColor]);

        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 3, startY + 3, width - 2 * 3, height - 5);
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX + 1, startY + 1, width - 2 * 2, height - 3);
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 1, startY + 1, width - 2 - 3, height - 3 - 1);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        leftBounds[7] = xStart;
        topBounds[7] = line0 + lineHeight;
        rightBounds[7] = xStart + width - 9;
        bottomBounds[7] = line0 + lineHeight + lineHeight * 4;

        g.setColor(colorPalette[bodyTextColor]);

        // render text
        for (pos = 0; pos < text.length; pos++)
        {
            // gotoMenuPos 0 would highlight the title; the handlers keep it between 1 and 4.
            if (pos == gotoMenuPos)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);

                // Change the color to the background color for the highlighted line.
                g.setColor(colorPalette[bodyBgColor]);
                g.drawString(text[pos], xStart, line0, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(pos), xStart + 1, line0, Graphics.TOP | Graphics.LEFT);

                // Set the color back to the original color.
                g.setColor(colorPalette[bodyTextColor]);
            }
            else
            {
                // The title is centred and has no number.
                if (pos == 0)
                {
                    g.drawString(text[pos], screenWidth / 2, line0, Graphics.TOP | Graphics.HCENTER);
                }
                else
                {
                    g.drawString(text[pos], xStart, line0, Graphics.TOP | Graphics.LEFT);
                    g.drawString(String.valueOf(pos), xStart + 1, line0, Graphics.TOP | Graphics.LEFT);
                }
            }

            line0 += lineHeight;
            xStart = startX + 6;
        }
    }


    /**
     * Draws list listNumber: 1 is books (66 lines from bookNames), 2 is chapters up to
     * chapterCount, 3 is verses up to verseCount. Any other number gives an empty box.
     * listSelection is the 0-based selected line and listTop the first visible one.
     * Chapters and verses are shown numbered from 1.
     */
    private void drawSelectionList(int listNumber, Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
        final Font font = g.getFont();
        int linesTotal = 0;
        String text = "";

        final int space = 8;
        final int border = 9;
        // 17 is the border plus space. availWidth holds only the border, so a clamped list is
        // screenWidth wide once the border is added back.
        int width = 17 + font.stringWidth("Apostelgeschichte");
        // On wide screens two lines of width stay free at the sides for drag and paging taps.
        int availWidth = screenWidth - border;
        if (screenWidth > 200)
        {
            availWidth -= lineHeight << 1;
        }
        if (availWidth < width)
            width = availWidth;

        switch (listNumber)
        {
        // books
        case 1:
            linesTotal = 66;
            break;
        // chapters
        case 2:
            linesTotal = chapterCount;
            break;
        // verses
        case 3:
            linesTotal = verseCount;
            break;
        default:
            break;
        }

        width += border;
        // Lines per page below the header, but no more than the list length.
        int linesPerPage = (screenHeight - headerHeight - 4 - 9) / lineHeight;
        linesPerPage = (linesTotal >= linesPerPage) ? linesPerPage :
                       linesTotal;

        int height = lineHeight * linesPerPage + border + 1;
        listPageSize = linesPerPage;
        int startX = (screenWidth - width) / 2;
        int startY = headerHeight + (screenHeight - headerHeight - height) / 2;

        // color background
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX, startY, width - 1, height);

        // color frame
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 3, startY + 3, width - 2 * 3, height - 5);
        g.setColor(colorPalette[bodyBgColor]);
        g.fillRect(startX + 1, startY + 1, width - 2 * 2, height - 3);
        g.setColor(colorPalette[bodyTextColor]);
        g.drawRect(startX + 1, startY + 1, width - 2 - 3, height - 3 - 1);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        leftBounds[8] = xStart;
        topBounds[8] = line0;
        // The right edge excludes the scrollbar strip.
        rightBounds[8] = xStart + width - border - 8;
        bottomBounds[8] = line0 + lineHeight * linesPerPage;

        // keep the selected line visible
        if (listSelection < listTop)
        {
            listTop = listSelection;
        }
        if (listSelection > listTop + linesPerPage - 1)
        {
            listTop = listSelection - linesPerPage + 1;
        }

        // The first visible line moves only as far as needed to show listSelection. The drawn
        // lines stay below linesTotal only while listSelection does.
        int firstLine = listTop;
        int lastLine = listTop + linesPerPage - 1;

        g.setColor(colorPalette[bodyTextColor]);

        int usePixels = width - border - space;
        final int pixelsPerDot = font.stringWidth(".");

        // render text
        for (int i = firstLine; i <= lastLine; i++)
        {
            // Prepare the lines for the output.
            switch (listNumber)
            {
            case 1:
            {
                // Line i shows book i + 1.
                final int nameStart = bookLineLength * (1 + i) - bookLineLength;
                text = bookNames.substring(nameStart, nameStart + bookLineLength).
                       trim();
                int textWidth = font.stringWidth(text);

                if (textWidth > usePixels)
                {
                    // Names that are too wide lose characters until a period fits after them.
                    do
                    {
                        text = text.substring(0, text.length() - 1);
                        textWidth = font.stringWidth(text);
                    }
                    while (!(textWidth <= usePixels - pixelsPerDot));

                    text = text + ".";
                }

                break;
            }

            case 2:
                text = "Kapitel " + (i + 1);
                break;

            case 3:
                text = "Vers " + (i + 1);
                break;

            default:
                break;
            }

            // Draw the lines.
            if (listSelection == i)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);

                // Change the color to the background color for the highlighted line.
                g.setColor(colorPalette[bodyBgColor]);
                g.drawString(text, xStart, line0, Graphics.TOP | Graphics.LEFT);

                // Set the color back to the original color.
                g.setColor(colorPalette[bodyTextColor]);
            }
            else
            {
                g.drawString(text, xStart, line0, Graphics.TOP | Graphics.LEFT);
            }

            line0 += lineHeight;
        }

        // Display the scroll bar if not all lines fit.
        if (linesPerPage < linesTotal)
        {
            drawScrollbar(startX + width - border - 1, startY + 4, height - 9,
                          linesTotal, linesPerPage, listTop, lineHeight, true, g);
        }
    }


    /**
     * Returns the settings row of a focus position: 1 below 3, 3 for 3, 5 for 4 and 0 otherwise.
     */
    private static int settingsRowFor(int focus)
    {
        int row = 0;

        if (focus < 3)
        {
            row = 1;
        }
        else if (focus == 3)
        {
            row = 3;
        }
        else if (focus == 4)
        {
            row = 5;
        }

        return row;
    }

    /**
     * The Settings screen shows and edits the pending copies. Ok applies them to the live settings
     * and saves them, and Abbrechen resets them to the live values.
     */
    private void handleSettingsCommand(String command) {
        if (command.equals("Ok")) {
            this.fontSize = this.pendingFontSize;
            this.headerBgColor = this.pendingHeaderBgColor;
            this.headerTextColor = this.pendingHeaderTextColor;
            this.headerColorSwap = this.pendingHeaderColorSwap;
            this.bodyBgColor = this.pendingBodyBgColor;
            this.bodyTextColor = this.pendingBodyTextColor;
            this.bodyColorSwap = this.pendingBodyColorSwap;
            // The applied settings are saved at once.
            this.EinstellungSpeichern();
        } else if (command.equals("Abbrechen")) {
            this.pendingFontSize = this.fontSize;
            this.pendingHeaderBgColor = this.headerBgColor;
            this.pendingHeaderTextColor = this.headerTextColor;
            this.pendingHeaderColorSwap = this.headerColorSwap;
            this.pendingBodyBgColor = this.bodyBgColor;
            this.pendingBodyTextColor = this.bodyTextColor;
            this.pendingBodyColorSwap = this.bodyColorSwap;
        }
        // settingsFocus 0-2 are the three font sizes and 3-4 are the header and body color rows. Left
        // and Right are clamped to 0-4 without a repaint at the ends.
        if (command.equals("Links")) {
            --this.settingsFocus;
            if (this.settingsFocus < 0) {
                this.settingsFocus = 0;
                return;
            }
            this.settingsRow = settingsRowFor(this.settingsFocus);
            this.repaint();
            return;
        }
        if (command.equals("Rechts")) {
            ++this.settingsFocus;
            if (this.settingsFocus > 4) {
                this.settingsFocus = 4;
                return;
            }
            this.settingsRow = settingsRowFor(this.settingsFocus);
            this.repaint();
            return;
        }
        // Hoch moves from the body colors to the header colors, and from the header colors to the
        // first font box.
        if (command.equals("Hoch")) {
            int upTarget = -1;
            switch (this.settingsFocus) {
                case 3: {
                    upTarget = 0;
                    break;
                }
                case 4: {
                    upTarget = 3;
                    break;
                }
            }
            if (upTarget >= 0) {
                this.settingsFocus = upTarget;
                this.settingsRow = settingsRowFor(this.settingsFocus);
                // The row to show becomes the label above the control, so the label scrolls into
                // view: 1 becomes 0, 3 becomes 2, 5 becomes 4.
                if (this.settingsRow == 1) {
                    this.settingsRow = 0;
                }
                if (this.settingsRow == 3) {
                    this.settingsRow = 2;
                }
                if (this.settingsRow == 5) {
                    this.settingsRow = 4;
                }
                this.repaint();
                return;
            }
            // Already on the font boxes: scroll back to the very top row.
            if (this.settingsFocus < 3 && this.settingsRow > 0) {
                this.settingsRow = 0;
                this.repaint();
                return;
            }
        } else if (command.equals("Runter")) {
            // Runter moves any font box to the header colors and those to the body colors; the
            // body row has no target below it.
            int downTarget = -1;
            switch (this.settingsFocus) {
                case 0: {
                    downTarget = 3;
                    break;
                }
                case 1: {
                    downTarget = 3;
                    break;
                }
                case 2: {
                    downTarget = 3;
                    break;
                }
                case 3: {
                    downTarget = 4;
                    break;
                }
            }
            if (downTarget >= 0) {
                this.settingsFocus = downTarget;
                this.settingsRow = settingsRowFor(this.settingsFocus);
                this.repaint();
                return;
            }
        } else if (command.equals("Fire")) {
            // A font box changes only the pending size; nothing is applied until Ok.
            boolean changed = false;
            switch (this.settingsFocus) {
                case 0: {
                    if (this.pendingFontSize != Font.SIZE_SMALL) {
                        this.pendingFontSize = Font.SIZE_SMALL;
                        changed = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.pendingFontSize != Font.SIZE_MEDIUM) {
                        this.pendingFontSize = Font.SIZE_MEDIUM;
                        changed = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.pendingFontSize != Font.SIZE_LARGE) {
                        this.pendingFontSize = Font.SIZE_LARGE;
                        changed = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    // The color rows open the dialog for the header (0) or the body (1).
                    this.showColorDialog(0);
                    break;
                }
                case 4: {
                    this.showColorDialog(1);
                    break;
                }
            }
            if (changed) {
                this.repaint();
            }
        }
    }

    /**
     * Switches the screen, resets its layout state and sets its soft keys.
     */
    private void setScreen(int nextScreen) {
        // Going from screen 0 to screen 6 does not change the screen or its scroll state. It only
        // opens the Bible notice or the Bible text, depending on bibleStage.
        if (this.screen == 0 && nextScreen == 6) {
            if (this.bibleStage == 0) {
                this.showBibleNotice();
            } else {
                this.showBibleText();
            }
            System.gc();
            return;
        }
        // A new screen always rebuilds its rows and starts at the top.
        this.layoutReady = 0;
        this.rowCount = 0;
        this.scrollTop = 0;
        if (nextScreen == 0) {
            this.setCommands("Beenden", "", "Ok");
        } else if (nextScreen > 0 && nextScreen < 6) {
            this.setCommands("Zur\u00fcck", "", "Optionen");
        } else if (nextScreen == 7) {
            this.setCommands("Abbrechen", "Auswahl", "Ok");
        } else if (nextScreen == 8) {
            // The info screen has only a back key.
            this.setCommands("Zur\u00fcck", "", "");
        }
        this.screen = nextScreen;
        this.repaint();
    }

    // Cursor 0 and 1 choose the color layout, 2-17 the first color, 18-33 the second color.
    private void handleColorDialogCommand(String command) {
        boolean changed = false;
        int newIndex = this.dialogCursor;
        if (command.equals("Links")) {
            --newIndex;
        } else if (command.equals("Rechts")) {
            ++newIndex;
        } else if (command.equals("Hoch")) {
            // Hoch moves the lower swatch rows up 8 positions, so 20 becomes 12. The top row of
            // the first grid (2 to 9) goes to the first layout button.
            if (newIndex > 9) {
                newIndex -= 8;
            } else if (newIndex > 1) {
                newIndex = 0;
            }
        } else if (command.equals("Runter")) {
            // Runter moves from the buttons to the first swatch, and otherwise down 8 up to cursor
            // 25, so 26 to 33 stay where they are.
            if (newIndex < 2) {
                newIndex = 2;
            } else if (newIndex > 1 && newIndex < 26) {
                newIndex += 8;
            }
        } else if (command.equals("Fire")) {
            // Changing the layout flips which palette half each grid shows. Exchanging background
            // and text keeps each chosen color in the grid that now offers its half.
            if (newIndex == 0 && this.dialogColorSwap != 0) {
                this.dialogColorSwap = 0;
                int temp = this.dialogBgColor;
                this.dialogBgColor = this.dialogTextColor;
                this.dialogTextColor = temp;
                changed = true;
            }
            if (newIndex == 1 && this.dialogColorSwap != 1) {
                this.dialogColorSwap = 1;
                int temp = this.dialogBgColor;
                this.dialogBgColor = this.dialogTextColor;
                this.dialogTextColor = temp;
                changed = true;
            }
            // First grid: cursor 2 to 17 is palette index cursor - 2, plus 16 for swap 0. Example:
            // swap 0 and cursor 5 give 19.
            if (newIndex > 1 && newIndex < 18) {
                int value = newIndex - 2;
                if (this.dialogColorSwap == 0) {
                    value += 16;
                }
                if (value != this.dialogBgColor) {
                    this.dialogBgColor = value;
                    changed = true;
                }
            } else if (newIndex > 17 && newIndex < 34) {
                int value = newIndex - 2;
                if (this.dialogColorSwap == 0) {
                    value -= 16;
                }
                if (value != this.dialogTextColor) {
                    this.dialogTextColor = value;
                    changed = true;
                }
            }
        }
        // Left and Right may step past the ends, so the cursor is clamped to 0 to 33.
        if (newIndex < 0) {
            newIndex = 0;
        }
        if (newIndex > 33) {
            newIndex = 33;
        }
        if (newIndex != this.dialogCursor) {
            this.dialogCursor = newIndex;
            changed = true;
        }
        if (changed) {
            this.repaint();
        }
    }

    /**
     * Opens the color dialog on the header (type 0) or body (type 1) colors, working on copies of
     * their pending values.
     */
    private void showColorDialog(int type) {
        this.colorDialogShown = true;
        this.dialogCursor = 0;
        this.dialogTarget = type;
        if (type == 0) {
            this.dialogBgColor = this.pendingHeaderBgColor;
            this.dialogTextColor = this.pendingHeaderTextColor;
            this.dialogColorSwap = this.pendingHeaderColorSwap;
        } else if (type == 1) {
            this.dialogBgColor = this.pendingBodyBgColor;
            this.dialogTextColor = this.pendingBodyTextColor;
            this.dialogColorSwap = this.pendingBodyColorSwap;
        }
        this.repaint();
    }

    /**
     * Closes the dialog. Only the label Ok copies the edited colors back into the pending fields
     * of the edited part.
     */
    private void closeColorDialog(String label) {
        if (label.equals("Ok")) {
            if (this.dialogTarget == 0) {
                this.pendingHeaderBgColor = this.dialogBgColor;
                this.pendingHeaderTextColor = this.dialogTextColor;
                this.pendingHeaderColorSwap = this.dialogColorSwap;
            } else if (this.dialogTarget == 1) {
                this.pendingBodyBgColor = this.dialogBgColor;
                this.pendingBodyTextColor = this.dialogTextColor;
                this.pendingBodyColorSwap = this.dialogColorSwap;
            }
        }
        this.colorDialogShown = false;
        this.repaint();
    }

    /**
     * When contextMenuShown is set, the calendar shows a four-entry menu: 0 accepts, 1 goes to today, 2
     * goes to the previous month and 3 to the next. Otherwise the keys move the day cursor. A
     * keyCode of 0 means keyText is already a command label.
     */
    private void handleCalendarKey(int keyCode, String keyText) {
        boolean menuShown = this.contextMenuShown;
        boolean refresh = false;
        boolean setCursor = false;
        boolean fire = false;
        int entry = -1;
        int newDay = 0;
        // Key codes 1 and 6 equal the UP and DOWN constants and are read as Up and Down directly;
        // other codes go through getGameAction. In the menu, number keys 1 to 4 pick an entry.
        if (keyCode != 0 && menuShown) {
            switch (keyCode) {
                case 1: {
                    keyText = "Up";
                    break;
                }
                case 6: {
                    keyText = "Down";
                    break;
                }
                case KEY_NUM1: {
                    keyText = "Num1";
                    break;
                }
                case KEY_NUM2: {
                    keyText = "Num2";
                    break;
                }
                case KEY_NUM3: {
                    keyText = "Num3";
                    break;
                }
                case KEY_NUM4: {
                    keyText = "Num4";
                    break;
                }
                default: {
                    switch (this.getGameAction(keyCode)) {
                        case UP: {
                            keyText = "Up";
                            break;
                        }
                        case DOWN: {
                            keyText = "Down";
                            break;
                        }
                        case FIRE: {
                            fire = true;
                            keyText = "Ok";
                        }
                    }
                    break;
                }
            }
        }
        if (keyCode != 0 && !menuShown) {
            switch (keyCode) {
                case 1: {
                    keyText = "Up";
                    break;
                }
                case 6: {
                    keyText = "Down";
                    break;
                }
                default: {
                    switch (this.getGameAction(keyCode)) {
                        case UP: {
                            keyText = "Up";
                            break;
                        }
                        case LEFT: {
                            keyText = "Left";
                            break;
                        }
                        case RIGHT: {
                            keyText = "Right";
                            break;
                        }
                        case DOWN: {
                            keyText = "Down";
                            break;
                        }
                        case FIRE: {
                            // FIRE sets fire, so a key press accepts at once, while the Ok soft
                            // key opens the menu instead.
                            fire = true;
                            keyText = "Ok";
                        }
                    }
                    break;
                }
            }
        }
        if (!menuShown) {
            // MonatZurueck and MonatVor come from the pointer arrows. Months stay within 1 to 12,
            // so there is no wrap into another year.
            if (keyText.equals("MonatZurueck")) {
                if (this.month - 1 > 0) {
                    --this.month;
                    refresh = true;
                }
            } else if (keyText.equals("MonatVor")) {
                if (this.month + 1 < 13) {
                    ++this.month;
                    refresh = true;
                }
            } else if (keyText.equals("Heute")) {
                // Back to today's date in the fixed year.
                setDate(0, 0, 0, true);
                this.repaint();
            } else if (keyText.equals("OkTs")) {
                this.closeCalendar(false);
            } else if (keyText.equals("Up")) {
                // Up and Down move by a week, Left and Right by a day.
                newDay = this.day - 7;
                setCursor = true;
            } else if (keyText.equals("Down")) {
                newDay = this.day + 7;
                setCursor = true;
            } else if (keyText.equals("Left")) {
                newDay = this.day - 1;
                setCursor = true;
            } else if (keyText.equals("Right")) {
                newDay = this.day + 1;
                setCursor = true;
            } else if (keyText.equals("Exit")) {
                this.closeCalendar(true);
            } else if (keyText.equals("Ok") && fire) {
                this.closeCalendar(false);
            } else if (keyText.equals("Ok") && !fire) {
                this.setCommands("Abbrechen", "", "Ok");
                this.contextMenuShown = true;
                this.contextMenuPos = 0;
                this.repaint();
            }
        } else if (keyText.equals("Up")) {
            if (this.contextMenuPos - 1 >= 0) {
                --this.contextMenuPos;
                this.repaint();
            }
        } else if (keyText.equals("Down")) {
            if (this.contextMenuPos + 1 < 4) {
                ++this.contextMenuPos;
                this.repaint();
            }
        } else if (keyText.equals("Exit")) {
            this.contextMenuShown = false;
            this.contextMenuPos = 0;
            this.setCommands("Abbrechen", "", "Optionen");
            this.repaint();
        } else if (keyText.equals("Num1") || keyText.equals("Num2") || keyText.equals("Num3") || keyText.equals("Num4") || keyText.equals("Ok")) {
            if (keyText.equals("Num1")) {
                entry = 0;
            }
            if (keyText.equals("Num2")) {
                entry = 1;
            }
            if (keyText.equals("Num3")) {
                entry = 2;
            }
            if (keyText.equals("Num4")) {
                entry = 3;
            }
            if (entry == -1) {
                entry = this.contextMenuPos;
            }
            // Accepting and jumping to today set confirmed, so a held key does not repeat into the
            // next view.
            if (entry < 2) {
                this.confirmed = true;
            }
            if (entry == 0) {
                this.contextMenuShown = false;
                this.closeCalendar(false);
            } else if (entry == 1) {
                this.contextMenuShown = false;
                this.contextMenuPos = 0;
                this.setCommands("Abbrechen", "", "Optionen");
                setDate(0, 0, 0, true);
                this.repaint();
            } else if (entry == 2) {
                this.contextMenuPos = 2;
                if (this.month - 1 > 0) {
                    --this.month;
                    refresh = true;
                }
            } else if (entry == 3) {
                this.contextMenuPos = 3;
                if (this.month + 1 < 13) {
                    ++this.month;
                    refresh = true;
                }
            }
        }
        if (setCursor) {
            // moving the cursor past the first or last day continues in the adjacent month
            int newMonth = this.month;
            // Example: day 3 moved up a week gives -4; in month 3 that becomes 28 + (-4) = 24 of
            // month 2. Moves before month 1 or after month 12 are dropped.
            if (newDay <= 0) {
                --newMonth;
                newDay = this.daysInMonth[newMonth] + newDay;
            }
            if (newDay > this.daysInMonth[newMonth]) {
                newDay = newDay - this.daysInMonth[newMonth];
                ++newMonth;
            }
            if (newMonth > 0 && newMonth < 13 && newDay > 0) {
                this.day = newDay;
                this.month = newMonth;
                refresh = true;
            }
        }
        if (refresh) {
            // After a month change the day is limited to the new month's length, so 31 becomes 30
            // in month 4.
            if (this.day > this.daysInMonth[this.month]) {
                this.day = this.daysInMonth[this.month];
            }
            setDate(this.year, this.month, this.day, false);
            this.repaint();
        }
    }

    /**
     * Sets the calendar cursor to a date, or to today in the fixed year when reset is true, and
     * computes firstWeekday for its month.
     */
    private void setDate(int year, int month, int day, boolean reset) {
        if (this.dialogCalendar == null) {
            this.dialogCalendar = Calendar.getInstance();
        }
        // Every date is placed in this fixed year, the same one refreshDate uses.
        int currentYear = 2027;
        int firstDayOfMonth;
        if (reset) {
            this.dialogCalendar = Calendar.getInstance();
            this.dialogCalendar.setTime(new Date(System.currentTimeMillis()));
            int currentDay = this.dialogCalendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = this.dialogCalendar.get(Calendar.MONTH) + 1;
            this.dialogCalendar.set(Calendar.YEAR, currentYear);
            // Day 29 of month 2 becomes 28, since daysInMonth and the grid know only 28 days in
            // February.
            if (2 == currentMonth && 29 == currentDay) {
                currentDay = 28;
            }
            this.dialogCalendar.set(Calendar.DAY_OF_MONTH, 1);
            firstDayOfMonth = this.dialogCalendar.get(Calendar.DAY_OF_WEEK);
            this.dialogCalendar.set(Calendar.DAY_OF_MONTH, currentDay);
            this.year = currentYear;
            this.month = currentMonth;
            this.day = currentDay;
        } else {
            // Calendar months count from 0, and DAY_OF_WEEK gives Sunday = 1.
            this.dialogCalendar.set(Calendar.YEAR, year);
            this.dialogCalendar.set(Calendar.MONTH, month - 1);
            this.dialogCalendar.set(Calendar.DAY_OF_MONTH, 1);
            firstDayOfMonth = this.dialogCalendar.get(Calendar.DAY_OF_WEEK);
            this.dialogCalendar.set(Calendar.DAY_OF_MONTH, day);
            this.year = year;
            this.month = month;
            this.day = day;
        }
        // weekday of the first day of the month, counted from Monday = 0
        this.firstWeekday = firstDayOfMonth - 2;
        // Example: Monday (2) gives 0, and Sunday (1) gives -1, which wraps to 6.
        if (this.firstWeekday < 0) {
            this.firstWeekday += 7;
        }
    }

    /**
     * Closes the calendar. Unless cancelled, and only if the cursor date differs from the anchor,
     * it moves the anchor there and reloads the texts.
     */
    private void closeCalendar(boolean cancelled) {
        this.setCommands("Zur\u00fcck", "", "Optionen");
        this.calendarMode = false;
        if (!cancelled && (this.year != this.anchorYear || this.month != this.anchorMonth || this.day != this.anchorDay)) {
            this.anchorCalendar.set(Calendar.YEAR, this.year);
            this.anchorCalendar.set(Calendar.MONTH, this.month - 1);
            this.anchorCalendar.set(Calendar.DAY_OF_MONTH, this.day);
            // An empty argument keeps the anchor just set instead of resetting it to today.
            this.refreshDate("");
            // The screen rewraps its new text from the top.
            this.layoutReady = 0;
            this.rowCount = 0;
            this.scrollTop = 0;
        }
        this.repaint();
    }

    /**
     * Opens the entry list with its first row selected.
     */
    private void openEntryList() {
        this.setCommands("Abbrechen", "", "Zeigen");
        this.entryListShown = true;
        this.entryIndex = 0;
        this.repaint();
    }

    /**
     * Handles the entry list: Up and Down move, and number keys 1 to 9 or Zeigen open an entry.
     * Entry 0 is the calendar except on screen 5, the last entry is the Bible's last position, and
     * the others are references.
     */
    private void handleEntryListKey(int keyCode, String keyText) {
        int entry = -1;
        if (keyCode != 0) {
            switch (keyCode) {
                case KEY_NUM1: {
                    keyText = "Zeigen";
                    entry = 0;
                    break;
                }
                case KEY_NUM2: {
                    // Number keys act only for entries that exist.
                    if (this.entryCount > 1) {
                        keyText = "Zeigen";
                        entry = 1;
                        break;
                    }
                    break;
                }
                case KEY_NUM3: {
                    if (this.entryCount > 2) {
                        keyText = "Zeigen";
                        entry = 2;
                        break;
                    }
                    break;
                }
                case KEY_NUM4: {
                    if (this.entryCount > 3) {
                        keyText = "Zeigen";
                        entry = 3;
                        break;
                    }
                    break;
                }
                case KEY_NUM5: {
                    if (this.entryCount > 4) {
                        keyText = "Zeigen";
                        entry = 4;
                        break;
                    }
                    break;
                }
                case KEY_NUM6: {
                    if (this.entryCount > 5) {
                        keyText = "Zeigen";
                        entry = 5;
                        break;
                    }
                    break;
                }
                case KEY_NUM7: {
                    if (this.entryCount > 6) {
                        keyText = "Zeigen";
                        entry = 6;
                        break;
                    }
                    break;
                }
                case KEY_NUM8: {
                    if (this.entryCount > 7) {
                        keyText = "Zeigen";
                        entry = 7;
                        break;
                    }
                    break;
                }
                case KEY_NUM9: {
                    if (this.entryCount > 8) {
                        keyText = "Zeigen";
                        entry = 8;
                        break;
                    }
                    break;
                }
                case 1: {
                    keyText = "Up";
                    break;
                }
                case 6: {
                    keyText = "Down";
                    break;
                }
                default: {
                    switch (this.getGameAction(keyCode)) {
                        case UP: {
                            keyText = "Up";
                            break;
                        }
                        case DOWN: {
                            keyText = "Down";
                            break;
                        }
                        case FIRE: {
                            keyText = "Zeigen";
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (keyText.equals("Up")) {
            if (this.entryIndex > 0) {
                --this.entryIndex;
                this.repaint();
            }
        } else if (keyText.equals("Down")) {
            if (this.entryIndex < this.entryCount - 1) {
                ++this.entryIndex;
                this.repaint();
            }
        } else if (keyText.equals("Zeigen")) {
            this.confirmed = true;
            this.entryListShown = false;
            if (entry == -1) {
                entry = this.entryIndex;
            }
            if (entry == 0 && this.screen != 5) {
                this.setCommands("Abbrechen", "", "Optionen");
                this.setDate(this.anchorYear, this.anchorMonth, this.anchorDay, false);
                this.calendarMode = true;
                this.repaint();
                return;
            }
            // An empty reference makes showEntry return to the last reading position.
            if (entry == this.entryCount - 1) {
                this.chosenReference = "";
                if (this.bibleStage == 0) {
                    this.showBibleNotice();
                } else {
                    this.showBibleText();
                }
                System.gc();
                return;
            }
            // entries of a screen are stored as one string separated by '%'
            int startPos = entry - 1;
            if (this.screen == 5) {
                startPos = entry;
            }
            int pos = 0;
            for (int i = 0; i < startPos; ++i) {
                pos = this.entries[this.screen].indexOf("%", pos) + 1;
            }
            int end = this.entries[this.screen].indexOf("%", pos);
            this.chosenReference = this.entries[this.screen].substring(pos, end);
            if (this.bibleStage == 0) {
                this.showBibleNotice();
            } else {
                this.showBibleText();
            }
            System.gc();
        }
    }

	// Optionsmenü bearbeiten
	//-----------------------
	private void handleOptionsMenu(int keyCode, String command)
	{
		int choice = -1;
		// While the info popup is up, only FIRE is taken, as its OK.
		if (keyCode != 0 && infoShown)
		{
			switch (getGameAction(keyCode))
			{
				case FIRE:
					command = "InfoMsgOk";
					break;
				default:
					break;
			}
		}
		if (keyCode != 0 && !infoShown)
		{
			// Tastencodes 1 und 6 direkt als oben/unten behandeln
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				case KEY_NUM1:
					command = "Weiter";
					choice = 0;
					break;
				case KEY_NUM2:
					if (menuItemCount > 1)
					{
						command = "Weiter";
						choice = 1;
					}
					break;
				case KEY_NUM3:
					if (menuItemCount > 2)
					{
						command = "Weiter";
						choice = 2;
					}
					break;
				case KEY_NUM4:
					if (menuItemCount > 3)
					{
						command = "Weiter";
						choice = 3;
					}
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Weiter";
							break;
						default:
							break;
					}
					break;
			}
		}
		if (command.equals("Up"))
		{
			if (optionSelection > 0)
			{
				optionSelection--;
				repaint();
				return;
			}
		}
		else if (command.equals("Down"))
		{
			if (optionSelection < menuItemCount - 1)
			{
				optionSelection++;
				repaint();
				return;
			}
		}
		else
		{
			// Closing the notice about nine bookmarks leads straight to the bookmark list, where
			// one can be deleted.
			if (command.equals("InfoMsgOk"))
			{
				infoShown = false;
				infoText = "";
				infoScrollPos = 0;
				optionsMenuShown = false;
				showBookmarks();
				return;
			}
			if (command.equals("Weiter"))
			{
				confirmed = true;
				optionsMenuShown = false;
				if (choice == -1)
				{
					choice = optionSelection;
				}
				if (choice == 0)
				{
					// Dialog "Stelle ändern" mit der aktuellen Stelle vorbelegen
					setCommands("Abbrechen", "", "\u00c4ndern");
					gotoDialogShown = true;
					// Searches from book 66 down for the last book whose first chapter is not
					// after loadedChapter; setting book to -1 ends the loop. This needs
					// bookFirstChapters to be ascending. If no book matches, bookIndex keeps its
					// old value.
					for (int book = 66; book > 0; book--)
					{
						if (loadedChapter >= bookFirstChapters[book])
						{
							bookIndex = book;
							book = -1;
						}
					}
					// Gives the 1-based chapter within the book. If the book starts at index 50
					// and loadedChapter is 52, the chapter is 3.
					chapterNum = loadedChapter - bookFirstChapters[bookIndex] + 1;
					int textPos;
					// Text offset of the top line, stepping past a blank marker.
					if ((textPos = bibleLineOffsets[currentLine]) == -1)
					{
						textPos = bibleLineOffsets[currentLine + 1];
					}
					// Versnummer folgt im Text auf ein '*'
					int markPos;
					if ((markPos = chapterText.indexOf("*", textPos)) == -1)
					{
						currentVerse = chapterVerseCounts[loadedChapter];
					}
					else
					{
						int endPos = chapterText.indexOf(" ", markPos);
						String verseNumber;
						int dashPos;
						// A verse range such as "*12-14" gives its first number.
						if ((dashPos = (verseNumber = chapterText.substring(markPos + 1, endPos)).indexOf("-")) > 0)
						{
							verseNumber = verseNumber.substring(0, dashPos);
						}
						currentVerse = Integer.parseInt(verseNumber);
					}
					// Guards against verse 0.
					if (currentVerse <= 0)
					{
						currentVerse = 1;
					}
					// The chapter count is the distance to the next book's first chapter, so
					// bookFirstChapters needs an entry at index 67 as well.
					chapterCount = bookFirstChapters[bookIndex + 1] - bookFirstChapters[bookIndex];
					int verses;
					// Byte counts above 127 come back negative; adding 256 restores them.
					if ((verses = chapterVerseCounts[loadedChapter]) < 0)
					{
						verses += 256;
					}
					verseCount = verses;
					// The dialog opens with the book entry highlighted.
					gotoMenuPos = 1;
					repaint();
				}
				else if (choice == 1)
				{
					// Slots 1 to 9 are full, so a notice is shown instead of the add box.
					if (bookmarkCount > 8)
					{
						infoText = "Hinweis: %Es sind schon 9 Lesezeichen vorhanden! Um ein neues Lesezeichen zu setzen, m\u00fcssen Sie vorher ein vorhandenes l\u00f6schen. ";
						setCommands("", "", "Ok");
						infoScrollPos = 0;
						infoShown = true;
						repaint();
					}
					else
					{
						// Neues Lesezeichen an der aktuellen Stelle vorbereiten
						setCommands("Abbrechen", "", "Speichern");
						addingBookmark = true;
						int book = 0;
						for (int b = 66; b > 0; b--)
						{
							if (loadedChapter >= bookFirstChapters[b])
							{
								book = b;
								b = -1;
							}
						}
						int chapter = loadedChapter - bookFirstChapters[book] + 1;
						int nameStart = bookLineLength * book - bookLineLength;
						// The bookmark text is "Book chapter,"; the verse is appended on saving.
						bookmarkText = bookNames.substring(nameStart, nameStart + bookLineLength).trim()
								+ " " + String.valueOf(chapter) + ",";
						int textPos;
						if ((textPos = bibleLineOffsets[currentLine]) == -1)
						{
							textPos = bibleLineOffsets[currentLine + 1];
						}
						int markPos;
						int verse;
						if ((markPos = chapterText.indexOf("*", textPos)) == -1)
						{
							verse = chapterVerseCounts[loadedChapter];
						}
						else
						{
							int endPos = chapterText.indexOf(" ", markPos);
							String verseNumber;
							int dashPos;
							if ((dashPos = (verseNumber = chapterText.substring(markPos + 1, endPos)).indexOf("-")) > 0)
							{
								verseNumber = verseNumber.substring(0, dashPos);
							}
							verse = Integer.parseInt(verseNumber);
						}
						if (verse <= 0)
						{
							verse = 1;
						}
						bookmarkVerse = verse;
						chapterCount = bookFirstChapters[bookIndex + 1] - bookFirstChapters[bookIndex];
						int verses;
						if ((verses = chapterVerseCounts[loadedChapter]) < 0)
						{
							verses += 256;
						}
						bookmarkMaxVerse = verses;
						repaint();
					}
				}
				else if (choice == 2)
				{
					showBookmarks();
				}
				System.gc();
			}
		}
	}
	
	// Lesezeichen anlegen beenden
	private void closeAddBookmark()
	{
		// Restores the reading soft keys.
		setCommands("Zur\u00fcck", "", "Optionen");
		addingBookmark = false;
		repaint();
	}
	
	// Neues Lesezeichen: Vers wählen und speichern
	//---------------------------------------------
	private void handleAddBookmark(int keyCode, String command)
	{
		if (keyCode != 0)
		{
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Ok";
							break;
						default:
							break;
					}
					break;
			}
		}
		if (command.equals("Up"))
		{
			int verse;
			// Verses stay between 1 and bookmarkMaxVerse; a key past either end does nothing.
			if ((verse = bookmarkVerse - 1) > 0)
			{
				bookmarkVerse = verse;
				repaint();
				return;
			}
		}
		else if (command.equals("Down"))
		{
			int verse;
			if ((verse = bookmarkVerse + 1) <= bookmarkMaxVerse)
			{
				bookmarkVerse = verse;
				repaint();
				return;
			}
		}
		else
		{
			if (command.equals("Exit"))
			{
				closeAddBookmark();
				return;
			}
			if (command.equals("Ok"))
			{
				// The new bookmark becomes the first in the list and is selected.
				selectedBookmark = 0;
				// Neues Lesezeichen vorne einfügen, die übrigen nach hinten schieben
				for (int n = 9; n > 1; n--)
				{
					bookmarks[n] = bookmarks[n - 1];
				}
				bookmarks[1] = bookmarkText + String.valueOf(bookmarkVerse);
				bookmarkCount++;
				closeAddBookmark();
				repaint();
			}
		}
	}
	
	// Lesezeichenliste anzeigen
	private void showBookmarks()
	{
		setCommands("Abbrechen", "", "Optionen");
		bookmarkListShown = true;
		repaint();
	}
	
	// Lesezeichenliste schließen
	private void hideBookmarks()
	{
		setCommands("Zur\u00fcck", "", "Optionen");
		bookmarkListShown = false;
		repaint();
	}
	
	// Lesezeichenliste bearbeiten
	//----------------------------
	private void handleBookmarkList(int keyCode, String command)
	{
		int fireUsed = 0;
		int action = -1;
		boolean menuShown = this.contextMenuShown;
		boolean confirmDelete = deleteConfirmShown;
		// With the context menu open, keys mean different things: number keys 1 and 2 choose
		// Zeigen or Löschen directly.
		if (keyCode != 0 && menuShown)
		{
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				case KEY_NUM1:
					action = 1;
					command = "Ok";
					break;
				case KEY_NUM2:
					action = 2;
					command = "Ok";
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Ok";
							fireUsed = 1;
							break;
						default:
							break;
					}
					break;
			}
		}
		if (keyCode != 0 && !menuShown)
		{
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case LEFT:
							command = "Left";
							break;
						case RIGHT:
							command = "Right";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Ok";
							fireUsed = 1;
							break;
						default:
							break;
					}
					break;
			}
		}
		// TsOk comes from the confirm symbol below the list and acts like FIRE: it shows the
		// bookmark without opening the menu.
		if (command.equals("TsOk"))
		{
			command = "Ok";
			fireUsed = 1;
		}
		if (command.equals("Up") && !confirmDelete)
		{
			if (!menuShown)
			{
				int pos;
				if ((pos = this.selectedBookmark - 1) >= 0 && this.selectedBookmark != pos)
				{
					this.selectedBookmark = pos;
					repaint();
					return;
				}
			}
			else if (contextMenuPos > 0)
			{
				// The menu has two entries, so Up goes to 0 and Down goes to 1.
				contextMenuPos = 0;
				repaint();
				return;
			}
		}
		else if (command.equals("Down") && !confirmDelete)
		{
			if (!menuShown)
			{
				int pos;
				if ((pos = this.selectedBookmark + 1) < bookmarkCount && this.selectedBookmark != pos)
				{
					this.selectedBookmark = pos;
					repaint();
					return;
				}
			}
			else if (contextMenuPos <= 0)
			{
				contextMenuPos = 1;
				repaint();
				return;
			}
		}
		else if (command.equals("Left") && !confirmDelete)
		{
			if (!menuShown)
			{
				// Eine Seite zurück
				int pos;
				if ((pos = this.selectedBookmark - bookmarkPageSize + 1) < 0)
				{
					pos = 0;
				}
				if (pos != this.selectedBookmark)
				{
					this.selectedBookmark = pos;
					repaint();
					return;
				}
			}
		}
		else if (command.equals("Right") && !confirmDelete)
		{
			if (!menuShown)
			{
				// Eine Seite vor
				int pos;
				if ((pos = this.selectedBookmark + bookmarkPageSize - 1) >= bookmarkCount)
				{
					pos = bookmarkCount - 1;
				}
				if (pos != this.selectedBookmark)
				{
					this.selectedBookmark = pos;
					repaint();
					return;
				}
			}
		}
		else
		{
			// Exit closes the innermost layer: the delete question, else the menu, else the list.
			if (command.equals("Exit"))
			{
				if (!confirmDelete)
				{
					if (!menuShown)
					{
						hideBookmarks();
						return;
					}
					confirmed = true;
					this.contextMenuShown = false;
					contextMenuPos = 0;
					setCommands("Abbrechen", "", "Optionen");
					repaint();
					return;
				}
				hideDeleteConfirm();
				return;
			}
			if (command.equals("TsLoeschen"))
			{
				showDeleteConfirm();
				return;
			}
			if (command.equals("Ok"))
			{
				if (confirmDelete)
				{
					// Gewähltes Lesezeichen löschen
					hideDeleteConfirm();
					// Deleting slot selected + 1 moves the later slots up by one and clears slot
					// 9. Example: selection 2 removes slot 3 and shifts slots 4 to 9 into 3 to 8.
					for (int n = this.selectedBookmark + 1; n < 9; n++)
					{
						bookmarks[n] = bookmarks[n + 1];
					}
					bookmarks[9] = "";
					bookmarkCount--;
					int selected;
					// The selection stays on the same index unless it was the last one.
					if ((selected = this.selectedBookmark) >= bookmarkCount)
					{
						selected--;
					}
					if (selected >= 0)
					{
						this.selectedBookmark = selected;
					}
					// An empty list closes.
					if (bookmarkCount == 0)
					{
						hideBookmarks();
						return;
					}
				}
				else
				{
					if (menuShown)
					{
						confirmed = true;
						// Action 1 shows the bookmark; any other action deletes it after asking.
						if (action == -1)
						{
							action = contextMenuPos + 1;
						}
						this.contextMenuShown = false;
						contextMenuPos = 0;
						if (action == 1)
						{
							hideBookmarks();
							showEntry(bookmarks[this.selectedBookmark + 1], 0, 0);
							return;
						}
						showDeleteConfirm();
						return;
					}
					// FIRE shows the selected bookmark at once; the Ok soft key opens the menu
					// instead.
					if (fireUsed == 1)
					{
						hideBookmarks();
						showEntry(bookmarks[this.selectedBookmark + 1], 0, 0);
						return;
					}
					setCommands("Abbrechen", "", "Ok");
					this.contextMenuShown = true;
					contextMenuPos = 0;
					repaint();
				}
			}
		}
	}
	
	// Dialog "Stelle ändern" schließen
	private void closeGotoDialog()
	{
		setCommands("Zur\u00fcck", "", "Optionen");
		gotoDialogShown = false;
		repaint();
	}
	
	// Rechten Softkey an den Zustand des Dialogs anpassen
	private void updateGotoCommand()
	{
		// The right key reads Zeigen on the show entry, Ändern on the other entries, and Ok in a
		// selection list.
		String label;
		if (gotoDialogShown)
		{
			if (gotoMenuPos == 4)
			{
				label = "Zeigen";
			}
			else
			{
				label = "\u00c4ndern";
			}
		}
		else
		{
			label = "Ok";
		}
		// Commands are rebuilt only when the label differs.
		if (!rightCommand.getLabel().equals(label))
		{
			setCommands("Abbrechen", "", label);
		}
	}
	
	// Dialog "Stelle ändern" bearbeiten
	//----------------------------------
	private void handleGotoDialog(int keyCode, String command)
	{
		// Copied first: when Ok in a list reopens the menu, this call must not also act as Ok in
		// the menu.
		boolean dialogShown = this.gotoDialogShown;
		int choice = -1;
		int listSize = 0;
		int book = this.bookIndex;
		int chapter = this.chapterNum;
		int verse = this.currentVerse;
		int applySelection = 0;
		// listSize is nonzero exactly when a selection list is open, and it bounds the list's
		// selection.
		if (editingBook)
		{
			listSize = 66;
		}
		if (editingChapter)
		{
			listSize = chapterCount;
		}
		if (editingVerse)
		{
			listSize = verseCount;
		}
		if (keyCode != 0 && listSize == 0)
		{
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				case KEY_NUM1:
					command = "Ok";
					choice = 1;
					break;
				case KEY_NUM2:
					command = "Ok";
					choice = 2;
					break;
				case KEY_NUM3:
					command = "Ok";
					choice = 3;
					break;
				case KEY_NUM4:
					command = "Ok";
					choice = 4;
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Ok";
							break;
						default:
							break;
					}
					break;
			}
		}
		if (keyCode != 0 && listSize > 0)
		{
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case LEFT:
							command = "Left";
							break;
						case RIGHT:
							command = "Right";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Ok";
							break;
						default:
							break;
					}
					break;
			}
		}
		if (command.equals("Up"))
		{
			if (dialogShown)
			{
				int pos;
				// The menu cursor stays between 1 and 4.
				if ((pos = gotoMenuPos - 1) > 0)
				{
					gotoMenuPos = pos;
					repaint();
					updateGotoCommand();
				}
			}
			else
			{
				int pos;
				if ((pos = listSelection - 1) >= 0)
				{
					listSelection = pos;
					repaint();
				}
			}
		}
		else if (command.equals("Down"))
		{
			if (dialogShown)
			{
				int pos;
				if ((pos = gotoMenuPos + 1) < 5)
				{
					gotoMenuPos = pos;
					repaint();
					updateGotoCommand();
				}
			}
			else
			{
				int pos;
				if ((pos = listSelection + 1) < listSize)
				{
					listSelection = pos;
					repaint();
				}
			}
		}
		else if (command.equals("Left"))
		{
			if (!dialogShown && listSelection > 0)
			{
				int pos;
				// Paging moves by a page minus one line.
				if ((pos = listSelection - listPageSize + 1) < 0)
				{
					pos = 0;
				}
				listSelection = pos;
				repaint();
			}
		}
		else if (command.equals("Right"))
		{
			if (!dialogShown && listSelection < listSize - 1)
			{
				int pos;
				if ((pos = listSelection + listPageSize - 1) > listSize - 1)
				{
					pos = listSize - 1;
				}
				listSelection = pos;
				repaint();
			}
		}
		else if (command.equals("Exit"))
		{
			// Exit in a list goes back to the menu without taking the selection.
			if (!dialogShown)
			{
				editingBook = false;
				editingChapter = false;
				editingVerse = false;
				this.gotoDialogShown = true;
				repaint();
				updateGotoCommand();
			}
			else
			{
				closeGotoDialog();
			}
		}
		else if (command.equals("Ok"))
		{
			if (!dialogShown)
			{
				// Auswahl aus der Liste übernehmen
				if (editingBook)
				{
					// Only the edited value comes from the list; the others keep their current
					// values.
					book = listSelection + 1;
					chapter = this.chapterNum;
					verse = this.currentVerse;
				}
				if (editingChapter)
				{
					book = this.bookIndex;
					chapter = listSelection + 1;
					verse = this.currentVerse;
				}
				if (editingVerse)
				{
					book = this.bookIndex;
					chapter = this.chapterNum;
					verse = listSelection + 1;
				}
				editingBook = false;
				editingChapter = false;
				editingVerse = false;
				this.gotoDialogShown = true;
				applySelection = 1;
			}
			if (dialogShown)
			{
				confirmed = true;
				if (choice == -1)
				{
					choice = gotoMenuPos;
				}
				else
				{
					gotoMenuPos = choice;
				}
				switch (choice)
				{
					// Entries 1 to 3 open their list at the current value with listTop reset;
					// drawSelectionList then scrolls to it.
					case 1:
						this.gotoDialogShown = false;
						listTop = 0;
						editingBook = true;
						listSelection = this.bookIndex - 1;
						repaint();
						updateGotoCommand();
						break;
					case 2:
						this.gotoDialogShown = false;
						listTop = 0;
						editingChapter = true;
						listSelection = this.chapterNum - 1;
						repaint();
						updateGotoCommand();
						break;
					case 3:
						this.gotoDialogShown = false;
						listTop = 0;
						editingVerse = true;
						listSelection = this.currentVerse - 1;
						repaint();
						updateGotoCommand();
						break;
					case 4:
						closeGotoDialog();
						// Running chapter = first chapter of the book + chapter - 1; the verse
						// becomes a scroll request.
						showEntry("", bookFirstChapters[this.bookIndex] + this.chapterNum - 1, this.currentVerse);
						break;
					default:
						break;
				}
			}
		}
		// A changed book may have fewer chapters, and a changed chapter fewer verses, so both are
		// clamped. Example: chapter 40 in a 5-chapter book becomes 5.
		if (applySelection == 1)
		{
			// Buch, Kapitel und Vers auf gültige Werte begrenzen
			if (book <= 0)
			{
				book = 1;
			}
			if (book > 66)
			{
				book = 66;
			}
			int chapters = bookFirstChapters[book + 1] - bookFirstChapters[book];
			chapterCount = chapters;
			if (chapter <= 0)
			{
				chapter = 1;
			}
			if (chapter > chapters)
			{
				chapter = chapters;
			}
			int chapterIndex = bookFirstChapters[book] + chapter - 1;
			int verses;
			if ((verses = chapterVerseCounts[chapterIndex]) < 0)
			{
				verses += 256;
			}
			verseCount = verses;
			if (verse <= 0)
			{
				verse = 1;
			}
			if (verse > verses)
			{
				verse = verses;
			}
			this.bookIndex = book;
			this.chapterNum = chapter;
			this.currentVerse = verse;
			repaint();
			updateGotoCommand();
		}
	}
	
	// Beenden-Abfrage schließen
	private void hideExitConfirm()
	{
		setCommands("Beenden", "", "Ok");
		confirmPending = false;
		repaint();
	}
	
	// Löschabfrage anzeigen
	private void showDeleteConfirm()
	{
		setCommands("Nein", "", "Ja");
		deleteConfirmShown = true;
		repaint();
	}
	
	// Löschabfrage schließen
	private void hideDeleteConfirm()
	{
		setCommands("Abbrechen", "", "Optionen");
		deleteConfirmShown = false;
		repaint();
	}
	
	// Hinweisfenster blättern
	//------------------------
	private void handleInfoMessage(int keyCode, String command)
	{
		if (keyCode != 0)
		{
			switch (keyCode)
			{
				case 1:
					command = "Up";
					break;
				case 6:
					command = "Down";
					break;
				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							command = "Up";
							break;
						case LEFT:
							command = "Left";
							break;
						case RIGHT:
							command = "Right";
							break;
						case DOWN:
							command = "Down";
							break;
						case FIRE:
							command = "Ok";
							break;
						default:
							break;
					}
					break;
			}
		}
		if (command.equals("Up"))
		{
			int pos;
			if ((pos = infoScrollPos - 1) >= 0)
			{
				infoScrollPos = pos;
				repaint();
				return;
			}
		}
		else if (command.equals("Down"))
		{
			int pos;
			// Scrolling stops when the last line reaches the bottom.
			if ((pos = infoScrollPos + 1) <= infoLineCount - infoPageLines)
			{
				infoScrollPos = pos;
				repaint();
				return;
			}
		}
		else if (command.equals("Left"))
		{
			int pos;
			if ((pos = infoScrollPos - infoPageLines + 1) < 0)
			{
				pos = 0;
			}
			if (infoScrollPos != pos)
			{
				infoScrollPos = pos;
				repaint();
				return;
			}
		}
		else if (command.equals("Right"))
		{
			// Right pages by a page minus one, limited to the last full page.
			int pos = infoScrollPos + infoPageLines - 1;
			if (infoLineCount - pos < infoPageLines)
			{
				pos = infoLineCount - infoPageLines;
			}
			if (pos < 0)
			{
				pos = 0;
			}
			if (infoScrollPos != pos)
			{
				infoScrollPos = pos;
				repaint();
				return;
			}
		}
		else if (command.equals("Ok") && bibleShown)
		{
			handleOptionsMenu(0, "InfoMsgOk");
		}
	}
	
	// Softkeys setzen (links, Mitte, rechts); leerer Text = kein Befehl
	//------------------------------------------------------------------
	private void setCommands(String left, String middle, String right)
	{
		String current = "";
		// Commands are compared by their joined labels, to skip needless rebuilding.
		String wanted = left + middle + right;
		if (leftCommand != null)
		{
			current = current + leftCommand.getLabel();
		}
		if (middleCommand != null)
		{
			current = current + middleCommand.getLabel();
		}
		if (rightCommand != null)
		{
			current = current + rightCommand.getLabel();
		}
		// Nur neu setzen, wenn sich die Beschriftungen ändern
		if (!current.equals(wanted))
		{
			if (leftCommand != null)
			{
				removeCommand(leftCommand);
			}
			if (middleCommand != null)
			{
				removeCommand(middleCommand);
			}
			if (rightCommand != null)
			{
				removeCommand(rightCommand);
			}
			leftCommand = null;
			middleCommand = null;
			rightCommand = null;
			if (!left.equals(""))
			{
				// Left is an EXIT command, middle a SCREEN command and right an OK command; the
				// platform places them on soft keys by type.
				leftCommand = new Command(left, Command.EXIT, 0);
			}
			if (!middle.equals(""))
			{
				middleCommand = new Command(middle, Command.SCREEN, 0);
			}
			if (!right.equals(""))
			{
				rightCommand = new Command(right, Command.OK, 0);
			}
			if (leftCommand != null)
			{
				addCommand(leftCommand);
			}
			if (middleCommand != null)
			{
				addCommand(middleCommand);
			}
			if (rightCommand != null)
			{
				addCommand(rightCommand);
			}
		}
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// Flags are copied first, so a handler that changes a mode flag cannot also trigger a
		// later branch in this call. For example, handleSettingsCommand flipping colorDialogShown does not make
		// handleColorDialogCommand run as well.
		int currentScreen = screen;
		boolean isColorDialogShown = colorDialogShown;
		boolean isConfirmPending = confirmPending;
		boolean isCalendarMode = calendarMode;
		boolean isEntryListShown = entryListShown;
		boolean isBibleShown = bibleShown;
		boolean isOptionsMenuShown = optionsMenuShown;
		boolean isGotoDialogShown = gotoDialogShown;
		boolean isEditingBook = editingBook;
		boolean isEditingChapter = editingChapter;
		boolean isEditingVerse = editingVerse;
		boolean isAddingBookmark = addingBookmark;
		boolean isBookmarkListShown = bookmarkListShown;

		// The middle command exists only on the Settings screen, where it acts like FIRE.
		if (command == middleCommand && currentScreen == 7)
		{
			if (!isColorDialogShown)
			{
				handleSettingsCommand("Fire");
			}

			if (isColorDialogShown)
			{
				handleColorDialogCommand("Fire");
			}
		}

		if (command == leftCommand)
		{
			// Left key in the Bible: the first active layer handles it, in the same order as in
			// handleKeyAction.
			if (isBibleShown)
			{
				if (isOptionsMenuShown)
				{
					setCommands("Zurück", "", "Optionen");
					optionsMenuShown = false;
					repaint();
				}
				else if (isGotoDialogShown)
				{
					closeGotoDialog();
				}
				else if (isEditingBook)
				{
					handleGotoDialog(0, "Exit");
				}
				else if (isEditingChapter)
				{
					handleGotoDialog(0, "Exit");
				}
				else if (isEditingVerse)
				{
					handleGotoDialog(0, "Exit");
				}
				else if (isAddingBookmark)
				{
					handleAddBookmark(0, "Exit");
				}
				else if (isBookmarkListShown)
				{
					handleBookmarkList(0, "Exit");
				}
				else
				{
					handleBibleKey(0, "Exit");
				}
			}
			else if (isEntryListShown)
			{
				setCommands("Zurück", "", "Optionen");
				entryListShown = false;
				repaint();
			}
			else if (isCalendarMode)
			{
				handleCalendarKey(0, "Exit");
			}
			else if (isColorDialogShown)
			{
				closeColorDialog("Abbrechen");
			}
			else if (currentScreen == 0)
			{
				// Left opens the exit question, and closes it again when it is already shown.
				if (!isConfirmPending)
				{
					setCommands("Nein", "", "Ja");
					confirmPending = true;
					repaint();
				}
				else
				{
					hideExitConfirm();
				}
			}
			else if (currentScreen == 7)
			{
				// Cancel discards the pending settings and goes back to the menu.
				handleSettingsCommand("Abbrechen");
				setScreen(0);
				System.gc();
			}
			else if ((currentScreen > 0) &
				(currentScreen < 9) & (currentScreen != 7))
			{
				setScreen(0);
				System.gc();
			}
		}

		if (command == rightCommand)
		{
			if (isBibleShown)
			{
				if (isOptionsMenuShown)
				{
					handleOptionsMenu(0, "Weiter");
				}
				else if (isGotoDialogShown)
				{
					handleGotoDialog(0, "Ok");
				}
				else if (isEditingBook)
				{
					handleGotoDialog(0, "Ok");
				}
				else if (isEditingChapter)
				{
					handleGotoDialog(0, "Ok");
				}
				else if (isEditingVerse)
				{
					handleGotoDialog(0, "Ok");
				}
				else if (isAddingBookmark)
				{
					handleAddBookmark(0, "Ok");
				}
				else if (isBookmarkListShown)
				{
					handleBookmarkList(0, "Ok");
				}
				else if (infoShown)
				{
					handleInfoMessage(0, "Ok");
				}
				else
				{
					handleBibleKey(0, "Ok");
				}
			}
			else if (isEntryListShown)
			{
				handleEntryListKey(0, "Zeigen");
			}
			else if (isCalendarMode)
			{
				handleCalendarKey(0, "Ok");
			}
			else if (isColorDialogShown)
			{
				closeColorDialog("Ok");
			}
			else if (currentScreen == 0)
			{
				if (isConfirmPending)
				{
					// Settings and the reading position are saved before quitting.
					EinstellungSpeichern();
					((Hfh2027RE)midlet).CanvasAktion("Beenden");
				}
				else
				{
					// Menu row i opens screen i + 1.
					setScreen(menuIndex + 1);
					System.gc();
				}
			}
			else if ((currentScreen > 0) &
				(currentScreen < 6))
			{
				openEntryList();
			}
			else if (currentScreen == 7)
			{
				handleSettingsCommand("Ok");
				setScreen(0);
				System.gc();
			}
		}
	}



	/**
	 * Pages a text screen: dir -1 goes up and dir 1 goes down, by a page minus one line, so one
	 * line stays in view.
	 */
	private void scrollList(int dir)
	{
		if (dir == -1)
		{
			// Example: scrollTop 10 and visibleRows 5 give 6.
			int newTop = (scrollTop - visibleRows) + 1;

			if (newTop < 0)
			{
				newTop = 0;
			}

			if (scrollTop != newTop)
			{
				scrollTop = newTop;
				repaint();
			}
		}
		else if (dir == 1)
		{
			int newTop = (scrollTop + visibleRows) - 1;

			// Paging down never leaves a partial last page. With scrollTop 10, visibleRows 5 and
			// rowCount 16, the step gives 14; since 16 - 14 = 2 < 5, it becomes 11. The clamp to
			// 0 below covers lists shorter than one page.
			if ((rowCount - newTop) < visibleRows)
			{
				newTop = rowCount - visibleRows;
			}

			if (newTop < 0)
			{
				newTop = 0;
			}

			if (scrollTop != newTop)
			{
				scrollTop = newTop;
				repaint();
			}
		}
	}



	/**
	 * Routes a key. The info popup, the calendar, the entry list and the Bible each get it first,
	 * in that order; otherwise the screen handles scrolling, settings and FIRE.
	 */
	private void handleKeyAction(int keyCode)
	{
		boolean scrollDown = false;
		boolean scrollUp = false;

		int currentScreen = screen;
		boolean isColorDialogShown = colorDialogShown;

		boolean handleKey = true;

		if (infoShown)
		{
			handleInfoMessage(keyCode, "");
			handleKey = false;
		}

		if (calendarMode && handleKey)
		{
			handleCalendarKey(keyCode, "");
			handleKey = false;
		}

		if (entryListShown && handleKey)
		{
			handleEntryListKey(keyCode, "");
			handleKey = false;
		}

		if (bibleShown && handleKey)
		{
			handleKey = false;

			if (optionsMenuShown)
			{
				handleOptionsMenu(keyCode, "");
			}
			else if (gotoDialogShown)
			{
				handleGotoDialog(keyCode, "");
			}
			else if (editingBook)
			{
				handleGotoDialog(keyCode, "");
			}
			else if (editingChapter)
			{
				handleGotoDialog(keyCode, "");
			}
			else if (editingVerse)
			{
				handleGotoDialog(keyCode, "");
			}
			else if (addingBookmark)
			{
				handleAddBookmark(keyCode, "");
			}
			else if (bookmarkListShown)
			{
				handleBookmarkList(keyCode, "");
			}
			else
			{
				handleBibleKey(keyCode, "");
			}
		}

		// Up and Down are collected first, since several screens react to them.
		if (handleKey)
		{
			switch (keyCode)
			{
				case 1:
					scrollUp = true;
					break;

				case 6:
					scrollDown = true;
					break;

				default:
					switch (getGameAction(keyCode))
					{
						case UP:
							scrollUp = true;
							break;

						case LEFT:
							if (currentScreen == 7)
							{
								if (!isColorDialogShown)
								{
									handleSettingsCommand("Links");
								}

								if (isColorDialogShown)
								{
									handleColorDialogCommand("Links");
								}
							}

							// On text screens, Left and Right page.
							if ((currentScreen > 0) &
								(currentScreen != 7) & !calendarMode)
							{
								scrollList(-1);
							}

							break;

						case RIGHT:
							if (currentScreen == 7)
							{
								if (!isColorDialogShown)
								{
									handleSettingsCommand("Rechts");
								}

								if (isColorDialogShown)
								{
									handleColorDialogCommand("Rechts");
								}
							}

							if ((currentScreen > 0) &
								(currentScreen != 7) & !calendarMode)
							{
								scrollList(1);
							}

							break;

						case DOWN:
							scrollDown = true;
							break;

						case FIRE:
							switch (currentScreen)
							{
								case 0:
									if (confirmPending)
									{
										EinstellungSpeichern();
										((Hfh2027RE)midlet).CanvasAktion("Beenden");
									}
									else
									{
										setScreen(menuIndex + 1);
										System.gc();
									}
									break;

								case 7:
									if (!isColorDialogShown)
									{
										handleSettingsCommand("Fire");
									}

									if (isColorDialogShown)
									{
										handleColorDialogCommand("Fire");
									}

									break;

								default:
									if ((currentScreen > 0) &
										(currentScreen < 6))
									{
										openEntryList();
									}

									break;
							}

							break;
					}
			}

			if (scrollDown)
			{
				// The menu moves its selection; text screens scroll one line while a full page
				// remains below.
				if (currentScreen == 0)
				{
					menuIndex++;

					if (menuIndex >= menuLabels.length)
					{
						menuIndex = menuLabels.length - 1;
					}

					repaint();
				}
				else if (((currentScreen > 0) &
						(currentScreen < 7)) || (currentScreen == 8))
				{
					int newTop = scrollTop + 1;

					if ((rowCount - newTop) >= visibleRows)
					{
						scrollTop = newTop;
						repaint();
					}
				}

				if (currentScreen == 7)
				{
					if (!isColorDialogShown)
					{
						handleSettingsCommand("Runter");
					}

					if (isColorDialogShown)
					{
						handleColorDialogCommand("Runter");
					}
				}
			}

			if (scrollUp)
			{
				if (currentScreen == 0)
				{
					menuIndex--;

					if (menuIndex < 0)
					{
						menuIndex = 0;
					}

					repaint();
				}
				else if (((currentScreen > 0) &
						(currentScreen < 7)) || (currentScreen == 8))
				{
					int newTop = scrollTop - 1;

					if (newTop >= 0)
					{
						scrollTop = newTop;
						repaint();
					}
				}

				if (currentScreen == 7)
				{
					if (!isColorDialogShown)
					{
						handleSettingsCommand("Hoch");
					}

					if (isColorDialogShown)
					{
						handleColorDialogCommand("Hoch");
					}
				}
			}
		}
	}



	protected void keyPressed(int keyCode)
	{
		// keysOnRelease decides whether keys act on press or on release. Exactly one of keyPressed and
		// keyReleased runs handleKeyAction per key; the other only calls System.gc().
		if (!keysOnRelease)
		{
			confirmed = false;
			handleKeyAction(keyCode);
		}
		else
		{
			System.gc();
		}
	}



	protected void keyReleased(int keyCode)
	{
		if (keysOnRelease)
		{
			confirmed = false;
			handleKeyAction(keyCode);
		}
		else
		{
			System.gc();
		}
	}



	protected void keyRepeated(int keyCode)
	{
		boolean handleKey = true;

		// Repeats of FIRE, and repeats while a context menu, the entry list, the Bible options or the
		// Gehe zu dialog is shown, are dropped.
		if (getGameAction(keyCode) == FIRE)
		{
			handleKey = false;
		}

		if (contextMenuShown)
		{
			handleKey = false;
		}

		if (entryListShown)
		{
			handleKey = false;
		}

		if (optionsMenuShown)
		{
			handleKey = false;
		}

		if (gotoDialogShown)
		{
			handleKey = false;
		}

		// This check is last, so it overrides every suppression above, FIRE included. In a context
		// menu with contextMenuPos above 1, repeats go through.
		if (contextMenuShown && (contextMenuPos > 1))
		{
			handleKey = true;
		}

		// confirmed set by the press means the key already opened a new view, so its repeats are
		// ignored.
		if (handleKey & !confirmed)
		{
			handleKeyAction(keyCode);
		}
	}



	/**
	 * Records where a tap starts and what it hit. Lists and menus change their selection at once.
	 * Buttons store a negative code in pressIndex that pointerReleased confirms, and other areas
	 * store a row or scroll position for dragging.
	 */
	protected void pointerPressed(int pointerX, int pointerY)
	{
		// pointerY is stored in pressY on every tap, before any mode check.
		pressY = pointerY;
		pressIndex = -1;
		int hitIndex = -1;

		int currentScreen = screen;

		boolean isConfirmPending = confirmPending;
		boolean isCalendarMode = calendarMode;
		boolean isContextMenuShown = contextMenuShown;
		boolean isBookmarkListShown = bookmarkListShown;
		boolean isDeleteConfirmShown = deleteConfirmShown;
		boolean isOptionsMenuShown = optionsMenuShown;
		boolean isAddingBookmark = addingBookmark;
		boolean isGotoDialogShown = gotoDialogShown;
		boolean isEntryListShown = entryListShown;
		boolean isColorDialogShown = colorDialogShown;
		boolean isInfoShown = infoShown;
		boolean hasEditingField = false;

		// Bible layers are tested in the same order as for keys.
		if (bibleShown)
		{
			if (editingBook)
			{
				hasEditingField = true;
			}

			if (editingChapter)
			{
				hasEditingField = true;
			}

			if (editingVerse)
			{
				hasEditingField = true;
			}

			if (isOptionsMenuShown)
			{
				if ((pointerX > leftBounds[9]) && (pointerX < rightBounds[9]) && (pointerY > topBounds[9]) &&
					(pointerY < bottomBounds[9]))
				{
					// Row under the tap, clamped to the menu entries.
					int newOffset = ((pointerY - topBounds[9]) / lineHeight);

					if (newOffset < 0)
					{
						newOffset = 0;
					}

					if (newOffset > (menuItemCount - 1))
					{
						newOffset = menuItemCount - 1;
					}

					if (newOffset != optionSelection)
					{
						optionSelection = newOffset;
						repaint();
					}
				}
			}
			else if (isGotoDialogShown)
			{
				if ((pointerX > leftBounds[7]) && (pointerX < rightBounds[7]) && (pointerY > topBounds[7]) &&
					(pointerY < bottomBounds[7]))
				{
					// gotoMenuPos is one-based, from 1 to 4.
					int newPick = ((pointerY - topBounds[7]) / lineHeight) + 1;

					if (newPick <= 0)
					{
						newPick = 1;
					}

					if (newPick > 4)
					{
						newPick = 4;
					}

					if (newPick != gotoMenuPos)
					{
						gotoMenuPos = newPick;
						repaint();
					}
				}
			}
			else if (hasEditingField)
			{
				if ((pointerX > leftBounds[8]) && (pointerX < rightBounds[8]) && (pointerY > topBounds[8]) &&
					(pointerY < bottomBounds[8]))
				{
					int newIndex = (pointerY - topBounds[8]) / lineHeight;

					if (newIndex < 0)
					{
						newIndex = 0;
					}

					// The row is clamped to the listPageSize visible rows, then listTop adds
					// the index of the first visible one. With listPageSize 0 the clamp yields -1
					// before the offset.
					if (newIndex >= listPageSize)
					{
						newIndex = listPageSize - 1;
					}

					newIndex = newIndex + listTop;

					if (newIndex != listSelection)
					{
						listSelection = newIndex;
						repaint();
					}

					dragStartIndex = listSelection;
				}
				else
				{
					int row = (pointerY - headerHeight) / lineHeight;
					pressIndex = row;
					dragStartIndex = listSelection;
				}
			}
			else if (isAddingBookmark)
			{
				// Tap row below the box: confirm at the left, cancel at the right.
				if ((pointerX > leftBounds[5]) && (pointerX < rightBounds[5]) && (pointerY > bottomBounds[5]) &&
					(pointerY < (bottomBounds[5] + lineHeight)))
				{
					if ((pointerY > bottomBounds[5]) && (pointerY < (bottomBounds[5] + lineHeight)))
					{
						if ((pointerX > leftBounds[5]) && (pointerX < (leftBounds[5] + (lineHeight << 1))))
						{
							pressIndex = -100;
							return;
						}

						if ((pointerX > (rightBounds[5] - (lineHeight << 1))) && (pointerX < rightBounds[5]))
						{
							pressIndex = -200;
							return;
						}
					}
				}
				else
				{
					// Elsewhere, dragging will change the verse starting from its current value.
					int row = (pointerY - headerHeight) / lineHeight;
					pressIndex = row;
					dragStartVerse = bookmarkVerse;
				}
			}
			else if (isBookmarkListShown)
			{
				if (isContextMenuShown)
				{
					if ((pointerX > leftBounds[1]) && (pointerX < rightBounds[1]) && (pointerY > topBounds[1]) &&
						(pointerY < bottomBounds[1]))
					{
						// The bookmark menu has only two entries.
						int newRow = ((pointerY - topBounds[1]) / lineHeight);

						if (newRow < 0)
						{
							newRow = 0;
						}

						if (newRow > 1)
						{
							newRow = 1;
						}

						if (newRow != contextMenuPos)
						{
							contextMenuPos = newRow;
							repaint();
						}
					}
				}
				else if (isDeleteConfirmShown)
				{
					if ((pointerY < bottomBounds[4]) && (pointerY > (bottomBounds[4] - (lineHeight << 1))))
					{
						if ((pointerX > leftBounds[4]) && (pointerX < (leftBounds[4] + (lineHeight << 1))))
						{
							pressIndex = -100;
							return;
						}

						if ((pointerX > (rightBounds[4] - (lineHeight << 1))) && (pointerX < rightBounds[4]))
						{
							pressIndex = -200;
							return;
						}
					}
				}
				else
				{
					if ((pointerX > leftBounds[6]) && (pointerX < rightBounds[6]) && (pointerY > topBounds[6]) &&
						(pointerY < bottomBounds[6]))
					{
						int newIndex = (pointerY - topBounds[6]) / lineHeight;

						if (newIndex < 0)
						{
							newIndex = 0;
						}

						if (newIndex >= bookmarkPageSize)
						{
							newIndex = bookmarkPageSize - 1;
						}

						newIndex = newIndex + bookmarkListTop;

						if (newIndex != selectedBookmark)
						{
							selectedBookmark = newIndex;
							repaint();
						}

						dragStartIndex = selectedBookmark;
					}
					else if ((pointerX > leftBounds[6]) && (pointerX < rightBounds[6]) && (pointerY >= bottomBounds[6]) &&
						(pointerY < (bottomBounds[6] + lineHeight)))
					{
						// Button row below the list: back and forward arrows at the edges, a middle button
						int arrowWidth;

						// The side symbols are two lines wide, or narrower when the box is less
						// than five lines wide.
						if ((rightBounds[6] - leftBounds[6]) < (lineHeight * 5))
						{
							arrowWidth = (((rightBounds[6] - leftBounds[6]) - lineHeight) / 4) << 1;
						}
						else
						{
							arrowWidth = lineHeight << 1;
						}

						// The middle symbol is one line wide and centred.
						int midX = leftBounds[6] + (((rightBounds[6] - leftBounds[6]) / 2) - (lineHeight / 2));

						if ((pointerX > leftBounds[6]) && (pointerX < (leftBounds[6] + arrowWidth)))
						{
							pressIndex = -100;
							return;
						}

						if ((pointerX > (rightBounds[6] - arrowWidth)) && (pointerX < rightBounds[6]))
						{
							pressIndex = -200;
							return;
						}

						if ((pointerX >= midX) && (pointerX < (midX + lineHeight)))
						{
							pressIndex = -300;
							return;
						}
					}
					else
					{
						int row = (pointerY - headerHeight) / lineHeight;
						pressIndex = row;
						dragStartIndex = selectedBookmark;
					}
				}
			}
			else if (isInfoShown)
			{
				// The row below the popup holds its OK symbol.
				if ((pointerX > leftBounds[2]) && (pointerX < rightBounds[2]) && (pointerY > bottomBounds[2]) &&
					(pointerY < (bottomBounds[2] + lineHeight)))
				{
					pressIndex = -100;
					return;
				}

				// Otherwise the scroll position becomes the drag base.
				pressIndex = infoScrollPos;
			}
			else
			{
				if (bibleStage == 2)
				{
					// Drag base for the chapter text.
					pressIndex = currentLine;
				}
			}
		}
		else if (currentScreen == 0)
		{
			if (!isConfirmPending)
			{
				// The row under the tap plus scrollTop, clamped to 0 to rowCount - 1, becomes
				// the menu selection.
				pressIndex = scrollTop + ((pointerY - headerHeight) / lineHeight);

				if (pressIndex < 0)
				{
					pressIndex = 0;
				}

				if (pressIndex > (rowCount - 1))
				{
					pressIndex = rowCount - 1;
				}

				if (pressIndex != menuIndex)
				{
					menuIndex = pressIndex;
					repaint();
				}
			}
			else if (isConfirmPending)
			{
				// The bottom two lines of the exit question hold confirm (left) and cancel
				// (right).
				if ((pointerY < bottomBounds[0]) && (pointerY > (bottomBounds[0] - (lineHeight << 1))))
				{
					if ((pointerX > leftBounds[0]) && (pointerX < (leftBounds[0] + (lineHeight << 1))))
					{
						pressIndex = -100;
						return;
					}

					if ((pointerX > (rightBounds[0] - (lineHeight << 1))) && (pointerX < rightBounds[0]))
					{
						pressIndex = -200;
						return;
					}
				}
			}
		}
		else if ((currentScreen > 0) & (currentScreen != 7))
		{
			if (isCalendarMode)
			{
				if (isContextMenuShown)
				{
					if ((pointerX > leftBounds[1]) && (pointerX < rightBounds[1]) && (pointerY > topBounds[1]) &&
						(pointerY < bottomBounds[1]))
					{
						int newRow = ((pointerY - topBounds[1]) / lineHeight);

						if (newRow < 0)
						{
							newRow = 0;
						}

						if (newRow > 3)
						{
							newRow = 3;
						}

						if (newRow != contextMenuPos)
						{
							contextMenuPos = newRow;
							repaint();
						}
					}
				}
				else if (!isContextMenuShown)
				{
					// Grid right edge and the top of the Heute row, computed from the same numbers
					// paintCalendar used.
					int gridRight = gridLeft + (cellWidth * 7) + 9;
					int gridBottom = gridTop + (cellHeight << 3) + 9;
					int month = this.month;
					int day = this.day;

					// Top row: the month arrows at the left and right ends.
					if ((pointerY > gridTop) && (pointerY <= (gridTop + cellHeight + 2)))
					{
						if ((pointerX >= gridLeft) && (pointerX < gridLeft + (lineHeight << 1)))
						{
							pressIndex = -100;
						}
						else if ((pointerX < gridRight) && (pointerX > (gridRight - (lineHeight << 1))))
						{
							pressIndex = -200;
						}
					}

					// Bottom row: accept at the left, cancel at the right, Heute in the middle.
					if ((pointerY >= gridBottom) && (pointerY < (gridBottom + cellHeight)))
					{
						if ((pointerX >= gridLeft) && (pointerX < gridLeft + (lineHeight << 1)))
						{
							pressIndex = -300;
						}
						else if ((pointerX < gridRight) && (pointerX > (gridRight - (lineHeight << 1))))
						{
							pressIndex = -400;
						}
						else if ((pointerX > (gridLeft + (lineHeight * 3))) && (pointerX < (gridRight - (lineHeight * 3))))
						{
							pressIndex = -500;
						}
					}

					if ((pointerX > gridLeft) && (pointerX < gridRight) && (pointerY > gridTop) &&
						(pointerY < gridBottom))
					{
						if (pointerY < gridTop + cellHeight)
						{
							if (pointerX < gridLeft + (cellWidth * 3))
							{
								// A tap on the left or right part of the top row acts like the number
								// keys 7 and 9. This happens in addition to any pressIndex set above
								// for the same tap.
								handleCalendarKey(KEY_NUM7, "");
							}
							else if (pointerX > gridLeft + (cellWidth << 2) + 4)
							{
								handleCalendarKey(KEY_NUM9, "");
							}
						}

						// Day rows start after the month name and weekday rows.
						if (pointerY > (gridTop + (cellHeight << 1)))
						{
							// Day from the tapped cell of the month grid, spilling into the neighbouring months
							int col = (pointerX - gridLeft - 4) / cellWidth;
							int row = (pointerY - gridTop - (cellHeight << 1) - 4) / cellHeight;
							// Example: with firstWeekday 2, a tap on column 0 of the first row
							// gives -2 + 1 = -1, which selects the last day of the previous month,
							// or day 1 in month 1. A tap after the last day selects day 1 of the
							// next month.
							day = ((row * 7) + col) - firstWeekday;
							day = day + 1;

							if (day <= 0)
							{
								if (month > 1)
								{
									month--;
									day = daysInMonth[month];
								}
								else
								{
									day = 1;
								}
							}

							if (day > daysInMonth[month])
							{
								if (month < 12)
								{
									month++;
									day = 1;
								}
								else
								{
									day = daysInMonth[month];
								}
							}

							if ((this.month != month) || (this.day != day))
							{
								setDate(year, month, day, false);
								repaint();
							}
						}
					}
				}
			}
			else if (!entryListShown)
			{
				// Text screens: the scroll position at the press is the drag base.
				pressIndex = scrollTop;
			}
			else if (isEntryListShown)
			{
				if ((pointerX > leftBounds[3]) && (pointerX < rightBounds[3]) && (pointerY > topBounds[3]) &&
					(pointerY < bottomBounds[3]))
				{
					int newRow = ((pointerY - topBounds[3]) / lineHeight);

					if (newRow < 0)
					{
						newRow = 0;
					}

					if (newRow > (entryCount - 1))
					{
						newRow = entryCount - 1;
					}

					if (newRow != entryIndex)
					{
						entryIndex = newRow;
						repaint();
					}
				}
			}
		}
		else if (currentScreen == 7)
		{
			if (!isColorDialogShown)
			{
				// A tap on a Settings control focuses and activates it.
				for (int i = 0; i <= 4; i++)
				{
					if (pointerX >= buttonLeft[i] && pointerX < buttonRight[i] && pointerY >= buttonTop[i] &&
						pointerY < buttonBottom[i])
					{
						// settingsFocus is set before handleSettingsCommand("Fire"), so the command acts on
						// the tapped button.
						settingsFocus = i;
						repaint();
						handleSettingsCommand("Fire");
						i = 100;
					}
				}
			}
			else
			{
				for (int i = 5; i <= 8; i++)
				{
					if (pointerX >= buttonLeft[i] && pointerX < buttonRight[i] && pointerY >= buttonTop[i] &&
						pointerY < buttonBottom[i])
					{
						hitIndex = i;
						i = 100;
					}
				}

				// The layout buttons map to cursor 0 and 1.
				if ((hitIndex > 4) && (hitIndex < 7))
				{
					dialogCursor = hitIndex - 5;
					handleColorDialogCommand("Fire");
				}

				if ((hitIndex > 6) && (hitIndex < 9))
				{
					// Swatch from the tap offset: column + 8 * row, plus 2 for the first grid or
					// 18 for the second. Example: column 3 in row 1 of the first grid gives 13.
					int col = (pointerX - buttonLeft[hitIndex]) / swatchWidth;
					int row = (pointerY - buttonTop[hitIndex]) / swatchHeight;
					int index = (row << 3) + col;

					if (hitIndex == 7)
					{
						index = index + 2;
					}
					else
					{
						index = index + 18;
					}

					dialogCursor = index;
					handleColorDialogCommand("Fire");
				}
			}
		}
	}

    //____________________________________________________________________________________ 
   
    
    
    protected void pointerDragged(int x, int y) {
      // Outside the Bible, the main menu follows the finger and text screens scroll with it.
      if (!bibleShown){
        if (screen == 0 && !confirmPending){                 
          // Within half a line of the top or bottom visible row, the selection moves one row past
          // it, so the list can scroll.
          int pointY = headerHeight + lineHeight / 2;
          int pointerRow = ((y - headerHeight) / lineHeight) + scrollTop;
          if (scrollTop > 0 && y < pointY) pointerRow--;
          if (pointerRow == scrollTop + visibleRows - 1 && pointerRow < rowCount - 1 && y >= screenHeight - lineHeight / 2) pointerRow++;
          if (pointerRow < 0) pointerRow = 0;
          if (pointerRow >= rowCount) pointerRow = rowCount - 1;
          if (pointerRow != menuIndex) {
            menuIndex = pointerRow;
            repaint();
          }      

        } else if (screen > 0 && screen != 6 && rowCount > visibleRows && !calendarMode && !entryListShown){
          // Rows moved are subtracted from the scroll position at the press, so dragging down
          // shows earlier lines. Example: pressIndex 10 and a drag of 3 lines down give 7.
          int yDifference = pressIndex - (y - pressY) / lineHeight;
          if (yDifference < 0) yDifference = 0;
          // Keeps the last page full: scrollTop never exceeds rowCount - visibleRows.
          if (yDifference > rowCount - visibleRows) yDifference = rowCount - visibleRows;
          if (yDifference != scrollTop) {
            scrollTop = yDifference;
            repaint();
          }      

       } 
      } else if (editingBook || editingChapter || editingVerse) { //Gehe zu lists
         // Upper bound per field: 66 for the book, chapterCount for the chapter, verseCount for
         // the verse.
         int max = 1;
         if (editingBook) max = 66;
         if (editingChapter) max = chapterCount;
         if (editingVerse) max = verseCount;
         // Only drags beside the list box, to its left or right, move the selection.
         if (pressIndex >= 0 && (x > rightBounds[8] || x < leftBounds[8])) {
            int yDifference = (y - headerHeight) / lineHeight;
            // Rows moved since the press are added to the start value in dragStartIndex; the result is
            // zero-based, hence the clamp to max - 1.
            yDifference = yDifference - pressIndex + dragStartIndex;
            if (yDifference < 0) yDifference = 0;
            if (yDifference > max - 1) yDifference = max - 1;
            if (yDifference != listSelection) {
               listSelection = yDifference;
               repaint();
            }
         }         
      } else if (addingBookmark){
         if (pressIndex >= 0){ 
            int yDifference = (y - headerHeight) / lineHeight;
            // Dragging down raises the verse by the rows moved, limited to 1 and bookmarkMaxVerse.
            yDifference = yDifference - pressIndex + dragStartVerse;
            if (yDifference <= 0) yDifference = 1;
            if (yDifference > bookmarkMaxVerse) yDifference = bookmarkMaxVerse;
            if (yDifference != bookmarkVerse) {
              bookmarkVerse = yDifference;
              repaint();             
            } 
         }         
      } else if (bookmarkListShown) {
         // Same side-strip dragging for bookmarks, while no menu or question is open.
         if (pressIndex >= 0 && !contextMenuShown && !deleteConfirmShown && (x > rightBounds[6] || x < leftBounds[6])) {
           int yDifference = (y - headerHeight) / lineHeight;
           yDifference = yDifference - pressIndex + dragStartIndex;
	         if (yDifference < 0) yDifference = 0;
	         if (yDifference > bookmarkCount - 1) yDifference = bookmarkCount - 1;
	         if (yDifference != selectedBookmark) {
	          	 selectedBookmark = yDifference;
	          	 repaint();
	           }
         }        
      } else {
         if (infoShown) {
            if (pressIndex >= 0) {
	             // Here dragging down adds the rows moved, scrolling the popup forward.
	             int yDifference = pressIndex + (y - pressY) / lineHeight;
		           if (yDifference < 0) yDifference = 0;
		           if (yDifference > infoLineCount - infoPageLines) yDifference = infoLineCount - infoPageLines;
		           if (yDifference != infoScrollPos) {
		          	   infoScrollPos = yDifference;
         	       repaint();
         }
         }
         } else {
          if (!optionsMenuShown && !gotoDialogShown){ //Bible text
            // Drag scrolling of the text applies only in the bibleStage 2 state.
            if (bibleStage != 2) return;
            // As on text screens, dragging down shows earlier lines.
            int yDifference = pressIndex - (y - pressY) / lineHeight;
            if (yDifference < 0) yDifference = 0;
            if (yDifference > bibleLineCount - visibleRows) yDifference = bibleLineCount - visibleRows;
		          if (yDifference != currentLine) {
		          	  currentLine = yDifference; 
                  repaint();
            }          
          }
        }  
      }
	}
    
    /**
     * Completes a tap. Buttons act only if the press stored their code, list entries open if the
     * release is inside the list, and the side zones page when press and release fall on the same
     * row.
     */
    protected void pointerReleased(int x, int y) {
        
    	int actualScreen = screen;
        boolean actualConfirmPending = confirmPending;
        boolean actualCalendarMode = calendarMode;
        boolean actualContextMenuShown = contextMenuShown;
        boolean actualEntryListShown = entryListShown;
        boolean actualInfoShown = infoShown;
        boolean actualGotoDialogShown = gotoDialogShown;
		boolean hasEditingField = false;
		boolean actualAddingBookmark = addingBookmark;
        boolean actualBookmarkListShown = bookmarkListShown;
        boolean actualDeleteConfirmShown = deleteConfirmShown;
        if (!bibleShown){
          // On the menu, a release opens the selected row only if it is still the row pressed, so
          // a drag that changed the selection opens nothing.
          if (actualScreen == 0) { //Main Menu       
            if (actualConfirmPending) { //confirm dialog
              if (y < bottomBounds[0] && y > bottomBounds[0] - lineHeight * 2) {
                if (x > leftBounds[0] && x < leftBounds[0] + lineHeight  * 2) {
                  // Buttons act only when pressIndex holds their negative code; a release over a
                  // button whose code isn't stored does nothing. Settings are written before the
                  // quit action is sent.
                  if (pressIndex == -100){
                    EinstellungSpeichern();
                    ((Hfh2027RE) midlet).CanvasAktion("Beenden");
                  }

                } else if (x > rightBounds[0] - lineHeight * 2 && x < rightBounds[0]) {
                    if (pressIndex == -200) hideExitConfirm();

                }
              }
            } else if (pressIndex == menuIndex) setScreen(menuIndex + 1);

          } else if (actualScreen > 0 && actualScreen != 8) {
                if (actualCalendarMode) { //Calendar
                    if (actualContextMenuShown) {
                       // A release inside the menu accepts the entry chosen by the press.
                       if (x > leftBounds[1] && x < rightBounds[1] && y > topBounds[1] && y < bottomBounds[1]) handleCalendarKey(0, "Ok");
                    } else {
                        int gridRight = gridLeft + cellWidth * 7 + 9;
                        int buttonRowTop = gridTop + (cellHeight << 3) + 9;

                        if (y > gridTop  &&  y <= gridTop + cellHeight + 2) {
                            if (x >= gridLeft  &&  x < gridLeft + (lineHeight << 1)) {
                                if (pressIndex == -100) handleCalendarKey(0, "MonatZurueck");
                            } else if (x < gridRight  &&  x > gridRight - (lineHeight << 1)  && pressIndex == -200) {
                               handleCalendarKey(0, "MonatVor");
                            }
                        }

                        if (y >= buttonRowTop && y < buttonRowTop +  cellHeight ) {
                            if (x >= gridLeft  &&  x < gridLeft + (lineHeight << 1)) {
                                if (pressIndex == -300) handleCalendarKey(0, "OkTs");
                            } else if (x < gridRight &&  x > gridRight - (lineHeight << 1)) {
                               if (pressIndex == -400) handleCalendarKey(0, "Exit");
                            } else if (x > gridLeft + 3 * lineHeight && x < gridRight - 3 * lineHeight && pressIndex == -500) {
                              handleCalendarKey(0, "Heute");
                            }
                        }
                    }
                } else if (actualEntryListShown) { //entry list
                    // A release inside the list opens the highlighted entry.
                    if (x > leftBounds[3] && x < rightBounds[3] && y > topBounds[3] && y < bottomBounds[3]) handleEntryListKey(0,"Zeigen");
                    
                } else { //text screen
                   // Page arrows react only while pressIndex equals scrollTop.
                   if (pressIndex == scrollTop) {
                      // The top two lines at the right edge page up, and the bottom two page down.
                      if (x > screenWidth - (lineHeight * 2)) {
                         if (y > headerHeight && y < headerHeight + lineHeight * 2) scrollList(-1);
                            else if (y > screenHeight - lineHeight * 2 && y < screenHeight) scrollList(1);
                      }
                   }
                }
          }
        } else {
          if (editingBook) hasEditingField = true;
          if (editingChapter) hasEditingField = true;
          if (editingVerse) hasEditingField = true;
          if (optionsMenuShown) {
             if (x > leftBounds[9] && x < rightBounds[9] && y > topBounds[9] && y < bottomBounds[9]) handleOptionsMenu(0,"Weiter");
          } else if (actualGotoDialogShown) {
             if (x > leftBounds[7] && x < rightBounds[7] && y > topBounds[7] && y < bottomBounds[7]) handleGotoDialog(0,"Ok");
          } else if (hasEditingField) { //Gehe zu lists
            if (x > leftBounds[8] && x < rightBounds[8] && y > topBounds[8] && y < bottomBounds[8]) handleGotoDialog(0,"Ok");
              else {
                  // Right of the edit box, the top two lines give "Left" and the bottom two
                  // "Right", and only if the release row equals pressIndex.
                  if (x > rightBounds[8]) {
                      int yDifference = (y - headerHeight) / lineHeight;
                      if (yDifference == pressIndex) {
                        if (y > headerHeight &&  y < headerHeight + 2 * lineHeight ) {
                          handleGotoDialog(0, "Left");
                        } else if (y > screenHeight - (lineHeight << 1) &&  y < screenHeight) {
                          handleGotoDialog(0, "Right");
                        }
                      }
                  }
              }
          } else if (actualAddingBookmark) {
            if (x > leftBounds[5] && x < rightBounds[5] && y > bottomBounds[5] && y < bottomBounds[5] + lineHeight ) {
              if (y > bottomBounds[5] && y < bottomBounds[5] + lineHeight) {
                if (x > leftBounds[5]  &&  x < leftBounds[5] + (lineHeight << 1)) {
                    if (pressIndex == -100) handleAddBookmark(0, "Ok");
                } else if (x > rightBounds[5] - (lineHeight << 1) && x < rightBounds[5] && pressIndex == -200) {
               	  handleAddBookmark(0, "Exit");
               }
              }
            } else {
              int yDifference = (y - headerHeight) / lineHeight;
              if (yDifference == pressIndex) {
                // The upper part of the verse line counts as Up, the rest as Down.
                if (y < topBounds[5] + lineHeight + lineHeight / 2) {
                  handleAddBookmark(0, "Up");
                } else {
                  handleAddBookmark(0, "Down");
                }
              }
            }
          } else if (actualBookmarkListShown) {
              if (actualContextMenuShown) {
                if (x > leftBounds[1] && x < rightBounds[1] && y > topBounds[1] && y < bottomBounds[1]) handleBookmarkList(0,"Ok");
              } else if (actualDeleteConfirmShown) {
                  if (y < bottomBounds[4] && y > bottomBounds[4] - lineHeight * 2) {
                    if (x > leftBounds[4] && x < leftBounds[4] + lineHeight  * 2) {
                      if (pressIndex == -100){
                        handleBookmarkList(0,"Ok");
                      }
                    } else if (x > rightBounds[4] - lineHeight * 2 && x < rightBounds[4]) {
                        if (pressIndex == -200) handleBookmarkList(0,"Exit");
                    }
                  }  
              } else {
                 
                  // Tap row below the list: confirm shows the bookmark, cancel closes the list,
                  // the middle symbol deletes.
                  if (x > leftBounds[6] && x < rightBounds[6] && y >= bottomBounds[6] && y < bottomBounds[6] + lineHeight ) {
                    int barWidth = (rightBounds[6] - leftBounds[6]);
                    int arrowWidth = 0;
                    if (barWidth >= lineHeight * 5) arrowWidth = lineHeight * 2;
                      else arrowWidth = ((barWidth - lineHeight) / 4) * 2;

                    int midX = leftBounds[6] + (rightBounds[6] - leftBounds[6]) / 2 - lineHeight / 2;                    
                    if (x > leftBounds[6] && x < leftBounds[6]+ arrowWidth) {
                             if (pressIndex == -100) handleBookmarkList(0, "TsOk");
                    } else if (x > rightBounds[6] - arrowWidth && x < rightBounds[6]) {
                             if (pressIndex == -200) handleBookmarkList(0,"Exit");
                    } else if (x >= midX && x < midX + lineHeight) {
                             if (pressIndex == -300) handleBookmarkList(0,"TsLoeschen");
                       }
                  } else { //BookmarkList
                    // Right edge beside the list: the top pages back and the bottom pages forward.
                    if (x > rightBounds[6]  &&  x > screenWidth - (lineHeight << 1)) {
                       int yDifference = (y - headerHeight) / lineHeight;
  		                 if (yDifference == pressIndex) {
  		                   if (y > headerHeight &&  y < headerHeight + 2 * lineHeight) {
  		                     handleBookmarkList(0, "Left");
  		                   } else if (y > screenHeight - (lineHeight << 1) &&  y < screenHeight) {
  		                     handleBookmarkList(0, "Right");
  		                   }
  		                 }
                    } 
                 }
              }
          } else if (actualInfoShown) {
             if (x > leftBounds[2] && x < rightBounds[2] && y > bottomBounds[2] && y < bottomBounds[2] + lineHeight ) {
               if (pressIndex == -100) handleOptionsMenu(0,"InfoMsgOk");
             }
          } else {
            if (bibleStage == 2) {
              if (pressIndex == currentLine) {
  	            // The right-edge zones page the chapter text; paging past an end turns the
  	            // chapter.
  	            if (x > screenWidth - (lineHeight << 1)) {
  	              if (y > headerHeight && y < headerHeight + lineHeight * 2) {
  	                handleBibleKey(0, "Left");
  	              } else if (y > screenHeight - lineHeight * 2 && y < screenHeight) {
  	                handleBibleKey(0, "Right");
  	              }
  	            }
              }
            } else if (bibleStage == 1) {
              // In the bibleStage 1 state any release counts as "Ok".
              handleBibleKey(0, "Ok");
            }
          }
        }
        
        System.gc();
	} 
    

    // returns 1 when the day changed and its data was loaded again
    private int refreshDate(String resetCalendar) {
    int changed = 0;
    // Anything but "heute" reuses the existing anchorCalendar, which must already be set; resetCalendar
    // must not be null.
    if (resetCalendar.equals("heute")) {
            anchorCalendar = Calendar.getInstance();
            anchorCalendar.setTime(new Date(System.currentTimeMillis()));
            int actualYear   = anchorCalendar.get(Calendar.YEAR);
            int actualMonth  = anchorCalendar.get(Calendar.MONTH) + 1;
            int actualDay  = anchorCalendar.get(Calendar.DATE);
            // Other years are mapped to the fixed year, and day 29 of month 2 becomes 28 there.
            if (actualYear != 2027) {
              anchorCalendar.set(Calendar.YEAR, 2027);
              if (actualMonth == 2 && actualDay == 29) anchorCalendar.set(Calendar.DATE, 28);
            }
    }
        int year  = anchorCalendar.get(Calendar.YEAR);
        int month = anchorCalendar.get(Calendar.MONTH) + 1;
        int day   = anchorCalendar.get(Calendar.DATE);
        int dayOfWeekInt = anchorCalendar.get(Calendar.DAY_OF_WEEK);
        // Slot into indexTable; see monthDayOffsets.
        int dayOfYear = monthDayOffsets[month] + day - 1;
    if (lastDayOfYear != dayOfYear  ||  anchorYear != year) {
            // Weekday names sit in 10-character slots, and DAY_OF_WEEK Sunday = 1 takes slot 0.
            // Example: Wednesday (4) takes characters 30 to 40.
            String days = "Sonntag   Montag    Dienstag  Mittwoch  DonnerstagFreitag   Samstag   ";
            // Heading of the form "~Weekday, DD.MM.year #": plain style, then a blank line before
            // the text.
            String heading = "~" + days.substring(dayOfWeekInt * 10 - 10, dayOfWeekInt * 10).trim() + ", ";
            if (day > 9) heading = heading + String.valueOf(day);
              else heading = heading + "0" + String.valueOf(day);
            if (month > 9) heading = heading + "." + String.valueOf(month);
              else heading = heading + ".0" + String.valueOf(month);
            heading = heading + "." + String.valueOf(year) + " #";           
            // The monthly saying is read again only when the month or year changed.
            int monthChanged = 0;
            if (anchorYear != year) monthChanged = 1;
            else {
              if (anchorMonth != month) monthChanged = 1;
            }
            loadTagData(1, monthChanged, month, dayOfYear, heading);
            changed = 1;
        }    
        // The caches are updated in both branches.
        lastDayOfYear = dayOfYear;
        anchorYear    = year;
        anchorMonth   = month;
        anchorDay     = day; 
        return changed;
    }
    
    // replaces every "_NNN" by the character with code NNN (128-255)
    private static String expandCharRefs(String source) {  
        // Each "_" is followed by a three-character code; code - 128 indexes the table, and the
        // four characters are replaced by one. Example: "_200" picks table entry 72.
        int len = source.length();  
           StringBuffer buffer = new StringBuffer(len);  
           int beginIndex = 0;  
           int endIndex = source.indexOf("_");  
           while (endIndex > 0){
                int code = Integer.parseInt(source.substring(endIndex + 1, endIndex + 4).trim());
                code = code - 128; 
                buffer.append(source.substring(beginIndex, endIndex));  
                buffer.append("\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff_".substring(code, code + 1)); 
                beginIndex = endIndex + 4;  
                endIndex = source.indexOf("_", beginIndex);  
            }  
            // The rest after the last code is copied unchanged.
            if (beginIndex < len){  
                buffer.append(source.substring(beginIndex));  
            }  
        return buffer.toString();  
    }

	// Tagesdaten und Sprüche einlesen
	private void loadTagData(int dummy1, int monthChanged, int month, int dayIndex, String prefix) {
		try {
			// Tagesdaten
			DataInputStream tagDataInputStream = null;
			InputStream tagDataInput;
			int bytesRead = 0, sayingLength, skipBytes;
			// week starts as the loaded week, so without a readable day record the weekly saying
			// is not reloaded.
			int week = weekNumber;
			byte[] skipBuffer = new byte[4];
			String tagDataFilePath;
			// One data file per month, named with the month number.
			tagDataFilePath =  "/Hfh" + "2027" + "TagesDaten"
					+ String.valueOf(month)+ ".dat"; 
			if ((tagDataInput = getClass().getResourceAsStream(tagDataFilePath)) != null) {
				try {
					// Text einlesen
					skipBytes = indexTable[dayIndex]-1;
					byte[] buffer = new byte[1000];
					while (skipBytes - bytesRead >= 1000) {
						tagDataInput.read(buffer);
						bytesRead += 1000;
					}
					if (bytesRead < skipBytes)
						tagDataInput.read(new byte[skipBytes - bytesRead]);				
					// A 4-byte big-endian length precedes the record.
					tagDataInput.read(skipBuffer);
					tagDataInputStream = new DataInputStream(new ByteArrayInputStream(skipBuffer));
					sayingLength = tagDataInputStream.readInt();
					byte[] sayingBytes = new byte[sayingLength];
					tagDataInput.read(sayingBytes);
					String dailyVerses = expandCharRefs(new String(sayingBytes));				
					// erster Eintrag
					week = Integer.parseInt(dailyVerses.substring(0,2).trim());
					int k1 = dailyVerses.indexOf("|",3);
					String at1 = dailyVerses.substring(3,k1);
					int pos1 = at1.indexOf("&");
					// The day heading is put in front of each text.
					screenTexts[1] = prefix+at1.substring(pos1+1);
					entries[1] = at1.substring(0,pos1);
					// zweiter Eintrag
					String nt1 = dailyVerses.substring(k1+1,dailyVerses.indexOf("|",k1+1));
					pos1 = nt1.indexOf("&");
					screenTexts[2] = prefix+nt1.substring(pos1+1);
					entries[2] = nt1.substring(0,pos1);
					tagDataInput.close();
				} catch(IOException ioe)
				{
				}
			}

			// Sprüche
			InputStream sprDataInput;
			String subtext;
			// fileCursor counts bytes consumed from this stream, and every later skip is measured
			// from it. The sections must therefore be read in ascending file order: year (368,
			// 369), month (369+month), week (381+week).
			int length, fileCursor = 0;
			String sprDataFilePath = "/Hfh" + "2027"
					+ "SpruchDaten.dat"; 
			if ((sprDataInput = getClass().getResourceAsStream(sprDataFilePath)) != null) {
				try {
					// The info and year texts are read once, while the info slot is still empty;
					// they are taken from the first bytes of the stream.
					if (screenTexts[8].equals("")) {
						length = indexTable[369] - 1 - indexTable[368] + 1;
						byte[] infoBytes = new byte[length];
						sprDataInput.read(infoBytes);
						screenTexts[8] = expandCharRefs(new String(infoBytes));
						fileCursor =  fileCursor + length;
						length = indexTable[369 + 1] - 1 - indexTable[369] + 1;
						byte[] yearBytes = new byte[length];
						sprDataInput.read(yearBytes);
						subtext = expandCharRefs(new String(yearBytes));
						int pos = subtext.indexOf("&");
						screenTexts[5] = "~" + "F\u00fcr "+"2027"+" #" + subtext.substring(pos+1);
						entries[5] = subtext.substring(0,pos);
						fileCursor =  fileCursor + length;
					}
			// Spruch des Monats
					if (monthChanged == 1) {
						// Month entries are 370 to 381, and each section runs up to the next
						// entry.
						int monthEntry = month + 369;
						skipBytes = indexTable[monthEntry] - 1;
						byte[] buffer = new byte[1000];
						while (skipBytes - fileCursor >= 1000) {
							sprDataInput.read(buffer);
							fileCursor = fileCursor + 1000;
						}
						if (fileCursor < skipBytes) {
							int skipLength = skipBytes - fileCursor;
							sprDataInput.read(new byte[skipLength]);
							fileCursor =  fileCursor + skipLength;
						}
						int monthLength = indexTable[monthEntry + 1] - indexTable[monthEntry];
						String title = "~";
						String[] monthStrings = {"Januar   ",
								"Februar  ", "M\u00e4rz     ", "April    ", "Mai      ",
								"Juni     ", "Juli     ", "August   ",
								"September", "Oktober  ", "November ",
								"Dezember "};
								title += monthStrings[month-1].trim();
								title += " " + "2027"+" #";
								byte[] monthBytes = new byte[monthLength];
								sprDataInput.read(monthBytes);
								subtext = expandCharRefs(new String(monthBytes));
								int pos = subtext.indexOf("&");
								screenTexts[4] = title + subtext.substring(pos+1);
								entries[4] = subtext.substring(0,pos);
						fileCursor =  fileCursor + monthLength;
					}
			// Spruch der Woche
					if (week != weekNumber) {
						weekNumber = week;
						// weekEntry+1 must stay within 437, so weekNumber can be at most 55.
						int weekEntry = 381 + weekNumber;
						skipBytes = indexTable[weekEntry] - 1;
						byte[] buffer = new byte[1000];
						while (skipBytes - fileCursor >= 1000) {
							sprDataInput.read(buffer);
							fileCursor = fileCursor + 1000;
						}
						if (fileCursor < skipBytes) {
							sprDataInput.read(new byte[skipBytes - fileCursor]);
						}
						// The weekly saying gets no heading.
						int weekLength = indexTable[weekEntry + 1] - indexTable[weekEntry];
						byte[] weekBytes = new byte[weekLength];
						sprDataInput.read(weekBytes);
						subtext = expandCharRefs(new String(weekBytes));
						int pos = subtext.indexOf("&");
						screenTexts[3] = subtext.substring(pos+1);
						entries[3] = subtext.substring(0,pos);
					}
					sprDataInput.close();
				} catch(IOException e)
				{
				}
			}

		} catch(Exception e)
		{
		}
	}	

	// Gesamtindex einlesen
	private void loadIndex() {
		// The total index holds 437 big-endian ints, stored into entries 1 to 437. On failure the
		// remaining entries stay 0.
		String filePath = "/Hfh" + "2027" + "GesamtIndex.dat";
		DataInputStream stream = null;
		try {
			stream = new DataInputStream(getClass().getResourceAsStream(filePath));
			try {
				for (int c = 1; c <= 437; c++)
					indexTable[c] = stream.readInt();
				stream.close();
			} catch(IOException e)	{}
		} catch(Exception e) {}
	}

	// Text anzeigen
	private void showEntry(String entry, int chapterIndex, int startVerse) {
		// entry is a bookmark string, optionally starting with "offset%", and chapterIndex is a
		// running chapter number; either one selects the text.
		int bookIdx = 0, chapter = 0, verse = 0, globalChapter = 0, textOffset = -1;
		chosenReference = "";
		// With no entry, no number and a chapter already loaded (loadedChapter > 0), only a
		// repaint happens.
		if (chapterIndex != 0 || !entry.equals("") || loadedChapter <=0) {
			bibleLayoutReady = 0;
			bibleLineCount = 0;
			currentLine = 0;
			chapterText = "";
		// Bookmarks laden!
			if (chapterIndex == 0 && entry.equals("") && loadedChapter == 0) {
				// On first opening with nothing saved, reading starts at the first chapter.
				if (bookmarks[0].equals(""))
					bookmarks[0] = "0" + "%1.Mose 1,1";
				entry = bookmarks[0];
			}
			if (!entry.equals("")) {
		// aus Markierung
				int separator = entry.indexOf("%");
				if (separator >= 0) {
					// A saved offset scrolls back to the exact line instead of to a verse.
					textOffset = Integer.parseInt(entry.substring(0, separator));
					entry = entry.substring(separator + 1);
				}
		// "Buchname Kapitel,Vers"
				int firstSpace = entry.indexOf(" ");
				// The book name is the text before the first space, and its position in bookNames
				// gives the book. Example: with slots of 20, a match at 40 is book 3.
				bookName = entry.substring(0,firstSpace);
				int bookPos = bookNames.indexOf(bookName);
				bookIdx = 1 + bookPos / bookLineLength;
				int firstComma = entry.indexOf(",", firstSpace+1);
				chapter = Integer.parseInt(entry.substring(firstSpace+1,firstComma));
				verse = Integer.parseInt(entry.substring(firstComma+1));
		// globaler Index
				globalChapter = bookFirstChapters[bookIdx] + chapter - 1;
			}
			// From a running chapter number, the book is the last one starting at or before it.
			if (chapterIndex > 0) {
		// bookIdx, chapter, verse bestimmen
				for (int i = 66; i > 0; i--)
					if (chapterIndex >= bookFirstChapters[i]) {
						bookIdx = i;
						i = -1;
					}
				chapter = chapterIndex - bookFirstChapters[bookIdx] + 1;
				// startVerse 500 asks for the chapter end, and 0 means verse 1.
				verse = startVerse > 0 ? startVerse : 1;
		// globaler VersIndex
				globalChapter = chapterIndex;
			int offset = bookLineLength * bookIdx - bookLineLength;
				bookName = bookNames.substring(offset,offset+bookLineLength).trim();
			}
			// Number of chapters in the book, shown as "chapter / total" in the header.
			int chapterLength = bookFirstChapters[bookIdx+1] - bookFirstChapters[bookIdx];
		// Kapitelanzeige
			headerRightText = "  " + String.valueOf(chapter) + " / " + String.valueOf(chapterLength);
		// Text einlesen
			loadChapter(0, 0, globalChapter);
		// Highlighting
			if (textOffset >= 0) {
				scrollToVerse = -1;
				scrollToOffset = textOffset;
			}
			else {
				scrollToVerse = verse;
				scrollToOffset = -1;
			}
		}
		repaint();
	}

	// nächster Abschnitt
	private void showBibleNotice() {
		// Shows the notice in place of chapter text; Weiter then leads to the text.
		bibleShown = true;
         
         setCommands("","","Weiter");
		chapterText = bibleNotice;
		bibleStage = 1;

		repaint();
	}
   // Options
	private void showBibleText() {
		// From the menu the last reading position opens; from a text screen the chosen reference
		// opens.
		bibleShown = true;
		bibleStage = 2;
		setCommands("Zur\u00fcck","","Optionen");
		if (screen == 0)
			showEntry("",0,0);
		else
			showEntry(chosenReference ,0,0);	
	}
	// User reactions
	private void  handleBibleKey(int code, String action) {
		int turn = 0;
		// This copy is taken before Ok can change bibleStage, so the chapter-turn checks
		// below use the mode in effect when the key was pressed.
		int stage = bibleStage;
		// Key codes equal to UP or DOWN are taken as such directly; other codes go through
		// getGameAction.
		int gameAction = 0;

		if (code == UP)
			action = "Up";
		else if (code == DOWN)
			action = "Down";
		else if (code != 0)
			gameAction = getGameAction(code);

   
		if (gameAction == UP)
			action = "Up";
		else if (gameAction == DOWN)
			action = "Down";
		else if (gameAction == LEFT)
			action = "Left";
		else if (gameAction == RIGHT)
			action = "Right";
		else if (gameAction == FIRE)
			action = "Ok";
		
		if (action.equals("Up")) {
			// Up at the first line asks for the previous chapter.
			int dest = currentLine - 1;
			if (dest >= 0) {
				currentLine = dest;
				repaint();
			}
			else
				turn = -1;
		} 
		else if (action.equals("Down")) {
			int dest = currentLine + 1;
			// Scrolls down only while a full page of visibleRows remains below the new top line.
			if (bibleLineCount - dest >= visibleRows) {
				currentLine = dest;
				repaint();
			}
			else
				turn = 1;
		}
		else if (action.equals("Left")) {
			// Left pages back by a page minus one line; at the top it turns to the previous
			// chapter.
			int dest = currentLine - visibleRows + 1;
			if (dest < 0) dest = 0;
			if (currentLine != dest) {
				currentLine = dest;
				repaint();
			}
			else
				turn = -1;
		} 
		else if (action.equals("Right")) {
			// Right pages forward, limited to the last full page; at the end it turns to the next
			// chapter.
			int dest = currentLine + visibleRows - 1;
			if (bibleLineCount - dest < visibleRows) dest = bibleLineCount - visibleRows;
			if (dest < 0) dest = 0;
			if (currentLine != dest) {
				currentLine = dest;
				repaint();
			}
			else
				turn = 1;
		}
		
		// Screen reactions		
		
		else if (action.equals("Ok")) {
			// Ok on the notice opens the text; Ok on the text opens the options menu.
			if (stage == 1) {
				// show Options Screen
				showBibleText();
			}
			else if (stage == 2) {
				// Weiterlesen
				setCommands("Abbrechen","","Weiter");

				optionsMenuShown = true;
				optionSelection = 0;
				repaint();
			}
		}
		else if (action.equals("Exit")) {
			// Exit hides the Bible and restores the soft keys of the screen below it.
			if (screen == 0)
				setCommands("Beenden","","Ok");
			else
				setCommands("Zur\u00fcck","","Optionen");

			bibleShown = false;
			repaint();
		}
	
		// Weiterlesen?
		if (turn == -1 && loadedChapter > 1 && stage == 2)
			showEntry("", loadedChapter- 1, 500);
		// 1189 is the last running chapter, so turning stops at both ends of the Bible.
		if (turn == 1 && loadedChapter < 1189 && stage == 2)
			showEntry("", loadedChapter + 1, 1);
		System.gc();
	}
			
	// falsche Zeichen reparieren
	private static String restoreEscapes(String source) {
		// Escape
		StringBuffer buffer = new StringBuffer(source.length());
		int startMark = 0;
		String table = "\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff_";
		// Each pass replaces one marker ('#', then '$', then '%') with one fixed character of table,
		// copying the text between markers unchanged.
		int endMark = source.indexOf("#");
		while (endMark > 0) {
			buffer.append(source.substring(startMark, endMark));
			buffer.append(table.substring(100,101));
			startMark = endMark + 1;
			endMark = source.indexOf("#",startMark);
		}
		if (startMark < source.length())
			buffer.append(source.substring(startMark));
		source = buffer.toString();
		buffer = new StringBuffer(source.length());
		startMark = 0;
		endMark = source.indexOf("$");
		while (endMark > 0) {
			buffer.append(source.substring(startMark, endMark));
			buffer.append(table.substring(118,119));
			startMark = endMark + 1;
			endMark = source.indexOf("$",startMark);
		}
		if (startMark < source.length())
			buffer.append(source.substring(startMark));
		source = buffer.toString();
		buffer = new StringBuffer(source.length());
		startMark = 0;
		endMark = source.indexOf("%");
		while (endMark > 0) {
			buffer.append(source.substring(startMark, endMark));
			buffer.append(table.substring(124,125));
			startMark = endMark + 1;
			endMark = source.indexOf("%",startMark);
		}
		if (startMark < source.length())
			buffer.append(source.substring(startMark));
		return buffer.toString();
	}

	private void loadBibleIndex() {
		// File layout: a count of data files and that many first chapter numbers, then three texts
		// each preceded by an int length (notice, extra text, book names), then one verse-count
		// byte per running chapter.
		DataInputStream stream = null;
		// Inhaltsverzeichnis
		String filePath = "REIndex.dat";
		try {
			stream = new DataInputStream(getClass().getResourceAsStream(filePath));
			try	{
				int bookCount = stream.readInt();
				// Sized count + 1 so file numbers index it from 1.
				fileFirstChapters = new int[bookCount + 1];
				for (int c = 1; c <= bookCount; c++)
				fileFirstChapters[c] = stream.readInt();
				int textLength = stream.readInt();
				byte[] textBytes =  new byte[textLength];
				stream.read(textBytes);
				bibleNotice = expandCharRefs(new String(textBytes));
				textLength = stream.readInt();
				textBytes =  new byte[textLength];
				stream.read(textBytes);
				screenTexts[9] = screenTexts[9] + expandCharRefs(new String(textBytes));
				textLength = stream.readInt();
				// Names take equal slots, so a length of 1320 gives 20 characters per book.
				bookLineLength = textLength / 66;
				textBytes =  new byte[textLength];
				stream.read(textBytes);
				bookNames = restoreEscapes(new String(textBytes));
				// Reads the verse counts into chapterVerseCounts, indexed by running chapter.
				stream.read(chapterVerseCounts);
				stream.close();
			} catch(IOException e) {
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Loads the text of one running chapter from its data file. Each file starts with a table of
	 * (start, length) int pairs, one pair per chapter in the file. book and chapter are not used.
	 */
	private void loadChapter(int book, int chapter, int chapterIndex) {
		
		DataInputStream stream = null;
		InputStream input;
		
		if (chapterIndex == 0)
			chapterIndex = bookFirstChapters[0] - 1;
		
		// Set before reading, so chapter navigation works from this number.
		loadedChapter = chapterIndex;
	
		bibleLayoutReady = 0;
		int fileNumber = 0;
		int chapterInFile = 0;
	
		// Scans down for the last file whose first number is not above chapterIndex; chapterInFile is then
		// 1-based inside that file. A chapterIndex below fileFirstChapters[1] leaves chapterInFile 0, and no
		// text is loaded.
		for (int i = fileFirstChapters.length-1; i > 0; i--)
			if (chapterIndex >= fileFirstChapters[i]) {
				fileNumber = i;
				chapterInFile = chapterIndex  - fileFirstChapters[i] + 1;
				i = 0;
			}
		// File name built from the file number.
		String filePath = "RE" + String.valueOf(fileNumber) + ".dat";
		
		int skipBytes, totalRead, textStart;
		// Each table entry is two ints (8 bytes), so reading chapterInFile*8 bytes takes in every
		// pair up to and including this one. For chapterInFile 3 that is 24 bytes: two pairs are
		// skipped and the third is used.
		int shift = chapterInFile << 3;
		byte[] skipSource = new byte[shift];

		if ((input = this.getClass().getResourceAsStream(filePath)) != null) {
			try {
				// Reads only the table, up to and including this chapter's pair.
				input.read(skipSource);
				stream = new DataInputStream(new ByteArrayInputStream(skipSource));
				int entry = 1;
				// Einträge vor dem gesuchten Kapitel überspringen
				while (entry < chapterInFile) {
					stream.readInt();
					stream.readInt();
					entry++;
				}
				textStart = stream.readInt();
				int textLength = stream.readInt();
				totalRead = shift;
				// textStart is a 1-based byte position counted from the start of the file, table included,
				// which is why totalRead starts at shift. For textStart 2501 and shift 24, the loop reads
				// two 1000-byte blocks and the remainder read takes 476 bytes.
				skipBytes = textStart-1;
				byte[] skipBuffer = new byte[1000];
				while (skipBytes - totalRead >= 1000) {
					input.read(skipBuffer);
					totalRead += 1000;
				}
				if (totalRead < skipBytes)
					input.read(new byte[skipBytes - totalRead]);				
			
				byte[] textBytes = new byte[textLength];
				input.read(textBytes);       
				chapterText = expandCharRefs(new String(textBytes));
			} catch(IOException e) {
			}
			try {
				input.close();
			} catch(IOException e) {
			}
		}
	}
}
