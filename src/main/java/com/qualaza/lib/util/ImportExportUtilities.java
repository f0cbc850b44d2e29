/*
 * Helpers for line-based save files and file choosing: modal AWT file dialogs returning a full
 * path, readers that split a character stream into lines or numbers, CRLF line writers, a tag
 * extractor for simple XML-like text, and recursive directory removal. ReadLine marks the end of
 * the stream with the text in sEOF. GetNbLineInFile and ReadAllLines stop on the line "EOF", so
 * they also stop at a real line with exactly that text.
 */
package com.qualaza.lib.util;

import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;

/**
 * Classe contenant toutes les fonctions de sauvegarde d'infos
 */

public class ImportExportUtilities
{
	/**
	 * Text ReadLine returns once the stream is exhausted; GetNbLineInFile and ReadAllLines compare
	 * with the literal "EOF", not with this field.
	 */
	public static String	sEOF				= "EOF";

	/**
	 * Read in this class only by GetMultipleSelection.
	 */
	public static boolean	sMultipleSelection	= false;

	public static void SetMultipleSelection(final boolean fb)
	{
		sMultipleSelection = fb;
	}

	public static boolean GetMultipleSelection()
	{
		return sMultipleSelection;
	}

	/**
	 * Replaces ten named entities for accented letters, then "&amp;", with their characters.
	 * replaceAll takes each entity as a regex, which matches literally since '&', letters and ';'
	 * are not special. Because "&amp;" goes last, "&amp;eacute;" becomes "&eacute;", not the
	 * accented letter.
	 */
	public static String HTMLEntitiesToChar(String ds)
	{
		final String[] dEntities = { "&agrave;", "&aacute;", "&acirc;", "&ccedil;", "&eacute;", "&egrave;", "&ecirc;", "&euml;", "&iuml;",
				"&icirc;", "&amp;" };
		final String[] dChar = { "\u00E0", "\u00E1", "\u00E2", "\u00E7", "\u00E9", "\u00E8", "\u00EA", "\u00EB", "\u00EF", "\u00EE", "&" };

		for (int i = 0; i < dEntities.length; i++)
		{
			ds = ds.replaceAll(dEntities[i], dChar[i]);
		}

		return ds;
	}

	/**
	 * Takes the text between the first "<st>" and the first "</st>" in n's input string, stores it
	 * as n's extracted string and keeps only the text after the closing tag as n's input. Example:
	 * input "a<x>1</x>b" with st "x" extracts "1", leaves "b" and returns true. If either tag is
	 * missing it returns false, stores null and leaves the input as it was. Tags carrying
	 * attributes are not matched.
	 */
	public static boolean ExtractXMLNode(final String st, final XMLNode n)
	{
		boolean res = false;
		boolean found = true;
		String remaining = null;
		String extracted = null;
		final String openingTag = new StringBuilder(String.valueOf('<')).append(st).append('>').toString();
		remaining = n.getInputString();
		/* check that the opening tag is present */
		final int begin = remaining.indexOf(openingTag);
		found = (begin != -1);
		if (found)
		{
			final int start = begin + openingTag.length();
			/* extract node */
			final String closingTag = "</" + st + '>';
			final int end = remaining.indexOf(closingTag);
			found = (end != -1);
			if (found)
			{
				extracted = remaining.substring(start, end);
				/* cut node */
				remaining = remaining.substring(end + closingTag.length());
				res = true;
			}
		}
		n.setExtractedString(extracted);
		n.setInputString(remaining);
		return res;
	}

	public static boolean Exists(final String ds)
	{
		return new File(ds).exists();
	}

	/**
	 * Centres the dialog over parent as if it were 400 by 300. Example: parent at (100,50) sized
	 * 800x600 gives (300,200). parent must be showing on screen, and setVisible blocks until the
	 * modal dialog closes.
	 */
	public static void show(final FileDialog dialog, final Window parent)
	{
		final Dimension size = new Dimension(400, 300);

		final Dimension masterSize = parent.getSize();
		final Point masterLocation = parent.getLocationOnScreen();

		final Point dialogLocation = new Point(masterLocation.x + (masterSize.width - size.width) / 2, masterLocation.y
				+ (masterSize.height - size.height) / 2);
		dialog.setLocation(dialogLocation);
		dialog.setVisible(true);
	}

