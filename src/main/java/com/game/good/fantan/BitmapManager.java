package com.game.good.fantan;

/**
 * 画像の読み込み. 画像は最小レイアウト(幅320)の2倍で作られていて、Mainが選んだレイアウトと倍率に合わせて縮小する.
 */
public class BitmapManager {
	/** 画像を作ったときのレイアウト幅 */
	static final float IMAGE_BASE_WIDTH = 640f;

	Main main;

	// カード
	BasicBitmap bmpCard0;
	BasicBitmap bmpCard2;
	BasicBitmap bmpCard3;
	BasicBitmap bmpCard27;
	BasicBitmap bmpCardBack;
	BasicBitmap[][] bmpCardFace = new BasicBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT];

	// ボタン・メッセージ
	BasicBitmap bmpBtn1;
	BasicBitmap bmpBtnCut;
	BasicBitmap bmpBtnDeal;
	BasicBitmap bmpBtnPass;
	BasicBitmap bmpMsg11;
	BasicBitmap bmpMsg21;
	BasicBitmap bmpMsg41;
	BasicBitmap bmpMsg51;
	BasicBitmap bmpMsgPass;

	// スコア
	BasicBitmap bmpScore;
	BasicBitmap[] bmpScoreNum = new BasicBitmap[10];
	BasicBitmap bmpScoreW;
	BasicBitmap bmpScoreN;
	BasicBitmap bmpScoreE;
	BasicBitmap bmpScoreColon;

	public BitmapManager(Main main) {
		this.main = main;
	}

	/**
	 * 現在のレイアウトの大きさで読み込む. カードはinitCardImages(設定が変わったときも呼ばれる).
	 */
	public void init() {
		bmpCard0 = load(R.drawable.card_front);
		bmpCard2 = load(R.drawable.card_frame);
		bmpCard3 = load(R.drawable.card_selected);
		bmpCard27 = load(R.drawable.card_cursor7);
		initButtonImages();
		bmpMsg11 = load(R.drawable.msg_s);
		bmpMsg21 = load(R.drawable.msg_n);
		bmpMsg41 = load(R.drawable.msg_e);
		bmpMsg51 = load(R.drawable.msg_w);
		bmpMsgPass = load(R.drawable.msg_pass);
		bmpScore = load(R.drawable.score);
		for (int i = 0; i < bmpScoreNum.length; i++) {
			bmpScoreNum[i] = load(getId("score_" + i));
		}
		bmpScoreW = load(R.drawable.score_w);
		bmpScoreN = load(R.drawable.score_n);
		bmpScoreE = load(R.drawable.score_e);
		bmpScoreColon = load(R.drawable.score_colon);
	}

	public void initButtonImages() {
		bmpBtn1 = load(R.drawable.btn_base);
		bmpBtnCut = load(R.drawable.btn_cut);
		bmpBtnDeal = load(R.drawable.btn_deal);
		bmpBtnPass = load(R.drawable.btn_pass);
	}

	/**
	 * 設定の裏面(1-16)と表面(1-2)を読み込む.
	 */
	public void initCardImages() {
		bmpCardBack = load(getId("card_back" + main.settings.getCardBack()));
		for (int s = 0; s < bmpCardFace.length; s++) {
			for (int r = 0; r < bmpCardFace[s].length; r++) {
				String name = String.format("face%d_%d_%02d", main.settings.getCardFace(), s + 1, r + 1);
				bmpCardFace[s][r] = load(getId(name));
			}
		}
	}

	int getId(String name) {
		return main.getResources().getIdentifier(name, "drawable", main.getContext().getPackageName());
	}

	BasicBitmap load(int id) {
		float scale = main.getBaseWidth() / IMAGE_BASE_WIDTH;
		return new BasicBitmap(main, id, main.getRatioX() * scale, main.getRatioY() * scale, true);
	}
}
