/*
 * Hosts the app's single screen: a toolbar with a drawer toggle, a navigation drawer, and a main
 * fragment container whose content is swapped in response to drawer items, menu actions and
 * callbacks from the hosted fragments. On first creation it shows the current or last saved game,
 * or the grid download screen when there is none, then asks the server for updated grid info and
 * reports changed matches or dates in dialogs. A shared back-stack listener keeps the drawer icon
 * and the download and close menu items in step with the fragment back stack and the
 * isPronosticsDisplayed flag. On landscape tablets some screens go into left and right panes
 * instead of the main container. It also answers the banner manager's queries (container, ad
 * views, network, tracking) and shows or hides banners as the licence state changes.
 */
package com.qualaza.pronofoot1N2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.qualaza.bannerlibrary.manager.BannerManager;
import com.qualaza.bannerlibrary.manager.BannerManagerCallback;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot1N2.banner.Interstitial;
import com.qualaza.pronofoot1N2.billingmodule.skulist.AcquireFragment;
import com.qualaza.pronofoot1N2.constants.HttpConstants;
import com.qualaza.pronofoot1N2.contact.ContactFragment;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.UpdateGridsCallback;
import com.qualaza.pronofoot1N2.download.DownloadGridFragment;
import com.qualaza.pronofoot1N2.glide.GlideApp;
import com.qualaza.pronofoot1N2.glide.IntegerVersionSignature;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.http.get.GetGridsCallback;
import com.qualaza.pronofoot1N2.intropager.IntroActivity;
import com.qualaza.pronofoot1N2.legals.LegalsFragment;
import com.qualaza.pronofoot1N2.legals.PrivacyPolicyFragment;
import com.qualaza.pronofoot1N2.login.AccountFragment;
import com.qualaza.pronofoot1N2.login.LoginFragmentNew;
import com.qualaza.pronofoot1N2.login.RegisterFragment;
import com.qualaza.pronofoot1N2.navigation.NavigationFragmentViewModel;
import com.qualaza.pronofoot1N2.navigation.NavigationV2Fragment;
import com.qualaza.pronofoot1N2.navigation.OnBuyLicenceButtonClickListener;
import com.qualaza.pronofoot1N2.navigation.gametest.GameTestFragment;
import com.qualaza.pronofoot1N2.navigation.mygames.MyGamesFragment;
import com.qualaza.pronofoot1N2.navigation.mygames.flashcode.FlashcodeFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.filters.FilterPreferencesFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.filters.FilterReportEstimatorFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.filters.FilterSignsFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.repartition.RepartitionFragment;
import com.qualaza.pronofoot1N2.navigation.reduction.ReductionFragment;
import com.qualaza.pronofoot1N2.preferences.PrefsFragment;
import com.qualaza.pronofoot1N2.review.AppReview;
import com.qualaza.pronofoot1N2.user.UserViewModel;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.user.CurrentUser;
import com.qualaza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, BannerManagerCallback,
        DownloadGridFragment.OnDownloadGridInteractionListener,
        PronosticsFragment.OnPronosticsFilterInteractionListener,
        NavigationV2Fragment.OnNavigationFragmentInteractionListener, BannerManager.BannerPoliciesInterface, AcquireFragment.AcquireFragmentInterface,
        OnBuyLicenceButtonClickListener, MyGamesFragment.OnMyGamesFragmentInteractionListener {

    /**
     * True while the pronostics screen is shown; together with an empty back stack it decides
     * whether the download menu item is visible.
     */
    private boolean isPronosticsDisplayed = false;
    /**
     * Value of the launching intent's openFragment extra, forwarded to each NavigationV2Fragment
     * built by getNavigationFragment; null when the extra is absent.
     */
    private String openFragment;

    /**
     * Re-read from resources in onResume, clickDownload and onFragmentInteraction; isTablet with
     * !isPortrait selects the two-pane landscape layout.
     */
    private boolean isPortrait;
    private boolean isTablet;
    private NavigationView navigationView;
    /**
     * Menu items captured in onCreateOptionsMenu and onPrepareOptionsMenu; they stay null until
     * the menu is built, so every method that touches them checks for null first.
     */
    private MenuItem closeMenuItem;
    private MenuItem downloadMenuItem;
    private MenuItem loginMenuItem;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Last requested visibility of the download item, kept so onCreateOptionsMenu can apply it
     * when the menu is built after syncActionBarArrowState has already run.
     */
    private boolean showDownloadGridsButton = false;
    /**
     * View handed to the banner manager through getBannerContainer as the place where banners are
     * shown.
     */
    private View qualazaAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the light theme whatever the system night-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar can be null if the toolbar was not set, so the home and up options
        // are only enabled when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Switches the toolbar between the drawer icon and an up arrow; the two overrides keep
        // that choice tied to the back stack rather than to the drawer's own state.
        drawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,  /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // After the drawer closes, the icon is derived again from the back stack, so an up
            // arrow comes back when entries remain.
            public void onDrawerClosed(View view) {
                syncActionBarArrowState();
            }

            // While the drawer is open the drawer indicator is shown even if the back stack has
            // entries.
            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        };

        mDrawerLayout.addDrawerListener(drawerToggle);
        // This listener only fires while the drawer indicator is disabled, that is while the back
        // stack has entries; tapping the up arrow then pops exactly one entry before returning.
        drawerToggle.setToolbarNavigationClickListener(v -> getSupportFragmentManager().popBackStackImmediate());
        drawerToggle.syncState();
        // Registered here and removed in onDestroy, so the toolbar state follows every push and
        // pop for the activity's lifetime.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        qualazaAdContainer = findViewById(R.id.adViewContainer);

        // Header views are looked up once and captured by the observers and click listener below.
        final TextView tv = navigationView.getHeaderView(0).findViewById(R.id.textViewName);
        final TextView tvLicence = navigationView.getHeaderView(0).findViewById(R.id.textViewLicenceName);
        final ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // Tapping the header avatar closes the drawer, then opens the login screen or the account
        // screen depending on whether a user id is set.
        imageView.setOnClickListener(v -> {
            mDrawerLayout.close();
            pushMyAccount();
        });
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.textViewAppVersion)).setText(
                getCurrentContext().getResources().getString(R.string.version, "1.3.3"));

        // The LiveData observers below are bound to this activity's lifecycle, so header texts,
        // images and banner state update only while it is active.
        UserViewModel model = ViewModelProviders.of(this).get(UserViewModel.class);
        model.getUserName().observe(this, tv::setText);
        // Each new link updates both the toolbar login action and the drawer header; a null or
        // empty link falls back to the default account icon in the header.
        model.getUserBitmapLink().observe(this, (userImageLink) -> {
            updateUserImage(userImageLink);
            if(userImageLink == null || userImageLink.isEmpty()) {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getApplication().getResources(),
                        R.drawable.ic_account));
                return;
            }
            // The Glide signature is built from the unique week number, so a cached avatar is
            // reused only while that number stays the same and is fetched again when it changes.
            GlideApp.with(getCurrentContext())
                    .load(userImageLink.trim())
                    .placeholder(R.drawable.ic_account)
                    .signature(new IntegerVersionSignature(DateHelper.GetUniqueWeekNumber()))
                    .into(imageView);
        });
        model.getLicenceUserName().observe(this, tvLicence::setText);
        // A null value means no licence state is known yet, so nothing changes. Banners are
        // displayed when the licence is not valid and hidden when it is; a valid licence also
        // notifies AppReview and marks the studio's game as licensed if the studio exists and is
        // not already marked.
        model.isLicenceValid().observe(this, (licenceValid) -> {
            if(licenceValid == null) {
                return;
            }
            displayBanner(!licenceValid);
            if(licenceValid) {
                final MainActivity activity = this;
                AppReview.onAppLaunched(activity, activity);

                if(StudioSingleton.getInstance().studio != null &&
                        !StudioSingleton.getInstance().studio.IsGameLicensed()) {
                    StudioSingleton.getInstance().studio.SetGameLicensed(true);
                }
            }
        });

        // Read before onActivityCreated, which passes it on through getNavigationFragment.
        openFragment = getIntent().getStringExtra("openFragment");

        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragments itself, and running the startup flow again would replace them.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.pronostics);
            onActivityCreated();
        }
    }

    /**
     * isRefreshing true asks the banner manager to display banners for the "root" placement; false
     * hides them.
     */
    private void displayBanner(boolean isRefreshing) {
        Log.d("MainActivity", "displayBanner: " + (isRefreshing ? "y" : "n"));
        if(isRefreshing) {
            BannerManager.getInstance().displayBanner("root");
        } else {
            BannerManager.getInstance().hideBanner();
        }
    }

    @Override
    protected void onResume() {
        // Device flags are read again on each resume because a configuration change may have
        // altered them; the banner manager is pointed back at this activity and the toolbar state
        // is synced again.
        super.onResume();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        isPortrait = getResources().getBoolean(R.bool.isPortrait);
        openPagerIfNeeded();
        BannerManager.getInstance().setBannerManagerCallback(this);
        BannerManager.getInstance().setBannerPoliciesInterface(this);
        syncActionBarArrowState();
    }

    /**
     * Example: with 0 back-stack entries and pronostics shown, the drawer icon and the download
     * item are visible and close is hidden; with 2 entries on a landscape tablet, the up arrow and
     * close item show and download is hidden.
     */
    private void syncActionBarArrowState() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
        displayDownloadButton(backStackEntryCount == 0 && isPronosticsDisplayed);
        displayCloseMenuItem(backStackEntryCount > 0 && isTablet & !isPortrait);
    }

    /**
     * Back handling order: an open drawer is closed first, then one back-stack entry is popped,
     * and only with an empty stack does the default behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the shared back-stack listener registered in onCreate.
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        super.onDestroy();
    }

    /**
     * Single listener instance so the same object can be added in onCreate and removed in
     * onDestroy.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener
            = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            syncActionBarArrowState();
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A menu item with a custom action view does not route its clicks to
        // onOptionsItemSelected, so the frame's click is forwarded there by hand; the image is
        // then refreshed from the current user.
        loginMenuItem = menu.findItem(R.id.action_login);
        ((FrameLayout) loginMenuItem.getActionView()).setOnClickListener(v -> onOptionsItemSelected(loginMenuItem));
        updateUserImage(CurrentUser.getInstance().getUserImageLink());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns early while the menu is not yet built; onPrepareOptionsMenu applies the current link
     * once it is.
     */
    private void updateUserImage(String userImageLink) {
        if (loginMenuItem == null) {
            return;
        }
        AppCompatImageView imageView = loginMenuItem.getActionView().findViewById(R.id.action_login_image_view);
        CardView cardView = loginMenuItem.getActionView().findViewById(R.id.action_login_card_view);
        AppCompatImageView actionLoginImage = loginMenuItem.getActionView().findViewById(R.id.action_login_card_image_view);
        // No link shows the plain icon; a link hides it and loads the picture into the card view
        // instead.
        if (userImageLink == null || userImageLink.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(actionLoginImage, userImageLink, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Relies on item order in the main menu resource: index 0 is the download action and index
        // 1 the close action.
        downloadMenuItem = menu.getItem(0); //action_download
        closeMenuItem = menu.getItem(1);
        // Close starts hidden and is only shown later through displayCloseMenuItem.
        closeMenuItem.setVisible(false);
        downloadMenuItem.setVisible(showDownloadGridsButton);
        return true;
    }

    private void displayCloseMenuItem(boolean show) {
        if (closeMenuItem != null) {
            closeMenuItem.setVisible(show);
        }
    }

    /**
     * withBackstack true comes from the download menu action and also triggers the startup check;
     * false comes from the startup flow when no game exists.
     */
    private void clickDownload(boolean withBackstack) {
        if (withBackstack) {
            checkStartupToDisplay();
        }
        isTablet = getResources().getBoolean(R.bool.isTablet);
        isPortrait = getResources().getBoolean(R.bool.isPortrait);
        // Only a pushed download on a landscape tablet goes to the right pane; every other case
        // clears the tablet panes and fills the main container instead.
        boolean isTabletInLandscape = isTablet && !isPortrait && withBackstack;
        if (!isTabletInLandscape) {
            clearTabletLandscapeFragments();
        }
        DownloadGridFragment fragment = new DownloadGridFragment();
        // Example: first launch with no saved game calls clickDownload(false), so the download
        // screen replaces the main content with no back-stack entry and no animation; tapping the
        // menu action on a landscape tablet pushes it into the right pane with animation.
        supportFragmentManagerReplace(isTabletInLandscape ? R.id.navigation_right_content : R.id.content_main_fragment_id, fragment, fragment.getClass().getName(), withBackstack, withBackstack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Download returns false after pushing its screen; close pops asynchronously and then
        // falls through to the superclass; login opens the account screen and consumes the click.
        switch (id) {
            case R.id.action_download:
                clickDownload(true);
                return false;
            case R.id.action_close:
                getSupportFragmentManager().popBackStack();
                break;
            case R.id.action_login:
                pushMyAccount();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks pronostics as shown and reruns the startup flow, which also refreshes grid info.
     */
    public void pushPronostics() {
        isPronosticsDisplayed = true;
        onActivityCreated();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Fragment fragment = null;

        // Pronostics reruns the startup flow; subscriptions clears the back stack before showing
        // the licence screen.
        if (id == R.id.pronostics) {
            isPronosticsDisplayed = true;
            onActivityCreated();
        } else if (id == R.id.subscriptions) {
            pushLicenceFragment();
        } else if (id == R.id.parameters) {
            // Settings are pushed on the back stack with animation, so back returns to the
            // previous screen; the legal, contact and privacy screens below replace the content
            // without a back-stack entry.
            fragment = new PrefsFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out)
                    .replace(R.id.content_main_fragment_id, fragment)
                    .addToBackStack(null)
                    .commit();
        } else if (id == R.id.legal_mentions) {
            isPronosticsDisplayed = false;
            fragment = new LegalsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main_fragment_id, fragment).commit();
        } else if (id == R.id.contact_us) {
            isPronosticsDisplayed = false;
            fragment = new ContactFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main_fragment_id, fragment).commit();
        } else if (id == R.id.privacy_policy) {
            isPronosticsDisplayed = false;
            fragment = new PrivacyPolicyFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main_fragment_id, fragment).commit();
        }

        // The drawer is closed whatever item was chosen, and true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The count is read once and each pop runs immediately, so the stack is empty when the loop
     * ends.
     */
    private void popAllChilds() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * A null user id means nobody is logged in, so the login screen is pushed; otherwise the
     * account screen. Both go on the back stack under their class name.
     */
    private void pushMyAccount() {
        isPronosticsDisplayed = false;
        Fragment fragment;
        if (CurrentUser.getInstance().getUserId() == null)
            fragment = LoginFragmentNew.newInstance();
        else fragment = AccountFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out)
                .replace(R.id.content_main_fragment_id, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Order matters: the flag is cleared and the toolbar synced, the drawer item checked, the
     * whole back stack popped, and only then is the licence screen put in the main container
     * without a back-stack entry.
     */
    private void pushLicenceFragment() {
        isPronosticsDisplayed = false;
        syncActionBarArrowState();
        navigationView.setCheckedItem(R.id.subscriptions);
        popAllChilds();
        Fragment licenceFragment = new AcquireFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main_fragment_id, licenceFragment)
                .commit();
    }

    /**
     * Startup flow: a game already held by StudioSingleton is shown at once; otherwise the last
     * saved game is loaded, made current and shown; with neither, the download screen is shown.
     */
    private void onActivityCreated() {
        if (StudioSingleton.getInstance().getCurrentGame() != null) {
            displayNavV2();
        } else {
            Game game = GamesLocalDatasource.getInstance().getLastGame(this, StudioSingleton.getInstance().studio);
            if (game != null) {
                GamesLocalDatasource.getInstance().loadGame(game, this);
                StudioSingleton.getInstance().setCurrentGame(game);
                displayNavV2();
            } else {
                clickDownload(false);
            }
        }
        // Runs in all three branches; refreshGrids returns straight away when the datasource
        // reports no ids.
        List<Integer> gridsIdToUpdate = GamesLocalDatasource.getInstance().getGridIdsToUpdate(this);
        refreshGrids(gridsIdToUpdate, null);
    }

    /**
     * Arguments are attached only when an openFragment extra was given, so the fragment otherwise
     * receives none.
     */
    private NavigationV2Fragment getNavigationFragment() {
        NavigationV2Fragment fragment = NavigationV2Fragment.newInstance();
        if (openFragment != null) {
            Bundle args = new Bundle();
            args.putString("openFragment", openFragment);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Replaces the main content without a back-stack entry, so back from here leaves the activity.
     */
    private void displayNavV2() {
        NavigationV2Fragment fragment = getNavigationFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main_fragment_id, fragment)
                .commit();
    }

    /**
     * The flag is stored even while the menu item is still null, so onCreateOptionsMenu can apply
     * it later.
     */
    private void displayDownloadButton(boolean display) {
        this.showDownloadGridsButton = display;
        if (downloadMenuItem != null) {
            downloadMenuItem.setVisible(display);
        }
    }

    private void openPager() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }

    /**
     * The stored app version differs from the running one on first launch or after an update; the
     * intro is then opened once and the version saved so later resumes skip it.
     */
    private void openPagerIfNeeded() {
        PreferencesManager preferencesManager = new PreferencesManager(this);
        if (preferencesManager.getAppVersion().equals("1.3.3")) {
            return;
        }
        openPager();
        preferencesManager.setAppVersion("1.3.3");
    }

    /**
     * Returns null when the connectivity service is unavailable, as well as when no network is
     * active.
     */
    @Override
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Each tracked event is sent as a "select_content" event with the category, action and label
     * as bundle parameters.
     */
    @Override
    public void trackEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        Pronofoot1N2.logFirebaseEvent("select_content", params);
    }

    @Override
    public View getBannerContainer() {
        return qualazaAdContainer;
    }

    @Override
    public String getAdsUrl() {
        return HttpConstants.HttpConstant.ADS_URL.concat("?");
    }

    @Override
    public PackageManager getAppPackageManager() {
        return getPackageManager();
    }

    @Override
    public void onBannersLoaded(boolean hasStartup, int bannerCount) {
        // The startup display only happens when the feed has a startup section and the user lacks
        // a valid licence.
        if (hasStartup && !CurrentUser.getInstance().isLicenceValid()) {
            BannerManager.getInstance().displayStartup();
        }
    }

    @Override
    public void onDisplayBanner(String externalLink) {

    }

    /**
     * Called before most navigation actions so the banner manager can decide whether to show its
     * startup display.
     */
    private void checkStartupToDisplay() {
        BannerManager.getInstance().checkStartupToDisplay(this);
    }

    /**
     * A non-empty back stack is popped completely (null name with the inclusive flag); on a
     * landscape tablet the panes are rebuilt through the pronostics case. An empty stack instead
     * gets a new navigation fragment without the openFragment argument.
     */
    @Override
    public void onGridClicked() {
        checkStartupToDisplay();
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (isTablet && !isPortrait) {
                    // The Uri text "1" is parsed back to the integer 1 in onFragmentInteraction,
                    // selecting the pronostics case.
                    onFragmentInteraction(Uri.parse("1"));
                }
            } else {
                NavigationV2Fragment fragment = NavigationV2Fragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_main_fragment_id, fragment).commit();
            }
        }
    }

    /**
     * On a landscape tablet the filter screen goes into the right pane; otherwise it replaces the
     * main content. In both cases it is pushed on the back stack with animation.
     */
    @Override
    public void onFilterSignsClicked() {
        checkStartupToDisplay();
        boolean isTabletInLandscape = isTablet && !isPortrait;
        FilterSignsFragment fragment = FilterSignsFragment.newInstance();
        supportFragmentManagerReplace(isTabletInLandscape ? R.id.navigation_right_content : R.id.content_main_fragment_id, fragment, fragment.getClass().getName());
    }

    /**
     * With no current game the callback is ended at once; otherwise only the studio's current grid
     * id is refreshed.
     */
    @Override
    public void onRefreshCurrentGame(UpdateGridsCallback callback) {
        if (StudioSingleton.getInstance().getCurrentGame() == null) {
            if (callback != null) {
                callback.onUpdateEnded();
            }
            return;
        }
        List<Integer> gridsIdToUpdate = new ArrayList<>();
        gridsIdToUpdate.add(StudioSingleton.getInstance().studio.GetGridInfo().GetId());
        refreshGrids(gridsIdToUpdate, callback);
    }

    /**
     * Every path ends the callback once when it is non-null: empty input, a null result, an error,
     * or a completed update.
     */
    private void refreshGrids(List<Integer> gridsIdToUpdate, UpdateGridsCallback callback) {
        if (gridsIdToUpdate == null || gridsIdToUpdate.size() == 0) {
            if (callback != null) {
                callback.onUpdateEnded();
            }
            return;
        }
        final Activity activity = this;
        HttpApi.loadGridInfos(this, gridsIdToUpdate, new GetGridsCallback() {

            public void setGames(ArrayList<LotosportGrid> lotosportGrids) {
                // On a null list, and in onError below, the callback is still ended.
                if (lotosportGrids == null) {
                    if (callback != null) {
                        callback.onUpdateEnded();
                    }
                    return;
                }
                // updateGridInfos appends a text for each changed match and each changed
                // validation date to these lists.
                List<String> changedMatches = new ArrayList<>();
                List<String> changedDates = new ArrayList<>();
                for (LotosportGrid lotosportGrid : lotosportGrids) {
                    GamesLocalDatasource.getInstance().updateGridInfos(activity, getCurrentContext(), lotosportGrid, changedMatches, changedDates);
                }

                // Changes are joined with newlines, e.g. ["A", "B"] gives "A\nB"; the dialog
                // cannot be cancelled and is closed only with OK.
                if (changedMatches.size() > 0) {
                    StringBuilder message = new StringBuilder();
                    boolean first = true;
                    for (String change : changedMatches) {
                        if (!first) {
                            message.append("\n");
                        }
                        message.append(change);
                        first = false;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message.toString())
                            .setTitle("Changements de matches :\nPensez à vérifier vos pronos !");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "OK",
                            (dialog, id) -> dialog.cancel());
                    AlertDialog alert11 = builder.create();
                    // A dialog shown on a finishing activity would have no valid window, so it is
                    // only shown while the activity is running.
                    if (!isFinishing())
                        alert11.show();
                }
                if (changedDates.size() > 0) {
                    StringBuilder message = new StringBuilder();
                    boolean first = true;
                    for (String change : changedDates) {
                        if (!first) {
                            message.append("\n");
                        }
                        message.append(change);
                        first = false;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message.toString())
                            .setTitle("Changements de date de validation");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "OK",
                            (dialog, id) -> dialog.cancel());
                    AlertDialog alert11 = builder.create();
                    if (!isFinishing())
                        alert11.show();
                }

                // After the update, the number of matches shown in a grid follows the current
                // game, if there is one.
                if (StudioSingleton.getInstance().getCurrentGame() != null) {
                    SingleLotoFootGrid.SetNbMatchToShowInGrid(StudioSingleton.getInstance().getCurrentGame().getNbMatches());
                }
                if (callback != null) {
                    callback.onUpdateEnded();
                }
            }

            // Year ranges are not used by this screen.
            public void setFirstYear(String firstYear) {}
            public void setLastYear(String lastYear) {}
            public void onError(String error) {
                if (callback != null) {
                    callback.onUpdateEnded();
                }
            }
        });
    }

    /**
     * Same pane rule as the filter screens: right pane on a landscape tablet, main content
     * otherwise, always pushed with animation.
     */
    @Override
    public void onRepartClicked() {
        checkStartupToDisplay();
        boolean isTabletInLandscape = isTablet && !isPortrait;
        RepartitionFragment repartitionFragment = RepartitionFragment.newInstance();
        supportFragmentManagerReplace(isTabletInLandscape ? R.id.navigation_right_content : R.id.content_main_fragment_id, repartitionFragment, repartitionFragment.getClass().getName());

    }

    @Override
    public void onFilterPreferencesClicked() {
        checkStartupToDisplay();
        boolean isTabletInLandscape = isTablet && !isPortrait;
        FilterPreferencesFragment fragment = FilterPreferencesFragment.newInstance();
        supportFragmentManagerReplace(isTabletInLandscape ? R.id.navigation_right_content : R.id.content_main_fragment_id, fragment, fragment.getClass().getName());
    }

    @Override
    public void onFilterReportEstimatorClicked() {
        checkStartupToDisplay();
        boolean isTabletInLandscape = isTablet && !isPortrait;
        FilterReportEstimatorFragment reportEstimatorFragment = FilterReportEstimatorFragment.newInstance();
        supportFragmentManagerReplace(isTabletInLandscape ? R.id.navigation_right_content : R.id.content_main_fragment_id, reportEstimatorFragment, reportEstimatorFragment.getClass().getName());
    }

    /**
     * An empty grid leaves pronostics and reruns the startup flow, which may show another game or
     * the download screen.
     */
    @Override
    public void onEmptyGridLoaded() {
        isPronosticsDisplayed = false;
        onActivityCreated();
    }

    /**
     * Short form: always adds to the back stack under uniqueName and always animates.
     */
    private void supportFragmentManagerReplace(int mainContentFragmentId, Fragment fragment, String uniqueName) {
        supportFragmentManagerReplace(mainContentFragmentId, fragment, uniqueName, true, true);
    }

    /**
     * uniqueName is the back-stack entry name and may be null. The null check on the fragment
     * manager only guards the transaction.
     */
    private void supportFragmentManagerReplace(int mainContentFragmentId, Fragment fragment, String uniqueName, boolean withBackstack, boolean withAnim) {
        if (getSupportFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withAnim) {
            transaction.setCustomAnimations(
                    R.anim.right_enter,
                    R.anim.left_out,
                    R.anim.left_enter,
                    R.anim.right_out
            );
        }
        transaction.replace(mainContentFragmentId, fragment);
        if (withBackstack) {
            transaction.addToBackStack(uniqueName);
        }
        transaction.commit();
        // commit runs later, so this sync may still see the old back-stack count; the back-stack
        // listener syncs again once a pushed transaction is applied.
        syncActionBarArrowState();
    }

    /**
     * All three fragments are looked up before any removal, and each found fragment is removed in
     * its own transaction.
     */
    private void clearTabletLandscapeFragments() {
        Fragment left = getSupportFragmentManager().findFragmentById(R.id.navigation_left_content);
        Fragment right = getSupportFragmentManager().findFragmentById(R.id.navigation_right_content);
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.navigation_fragment_content);
        if (content != null) {
            getSupportFragmentManager().beginTransaction().remove(content).commit();
        }
        if (left != null) {
            getSupportFragmentManager().beginTransaction().remove(left).commit();
        }
        if (right != null) {
            getSupportFragmentManager().beginTransaction().remove(right).commit();
        }
    }

    /**
     * Device flags are re-read because this can run right after a rotation.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        isPortrait = getResources().getBoolean(R.bool.isPortrait);
        boolean isTabletInLandscape = isTablet && !isPortrait;
        // The Uri text must be a decimal integer, otherwise Integer.valueOf throws
        // NumberFormatException.
        Integer id = Integer.valueOf(uri.toString());

        // On a landscape tablet the panes are cleared first, and a request for 2 falls through to
        // the pronostics case, which already shows the reduction screen in the right pane.
        if (isTabletInLandscape) {
            clearTabletLandscapeFragments();
            if (id.equals(2)) {
                // Will prevent reduction to be displayed in right panel
                id = 1;
            }
        }

        // 3, 4 and 2 each fill the single navigation container, without back stack or animation,
        // and clear the pronostics flag.
        switch (id) {
            case 3:
                isPronosticsDisplayed = false;
                checkStartupToDisplay();
                supportFragmentManagerReplace(R.id.navigation_fragment_content, new GameTestFragment(), null, false, false);
                break;
            case 4:
                isPronosticsDisplayed = false;
                checkStartupToDisplay();
                supportFragmentManagerReplace(R.id.navigation_fragment_content, new MyGamesFragment(), null, false, false);
                break;
            case 2:
                isPronosticsDisplayed = false;
                checkStartupToDisplay();
                supportFragmentManagerReplace(R.id.navigation_fragment_content, new ReductionFragment(), null, false, false);
                break;
            case 1:
            // Any other value, such as 5, is treated like 1 and shows pronostics.
            default:
                isPronosticsDisplayed = true;
                // On a landscape tablet pronostics fills the left pane and reduction the right
                // pane; otherwise pronostics fills the single container.
                if (isTabletInLandscape) {
                    supportFragmentManagerReplace(R.id.navigation_left_content, new PronosticsFragment(), null, false, false);

                    supportFragmentManagerReplace(R.id.navigation_right_content, new ReductionFragment(), null, false, false);
                } else {
                    supportFragmentManagerReplace(R.id.navigation_fragment_content, new PronosticsFragment(), null, false, false);
                }
                break;
        }
    }

    /**
     * Runs the startup check, then opens the login or account screen.
     */
    @Override
    public void onButtonConnexionCliqued() {
        checkStartupToDisplay();
        pushMyAccount();
    }

    /**
     * Pushes the registration screen on the back stack with animation, under its class name.
     */
    @Override
    public void onButtonCreateAccountCliqued() {
        checkStartupToDisplay();
        Fragment fragment = RegisterFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out)
                .replace(R.id.content_main_fragment_id, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void onBuyLicenceClicked() {
        pushLicenceFragment();
    }

    /**
     * Selects button 3 in the navigation view model when the current game has expired; an
     * unexpired game or no current game selects 1.
     */
    @Override
    public void onOpenGame() {
        checkStartupToDisplay();
        NavigationFragmentViewModel model = ViewModelProviders.of(this).get(NavigationFragmentViewModel.class);
        if (StudioSingleton.getInstance().getCurrentGame() != null && StudioSingleton.getInstance().getCurrentGame().isExpired()) {
            model.setCheckedButton(3);
        } else {
            model.setCheckedButton(1);
        }
    }

    @Override
    public void onOpenFlashcode(Integer gameIndex, Integer bulletinIndex) {
        checkStartupToDisplay();
        // FlashcodeFragment.newInstance takes the bulletin index first and the game index second,
        // the reverse of this method's parameter order.
        Fragment flashcodeFragment = FlashcodeFragment.newInstance(bulletinIndex, gameIndex);
        supportFragmentManagerReplace(R.id.content_main_fragment_id, flashcodeFragment, flashcodeFragment.getClass().getName());
    }

    /**
     * Builds a new smart-size banner on each call; it starts hidden and is handed to the callback
     * only once an ad has loaded, while a failed load just prints the error code.
     */
    @Override
    public View getBannerView(BannerManager.GetBannerViewInterface callback) {
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getAdviewBannerId());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("AdMob failed to load: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                if (callback != null)
                    callback.onBannerViewLoaded(adView);
            }

            @Override
            public void onAdOpened() {
            }
        });
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);

        return adView;
    }

    @Override
    public BannerManager.iInterstitial getInterstitialView(BannerManager.GetInterstitialInterface gii) {
        // Wraps the interstitial ad unit id and the banner manager's interface in an Interstitial
        // object.
        return new Interstitial(this, getAdviewInterstitialId(), gii);
    }

    @Override
    public String getApplicationName() {
        return "pronofoot";
    }

    @Override
    public String getApplicationVersion() {
        return "1.3.3";
    }

    @Override
    public Activity getBannerActivity() {
        return this;
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public String getDeviceType() {
        return "android";
    }

    /**
     * The two ad unit ids below are read by getBannerView and getInterstitialView.
     */
    @Override
    public String getAdviewBannerId() {
        return "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    }

    @Override
    public String getAdviewInterstitialId() {
        return "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    }
}
