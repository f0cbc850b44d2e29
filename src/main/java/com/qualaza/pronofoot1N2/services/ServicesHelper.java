/*
 * Builds explicit intents for ReductionService, each carrying one boolean extra that picks the
 * job, and starts or stops the service with them. The launch helpers call startService. The three
 * stop helpers reuse the extra of a matching launch helper but call stopService, which identifies
 * the service by its component and not by its extras. Every call builds a fresh Intent, so the
 * helpers share no state.
 */
package com.qualaza.pronofoot1N2.services;

import android.content.Context;
import android.content.Intent;

public class ServicesHelper {

    /**
     * Only the PREFERENCES flag is set. What that mode does is decided inside ReductionService.
     */
    public static void launchFilterPreferences(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.PREFERENCES, true);
        context.startService(serviceIntent);
    }

    public static void launchFilterGridService(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.FILTER_GRIDS, true);
        context.startService(serviceIntent);
    }

    /**
     * stopService matches on the service component, so this FILTER_GRIDS extra does not choose
     * which job ends. The whole ReductionService is asked to stop, whatever it is running.
     */
    public static void stopFilterService(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.FILTER_GRIDS, true);
        context.stopService(serviceIntent);
    }

    public static void launchFilterReportEstimator(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.REPORT_ESTIMATOR, true);
        context.startService(serviceIntent);
    }

    public static void launchReductionGridService(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.REDUCE_GRIDS, true);
        context.startService(serviceIntent);
    }

    /**
     * As with stopFilterService, the REDUCE_GRIDS extra does not limit what is stopped.
     */
    public static void stopReductionService(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.REDUCE_GRIDS, true);
        context.stopService(serviceIntent);
    }

    public static void launchFilterSigns1n2(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.CALCULATE_SIGNS_1N2, true);
        context.startService(serviceIntent);
    }

    public static void stopSigns1n2Service(Context context) {
        Intent serviceIntent = new Intent(context, ReductionService.class);
        serviceIntent.putExtra(ReductionService.CALCULATE_SIGNS_1N2, true);
        context.stopService(serviceIntent);
    }
}
