/*
 * Exposes the filter run's state to the UI as LiveData and lets the UI start, cancel and listen
 * for the run. The constructor installs this view model as FilterPersistence's only listener,
 * replacing any earlier one. Each LiveData is created on first access and seeded with the value
 * FilterPersistence has cached; before that, callbacks for it are dropped, because the getter
 * picks up the cached value later. Values are set with postValue, so they can come from any thread
 * and reach observers on the main thread.
 */
package com.qualaza.pronofoot1N2.services;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class FilterViewModel extends AndroidViewModel {
    private MutableLiveData<String> mTitle;
    private MutableLiveData<String> mSubtitle;
    private MutableLiveData<Float> mProgress;
    private MutableLiveData<Integer> mNumber;
    private MutableLiveData<Integer> mNumberOfFilteredGrids;
    private MutableLiveData<Boolean> mFiltering;
    private MutableLiveData<Boolean> mOutOfMemory;
    private MutableLiveData<Boolean> mInternalError;

    public FilterViewModel(Application application) {
        super(application);

        FilterPersistence persistence = FilterPersistence.getInstance();
        persistence.setPersistenceListener(new FilterPersistence.ReductionPersistenceListener() {
            @Override
            public void onFilterPrepare() {
                // Skipped when nothing has asked for this LiveData yet; the getter seeds it from
                // FilterPersistence instead.
                if (mFiltering == null)
                    return;
                mFiltering.postValue(true);
            }

            @Override
            public void updateTitle(String title) {
                if (mTitle == null)
                    return;
                mTitle.postValue(title);
            }

            @Override
            public void updateSubtitle(String subtitle) {
                if (mSubtitle == null)
                    return;
                mSubtitle.postValue(subtitle);
            }

            @Override
            public void updateProgress(float progress) {
                if (mProgress == null)
                    return;
                mProgress.postValue(progress);
            }

            @Override
            public void updateNumber(int numberOfGrids) {
                if (mNumber == null)
                    return;
                mNumber.postValue(numberOfGrids);
            }

            @Override
            public void onFilterComplete(int numberOfFilteredGrids) {
                // Completion posts the count and clears the filtering flag; each LiveData is
                // checked on its own, since either may not exist yet.
                if (mNumberOfFilteredGrids != null)
                    mNumberOfFilteredGrids.postValue(numberOfFilteredGrids);
                if (mFiltering != null)
                    mFiltering.postValue(false);
            }

            @Override
            public void outOfMemory() {
                // Only the error flag is posted here; mFiltering is left as it is.
                if (mOutOfMemory != null)
                    mOutOfMemory.postValue(true);
            }

            @Override
            public void internalError() {
                if (mInternalError != null)
                    mInternalError.postValue(true);
            }
        });
    }

    public MutableLiveData<String> getTitle() {
        if (mTitle == null) {
            mTitle = new MutableLiveData<>();
            // postValue delivers on the main thread later; if another post arrives before that,
            // only the last value is delivered.
            mTitle.postValue(FilterPersistence.getInstance().getTitle());
        }
        return mTitle;
    }

    public MutableLiveData<String> getSubtitle() {
        if (mSubtitle == null) {
            mSubtitle = new MutableLiveData<>();
            mSubtitle.postValue(FilterPersistence.getInstance().getSubtitle());
        }
        return mSubtitle;
    }

    public MutableLiveData<Float> getProgress() {
        if (mProgress == null) {
            mProgress = new MutableLiveData<>();
            mProgress.postValue(FilterPersistence.getInstance().getProgress());
        }
        return mProgress;
    }

    public MutableLiveData<Integer> getNumber() {
        if (mNumber == null) {
            mNumber = new MutableLiveData<>();
            mNumber.postValue(FilterPersistence.getInstance().getNumber());
        }
        return mNumber;
    }

    public MutableLiveData<Integer> getNumberOfFilteredGrids() {
        if (mNumberOfFilteredGrids == null) {
            mNumberOfFilteredGrids = new MutableLiveData<>();
            // Starts from the count cached when the persistence was created or at the last
            // completion, which is -1 after a cancel.
            mNumberOfFilteredGrids.postValue(FilterPersistence.getInstance().getFilteredGrids());
        }
        return mNumberOfFilteredGrids;
    }

    /**
     * Named like a getter but returns the LiveData, creating it on the first call.
     */
    public MutableLiveData<Boolean> isFiltering() {
        if (mFiltering == null) {
            mFiltering = new MutableLiveData<>();
            mFiltering.postValue(FilterPersistence.getInstance().isFiltering());
        }
        return mFiltering;
    }

    public MutableLiveData<Boolean> isOutOfMemory() {
        if (mOutOfMemory == null) {
            mOutOfMemory = new MutableLiveData<>();
            mOutOfMemory.postValue(FilterPersistence.getInstance().isOutOfMemory());
        }
        return mOutOfMemory;
    }

    public MutableLiveData<Boolean> hasInternalError() {
        if (mInternalError == null) {
            mInternalError = new MutableLiveData<>();
            mInternalError.postValue(FilterPersistence.getInstance().hasInternalError());
        }
        return mInternalError;
    }

    public void startFilter() {
        // Passes the application context, so the helper's stored context outlives any single
        // activity.
        FilterPersistence.getInstance().filter(getApplication());
    }

    public void cancelFilter() {
        FilterPersistence.getInstance().cancel();
    }

    public void unregister(Context context) {
        // Pairs with register below; without register, progress and results from the service are
        // not received.
        FilterPersistence.getInstance().unregister(context);
    }

    public void register(Context context) {
        FilterPersistence.getInstance().register(context);
    }
}
