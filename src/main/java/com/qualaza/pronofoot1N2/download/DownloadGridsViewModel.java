/*
 * Publishes the grid list, a loading flag and an error message as LiveData. The constructor reuses
 * the process-wide list of GridsDownloadedPersistence when there is one, so a new screen does not
 * download again; otherwise it starts reloadGrids. A successful reply is converted to GridInfo,
 * stored in that singleton, stamped with its download time in the preferences and published; a
 * failure only sets the error and clears the loading flag, leaving the previous list in place.
 */
package com.qualaza.pronofoot1N2.download;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.http.get.GetGridsCallback;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGridMatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The downloadable grids: loaded from get_grids.php when first asked for (and on reloadGrids),
 * kept in GridsDownloadedPersistence as GridInfo, with the download time saved for the 12-hour
 * reload.
 */
public class DownloadGridsViewModel extends AndroidViewModel {

    private final MutableLiveData<List<GridInfo>> grids = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<String> error = new MutableLiveData<>();

    public DownloadGridsViewModel(Application application) {
        super(application);
        // An empty stored list counts as loaded; only null, before any successful download, starts
        // a request.
        if (GridsDownloadedPersistence.getInstance().getGrids() == null) {
            reloadGrids();
        } else {
            grids.setValue(GridsDownloadedPersistence.getInstance().getGrids());
        }
    }

    public LiveData<List<GridInfo>> getGrids() {
        return grids;
    }

    public LiveData<Boolean> isLoading() {
        return loading;
    }

    public LiveData<String> getError() {
        return error;
    }

    public void reloadGrids() {
        // While a request runs, further calls return at once, so only one download is in flight.
        if (Boolean.TRUE.equals(loading.getValue())) {
            return;
        }
        // setValue requires the main thread, so this method and the callbacks below must run on
        // it.
        loading.setValue(true);
        HttpApi.loadGrids(getApplication(), new GetGridsCallback() {
            @Override
            public void setFirstYear(String firstYear) {
                GridInfo.setFirstYear(firstYear);
            }

            @Override
            public void setLastYear(String lastYear) {
                GridInfo.setLastYear(lastYear);
            }

            @Override
            public void setGames(ArrayList<LotosportGrid> lotosportGrids) {
                List<GridInfo> infos = new ArrayList<>();
                // A null grid list is stored as an empty one and still counts as a successful
                // download.
                if (lotosportGrids != null) {
                    for (LotosportGrid grid : lotosportGrids) {
                        infos.add(toGridInfo(grid));
                    }
                }
                // The stored list and download time are written before the LiveData update, so an
                // observer reacting to it already sees them.
                GridsDownloadedPersistence.getInstance().setGrids(infos);
                new PreferencesManager(getApplication()).setLastDownloadGridTime(System.currentTimeMillis());
                error.setValue(null);
                loading.setValue(false);
                grids.setValue(infos);
            }

            @Override
            public void onError(String message) {
                // The earlier grids stay stored and published; only the error and the loading flag
                // change.
                error.setValue(message);
                loading.setValue(false);
            }
        });
    }

    /**
     * The grid as the studio knows it: dates as "yyyy-MM-dd HH:mm:ss" (as GamesLocalDatasource
     * writes them), the repartition flattened, team names with their handicap.
     */
    static GridInfo toGridInfo(LotosportGrid grid) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it follows the
        // device's default locale.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        GridInfo info = new GridInfo();
        String type = grid.getType() == null ? "" : grid.getType().getKey();
        String fcCode = grid.getType() == null ? "" : grid.getType().getFcCode();
        // The second argument is -1 for every downloaded grid; missing type, infos or pactole give
        // empty strings, 0 or false, and a missing download date becomes the current time.
        info.SetGridInfo(grid.getId(), -1, type, fcCode, grid.getNum(), grid.getName(), grid.getNbMatchs(),
                grid.getPrice(), grid.getInfos() == null ? 0 : grid.getInfos().getMaxPrice(),
                grid.getCategoryString(),
                grid.getDateStart() == null ? null : sf.format(grid.getDateStart()),
                grid.getDateEnd() == null ? null : sf.format(grid.getDateEnd()),
                grid.getRepartition() == null ? "" : grid.getFlatRepartition(),
                grid.getNbPronos(), grid.getDifficulty(), grid.getFirstRankAmount(),
                grid.getPactole() == null ? 0 : grid.getPactole().getAmount(),
                grid.getPactole() != null && Boolean.TRUE.equals(grid.getPactole().getIsPactole()),
                sf.format(grid.getDownloadDate() == null ? new Date() : grid.getDownloadDate()));
        info.SetDifficulty(grid.getDifficulty());
        if (grid.getMatchs() != null) {
            for (LotosportGridMatch match : grid.getMatchs()) {
                // Match numbers start at 1, so match 3 fills slot 2; numbers outside 1..nbMatchs
                // and matches missing a team are skipped, leaving that slot as GridInfo had it.
                int i = match.getNumMatch() - 1;
                if (i < 0 || i >= grid.getNbMatchs() || match.getTeamHome() == null || match.getTeamAway() == null) {
                    continue;
                }
                String home = match.getTeamHome();
                String away = match.getTeamAway();
                int hand = match.getHand();
                // The handicap goes on both teams with opposite signs: with hand 2, home "A"
                // becomes "A [+2]" and away "B" becomes "B [-2]"; with hand -1, away gets " [+1]"
                // and home " [-1]"; 0 adds nothing.
                if (hand > 0) {
                    home = home.concat(" [+" + hand + "]");
                    away = away.concat(" [" + -hand + "]");
                } else if (hand < 0) {
                    away = away.concat(" [+" + -hand + "]");
                    home = home.concat(" [" + hand + "]");
                }
                info.GetTeamName().SetTeamName(i, 0, home);
                info.GetTeamName().SetTeamName(i, 1, away);
                info.GetTeamName().SetMatchResult(i, match.getResult());
            }
        }
        return info;
    }
}
