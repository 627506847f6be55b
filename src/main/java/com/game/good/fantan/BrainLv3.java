/*
 * Computer player that chooses which playable card to lay. checkPlayCard marks the cards the
 * engine accepts. It then keeps the one that compareCard ranks highest. The first measure is how
 * far the card's furthest same-suit, same-side hand card is from being playable (getMaxDistance,
 * getDistance, checkConsecutive). The tie-breaker is how few ranks neither the table nor the hand
 * fills (getEmptyCount, checkEmptyZero). Every measure reads the table and the hand held for
 * direction, so init must run before any query.
 */
package com.game.good.fantan;

import java.util.Random;

public class BrainLv3 implements Brain
{
	/**
	 * Seat whose hand getHand reads; only init sets it.
	 */
	int direction;
	Main main;
	Random rnd;

	public BrainLv3(final Main main)
	{
		this.main = main;
		rnd = new Random();
	}

	@Override
	public void init(int direction)
	{
		this.direction= direction;
	}
	
	@Override
	public Card checkPlayCard() {
		// The candidates come from engine.getHand(), while the scoring helpers read
		// getHandByPlayer(direction).
		Card hand[] = main.engine.getHand();
		boolean[] check = new boolean[hand.length];
		setEnableCard(hand, check);
		return getCard(hand, check);
	}

	@Override
	public boolean checkPass() {
		return main.engine.checkPass(getHand());
	}

	Card[] getHand()
	{
		return main.engine.getHandByPlayer(direction);
	}
	
	Card getCard(Card[] hand, boolean[] check)
	{
		Card playCard = null;
		for(int i=0; i<hand.length; i++)
		{
			if(hand[i] != null && check[i])
			{
				// The strict < 0 keeps the earlier card on ties, so the lowest index wins among
				// equals; null comes back when no card is enabled.
				if (playCard == null || compareCard(playCard, hand[i]) < 0)
				{
					playCard = hand[i];
				}
			}
		}
		return playCard;
	}

	/**
	 * Positive when card1 is preferred. The larger max distance wins; on equal distance the card
	 * with fewer empty ranks wins, and 0 only when both measures tie.
	 */
	int compareCard(Card card1, Card card2)
	{
		int ret = 1;
		int max1 = getMaxDistance(card1);
		int max2 = getMaxDistance(card2);
		if (max1 > max2)
		{
			ret = 1;
		}
		else
		{
			if (max1 < max2)
			{
				ret = -1;
			}
			else
			{
				int empty1 = getEmptyCount(card1);
				int empty2 = getEmptyCount(card2);
				if (empty1 > empty2)
				{
					ret = -1;
				}
				else if (empty1 < empty2)
				{
					ret = 1;
				}
				else
				{
					ret = 0;
				}
			}
		}
		
		return ret;
	}

	int getMaxDistance(Card c)
	{
		int ret = 0;
		Card maxCard = null;

		Card [] hand = getHand();
		for (int i=0; i<hand.length; i++)
		{
			// Only same-suit cards on c's side of the start rank count: a low c looks at lower
			// cards, a high c at higher ones, and a start-rank c at every card of its suit.
			if (hand[i] != null && c.getSuit() == hand[i].getSuit() && ((c.getRank() < GameEngine.START_RANK) ? hand[i].getRank() < GameEngine.START_RANK: (c.getRank() <= GameEngine.START_RANK || hand[i].getRank() > GameEngine.START_RANK)))
			{
				int distance = getDistance(hand[i]);
				// maxCard only marks that some card was seen; its value is never read.
				if (maxCard == null || ret < distance)
				{
					maxCard = hand[i];
					ret = distance;
				}
			}
		}
		// 0 when no hand card passes the filter.
		return ret;
	}

	int getDistance(Card c)
	{
		int ret = 0;
		// A card whose gap is covered by the table or the hand has distance 0.
		if (checkConsecutive(c))
		{
			ret = 0;
		}
		else
		{
			int suitIndex = main.engine.getTableIndexOfSuit(c.getSuit());
			if (suitIndex == GameEngine.NO_INDEX_SUIT)
			{
				// Suit not yet started: the distance is the plain rank gap from START_RANK, e.g.
				// rank 11 gives 11 - START_RANK.
				if (c.getRank() > GameEngine.START_RANK)
				{
					ret = c.getRank() - GameEngine.START_RANK;
					return ret;
				}
				else if (c.getRank() < GameEngine.START_RANK)
				{
					ret = GameEngine.START_RANK - c.getRank();
					return ret;
				}
			}
			if (c.getRank() > GameEngine.START_RANK)
			{
				boolean check = false;
				// Counting starts at the first empty table slot from 8 up. For example, with rank 11
				// where 8 is played but 9 is not, it counts 9 and 10, giving 2.
				for (int i=8; i<c.getRank(); i++)
				{
					int rankIndex = main.engine.getTableIndexOfRank(i);
					if (!check && main.engine.getTableCard(suitIndex, rankIndex) == null)
					{
						check = true;
					}
					if (check)
					{
						ret++;
					}
				}
			}
			else if (c.getRank() < GameEngine.START_RANK)
			{
				boolean check = false;
				// Mirrors the upward count: it walks from 6 down to rank+1 and counts from the
				// first empty table slot.
				for (int i=6; i>c.getRank(); i--)
				{
					int rankIndex = main.engine.getTableIndexOfRank(i);
					if (!check && main.engine.getTableCard(suitIndex, rankIndex) == null)
					{
						check = true;
					}
					if (check)
					{
						ret++;
					}
				}
			}
		}
		return ret;
	}

