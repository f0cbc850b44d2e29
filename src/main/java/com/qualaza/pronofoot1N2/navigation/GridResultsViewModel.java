/*
 * Holds a generated-grid count for each of five generation modes, exposed as LiveData and backed
 * by the GridResultsPersistence singleton. Each getter creates its LiveData on the first call and
 * posts the persisted count into it. Each setter posts the new count only if that LiveData already
 * exists, and always writes the count to persistence. The singleton is therefore the lasting store
 * and the LiveData only a view for observers, so a count set before any getter call still reaches
 * observers through the getter's later read.
 */
package com.qualaza.pronofoot1N2.navigation;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualaza.pronofoot1N2.data.GridResultsPersistence;

public class GridResultsViewModel extends AndroidViewModel {

    // Nombre de grilles générées avec "pronostics"
    private MutableLiveData<Integer> pronosticsNumberOfGeneratedGrids;

    // Nombre de grilles générées avec "mode simple" (1N2)
    private MutableLiveData<Integer> signs1N2NumberOfGeneratedGrids;

    // Nombre de grilles générées avec "mes préférences"
    private MutableLiveData<Integer> preferencesNumberOfGeneratedGrids;

    // Nombre de grilles générées avec "abattage best of"
    private MutableLiveData<Integer> reportEstimatorNumberOfGeneratedGrids;

    // Nombre de grilles générées avec "reduction"
    private MutableLiveData<Integer> reductionNumberOfGeneratedGrids;

    public GridResultsViewModel(Application application) {
        super(application);
    }


    /**
     * Nombre de grilles générées avec "pronostics"
     */
    public LiveData<Integer> getPronosticsNumberOfGeneratedGrids() {
        // Lazy creation: postValue hands the value to the main thread, so getValue() called right
        // after this returns null until that task runs, while observers receive the count once it
        // does.
        if (pronosticsNumberOfGeneratedGrids == null) {
            pronosticsNumberOfGeneratedGrids = new MutableLiveData<>();
            pronosticsNumberOfGeneratedGrids.postValue(GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids());
        }

        return pronosticsNumberOfGeneratedGrids;
    }

    public void setPronosticsNumberOfGeneratedGrids(int pronosticsNumberOfGeneratedGrids) {
        // Before the first getter call there is no LiveData to update. The persisted write below
        // is what that getter will read later: set 3 first, then call the getter, and observers
        // get 3.
        if (this.pronosticsNumberOfGeneratedGrids != null) {
            this.pronosticsNumberOfGeneratedGrids.postValue(pronosticsNumberOfGeneratedGrids);
        }
        // Written on every call, even when the value is unchanged, so persistence always holds the
        // last value set.
        GridResultsPersistence.getInstance().setPronosticsNumberOfGeneratedGrids(pronosticsNumberOfGeneratedGrids);
    }

    /**
     * Nombre de grilles générées avec "mode simple" (1N2)
     */
    public LiveData<Integer> getSigns1N2NumberOfGeneratedGrids() {
        // Same lazy seeding as the pronostics count, reading the simple-mode count from
        // persistence.
        if (signs1N2NumberOfGeneratedGrids == null) {
            signs1N2NumberOfGeneratedGrids = new MutableLiveData<>();
            signs1N2NumberOfGeneratedGrids.postValue(GridResultsPersistence.getInstance().getSigns1N2NumberOfGeneratedGrids());
        }

        return signs1N2NumberOfGeneratedGrids;
    }

    public void setSigns1N2NumberOfGeneratedGrids(int signs1N2NumberOfGeneratedGrids) {
        // Skipped until the getter has run; the persisted value below covers that case.
        if (this.signs1N2NumberOfGeneratedGrids != null) {
            this.signs1N2NumberOfGeneratedGrids.postValue(signs1N2NumberOfGeneratedGrids);
        }
        GridResultsPersistence.getInstance().setSigns1N2NumberOfGeneratedGrids(signs1N2NumberOfGeneratedGrids);
    }

    /**
     * Nombre de grilles générées avec "mes préférences"
     */
    public LiveData<Integer> getPreferencesNumberOfGeneratedGrids() {
        // Same lazy seeding, reading the preferences-mode count.
        if (preferencesNumberOfGeneratedGrids == null) {
            preferencesNumberOfGeneratedGrids = new MutableLiveData<>();
            preferencesNumberOfGeneratedGrids.postValue(GridResultsPersistence.getInstance().getPreferencesNumberOfGeneratedGrids());
        }

        return preferencesNumberOfGeneratedGrids;
    }

    public void setPreferencesNumberOfGeneratedGrids(int preferencesNumberOfGeneratedGrids) {
        // Posted only once the getter has created the LiveData; persistence is always updated.
        if (this.preferencesNumberOfGeneratedGrids != null) {
            this.preferencesNumberOfGeneratedGrids.postValue(preferencesNumberOfGeneratedGrids);
        }
        GridResultsPersistence.getInstance().setPreferencesNumberOfGeneratedGrids(preferencesNumberOfGeneratedGrids);
    }

    /**
     * Nombre de grilles générées avec "abattage best of"
     */
    public LiveData<Integer> getReportEstimatorNumberOfGeneratedGrids() {
        // Same lazy seeding, reading the report-estimator count.
        if (reportEstimatorNumberOfGeneratedGrids == null) {
            reportEstimatorNumberOfGeneratedGrids = new MutableLiveData<>();
            reportEstimatorNumberOfGeneratedGrids.postValue(GridResultsPersistence.getInstance().getReportEstimatorNumberOfGeneratedGrids());
        }

        return reportEstimatorNumberOfGeneratedGrids;
    }

    public void setReportEstimatorNumberOfGeneratedGrids(int reportEstimatorNumberOfGeneratedGrids) {
        // Posted only once the getter has created the LiveData; persistence is always updated.
        if (this.reportEstimatorNumberOfGeneratedGrids != null) {
            this.reportEstimatorNumberOfGeneratedGrids.postValue(reportEstimatorNumberOfGeneratedGrids);
        }
        GridResultsPersistence.getInstance().setReportEstimatorNumberOfGeneratedGrids(reportEstimatorNumberOfGeneratedGrids);
    }

    /**
     * Nombre de grilles générées avec "reduction"
     */
    public LiveData<Integer> getReductionNumberOfGeneratedGrids() {
        // Same lazy seeding, reading the reduction count.
        if (reductionNumberOfGeneratedGrids == null) {
            reductionNumberOfGeneratedGrids = new MutableLiveData<>();
            reductionNumberOfGeneratedGrids.postValue(GridResultsPersistence.getInstance().getReductionNumberOfGeneratedGrids());
        }

        return reductionNumberOfGeneratedGrids;
    }

    public void setReductionNumberOfGeneratedGrids(int reductionNumberOfGeneratedGrids) {
        // Posted only once the getter has created the LiveData; persistence is always updated.
        if (this.reductionNumberOfGeneratedGrids != null) {
            this.reductionNumberOfGeneratedGrids.postValue(reductionNumberOfGeneratedGrids);
        }
        GridResultsPersistence.getInstance().setReductionNumberOfGeneratedGrids(reductionNumberOfGeneratedGrids);
    }


}