	/**
	 * Opens a load dialog in directory ds that lists names ending with dExt, and returns the
	 * chosen path, or null on cancel. parent must be a Frame or a Dialog, otherwise the cast
	 * fails.
	 */
	public static String GetLoadName(final Window parent, final String dTitre, final String dExt, final String ds)
	{
		FileDialog wFD = null;
		final String dTitle = dTitre != null ? dTitre : ResourceManager.getString(ResourceKey.LOAD);
		if (parent instanceof Frame)
		{
			wFD = new FileDialog((Frame) parent, dTitle, FileDialog.LOAD);
		} else
		{
			wFD = new FileDialog((Dialog) parent, dTitle, FileDialog.LOAD);
		}
		wFD.setDirectory(ds);
		final FilenameFilter ff = new FilenameFilter(){
			@Override
			public boolean accept(final File d, final String n)
			{
				return n.endsWith(dExt);
			}
		};
		wFD.setFilenameFilter(ff);
		show(wFD, parent);

		final String dFile = wFD.getFile();
		final String dDir = wFD.getDirectory();
		String dRes = null;

		if (dFile != null)
		{
			// Example: directory "/home/u/" and file "a.txt" give "/home/u/a.txt"; for "/home/u"
			// the separator is added first.
			if (dDir.endsWith(File.separator))
			{
				dRes = new StringBuilder(String.valueOf(dDir)).append(dFile).toString();
			} else
			{
				dRes = new StringBuilder(String.valueOf(dDir)).append(File.separator).append(dFile).toString();
			}
		}

		return dRes;
	}

	/**
	 * Same flow as GetLoadName, with a filter accepting either extension.
	 */
	public static String GetLoadName2ext(final Window parent, final String title, final String ext1, final String ext2, final String ds)
	{
		FileDialog wFD = null;

		final String dTitle = title != null ? title : ResourceManager.getString(ResourceKey.LOAD);
		if (parent instanceof Frame)
		{
			wFD = new FileDialog((Frame) parent, dTitle, FileDialog.LOAD);
		} else
		{
			wFD = new FileDialog((Dialog) parent, dTitle, FileDialog.LOAD);
		}
		wFD.setDirectory(ds);
		final FilenameFilter ff = new FilenameFilter(){
			@Override
			public boolean accept(final File d, final String n)
			{
				return n.endsWith(ext1) || n.endsWith(ext2);
			}
		};
		wFD.setFilenameFilter(ff);
		show(wFD, parent);

		final String dFile = wFD.getFile();
		final String dDir = wFD.getDirectory();
		String dRes = null;

		if (dFile != null)
		{
			if (dDir.endsWith(File.separator))
			{
				dRes = new StringBuilder(String.valueOf(dDir)).append(dFile).toString();
			} else
			{
				dRes = new StringBuilder(String.valueOf(dDir)).append(File.separator).append(dFile).toString();
			}
		}

		return dRes;
	}

	/**
	 * Unlike the other load methods, it treats an empty file name as cancel and wraps the path in
	 * double quotes, returning "\"/d/f.x\"" rather than "/d/f.x".
	 */
	public static String GetLoadName3ext(final Window parent, final String title, final String ext1, final String ext2, final String ext3,
			final String df)
	{
		FileDialog wFD = null;

		final String dTitle = title != null ? title : ResourceManager.getString(ResourceKey.LOAD);
		if (parent instanceof Frame)
		{
			wFD = new FileDialog((Frame) parent, dTitle, FileDialog.LOAD);
		} else
		{
			wFD = new FileDialog((Dialog) parent, dTitle, FileDialog.LOAD);
		}
		wFD.setDirectory(df);
		final FilenameFilter ff = new FilenameFilter(){
			@Override
			public boolean accept(final File d, final String n)
			{
				return n.endsWith(ext1) || n.endsWith(ext2) || n.endsWith(ext3);
			}
		};
		wFD.setFilenameFilter(ff);
		show(wFD, parent);

		final String dFile = wFD.getFile();
		final String dDir = wFD.getDirectory();
		String dRes = null;
		if (dFile != null && dFile.length() > 0)
		{
			if (dDir.endsWith(File.separator))
			{
				dRes = "\"" + dDir + dFile + "\"";
			} else
			{
				dRes = "\"" + dDir + File.separator + dFile + "\"";
			}
		}

		return dRes;
	}

