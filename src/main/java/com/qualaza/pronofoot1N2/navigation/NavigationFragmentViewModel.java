/*
 * Exposes the checked bottom-bar tab as LiveData, created lazily and seeded from
 * NavigationFragmentPersistence, and writes every change through to that singleton.
 */
package com.qualaza.pronofoot1N2.navigation;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Données de navigation
 */
public class NavigationFragmentViewModel extends AndroidViewModel {

    // Mon bouton actuellement coche

    private MutableLiveData<Integer> mCheckedButton;

    public NavigationFragmentViewModel(Application application) {
        super(application);
    }

    MutableLiveData<Integer> getCheckedButton() {
        if (mCheckedButton == null) {
            mCheckedButton = new MutableLiveData<>();
            // Posted rather than set, so the seeded tab reaches observers on the main thread and
            // getValue() stays null until then.
            mCheckedButton.postValue(NavigationFragmentPersistence.getInstance().getCurrentTab());
        }

        return mCheckedButton;
    }

    public void setCheckedButton(Integer checkedButton) {
        // Persistence is updated first and unconditionally, so a null argument throws in
        // setCurrentTab before the check below. The LiveData is posted only after a getter has
        // created it.
        NavigationFragmentPersistence.getInstance().setCurrentTab(checkedButton);
        if (checkedButton != null && mCheckedButton != null) {
            mCheckedButton.postValue(checkedButton);
        }
    }


}
