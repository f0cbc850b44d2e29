/*
 * Estimates a payout per rank for a grid of match picks from the share of players who chose each
 * result, then formats those payouts or aggregates them over many grids. GetGridEstimation
 * dispatches on the shared match count (7 or 8 versus any other) to power-law models of the
 * product of the chosen-result percentages. Each model re-estimates a copy of the grid, with its
 * least-played pick swapped for the favourite, to bound the lower ranks. Results travel in
 * RankValues, where -1 marks a rank with no amount. The stats arrays need ResetStats, then
 * GenerateGridEstimationStats per grid, then FinalizeStats, the order GenerateEstimationStats
 * follows.
 */
package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactory;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridPercentage;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.ui.ResourceKey;
import com.qualaza.lib.ui.ResourceManager;

public class LotoFootEstimator {
	/**
	 * Static, so shared by every estimator; when true, a match with no pick (-1) among the first
	 * 14 or 7 matches counts as a certain win (factor 100) instead of taking its most played
	 * result. The blocks for the 15th and 8th match don't read it.
	 */
	public static boolean sConsiderNotStartedMatchAsWinning = false;

	public void SetFirstRankAmount(int mFirstRankAmount) {
		this.mFirstRankAmount = mFirstRankAmount;
	}

	public int GetFirstRankAmount() {
		return mFirstRankAmount;
	}

	/**
	 * True when the first rank amount is below mPactole; GetSecondRankAmount and the first-rank
	 * removal rule in GetGridEstimationLF7 branch on it.
	 */
	public boolean IsWinamax()
	{
		return mFirstRankAmount < mPactole;
	}
	/**
	 * Half the first rank amount, or a third of the gap to mPactole when IsWinamax holds: first
	 * 100000 and mPactole 400000 give (400000-100000)/3 = 100000, while mPactole 0 gives 100000/2
	 * = 50000. Integer division truncates.
	 */
	public int GetSecondRankAmount()
	{
		int second_rank_amount = mFirstRankAmount / 2;

		if( IsWinamax() ) {
			second_rank_amount = (mPactole - mFirstRankAmount) / 3;
		}
		return second_rank_amount;
	}

	public void SetPactole(int mPactole) {
		this.mPactole = mPactole;
	}

	public void SetIsPactole(int mIsPactole) {
		this.mIsPactole = mIsPactole;
		System.out.println("set"+mIsPactole);
	}

	public int GetPactole()
	{
		return mPactole;
	}

	public void SetRepartition(LotoFootGridPercentage repartition_percentage) {
		mRepartition = repartition_percentage;
	}

	public void SetType(String type) {
		mType = type;
	}

	/**
	 * Type "w7" or an 8-match grid gives 3 ranks, a 7-match grid of another type 2, any other
	 * match count 5. The match count comes from the static SingleLotoFootGrid setting, not from
	 * the argument.
	 */
	public static int GetNbWinningsRank(String grid_type) {
		int nb_matches = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		if ("w7".equals(grid_type) || nb_matches == 8) {
			return 3;
		} else if (nb_matches == 7) {
			return 2;
		} else {
			return 5;
		}
	}

	public int GetNbWinningsRank() {
		return GetNbWinningsRank(mType);
	}

	public int GetWinningsLevel(int index) {
		return mWinningsLevel[index];
	}
	
	public int GetWinningsStats(int level, int rank) {
		return mWinningsStats[level][rank];
	}
	
	public int GetNbStatsGrids() {
		return mNbGrids;
	}
	
	public double GetMinimumRankWinnings(int rank) {
		return mMinimumRank[rank];
	}
	public double GetMaximumRankWinnings(int rank) {
		return mMaximumRank[rank];
	}
	public double GetAverageRankWinnings(int rank) {
		return mAverageRank[rank];
	}
	
	/**
	 * String counterpart of RankValues filled by GetGridEstimationText; getRank maps indexes 0 to
	 * 4 onto rank1 to rank5 and returns an empty string for any other index.
	 */
	public class RankTexts{
		
		public String getRank(int nb){
			if(nb == 0){
				return rank1;
			}else if(nb == 1){
				return rank2;
			}else if(nb == 2){
				return rank3;
			}else if(nb == 3){
				return rank4;
			}else if(nb == 4){
				return rank5;
			}
			return "";
		}
		public String rank1;
		public String rank2;
		public String rank3;
		public String rank4;
		public String rank5;
		public int nbRanks;
	}
	