	/**
	 * Opens a save dialog in ds, always adding a separator to it, with df proposed as the name. A
	 * name without a dot gets '.' plus ext: "report" with ext "csv" becomes "report.csv", while
	 * "report.old" is kept.
	 */
	public static String GetSaveName(final Window parent, final String title, final String ext, final String df, final String ds)
	{
		FileDialog wFD = null;

		final String dTitle = title != null ? title : ResourceManager.getString(ResourceKey.SAVE);
		if (parent instanceof Frame)
		{
			wFD = new FileDialog((Frame) parent, dTitle, FileDialog.SAVE);
		} else
		{
			wFD = new FileDialog((Dialog) parent, dTitle, FileDialog.SAVE);
		}
		wFD.setDirectory(new StringBuilder(String.valueOf(ds)).append(File.separator).toString());
		wFD.setFile(df);
		show(wFD, parent);

		final String dFile = wFD.getFile();
		final String dDir = wFD.getDirectory();

		String dRes = null;

		if (dFile != null)
		{
			String dext = dFile;
			String ddir = dDir;
			/* no extension */
			if (dext.indexOf(".") == -1)
			{
				dext = new StringBuilder(String.valueOf(dext)).append(".").append(ext).toString();
			}
			if (ddir.endsWith(File.separator))
			{
				dRes = new StringBuilder(String.valueOf(ddir)).append(dext).toString();
			} else
			{
				dRes = new StringBuilder(String.valueOf(ddir)).append(File.separator).append(dext).toString();
			}
		}

		return dRes;
	}

	/**
	 * An instance method, unlike the others: returns the absolute path of fullPath if it exists,
	 * else that of fileName if it exists, else the empty string.
	 */
	public String FindFilePath(final String fullPath, final String fileName)
	{
		String fn = "";
		final File f = new File(fullPath);
		if (f.exists())
		{
			fn = f.getAbsolutePath();
		} else
		{
			final File f1 = new File(fileName);
			if (f1.exists())
			{
				fn = f1.getAbsolutePath();
			}
		}
		return fn;
	}

	/*************************************************************************************************/
	/* Fonctions de lecture de sauvegardes */
	/*************************************************************************************************/

	public static int readNumber(final InputStreamReader inr) throws IOException
	{
		// Skips characters up to an ASCII digit, then reads consecutive digits as a decimal value;
		// returns -1 if the stream ends first. The first non-digit after the number is consumed.
		// Example: " x42,7" returns 42 and leaves "7". A minus sign is skipped, so "-5" gives 5,
		// and values past Integer.MAX_VALUE wrap around.
		int c = inr.read();

		int v = -1;

		if (c != -1)
		{
			while (true)
			{
				// 48 to 57 are the codes of '0' to '9'.
				if (c < 48 || c > 57)
				{
					c = inr.read();
					if (c == -1)
					{
						break;
					}
				} else
				{
					v = 0;
					while (c >= 48 && c <= 57)
					{
						c -= 48;
						v = v * 10 + c;
						c = inr.read();
						if (c == -1)
						{
							break;
						}
					}
					break;
				}
			}
		}
		return v;
	}

	public static void WriteString(final OutputStreamWriter out, final String fdString) throws IOException
	{
		out.write(fdString);
		// Every string written this way ends with CRLF, which ReadLine removes on reading back.
		WriteCR(out);
	}

	public static void WriteCR(final OutputStreamWriter outStream) throws IOException
	{
		outStream.write("\r\n");
	}

