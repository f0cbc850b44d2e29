/*
 * Draws a loto-foot coupon on a Swing component from an array of grids that hold each match's
 * selected results. Callers set and read selections through the grid accessors, and
 * PaintStandardCoupon draws the background, then for each match it draws every grid's crosses, the
 * team names and finally the coupon number or price. Positions come from the protected offset
 * fields, which subclasses set, and layoutInfo converts them to pixels. The driver mode picks the
 * cross images: the screen shows empty and selected images, a raster printer stamps one image on
 * selected results, and other drivers call PaintCross. Reset allocates the grid array, so it must
 * run before any selection accessor.
 */
package com.qualaza.lib.ui.lotofoot;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;
import com.qualaza.lib.ui.toolbox.FakeGraphics;
import com.qualaza.lib.ui.toolbox.ImageUtilities;
import com.qualaza.lib.util.LogHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

abstract public class BitmapLotoFoot extends BitmapExtended {
	
	/**
	 * Created lazily by Reset and indexed by grid number; each entry stores the per-match result
	 * selections that the paint code reads.
	 */
	protected MultipleLotoFootGrid[] mMultipleLotoFootGrid;

	// TODO comment these variables as well as all the ones subclasses should implement, the grid information
	protected double firstCrossOffsetX;
	protected double firstCrossOffsetY;
	/**
	 * Step between the three result crosses of one match: result i is drawn at the match position
	 * plus i times these steps.
	 */
	protected double nextCrossOffsetX = 0;
	protected double nextCrossOffsetY = 0;
	/**
	 * Horizontal step from one grid's crosses to the next grid's crosses.
	 */
	protected double nextGridCrossOffsetX;
	protected double nextMatchCrossOffsetX = 0;
	/**
	 * Vertical step between matches, used for both the crosses and the team names.
	 */
	protected double nextMatchCrossOffsetY;
	/**
	 * The double and treble boxes are placed at the grid's X plus these offsets, on the match's Y.
	 */
	protected double doubleCrossOffsetX;
	protected double trebleCrossOffsetX;
	protected double numBulletinOffestX;
	protected double numBulletinOffestY;
	protected double teamNameWidth;
	protected double teamHomeOffestX;
	protected double teamHomeOffestY;
	protected double teamAwayOffestX;
	protected double teamAwayOffestY;
	
	protected TeamName mTeamName = new TeamName();
 	/**
 	 * Only as many rows are drawn as the smaller of this value and the grid's own match count, so
 	 * a larger value never adds rows.
 	 */
 	protected int mNbMatchToShow = SingleLotoFootGrid.GetNbMatchToShowInGrid();
	
	public BitmapLotoFoot() {
		setOpaque(true);
		setBackground(Color.white);
	}
	
	/**
	 * permet d'apprendre qu'un resultat est sélectionné
	 * @param numGrid indice de la grille
	 * @param numMatch indice du match
	 * @param numResult indice du résultat
	 * @param bSelectedResult état du resultat
	 */
	public void SetGridMatchResultSelected(int numGrid, int numMatch, int numResult, boolean bSelectedResult) {
		mMultipleLotoFootGrid[numGrid].SetMatchResultSelected(numMatch, numResult, bSelectedResult);
	}
	
	/**
	 * permet de récuperer l'état d'une selection de resultat
	 * @param numGrid indice de la grille
	 * @param numMatch indice du match
	 * @param numResult indice du résultat
	 * @return état du resultat
	 */
	public boolean GetGridMatchResultSelected(int numGrid, int numMatch, int numResult) {
		return mMultipleLotoFootGrid[numGrid].GetMatchResultSelected(numMatch, numResult);
	}
	
	
	public boolean IsGridMatchDouble(int numGrid, int numMatch) {
		// A match counts as a double only when exactly two of its results are selected, and as a
		// treble only when exactly three are.
		return mMultipleLotoFootGrid[numGrid].GetMatchNbResultAt(numMatch) == 2;
	}
	
	public boolean IsGridMatchTreble(int numGrid, int numMatch) {
		return mMultipleLotoFootGrid[numGrid].GetMatchNbResultAt(numMatch) == 3;
	}

