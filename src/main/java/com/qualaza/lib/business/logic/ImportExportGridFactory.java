package com.qualaza.lib.business.logic;

import com.qualaza.lib.business.model.Coupon;
import com.qualaza.lib.business.model.Grid;
import com.qualaza.lib.business.model.lotofoot.LotoFootCoupon;
import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.TeamName;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Text exports of single and multiple grids: one grid a line, the shown matches separated by
 * ';' ("1;N;2" for a single grid, "1N-;--2" for a multiple one), or a formatted table with the
 * team names and one column a grid, by bulletin.
 */
public class ImportExportGridFactory
{
	private static final String SEPARATOR = ";";
	private static final String EOL = "\r\n";

	private ImportExportGridFactory()
	{
	}

	public static void ExportTxtSingleGrids(OutputStreamWriter out, SingleLotoFootGrid[] grids, int nbGrids) throws IOException
	{
		ExportTxtSingleGrids(out, grids, nbGrids, SEPARATOR, null);
	}

	/**
	 * @param drawString written for a draw instead of the configured draw string (null keeps it)
	 */
	public static void ExportTxtSingleGrids(OutputStreamWriter out, SingleLotoFootGrid[] grids, int nbGrids, String separator, String drawString) throws IOException
	{
		for (int i = 0; i < nbGrids; i++)
		{
			for (int m = 0; m < SingleLotoFootGrid.GetNbMatchToShowInGrid(); m++)
			{
				if (m > 0)
					out.write(separator);
				out.write(grids[i].GetMatchStringResultAt(m, drawString));
			}
			out.write(EOL);
		}
		out.flush();
	}

	public static void ExportTxtMultipleGrids(OutputStreamWriter out, MultipleLotoFootGrid[] grids, int nbGrids) throws IOException
	{
		for (int i = 0; i < nbGrids; i++)
		{
			for (int m = 0; m < MultipleLotoFootGrid.GetNbMatchToShowInGrid(); m++)
			{
				if (m > 0)
					out.write(SEPARATOR);
				out.write(grids[i].GetMatchStringResultAt(m));
			}
			out.write(EOL);
		}
		out.flush();
	}

	public static void ExportFormattedTxtSingleGrids(OutputStreamWriter out, TeamName teamName, int nbGridsPerCoupon, SingleLotoFootGrid[] grids, int nbGrids, LotoFootCoupon coupons) throws IOException
	{
		ExportFormattedTxtGrids(out, teamName, nbGridsPerCoupon, grids, nbGrids, coupons);
	}

	public static void ExportFormattedTxtMultipleGrids(OutputStreamWriter out, TeamName teamName, int nbGridsPerCoupon, MultipleLotoFootGrid[] grids, int nbGrids, LotoFootCoupon coupons) throws IOException
	{
		ExportFormattedTxtGrids(out, teamName, nbGridsPerCoupon, grids, nbGrids, coupons);
	}

	/**
	 * One block a bulletin: the coupons' grid ranges when there are coupons, else blocks of
	 * nbGridsPerCoupon grids. Each row is a match: its number, the teams, then one column a grid.
	 */
	private static void ExportFormattedTxtGrids(OutputStreamWriter out, TeamName teamName, int nbGridsPerCoupon, Grid[] grids, int nbGrids, LotoFootCoupon coupons) throws IOException
	{
		int nbCoupons = coupons != null ? coupons.GetNbLotoFootCoupons() : 0;
		int nbBlocks = nbCoupons > 0 ? nbCoupons : (nbGrids + nbGridsPerCoupon - 1) / nbGridsPerCoupon;
		for (int b = 0; b < nbBlocks; b++)
		{
			int start = b * nbGridsPerCoupon;
			int end = Math.min(nbGrids, start + nbGridsPerCoupon) - 1;
			String title = "Bulletin " + (b + 1);
			if (nbCoupons > 0)
			{
				Coupon coupon = coupons.GetCouponAt(b);
				start = coupon.GetStartGridIndex();
				end = coupon.GetEndGridIndex();
				title += " - " + LotoFootCoupon.GetNumeroMiseString(coupon.GetNumeroMise());
			}
			out.write(title + EOL);
			for (int m = 0; m < SingleLotoFootGrid.GetNbMatchToShowInGrid(); m++)
			{
				String home = teamName != null ? teamName.GetTeamName(m, 0) : null;
				String away = teamName != null ? teamName.GetTeamName(m, 1) : null;
				out.write(String.format("%2d %-20s %-20s", m + 1, home == null ? "" : home, away == null ? "" : away));
				for (int g = start; g <= end; g++)
				{
					String result = grids[g] instanceof MultipleLotoFootGrid
							? ((MultipleLotoFootGrid) grids[g]).GetMatchStringResultAt(m)
							: ((SingleLotoFootGrid) grids[g]).GetMatchStringResultAt(m);
					out.write(" " + String.format("%-3s", result));
				}
				out.write(EOL);
			}
			out.write(EOL);
		}
		out.flush();
	}
}