	boolean checkConsecutive(Card c)
	{
		boolean ret = true;
		// A start-rank card needs nothing before it.
		if (c.getRank() == GameEngine.START_RANK)
		{
			return ret;
		}
		int suit = c.getSuit();
		int suitIndex = main.engine.getTableIndexOfSuit(suit);
		// A non-start card in a suit with no table index is never consecutive.
		if (suitIndex == GameEngine.NO_INDEX_SUIT)
		{
			return false;
		}
		Card[] hand = getHand();
		if (c.getRank() > GameEngine.START_RANK)
		{
			for (int i=8; i<c.getRank(); i++)
			{
				int rankIndex = main.engine.getTableIndexOfRank(i);
				// A rank breaks the chain only when it is neither on the table nor in the hand.
				if (main.engine.getTableCard(suitIndex, rankIndex) == null && !main.engine.containsSuitAndRank(hand, suit, i))
				{
					return false;
				}
			}
		}
		else if (c.getRank() < GameEngine.START_RANK)
		{
			for (int i=6; i>c.getRank(); i--)
			{
				int rankIndex = main.engine.getTableIndexOfRank(i);
				if (main.engine.getTableCard(suitIndex, rankIndex) == null && !main.engine.containsSuitAndRank(hand, suit, i))
				{
					return false;
				}
			}
		}
		return ret;
	}

	int getEmptyCount(Card c)
	{
		int ret = 0;
		// A zero result skips the counting entirely.
		if (checkEmptyZero(c))
		{
			ret = 0;
		}
		else
		{
			int suit = c.getSuit();
			Card[] hand = getHand();
			int suitIndex = main.engine.getTableIndexOfSuit(suit);
			if (c.getRank() == GameEngine.START_RANK)
			{
				// For a start-rank card, every rank 1..CARD_SEQ_COUNT missing from the hand
				// counts, and the table is ignored.
				for (int i=1; i<=GameEngine.CARD_SEQ_COUNT; i++)
				{
					if (!main.engine.containsSuitAndRank(hand, suit, i))
					{
						ret++;
					}
				}
			}
			else if (c.getRank() > GameEngine.START_RANK)
			{
				for (int i=GameEngine.START_RANK; i<=GameEngine.CARD_SEQ_COUNT; i++)
				{
					int rankIndex = main.engine.getTableIndexOfRank(i);
					if (main.engine.getTableCard(suitIndex, rankIndex) == null && !main.engine.containsSuitAndRank(hand, suit, i))
					{
						ret++;
					}
				}
			}
			else if (c.getRank() < GameEngine.START_RANK)
			{
				for (int i=GameEngine.START_RANK; i>=1; i--)
				{
					int rankIndex = main.engine.getTableIndexOfRank(i);
					if (main.engine.getTableCard(suitIndex, rankIndex) == null && !main.engine.containsSuitAndRank(hand, suit, i))
					{
						ret++;
					}
				}
			}
		}
		return ret;
	}

	boolean checkEmptyZero(Card c)
	{
		boolean ret = true;
		// The end ranks 1 and 13 always score zero empties.
		if (c.getRank() == 1 || c.getRank() == 13)
		{
			return ret;
		}
		int suit = c.getSuit();
		int rank = c.getRank();
		Card[] hand = getHand();
		
		if (c.getRank() == GameEngine.START_RANK)
		{
			// A start-rank card scores zero only when the hand holds both neighbours.
			if (!main.engine.containsSuitAndRank(hand, suit, rank+1) || !main.engine.containsSuitAndRank(hand, suit, rank-1))
			{
				ret = false;
			}
		}
		else if (c.getRank() > GameEngine.START_RANK)
		{
			if (!main.engine.containsSuitAndRank(hand, suit, rank+1))
			{
				ret = false;
			}
		}
		else if (c.getRank() < GameEngine.START_RANK)
		{
			if (!main.engine.containsSuitAndRank(hand, suit, rank-1))
			{
				ret = false;
			}
		}

		return ret;
	}

	int setEnableCard(Card[] hand, boolean[] check)
	{
		// Null slots keep check's default false; checkPlayCard ignores the returned count.
		int ret = 0;
		for(int i=0; i<hand.length; i++)
		{
			if(hand[i] != null)
			{
				if(main.engine.enableCard(hand[i]) == GameEngine.ENABLE_OK)
				{
					check[i] = true;
					ret++;

				} else {
					check[i] = false;
				}
			}
		}
		return ret;
	}
}