	/**
	 * Counts lines by reading the reader to its end; empty lines count. Example: "a\r\n\r\nb"
	 * gives 3.
	 */
	public static int GetNbLineInFile(final InputStreamReader in) throws IOException
	{
		int fdNum = 0;
		String ds = null;

		do
		{
			ds = ImportExportUtilities.ReadLine(in);
			if (ds != null && !"EOF".equals(ds))
			{
				fdNum++;
			}
		} while (ds != null && !"EOF".equals(ds));

		return fdNum;
	}

	/**
	 * Each line gets '\n', so "x\r\ny" comes back as "x\ny\n" with a final newline added.
	 */
	public static String ReadAllLines(final InputStreamReader in) throws IOException
	{
		String ds = null;
		final StringBuffer buff = new StringBuffer();

		do
		{
			ds = ImportExportUtilities.ReadLine(in);
			if (ds != null && !"EOF".equals(ds))
			{
				buff.append(ds);
				buff.append("\n");
			}
		} while (ds != null && !"EOF".equals(ds));

		return buff.toString();
	}

	/**
	 * Reads everything in 2000-char chunks and closes the reader in every case; a zero-length read
	 * waits 50 ms, and an interrupt during that wait is swallowed.
	 */
	public static String ReadFileAsString(final InputStreamReader is) throws IOException
	{
		final StringBuffer str = new StringBuffer();
		try
		{
			char[] fBuffer = new char[2000];
			int i = is.read(fBuffer);

			while (i > -1)
			{
				if (i > 0)
				{
					str.append(fBuffer, 0, i);
				} else
				{
					try
					{
						Thread.sleep(50);
					} catch (final Exception e)
					{
					}
				}
				i = is.read(fBuffer);
			}
		} finally
		{
			if (is != null)
			{
				is.close();
			}
		}
		return str.toString();
	}

	/**
	 * Reads up to '\n' (code 10), consuming it, and drops one trailing '\r', so LF and CRLF
	 * endings both work. At the end of the stream it returns sEOF when nothing was read, else the
	 * partial last line; it never returns null.
	 */
	public static String ReadLine(final InputStreamReader inputReader) throws IOException
	{
		final StringBuffer line = new StringBuffer();
		int cx = inputReader.read();

		while (cx > -1 && cx != 10)
		{
			final char c = (char) cx;
			line.append(c);
			cx = inputReader.read();
		}
		if (line.length() == 0)
		{
			// Only the end of the stream is EOF; an empty line stays empty.
			if (cx == -1)
			{
				line.append(ImportExportUtilities.sEOF);
			}
		} else if (line.charAt(line.length() - 1) == '\r')
		{
			line.setLength(line.length() - 1);
		}

		return line.toString();
	}

	/**
	 * Returns false, deleting nothing, unless path names an existing directory.
	 */
	public static boolean RemoveDirectoryRecursive(final String path)
	{
		final File dir = new File(path);
		if (dir.exists() && dir.isDirectory())
		{
			return deleteDir(dir);
		}
		return false;
	}

	/**
	 * The result is that of the final delete alone, so it is false if any entry survived cleanDir.
	 * For a symbolic link, cleanDir leaves the target alone and this removes only the link.
	 */
	public static boolean deleteDir(final File dir)
	{
		cleanDir(dir);
		return dir.delete();
	}

	/**
	 * Returns false only when the canonical path fails or dir is a symbolic link; failures on
	 * single entries are not reported.
	 */
	public static boolean cleanDir(final File dir)
	{
		File canonicalDir;

		try
		{
			// Entries are listed through the canonical path, while the link test below uses the
			// path as given.
			canonicalDir = dir.getCanonicalFile();
		} catch (final IOException e)
		{
			return false;
		}
		if (Files.isSymbolicLink(dir.toPath()))
		{
			// symbolic link, we don't want to follow it
			return false;
		}

		// null when dir is not a readable directory; that case also returns true.
		final File[] files = canonicalDir.listFiles();

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				// delete is tried first, so a file, an empty directory or a link inside dir goes
				// at once, and only a directory that cannot be deleted yet is emptied recursively.
				if (!files[i].delete() && files[i].isDirectory())
				{
					deleteDir(files[i]);
				}
			}
		} else
		{
			return true;
		}

		return true;
	}
}
