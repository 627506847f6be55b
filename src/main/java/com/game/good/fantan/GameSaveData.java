/*
 * Serializable snapshot of a saved game, with three level and brain-holder slots, each created up
 * front so GameSave can fill them in place.
 */
package com.game.good.fantan;

import java.io.Serializable;

class GameSaveData implements Serializable {
    private static final long serialVersionUID = 1L;
    int state;
    int[] aiLevel;
    GameSaveBrain[] brain;
    GameSaveDataEngine engine;
    GameSavePanel panel;
    public GameSaveData() {
        this.aiLevel = new int[3];
        this.brain = new GameSaveBrain[this.aiLevel.length];
        for (int i = 0; i < brain.length; i++) {
            brain[i] = new GameSaveBrain();
        }
        this.engine = new GameSaveDataEngine();
        this.panel = new GameSavePanel();
    }
}
