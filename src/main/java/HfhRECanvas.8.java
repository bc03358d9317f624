import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HfhRECanvas extends Canvas implements CommandListener
{
	private static final String SETTINGS_STORE_NAME = new StringBuffer("EinstHfhRE").append("2027").toString();

	private boolean dirty = false;
	private Image offscreenImage = null;
	private Graphics offscreenGraphics = null;

	private int fontIndex = 0;

	private int focusIndex = 0;
	private int bgColorIndex = 0;
	private int cursorIndex = -1;

	private int lastAction = 0;

	private int dayOffset = 0;
	/**
	 * These hold hit regions for pointer input, one slot per mode. Slots 0 to 9 are read in
	 * pointerPressed.
	 */
	private int[] leftBounds =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] topBounds =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] rightBounds =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] bottomBounds =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private int cellWidth = 0;
	private int cellHeight = 0;

	private int gridLeft = 0;
	private int gridTop = 0;

	/**
	 * Screen 7 buttons: 0 to 4 are used in normal mode, 5 to 8 in alt mode.
	 */
	private int[] buttonLeft =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] buttonTop =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] buttonRight =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] buttonBottom =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private int cellWidth2 = 0;
	private int cellHeight2 = 0;

 	private int selectedItem = 0;



	private boolean confirmed = false;

	private boolean busy = false;

	private boolean confirmPending = false;
	private boolean deleteConfirmShown = false;

	private boolean hasExtraItems = false;
	private int currentBook = 0;

	private boolean calendarMode = false;
	private boolean altMode = false;
	private boolean inSubpage = false;
	private int screen = 0;

	private Command leftCommand;
	private Command backCommand;
	private Command fireCommand;

	/**
	 * Month lengths are indexed 1 to 12, with index 0 unused; February is 28 here.
	 */
	private int[] daysInMonth =
	{
		0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31,
	};

	private int year;
	private int month;
	private int day;

	private int firstWeekday;
	private int lineHeight;
	private int headerHeight;

	private int itemCount = 0;
	private int itemIndex = 0;

	private String[] menuLabels =
	{
		"Losung", "Bibellese", "Wochenspruch", "Monatsspruch", "Jahreslosung",
		"Bibel", "Einstellungen", "Info",
	};

	private int bibleChapterIndex = 0;

	private int pageIndex = 0;
	private int itemCount2 = 0;
	private int visibleRows = 0;

	private int scrollTop = 0;

	private MIDlet midlet;

	private boolean altMenuMode = false;
	private boolean cancelPending = false;

	private boolean addingBookmark = false;
	private int bookmarkVerse = 0;

	private boolean cancelMode = false;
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

	private int menuItemCount = 0;
	private int charOffset = 0;

	private int bibleTextOffset = 0;
	private int currentLine = 0;



	public void commandAction(Command command, Displayable displayable)
	{
		// Flags are copied first, so a handler that changes a mode flag cannot also trigger a
		// later branch in this call. For example, handleCommand flipping altMode does not make
		// handleSelectionCommand run as well.
		int currentScreen = screen;
		boolean isAltMode = altMode;
		boolean isConfirmPending = confirmPending;
		boolean isCalendarMode = calendarMode;
		boolean isInSubpage = inSubpage;
		boolean isAltMenuMode = altMenuMode;
		boolean isCancelPending = cancelPending;
		boolean isInEditMode = inEditMode;
		boolean isEditingBook = editingBook;
		boolean isEditingChapter = editingChapter;
		boolean isEditingVerse = editingVerse;
		boolean isAddingBookmark = addingBookmark;
		boolean isCancelMode = cancelMode;

		if (command == fireCommand && currentScreen == 7)
		{
			if (!isAltMode)
			{
				handleCommand("Fire");
			}

			if (isAltMode)
			{
				handleSelectionCommand("Fire");
			}
		}

		// Mode checks run in a fixed precedence and the first match takes the command. A new mode
		// must be placed at the right point in this chain.
		if (command == leftCommand)
		{
			if (isAltMenuMode)
			{
				if (isCancelPending)
				{
					setCommands("Zurück", "", "Optionen");
					cancelPending = false;
					repaint();
				}
				else if (isInEditMode)
				{
					returnToSettings();
				}
				else if (isEditingBook)
				{
					handleEditKey(0, "Exit");
				}
				else if (isEditingChapter)
				{
					handleEditKey(0, "Exit");
				}
				else if (isEditingVerse)
				{
					handleEditKey(0, "Exit");
				}
				else if (isAddingBookmark)
				{
					handleBookmarkKey(0, "Exit");
				}
				else if (isCancelMode)
				{
					handleBookmarkListKey(0, "Exit");
				}
				else
				{
					handleKey(0, "Exit");
				}
			}
			else if (isInSubpage)
			{
				setCommands("Zurück", "", "Optionen");
				inSubpage = false;
				repaint();
			}
			else if (isCalendarMode)
			{
				handleKeyCommand(0, "Exit");
			}
			else if (isAltMode)
			{
				closeSelectionDialog("Abbrechen");
			}
			else if (currentScreen == 0)
			{
				// The first left press only shows the Nein/Ja prompt. Quitting happens through
				// back while confirmPending is set.
				if (!isConfirmPending)
				{
					setCommands("Nein", "", "Ja");
					confirmPending = true;
					repaint();
				}
				else
				{
					hideExitPrompt();
				}
			}
			else if (currentScreen == 7)
			{
				handleCommand("Abbrechen");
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

		if (command == backCommand)
		{
			if (isAltMenuMode)
			{
				if (isCancelPending)
				{
					handleMenuKey(0, "Weiter");
				}
				else if (isInEditMode)
				{
					handleEditKey(0, "Ok");
				}
				else if (isEditingBook)
				{
					handleEditKey(0, "Ok");
				}
				else if (isEditingChapter)
				{
					handleEditKey(0, "Ok");
				}
				else if (isEditingVerse)
				{
					handleEditKey(0, "Ok");
				}
				else if (isAddingBookmark)
				{
					handleBookmarkKey(0, "Ok");
				}
				else if (isCancelMode)
				{
					handleBookmarkListKey(0, "Ok");
				}
				else if (hasExtraItems)
				{
					handleListKey(0, "Ok");
				}
				else
				{
					handleKey(0, "Ok");
				}
			}
			else if (isInSubpage)
			{
				handleEntryListKey(0, "Zeigen");
			}
			else if (isCalendarMode)
			{
				handleKeyCommand(0, "Ok");
			}
			else if (isAltMode)
			{
				closeSelectionDialog("Ok");
			}
			else if (currentScreen == 0)
			{
				if (isConfirmPending)
				{
					// Settings are written before CanvasAktion is asked to quit.
					EinstellungSpeichern();
					((Hfh2027RE)midlet).CanvasAktion("Beenden");
				}
				else
				{
					// Menu entry i opens screen i + 1, and screen 0 is the menu itself.
					setScreen(bibleChapterIndex + 1);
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
				handleCommand("Ok");
				setScreen(0);
				System.gc();
			}
		}
	}



	private void scrollList(int dir)
	{
		if (dir == -1)
		{
			// Paging keeps one row of overlap: scrollTop 10 with visibleRows 5 goes up to 6.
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
			// itemCount2 16, the step gives 14; since 16 - 14 = 2 < 5, it becomes 11. The clamp to
			// 0 below covers lists shorter than one page.
			if ((itemCount2 - newTop) < visibleRows)
			{
				newTop = itemCount2 - visibleRows;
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



	private void handleKeyAction(int keyCode)
	{
		boolean scrollDown = false;
		boolean scrollUp = false;

		int currentScreen = screen;
		boolean isAltMode = altMode;

		boolean handleKey = true;

		// Special modes are tried in this order and the first one takes the key. Plain navigation
		// runs only when none applies.
		if (hasExtraItems)
		{
			handleListKey(keyCode, "");
			handleKey = false;
		}

		if (calendarMode && handleKey)
		{
			handleKeyCommand(keyCode, "");
			handleKey = false;
		}

		if (inSubpage && handleKey)
		{
			handleEntryListKey(keyCode, "");
			handleKey = false;
		}

		if (altMenuMode && handleKey)
		{
			handleKey = false;

			if (cancelPending)
			{
				handleMenuKey(keyCode, "");
			}
			else if (inEditMode)
			{
				handleEditKey(keyCode, "");
			}
			else if (editingBook)
			{
				handleEditKey(keyCode, "");
			}
			else if (editingChapter)
			{
				handleEditKey(keyCode, "");
			}
			else if (editingVerse)
			{
				handleEditKey(keyCode, "");
			}
			else if (addingBookmark)
			{
				handleBookmarkKey(keyCode, "");
			}
			else if (cancelMode)
			{
				handleBookmarkListKey(keyCode, "");
			}
			else
			{
				handleKey(keyCode, "");
			}
		}

		if (handleKey)
		{
			switch (keyCode)
			{
				// Raw key codes 1 and 6 are taken as up and down before getGameAction is
				// consulted.
				case 1:
					scrollUp = true;
					break;

				case 6:
					scrollDown = true;
					break;

				default:
					// Game action values 1, 2, 5, 6 and 8 are Canvas.UP, LEFT, RIGHT, DOWN and
					// FIRE.
					switch (getGameAction(keyCode))
					{
						case 1:
							scrollUp = true;
							break;

						case 2:
							if (currentScreen == 7)
							{
								if (!isAltMode)
								{
									handleCommand("Links");
								}

								if (isAltMode)
								{
									handleSelectionCommand("Links");
								}
							}

							if ((currentScreen > 0) &
								(currentScreen != 7) & !calendarMode)
							{
								scrollList(-1);
							}

							break;

						case 5:
							if (currentScreen == 7)
							{
								if (!isAltMode)
								{
									handleCommand("Rechts");
								}

								if (isAltMode)
								{
									handleSelectionCommand("Rechts");
								}
							}

							if ((currentScreen > 0) &
								(currentScreen != 7) & !calendarMode)
							{
								scrollList(1);
							}

							break;

						case 6:
							scrollDown = true;
							break;

						case 8:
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
										setScreen(bibleChapterIndex + 1);
										System.gc();
									}
									break;

								case 7:
									if (!isAltMode)
									{
										handleCommand("Fire");
									}

									if (isAltMode)
									{
										handleSelectionCommand("Fire");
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
				if (currentScreen == 0)
				{
					bibleChapterIndex++;

					// The menu selection stops at both ends instead of wrapping.
					if (bibleChapterIndex >= menuLabels.length)
					{
						bibleChapterIndex = menuLabels.length - 1;
					}

					repaint();
				}
				else if (((currentScreen > 0) &
						(currentScreen < 7)) || (currentScreen == 8))
				{
					int newTop = scrollTop + 1;

					// Scrolls by one row only while a full page still fits below the new top.
					if ((itemCount2 - newTop) >= visibleRows)
					{
						scrollTop = newTop;
						repaint();
					}
				}

				if (currentScreen == 7)
				{
					if (!isAltMode)
					{
						handleCommand("Runter");
					}

					if (isAltMode)
					{
						handleSelectionCommand("Runter");
					}
				}
			}

			if (scrollUp)
			{
				if (currentScreen == 0)
				{
					bibleChapterIndex--;

					if (bibleChapterIndex < 0)
					{
						bibleChapterIndex = 0;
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
					if (!isAltMode)
					{
						handleCommand("Hoch");
					}

					if (isAltMode)
					{
						handleSelectionCommand("Hoch");
					}
				}
			}
		}
	}



	protected void keyPressed(int keyCode)
	{
		// busy decides whether keys act on press or on release. Exactly one of keyPressed and
		// keyReleased runs handleKeyAction per key; the other only calls System.gc().
		if (!busy)
		{
			// Clearing confirmed lets keyRepeated act again for this key.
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
		if (busy)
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

		// Repeats of FIRE, and repeats while in hold, subpage, pending-cancel or edit state, are
		// dropped.
		if (getGameAction(keyCode) == 8)
		{
			handleKey = false;
		}

		if (holdActive)
		{
			handleKey = false;
		}

		if (inSubpage)
		{
			handleKey = false;
		}

		if (cancelPending)
		{
			handleKey = false;
		}

		if (inEditMode)
		{
			handleKey = false;
		}

		// This check is last, so it overrides every suppression above, FIRE included. In hold
		// state with bookmarkAction above 1, repeats go through.
		if (holdActive && (bookmarkAction > 1))
		{
			handleKey = true;
		}

		// Repeats stop once confirmed is set, until the next press or release clears it.
		if (handleKey & !confirmed)
		{
			handleKeyAction(keyCode);
		}
	}



	protected void pointerPressed(int pointerX, int pointerY)
	{
		// pointerY is stored in bgColorIndex on every tap, before any mode check.
		bgColorIndex = pointerY;
		// -1 means no hit. Negative multiples of 100 mark buttons: -100 is the left-edge one and
		// -200 the right-edge one in every mode. Non-negative values are row indexes.
		cursorIndex = -1;
		int hitIndex = -1;

		int currentScreen = screen;

		boolean isConfirmPending = confirmPending;
		boolean isCalendarMode = calendarMode;
		boolean isHoldActive = holdActive;
		boolean isCancelMode = cancelMode;
		boolean isDeleteConfirmShown = deleteConfirmShown;
		boolean isCancelPending = cancelPending;
		boolean isAddingBookmark = addingBookmark;
		boolean isInEditMode = inEditMode;
		boolean isInSubpage = inSubpage;
		boolean isAltMode = altMode;
		boolean isHasExtraItems = hasExtraItems;
		boolean hasEditingField = false;

		if (altMenuMode)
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

			if (isCancelPending)
			{
				// Each mode reads its own slot of the bound arrays, here slot 9. The bounds are
				// exclusive, so edge pixels miss. Every row computation divides by lineHeight,
				// which must be non-zero before taps arrive.
				if ((pointerX > leftBounds[9]) && (pointerX < rightBounds[9]) && (pointerY > topBounds[9]) &&
					(pointerY < bottomBounds[9]))
				{
					int newOffset = ((pointerY - topBounds[9]) / lineHeight);

					if (newOffset < 0)
					{
						newOffset = 0;
					}

					if (newOffset > (menuItemCount - 1))
					{
						newOffset = menuItemCount - 1;
					}

					if (newOffset != charOffset)
					{
						charOffset = newOffset;
						repaint();
					}
				}
			}
			else if (isInEditMode)
			{
				if ((pointerX > leftBounds[7]) && (pointerX < rightBounds[7]) && (pointerY > topBounds[7]) &&
					(pointerY < bottomBounds[7]))
				{
					// pickerValue is one-based, from 1 to 4.
					int newPick = ((pointerY - topBounds[7]) / lineHeight) + 1;

					if (newPick <= 0)
					{
						newPick = 1;
					}

					if (newPick > 4)
					{
						newPick = 4;
					}

					if (newPick != pickerValue)
					{
						pickerValue = newPick;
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

					// The row is clamped to the chapterOffset visible rows, then fieldFocus adds
					// the index of the first visible one. With chapterOffset 0 the clamp yields -1
					// before the offset.
					if (newIndex >= chapterOffset)
					{
						newIndex = chapterOffset - 1;
					}

					newIndex = newIndex + fieldFocus;

					if (newIndex != bookOffset)
					{
						bookOffset = newIndex;
						repaint();
					}

					dayOffset = bookOffset;
				}
				else
				{
					int row = (pointerY - headerHeight) / lineHeight;
					cursorIndex = row;
					dayOffset = bookOffset;
				}
			}
			else if (isAddingBookmark)
			{
				if ((pointerX > leftBounds[5]) && (pointerX < rightBounds[5]) && (pointerY > bottomBounds[5]) &&
					(pointerY < (bottomBounds[5] + lineHeight)))
				{
					if ((pointerY > bottomBounds[5]) && (pointerY < (bottomBounds[5] + lineHeight)))
					{
						// The left and right buttons are each two lineHeights wide, in the row
						// just under region 5.
						if ((pointerX > leftBounds[5]) && (pointerX < (leftBounds[5] + (lineHeight << 1))))
						{
							cursorIndex = -100;
							return;
						}

						if ((pointerX > (rightBounds[5] - (lineHeight << 1))) && (pointerX < rightBounds[5]))
						{
							cursorIndex = -200;
							return;
						}
					}
				}
				else
				{
					int row = (pointerY - headerHeight) / lineHeight;
					cursorIndex = row;
					lastAction = bookmarkVerse;
				}
			}
			else if (isCancelMode)
			{
				if (isHoldActive)
				{
					if ((pointerX > leftBounds[1]) && (pointerX < rightBounds[1]) && (pointerY > topBounds[1]) &&
						(pointerY < bottomBounds[1]))
					{
						int newCol = ((pointerY - topBounds[1]) / lineHeight);

						if (newCol < 0)
						{
							newCol = 0;
						}

						if (newCol > 1)
						{
							newCol = 1;
						}

						if (newCol != bookmarkAction)
						{
							bookmarkAction = newCol;
							repaint();
						}
					}
				}
				else if (isDeleteConfirmShown)
				{
					// The confirm buttons sit in the bottom two lineHeights of region 4.
					if ((pointerY < bottomBounds[4]) && (pointerY > (bottomBounds[4] - (lineHeight << 1))))
					{
						if ((pointerX > leftBounds[4]) && (pointerX < (leftBounds[4] + (lineHeight << 1))))
						{
							cursorIndex = -100;
							return;
						}

						if ((pointerX > (rightBounds[4] - (lineHeight << 1))) && (pointerX < rightBounds[4]))
						{
							cursorIndex = -200;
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

						newIndex = newIndex + baseIndex;

						if (newIndex != currentIndex)
						{
							currentIndex = newIndex;
							repaint();
						}

						dayOffset = currentIndex;
					}
					else if ((pointerX > leftBounds[6]) && (pointerX < rightBounds[6]) && (pointerY >= bottomBounds[6]) &&
						(pointerY < (bottomBounds[6] + lineHeight)))
					{
						// Button row below the list: back and forward arrows at the edges, a middle button
						int arrowWidth;

						if ((rightBounds[6] - leftBounds[6]) < (lineHeight * 5))
						{
							// Rows narrower than five lineHeights shrink both arrows. A width of
							// 90 with lineHeight 20 gives ((90 - 20) / 4) * 2 = 34 instead of 40.
							arrowWidth = (((rightBounds[6] - leftBounds[6]) - lineHeight) / 4) << 1;
						}
						else
						{
							arrowWidth = lineHeight << 1;
						}

						// This centres a button one lineHeight wide: width 120 and lineHeight 20
						// put it at left + 50.
						int midX = leftBounds[6] + (((rightBounds[6] - leftBounds[6]) / 2) - (lineHeight / 2));

						if ((pointerX > leftBounds[6]) && (pointerX < (leftBounds[6] + arrowWidth)))
						{
							cursorIndex = -100;
							return;
						}

						if ((pointerX > (rightBounds[6] - arrowWidth)) && (pointerX < rightBounds[6]))
						{
							cursorIndex = -200;
							return;
						}

						if ((pointerX >= midX) && (pointerX < (midX + lineHeight)))
						{
							cursorIndex = -300;
							return;
						}
					}
					else
					{
						int row = (pointerY - headerHeight) / lineHeight;
						cursorIndex = row;
						dayOffset = currentIndex;
					}
				}
			}
			else if (isHasExtraItems)
			{
				if ((pointerX > leftBounds[2]) && (pointerX < rightBounds[2]) && (pointerY > bottomBounds[2]) &&
					(pointerY < (bottomBounds[2] + lineHeight)))
				{
					cursorIndex = -100;
					return;
				}

				cursorIndex = currentBook;
			}
			else
			{
				if (bibleTextOffset == 2)
				{
					cursorIndex = currentLine;
				}
			}
		}
		else if (currentScreen == 0)
		{
			if (!isConfirmPending)
			{
				// The row under the tap plus scrollTop, clamped to 0 to itemCount2 - 1, becomes
				// the menu selection.
				cursorIndex = scrollTop + ((pointerY - headerHeight) / lineHeight);

				if (cursorIndex < 0)
				{
					cursorIndex = 0;
				}

				if (cursorIndex > (itemCount2 - 1))
				{
					cursorIndex = itemCount2 - 1;
				}

				if (cursorIndex != bibleChapterIndex)
				{
					bibleChapterIndex = cursorIndex;
					repaint();
				}
			}
			else if (isConfirmPending)
			{
				if ((pointerY < bottomBounds[0]) && (pointerY > (bottomBounds[0] - (lineHeight << 1))))
				{
					if ((pointerX > leftBounds[0]) && (pointerX < (leftBounds[0] + (lineHeight << 1))))
					{
						cursorIndex = -100;
						return;
					}

					if ((pointerX > (rightBounds[0] - (lineHeight << 1))) && (pointerX < rightBounds[0]))
					{
						cursorIndex = -200;
						return;
					}
				}
			}
		}
		else if ((currentScreen > 0) & (currentScreen != 7))
		{
			if (isCalendarMode)
			{
				if (isHoldActive)
				{
					if ((pointerX > leftBounds[1]) && (pointerX < rightBounds[1]) && (pointerY > topBounds[1]) &&
						(pointerY < bottomBounds[1]))
					{
						int newCol = ((pointerY - topBounds[1]) / lineHeight);

						if (newCol < 0)
						{
							newCol = 0;
						}

						if (newCol > 3)
						{
							newCol = 3;
						}

						if (newCol != bookmarkAction)
						{
							bookmarkAction = newCol;
							repaint();
						}
					}
				}
				else if (!isHoldActive)
				{
					// The grid spans seven cell columns and eight cell rows, plus a 9 pixel
					// margin. The top row holds edge buttons, and the row just below the grid
					// holds three more.
					int gridRight = gridLeft + (cellWidth * 7) + 9;
					int gridBottom = gridTop + (cellHeight << 3) + 9;
					// These local copies shadow the fields and are changed freely. They are
					// compared with the fields afterwards, so setDate runs only when the tapped
					// day differs.
					int month = this.month;
					int day = this.day;

					if ((pointerY > gridTop) && (pointerY <= (gridTop + cellHeight + 2)))
					{
						if ((pointerX >= gridLeft) && (pointerX < gridLeft + (lineHeight << 1)))
						{
							cursorIndex = -100;
						}
						else if ((pointerX < gridRight) && (pointerX > (gridRight - (lineHeight << 1))))
						{
							cursorIndex = -200;
						}
					}

					if ((pointerY >= gridBottom) && (pointerY < (gridBottom + cellHeight)))
					{
						if ((pointerX >= gridLeft) && (pointerX < gridLeft + (lineHeight << 1)))
						{
							cursorIndex = -300;
						}
						else if ((pointerX < gridRight) && (pointerX > (gridRight - (lineHeight << 1))))
						{
							cursorIndex = -400;
						}
						else if ((pointerX > (gridLeft + (lineHeight * 3))) && (pointerX < (gridRight - (lineHeight * 3))))
						{
							cursorIndex = -500;
						}
					}

					if ((pointerX > gridLeft) && (pointerX < gridRight) && (pointerY > gridTop) &&
						(pointerY < gridBottom))
					{
						if (pointerY < gridTop + cellHeight)
						{
							if (pointerX < gridLeft + (cellWidth * 3))
							{
								// 55 and 57 are Canvas.KEY_NUM7 and KEY_NUM9, so a tap on the left
								// or right part of the top row acts like those number keys. This
								// happens in addition to any cursorIndex set above for the same
								// tap.
								handleKeyCommand(55, "");
							}
							else if (pointerX > gridLeft + (cellWidth << 2) + 4)
							{
								handleKeyCommand(57, "");
							}
						}

						if (pointerY > (gridTop + (cellHeight << 1)))
						{
							// Day from the tapped cell of the month grid, spilling into the neighbouring months
							int col = (pointerX - gridLeft - 4) / cellWidth;
							int row = (pointerY - gridTop - (cellHeight << 1) - 4) / cellHeight;
							// Cells count from the first grid cell, so subtracting firstWeekday
							// and adding one gives the day. With firstWeekday 3, row 0 column 5
							// gives day 3, and row 0 column 1 gives -1.
							day = ((row * 7) + col) - firstWeekday;
							day = day + 1;

							// A day before the 1st goes to the last day of the previous month, not
							// to the exact tapped day. In January it stops at day 1 and does not
							// go back a year.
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
								if (month < 13)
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
			else if (!inSubpage)
			{
				cursorIndex = scrollTop;
			}
			else if (isInSubpage)
			{
				if ((pointerX > leftBounds[3]) && (pointerX < rightBounds[3]) && (pointerY > topBounds[3]) &&
					(pointerY < bottomBounds[3]))
				{
					int newRow = ((pointerY - topBounds[3]) / lineHeight);

					if (newRow < 0)
					{
						newRow = 0;
					}

					if (newRow > (itemCount - 1))
					{
						newRow = itemCount - 1;
					}

					if (newRow != itemIndex)
					{
						itemIndex = newRow;
						repaint();
					}
				}
			}
		}
		else if (currentScreen == 7)
		{
			if (!isAltMode)
			{
				for (int i = 0; i <= 4; i++)
				{
					if (pointerX >= buttonLeft[i] && pointerX < buttonRight[i] && pointerY >= buttonTop[i] &&
						pointerY < buttonBottom[i])
					{
						// pageIndex is set before handleCommand("Fire"), so the command acts on
						// the tapped button.
						pageIndex = i;
						repaint();
						handleCommand("Fire");
						// Setting i past the bound ends the loop after the first hit, so
						// overlapping buttons resolve to the lowest index.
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

				// Buttons 5 and 6 select items 0 and 1 directly.
				if ((hitIndex > 4) && (hitIndex < 7))
				{
					selectedItem = hitIndex - 5;
					handleSelectionCommand("Fire");
				}

				if ((hitIndex > 6) && (hitIndex < 9))
				{
					// Grids 7 and 8 are eight cells wide, so the index is row * 8 + col. Grid 7
					// starts at item 2 and grid 8 at item 18, after items 0 and 1 from buttons 5
					// and 6. Row 1, column 3 of grid 7 gives 13.
					int col = (pointerX - buttonLeft[hitIndex]) / cellWidth2;
					int row = (pointerY - buttonTop[hitIndex]) / cellHeight2;
					int index = (row << 3) + col;

					if (hitIndex == 7)
					{
						index = index + 2;
					}
					else
					{
						index = index + 18;
					}

					selectedItem = index;
					handleSelectionCommand("Fire");
				}
			}
		}
	}
}