	/**
	 * Fewer decimals as the amount grows: 0.456 gives "0.46", 3.14 gives "3.1", 1234.6 gives
	 * "1235". Negative amounts fall into the two-decimal branch, and String.format uses the
	 * default locale for the decimal separator.
	 */
	public String FormatAmount(double amount){
		String formated_amount;
		if( amount == 0.0f ) {
			formated_amount = String.format("0");
		} else if( amount < 1.0f ) {
			formated_amount = String.format("%.2f", amount);
		} else if( amount < 10.0f ) {
			formated_amount = String.format("%.1f", amount);
		} else {
			formated_amount = String.format("%.0f", amount);
		}
		return formated_amount;
	}
	
	/**
	 * Ranks 0 and 1 without an amount show the localized NO_ONE text, lower ranks a dash; a -1
	 * from RankValues takes this branch because it is not positive.
	 */
	public String GetRankText(int rank, double amount) {
		if( amount <= 0 || amount == mFirstRankAmount+1 ) {//la valeur mFirstRankAmount+1 indique qu'aucun joueur n'a trouvé le rang. utilisé pour representation de la cellule vide
			if( rank < 2 )
				return ResourceManager.getString(ResourceKey.NO_ONE);
			else
				return String.format("-");
		} else {
			return String.format("%s %s",FormatAmount(amount), EURO_SYMBOL);
		}
	}

	public RankTexts GetGridEstimationText(SingleLotoFootGrid grid) {
		RankTexts texts = new RankTexts();
		RankValues amounts = GetGridEstimation(grid);
		
		texts.rank1 = GetRankText(0, amounts.rank1);
		texts.rank2 = GetRankText(1, amounts.rank2);
		texts.rank3 = GetRankText(2, amounts.rank3);
		texts.rank4 = GetRankText(3, amounts.rank4);
		texts.rank5 = GetRankText(4, amounts.rank5);
		
		int nb_ranks = GetNbWinningsRank(mType);
		// A 7 or 8 match estimation always leaves rank4 and rank5 at -1, so only the second test
		// can fire there, giving 2 ranks unless GetGridEstimationLF7 filled rank3 after removing
		// the first rank. The second test runs last, so it wins when both match.
		if( amounts.rank5 == -1.0f && amounts.rank4 != -1.0f ) {
			nb_ranks = 4;
		}
		if( amounts.rank3 == -1.0f && amounts.rank2 != -1.0f ) {
			nb_ranks = 2;
		}
		texts.nbRanks = nb_ranks;
		return texts;
	}

	/**
	 * Estimated amounts per rank; -1 means no amount is estimated, and every consumer tests for
	 * that exact value. nbRanks is set only by GetGridEstimation.
	 */
	public class RankValues {
		public double rank1 = -1.0f;
		public double rank2 = -1.0f;
		public double rank3 = -1.0f;
		public double rank4 = -1.0f;
		public double rank5 = -1.0f;
		public int nbRanks;
	}
	/**
	 * 7 and 8 match grids use GetGridEstimationLF7 with two ranks reported; any other count uses
	 * GetGridEstimationLF15, reporting 5 ranks only when rank5 survived the caps.
	 */
	public RankValues GetGridEstimation(SingleLotoFootGrid grid) {
		RankValues amounts = new RankValues();

		int nb_matches = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		if( nb_matches == 7 || nb_matches == 8 ) {
			amounts.rank4 = -1;
			amounts.rank5 = -1;
			RankValues amounts_lf7 = GetGridEstimationLF7(grid);
			amounts.rank1 = amounts_lf7.rank1;
			amounts.rank2 = amounts_lf7.rank2;
			amounts.rank3 = amounts_lf7.rank3;
			amounts.nbRanks = 2;
		} else {
			amounts = GetGridEstimationLF15(grid);
			amounts.nbRanks = 4;
			if( amounts.rank5 != -1.0f ) {
				amounts.nbRanks = 5;
			}
		}
		return amounts;
	}

	public RankValues GetGridEstimationLF15(SingleLotoFootGrid grid) {
		return GetGridEstimationLF15(grid, 0);
	}
	
	

