/*
 * Handles a new messaging token: it saves the current device id and token as the old ones, stores
 * the new token, and sends it to the server with the current id.
 */
package com.qualaza.pronofoot1N2.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;

public class FirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String registrationToken) {
        final PreferencesManager preferencesManager = new PreferencesManager(this);
        // Read before setDeviceToken below, so the saved old token is the previous one.
        String currentDeviceToken = preferencesManager.getDeviceToken();
        int currentDeviceId = preferencesManager.getDeviceId();
        // Enregistrement de l'ancien ID
        preferencesManager.setOldDeviceId(currentDeviceId);
        preferencesManager.setOldDeviceToken(currentDeviceToken);

        // On conserve le TOKEN en mémoire
        preferencesManager.setDeviceToken(registrationToken);

        // Lancement de l'appel vers le serveur
        HttpApi.sendRegistrationToServer(this, registrationToken, currentDeviceId, true, getPackageManager());
    }
}
