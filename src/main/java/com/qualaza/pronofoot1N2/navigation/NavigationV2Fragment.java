/*
 * Shows four bottom-bar buttons and keeps their selected state in step with the checked tab held
 * by NavigationFragmentViewModel. The view model is scoped to the activity, so other fragments
 * there share it. A click only writes the tab number to the view model. The observer registered in
 * onCreate then marks the matching button selected and passes the number, as a Uri, to the host
 * activity, which must implement OnNavigationFragmentInteractionListener. currentButton records
 * the last tab applied, so a repeated value is not re-sent.
 */
package com.qualaza.pronofoot1N2.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.ui.components.bottombar.CustomBottomBarItem;

public class NavigationV2Fragment extends Fragment {

    // Le bouton "Mes jeux"
    private CustomBottomBarItem buttonMyGame;

    // Le bouton "Pronostics"
    private CustomBottomBarItem buttonPronostics;

    // Le bouton "Réduction"
    private CustomBottomBarItem buttonReduction;

    // Le bouton "Test"
    private CustomBottomBarItem buttonTest;

    /**
     * Set in onAttach and cleared in onDetach, so the listener is only called while the fragment
     * is attached.
     */
    private OnNavigationFragmentInteractionListener mListener;

    // View model
    private NavigationFragmentViewModel model;

    // Mon bouton acutellement cliqué
    private Integer currentButton;

    public NavigationV2Fragment() {
    }

    public static NavigationV2Fragment newInstance() {
        return new NavigationV2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Récupération du view model (qui contient le bouton sélectionné)
        if (getActivity() != null) {
            // Scoped to the activity, not to this fragment, so the checked tab survives this
            // fragment being recreated.
            model = new ViewModelProvider(getActivity()).get(NavigationFragmentViewModel.class);

            // Si le model bouge => j'update la TabLayout

            Observer<Integer> checkedButtonObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer selectedTab) {

                    // Values 0 to 4 pass; 0 matches none of the button numbers 1 to 4, so it would
                    // deselect all four.
                    if (selectedTab != null && selectedTab <= 4 && selectedTab >= 0) {
                        // Re-posting the current tab, e.g. 2 while 2 is selected, does not notify
                        // the listener a second time.
                        if (currentButton == null || !currentButton.equals(selectedTab)) {
                            selectButton(selectedTab);
                        }
                    }
                }
            };

            // Observed with the fragment as lifecycle owner, so the observer lasts until the
            // fragment is destroyed rather than only while its view exists.
            model.getCheckedButton().observe(this, checkedButtonObserver);
        }

    }


    /**
     * Sélection du bouton
     */
    private void selectButton(Integer buttonId) {
        // Set before notifying the listener, so a listener that writes the same tab back is
        // filtered out by the equality check in the observer.
        currentButton = buttonId;
        // The tab number becomes a bare Uri: tab 3 is sent as "3".
        onButtonPressed(Uri.parse("" + currentButton));
        selectButton(buttonPronostics, buttonId == 1);
        selectButton(buttonReduction, buttonId == 2);
        selectButton(buttonTest, buttonId == 3);
        selectButton(buttonMyGame, buttonId == 4);
    }

    private void selectButton(CustomBottomBarItem button, boolean isSelected) {
        // findViewById returns null when the layout lacks that id, and such a button is skipped.
        if (button == null) {
            return;
        }
        button.setSelected(isSelected);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_navigation, container, false);

        // Boutons
        buttonPronostics = inflatedView.findViewById(R.id.bottom_bar_item_pronostics);
        buttonReduction = inflatedView.findViewById(R.id.bottom_bar_item_reduction);
        buttonTest = inflatedView.findViewById(R.id.bottom_bar_item_game_test);
        buttonMyGame = inflatedView.findViewById(R.id.bottom_bar_item_my_games);

        if (buttonPronostics != null) {
            buttonPronostics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do not change the buttons directly; the selection follows from the
                    // view model's observer, so every path that changes the tab goes through the
                    // same code.
                    model.setCheckedButton(1);
                }
            });
        }

        if (buttonReduction != null) {
            buttonReduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setCheckedButton(2);
                }
            });
        }

        if (buttonTest != null) {
            buttonTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setCheckedButton(3);
                }
            });
        }

        if (buttonMyGame != null) {
            buttonMyGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setCheckedButton(4);
                }
            });
        }

        // Récupération du tab sélectionné
        Integer currentButton = model.getCheckedButton().getValue();

        // This reads the view model's value, not the field; it stays null until the posted seed
        // value has run, and in that case the observer makes the first selection instead.
        if (currentButton != null) {
            selectButton(currentButton);
        }

        return inflatedView;
    }

    private void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host does not implement the listener interface,
        // rather than later when a tab is selected.
        if (context instanceof OnNavigationFragmentInteractionListener) {
            mListener = (OnNavigationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNavigationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnNavigationFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
