/*
 * Keeps a 16×3 table of doubles, one row per match and one column per result (0, 1, 2), filled
 * through Reset, Set or Inc and read back for display, ranking and persistence.
 * getMatchColourPosition ranks the three values of a row, GetRepartitionString turns the shown
 * rows into text, and Serialize writes or reads the whole table as 48 doubles in row order. Copy,
 * Clone, Equals and Serialize all work on the 16 rows, not only the shown ones.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;

public class LotoFootGridPercentage extends AObject {

	/**
	 * Indexed [match][result], rows 0–15 and columns 0–2; no accessor checks bounds, so a bad
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	private double[][] mMatchPercentage;

	public LotoFootGridPercentage() {
		mMatchPercentage = new double[16][3];
		Reset();
	}

	public void Reset() {
		Reset(0, 0, 0);
	}

	/**
	 * The float arguments are widened to double, and the same triple goes into every one of the 16
	 * rows.
	 */
	public void Reset(float percent1, float percentN, float percentX) {
		for (int i = 0; i < 16; i++) {
			SetNumMatchResultPercentage(i, 0, percent1);
			SetNumMatchResultPercentage(i, 1, percentN);
			SetNumMatchResultPercentage(i, 2, percentX);
		}
	}

	public double GetNumMatchResultPercentage(int iNumMatch,
			int iNumResult) {
		return mMatchPercentage[iNumMatch][iNumResult];
	}

	public void SetNumMatchResultPercentage(int iNumMatch, int iNumResult,
			double value) {
		mMatchPercentage[iNumMatch][iNumResult] = value;
	}

	public void IncNumMatchResultPercentage(int iNumMatch, int iNumResult) {
		// Adds exactly 1, so a cell can also be used as a counter.
		mMatchPercentage[iNumMatch][iNumResult] += 1;
	}

	public String GetRepartitionString() {
		StringBuffer sbPercentage = new StringBuffer();
		// Only the shown rows are written, as "c0;c1;c2" joined by "-"; with two shown rows this
		// gives e.g. "10.0;20.0;70.0-5.0;5.0;90.0".
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchToShowInGrid(); i++) {
			sbPercentage.append(GetNumMatchResultPercentage(i, 0) + ";"
					+ GetNumMatchResultPercentage(i, 1) + ";"
					+ GetNumMatchResultPercentage(i, 2));
			if (i < SingleLotoFootGrid.GetNbMatchToShowInGrid() - 1)
				sbPercentage.append("-");
		}

		return sbPercentage.toString();
	}

	public boolean isNull() {
		boolean isNull = true;
		// Only column 0 is tested: the result is true when every row has column 0 at or below 0 or
		// at or above 100, e.g. all zeros after Reset().
		for (int i = 0; i < 16; i++) {
			double value = GetNumMatchResultPercentage(i, 0);
			if (value > 0 && value < 100) {
				isNull = false;
				break;
			}
		}
		return isNull;
	}

	/* Returns the rank (0 = highest percentage) of the given result for the match */
	public int getMatchColourPosition(int iMatch, int iNumResult) {

		int pos1 = 0;
		int posN = 0;
		int posX = 0;

		double p1 = GetNumMatchResultPercentage(iMatch, 0);
		double pN = GetNumMatchResultPercentage(iMatch, 1);
		double pX = GetNumMatchResultPercentage(iMatch, 2);
		// On equal values the ranking favours column 0, then 1, then 2; e.g. p1=30, pN=30, pX=40
		// falls to the third branch and gives pos1=1, posN=2, posX=0. If any value is NaN no
		// branch matches and every position stays 0.
		if (p1 >= pN && p1 >= pX) {

			if (pN >= pX) {
				pos1 = 0;
				posN = 1;
				posX = 2;
			} else {
				pos1 = 0;
				posN = 2;
				posX = 1;
			}

		} else if (pN >= p1 && pN >= pX) {
			if (p1 >= pX) {
				pos1 = 1;
				posN = 0;
				posX = 2;
			} else {
				pos1 = 2;
				posN = 0;
				posX = 1;
			}
		} else if (pX >= p1 && pX >= pN) {
			if (p1 >= pN) {
				pos1 = 1;
				posN = 2;
				posX = 0;
			} else {
				pos1 = 2;
				posN = 1;
				posX = 0;
			}
		}

		// An iNumResult outside 0–2 returns 0.
		int iPos = 0;
		if (iNumResult == 0) {
			iPos = pos1;
		} else if (iNumResult == 1) {
			iPos = posN;
		} else if (iNumResult == 2) {
			iPos = posX;
		}
		return iPos;
	}

	@Override
	public void Copy(AObject object) {
		// An object of another type leaves this table unchanged without any error.
		if (!(object instanceof LotoFootGridPercentage))
			return;

		LotoFootGridPercentage lotoFootGridPercentage = (LotoFootGridPercentage) object;
		for (int i = 0; i < 16; i++) {
			SetNumMatchResultPercentage(i, 0,
					lotoFootGridPercentage.GetNumMatchResultPercentage(i, 0));
			SetNumMatchResultPercentage(i, 1,
					lotoFootGridPercentage.GetNumMatchResultPercentage(i, 1));
			SetNumMatchResultPercentage(i, 2,
					lotoFootGridPercentage.GetNumMatchResultPercentage(i, 2));
		}
	}

	@Override
	public AObject Clone() {
		LotoFootGridPercentage lotoFootGridPercentage = new LotoFootGridPercentage();
		lotoFootGridPercentage.Copy(this);
		return lotoFootGridPercentage;
	}

	@Override
	public boolean Equals(AObject object) {
		boolean equals = true;
		if (!(object instanceof LotoFootGridPercentage))
			return false;

		LotoFootGridPercentage lotoFootGridPercentage = (LotoFootGridPercentage) object;
		for (int i = 0; i < 16; i++) {
			// Values are compared exactly with !=, so two tables that differ only by rounding are
			// not equal.
			if ((lotoFootGridPercentage.mMatchPercentage[i][0] != mMatchPercentage[i][0])
					|| (lotoFootGridPercentage.mMatchPercentage[i][1] != mMatchPercentage[i][1])
					|| (lotoFootGridPercentage.mMatchPercentage[i][2] != mMatchPercentage[i][2])) {
				equals = false;
				break;
			}
		}
		return equals;
	}

	@Override
	public void Serialize(Archive ar) throws IOException {
		// Storing and loading must use the same order, row 0 columns 0,1,2 then row 1 and so on,
		// or the values end up in the wrong cells.
		if (ar.IsStoring()) {
			for (int i = 0; i < 16; i++) {
				ar.writeDouble(mMatchPercentage[i][0]);
				ar.writeDouble(mMatchPercentage[i][1]);
				ar.writeDouble(mMatchPercentage[i][2]);
			}
		} else {
			for (int i = 0; i < 16; i++) {
				mMatchPercentage[i][0] = ar.readDouble();
				mMatchPercentage[i][1] = ar.readDouble();
				mMatchPercentage[i][2] = ar.readDouble();
			}
		}
	}
}
