/*
 * Combines an EditableTeamNamePanel in the centre with the default GridEditorPanel on the east
 * side, and forwards most calls to one of the two. Team-name, drop and reset calls go to the team
 * panel, while grid data, grid flags and grid listeners go to the editor. Setters that change
 * content re-add the affected panel at its layout position, then invalidate and validate so the
 * layout is recomputed.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.lotofoot.event.GridListener;
import com.qualaza.lib.ui.toolbox.FileDropListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SingleGridPronosticPanel extends JPanel
{
    private EditableTeamNamePanel bitmapTeamPanel;
    private GridEditorPanel gridEditorPanel;

    /**
     * Constructor. 
     *
     */
    public SingleGridPronosticPanel()
    {
    	setLayout(new BorderLayout(2,2));
    	setBackground(LookAndFeelManager.panelBackgroundColor);
        bitmapTeamPanel = new EditableTeamNamePanel();
        gridEditorPanel = GridEditorPanel.getDefaultGridEditorPanel();
        add(bitmapTeamPanel, BorderLayout.CENTER);
        add(gridEditorPanel, BorderLayout.EAST);
    }

    public void addDropListener(FileDropListener dropListener)
    {
        bitmapTeamPanel.addDropListener(dropListener);
    }

    public void setNullAsCross(boolean nullAsCross)
    {
        gridEditorPanel.setNullAsCross(nullAsCross);
    }

    public void setWinamaxNumMatch(boolean state)
    {
        bitmapTeamPanel.setWinamaxNumMatch(state);
    }

    public void setTeamName(TeamName teamName)
    {
        bitmapTeamPanel.setTeamName(teamName);
        // Adding a component already in this container removes it first, so this keeps a single
        // team panel in the centre while forcing it back into the layout.
        add(bitmapTeamPanel, BorderLayout.CENTER);
        invalidate();
        validate();
    }

    public void setMultipleGrid(boolean multipleGrid)
    {
        gridEditorPanel.SetMultipleGrid(multipleGrid);
    }

    public void setIncompleteGrid(boolean incompleteGrid)
    {
        gridEditorPanel.SetIncompleteGrid(incompleteGrid);
    }

    public void SetMultipleLotoFootGrid(LotoFootStudio studio)
    {
        // Pulls the studio's current multiple grid, shows the number of matches that
        // SingleLotoFootGrid reports, then refreshes the editor.
        SetMultipleLotoFootGrid(studio.GetMultipleLotoFootGrid(), SingleLotoFootGrid.GetNbMatchToShowInGrid());
        gridEditorPanel.Invalidate();
    }

    public void SetMultipleLotoFootGrid(MultipleLotoFootGrid multipleLotoFootGrid, int nbMatch)
    {
        gridEditorPanel.SetMultipleLotoFootGrid(multipleLotoFootGrid, nbMatch);
        add(gridEditorPanel, BorderLayout.EAST);
        invalidate();
        validate();
    }

	public void Invalidate() {
		gridEditorPanel.Invalidate();
	}

	public MultipleLotoFootGrid GetMultipleLotoFootGrid() {
		return gridEditorPanel.GetMultipleLotoFootGrid();
	}

	/**
	 * Returns the same editor instance as getPronosticPanel.
	 */
	public GridEditorPanel getGridPanel() {
		return gridEditorPanel;
	}

	public void resetGrid() {
		bitmapTeamPanel.resetGrid();		
	}

	public void addGridListener(GridListener gridListener) {
		gridEditorPanel.addGridListener(gridListener);
	}

	public void removeGridListener(GridListener gridListener) {
		gridEditorPanel.removeGridListener(gridListener);
	}
	
	public GridEditorPanel getPronosticPanel()
	{
		return gridEditorPanel;
	}
}
