import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas Klasse
public class HfhRECanvas extends Canvas implements CommandListener {

	// -------------------------------------------------------------------------------------------------
	// VARIABLEN
	// -------------------------------------------------------------------------------------------------
	private static final String appTag = new StringBuffer("EinstHfhRE").append("2027").toString();

	// Offscreen things
	private Image offscreenImage = null;
	private Graphics offscreenGraphics = null;

	// Font things
	private int fontIndex = 0;			// der aktuelle Font-Index

	// Touch screen: draws the navigation arrows and the "Heute" link
	boolean pTS = false;

	// Touch bounds; index 2 holds the bounds of the text popup
	private int[] leftBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] topBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] rightBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] bottomBounds = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	// Calendar things
	private int cellWidth = 0;						// Width of Calendar Cell
	private int cellHeight = 0;						// Height of Calendar Cell
	private int gridLeft = 0;						// Left edge of Calendar Body
	private int gridTop = 0;						// Top edge of Calendar Body
	private int[] buttonLeft = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private int fontSize = 0;						// Font size used for text

	// Menu colors (indices into the color palette)
	private int backgroundColorIndex2 = 29;
	private int accentColorIndex = 1;				// Text and highlight color

	// Popup things
	private int currentVerseIndex = 0;					// number of lines of the popup text
	private int currentChapter = 0;						// number of popup lines visible
	private int currentBook = 0;					// first visible popup line
	private String currentTitle = ""; 		// popup text

	// Date things (months are 1-based)
	private int[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private int month;								// the month of the current date
	private int day;								// the day number of the current date
	private int firstWeekday;						// the weekday of the first day of the current month

	// Screen things
	private int screenHeight;
	private int screenWidth;
	private int lineHeight;
	private int headerHeight;					// Height of the header above the content

	// List things
	private int visibleRows = 0;						// The number of rows visible on the screen
	private boolean isSettingsChanged = false;					// indicates, if display settings changed

	// The textString
	private String verseText = "";
	private int[] lineOffsets2 = new int[1700];		// start offset of each line in verseText, -1 marks a blank line
	private byte[] lineFlags = new byte[1700];		// 1 if the line is drawn bold
	private int footerLeft = 0;				// 1 once the line breaks are calculated
	private int footerRight = 0;			// number of lines
	private int currentLine = 0;					// first visible line
	private int currentLineIndex = -1;						// requested scroll position, 500 scrolls to the end
	private int pendingTarget = -1;				// text offset to scroll to

	// -------------------------------------------------------------------------------------------------
	// Methoden
	// -------------------------------------------------------------------------------------------------

	// content screen display
	private void paintMessage(Graphics g) {

		// Format codes at the start of a word:
		// % starts a new line
		// # inserts a blank line, then starts a new line
		// ~ back to plain font
		// $ bold font from here on
		// * bold font for this word only
		// { & } : the enclosed part is drawn underlined

		int tempStartLine = 0;
		int useSavedLine = 0;
		int displayRow = headerHeight;
		int currentFont = 0;
		int prevFont = 0;
		int verseStartRun = 0;

		// Line breaks are cached in lineOffsets2 and lineFlags and rebuilt only when none exist or
		// isSettingsChanged is set; a rebuild keeps the same text position at the top.
		if ( (footerLeft == 0) || (isSettingsChanged) ) {

			isSettingsChanged = false;

			// remember the text position of the visible line
			if (footerRight > 0) {
				useSavedLine = 1;
				// A blank-line marker has no text position, so the next line's offset is
				// remembered instead.
				if ((tempStartLine = lineOffsets2[currentLine]) == -1) {
					tempStartLine = lineOffsets2[currentLine + 1];
				}
			}

			String text = verseText;

			// Fonts
			Font[] fonts = new Font[2];
			g.setFont(Font.getFont(0, 0, fontSize));
			fonts[0] = g.getFont();
			g.setFont(Font.getFont(0, 1, fontSize));
			fonts[1] = g.getFont();
			int[] spaceWidths = new int[2];
			spaceWidths[0] = fonts[0].stringWidth(" ");
			spaceWidths[1] = fonts[1].stringWidth(" ");
			int bracketWidth = fonts[0].stringWidth("{}");

			int layoutFont = 0;
			int layoutStartRun = 0;
			int maxRightX = screenWidth - 5;
			int currentX = 2;				// Current pixel starting point for new line
			int lineCount = 0;
			int iCurrent = 0;
			lineOffsets2[0] = 0;

			// A word is the run before a space. Text after the last space is never measured but is
			// still drawn, because the last line ends at text.length(). A space at index 0 ends
			// the scan at once.
			for (int foundVS = text.indexOf(" ", 0); foundVS > 0; foundVS = text.indexOf(" ", iCurrent)) {
				// A doubled space gives an empty word, which is skipped.
				if (foundVS > iCurrent) {

					String tempWord = text.substring(iCurrent, foundVS);
					String tmpstart = tempWord.substring(0, 1);
					if (tmpstart.equals("%")) {
						lineCount++;
						// Line offsets point at the marker itself, so the drawing loop sees it and
						// strips it again.
						lineOffsets2[lineCount] = iCurrent;
						lineFlags[lineCount] = (byte)layoutFont;
						currentX = 2;
						tempWord = tempWord.substring(1);
						tmpstart = tempWord.substring(0, 1);
					}
					// Markers only work in the order %, #, ~, then $ or *; "%$word" works, but
					// "$%word" draws the %.
					if (tmpstart.equals("#")) {
						lineCount++;
						// -1 marks the blank line; it takes no text range, and drawing reads past
						// it.
						lineOffsets2[lineCount] = -1;
						lineCount++;
						lineOffsets2[lineCount] = iCurrent;
						lineFlags[lineCount] = (byte)layoutFont;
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
						layoutFont = 1;
						layoutStartRun = 1;
						tempWord = tempWord.substring(1);
					}

					// With *, the word is still measured bold although the state resets below;
					// only the following words are plain.
					int wordFont = layoutFont;
					int wordWidth = fonts[wordFont].stringWidth(tempWord);
					// Braces are not drawn, so their width is taken off, measured in plain font
					// whatever the word's font.
					if (tempWord.indexOf("{") >= 0) {
						wordWidth = wordWidth - bracketWidth;
					}

					if (layoutStartRun == 1) {
						layoutStartRun = 0;
						layoutFont = 0;
					}
					// The flag is rewritten after every word, so it holds the font state after the
					// line's last word. Drawing starts at currentLine in plain font, so this flag
					// is what keeps a $ run bold on lines reached by scrolling.
					lineFlags[lineCount] = (byte)layoutFont;

					// Is this word in same line?
					int lineEnd;
					// maxRightX is screenWidth - 5, which keeps words clear of the scrollbar drawn
					// at screenWidth - 6.
					if ((lineEnd = currentX + wordWidth) < maxRightX) {
						currentX = lineEnd + spaceWidths[wordFont];
					}
					// Word fits on a new line
					else if ((lineEnd >= maxRightX) && (wordWidth < maxRightX - 2)) {
						lineCount++;
						lineOffsets2[lineCount] = iCurrent;
						lineFlags[lineCount] = (byte)layoutFont;
						currentX = wordWidth + 2 + spaceWidths[wordFont];
					}
					else {
						// Word longer than a line: split it
						int chunkWidth = wordWidth;
						String oldWord = tempWord;
						String restWord = "";
						int available;
						// The split word continues on the current line only if at least the width
						// of "aaa" is left; otherwise it starts a new line.
						if (currentX + fonts[wordFont].stringWidth("aaa") < maxRightX - 2) {
							available = maxRightX - 2 - currentX;
						}
						else {
							available = maxRightX - 2;
							lineCount++;
							lineOffsets2[lineCount] = iCurrent;
							lineFlags[lineCount] = (byte)layoutFont;
							currentX = 2;
						}

						int goUp = 1;
						// Splitting stops after ten passes.
						for (int attempt = 0; attempt <= 9 && goUp == 1; attempt++) {
							if (attempt != 0) {
								available = maxRightX - 2;
							}
							for (; chunkWidth > available; chunkWidth = fonts[wordFont].stringWidth(oldWord)) {
								restWord = new StringBuffer().append(oldWord.substring(oldWord.length() - 1)).append(restWord).toString();
								oldWord = oldWord.substring(0, oldWord.length() - 1);
							}
							currentX = currentX + chunkWidth + spaceWidths[wordFont];
							if (restWord.length() > 0) {
								// go into new line
								lineCount++;
								// The next line starts inside the word, so iCurrent moves past the
								// part already placed.
								iCurrent += oldWord.length();
								lineOffsets2[lineCount] = iCurrent;
								lineFlags[lineCount] = (byte)layoutFont;
								currentX = 2;
								// A remainder still too wide for a whole line becomes the word
								// split in the next pass.
								if ((chunkWidth = fonts[wordFont].stringWidth(restWord)) >= maxRightX - 2) {
									oldWord = restWord;
									restWord = "";
									continue;
								}
								currentX = chunkWidth + 2 + spaceWidths[wordFont];
							}
							goUp = 0;
						}
					}
				}
				iCurrent = foundVS + 1;
			}
			// End sentinel: drawing reads lineOffsets2[line + 1] as the end of each line.
			lineOffsets2[lineCount + 1] = text.length();
			footerLeft = 1;
			footerRight = lineCount + 1;
			currentLine = 0;

			// scroll back to the remembered text position
			if (useSavedLine == 1) {
				for (int line = 0; line < footerRight - 1; line++) {
					if (tempStartLine <= lineOffsets2[line]) {
						int top;
						if (tempStartLine == lineOffsets2[line]) {
							top = line;
						}
						else {
							// Lines marked -1 never match, so when the hit follows a blank-line
							// marker, the line holding the position is the one before that marker,
							// two lines back.
							if (line > 0 && lineOffsets2[line - 1] == -1) {
								line--;
							}
							top = line - 1;
						}
						if (top < 0) { top = 0; }
						// Clamping keeps the last page full. For example, 40 lines with 12 visible
						// gives a top of at most 28; the next check covers texts shorter than a
						// page.
						if (top > footerRight - visibleRows) { top = footerRight - visibleRows; }
						if (top < 0) { top = 0; }
						currentLine = top;
						line = footerRight;
					}
				}
			}
		}

		if (pendingTarget >= 0) {
			currentLineIndex = -1;
			for (int line = 0; line < footerRight - 1; line++) {
				if (pendingTarget <= lineOffsets2[line]) {
					int top;
					if (pendingTarget == lineOffsets2[line]) {
						top = line;
					} else {
						if (line > 0 && lineOffsets2[line - 1] == -1) {
							line--;
						}
						top = line - 1;
					}
					if (top < 0) { top = 0; }
					if (top > footerRight - visibleRows) { top = footerRight - visibleRows; }
					if (top < 0) { top = 0; }
					currentLine = top;
					line = footerRight;
				}
			}
		}
		// Requests 2 to 499 go through findScrollTop, 500 scrolls to the end, and 0, 1 and -1
		// leave the position as it is.
		if ((currentLineIndex > 1) && (currentLineIndex < 500)) {
			currentLine = findScrollTop(currentLineIndex);
		}
		if (currentLineIndex == 500) {
			currentLine = footerRight - visibleRows;
			if (currentLine < 0) {
				currentLine = 0;
			}
		}

		// Scroll requests are one-shot and are cleared on every paint.
		currentLineIndex = -1;
		pendingTarget = -1;

		// Draw the content
		g.setColor(colorPalette[accentColorIndex]);
		g.setFont(Font.getFont(0, 0, fontSize));
		for (int line = currentLine; line < footerRight; line++) {
			int currentX = 2;
			if (lineOffsets2[line] >= 0) {
				int endWordPos;
				if ((endWordPos = lineOffsets2[line + 1]) < 0) {
					endWordPos = lineOffsets2[line + 2];    // skip blank line marker
				}

				// The appended space lets indexOf find the last word of the line.
				String lineText = new StringBuffer().append(verseText.substring(lineOffsets2[line], endWordPos)).append(" ").toString();

				int iCurrent = 0;
				int foundVS = lineText.indexOf(" ", 0);
				while (foundVS > 0) {
					String oldWord = new StringBuffer().append(lineText.substring(iCurrent, foundVS)).append(" ").toString();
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

					if (lineFlags[line] == 1) {
						currentFont = 1;
					}
					int wordFont = currentFont;
					if (currentFont != prevFont) {
						prevFont = wordFont;
						g.setFont(Font.getFont(0, wordFont, fontSize));
					}

					// BUILD word
					int tempLeftBracket;
					if ((tempLeftBracket = oldWord.indexOf("{")) >= 0) {
						String tmpFirst;
						if (tempLeftBracket > 0) {tmpFirst = oldWord.substring(0, tempLeftBracket);} else {tmpFirst = "";}
						int tempRightBracket;
						String tmpend;
						if ((tempRightBracket = oldWord.indexOf("}")) < oldWord.length() - 1) {tmpend = oldWord.substring(tempRightBracket + 1);} else {tmpend = "";}
						String tmpmiddle = oldWord.substring(tempLeftBracket + 1, tempRightBracket);

						if (!tmpFirst.equals("")) {
							g.drawString(tmpFirst, currentX, displayRow, 20);
							currentX = currentX + g.getFont().stringWidth(tmpFirst);
						}
						// Adding 4 (Font.STYLE_UNDERLINED) keeps the bold bit and underlines only
						// the part between the braces.
						g.setFont(Font.getFont(0, wordFont + 4, fontSize));
						g.drawString(tmpmiddle, currentX, displayRow, 20);
						currentX = currentX + g.getFont().stringWidth(tmpmiddle);
						g.setFont(Font.getFont(0, wordFont, fontSize));
						g.drawString(tmpend, currentX, displayRow, 20);
						currentX = currentX + g.getFont().stringWidth(tmpend);
					}
					else {
						g.drawString(oldWord, currentX, displayRow, 20);
						currentX = currentX + g.getFont().stringWidth(oldWord);
					}
					if (verseStartRun == 1) {
						verseStartRun = 0;
						currentFont = 0;
					}
					iCurrent = foundVS + 1;
					// Skips one extra space, so a doubled space gives no empty word.
					if ((foundVS = lineText.indexOf(" ", iCurrent)) == iCurrent) {
						iCurrent++;
						foundVS = lineText.indexOf(" ", iCurrent);
					}
				}
			}
			if ((displayRow += lineHeight) > screenHeight) {
				line = footerRight;
			}
		}

		// Scrollbar
		if ( visibleRows < footerRight ) {
			drawScrollbar(screenWidth - 6, headerHeight, screenHeight - headerHeight - 1,
			footerRight, visibleRows, currentLine, lineHeight, false, g);
		}

	} // paintMessage


	// Draw Bordered Box
	// ================
	private void drawBorderedBox(int tX, int tY, int tWidth, int tHeight, Graphics g) {

		// Draw bg rect
		g.setColor(colorPalette[backgroundColorIndex2]);
		// Order matters: the final fill covers the top and left edges of the shadow, leaving it
		// one pixel outside the border on the right and bottom.
		g.fillRect(tX-2,tY-2,tWidth+4,tHeight+4);

		// Draw the shadow
		g.setColor(colorPalette[accentColorIndex]);
		g.drawRect (tX+1,tY+1,tWidth-1,tHeight-1);

		// draw the border
		g.setColor(colorPalette[accentColorIndex]);
		g.drawRect (tX-1,tY-1,tWidth,tHeight);

		// fill it
		g.setColor(colorPalette[backgroundColorIndex2]);
		g.fillRect (tX,tY,tWidth-1,tHeight-1);
	}

	// Draws the Text Popup box
	// ======================
	private void paintTextPopup( Graphics g) {

		// The popup interprets only the % and # markers and draws everything in the plain font.
		g.setFont(Font.getFont(0, 0, fontSize));
		Font font = g.getFont();

		// Room for 49 lines plus the end sentinel.
		int[] lineOffsets = new int[50];
		int currentX = 0;				// Current pixel starting point for new line
		int lineCount = 0;
		int displayRow = 0;
		int navHeight = 0;

		int boxWidth = screenWidth;
		if (screenWidth > screenHeight) {
			boxWidth = screenWidth - lineHeight - lineHeight;
		}
		int outerWidth = boxWidth - 4;

		// Calculate line breaks, leaving room for the scrollbar
		int maxRightX = outerWidth - 9 - 3;
		int spaceWidth = font.stringWidth(" ");
		lineOffsets[0] = 0;

		for (int startIndex = currentTitle.indexOf(" ", 0); startIndex > 0; startIndex = currentTitle.indexOf(" ", displayRow)) {
			String tempWord = currentTitle.substring(displayRow, startIndex);
			String tempWord1 = tempWord.substring(0, 1);
			if (tempWord1.equals("%")) {
				lineCount++;
				lineOffsets[lineCount] = displayRow;
				currentX = 2;
				tempWord = tempWord.substring(1);
				tempWord1 = tempWord.substring(0, 1);
			}
			if (tempWord1.equals("#")) {
				lineCount++;
				lineOffsets[lineCount] = -1;
				lineCount++;
				lineOffsets[lineCount] = displayRow;
				currentX = 2;
				tempWord = tempWord.substring(1);
				tempWord1 = tempWord.substring(0, 1);
			}

			int letters = font.stringWidth(tempWord);
			int lineEnd;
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
				String tmpWord1 = tempWord;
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

				int goUp = 1;
				for (int attempt = 0; attempt <= 9 && goUp == 1; attempt++) {
					if (attempt != 0) {
						available = maxRightX;
					}
					for (; wordWidth > available; wordWidth = font.stringWidth(tmpWord1)) {
						restWord = new StringBuffer().append(tmpWord1.substring(tmpWord1.length() - 1)).append(restWord).toString();
						tmpWord1 = tmpWord1.substring(0, tmpWord1.length() - 1);
					}
					currentX = currentX + wordWidth + spaceWidth;
					if (restWord.length() > 0) {
						// go into new line
						lineCount++;
						displayRow += tmpWord1.length();
						lineOffsets[lineCount] = displayRow;
						currentX = 2;
						if ((wordWidth = font.stringWidth(restWord)) >= maxRightX) {
							tmpWord1 = restWord;
							restWord = "";
							continue;
						}
						currentX = wordWidth + 2 + spaceWidth;
					}
					goUp = 0;
				}
			}
			displayRow = startIndex + 1;
		}
		lineOffsets[lineCount + 1] = currentTitle.length();
		currentVerseIndex = lineCount + 1;

		// Calculate the popup box size
		if (pTS) {navHeight = lineHeight;}
		// Rows fit below the header first. A longer text may use the full screen height, and a
		// shorter text shrinks the box to its line count.
		int rows = (screenHeight - headerHeight - 9 - 4 - lineHeight - navHeight) / lineHeight;
		if (currentVerseIndex > rows) {
			rows = (screenHeight - 9 - 4 - lineHeight - navHeight) / lineHeight;
		}
		if (currentVerseIndex < rows) {
			rows = currentVerseIndex;
		}
		currentChapter = rows;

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

		// The touch bounds leave out the nav arrow strip at the bottom of the box.
		leftBounds[2] = x + 2;
		topBounds[2] = y + 2;
		rightBounds[2] = x + outerWidth;
		bottomBounds[2] = y + boxHeight - navHeight;
		drawBorderedBox(x, y, outerWidth, boxHeight, g);

		g.setColor(colorPalette[accentColorIndex]);

		// Draw popup content, the first line centered
		displayRow = y + 4;
		// currentBook + currentChapter must not exceed currentVerseIndex, so row + 1 stays within
		// the filled offsets.
		int lastRow = currentBook + currentChapter - 1;
		for (int row = currentBook; row <= lastRow; row++) {
			int textX = x + 4;
			if (lineOffsets[row] >= 0) {
				int endIndex;
				if ( (endIndex = lineOffsets[row + 1]) < 0 ) { endIndex = lineOffsets[row + 2]; }
				int startIndex = lineOffsets[row];
				String marker;
				if ((marker = currentTitle.substring(startIndex, startIndex + 1)).equals("#") || marker.equals("%")) {
					startIndex++;
				}
				String tempWord = currentTitle.substring(startIndex, endIndex);
				// The first line is centered (anchor 17, top and horizontal center); the rest are
				// left-aligned (20).
				if (row == 0) {
					g.drawString(tempWord, (screenWidth / 2) + 2, displayRow, 17);
				}
				else {
					g.drawString(tempWord, textX, displayRow, 20);
				}
			}
			displayRow = displayRow + lineHeight;
		}

		if ( currentChapter < currentVerseIndex ) {
			drawScrollbar(x + outerWidth - 8, y + 4, boxHeight - 9 - navHeight,
							 currentVerseIndex, currentChapter, currentBook, lineHeight, true, g);
		}

		if (pTS) {
			drawNavArrows(x, y, outerWidth, boxHeight + 2, lineHeight, false, false, g);
		}

		System.gc();
	}


	// Calender Screen
	private void paintCalendar(Graphics g) {

		int size = fontSize;
		int colWidth = 0;
		int rowHeight = 0;
		int gridWidth = 0;
		int gridHeight = 0;
		int textHeight = 0;
		int sized = 0;

		// Number of lines: month, weekdays, six weeks (+ "Heute" on touch screens)
		int numLines;
		if (pTS) {
			numLines = 9;
		}
		else {
			numLines = 8;
		}

		// Try smaller fonts until the calendar fits
		while (sized == 0) {
			g.setFont(Font.getFont(0, 0, size));
			// A column is the width of "Do" plus 9, and the frame adds 9. For example, a 14 px
			// "Do" gives 23 px columns and a 170 px grid.
			gridWidth = (colWidth = g.getFont().stringWidth("Do") + 9) * 7 + 9;
			int height = g.getFont().getHeight();
			textHeight = height;
			rowHeight = height;
			gridHeight = height * numLines + 9;
			if (gridWidth <= screenWidth && gridHeight <= screenHeight) {
				sized = 1;
				continue;
			}
			if (size == 16) {
				size = 0;
				continue;
			}
			if (size == 0) {
				size = 8;
				continue;
			}
			sized = 1;
		}

		// If still too wide, shrink the cells
		if (gridWidth > screenWidth) {
			// For example, a 128 px screen gives 17 px columns and a 128 px grid.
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
		// This centers text in a taller row; it is negative when rows were shrunk below the font
		// height.
		int cellPad = (rowHeight - textHeight) / 2;

		cellWidth = colWidth;
		cellHeight = rowHeight;
		gridLeft = x;
		gridTop = y;

		// Draw the box
		g.setColor(colorPalette[backgroundColorIndex2]);
		g.fillRect(x, y, gridWidth - 1, gridHeight);
		g.setColor(colorPalette[accentColorIndex]);
		g.drawRect(x + 3, y + 3, gridWidth - 5 - 1, gridHeight - 5);
		g.setColor(colorPalette[backgroundColorIndex2]);
		g.fillRect(x + 1, y + 1, gridWidth - 3 - 1, gridHeight - 3);
		g.setColor(colorPalette[accentColorIndex]);
		g.drawRect(x + 1, y + 1, gridWidth - 4 - 1, gridHeight - 4);

		int rowY = y + 4;

		// Month name
		g.setFont(Font.getFont(0, 0, size));
		// Names are padded to 9 characters, so month 1 to 12 selects characters (month - 1) * 9 to
		// month * 9; month 3 gives 18 to 27.
		g.drawString("Januar   Februar  M\u00e4rz     April    Mai      Juni     Juli     August   SeptemberOktober  November Dezember "
				.substring(month * 9 - 9, month * 9).trim(), screenWidth / 2, rowY, 17);
		g.setFont(Font.getFont(0, 4, size));

		// Draw row with day of week, starting with Monday
		rowY = rowY + rowHeight;
		int cellX = x + 4 + halfCell;
		for (int i = 1; i <= 7; i++) {
			// The leading "So" is unused, so that i = 1 to 7 picks characters 2i to 2i + 2, Monday
			// to Sunday.
			g.drawString("SoMoDiMiDoFrSaSo".substring(i << 1, (i << 1) + 2), cellX, rowY, 17);
			cellX = cellX + colWidth;
		}

		g.setFont(Font.getFont(0, 0, size));

		// Draw the day of each date
		cellX = x + 4 + halfCell + firstWeekday * colWidth;
		rowY = rowY + rowHeight;
		int weekday = firstWeekday;
		for (int dayOfMonth = 1; dayOfMonth <= daysInMonth[month]; dayOfMonth++) {
			// Draw Form around Today
			if (dayOfMonth == day) {
				g.drawRect(cellX - halfCell - 1, rowY - cellPad, colWidth, rowHeight);
			}
			g.drawString(String.valueOf(dayOfMonth), cellX, rowY, 17);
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

		if (pTS) {
			// "Heute" goes eight rows below the top padding: month, weekday names and six weeks.
			g.drawString("Heute", screenWidth / 2, y + 4 + (rowHeight << 3) + 2, 17);

			// Left arrow
			int tempx = x + 5;
			int tempy = y + 5;
			// For example, 14 px text gives half = 5 and an arrowhead 6 columns wide.
			int half = textHeight * 10 / 14 / 2;
			int step = 0;
			for (int i = half; i >= 0; i--) {
				g.drawLine(tempx + step, tempy + i, tempx + step, tempy + half + step);
				step++;
			}
			// With half = 5, the shaft is 3 long and (2 * half) / 8 * 2 + 1 = 3 pixels thick.
			int shaftLength = (half << 1) / 3;
			int shaftHalf = (half << 1) / 4 / 2;
			g.fillRect(tempx + step, tempy + half - shaftHalf, shaftLength, (shaftHalf << 1) + 1);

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

}