	/**
	 * Caps driven by the product of pick percentages; thresholds are a hundred times lower when
	 * the grid is not 15 matches, since the product then lacks a 15th factor of up to 100. With 15
	 * picks at 50%, 50^15 ≈ 3.05E25 clears every threshold, so rank1 keeps its formula value
	 * unless above twice the cap. Below 8E23 rank1 becomes -1; from 8E23 up to 2.5E24 it is pinned
	 * to the cap.
	 */
	public void UpdateEstimationLF15MaxAmounts(double grid_probability, int max_first_rank_amount, int max_second_rank_amount, RankValues amounts) {
		boolean is_lf15 = SingleLotoFootGrid.GetNbMatchToShowInGrid()==15;
		double mid_probability_rank1_threshold = is_lf15?2.5E24:2.5E22;
		double mid_probability_rank2_threshold = is_lf15?3E22:3E20;
		double mid_probability_rank5_threshold = is_lf15?8E22:8E20;

		double very_high_probability_threshold = is_lf15?8E23:8E21;

		if( grid_probability < very_high_probability_threshold )
			amounts.rank1 = -1;
		else if( amounts.rank1 > 2.0*max_first_rank_amount ) {
			amounts.rank1 = -1;
		} else {
			if( grid_probability < mid_probability_rank1_threshold )
				amounts.rank1 = max_first_rank_amount;
		}
		// rank2 is dropped below 3E22 (15 matches) or when it exceeds the first rank cap, and
		// pinned to the second rank cap from 3E22 up to 8E22.
		if( grid_probability < mid_probability_rank2_threshold || amounts.rank2 > max_first_rank_amount ) {
			amounts.rank2 = -1;
		} else {
			if( grid_probability < mid_probability_rank5_threshold ) {
				amounts.rank2 = max_second_rank_amount;
			}
		}
		// rank5 is kept only when rank2 was dropped, then clamped into [1,
		// max_second_rank_amount].
		if( amounts.rank2 != -1 ) {
			amounts.rank5 = -1;
		} else {
			amounts.rank5 = Math.max(1, amounts.rank5);
			amounts.rank5 = Math.min(max_second_rank_amount, amounts.rank5);
		}

	}

