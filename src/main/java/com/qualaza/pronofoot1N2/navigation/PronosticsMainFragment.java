/*
 * Hosts four pages in a ViewPager2 with a TabLayout: pronostics, reduction, game test and my
 * games. The action bar title follows the selected page. The nested adapter maps each position to
 * its fragment, title string and icon, and both the tab labels and the title read from it. Callers
 * switch pages through the goTo methods, and the go_to_test argument opens the game-test page
 * once, when the view is first created.
 */
package com.qualaza.pronofoot1N2.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.navigation.gametest.GameTestFragment;
import com.qualaza.pronofoot1N2.navigation.mygames.MyGamesFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsFragment;
import com.qualaza.pronofoot1N2.navigation.reduction.ReductionFragment;

/**
 * Fragment à onglets : pronostics, réduction, test de mon jeu et mes jeux
 */


public class PronosticsMainFragment extends Fragment {

    // Le pager des onglets
    private ViewPager2 viewPager;

    // Ouvrir directement l'onglet de test de mon jeu
    boolean goToTest = false;


    public PronosticsMainFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read in onCreate because arguments are available then, before any view exists.
            goToTest = getArguments().getBoolean("go_to_test", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has assigned viewPager. The flag is reset so that
        // a later recreation of the view within the same fragment instance does not jump again.
        if (goToTest && viewPager != null) {
            goToTest = false;
            // Queued on the view's message queue, so the page change runs after the current view
            // setup finishes rather than during it; it jumps without animation.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(2);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_pronostics_main, container, false);

        viewPager = (ViewPager2) inflatedView.findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) inflatedView.findViewById(R.id.tab_layout);

        // Built on this fragment, so the page fragments live in this fragment's child
        // FragmentManager and follow its lifecycle.
        PronosticsFragmentStateAdapter adapter = new PronosticsFragmentStateAdapter(this);

        viewPager.setAdapter(adapter);

        // Registered before the mediator is attached, so the title follows the selection however
        // the page changes: swipe, tab tap or a goTo method.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Initialisation du nom de la page
                if (getActivity() == null) {
                    return;
                }
                ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

                if (actionBar == null) {
                    return;
                }

                // Positions are 0 to 3 here, so the id is never 0 from this path.
                actionBar.setTitle(adapter.getPageTitleId(position));
            }
        });

        // attach() is what builds the tabs; the callback runs once per page.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            int titleId = adapter.getPageTitleId(position);

            // 0 is the adapter's value for no resource, so an out-of-range position leaves the tab
            // without text or icon.
            if (titleId > 0) {
                tab.setText(titleId);
            }

            int drawableId = adapter.getPageIconId(position);
            if (drawableId > 0) {
                tab.setIcon(drawableId);
            }
        }).attach();

        return inflatedView;
    }



    /**
     * Aller à l'écran de téléchargement
     */

    public void goToDownload() {
        if (getView() != null) {
            // Navigates by destination id through the NavController of this fragment's view; with
            // no view it does nothing.
            Navigation.findNavController(getView()).navigate(R.id.nav_download);
        }
    }

    public void goToPronostics() {
        if (viewPager != null) {
            // Page positions run 0 to 3 in the same order as the bottom-bar tab numbers 1 to 4, so
            // position equals tab minus 1.
            viewPager.setCurrentItem(0, true);
        }
    }

    public void goToTest() {
        if (viewPager != null) {
            // Animated, unlike the posted jump from the go_to_test argument.
            viewPager.setCurrentItem(2, true);
        }
    }

    public void goToReduction() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1, true);
        }
    }

    public void goToMyGames() {
        if (viewPager != null) {
            viewPager.setCurrentItem(3, true);
        }
    }


    /**
     * Static, so it holds no reference to the enclosing fragment beyond what FragmentStateAdapter
     * keeps.
     */
    static class PronosticsFragmentStateAdapter extends FragmentStateAdapter {

        public PronosticsFragmentStateAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Return a different fragment based on the position
            switch (position) {
                // A new fragment per call; the adapter base class keeps and restores page state.
                // Any position other than 0 to 2 falls through to MyGamesFragment.
                case 0:
                    // Pronostics
                    return new PronosticsFragment();
                case 1:
                    // Réduction
                    return new ReductionFragment();
                case 2:
                    // Test de mon jeu
                    return new GameTestFragment();
            }

            return new MyGamesFragment();
        }

        public int getPageTitleId(int position) {
            // Returns 0 for a position outside 0 to 3, which the tab mediator checks before using
            // it.
            switch (position) {
                case 0:
                    // Pronostics
                    return R.string.title_pronostics;
                case 1:
                    // Réduction
                    return R.string.title_reduction;
                case 2:
                    // Test de mon jeu
                    return R.string.title_game_test;
                case 3:
                    // Mes jeux
                    return R.string.title_my_game;
            }

            return 0;
        }

        public int getPageIconId(int position) {
            // Same 0 fallback as the titles, checked by the mediator before setting the icon.
            switch (position) {
                case 0:
                    // Pronostics
                    return R.drawable.rounded_home_24;
                case 1:
                    // Réduction
                    return R.drawable.outline_trending_down_24;
                case 2:
                    // Test de mon jeu
                    return R.drawable.outline_calculate_24;
                case 3:
                    // Mes jeux
                    return R.drawable.baseline_qr_code_scanner_24;
            }

            return 0;
        }

        @Override
        public int getItemCount() {
            // Must match the cases in the three switches above; a larger count would give extra
            // MyGamesFragment pages with no title or icon.
            return 4;
        }
    }


}