	/**
	 * initialize the TeamName object, used to display team names on the coupon
	 * @param teamName a TeamName populated with the team names
	 */
	public void SetTeamName(TeamName teamName) {
		mTeamName = teamName;
	}

	/**
	 * set the number of matches participating in the bet
	 * @param nbMatch the number of matches participating in the bet
	 */
	public void SetNbMatchToShow(int nbMatch) {
		mNbMatchToShow = nbMatch;
	}
	
	/**
	 * get the number of matches
	 * @return the number of matches
	 */
	public int GetNbMatchToShow() {
		return mNbMatchToShow;
	}
	
	/** 
	 * call a refresh/ revalidation of the bitmap.
	 */
	public void Invalidate() {
		repaint();
	}

	@Override
	public void Reset() {
		if (mMultipleLotoFootGrid == null) {
			// The 32 grids are allocated only once, on the first call. Later calls keep the same
			// objects and clear only the first GetNbBulletinMaxGrid of them.
			mMultipleLotoFootGrid = new MultipleLotoFootGrid[32];
			for (int i = 0; i < mMultipleLotoFootGrid.length; ++i) {
				mMultipleLotoFootGrid[i] = new MultipleLotoFootGrid();
			}
		}
		for (int i = 0; i<GetNbBulletinMaxGrid();++i) {
			mMultipleLotoFootGrid[i].ResetGrid();
		}
	}

	public void PaintStandardCoupon(Graphics g, String basicPicture, String crossPicture, String crossEmpty1Picture,
			String crossEmptyNPicture, String crossEmpty2Picture, String cross1Picture, String crossNPicture, 
			String cross2Picture, String crossErasePicture, String crossPrintPicture) {
		// The four double and treble pictures are passed as null, which turns off every double and
		// treble branch in the full overload.
		this.PaintStandardCoupon(g, basicPicture, crossPicture, crossEmpty1Picture,
				crossEmptyNPicture, crossEmpty2Picture, cross1Picture, crossNPicture, 
				cross2Picture, crossErasePicture, crossPrintPicture, null, null, null, null);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dimension = new Dimension(499, 449);
		try {
			FakeGraphics fg = new FakeGraphics(this);
			// The preferred size is measured by running the real paint code on a FakeGraphics. If
			// painting throws, the 499 x 449 default is used.
			paintComponent(fg);
			dimension = fg.getSize();
		} catch (Throwable t) {
			LogHelper.log(t);
		}
		return dimension;
	}
	
