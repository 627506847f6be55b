/*
 * Copies a GameEngine's game state into this serializable holder with saveData and writes it back
 * with loadData, field for field in matching order. The layout and arrays are assigned by
 * reference, so until serialized this object and the engine share them.
 */
package com.game.good.fantan;

import java.io.Serializable;

class GameSaveDataEngine implements Serializable {
	
	private static final long serialVersionUID = 1L;
    
	CardLayout layout;
	int state;
	int dealer;
	int turn;
	int deals;
	boolean[] cutPlayer = new boolean[GameEngine.MAX_PLAYER_COUNT];
	int[] totalScore = new int[GameEngine.MAX_PLAYER_COUNT];
	int pool;

	public GameSaveDataEngine() {
		super();
	}
	
	public void saveData(GameEngine vEngine) {
		layout = vEngine.layout;
		state = vEngine.state;
		dealer = vEngine.dealer;
		turn = vEngine.turn;
		deals = vEngine.deals;
		cutPlayer = vEngine.cutPlayer;
		totalScore = vEngine.totalScore;
		pool = vEngine.pool;
	}

	public void loadData(GameEngine vEngine) {
		vEngine.layout = layout;
		vEngine.state = state;
		vEngine.dealer = dealer;
		vEngine.turn = turn;
		vEngine.deals = deals;
		vEngine.cutPlayer = cutPlayer;
		vEngine.totalScore = totalScore;
		vEngine.pool = pool;
	}
}
