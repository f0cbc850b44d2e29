package com.qualaza.lib.business.logic;

/**
 * start is called before setMaxProgress. setProgress and setNumber then run from 0 to max - 1.
 */
public interface ProgressListener {
    /**
     * Open and start a progress action.
     *
     * @param sMessage    description of the action to do.
     * @param sNumberText label of the number counter
     * @param cancellable action that can be cancelled, may be null
     */
    void start(String sMessage, String sNumberText, CancellableAction cancellable);

    /**
     * Set max progress for the action to do.
     *
     * @param nMax new max size.
     */
    void setMaxProgress(int nMax);

    /**
     * Set progress for the action to do.
     *
     * @param nProgress new progress level.
     */
    void setProgress(int nProgress);

    /**
     * Is the action been cancelled.
     */
    boolean isCancelled();

    /**
     * Set number level.
     *
     * @param nNumber new progress level.
     */
    void setNumber(int nNumber);

    /**
     * Close progress display.
     */
    void dispose();

}
