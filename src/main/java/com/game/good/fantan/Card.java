package com.game.good.fantan;

import java.io.Serializable;

/**
 * カード表現クラス
 * @see CardPile
 */
public class Card implements Serializable{
	/**
	 * SerializableのVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/** 表現するカードのキー */
	int key;
	/** 表現するカードのスート */
	int suit;
	/** 表現するカードのランク */
	int rank;
	/** 表現するカードの表裏 */
	boolean reverse;
	
	/**
	 * A joker has both suit and rank set to -1.
	 */
	public static final int JOKER = -1;
	public static final int SUIT_SPADE = 1;
	public static final int SUIT_HEART = 2;
	public static final int SUIT_DIAMOND = 3;
	public static final int SUIT_CLUB = 4;
	
	public void setKey(int val){key=val;}
	public void setSuit(int val){suit=val;}
	public void setRank(int val){rank=val;}
	public void setReverse(boolean val){reverse=val;}

	public int getKey(){return key;}
	public int getSuit(){return suit;}
	public int getRank(){return rank;}
	public boolean getReverse(){return reverse;}

	/**
	 * 表現するカードをJOKERに設定する関数.
	 */
	public void setJoker() {
		suit= JOKER;
		rank= JOKER;
	}

	/**
	 * 表現するカードがJOKERか調べる関数.
	 */
	public boolean isJoker() {
		return suit == JOKER && rank == JOKER;
	}

	/**
	 * カードの値をコピーする関数.
	 * @param c コピーするカード
	 */
	public void copy(final Card c) {
		key=c.getKey();
		suit=c.getSuit();
		rank=c.getRank();
		reverse=c.getReverse();
	}

	/**
	 * 2枚のカードからキーが同じか調べる関数.
	 * @param c カード
	 * @return 調べた結果(boolean)
	 */
	public boolean equal(final Card c) {
		// Compares keys only. Two cards with equal suit and rank but different keys are not equal
		// here.
		return c.getKey()==this.getKey();
	}

	/**
	 * 2枚のカードからスートとランクが同じか調べる関数.
	 * @param c カード
	 * @return 調べた結果(boolean)
	 */
	public boolean equalValue(final Card c) {
		return c.getSuit()==this.getSuit() && c.getRank()==this.getRank();
	}

	/**
	 * 表現するカードからスートとランクが同じか調べる関数.
	 * プレーヤークラスで数字だけからスートと数字が同じか比較するときに使う.
	 * @param st 比較するスート
	 * @param ra 比較するランク
	 * @return 調べた結果(boolean)
	 */
	public boolean equalSuitAndRank(int st,int ra) {
		return st==suit && ra==rank;
	}

	/**
	 * 表現するカードからスートが同じか調べる関数.
	 * @param c カード
	 * @return 調べた結果(boolean)
	 */
	public boolean isSameSuit(final Card c) {
		return c.getSuit()==this.getSuit();
	}

	/**
	 * 表現するカードからカードの色が同じか調べる関数.
	 * @param c カード
	 * @return 調べた結果(boolean)
	 */
	public boolean isSameColor(final Card c) {
		return !isAltColor(c);
	}

	/**
	 * 表現するカードが絵札か調べる関数.
	 * @return 調べた結果(boolean)
	 */
	public boolean isFaceCard() {
		return rank==11 || rank==12 || rank==13;
	}

	/**
	 * 表現するカードと比較カードが違う色か調べる関数.
	 * ここにおける違う色とはスペードとクラブ・ハートとダイヤの組み合わせになる.
	 * @return 調べた結果(boolean)
	 */
	public boolean isAltColor(final Card c) {
		//Jokerか
		if( c.getRank()==JOKER && getRank()==JOKER ) {
			return false;
		}
		
		if( (c.getSuit()==SUIT_SPADE) || (c.getSuit()==SUIT_CLUB) ){
			if( (getSuit()==SUIT_HEART) || (getSuit()==SUIT_DIAMOND) )
				return true;
		} else {
			if( (getSuit()==SUIT_SPADE) || (getSuit()==SUIT_CLUB) )
				return true;
		}
		return false;
	}

	/**
	 * 表現するカードからカードのランクが同じか調べる関数.
	 * @param c カード
	 * @return 調べた結果(boolean)
	 */
	public boolean isSameRank(final Card c) {
		return c.getRank()==this.getRank();
	}

	/**
	 * 表現するカードから次のランクになるか調べる関数.
	 * @param c カード
	 * @return 調べた結果(boolean)
	 */
	public boolean isNextRank(final Card c) {
		// True when this card is exactly one rank above c, so a 5 against a 4 is true.
		return (c.getRank()+1)==this.getRank();
	}

	/**
	 * カード情報をシーケンシャルな文字意に返す.
	 * @return カード情報のシーケンシャルな文字列
	 */
	public String getSeqString() {
		// Format is key,suit,rank,reverse with reverse as 1 or 0. For example "12,2,5,1".
		// setSeqString reads the same layout.
		return key+","+suit+","+rank+","+(reverse?1:0);
	}

	/**
	 * カード情報をシーケンシャルな文字意に設定する
	 * @throw NumberFormatException ナンバーフォーマットが不正な場合
	 */
	public void setSeqString(String seq) throws NumberFormatException {
		// Needs at least four comma-separated fields, or indexing val throws. A fourth value other
		// than 1 sets reverse to false.
		String [] val = seq.split(",");
		key=Integer.parseInt( val[0] );
		suit=Integer.parseInt( val[1] );
		rank=Integer.parseInt( val[2] );
		if( Integer.parseInt(val[3])==1 )
			reverse=true;
		else
			reverse=false;
	}

	/**
	 * カード情報をシーケンシャルな文字意に設定する
	 * @param reverse カードの表裏
	 * @throw NumberFormatException ナンバーフォーマットが不正な場合
	 */
	public void setSeqStringWithReverse(String seq, boolean reverse) throws NumberFormatException {
		// Only the first three fields are read; the stored face-up/down flag is replaced by the
		// argument.
		String [] val = seq.split(",");
		key=Integer.parseInt( val[0] );
		suit=Integer.parseInt( val[1] );
		rank=Integer.parseInt( val[2] );
		this.reverse=reverse;	//表裏は指定されたものに
	}
	
}//Class End