	/**
	 * Works in reduced units when the first rank amount exceeds 500000, caps through
	 * UpdateEstimationLF15MaxAmounts, scales rank1 and rank2 back, then recurses to depth 4 on a
	 * grid with the least-played pick swapped for the favourite. Callers pass deep 0.
	 */
	public RankValues GetGridEstimationLF15(SingleLotoFootGrid grid, int deep) {
		RankValues amounts = new RankValues();

		double grid_ratio = 1.0;

		int max_first_rank_amount = mFirstRankAmount;
		int max_second_rank_amount = GetSecondRankAmount();
		double reduction_ratio = 1;
		// Large jackpots come down to 500000 and the second cap is divided by the same ratio:
		// first 1000000 with second 500000 gives ratio 2 and caps 500000 and 250000, the int
		// compound division truncating. Smaller jackpots get floors of 2000 and 1000 instead.
		if( max_first_rank_amount > 500000 ) {
			reduction_ratio = max_first_rank_amount / 500000.0;
			max_first_rank_amount = 500000;
			max_second_rank_amount /= reduction_ratio;
		} else {
			max_first_rank_amount = Math.max(2000, max_first_rank_amount);
			max_second_rank_amount = Math.max(1000, max_second_rank_amount);
		}

		int nb_matches = 0;
		// nb_matches ends at 14 here and reaches 15 only in the 15-match block; the recursive
		// search below scans that many matches. A pick of -1 uses the highest of the three result
		// percentages, -9 a factor of 100.
		for (int i = 0; i < 14; i++) {
			nb_matches++;

			int num_res = grid.GetMatchNumResultAt(i);
			// -1 takes the most played result of the match, -9 counts the match as won
			if( sConsiderNotStartedMatchAsWinning && num_res == -1 )
				num_res = -9;
			double grid_match_prob = 100.0;
			if( num_res == -1 ) {
				grid_match_prob = Math.max(mRepartition.GetNumMatchResultPercentage(i, 0), mRepartition.GetNumMatchResultPercentage(i, 1));
				grid_match_prob = Math.max(grid_match_prob, mRepartition.GetNumMatchResultPercentage(i, 2));
			} else if( num_res != -9 ) {
				grid_match_prob = mRepartition.GetNumMatchResultPercentage(i, num_res);
			}
			// The floor of 1 keeps a 0% pick from zeroing the product, which grows with the
			// popularity of the picks: 14 picks at 50% give 50^14 ≈ 6.1E23.
			grid_ratio *= Math.max(1, grid_match_prob);
		}

		// Power-law fits of each rank's payout against that product, so more popular picks give
		// smaller amounts; rank5 is derived from rank4 rather than from the product.
		amounts.rank1 = Math.pow(grid_ratio,-1.28)*9E33 / (Math.pow(grid_ratio,-1.28)*4.500000000000001E28 + 0.9975);
		amounts.rank2 = Math.pow(grid_ratio,-0.9096)*6E23 / 1.25;
		amounts.rank3 = Math.pow(grid_ratio,-0.8689)*5.749999999999999E21 / 1.2;
		amounts.rank4 = Math.pow(grid_ratio,-0.6978)*1E17;
		amounts.rank5 = Math.pow(amounts.rank4,0.9457)*0.227;

 		amounts.rank1 = Math.max(1, amounts.rank1);
		amounts.rank2 = Math.max(1, amounts.rank2);

		// The 15th match scales every rank by 100 over its pick percentage, so a 25% pick
		// multiplies them by 4; a 0% pick is treated as 100 to avoid dividing by zero.
		if( SingleLotoFootGrid.GetNbMatchToShowInGrid() == 15 ) {
			++ nb_matches;
			int num_res = grid.GetMatchNumResultAt(14);
			double grid_match_prob = 100.0;
			if( num_res == -1 ) {
				grid_match_prob = Math.max(mRepartition.GetNumMatchResultPercentage(14, 0), mRepartition.GetNumMatchResultPercentage(14, 1));
				grid_match_prob = Math.max(grid_match_prob, mRepartition.GetNumMatchResultPercentage(14, 2));
			} else if( num_res != -9 ) {
				grid_match_prob = mRepartition.GetNumMatchResultPercentage(14, num_res);
			}
			if( grid_match_prob == 0 )
				grid_match_prob = 100;
			if( amounts.rank1 != -1 )
				amounts.rank1 = amounts.rank1*100.0/grid_match_prob;
			if( amounts.rank2 != -1 )
				amounts.rank2 = amounts.rank2*100.0/grid_match_prob;
			amounts.rank3 = amounts.rank3*100.0/grid_match_prob;
			amounts.rank4 = amounts.rank4*100.0/grid_match_prob;
			if( amounts.rank5 != -1 ) {
				amounts.rank5 = amounts.rank5*100.0/grid_match_prob;
				amounts.rank5 = Math.max(1, amounts.rank5);
				amounts.rank5 = Math.min(max_second_rank_amount, amounts.rank5);
			}

			grid_ratio *= grid_match_prob;
		}
		UpdateEstimationLF15MaxAmounts(grid_ratio, max_first_rank_amount, max_second_rank_amount,  amounts);
		// rank1 and rank2 go back to real units here, after the caps have been compared in reduced units.
		if( amounts.rank1 != -1 )
			amounts.rank1 *= reduction_ratio;
		if( amounts.rank2 != -1 )
			amounts.rank2 *= reduction_ratio;

		// bound the lower ranks with the estimation of the grid where the least played pick is replaced by the favourite
		if( deep<4 ) {
			SingleLotoFootGrid safe_grid = new SingleLotoFootGrid();
			safe_grid.Copy(grid);
			// Finds the chosen result (num >= 0) with the lowest percentage truncated to int; only
			// picks below 100 qualify, and ties keep the earliest match. If none qualifies,
			// idx_100 stays -1 and no bound is applied.
			int res100 = 100;
			int idx_100 = -1;
			for( int i=0;i<nb_matches;i++) {
				int num = grid.GetMatchNumResultAt(i);
				if( num >= 0 ) {
					int mpc = (int) mRepartition.GetNumMatchResultPercentage(i, num);
					if( mpc < res100 ) {
						res100 = mpc;
						idx_100 = i;
					}
				}
			}

			// The favourite is the result with the highest percentage, ties going to the lower
			// result index. The bounds use Math.min, so a rank already at -1 stays -1.
			if( idx_100 >= 0 ) {
				int num = 0;
				if( mRepartition.GetNumMatchResultPercentage(idx_100, 1) > mRepartition.GetNumMatchResultPercentage(idx_100, 0) ) {
					num = 1;
				}
				if( mRepartition.GetNumMatchResultPercentage(idx_100, 2) > mRepartition.GetNumMatchResultPercentage(idx_100, num) ) {
					num = 2;
				}
				safe_grid.SetMatchNumResultAt(idx_100, num);
				RankValues safe_amount = GetGridEstimationLF15(safe_grid,deep+1);

				// rank2 is held to at most 0.495 of the swapped grid's rank1, and each lower rank
				// to at most 0.995 of the next higher rank of that grid.
				if( safe_amount.rank1 >= 2 )
					amounts.rank2 = Math.min(safe_amount.rank1*0.495,amounts.rank2);
				if( safe_amount.rank2 > 0 )
					amounts.rank3 = Math.min(safe_amount.rank2*0.995,amounts.rank3);
				if( safe_amount.rank3 > 0 )
					amounts.rank4 = Math.min(safe_amount.rank3*0.995,amounts.rank4);
				if( safe_amount.rank4 > 0 )
					amounts.rank5 = Math.min(safe_amount.rank4*0.995,amounts.rank5);
			}

		}
		// Final caps: rank1 and rank2 in real units, so a first amount of 1500 still allows 2000
		// because of the floor above; rank3 and rank4 against the reduced second cap. Ranks 2 to 4
		// left positive are floored at 1 while -1 passes through.
		amounts.rank1 = Math.min(max_first_rank_amount*reduction_ratio, amounts.rank1);
		amounts.rank2 = Math.min(max_second_rank_amount*reduction_ratio, amounts.rank2);
		if( amounts.rank2 > 0 )
			amounts.rank2 = Math.max(1, amounts.rank2);
		amounts.rank3 = Math.min(max_second_rank_amount, amounts.rank3);
		if( amounts.rank3 > 0 )
			amounts.rank3 = Math.max(1, amounts.rank3);
		amounts.rank4 = Math.min(max_second_rank_amount, amounts.rank4);
		if( amounts.rank4 > 0 )
			amounts.rank4 = Math.max(1, amounts.rank4);
		return amounts;
	}

