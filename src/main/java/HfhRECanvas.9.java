import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * One canvas serves every screen; touch handling picks a single mode from the flags in a fixed
 * priority order, so two flags set at once resolve to the first branch that tests them.
 */
public class HfhRECanvas extends Canvas implements CommandListener {   
    //Allgemeine Variable
    private static final String SETTINGS_STORE = "EinstHfhRE" + "2027";
    private boolean initialized = false;
    private Image offscreenImage = null;
    private Graphics offscreenGraphics = null;
    private int pressX = 0;
    private int dragY = 0;
    private int pressY = 0;
    private int cursorIndex = -1;
    private int dragStartVerse = 0;
    private int dayOffset = 0;
    /**
     * Slots as the release handling reads them: 0 exit dialog, 1 and 9 single-button boxes, 2 info
     * box, 3 subpage, 4 delete dialog, 5 add-bookmark box, 6 bookmark list bar, 7 and 8 edit
     * boxes.
     */
    private int[] leftBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] topBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] rightBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] bottomBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int cellWidth = 0;
    private int cellHeight = 0;
    private int gridLeft = 0;
    private int gridTop = 0;
    private boolean confirmPending = false;   //confirm dialog
    private boolean deleteConfirmShown = false; //delete confirm dialog
    private boolean hasExtraItems = false;
    private int currentVerseIndex = 0;
    private int currentChapter = 0;
    private int currentBook = 0;
    private boolean calendarMode = false;               
    private boolean inSubpage = false;                  
    private int screen = 0;
    //Calendar allgemeine Variablen
    private static final int[] monthDayOffsets  = {0,1,32,61,92,122,153,183,214,245,275,306,336};
    private Calendar calendar;
    private int  anchorYear = 0;
    private int  anchorMonth = 0;
    private int  anchorDay = 0;
    private int  lastDayOfYear = 0;
    private int screenHeight;
    private int screenWidth;
    private int lineHeight;
    private int headerHeight;
    private int currentIndex = 0;
    private int itemCount = 0;
    private int visibleRows = 0;
    private int scrollTop = 0;
    private MIDlet midlet;
    private boolean altMenuMode = false;
    private boolean cancelPending = false;
    private boolean addingBookmark = false;
    private int bookmarkVerse = 0;
    private int maxBookmarkVerse = 0;
    private boolean cancelMode = false;
    private int bookmarkCount = 0;
    private int selectedBookmark = 0;
    private boolean holdActive = false;
    private boolean inEditMode = false;
    private boolean editingBook = false;
    private boolean editingChapter = false;
    private boolean editingVerse = false;
    private int bookOffset = 0;
    private int chapterCount = 0;
    private int lastAction = 0;
    private int bibleTextOffset = 0;
    private int footerRight = 0;
    private int currentLine = 0;
    
    //____________________________________________________________________________________ 
   
    
    
    protected void pointerDragged(int x, int y) {
      if (!altMenuMode){
        if (screen == 0 && !confirmPending){                 
          int pointY = headerHeight + lineHeight / 2;
          // Integer division maps y to a visible row, then scrollTop turns it into an item index;
          // lineHeight must be non-zero here.
          int pointerRow = ((y - headerHeight) / lineHeight) + scrollTop;
          // When scrolled, the upper half of the first row already selects the row above, so
          // dragging to the top edge keeps moving up.
          if (scrollTop > 0 && y < pointY) pointerRow--;
          // Likewise the lower half of the last visible row selects the next item, letting a drag
          // at the bottom edge move past the visible window.
          if (pointerRow == scrollTop + visibleRows - 1 && pointerRow < itemCount - 1 && y >= screenHeight - lineHeight / 2) pointerRow++;
          if (pointerRow < 0) pointerRow = 0;
          if (pointerRow >= itemCount) pointerRow = itemCount - 1;
          if (pointerRow != currentIndex) {
            currentIndex = pointerRow;
            repaint();
          }      

        } else if (screen > 0 && screen != 6 && itemCount > visibleRows && !calendarMode && !inSubpage){
          // The list moves against the finger: dragging down one lineHeight lowers scrollTop by
          // one; with lineHeight 20 a 45 px drag moves 2 rows, and under 20 px moves none.
          int yDifference = cursorIndex - (y - pressY) / lineHeight;
          if (yDifference < 0) yDifference = 0;
          // Keeps the last page full: scrollTop never exceeds itemCount - visibleRows.
          if (yDifference > itemCount - visibleRows) yDifference = itemCount - visibleRows;
          if (yDifference != scrollTop) {
            scrollTop = yDifference;
            repaint();
          }      

       } 
      } else if (editingBook || editingChapter || editingVerse) { //Bookmark edit
         // Upper bound per field: 66 for the book, chapterCount for the chapter, lastAction for
         // the verse.
         int max = 1;
         if (editingBook) max = 66;
         if (editingChapter) max = chapterCount;
         if (editingVerse) max = lastAction;
         // Only drags that leave the box in slot 8 sideways change the value.
         if (cursorIndex >= 0 && (x > rightBounds[8] || x < leftBounds[8])) {
            int yDifference = (y - headerHeight) / lineHeight;
            // Rows moved since the press are added to the start value in dayOffset; the result is
            // zero-based, hence the clamp to max - 1.
            yDifference = yDifference - cursorIndex + dayOffset;
            if (yDifference < 0) yDifference = 0;
            if (yDifference > max - 1) yDifference = max - 1;
            if (yDifference != bookOffset) {
               bookOffset = yDifference;
               repaint();
            }
         }         
      } else if (addingBookmark){
         if (cursorIndex >= 0){ 
            int yDifference = (y - headerHeight) / lineHeight;
            yDifference = yDifference - cursorIndex + dragStartVerse;
            // Verse numbers here are one-based, so anything at or below 0 becomes 1.
            if (yDifference <= 0) yDifference = 1;
            if (yDifference > maxBookmarkVerse) yDifference = maxBookmarkVerse;
            if (yDifference != bookmarkVerse) {
              bookmarkVerse = yDifference;
              repaint();             
            } 
         }         
      } else if (cancelMode) {
         if (cursorIndex >= 0 && !holdActive && !deleteConfirmShown && (x > rightBounds[6] || x < leftBounds[6])) {
           int yDifference = (y - headerHeight) / lineHeight;
           yDifference = yDifference - cursorIndex + dayOffset;
	         if (yDifference < 0) yDifference = 0;
	         if (yDifference > bookmarkCount - 1) yDifference = bookmarkCount - 1;
	         if (yDifference != selectedBookmark) {
	          	 selectedBookmark = yDifference;
	          	 repaint();
	           }
         }        
      } else {
         if (hasExtraItems) {
            if (cursorIndex >= 0) {
	             // Unlike list scrolling, this value follows the finger: dragging down raises it.
	             int yDifference = cursorIndex + (y - pressY) / lineHeight;
		           if (yDifference < 0) yDifference = 0;
		           if (yDifference > currentVerseIndex - currentChapter) yDifference = currentVerseIndex - currentChapter;
		           if (yDifference != currentBook) {
		          	   currentBook = yDifference;
         	       repaint();
         }
         }
         } else {
          if (!cancelPending && !inEditMode){ //Bible text
            // Drag scrolling of the text applies only in the bibleTextOffset 2 state.
            if (bibleTextOffset != 2) return;
            int yDifference = cursorIndex - (y - pressY) / lineHeight;
            if (yDifference < 0) yDifference = 0;
            if (yDifference > footerRight - visibleRows) yDifference = footerRight - visibleRows;
		          if (yDifference != currentLine) {
		          	  currentLine = yDifference; 
                  repaint();
            }          
          }
        }  
      }
	}
    
    protected void pointerReleased(int x, int y) {
        
    	// Flags are copied first because the handlers called below change them; every test then
    	// sees the state as it was before this release, so one release triggers at most one
    	// action.
    	int actualScreen = screen;
        boolean actualConfirmPending = confirmPending;
        boolean actualCalendarMode = calendarMode;
        // actualCancelMode copies holdActive, while actualCancelCheck copies cancelMode.
        boolean actualCancelMode = holdActive;
        boolean actualInSubpage = inSubpage;
        boolean actualHasExtraItems = hasExtraItems;
        boolean actualInEditMode = inEditMode;
		boolean editSettings = false;
		boolean actualAddingBookmark = addingBookmark;
        boolean actualCancelCheck = cancelMode;
        boolean actualDeleteConfirmShown = deleteConfirmShown;
        if (!altMenuMode){
          if (actualScreen == 0) { //Main Menu       
            if (actualConfirmPending) { //confirm dialog
              if (y < bottomBounds[0] && y > bottomBounds[0] - lineHeight * 2) {
                if (x > leftBounds[0] && x < leftBounds[0] + lineHeight  * 2) {
                  // Buttons act only when cursorIndex holds their negative code; a release over a
                  // button whose code isn't stored does nothing. Settings are written before the
                  // quit action is sent.
                  if (cursorIndex == -100){
                    EinstellungSpeichern();
                    ((Hfh2027RE) midlet).CanvasAktion("Beenden");
                  }

                } else if (x > rightBounds[0] - lineHeight * 2 && x < rightBounds[0]) {
                    if (cursorIndex == -200) hideExitPrompt();

                }
              }
            } else if (cursorIndex == currentIndex) setScreen(currentIndex + 1);

          } else if (actualScreen > 0 && actualScreen != 8) {
                if (actualCalendarMode) { //Calendar
                    if (actualCancelMode) {
                       if (x > leftBounds[1] && x < rightBounds[1] && y > topBounds[1] && y < bottomBounds[1]) handleKeyCommand(0, "Ok");
                    } else {
                        // Seven cells plus 9 px; with cellWidth 30 the right edge is 219 px past
                        // gridLeft. The button row starts eight cell heights plus 9 px below
                        // gridTop.
                        int gridRight = gridLeft + cellWidth * 7 + 9;
                        int buttonRowTop = gridTop + (cellHeight << 3) + 9;

                        // The header band is one cell plus 2 px high; its outer two lineHeights on
                        // each side switch the month.
                        if (y > gridTop  &&  y <= gridTop + cellHeight + 2) {
                            if (x >= gridLeft  &&  x < gridLeft + (lineHeight << 1)) {
                                if (cursorIndex == -100) handleKeyCommand(0, "MonatZurueck");
                            } else if (x < gridRight  &&  x > gridRight - (lineHeight << 1)  && cursorIndex == -200) {
                               handleKeyCommand(0, "MonatVor");
                            }
                        }

                        if (y >= buttonRowTop && y < buttonRowTop +  cellHeight ) {
                            if (x >= gridLeft  &&  x < gridLeft + (lineHeight << 1)) {
                                if (cursorIndex == -300) handleKeyCommand(0, "OkTs");
                            } else if (x < gridRight &&  x > gridRight - (lineHeight << 1)) {
                               if (cursorIndex == -400) handleKeyCommand(0, "Exit");
                            } else if (x > gridLeft + 3 * lineHeight && x < gridRight - 3 * lineHeight && cursorIndex == -500) {
                              handleKeyCommand(0, "Heute");
                            }
                        }
                    }
                } else if (actualInSubpage) { //Subpage
                    if (x > leftBounds[3] && x < rightBounds[3] && y > topBounds[3] && y < bottomBounds[3]) handleEntryListKey(0,"Zeigen");
                    
                } else { //EntryList
                   // Page arrows react only while cursorIndex equals scrollTop.
                   if (cursorIndex == scrollTop) {
                      if (x > screenWidth - (lineHeight * 2)) {
                         if (y > headerHeight && y < headerHeight + lineHeight * 2) changePage(-1);
                            else if (y > screenHeight - lineHeight * 2 && y < screenHeight) changePage(1);
                      }
                   }
                }
          }
        } else {
          if (editingBook) editSettings = true;
          if (editingChapter) editSettings = true;
          if (editingVerse) editSettings = true;
          if (cancelPending) {
             if (x > leftBounds[9] && x < rightBounds[9] && y > topBounds[9] && y < bottomBounds[9]) handleMenuKey(0,"Weiter");
          } else if (actualInEditMode) {
             if (x > leftBounds[7] && x < rightBounds[7] && y > topBounds[7] && y < bottomBounds[7]) handleEditKey(0,"Ok");
          } else if (editSettings) { //Bookmark edit
            if (x > leftBounds[8] && x < rightBounds[8] && y > topBounds[8] && y < bottomBounds[8]) handleEditKey(0,"Ok");
              else {
                  // Right of the edit box, the top two lines give "Left" and the bottom two
                  // "Right", and only if the release row equals cursorIndex.
                  if (x > rightBounds[8]) {
                      int yDifference = (y - headerHeight) / lineHeight;
                      if (yDifference == cursorIndex) {
                        if (y > headerHeight &&  y < headerHeight + 2 * lineHeight ) {
                          handleEditKey(0, "Left");
                        } else if (y > screenHeight - (lineHeight << 1) &&  y < screenHeight) {
                          handleEditKey(0, "Right");
                        }
                      }
                  }
              }
          } else if (actualAddingBookmark) {
            if (x > leftBounds[5] && x < rightBounds[5] && y > bottomBounds[5] && y < bottomBounds[5] + lineHeight ) {
              if (y > bottomBounds[5] && y < bottomBounds[5] + lineHeight) {
                if (x > leftBounds[5]  &&  x < leftBounds[5] + (lineHeight << 1)) {
                    if (cursorIndex == -100) handleBookmarkKey(0, "Ok");
                } else if (x > rightBounds[5] - (lineHeight << 1) && x < rightBounds[5] && cursorIndex == -200) {
               	  handleBookmarkKey(0, "Exit");
               }
              }
            } else {
              int yDifference = (y - headerHeight) / lineHeight;
              if (yDifference == cursorIndex) {
                // Releases above topBounds[5] plus one and a half lines count as "Up", the rest as
                // "Down".
                if (y < topBounds[5] + lineHeight + lineHeight / 2) {
                  handleBookmarkKey(0, "Up");
                } else {
                  handleBookmarkKey(0, "Down");
                }
              }
            }
          } else if (actualCancelCheck) {
              if (actualCancelMode) {
                if (x > leftBounds[1] && x < rightBounds[1] && y > topBounds[1] && y < bottomBounds[1]) handleBookmarkListKey(0,"Ok");
              } else if (actualDeleteConfirmShown) {
                  if (y < bottomBounds[4] && y > bottomBounds[4] - lineHeight * 2) {
                    if (x > leftBounds[4] && x < leftBounds[4] + lineHeight  * 2) {
                      if (cursorIndex == -100){
                        handleBookmarkListKey(0,"Ok");
                      }
                    } else if (x > rightBounds[4] - lineHeight * 2 && x < rightBounds[4]) {
                        if (cursorIndex == -200) handleBookmarkListKey(0,"Exit");
                    }
                  }  
              } else {
                 
                  if (x > leftBounds[6] && x < rightBounds[6] && y >= bottomBounds[6] && y < bottomBounds[6] + lineHeight ) {
                    int bookmarkSize = (rightBounds[6] - leftBounds[6]);
                    int bookmarkSpace = 0;
                    // Bars of at least 5 lines get 2-line side buttons; narrower bars split the
                    // width: 90 px with lineHeight 20 gives (70 / 4) * 2 = 34.
                    if (bookmarkSize >= lineHeight * 5) bookmarkSpace = lineHeight * 2;
                      else bookmarkSpace = ((bookmarkSize - lineHeight) / 4) * 2;

                    // The delete button is one lineHeight wide, centred in the bar.
                    int middleBookmark = leftBounds[6] + (rightBounds[6] - leftBounds[6]) / 2 - lineHeight / 2;                    
                    if (x > leftBounds[6] && x < leftBounds[6]+ bookmarkSpace) {
                             if (cursorIndex == -100) handleBookmarkListKey(0, "TsOk");
                    } else if (x > rightBounds[6] - bookmarkSpace && x < rightBounds[6]) {
                             if (cursorIndex == -200) handleBookmarkListKey(0,"Exit");
                    } else if (x >= middleBookmark && x < middleBookmark + lineHeight) {
                             if (cursorIndex == -300) handleBookmarkListKey(0,"TsLoeschen");
                       }
                  } else { //BookmarkList
                    // Paging arrows sit in the rightmost two lineHeights, outside the bar.
                    if (x > rightBounds[6]  &&  x > screenWidth - (lineHeight << 1)) {
                       int yDifference = (y - headerHeight) / lineHeight;
  		                 if (yDifference == cursorIndex) {
  		                   if (y > headerHeight &&  y < headerHeight + 2 * lineHeight) {
  		                     handleBookmarkListKey(0, "Left");
  		                   } else if (y > screenHeight - (lineHeight << 1) &&  y < screenHeight) {
  		                     handleBookmarkListKey(0, "Right");
  		                   }
  		                 }
                    } 
                 }
              }
          } else if (actualHasExtraItems) {
             if (x > leftBounds[2] && x < rightBounds[2] && y > bottomBounds[2] && y < bottomBounds[2] + lineHeight ) {
               if (cursorIndex == -100) handleMenuKey(0,"InfoMsgOk");
             }
          } else {
            if (bibleTextOffset == 2) {
              if (cursorIndex == currentLine) {
  	            if (x > screenWidth - (lineHeight << 1)) {
  	              if (y > headerHeight && y < headerHeight + lineHeight * 2) {
  	                handleKey(0, "Left");
  	              } else if (y > screenHeight - lineHeight * 2 && y < screenHeight) {
  	                handleKey(0, "Right");
  	              }
  	            }
              }
            } else if (bibleTextOffset == 1) {
              // In the bibleTextOffset 1 state any release counts as "Ok".
              handleKey(0, "Ok");
            }
          }
        }
        
        // Only a hint; the VM may ignore it.
        System.gc();
	} 
    

    // returns 1 when the day changed and its data was loaded again
    private int refreshDate(String resetCalendar) {
    int changed = 0;
    // Anything but "heute" reuses the existing calendar, which must already be set; resetCalendar
    // must not be null.
    if (resetCalendar.equals("heute")) {
            calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            int actualYear   = calendar.get(Calendar.YEAR);
            int actualMonth  = calendar.get(Calendar.MONTH) + 1;
            int actualDay  = calendar.get(Calendar.DATE);
            // Today's month and day are always moved into 2027.
            if (actualYear != 2027) {
              calendar.set(Calendar.YEAR, 2027);
              // 2027 has no 29 February; without this a lenient calendar would roll to 1 March.
              if (actualMonth == 2 && actualDay == 29) calendar.set(Calendar.DATE, 28);
            }
    }
        int year  = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day   = calendar.get(Calendar.DATE);
        int dayOfWeekInt = calendar.get(Calendar.DAY_OF_WEEK);
        // monthDayOffsets holds one-based day numbers of each month's first day with a 29-day
        // February: 1 March gives 61 + 1 - 1 = 61, so 60 never occurs in 2027.
        int dayOfYear = monthDayOffsets[month] + day - 1;
    // anchorYear starts at 0, so the first call always loads.
    if (lastDayOfYear != dayOfYear  ||  anchorYear != year) {
            String days = "Sonntag   Montag    Dienstag  Mittwoch  DonnerstagFreitag   Samstag   ";
            // Weekday names are padded to 10 characters; DAY_OF_WEEK 1 (Sunday) to 7 selects the
            // slice from (d - 1) * 10 to d * 10, then trim drops the padding.
            String requiredWeekday = "~" + days.substring(dayOfWeekInt * 10 - 10, dayOfWeekInt * 10).trim() + ", ";
            if (day > 9) requiredWeekday = requiredWeekday + String.valueOf(day);
              else requiredWeekday = requiredWeekday + "0" + String.valueOf(day);
            if (month > 9) requiredWeekday = requiredWeekday + "." + String.valueOf(month);
              else requiredWeekday = requiredWeekday + ".0" + String.valueOf(month);
            // Day 5 of month 3 gives "~<weekday>, 05.03.2027 #".
            requiredWeekday = requiredWeekday + "." + String.valueOf(year) + " #";           
            int diffMonth = 0;
            // The month flag is 1 when year or month differ from the previous anchor.
            if (anchorYear != year) diffMonth = 1;
            else {
              if (anchorMonth != month) diffMonth = 1;
            }
            loadTagData(1, diffMonth, month, dayOfYear, requiredWeekday);
            changed = 1;
        }    
        // Anchors are updated even when nothing was loaded.
        lastDayOfYear = dayOfYear;
        anchorYear    = year;
        anchorMonth   = month;
        anchorDay     = day; 
        return changed;
    }
    
    // replaces every "_NNN" by the character with code NNN (128-255)
    private static String expandCharRefs(String source) {  
        // "a_228b" becomes "a", entry 228 - 128 = 100 of the table, then "b".
        int len = source.length();  
           StringBuffer buffer = new StringBuffer(len);  
           int beginIndex = 0;  
           int endIndex = source.indexOf("_");  
           // Scanning stops at the first position without '_' after it; an underscore at index 0
           // ends it at once.
           while (endIndex > 0){
                // The three characters after '_' are trimmed and parsed; fewer than three,
                // non-digits, or a code outside 128-256 throw.
                int asii = Integer.parseInt(source.substring(endIndex + 1, endIndex + 4).trim());
                asii = asii - 128; 
                buffer.append(source.substring(beginIndex, endIndex));  
                // The table has one character for each code 128-255 plus '_' at index 128, so
                // "_256" yields a literal underscore.
                buffer.append("\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff_".substring(asii, asii + 1)); 
                // Skips the underscore and its three digits.
                beginIndex = endIndex + 4;  
                endIndex = source.indexOf("_", beginIndex);  
            }  
            // Copies the text after the last reference.
            if (beginIndex < len){  
                buffer.append(source.substring(beginIndex));  
            }  
        return buffer.toString();  
    }  

}
