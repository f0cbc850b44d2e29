/*
 * Wraps the new-game button row: a tap sends a click-navigation tracking event, then navigates
 * from the pronostics screen to the download destination.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.pronofoot.tracking.TrackingPiano;
import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.utils.StringHelper;

import java.util.LinkedHashMap;

public class ItemNewGameButtonViewHolder extends RecyclerView.ViewHolder {

    public ItemNewGameButtonViewHolder(@NonNull View inflatedView) {
        super(inflatedView);

        LinearLayoutCompat layout = inflatedView.findViewById(R.id.new_game_button_linear_layout);
        layout.setOnClickListener(view -> {
            // A LinkedHashMap keeps the keys in insertion order; the third entry names the current
            // grid through StringHelper.getGridTrackedName.
            LinkedHashMap<String, String> event = new LinkedHashMap<>();
            event.put("click", "nouveau_jeu");
            event.put("click_chapter1", "pronostics");
            event.put("click_chapter2", StringHelper.getGridTrackedName(StudioSingleton.getInstance().studio.GetGridInfo()));
            TrackingPiano.SendClickNavigation(event);
            // Tracking is sent before navigating, so the event goes out even if navigation fails.
            // Any exception from finding the NavController or navigating is logged instead of
            // escaping the click handler.
            try {
                Navigation.findNavController(inflatedView).navigate(R.id.nav_pronostics_to_nav_download);
            } catch (Exception e) {
                Pronofoot1N2.logException(e);
            }
        });
    }
}