	public RankValues GetGridEstimationLF7(SingleLotoFootGrid grid) {
		return GetGridEstimationLF7(grid, 0);
	}
	
	/**
	 * Same scheme for 7 or 8 matches: a product of 7 percentages, scaling by the 8th match,
	 * compression of large values, a cap at the first rank amount, and one level of recursion on
	 * the favourite-swapped grid.
	 */
	public RankValues GetGridEstimationLF7(SingleLotoFootGrid grid,int deep) {
		RankValues amounts = new RankValues();

		double grid_ratio = 1.0f;

		for (int i = 0; i < 7; i++) {
			int num_res = grid.GetMatchNumResultAt(i);
			
			if( sConsiderNotStartedMatchAsWinning && num_res == -1 )
				num_res = -9;

			double grid_match_prob = 100.0;
			if( num_res == -1 ) {
				grid_match_prob = Math.max(mRepartition.GetNumMatchResultPercentage(i, 0), mRepartition.GetNumMatchResultPercentage(i, 1));
				grid_match_prob = Math.max(grid_match_prob, mRepartition.GetNumMatchResultPercentage(i, 2));
			} else{
				if( num_res != -9 ) {
					grid_match_prob = mRepartition.GetNumMatchResultPercentage(i, num_res);
				}
			}
			grid_ratio *= Math.max(1, grid_match_prob);
		}

		// Equal to 3.15e13 / (9.45e8 + grid_ratio), so it approaches 33333 for very unlikely
		// grids; 7 picks at 50% give 50^7 = 7.8125e11 and rank1 ≈ 40.3. rank2 simplifies to about
		// 0.317 × rank1^0.766, about 5.4 in that example.
		amounts.rank1 = 3.15e13 / grid_ratio / ( 9.45e8/grid_ratio + 1.0 );
		amounts.rank2 = amounts.rank1 * 1.05 * (Math.pow(amounts.rank1,-0.234) * 0.302);

		amounts.rank3 = -1.0f;

		if( SingleLotoFootGrid.GetNbMatchToShowInGrid() == 8 ) {
			int num_res = grid.GetMatchNumResultAt(7);
			double grid_match_prob = 100.0;
			if( num_res == -1 ) {
				grid_match_prob = Math.max(mRepartition.GetNumMatchResultPercentage(7, 0), mRepartition.GetNumMatchResultPercentage(7, 1));
				grid_match_prob = Math.max(grid_match_prob, mRepartition.GetNumMatchResultPercentage(7, 2));
			} else if( num_res != -9 ) {
				grid_match_prob = mRepartition.GetNumMatchResultPercentage(7, num_res);
			}

			if( grid_match_prob == 0 )
				grid_match_prob = 100;

			amounts.rank1 = amounts.rank1*100.0/grid_match_prob;
			amounts.rank2 = amounts.rank2*100.0/grid_match_prob;
		}
		// Amounts above the thresholds grow more slowly: rank1 4999 becomes 3000/3+1999 = 2999,
		// rank2 341 becomes 200/2+141 = 241.
		if( amounts.rank1 >= 1999 )
			amounts.rank1 = (amounts.rank1-1999) /3+1999;
		if( amounts.rank2 >= 141 )
			amounts.rank2 = (amounts.rank2-141) /2+141;

		boolean has_remove_first_rank = false;
		// When the estimate was over 1.5 times the first rank amount, rank1 ends as -1 in both
		// branches; only the IsWinamax or mIsPactole != 1 branch also fills rank3 from rank2 with
		// the rank2 power law, floored at 1. has_remove_first_rank applies the -1 at the end.
		if( amounts.rank1 > mFirstRankAmount ) {
			double estimated_first_rank = amounts.rank1;
			amounts.rank1 = mFirstRankAmount;

			if( estimated_first_rank > mFirstRankAmount*1.5) {
				if( IsWinamax() || mIsPactole!=1) {
					amounts.rank3 = amounts.rank2 * 1.05 * (Math.pow(amounts.rank2,-0.234) * 0.302);
					amounts.rank3 = Math.max(1.0f, amounts.rank3);
					has_remove_first_rank = true;
				} else {
					amounts.rank1 = -1.0f;
					has_remove_first_rank = true;
				}
			}
		}
		if( amounts.rank2 > mFirstRankAmount ) {
			amounts.rank2 = mFirstRankAmount;
		}

		// bound the second rank with the estimation of the grid where the least played pick is replaced by the favourite
		if (deep==0) {
			// Only the top call (deep 0) searches all GetNbMatchToShowInGrid matches for the
			// least-played chosen result, then bounds rank2 by 0.995 of the swapped grid's rank1,
			// skipped when that rank1 is -1.
			SingleLotoFootGrid safe_grid = new SingleLotoFootGrid();
			safe_grid.Copy(grid);
			int res100 = 100;
			int idx_100 = -1;

			for( int i=0;i<SingleLotoFootGrid.GetNbMatchToShowInGrid();i++) {
				int num = grid.GetMatchNumResultAt(i);
				if( num >= 0 ) {
					int mpc = (int) mRepartition.GetNumMatchResultPercentage(i, num);
					if( mpc < res100 ) {
						res100 = mpc;
						idx_100 = i;
					}
				}
			}

			if( idx_100 >= 0 ) {
				int num = 0;
				if( mRepartition.GetNumMatchResultPercentage(idx_100, 1) > mRepartition.GetNumMatchResultPercentage(idx_100, 0) ) {
					num = 1;
				}
				if( mRepartition.GetNumMatchResultPercentage(idx_100, 2) > mRepartition.GetNumMatchResultPercentage(idx_100, num) ) {
					num = 2;
				}
				safe_grid.SetMatchNumResultAt(idx_100, num);
				RankValues safe_amount = GetGridEstimationLF7(safe_grid,deep+1);

				if( safe_amount.rank1 > 0 )
					amounts.rank2 = Math.min(safe_amount.rank1*0.995,amounts.rank2);
			}
		}
		// rank1 and rank2 end at least 1 unless the first rank was removed.
		if( has_remove_first_rank ) {
			amounts.rank1 = -1;
		} else {
			amounts.rank1 = Math.max(1, amounts.rank1);
		}

		amounts.rank2 = Math.max(1, amounts.rank2);

		return amounts;
	}

