/*
 * Shows the subscription purchase screen as a full-screen dialog fragment. onCreateView builds the
 * view controller and the billing manager. Once the billing client is ready, either through the
 * immediate check after start or through onBillingManagerSetupFinished, onManagerReady stores the
 * provider; if the list view exists, it shows the wait screen and queries subscription SKU
 * details. The returned details are filtered against the app's SKU list and fed into the adapter,
 * or an error is shown. Separately, observers on the activity's user view model keep the
 * subscribed block, the licence date text and the login button in step with the user.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.snackbar.Snackbar;
import com.qualaza.billing.SkuList;
import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.billingmodule.billing.BillingManager;
import com.qualaza.pronofoot1N2.billingmodule.billing.BillingProvider;
import com.qualaza.pronofoot1N2.billingmodule.billing.BuyLicenceViewController;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.SkuRowData;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.UiDelegatesFactory;
import com.qualaza.pronofoot1N2.billingmodule.skulist.row.UiManager;
import com.qualaza.pronofoot1N2.user.UserViewModel;
import com.qualaza.user.CurrentUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The UI entry point, where a list of products (and options) will be displayed.
 * The fragment relies on {@link BillingProvider} to acquire the {@link BillingManager}, which will be used to interact with the library.
 */
public class AcquireFragment extends DialogFragment implements BillingProvider {

    private BillingManager mBillingManager;
    private BuyLicenceViewController mViewController;
    private SkusAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set by onManagerReady and dereferenced in addSkuRows, so SKU queries can only start after
     * that call.
     */
    private BillingProvider mBillingProvider;
    private View mLoadingView;
    private TextView mErrorTextView;
    /**
     * Host activity, taken in onAttach; both the login button and the UI manager's login request
     * go through it.
     */
    private AcquireFragmentInterface mListener;
    private LinearLayoutCompat subscribedLinearLayout;
    private AppCompatTextView dateTextView;
    private AppCompatTextView softLicenceTextView;
    private AppCompatButton loginButton;

    /**
     * Reports a page view with the same title as both the page and its first chapter; onResume
     * calls it, so it fires each time the screen returns to the foreground.
     */
    private void trackPageDisplay() {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        String pageTitle = "abonnement";
        parameters.put("page", pageTitle);
        parameters.put("page_chapter1", pageTitle);

        TrackingPiano.SendPageDisplay(parameters);
    }


    @Override
    public void onResume() {
        super.onResume();
        trackPageDisplay();
    }

    /**
     * Implemented by the host activity; onAttach refuses any host that does not implement it.
     */
    public interface AcquireFragmentInterface {
        public void onButtonCreateAccountCliqued();
        public void onButtonConnexionCliqued();
    }

