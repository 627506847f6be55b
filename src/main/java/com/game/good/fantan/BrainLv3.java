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
		Card ca[] = main.engine.getHand();
		boolean[] check = new boolean[ca.length];
		setEnableCard(ca, check);
		return getCard(ca, check);
	}

	@Override
	public boolean checkPass() {
		return main.engine.checkPass(getHand());
	}

	Card[] getHand()
	{
		return main.engine.getHandByPlayer(direction);
	}
	
	Card getCard(Card[] ca, boolean[] check)
	{
		Card ret = null;
		for(int i=0; i<ca.length; i++)
		{
			if(ca[i] != null && check[i])
			{
				if (ret == null || compareCard(ret, ca[i]) < 0)
				{
					ret = ca[i];
				}
			}
		}
		return ret;
	}

	int compareCard(Card a, Card b)
	{
		int ret = 1;
		int dA = getMaxDistance(a);
		int dB = getMaxDistance(b);
		if (dA > dB)
		{
			ret = 1;
		}
		else
		{
			if (dA < dB)
			{
				ret = -1;
			}
			else
			{
				int eA = getEmptyCount(a);
				int eB = getEmptyCount(b);
				if (eA > eB)
				{
					ret = -1;
				}
				else if (eA < eB)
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
		Card save = null;

		Card [] ca = getHand();
		for (int i=0; i<ca.length; i++)
		{
			if (ca[i] != null && c.getSuit() == ca[i].getSuit() && ((c.getRank() < 7) ? ca[i].getRank() < 7: (c.getRank() <= 7 || ca[i].getRank() > 7)))
			{
				int distance = getDistance(ca[i]);
				// save only marks that some card was seen; its value is never read.
				if (save == null || ret < distance)
				{
					save = ca[i];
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
			int indexS = main.engine.getTableIndexOfSuit(c.getSuit());
			if (indexS == -1)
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
					int indexR = main.engine.getTableIndexOfRank(i);
					if (!check && main.engine.getTableCard(indexS, indexR) == null)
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
					int indexR = main.engine.getTableIndexOfRank(i);
					if (!check && main.engine.getTableCard(indexS, indexR) == null)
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
		int iS = c.getSuit();
		int indexS = main.engine.getTableIndexOfSuit(iS);
		if (indexS == -1)
		{
			return false;
		}
		Card[] ca = getHand();
		if (c.getRank() > 7)
		{
			for (int i=8; i<c.getRank(); i++)
			{
				int indexR = main.engine.getTableIndexOfRank(i);
				if (main.engine.getTableCard(indexS, indexR) == null && !main.engine.containsSuitAndRank(ca, iS, i))
				{
					return false;
				}
			}
		}
		else if (c.getRank() < 7)
		{
			for (int i=6; i>c.getRank(); i--)
			{
				int indexR = main.engine.getTableIndexOfRank(i);
				if (main.engine.getTableCard(indexS, indexR) == null && !main.engine.containsSuitAndRank(ca, iS, i))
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
			int iS = c.getSuit();
			Card[] ca = getHand();
			int indexS = main.engine.getTableIndexOfSuit(iS);
			if (c.getRank() == 7)
			{
				for (int i=1; i<=13; i++)
				{
					if (!main.engine.containsSuitAndRank(ca, iS, i))
					{
						ret++;
					}
				}
			}
			else if (c.getRank() > 7)
			{
				for (int i=7; i<=13; i++)
				{
					int indexR = main.engine.getTableIndexOfRank(i);
					if (main.engine.getTableCard(indexS, indexR) == null && !main.engine.containsSuitAndRank(ca, iS, i))
					{
						ret++;
					}
				}
			}
			else if (c.getRank() < 7)
			{
				for (int i=7; i>=1; i--)
				{
					int indexR = main.engine.getTableIndexOfRank(i);
					if (main.engine.getTableCard(indexS, indexR) == null && !main.engine.containsSuitAndRank(ca, iS, i))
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
		int iS = c.getSuit();
		int iR = c.getRank();
		Card[] ca = getHand();
		
		if (c.getRank() == 7)
		{
			if (!main.engine.containsSuitAndRank(ca, iS, iR+1) || !main.engine.containsSuitAndRank(ca, iS, iR-1))
			{
				ret = false;
			}
		}
		else if (c.getRank() > 7)
		{
			if (!main.engine.containsSuitAndRank(ca, iS, iR+1))
			{
				ret = false;
			}
		}
		else if (c.getRank() < 7)
		{
			if (!main.engine.containsSuitAndRank(ca, iS, iR-1))
			{
				ret = false;
			}
		}

		return ret;
	}

	int setEnableCard(Card[] ca, boolean[] check)
	{
		int ret = 0;
		for(int i=0; i<ca.length; i++)
		{
			if(ca[i] != null)
			{
				if(main.engine.enableCard(ca[i]) == 1)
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
