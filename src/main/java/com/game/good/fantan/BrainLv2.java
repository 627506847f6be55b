/*
 * Chooses a card for a computer player using the same gap analysis as the first level but a
 * different preference. Among the cards the engine allows, it favours the one whose side of its
 * suit holds the furthest unconnected card in hand, and breaks ties by the smaller empty count.
 * getCard scans the playable cards and swaps its choice only when compareCard returns a negative
 * value.
 */
package com.game.good.fantan;

import java.util.Random;

public class BrainLv2 implements Brain {
	Main main;
	Random rnd;
	int direction;

	public BrainLv2(Main main) {
		this.main = main;
		this.rnd = new Random();
	}
	
	public void init(int direction) {
		this.direction = direction;
	}

	public Card checkPlayCard() {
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
					if (compareCard(playCard, hand[i]) < 0) playCard = hand[i];
				}
			}
		}

		return playCard;
	}
	
	int compareCard(Card card1, Card card2) {
		// Starting at 1 means a larger max distance for card1 keeps it. With max1 = 4 and max2 = 2
		// the result is 1 and the current choice stays, while max1 = 0 and max2 = 3 gives -1 and
		// card2 takes over.
		int compare = 1;
		
		int max1 = getMaxDistance(card1);
		int max2 = getMaxDistance(card2);
		
		if (max1 <= max2) {
			if (max1 < max2) compare = -1;
			else {
				int empty1 = getEmptyCount(card1);
				int empty2 = getEmptyCount(card2);

				// Equal distances fall back to empty count, where the smaller wins. Equal counts
				// return 0, so the earlier card is kept.
				if (empty1 < empty2) compare = 1;
				else if (empty1 > empty2) compare = -1;
				else compare = 0;
			}
		}
		
		return compare;
	}
	
	/**
	 * Scans the owning player's hand for cards of this suit on the same side of START_RANK, or the
	 * whole suit for a start-rank card. It returns the largest distance found, or 0 when there is
	 * none.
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

		// The distance is nonzero only for a card cut off from the start rank: a rank three above
		// START_RANK with a missing step gives 3.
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

		// Without a table row for the suit, every card except the start rank counts as cut off.
		if (suitIndex == GameEngine.NO_INDEX_SUIT) checkFlag = false;
		else {
			Card[] hand = getHand();

			if (card.getRank() > GameEngine.START_RANK) {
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
					// Mirrors the upward check, walking from rank 6 toward the card and failing at
					// the first rank found neither on the table nor in hand.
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
		
		// Only ranks 1 and 13 score zero, which makes them the preferred tiebreak.
		if (card.getRank() == 1) zero = true;
		else if (card.getRank() == 13) zero = true;
		
		return zero;
	}

	/**
	 * Marks a card playable when enableCard returns ENABLE_OK. Null slots stay false. Returns the playable
	 * count.
	 */
	int setEnableCard(Card[] hand, boolean[] check) {
		int count = 0;

		// check is freshly allocated, so skipped null slots read false.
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
