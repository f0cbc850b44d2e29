package com.qualaza.lib.business.logic;

/**
 * A runnable piece of work whose run can be stopped by calling cancel.
 */
public interface CancellableAction extends Runnable {
    /**
     * Cancel current action.
     */
    void cancel();

}
