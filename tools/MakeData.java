// Schreibt die Platzhalter-Datendateien nach src/main/resources (Aufbau: ../shared/data-format.md).
// Aufruf aus dem Projektordner: java tools/MakeData.java
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

public class MakeData {
	/**
	 * Relative to the working directory, so the tool must run from the project folder; the folder
	 * must already exist, because FileOutputStream throws when it does not.
	 */
	static final String OUT = "src/main/resources/";

	// die 66 Buchnamen, ä ö ü als _228 _246 _252
	static final String[] BOOKS = { "1.Mose", "2.Mose", "3.Mose", "4.Mose", "5.Mose", "Josua",
			"Richter", "Rut", "1.Samuel", "2.Samuel", "1.K_246nige", "2.K_246nige", "1.Chronik",
			"2.Chronik", "Esra", "Nehemia", "Ester", "Hiob", "Psalm", "Spr_252che", "Prediger",
			"Hoheslied", "Jesaja", "Jeremia", "Klagelieder", "Hesekiel", "Daniel", "Hosea", "Joel",
			"Amos", "Obadja", "Jona", "Micha", "Nahum", "Habakuk", "Zefanja", "Haggai", "Sacharja",
			"Maleachi", "Matth_228us", "Markus", "Lukas", "Johannes", "Apostelgeschichte",
			"R_246mer", "1.Korinther", "2.Korinther", "Galater", "Epheser", "Philipper", "Kolosser",
			"1.Thessalonicher", "2.Thessalonicher", "1.Timotheus", "2.Timotheus", "Titus",
			"Philemon", "Hebr_228er", "Jakobus", "1.Petrus", "2.Petrus", "1.Johannes", "2.Johannes",
			"3.Johannes", "Judas", "Offenbarung" };

	// Kapitel je Buch, in der Reihenfolge von bookFirstChapters
	static final int[] CHAPTERS = { 50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13,
			10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 4, 9, 1, 4, 7, 3, 3, 3, 2, 14, 3, 28, 16,
			24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22 };

	/**
	 * With 1189 chapters in all this gives 12 RE files, and the last one holds chapters 1101 to
	 * 1189.
	 */
	static final int CHAPTERS_PER_FILE = 100;

	/**
	 * Indexed by book number 1..66, with slot 0 unused; each entry is the global number of the
	 * book's first chapter, e.g. firstChapter[2] = 1 + 50 = 51 and firstChapter[3] = 51 + 40 = 91.
	 */
	static int[] firstChapter = new int[67];

	static {
		firstChapter[1] = 1;
		for (int b = 1; b < 66; b++)
			firstChapter[b + 1] = firstChapter[b] + CHAPTERS[b - 1];
	}

	// Verszahl des globalen Kapitels g: Platzhalter, nur Psalm 119 hat seine 176 Verse
	static int verses(int g) {
		// Psalm is book 19, so this global chapter is Psalm 119. Every other chapter gets 8 + (g %
		// 5) * 3, one of 8, 11, 14, 17 or 20 (g = 1 gives 11), so every count stays at most 176
		// and fits one byte in REIndex.dat.
		if (g == firstChapter[19] + 118)
			return 176;
		return 8 + (g % 5) * 3;
	}

	static String ref(int book, int chapter, int verse) {
		// The trailing % ends each reference, so references can be joined back to back; ref(1, 1,
		// 1) gives "1.Mose 1,1%".
		return BOOKS[book - 1] + " " + chapter + "," + verse + "%";
	}

