/*
 * Holder tying a player id, name and ranking to a MultipleLotoFootGrid. The constructor sets every
 * field, and the class exposes only getters.
 */
package com.qualaza.lib.business.model.lotofoot;

public class PlayerProno 
{
	private int playerId;
	private String playerName;
	private MultipleLotoFootGrid playerProno;
	private int playerRanking;
	
	public PlayerProno( int inPlayerId, String inPlayerName, MultipleLotoFootGrid inPlayerProno, int inPlayerRanking )
	{
		super();
		playerId = inPlayerId;
		playerName = inPlayerName;
		// Stores the caller's grid reference, so later changes made through it show through
		// getPlayerProno.
		playerProno = inPlayerProno;
		playerRanking = inPlayerRanking;
	}
	
	public int getPlayerId() { return playerId;	}
	public int getPlayerRanking() { return playerRanking; }	
	public String getPlayerName() {	return playerName; }
	public MultipleLotoFootGrid getPlayerProno() { return playerProno; }
}
