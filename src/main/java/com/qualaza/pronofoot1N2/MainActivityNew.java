/*
 * Hosts the drawer, toolbar and Navigation host, and answers fragment callbacks mostly by
 * navigating navController to a destination. onCreate sets the help listener on the Config
 * singleton, wires the drawer menu and screen-view logging, and observes UserViewModel to fill the
 * drawer header. Each onResume then chooses between the intro pager, the privacy dialog and the
 * notification request, loads the remote config if it is not loaded yet, and refreshes the grids
 * the local datasource marks for update. refreshGrids merges server grid data into
 * GamesLocalDatasource and lists changed matches or validation dates in dialogs. The toolbar login
 * icon depends on onPrepareOptionsMenu having stored loginMenuItem.
 */
package com.qualaza.pronofoot1N2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.pronofoot1N2.billingmodule.skulist.AcquireFragment;
import com.qualaza.pronofoot1N2.commandersact.PF1N2PrivacyDialogFragment;
import com.qualaza.pronofoot1N2.data.GamesLocalDatasource;
import com.qualaza.pronofoot1N2.data.UpdateGridsCallback;
import com.qualaza.pronofoot1N2.download.DownloadGridFragment;
import com.qualaza.pronofoot1N2.glide.GlideApp;
import com.qualaza.pronofoot1N2.glide.IntegerVersionSignature;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.http.get.GetConfigCallback;
import com.qualaza.pronofoot1N2.http.get.GetGridsCallback;
import com.qualaza.pronofoot1N2.intropager.IntroActivity;
import com.qualaza.pronofoot1N2.navigation.NavigationV2Fragment;
import com.qualaza.pronofoot1N2.navigation.OnBuyLicenceButtonClickListener;
import com.qualaza.pronofoot1N2.navigation.mygames.MyGamesFragment;
import com.qualaza.pronofoot1N2.navigation.pronostics.PronosticsFragment;
import com.qualaza.pronofoot1N2.review.AppReview;
import com.qualaza.pronofoot1N2.tracking.TrackingHelper;
import com.qualaza.pronofoot1N2.ui.components.HelpBottomSheetDialog;
import com.qualaza.pronofoot1N2.ui.components.PrefsBottomSheetDialog;
import com.qualaza.pronofoot1N2.user.UserViewModel;
import com.qualaza.pronofoot1N2.utils.DateHelper;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.pronofoot1N2.xmlparsers.model.LotosportGrid;
import com.qualaza.user.CurrentUser;
import com.qualaza.utils.ImageLoader;
import com.zentatix.lib.consent.TCConsentAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivityNew extends AppCompatActivity implements AcquireFragment.AcquireFragmentInterface, PronosticsFragment.OnPronosticsFilterInteractionListener, OnBuyLicenceButtonClickListener, NavigationV2Fragment.OnNavigationFragmentInteractionListener, MyGamesFragment.OnMyGamesFragmentInteractionListener, DownloadGridFragment.OnDownloadGridInteractionListener {
    private AppBarConfiguration appBarConfiguration;
    private NavController navController;
    private MenuItem loginMenuItem;
    private DrawerLayout drawerLayout;
    private PF1N2PrivacyDialogFragment privacyDialogFragment;

    /**
     * Set up in a field initializer because result launchers must be registered before the
     * activity is started. Whatever the user answers, the preference is set, so
     * askNotificationPermission will not ask again.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                new PreferencesManager(this).setHasAskForNotifications(true);
            });

    @Override
    protected void onResume() {
        super.onResume();
        // The intro pager comes first. On the resume that opens it, neither the privacy dialog nor
        // the permission request is shown; they are checked again on a later resume.
        if (!openPagerIfNeeded()) {
            if (TCConsentAPI.shouldDisplayPrivacyCenter(this)) {
                displayPrivacyPopup();
            }
            else {
                askNotificationPermission();
            }
        }

        // Sent on every resume until one request succeeds. On error the loaded flag stays false,
        // so the next resume tries again.
        if (!Config.getInstance().isLoaded()) {
            HttpApi.getConfig(this, new GetConfigCallback() {
                @Override
                public void onError(String s) {
                    Config.getInstance().setLoaded(false);
                }

                @Override
                public void onSuccess() {
                    Config.getInstance().setLoaded(true);
                }
            });
        }

        // No callback is passed because nothing here waits for the refresh. A null or empty id
        // list makes refreshGrids return without a request.
        refreshGrids(GamesLocalDatasource.getInstance().getGridIdsToUpdate(this), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_new, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stored so updateUserImage can reach the action view. Until the menu is prepared this
        // field is null, and updateUserImage returns without doing anything.
        loginMenuItem = menu.findItem(R.id.action_login);
        if (loginMenuItem != null) {
            FrameLayout frameLayout = (FrameLayout) loginMenuItem.getActionView();
            if (frameLayout != null) {
                // A custom action view takes the click itself, so the frame's click is sent on to
                // onOptionsItemSelected by hand.
                frameLayout.setOnClickListener(view -> onOptionsItemSelected(loginMenuItem));
            }
        }
        // Applies the user's image now, because the view-model observer may already have fired
        // before the menu existed.
        updateUserImage(CurrentUser.getInstance().getUserImageLink());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            Config.getInstance().displayHelpDialog(getResources().getString(R.string.help_top_bar));
            return true;
        }
        else if (id == R.id.action_login) {
            pushMyAccount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the status and navigation bars transparent and paints the window with the gradient, so
     * the gradient shows behind both bars. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar
     * colours to take effect. The method is static and works on any Activity passed in.
     */
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        Drawable background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.background_gradient, null);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        window.setNavigationBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        window.setBackgroundDrawable(background);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener holds this activity weakly to show the help sheet, so it is set again on
        // each create.
        final WeakReference<MainActivityNew> activityRef = new WeakReference<>(this);
        Config.getInstance().setListener(helpStringId -> {
            MainActivityNew activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Bundle params = new Bundle();
            params.putString("help_string_id", helpStringId);
            Pronofoot1N2.logFirebaseEvent("help_displayed", params);

            HelpBottomSheetDialog dialog = HelpBottomSheetDialog.newInstance(helpStringId);
            dialog.show(activity.getSupportFragmentManager());
        });

        setStatusBarGradiant(this);
        setContentView(R.layout.activity_main_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem helpVideoTutoMenu = navigationView.getMenu().findItem(R.id.nav_help_video_tuto);
        if (helpVideoTutoMenu != null) {
            // Opens the configured URL in an external viewer instead of a destination. If Config
            // has no such URL, nothing opens. Returning true marks the click as handled.
            helpVideoTutoMenu.setOnMenuItemClickListener(item -> {
                TrackingHelper.logClickNavMenu(item.getItemId());
                Bundle params = new Bundle();
                params.putString("sreen", (String) item.getTitle());
                Pronofoot1N2.logFirebaseEvent("screen_view", params);
                String videoTutoUrl = Config.getInstance().getUrl("video_tuto");
                if (videoTutoUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoTutoUrl));
                    startActivity(intent);
                }
                return true;
            });
        }
        MenuItem responsibleGamingMenu = navigationView.getMenu().findItem(R.id.nav_responsible_gaming);
        if (responsibleGamingMenu != null) {
            // Same pattern as the video item, using the responsible_gaming URL from Config.
            responsibleGamingMenu.setOnMenuItemClickListener(item -> {
                TrackingHelper.logClickNavMenu(item.getItemId());
                Bundle params = new Bundle();
                params.putString("sreen", (String) item.getTitle());
                Pronofoot1N2.logFirebaseEvent("screen_view", params);
                String responsibleGamingUrl = Config.getInstance().getUrl("responsible_gaming");
                if (responsibleGamingUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(responsibleGamingUrl));
                    startActivity(intent);
                }
                return true;
            });
        }
        // On these top-level destinations the toolbar shows the drawer icon, not an up arrow, and
        // navigating up opens the drawer.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_pronostics, R.id.nav_subscriptions, R.id.nav_help_cgu, R.id.nav_help_faq,
                R.id.nav_contact_us, R.id.nav_legal_mentions, R.id.nav_privacy_policy,
                R.id.nav_account_my_data,
                R.id.nav_download)
                .setDrawerLayout(drawerLayout)
                .build();
        // Must run after setContentView, which puts nav_host_fragment into the layout. The cast
        // requires that container to hold a NavHostFragment.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Every destination change is logged as a screen view under its label. The privacy dialog
        // is also checked again, so it keeps coming back while consent is still needed.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            Bundle params = new Bundle();
            params.putString("sreen", (String) destination.getLabel());
            Pronofoot1N2.logFirebaseEvent("screen_view", params);
            if (TCConsentAPI.shouldDisplayPrivacyCenter(MainActivityNew.this)) {
                displayPrivacyPopup();
            }
        });
        // Replaces the item listener that setupWithNavController installed. It therefore logs the
        // click, closes the drawer and performs the navigation itself.
        navigationView.setNavigationItemSelectedListener(item -> {
            TrackingHelper.logClickNavMenu(item.getItemId());
            drawerLayout.close();
            return NavigationUI.onNavDestinationSelected(item, navController);
        });
        navigationView.setCheckedItem(R.id.nav_pronostics);
        TextView textViewName = navigationView.getHeaderView(0).findViewById(R.id.textViewName);
        TextView textViewLicenceName = navigationView.getHeaderView(0).findViewById(R.id.textViewLicenceName);
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        imageView.setOnClickListener(imageClickedView -> {
            drawerLayout.close();
            pushMyAccount();
        });
        TextView textViewAppVersion = navigationView.getHeaderView(0).findViewById(R.id.textViewAppVersion);
        textViewAppVersion.setText(getResources().getString(R.string.version, BuildConfig.VERSION_NAME));
        // The model is scoped to this activity, so it survives configuration changes. Each
        // observer stops with this activity's lifecycle.
        UserViewModel model = new ViewModelProvider(this).get(UserViewModel.class);
        model.getUserName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textViewName.setText(s);
            }
        });
        model.getUserBitmapLink().observe(this, new Observer<String>() {

            @Override
            public void onChanged(String s) {
                // Updates the toolbar icon as well as the drawer header. The toolbar part does
                // nothing until the menu is prepared.
                updateUserImage(s);
                if (s != null && !s.isEmpty()) {
                    // The signature comes from DateHelper.GetUniqueWeekNumber, so Glide reuses its
                    // cached image while that number stays the same and loads it again when the
                    // number changes. The URL is trimmed before loading.
                    GlideApp.with((Context) MainActivityNew.this)
                            .load(s.trim())
                            .placeholder(R.drawable.ic_account)
                            .signature(new IntegerVersionSignature(DateHelper.GetUniqueWeekNumber()))
                            .into(imageView);
                }
                else {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_account));
                }
            }
        });
        model.getLicenceUserName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textViewLicenceName.setText(s);
            }
        });
        model.isLicenceValid().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean s) {
                // A null value carries no licence state and is ignored. A false value also leaves
                // everything unchanged.
                if (s == null) {
                    return;
                }
                if (s) {
                    // Opportunité pour inviter l'utilisateur à laisser un avis
                    AppReview.onAppLaunched(MainActivityNew.this, MainActivityNew.this);
                    // Sets the licensed flag on the shared studio object, but only if the studio
                    // exists and the flag is not set yet.
                    if (StudioSingleton.getInstance().studio != null && !StudioSingleton.getInstance().studio.IsGameLicensed()) {
                        StudioSingleton.getInstance().studio.SetGameLicensed(true);
                    }
                }
            }
        });
    }

    private void openPager() {
        Intent iCommingSoon = new Intent(this, IntroActivity.class);
        startActivity(iCommingSoon);
    }

    private void openDataPopupIfNeeded() {
        PreferencesManager prefsManager = new PreferencesManager(this);
        // The flag is written before the sheet is shown, so the sheet will not come back even if
        // the app stops while it is open.
        if (!prefsManager.getHasDisplayedDataPopup()) {
            prefsManager.setHasDisplayedDataPopup(true);
            PrefsBottomSheetDialog sheetDialog = new PrefsBottomSheetDialog();
            sheetDialog.show(getSupportFragmentManager(), "prefs");
        }
    }

    /**
     * One dialog instance is reused, and isAdded is checked. Calls from onResume and from
     * destination changes therefore do not stack copies.
     */
    private void displayPrivacyPopup() {
        if (privacyDialogFragment == null) {
            privacyDialogFragment = new PF1N2PrivacyDialogFragment();
        }
        if (!privacyDialogFragment.isAdded()) {
            privacyDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    private boolean openPagerIfNeeded() {
        PreferencesManager prefsManager = new PreferencesManager(this);
        // Returns true only on the resume where the stored version differs from VERSION_NAME.
        // Storing the new version right away makes the pager open once per version.
        if (!prefsManager.getAppVersion().equals(BuildConfig.VERSION_NAME)) {
            openPager();
            prefsManager.setAppVersion(BuildConfig.VERSION_NAME);
            return true;
        }
        return false;
    }

    /**
     * A null or empty id list ends at once through the callback, with no request. After a request,
     * the callback runs once the answer is handled, and also on error or an empty answer, so the
     * refresh buttons come back.
     */
    private void refreshGrids(List<Integer> gridIds, UpdateGridsCallback callback) {
        // Both names point to this same activity, held under two types for the datasource call.
        final Activity activity = this;
        final Context context = this;
        if (gridIds == null || gridIds.isEmpty()) {
            if (callback != null) {
                callback.onUpdateEnded();
            }
            return;
        }
        HttpApi.loadGridInfos(activity, gridIds, new GetGridsCallback() {
            @Override
            public void setFirstYear(String s) {

            }

            @Override
            public void setLastYear(String s) {

            }

            @Override
            public void setGames(ArrayList<LotosportGrid> grids) {
                // A null list is handled like an error, so the callback still finishes.
                if (grids == null) {
                    onError(null);
                    return;
                }
                // These lists are passed to the datasource for it to fill. Whatever lines it adds
                // are joined and shown in one dialog per list.
                List<String> listGridsModified = new ArrayList<>();
                List<String> listValidationDatesModified = new ArrayList<>();
                for (LotosportGrid grid : grids) {
                    GamesLocalDatasource.getInstance().updateGridInfos(activity, context, grid, listGridsModified, listValidationDatesModified);
                }
                if (!listGridsModified.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    boolean isFirst = true;
                    // For items A and B, the message is A, a newline, then B. isFirst stops the
                    // text from starting with a newline.
                    for (String item : listGridsModified) {
                        if (!isFirst) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(item);
                        isFirst = false;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(stringBuilder.toString()).setTitle("Changements de matches :\nPensez à vérifier vos pronos !");
                    // The dialog cannot be cancelled by the back key or an outside tap, so it
                    // closes only through OK.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.cancel());
                    AlertDialog dialog = builder.create();
                    // The answer can arrive while the activity is finishing, and showing a dialog
                    // on a finishing activity fails, so the dialog is skipped in that case.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
                if (!listValidationDatesModified.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    boolean isFirst = true;
                    for (String item : listValidationDatesModified) {
                        if (!isFirst) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(item);
                        isFirst = false;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(stringBuilder.toString()).setTitle("Changements de date de validation");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", (dialog, which) -> dialog.cancel());
                    AlertDialog dialog = builder.create();
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
                // Sets the shared grid match count from the current game, whose data may have just
                // been updated.
                if (StudioSingleton.getInstance().getCurrentGame() != null) {
                    SingleLotoFootGrid.SetNbMatchToShowInGrid(StudioSingleton.getInstance().getCurrentGame().getNbMatches());
                }
                if (callback != null) {
                    callback.onUpdateEnded();
                }
            }

            @Override
            public void onError(String s) {
                if (callback != null) {
                    callback.onUpdateEnded();
                }
            }
        });
    }

    private void updateUserImage(String bitmapUrl) {
        if (loginMenuItem == null) {
            return;
        }
        // The login action view must contain all three views; the casts assume their AppCompat and
        // CardView types.
        AppCompatImageView imageView = (AppCompatImageView)loginMenuItem.getActionView().findViewById(R.id.action_login_image_view);
        CardView cardView = (CardView)loginMenuItem.getActionView().findViewById(R.id.action_login_card_view);
        AppCompatImageView cardImageView = (AppCompatImageView)loginMenuItem.getActionView().findViewById(R.id.action_login_card_image_view);
        // With no URL, the plain icon is shown. Otherwise the card is shown with the loaded image.
        if (bitmapUrl == null || bitmapUrl.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(cardImageView, bitmapUrl, true);
        }
    }

    private void pushMyAccount() {
        // A user with no id goes to login, and a user with an id goes to the account screen.
        if (CurrentUser.getInstance().getUserId() == null) {
            navController.navigate(R.id.nav_login);
        }
        else {
            navController.navigate(R.id.nav_account);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // navigateUp opens the drawer on a top-level destination and pops the back stack
        // elsewhere. The super call handles the case where neither applies.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onButtonConnexionCliqued() {
        navController.navigate(R.id.nav_login);
    }

    @Override
    public void onButtonCreateAccountCliqued() {
        navController.navigate(R.id.nav_register);
    }

    @Override
    public void onFilterSignsClicked() {
        navController.navigate(R.id.nav_filter_signs);
    }

    @Override
    public void onFilterPreferencesClicked() {
        navController.navigate(R.id.nav_filter_prefs);
    }

    @Override
    public void onFilterReportEstimatorClicked() {
        navController.navigate(R.id.nav_filter_repart);
    }

    @Override
    public void onEmptyGridLoaded() {
        navController.navigate(R.id.nav_download);
    }

    @Override
    public void onRepartClicked() {
        navController.navigate(R.id.nav_repart);
    }

    @Override
    public void onRefreshCurrentGame(UpdateGridsCallback callback) {
        // With no current game there is nothing to refresh, but the callback still ends so the
        // caller can finish its refresh.
        if (StudioSingleton.getInstance().getCurrentGame() == null) {
            if (callback != null) {
                callback.onUpdateEnded();
            }
            return;
        }
        List<Integer> gridIds = new ArrayList<>();
        // The id comes from the studio's grid info, so only that one grid is requested.
        gridIds.add(StudioSingleton.getInstance().studio.GetGridInfo().GetId());
        refreshGrids(gridIds, callback);
    }

    @Override
    public void onBuyLicenceClicked() {
        navController.navigate(R.id.nav_subscriptions);
    }

    @Override
    public void onOpenGame() {
        Bundle params = new Bundle();
        // An expired current game opens pronostics with go_to_test set to true. Otherwise the
        // bundle is empty.
        if (StudioSingleton.getInstance().getCurrentGame() != null && StudioSingleton.getInstance().getCurrentGame().isExpired()) {
            params.putBoolean("go_to_test", true);
        }
        navController.navigate(R.id.nav_pronostics, params);
    }

    @Override
    public void onOpenFlashcode(Integer gamePosition, Integer bulletinPosition) {
        Bundle args = new Bundle();
        // putInt unboxes both Integer arguments, so neither may be null.
        args.putInt("ARG_GAME_POSITION", gamePosition);
        args.putInt("ARG_BULLETIN_POSITION", bulletinPosition);
        navController.navigate(R.id.nav_flashcodes, args);
    }

    @Override
    public void onGridClicked() {
        navController.navigate(R.id.nav_pronostics);
    }

    public void displayPrivacyCenter() {
        navController.navigate(R.id.nav_account_my_data);
    }

    public void navToPartners() {
        // Returns without navigating if onCreate has not yet set navController.
        if (navController == null) {
            return;
        }
        navController.navigate(R.id.nav_partners);
    }

    public void navToPrivacyChart() {
        if (navController == null) {
            return;
        }
        navController.navigate(R.id.nav_privacy_chart);
    }

    public void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && !new PreferencesManager(this).hasAskForNotifications()) {
            // The launcher's callback records that the request was made, whatever the answer.
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

}
