/*
 * Lays out sixteen rows of three toggle buttons (home, draw, away) at absolute positions in
 * bgPanel and keeps them in step with a MultipleLotoFootGrid. initBitmaps builds three template
 * buttons, and SetMultipleLotoFootGrid clones them into score. It must run before methods that
 * touch score or the grid. Clicks go to actionPerformed, which writes to the grid, applies the
 * single-choice and non-empty rules set by multipleGridEnabled and incompleteGridEditionEnabled,
 * notifies GridListeners and moves selectedRow. select, correct and raz treat selectedRow as a
 * typing cursor over the same state. Each resize spreads the rows over the panel's height.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.ui.laf.LookAndFeelManager;
import com.qualaza.lib.ui.lotofoot.event.GridEvent;
import com.qualaza.lib.ui.lotofoot.event.GridListener;
import com.qualaza.lib.ui.toolbox.ImageUtilities;
import com.qualaza.lib.util.LogHelper;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GridEditorPanel extends JPanel implements ActionListener
{
	private MultipleLotoFootGrid			multipleLotoFootGrid;
	private ScoreStateButton					score_1;
	private ScoreStateButton					score_n;
	private ScoreStateButton					score_2;
	/**
	 * Indexed [row][column], with column 0 home, 1 draw and 2 away, the same column index passed
	 * to the grid's GetMatchResultSelected and SetMatchResultSelected.
	 */
	private ScoreStateButton					score[][]						= new ScoreStateButton[16][3];
	private ArrayList<GridListener>		listeners						= new ArrayList<GridListener>();
	/**
	 * Cursor row used by select and correct; select stops once it reaches nbMatch.
	 */
	private int												selectedRow					= 0;
	private boolean										enabled							= true;
	private boolean										multipleGridEnabled	= false;
	private boolean										incompleteGridEditionEnabled = false;
	/**
	 * Horizontal gap between the three columns; offsetX and offsetY are the left and top margins
	 * used in layout.
	 */
	private int												intervalX;
	private int												intervalY;
	private int												offsetX;
	private int												offsetY;
	private int												nbMatch;
	private Dimension									preferredSize;
	private JPanel										bgPanel;

	public static GridEditorPanel getDefaultGridEditorPanel()
	{
		// No gaps between buttons and a one-pixel left margin.
		return new GridEditorPanel(0,0,1,0);
	}

	private GridEditorPanel(int intervalX, int intervalY, int offsetX, int offsetY)
	{
		this.intervalX = intervalX;
		this.intervalY = intervalY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		initBitmaps();

		setLayout(new GridLayout(1, 1));
		setBorder(null);

		bgPanel = new JPanel(null);
		bgPanel.setBackground(LookAndFeelManager.panelBackgroundColor);

		add(bgPanel);

		// Three button widths plus two gaps and both margins, by sixteen button heights plus
		// fifteen gaps and both margins. If each button prefers 20 by 20, the default panel gives
		// 2 + 60 = 62 by 320.
		preferredSize = new Dimension(offsetX * 2 + intervalX * 2 + score_1.getPreferredSize().width + score_n.getPreferredSize().width
				+ score_2.getPreferredSize().width,
				(offsetY * 2) + (intervalY * 15) + (score_n.getPreferredSize().height * 16));

		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent arg0)
			{
				onComponentResized(getSize());
			}
		});
	}

	@Override
	public void setPreferredSize(Dimension dimension)
	{
		// Only replaces the value returned by getPreferredSize.
		preferredSize = dimension;
	}

	public void ResetGrid()
	{
		multipleLotoFootGrid.ResetGrid();
		Invalidate();
	}

	public void SetMultipleGrid(boolean value)
	{
		multipleGridEnabled = value;
	}

	public MultipleLotoFootGrid GetMultipleLotoFootGrid()
	{
		return multipleLotoFootGrid;
	}

	public void SetIncompleteGrid(boolean value)
	{
		incompleteGridEditionEnabled = value;
	}

	@Override
	public void setEnabled(boolean b)
	{
		enabled = b;
		for (int i = 0; i < 16; i++)
		{
			score[i][0].setSelectable(b);
			score[i][1].setSelectable(b);
			score[i][2].setSelectable(b);
		}
	}

	/**
	 * Copies the grid's selection onto the buttons for rows below nbMatch only; other rows keep
	 * whatever state they have.
	 */
	public void Invalidate()
	{
		if (multipleLotoFootGrid != null)
			for (int i = 0; i < 16; ++i)
			{
				if (i < nbMatch)
				{
					score[i][0].setSelected(multipleLotoFootGrid.GetMatchResultSelected(i, 0));
					score[i][1].setSelected(multipleLotoFootGrid.GetMatchResultSelected(i, 1));
					score[i][2].setSelected(multipleLotoFootGrid.GetMatchResultSelected(i, 2));
				}
			}

		repaint();
	}

	/**
	 * Discards the previous buttons and builds 48 new clones, each tied to its row and listened to
	 * by this panel. Rows below nbMatch start in the grid's selection state, and the rest are
	 * disabled.
	 */
	public void SetMultipleLotoFootGrid(MultipleLotoFootGrid multipleLotoFootGrid, int nbMatch)
	{
		this.multipleLotoFootGrid = multipleLotoFootGrid;

		this.nbMatch = nbMatch;

		bgPanel.removeAll();
		for (int i = 0; i < 16; ++i)
		{
			score[i][0] = score_1.getClone(i);
			score[i][1] = score_n.getClone(i);
			score[i][2] = score_2.getClone(i);

			bgPanel.add(score[i][0]);
			bgPanel.add(score[i][1]);
			bgPanel.add(score[i][2]);

			score[i][0].setSize(score[i][0].getPreferredSize());
			score[i][1].setSize(score[i][1].getPreferredSize());
			score[i][2].setSize(score[i][2].getPreferredSize());

			score[i][0].addActionListener(this);
			score[i][1].addActionListener(this);
			score[i][2].addActionListener(this);

			if (i < nbMatch)
			{
				score[i][0].setInitialSelectedState(multipleLotoFootGrid.GetMatchResultSelected(i, 0));
				score[i][1].setInitialSelectedState(multipleLotoFootGrid.GetMatchResultSelected(i, 1));
				score[i][2].setInitialSelectedState(multipleLotoFootGrid.GetMatchResultSelected(i, 2));
			}
			else
			{
				score[i][0].setEnabled(false);
				score[i][1].setEnabled(false);
				score[i][2].setEnabled(false);
			}
		}

		// Places the new buttons right away, since no resize event may follow.
		onComponentResized(getSize());
	}

	private void onComponentResized(Dimension size)
	{
		int buttonHeight = score[0][0].getPreferredSize().height;
		// Spreads the height left after sixteen buttons over the fifteen gaps, ignoring the
		// intervalY field. With height 335 and 20-pixel buttons the gap is (335 - 320) / 15 = 1; a
		// height under 320 gives a negative gap and rows overlap. Reads score[0][0], so the
		// buttons from SetMultipleLotoFootGrid must exist.
		int intervalY = (size.height - (buttonHeight * 16)) / 15;
		for (int i = 0; i < 16; ++i)
		{
			// Column x positions are offsetX, then after the home width plus one interval, then
			// after the home and draw widths plus two intervals.
			score[i][0].setLocation(offsetX, offsetY + (score[i][0].getPreferredSize().height + intervalY) * i);
			score[i][1].setLocation(offsetX + score[i][0].getPreferredSize().width + intervalX, offsetY + (score[i][0].getPreferredSize().height + intervalY) * i);
			score[i][2].setLocation(offsetX + score[i][0].getPreferredSize().width + intervalX * 2 + score[i][1].getPreferredSize().width, offsetY + (score[i][0].getPreferredSize().height + intervalY) * i);
		}

		repaint();
	}

	public void setInitialState()
	{
		if (multipleLotoFootGrid == null)
			return;
		
		for (int i = 0; i < 16; ++i)
		{
			if (i < nbMatch)
			{
				score[i][0].setInitialSelectedState(multipleLotoFootGrid.GetMatchResultSelected(i, 0));
				score[i][1].setInitialSelectedState(multipleLotoFootGrid.GetMatchResultSelected(i, 1));
				score[i][2].setInitialSelectedState(multipleLotoFootGrid.GetMatchResultSelected(i, 2));
			}
		}
	}

	public int getScoreCount(int numMatch)
	{
		// Number of selected buttons in the row, from 0 to 3.
		return (score[numMatch][0].isSelected() ? 1 : 0) + (score[numMatch][1].isSelected() ? 1 : 0)
				+ (score[numMatch][2].isSelected() ? 1 : 0);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source instanceof ScoreStateButton && multipleLotoFootGrid != null)
		{
			ScoreStateButton scoreButton = (ScoreStateButton) source;
			selectedRow = scoreButton.getNumMatch();
			switch(scoreButton.getType())
			{
			case HOME:
				multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 0, scoreButton.isSelected());
				// With multiple choice off, selecting one result clears the other two in the
				// buttons and the grid. Otherwise, if the click left the row empty and incomplete
				// grids are not allowed, the click is undone. Example: with only home selected,
				// clicking home deselects it, the count drops to 0, and home is selected again.
				if (scoreButton.isSelected() && !multipleGridEnabled)
				{
					score[selectedRow][1].setSelected(false);
					score[selectedRow][2].setSelected(false);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 1, false);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 2, false);
				}
				else if (!incompleteGridEditionEnabled && getScoreCount(selectedRow) == 0)
				{
					score[selectedRow][0].setSelected(true);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 0, true);
				}
				break;
			case NULL:
				multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 1, scoreButton.isSelected());
				if (scoreButton.isSelected() && !multipleGridEnabled)
				{
					score[selectedRow][0].setSelected(false);
					score[selectedRow][2].setSelected(false);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 0, false);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 2, false);
				}
				else if (!incompleteGridEditionEnabled && getScoreCount(selectedRow) == 0)
				{
					score[selectedRow][1].setSelected(true);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 1, true);
				}
				break;
			case AWAY:
				multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 2, scoreButton.isSelected());
				if (scoreButton.isSelected() && !multipleGridEnabled)
				{
					score[selectedRow][0].setSelected(false);
					score[selectedRow][1].setSelected(false);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 0, false);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 1, false);
				}
				else if (!incompleteGridEditionEnabled && getScoreCount(selectedRow) == 0)
				{
					score[selectedRow][2].setSelected(true);
					multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 2, true);
				}
				break;
			}
			notifyGridListeners(new GridEvent(this, multipleLotoFootGrid, selectedRow, scoreButton.getType()));
			// Moves the cursor to the next row, capped at nbMatch as select does. With nbMatch 14,
			// a click on row 13 leaves it at 14.
			selectedRow = Math.min(scoreButton.getNumMatch() + 1, nbMatch);
		}
	}

	public void addGridListener(GridListener gridListener)
	{
		listeners.add(gridListener);
	}

	public void removeGridListener(GridListener gridListener)
	{
		listeners.remove(gridListener);
	}

	public int getSelectedIndex()
	{
		return selectedRow;
	}

	public int setSelectedIndex(int selectedRow)
	{
		// Stores the row exactly as given and returns it.
		this.selectedRow = selectedRow;

		return this.selectedRow;
	}

	/**
	 * Works like a backspace: moves the cursor back one row and clears all three results there.
	 * Does nothing at row 0.
	 */
	public void correct()
	{
		if (selectedRow > 0)
		{
			--selectedRow;
			score[selectedRow][0].setSelected(false);
			score[selectedRow][1].setSelected(false);
			score[selectedRow][2].setSelected(false);
			multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 0, false);
			multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 1, false);
			multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 2, false);
			notifyGridListeners(new GridEvent(this, multipleLotoFootGrid, selectedRow, ScoreStateButton.ScoreType.ALL));
		}
	}

	/**
	 * Writes the three flags to the cursor row, notifies listeners and advances the cursor. Calls
	 * are ignored once the cursor reaches nbMatch: with nbMatch 14, the fifteenth call does
	 * nothing.
	 */
	public void select(boolean score1Selected, boolean scoreNSelected, boolean score2Selected)
	{
		if (selectedRow < nbMatch)
		{
			score[selectedRow][0].setSelected(score1Selected);
			score[selectedRow][1].setSelected(scoreNSelected);
			score[selectedRow][2].setSelected(score2Selected);
			multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 0, score1Selected);
			multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 1, scoreNSelected);
			multipleLotoFootGrid.SetMatchResultSelected(selectedRow, 2, score2Selected);
			notifyGridListeners(new GridEvent(this, multipleLotoFootGrid, selectedRow, ScoreStateButton.ScoreType.ALL));
			++selectedRow;
		}
	}

	public void raz()
	{
		// Clears every shown row in the buttons and the grid, then sends a single event with row
		// -1 and type ALL, and puts the cursor back at the first row.
		for (int i = 0; i < nbMatch; ++i)
		{
			score[i][0].setSelected(false);
			score[i][1].setSelected(false);
			score[i][2].setSelected(false);
			multipleLotoFootGrid.SetMatchResultSelected(i, 0, false);
			multipleLotoFootGrid.SetMatchResultSelected(i, 1, false);
			multipleLotoFootGrid.SetMatchResultSelected(i, 2, false);
		}

		notifyGridListeners(new GridEvent(this, multipleLotoFootGrid, -1, ScoreStateButton.ScoreType.ALL));
		selectedRow = 0;
	}

	private void notifyGridListeners(GridEvent e)
	{
		// Iterates over a copy, so a listener can add or remove listeners during notification
		// without breaking the loop.
		ArrayList<GridListener> listenersCopy = (ArrayList<GridListener>) listeners.clone();
		for (GridListener listener : listenersCopy)
		{
			listener.onMatchChanged(e);
		}
	}

	public boolean isModified()
	{
		boolean result = false;
		// The loop stops at the first row that has a modified button.
		for (int i = 0; !result && i < 16; ++i)
		{
			result |= score[i][0].isModified() | score[i][1].isModified() | score[i][2].isModified();
		}

		return result;
	}

	public void setNullAsCross(boolean value)
	{
		for (int i = 0; i < 16; ++i)
		{
			if (value)
			{
				// Swaps the draw-column images on all sixteen rows between the X set and the N
				// set.
				score[i][1].setImages(ImageUtilities.getImage("lib/images/new/x_normal_anglais.png"),
						ImageUtilities.getImage("lib/images/new/checked.png"),
						ImageUtilities.getImage("lib/images/new/x_hover_anglais.png"),
						ImageUtilities.getImage("lib/images/new/checked_hover.png"),
						ImageUtilities.getImage("lib/images/new/x_greyed_anglais.png"));
			} else
			{
				score[i][1].setImages(ImageUtilities.getImage("lib/images/new/n_normal.png"),
						ImageUtilities.getImage("lib/images/new/checked.png"),
						ImageUtilities.getImage("lib/images/new/n_hover.png"),
						ImageUtilities.getImage("lib/images/new/checked_hover.png"),
						ImageUtilities.getImage("lib/images/new/n_greyed.png"));
			}
		}

		// Also stores the matching draw string in SingleLotoFootGrid and saves it to preferences.
		// A failed save is only logged, so the images stay switched.
		if (value)
			SingleLotoFootGrid.SetDrawString("X");
		else
			SingleLotoFootGrid.SetDrawString("N");
		try
		{
			SingleLotoFootGrid.SaveToPreferences();
		}
		catch(IOException exc)
		{
			LogHelper.log(exc);
		}
	}

	private void initBitmaps()
	{
		// Templates are built for row 0 and are only ever cloned. The draw template uses the N
		// images when the stored draw string is "N" and the X images for any other value.
		score_1 = new ScoreStateButton(0, ScoreStateButton.ScoreType.HOME,
				ImageUtilities.getImage("lib/images/new/un_normal.png"),
				ImageUtilities.getImage("lib/images/new/checked.png"),
				ImageUtilities.getImage("lib/images/new/un_hover.png"),
				ImageUtilities.getImage("lib/images/new/checked_hover.png"),
				ImageUtilities.getImage("lib/images/new/un_greyed.png"), 20, 20);		if (SingleLotoFootGrid.GetDrawString().equals("N"))
			score_n = new ScoreStateButton(0, ScoreStateButton.ScoreType.NULL,
					ImageUtilities.getImage("lib/images/new/n_normal.png"),
					ImageUtilities.getImage("lib/images/new/checked.png"),
					ImageUtilities.getImage("lib/images/new/n_hover.png"),
					ImageUtilities.getImage("lib/images/new/checked_hover.png"),
					ImageUtilities.getImage("lib/images/new/n_greyed.png"), 20, 20); else
			score_n = new ScoreStateButton(0, ScoreStateButton.ScoreType.NULL,
					ImageUtilities.getImage("lib/images/new/x_normal_anglais.png"),
					ImageUtilities.getImage("lib/images/new/checked.png"),
					ImageUtilities.getImage("lib/images/new/x_hover_anglais.png"),
					ImageUtilities.getImage("lib/images/new/checked_hover.png"),
					ImageUtilities.getImage("lib/images/new/x_greyed_anglais.png"), 20, 20);
		score_2 = new ScoreStateButton(0, ScoreStateButton.ScoreType.AWAY,
				ImageUtilities.getImage("lib/images/new/deux_normal.png"),
				ImageUtilities.getImage("lib/images/new/checked.png"),
				ImageUtilities.getImage("lib/images/new/deux_hover.png"),
				ImageUtilities.getImage("lib/images/new/checked_hover.png"),
				ImageUtilities.getImage("lib/images/new/deux_greyed.png"), 20, 20);
	}

	public void reset(int nbMatchToShow)
	{
		// Enables and unselects only rows below nbMatchToShow; later rows and the grid model are
		// left unchanged.
		for (int i = 0; i < nbMatchToShow; ++i)
		{
			boolean enable = i <= (nbMatchToShow - 1);
			score[i][0].setEnabled(enable);
			score[i][1].setEnabled(enable);
			score[i][2].setEnabled(enable);
			score[i][0].setSelected(false);
			score[i][1].setSelected(false);
			score[i][2].setSelected(false);
		}
	}

	public boolean isHomeSelected(int row)
	{
		// Reads the button state, not the grid model.
		return score[row][0].isSelected();
	}

	public boolean isNullSelected(int row)
	{
		return score[row][1].isSelected();
	}

	public boolean isAwaySelected(int row)
	{
		return score[row][2].isSelected();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}
}
