package com.qualaza.lib.data;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class adds little-endian readers to DataInputStream, which reads big-endian. Ints and
 * strings are read directly from the underlying stream.
 */
public class ArchiveDataInputStream extends DataInputStream
{
	/** 
	 * Buffer des données lues, de taille maximum 8 pour les long.
	 */
	private byte[] readBuffer = new byte[8];

	/**
	 * @param inputStream flux de données à lire
	 */
	public ArchiveDataInputStream(InputStream inputStream)
	{
		super(inputStream);
	}

	/** 
	 * Lecture d'un entier (little-endian) dans le flux de données.
	 * 
	 * @return l'entier
	 */
	public int readArchiveInt() throws IOException
	{
		// Reading 4 bytes
		int ch1 = in.read();
		// Reading byte by byte lets the end of the stream show up as -1 instead of an exception.
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();

		// Typecheck
		if ((ch1 | ch2 | ch3 | ch4) < 0)
		{
			// The OR of the four values is negative only if one read returned -1, which marks the
			// end of the stream.
			throw new EOFException();
		}

		// Convert read data in 4-byte integer
		return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1));
	}

	/** 
	 * Lecture d'un long (little-endian) dans le fichier d'archive.
	 * 
	 * @return le long
	 */
	public final long readArchiveLong() throws IOException
	{
		// Read bytes
		readFully(readBuffer, 0, 8);

		// Convert read data in 8-byte long
		return (((long) readBuffer[7] << 56) + ((long) (readBuffer[6] & 255) << 48)
				+ ((long) (readBuffer[5] & 255) << 40) + ((long) (readBuffer[4] & 255) << 32)
				+ ((long) (readBuffer[3] & 255) << 24) + ((readBuffer[2] & 255) << 16)
				+ ((readBuffer[1] & 255) << 8) + ((readBuffer[0] & 255) << 0));
	}

	/**
	 * Lecture d'un double dans le flux de données.
	 * 
	 * @return le double
	 */
	public double readArchiveDouble() throws IOException
	{
		// The 8 bytes are the raw IEEE 754 bits written by writeArchiveDouble.
		return Double.longBitsToDouble(readArchiveLong());
	}
	
	/**
	 * Lecture d'un boolean stocké en tant qu'entier.
	 * 
	 * @return le boolean lu
	 */
	public boolean readArchiveBoolean() throws IOException
	{
		// The boolean occupies 4 bytes here, not 1.
		return (readArchiveInt() != 0);
	}
	
	/**
	 * Lecture d'un float dans le flux de données.
	 * 
	 * @return le float
	 */
	public final float readArchiveFloat() throws IOException
	{
		return Float.intBitsToFloat(readArchiveInt());
	}

	/** 
	 * Lecture d'une chaine de caractères dans le fichier d'archive.
	 * <p>
	 * La taille de la chaine est lue dans un premier temps (1 byte).
	 * Cela limite la taille des chaines à 255 caractères et leur utilisation à des caractères sur 8 bits.
	 * 
	 * @return la chaine de caractères
	 */
	public String readArchiveString() throws IOException
	{
		// Reading size
		int str_lg = in.read();

		// Reading str
		StringBuffer str = new StringBuffer();
		// At the end of the stream the length reads as -1 and an empty string is returned. Each
		// byte becomes a char in 0..255.
		for (int i = 0; i < str_lg; i++)
		{
			int ch = in.read();
			if (ch < 0)
			{
				throw new EOFException();
			}
			str.append((char) ch);
		}

		// Returning string
		return str.toString();
	}

	/** 
	 * Lecture d'un entier ou d'une chaine de caractères dans le fichier d'archive.
	 * <p>
	 * Une chaine est reconnue si ses 3 premiers caractères sont "Lot" ou "Gri".
	 * 
	 * @param intOrString rempli avec la chaine lue le cas échéant
	 * @return l'entier ou -1 (stringBuffer rempli dans ce cas)
	 */
	public int readArchiveIntOrString(StringBuffer intOrString) throws IOException
	{
		// Reading 4 bytes
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();

		// Typecheck
		if ((ch1 | ch2 | ch3 | ch4) < 0)
		{
			throw new EOFException();
		}

		// First byte is the string size, followed by its characters
		if (((ch2 == 'L') && (ch3 == 'o') && (ch4 == 't')) || ((ch2 == 'G') && (ch3 == 'r') && (ch4 == 'i')))
		{
			// ch1 is the string length, and the 3 bytes already read count toward it.
			intOrString.append((char)ch2);
			intOrString.append((char)ch3);
			intOrString.append((char)ch4);
			// A length below 3 adds nothing after those 3 characters. Example: a length of 7 reads
			// 4 more bytes.
			for (int i = 0; i < ch1 - 3; i++)
			{
				int ch = in.read();
				if (ch < 0)
				{
					throw new EOFException();
				}
				intOrString.append((char)ch);
			}
			// A string was read.
			return -1;
		}
		else
		{
			// Convert read data in 4-byte integer
			return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1));
		}
	}
}
