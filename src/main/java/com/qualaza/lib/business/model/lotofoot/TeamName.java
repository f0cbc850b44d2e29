package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

/**
 * <p>
 * Cette classe permet de stocker les noms d'un match de lotofoot :
 * <ul>
 * <li>Les noms des deux équipes
 * <li>Le résultat du match (-9 = match gagnant)
 * <li>Le texte de la grille
 * </ul>
 * 
 */
public class TeamName extends AObject
{
	//----------------------------------- DATA -----------------------------------//

	// Version de sérialisation du fichier
	private static int sSerializeVersion = 12;

	// Noms des équipes pour chaque match
	private String[][] mTeamName;

	// Résultats des matchs
	private int[] mMatchResult;

	// Texte de la grille joueur
	private String		mGridText;

	//---------------------------------- CONST -----------------------------------//

	/**
	 * Constructeur.
	 * <p>
	 * Un objet de cette classe est créé avec la configuration suivante :
	 * <ul>
	 * <li>Nom vide pour chaque match
	 * <li>Tous les résultats à -1
	 * </ul>
	 * La version de sérialisation est de 12 par défaut.
	 */
	public TeamName()
	{
		// Rows are indexed by team (0 or 1) and columns by match, so the team index comes first in
		// every access. Both arrays are sized once from SingleLotoFootGrid.GetNbMatchInGrid().
		mTeamName  = new String[2][SingleLotoFootGrid.GetNbMatchInGrid()];
		mMatchResult = new int[SingleLotoFootGrid.GetNbMatchInGrid()];
		// Reset leaves every name as "" instead of null. Equals and GetDiffNames call equals() on
		// these names, so they must never hold null.
		Reset();
	}

	/**
	 * Choisit la version de la sérialisation des données.
	 * <p>
	 * Si pas appelée, la version est de 12.
	 * Les résultats des matchs ne sont lus qu'à partir de la version 12.
	 * 
	 * @param serializationVersion version de la sérialisation
	 */
	public static void SetSerializeVersion(int serializationVersion)
	{
		// This field is static, so the setting applies to every TeamName read afterwards. It
		// affects reading only: Serialize always writes the results.
		sSerializeVersion = serializationVersion;
	}

	//----------------------------------- TEAM NAME ----------------------------------//

	/**
	 * Modifie le nom d'une équipe.
	 * 
	 * @param index index du match (0 à N-1)
	 * @param vh indice de l'équipe (0 ou 1)
	 * @param teamName nom de l'équipe
	 */
	public void SetTeamName(int index, int vh, String teamName)
	{
		// An index outside 0..N-1, or a vh other than 0 or 1, throws
		// ArrayIndexOutOfBoundsException.
		mTeamName[vh][index] = teamName;
	}

	/**
	 * Récupère le nom d'une équipe.
	 * 
	 * @param index index du match (0 à N-1)
	 * @param vh indice de l'équipe (0 ou 1)
	 * @return le nom de l'équipe 
	 */
	public String GetTeamName(int index, int vh)
	{
		return mTeamName[vh][index];
	}

	//----------------------------------- MATCH RESULT ----------------------------------//

	/**
	 * Modifie le résultat d'un match.
	 * 
	 * @param index index du match (0 à N-1)
	 * @param matchResult résultat du match
	 */
	public void SetMatchResult(int index, int matchResult)
	{
		mMatchResult[index] = matchResult;
	}

	/**
	 * Récupère le résultat d'un match.
	 * 
	 * @param index index du match (0 à N-1)
	 * @return résultat du match
	 */
	public int GetMatchResult(int index)
	{
		return mMatchResult[index];
	}

	//----------------------------------- MISC ----------------------------------//

	/**
	 * Modifie le texte de la grille.
	 * 
	 * @param gridText texte de la grille.
	 */
	public void SetGridText(String gridText)
	{
		mGridText = gridText;
	}

	/**
	 * Récupère le texte de la grille.
	 * 
	 * @return Texte de la grille
	 */
	public String GetGridText()
	{
		return mGridText;
	}

	/** 
	 * Réinitialise tous les membres de l'objet.
	 * <p>
	 * Cette méthode réinitialise :
	 * <ul>
	 * <li>Les noms des équipes de chaque match à '' (chaine vide)
	 * <li>Les résultats à -1
	 * </ul>
	 */
	public void Reset()
	{
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
		{
			SetTeamName(i, 0, "");
			SetTeamName(i, 1, "");
			SetMatchResult(i, -1);
		}
	}

	/** 
	 * Copie les membres d'une instance de cette classe dans l'instance courante.
	 * 
	 * @param object instance d'un autre objet de cette classe
	 */
	@Override
	public void Copy(AObject object)
	{
		// If the argument is not a TeamName, this instance is left unchanged.
		if (object instanceof TeamName)
		{
			TeamName teamName = (TeamName)object;
			for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
			{
				SetTeamName(i, 0, teamName.GetTeamName(i, 0));
				SetTeamName(i, 1, teamName.GetTeamName(i, 1));
				SetMatchResult(i, teamName.GetMatchResult(i));
			}
			SetGridText(teamName.GetGridText());
		}
	}

