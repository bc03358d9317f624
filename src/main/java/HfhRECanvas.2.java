import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HfhRECanvas extends Canvas implements CommandListener {

  /**
   * Built at runtime from two pieces; the result is the same as the joined literal.
   */
  private static final String appTag = new StringBuffer("EinstHfhRE").append("2027").toString();

  private boolean dirty = false;
  private int fontIndex = 0;
  private int focusIndex = 0;
  boolean pTS = false;
  private int bgColorIndex = 0;
  private int lastAction = 0;
  private int[] leftBounds = {0,0,0,0,0,0,0,0,0,0};
  private int[] topBounds = {0,0,0,0,0,0,0,0,0,0};
  private int[] rightBounds = {0,0,0,0,0,0,0,0,0,0};
  private int[] bottomBounds = {0,0,0,0,0,0,0,0,0,0};
  private int[] buttonLeft = {0,0,0,0,0,0,0,0,0};
  private int[] buttonTop = {0,0,0,0,0,0,0,0,0};
  private int[] buttonRight = {0,0,0,0,0,0,0,0,0};
  private int[] buttonBottom = {0,0,0,0,0,0,0,0,0};

  private int fontSize = 0;
  private int currentIndex2 = 0;
  private int headerBgColor = 1;
  private int currentFirst = 1;
  private int headerTextColor = 29;
  private int currentSecond = 29;
  private int backgroundColorStored = 1;
  private int backgroundColorIndex2 = 29;
  private int bodyBg = 29;
  private int accentColorIndex = 1;
  private int accentColorStored = 1;
  private int currentSixth = 0;

  private boolean confirmPending = false;
  private boolean calendarMode = false;
  private boolean altMode = false;
  private boolean inSubpage = false;
  private int screen = 0;

  /**
   * Indexed by screen. Every screen other than 0 and 7 lays out and draws its text from this
   * array.
   */
  private String[] losungTexts = {"","","","","","","","","",""};
  /**
   * Indexed by screen, so entry 0 is the empty header of the main menu. Entries 1 to 8 match
   * menuLabels 0 to 7.
   */
  private String[] menuTitles = {"","Losung","Bibellese","Wochenspruch","Monatsspruch","Jahreslosung","Bibel","Einstellungen","Info"};

  private int screenHeight;
  private int screenWidth;
  private boolean isLayoutChanged = false;
  private int lineHeight;
  private int headerHeight;
  private String[] menuLabels = {"Losung","Bibellese","Wochenspruch","Monatsspruch","Jahreslosung","Bibel","Einstellungen","Info"};
  private int bibleChapterIndex = 0;
  private int bibleVerseIndex = 0;
  private int pageIndex = 0;
  private int layoutReady = 0;
  private int itemCount2 = 0;
  private int visibleRows = 0;
  private int scrollTop = 0;
  /**
   * The layout writes lineOffsets up to index lineCount + 1, and "#" skips one index. A text must
   * therefore break into fewer than 149 lines.
   */
  private byte[] lineStyles = new byte[150];
  private int[] lineOffsets = new int[150];
  private Image[] icons = new Image[2];     //0 is not-chosen icon, 1=chosen
  private boolean holdActive = false;
  private String verseText ="";
  private int[] lineOffsets2 = new int[1700];

  private int footerRight = 0;

  private void paintContent(Graphics graphics) {
    String screenTitle;
    graphics.setFont(Font.getFont(0,0,fontSize));
    headerHeight = graphics.getFont().getHeight() + 2;
    // Settings always uses the medium system font (size 0), not the user's fontSize, and rows are
    // 3 pixels taller.
    if (screen == 7) {    //Font for Settings screen
          graphics.setFont(Font.getFont(0,0,0));
          lineHeight = graphics.getFont().getHeight() + 3;
          visibleRows = (screenHeight - headerHeight) / lineHeight;
          graphics.setColor(255, 255, 255);
          // The body fill starts at headerHeight - 1, so the header band covers rows 0 to
          // headerHeight - 2.
          graphics.fillRect(0, headerHeight -1, screenWidth, screenHeight);
    } else {
          graphics.setFont(Font.getFont(0,0,fontSize));
          lineHeight = graphics.getFont().getHeight();
          visibleRows = (screenHeight - headerHeight) / lineHeight;
          graphics.setColor(colorPalette[backgroundColorIndex2]);
          graphics.fillRect(0, headerHeight -1, screenWidth, screenHeight);
    }
    screenTitle = menuTitles[screen];
    graphics.setFont(Font.getFont(0,1,fontSize));
    graphics.setColor(colorPalette[headerBgColor]);
    graphics.fillRect(0, 0, screenWidth, headerHeight -1);
    graphics.setColor(colorPalette[headerTextColor]);
    graphics.drawString(screenTitle, screenWidth /2, 0,Graphics.TOP | Graphics.HCENTER);
    // When the header and body share a colour, a grey rule keeps the header visible.
    if (headerBgColor == backgroundColorIndex2) {
      graphics.setColor(127,127,127);
      graphics.drawLine(0, headerHeight -2, screenWidth, headerHeight -2);
    }

    if (screen == 0) {    //Main Menu-------------------------------------------------
      // The layout is rebuilt only when layoutReady is 0 or isLayoutChanged is set. Otherwise
      // itemCount2 and scrollTop carry over between paints.
      if (layoutReady == 0 || isLayoutChanged) {
        itemCount2 = menuLabels.length;
        scrollTop = 0;
        layoutReady = 1;
      }
      graphics.setFont(Font.getFont(0,0,fontSize));
      int drawY = headerHeight;
      // Keeps the selected entry inside [scrollTop, scrollTop + visibleRows - 1]. With visibleRows
      // 5 and selection 7, scrollTop becomes 3.
      if (bibleChapterIndex < scrollTop) {
        scrollTop = bibleChapterIndex;
      }
      if (bibleChapterIndex > scrollTop+visibleRows-1) {
        scrollTop = bibleChapterIndex - visibleRows + 1;
      }
      graphics.setColor(colorPalette[accentColorIndex]);
      for (int i = scrollTop; i < itemCount2; i++) {
        if (i == bibleChapterIndex) {         // selected line
          graphics.setColor(colorPalette[accentColorIndex]);
          graphics.fillRect(1,drawY, screenWidth - 2, lineHeight );
          graphics.setColor(colorPalette[backgroundColorIndex2]);
          graphics.drawString(menuLabels[i],2,drawY, Graphics.LEFT | Graphics.TOP);
          graphics.setColor(colorPalette[accentColorIndex]);
        } else {
          graphics.drawString(menuLabels[i],2, drawY, Graphics.LEFT | Graphics.TOP);
        }
        drawY += lineHeight;
        // Setting i past the end stops the loop once a row starts below the canvas.
        if (drawY > screenHeight) { i = itemCount2; }   //if bottom-most edge reached, end
      }
    }    //end, Main Menu

    else if (screen == 7) {  //(Settings screen) _____________________________________
      if (layoutReady == 0 || isLayoutChanged) {
        // Six rows: font label, font choices, title label, title colours, text label, text
        // colours. A row is drawn only while scrollTop is not past its index.
        itemCount2 = 6;
        scrollTop = 0;
        layoutReady = 1;
        bibleVerseIndex = 0;
        pageIndex = 0;
      }
      graphics.setFont(Font.getFont(0,0,0));
      int rowHeight = graphics.getFont().getHeight() + 3;
      int drawY = headerHeight;
      if (bibleVerseIndex < scrollTop) { scrollTop = bibleVerseIndex; }
      // j is the number of rows that fit, minus one, so the selected row stays on screen.
      int j = (screenHeight-headerHeight)/rowHeight -1;
      if (bibleVerseIndex > scrollTop + j) { scrollTop = bibleVerseIndex - j; }

      // Centres an 11-pixel-high icon in the row. A rowHeight of 17 gives an offset of 3.
      int colorYincrement = (rowHeight -11)/2;
      String mySample = "Farbe ...";
      int maxW = graphics.getFont().stringWidth(mySample) +8;

      if (scrollTop == 0) {
        graphics.setColor(0);
        graphics.setFont(Font.getFont(0,1,0));
        graphics.drawString("Schriftgr\u00f6\u00dfe:",2,drawY, Graphics.TOP|Graphics.LEFT);
        drawY += rowHeight;
      }

      if (scrollTop <= 1) {
        graphics.setColor(0);
        String myA = "Ab";
        if (screenWidth < 110) { myA = "A"; }
        if (screenWidth > 130) { myA = "Abc"; }
        int sx = 3;
        // These are the MIDP Font.SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE values. The slot whose
        // size equals currentIndex2 gets the chosen icon.
        int[] fontPick = {8, 0, 16};     //small, medium, large
        int boxSx;
        for (int iCount = 0; iCount < 3; iCount++) {
          boxSx = sx + 3;
          graphics.drawImage(icons[(currentIndex2==fontPick[iCount] ? 1 : 0)], boxSx,drawY + colorYincrement, Graphics.LEFT | Graphics.TOP);
          sx = boxSx + 14;
          graphics.setFont(Font.getFont(0,0,fontPick[iCount]));
          graphics.drawString(myA,sx,drawY + (rowHeight - graphics.getFont().getHeight())/2,Graphics.LEFT|Graphics.TOP);
          sx = sx + graphics.getFont().stringWidth(myA) +3;
          if (pageIndex == iCount) {
            graphics.drawRect(boxSx -3,drawY, sx - boxSx + 3, rowHeight);
            graphics.drawRect(boxSx -2, drawY +1, sx - boxSx + 1, rowHeight -2);
          }
          // Button slots 0 to 2 hold the font-size boxes. Slots 3 and 4 hold the two colour
          // samples, matching pageIndex 0 to 4.
          buttonLeft[iCount] = boxSx -3;
          buttonTop[iCount] = drawY;
          buttonRight[iCount] = sx - boxSx + 3 + buttonLeft[iCount];
          buttonBottom[iCount] = buttonTop[iCount] + rowHeight;
        }
        drawY += rowHeight;
      }

      for (int i1 = 0; i1 < 2; i1++) {
        if (drawY < screenHeight && ((i1 == 0 && scrollTop <= 2) || (i1 == 1 && scrollTop <= 4))) {
          String myLabel;
          if (i1 == 0) { myLabel = "Fenstertitel:"; } else { myLabel = "Datentext:"; }
          graphics.setColor(0);
          graphics.setFont(Font.getFont(0,1,0));
          graphics.drawString(myLabel, 2, drawY , Graphics.LEFT|Graphics.TOP);
          drawY += rowHeight;
        }

        if (drawY < screenHeight && ((i1 == 0 && scrollTop <= 3) || (i1 == 1 && scrollTop <= 5))) {
          graphics.setColor(0);
          graphics.setFont(Font.getFont(0,0,0));
          int myN = 0;
          if (i1 == 0) { myN = currentFirst; } else { myN = bodyBg; }
          // A stored value of 0 draws the swatch with a black frame.
          if ((i1 == 0 && backgroundColorStored == 0 ) || (i1 == 1 && currentSixth == 0)) {
            graphics.setColor(0);
            graphics.drawRect(4,drawY +1,maxW +1,rowHeight -3);
            graphics.setColor(colorPalette[myN]);
            graphics.fillRect(5,drawY +2, maxW,rowHeight -4);
          } else {
            graphics.setColor(colorPalette[myN]);
            graphics.fillRect(4,drawY +1,maxW + 2,rowHeight -2);
          }
          if (i1 == 0) { myN = currentSecond; } else { myN = accentColorStored; }
          graphics.setColor(colorPalette[myN]);
          graphics.setFont(Font.getFont(0,0,0));
          graphics.drawString(mySample, 8, drawY + 1, Graphics.LEFT | Graphics.TOP);
          graphics.setColor(0);
          if ((i1 == 0 && pageIndex == 3) || (i1 == 1 && pageIndex == 4)) {
            graphics.drawRect(3,drawY,maxW +4,rowHeight);
            graphics.drawRect(4,drawY +1,maxW + 2,rowHeight -2);
            graphics.setColor(255,255,255);
            graphics.drawRect(5,drawY +2,maxW,rowHeight -4);
          }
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
      if (layoutReady == 0 || isLayoutChanged) {
        // break the text into lines: lineOffsets holds each line's start (-1 = blank line), lineStyles its style
        String text = losungTexts[screenNumber];
        Font[] fonts = new Font[2];
        graphics.setFont(Font.getFont(0,0,fontSize));
        fonts[0] = graphics.getFont();
        graphics.setFont(Font.getFont(0,1,fontSize));
        fonts[1] = graphics.getFont();
        int[] spaceWidths = new int[2];
        spaceWidths[0] = fonts[0].stringWidth(" ");
        spaceWidths[1] = fonts[1].stringWidth(" ");
        int style = 0;
        int maxWidth = screenWidth - 5;
        int lineX = 2;
        int lineCount = 0;
        int wordStart = 0;
        lineOffsets[0] = 0;
        // The loop ends when no space is left, so the text after the last space is never measured.
        // That text is still drawn, because the last line ends at text.length().
        for (int wordEnd = text.indexOf(" ", 0); wordEnd > 0; wordEnd = text.indexOf(" ", wordStart)) {
          // Consecutive spaces give empty words, which are skipped.
          if (wordEnd > wordStart) {
            String word = text.substring(wordStart, wordEnd);
            String first = word.substring(0, 1);
            // Line offsets point at the word including its markers. The drawing loop skips them
            // again.
            if (first.equals("%")) {    // "%": new line
              lineCount++;
              lineOffsets[lineCount] = wordStart;
              lineStyles[lineCount] = (byte) style;
              lineX = 2;
              word = word.substring(1);
              first = word.substring(0, 1);
            }
            if (first.equals("#")) {    // "#": blank line, then new line
              int blankLine = lineCount + 1;
              // -1 marks a blank line. The next real line goes two indexes on.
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
            lineStyles[lineCount] = (byte) style;
            int endX = lineX + wordWidth;
            // The word fits, so advance past it and one space of the current style.
            if (endX < maxWidth) {
              lineX = endX + spaceWidths[fontIdx];
            } else if (endX >= maxWidth && wordWidth < maxWidth - 2) {
              lineCount++;
              lineOffsets[lineCount] = wordStart;
              lineStyles[lineCount] = (byte) style;
              lineX = wordWidth + 2 + spaceWidths[fontIdx];
            } else {    // word wider than a line: split it
              int headWidth = wordWidth;
              String head = word;
              String tail = "";
              int room;
              // If fewer than three "a" widths remain on the line, the long word starts on a fresh
              // line instead of being split here.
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
              // At most ten passes. Each pass after the first splits against a full line width.
              for (int pass = 0; pass <= 9 && splitting == 1; pass++) {
                if (pass != 0) {
                  room = maxWidth - 2;
                }
                // Moves characters from the end of head to the front of tail until head fits in
                // room.
                for (; headWidth > room; headWidth = fonts[fontIdx].stringWidth(head)) {
                  tail = new StringBuffer().append(head.substring(head.length() - 1)).append(tail).toString();
                  head = head.substring(0, head.length() - 1);
                }
                lineX = lineX + headWidth + spaceWidths[fontIdx];
                if (tail.length() > 0) {
                  lineCount++;
                  // wordStart moves into the word, so the next line's offset starts at the split
                  // point.
                  wordStart += head.length();
                  lineOffsets[lineCount] = wordStart;
                  lineStyles[lineCount] = (byte) style;
                  lineX = 2;
                  // A tail still too wide becomes the head of the next pass.
                  if ((headWidth = fonts[fontIdx].stringWidth(tail)) >= maxWidth - 2) {
                    head = tail;
                    tail = "";
                    continue;
                  }
                  lineX = headWidth + 2 + spaceWidths[fontIdx];
                }
                splitting = 0;
              }
            }
          }
          wordStart = wordEnd + 1;
        }
        // Closing offset: the last line ends at the end of the text.
        lineOffsets[lineCount + 1] = text.length();
        layoutReady = 1;
        itemCount2 = lineCount + 1;
        scrollTop = 0;
        System.gc();
      }
      graphics.setColor(colorPalette[accentColorIndex]);
      graphics.setFont(Font.getFont(0,0,fontSize));
      String statusChars = "#%~$";
      int drawY = headerHeight;
      byte currentStyle = 0;
      for (int i = scrollTop; i < itemCount2; i++) {
        if (lineOffsets[i] >= 0) {    //if not blank line
          int end2 = lineOffsets[i+1];
          // If the next line is blank (-1), this line ends where the line after the blank starts.
          if (end2 < 0) { end2 = lineOffsets[i+2]; }
          int start1 = lineOffsets[i];
          String myChar = losungTexts[screenNumber].substring(start1,start1 + 1);
          while (statusChars.indexOf(myChar) >= 0) {    //skip the markers
            start1 = start1 + 1;
            myChar = losungTexts[screenNumber].substring(start1,start1 + 1);
          }
          String myLine = losungTexts[screenNumber].substring(start1, end2);
          // currentStyle starts at 0 to match the regular font set above. The font is switched
          // only when the style changes.
          if (lineStyles[i] != currentStyle) {
            currentStyle = lineStyles[i];
            graphics.setFont(Font.getFont(0,lineStyles[i],fontSize));   // new style: regular/bold
          }
          graphics.drawString(myLine, 2, drawY, Graphics.LEFT | Graphics.TOP);
        }
        drawY += lineHeight;
        if (drawY > screenHeight) { i = itemCount2; }    //if Canvas-height reached, end
      }
    }   // text screens

    // The scrollbar is drawn only when there are more items than fit.
    if (visibleRows < itemCount2) {
      drawScrollbar(screenWidth -6,headerHeight,screenHeight - headerHeight -1, itemCount2, visibleRows, scrollTop, lineHeight, false, graphics);
    }

    if (screen == 0 && confirmPending) {
      graphics.setFont(Font.getFont(0,1,fontSize));
      // Width is "Programm" plus one lineHeight of margin on each side. Height is two text lines
      // plus one lineHeight above and one below. Both are clamped to the screen.
      int boxWidth = graphics.getFont().stringWidth("Programm") + lineHeight + lineHeight;
      int boxHeight = graphics.getFont().getHeight() + graphics.getFont().getHeight() + lineHeight + lineHeight;
      if (boxWidth > screenWidth - 4) { boxWidth = screenWidth - 4; }
      int boxX = (screenWidth  - boxWidth) / 2;
      int boxY = 0;
      // Centred below the header when the box fits there, otherwise centred on the whole screen.
      if (boxHeight < screenHeight - headerHeight) {
        boxY = headerHeight + (screenHeight - headerHeight - boxHeight) / 2;
      } else {
        boxY = (screenHeight - boxHeight) / 2;
      }
      this.leftBounds[0] = boxX + 2;
      this.topBounds[0] = boxY + 2;
      this.rightBounds[0] = boxX + boxWidth;
      this.bottomBounds[0] = boxY + boxHeight;
      drawBorderedBox(boxX, boxY, boxWidth, boxHeight, graphics);
      int nudge = boxY;
      // With pTS the text moves up half a line to leave room for the arrows.
      if (pTS) { nudge = nudge - lineHeight /2; }
      graphics.setColor(colorPalette[accentColorIndex]);
      graphics.drawString("Programm", screenWidth /2, nudge + lineHeight,Graphics.TOP | Graphics.HCENTER);
      graphics.drawString("beenden?", screenWidth /2, nudge + lineHeight + lineHeight,Graphics.TOP | Graphics.HCENTER);
      if (pTS) {
        drawNavArrows(boxX -2, boxY +2, boxWidth +5, boxHeight, lineHeight, false, true, graphics );
      }
    }

    // Overlays are drawn last so they cover the content.
    if (screen > 0 && screen < 5) {
      if (calendarMode == true) {
        paintCalendar(graphics);
        if (holdActive) { drawActionMenu(graphics); }
      }
    }

    if (screen == 7 && altMode == true) {
      drawDialog(graphics);
    }

    if (screen > 0 && screen < 6) {
      if (inSubpage) {
        drawCalendarMenu(graphics);
      }
    }
  }   //end, paintContent()

  /**
   * Draws a 7-pixel-wide track at x - 1 and a 3-pixel thumb whose size and position follow offset
   * within total.
   */
  private void drawScrollbar(int x, int top, int height, int total, int visible, int offset, int rowHeight, boolean click, Graphics graphics) {
    int tally = 0;
    int stored = top;
    int scroller = 0;
    int fillerN = 0;
    int scrollHeight = height - 2;
    int thumb = 0;
    int myN = 0;
    if (screen != 7 ) {   //if not Settings screen
          fillerN = backgroundColorIndex2; } else {
              fillerN = 16; }
    graphics.setColor(colorPalette[fillerN]);
      graphics.fillRect(x -1, top, 7, height);
      graphics.setColor(127,127,127);
      if (click) {        //popped-in
        graphics.drawLine(x +1, top, x +1, top + height -1); } else {
      graphics.drawRect(x +1, top, 3, height -1); }
      tally = total - visible;
      if (tally <= 0) {
            thumb = scrollHeight;
            scroller = top;
          } else {
            // Example: height 102 gives scrollHeight 100. Total 30 with 10 visible gives tally 20
            // and a thumb of 5.
            thumb = scrollHeight/tally;
            if (thumb < 4) {  //at least 4 high
              thumb = 4;
            }
            if (thumb >= height - 2) {
              thumb = height - 2 - rowHeight; }
            // Scaled by 100 to keep precision in integer maths. For the example, 100 * 95 / 20 =
            // 475 per row, so offset 10 puts the thumb 47 pixels below top.
            tally = 100 * (scrollHeight - thumb);    //scaled by 100
            tally = tally / (total - visible);
            int ratio = top + height - thumb;  //the bottom-most top of the scroller
            // Once the last item is visible, the thumb snaps to the bottom of the track.
            if ((offset + visible) >= total ) {  //if at the end of the list
              scroller = ratio;  //move scroller to bottom.
            } else {
              scroller = tally * (offset) / 100 + top;
              // Any offset above 0 keeps the thumb at least 2 pixels below top, so it does not
              // look like the list start.
              if (offset > 0) {
                stored = top + 2;
              } else {
                stored = top;
              }
              if (scroller < stored) {
                scroller = stored;
              }
              if (scroller > ratio) {
                scroller = ratio;
              }
            }
      }
//draw scroller:
      if (screen != 7 ) {   //if not Settings screen
            myN = accentColorIndex; } else {
                myN = 0;
      }
      graphics.setColor(colorPalette[myN]);
      graphics.fillRect(x +1, scroller, 3, thumb);  //scrollbar box
  }      //end of drawScrollbar

  /**
   * Returns the first line of lineOffsets2 at or after the section that precedes chapterNumber,
   * clamped to [0, footerRight - visibleRows]. The result is 0 when nothing matches or the
   * preceding index is 0.
   */
  private int findScrollTop(int chapterNumber) {
    String chapterTag;
    int start4;
    int constant = 0;
    int start6 = -1;     //assume "not found" until determined otherwise.
    chapterTag = new StringBuffer("*").append(String.valueOf(chapterNumber)).append(" ").toString();
    start4 = verseText.indexOf(chapterTag);
    // An exact "*N " tag wins. Otherwise the search walks down to the nearest "*d-" range tag at
    // or below N.
    if (start4 >= 0) { start6 = chapterNumber - 1; } else {
        for (int dayNumber = chapterNumber; dayNumber > 0; dayNumber--) {
          chapterTag = new StringBuffer("*").append(String.valueOf(dayNumber)).append("-").toString();
          start4 = verseText.indexOf(chapterTag);
          if (start4 >= 0) { start6 = dayNumber - 1; dayNumber = 0; }  //stop looking
        }
    }
    if (start6 == 0) {
          constant = 0;
        } else
    if (start6 > 0) {
          // Finds the tag for start6 in the same way. When nothing is found, the search starts at
          // 0.
          chapterTag = new StringBuffer("*").append(String.valueOf(start6)).append(" ").toString();
          start4 = verseText.indexOf(chapterTag);
          if (start4 == -1) {
                   for (int dayNumber = start6; dayNumber > 0; dayNumber--) {
                     chapterTag = new StringBuffer("*").append(String.valueOf(dayNumber)).append("-").toString();
                     start4 = verseText.indexOf(chapterTag);
                     if (start4 >= 0) { dayNumber = 0; }  //stop looking
                   }
          }
          if (start4 < 0) { start4 = 0; }
          // The section is taken to start at the first double space after its tag.
          int start11 = verseText.indexOf("  ",start4);
          for (int j1 = 0; j1 < footerRight -1; j1++) {
            if (start11 <= lineOffsets2[j1]) {
              constant = j1;
              if (j1 < 0) { constant = 0; }
              // Keeps the last page full rather than scrolling past the end.
              if (constant > footerRight - visibleRows) {
                constant = footerRight - visibleRows;
              }
              if (constant < 0) { constant = 0; }
              j1 = footerRight;            //stop looking
            }
          }
    }
    return constant;
  }
}
