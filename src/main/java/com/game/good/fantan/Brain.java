/*
 * Computer-player contract: bind to a seat, then pick a card or pass.
 */
package com.game.good.fantan;

interface Brain {		
	void init(int direction);

	Card checkPlayCard();
	boolean checkPass();

}
