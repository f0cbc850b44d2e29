/*
 * Keeps one shared instance that picks English, Italian or French from the saved language
 * preference and looks up text keys in an ordered list of UTF-8 properties bundles. addBundleName
 * registers a base name and loads its file for the current locale right away. setCurrentLocale
 * saves the new choice and reloads every registered bundle. The static getString methods search
 * the bundles in order and return the key itself if no bundle has it.
 */
package com.qualaza.lib.ui;

import com.qualaza.lib.data.PreferenceManager;
import com.qualaza.lib.util.LogHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Gestion des ressources multilangue
 */
public class ResourceManager
{
	/**
	 * Preference key that stores the chosen language code, which is "en", "it" or "fr".
	 */
	public static final String DEFAULT_LANGUAGE    	= "language.default";

	private static ResourceManager instance = null;

	private Locale currentLocale;
	/**
	 * Base names in registration order, kept so that a locale change can reload each bundle.
	 */
	private List<String> bundleNames = new ArrayList<String>();

	// Objet contenant les ressources de l'application
	private List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

	/**
	 * Registers the library's own bundle when the class loads, so it is searched before any bundle
	 * added later.
	 */
	static
	{
		getInstance().addBundleName("lib/properties/resources");
	}

	/**
	 * Constructeur permettant d'obtenir les ressources dans la locale de l'utilisateur
	 */
	private ResourceManager()
	{
		// A failure while reading preferences is only logged.
		try
		{
			// Chargement du locale
			this.init();
		}
		catch (IOException e)
		{
			LogHelper.log(e);
		}
	}

	public void init() throws IOException
	{
		// Chargement du locale
		String lang = PreferenceManager.getInstance().getPreferences(PreferenceManager.Preference.LANGUAGE).getProperty(DEFAULT_LANGUAGE, "fr");

		// Any other value maps to French, including a missing preference, which defaults to "fr".
		if ("en".equals(lang))
			currentLocale = Locale.ENGLISH;
		else if ("it".equals(lang))
			currentLocale = Locale.ITALIAN;
		else
			currentLocale = Locale.FRENCH;
		// This changes the JVM-wide default locale too.
		Locale.setDefault(currentLocale);
	}

	public synchronized static ResourceManager getInstance()
	{
		if (instance == null)
		{
			instance = new ResourceManager();
		}

		return instance;
	}

	public Locale getCurrentLocale()
	{
		return currentLocale;
	}

	/**
	 * True si l'utilisateur a choisi une langue
	 */
	public boolean isLanguageChosen()
	{
		boolean ret = false;
		try
		{
			// A stored value counts as a choice even when it is empty.
			if (PreferenceManager.getInstance().getPreferences(PreferenceManager.Preference.LANGUAGE).getProperty(DEFAULT_LANGUAGE) != null)
			{
				ret = true;
			}
		}
		catch (Exception e)
		{
			LogHelper.log(e);
		}

		return ret;
	}


	/**
	 * Changement du locale et enregistrement dans les preferences
	 *
	 * @param currentLocale the locale to set
	 */
	public void setCurrentLocale(Locale currentLocale) throws IOException
	{
		// Enregistrement par défaut du nouveau locale
		Properties prop = new Properties();

		// Only these exact language-only locales match; any other locale is saved as "fr".
		if (currentLocale.equals(Locale.ITALIAN))
			prop.setProperty(DEFAULT_LANGUAGE, "it");
		else if (currentLocale.equals(Locale.ENGLISH))
			prop.setProperty(DEFAULT_LANGUAGE, "en");
		else
			prop.setProperty(DEFAULT_LANGUAGE, "fr");

		PreferenceManager.getInstance().setPreferences(PreferenceManager.Preference.LANGUAGE, prop);

		this.currentLocale = currentLocale;

		Locale.setDefault(currentLocale);

		// Bundles are reloaded rather than appended, so this list stays aligned with bundleNames.
		bundles.clear();
		for (String n : bundleNames)
		{
			ResourceBundle bundle = getBundle(n);
			bundles.add(bundle);
		}
	}

	public void addBundleName(String name)
	{
		bundleNames.add(name);
		ResourceBundle bundle = getBundle(name);
		bundles.add(bundle);
	}

	public String getLanguage()
	{
		if (currentLocale.equals(Locale.ITALIAN))
			return "it";
		else if (currentLocale.equals(Locale.ENGLISH))
			return "en";
		else
			return "fr";
	}

	/**
	 * Builds the path from the base name, a language suffix and ".properties", e.g.
	 * "lib/properties/resources_en.properties"; any failure is printed and gives null.
	 */
	private ResourceBundle getBundle(String name)
	{
		ResourceBundle bundle = null;
		try
		{
			if (this.currentLocale.equals(Locale.ITALIAN))
				bundle = loadBundle(name + "_it.properties");
			else if (this.currentLocale.equals(Locale.ENGLISH))
				bundle = loadBundle(name + "_en.properties");
			else
				bundle = loadBundle(name + "_fr.properties");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bundle;
	}

	private ResourceBundle loadBundle(String file) throws IOException
	{
		// Decodes as UTF-8 whatever the platform charset; a missing file gives a null stream,
		// which makes this constructor throw.
		InputStreamReader reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(file), "UTF-8");
		try
		{
			return new PropertyResourceBundle(reader);
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * The key's toString text is used for the lookup.
	 */
	public static String getString(Object key)
	{
		return getInstance().doGetString(key);
	}

	public static String getString(String key)
	{
		return getInstance().doGetString(key);
	}

	public static String getString(Object key, Object... args)
	{
		return getInstance().doGetString(key, args);
	}

	private String doGetString(Object key)
	{
		return doGetString(key.toString());
	}

	private String doGetString(String key)
	{
		String res = null;
		int i = 0;

		// Stops at the first bundle that has the key, so earlier bundles win on duplicate keys; a
		// missing key throws, and that is ignored so the next bundle is tried.
		while (res == null && i < bundles.size())
		{
			ResourceBundle bundle = bundles.get(i);
			try
			{
				res = bundle.getString(key);
			}
			catch (Throwable t)
			{
			}
			i++;
		}

		// An unknown key comes back as itself, e.g. "ABC" gives "ABC".
		return res != null ? res : key;
	}

	private String doGetString(Object key, Object... args)
	{
		// The found text, or the key, is used as the format pattern with the default locale.
		return String.format(doGetString(key), args);
	}

}
