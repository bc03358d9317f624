import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HfhRECanvas extends Canvas implements CommandListener
{
	
	private static final String appTag = new StringBuffer("EinstHfhRE").append("2027").toString();
	
	private int focusIndex = 0;
	private int bgColorIndex = 0;
	private int cursorIndex = -1;

	/**
	 * Ten popup areas; slots 3 and 9 are filled by the menus below.
	 */
	private int[] leftBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] topBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] rightBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] bottomBounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Nine button areas; slots 5 to 8 are set by drawDialog.
	 */
	private int[] buttonLeft = {0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] buttonTop = {0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] buttonRight = {0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int[] buttonBottom = {0, 0, 0, 0, 0, 0, 0, 0, 0};

	private int cellWidth2 = 0;
	private int cellHeight2 = 0;
	
	private int fontSize = 0;
	
	private int currentFirst = 1;
	private int currentSecond = 29;
	private int backgroundColorStored = 1;
	private int backgroundColorIndex2 = 29;
	private int bodyBg = 29;
	private int accentColorIndex = 1;
	private int accentColorStored = 1;
	private int currentSixth = 0;
	private int inputMode = 0;
	private int lineSpacing = 0;
	private int normalFg = 0;
	private int pageLineCount = 0;
	
	private int highlightIndex = 0;
	private int screen = 0;
	private int screenHeight;
	private int screenWidth;
	private int lineHeight;
	private int headerHeight;
	private int itemCount = 0;
	private int itemIndex = 0;
	
	private Image[] icons = new Image[2];
	private int bookmarkCount = 0;
	private int menuItemCount = 0;
	
	private int charOffset = 0;	
	private String[] entries = {"", "", "", "", "", "", ""};
	
	
	/**
	 * Draws along the bottom of the given rectangle: a striped glyph centred on the screen when
	 * upEnabled, a cross at the right when sideEnabled, and a check mark that is always drawn.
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
			// The width is always odd, so the glyph has a true centre pixel. For size 16: 16/4*3/2
			// = 6, and doubling plus one gives 13.
			triWidth = (size/4*3/2<<1) +1;
			startX = screenWidth/2 -triWidth/2 -1;
			graphics.drawLine(startX +2, baseY, startX +triWidth -3, baseY);
			graphics.drawLine(startX +1, baseY -1, startX +1, baseY -triWidth +4);
			graphics.drawLine(startX +triWidth -2, baseY -1, startX +triWidth -2, baseY -triWidth +4);
			endX = startX +triWidth -3;
			px = startX +3;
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
			// The length is odd so the cross is symmetric. Size 16 gives 4*2+1 = 9.
			arrowLen = (size/4<<1) +1;  
			// Each stroke is drawn three times, one pixel apart, to get a three-pixel-thick line.
			graphics.drawLine(rightX, rowY, rightX -arrowLen, rowY -arrowLen);
			graphics.drawLine(rightX -1, rowY, rightX -arrowLen -1, rowY -arrowLen);
			graphics.drawLine(rightX -2, rowY, rightX -arrowLen -2, rowY -arrowLen);
			graphics.drawLine(rightX -arrowLen, rowY, rightX, rowY -arrowLen);
			graphics.drawLine(rightX -arrowLen -1, rowY, rightX -1, rowY -arrowLen);
			graphics.drawLine(rightX -arrowLen -2, rowY, rightX -2, rowY -arrowLen);
		}

		arrowLen = (size/4<<1) +1;  
		// Without the cross, the check mark moves to screen centre. With the cross, it sits at the
		// left edge so the two never overlap.
		if(sideEnabled)
		{
			arrowX = x + 5;
		}
		else
		{
			arrowX = screenWidth/2 -arrowLen/2 -4;
		}
		rowY = y + height - 9 + 2;
		// Short arm of the check mark; for a length of 9 it is 5 pixels.
		half = arrowLen/2 + 1;  
		graphics.drawLine(arrowX +half, rowY, arrowX, rowY -half);
		graphics.drawLine(arrowX +half, rowY, arrowX +half +arrowLen, rowY -arrowLen);
		graphics.drawLine(arrowX +half +1, rowY, arrowX +1, rowY -half);
		graphics.drawLine(arrowX +half +1, rowY, arrowX +half +arrowLen +1, rowY -arrowLen);
		graphics.drawLine(arrowX +half +2, rowY, arrowX +2, rowY -half);
		graphics.drawLine(arrowX +half +2, rowY, arrowX +half +arrowLen +2, rowY -arrowLen);
	}
	
	private void drawDialog(Graphics graphics)
	{

		int adjust = 0;
		// Screens narrower than 120 pixels get adjust = 2, which tightens spacing throughout the
		// dialog.
		if(screenWidth < 120) adjust = 2;
		int g;
		int k;
		int barExtra;
		int labelTop;
		int step;
		int m;
		String label;
		
		graphics.setFont(Font.getFont(0, 0, 0));
		int aWidth = graphics.getFont().stringWidth("H:");
		graphics.setFont(Font.getFont(0, 1, 0));
		int lineH  = graphics.getFont().stringWidth("A");
		int cellHt = graphics.getFont().getHeight();
		int boxWidth = screenWidth-32-lineH-aWidth+3*adjust;
		int cellW = (boxWidth-2)/8;
		if(cellW < 6) cellW = 6;
		if(cellW > 2*lineH) cellW = 2*lineH;
		int boxHeight = screenHeight-headerHeight-23-cellHt+3*adjust;
		int cellH = boxHeight/4;
		if(cellH < 13) cellH = 13;
		// When the cell height is capped, barExtra makes the selection bar one pixel thicker.
		if(cellH > cellHt+6)
		{
			cellH = cellHt+6;
			barExtra = 1;
		}
		else
		{
			barExtra = 0;
		}
		// Width and height are rebuilt from the clamped cell size so the grid fills the box
		// exactly. With a 176 screen, "A" 8 wide, "H:" 12 wide and no adjust: 176-32-8-12 = 124,
		// cellW = 122/8 = 15, and the box becomes 8*15+2+32+8+12 = 174.
		boxWidth = 8*cellW+2+32+lineH+aWidth-3*adjust;
		boxHeight = 4*cellH+20+cellHt-3*adjust;
		int boxX = (screenWidth-boxWidth)/2;
		int boxY;
		// The dialog is centred below the header when it fits; otherwise it is centred on the
		// whole screen and may cover the header.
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
		if(pageLineCount == 0)
		{
			g = 1;
		}
		else
		{
			g = 0;
		}
		// Exactly one of the two icons appears before each button, and the choice is always
		// opposite for the two.
		int east = boxX + 7;
		int iconOffsetY = (cellHt-11)/2;
		int rowTop = boxY + 5;
		graphics.drawImage(icons[g], east, rowTop + iconOffsetY, 20);
		east += 14;
		graphics.drawRect(east, rowTop, lineH+4, cellHt);
		graphics.drawString("A", east + 3, rowTop, 20);
		if(highlightIndex == 0)
		{
			graphics.drawRect(boxX+4, boxY+4, lineH+22, cellHt+2);
			graphics.drawRect(boxX+5, boxY+5, lineH+20, cellHt);
		}
		// Button slots 5 and 6 hold the areas of the two buttons, matching their highlight frames.
		buttonLeft[5] = boxX + 4;
		buttonTop[5] = boxY + 4;
		buttonRight[5] = boxX + 4 + lineH + 22;
		buttonBottom[5] = boxY + 4 + cellHt + 2;
		east += lineH+12-adjust;
		if(pageLineCount == 0)
		{
			m = 0;
		}
		else
		{
			m = 1;
		}
		graphics.drawImage(icons[m], east, rowTop + iconOffsetY, 20);
		east += 14;
		graphics.fillRect(east, rowTop, lineH+5, cellHt+1);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("A", east + 3, rowTop, 20);
		if (highlightIndex == 1)
		{
			graphics.setColor(0x000000);
			graphics.drawRect(boxX+30+lineH-adjust, boxY+4, lineH+22, cellHt+2);
			graphics.drawRect(boxX+31+lineH-adjust, boxY+5, lineH+20, cellHt);
		}
		buttonLeft[6] = boxX+30+lineH-adjust;
		buttonTop[6] = boxY+4;
		buttonRight[6] = boxX+30+lineH-adjust+lineH+22;
		buttonBottom[6] = boxY+4+cellHt+2;
		graphics.setColor(0x000000);
		east = boxX+boxWidth-12-lineH+(adjust<<1);
		rowTop = boxY+5;
		graphics.drawRect(east, rowTop, lineH+6-(adjust<<1), boxHeight - 12);
		if(inputMode == 0)
		{
			m = lineSpacing;
		}
		else
		{
			m = currentFirst;
		}
		graphics.setColor(colorPalette[m]);
		graphics.fillRect(east+1, rowTop+1, lineH+5-(adjust<<1), cellHt);
		if(inputMode == 0)
		{
			m = normalFg;
		}
		else
		{
			m = currentSecond;
		}
		graphics.setColor(colorPalette[m]);
		graphics.drawString("A", east+4-adjust, rowTop, 20);
		if(inputMode == 0)
		{
			m = pageLineCount + currentSixth;
		}
		else
		{
			m = pageLineCount + backgroundColorStored;
		}
		if(m == 0 || m == 2)
		{
			graphics.setColor(0x7F7F7F);
			graphics.drawLine(east, rowTop +cellHt, east +lineH +6 -(adjust<<1), rowTop +cellHt);
		}
		if(inputMode == 1)
		{
			m = lineSpacing;
		}
		else
		{
			m = bodyBg;
		}
		int mThick = rowTop + cellHt;
		graphics.setColor(colorPalette[m]);
		graphics.fillRect(east+1, mThick+1, lineH+5-(adjust<<1), boxHeight-cellHt-13);
		if(inputMode == 1)
		{
			m = normalFg;
		}
		else
		{
			m = accentColorStored;
		}
		graphics.setColor(colorPalette[m]);
		// The preview repeats "A" once per full text line in the lower area; integer division
		// drops a partial line.
		int i = (boxHeight - cellHt - 13) / cellHt;
		int j = 1;
		while(j <= i)
		{
			graphics.drawString("A", east+4-adjust, mThick, 20);
			mThick += cellHt;
			j++;
		}
		graphics.setColor(0x000000);
		k = east-10+adjust+adjust;
		graphics.drawLine(k-adjust/2, boxY+4, k-adjust/2, boxY+boxHeight-6);
		// The pointer marks the top preview cell in input mode 0 and the lower area in mode 1.
		if(inputMode == 0)
		{
			m = boxY+5+cellHt/2;
		}
		else
		{
			m = boxY+cellHt+(boxHeight-cellHt-13)/2;
		}
		graphics.drawLine(k, m, k+7-adjust, m);
		k += 4-adjust;
		m -= 3;
		graphics.drawLine(k, m, k, m+6);
		graphics.drawLine(k+1, m+1, k+1, m+5);
		graphics.drawLine(k+2, m+2, k+2, m+4);
		// The final cell size is kept in fields alongside the grid bounds stored in button slots 7
		// and 8.
		cellWidth2 = cellW;
		cellHeight2 = cellH;
		j = 0;
		step = barExtra + 2;
		graphics.setFont(Font.getFont(0, 0, 0));
		labelTop = boxY +9+cellHt -adjust;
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
			graphics.drawString(label, boxX+4, labelTop +1, 20);
			int eastLimit = boxX+4+aWidth+3;
			buttonLeft[7 + j] = eastLimit -1;
			buttonTop[7 + j] = labelTop;
			buttonRight[7 + j] = eastLimit -1 + cellW * 8;
			buttonBottom[7 + j] = labelTop + cellH * 2;
			// Each grid shows 16 consecutive palette entries, either 0 to 15 or 16 to 31 depending
			// on pageLineCount. The two grids always take opposite halves, so colorPalette needs
			// at least 32 entries.
			if(j == 0)
			{
				if(pageLineCount != 1)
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
				if(pageLineCount == 1)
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
			// highlightIndex 0 and 1 are the two top buttons, 2 to 17 are the first grid and 18 to
			// 33 are the second.
			while(i < 16)
			{
				k++;
				graphics.setColor(colorPalette[m]);
				graphics.fillRect(eastLimit, labelTop+step+3, cellW-2, cellH - step - 6);
				graphics.setColor(0x000000);
				int marked = 0;
				// The swatch matching the current colour gets a filled bar along its top. If it is
				// also focused, a white outline keeps the bar visible inside the black frame.
				if(j == 0 && m == lineSpacing || j == 1 && m == normalFg)
				{
					graphics.fillRect(eastLimit+1, labelTop+2, cellW-4, step);
					marked = 1;
				}
				if(k == highlightIndex)
				{
					graphics.drawRect(eastLimit-1, labelTop, cellW-1, cellH-2);
					graphics.drawRect(eastLimit, labelTop+1, cellW-3, cellH-4);
					if(marked == 1)
					{
						graphics.setColor(0xFFFFFF);
						graphics.drawRect(eastLimit, labelTop+1, cellW-3, step+1);
					}
				}
				eastLimit += cellW;
				m++;
				// Eight swatches per row; after the eighth, the position wraps to the start of the
				// second row.
				if(i == 7)
				{
					eastLimit = boxX+4+aWidth+3;
					labelTop += cellH;
				}
				i++;
			}
			// labelTop already moved down one row inside the loop, so this step passes the second
			// row plus a gap.
			labelTop=labelTop+cellH+6-(adjust<<1);
			j++;
		}

		graphics.setFont(Font.getFont(0, 0, 0));
		
	}
	
	/**
	 * Builds a numbered popup from entries[screen], so screen must be 0 to 6.
	 */
	private void drawCalendarMenu(Graphics graphics)
	{
		
		int d;

		graphics.setFont(Font.getFont(0, 0, fontSize));
		Font fontaakl = graphics.getFont();
		int a = 0;
		int l = -1;
		int k = 0;
		// Ten rows cover the optional first item, the parsed items and the fixed last item.
		String[] u = new String[10];
		int[] i = new int[10];
		// Screens below 5 get a fixed first item.
		if(screen < 5)
		{
            u[0] = "1  Kalender";
            i[0] = fontaakl.stringWidth(u[0])+4;
            k = i[0];
            l = 0;
            a++;
        }
        // Each item must end in '%', so text after the last '%' is dropped. A '%' at the very
        // start ends parsing, because the loop needs j > 0.
        int j = entries[screen].indexOf("%");
        int szam = 0;
        while(j > 0)
        {
        	l++;
        	u[l] = String.valueOf(l+1)+"  "+entries[screen].substring(szam, j);
        	i[l] = fontaakl.stringWidth(u[l])+4;
        	if(i[l] > k) k = i[l];
        	a++;
        	szam = j+1;
        	j = entries[screen].indexOf("%", szam);
        }
        l++;
        u[l] = String.valueOf(l+1) + "  Bibel zuletzt";
        i[l] = fontaakl.stringWidth(u[l])+4;
        if(i[l] > k) k = i[l];
        a++;
        itemCount = a;
        int aWidth = screenWidth - 9;
        // When the widest row does not fit, rows are shortened and the box takes the full width,
        // so boxWidth equals screenWidth.
        if(aWidth < k)
        {
    		// The first item is trimmed only when other rows exist.
    		if(i[0] > aWidth && a > 1)
    		{
    			while(i[0] > aWidth)
    			{
    				u[0] = u[0].substring(0, u[0].length()-1);
    				i[0] = fontaakl.stringWidth(u[0])+4;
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
    		for(int b = l; b < j; b++)
    		{
    			if(i[b] > aWidth)
    			{
    				int space = u[b].indexOf(" ", 3);
    				String h = u[b].substring(0, space);
    				int y = fontaakl.stringWidth(h);
    				String g = u[b].substring(space);
    				int x = fontaakl.stringWidth(g)+4;
    				while(y+x > aWidth)
    				{
    					h = h.substring(0, h.length()-1);
    					y = fontaakl.stringWidth(h);
    				}
    				u[b] = h+"."+g;
    			}
    		}
    		d = a-1;
    		if(i[d] > aWidth && j < a)
    		{
    			while(i[d] > aWidth)
    			{
    				u[d] = u[a-1].substring(0, u[d].length()-1);
    				i[d] = fontaakl.stringWidth(u[d])+4;
    			}
    		}
    		k = aWidth;
        }
        int boxWidth = k+9;
        int boxHeight = a*lineHeight+9;
        int boxX = (screenWidth-boxWidth)/2;
		int boxY;
		// This comparison is strict, unlike the dialog's, so a popup exactly filling the space
		// below the header is centred on the whole screen.
		if(boxHeight < screenHeight - headerHeight)
		{
			boxY = headerHeight + (screenHeight-headerHeight-boxHeight)/2;
		}
		else
		{
			boxY = (screenHeight-boxHeight)/2;
		}
		graphics.setColor(colorPalette[backgroundColorIndex2]);
		graphics.fillRect(boxX, boxY, boxWidth-1, boxHeight);
		graphics.setColor(colorPalette[accentColorIndex]);
		graphics.drawRect(boxX+3, boxY+3, boxWidth-6, boxHeight-5);
		graphics.setColor(colorPalette[backgroundColorIndex2]);
		graphics.fillRect(boxX+1, boxY+1, boxWidth-4, boxHeight-3);
		graphics.setColor(colorPalette[accentColorIndex]);
		graphics.drawRect(boxX+1, boxY+1, boxWidth-5, boxHeight-4);
		l = boxY + 4;
		j = boxX + 4;
		// Slot 3 of the bounds arrays holds this popup's row area, one lineHeight per row.
		leftBounds[3] = j;
		topBounds[3] = l;
		rightBounds[3] = j + boxWidth - 9;
		bottomBounds[3] = l + lineHeight * a;
		for(int row = 0; row < a; row++)
		{
			if(row == itemIndex)
			{
				graphics.setColor(colorPalette[accentColorIndex]);
				graphics.fillRect(j, l, k-1, lineHeight);
				graphics.setColor(colorPalette[backgroundColorIndex2]);
			}
			else
			{
				graphics.setColor(colorPalette[accentColorIndex]);
			}
			graphics.drawString(u[row], j, l, 20);
			// The number is drawn a second time one pixel to the right so it looks bold.
			graphics.drawString(String.valueOf(row+1), j+1, l, 20);
			l += lineHeight;
		}
		
	}
	
	private void drawBookmarkMenu(Graphics graphics)
	{
		
		graphics.setFont(Font.getFont(0, 0, fontSize));		
		Font fontaakl = graphics.getFont();
		String[] u = new String[3];
		int[] i = new int[3];
        u[0] = "1  Gehe zu";
        i[0] = fontaakl.stringWidth(u[0])+4;
        int k = i[0];
        u[1] = "2  Lesezeichen setzen";
        i[1] = fontaakl.stringWidth(u[1])+4;
        if(i[1] > k) k = i[1];
        int a;
        // The third item exists only when bookmarkCount is positive, and menuItemCount follows it.
        if(bookmarkCount > 0)
        {
        	u[2] = "3  Lesezeichen zeigen";
        	i[2] = fontaakl.stringWidth(u[2])+4;
        	if(i[2] > k) k = i[2];
        	a = 3;
        }
        else
        {
        	a = 2;
        }
        menuItemCount = a;
        int aWidth = screenWidth - 9;
        // Shortening goes in steps: abbreviated labels, then shorter abbreviations, then trimming
        // characters until each row fits.
        if(aWidth < k)
        {
        	u[1] = "2  Lesez. setzen";
        	u[2] = "3  Lesez. zeigen";
        	if(fontaakl.stringWidth(u[1])+4 > aWidth)
        	{
            	u[1] = "2  Les. setzen";
            	u[2] = "3  Les. zeigen";
        	}
        	i[1] = fontaakl.stringWidth(u[1]);
        	i[2] = fontaakl.stringWidth(u[2]);
        	for(int szam = 1; szam < a; szam++)
        	{
        		if(i[szam] > aWidth)
        		{
        			while(i[szam] > aWidth)
        			{
        				u[szam] = u[szam].substring(0, u[szam].length()-1);
        				i[szam] = fontaakl.stringWidth(u[szam]);
        			}
        		}
        	}
    		k = aWidth;
        }
        int boxWidth = k+9;
        int boxHeight = a*lineHeight+9;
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
		graphics.setColor(colorPalette[backgroundColorIndex2]);
		graphics.fillRect(boxX, boxY, boxWidth-1, boxHeight);
		graphics.setColor(colorPalette[accentColorIndex]);
		graphics.drawRect(boxX+3, boxY+3, boxWidth-6, boxHeight-5);
		graphics.setColor(colorPalette[backgroundColorIndex2]);
		graphics.fillRect(boxX+1, boxY+1, boxWidth-4, boxHeight-3);
		graphics.setColor(colorPalette[accentColorIndex]);
		graphics.drawRect(boxX+1, boxY+1, boxWidth-5, boxHeight-4);
		int l = boxY + 4;
		int j = boxX + 4;
		// Slot 9 of the bounds arrays holds this popup's row area.
		leftBounds[9] = j;
		topBounds[9] = l;
		rightBounds[9] = j+boxWidth-9;
		bottomBounds[9] = l+lineHeight*a;
		for (int szam = 0; szam < a; szam++)
		{
			// charOffset selects the highlighted row.
			if(szam == charOffset)
			{
				graphics.setColor(colorPalette[accentColorIndex]);
				graphics.fillRect(j, l, k-1, lineHeight);
				graphics.setColor(colorPalette[backgroundColorIndex2]);
			}
			else
			{
				graphics.setColor(colorPalette[accentColorIndex]);
			}
			graphics.drawString(u[szam], j, l, 20);
			graphics.drawString(String.valueOf(szam+1), j+1, l, 20);
			l = l + lineHeight;
		}
		
	}

}
