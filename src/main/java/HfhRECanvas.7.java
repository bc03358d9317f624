import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Several views share this canvas and are chosen by flags. Each handler maps a key code to a
 * command string and then acts on that string, so key presses and softkey commands take the same
 * path. A keyCode of 0 means only the string counts.
 */
public class HfhRECanvas extends Canvas
	implements CommandListener
{

	// Kennung der Anwendung
	private static final String appTag = "EinstHfhRE" + "2027";
	
	// Offscreen-Paint
	private Image  offscreenImage    = null;
	private Graphics offscreenGraphics = null;
	
	// Variablen für verschiedene Zwecke
	private int     font   = 0 ,  rb     = 0 , rbm = 0, 
	                farbe  = -1, startV  = 0 , p   = 0;  
	private boolean pOk    = false , _confirmExit = false;
	private boolean loeschpr = false , infoVisible = false;
	
	// Hinweisfenster: Zeilenanzahl, sichtbare Zeilen, Scrollposition, Text
	private int     infoLineCount = 0, infoPageLines = 0, infoScrollPos = 0;
	private String  infoText = "";
	
	// Softkeys
	private Command exitCommand, okCommand, screenCommand;
	
	private boolean infoOkEnabled = false;
	private boolean optionsMenuShown = false;
	private boolean addBkMk = false;
	
	// Neues Lesezeichen: Vers, höchster Vers, "Buch Kapitel,"
	private int     bookmarkVerse = 0, bookmarkMaxVerse = 0;
	private String  bookmarkPrefix = "";
	
	// Lesezeichenliste
	private boolean bookmarkListShown = false;
	private int     bookmarkCount = 0, selectedBookmark = 0, bookmarksPerPage = 0;
	private boolean bookmarkMenuShown = false;
	private int     bookmarkMenuPos = 0;
	
	// Dialog "Stelle ändern"
	private boolean gotoDialogShown = false;
	private boolean selectingBook = false, selectingChapter = false, selectingVerse = false;
	private int     gotoMenuPos = 0, listFirstVisible = 0, listSelection = 0, listPageSize = 0;
	private int     selectedBook = 0, selectedChapter = 0, chapterCount = 0;
	private int     selectedVerse = 0, verseCount = 0;
	
	// Optionsmenü
	private int     optionCount = 0, optionSelection = 0;
	
	// Lesezeichen
	private String[] bookmarks = { "3%1.Mose 1,1", "" , "",
	                               "" ,            "" , "",
	                               "" ,            "" , "",
								   ""
	                             };
	// Buchnamen (feste Breite je Name)
	private String bookNames;
	private int bookLineLength;
	
	// Anzahl der Verse je Kapitel (vorzeichenlos gespeichert)
	private byte[] chapterVerseCounts = new byte[1190];
	
	// Text des aktuellen Kapitels
	private String chapterText = "";
	private int currentChapter = 0;
	
	// Anfangspositionen der Textzeilen, erste sichtbare Zeile
	private int[] lineOffsets = new int[1700];
	private int topLine = 0;
	
	// Optionsmenü bearbeiten
	//-----------------------
	private void handleOptionsMenu(int keyCode, String command)
	{
		// A value of -1 means no number key was pressed, so the highlighted row is used.
		int choice = -1;
		if (keyCode != 0 && infoVisible)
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
		if (keyCode != 0 && !infoVisible)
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
					// A number key only counts if that many options are shown.
					if (optionCount > 1)
					{
						command = "Weiter";
						choice = 1;
					}
					break;
				case KEY_NUM3:
					if (optionCount > 2)
					{
						command = "Weiter";
						choice = 2;
					}
					break;
				case KEY_NUM4:
					if (optionCount > 3)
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
			if (optionSelection < optionCount - 1)
			{
				optionSelection++;
				repaint();
				return;
			}
		}
		else
		{
			// Closing the hint opens the bookmark list, for example to delete an entry after the
			// "9 bookmarks" notice.
			if (command.equals("InfoMsgOk"))
			{
				infoVisible = false;
				infoText = "";
				infoScrollPos = 0;
				optionsMenuShown = false;
				showBookmarks();
				return;
			}
			if (command.equals("Weiter"))
			{
				pOk = true;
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
					// after currentChapter; setting book to -1 ends the loop. This needs
					// bookFirstChapter to be ascending. If no book matches, selectedBook keeps its
					// old value.
					for (int book = 66; book > 0; book--)
					{
						if (currentChapter >= bookFirstChapter[book])
						{
							selectedBook = book;
							book = -1;
						}
					}
					// Gives the 1-based chapter within the book. If the book starts at index 50
					// and currentChapter is 52, the chapter is 3.
					selectedChapter = currentChapter - bookFirstChapter[selectedBook] + 1;
					int textPos;
					// An entry of -1 marks a line with no start of its own, and the next line's
					// start is used instead.
					if ((textPos = lineOffsets[topLine]) == -1)
					{
						textPos = lineOffsets[topLine + 1];
					}
					// Versnummer folgt im Text auf ein '*'
					int markPos;
					// The verse number follows a '*' up to the next space. For a range like
					// "*4-5", only 4 is taken. Text that is not a number makes parseInt throw.
					// With no '*' after the top line, the chapter's last verse is used.
					if ((markPos = chapterText.indexOf("*", textPos)) == -1)
					{
						selectedVerse = chapterVerseCounts[currentChapter];
					}
					else
					{
						int endPos = chapterText.indexOf(" ", markPos);
						String verseText;
						int dashPos;
						if ((dashPos = (verseText = chapterText.substring(markPos + 1, endPos)).indexOf("-")) > 0)
						{
							verseText = verseText.substring(0, dashPos);
						}
						selectedVerse = Integer.parseInt(verseText);
					}
					// Verse numbers below 1 are raised to 1.
					if (selectedVerse <= 0)
					{
						selectedVerse = 1;
					}
					// The chapter count is the distance to the next book's first chapter, so
					// bookFirstChapter needs an entry at index 67 as well.
					chapterCount = bookFirstChapter[selectedBook + 1] - bookFirstChapter[selectedBook];
					int verses;
					if ((verses = chapterVerseCounts[currentChapter]) < 0)
					{
						verses += 256;
					}
					verseCount = verses;
					gotoMenuPos = 1;
					repaint();
				}
				else if (choice == 1)
				{
					// A count above 8 means slots 1 to 9 are all taken.
					if (bookmarkCount > 8)
					{
						infoText = "Hinweis: %Es sind schon 9 Lesezeichen vorhanden! Um ein neues Lesezeichen zu setzen, m\u00fcssen Sie vorher ein vorhandenes l\u00f6schen. ";
						setCommands("", "", "Ok");
						infoScrollPos = 0;
						infoVisible = true;
						repaint();
					}
					else
					{
						// Neues Lesezeichen an der aktuellen Stelle vorbereiten
						setCommands("Abbrechen", "", "Speichern");
						addBkMk = true;
						int book = 0;
						for (int b = 66; b > 0; b--)
						{
							if (currentChapter >= bookFirstChapter[b])
							{
								book = b;
								b = -1;
							}
						}
						int chapter = currentChapter - bookFirstChapter[book] + 1;
						// Each name occupies bookLineLength characters, and book b (1-based)
						// starts at (b - 1) * width. With width 12, book 3 starts at 24. Padding
						// is removed by trim.
						int nameStart = bookLineLength * book - bookLineLength;
						bookmarkPrefix = bookNames.substring(nameStart, nameStart + bookLineLength).trim()
								+ " " + String.valueOf(chapter) + ",";
						int textPos;
						if ((textPos = lineOffsets[topLine]) == -1)
						{
							textPos = lineOffsets[topLine + 1];
						}
						int markPos;
						int verse;
						if ((markPos = chapterText.indexOf("*", textPos)) == -1)
						{
							verse = chapterVerseCounts[currentChapter];
						}
						else
						{
							int endPos = chapterText.indexOf(" ", markPos);
							String verseText;
							int dashPos;
							if ((dashPos = (verseText = chapterText.substring(markPos + 1, endPos)).indexOf("-")) > 0)
							{
								verseText = verseText.substring(0, dashPos);
							}
							verse = Integer.parseInt(verseText);
						}
						if (verse <= 0)
						{
							verse = 1;
						}
						bookmarkVerse = verse;
						chapterCount = bookFirstChapter[selectedBook + 1] - bookFirstChapter[selectedBook];
						int verses;
						if ((verses = chapterVerseCounts[currentChapter]) < 0)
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
		setCommands("Zur\u00fcck", "", "Optionen");
		addBkMk = false;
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
			// The verse stays between 1 and bookmarkMaxVerse. At either end the key does nothing.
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
				selectedBookmark = 0;
				// Neues Lesezeichen vorne einfügen, die übrigen nach hinten schieben
				for (int n = 9; n > 1; n--)
				{
					bookmarks[n] = bookmarks[n - 1];
				}
				bookmarks[1] = bookmarkPrefix + String.valueOf(bookmarkVerse);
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
		// Set by FIRE or "TsOk". The entry then opens directly, while the plain Ok softkey opens
		// the per-entry menu instead.
		int fireUsed = 0;
		int action = -1;
		// Flags are copied at entry so that showDeleteConfirm or closing the menu during this call
		// does not change which branch runs.
		boolean menuShown = this.bookmarkMenuShown;
		boolean confirmDelete = loeschpr;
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
		// A touch Ok is handled like FIRE and opens the entry directly.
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
			else if (bookmarkMenuPos > 0)
			{
				bookmarkMenuPos = 0;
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
			else if (bookmarkMenuPos <= 0)
			{
				bookmarkMenuPos = 1;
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
				// Pages back by one entry less than a page and stops at 0. With 5 per page, entry
				// 7 goes to 3.
				if ((pos = this.selectedBookmark - bookmarksPerPage + 1) < 0)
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
				if ((pos = this.selectedBookmark + bookmarksPerPage - 1) >= bookmarkCount)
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
			if (command.equals("Exit"))
			{
				if (!confirmDelete)
				{
					if (!menuShown)
					{
						hideBookmarks();
						return;
					}
					pOk = true;
					this.bookmarkMenuShown = false;
					bookmarkMenuPos = 0;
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
					// Closes the gap by moving the following entries up one slot and clearing slot
					// 9. If the last entry was deleted, the selection moves up one. For example,
					// with 3 entries and index 2 deleted, the count becomes 2 and the selection
					// becomes 1.
					for (int n = this.selectedBookmark + 1; n < 9; n++)
					{
						bookmarks[n] = bookmarks[n + 1];
					}
					bookmarks[9] = "";
					bookmarkCount--;
					int selected;
					if ((selected = this.selectedBookmark) >= bookmarkCount)
					{
						selected--;
					}
					if (selected >= 0)
					{
						this.selectedBookmark = selected;
					}
					// An empty list is closed, since there is nothing left to select.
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
						pOk = true;
						// Without a number key, the highlighted row decides: position 0 gives 1
						// (open) and position 1 gives 2 (delete).
						if (action == -1)
						{
							action = bookmarkMenuPos + 1;
						}
						this.bookmarkMenuShown = false;
						bookmarkMenuPos = 0;
						if (action == 1)
						{
							hideBookmarks();
							// Slots are shifted by one, as in the bookmarks array.
							openPassage(bookmarks[this.selectedBookmark + 1], 0, 0);
							return;
						}
						showDeleteConfirm();
						return;
					}
					if (fireUsed == 1)
					{
						hideBookmarks();
						openPassage(bookmarks[this.selectedBookmark + 1], 0, 0);
						return;
					}
					setCommands("Abbrechen", "", "Ok");
					this.bookmarkMenuShown = true;
					bookmarkMenuPos = 0;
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
		// The softkeys are only rebuilt when the right label changes; the left one is always
		// "Abbrechen".
		if (!okCommand.getLabel().equals(label))
		{
			setCommands("Abbrechen", "", label);
		}
	}
	
	// Dialog "Stelle ändern" bearbeiten
	//----------------------------------
	private void handleGotoDialog(int keyCode, String command)
	{
		// Snapshot of the dialog flag. The list branch below sets gotoDialogShown to true; the
		// second block tests this local copy, so one Ok only takes the list choice and does not
		// also run a menu action.
		boolean dialogShown = this.gotoDialogShown;
		int choice = -1;
		int listSize = 0;
		int book = this.selectedBook;
		int chapter = this.selectedChapter;
		int verse = this.selectedVerse;
		int applySelection = 0;
		// A listSize above 0 means a book, chapter or verse list is open. A value of 0 means the
		// dialog itself, where number keys pick rows 1 to 4.
		if (selectingBook)
		{
			listSize = 66;
		}
		if (selectingChapter)
		{
			listSize = chapterCount;
		}
		if (selectingVerse)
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
				// Dialog rows run from 1 to 4. Row 4 is "Zeigen"; rows 1 to 3 open the lists.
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
				// Page steps leave one entry of the previous page in view.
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
			// Leaving a list returns to the dialog without taking the highlighted entry.
			if (!dialogShown)
			{
				selectingBook = false;
				selectingChapter = false;
				selectingVerse = false;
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
				if (selectingBook)
				{
					book = listSelection + 1;
					chapter = this.selectedChapter;
					verse = this.selectedVerse;
				}
				if (selectingChapter)
				{
					book = this.selectedBook;
					chapter = listSelection + 1;
					verse = this.selectedVerse;
				}
				if (selectingVerse)
				{
					book = this.selectedBook;
					chapter = this.selectedChapter;
					verse = listSelection + 1;
				}
				selectingBook = false;
				selectingChapter = false;
				selectingVerse = false;
				this.gotoDialogShown = true;
				applySelection = 1;
			}
			if (dialogShown)
			{
				pOk = true;
				if (choice == -1)
				{
					choice = gotoMenuPos;
				}
				else
				{
					// A number key also moves the highlight to its row.
					gotoMenuPos = choice;
				}
				switch (choice)
				{
					case 1:
						this.gotoDialogShown = false;
						listFirstVisible = 0;
						selectingBook = true;
						// List positions are 0-based, while the selected book, chapter and verse
						// are 1-based.
						listSelection = this.selectedBook - 1;
						repaint();
						updateGotoCommand();
						break;
					case 2:
						this.gotoDialogShown = false;
						listFirstVisible = 0;
						selectingChapter = true;
						listSelection = this.selectedChapter - 1;
						repaint();
						updateGotoCommand();
						break;
					case 3:
						this.gotoDialogShown = false;
						listFirstVisible = 0;
						selectingVerse = true;
						listSelection = this.selectedVerse - 1;
						repaint();
						updateGotoCommand();
						break;
					case 4:
						closeGotoDialog();
						// The absolute chapter index is the book's first chapter plus the chapter
						// minus 1.
						openPassage("", bookFirstChapter[this.selectedBook] + this.selectedChapter - 1, this.selectedVerse);
						break;
					default:
						break;
				}
			}
		}
		// Clamps book to 1..66, chapter to the book's chapter count and verse to the chapter's
		// verse count. A new book keeps the old chapter and verse where possible; chapter 50 in a
		// book with 31 chapters becomes 31.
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
			int chapters = bookFirstChapter[book + 1] - bookFirstChapter[book];
			chapterCount = chapters;
			if (chapter <= 0)
			{
				chapter = 1;
			}
			if (chapter > chapters)
			{
				chapter = chapters;
			}
			int chapterIndex = bookFirstChapter[book] + chapter - 1;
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
			this.selectedBook = book;
			this.selectedChapter = chapter;
			this.selectedVerse = verse;
			repaint();
			updateGotoCommand();
		}
	}
	
	// Beenden-Abfrage schließen
	private void hideExitConfirm()
	{
		setCommands("Beenden", "", "Ok");
		_confirmExit = false;
		repaint();
	}
	
	// Löschabfrage anzeigen
	private void showDeleteConfirm()
	{
		setCommands("Nein", "", "Ja");
		loeschpr = true;
		repaint();
	}
	
	// Löschabfrage schließen
	private void hideDeleteConfirm()
	{
		setCommands("Abbrechen", "", "Optionen");
		loeschpr = false;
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
			// The highest scroll position is infoLineCount - infoPageLines, so Down does nothing
			// when the text fits on one page.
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
			// Pages forward by one line less than a page, but no further than the last full page,
			// and never below 0. With 20 lines, 8 per page and position 10, pos is 17. Since 3
			// lines remain, fewer than 8, pos becomes 12.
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
		else if (command.equals("Ok") && infoOkEnabled)
		{
			handleOptionsMenu(0, "InfoMsgOk");
		}
	}
	
	// Softkeys setzen (links, Mitte, rechts); leerer Text = kein Befehl
	//------------------------------------------------------------------
	private void setCommands(String left, String middle, String right)
	{
		// Compares the concatenated labels, so a call with the current labels keeps the existing
		// commands.
		String current = "";
		String wanted = left + middle + right;
		if (exitCommand != null)
		{
			current = current + exitCommand.getLabel();
		}
		if (screenCommand != null)
		{
			current = current + screenCommand.getLabel();
		}
		if (okCommand != null)
		{
			current = current + okCommand.getLabel();
		}
		// Nur neu setzen, wenn sich die Beschriftungen ändern
		if (!current.equals(wanted))
		{
			if (exitCommand != null)
			{
				removeCommand(exitCommand);
			}
			if (screenCommand != null)
			{
				removeCommand(screenCommand);
			}
			if (okCommand != null)
			{
				removeCommand(okCommand);
			}
			exitCommand = null;
			screenCommand = null;
			okCommand = null;
			if (!left.equals(""))
			{
				// Types EXIT, SCREEN and OK let the device place the commands on its softkeys.
				// They are added in the order left, middle, right.
				exitCommand = new Command(left, Command.EXIT, 0);
			}
			if (!middle.equals(""))
			{
				screenCommand = new Command(middle, Command.SCREEN, 0);
			}
			if (!right.equals(""))
			{
				okCommand = new Command(right, Command.OK, 0);
			}
			if (exitCommand != null)
			{
				addCommand(exitCommand);
			}
			if (screenCommand != null)
			{
				addCommand(screenCommand);
			}
			if (okCommand != null)
			{
				addCommand(okCommand);
			}
		}
	}
	
}