	public void ResetStats() {
		// Only the first NB_WINNINGS_LEVEL (11) entries are copied, so bucket bounds run from 1 to
		// 100000 and the last bucket holds values from 100000 up.
		int[] levels = {1, 3, 10, 30, 100, 300, 1000, 3000, 10000, 30000, 100000, -1};

		for (int i = 0; i < NB_WINNINGS_LEVEL; ++i)
			mWinningsLevel[i] = levels[i];

		mNbGrids = 0;
		for (int i = 0; i < NB_WINNINGS_RANK; ++i) {
			// mFirstRankAmount+1 is the no-value sentinel that FinalizeStats and GetRankText
			// recognise; it takes the first rank amount at reset time, so ResetStats must run
			// again after SetFirstRankAmount.
			mMinimumRank[i] = mFirstRankAmount+1;
			mMaximumRank[i] = 0;
			mAverageRank[i] = 0;
			for (int j = 0; j < NB_WINNINGS_LEVEL; ++j) {
				mWinningsStats[j][i] = 0;
			}
		}
	}

	/**
	 * Turns sums into averages over every grid counted, including grids whose lower ranks were -1
	 * and added nothing. If rank5 never got a minimum, its minimum, maximum and average become -1.
	 */
	public void FinalizeStats() {
		for (int i = 0; i < NB_WINNINGS_RANK; ++i) {
			if (mNbGrids != 0)
				mAverageRank[i] /= mNbGrids;
		}
		if (mMinimumRank[4] == mFirstRankAmount+1){ 
			mMinimumRank[4] = -1;
			mMaximumRank[4] = -1;
			mAverageRank[4] = -1;
		}
	}

	public int GetNbWinningsLevel() {
		return NB_WINNINGS_LEVEL;
	}


	/**
	 * Wraps the single grid into a multiple grid and delegates, so both entry points share the
	 * averaging below.
	 */
	public double ComputeSingleGridWinnings(MultipleLotoFootGrid first_rank_grid, SingleLotoFootGrid estimated_grid, ProgressListener listener) {
		MultipleLotoFootGrid estimated_multiple_grid = new MultipleLotoFootGrid();
		LotoFootGridFactory grid_factory = LotoFootGridFactoryHelper.getLotoFootGridFactory();
		grid_factory.ConvertSingleGridToMultipleGrid(estimated_grid, estimated_multiple_grid);
		return ComputeMultipleGridWinnings(first_rank_grid, estimated_multiple_grid, listener);
	}

