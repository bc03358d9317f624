import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public class HfhRECanvas extends Canvas implements CommandListener {

	private static final String appTag = "EinstHfhRE" + "2027";

	private int fontIndex = 0;

	private int focusIndex = 0;
	private int cursorIndex = -1;
	private int lastAction = 0;
	private int[] leftBounds = {0,0,0,0,0,0,0,0,0,0};
	private int[] topBounds = {0,0,0,0,0,0,0,0,0,0};
	private int[] rightBounds = {0,0,0,0,0,0,0,0,0,0};
	private int[] bottomBounds = {0,0,0,0,0,0,0,0,0,0};

	private int[] indexTable = new int[438];
	
	private int screen = 0;
	private int losungDay = 0;
	private String[] losungTexts = {"","","","","","","","","",""};
	private int rows = 0;
	private boolean altMenuMode = false, cancelPending = false;
	private int lastCommand = 0;
	private int charOffset = 0;
	private String[] bookmarks = {"3%1.Mose 1,1","","","","","","","","",""};
	private String[] entries = {"","","","","","",""};

	private String bookNames;
	private int bookLineLength;

	private int bibleTextOffset = 0;
	private byte[] verseFlags = new byte[1190];
	private int[] chapterOffsets;
	private String verseText = "";
	private String bookTitle = "";
	private int bookmarkVerse2 = 0;
	private String currentBook2 = "";
	private String headerRightText = "";
	private String footerText = "";
	private int footerLeft = 0, footerRight = 0;
	private int currentLine = 0, currentLineIndex = -1, pendingTarget = -1;


	// Tagesdaten und Sprüche einlesen
	private void loadTagData(int dummy1, int dummy2, int month, int dayIndex, String prefix) {
		try {
			// Tagesdaten
			DataInputStream tagDataInputStream = null;
			InputStream tagDataInput;
			int chBackLevel = 0, sayingLength, skipBytes;
			int locDay = losungDay;
			byte[] skipBuffer = new byte[4];
			String tagDataFilePath;
			tagDataFilePath =  "/Hfh" + "2027" + "TagesDaten"
					+ String.valueOf(month)+ ".dat"; 
			if ((tagDataInput = getClass().getResourceAsStream(tagDataFilePath)) != null) {
				try {
					// Text einlesen
					skipBytes = indexTable[dayIndex]-1;
					byte[] buffer = new byte[1000];
					while (skipBytes - chBackLevel >= 1000) {
						tagDataInput.read(buffer);
						chBackLevel += 1000;
					}
					if (chBackLevel < skipBytes)
						tagDataInput.read(new byte[skipBytes - chBackLevel]);				
					// A record starts with a 4-byte big-endian length, followed by that many bytes
					// of text.
					tagDataInput.read(skipBuffer);
					tagDataInputStream = new DataInputStream(new ByteArrayInputStream(skipBuffer));
					sayingLength = tagDataInputStream.readInt();
					byte[] sayingBytes = new byte[sayingLength];
					tagDataInput.read(sayingBytes);
					String dailyVerses = expandCharRefs(new String(sayingBytes));				
					// erster Eintrag
					locDay = Integer.parseInt(dailyVerses.substring(0,2).trim());
					int k1 = dailyVerses.indexOf("|",3);
					String at1 = dailyVerses.substring(3,k1);
					int pos1 = at1.indexOf("&");
					losungTexts[1] = prefix+at1.substring(pos1+1);
					entries[1] = at1.substring(0,pos1);
					// zweiter Eintrag
					String nt1 = dailyVerses.substring(k1+1,dailyVerses.indexOf("|",k1+1));
					pos1 = nt1.indexOf("&");
					losungTexts[2] = prefix+nt1.substring(pos1+1);
					entries[2] = nt1.substring(0,pos1);
					tagDataInput.close();
				} catch(IOException ioe)
				{
				}
			}

			losungTexts[8].equals("");
			// Sprüche
			InputStream sprDataInput;
			String subtext;
			// fileCursor counts bytes consumed from this stream, and every later skip is measured
			// from it. The sections must therefore be read in ascending file order: year (368,
			// 369), month (369+month), day (381+day).
			int length, fileCursor = 0;
			String sprDataFilePath = "/Hfh" + "2027"
					+ "SpruchDaten.dat"; 
			if ((sprDataInput = getClass().getResourceAsStream(sprDataFilePath)) != null) {
				try {
					// The year texts are loaded only while slot 8 is empty. When they are skipped,
					// fileCursor stays 0, which still matches this freshly opened stream.
					if (losungTexts[8].equals("")) {
						// The length is the gap between consecutive positions. This text is read
						// from the start of the file, so entry 368 has to begin at byte 1.
						length = indexTable[369] - 1 - indexTable[368] + 1;
						byte[] spr1Bytes = new byte[length];
						sprDataInput.read(spr1Bytes);
						losungTexts[8] = expandCharRefs(new String(spr1Bytes));
						fileCursor =  fileCursor + length;
						length = indexTable[369 + 1] - 1 - indexTable[369] + 1;
						byte[] spr2Bytes = new byte[length];
						sprDataInput.read(spr2Bytes);
						subtext = expandCharRefs(new String(spr2Bytes));
						int pos = subtext.indexOf("&");
						losungTexts[5] = "~" + "F\u00fcr "+"2027"+" #" + subtext.substring(pos+1);
						entries[5] = subtext.substring(0,pos);
						fileCursor =  fileCursor + length;
					}
			// Spruch des Monats
					if (dummy2 == 1) {
						// Month 1..12 maps to entries 370..381; monthStrings[month-1] needs the
						// same range.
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
						int spruchLength2 = indexTable[monthEntry + 1] - indexTable[monthEntry];
						String title4 = "~";
						String[] monthStrings = {"Januar   ",
								"Februar  ", "M\u00e4rz     ", "April    ", "Mai      ",
								"Juni     ", "Juli     ", "August   ",
								"September", "Oktober  ", "November ",
								"Dezember "};
								title4 += monthStrings[month-1].trim();
								title4 += " " + "2027"+" #";
								byte[] spr4Bytes = new byte[spruchLength2];
								sprDataInput.read(spr4Bytes);
								subtext = expandCharRefs(new String(spr4Bytes));
								int pos = subtext.indexOf("&");
								losungTexts[4] = title4 + subtext.substring(pos+1);
								entries[4] = subtext.substring(0,pos);
						fileCursor =  fileCursor + spruchLength2;
					}
			// Spruch des Tages
					if (locDay != losungDay) {
						losungDay = locDay;
						// dayEntry+1 must stay within 437, so losungDay can be at most 55.
						int dayEntry = 381 + losungDay;
						skipBytes = indexTable[dayEntry] - 1;
						byte[] bufferTEST = new byte[1000];
						while (skipBytes - fileCursor >= 1000) {
							sprDataInput.read(bufferTEST);
							fileCursor = fileCursor + 1000;
						}
						if (fileCursor < skipBytes) {
							sprDataInput.read(new byte[skipBytes - fileCursor]);
						}
						int sprLength5 = indexTable[dayEntry + 1] - indexTable[dayEntry];
						byte[] spr5Bytes = new byte[sprLength5];
						sprDataInput.read(spr5Bytes);
						subtext = expandCharRefs(new String(spr5Bytes));
						int pos = subtext.indexOf("&");
						losungTexts[3] = subtext.substring(pos+1);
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
		String filePath = "/Hfh" + "2027" + "GesamtIndex.dat";
		DataInputStream stream = null;
		try {
			stream = new DataInputStream(getClass().getResourceAsStream(filePath));
			try {
				// Slot 0 stays unused; the entries are 1-based big-endian ints.
				for (int c = 1; c <= 437; c++)
					indexTable[c] = stream.readInt();
				stream.close();
			} catch(IOException e)	{}
		} catch(Exception e) {}
	}

	// Text anzeigen
	private void showEntry(String entry, int verseNum, int LI) {
		int bookIdx = 0, chapter = 0, verse = 0, globalVerse = 0, highlightLength = -1;
		bookTitle = "";
		// With no entry, no number and a chapter already loaded (bookmarkVerse2 > 0), only a
		// repaint happens.
		if (verseNum != 0 || !entry.equals("") || bookmarkVerse2 <=0) {
			footerLeft = 0;
			footerRight = 0;
			currentLine = 0;
			verseText = "";
		// Bookmarks laden!
			if (verseNum == 0 && entry.equals("") && bookmarkVerse2 == 0) {
				if (bookmarks[0].equals(""))
					bookmarks[0] = "0" + "%1.Mose 1,1";
				entry = bookmarks[0];
			}
			if (!entry.equals("")) {
		// aus Markierung
				int highlightPos = entry.indexOf("%");
				if (highlightPos >= 0) {
					highlightLength = Integer.parseInt(entry.substring(0, highlightPos));
					entry = entry.substring(highlightPos + 1);
				}
		// "Buchname Kapitel,Vers"
				int firstSpace = entry.indexOf(" ");
				currentBook2 = entry.substring(0,firstSpace);
				int bookPos = bookNames.indexOf(currentBook2);
				// bookNames is 66 fixed-width lines; a match at position 40 with width 20 gives
				// book 3. A name that is not found gives -1, which integer division turns into
				// book 1 for any width above 1.
				bookIdx = 1 + bookPos / bookLineLength;
				int firstComma = entry.indexOf(",", firstSpace+1);
				chapter = Integer.parseInt(entry.substring(firstSpace+1,firstComma));
				verse = Integer.parseInt(entry.substring(firstComma+1));
		// globaler Index
				globalVerse = chapterVerseOffsets[bookIdx] + chapter - 1;
			}
			if (verseNum > 0) {
		// bookIdx, chapter, verse bestimmen
				for (int i = 66; i > 0; i--)
					if (verseNum >= chapterVerseOffsets[i]) {
						bookIdx = i;
						i = -1;
					}
				chapter = verseNum - chapterVerseOffsets[bookIdx] + 1;
				verse = LI > 0 ? LI : 1;
		// globaler VersIndex
				globalVerse = verseNum;
			int offset = bookLineLength * bookIdx - bookLineLength;
				currentBook2 = bookNames.substring(offset,offset+bookLineLength).trim();
			}
			// Needs an entry at bookIdx+1, so the table reaches one past book 66.
			int chapterLength = chapterVerseOffsets[bookIdx+1] - chapterVerseOffsets[bookIdx];
		// Kapitelanzeige
			headerRightText = "  " + String.valueOf(chapter) + " / " + String.valueOf(chapterLength);
		// Text einlesen
			loadVerse(0, 0, globalVerse);
		// Highlighting
			if (highlightLength >= 0) {
				currentLineIndex = -1;
				pendingTarget = highlightLength;
			}
			else {
				currentLineIndex = verse;
				pendingTarget = -1;
			}
		}
		repaint();
	}

	// nächster Abschnitt
	private void showNext() {
		altMenuMode = true;
         
         setCommands("","","Weiter");
		verseText = footerText;
		bibleTextOffset = 1;

		repaint();
	}
   // Options
	private void showOptions() {
		altMenuMode = true;
		bibleTextOffset = 2;
		setCommands("Zur\u00fcck","","Optionen");
		if (screen == 0)
			showEntry("",0,0);
		else
			showEntry(bookTitle ,0,0);	
	}
	// User reactions
	private void  handleKey(int code, String action) {
		int pointer = 0;
		// This copy is taken before Ok can change bibleTextOffset, so the chapter-turn checks
		// below use the mode in effect when the key was pressed.
		int fileOffset = bibleTextOffset;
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
			int dest = currentLine - 1;
			if (dest >= 0) {
				currentLine = dest;
				repaint();
			}
			else
				pointer = -1;
		} 
		else if (action.equals("Down")) {
			int dest = currentLine + 1;
			// Scrolls down only while a full page of rows remains below the new top line.
			if (footerRight - dest >= rows) {
				currentLine = dest;
				repaint();
			}
			else
				pointer = 1;
		}
		else if (action.equals("Left")) {
			int dest = currentLine - rows + 1;
			if (dest < 0) dest = 0;
			if (currentLine != dest) {
				currentLine = dest;
				repaint();
			}
			else
				pointer = -1;
		} 
		else if (action.equals("Right")) {
			int dest = currentLine + rows - 1;
			// Clamps so the last page is full, then to 0 when the text is shorter than one page.
			if (footerRight - dest < rows) dest = footerRight - rows;
			if (dest < 0) dest = 0;
			if (currentLine != dest) {
				currentLine = dest;
				repaint();
			}
			else
				pointer = 1;
		}
		
		// Screen reactions		
		
		else if (action.equals("Ok")) {
			if (fileOffset == 1) {
				// show Options Screen
				showOptions();
			}
			else if (fileOffset == 2) {
				// Weiterlesen
				setCommands("Abbrechen","","Weiter");

				cancelPending = true;
				charOffset = 0;
				repaint();
			}
		}
		else if (action.equals("Exit")) {
			if (screen == 0)
				setCommands("Beenden","","Ok");
			else
				setCommands("Zur\u00fcck","","Optionen");

			altMenuMode = false;
			repaint();
		}
	
		// Weiterlesen?
		if (pointer == -1 && bookmarkVerse2 > 1 && fileOffset == 2)
			showEntry("", bookmarkVerse2- 1, 500);
		if (pointer == 1 && bookmarkVerse2 < 1189 && fileOffset == 2)
			showEntry("", bookmarkVerse2 + 1, 1);
		System.gc();
	}
			
	// falsche Zeichen reparieren
	private static String restoreEscapes(String sIn) {
		// Escape
		StringBuffer interRolle = new StringBuffer(sIn.length());
		int startMark = 0;
		String rep = "\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff_";
		// Each pass replaces one marker ('#', then '$', then '%') with one fixed character of rep,
		// copying the text between markers unchanged.
		int endMark = sIn.indexOf("#");
		while (endMark > 0) {
			interRolle.append(sIn.substring(startMark, endMark));
			interRolle.append(rep.substring(100,101));
			startMark = endMark + 1;
			endMark = sIn.indexOf("#",startMark);
		}
		if (startMark < sIn.length())
			interRolle.append(sIn.substring(startMark));
		sIn = interRolle.toString();
		interRolle = new StringBuffer(sIn.length());
		startMark = 0;
		endMark = sIn.indexOf("$");
		while (endMark > 0) {
			interRolle.append(sIn.substring(startMark, endMark));
			interRolle.append(rep.substring(118,119));
			startMark = endMark + 1;
			endMark = sIn.indexOf("$",startMark);
		}
		if (startMark < sIn.length())
			interRolle.append(sIn.substring(startMark));
		sIn = interRolle.toString();
		interRolle = new StringBuffer(sIn.length());
		startMark = 0;
		endMark = sIn.indexOf("%");
		while (endMark > 0) {
			interRolle.append(sIn.substring(startMark, endMark));
			interRolle.append(rep.substring(124,125));
			startMark = endMark + 1;
			endMark = sIn.indexOf("%",startMark);
		}
		if (startMark < sIn.length())
			interRolle.append(sIn.substring(startMark));
		return interRolle.toString();
	}

	private void loadIndexData() {
		DataInputStream stream = null;
		// Inhaltsverzeichnis
		String filePath = "REIndex.dat";
		try {
			// The path has no leading "/", so it resolves relative to this class's package.
			stream = new DataInputStream(getClass().getResourceAsStream(filePath));
			try	{
				int bookCount = stream.readInt();
				chapterOffsets = new int[bookCount + 1];
				for (int c = 1; c <= bookCount; c++)
				chapterOffsets[c] = stream.readInt();
				int textLength = stream.readInt();
				byte[] textBytes =  new byte[textLength];
				stream.read(textBytes);
				footerText = expandCharRefs(new String(textBytes));
				textLength = stream.readInt();
				textBytes =  new byte[textLength];
				stream.read(textBytes);
				losungTexts[9] = losungTexts[9] + expandCharRefs(new String(textBytes));
				textLength = stream.readInt();
				// The names block holds 66 fixed-width names; 1320 bytes gives 20 characters each.
				bookLineLength = textLength / 66;
				textBytes =  new byte[textLength];
				stream.read(textBytes);
				bookNames = restoreEscapes(new String(textBytes));
				// The data ends with up to 1190 flag bytes.
				stream.read(verseFlags);
				stream.close();
			} catch(IOException e) {
			}
		} catch(Exception e) {
		}
	}

	private void loadVerse(int book, int chapter, int verse) {
		
		DataInputStream stream = null;
		InputStream input;
		
		if (verse == 0)
			verse = chapterVerseOffsets[0] - 1;
		
		// Set before the file is opened, so it holds the requested number even when the read
		// fails.
		bookmarkVerse2 = verse;
	
		footerLeft = 0;
		int localChapter = 0;
		int verseOffset = 0;
	
		// Scans down for the last file whose first number is not above verse; verseOffset is then
		// 1-based inside that file. A verse below chapterOffsets[1] leaves verseOffset 0, and no
		// text is loaded.
		for (int i = chapterOffsets.length-1; i > 0; i--)
			if (verse >= chapterOffsets[i]) {
				localChapter = i;
				verseOffset = verse  - chapterOffsets[i] + 1;
				i = 0;
			}
		String filePath = "RE" + String.valueOf(localChapter) + ".dat";
		
		int skipBytes, totalRead, b;
		// Each table entry is two ints (8 bytes), so reading verseOffset*8 bytes takes in every
		// pair up to and including this one. For verseOffset 3 that is 24 bytes: two pairs are
		// skipped and the third is used.
		int shift = verseOffset << 3;
		byte[] skipSource = new byte[shift];

		if ((input = this.getClass().getResourceAsStream(filePath)) != null) {
			try {
				input.read(skipSource);
				stream = new DataInputStream(new ByteArrayInputStream(skipSource));
				int startIndex = 1;
				// Einträge vor dem gesuchten Kapitel überspringen
				while (startIndex < verseOffset) {
					stream.readInt();
					stream.readInt();
					startIndex++;
				}
				b = stream.readInt();
				int c = stream.readInt();
				totalRead = shift;
				// b is a 1-based byte position counted from the start of the file, table included,
				// which is why totalRead starts at shift. For b 2501 and shift 24, the loop reads
				// two 1000-byte blocks and the remainder read takes 476 bytes.
				skipBytes = b-1;
				byte[] skipBuffer = new byte[1000];
				while (skipBytes - totalRead >= 1000) {
					input.read(skipBuffer);
					totalRead += 1000;
				}
				if (totalRead < skipBytes)
					input.read(new byte[skipBytes - totalRead]);				
			
				byte[] textBytes = new byte[c];
				input.read(textBytes);       
				verseText = expandCharRefs(new String(textBytes));
				input.close();
			} catch(IOException e) {
			}
		}
	}

}
