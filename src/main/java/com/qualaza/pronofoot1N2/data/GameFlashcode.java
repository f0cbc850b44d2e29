package com.qualaza.pronofoot1N2.data;

/**
 * The datamatrix of one bulletin of a game: its index in the game and the uid the service cart
 * gave it (its image is saved as "uid.png").
 */
public class GameFlashcode {
    private final int index;
    private String uid;

    public GameFlashcode(int index, String uid) {
        this.index = index;
        this.uid = uid;
    }

    public int getIndex() {
        return index;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
