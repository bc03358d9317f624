import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The reader's canvas. This part draws the overlays: the bookmark box,
 * the bookmark list, the small action menu, the go-to menu and the
 * book/chapter/verse selection lists.
 */
public class HfhRECanvas extends Canvas implements CommandListener
{
    private static final String appTag = "EinstHfhRE" + "2027";

    private boolean readMode = false;
    boolean pTS = false;                            // show the navigation arrows below the boxes
    private int appState = 0;
    private int lastNavKey = 0;

    // positions of clickable on-screen elements
    private int uiBtnLeftX[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int uiBtnTopY[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int uiBtnRightX[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int uiBtnBottomY[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int slotValues[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // settings
    private int storedFontSizeSetting = 0;          // font size of the overlays
    private int uiTextColor = 29;                   // background palette index of the boxes
    private int uiAccentColor = 1;                  // text, frame and selection palette index

    // screen dimensions
    private int picScreenHeight;
    private int picScreenWidth;
    private int lineHeight;
    private int headerHeight;

    private boolean altMenuMode = false;            // action menu shows "Zeigen"/"Löschen"

    // bookmark screen
    private int bookmarkVerse = 0;
    private int bookmarkChapter = 0;
    private String bookmarkText = "";

    private int bookmarkCount = 0;                  // number of stored bookmarks
    private int liBeg = 0;                          // first visible bookmark line
    private int currentBookmark = 0;                // selected bookmark
    private int favPageSize = 0;                    // bookmark lines per page
    private int favAction = 0;                      // selected line of the action menu
    private int currentSelected = 0;                // selected line of the go-to menu

    // selection list
    private int itemSelectedBook = 0;               // first visible line of the selection list
    private int fHighContSelect = 0;                // selected line of the selection list
    private int listPageSize = 0;                   // visible lines of the selection list

    // go-to menu selection
    private int itemSelectedGotoBook = 0;
    private int currentChapter = 0;
    private int fHighChapterMax = 0;
    private int currentVerse = 0;
    private int fHighVerseMax = 0;

    // initial bookmark entries
    private String favArray[] =
        { "3%1.Mose 1,1", "", "", "", "", "", "", "", "", "" };

    // book names, each padded to bookLineLength characters
    private String bookNames;
    private int bookLineLength;

    /**
     * Draws the bookmark box: a title line, then one line with the book name, the rest of
     * bookmarkText and the verse number shown inverted. bookmarkText is split at its first blank
     * and must contain one, or substring throws. When the text is wider than the screen, the box
     * takes the full width and the book name is cut and ended with a dot.
     */
    private void drawBookmark(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, storedFontSizeSetting));

        final Font font = g.getFont();
        int border = 9;
        int size = 0;

        // Text parts to draw
        final int LABEL_START = 0;
        final int LABEL_BOOKNAME = 1;
        final int LABEL_BOOKLETTER = 2;
        final int LABEL_VERSECOUNT = 3;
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

        text[LABEL_BOOKLETTER] = bookmarkText.substring(n);
        dim[LABEL_BOOKLETTER] = font.stringWidth(text[LABEL_BOOKLETTER]);

        text[LABEL_VERSECOUNT] = String.valueOf(bookmarkVerse);
        dim[LABEL_VERSECOUNT] = font.stringWidth(
            String.valueOf(bookmarkChapter));

        // The 13 extra pixels cover the frame and the gap around the inverted number. size is
        // clamped to picScreenWidth - border, so width = border + size never exceeds the screen.
        // Example: screen 176 gives size 167 and width 176, so startX is 0.
        size = border + dim[LABEL_BOOKNAME] + dim[LABEL_BOOKLETTER] +
               dim[LABEL_VERSECOUNT] + 13;
        size2 = picScreenWidth - border;
        tempSpace = size2;

        if (size2 < size)
        {
            size = size2;

            if (dim[0] > tempSpace)
            {
                text[LABEL_START] = "Lesez:";
            }

            int pixelsPerDot = font.stringWidth(".");

            // Space left for the book name once the 13 pixels, the rest of the line, the number
            // and the trailing dot are taken. Example: tempSpace 167, rest 40, number 12 and dot 3
            // give 99 pixels.
            int freeSpace = tempSpace - 13 - dim[LABEL_BOOKLETTER] -
                            dim[LABEL_VERSECOUNT] - pixelsPerDot;

            if (dim[LABEL_BOOKNAME] > freeSpace)
            {
                boolean bookEnd = false;

                // Drops one character at a time until the name fits. The dot's width was already
                // reserved in freeSpace, so the line still fits after the dot is appended.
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
                while (bookEnd != true);

                text[LABEL_BOOKNAME] = (new StringBuffer()).append(
                        text[LABEL_BOOKNAME]).append(".").toString();
                dim[LABEL_BOOKNAME] += pixelsPerDot;
            }
        }

        // One pixel below the text lines, plus a full line for the navigation arrows when pTS is
        // set.
        int boxLine = 1;
        if (pTS)
        {
            boxLine += lineHeight;
        }

        // specify the position and size of the bookmark display
        int width = border + size;
        // Example: lineHeight 14 gives 9 + 28 + 1 = 38 pixels, or 52 with pTS.
        int height = border + lineHeight * 2 + boxLine;
        int startX = (picScreenWidth - width) / 2;
        int startY = 0;

        // If the box fits below the header, it is centered in that area.
        if (height < picScreenHeight - headerHeight)
        {
            // Example: screen height 208, header 20 and height 38 give startY 20 + 75 = 95.
            startY = headerHeight +  (picScreenHeight - headerHeight - height) / 2;
        }
        else
        {
            // Otherwise it is centered on the whole screen.
            startY = (picScreenHeight - height) / 2;
        }

        // Color background
        g.setColor(colorPalette[uiTextColor]);

        // The order of these four calls makes a shadow. The rectangle at offset 3 is mostly
        // covered by the fill at offset 1, so only its right and bottom edges stay visible, one
        // pixel outside the frame drawn last.
        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 3, startY + 3, width - 2 * 3, height - 5);
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX + 1, startY + 1, width - 2 * 2, height - 3);
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 1, startY + 1, width - 5, height - 4);

        // The text lines start 4 pixels below the top of the box.
        int line0 = startY + border / 2;
        int line1 = line0 + lineHeight;
        int xStart = startX + 6;
        // Add the button click area.
        uiBtnLeftX[5] = xStart;
        uiBtnTopY[5] = line0;
        uiBtnRightX[5] = xStart + width - border;
        uiBtnBottomY[5] = line0 + 2 * lineHeight;

        g.setColor(colorPalette[uiAccentColor]);

        // Text
        g.drawString(text[LABEL_START], picScreenWidth / 2, line0, Graphics.TOP | Graphics.HCENTER);
        int xEnd1 = xStart + dim[LABEL_BOOKNAME];
        g.drawString(text[LABEL_BOOKNAME], xStart, line1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text[LABEL_BOOKLETTER], xEnd1, line1, Graphics.TOP | Graphics.LEFT);
        int xEnd2 = xEnd1 + dim[LABEL_BOOKLETTER] + 3;
        // Accent-coloured block behind the verse number, starting 2 pixels left of xEnd2 and 4
        // pixels wider than the number. The number drawn next in the background colour therefore
        // appears inverted with 2 pixels on each side.
        g.fillRect(xEnd2 - 2, line1, 4 + dim[LABEL_VERSECOUNT], lineHeight + 1);
        // Change the color to the background color for the highlighted number.
        g.setColor(colorPalette[uiTextColor]);
        g.drawString(text[LABEL_VERSECOUNT], xEnd2, line1, Graphics.TOP | Graphics.LEFT);

        // Calculate the position of the up/down marker.
        final int bookmarkSide = 8;
        // The marker is two triangles, each 7 pixels wide and 4 rows high, 3 rows apart, 11 rows
        // in all, centred in the line. xIcon puts it 14 pixels left of the box's right edge.
        int yIcon = line1 + (lineHeight - 10) / 2;
        int xIcon = startX + width - bookmarkSide / 2 - 10;

        // draw the up/down marker
        g.setColor(colorPalette[uiAccentColor]);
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
        if (pTS)
        {
            drawNavArrows(startX, startY, width, height, lineHeight, false, true, g);
        }
    }


