/*
 * Holds the data for one flashcode page of a game: its bets, game name and dates, its costs, its
 * position in the game and the text encoded into its datamatrix. FlashcodeFragment in the same
 * package fills nothing here. It only reads these values, through the package-private and public
 * accessors and the bets field directly, to build its labels, the grid and the image.
 */
package com.qualaza.pronofoot1N2.navigation.mygames.flashcode;

import com.qualaza.pronofoot1N2.data.Game;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FlashCode
{
    /**
     * Bets of this flashcode, read directly by FlashcodeFragment without a getter; it hands the
     * map to GridTextPronostics, and the map's size() is shown as the number of grids.
     */
    HashMap<String, ArrayList<String>> stringBets;
    /**
     * Position of this flashcode within its game. It is the key into the game's flashcode and
     * displayed-flag maps, and it is reported one-based as the page position.
     */
    private int indexInGame;
    private Date startDate;
    private String stringStartDate;
    private String gameName;
    private String gameEndDate;
    /**
     * When this date is before the current time, the fragment shows the expired message instead of
     * an image.
     */
    private Date validationdate;
    private int currentFlashcodeNumber;
    private int totalFlashcodeNumber;
    /**
     * Total over all the game's flashcodes, shown next to cumulatedCost in the ticket line.
     */
    private int allFlashcodesTotalCost;
    private int flashcodeCost;
    private int cumulatedCost;
    /**
     * Content encoded into a datamatrix on the device when no server image can be requested.
     */
    private String flashcodeString;
    private Game game;

    String getGameName()
    {
        return gameName;
    }

    void setGameName(String gameName)
    {
        this.gameName = gameName;
    }

    String getGameEndDate()
    {
        return gameEndDate;
    }

    void setGameEndDate(String gameEndDate)
    {
        this.gameEndDate = gameEndDate;
    }

    Date getValidationDate()
    {
        return validationdate;
    }

    void setValidationDate(Date validationdate)
    {
        this.validationdate = validationdate;
    }

    int getCurrentFlashcodeNumber()
    {
        return currentFlashcodeNumber;
    }

    void setCurrentFlashcodeNumber(int currentFlashcodeNumber)
    {
        this.currentFlashcodeNumber = currentFlashcodeNumber;
    }

    int getTotalFlashcodeNumber()
    {
        return totalFlashcodeNumber;
    }

    void setTotalFlashcodeNumber(int totalFlashcodeNumber)
    {
        this.totalFlashcodeNumber = totalFlashcodeNumber;
    }

    int getAllFlashcodesTotalCost()
    {
        return allFlashcodesTotalCost;
    }

    void setAllFlashcodesTotalCost(int allFlashcodesTotalCost)
    {
        this.allFlashcodesTotalCost = allFlashcodesTotalCost;
    }

    public int getFlashcodeCost()
    {
        return flashcodeCost;
    }

    void setFlashcodeCost(int flashcodeCost)
    {
        this.flashcodeCost = flashcodeCost;
    }

    String getFlashcodeString()
    {
        return flashcodeString;
    }

    void setFlashcodeString(String flashcodeString)
    {
        this.flashcodeString = flashcodeString;
    }

    int getCumulatedCost()
    {
        return cumulatedCost;
    }

    void setCumulatedCost(int cumulatedCost)
    {
        this.cumulatedCost = cumulatedCost;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public String getStringStartDate()
    {
        return stringStartDate;
    }

    public void setStringStartDate(String stringStartDate)
    {
        this.stringStartDate = stringStartDate;
    }

    public int getIndexInGame()
    {
        return indexInGame;
    }

    public void setIndexInGame(int indexInGame)
    {
        this.indexInGame = indexInGame;
    }

    public Game getGame()
    {
        return game;
    }

    public void setGame(Game game)
    {
        this.game = game;
    }
}
