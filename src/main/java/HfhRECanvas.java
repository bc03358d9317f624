import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HfhRECanvas extends Canvas implements CommandListener {
  // name of the record store that holds the settings
  private static final String appTag = new StringBuffer("EinstHfhRE").append("2027").toString();

  private boolean dirty = false;
  
  private Image offscreenImage = null;
  
  private Graphics offscreenGraphics = null;
  
  private int fontIndex = 0;
  
  private int focusIndex = 0;
  
  boolean pTS = false;
  
  private int bgColorIndex = 0;
  
  private int cursorIndex = -1;
  
  private int lastAction = 0;
  
  private int dayOffset = 0;
  
  private int[] leftBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] topBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] rightBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] bottomBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int cellWidth = 0;
  
  private int cellHeight = 0;
  
  private int gridLeft = 0;
  
  private int gridTop = 0;
  
  private int[] buttonLeft = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] buttonTop = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] buttonRight = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int[] buttonBottom = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private int cellWidth2 = 0;
  
  private int cellHeight2 = 0;
  
  private int fontSize = 0;
  
  private int currentIndex2 = 0;
  
  private int headerBgColor = 1;
  
  private int currentFirst = 1;
  
  private int headerTextColor = 29;
  
  private int currentSecond = 29;
  
  private int backgroundColorIndex = 1;
  
  private int backgroundColorStored = 1;
  
  private int backgroundColorIndex2 = 29;
  
  private int bodyBg = 29;
  
  private int accentColorIndex = 1;
  
  private int accentColorStored = 1;
  
  private int nightModeSetting = 0;
  
  private int currentSixth = 0;
  
  /**
   * Colors as 0xRRGGBB values; every stored color setting is an index into this table, so it must
   * stay within 0..31.
   */
  private static final int[] colorPalette = new int[] { 0, 8388608, 8404992, 
      12599296, 12582912, 16711680, 16711935, 8388736, 12583104, 9699539, 
      128, 192, 255, 32896, 32768, 8421376, 16777215, 14474460, 12632256, 
      16761024, 16769216, 16762880, 16761087, 12632319, 14024703, 8454143, 
      65535, 12648384, 8454016, 16777152, 16776960, 14605857 };
  
  private int inputMode = 0;
  
  private int lineSpacing = 0;
  
  private int normalFg = 0;
  
  private int pageLineCount = 0;
  
  private int spareIndex = 0;
  
  private boolean confirmed = false;
  
  private int[] indexTable = new int[438];
  
  private boolean busy = false;
  
  private boolean confirmPending = false;
  
  private boolean deleteConfirmShown = false;
  
  private boolean hasExtraItems = false;
  
  private int currentVerseIndex = 0;
  
  private int currentChapter = 0;
  
  private int currentBook = 0;
  
  private String currentTitle = "";
  
  private boolean calendarMode = false;
  
  private boolean altMode = false;
  
  private boolean inSubpage = false;
  
  private int screen = 0;
  
  private Command leftCommand;
  
  private Command backCommand;
  
  private Command fireCommand;
  
  /**
   * Index 0 is unused so that month numbers 1..12 index directly; February is listed with 28 days.
   */
  private int[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 
      31 };
  
  /**
   * Day of the year on which each month starts, counting February as 29 days, e.g. March starts on
   * day 32 + 29 = 61.
   */
  private static final int[] monthDayOffsets = new int[] { 0, 1, 32, 61, 92, 
      122, 153, 183, 214, 245, 275, 306, 336 };
  
  private Calendar calendar;
  
  private int anchorYear = 0;
  
  private int anchorMonth = 0;
  
  private int anchorDay = 0;
  
  private int losungDay = 0;
  
  private int lastDayOfYear = 0;
  
  private Calendar calendar2;
  
  private int year;
  
  private int month;
  
  private int day;
  
  private int firstWeekday;
  
  private String[] losungTexts = new String[] { "", "", "", "", "", "", "", "", 
      "", "" };
  
  private String[] menuTitles = new String[] { "", "Losung", "Bibellese", 
      "Wochenspruch", "Monatsspruch", "Jahreslosung", "Bibel", "Einstellungen", 
      "Info" };
  
  private int screenHeight;
  
  private int lastScreenHeight = 0;
  
  private int screenWidth;
  
  private int lastScreenWidth = 0;
  
  private boolean isLayoutChanged = false;
  
  private int lineHeight;
  
  private int headerHeight;
  
  private int itemCount = 0;
  
  private int itemIndex = 0;
  
  private String[] menuLabels = { "Losung", "Bibellese", "Wochenspruch", 
      "Monatsspruch", "Jahreslosung", "Bibel", "Einstellungen", "Info" };
  
  private int bibleChapterIndex = 0;
  
  private int bibleVerseIndex = 0;
  
  private int pageIndex = 0;
  
  private int layoutReady = 0;
  
  private int itemCount2 = 0;
  
  private int visibleRows = 0;
  
  private int scrollTop = 0;
  
  private byte[] lineStyles = new byte[150];
  
  private int[] lineOffsets = new int[150];
  
  private Image[] icons = new Image[2];
  
  private MIDlet midlet;
  
  private boolean altMenuMode = false;
  
  private boolean cancelPending = false;
  
  private boolean addingBookmark = false;
  
  private int bookmarkVerse = 0;
  
  private int bookmarkChapter = 0;
  
  private String bookmarkText = "";
  
  private boolean cancelMode = false;
  
  private int bookmarkCount = 0;
  
  private int baseIndex = 0;
  
  private int currentIndex = 0;
  
  private int bookmarkPageSize = 0;
  
  private boolean holdActive = false;
  
  private int bookmarkAction = 0;
  
  private boolean inEditMode = false;
  
  private boolean editingBook = false;
  
  private boolean editingChapter = false;
  
  private boolean editingVerse = false;
  
  private int pickerValue = 0;
  
  private int fieldFocus = 0;
  
  private int bookOffset = 0;
  
  private int chapterOffset = 0;
  
  private int bookIndex = 0;
  
  private int chapterNum = 0;
  
  private int chapterCount = 0;
  
  private int currentVerse = 0;
  
  private int lastCommand = 0;
  
  private int menuItemCount = 0;
  
  private int charOffset = 0;
  
  private String[] bookmarks = new String[] { "3%1.Mose 1,1", "", "", "", "", "", 
      "", "", "", "" };
  
  private int lastSettingsHash = -1;
  
  private boolean isSettingsChanged = false;
  
  private String[] entries = new String[] { "", "", "", 
      "", "", "", "" };
  
  private String bookNames;
  
  private int bookLineLength;
  
  private int bibleTextOffset = 0;
  
  private byte[] verseFlags = new byte[1190];
  
  private int[] chapterOffsets;
  
  /**
   * Entry j is the running chapter number of the first chapter of book j. For example, book 1
   * covers chapters 1..50 and book 2 starts at 51. The final 1190 matches the size of verseFlags.
   */
  private static final int[] chapterVerseOffsets = new int[] { 0, 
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
  
  private String verseText = "";
  
  private String bookTitle = "";
  
  private int bookmarkVerse2 = 0;
  
  private String currentBook2 = "";
  
  private String headerRightText = "";
  
  private int[] lineOffsets2 = new int[1700];
  
  private byte[] lineFlags = new byte[1700];
  
  private String footerText = "";
  
  private int footerLeft = 0;
  
  private int footerRight = 0;
  
  private int currentLine = 0;
  
  private int currentLineIndex = -1;
  
  private int pendingTarget = -1;
  
  public void setMidlet(MIDlet paramMIDlet) {
    this.midlet = paramMIDlet;
  }
  
  public HfhRECanvas() {
   try {
      if (null == this.leftCommand) {
        // Command type 7 is Command.EXIT.
        this.leftCommand = new Command("Exit", 7, 0);
        addCommand(this.leftCommand);
        setCommandListener(this);
      } 
    } catch (Exception exception) {} 
    if (this.screenHeight == 0) {
      this.screenHeight = getHeight();
      this.screenWidth = getWidth();
      this.pTS = super.hasPointerEvents();
      try {
        this.icons[0] = Image.createImage("/Opt0.PNG");
        this.icons[1] = Image.createImage("/Opt1.PNG");
      } catch (IOException ex) {
        
      } 
      // isDoubleBuffered() is overridden here, so ask the platform itself
      if (!super.isDoubleBuffered()) {
        this.dirty = true;
        this.offscreenImage = Image.createImage(this.screenWidth, this.screenHeight);
        this.offscreenGraphics = this.offscreenImage.getGraphics();
        this.fontIndex = this.screenWidth;
        this.focusIndex = this.screenHeight;
      } 
      String str = System.getProperty("microedition.platform");
      // Wrapping in dashes turns a null property into "-null-" instead of failing in equals.
      str = "-" + str + "-";
      if (str.equals("-RIM Wireless Handheld-"))
        this.busy = true; 
      loadSettings();
      loadIndex();
      refreshDate("heute");
      setScreen(0);
      loadIndexData();
      System.gc();
    } 
  }
  
  private void loadSettings() {
    this.bookmarkCount = 0;
    RecordStore recordStore = null;
    ByteArrayInputStream byteArrayInputStream = null;
    DataInputStream dataInputStream = null;
    try {
     // A missing store throws here, so every setting keeps its default. A short record ends the
     // reads early, keeping the values read so far and defaults for the rest.
     recordStore = RecordStore.openRecordStore(appTag, false);
      byte[] arrayOfByte = recordStore.getRecord(1);
      recordStore.closeRecordStore();
      byteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
      dataInputStream = new DataInputStream(byteArrayInputStream);
      try {
        // The read order must match the write order in EinstellungSpeichern: seven ints, five
        // reserved ints, then ten UTF strings.
        this.fontSize = dataInputStream.readInt();
        this.headerBgColor = dataInputStream.readInt();
        this.headerTextColor = dataInputStream.readInt();
        this.backgroundColorIndex = dataInputStream.readInt();
        this.backgroundColorIndex2 = dataInputStream.readInt();
        this.accentColorIndex = dataInputStream.readInt();
        this.nightModeSetting = dataInputStream.readInt();
        // five reserved values
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readInt();
        for (int i = 0; i <= 9; i++) {
          this.bookmarks[i] = dataInputStream.readUTF();
          if (!this.bookmarks[i].equals("")) {
            // Slot 0 holds the reading position and is not counted as a bookmark.
            if (i >  0)
              this.bookmarkCount++; 
          }
        } 
        dataInputStream.close();
      } catch (IOException ioException) {}
    } catch (RecordStoreException recordStoreException) {}
      try {
        // The streams are still null when the store could not be opened; the resulting exception
        // is swallowed here.
        dataInputStream.close();
        byteArrayInputStream.close();
      } catch (Exception exception) {}
    // The loaded value is replaced by a flag derived from the header color index (below 16 or
    // not).
    if (this.headerBgColor <  16) {
      this.backgroundColorIndex = 1;
    } else {
      this.backgroundColorIndex = 0;
    } 
    if (this.backgroundColorIndex2 < 16) {
      this.nightModeSetting = 1;
    } else {
      this.nightModeSetting = 0;
    } 
    // Keeps a second copy of each setting as loaded.
    this.currentIndex2 = this.fontSize;
    this.currentFirst = this.headerBgColor;
    this.currentSecond = this.headerTextColor;
    this.backgroundColorStored = this.backgroundColorIndex;
    this.bodyBg = this.backgroundColorIndex2;
    this.accentColorStored = this.accentColorIndex;
    this.currentSixth = this.nightModeSetting;
  }
  
  public void EinstellungSpeichern() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    int book = 0;
    // the current reading position is kept as bookmark 0
    if (this.bookmarkVerse2 >  0) {
      // Scans from the last book down; the first book whose start is not past bookmarkVerse2
      // contains it. Setting j to -1 ends the loop.
      for (int j = 66; j>  0; j--) {
        if (this.bookmarkVerse2 >= chapterVerseOffsets[j]) {
          book = j;
          j = -1;
        } 
      } 
      // For example, bookmarkVerse2 = 60 gives book 2 and chapter 60 - 51 + 1 = 10.
      int chapter = this.bookmarkVerse2 - chapterVerseOffsets[book] + 1;
      int textStart = this.lineOffsets2[this.currentLine];
      // An offset of -1 marks a line with no text position, so the next line's offset is used.
      if (textStart == -1)
        textStart = this.lineOffsets2[this.currentLine + 1]; 
      int starPos = this.verseText.indexOf("*", textStart);
      int verse = 0;
      // Without a "*" verse marker after the position, the verse comes from verseFlags for that
      // chapter.
      if (starPos == -1) {
        verse = this.verseFlags[this.bookmarkVerse2];
      } else {
        int endPos = this.verseText.indexOf(" ", starPos);
        int dashPos = this.verseText.indexOf("-", starPos);
        // A range such as "*3-5" ends the number at the dash, giving 3.
        if (dashPos>  0 && dashPos < endPos)
          endPos = dashPos; 
        String verseStr = this.verseText.substring(starPos + 1, endPos);
        verse = Integer.parseInt(verseStr);
      } 
      // Book names are fixed-width slots of bookLineLength characters, book 1 first. With a width
      // of 20, book 2 occupies characters 20..39.
      int nameStart = this.bookLineLength * book - this.bookLineLength;
      String str = this.bookNames.substring(nameStart, nameStart + this.bookLineLength).trim();
      str = String.valueOf(str) + " " + String.valueOf(chapter) + "," + String.valueOf(verse);
      // Format "<text offset>%<Book chapter,verse>", the same shape as the default "3%1.Mose 1,1".
      this.bookmarks[0] = String.valueOf(String.valueOf(textStart)) + "%" + str;
    } 
    try {
      dataOutputStream.writeInt(this.fontSize);
      dataOutputStream.writeInt(this.headerBgColor);
      dataOutputStream.writeInt(this.headerTextColor);
      dataOutputStream.writeInt(this.backgroundColorIndex);
      dataOutputStream.writeInt(this.backgroundColorIndex2);
      dataOutputStream.writeInt(this.accentColorIndex);
      dataOutputStream.writeInt(this.nightModeSetting);
      // The five reserved slots are written as zero to keep the layout loadSettings expects.
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      for (int j = 0; j <= 9; j++)
        dataOutputStream.writeUTF(this.bookmarks[j]); 
    } catch (IOException iOException) {}
    try {
      // The store is recreated empty, so the single record added below gets ID 1, the ID
      // loadSettings reads. A failed delete (no store yet) is ignored.
      RecordStore.deleteRecordStore(appTag);
    } catch (RecordStoreException recordStoreException) {}
    try {
      byte[] arrayOfByte = byteArrayOutputStream.toByteArray();
      RecordStore recordStore = RecordStore.openRecordStore(appTag, true);
      recordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
      recordStore.closeRecordStore();
    } catch (RecordStoreException recordStoreException) {}
    try {
      dataOutputStream.close();
      byteArrayOutputStream.close();
    } catch (Exception exception) {}
  }
  
  public void paint(Graphics paramGraphics) {
    this.screenHeight = getHeight();
    this.screenWidth = getWidth();
    // A font size change marks the settings as changed even when the screen size is unchanged.
    if (this.lastSettingsHash != this.fontSize) {
      this.isSettingsChanged = true;
      this.lastSettingsHash = this.fontSize;
    } 
    if (this.screenHeight == this.lastScreenHeight && this.screenWidth == this.lastScreenWidth) {
      this.isLayoutChanged = false;
    } else {
      // Bold system font at the configured size; the title falls back to the short form when it
      // does not fit with a 4-pixel margin.
      paramGraphics.setFont(Font.getFont(0, 1, this.fontSize));
      this.menuTitles[0] = String.valueOf(String.valueOf(String.valueOf(String.valueOf(new StringBuffer("Hoffnung für heute ").append("2027").toString())))) + 
        "";
      if (paramGraphics.getFont().stringWidth(this.menuTitles[0]) + 4 > this.screenWidth)
        this.menuTitles[0] = String.valueOf(String.valueOf(String.valueOf(String.valueOf(new StringBuffer("Hfh ").append("2027").toString())))) + ""; 
      this.isLayoutChanged = true;
      this.isSettingsChanged = true;
      this.lastScreenHeight = this.screenHeight;
      this.lastScreenWidth = this.screenWidth;
      // The offscreen image is recreated only when the screen size differs from the size it was
      // made with.
      if (this.dirty)
        if (this.screenWidth != this.fontIndex || this.screenHeight != this.focusIndex) {
          this.offscreenImage = Image.createImage(this.screenWidth, this.screenHeight);
          this.offscreenGraphics = this.offscreenImage.getGraphics();
          this.fontIndex = this.screenWidth;
          this.focusIndex = this.screenHeight;
        }  
    } 
    // altMenuMode selects paintMainView; otherwise paintContent draws.
    if (this.dirty) {
      if (!this.altMenuMode) {
        paintContent(this.offscreenGraphics);
        paramGraphics.drawImage(this.offscreenImage, 0, 0, 0);
      } else {
        paintMainView(this.offscreenGraphics);
        paramGraphics.drawImage(this.offscreenImage, 0, 0, 0);
      } 
    } else if (!this.altMenuMode) {
      paintContent(paramGraphics);
    } else {
      paintMainView(paramGraphics);
    } 
  }
  
  private void paintMainView(Graphics paramGraphics) {
    paramGraphics.setFont(Font.getFont(0, 0, this.fontSize));
    // The header is one font height plus 2 pixels. For example, with a 16-pixel font and a
    // 320-pixel screen, the header is 18 and visibleRows is (320 - 18) / 16 = 18.
    this.headerHeight = paramGraphics.getFont().getHeight() + 2;
    this.lineHeight = this.headerHeight - 2;
    this.visibleRows = (this.screenHeight - this.headerHeight) / this.lineHeight;
    paramGraphics.setColor(colorPalette[this.backgroundColorIndex2]);
    paramGraphics.fillRect(0, this.headerHeight - 1, this.screenWidth, this.screenHeight);
    paramGraphics.setColor(colorPalette[this.headerBgColor]);
    paramGraphics.fillRect(0, 0, this.screenWidth, this.headerHeight - 1);
    paramGraphics.setColor(colorPalette[this.headerTextColor]);
    paramGraphics.setFont(Font.getFont(0, 1, this.fontSize));
    if (this.currentBook2.equals("")) {
      // Anchor 17 is HCENTER|TOP, 20 is LEFT|TOP and 24 is RIGHT|TOP.
      paramGraphics.drawString(this.menuTitles[6], this.screenWidth / 2, 0, 17);
    } else {
      String str1 = this.currentBook2;
      int leftWidth = paramGraphics.getFont().stringWidth(str1) + 2;
      int rightWidth = paramGraphics.getFont().stringWidth(this.headerRightText) + 2;
      boolean truncated = false;
      // shorten the title until it fits beside the right-hand text
      while (leftWidth + rightWidth > this.screenWidth) {
        str1 = this.currentBook2.substring(0, str1.length() - 1);
        leftWidth = paramGraphics.getFont().stringWidth(str1) + 2;
        truncated = true;
      } 
      // A single "." marks that the title was shortened.
      if (truncated == true)
        str1 = String.valueOf(String.valueOf(String.valueOf(String.valueOf(str1)))) + "."; 
      paramGraphics.drawString(str1, 2, 0, 20);
      paramGraphics.drawString(this.headerRightText, this.screenWidth - 2, 0, 24);
    } 
    // When header and body share a color, a grey line keeps the header boundary visible.
    if (this.headerBgColor == this.backgroundColorIndex2) {
      paramGraphics.setColor(127, 127, 127);
      paramGraphics.drawLine(0, this.headerHeight - 2, this.screenWidth, this.headerHeight - 2);
    } 
    // Overlays are drawn in this order, so later ones paint over earlier ones.
    paintMessage(paramGraphics);
    if (this.cancelPending)
      drawBookmarkMenu(paramGraphics); 
    if (this.inEditMode)
      drawGoToMenu(paramGraphics); 
    if (this.editingBook)
      drawSelectionList(1, paramGraphics); 
    if (this.editingChapter)
      drawSelectionList(2, paramGraphics); 
    if (this.editingVerse)
      drawSelectionList(3, paramGraphics); 
    if (this.addingBookmark)
      drawBookmark(paramGraphics); 
    if (this.cancelMode) {
      drawVerseList(paramGraphics);
      if (this.holdActive)
        drawActionMenu(paramGraphics); 
      if (this.deleteConfirmShown) {
        paramGraphics.setFont(Font.getFont(0, 1, this.fontSize));
        Font font = paramGraphics.getFont();
        int boxWidth = font.stringWidth("Lesezeichen") + this.lineHeight + this.lineHeight;
        int fontHeight = font.getHeight();
        int boxHeight = fontHeight + fontHeight + this.lineHeight + this.lineHeight;
        // The width is the label plus one line height on each side, kept at least 2 pixels inside
        // each screen edge.
        if (boxWidth > this.screenWidth - 4)
          boxWidth = this.screenWidth - 4; 
        int boxX = (this.screenWidth - boxWidth) / 2;
        int boxY = 0;
        // The box is centered below the header when it fits there, otherwise on the whole screen.
        if (boxHeight < this.screenHeight - this.headerHeight) {
          boxY = this.headerHeight + (this.screenHeight - this.headerHeight - boxHeight) / 2;
        } else {
          boxY = (this.screenHeight - boxHeight) / 2;
        } 
        // Slot 4 of the bound arrays holds this box, with the left and top edges inset by 2
        // pixels.
        this.leftBounds[4] = boxX + 2;
        this.topBounds[4] = boxY + 2;
        this.rightBounds[4] = boxX + boxWidth;
        this.bottomBounds[4] = boxY + boxHeight;
        drawBorderedBox(boxX, boxY, boxWidth, boxHeight, paramGraphics);
        int textY = boxY;
        // On pointer devices the text moves up half a line to leave room for the arrows drawn
        // below.
        if (this.pTS)
          textY -= this.lineHeight / 2; 
        paramGraphics.setColor(colorPalette[this.accentColorIndex]);
        paramGraphics.drawString("Lesezeichen", this.screenWidth / 2, textY + this.lineHeight, 17);
        paramGraphics.drawString("löschen?", this.screenWidth / 2, (textY + this.lineHeight + this.lineHeight), 17);
        if (this.pTS)
          drawNavArrows(boxX - 2, boxY + 2, boxWidth + 5, boxHeight, this.lineHeight, false, true, paramGraphics); 
      } 
    } 
    if (this.hasExtraItems)
      paintTextPopup(paramGraphics); 
  }
  
  /**
   * Always reports true; the constructor asks super.isDoubleBuffered() to learn the platform's
   * real behavior.
   */
  public boolean isDoubleBuffered() { return true; }
}
