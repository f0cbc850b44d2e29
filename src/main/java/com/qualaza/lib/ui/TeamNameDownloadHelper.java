package com.qualaza.lib.ui;

import com.qualaza.lib.business.logic.TeamNameDownloader;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.dialog.DialogProgress;
import com.qualaza.lib.ui.toolbox.DialogUtilities;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Factorisation du code de téléchargement de noms d'équipes
 */
public class TeamNameDownloadHelper
{

	/**
	 * Télécharge les noms des équipes
	 * 
	 * @param owner       composant parent des boites de dialogue
	 * @param teamName    instance d'équipes nécessaires au téléchargement (qui seront renseignées dans la tâche de téléchargement)
	 * @param league      numéro du championnat
	 * @param firstDate   date dans le passé des premières rencontres
	 * @param lastDate    date dans le futur des premières rencontres
	 * @return false si l'utilisateur a annulé le téléchargement ou si aucun nom n'a été trouvé
	 */
	public static boolean downloadTeamNames(Component owner, TeamName teamName, String league, int firstDate, int lastDate)
	{
		// Téléchargement des noms
		Window w = SwingUtilities.getWindowAncestor(owner);	// Récupération de la frame de la fenêtre de départ pour s'en servir comme parent de la boite de dialogue

		DialogProgress dialog = new DialogProgress(w);
		TeamNameDownloader downloader = new TeamNameDownloader(teamName, league, SingleLotoFootGrid.GetNbMatchToShowInGrid(), 0, dialog);

		String title = ResourceManager.getString(ResourceKey.TEAM_NAME_DOWNLOADING);
		String info = ResourceManager.getString(ResourceKey.TEAM_NAME_READING_PAGE, league);

		// The download runs on its own thread, started before the dialog so the dialog can follow
		// its progress.
		Thread t = new Thread(downloader);
		t.start();

		dialog.setMaxProgress(downloader.getToDownloadNameCount());
		dialog.start(title, info, downloader);
		DialogUtilities.centerWindow(dialog, w);

		// Results are read only after dialog.start returns.
		int nameNum = 0;

		// Le système essaye de récupérer les noms des équipes par l'outil téléchargement
		if (!dialog.isCancelled())
		{
			nameNum = downloader.getDownloadedNames();

			// A full set of names succeeds. A partial count warns the user but still returns true.
			// Zero shows a message and returns false.
			if (nameNum >= SingleLotoFootGrid.GetNbMatchToShowInGrid())
			{
				return true;
			}
			else if (nameNum != 0)
			{
				String msg = ResourceManager.getString(ResourceKey.INCONSISTENT_TEAM_NUMBER);
				String titl = ResourceManager.getString(ResourceKey.INFORMATION);

				JOptionPane.showMessageDialog(owner, msg, titl, JOptionPane.INFORMATION_MESSAGE);

				return true;
			}
			else
			{
				// Message d'erreur pour signaler que les noms n'ont pas été récupérés
				JOptionPane.showMessageDialog(owner, ResourceManager.getString(ResourceKey.TEAM_NAME_NOT_FOUND), ResourceManager.getString(ResourceKey.INFORMATION),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else
		{
			return false;
		}
		
		// Reached only when no name was downloaded.
		return false;
	}

}
