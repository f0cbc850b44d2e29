package com.qualaza.lib.ui.example;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.lotofoot.MatchInfo;
import com.qualaza.lib.ui.lotofoot.MatchInfoTablePanel;
import com.qualaza.lib.ui.lotofoot.SingleGridPronosticPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * The library's example: under its look and feel, team names and the grid editor on a
 * MultipleLotoFootGrid, beside a table of the matches. Clicking 1, N or 2 changes the grid, whose
 * picks show at the bottom. An argument closes the window after that many seconds and prints the
 * grid.
 */
public class GridEditorExample {

	public static void main(String[] args) throws Exception {
		final int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				show(seconds);
			}
		});
	}

	private static void show(int seconds) {
		// Before any component is made, so that every one gets the library's delegates.
		LookAndFeelManager.init();

		int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		TeamName teamName = new TeamName();
		for (int i = 0; i < nbMatch; i++) {
			teamName.SetTeamName(i, 0, "Home " + (i + 1));
			teamName.SetTeamName(i, 1, "Away " + (i + 1));
		}
		final MultipleLotoFootGrid grid = new MultipleLotoFootGrid();
		grid.InitHome();

		SingleGridPronosticPanel pronosticPanel = new SingleGridPronosticPanel();
		pronosticPanel.setMultipleGrid(true);
		pronosticPanel.setTeamName(teamName);
		pronosticPanel.SetMultipleLotoFootGrid(grid, nbMatch);

		MatchInfoTablePanel matchTable = new MatchInfoTablePanel();
		for (int i = 1; i <= nbMatch; i++) {
			matchTable.addRow(new MatchInfo(teamName, i));
		}

		final JLabel picks = new JLabel(describe(grid));
		pronosticPanel.addGridListener(event -> picks.setText(describe(grid)));

		final JFrame frame = new JFrame("Grid editor");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		content.add(pronosticPanel, BorderLayout.WEST);
		content.add(matchTable, BorderLayout.CENTER);
		content.add(picks, BorderLayout.SOUTH);
		frame.setContentPane(content);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		if (seconds > 0) {
			Timer timer = new Timer(seconds * 1000, event -> {
				System.out.println(describe(grid));
				frame.dispose();
			});
			timer.setRepeats(false);
			timer.start();
		}
	}

	private static String describe(MultipleLotoFootGrid grid) {
		StringBuilder text = new StringBuilder("Picks:");
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); i++) {
			text.append(' ').append(grid.GetMatchStringResultAt(i));
		}
		return text.append("  doubles ").append(grid.GetNbDouble()).append(", trebles ").append(grid.GetNbTreble()).toString();
	}
}
