/*
 * Drives the row for the monthly subscription SKU. Binding sets the row button's label and enabled
 * state from the provider's monthly and yearly flags, and a click runs the purchase path. A click
 * first checks for a non-empty username; without one, a dialog lets the user either continue to
 * buy or ask the listener for login. The purchase step then either starts a plain purchase or,
 * when yearly is active, asks for confirmation and starts a replacement that names the yearly SKU
 * as the old one.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.billingmodule.billing.BillingProvider;
import com.qualaza.user.CurrentUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MonthlyDelegate extends UiManagingDelegate {

    /**
     * Key under which the factory registers this delegate; the yearly delegate also passes it as
     * the old SKU when switching from monthly.
     */
    public static final String SKU_ID = "monthly_subscription";
    public static final String PRICE = "4.99";

    /**
     * Read only by the login choice of the not-connected dialog, which checks it for null first.
     */
    private final UiDelegatesFactory.UiDelegatesFactoryActions mListener;

    MonthlyDelegate(final BillingProvider billingProvider, final Context context, final UiDelegatesFactory.UiDelegatesFactoryActions listener) {
        super(billingProvider, context);
        mListener = listener;
    }

    @Override
    public String getType() {
        return BillingClient.SkuType.SUBS;
    }

    @Override
    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        super.onBindViewHolder(data, holder);
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
        // With monthly active, the button shows the owned label and is disabled, unless the stored
        // current subscription exists and has auto-renewal off.
        if (mBillingProvider.isMonthlySubscribed()){
            holder.button.setText(R.string.button_own);

            holder.button.setEnabled(false);
            final Purchase currentSubscription = (Purchase) CurrentUser.getInstance().getCurrentSubscription();
            // A cancelled subscription can be bought again
            if (currentSubscription != null) {
                if (!currentSubscription.isAutoRenewing())
                    holder.button.setEnabled(true);
            }
        }else {

            // Not monthly: with yearly active the label offers a change, otherwise a purchase;
            // either way the button is enabled.
            final int resId = mBillingProvider.isYearlySubscribed() ? R.string.button_change : R.string.button_purchase;
            holder.button.setText(resId);
            holder.button.setEnabled(true);
        }
    }

    @Override
    public void onButtonClicked(final SkuRowData data) {
        if(data == null) return;
        if (CurrentUser.getInstance().getUsername() != null && !CurrentUser.getInstance().getUsername().isEmpty()) {
            launchPurchaseFlow(data);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.in_app_subscriptions_not_connected));
            builder.setMessage(mContext.getResources().getString(R.string.in_app_subscriptions_warning_message));
            // The positive choice continues to the purchase flow without login; the negative
            // choice below asks the listener for login instead.
            builder.setPositiveButton(mContext.getResources().getString(R.string.in_app_subscriptions_warning_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchPurchaseFlow(data);
                }
            });

            builder.setNegativeButton(mContext.getResources().getString(R.string.in_app_subscriptions_warning_connexion), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mListener==null) return;
                    mListener.onLoginRequested();
                }
            });
            builder.show();
        }
    }

    private void launchPurchaseFlow(final SkuRowData data) {
        // Yearly is active but monthly isn't so they want to change from yearly to monthly.
        if (mBillingProvider.isYearlySubscribed()) {
            // Without a context no dialog can be built, so the switch is dropped and nothing
            // starts.
            if(mContext==null) return;
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Changement d'abonement");
            builder.setMessage("Vous allez passer de l'offre annuelle à l'offre mensuelle. Ce changement prendra effet à la fin de votre période d'abonnement actuel.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    startReplaceFlow(data);
                }
            });

            // Cancel has no listener, so dismissing starts no flow.
            builder.setNegativeButton("Annuler",null);
            builder.show();
        } else {
            startPurchaseFlow(data);
        }
    }

    private void startPurchaseFlow(final SkuRowData data) {
        mBillingProvider.getBillingManager().initiatePurchaseFlow(data.getDetails());
    }

    /**
     * Names the yearly SKU as the one being replaced and passes the row's billing type, so the row
     * must come from the SkuDetails constructor; header rows hold null details and type.
     */
    private void startReplaceFlow(final SkuRowData data) {
        ArrayList<String> oldSkus = new ArrayList<>();
        oldSkus.add(YearlyDelegate.SKU_ID);
        mBillingProvider.getBillingManager().initiatePurchaseFlow(data.getDetails(), oldSkus, data.getSkuType());
    }
}
