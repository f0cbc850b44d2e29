/*
 * Answers questions about a Game: whether it is finalised, whether it is playable under the user's
 * licence, whether its validation date has passed, and how its title is shortened for tracking or
 * display. The current-game variants read the game from StudioSingleton and pass it to the general
 * checks. In those checks a null game is neither valid nor expired.
 */
package com.qualaza.pronofoot1N2.utils;

import com.qualaza.pronofoot1N2.StudioSingleton;
import com.qualaza.pronofoot1N2.data.Game;
import com.qualaza.pronofoot1N2.xmlparsers.model.Config;
import com.qualaza.user.CurrentUser;

import java.util.Date;

public class GameHelper {

    public static boolean IsGameFinalised(Game game) {
        // A price of 0 counts as finalised; only a negative price does not.
        return game.getPrice() >= 0;
    }

    public static boolean IsCurrentGameValid() {
        return  IsGameValid(StudioSingleton.getInstance().getCurrentGame());
    }

    public static boolean IsCurrentGameExpired() {
        return  IsGameExpired(StudioSingleton.getInstance().getCurrentGame());
    }

    public static boolean IsGameValid(Game game) {
        if (game == null) {
            return false;
        }
        // The open game's licence is the studio's; any other game's is the one saved in its
        // archive, which loading it raises when the user's licence is valid. Without a licence the
        // price must be at or below the free maximum, inclusive.
        boolean licensed = game == StudioSingleton.getInstance().getCurrentGame()
                ? StudioSingleton.getInstance().studio.IsGameLicensed()
                : game.isLicensed() || CurrentUser.getInstance().isLicenceValid();
        return licensed || game.getPrice() <= Config.getInstance().getMaxFreeGameAmount();
    }

    public static boolean IsGameExpired(Game game) {
        if (game == null || game.getValidationDate() == null) {
            return false;
        }
        // A game is expired only when its validation date is strictly earlier than now, and a game
        // without one never expires.
        return game.getValidationDate().before(new Date());
    }

    public static String GetGameTrackedName(Game game) {
        if (game == null || game.getTitle() == null)
            return null;
        // Prefixes match case-sensitively and only with their trailing space, so "Loto Foot 15
        // n°42" becomes "lotofoot15 n42".
        return game.getTitle().replace("Loto Foot ", "lotofoot").replace("Loto Rugby ", "lotorugby").replace("Loto Basket ", "lotobasket").replace("°", "");
    }

    public static String GetGameShortName(Game game) {
        if (game == null || game.getTitle() == null)
            return null;
        // Without a custom title the full title comes back unchanged. With one, the game prefixes
        // shrink and the custom title follows a space, so "Loto Rugby 7" with "Bonus" gives "LR 7
        // Bonus".
        if (game.getCustomTitle() == null || game.getCustomTitle().isEmpty()) {
            return game.getTitle();
        }
        else {
            String title = game.getTitle();
            if (game.getCustomTitle() != null && !game.getCustomTitle().isEmpty()) {
                title = title.replace("Loto Foot", "LF");
                title = title.replace("Loto Rugby", "LR");
                title = title.replace("Loto Basket", "LB");
                title = title.concat(" " + game.getCustomTitle());
            }
            return title;
        }
    }
}
