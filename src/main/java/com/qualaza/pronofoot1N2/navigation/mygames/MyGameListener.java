/*
 * Callbacks the games list adapter raises for row actions; MyGamesFragment implements them to
 * delete, open, show flashcodes or reload.
 */
package com.qualaza.pronofoot1N2.navigation.mygames;

import com.qualaza.pronofoot1N2.data.Game;

interface MyGameListener {
    void onDeleteGameClick(Game game);

    void onFlashcodeGameClick(Game game);

    void onFlashcodeGameClick(Game game, int bulletinIndex);

    void goToDownload();

    void onExpandClick();

    void onOpenGameClick(Game game);
}
