/*
 * Animation panel paired with a sound player built from soundFile, so frames and sound start and
 * stop together.
 */
package com.qualaza.lib.ui.toolbox;

import com.qualaza.lib.util.WavePlayer;

public class MoviePanel extends AnimationPanel {
    private WavePlayer wavePlayer = null;

    public MoviePanel(String[]imagePath, int delay, String soundFile) {
        this(imagePath, delay, soundFile, false);
    }

    public MoviePanel(String[]imagePath, int delay, String soundFile, boolean periodic) {
        super(imagePath, delay, periodic);
        this.wavePlayer = new WavePlayer(soundFile);
}
    
    public void start() {
        // Stops first, so calling start while running cancels the current sound before both
        // restart.
        stop();
        super.start();
        wavePlayer.start();
    }
    
    public void stop() {
        super.stop();
        wavePlayer.cancel();
    }

}
