package com.qualaza.lib.data;

import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;
import com.qualaza.lib.util.LogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * Cette classe permet de sérialiser les données membres d'un objet
 * <p>
 * 2 modes d'archivage :
 * <ul>
 * <li><b>écriture</b> : rédige les données membres de l'objet dans le fichier d'archive d'écriture
 * <li><b>lecture</b> : charge les données membres de l'objet contenues dans le fichier d'archive de lecture
 * </ul>
 * Ces données doivent être chargées dans le même ordre qu'elles ont été rédigées
 * <p>
 * Il est conseillé d'appeler un objet Archive sur une instance de {@link AObject}, qui étend
 * la méthode suivante :
 * 
 * <pre>
 *  <code>public void Serialize(Archive archive);</code>
 * </pre>
 * 
 */
public class Archive
{
	////////////////////////////////////////////
	//.................. VAR .................//
	////////////////////////////////////////////

	/** 
	 * Fichier d'archive
	 */
	private File storageFile;

	/** 
	 * Mode d'archivage (écriture ou lecture)
	 */
	private Mode mode;

	/** 
	 * Objet de lecture de données.
	 */
	private ArchiveDataInputStream dis;

	/** 
	 * Objet d'écriture de données.
	 */
	private ArchiveDataOutputStream dos;

	/**
	 * Mode of archive
	 */
	public enum Mode
	{
		/**
		 * Write only
		 */
		WRITE,
		/**
		 * Read only
		 */
		READ;
	}

	////////////////////////////////////////////
	//................. CONST .................//
	////////////////////////////////////////////

	/** 
	 * Constructeur.
	 * <p>
	 * Note : l'objet d'entrée d'écriture ou de lecture n'est pas ouvert à la création. 
	 * En cas d'erreur de constructeur, la méthode {@link Close()} ne retourne pas d'erreur.
	 * 
	 * @param mode mode d'archivage
	 * @param storageFile fichier d'archive
	 */
	public Archive(Mode mode, File storageFile)
	{
		// No stream is opened here. checkMode opens the file on the first read or write.
		this.mode = mode;
		this.storageFile = storageFile;
		dis = null;
		dos = null;
	}
	
	/** 
	 * Crée une archive en lecture sur un flux existant.
	 * 
	 * @param dis data input stream
	 */
	public static Archive getArchive(ArchiveDataInputStream dis)
	{
		// The stream is supplied and storageFile is null, so checkMode never opens a file for this
		// archive.
		Archive archive = new Archive(Mode.READ, null);
		archive.dis = dis;
		return archive;
	}
	
	/** 
	 * Crée une archive en écriture sur un flux existant.
	 * 
	 * @param dos data output stream
	 */
	public static Archive getArchive(ArchiveDataOutputStream dos)
	{
		Archive archive = new Archive(Mode.WRITE, null);
		archive.dos = dos;
		return archive;
	}

	/** 
	 * Ferme le fichier d'archive.
	 * <p>
	 * Cette fonction doit être appelée à la fin d'une suite d'écriture ou de lecture de données.
	 * Une erreur est retournée si la fermeture du flux de données échoue.
	 */
	public void Close() throws IOException
	{
		// Close file stream
		if (IsStoring())
		{
			// Only the stream of this archive's mode is closed. checkMode refuses calls in the
			// other mode, so the other stream is never opened.
			if(dos != null)
			{
				dos.close();
				// With the stream set to null, a later write reopens storageFile and truncates it.
				// For an archive built on a stream, the later call throws UNDEFINED_FILE instead.
				dos = null;
			}
		}
		else
		{
			if(dis != null)
			{
				dis.close();
				// With the stream set to null, a later read reopens storageFile from its first
				// byte.
				dis = null;
			}
		}
		
		// Optimize memory usage
		System.gc();
	}

	/** 
	 * Avance le pointeur de lecture dans le fichier.
	 * <p>
	 * Cette fonction ne fonctionne qu'en mode lecture.
	 * 
	 * @param position nombre d'octets à sauter
	 */
	public void Seek(int position) throws IOException
	{
		// Typecheck
		checkMode(Mode.READ);
		
		// Seek in file
		dis.skipBytes(position);		
	}
	
	/**
	 * @return if archive is storage
	 */
	public boolean IsStoring()
	{
		return mode == Mode.WRITE;
	}
	
