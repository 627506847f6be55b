/*
 * Holds the chosen AI strategy and forwards the play and pass decisions to it. init must run
 * before initGame or the queries, which call brain directly.
 */
package com.game.good.fantan;

import java.util.Random;

public class BrainManager
{
	Brain brain;
	Main main;

	int aiLevel;
	
	public BrainManager(final Main main)
	{
		this.main = main;
	}
	
	public void init(int level)
	{
		if (level == GameSettings.AI_LEVELX) {
			Random random = new Random();
			// nextInt(3)+1 yields 1, 2 or 3, and that value then goes through the same switch.
			level = random.nextInt(3) + 1;
		}

		this.aiLevel= level;
		switch(level) {
		case GameSettings.AI_LEVEL1:
			brain = new BrainLv1(main);
			break;
		case GameSettings.AI_LEVEL2:
			brain = new BrainLv2(main);
			break;
		case GameSettings.AI_LEVEL3:
			brain = new BrainLv3(main);
			break;
		}
	}

	public void initGame(int playerId) {
		brain.init(playerId);
	}
	
	/**
	 * カードをプレイする.
	 */
	public Card checkPlayCard() {
		return brain.checkPlayCard();
	}

	public boolean checkPass() {
		return brain.checkPass();
	}
}//Class End
