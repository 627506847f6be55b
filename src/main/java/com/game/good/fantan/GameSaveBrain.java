/*
 * Serializable holder for the direction field of a level 1, 2 or 3 brain; saveData copies it out
 * and loadData copies it back, chosen by runtime type.
 */
package com.game.good.fantan;

import java.io.Serializable;

class GameSaveBrain implements Serializable {
    private static final long serialVersionUID = 1L;
    int direction;
    public GameSaveBrain() {
    }
    /**
     * A brain of any other type leaves direction unchanged, which is 0 in a fresh holder.
     */
    public void saveData(Brain brain) {
        if (brain instanceof BrainLv1) {
            direction = ((BrainLv1)brain).direction;
        } else if (brain instanceof BrainLv2) {
            direction = ((BrainLv2)brain).direction;
        } else if (brain instanceof BrainLv3) {
            direction = ((BrainLv3)brain).direction;
        }
    }
    public void loadData(Brain brain) {
        if (brain instanceof BrainLv1) {
            ((BrainLv1)brain).direction = direction;
        } else if (brain instanceof BrainLv2) {
            ((BrainLv2)brain).direction = direction;
        } else if (brain instanceof BrainLv3) {
            ((BrainLv3)brain).direction = direction;
        }
    }
}
