/*
 * Records which of three results are picked for each of 16 match rows, so a row holds zero to
 * three picks: one pick is a single, two a double, three a treble. Grids are built from single
 * grids, from delimited strings or from other multiple grids. They are then counted by picks per
 * row, compared with a result grid to count wrong matches, and written as a fixed block of 64
 * bytes. Rows from GetNbMatchToShowInGrid up to GetNbMatchInGrid are hidden: ResetGrid and
 * ResetNonVisibleMatch fill them with column 0, while the counting and comparing methods look only
 * at shown rows. Result strings, constants and the match counts come from SingleLotoFootGrid.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.data.Archive;
import com.qualaza.lib.util.AObject;

import java.io.IOException;
import java.util.Random;

public class MultipleLotoFootGrid extends Grid {

	/**
	 * Indexed [match][result]; no accessor checks bounds, and every loop bounded by
	 * GetNbMatchInGrid needs that count to be at most 16.
	 */
	private boolean[][] mMatchResultSelected;

	public MultipleLotoFootGrid() {
		mMatchResultSelected = new boolean[16][3];
		ResetGrid();
	}

	public void ResetMatch(int iNumMatch) {
		SetMatchResultSelected(iNumMatch, 0, false);
		SetMatchResultSelected(iNumMatch, 1, false);
		SetMatchResultSelected(iNumMatch, 2, false);
	}

	public boolean GetMatchResultSelected(int iNumMatch, int iNumResult) {
		return mMatchResultSelected[iNumMatch][iNumResult];
	}

	public void SetMatchResultSelected(int iNumMatch, int iNumResult,
			boolean select) {
		mMatchResultSelected[iNumMatch][iNumResult] = select;
	}

	public void InvertMatchResult(int iNumMatch, int iNumResult) {
		mMatchResultSelected[iNumMatch][iNumResult] = !mMatchResultSelected[iNumMatch][iNumResult];
	}

	/**
	 * It only sets picks and never clears them, so the match keeps any earlier picks unless
	 * ResetMatch is called first; each constant is found anywhere in str, so one string can set
	 * several columns.
	 */
	public void SetMatchStringResultAt(int iNumMatch, String str) {
		if (str.indexOf(SingleLotoFootGrid.STRING_HOME) != -1)
			SetMatchResultSelected(iNumMatch, 0, true);
		if (str.indexOf(SingleLotoFootGrid.STRING_DRAW_N) != -1
				|| str.indexOf(SingleLotoFootGrid.STRING_DRAW_X) != -1
				|| str.indexOf(SingleLotoFootGrid.STRING_DRAW_0) != -1)
			SetMatchResultSelected(iNumMatch, 1, true);
		if (str.indexOf(SingleLotoFootGrid.STRING_AWAY) != -1)
			SetMatchResultSelected(iNumMatch, 2, true);
	}

	public boolean IsMatchResultValid(int iNumMatch) {

		return (mMatchResultSelected[iNumMatch][0]
				|| mMatchResultSelected[iNumMatch][1] || mMatchResultSelected[iNumMatch][2]);
	}

	/**
	 * True when any shown row has two or three picks; always the inverse of IsSingleGrid, and
	 * hidden rows are ignored.
	 */
	public boolean needsReduction() {
		return GetNbMatchWithNbResult(2) > 0 || GetNbMatchWithNbResult(3) > 0;
	}

	public int GetNbTreble() {
		return GetNbMatchWithNbResult(3);
	}

	public int GetNbDouble() {
		return GetNbMatchWithNbResult(2);
	}

	public int GetNbSingle() {
		return GetNbMatchWithNbResult(1);
	}

	public int GetNbEmpty() {
		return GetNbMatchWithNbResult(0);
	}

	public void SetAllMatchNumResult(int iNumResult) {
		SetAllMatchNumResult(iNumResult, false);
	}

	public static int GetNbMatchInGrid() {
		return SingleLotoFootGrid.GetNbMatchInGrid();
	}

	public static int GetNbMatchToShowInGrid() {
		return SingleLotoFootGrid.GetNbMatchToShowInGrid();
	}

	/**
	 * With checkInvert false each shown row ends up with only column iNumResult picked, and a
	 * value outside 0–2 clears every shown row; with true only that column is toggled in each
	 * shown row.
	 */
	public void SetAllMatchNumResult(int iNumResult, boolean checkInvert) {
		if (!checkInvert) {
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				SetMatchResultSelected(i, 0,
						iNumResult == 0);
				SetMatchResultSelected(i, 1,
						iNumResult == 1);
				SetMatchResultSelected(i, 2,
						iNumResult == 2);
			}
		} else {
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				SetMatchResultSelected(i, iNumResult, !GetMatchResultSelected(i, iNumResult));
			}
		}
	}

	public void MakeGridValid() {
		// Covers hidden rows too, and gives any row with no pick column 0.
		for (int i = 0; i < GetNbMatchInGrid(); i++) {
			if (GetMatchNbResultAt(i) == 0)
				SetMatchResultSelected(i, 0, true);
		}
	}

	@Override
	public AObject Clone() {
		MultipleLotoFootGrid multipleLotoFootGrid = new MultipleLotoFootGrid();
		multipleLotoFootGrid.Copy(this);
		return multipleLotoFootGrid;
	}

	@Override
	public void Copy(AObject object) {
		if (!(object instanceof MultipleLotoFootGrid))
			return;

		MultipleLotoFootGrid multipleLotoFootGrid = (MultipleLotoFootGrid) object;
		for (int i = 0; i < GetNbMatchInGrid(); i++) {
			mMatchResultSelected[i][0] = multipleLotoFootGrid.mMatchResultSelected[i][0];
			mMatchResultSelected[i][1] = multipleLotoFootGrid.mMatchResultSelected[i][1];
			mMatchResultSelected[i][2] = multipleLotoFootGrid.mMatchResultSelected[i][2];
		}
	}

	/**
	 * A cell-by-cell OR, so picks are only ever added, never removed.
	 */
	public void Merge(MultipleLotoFootGrid multipleLotoFootGrid) {
		for (int i = 0; i < GetNbMatchInGrid(); i++) {
			mMatchResultSelected[i][0] = mMatchResultSelected[i][0]
					| multipleLotoFootGrid.mMatchResultSelected[i][0];
			mMatchResultSelected[i][1] = mMatchResultSelected[i][1]
					| multipleLotoFootGrid.mMatchResultSelected[i][1];
			mMatchResultSelected[i][2] = mMatchResultSelected[i][2]
					| multipleLotoFootGrid.mMatchResultSelected[i][2];
		}
	}

	/**
	 * Each empty row takes the first pick of lotoGrid at that row; if lotoGrid has no pick there,
	 * numResult is -1 and the array access throws.
	 */
	public void MakeGridValidFrom(MultipleLotoFootGrid lotoGrid) {
		for (int i = 0; i < GetNbMatchInGrid(); i++) {
			if (GetMatchNbResultAt(i) == 0) {
				int numResult = lotoGrid.GetMatchNumSelectedResult(i, 0);
				SetMatchResultSelected(i, numResult, true);
			}
		}
	}

	/**
	 * Scans from row 0 upward and copies whole rows of mlfg while the budgets last; e.g. with
	 * doubles at rows 0 and 5, a treble at 3 and nbDouble=1, nbTreble=1, rows 0 and 3 are copied
	 * and row 5 is left as it was.
	 */
	public void CopyFirstDoubleAndTreble(MultipleLotoFootGrid mlfg, int nbDouble, int nbTreble) {
		for (int i = 0; i < 16; i++) {
			int nbResult = mlfg.GetMatchNbResultAt(i);
			boolean change = false;
			if ((nbResult == 2) && (nbDouble > 0)) {
				change = true;
				nbDouble--;
			}
			if ((nbResult == 3) && (nbTreble > 0)) {
				change = true;
				nbTreble--;
			}
			if (change) {
				mMatchResultSelected[i][0] = mlfg.mMatchResultSelected[i][0];
				mMatchResultSelected[i][1] = mlfg.mMatchResultSelected[i][1];
				mMatchResultSelected[i][2] = mlfg.mMatchResultSelected[i][2];
			}
		}
	}

	public void CopyLastDoubleAndTreble(MultipleLotoFootGrid mlfg, int nbDouble, int nbTreble) {
		// Same budgets as CopyFirstDoubleAndTreble but scanning from row 15 down, so the same
		// example copies rows 5 and 3 instead.
		for (int i = 16 - 1; i >= 0; i--) {
			int nbResult = mlfg.GetMatchNbResultAt(i);
			if ((nbResult == 2) && (nbDouble > 0)) {
				nbDouble--;
				mMatchResultSelected[i][0] = mlfg.mMatchResultSelected[i][0];
				mMatchResultSelected[i][1] = mlfg.mMatchResultSelected[i][1];
				mMatchResultSelected[i][2] = mlfg.mMatchResultSelected[i][2];
			}
			if ((nbResult == 3) && (nbTreble > 0)) {
				nbTreble--;
				mMatchResultSelected[i][0] = mlfg.mMatchResultSelected[i][0];
				mMatchResultSelected[i][1] = mlfg.mMatchResultSelected[i][1];
				mMatchResultSelected[i][2] = mlfg.mMatchResultSelected[i][2];
			}
		}
	}

	public void CopyMatchResultFromTo(MultipleLotoFootGrid mlfg, int from, int to) {
		// Both from and to are inclusive.
		for (int i = from; i <= to; i++) {
			mMatchResultSelected[i][0] = mlfg.mMatchResultSelected[i][0];
			mMatchResultSelected[i][1] = mlfg.mMatchResultSelected[i][1];
			mMatchResultSelected[i][2] = mlfg.mMatchResultSelected[i][2];
		}
	}

	@Override
	public void ResetGrid() {
		for (int i = 0; i < GetNbMatchInGrid(); i++) {
			mMatchResultSelected[i][0] = false;
			mMatchResultSelected[i][1] = false;
			mMatchResultSelected[i][2] = false;
		}
		ResetNonVisibleMatch();
	}

	public void ResetNonVisibleMatch() {
		for (int i = GetNbMatchToShowInGrid(); i < GetNbMatchInGrid(); i++) {
			mMatchResultSelected[i][0] = true;
			mMatchResultSelected[i][1] = false;
			mMatchResultSelected[i][2] = false;
		}
	}

	public void InitHome() {
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++) {
			mMatchResultSelected[i][0] = true;
			mMatchResultSelected[i][1] = false;
			mMatchResultSelected[i][2] = false;
		}
	}

	@Override
	public void Random() {
		Random rand = new Random();
		// Each shown row gets exactly one pick, chosen uniformly among the three columns.
		for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
			int pos = rand.nextInt(3);
			for (int j = 0; j < 3; j++) {
				mMatchResultSelected[i][j] = (j == pos);
			}
		}

		// Hidden rows end up with no pick here, unlike ResetNonVisibleMatch, which picks column 0.
		for (int i = GetNbMatchToShowInGrid(); i < GetNbMatchInGrid(); i++) {
			for (int j = 0; j < 3; j++) {
				mMatchResultSelected[i][j] = false;
			}
		}
	}

	@Override
	public boolean Equals(AObject object) {
		boolean equals = true;

		if (!(object instanceof MultipleLotoFootGrid))
			return false;

		MultipleLotoFootGrid multipleLotoFootGrid = (MultipleLotoFootGrid) object;

		// Checks every cell of every in-grid row, hidden rows included; a mismatch does not end
		// the loop early, but the result is the same.
		for (int i = 0; i < GetNbMatchInGrid(); i++) {
			for (int j = 0; j < 3; j++) {
				if (GetMatchResultSelected(i, j) != multipleLotoFootGrid
						.GetMatchResultSelected(i, j))
					equals = false;
			}
		}
		return equals;
	}

	/* Returns the number of wrong match result pref to grid */
	@Override
	public int GetNbWrong(Grid grid) {
		int nbWrong = 0;
		// Any grid type other than the two handled here gives 0.
		if (grid instanceof SingleLotoFootGrid) {
			SingleLotoFootGrid lotoGrid = (SingleLotoFootGrid) grid;
			nbWrong = 0;
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				// A shown row counts as wrong when it has no pick or does not pick the single
				// grid's result; the || stops before the single grid is read for a row with no
				// pick.
				if ((GetMatchNumSelectedResult(i, 0) == -1)
						|| (!GetMatchResultSelected(i, lotoGrid.GetMatchNumResultAt(i))))
					nbWrong++;
			}
		} else if (grid instanceof MultipleLotoFootGrid) {
			MultipleLotoFootGrid multipleLotoFootGrid = (MultipleLotoFootGrid) grid;
			nbWrong = 0;
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				boolean wrong = true;
				for (int j = 0; j < 3; j++) {
					boolean b = GetMatchResultSelected(i, j);
					// A row is right as soon as both grids pick the same column; e.g. {1,N}
					// against {N,2} shares N and is right, while {1} against {2} is wrong.
					if (b && (b == multipleLotoFootGrid.GetMatchResultSelected(i, j))) {
						wrong = false;
						break;
					}
				}
				if (wrong)
					nbWrong++;
			}
		}
		return nbWrong;
	}

	/* Returns true if there are at most nbWrong wrong match results pref to grid */
	@Override
	public boolean CheckNbWrong(Grid grid, int nbWrong) {
		boolean checked = true;
		int nbWrongInGrid = 0;
		// Counts as GetNbWrong does but returns false as soon as the count passes nbWrong, so the
		// result is true exactly when GetNbWrong would be at most nbWrong.
		if (grid instanceof SingleLotoFootGrid) {
			SingleLotoFootGrid lotoGrid = (SingleLotoFootGrid) grid;
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				if (!(GetMatchNumSelectedResult(i, 0) == -1)) {
					if (!(GetMatchResultSelected(i, lotoGrid.GetMatchNumResultAt(i)))) {
						nbWrongInGrid++;
						if (nbWrongInGrid > nbWrong) {
							checked = false;
							break;
						}
					}
				} else {
					nbWrongInGrid++;
					if (nbWrongInGrid > nbWrong) {
						checked = false;
						break;
					}
				}
			}
		} else if (grid instanceof MultipleLotoFootGrid) {
			MultipleLotoFootGrid multipleLotoFootGrid = (MultipleLotoFootGrid) grid;
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				boolean wrong = true;
				for (int j = 0; j < 3; j++) {
					boolean b = GetMatchResultSelected(i, j);
					if (b && (b == multipleLotoFootGrid.GetMatchResultSelected(i, j))) {
						wrong = false;
						break;
					}
				}
				if (wrong) {
					nbWrongInGrid++;
					if (nbWrongInGrid > nbWrong) {
						checked = false;
						break;
					}
				}
			}
		}
		return checked;
	}

	@Override
	public void Serialize(Archive ar) throws IOException {
		if (ar.IsStoring()) {
			for (int i = 0; i < 16; i++) {
				// Each row takes four bytes: the three picks, then a byte always written as false;
				// loading reads that fourth byte and drops it, so the block is 16×4 = 64 bytes.
				for (int j = 0; j < 3 + 1; j++) {
					if (j < 3) {
						ar.writeBooleanAsByte(mMatchResultSelected[i][j]);
					} else {
						ar.writeBooleanAsByte(false);
					}
				}
			}
		} else {
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 3 + 1; j++) {
					boolean b = ar.readBooleanAsByte();
					if (j < 3) {
						mMatchResultSelected[i][j] = b;
					}
				}
			}
		}
	}

	/**
	 * Return true if the grid is empty
	 */
	public boolean IsEmpty() {
		boolean empty = true;
		// Only shown rows are checked; hidden rows that ResetGrid set to column 0 do not make the
		// grid non-empty.
		for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
			if (GetMatchNbResultAt(i) > 0) {
				empty = false;
				break;
			}
		}
		return empty;
	}

	public int GetNbMatchWithNbResult(int nbResult) {
		int nb = 0;
		for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
			if (GetMatchNbResultAt(i) == nbResult) {
				nb++;
			}
		}
		return nb;
	}

	public int GetMatchNbResultAt(int iNumMatch) {
		return (mMatchResultSelected[iNumMatch][0] ? 1 : 0)
				+ (mMatchResultSelected[iNumMatch][1] ? 1 : 0)
				+ (mMatchResultSelected[iNumMatch][2] ? 1 : 0);
	}

	/**
	 * Returns the column of the (iExcept+1)-th pick, or -1. For picks {F,T,T}: iExcept=0 returns
	 * 1, iExcept=1 returns 2, and iExcept=2 runs iNum to 3 and returns -1; a negative iExcept
	 * never enters the loop and returns -1.
	 */
	public int GetMatchNumSelectedResult(int iNumMatch, int iExcept) {
		int iNum = -1;
		int i = iNum;
		while ((iExcept >= 0) && (iNum < 3)) {
			iNum++;
			if (iNum < 3) {
				boolean b = GetMatchResultSelected(iNumMatch, iNum);
				if (b) {
					iExcept--;
					i = iNum;
				}
			}
		}
		if (iNum == 3)
			i = -1;
		return i;
	}

	/**
	 * ResetGrid first puts the hidden slots at result 0. The loop then ORs every single grid's
	 * result into the shown slots, since single grids may leave hidden ones empty. nbBet must not
	 * exceed the array length.
	 */
	public void MakeMultipleGridFromSingleGrids(SingleLotoFootGrid[] singleLotoFootGrid, int nbBet) {
		ResetGrid();
		for (int j = 0; j < nbBet; j++) {
			SingleLotoFootGrid lotoGrid = singleLotoFootGrid[j];
			for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
				// The index from GetNumResult is used as a column, so it must be 0–2 for the array
				// access to work.
				int iPos = SingleLotoFootGrid.GetNumResult(lotoGrid.GetMatchResultAt(i));
				SetMatchResultSelected(i, iPos, true);
			}
		}
	}

	public void MakeMultipleGridFromString(String str) {
		int nbMatch = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		int pos;
		// Each shown match takes the text up to the first ';', ',' or space, whichever comes
		// first. When no separator is left, the rest of the string is used and later matches get
		// "". For example "A,B C" gives A, B and C.
		for (int i = 0; i < nbMatch; i++) {
			String a = null;
			int index1 = str.indexOf(';');
			int index2 = str.indexOf(',');
			int index3 = str.indexOf(' ');
			if (index1 == -1) {
				pos = index2;
			} else {
				if (index2 == -1) {
					pos = index1;
				} else {
					if (index1 < index2)
						pos = index1;
					else
						pos = index2;
				}
			}

			if (pos == -1) {
				pos = index3;
			} else {
				if (index3 == -1) {
					pos = pos;
				} else {
					if (pos < index3)
						pos = pos;
					else
						pos = index3;
				}
			}
			if (pos != -1) {
				a = str.substring(0, pos);
				str = str.substring(pos + 1, str.length());
			} else {
				a = str;
				str = "";
			}
			// Picks are added to what the row already holds, and an empty token from two
			// separators in a row adds none.
			SetMatchStringResultAt(i, a);
		}
	}

	/**
	 * True even when some shown rows have no pick, since only doubles and trebles are counted.
	 */
	public boolean IsSingleGrid() {
		return (GetNbMatchWithNbResult(2) == 0 && GetNbMatchWithNbResult(3) == 0);
	}

	public SingleLotoFootGrid CreateSingleGrid() {
		SingleLotoFootGrid lotoGrid = new SingleLotoFootGrid();
		for (int i = 0; i < SingleLotoFootGrid.GetNbMatchInGrid(); i++) {
			// Each row keeps only its lowest picked column, so a double or treble collapses to one
			// result; an empty row passes -1.
			int numRes = GetMatchNumSelectedResult(i, 0);
			lotoGrid.SetMatchNumResultAt(i, numRes);
		}
		return lotoGrid;
	}

	public void SetMatchResultsFromSingleGrid(SingleLotoFootGrid singleLotoFootGrid) {
		int numRes;
		for (int i = 0; i < GetNbMatchToShowInGrid(); i++) {
			numRes = singleLotoFootGrid.GetMatchNumResultAt(i);
			// Picks are added without clearing the row first.
			SetMatchResultSelected(i, numRes, true);
		}
	}

	public String GetMatchStringResultAt(int iNumMatch) {
		return GetMatchStringResultAt(iNumMatch, null);
	}

	public String GetMatchStringResultAt(int iNumMatch, String overriddenDrawString) {
		StringBuffer sbMatch = new StringBuffer();
		// Always gives three parts in column order: the column's result string if it is picked,
		// otherwise the string for RESULT_NULL.
		for (int i = 0; i < 3; i++) {
			if (GetMatchResultSelected(iNumMatch, i))
				sbMatch.append(SingleLotoFootGrid.GetNumResultString(i, overriddenDrawString));
			else
				sbMatch.append(SingleLotoFootGrid.GetResultString(SingleLotoFootGrid.RESULT_NULL,
						overriddenDrawString));
		}
		return sbMatch.toString();
	}

	public String ConvertToWinamaxString() {
		StringBuffer sbWinamax = new StringBuffer();
		// Three characters per shown match, with matches written from last to first; e.g. match 0
		// {T,F,F} and match 1 {F,T,T} give "011100".
		for (int i = SingleLotoFootGrid.GetNbMatchToShowInGrid() - 1; i >= 0; i--) {
			for (int j = 0; j < 3; j++) {
				if (GetMatchResultSelected(i, j)) {
					sbWinamax.append("1");
				} else {
					sbWinamax.append("0");
				}
			}
		}
		return sbWinamax.toString();
	}
}
