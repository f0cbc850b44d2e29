package com.qualaza.lib.data;

import com.qualaza.lib.business.model.PrintOption;
import com.qualaza.lib.ui.lotofoot.BitmapExtended;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * <p>
 * <b>Gestion des préférences.</b>
 * <p>
 * Ce gestionnaire permet d'obtenir un ensemble de préférences sous la forme d'un objet de type {@link Properties}.
 * <p>
 * Il n'existe donc pas, proprement dit, de préférences mais seulement des ensembles de préférences distincts identifiés par
 * un nom de type {@link Preference}.
 * 
 */
public class PreferenceManager
{
	/**			 
	 * Nom d'un ensemble de préférences	
	 */
	public static enum Preference
	{
		/**
		 * toString() of each constant becomes a file name, so renaming a constant makes its saved
		 * file unreachable.
		 */
		PRINT_OPTION,
		DOWNLOAD_OPTION,
		GRID_STORAGE,
		LANGUAGE,
		SIMPLE_LOTOFOOT_GRID,
		LOTOFOOT_STUDIO,
		LOTOFOOT_CLIENT,
		REDUCTOR_CORE_ENGINE,
		CDC_LAYOUT,
		SOUND_GOAL,
        UNCHECKED_MATCHES_ESTIMATOR,
	}

	// Instance singleton et unique
	private static PreferenceManager	instance = null;

	// Dossier racine ou sont sauvegardées les préférences
	private File						rootFolder;

	/** 
	 * Constructeur.
	 * <p>
	 * Le dossier contenant les préférences est créé s'il n'existe pas.
	 */
	private PreferenceManager()
	{
		// Retrieving the preference folder
		String optionFolder = System.getProperty("user.home") + File.separator + ".qualaza";

		// Instancing a java file on the folder
		rootFolder = new File(optionFolder);

		// Creating the folder if it does not exist
		rootFolder.mkdirs();
	}

	/** 
	 * Création de l'instance unique en cas d'inexistence et retourne le pointeur sur l'objet unique
	 * 
	 * @return unique instance of this class
	 */
	synchronized public static PreferenceManager getInstance()
	{
		// If no instance created, we create it and initialize it
		if(instance == null)
		{
			// The constructor creates ~/.qualaza and does not check whether this succeeded. In
			// that case a later setPreferences fails when it opens its file.
			instance = new PreferenceManager();
		}

		// Returning unique instance
		return instance;
	}

	/** 
	 * Récupère les préférences demandées :
	 * <ul>
	 * <li>Les préférences liées à ce nom si elles ont été sauvegardées
	 * <li>Un objet {@link Properties} vide dans le cas contraire
	 * </ul>
	 * 
	 * @param prefName nom de l'ensemble de préférence
	 * @return un objet {@link Properties}
	 */
	public Properties getPreferences(Preference prefName) throws IOException
	{
		// Same file as the String overload called with the constant's name.
		return getPreferences(prefName.toString());
	}
	
	/** 
	 * Récupère les préférences sauvegardées dans le fichier demandé :
	 * <ul>
	 * <li>Les préférences liées à ce nom si elles ont été sauvegardées
	 * <li>Un objet {@link Properties} vide dans le cas contraire
	 * </ul>
	 * 
	 * @param fileName nom du fichier
	 * @return un objet {@link Properties}
	 */
    public Properties getPreferences(String fileName) throws IOException
    {
        // Opening file in input stream
        Properties preferences = new Properties();
        // The file is <rootFolder>/<fileName>.txt.
        File file = new File(rootFolder, fileName + ".txt");
        // A missing file returns an empty Properties object, not an error.
        if (file.exists())
        {
	        InputStream fis = null;
	        
	        try
	        {
	        	fis = new FileInputStream(file);
	        	// fis is reassigned so that the finally block closes the buffered stream, which
	        	// also closes the file stream. Properties.load(InputStream) reads ISO-8859-1.
	        	fis = new BufferedInputStream(fis);
	        	preferences.load(fis);
	        }
	        finally
	        {
	        	// Safe close method
	        	 if(fis != null)
				{
					// The stream is closed even if load throws. An exception from close replaces
					// the one from load.
					fis.close();
				}
	        }
        }
        
        return preferences;
    }

	/** 
	 * Sauvegarde les préférences dans un fichier portant leur nom.
	 * 
	 * @param prefName nom de l'ensemble de préférence
	 * @param preferences la liste des {@link Properties} sauvegardées
	 */
	public void setPreferences(Preference prefName, Properties preferences) throws IOException
	{
		setPreferences(prefName.toString(), preferences);
	}
	
	/** 
	 * Sauvegarde les préférences dans un fichier portant leur nom.
	 * 
	 * @param prefName nom de l'ensemble de préférence
	 * @param preferences la liste des {@link Properties} sauvegardées
	 */
	public void setPreferences(String prefName, Properties preferences) throws IOException
	{
		// Creating file instance & opening stream
		File file = new File(rootFolder, prefName + ".txt");
        OutputStream fos = null;

        try
		{
			// The existing file is truncated right away, so a failed store leaves a partial file
			// behind.
			fos = new FileOutputStream(file);
			fos = new BufferedOutputStream(fos);
			// A null comment still writes Properties' timestamp comment line.
			preferences.store(fos, null);
		}
		finally
		{
			// Safe close method
			if(fos != null)
			{
				// Closing flushes the buffered stream. Without it the data may never reach the
				// file.
				fos.close();
			}
		}
	}

    public static int readInt(Properties preferences, String key, int defaultValue)
    {
        String h_str = preferences.getProperty(key);
        // Only an absent key gives the default. A present but malformed value throws
        // NumberFormatException.
        return h_str!=null?Integer.parseInt(h_str):defaultValue;
    }
    
    public static float readFloat(Properties preferences, String key, float defaultValue)
    {
        String h_str = preferences.getProperty(key);
        return h_str!=null?Float.parseFloat(h_str):defaultValue;
    }
    
    public static double readDouble(Properties preferences, String key, double defaultValue)
    {
        String h_str = preferences.getProperty(key);
        return h_str!=null?Double.parseDouble(h_str):defaultValue;
    }
    
    public static boolean readBoolean(Properties preferences, String key, boolean defaultValue)
    {
        String h_str = preferences.getProperty(key);
        // Any present value other than "true" (in any case) gives false, not the default.
        return h_str!=null? Boolean.parseBoolean(h_str): defaultValue;
    }
    
    public static String readString(Properties preferences, String key, String defaultValue)
    {
        String h_str = preferences.getProperty(key);
        return h_str!=null?h_str:defaultValue;
    }
    
    public static BitmapExtended.DriverMode readDriverMode(Properties preferences, String key, BitmapExtended.DriverMode defaultValue)
    {
        String h_str = preferences.getProperty(key);
        // The stored text must match a constant name exactly. Otherwise valueOf throws
        // IllegalArgumentException.
        return h_str!=null?BitmapExtended.DriverMode.valueOf(h_str):defaultValue;
    }
    
    public static PrintOption.PrintMode readPrintMode(Properties preferences, String key, PrintOption.PrintMode defaultValue)
    {
        String h_str = preferences.getProperty(key);
        // Same rule: an unknown name throws IllegalArgumentException instead of giving the
        // default.
        return h_str!=null?PrintOption.PrintMode.valueOf(h_str):defaultValue;
    }
}
