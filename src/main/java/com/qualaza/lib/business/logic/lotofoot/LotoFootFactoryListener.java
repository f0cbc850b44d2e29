/*
 * Callback interface: implementers receive one single grid plus an integer progress value per
 * call.
 */
package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;

public interface LotoFootFactoryListener {
    public void callback(SingleLotoFootGrid aGrid, int precentDone);
}