	/**
	 * Sums, over the single grids expanded from estimated_grid, the amount of the rank given by
	 * their error count against first_rank_grid, averages over the combinations of matches left
	 * empty in first_rank_grid, and caps the result at the first rank amount.
	 */
	public double ComputeMultipleGridWinnings(MultipleLotoFootGrid first_rank_grid, MultipleLotoFootGrid estimated_grid, ProgressListener listener) {
		int nb_matches = SingleLotoFootGrid.GetNbMatchToShowInGrid();

		LotoFootGridFactory grid_factory = LotoFootGridFactoryHelper.getLotoFootGridFactory();
		double total_amount = 0;

		SingleLotoFootGrid safe_grid = new SingleLotoFootGrid();
		grid_factory.ConvertMultipleGridToSingleGrid(first_rank_grid, safe_grid);
		SingleLotoFootGrid[] bad_safe_grids = grid_factory.CreateSingleGridsFromMultipleGrid(estimated_grid, 0, listener);
		// The length minus one is used as the count, so the last slot of the expanded array is not
		// iterated.
		int nb_for_test = bad_safe_grids.length-1;

		int nb_empty = first_rank_grid.GetNbEmpty();
		for (int i=0;i<nb_for_test;i++) {

			// the matches left empty in the first rank grid take the results of the tested grid
			for (int match_idx = 0; match_idx < nb_matches; ++match_idx) {
				// safe_grid is reused between iterations; only matches with zero results in
				// first_rank_grid are rewritten, the others keep the values from the conversion.
				if( first_rank_grid.GetMatchNbResultAt(match_idx) == 0) {
					safe_grid.SetMatchResultAt(match_idx, bad_safe_grids[i].GetMatchResultAt(match_idx));
				}
			}
			double amounts[] = new double[NB_WINNINGS_RANK];

			RankValues amounts_struct = GetGridEstimation(safe_grid);
			amounts[0] = amounts_struct.rank1;
			amounts[1] = amounts_struct.rank2;
			amounts[2] = amounts_struct.rank3;
			amounts[3] = amounts_struct.rank4;
			amounts[4] = amounts_struct.rank5;
			// Errors on empty matches are subtracted, so the difference selects a rank index: 0 is
			// the first rank, 4 the fifth; 5 or more adds nothing.
			int nb_falses = first_rank_grid.GetNbWrong(bad_safe_grids[i]);
			nb_falses-=nb_empty;
			if( nb_falses < NB_WINNINGS_RANK ) {
				// A -1 (no winner estimated) counts as the first rank amount at the first rank and
				// as the second rank amount at the second; at lower ranks it adds nothing.
				if( amounts[nb_falses] == -1 ) {
					if( nb_falses == 0 ) {
						total_amount += mFirstRankAmount;
					} else if( nb_falses == 1 ) {
						total_amount += GetSecondRankAmount();
					}
				} else {
					total_amount+=amounts[nb_falses];
				}
			}
		}

		// Divides by the number of combinations of the empty matches: two empty matches holding 2
		// and 3 results in estimated_grid divide the sum by 6; matches with fewer than 2 results
		// don't multiply.
		int nbGridRemaining = 1;
		for (int match_idx = 0; match_idx < nb_matches; ++match_idx) {
			int nbr = estimated_grid.GetMatchNbResultAt(match_idx);
			if( first_rank_grid.GetMatchNbResultAt(match_idx) == 0 ) {
				if (nbr >= 2)
					nbGridRemaining *= nbr;
			}
		}
		if (nbGridRemaining > 1) {
			total_amount /= nbGridRemaining;
		}

		total_amount = Math.min(total_amount, mFirstRankAmount);

		return total_amount;
	}