	public void PaintStandardCoupon(Graphics g, String basicPicture, String crossPicture, String crossEmpty1Picture,
			String crossEmptyNPicture, String crossEmpty2Picture, String cross1Picture, String crossNPicture, 
			String cross2Picture, String crossErasePicture, String crossPrintPicture, 
			String crossDoublePicture, String crossTreblePicture,
			String crossDoubleSelectedPicture, String crossTrebleSelectedPicture) {
		Image imageCrossDouble = null;
		Image imageCrossTreble = null;
		Image imageCrossDoubleVisible = null;
		Image imageCrossTrebleVisible = null;
		Image imageCross1 = null;
		Image imageCross2 = null;
		Image imageCross3 = null;
		Image imageCrossVisible1 = null;
		Image imageCrossVisible2 = null;
		Image imageCrossVisible3 = null;
		Graphics2D g2D;
		// Antialiasing is set only when the surface is a Graphics2D; plain Graphics is painted
		// without it.
		if (g instanceof Graphics2D) {
			g2D = (Graphics2D)g;
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		DriverMode driverMode = mPrintOption.GetDriverMode();
		boolean isPrintGrid = mPrintOption.GetPrintCross();
		boolean isPrintName = mPrintOption.GetPrintName();
		boolean isPrintNum = mPrintOption.GetPrintNumber();
		boolean isPrintPrice = mPrintOption.GetPrintPrice();
		
		// Any Throwable while loading images or painting is printed, and the rest of the coupon is
		// not drawn.
		try {
			if (driverMode == DriverMode.SCREEN) {
				ImageUtilities.getImage(crossPicture);
				imageCross1 = ImageUtilities.getImage(crossEmpty1Picture);
				imageCross2 = ImageUtilities.getImage(crossEmptyNPicture);
				imageCross3 = ImageUtilities.getImage(crossEmpty2Picture);
				imageCrossVisible1 = ImageUtilities.getImage(cross1Picture);
				imageCrossVisible2 = ImageUtilities.getImage(crossNPicture);
				imageCrossVisible3 = ImageUtilities.getImage(cross2Picture);
				if ( crossDoublePicture != null) {
					imageCrossDouble = ImageUtilities.getImage(crossDoublePicture);
					imageCrossTreble = ImageUtilities.getImage(crossTreblePicture);
					imageCrossDoubleVisible = ImageUtilities.getImage(crossDoubleSelectedPicture);
					imageCrossTrebleVisible = ImageUtilities.getImage(crossTrebleSelectedPicture);
				}
			} else {
				ImageUtilities.getImage(crossErasePicture);
				imageCross1 = ImageUtilities.getImage(crossErasePicture);
				imageCross2 = ImageUtilities.getImage(crossErasePicture);
				imageCross3 = ImageUtilities.getImage(crossErasePicture);
				imageCrossVisible1 = ImageUtilities.getImage(crossPrintPicture);
				imageCrossVisible2 = ImageUtilities.getImage(crossPrintPicture);
				imageCrossVisible3 = ImageUtilities.getImage(crossPrintPicture);
				if ( crossDoublePicture != null) {
					imageCrossDouble = ImageUtilities.getImage(crossErasePicture);
					imageCrossTreble = ImageUtilities.getImage(crossErasePicture);
					imageCrossDoubleVisible = ImageUtilities.getImage(crossPrintPicture);
					imageCrossTrebleVisible = ImageUtilities.getImage(crossPrintPicture);
				}
			}
			// 1st Draw basic picture
			PaintBackgroundBitmap(g, basicPicture);
			
			for (int indexResult = 0; indexResult < Math.min(mNbMatchToShow, SingleLotoFootGrid.GetNbMatchToShowInGrid()); ++indexResult) {
				if (isPrintGrid) {
					// Starting one grid step to the left lets GetMatchCrossOffsetX add the step
					// back before grid 0. For example, with firstCrossOffsetX 50 and a step of 40,
					// the start is 10, grid 0 is at 50 and grid 1 is at 90.
					double crossOffsetX = firstCrossOffsetX;
					crossOffsetX -= nextGridCrossOffsetX;
					// Draw each Grid
					for (int numGrid = 0; numGrid < GetNbBulletinMaxGrid(); ++numGrid) {
						crossOffsetX = GetMatchCrossOffsetX(numGrid, indexResult, crossOffsetX);
						double matchCrossOffsetY = GetMatchCrossOffsetY(numGrid, indexResult);
						
						// On any driver other than the screen, every grid and line is drawn. The
						// draw modes narrow drawing only on screen.
						if (GetDrawMode() == DrawMode.DRAW_ALL_GRID ||
								driverMode != DriverMode.SCREEN ||
								(GetDrawMode() == DrawMode.DRAW_ONE_GRID && numGrid == GetDrawGrid()) ||
								(GetDrawMode() == DrawMode.DRAW_ONE_LINE && indexResult == GetDrawLine())) {
							if (driverMode != DriverMode.SCREEN) {
								// The raster printer stamps imageCrossVisible1 for each selected
								// result and for a double or treble. Unselected boxes get nothing,
								// so the preprinted form shows through.
								if (driverMode == DriverMode.RASTER_PRINTER) {
									for (int i = 0; i<3;++i) {
										if (GetGridMatchResultSelected(numGrid, indexResult, i)) {
											g.drawImage(imageCrossVisible1, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*i), layoutInfo.GetRealY(matchCrossOffsetY+nextCrossOffsetY*i), this);
										}
									}
								
									if (crossDoublePicture != null) {
										if (IsGridMatchDouble(numGrid, indexResult)) {
											g.drawImage(imageCrossVisible1, layoutInfo.GetRealX(crossOffsetX + doubleCrossOffsetX), layoutInfo.GetRealY(matchCrossOffsetY), this);
										}
										if (IsGridMatchTreble(numGrid, indexResult)) {
											g.drawImage(imageCrossVisible1, layoutInfo.GetRealX(crossOffsetX + trebleCrossOffsetX), layoutInfo.GetRealY(matchCrossOffsetY), this);
										} 
									}
								}
								else {
									for (int i = 0; i<3;++i) {
										if (GetGridMatchResultSelected(numGrid, indexResult, i)) {
											PaintCross(g, crossOffsetX + nextCrossOffsetX*i, matchCrossOffsetY+nextCrossOffsetY*i);
										}
									}
								
									if (crossDoublePicture != null) {
										if (IsGridMatchDouble(numGrid, indexResult)) {
											PaintCross(g, crossOffsetX + doubleCrossOffsetX, matchCrossOffsetY);
										}
										if (IsGridMatchTreble(numGrid, indexResult)) {
											PaintCross(g, crossOffsetX + trebleCrossOffsetX, matchCrossOffsetY);
										} 
									}
								}
								
							} else {
								// On screen all three boxes are always drawn, each swapped to its
								// selected image when chosen, so deselected results are visibly
								// cleared.
								Image imageToUse1 = imageCross1;
								Image imageToUse2 = imageCross2;
								Image imageToUse3 = imageCross3;
								
								// 2nd draw cross for results
								// TODO Optimiser
								if (GetGridMatchResultSelected(numGrid, indexResult, 0)) {
									imageToUse1 = imageCrossVisible1;
								}
								if (GetGridMatchResultSelected(numGrid, indexResult, 1)) {
									imageToUse2 = imageCrossVisible2;
								}
								if (GetGridMatchResultSelected(numGrid, indexResult, 2)) {
									imageToUse3 = imageCrossVisible3;
								}
								// With a positive step, results go downward from the match Y.
								// Otherwise the positions are taken as Y-2s, Y-s and Y. For
								// example, with s = -10, result 1 is drawn at Y+20, N at Y+10 and
								// 2 at Y; with s = 0 all three share Y.
								if (nextCrossOffsetY > 0) {
									g.drawImage(imageToUse1, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*0), layoutInfo.GetRealY(matchCrossOffsetY+nextCrossOffsetY*0), this);
									g.drawImage(imageToUse2, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*1), layoutInfo.GetRealY(matchCrossOffsetY+nextCrossOffsetY*1), this);
									g.drawImage(imageToUse3, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*2), layoutInfo.GetRealY(matchCrossOffsetY+nextCrossOffsetY*2), this);
								} else {
									g.drawImage(imageToUse1, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*0), layoutInfo.GetRealY(matchCrossOffsetY-2*nextCrossOffsetY), this);
									g.drawImage(imageToUse2, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*1), layoutInfo.GetRealY(matchCrossOffsetY-1*nextCrossOffsetY), this);
									g.drawImage(imageToUse3, layoutInfo.GetRealX(crossOffsetX + nextCrossOffsetX*2), layoutInfo.GetRealY(matchCrossOffsetY-0*nextCrossOffsetY), this);
								}

								// 3rd draw double and treble
								if (crossDoublePicture != null) {
									Image imageToUseDouble = imageCrossDouble;
									Image imageToUseTreble = imageCrossTreble;
									
									// TODO Optimiser
									if (IsGridMatchDouble(numGrid, indexResult)) {
										imageToUseDouble = imageCrossDoubleVisible;
									}
									if (IsGridMatchTreble(numGrid, indexResult)) {
										imageToUseTreble = imageCrossTrebleVisible;
									}
									
									g.drawImage(imageToUseDouble, layoutInfo.GetRealX(crossOffsetX + doubleCrossOffsetX), layoutInfo.GetRealY(matchCrossOffsetY), this);
									g.drawImage(imageToUseTreble, layoutInfo.GetRealX(crossOffsetX + trebleCrossOffsetX), layoutInfo.GetRealY(matchCrossOffsetY), this);									
								}
								
							}
						}
						// Called for every grid and match while crosses are printed, even when the
						// draw mode skipped them. The default does nothing and lets subclasses add
						// marks.
						PaintCustomCoupon(g, numGrid, indexResult, crossOffsetX, matchCrossOffsetY);
					}
				}
				// Draw Teams names
				if (isPrintName)
					PaintTeamName(g, indexResult);
			}
			
			// Draw num Bulletin, if necessary
			if (isPrintNum || isPrintPrice) {
				PaintNumCoupon(g);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compute the X offset for each cross, for a particular match and grid.
	 * This method simply increments the X offset of the grid by the offset between two grids.
	 * 
	 * @param numGrid the grid index
	 * @param indexResult the match index
	 * @param crossOffsetX the X offset of the grid
	 * @return the X offset for the match crosses
	 */
	public double GetMatchCrossOffsetX(int numGrid, int indexResult, double crossOffsetX) {
		// Does not use numGrid or indexResult; it only adds one grid step, so the loop in
		// PaintStandardCoupon accumulates grid positions.
		return crossOffsetX + nextGridCrossOffsetX;
	}
	
	public double GetMatchCrossOffsetY(int numGrid, int indexResult) {
		// For example, with firstCrossOffsetY 100 and a match step of 20, match 3 sits at 160.
		return firstCrossOffsetY + indexResult * nextMatchCrossOffsetY;
	}

	/**
	 * Paints the bulletin number if required
	 * @param g the graphics surface
	 */
	public void PaintNumCoupon(Graphics g) {
		FontMetrics metrics = g.getFontMetrics();
		int hgt = metrics.getAscent();
		
		// With both number and price enabled, coupon 0 of 3 prints "1/3 - " followed by
		// mExtraInfoString. With only one flag, just that part prints, and with neither an empty
		// string is drawn. The ascent is added because drawString positions the baseline, so the
		// offset marks the top of the text.
		g.drawString(mPrintOption.GetPrintNumber() && mPrintOption.GetPrintPrice() ?
				String.format("%d/%d - %s", mNumBulletin+1, mNbTotalCoupons, mExtraInfoString) :
				mPrintOption.GetPrintNumber() ? String.format("%d/%d", mNumBulletin+1, mNbTotalCoupons) :
				mPrintOption.GetPrintPrice() ? String.format("%s", mExtraInfoString) : "", 
			layoutInfo.GetRealX(numBulletinOffestX), hgt+layoutInfo.GetRealY(numBulletinOffestY));
		
	}
	
	/**
	 * Paints the teams names
	 * @param g the graphics surface
	 * @param indexResult the index of the match
	 */
	public void PaintTeamName(Graphics g, int indexResult) {
		FontMetrics metrics = g.getFontMetrics();
		int hgt = metrics.getAscent();
		String strHomeTeam = mTeamName.GetTeamName(indexResult, 0);
		// Each name is cut to the character count GetTruncateStringSize returns for teamNameWidth,
		// then drawn at the home or away offset shifted down by one match step per row.
		strHomeTeam = strHomeTeam.substring(0, GetTruncateStringSize(g, strHomeTeam, teamNameWidth));
		g.drawString(strHomeTeam, layoutInfo.GetRealX(teamHomeOffestX), layoutInfo.GetRealY(teamHomeOffestY+nextMatchCrossOffsetY*indexResult) + hgt);
		
		String strAwayTeam = mTeamName.GetTeamName(indexResult, 1);
		int nSubStart = GetTruncateStringSize(g, strAwayTeam, teamNameWidth);
		strAwayTeam = strAwayTeam.substring(0, nSubStart);
		g.drawString(strAwayTeam, layoutInfo.GetRealX(teamAwayOffestX), hgt+layoutInfo.GetRealY(teamAwayOffestY+nextMatchCrossOffsetY*indexResult));
		
	}

	@Override
	public void InvalidateAllGrids() {
		// Each InvalidateGrid call repaints the whole component rather than a single grid.
		for (int i=0; i<GetNbBulletinMaxGrid(); ++i) {
			InvalidateGrid(i);
		}
	}

	@Override
	public void InvalidateGrid(int gridIndex) {
		repaint();
	}

	@Override
	public void InvalidateLine(int index1) {
		repaint();
	}

	@Override
	public void InvalidateNumBulletin() {
		repaint();
		
	}	
	
	/**
	 * Empty hook called from PaintStandardCoupon with the grid's X and match's Y, already in
	 * layout units.
	 */
	public void PaintCustomCoupon(Graphics g, int indexGrid, int indexMatch, double gridOffsetX, double matchOffsetY) {
	}
}
