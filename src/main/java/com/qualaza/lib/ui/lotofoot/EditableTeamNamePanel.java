/*
 * Shows sixteen rows of paired home and away text fields beside an image, and copies each field's
 * text into the TeamName model held in teamName as keys are released. setTeamName stores the model
 * and fills every field from it, so typing changes no model until it has been called; Invalidate
 * reloads the fields from that same model. At construction and on each reload or reset, rows at or
 * past SingleLotoFootGrid.GetNbMatchToShowInGrid() are made non-editable. resetGrid empties both
 * the fields and the model.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.toolbox.FileDropHandler;
import com.qualaza.lib.ui.toolbox.FileDropListener;
import com.qualaza.lib.ui.toolbox.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditableTeamNamePanel extends JPanel
{
	private ImagePanel										numMatchImage;
	/**
	 * Indexed [match][side], where side 0 is the home field and 1 the away field, the same side
	 * index that TeamName's getter and setter take.
	 */
	private MatchTextField[][]						editors		= new MatchTextField[16][2];
	private JPanel												editorPanel;
	private TeamName											teamName;
	private Dimension											preferredSize;
	private boolean												mIsWinamaxNumMatch	= false;

	public class TextFieldKeyAdapter extends KeyAdapter
	{
		@Override
		public void keyReleased(KeyEvent e)
		{
			// The whole field text is copied after every key release, so the model keeps the
			// current text; the side is 0 for a home field and 1 otherwise. Nothing is stored
			// while no model is set.
			MatchTextField field = (MatchTextField) e.getSource();
			if (teamName != null)
				teamName.SetTeamName(field.numMatch, !field.home ? 1 : 0, field.getText());
		}
	};

	public class MatchTextField extends JTextField
	{
		public MatchTextField(boolean home, int numMatch)
		{
			this.home = home;
			this.numMatch = numMatch;
		}

		@Override
		public Dimension getPreferredSize()
		{
			// Keeps the width the text field computes but pins the height at 20 pixels.
			Dimension preferredSize = super.getPreferredSize();
			preferredSize.height = 20;
			return preferredSize;
		}

		public boolean	home;
		private int			numMatch;
	}

	public EditableTeamNamePanel()
	{
		setLayout(new BorderLayout(5, 5));
		numMatchImage = ImagePanel.getImagePanel("lib/images/num_match.png");
		// The width is fixed at 275 and the height follows the image, and getPreferredSize returns
		// this value whatever the fields would ask for.
		preferredSize = new Dimension(275, numMatchImage.getPreferredSize().height);
		add(numMatchImage, BorderLayout.WEST);
		setBackground(LookAndFeelManager.panelBackgroundColor);

		// Fields are added home then away for each match, so the two-column grid fills row by row
		// and column 0 holds home names.
		editorPanel = new JPanel(new GridLayout(16, 2, 5, 3));
		editorPanel.setBackground(LookAndFeelManager.panelBackgroundColor);

		TextFieldKeyAdapter keyAdapter = new TextFieldKeyAdapter();
		for (int i = 0; i < 16; ++i)
		{
			MatchTextField field = new MatchTextField(true, i);
			editorPanel.add(field);
			field.addKeyListener(keyAdapter);
			MatchTextField field1 = new MatchTextField(false, i);
			editorPanel.add(field1);
			field1.addKeyListener(keyAdapter);
			// Rows beyond the number of matches shown are not editable
			if (i >= SingleLotoFootGrid.GetNbMatchToShowInGrid())
			{
				field.setEditable(false);
				field1.setEditable(false);
			}
			editors[i][0] = field;
			editors[i][1] = field1;
		}

		add(editorPanel, BorderLayout.CENTER);
	}

	/**
	 * Registers the listener on all 32 fields, the grid panel and this panel, so a file dropped
	 * anywhere over the component reaches it.
	 */
	public void addDropListener(FileDropListener listener)
	{
		for (int i = 0; i < 16; ++i)
		{
			FileDropHandler.addFileDropListener(editors[i][0], listener);
			FileDropHandler.addFileDropListener(editors[i][1], listener);
		}
		FileDropHandler.addFileDropListener(editorPanel, listener);
		FileDropHandler.addFileDropListener(this, listener);
	}

	@Override
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	public void Invalidate()
	{
		setTeamName(teamName);
	}

	public void setWinamaxNumMatch(boolean value)
	{
		// The image is swapped only when the flag really changes.
		if (mIsWinamaxNumMatch != value)
		{
			remove(numMatchImage);
			numMatchImage = ImagePanel.getImagePanel(value ? "lib/images/num_match_winamax.png" : "lib/images/num_match.png");
			add(numMatchImage, BorderLayout.WEST);
			mIsWinamaxNumMatch = value;
		}
	}

	public void setTeamName(TeamName teamName)
	{
		this.teamName = teamName;

		int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		for (int i = 0; i < 16; ++i)
		{
			editors[i][0].setEditable(i < nbMatch);
			editors[i][1].setEditable(i < nbMatch);
			editors[i][0].setText(this.teamName.GetTeamName(i, 0));
			editors[i][1].setText(this.teamName.GetTeamName(i, 1));
			// Puts the caret at the start so the beginning of a long name is the part shown.
			editors[i][0].setCaretPosition(0);
			editors[i][1].setCaretPosition(0);
		}
	}

	/**
	 * Every field is locked, but only the shown rows get the main background colour.
	 */
	public void setReadOnlyMode()
	{
		int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		for (int i = 0; i < 16; ++i)
		{
			editors[i][0].setEditable(false);
			editors[i][1].setEditable(false);
			if (i < nbMatch)
			{
				editors[i][0].setBackground(LookAndFeelManager.mainPanelBackgroundColor);
				editors[i][1].setBackground(LookAndFeelManager.mainPanelBackgroundColor);
			}
		}
	}

	public void resetGrid()
	{
		for (int i = 0; i < 16; ++i)
		{
			editors[i][0].setEditable(i < SingleLotoFootGrid.GetNbMatchToShowInGrid());
			editors[i][1].setEditable(i < SingleLotoFootGrid.GetNbMatchToShowInGrid());
			editors[i][0].setText("");
			editors[i][1].setText("");
			// The model is cleared only when one has been set.
			if (teamName != null)
			{
				teamName.SetTeamName(i, 0, "");
				teamName.SetTeamName(i, 1, "");
			}
		}
	}
}
