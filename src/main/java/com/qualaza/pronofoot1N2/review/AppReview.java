package com.qualaza.pronofoot1N2.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;

import java.util.Date;

public class AppReview {

    /**
     * 30*24 is computed as an int (720); multiplying by 60L turns the rest into long arithmetic.
     * The result, 2,592,000,000, is too large for an int.
     */
    final static private long DELAY = 30 * 24 * 60L * 60 * 1000;        // milliseconds

    public static void onAppLaunched(final Activity activity, final Context context) {

        // Récupération des préférences
        final PreferencesManager preferencesManager = new PreferencesManager(context);
        Date lastReviewDate = preferencesManager.getLastReviewDate();

        // Première fois, on enregistre la date et on ne fait rien d'autre
        if (lastReviewDate == null) {
            preferencesManager.setLastReviewDate(new Date());
            return;
        }

        // L'utilisateur n'est pas premium
        if (!CurrentUser.getInstance().isLicenceValid()) {
            return;
        }

        final Date now = new Date();
        // Plus de 30 jours écoulés depuis la dernière date enregistrée
        if (now.getTime() - lastReviewDate.getTime() >= DELAY) {

            // Lancement Review
            final ReviewManager reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            // If the request fails, the date is not updated, so the next launch past the delay
            // tries again.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    // The complete listener runs on success or failure, so the date is stored once
                    // the flow ends either way.
                    flow.addOnCompleteListener(task1 -> {
                        // On met à jour la date
                        preferencesManager.setLastReviewDate(now);
                    });
                }
            });
        }
    }
}
