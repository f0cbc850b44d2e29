/*
 * Binds the editable grid-name row with a repart button and an animated refresh button. Text edits
 * flow through the watcher to onGridNameChanged and on to the listener, while the buttons call the
 * listener directly; each path reads mListener when the event happens. bind writes the current
 * game's custom title while no listener is set, then stores the new listener and applies isEnabled
 * to the text field and the refresh button.
 */
package com.qualaza.pronofoot1N2.navigation.pronostics.holders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaza.lib.business.model.lotofoot.GridInfo;
import com.qualaza.pronofoot1N2.R;
import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.navigation.pronostics.interfaces.ItemNameInterface;

public class ItemNameViewHolder extends RecyclerView.ViewHolder {

    private ItemNameInterface mListener;
    private AppCompatEditText nameEditText;
    private AppCompatImageButton repartImageButton;
    private AppCompatImageButton refreshImageButton;

    /**
     * Every edit by the user is reported as a name change once the text has settled; the setText
     * done in bind is not.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s != null) {
                onGridNameChanged(s.toString());
            }
        }
    };

    public ItemNameViewHolder(View inflatedView) {
        super(inflatedView);

        nameEditText = inflatedView.findViewById(R.id.pronosticFragmentGridNameEditText);
        // The watcher is attached once per holder. Attaching it in bind would add another watcher
        // on every rebind and report each change several times.
        nameEditText.addTextChangedListener(watcher);

        repartImageButton = inflatedView.findViewById(R.id.pronosticFragmentGridRepartImageButton);
        repartImageButton.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onButtonRepartClicked();
            }
        });

        refreshImageButton = inflatedView.findViewById(R.id.pronosticFragmentGridRefreshImageButton);
        refreshImageButton.setOnClickListener(view -> {
            // Runs the drawable's level animation, then notifies the listener once it ends
            ObjectAnimator animation = ObjectAnimator.ofInt(refreshImageButton.getDrawable(), "level", 0, 10000);
            animation.setDuration(500);

            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(mListener != null) {
                        mListener.onButtonRefreshClicked();
                    }
                }
            });

            animation.start();
        });
    }

    public void bind(GridInfo gridInfo, boolean isEnabled, ItemNameInterface listener) {

        // With no current game, the text is left as it was, which for a recycled holder is the
        // previous row's name.
        if(StudioSingleton.getInstance().getCurrentGame() != null) {
            // The watcher reports the user's edits only: no listener while the title is shown.
            this.mListener = null;
            nameEditText.setText(StudioSingleton.getInstance().getCurrentGame().getCustomTitle());
        }

        nameEditText.setEnabled(isEnabled);

        this.mListener = listener;

        refreshImageButton.setEnabled(isEnabled);
        // Half opacity marks the refresh button as disabled.
        refreshImageButton.setAlpha(isEnabled ? 1F : 0.5F);
    }

    private void onGridNameChanged(String gridName) {
        if(mListener != null) {
            mListener.onGridNameChanged(gridName);
        }
    }
}
