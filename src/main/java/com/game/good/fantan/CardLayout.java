package com.game.good.fantan;

import java.io.Serializable;
import java.util.Arrays;

/**
 * カードの配置(山札・カット・手札・場)
 */
public class CardLayout implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 山札 */
	CardPile pile = new CardPile();
	/** カット(プレイヤーごと) */
	Card[] cut = new Card[GameEngine.MAX_PLAYER_COUNT];
	/** 手札(プレイヤーごと) */
	Card[][] hand = new Card[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_HAND_COUNT];
	/** 場(列ごと、ランク順) */
	Card[][] table = new Card[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT];

	/**
	 * すべて空にして、山札にカードを積む.
	 */
	public void setLayout(Card[] list) {
		initLayout();
		for (int i = 0; i < list.length; i++) {
			pile.pushCard(list[i]);
		}
	}

	/**
	 * すべて空にする.
	 */
	public void initLayout() {
		pile.clear();
		Arrays.fill(cut, null);
		for (int i = 0; i < hand.length; i++) {
			Arrays.fill(hand[i], null);
		}
		for (int i = 0; i < table.length; i++) {
			Arrays.fill(table[i], null);
		}
	}

	public CardPile getPile() {
		return pile;
	}

	public Card[] getCut() {
		return cut;
	}

	public Card[][] getHand() {
		return hand;
	}

	public Card[][] getTable() {
		return table;
	}
}