	/**
	 * Finalize
	 */
	@Override
	public void finalize()
	{
		// Any failure is logged rather than thrown, because exceptions thrown from a finalizer are
		// ignored.
		try
		{
			// Close archive in case of brutal stopping
			Close();
		}
		catch (Throwable t)
		{
			LogHelper.log(t);
		}
	}

	////////////////////////////////////////////
	//............... WRITE-ONLY ..............//
	////////////////////////////////////////////

	/** 
	 * Écriture d'un entier dans le fichier d'archive.
	 * <p>
	 * La taille d'un entier est de 4 bytes.
	 * 
	 * @param value entier
	 */
	public void writeInt(int value) throws IOException
	{
		checkMode(Mode.WRITE);
		// This writes 4 bytes, little-endian.
		dos.writeArchiveInt(value);
	}

	/**
	 * Ecriture d'un boolean dans le fichier d'archive.
	 * 
	 * @param value bolean
	 */
	public void writeBoolean(boolean value) throws IOException
	{
		checkMode(Mode.WRITE);
		// The boolean is stored as a 4-byte int, the same bytes as writeBooleanAsInt.
		// writeBooleanAsByte writes only one byte, so the reader must call the matching read
		// method.
		dos.writeArchiveBoolean(value);
	}
	
	/**
	 * Ecriture d'un boolean dans le fichier d'archive.
	 * 
	 * @param value bolean
	 */
	public void writeBooleanAsInt(boolean value) throws IOException
	{
		writeInt(value ? 1 : 0);
	}
	
	/**
	 * Ecriture d'un boolean dans le fichier d'archive.
	 * 
	 * @param value bolean
	 */
	public void writeBooleanAsByte(boolean value) throws IOException
	{
		writeByte((byte) (value ? 1 : 0));
	}
	
	/** 
	 * Écriture d'un long dans le fichier d'archive.
	 * <p>
	 * La taille d'un long est de 8 bytes.
	 * 
	 * @param value long
	 */
	public void writeLong(long value) throws IOException
	{
		checkMode(Mode.WRITE);
		dos.writeArchiveLong(value);
	}
	
	/** 
	 * Écriture d'un byte dans le fichier d'archive.
	 * <p>
	 * La taille d'un byte est de 1 byte.
	 * 
	 * @param value byte
	 */
	public void writeByte(byte value) throws IOException
	{
		checkMode(Mode.WRITE);
		// A single raw byte, counted by DataOutputStream itself.
		dos.writeByte(value);
	}
	
	/** 
	 * Écriture d'une chaine de caractères dans le fichier d'archive.
	 * <p>
	 * La taille de la chaine est d'abord inscrite dans le fichier d'archive.
	 * Cela limite la taille des chaines à 255 caractères.
	 * 
	 * @param value chaine de charactères
	 */
	public void writeString(String value) throws IOException
	{
		// Déclaration
		String str = value != null ? value : "";

		// Typecheck
		checkMode(Mode.WRITE);

		// Ecriture du nom dans le fichier
		dos.writeArchiveString(str);
	}	
	
	/**
	 * Ecriture d'un double dans le fichier
	 * 
	 * @param value double
	 * @throws IOException
	 */
	public void writeDouble(double value) throws IOException
	{
		// Typecheck
		checkMode(Mode.WRITE);
		
		// Write double in archive
		dos.writeArchiveDouble(value);
	}
	
	/**
	 * Ecriture d'un float dans le fichier
	 * 
	 * @param value float
	 * @throws IOException
	 */
	public void writeFloat(float value) throws IOException
	{
		// Typecheck
		checkMode(Mode.WRITE);
		
		// Write float in archive
		dos.writeArchiveFloat(value);
	}

	////////////////////////////////////////////
	//............... READ-ONLY ...............//
	////////////////////////////////////////////

	/** 
	 * Lecture d'un entier dans le fichier d'archive.
	 * <p>
	 * La taille d'un entier est de 4 bytes.
	 * 
	 * @return l'entier
	 */
	public int readInt() throws IOException
	{
		checkMode(Mode.READ);
		return dis.readArchiveInt();
	}

	/**
	 * Lecture d'un boolean dans le fichier d'archive.
	 * 
	 * @return boolean
	 */
	public boolean readBoolean() throws IOException
	{
		checkMode(Mode.READ);
		// Any non-zero int reads as true.
		return dis.readArchiveBoolean();
	}
	
