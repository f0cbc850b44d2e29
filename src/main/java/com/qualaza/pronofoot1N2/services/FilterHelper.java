/*
 * Bridges the filter grid service and a single listener. filterCurrentGame records the listener
 * and context, signals onFilterPrepare and starts the service, while two broadcast receivers turn
 * the service's progress and cancel broadcasts into listener callbacks. register must run before
 * those broadcasts can arrive, and unregister undoes it; cancel asks the service to stop. The
 * listener and context are static, so every instance shares them and the latest call wins.
 */
package com.qualaza.pronofoot1N2.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.qualaza.pronofoot1N2.R;

class FilterHelper {

    private static ReductionFilterListener  mReductionFilterListener;
    private static Context                  mContext;

    /**
     * The context is stored so that cancel and the progress receiver can use it later.
     */
    public void filterCurrentGame(Context context, ReductionFilterListener listener) {
        mReductionFilterListener = listener;
        mContext = context;
        if (mReductionFilterListener != null)
            mReductionFilterListener.onFilterPrepare();
        ServicesHelper.launchFilterGridService(context);
    }

    /**
     * Does nothing until filterCurrentGame or register has stored a context.
     */
    public void cancel() {
        Context context = mContext;
        if (context == null)
            return;
        else
            ServicesHelper.stopFilterService(context);
    }

    private void unregisterReceivers(Context context) {
        if (context == null)
            return;

        // Exceptions, such as those from a receiver that was not registered, are swallowed.
        try {
            context.unregisterReceiver(cancelFiltersReceiver);
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public void unregister(Context context) {
        unregisterReceivers(context);
    }

    public void register(Context context) {
        // Both receivers are registered as not exported, so other apps cannot deliver to them. API
        // 33 and up use the platform flag; older versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_GRIDS), Context.RECEIVER_NOT_EXPORTED);
            context.registerReceiver(cancelFiltersReceiver, new IntentFilter(ReductionService.NOTIFICATION_CANCEL_FILTERS), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(ReductionService.NOTIFICATION_FILTER_GRIDS), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, cancelFiltersReceiver, new IntentFilter(ReductionService.NOTIFICATION_CANCEL_FILTERS), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        mContext = context;
    }

    private final BroadcastReceiver cancelFiltersReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A cancel broadcast is reported as a completion with -1 grids.
            if (mReductionFilterListener != null)
                mReductionFilterListener.onFilterComplete(-1);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                float progress = bundle.getFloat(ReductionService.PROGRESS, 0);
                int result = bundle.getInt(ReductionService.RESULT, -1);

                // A RESULT above -1 means the run finished with that many grids and takes priority
                // over progress. PROGRESS defaults to 0, so a bundle without it still counts as a
                // progress update.
                if (result > -1) {
                    if (mReductionFilterListener != null)
                        mReductionFilterListener.onFilterComplete(result);
                } else if (progress >= 0) {
                    int step = bundle.getInt(ReductionService.STEP);
                    int numberOfGrids = bundle.getInt(ReductionService.NUMBER_OF_GRIDS, -1);

                    // The step 1 text is the default, so an absent STEP (read as 0) or any other
                    // step shows it. Example: STEP 2, NUMBER_OF_GRIDS 300 and PROGRESS 0.5 lead to
                    // updateNumber(300), updateProgress(0.5) and the step 2/2 and filtered
                    // strings.
                    int textRes1 = R.string.custom_popup_filter_step_1_2;
                    int textRes2 = R.string.custom_popup_filter_generated;
                    if (step == 1) {
                        // Generation des grilles initiales
                        textRes1 = R.string.custom_popup_filter_step_1_2;
                        textRes2 = R.string.custom_popup_filter_generated;
                    } else if (step == 2) {
                        // Filtre en cours
                        textRes1 = R.string.custom_popup_filter_step_2_2;
                        textRes2 = R.string.custom_popup_filter_filtered;
                    }
                    if (step == 99) {
                        // Probleme de mémoire
                        if (mReductionFilterListener != null)
                            mReductionFilterListener.outOfMemory();
                    } else if (step == 100) {
                        // Probleme de machine
                        if (mReductionFilterListener != null)
                            mReductionFilterListener.internalError();
                    } else {
                        // Without a stored context, the title and subtitle are sent as empty
                        // strings.
                        String title = "";
                        String subtitle = "";
                        if (mContext != null) {
                            title = mContext.getResources().getString(textRes1);
                            subtitle = mContext.getResources().getString(textRes2);
                        }

                        if (mReductionFilterListener != null) {
                            // On every progress broadcast the listener receives number, progress,
                            // title and subtitle, in this order.
                            mReductionFilterListener.updateNumber(numberOfGrids);
                            mReductionFilterListener.updateProgress(progress);
                            mReductionFilterListener.updateTitle(title);
                            mReductionFilterListener.updateSubtitle(subtitle);
                        }
                    }
                }
            }
        }
    };

    /**
     * Called from filterCurrentGame and the receivers above; onFilterComplete receives either the
     * grid count or -1 on cancel.
     */
    public interface ReductionFilterListener {
        void onFilterPrepare();
        void updateProgress(float progress);
        void updateNumber(int numberOfGrids);
        void updateTitle(String title);
        void updateSubtitle(String subtitle);
        void onFilterComplete(int numberOfFilteredGrids);
        void outOfMemory();
        void internalError();
    }
}
