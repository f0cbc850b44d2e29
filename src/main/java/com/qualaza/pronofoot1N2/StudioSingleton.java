/*
 * Eagerly created singleton that owns the shared LotoFootStudio and the game currently loaded. Its
 * constructor installs the extended grid factory and reduced-system manager into the library's
 * static helpers, then creates and configures the studio and points the manager at its data
 * resource. setCurrentGame keeps the library's static match count and the 1X2 repartition in step
 * with the selected game.
 */
package com.qualaza.pronofoot1N2;

import com.qualaza.ext.lib.business.logic.lotofoot.ReducedSystemManagerExtended;
import com.qualaza.ext.lib.business.model.lotofoot.LotoFootGridFactoryExtended;
import com.qualaza.lib.business.logic.ReductorEngine;
import com.qualaza.lib.business.logic.lotofoot.LotoFootStudio;
import com.qualaza.lib.business.logic.lotofoot.ReducedSystemManagerHelper;
import com.qualaza.lib.business.model.lotofoot.LotoFootGridFactoryHelper;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.utils.LogsHelper;

public class StudioSingleton {

    /**
     * Built when the class loads, so all of the constructor's static setup happens the first time
     * any member of this class is used.
     */
    private static final StudioSingleton ourInstance = new StudioSingleton();
    private Game currentGame;
    public final LotoFootStudio studio;

    public static StudioSingleton getInstance() {
        return ourInstance;
    }

    private StudioSingleton() {
        // The extended factory and manager are registered ahead of creating the studio.
        LotoFootGridFactoryHelper
                .setLotoFootGridFactory(LotoFootGridFactoryExtended.getInstance());
        ReducedSystemManagerHelper
                .setReducedSystemManager(new ReducedSystemManagerExtended());
        studio = new LotoFootStudio();
        LotoFootStudio.SetSerializeVersion(12);
        // The reduction engine allows 1 wrong prediction and aims for the smallest number of
        // grids.
        studio.GetReductorCoreEngine().SetNbWrong(1);
        studio.GetReductorCoreEngine().SetReductionMode(ReductorEngine.REDUCTION_MINIMAL_NUMBER_OF_GRID);
        // Failures here are only logged; the singleton is still built, without the resource name
        // set.
        try {
            if (LotoFootStudio.GetReducedSystemManager() != null)
                LotoFootStudio.GetReducedSystemManager().
                        SetSystemResourceName("PronoFoot_Expert_Plus.dat");
            else
                LogsHelper.logDebug("ERROR", "Cannot load PronoFoot_Expert_Plus.dat !!!");
        }catch (Exception e) {
            LogsHelper.logDebug("ERROR", "Cannot load PronoFoot_Expert_Plus.dat !!!");
            LogsHelper.logException(e);
        }
    }

    /**
     * Returns a boxed Boolean that is true once setCurrentGame has received a non-null game.
     */
    public Boolean isGridLoaded() {
        return  currentGame != null;
    }

    public Game getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(Game loadedGame) {
        // The static match count comes from the game, or is 0 when null clears the game, and is
        // set before the game reference changes.
        SingleLotoFootGrid.SetNbMatchToShowInGrid(loadedGame == null ? 0
                : loadedGame.getNbMatches());
        currentGame = loadedGame;
        // The repartition percentage is copied from the studio's grid info into the 1X2 condition
        // on every call, including when the game is null.
        studio.GetLotoFootCondition1X2().setRepartition(
                studio.GetGridInfo().GetRepartitionPercentage());
    }
}