    public AcquireFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with an empty arguments bundle and keeps the no-argument constructor
     * that the framework uses to recreate fragments.
     */
    public static AcquireFragment newInstance() {
        Bundle args = new Bundle();
        AcquireFragment fragment = new AcquireFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Throws a RuntimeException at attach time when the host cannot receive the login
        // callbacks, rather than failing later on a click.
        if (context instanceof AcquireFragmentInterface) {
            mListener = (AcquireFragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AcquireFragmentInterface");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the login action while this screen is shown; the null check covers menus that do
        // not contain that item.
        MenuItem loginMenu = menu.findItem(R.id.action_login);

        if (loginMenu != null) {
            loginMenu.setVisible(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onPrepareOptionsMenu is never invoked for this fragment, and the login
        // action would stay visible.
        setHasOptionsMenu(true);
        setStyle(STYLE_NORMAL, R.style.AppTheme);

        // The view model is scoped to the activity, so these observers see the same licence and
        // login data as the activity's other screens; each observer is bound to this fragment's
        // lifecycle.
        if (getActivity() != null) {
            UserViewModel userViewModel = new ViewModelProvider(getActivity()).get(UserViewModel.class);
            // Shows the subscribed block only while the licence is valid.
            userViewModel.isLicenceValid().observe(this, isLicenceValid -> subscribedLinearLayout.setVisibility(isLicenceValid.booleanValue() ? View.VISIBLE : View.GONE));
            userViewModel.getLicenceEndDate().observe(this, new Observer<Date>() {
                @Override
                public void onChanged(Date licenceEndDate) {
                    // With no end date, the plain subscribed text is shown and the soft licence
                    // note is hidden. Otherwise the date is formatted as a two-digit day and month
                    // plus a four-digit year, separated by slashes, and the note is shown.
                    if (licenceEndDate == null) {
                        if (dateTextView != null) {
                            dateTextView.setText(getString(R.string.you_are_subscribed));
                            softLicenceTextView.setVisibility(View.GONE);
                        }
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

                        dateTextView.setText(getString(R.string.you_are_subscribed_until, sdf.format(licenceEndDate)));
                        softLicenceTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Any change of login status re-evaluates the login button; the new value itself is
            // not used.
            userViewModel.getLoginStatus().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String loginType) {
                    displayConnectionButton();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acquire_fragment, container, false);
        mErrorTextView = view.findViewById(R.id.error_textview);
        mRecyclerView = view.findViewById(R.id.list);
        mLoadingView = view.findViewById(R.id.screen_wait);
        subscribedLinearLayout = view.findViewById(R.id.acquire_subscribed_linear_layout);
        dateTextView = view.findViewById(R.id.acquire_licence_date_text_view);
        softLicenceTextView = view.findViewById(R.id.acquire_soft_licence_text_view);
        loginButton = view.findViewById(R.id.acquire_login_button);

        // The controller must exist before the billing manager, because the manager receives the
        // controller's update listener.
        mViewController = new BuyLicenceViewController(this);

        mBillingManager = new BillingManager(AcquireFragment.this, mViewController.getUpdateListener());
        mBillingManager.start();

        // A response code above -1 means the billing client is already set up
        if (null != mBillingManager &&
                mBillingManager.getBillingClientResponseCode() > -1) {
            // Covers a client that is already usable right after start; in the other case the
            // controller's setup-finished callback leads to the same onManagerReady path later.
            onManagerReady(AcquireFragment.this);
        }

        loginButton.setOnClickListener(view1 -> {
            if (mListener != null) mListener.onButtonConnexionCliqued();
        });

        // Sets the initial button visibility now that loginButton is bound; the login status
        // observer updates it afterwards.
        displayConnectionButton();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both guards leave the title unchanged when there is no activity or the activity has no
        // support action bar.
        if (getActivity() == null) {
            return;
        }

        ActionBar appBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(appBar == null) {
            return;
        }

        // Uses the string resource only when the fragment is added, since getString needs an
        // attached context; otherwise it falls back to a fixed literal.
        appBar.setTitle((isAdded()? getString(R.string.title_subscriptions):"Abonnements"));
    }

    /**
     * Displays an error, that indicates what's the status of the {@link BillingManager},
     * to better inform the user.
     */
    public void displayAnErrorIfNeeded() {
        // Returns early when the activity is gone or closing, because the error views and
        // resources depend on it.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        CharSequence errorString;
        // Starts from OK, so with neither a manager nor a provider the no-SKUs message is shown;
        // the fragment's own manager takes precedence over the provider's.
        int responseCode = BillingClient.BillingResponseCode.OK;
        if (null != mBillingManager) {
            responseCode = mBillingManager.getBillingClientResponseCode();
        }else if(mBillingProvider !=null) {
            responseCode = mBillingProvider.getBillingManager().getBillingClientResponseCode();
        }

        // Maps the client's response code to a message. A user cancellation gets a short snackbar,
        // and every other code puts the error text in place of the spinner. OK reaches here when
        // the query itself worked but produced no rows, so it shows the no-SKUs text.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorString = getText(R.string.error_billing_unavailable);
                displayTextError(errorString);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errorString = getText(R.string.error_billing_no_internet_connection);
                displayTextError(errorString);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                errorString = getText(R.string.error_billing_user_canceled);
                displayErrorMessage(String.valueOf(errorString));
                break;
            case BillingClient.BillingResponseCode.OK:
                errorString = getText(R.string.error_no_skus);
                displayTextError(errorString);
                break;
            default:
                errorString = getText(R.string.error_billing_default);
                displayTextError(errorString);
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public boolean isMonthlySubscribed() {
        // Delegates to the view controller, which onCreateView creates, so this needs the view to
        // have been created; the value reflects the last purchases update.
        return mViewController.isMonthlySubscribed();
    }

    @Override
    public boolean isYearlySubscribed() {
        return mViewController.isYearlySubscribed();
    }

    /**
     * Called by the view controller's listener once the billing client finishes setup.
     */
    public void onBillingManagerSetupFinished() {
        onManagerReady(this);
    }

    /**
     * Stores the provider in every case, but loads SKUs only when the list view already exists.
     */
    public void onManagerReady(BillingProvider billingProvider) {
        mBillingProvider = billingProvider;

        if (mRecyclerView != null) {
            handleManagerAndUiReady();
        }
    }


    /**
     * Called after each purchases update: redraws the existing rows, then rewrites the licence
     * text from the current user.
     */
    public void refreshUI() {

        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }

        syncLicenseDatas();
    }

    /**
     * Handles queries over {@link BillingClient} to get details for in-app and subscriptions SKUs.
     */
    private void addSkuRows(final List<SkuRowData> inList, final ArrayList<String> skuIds, List<String> skus,
                            final @BillingClient.SkuType String billingType, final Runnable executeWhenFinished) {

        // The list is filled inside the asynchronous callback, so inList is not complete when this
        // method returns; executeWhenFinished is the hook for work that must follow the response.
        mBillingProvider.getBillingManager().querySkuDetailsAsync(billingType, skus,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // If success, add them to list
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails details : skuDetailsList) {
                                    // Returned SKU ids are lowercased before matching, so skuIds
                                    // must hold lowercase ids; for example, a detail with SKU
                                    // "Monthly_Subscription" matches only the entry
                                    // "monthly_subscription".
                                    String sku = details.getSku().toLowerCase();
                                /*
                                On a une liste de données brute depuis la console
                                 on filtre par rapport à celles qui sont activées sur l'application.
                                 */
                                    if (skuIds.contains(sku)) {
                                        // Each kept detail becomes a row of type 1, which the
                                        // decoration treats as an ordinary row, not a header.
                                        inList.add(new SkuRowData(details, 1,
                                                billingType));
                                    }
                                }

                                // Three failure paths end in displayAnErrorIfNeeded: a non-OK or
                                // null result, an empty result, and a result with no id enabled in
                                // the app. The message shown depends on the client's response
                                // code, not on which path failed.
                                if( inList.size() == 0) {
                                    displayAnErrorIfNeeded();
                                }else{
                                   updateData(inList);
                                }
                            } else {
                                displayAnErrorIfNeeded();
                            }
                        } else {
                            displayAnErrorIfNeeded();
                        }
                        // Runs after either outcome when a runnable was given; querySkuDetails
                        // passes null, so nothing runs in that case.
                        if (null != executeWhenFinished) {
                            executeWhenFinished.run();
                        }
                    }
                });
    }

    /**
     * Posts to the UI thread because the view changes must happen there; does nothing when the
     * fragment has no activity.
     */
    private void updateData(final List<SkuRowData> inList) {
        if( getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter, decoration and layout manager are attached only on the first
                    // load; later loads only replace the data, so decorations are not added twice.
                    if( mRecyclerView.getAdapter() == null) {
                        mRecyclerView.setAdapter(mAdapter);
                        if( getContext() !=null) {
                            Resources res = getContext().getResources();
                            mRecyclerView.addItemDecoration(new CardsWithHeadersDecoration(mAdapter,
                                    (int) res.getDimension(R.dimen.header_gap),
                                    (int) res.getDimension(R.dimen.row_gap)));
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        }
                    }
                    mAdapter.updateData(inList);
                    // Hides the spinner and shows the list once the rows are in place.
                    setWaitScreen(false);
                }
            });
        }
    }