    /**
     * Lit un boolean stocké en tant qu'entier.
     * @return boolean
     * @throws IOException erreur de lecture
     */
    public boolean readBooleanAsInt() throws IOException
    {
        // Only exactly 1 reads as true, so a stored 2 reads as false here but true with
        // readBoolean.
        return readInt() == 1;
    }

    /**
     * Lit un boolean stocké en tant que byte.
     * @return boolean
     * @throws IOException erreur de lecture
     */
    public boolean readBooleanAsByte() throws IOException
    {
        // Only a byte equal to 1 reads as true.
        return readByte() == 1;
    }
	
	/** 
	 * Lecture d'un long dans le fichier d'archive.
	 * <p>
	 * La taille d'un long est de 8 bytes.
	 * 
	 * @return le long
	 */
	public long readLong() throws IOException
	{
		checkMode(Mode.READ);
		return dis.readArchiveLong();
	}
	
	/** 
	 * Lecture d'un byte dans le fichier d'archive.
	 * <p>
	 * La taille d'un byte est de 1 byte.
	 * 
	 * @return le byte
	 */
	public byte readByte() throws IOException
	{
		checkMode(Mode.READ);
		// This is DataInputStream.readByte, which throws EOFException at the end of the stream.
		return dis.readByte();
	}
	
	/** 
	 * Lecture d'une chaine de caractères dans le fichier d'archive.
	 * <p>
	 * La taille de la chaine est lue dans un premier temps.
	 * Cela limite la taille des chaines à 255 caractères.
	 * 
	 * @return la chaine de caractères
	 */
	public String readString() throws IOException
	{
		// Typecheck
		checkMode(Mode.READ);

		// Lecture du nom depuis le fichier
		return dis.readArchiveString();
	}

	/**
	 * Lecture d'un double dans le fichier
	 * 
	 * @return double
	 * @throws IOException
	 */
	public double readDouble() throws IOException
	{
		// Typecheck
		checkMode(Mode.READ);

		// Lecture du double depuis le fichier
		return dis.readArchiveDouble();
	}

	/**
	 * Lecture d'un float dans le fichier
	 * 
	 * @return float
	 * @throws IOException
	 */
	public float readFloat() throws IOException
	{
		// Typecheck
		checkMode(Mode.READ);

		// Lecture du float depuis le fichier
		return dis.readArchiveFloat();
	}

	/** 
	 * Lecture d'un entier ou d'une chaine de caractères dans le fichier d'archive.
	 * <p>
	 * Un entier occupe 4 bytes ; une chaine est préfixée par sa taille.
	 * 
	 * @param buffer rempli avec la chaine lue le cas échéant
	 * @return l'entier ou -1 si une chaine a été lue
	 */
	public int readIntOrString(StringBuffer buffer) throws IOException
	{
		checkMode(Mode.READ);
		// The buffer is appended to, never cleared. -1 is returned both for a string and for a
		// stored int of -1. Callers tell them apart by checking whether the buffer grew.
		return dis.readArchiveIntOrString(buffer);
	}

	//----------------------------- PRIVATE METHODS ----------------------------//
	
	/**
	 * Check if the archive mode is correct and open stream if necessary.
	 * 
	 * @param testMode mode to check
	 * @throws IOException if the mode is improper to the action
	 */
	@SuppressWarnings("resource")
	private void checkMode(Mode testMode) throws IOException
	{
		// Typecheck
		if (this.mode != testMode)
		{
			// A call in the wrong mode fails before any stream is touched.
			throw new IOException(ResourceManager.getString(ResourceKey.ARCHIVE_WRONG_MODE));
		}
		// This case is reached by an archive built on a stream after Close has released that
		// stream.
		if (dis == null && dos == null && storageFile == null)
		{
			throw new IOException(ResourceManager.getString(ResourceKey.UNDEFINED_FILE));
		}
		
		// Open the stream on first use
		if ((testMode == Mode.READ) && (dis == null))
		{
			// Throws FileNotFoundException if the file is missing. Because dis stays null, the
			// next call tries again.
			FileInputStream fis = new FileInputStream(storageFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			dis = new ArchiveDataInputStream(bis);
		}
		else if ((testMode == Mode.WRITE) && (dos == null))
		{
			// Opening the file truncates it, so the earlier contents are lost at the first write.
			FileOutputStream fos = new FileOutputStream(storageFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			dos = new ArchiveDataOutputStream(bos);
		}
	}
}
