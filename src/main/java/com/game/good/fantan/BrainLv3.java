package com.game.good.fantan;

import java.util.Random;

/**
 * Level-3 player. Among the playable cards it picks the one that unblocks the longest run in the
 * same half of its suit.
 */
public class BrainLv3 implements Brain
{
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
				if (playCard == null || compareCard(playCard, hand[i]) < 0)
				{
					playCard = hand[i];
				}
			}
		}
		return playCard;
	}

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
			if (hand[i] != null && c.getSuit() == hand[i].getSuit() && ((c.getRank() < 7) ? hand[i].getRank() < 7: (c.getRank() <= 7 || hand[i].getRank() > 7)))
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
		return ret;
	}

	int getDistance(Card c)
	{
		int ret = 0;
		if (checkConsecutive(c))
		{
			ret = 0;
		}
		else
		{
			int suitIndex = main.engine.getTableIndexOfSuit(c.getSuit());
			if (suitIndex == -1)
			{
				if (c.getRank() > 7)
				{
					ret = c.getRank() - 7;
					return ret;
				}
				else if (c.getRank() < 7)
				{
					ret = 7 - c.getRank();
					return ret;
				}
			}
			if (c.getRank() > 7)
			{
				boolean check = false;
				// Counting starts at the first empty table slot above 8. For example, with rank 11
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
			else if (c.getRank() < 7)
			{
				boolean check = false;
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
		if (c.getRank() == 7)
		{
			return ret;
		}
		int suit = c.getSuit();
		int suitIndex = main.engine.getTableIndexOfSuit(suit);
		if (suitIndex == -1)
		{
			return false;
		}
		Card[] hand = getHand();
		if (c.getRank() > 7)
		{
			for (int i=8; i<c.getRank(); i++)
			{
				int rankIndex = main.engine.getTableIndexOfRank(i);
				if (main.engine.getTableCard(suitIndex, rankIndex) == null && !main.engine.containsSuitAndRank(hand, suit, i))
				{
					return false;
				}
			}
		}
		else if (c.getRank() < 7)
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
		if (checkEmptyZero(c))
		{
			ret = 0;
		}
		else
		{
			int suit = c.getSuit();
			Card[] hand = getHand();
			int suitIndex = main.engine.getTableIndexOfSuit(suit);
			if (c.getRank() == 7)
			{
				for (int i=1; i<=13; i++)
				{
					if (!main.engine.containsSuitAndRank(hand, suit, i))
					{
						ret++;
					}
				}
			}
			else if (c.getRank() > 7)
			{
				for (int i=7; i<=13; i++)
				{
					int rankIndex = main.engine.getTableIndexOfRank(i);
					if (main.engine.getTableCard(suitIndex, rankIndex) == null && !main.engine.containsSuitAndRank(hand, suit, i))
					{
						ret++;
					}
				}
			}
			else if (c.getRank() < 7)
			{
				for (int i=7; i>=1; i--)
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
		if (c.getRank() == 1 || c.getRank() == 13)
		{
			return ret;
		}
		int suit = c.getSuit();
		int rank = c.getRank();
		Card[] hand = getHand();
		
		if (c.getRank() == 7)
		{
			if (!main.engine.containsSuitAndRank(hand, suit, rank+1) || !main.engine.containsSuitAndRank(hand, suit, rank-1))
			{
				ret = false;
			}
		}
		else if (c.getRank() > 7)
		{
			if (!main.engine.containsSuitAndRank(hand, suit, rank+1))
			{
				ret = false;
			}
		}
		else if (c.getRank() < 7)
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
		int ret = 0;
		for(int i=0; i<hand.length; i++)
		{
			if(hand[i] != null)
			{
				if(main.engine.enableCard(hand[i]) == 1)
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