    /**
     * Builds the row UI manager with callbacks for colors and login; the color callbacks return 0
     * when the fragment has no context.
     */
    private UiManager createUiManager(SkusAdapter adapter, BillingProvider billingProvider) {
        return new UiManager(
                adapter,
                billingProvider,
                getContext(),
                new UiDelegatesFactory.UiDelegatesFactoryActions() {
                    @Override
                    public int getGreenColor() {
                        if( getContext() == null) {
                            return 0;
                        }
                        return getContext().getResources().getColor(android.R.color.holo_green_light);
                    }

                    @Override
                    public int getRedColor() {
                        if( getContext() == null) {
                            return 0;
                        }
                        return getContext().getResources().getColor(android.R.color.holo_red_light);
                    }

                    @Override
                    public void onLoginRequested() {
                        if (mListener != null) mListener.onButtonConnexionCliqued();
                    }
                }
        );
    }

    private void displayConnectionButton() {
        // Shows the login button only when the current user has no username; it relies on
        // loginButton, which is bound in onCreateView.
        String login = CurrentUser.getInstance().getUsername();

        loginButton.setVisibility(View.GONE);

        if (login == null) {
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
        }
    }

    /**
     * Used for user cancellation. It hides both the spinner and the inline error text, then shows
     * a short snackbar with centered white text on the orange button color. The snackbar is
     * anchored on the activity's appCoordinatorLayout view.
     */
    private void displayErrorMessage(final String errorMessage) {
        if( getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                    mErrorTextView.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.appCoordinatorLayout), "" + errorMessage, Snackbar.LENGTH_SHORT);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_orange_selected_inner_color));
                    TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    snackbar.show();
                }
            });
        }
    }

    /**
     * Replaces the spinner with the inline error text; the visibility of the list is left as it
     * is.
     */
    private void displayTextError(final CharSequence errorString) {
        if( getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                    mErrorTextView.setVisibility(View.VISIBLE);
                    mErrorTextView.setText(errorString);
                }
            });
        }
    }

    /**
     * Shows the spinner before querying; updateData or one of the error helpers hides it when the
     * response arrives.
     */
    private void handleManagerAndUiReady() {
        setWaitScreen(true);
        querySkuDetails();
    }

    private void querySkuDetails() {


        // No query is made when the activity is absent or closing.
        if(null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        // The app's enabled SKU ids, used in addSkuRows to filter the response. The ids actually
        // queried come from the UI manager's delegates factory for subscriptions.
        final ArrayList<String> skuList = SkuList.getSkuList();
        final ArrayList<SkuRowData> dataList = new ArrayList<>();

        // The adapter is built on the first query and reused, so each setup-finished callback
        // reloads the rows of the attached list.
        if (mAdapter == null) {
            mAdapter = new SkusAdapter();
        }
        // A new UI manager is attached on every query so that it uses the current provider.
        UiManager uiManager = createUiManager(mAdapter, mBillingProvider);
        mAdapter.setUiManager(uiManager);

        // Null tells addSkuRows to run nothing after the response.
        final Runnable queryRunnable =null;

        addSkuRows(dataList, skuList, uiManager.getDelegatesFactory().getSkuList(BillingClient.SkuType.SUBS), BillingClient.SkuType.SUBS, queryRunnable);
    }

    private void setWaitScreen(final boolean set) {
        if( getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Toggles the list and the spinner in opposite directions; for example, true
                    // hides the list and shows the spinner.
                    mRecyclerView.setVisibility(set ? View.GONE : View.VISIBLE);
                    mLoadingView.setVisibility(set ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Same licence text logic as the end-date observer, but it reads the end date from the current
     * user singleton; the null check on dateTextView skips the update before the view exists.
     */
    private void syncLicenseDatas() {

        if( getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dateTextView == null) {
                        return;
                    }

                    if(CurrentUser.getInstance().getLicenceEndDate()==null) {
                        dateTextView.setText(getString(R.string.you_are_subscribed));
                        softLicenceTextView.setVisibility(View.GONE);
                    }else{
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

                        dateTextView.setText(getString(R.string.you_are_subscribed_until, sdf.format(CurrentUser.getInstance().getLicenceEndDate())));
                        softLicenceTextView.setVisibility(View.VISIBLE);
                    }


                }
            });
        }
    }
}