    /**
     * Draws the bookmark list: a title line, then up to favPageSize bookmarks taken from
     * favArray[1..bookmarkCount]. Index 0 of favArray and text holds no bookmark, so the 0-based
     * currentBookmark and liBeg map to text[i + 1]. With ten slots, bookmarkCount can be at most
     * 9.
     */
    private void drawBookmarkList(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, storedFontSizeSetting));
        final Font font = g.getFont();
        int extraHeight = 0;
        final String[] text = new String[10];

        // Room for text after the 9-pixel border and 8 further pixels. On screens wider than 200
        // pixels two more line heights stay free, e.g. 28 pixels with lineHeight 14.
        int availWidth = picScreenWidth - 9 - 8;
        if (picScreenWidth > 200)
        {
            availWidth -= lineHeight << 1;
        }

        int pixelsPerDot = font.stringWidth(".");
        text[0] = "Lesezeichen:";
        int maxWidth;
        if ((maxWidth = font.stringWidth(text[0])) > availWidth)
        {
            text[0] = "Lesez.:";
        }

        // Shorten the book name of bookmarks that are too wide.
        for (int pos = 1; pos <= bookmarkCount; pos++)
        {
            int textWidth;
            // Cuts the book name (the text before the first blank) one character at a time until
            // name, dot and rest fit. The length check stops at an empty name, which leaves just
            // the dot and the rest. Each entry must contain a blank.
            if ((textWidth = font.stringWidth(favArray[pos])) > availWidth)
            {
                int blank = favArray[pos].indexOf(" ");
                String name = favArray[pos].substring(0, blank);
                int restWidth = font.stringWidth(favArray[pos].substring(blank)) + pixelsPerDot;
                int nameSpace = availWidth - restWidth;
                int nameWidth;
                for (nameWidth = font.stringWidth(name); nameWidth > nameSpace && name.length() > 0; nameWidth = font.stringWidth(name))
                {
                    name = name.substring(0, name.length() - 1);
                }
                text[pos] = (new StringBuffer()).append(name).append(".")
                        .append(favArray[pos].substring(blank)).toString();
                textWidth = nameWidth + restWidth;
            }
            else
            {
                text[pos] = favArray[pos];
            }

            if (textWidth > maxWidth)
            {
                maxWidth = textWidth;
            }
        }

        // visibleLines counts the title line. With pTS one line is kept for the arrows. If that
        // leaves fewer than 3 lines while more than one bookmark exists, the header area is used
        // as well. Example: height 208, header 20, lineHeight 14 and pTS give (208 - 20 - 9 - 14)
        // / 14 = 11.
        int visibleLines;
        if (pTS)
        {
            extraHeight = lineHeight;
            visibleLines = (picScreenHeight - headerHeight - 9 - extraHeight) / lineHeight;
            if (bookmarkCount > 1 && visibleLines < 3)
            {
                visibleLines = (picScreenHeight - 9 - extraHeight) / lineHeight;
            }
        }
        else
        {
            visibleLines = (picScreenHeight - headerHeight - 9) / lineHeight;
        }

        int width = maxWidth + 9 + 8;
        // Never more lines than the bookmarks plus the title, so pageSize stays at most
        // bookmarkCount and the later liBeg clamp cannot go negative. With no bookmarks pageSize
        // is 0 and no line is drawn.
        if (visibleLines > bookmarkCount + 1)
        {
            visibleLines = bookmarkCount + 1;
        }

        // the first line holds the title
        int pageSize = visibleLines - 1;
        favPageSize = pageSize;
        int height = pageSize * lineHeight + lineHeight + 9 + 1 + extraHeight;
        int startX = (picScreenWidth - width) / 2;
        int startY;

        if (height <= picScreenHeight - headerHeight)
        {
            startY = (picScreenHeight - headerHeight - height) / 2 + headerHeight;
        }
        else
        {
            startY = (picScreenHeight - height) / 2;
        }

        // Color background
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 3, startY + 3, width - 6, height - 5);
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX + 1, startY + 1, width - 4, height - 3);
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 1, startY + 1, width - 5, height - 4);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        uiBtnLeftX[6] = xStart;
        uiBtnTopY[6] = line0 + lineHeight;
        uiBtnRightX[6] = xStart + width - 9;
        uiBtnBottomY[6] = line0 + lineHeight + lineHeight * pageSize;

        g.setColor(colorPalette[uiAccentColor]);
        g.drawString(text[0], picScreenWidth / 2, line0, Graphics.TOP | Graphics.HCENTER);
        line0 += lineHeight;

        // keep the selected bookmark visible
        if (currentBookmark < liBeg)
        {
            liBeg = currentBookmark;
        }
        if (currentBookmark > liBeg + pageSize - 1)
        {
            liBeg = currentBookmark - pageSize + 1;
        }
        if (liBeg + pageSize > bookmarkCount)
        {
            liBeg = bookmarkCount - pageSize;
        }

        int firstLine = liBeg;
        int lastLine = liBeg + pageSize - 1;
        for (int i = firstLine; i <= lastLine; i++)
        {
            if (currentBookmark == i)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);
                g.setColor(colorPalette[uiTextColor]);
                g.drawString(text[i + 1], xStart, line0, Graphics.TOP | Graphics.LEFT);
                g.setColor(colorPalette[uiAccentColor]);
            }
            else
            {
                g.drawString(text[i + 1], xStart, line0, Graphics.TOP | Graphics.LEFT);
            }

            line0 += lineHeight;
        }

        if (pageSize < bookmarkCount)
        {
            // The scrollbar spans only the bookmark lines. The title line, the border and the
            // arrow line are subtracted from the height.
            drawScrollbar(startX + width - 10, startY + 4 + lineHeight, height - 9 - lineHeight - extraHeight,
                          bookmarkCount, pageSize, liBeg, lineHeight, true, g);
        }

        if (pTS)
        {
            drawNavArrows(startX, startY, width, height, lineHeight, true, true, g);
        }
    }


    /**
     * Draws the small action menu: two entries in altMenuMode, four otherwise. Its width is
     * measured from text[1] or text[2] only, and it is always centred below the header. favAction
     * is the 0-based highlighted entry.
     */
    private void drawContextMenu(Graphics g)
    {
        g.setFont(Font.getFont(0, 0, storedFontSizeSetting));
        final Font font = g.getFont();
        final String[] text = new String[4];
        int width;
        int itemCount;

        if (altMenuMode)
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

        int height = lineHeight * itemCount + 1 + 9;
        int startX = (picScreenWidth - width) / 2;
        int startY = headerHeight + (picScreenHeight - headerHeight - height) / 2;

        // Color background
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 3, startY + 3, width - 6, height - 5);
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX + 1, startY + 1, width - 4, height - 3);
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 1, startY + 1, width - 5, height - 4);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        uiBtnLeftX[1] = xStart;
        uiBtnTopY[1] = line0;
        uiBtnRightX[1] = xStart + width - 9;
        uiBtnBottomY[1] = line0 + lineHeight * itemCount;

        g.setColor(colorPalette[uiAccentColor]);

        // The digit is drawn a second time one pixel to the right to make it bold.
        for (int pos = 0; pos < itemCount; pos++)
        {
            if (favAction == pos)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);
                g.setColor(colorPalette[uiTextColor]);
                g.drawString(text[pos], xStart, line0, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(pos + 1), xStart + 1, line0, Graphics.TOP | Graphics.LEFT);
                g.setColor(colorPalette[uiAccentColor]);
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
     * chapter, verse and show. currentSelected indexes text, so the entries are 1 to 4.
     */
    private void drawGoToMenu(Graphics g)
    {
        // select font type and font size
        g.setFont(Font.getFont(0, 0, storedFontSizeSetting));
        final Font font = g.getFont();
        final String[] text = new String[]
        {
            "Gehe zu:", "", "", "", ""};

        // itemSelectedGotoBook is 1-based. Each name takes bookLineLength characters and is
        // trimmed of its padding, so book 3 with length 20 is read from 40 to 60.
        final int book1len = bookLineLength * itemSelectedGotoBook - bookLineLength;
        text[1] = (new StringBuffer()).append(
            "1  ")
            .append(bookNames.substring(book1len, book1len + bookLineLength)
                    .trim()).toString();

        text[2] = (new StringBuffer()).append("2  ")
                .append("Kapitel ").append(String.valueOf(currentChapter))
                .toString();
        text[3] = (new StringBuffer()).append("3  ")
                .append("Vers ").append(String.valueOf(currentVerse))
                .toString();
        text[4] = "4  Zeigen";

        int pos = 0;
        int dim[] = new int[text.length];
        for (pos = 0; pos < text.length; pos++)
        {
            // get string length
            dim[pos] = font.stringWidth(text[pos]);
        }

        // The width comes from a fixed sample line rather than the current book name, so the menu
        // keeps one width whichever book is chosen.
        int contentWidth = 9 + font.stringWidth("1  Apostelgeschichte");

        // Shorten the book name if the menu is wider than the screen.
        int width = contentWidth;
        int availWidth = picScreenWidth - 9;

        // The book name is cut only on screens narrower than that width. Another 8 + 3 pixels stay
        // free beside the border.
        if (availWidth < width)
        {
            width = availWidth;
            int textSpace = availWidth - 8 - 3;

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
                text[1] = (new StringBuffer()).append(text[1]).append(".").
                          toString();
            }
        }

        // Adds the border, so a clamped menu is exactly picScreenWidth wide. Example: screen 128
        // gives availWidth 119 and width 128.
        width += 9;
        int height = lineHeight * text.length + 9 + 1;
        int startX = (picScreenWidth - width) / 2;
        int startY = 0;

        // If the menu fits below the header, it is centered in that area.
        if (height < picScreenHeight - headerHeight)
        {
            startY = headerHeight +  (picScreenHeight - headerHeight - height) / 2;
        }
        else
        {
            // Otherwise it is centered on the whole screen.
            startY = (picScreenHeight - height) / 2;
        }

        // color background
        g.setColor(colorPalette[uiTextColor]);

        g.fillRect(startX, startY, width - 1, height);
        // Color frame
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 3, startY + 3, width - 2 * 3, height - 5);
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX + 1, startY + 1, width - 2 * 2, height - 3);
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 1, startY + 1, width - 2 - 3, height - 3 - 1);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        uiBtnLeftX[7] = xStart;
        uiBtnTopY[7] = line0 + lineHeight;
        uiBtnRightX[7] = xStart + width - 9;
        uiBtnBottomY[7] = line0 + lineHeight + lineHeight * 4;

        g.setColor(colorPalette[uiAccentColor]);

        // render text
        for (pos = 0; pos < text.length; pos++)
        {
            if (pos == currentSelected)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);

                // Change the color to the background color for the highlighted line.
                g.setColor(colorPalette[uiTextColor]);
                g.drawString(text[pos], xStart, line0, Graphics.TOP | Graphics.LEFT);
                // Redraws the entry's digit one pixel to the right to make it bold. pos equals the
                // number shown in text.
                g.drawString(String.valueOf(pos), xStart + 1, line0, Graphics.TOP | Graphics.LEFT);

                // Set the color back to the original color.
                g.setColor(colorPalette[uiAccentColor]);
            }
            else
            {
                if (pos == 0)
                {
                    g.drawString(text[pos], picScreenWidth / 2, line0, Graphics.TOP | Graphics.HCENTER);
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
     * fHighChapterMax, 3 is verses up to fHighVerseMax. Any other number gives an empty box.
     * fHighContSelect is the 0-based selected line and itemSelectedBook the first visible one.
     * Chapters and verses are shown numbered from 1.
     */
    private void drawSelectionList(int listNumber, Graphics g)
    {
        g.setFont(Font.getFont(0, 0, storedFontSizeSetting));
        final Font font = g.getFont();
        int linesTotal = 0;
        String text = "";

        final int space = 8;
        final int border = 9;
        // 17 is the border plus space. availWidth holds only the border, so a clamped list is
        // picScreenWidth wide once the border is added back.
        int width = 17 + font.stringWidth("Apostelgeschichte");
        int availWidth = picScreenWidth - border;
        if (picScreenWidth > 200)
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
            linesTotal = fHighChapterMax;
            break;
        // verses
        case 3:
            linesTotal = fHighVerseMax;
            break;
        default:
            break;
        }

        width += border;
        // Lines per page after the header, 4 top pixels and the border, never more than
        // linesTotal. Example: height 208, header 20 and lineHeight 14 give 175 / 14 = 12 lines.
        int linesPerPage = (picScreenHeight - headerHeight - 4 - 9) / lineHeight;
        linesPerPage = (linesTotal >= linesPerPage) ? linesPerPage :
                       linesTotal;

        int height = lineHeight * linesPerPage + border + 1;
        listPageSize = linesPerPage;
        int startX = (picScreenWidth - width) / 2;
        int startY = headerHeight + (picScreenHeight - headerHeight - height) / 2;

        // color background
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX, startY, width - 1, height);

        // color frame
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 3, startY + 3, width - 2 * 3, height - 5);
        g.setColor(colorPalette[uiTextColor]);
        g.fillRect(startX + 1, startY + 1, width - 2 * 2, height - 3);
        g.setColor(colorPalette[uiAccentColor]);
        g.drawRect(startX + 1, startY + 1, width - 2 - 3, height - 3 - 1);

        int line0 = startY + 4;
        int xStart = startX + 6;

        // Add the button click area.
        uiBtnLeftX[8] = xStart;
        uiBtnTopY[8] = line0;
        // The click area leaves out the column at the right where the scrollbar is drawn.
        uiBtnRightX[8] = xStart + width - border - 8;
        uiBtnBottomY[8] = line0 + lineHeight * linesPerPage;

        // keep the selected line visible
        if (fHighContSelect < itemSelectedBook)
        {
            itemSelectedBook = fHighContSelect;
        }
        if (fHighContSelect > itemSelectedBook + linesPerPage - 1)
        {
            itemSelectedBook = fHighContSelect - linesPerPage + 1;
        }

        // The first visible line moves only as far as needed to show fHighContSelect. The drawn
        // lines stay below linesTotal only while fHighContSelect does.
        int firstLine = itemSelectedBook;
        int lastLine = itemSelectedBook + linesPerPage - 1;

        g.setColor(colorPalette[uiAccentColor]);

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
                // Line i is book i + 1; its name starts at i * bookLineLength. bookNames must hold
                // all 66 padded names.
                final int book2Len = bookLineLength * (1 + i) - bookLineLength;
                text = bookNames.substring(book2Len, book2Len + bookLineLength).
                       trim();
                int textWidth = font.stringWidth(text);

                // Cuts the name until it plus a dot fits in usePixels, which is width minus border
                // and space.
                if (textWidth > usePixels)
                {
                    do
                    {
                        text = text.substring(0, text.length() - 1);
                        textWidth = font.stringWidth(text);
                    }
                    while (!(textWidth <= usePixels - pixelsPerDot));

                    text = (new StringBuffer()).append(text).append(".").
                           toString();
                }

                break;
            }

            case 2:
                text = (new StringBuffer()).append("Kapitel ").append(String.
                        valueOf(i + 1)).
                       toString();
                break;

            case 3:
                text = (new StringBuffer()).append("Vers ").append(String.
                        valueOf(i + 1)).
                       toString();
                break;

            default:
                break;
            }

            // Draw the lines.
            if (fHighContSelect == i)
            {
                g.fillRect(xStart - 2, line0, width - 9 - 1, lineHeight + 1);

                // Change the color to the background color for the highlighted line.
                g.setColor(colorPalette[uiTextColor]);
                g.drawString(text, xStart, line0, Graphics.TOP | Graphics.LEFT);

                // Set the color back to the original color.
                g.setColor(colorPalette[uiAccentColor]);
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
                          linesTotal, linesPerPage, itemSelectedBook, lineHeight, true, g);
        }
    }


    /**
     * Returns 1 below 3, 3 for 3, 5 for 4 and 0 otherwise.
     */
    private static int spacingFor(int number)
    {
        int contentWidth = 0;

        if (number < 3)
        {
            contentWidth = 1;
        }
        else if (number == 3)
        {
            contentWidth = 3;
        }
        else if (number == 4)
        {
            contentWidth = 5;
        }

        return contentWidth;
    }


}
