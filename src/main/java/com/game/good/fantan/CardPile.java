package com.game.good.fantan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * カードの集まりを統括するクラス.
 * @see Card
 */
public class CardPile implements Serializable {

	/**
	 * SerializableのVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The end of the list is the top of the pile and index 0 is the bottom.
	 */
	ArrayList<Card> data = new ArrayList<Card>();

	/**
	 * コンストラクタ
	 * @see Card
	 */
	public CardPile() {
	}

	/**
	 * 1番上のカードオブジェクトを返す関数.
	 * @see Card
	 */
	public Card getTopCard() {
		return (data.size()==0)? null : data.get(data.size()-1);
	}

	/**
	 * 1番下のカードオブジェクトを返す関数.
	 * @see Card
	 */
	public Card getBottomCard() {
		return (data.size()==0)? null : data.get(0);
	}

	/**
	 * カードオブジェクトの配列を返す関数.
	 * ArrayListに入れてもいいけどこっちの方が使いやすいと思う
	 * @see Card
	 */
	public Card[] getCardList() {
		return data.toArray(new Card[0]);
	}

	/**
	 * カードオブジェクトの配列を返す関数.
	 * ArrayListに入れてもいいけどこっちの方が使いやすいと思う
	 * @param index カードオブジェクトの配列のローカルインデックス
	 * @see Card
	 */
	public Card[] getCardListByIndex(int index) {
		// Returns the cards from index up to the top. An index at or past size gives an empty
		// array.
		ArrayList<Card> arrayData = new ArrayList<Card>();

		for( int loop=index;loop<data.size();loop++ ) {
			Card c = data.get(loop);
			arrayData.add(c);
		}

		return arrayData.toArray(new Card[0]);
	}

	/**
	 * 配列から1番上をpopする関数.
	 * @see Card
	 */
	public Card popCard() {
		Card c;

		if(data.size()==0)
			return null;
		c = data.get(data.size()-1);
		data.remove(data.size()-1);

		return c;
	}

	/**
	 * 配列のすべてのカードをpopする関数.
	 * @see Card
	 */
	public Card[] popCardList() {
		Card[] list;

		list = data.toArray(new Card[0]);
		data.clear();

		return list;
	}

	/**
	 * 配列のすべてのカードをpopする関数.
	 * ローカルインデックス以上のものがpopする.
	 * @param index カードオブジェクトの配列のローカルインデックス
	 * @see Card
	 */
	public Card[] popCardListByIndex(int index) {
		Card[] list;

		list = getCardListByIndex(index);
		// Removal runs from the top down, so the remaining indices do not shift while deleting.
		for(int loop=data.size()-1;loop>=index;loop--) {
			data.remove(loop);
		}

		return list;
	}

	/**
	 * 1番下のカードをpopする関数.
	 * @see Card
	 */
	public Card popBottomCard() {
		Card c;

		if(data.size()==0)
			return null;
		c = data.get(0);
		// Removing index 0 shifts every remaining card down by one.
		data.remove(0);

		return c;
	}

	/**
	 * 1枚のカードを一番上に詰める関数.
	 * @param c カード
	 * @see Card
	 */
	public void pushCard(final Card c) {
		data.add(c);
	}

	/**
	 * カード配列を一番上に詰める関数.
	 * @param c カードの配列
	 * @see Card
	 */
	public void pushCardList(final Card[] c) {
		for( int loop=0;loop<c.length;loop++ ) {
			data.add(c[loop]);
		}
	}

	/**
	 * カードをインデックス指定で外す関数.
	 * @param index 外すカードのインデックス
	 * @see Card
	 */
	public void removeCard(int index) {
		data.remove(index);
	}

	/**
	 * CardListのArrayListの数を返す関数.
	 * 個々のプレイヤーが何枚持っているか知りたいときに使う.
	 * @see Card
	 */
	public int size(){
		return data.size();
	}
	
	/**
	 * すべてのデータを破棄する.
	 */
	public void clear(){
		data.clear();
	}

	/**
	 * カードの中身をコピーする.
	 * @param c カードの束
	 */
	public void copy( CardPile c ) {
		// Appends deep copies without clearing first, so existing cards stay underneath.
		Card [] list = c.getCardList();
		for( int loop=0;loop<list.length;loop++ ) {
			Card newCard = new Card();
			newCard.copy( list[loop] );
			pushCard( newCard );
		}
	}

	/**
	 * カードを比較する.
	 * @param c 比較するカードの束
	 */
	public boolean equal( final CardPile c) {
		// Compares card keys position by position; the order must match too.
		if( c.size() != size() ) {
			return false;
		}

		Card [] list1= c.getCardList();
		Card [] list2= getCardList();

		for( int loop=0;loop<list1.length;loop++ ) {
			if( !list1[loop].equal( list2[loop] ) )
				return false;
		}

		return true;
	}

	/**
	 * カード束をシーケンシャルな文字意に返す.
	 * @return カード束のシーケンシャルな文字列
	 */
	public String getSeqString() {
		// Cards are joined with ":" and each card uses "," internally, so the two separators must
		// stay different.
		StringBuffer buf= new StringBuffer();
		for( int loop=0;loop<data.size(); loop++ ) {
			buf.append( data.get(loop).getSeqString() );
			if( loop!=data.size()-1 )
				buf.append( ":" );
		}
		return buf.toString();
	}

	/**
	 * カード情報をシーケンシャルな文字意に設定する
	 * @throw NumberFormatException ナンバーフォーマットが不正な場合
	 */
	public void setSeqString(String seq) throws NumberFormatException {
		// Replaces the list before parsing, so a parse error leaves a partly filled pile. A blank
		// string gives an empty pile.
		data= new ArrayList<Card>();	//初期化
		if( "".equals( seq.trim() ) ) {
			return;
		}

		String [] val = seq.split(":");
		for( int loop=0;loop<val.length;loop++ ) {
			Card c= new Card();
			c.setSeqString( val[loop] );
			data.add(c);
		}
	}
}
