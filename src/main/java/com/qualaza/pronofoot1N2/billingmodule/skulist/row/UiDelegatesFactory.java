/*
 * Builds one delegate per subscription SKU and dispatches row work to the delegate registered
 * under a row's SKU. The list screen asks for the SKU IDs of a billing type, binds rows and
 * forwards button clicks, which are tracked before dispatch.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

import android.content.Context;

import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.billingmodule.billing.BillingProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UiDelegatesFactory {

    public interface UiDelegatesFactoryActions {
        void onLoginRequested();
        int getRedColor();
        int getGreenColor();
    }

    private final Map<String, UiManagingDelegate> uiDelegates = new HashMap<>();

    UiDelegatesFactory(final BillingProvider billingProvider, final Context context, final UiDelegatesFactoryActions listener) {
        uiDelegates.put(MonthlyDelegate.SKU_ID, new MonthlyDelegate(billingProvider, context,listener));
        uiDelegates.put(YearlyDelegate.SKU_ID, new YearlyDelegate(billingProvider, context,listener));
    }

    public final List<String> getSkuList(final String type) {
        List<String> list = new ArrayList<>();

        // HashMap iteration leaves the order of returned IDs unspecified; both delegates report
        // the subscription type, so that type yields both IDs and any other type an empty list.
        for (String key : uiDelegates.keySet()) {
            if (uiDelegates.get(key).getType().equals(type)) {
                list.add(key);
            }
        }
        return list;
    }

    /**
     * The row's SKU must be a registered key, otherwise the lookup yields null and the call fails.
     */
    void onBindViewHolder(final SkuRowData data, final RowViewHolder holder) {
        uiDelegates.get(data.getSku()).onBindViewHolder(data, holder);
    }

    void onButtonClicked(final SkuRowData data) {
        LinkedHashMap<String, String> eventTrack = new LinkedHashMap<>();
        eventTrack.put("click", "s_abonner");
        eventTrack.put("click_chapter1", "abonnement");
        // Any SKU other than the monthly ID is tracked under the annual chapter.
        eventTrack.put("click_chapter2", data.getSku().equals(MonthlyDelegate.SKU_ID) ? "abonnement_mensuel" : "abonnement_annuel");
        TrackingPiano.SendClickNavigation(eventTrack);

        uiDelegates.get(data.getSku()).onButtonClicked(data);
    }
}
