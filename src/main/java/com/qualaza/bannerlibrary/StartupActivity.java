/*
 * Shows the first banner of the startup banner policy, centred in the layout's banner container,
 * and lets the close button end the activity. onCreate reads the policies from the shared
 * BannerManager and finishes at once when the map, the startup policy or its banner list is null
 * or empty.
 */
package com.qualaza.bannerlibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qualaza.bannerlibrary.manager.BannerManager;
import com.qualaza.bannerlibrary.model.Banner;
import com.qualaza.bannerlibrary.model.BannerPolicy;

import java.util.Map;

public class StartupActivity extends AppCompatActivity {

    ImageButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup);

        closeButton = findViewById(R.id.btn_close);
        // Final so the banner can be added to it below.
        final RelativeLayout bannerContainer = findViewById(R.id.banner_container);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A null map closes the activity instead of leaving an empty screen.
        Map<String, BannerPolicy> bp = BannerManager.getInstance().getBannerPolicies();
        if(bp == null) {
            finish();
            return;
        }

        BannerPolicy bannerPolicy = bp.get(BannerManager.STARTUP_KEY);

        if(bannerPolicy == null || bannerPolicy.getBanners() == null) {
            finish();
            return;
        }

        if(bannerPolicy.getBanners().size() > 0) {

            // Only the first banner is shown; any others in the list are ignored.
            Banner banner = bannerPolicy.getBanners().get(0);

            View bannerView = BannerManager.getInstance().getBannerView(banner, this);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

                // Index 0 draws the banner before the container's other children, so they draw
                // over it.
                bannerContainer.addView(bannerView, 0, params);
        } else {
            finish();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Zero resources turn off the enter and exit animations of this transition.
        overridePendingTransition(0, 0);
    }

}