	/**
	 * Each rank lands in bucket j with level[j] <= amount < level[j+1] (250 lies between 100 and
	 * 300, bucket 4), or in the top bucket when at least 100000 or when rank 1 or 2 has no amount.
	 * Only the first nb_ranks ranks are counted.
	 */
	public void GenerateGridEstimationStats(SingleLotoFootGrid grid) {
		int nb_matches = SingleLotoFootGrid.GetNbMatchToShowInGrid();
		int nb_ranks = GetNbWinningsRank(mType);

		RankValues amounts_struct = GetGridEstimation(grid);
		double winnings[] = new double[NB_WINNINGS_RANK];
		winnings[0] = amounts_struct.rank1;
		winnings[1] = amounts_struct.rank2;
		winnings[2] = amounts_struct.rank3;
		winnings[3] = amounts_struct.rank4;
		winnings[4] = amounts_struct.rank5;

		for (int i = 0; i < nb_ranks; ++i) {
			// A -1 at the first or second rank goes to the top bucket and is averaged as the full
			// first or second rank amount; a -1 at lower ranks is neither bucketed nor averaged.
			if( (winnings[i] == -1 && i < 2) || winnings[i] >= mWinningsLevel[NB_WINNINGS_LEVEL-1] ) {
				mWinningsStats[NB_WINNINGS_LEVEL-1][i]++;
				if( winnings[i] == -1 ) {
					if(i==0)
						mAverageRank[i] += mFirstRankAmount;
					else {
						mAverageRank[i] += GetSecondRankAmount();
					}
				}else mAverageRank[i] += winnings[i];
			} else {
				if( winnings[i] != -1 ) {
					for (int j = 0; j < NB_WINNINGS_LEVEL-1; ++j) {
						if (winnings[i] >= mWinningsLevel[j] && winnings[i] < mWinningsLevel[j+1]) {
							mWinningsStats[j][i]++;
							break;
						}
					}
					mAverageRank[i] += winnings[i];
				}
			}
			// Once a -1 at the first or second rank sets the maximum to -1, that rank's maximum is
			// never updated again; at lower ranks a -1 leaves the maximum unchanged.
			if( mMaximumRank[i] != -1 ){
				if( winnings[i] == -1 ) {
					if((winnings[i] == -1 && i < 2)) {
						mMaximumRank[i] = -1;
					} else {
						mMaximumRank[i] = Math.max(mMaximumRank[i], winnings[i]);
					}
				} else {
					mMaximumRank[i] = Math.max(mMaximumRank[i], winnings[i]);
				}
			}
			// A missing fifth rank, or a missing third rank on a 7-match grid, forces the minimum
			// to 0, which also keeps FinalizeStats from clearing rank5.
			if( (winnings[i] != -1) ) {
				mMinimumRank[i] = Math.min(mMinimumRank[i], winnings[i]);
			} else {
				if(i==4){
					mMinimumRank[i] = 0;
				}else if(i==2 && nb_matches == 7){
					mMinimumRank[i] = 0;
				}
			}
		}
		mNbGrids++;
	}

	/**
	 * Only the first nb_grids entries are read, and the count is returned unchanged.
	 */
	public int  GenerateEstimationStats(SingleLotoFootGrid[] grids, int nb_grids)
	{
		ResetStats();
		for (int i = 0; i < nb_grids; ++i) {
			GenerateGridEstimationStats(grids[i]);
		}
		FinalizeStats();
		return nb_grids;
	}

	public int  GenerateEstimationMultipleGridStats(MultipleLotoFootGrid[] grids, int nb_grids) {
		LotoFootGridFactory grid_fact = LotoFootGridFactoryHelper.getLotoFootGridFactory();
		// Expands the multiple grids into single grids and counts all but the last array slot,
		// returning that count.
		SingleLotoFootGrid[] single_grids = grid_fact.CreateSingleGridsFromMultipleGrids(grids,nb_grids,0);
		int total_nb_singles = single_grids.length - 1;

		GenerateEstimationStats(single_grids, total_nb_singles);
		return total_nb_singles;
	}

	/**
	 * Shared by ResetStats, GenerateGridEstimationStats and FinalizeStats; mWinningsStats is
	 * indexed [level][rank], and the rank arrays hold sums until FinalizeStats divides them by
	 * mNbGrids.
	 */
	private int mNbGrids;
	private int mWinningsLevel[] = new int[NB_WINNINGS_LEVEL];
	private int mWinningsStats[][] = new int[NB_WINNINGS_LEVEL][NB_WINNINGS_RANK];
	private double mMinimumRank[] = new double[NB_WINNINGS_RANK];
	private double mMaximumRank[] = new double[NB_WINNINGS_RANK];
	private double mAverageRank[] = new double[NB_WINNINGS_RANK];


	/**
	 * Drives the caps, the second rank amount and the no-value sentinel; 100000 unless set.
	 */
	private int mFirstRankAmount = 100000;
	/**
	 * The no-argument constructor leaves it unset, so SetRepartition must run before any
	 * estimation; it is read by match index and result 0 to 2.
	 */
	private LotoFootGridPercentage mRepartition;
	private int mPactole;
	/**
	 * Only compared with 1, in GetGridEstimationLF7.
	 */
	private int mIsPactole;
	private String mType;



	/**
	 * Keeps the default first rank amount and leaves mRepartition and mType unset.
	 */
	public LotoFootEstimator() {
		ResetStats();
	}
	public LotoFootEstimator(LotoFootGridPercentage repartition_percentage, int first_rank_amount, int pactole, int is_pactole, String type) {
		mRepartition = repartition_percentage;
		mFirstRankAmount = first_rank_amount;
		mPactole = pactole;
		mIsPactole = is_pactole;
		mType = type;
		ResetStats();
	}

	public final static int NB_WINNINGS_LEVEL = 11;
	public final static int NB_WINNINGS_RANK = 5;

	public static final String EURO_SYMBOL="\u20AC";


};
