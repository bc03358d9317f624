import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HfhRECanvas extends Canvas implements CommandListener {

    private static final String SETTINGS_STORE = new StringBuffer("EinstHfhRE").append("2027").toString();
    private boolean dirty = false;
    private Image offscreenImage = null;
    private Graphics offscreenGraphics = null;
    private int lastAction = 0;
    private int[] leftArea = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int[] rightArea = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int savedFontSize = 0;
    private int fontSize = 0;
    private int savedHeaderBgColor = 1;
    private int headerBgColor = 1;
    private int savedHeaderTextColor = 29;
    private int headerTextColor = 29;
    private int savedHeaderColorSwap = 1;
    private int headerColorSwap = 1;
    private int savedBodyBgColor = 29;
    private int bodyBgColor = 29;
    private int savedBodyTextColor = 1;
    private int bodyTextColor = 1;
    private int savedBodyColorSwap = 0;
    private int bodyColorSwap = 0;
    private int dialogTarget = 0;
    private int dialogFirstColor = 0;
    private int dialogSecondColor = 0;
    private int dialogColorSwap = 0;
    private int dialogCursor = 0;
    private boolean confirmed = false;
    private boolean calendarOpen = false;
    private boolean colorDialogOpen = false;
    private boolean entryListOpen = false;
    private int screen = 0;
    /**
     * This is indexed by month 1-12, with a zero-day entry at 0. February is always 28 because the
     * calendar year is fixed to 2027, which is not a leap year.
     */
    private int[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private Calendar anchorCalendar;
    private int anchorYear = 0;
    private int anchorMonth = 0;
    private int anchorDay = 0;
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private int firstWeekday;
    private int itemCount = 0;
    private int entryIndex = 0;
    private int itemIndex = 0;
    private int pageIndex = 0;
    private int currentPosition = 0;
    private int totalLines = 0;
    private int scrollTop = 0;
    /**
     * This is true while the calendar's four-entry menu is shown. It changes the meaning of the
     * Up, Down, Exit and digit keys.
     */
    private boolean holdActive = false;
    private int calendarMenuIndex = 0;
    private String[] entries = { "", "", "", "", "", "", "" };
    private int bibleTextOffset = 0;
    private String bookTitle = "";

    /**
     * The live settings are applied at once for preview. The saved copies hold the last accepted
     * values: Ok stores and persists them, and Abbrechen restores them.
     */
    private void handleCommand(String command) {
        if (command.equals("Ok")) {
            this.savedFontSize = this.fontSize;
            this.savedHeaderBgColor = this.headerBgColor;
            this.savedHeaderTextColor = this.headerTextColor;
            this.savedHeaderColorSwap = this.headerColorSwap;
            this.savedBodyBgColor = this.bodyBgColor;
            this.savedBodyTextColor = this.bodyTextColor;
            this.savedBodyColorSwap = this.bodyColorSwap;
            this.EinstellungSpeichern();
        } else if (command.equals("Abbrechen")) {
            this.fontSize = this.savedFontSize;
            this.headerBgColor = this.savedHeaderBgColor;
            this.headerTextColor = this.savedHeaderTextColor;
            this.headerColorSwap = this.savedHeaderColorSwap;
            this.bodyBgColor = this.savedBodyBgColor;
            this.bodyTextColor = this.savedBodyTextColor;
            this.bodyColorSwap = this.savedBodyColorSwap;
        }
        // pageIndex 0-2 are the three font sizes and 3-4 are the header and body color rows. Left
        // and Right are clamped to 0-4 without a repaint at the ends.
        if (command.equals("Links")) {
            --this.pageIndex;
            if (this.pageIndex < 0) {
                this.pageIndex = 0;
                return;
            }
            this.itemIndex = spacingFor(this.pageIndex);
            this.repaint();
            return;
        }
        if (command.equals("Rechts")) {
            ++this.pageIndex;
            if (this.pageIndex > 4) {
                this.pageIndex = 4;
                return;
            }
            this.itemIndex = spacingFor(this.pageIndex);
            this.repaint();
            return;
        }
        if (command.equals("Hoch")) {
            int upTarget = -1;
            switch (this.pageIndex) {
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
                this.pageIndex = upTarget;
                this.itemIndex = spacingFor(this.pageIndex);
                // Moving up onto a row keeps only even item positions, so 1, 3 and 5 are lowered
                // by one.
                if (this.itemIndex == 1) {
                    this.itemIndex = 0;
                }
                if (this.itemIndex == 3) {
                    this.itemIndex = 2;
                }
                if (this.itemIndex == 5) {
                    this.itemIndex = 4;
                }
                this.repaint();
                return;
            }
            if (this.pageIndex < 3 && this.itemIndex > 0) {
                this.itemIndex = 0;
                this.repaint();
                return;
            }
        } else if (command.equals("Runter")) {
            int downTarget = -1;
            // The three font entries and the header row all lead down to the next row. From row 4
            // Down does nothing.
            switch (this.pageIndex) {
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
                this.pageIndex = downTarget;
                this.itemIndex = spacingFor(this.pageIndex);
                this.repaint();
                return;
            }
        } else if (command.equals("Fire")) {
            boolean changed = false;
            switch (this.pageIndex) {
                case 0: {
                    // Font choices 8, 0 and 16 belong to pages 0, 1 and 2. A repaint happens only
                    // if the size really changed.
                    if (this.fontSize != 8) {
                        this.fontSize = 8;
                        changed = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.fontSize != 0) {
                        this.fontSize = 0;
                        changed = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.fontSize != 16) {
                        this.fontSize = 16;
                        changed = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    // Type 0 edits the header colors and type 1 the body colors. The dialog
                    // repaints itself.
                    this.showColorSelection(0);
                    break;
                }
                case 4: {
                    this.showColorSelection(1);
                    break;
                }
            }
            if (changed) {
                this.repaint();
            }
        }
    }

    private void setScreen(int nextScreen) {
        // Going from screen 0 to screen 6 does not change the screen or its scroll state. It only
        // opens the next or options view, depending on bibleTextOffset.
        if (this.screen == 0 && nextScreen == 6) {
            if (this.bibleTextOffset == 0) {
                this.showNext();
            } else {
                this.showOptions();
            }
            System.gc();
            return;
        }
        // Every real screen change starts at the top with no known line count.
        this.currentPosition = 0;
        this.totalLines = 0;
        this.scrollTop = 0;
        // Screens other than 0, 1-5, 7 and 8 keep the commands that were already set.
        if (nextScreen == 0) {
            this.setCommands("Beenden", "", "Ok");
        } else if (nextScreen > 0 && nextScreen < 6) {
            this.setCommands("Zur\u00fcck", "", "Optionen");
        } else if (nextScreen == 7) {
            this.setCommands("Abbrechen", "Auswahl", "Ok");
        } else if (nextScreen == 8) {
            this.setCommands("Zur\u00fcck", "", "");
        }
        this.screen = nextScreen;
        this.repaint();
    }

    // Cursor 0 and 1 choose the color layout, 2-17 the first color, 18-33 the second color.
    private void handleSelectionCommand(String command) {
        boolean changed = false;
        int newIndex = this.dialogCursor;
        if (command.equals("Links")) {
            --newIndex;
        } else if (command.equals("Rechts")) {
            ++newIndex;
        } else if (command.equals("Hoch")) {
            if (newIndex > 9) {
                newIndex -= 8;
            } else if (newIndex > 1) {
                newIndex = 0;
            }
        } else if (command.equals("Runter")) {
            if (newIndex < 2) {
                newIndex = 2;
            } else if (newIndex > 1 && newIndex < 26) {
                newIndex += 8;
            }
        } else if (command.equals("Fire")) {
            // Changing the layout also exchanges the two chosen colors, so each color stays on the
            // same half of the range after the flip.
            if (newIndex == 0 && this.dialogColorSwap != 0) {
                this.dialogColorSwap = 0;
                int temp = this.dialogFirstColor;
                this.dialogFirstColor = this.dialogSecondColor;
                this.dialogSecondColor = temp;
                changed = true;
            }
            if (newIndex == 1 && this.dialogColorSwap != 1) {
                this.dialogColorSwap = 1;
                int temp = this.dialogFirstColor;
                this.dialogFirstColor = this.dialogSecondColor;
                this.dialogSecondColor = temp;
                changed = true;
            }
            // The upper two rows set the first color and the lower two the second. The swap flag
            // decides which half of the 0-31 range each half of the grid gives. With swap 0,
            // cursor 10 gives 8 + 16 = 24, and cursor 18 gives 16 - 16 = 0.
            if (newIndex > 1 && newIndex < 18) {
                int value = newIndex - 2;
                if (this.dialogColorSwap == 0) {
                    value += 16;
                }
                if (value != this.dialogFirstColor) {
                    this.dialogFirstColor = value;
                    changed = true;
                }
            } else if (newIndex > 17 && newIndex < 34) {
                int value = newIndex - 2;
                if (this.dialogColorSwap == 0) {
                    value -= 16;
                }
                if (value != this.dialogSecondColor) {
                    this.dialogSecondColor = value;
                    changed = true;
                }
            }
        }
        // Left at 0 and Right at 33 step outside the grid, and this clamp pulls the cursor back.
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
     * The dialog works on copies of the colors, so cancelling leaves the live values untouched.
     */
    private void showColorSelection(int type) {
        this.colorDialogOpen = true;
        this.dialogCursor = 0;
        this.dialogTarget = type;
        if (type == 0) {
            this.dialogFirstColor = this.headerBgColor;
            this.dialogSecondColor = this.headerTextColor;
            this.dialogColorSwap = this.headerColorSwap;
        } else if (type == 1) {
            this.dialogFirstColor = this.bodyBgColor;
            this.dialogSecondColor = this.bodyTextColor;
            this.dialogColorSwap = this.bodyColorSwap;
        }
        this.repaint();
    }

    /**
     * Any label other than "Ok" closes the dialog without applying the copies.
     */
    private void confirmColorSelection(String label) {
        if (label.equals("Ok")) {
            if (this.dialogTarget == 0) {
                this.headerBgColor = this.dialogFirstColor;
                this.headerTextColor = this.dialogSecondColor;
                this.headerColorSwap = this.dialogColorSwap;
            } else if (this.dialogTarget == 1) {
                this.bodyBgColor = this.dialogFirstColor;
                this.bodyTextColor = this.dialogSecondColor;
                this.bodyColorSwap = this.dialogColorSwap;
            }
        }
        this.colorDialogOpen = false;
        this.repaint();
    }

    /**
     * When holdActive is set, the calendar shows a four-entry menu: 0 accepts, 1 goes to today, 2
     * goes to the previous month and 3 to the next. Otherwise the keys move the day cursor. A
     * keyCode of 0 means keyText is already a command label.
     */
    private void handleKeyCommand(int keyCode, String keyText) {
        boolean actionValue = this.holdActive;
        boolean refresh = false;
        boolean setCursor = false;
        boolean fire = false;
        int type = -1;
        int day = 0;
        if (keyCode != 0 && actionValue) {
            switch (keyCode) {
                case 1: {
                    keyText = "Up";
                    break;
                }
                case 6: {
                    keyText = "Down";
                    break;
                }
                // In menu mode the digit keys '1'-'4' choose a menu entry directly.
                case 49: {
                    keyText = "Num1";
                    break;
                }
                case 50: {
                    keyText = "Num2";
                    break;
                }
                case 51: {
                    keyText = "Num3";
                    break;
                }
                case 52: {
                    keyText = "Num4";
                    break;
                }
                default: {
                    switch (this.getGameAction(keyCode)) {
                        case 1: {
                            keyText = "Up";
                            break;
                        }
                        case 6: {
                            keyText = "Down";
                            break;
                        }
                        // The fire key sets fire, so it can be told apart from the "Ok" soft
                        // command. Fire accepts the date at once, while the soft command opens the
                        // menu.
                        case 8: {
                            fire = true;
                            keyText = "Ok";
                        }
                    }
                    break;
                }
            }
        }
        if (keyCode != 0 && !actionValue) {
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
                        case 1: {
                            keyText = "Up";
                            break;
                        }
                        case 2: {
                            keyText = "Left";
                            break;
                        }
                        case 5: {
                            keyText = "Right";
                            break;
                        }
                        case 6: {
                            keyText = "Down";
                            break;
                        }
                        case 8: {
                            fire = true;
                            keyText = "Ok";
                        }
                    }
                    break;
                }
            }
        }
        if (!actionValue) {
            // Month steps stay within 1-12 of the fixed year and do not wrap into another year.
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
                setDate(0, 0, 0, true);
                this.repaint();
            } else if (keyText.equals("OkTs")) {
                this.closeCalendar(false);
            } else if (keyText.equals("Up")) {
                day = this.day - 7;
                setCursor = true;
            } else if (keyText.equals("Down")) {
                day = this.day + 7;
                setCursor = true;
            } else if (keyText.equals("Left")) {
                day = this.day - 1;
                setCursor = true;
            } else if (keyText.equals("Right")) {
                day = this.day + 1;
                setCursor = true;
            } else if (keyText.equals("Exit")) {
                this.closeCalendar(true);
            } else if (keyText.equals("Ok") && fire) {
                this.closeCalendar(false);
            } else if (keyText.equals("Ok") && !fire) {
                this.setCommands("Abbrechen", "", "Ok");
                this.holdActive = true;
                this.calendarMenuIndex = 0;
                this.repaint();
            }
        } else if (keyText.equals("Up")) {
            if (this.calendarMenuIndex - 1 >= 0) {
                --this.calendarMenuIndex;
                this.repaint();
            }
        } else if (keyText.equals("Down")) {
            if (this.calendarMenuIndex + 1 < 4) {
                ++this.calendarMenuIndex;
                this.repaint();
            }
        } else if (keyText.equals("Exit")) {
            this.holdActive = false;
            this.calendarMenuIndex = 0;
            this.setCommands("Abbrechen", "", "Optionen");
            this.repaint();
        } else if (keyText.equals("Num1") || keyText.equals("Num2") || keyText.equals("Num3") || keyText.equals("Num4") || keyText.equals("Ok")) {
            if (keyText.equals("Num1")) {
                type = 0;
            }
            if (keyText.equals("Num2")) {
                type = 1;
            }
            if (keyText.equals("Num3")) {
                type = 2;
            }
            if (keyText.equals("Num4")) {
                type = 3;
            }
            // With no digit key pressed, Ok runs the highlighted menu entry.
            if (type == -1) {
                type = this.calendarMenuIndex;
            }
            // Only accepting or jumping to today sets confirmed. Month steps leave it unchanged.
            if (type < 2) {
                this.confirmed = true;
            }
            if (type == 0) {
                this.holdActive = false;
                this.closeCalendar(false);
            } else if (type == 1) {
                this.holdActive = false;
                this.calendarMenuIndex = 0;
                this.setCommands("Abbrechen", "", "Optionen");
                setDate(0, 0, 0, true);
                this.repaint();
            } else if (type == 2) {
                this.calendarMenuIndex = 2;
                if (this.month - 1 > 0) {
                    --this.month;
                    refresh = true;
                }
            } else if (type == 3) {
                this.calendarMenuIndex = 3;
                if (this.month + 1 < 13) {
                    ++this.month;
                    refresh = true;
                }
            }
        }
        // A cursor step past the month edge continues in the adjacent month. From 2 March, Up
        // gives 2 - 7 = -5, which becomes 28 - 5 = 23 February.
        if (setCursor) {
            // moving the cursor past the first or last day continues in the adjacent month
            int newMonth = this.month;
            // From January the month index becomes 0, and daysInMonth[0] is 0, so the day stays at
            // or below 0. The check below then drops the move without indexing out of range.
            if (day <= 0) {
                --newMonth;
                day = this.daysInMonth[newMonth] + day;
            }
            if (day > this.daysInMonth[newMonth]) {
                day = day - this.daysInMonth[newMonth];
                ++newMonth;
            }
            // Moves past December give month 13 and are dropped, so the cursor never leaves the
            // fixed year.
            if (newMonth > 0 && newMonth < 13 && day > 0) {
                this.day = day;
                this.month = newMonth;
                refresh = true;
            }
        }
        if (refresh) {
            // A month change keeps the day number and clamps it to the new month's length. For
            // example, 31 January followed by the next month gives 28 February.
            if (this.day > this.daysInMonth[this.month]) {
                this.day = this.daysInMonth[this.month];
            }
            setDate(this.year, this.month, this.day, false);
            this.repaint();
        }
    }

    private void setDate(int year, int month, int day, boolean reset) {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        // The calendar always shows this year, whatever the device date is. Only the device's
        // month and day are taken over.
        int currentYear = 2027;
        int firstDayOfMonth;
        if (reset) {
            this.calendar = Calendar.getInstance();
            this.calendar.setTime(new Date(System.currentTimeMillis()));
            int currentDay = this.calendar.get(5);
            int currentMonth = this.calendar.get(2) + 1;
            this.calendar.set(1, currentYear);
            // 2027 has no 29 February, so that device date is moved to the 28th.
            if (2 == currentMonth && 29 == currentDay) {
                currentDay = 28;
            }
            // The weekday of day 1 is read before the real day is set back. This order matters
            // because firstWeekday depends on it.
            this.calendar.set(5, 1);
            firstDayOfMonth = this.calendar.get(7);
            this.calendar.set(5, currentDay);
            this.year = currentYear;
            this.month = currentMonth;
            this.day = currentDay;
        } else {
            // These are java.util.Calendar field numbers: 1 is YEAR, 2 is MONTH counted from 0, 5
            // is DAY_OF_MONTH and 7 is DAY_OF_WEEK, with Sunday = 1.
            this.calendar.set(1, year);
            this.calendar.set(2, month - 1);
            this.calendar.set(5, 1);
            firstDayOfMonth = this.calendar.get(7);
            this.calendar.set(5, day);
            this.year = year;
            this.month = month;
            this.day = day;
        }
        // weekday of the first day of the month, counted from Monday = 0
        this.firstWeekday = firstDayOfMonth - 2;
        // Sunday gives 1 - 2 = -1, which wraps to 6. Monday gives 2 - 2 = 0.
        if (this.firstWeekday < 0) {
            this.firstWeekday += 7;
        }
    }

    private void closeCalendar(boolean cancelled) {
        this.setCommands("Zur\u00fcck", "", "Optionen");
        this.calendarOpen = false;
        // The anchor date and the scroll state change only when the dialog is accepted with a date
        // different from the anchor. Cancelling or keeping the same date leaves the position
        // unchanged.
        if (!cancelled && (this.year != this.anchorYear || this.month != this.anchorMonth || this.day != this.anchorDay)) {
            this.anchorCalendar.set(1, this.year);
            this.anchorCalendar.set(2, this.month - 1);
            this.anchorCalendar.set(5, this.day);
            this.refreshDate("");
            this.currentPosition = 0;
            this.totalLines = 0;
            this.scrollTop = 0;
        }
        this.repaint();
    }

    private void openEntryList() {
        this.setCommands("Abbrechen", "", "Zeigen");
        this.entryListOpen = true;
        this.entryIndex = 0;
        this.repaint();
    }

    private void handleEntryListKey(int keyCode, String keyText) {
        int dateText = -1;
        // A keyCode of 0 means keyText already holds a command label. Otherwise the key is mapped
        // to a label.
        if (keyCode != 0) {
            switch (keyCode) {
                // Digit keys '1'-'9' pick an entry directly, but only if that many entries exist.
                // Otherwise keyText is left unchanged.
                case 49: {
                    keyText = "Zeigen";
                    dateText = 0;
                    break;
                }
                case 50: {
                    if (this.itemCount > 1) {
                        keyText = "Zeigen";
                        dateText = 1;
                        break;
                    }
                    break;
                }
                case 51: {
                    if (this.itemCount > 2) {
                        keyText = "Zeigen";
                        dateText = 2;
                        break;
                    }
                    break;
                }
                case 52: {
                    if (this.itemCount > 3) {
                        keyText = "Zeigen";
                        dateText = 3;
                        break;
                    }
                    break;
                }
                case 53: {
                    if (this.itemCount > 4) {
                        keyText = "Zeigen";
                        dateText = 4;
                        break;
                    }
                    break;
                }
                case 54: {
                    if (this.itemCount > 5) {
                        keyText = "Zeigen";
                        dateText = 5;
                        break;
                    }
                    break;
                }
                case 55: {
                    if (this.itemCount > 6) {
                        keyText = "Zeigen";
                        dateText = 6;
                        break;
                    }
                    break;
                }
                case 56: {
                    if (this.itemCount > 7) {
                        keyText = "Zeigen";
                        dateText = 7;
                        break;
                    }
                    break;
                }
                case 57: {
                    if (this.itemCount > 8) {
                        keyText = "Zeigen";
                        dateText = 8;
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
                        case 1: {
                            keyText = "Up";
                            break;
                        }
                        case 6: {
                            keyText = "Down";
                            break;
                        }
                        case 8: {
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
            if (this.entryIndex < this.itemCount - 1) {
                ++this.entryIndex;
                this.repaint();
            }
        } else if (keyText.equals("Zeigen")) {
            this.confirmed = true;
            this.entryListOpen = false;
            if (dateText == -1) {
                dateText = this.entryIndex;
            }
            // On every screen except 5, the first list entry opens the calendar at the anchor date
            // instead of picking a title.
            if (dateText == 0 && this.screen != 5) {
                this.setCommands("Abbrechen", "", "Optionen");
                this.setDate(this.anchorYear, this.anchorMonth, this.anchorDay, false);
                this.calendarOpen = true;
                this.repaint();
                return;
            }
            // The last list entry clears the title instead of reading from the entry string.
            if (dateText == this.itemCount - 1) {
                this.bookTitle = "";
                if (this.bibleTextOffset == 0) {
                    this.showNext();
                } else {
                    this.showOptions();
                }
                System.gc();
                return;
            }
            // entries of a screen are stored as one string separated by '%'
            int startPos = dateText - 1;
            if (this.screen == 5) {
                startPos = dateText;
            }
            int pos = 0;
            for (int i = 0; i < startPos; ++i) {
                pos = this.entries[this.screen].indexOf("%", pos) + 1;
            }
            int end = this.entries[this.screen].indexOf("%", pos);
            this.bookTitle = this.entries[this.screen].substring(pos, end);
            if (this.bibleTextOffset == 0) {
                this.showNext();
            } else {
                this.showOptions();
            }
            System.gc();
        }
    }
}
