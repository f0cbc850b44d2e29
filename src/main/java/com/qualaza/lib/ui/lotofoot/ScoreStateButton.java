/*
 * Draws a clickable image button whose whole state is which of five images currentImage
 * references: plain, rolled over, selected, selected and rolled over, or disabled. Mouse enter and
 * exit swap to and from the rollover variants, and a mouse release toggles selection and notifies
 * registered ActionListeners. isSelected, isEnabled and isModified are all derived by comparing
 * currentImage with those references, so setImages must remap it whenever the image set changes.
 * Each button carries a match number and a ScoreType so listeners can tell which outcome of which
 * match was toggled.
 */
package com.qualaza.lib.ui.lotofoot;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

public class ScoreStateButton extends JComponent implements MouseListener {

	public enum ScoreType
	{
		HOME,
		NULL,
		AWAY,		
		ALL,
	}

	/**
	 * Selection state recorded by setInitialSelectedState; isModified compares the live selection
	 * against it.
	 */
	private boolean initialState = false; 
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	private boolean selectable = true; 

	private Image basic;
	private Image rolled;
	private Image selected;
	private Image selected_rolled;
	private Image disabled;

	private Image currentImage;

	private int width;
	private int height;

	private int numMatch;

	private ScoreType type;

	public ScoreStateButton(int numMatch, ScoreType type, Image basic, Image selected, Image rolled, Image selected_rolled, Image disabled, int width, int height)
	{
		setImages(basic, selected, rolled, selected_rolled, disabled);
		this.currentImage = basic;
		this.width = width;
		this.height = height;
		this.numMatch = numMatch;
		this.type = type;
		addMouseListener(this);
	}

	public void setImages(Image basic, Image selected, Image rolled, Image selected_rolled, Image disabled)
	{
		// Maps the current state onto the new image set before the fields are overwritten, because
		// the checks compare against the old references. Every state, rollover included, is
		// remapped. In the constructor every field is still null, so the first branch
		// runs.
		if (currentImage == this.basic)
		{
			currentImage = basic;
		}
		else if (currentImage == this.selected)
		{
			currentImage = selected;
		}
		else if (currentImage == this.disabled)
		{
			currentImage = disabled;
		}
		else if (currentImage == this.rolled)
		{
			currentImage = rolled;
		}
		else if (currentImage == this.selected_rolled)
		{
			currentImage = selected_rolled;
		}
		this.basic = basic;
		this.selected = selected;
		this.rolled = rolled;
		this.selected_rolled = selected_rolled;
		this.disabled = disabled;
		repaint();
	}

	public void setSelectable(boolean selectable) {
		this.selectable  = selectable;
	}


	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		listeners.remove(listener);
	}

	@SuppressWarnings({"unchecked", "rawtypes" })
	private void notifyActionListeners(ActionEvent evt)
	{
		// Dispatching over a copy lets a listener add or remove listeners during the callback
		// without breaking the iteration.
		ArrayList list = (ArrayList)listeners.clone();
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			ActionListener element = (ActionListener)iter.next();
			element.actionPerformed(evt);
		}
	}

	public int getNumMatch() {
		return this.numMatch;
	}

	public ScoreType getType() {
		return type;
	}

	public boolean isModified() {
		// True only when the current selection differs from the initial state; for example,
		// initial false and now selected gives true.
		return isSelected() ^ initialState;
	}
	
	public void setInitialSelectedState(boolean state)
	{
		this.initialState = state;
		setSelected(initialState);
	}
	
	public void setSelected(boolean value)
	{
		// Only the plain and rollover images change here; a disabled button keeps its disabled
		// image, so selecting it has no effect.
		if (value)
		{
			if (currentImage == basic)
			{
				currentImage = selected;
			}
			else if (currentImage == rolled)
			{
				currentImage = selected_rolled;
			}
		}
		else
		{
			if (currentImage == selected)
			{
				currentImage = basic;
			}
			else if (currentImage == selected_rolled)
			{
				currentImage = rolled;
			}
		}
		repaint();
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		if (b)
		{
			// Re-enabling always returns to the plain image, so a selection held before disabling
			// is not restored and isSelected then reads false.
			currentImage = basic;
		}
		else
		{
			currentImage = disabled;
		}
		repaint();
	}

	@Override
	public boolean isEnabled()
	{
		return currentImage != disabled;
	}

	public ScoreStateButton getClone(int alterNumMatch)
	{
		// The copy shares the image references and starts on the plain image, so it is enabled and
		// unselected, with only the match number changed.
		return new ScoreStateButton(alterNumMatch, type,basic, selected, rolled, selected_rolled, disabled, width, height);
	}


	/**
	 * @return the state
	 */
	public boolean isSelected() {
		return (currentImage == selected || currentImage == selected_rolled);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(width, height);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// Not used
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{

		// A disabled or non-selectable button keeps its image, so hover feedback appears only when
		// a click would toggle.
		if (isEnabled() && selectable)
		{
			if (currentImage == selected)
			{
				currentImage = selected_rolled;
			}
			else if (currentImage == basic)
			{
				currentImage = rolled;
			}
			repaint();
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{

		if (isEnabled() && selectable)
		{
			if (currentImage == selected_rolled)
			{
				currentImage = selected;
			}
			else if (currentImage == rolled)
			{
				currentImage = basic;
			}
			repaint();
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Not used
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {

		if (isEnabled() && selectable) {

			// Toggles before notifying, so listeners reading isSelected see the new state.
			setSelected(! isSelected());

			ActionEvent evt = new ActionEvent(this, 0, "buttonScore");

			notifyActionListeners(evt);

			repaint();

		}
	}

	@Override
	public void paintComponent(Graphics g) {

		// Centres the image within the preferred size; a 40-pixel-wide button with a 30-pixel-wide
		// image draws at x = 5.
		int iw = currentImage.getWidth(this);
		int ih = currentImage.getHeight(this);
		g.drawImage(currentImage, (width - iw)/2, (height - ih) /2 , this);

	}


}