	/** 
	 * Clone les données (=> allocation mémoire).
	 * 
	 * @return une instance d'une classe extérieure identique (non nul)
	 */
	@Override
	public AObject Clone()
	{
		TeamName teamName = new TeamName();
		teamName.Copy(this);
		return teamName;
	}

	/** 
	 * Vérifie si les noms des équipes sont identiques.
	 * 
	 * @param object instance d'un autre objet de cette classe
	 * @return si les données sont identiques
	 */
	@Override
	public boolean Equals(AObject object)
	{
		// Only the team names are compared. Results and grid text do not affect equality.
		if (object instanceof TeamName)
		{
			boolean equal = true;
			TeamName teamName = (TeamName)object;
			for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
			{
				if (!GetTeamName(i, 0).equals(teamName.GetTeamName(i, 0)))
				{
					equal = false;
				}
				if (!GetTeamName(i, 1).equals(teamName.GetTeamName(i, 1)))
				{
					equal = false;
				}
			}
			return equal;
		}
		return false;
	}
	
	/**
	 * Affiche dans une chaine les différences de noms entre grilles.
	 * 
	 * @param oldTeamName old team names
	 * @return chaine des différences entre les noms
	 */
	public String GetDiffNames(TeamName oldTeamName)
	{
		StringBuffer teamNameDiff = new StringBuffer();
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
		{
			// A match is listed when either of its two names differs. Lines read "new => old" and
			// are numbered from 1: index 2 gives "Match 3 : A - B => C - D".
			if (!GetTeamName(i, 0).equals(oldTeamName.GetTeamName(i, 0)) || !GetTeamName(i, 1).equals(oldTeamName.GetTeamName(i, 1)))
			{
				teamNameDiff.append("Match " + (i+1) + " : " + GetTeamName(i, 0) + " - " + GetTeamName(i, 1) + " => " + oldTeamName.GetTeamName(i, 0) + " - " + oldTeamName.GetTeamName(i, 1) + "\n");
			}
		}
		return teamNameDiff.toString();
	}

	/**
	 * Récupère la chaîne des matchs gagnants.
	 * Les matchs gagnants doivent être renseignés au niveau des résultats par l'index -9.
	 * 
	 * @return liste des matchs gagnants sous la forme d'une chaîne
	 */
	public String GetMatchGagnantString()
	{
		StringBuffer matchGagnant = new StringBuffer();
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
		{
			// -9 marks a winning match. -1 is the value Reset gives to a match with no result.
			if (this.GetMatchResult(i) == -9)
			{
				matchGagnant.append("Le match " + (i + 1) + " : " + GetTeamName(i, 0) + " - " + GetTeamName(i, 1) + " est considéré comme GAGNANT !\n");
			}
		}
		return matchGagnant.toString();
	}

	/**
	 * Formate le nom d'une équipe pour l'affichage : chaque mot commence par une majuscule.
	 * 
	 * @param teamName nom de l'équipe
	 * @return le nom formaté
	 */
	public String FormatTeamName(String teamName)
	{
		teamName = teamName.toLowerCase();
		int length = teamName.length();
		boolean firstLetter = true;
		for (int i = 0; i < length; i++)
		{
			int char_i = (int)teamName.charAt(i);
			if ((isAlpha((char)char_i)) && (firstLetter == true))
			{				
				teamName = teamName.substring(0, i) + (char)(char_i - 32) + teamName.substring(i+1);
				firstLetter = false;
			}
			else
				firstLetter = !isAlpha((char)char_i);
		}
		return teamName;
	}

	/**
     * Indique si le caractère passé en paramètre est alphabétique
     * 
     * @param c caractère à tester
     * 
     * @return vrai si le caractère est alphabétique
     */
    public static boolean isAlpha(char c)
    {
        // Only unaccented ASCII letters count, so accented letters return false.
        return (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')));
    }

	/** 
	 * Sérialisation de toutes les données membres.
	 * 
	 * @param archive objet de sérialisation (lecture ou écriture)
	 */
	@Override
	public void Serialize(Archive archive) throws IOException
	{
		// Fields are written in this order: all name pairs, then the grid text, then all results.
		// The read branch must follow the same order, or every later field is read from the wrong
		// offset.
		if (archive.IsStoring())
		{
			for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
			{
				// Archive.writeString writes null as "" and keeps at most 255 characters.
				archive.writeString(GetTeamName(i, 0));
				archive.writeString(GetTeamName(i, 1));
			}
			archive.writeString(GetGridText());
			for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
			{
				archive.writeInt(GetMatchResult(i));
			}
		}
		else
		{
			for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
			{
				SetTeamName(i, 0, archive.readString());
				SetTeamName(i, 1, archive.readString());
			}
			SetGridText(archive.readString());
			// Archives older than version 12 contain no results. In that case the results keep
			// their current values, which are -1 on a new instance.
			if (sSerializeVersion >= 12)
			{
				for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++)
				{
					SetMatchResult(i, archive.readInt());
				}
			}
		}
	}
}
