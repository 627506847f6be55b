/*
 * Chooses a card for a computer player, where each suit on the table grows outward from
 * START_RANK. checkPlayCard marks the cards the engine accepts, then scans them while holding a
 * current choice, and compareCard decides whether a later card replaces it. At this level a card
 * can win only on empty count, and only when neither card's side of its suit has an unfillable
 * gap. Otherwise the first playable card stays.
 */
package com.game.good.fantan;

import java.util.Random;

public class BrainLv1 implements Brain {
	Main main;
	Random rnd;
	int direction;

	public BrainLv1(Main main) {
		this.main = main;
		this.rnd = new Random();
	}
	
	public void init(int direction) {
		this.direction = direction;
	}

	public Card checkPlayCard() {
		// Candidates come from the engine's getHand, while the gap checks read the hand of this
		// brain's direction.
		Card hand[] = main.engine.getHand();
		boolean[] check = new boolean[hand.length];

		setEnableCard(hand, check);
		
		return getCard(hand, check);
	}
	
	public boolean checkPass() {
		return main.engine.checkPass(getHand());
	}

	/**
	* @return card info
	*/
	Card[] getHand() { return main.engine.getHandByPlayer(direction); }

	/**
	*
	* @param hand card info
	* @param check true at the index of each playable card
	* @return the card chosen to play, or null if none
	*/
	Card getCard(Card[] hand, boolean[] check) {
		Card playCard = null;

		for (int i = 0; i < hand.length; i++) {
			if ((hand[i] != null) && check[i]) {
				if (playCard == null)
					playCard = hand[i];
				else {
					// Only a negative result swaps the choice, so ties keep the earlier card.
					if (compareCard(playCard, hand[i]) < 0) playCard = hand[i];
				}
			}
		}

		return playCard;
	}
	
	int compareCard(Card card1, Card card2) {
		int max1 = getMaxDistance(card1);
		int max2 = getMaxDistance(card2);
		
		int compare = 0;
		if (max1 == 0 && max2 == 0) {
			int empty1 = getEmptyCount(card1);
			int empty2 = getEmptyCount(card2);

			// The smaller empty count wins: ranks 1 and 13 score 0, START_RANK scores 13 and other
			// ranks score 1, so a start card is chosen last.
			if (empty1 < empty2) compare = 1;
			else if (empty1 > empty2) compare = -1;
		}
		
		return compare;
	}
	
	/**
	 * Returns the largest gap distance among held cards of this suit on the same side of
	 * START_RANK, or the whole suit for a start-rank card. The card itself is counted when held,
	 * and the result is 0 if no such card has a gap.
	 */
	int getMaxDistance(Card card) {
		Card maxCard = null;
		int maxDistance = 0;

		Card hand[] = getHand();
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null) {
				if ((card.getSuit() == hand[i].getSuit())) {
					boolean enable = false;
				
					if (card.getRank() < GameEngine.START_RANK) {
						if (hand[i].getRank() < GameEngine.START_RANK) enable = true;
					}
					else if (card.getRank() > GameEngine.START_RANK){
						if (hand[i].getRank() > GameEngine.START_RANK) enable = true;
					}
					else enable = true;
				
					if (enable) {
						int distance = getDistance(hand[i]);
					
						if (maxCard == null) {
							maxCard = hand[i];
							maxDistance = distance;
						}
						else {
							if (maxDistance < distance) {
								maxCard = hand[i];
								maxDistance = distance;					
							}
						}
					}
				}
			}
		}
	
		return maxDistance;
	}

	int getDistance(Card card) {
		int distance = 0;

		// A card is connected, with distance 0, when every rank between it and the start is on the
		// table or in hand. Otherwise its distance is its rank offset from START_RANK.
		if (!checkConsecutive(card)) {
			if (card.getRank() > GameEngine.START_RANK) distance = card.getRank() - GameEngine.START_RANK;
			else {
				if (card.getRank() < GameEngine.START_RANK) distance = GameEngine.START_RANK - card.getRank();
			}
		}

		return distance;
	}

	boolean checkConsecutive(Card card) {
		boolean checkFlag = true;

		if (card.getRank() != GameEngine.START_RANK) {
		int suit = card.getSuit();
		int suitIndex = main.engine.getTableIndexOfSuit(suit);

		// Without a table row for the suit, every off-start card counts as unconnected.
		if (suitIndex == GameEngine.NO_INDEX_SUIT) checkFlag = false;
		else {
			Card[] hand = getHand();

			if (card.getRank() > GameEngine.START_RANK) {
				// For example, holding a 10 with the 8 on the table and the 9 in hand keeps the
				// flag true. If the 9 is in neither place, the flag turns false.
				for (int rank = 8; rank < card.getRank(); rank++ ) {
					int rankIndex = main.engine.getTableIndexOfRank(rank);

					if (main.engine.getTableCard(suitIndex, rankIndex) == null) {
						if (!main.engine.containsSuitAndRank(hand, suit, rank)) {
							checkFlag = false;
							break;
						}
					}
				}
			}
			else {
				if (card.getRank() < GameEngine.START_RANK) {
					for (int rank = 6; rank > card.getRank(); rank-- ) {
						int rankIndex = main.engine.getTableIndexOfRank(rank);
	
						if (main.engine.getTableCard(suitIndex, rankIndex) == null) {
							if (!main.engine.containsSuitAndRank(hand, suit, rank)) {
								checkFlag = false;
								break;
							}
						}
					}
				}
			}
		}
		}

		return checkFlag;
	}
	
	int getEmptyCount(Card card) {
		int empty = 0;
		
		if (!checkEmptyZero(card)) {
			if (card.getRank() == GameEngine.START_RANK) empty = 13;
			else if (card.getRank() > GameEngine.START_RANK) empty = 1;
			else if (card.getRank() < GameEngine.START_RANK) empty = 1;
		}
		
		return empty;
	}

	boolean checkEmptyZero(Card card) {
		boolean zero = false;
		
		if (card.getRank() == 1) zero = true;
		else if (card.getRank() == 13) zero = true;
		
		return zero;
	}

	/**
	 * enableCard returning ENABLE_OK marks a playable card. Null slots keep false. Returns how many are
	 * playable.
	 */
	int setEnableCard(Card[] hand, boolean[] check) {
		int count = 0;

		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null) {
				if (main.engine.enableCard(hand[i]) == GameEngine.ENABLE_OK) {
					check[i] = true;
					count++;
				}
				else check[i] = false;
			}
		}

		return count;
	}

}