	/**
	 * Any char above 127 is rejected, which is why umlauts appear as _228, _246 and _252 in every
	 * string literal.
	 */
	static byte[] ascii(String s) {
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) > 127)
				throw new IllegalArgumentException("nicht ASCII: " + s);
		return s.getBytes();
	}

	static void write(String name, byte[] data) throws IOException {
		FileOutputStream f = new FileOutputStream(OUT + name);
		f.write(data);
		f.close();
	}

	/**
	 * Writes a 4-byte big-endian length, then the bytes; the day records and the REIndex texts use
	 * this form.
	 */
	static void text(DataOutputStream out, String s) throws IOException {
		byte[] b = ascii(s);
		out.writeInt(b.length);
		out.write(b);
	}

	public static void main(String[] args) throws IOException {
		// Slots 0..366 hold day records by dayNumber, 368..437 the sayings; slots never written
		// stay 0.
		int[] index = new int[438];
		String[] months = { "Januar", "Februar", "M_228rz", "April", "Mai", "Juni", "Juli",
				"August", "September", "Oktober", "November", "Dezember" };
		int[] monthDayOffsets = { 0, 1, 32, 61, 92, 122, 153, 183, 214, 245, 275, 306, 336 };
		int[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

		// Tagesdaten: je Tag int L und "WW|REFS&TEXT|REFS&TEXT|"
		Calendar cal = Calendar.getInstance();
		// Monday as first day and at least 4 days in week 1 give ISO week numbers: 1 January 2027
		// is a Friday, so it gets week 53.
		cal.setMinimalDaysInFirstWeek(4);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		for (int m = 1; m <= 12; m++) {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(file);
			for (int d = 1; d <= daysInMonth[m]; d++) {
				int dayNumber = monthDayOffsets[m] + d - 1;
				// Clears fields left over from getInstance or the previous day, so only the set
				// date counts.
				cal.clear();
				cal.set(2027, m - 1, d);
				int week = cal.get(Calendar.WEEK_OF_YEAR);
				String date = d + "." + m + ".2027";
				// ot falls in 1..39 (Old Testament) and nt in 40..66. For 1 March, dayNumber = 61
				// + 1 - 1 = 61, so ot = 23 (Jesaja, chapter 1 + 61 % 66 = 62) and nt = 47
				// (2.Korinther).
				int ot = 1 + dayNumber % 39, nt = 40 + dayNumber % 27;
				String losung = ref(ot, 1 + dayNumber % CHAPTERS[ot - 1], 1 + d % 8)
						+ ref(19, 1 + dayNumber % 150, 2) + "&$Losung f_252r den " + date
						+ " %~(Platzhalter) Dies ist kein Bibeltext, sondern ein Platzhalter, "
						+ "der die Stelle der Losung dieses Tages einnimmt. "
						+ "#Die Stellen im Men_252 Optionen f_252hren in die Bibel. "
						+ "%Ein langer Platzhalter zeigt, wie der Text bl_228ttert: eins zwei drei "
						+ "vier f_252nf sechs sieben acht neun zehn elf zw_246lf dreizehn vierzehn "
						+ "f_252nfzehn sechzehn siebzehn achtzehn neunzehn zwanzig. ";
				String bibellese = ref(nt, 1 + dayNumber % CHAPTERS[nt - 1], 1 + d % 8)
						+ "&$Bibellese f_252r den " + date + " %~(Platzhalter) Lesung: "
						+ BOOKS[nt - 1] + ". ";
				// A leading space pads one-digit weeks, so the week field is always two characters
				// before the first |.
				String record = (week < 10 ? " " : "") + week + "|" + losung + "|" + bibellese + "|";
				// 1-based byte offset of this record's length int within the month file.
				index[dayNumber] = out.size() + 1;
				text(out, record);
			}
			write("Hfh2027TagesDaten" + m + ".dat", file.toByteArray());
		}

		// Sprüche: Info (368), Jahr (369), Monate (370..381), Wochen (382..436)
		ByteArrayOutputStream spr = new ByteArrayOutputStream();
		// Sayings have no length prefix: an entry ends where the next index entry starts, which is
		// why index[437] marks the end of the last one.
		index[368] = 1;
		spr.write(ascii("$Hoffnung f_252r heute 2027 %~Dies ist ein Platzhalter f_252r den "
				+ "Info-Text. Alle Texte dieses Programms (Losung, Bibellese, Spr_252che und "
				+ "Bibeltext) sind Platzhalter und keine echten Bibeltexte. #Tasten: Hoch und "
				+ "Runter bl_228ttern zeilenweise, Links und Rechts seitenweise. %Optionen "
				+ "zeigt die Stellen eines Textes und den Kalender. #Ende des Info-Texts. "));
		index[369] = spr.size() + 1;
		spr.write(ascii(ref(23, 43, 1) + "&$Jahreslosung %~(Platzhalter) Ein Platzhalter f_252r "
				+ "das Jahr 2027. "));
		for (int m = 1; m <= 12; m++) {
			index[369 + m] = spr.size() + 1;
			spr.write(ascii(ref(19, 10 + m, 1) + "&$Monatsspruch %~(Platzhalter) Ein Platzhalter "
					+ "f_252r den " + months[m - 1] + ". "));
		}
		for (int w = 1; w <= 55; w++) {
			index[381 + w] = spr.size() + 1;
			// Weeks 54 and 55 get index entries but no text, so they come out empty, with a start
			// equal to the next start.
			if (w <= 53)
				spr.write(ascii(ref(40 + w % 27, 1, 3) + "&Wochenspruch f_252r die Woche " + w
						+ " #~(Platzhalter) %Ein Platzhalter f_252r den Spruch der Woche " + w + ". "));
		}
		index[437] = spr.size() + 1;
		write("Hfh2027SpruchDaten.dat", spr.toByteArray());

		ByteArrayOutputStream gi = new ByteArrayOutputStream();
		DataOutputStream giOut = new DataOutputStream(gi);
		// Slot 0 is not written, so entry k sits at byte (k - 1) * 4 of the file.
		for (int i = 1; i <= 437; i++)
			giOut.writeInt(index[i]);
		write("Hfh2027GesamtIndex.dat", gi.toByteArray());

		// Bibel: RE{n}.dat mit je CHAPTERS_PER_FILE Kapiteln
		int files = (1189 + CHAPTERS_PER_FILE - 1) / CHAPTERS_PER_FILE;
		for (int n = 1; n <= files; n++) {
			int first = (n - 1) * CHAPTERS_PER_FILE + 1;
			int last = Math.min(first + CHAPTERS_PER_FILE - 1, 1189);
			byte[][] texts = new byte[last - first + 1][];
			for (int g = first; g <= last; g++) {
				int book = 66;
				// Steps back from book 66 to the last book starting at or before g; g = 51 gives
				// book 2, chapter 51 - 51 + 1 = 1.
				while (firstChapter[book] > g)
					book--;
				String name = BOOKS[book - 1] + " " + (g - firstChapter[book] + 1);
				StringBuffer t = new StringBuffer();
				for (int v = 1; v <= verses(g); v++)
					t.append("*" + v + " Vers " + v + " von " + name
							+ ": ein Platzhalter, kein Bibeltext.  ");
				texts[g - first] = ascii(t.toString());
			}
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(file);
			// The header holds 8 bytes per chapter (start and length), and the texts follow it
			// directly. Offsets are 1-based, so with 100 chapters the first text starts at 801.
			int pos = texts.length * 8 + 1;
			for (int i = 0; i < texts.length; i++) {
				out.writeInt(pos);
				out.writeInt(texts[i].length);
				pos += texts[i].length;
			}
			for (int i = 0; i < texts.length; i++)
				out.write(texts[i]);
			write("RE" + n + ".dat", file.toByteArray());
		}

		ByteArrayOutputStream re = new ByteArrayOutputStream();
		DataOutputStream reOut = new DataOutputStream(re);
		// Order of REIndex.dat: file count, the first global chapter of each file, two
		// length-prefixed texts (the second empty), 66 names, then the verse counts.
		reOut.writeInt(files);
		for (int n = 1; n <= files; n++)
			reOut.writeInt((n - 1) * CHAPTERS_PER_FILE + 1);
		text(reOut, "$Hinweis #~Der Bibeltext dieses Programms ist ein Platzhalter: jeder Vers "
				+ "nennt nur seine Stelle.  %Mit Weiter geht es zur Bibel.  ");
		text(reOut, "");
		StringBuffer names = new StringBuffer();
		for (int b = 0; b < 66; b++) {
			// Each escape becomes one character, so the names keep their width; each is padded or
			// cut to exactly 20 characters.
			String name = BOOKS[b].replace("_228", "#").replace("_246", "$").replace("_252", "%");
			names.append((name + "                    ").substring(0, 20));
		}
		text(reOut, names.toString());
		// Indexed by global chapter, so byte 0 is unused.
		byte[] counts = new byte[1190];
		for (int g = 1; g <= 1189; g++)
			counts[g] = (byte) verses(g);
		reOut.write(counts);
		write("REIndex.dat", re.toByteArray());

		// Auswahl-Symbole (0 = nicht gewählt, 1 = gewählt): leere 11x11-Platzhalter
		for (int i = 0; i < 2; i++)
			ImageIO.write(new BufferedImage(11, 11, BufferedImage.TYPE_INT_ARGB), "png",
					new File(OUT + "Opt" + i + ".PNG"));
	}
}
