/*
 * Shows the downloaded-grid list in a swipe-to-refresh RecyclerView and turns a tap on a grid into
 * a new local game. onCreate wires observers on the activity-scoped DownloadGridsViewModel: errors
 * toggle an error label, loading toggles the refresh spinner, and each grids update makes the
 * adapter re-read persistence and redraw. onCreateView builds the views and the adapter, whose
 * click callback sends tracking, creates the game, copies generated-grid counts from
 * GridResultsPersistence into GridResultsViewModel, logs an analytics event and then notifies the
 * host activity. onResume reloads the list when the last download is more than twelve hours old
 * and records a page view.
 */
package com.qualaza.pronofoot1N2.download;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.GridResultsPersistence;
import com.qualaza.pronofoot1N2.navigation.GridResultsViewModel;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadGridFragment
        extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnDownloadGridInteractionListener mListener;
    /**
     * Obtained with the activity as owner, so it is shared with the activity's other users of that
     * class and outlives this fragment's view.
     */
    private DownloadGridsViewModel model;
    private RecyclerView downloadGridListView;
    /**
     * Created in onCreateView only when an activity is present; the grids observer calls it
     * directly.
     */
    private DownloadGridAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private TextView errorTextView;

    /**
     * Sends a page-display event with fixed page and chapter names each time onResume runs.
     */
    private void trackPageDisplay() {
        LinkedHashMap<String, String> pageMap = new LinkedHashMap<>();
        pageMap.put("page", "telecharger_une_grille");
        pageMap.put("page_chapter1", "telecharger_une_grille");

        TrackingPiano.SendPageDisplay(pageMap);
    }

    private void trackGridClick(GridInfo gridClicked) {
        if (gridClicked == null)
            return;

        LinkedHashMap<String, String> clickMap = new LinkedHashMap<>();
        clickMap.put("click", StringHelper.getGridTrackedName(gridClicked));
        clickMap.put("click_chapter1", "telecharger_une_grille");

        // A missing or unparsable start date returns before sending, so no click event at all is
        // logged for that grid.
        Date startDate = DateHelper.dateFromString(getContext(), gridClicked.GetStartValidationDate());
        if (startDate == null)
            return;

        // Grids that started before now are tagged as current; all others, including a start
        // exactly at now, are tagged as coming.
        String chapitre2 = startDate.before(new Date()) ? "grilles_en_cours" : "grilles_a_venir";
        clickMap.put("click_chapter2", chapitre2);

        // Checked in rugby, basket, football order, so a grid flagged for several sports gets the
        // first match; with no match, chapter3 is left out.
        String sport = null;
        if (gridClicked.isLotoRugby())
            sport = "rugby";
        else if (gridClicked.isLotoBasket())
            sport = "basket";
        else if (gridClicked.isLotoFoot())
            sport = "football";
        if (sport != null)
            clickMap.put("click_chapter3", sport);

        TrackingPiano.SendClickNavigation(clickMap);
    }

    /**
     * Adapter-facing callback for a grid card click, implemented anonymously in onCreateView.
     */
    public interface DownloadGridListener {
        void onGridClick(GridInfo clickedGrid);
    }

    /**
     * Host-facing callback, fired once a grid click has been fully handled.
     */
    public interface OnDownloadGridInteractionListener {
        void onGridClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_download_grid, container, false);

        swipeContainer = rootView.findViewById(R.id.activity_download_swipe_to_refresh);
        downloadGridListView = rootView.findViewById(R.id.activity_download_grid_list_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        downloadGridListView.setLayoutManager(linearLayoutManager);

        errorTextView = rootView.findViewById(R.id.activity_download_grid_error_text_view);

        // With no attached activity the adapter stays null and the list is given no adapter.
        if (getActivity() != null) {
            adapter = new DownloadGridAdapter(getActivity(), new DownloadGridListener() {
                @Override
                public void onGridClick(GridInfo clickedGrid) {
                    // The activity is read again at click time because the fragment may have been
                    // detached since the adapter was built.
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;

                    // Chapter tracking
                    trackGridClick(clickedGrid);


                    // Request a creation of a game to our local datasource
                    GamesLocalDatasource.getInstance().createGameFromGridInfo(activity, clickedGrid, StudioSingleton.getInstance().studio);

                    // Update number of generated grids
                    GridResultsViewModel resultViewModel = new ViewModelProvider(activity).get(GridResultsViewModel.class);

                    // Each count is copied from GridResultsPersistence right after the game is
                    // created, pushing the stored values into the activity-scoped
                    // GridResultsViewModel.
                    resultViewModel.setReductionNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids());
                    resultViewModel.setReportEstimatorNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getReportEstimatorNumberOfGeneratedGrids());
                    resultViewModel.setPronosticsNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids());
                    resultViewModel.setPreferencesNumberOfGeneratedGrids(GridResultsPersistence.getInstance().getPreferencesNumberOfGeneratedGrids());
                    resultViewModel.setSigns1N2NumberOfGeneratedGrids(GridResultsPersistence.getInstance().getSigns1N2NumberOfGeneratedGrids());

                    //Send grid played to firebase
                    sendGridInfoToFirebase(clickedGrid);

                    // Notify the attached listener
                    if (mListener != null) {
                        // Runs last, after tracking, game creation, the count update and analytics
                        // logging.
                        mListener.onGridClicked();
                    }
                }
            });
        }
        downloadGridListView.setAdapter(adapter);

        // Swipe to refresh
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only asks the view model to reload; the spinner is stopped by the isLoading
                // observer, not here.
                model.reloadGrids();
            }
        };
        swipeContainer.setOnRefreshListener(refreshListener);

        return rootView;
    }

    /**
     * Logs a "grid_played" analytics event carrying the grid's name, dates, event type and type as
     * strings; a null grid logs nothing.
     */
    private void sendGridInfoToFirebase(GridInfo info) {
        if (info != null) {
            Bundle bundle = new Bundle();

            bundle.putString("grid_name", info.GetName());
            bundle.putString("grid_date", info.GetDate());
            bundle.putString("grid_downlaod_date", info.GetDownloadDate());
            bundle.putString("grid_event_type", info.GetEventType());
            bundle.putString("grid_type", info.GetType());

            Pronofoot1N2.logFirebaseEvent("grid_played", bundle);
        }
    }

    /**
     * Sets the app bar title; nothing happens if there is no activity or it has no support action
     * bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set fragment title in the app bar
        if (getActivity() == null)
            return;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null)
            return;
        actionBar.setTitle(getResources().getString(R.string.title_download_grid));
    }

    /**
     * Disables the list and shows the spinner while a load runs; endRefreshDisplay undoes both.
     */
    private void startRefreshDisplay() {
        downloadGridListView.setEnabled(false);
        swipeContainer.setRefreshing(true);
    }

    private void endRefreshDisplay() {
        downloadGridListView.setEnabled(true);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface is rejected at attach time, so a missing
        // implementation shows up before the first click.
        if (context instanceof OnDownloadGridInteractionListener) {
            mListener = (OnDownloadGridInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDownloadGridInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() == null)
            return;

        model = new ViewModelProvider(getActivity()).get(DownloadGridsViewModel.class);
        // The fragment is the lifecycle owner, so values are delivered only while it is started,
        // after onCreateView has set errorTextView and adapter.
        model.getError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // A null or empty message clears the label and hides it.
                if (error != null && !error.isEmpty()) {
                    errorTextView.setText(error);
                    errorTextView.setVisibility(View.VISIBLE);
                } else {
                    errorTextView.setText("");
                    errorTextView.setVisibility(View.GONE);
                }
            }
        });

        model.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean loading) {
                // A null value counts as not loading.
                if (loading != null && loading) {
                    startRefreshDisplay();
                } else {
                    endRefreshDisplay();
                }
            }
        });

        model.getGrids().observe(this, new Observer<List<GridInfo>>() {
            @Override
            public void onChanged(List<GridInfo> gridInfos) {
                // The observed list is not used: the adapter re-reads GridsDownloadedPersistence
                // itself, and notifyDataSetChanged then rebinds every row because every position
                // may have shifted.
                adapter.refreshDatasource();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment becomes visible, check if we should refresh the data:
        // reload once more than 12 hours have passed since the last download
        PreferencesManager preferencesManager = new PreferencesManager(getActivity());
        long now = System.currentTimeMillis();
        // model is null if onCreate returned early. No stored time (-1) means no download yet:
        // the view model loads the list when it is created.
        if (model != null && preferencesManager.getLastDownloadTimeGrid() > 0) {
            long diff = now - preferencesManager.getLastDownloadTimeGrid();

            // 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms; the L suffix keeps the product in
            // long arithmetic. A diff of exactly 43,200,000 ms does not trigger a reload.
            if (diff > 12L * 60 * 60 * 1000) {
                // Time to refresh
                model.reloadGrids();
            }
        }

        // chapter tracking
        trackPageDisplay();
    }
}
