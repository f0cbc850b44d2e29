/*
 * Listener told through onUpdateEnded that a grid update has ended; it carries no result or error.
 */
package com.qualaza.pronofoot1N2.data;

public interface UpdateGridsCallback {
    void onUpdateEnded();
}
