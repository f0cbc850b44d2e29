/*
 * Process-wide singleton that caches the state of the current grid filter run, so a screen can
 * read it after being recreated. It owns one FilterHelper and hands it mReductionListener. That
 * listener stores each event in the fields below before forwarding it to the single registered
 * ReductionPersistenceListener. Completion also writes the grid count to GridResultsPersistence,
 * which supplies the starting count when the singleton is created.
 */
package com.qualaza.pronofoot1N2.services;

import android.content.Context;

import com.qualaza.pronofoot1N2.data.GridResultsPersistence;

class FilterPersistence {
    /**
     * Created eagerly when the class loads, so the constructor reads GridResultsPersistence at
     * that moment.
     */
    private static final FilterPersistence ourInstance = new FilterPersistence();

    static FilterPersistence getInstance() {
        return ourInstance;
    }

    /**
     * Last reported values. Title, subtitle, progress and number keep the previous run's values
     * until the new run sends its own, while the two error flags are cleared when a run starts.
     */
    private boolean isFiltering;
    private boolean isOutOfMemory;
    private boolean hasInternalError;
    private int mFilteredGrids;
    private int mNumber;
    private float mProgress;
    private String mTitle;
    private String mSubtitle;
    /**
     * Holds only one listener at a time: setting another replaces it, and null stops forwarding
     * while caching continues.
     */
    private ReductionPersistenceListener mPersistenceListener;
    private FilterHelper helper;

    private FilterPersistence() {
        helper = new FilterHelper();
        mFilteredGrids = GridResultsPersistence.getInstance().getPronosticsNumberOfGeneratedGrids();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public float getProgress() {
        return mProgress;
    }

    public int getNumber() {
        return mNumber;
    }

    public int getFilteredGrids() {
        return mFilteredGrids;
    }

    public void setPersistenceListener(ReductionPersistenceListener listener) {
        mPersistenceListener = listener;
    }

    /**
     * Uses whatever context the caller passes; register must have been called for progress and
     * results to come back.
     */
    public void filter(Context context) {
        helper.filterCurrentGame(context, mReductionListener);
    }

    public void cancel() {
        helper.cancel();
    }

    public void unregister(Context context) {
        helper.unregister(context);
    }

    public void register(Context context) {
        helper.register(context);
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    /**
     * Lets callers change the flag directly, outside the callbacks below.
     */
    public void setFiltering(boolean isFiltering) {
        this.isFiltering = isFiltering;
    }

    public boolean isOutOfMemory() {
        return isOutOfMemory;
    }

    public boolean hasInternalError() {
        return hasInternalError;
    }

    private FilterHelper.ReductionFilterListener mReductionListener = new FilterHelper.ReductionFilterListener() {
        @Override
        public void onFilterPrepare() {
            isFiltering = true;
            // A new run clears both error flags.
            isOutOfMemory = false;
            hasInternalError = false;
            if (mPersistenceListener != null)
                mPersistenceListener.onFilterPrepare();
        }

        @Override
        public void updateTitle(String title) {
            mTitle = title;
            if (mPersistenceListener != null)
                mPersistenceListener.updateTitle(title);
        }

        @Override
        public void updateSubtitle(String subtitle) {
            mSubtitle = subtitle;
            if (mPersistenceListener != null)
                mPersistenceListener.updateSubtitle(subtitle);
        }

        @Override
        public void updateProgress(float progress) {
            mProgress = progress;
            if (mPersistenceListener != null)
                mPersistenceListener.updateProgress(progress);
        }

        @Override
        public void updateNumber(int numberOfGrids) {
            mNumber = numberOfGrids;
            if (mPersistenceListener != null)
                mPersistenceListener.updateNumber(numberOfGrids);
        }

        @Override
        public void onFilterComplete(int numberOfFilteredGrids) {
            isFiltering = false;
            // Also runs for a cancel, in which case -1 is both cached and saved to
            // GridResultsPersistence.
            mFilteredGrids = numberOfFilteredGrids;
            GridResultsPersistence.getInstance().setPronosticsNumberOfGeneratedGrids(numberOfFilteredGrids);
            if (mPersistenceListener != null)
                mPersistenceListener.onFilterComplete(numberOfFilteredGrids);
        }

        @Override
        public void outOfMemory() {
            // Errors end the run but keep the previous filtered-grid count.
            isFiltering = false;
            isOutOfMemory = true;
            if (mPersistenceListener != null)
                mPersistenceListener.outOfMemory();
        }

        @Override
        public void internalError() {
            isFiltering = false;
            hasInternalError = true;
            if (mPersistenceListener != null)
                mPersistenceListener.internalError();
        }
    };

    /**
     * Same callbacks as FilterHelper's listener, each called after the matching value is cached,
     * so the getters already return the new value inside the callback.
     */
    public interface ReductionPersistenceListener {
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
