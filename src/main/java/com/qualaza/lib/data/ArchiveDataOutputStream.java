package com.qualaza.lib.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class adds little-endian writers to DataOutputStream, which writes big-endian. Each method
 * that writes to out directly must update the byte count itself.
 */
public class ArchiveDataOutputStream extends DataOutputStream
{
	/** 
	 * Buffer des données écrites, de taille maximum 8 pour les long.
	 */
	private byte[] writeBuffer = new byte[8];

	/**
	 * @param outputStream flux de données à écrire
	 */
	public ArchiveDataOutputStream(OutputStream outputStream)
	{
		super(outputStream);
	}
	/** 
	 * Écriture d'un entier (little-endian) dans le flux de données.
	 * 
	 * @param value entier
	 */
	public void writeArchiveInt(int value) throws IOException
	{
		// Writing 4 bytes
	    out.write((value >>>  0) & 0xff);
	    // The lowest byte comes first: 0x01020304 is written as 04 03 02 01.
	    out.write((value >>>  8) & 0xff);
	    out.write((value >>> 16) & 0xff);
	    out.write((value >>> 24) & 0xff);

	    // Increasing byte count
	    incCount(4);
	}
	
	/**
	 * Increase the byte count written in the data output stream.
	 * 
	 * @param cnt number of byte added to the stream.
	 */
	private void incCount(int cnt) {
	    // written is the protected counter inherited from DataOutputStream. The sum is clamped at
	    // Integer.MAX_VALUE if it overflows, because the parent's own incCount is private.
	    int temp = written + cnt;

	    if (temp < 0) {
	    	temp = Integer.MAX_VALUE;
	    }
	    written = temp;
	  }

	/** 
	 * Écriture d'un long (little-endian) dans le flux d'archive.
	 * 
	 * @param value long
	 */
	public void writeArchiveLong(long value) throws IOException
	{
		// Writing bytes
		writeBuffer[7] = (byte)(value >>> 56);
		writeBuffer[6] = (byte)(value >>> 48);
		writeBuffer[5] = (byte)(value >>> 40);
		writeBuffer[4] = (byte)(value >>> 32);
		writeBuffer[3] = (byte)(value >>> 24);
		writeBuffer[2] = (byte)(value >>> 16);
		writeBuffer[1] = (byte)(value >>>  8);
		writeBuffer[0] = (byte)(value >>>  0);
		// Writing to out bypasses DataOutputStream's counting, hence the incCount(8) after it.
		out.write(writeBuffer, 0, 8);
		
	    // Increasing byte count
	    incCount(8);
	}

	/** 
	 * Écriture d'un double dans le flux d'archive.
	 * 
	 * @param value double
	 */
	public void writeArchiveDouble(double value) throws IOException
	{
		// Writes the raw IEEE 754 bits in 8 little-endian bytes.
		writeArchiveLong(Double.doubleToLongBits(value));
	}
	
	/**
	 * Ecriture d'un float
	 * 
	 * @param value float
	 */
	public void writeArchiveFloat(float value) throws IOException
	{
		writeArchiveInt(Float.floatToIntBits(value));
	}
	
	/**
	 * Ecriture d'un boolean en tant qu'entier
	 * 
	 * @param value bolean
	 */
	public void writeArchiveBoolean(boolean value) throws IOException
	{
		// The boolean is written as a 4-byte int of 1 or 0.
		writeArchiveInt(value ? 1 : 0);
	}

	/** 
	 * Écriture d'une chaine de caractères dans le flux d'archive.
	 * <p>
	 * La taille de la chaine est d'abord inscrite dans le fichier d'archive (1 byte).
	 * Cela limite la taille des chaines à 255 caractères et leur utilisation à des caractères sur 8 bits.
	 * 
	 * @param value chaine de charactères
	 */
	public void writeArchiveString(String value) throws IOException
	{
		int strLg = value.length();											// Taille de la chaine à écrire
		// The length must fit in the single length byte: a 300-character string is written as its
		// first 255 characters.
		strLg = Math.min(strLg, 255);										// Troncature de l'écriture du nom à 255 caractères (1 byte)
		String str = value.substring(0, strLg);							// Chaine à écrire
		// The length byte is read back as 0..255 because in.read() returns it unsigned.
		writeByte((byte)strLg);												// Ecriture de la taille de la chaine dans le fichier
		for (int i = 0; i < strLg; i++)										// Ecriture de la chaine dans le fichier
		{
			// Only the low 8 bits of each char are kept: U+20AC is written as 0xAC.
			write((byte)str.charAt(i));
		}
	}
}
