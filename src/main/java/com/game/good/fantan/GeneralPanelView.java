package com.game.good.fantan;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.Toast;

/**
 * ゲームのスレッドと状態、モーション、描画の基礎クラス.
 * state: 0 待ち、4 アニメーション中(終わるとprocess()、続いてnextState)、5 他の席の番(少し待ってaiturn())、
 * 6 ユーザの操作、10 通信の初期化(doBluetoothInit())
 */
public abstract class GeneralPanelView implements Runnable {
	// スレッドの間隔
	static final long TIME_TICK = 20L;
	// モーションの時間(中くらい)
	static final long TIME_MOVE = 400L;
	static final long TIME_FLIP = 300L;
	static final long TIME_CUT = 150L;
	static final long TIME_DEAL = 40L;

	Main main;
	int state;
	int nextState = -1;
	boolean animationFlg;
	boolean zoomFlg;
	AnimationManager anmManager = new AnimationManager();
	Handler handler = new Handler(Looper.getMainLooper());

	// スレッド
	Thread thread;
	volatile boolean running;
	int lastState = -1;
	long stateTime;

	// 山札の位置とカードの大きさ
	int posPileX;
	int posPileY;
	int baseCardWidth;
	int baseCardHeight;

	// カード(0:表の台紙、1:裏面、[スート-1][ランク-1]:表面)
	DrawBitmap bmpCard0;
	DrawBitmap bmpCard1;
	DrawBitmap[][] bmpCard = new DrawBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT];

	// モーション(typeが2のカードはレイアウトにあり、drawLayoutが描く。それ以外はここで描く)
	Motion mMove;
	Motion mFlip;
	Motion mFlipAndMove;
	MotionAll mMoveAll;
	MotionAll mMoveAllTypeB;
	MotionAll mMoveAllTypeC;
	MotionAll mFlipAll;
	MotionAll mDeal2;
	long motionTime;
	MotionLayout mMoveLayout;
	MotionLayout mFlipLayout;
	MotionAllLayout mMoveAllLayout;
	MotionAllLayout mFlipAllLayout;

	static class Motion {
		int type;
		Card card;
		DrawBitmap from;
		DrawBitmap to;
	}

	static class MotionAll {
		int type;
		Card[] card;
		DrawBitmap[] from;
		DrawBitmap[] to;
		boolean order;
		boolean[] rotation;
		float[] angleFrom;
		float[] angleTo;
	}

	static class MotionLayout {
		Card card;
		int posX;
		int posY;
		boolean rotation;
		float angle;
		float rate;
		boolean reverse;
	}

	static class MotionAllLayout {
		Card[] card;
		int[] posX;
		int[] posY;
		boolean[] rotation;
		float[] angle;
		float rate;
		boolean reverse;
	}

	public GeneralPanelView(Main main) {
		this.main = main;
	}

	public abstract void initComponent();
	public abstract void initNewgame();
	abstract void process();
	abstract void aiturn();
	abstract void myturn();
	abstract boolean clickEvent(int ex, int ey);
	abstract void drawLayout(Canvas canvas);
	abstract void drawCardWithoutRatio(Canvas canvas, Card c, int x, int y, boolean selected, boolean rotation, float angle);
	abstract void setTitleBar();
	abstract void doBluetooth();
	abstract void doBluetoothInit();
	abstract void doBluetoothError();

	//
	// スレッド
	//

	public void start() {
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stop() {
		running = false;
		thread = null;
	}

	public void run() {
		while (running) {
			synchronized (main.getHolder()) {
				tick();
			}
			try {
				Thread.sleep(TIME_TICK);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void tick() {
		if (zoomFlg) {
			zoomFlg = false;
			main.resize(main.getWidth(), main.getHeight());
		}
		if (state != lastState) {
			lastState = state;
			stateTime = System.currentTimeMillis();
		}
		switch (state) {
		case 4:
			runAnimation(false);
			break;
		case 5:
			if (System.currentTimeMillis() - stateTime >= getThinkTime()) {
				aiturn();
			}
			break;
		case 6:
			myturn();
			break;
		case 10:
			doBluetoothInit();
			break;
		}
	}

	/**
	 * モーションが終わったらprocess()、続きがなければnextStateにする. instantか種類0(ドラッグで置いたカード)なら待たない.
	 */
	void runAnimation(boolean instant) {
		while (state == 4 && anmManager.isStarting()) {
			if (!instant && anmManager.getType() != 0 && anmManager.runningTime() < motionTime) {
				updateMotion();
				drawView();
				return;
			}
			process();
		}
		if (!anmManager.isStarting()) {
			animationFlg = false;
			if (nextState != -1) {
				state = nextState;
				nextState = -1;
			}
		}
	}

	/**
	 * 動いているモーションを終わらせる(保存の前).
	 */
	void finishAnimation() {
		synchronized (main.getHolder()) {
			runAnimation(true);
		}
	}

	/**
	 * 次の状態: ユーザのプレイ番なら6、それ以外は5.
	 */
	int getThinkState() {
		if (main.engine.getTurn() == GameEngine.PLAYERS && main.engine.getState() == GameEngine.STATE_PLAY) {
			return 6;
		}
		return 5;
	}

	// アニメーションの速さ(遅い2倍、中くらい1倍、速い半分、なし0)
	float getSpeedRate() {
		switch (main.settings.getAnimation()) {
		case GameSettings.ANIMATION_SLOW:
			return 2f;
		case GameSettings.ANIMATION_MEDIUM:
			return 1f;
		case GameSettings.ANIMATION_FAST:
			return 0.5f;
		default:
			return 0f;
		}
	}

	long getThinkTime() {
		return (long) (PanelView.TIME_WAIT_PLAY * getSpeedRate() / 2);
	}

	//
	// ゲーム
	//

	public void newgame() {
		synchronized (main.getHolder()) {
			initAnimation();
			int[] player = main.engine.getBrainPlayerList();
			for (int i = 0; i < main.brain.length; i++) {
				main.brain[i].init(main.settings.getAILevel(player[i]));
			}
			initNewgame();
			state = 0;
			drawView();
		}
	}

	boolean checkNet() {
		return main.settings.getOpponent() != GameSettings.OPPONENT_AI;
	}

	boolean checkNetConnection() {
		return main.net.isConnected();
	}

	void errorNet() {
		main.net.closeDialog();
		main.net.releaseConnection();
		initAnimation();
		state = 0;
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(main.context, R.string.str_net_error, Toast.LENGTH_LONG).show();
			}
		});
		doBluetoothError();
	}

	//
	// 画像
	//

	void initBitmapCardImages() {
		BitmapManager bm = main.bmpManager;
		bm.initCardImages();
		bmpCard0 = new DrawBitmap(main, bm.bmpCard0);
		bmpCard1 = new DrawBitmap(main, bm.bmpCardBack);
		for (int s = 0; s < bmpCard.length; s++) {
			for (int r = 0; r < bmpCard[s].length; r++) {
				bmpCard[s][r] = new DrawBitmap(main, bm.bmpCardFace[s][r]);
			}
		}
		baseCardWidth = bmpCard0.getWidth();
		baseCardHeight = bmpCard0.getHeight();
	}

	void initBitmapButtonImages() {
		main.bmpManager.initButtonImages();
		initComponent();
	}

	//
	// 描画
	//

	public void drawView() {
		SurfaceHolder holder = main.getHolder();
		synchronized (holder) {
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			try {
				drawCanvas(canvas);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 背景、レイアウト、レイアウトにない動くカードを描く. ビットマップのCanvasにも描ける.
	 */
	public void drawCanvas(Canvas canvas) {
		synchronized (main.getHolder()) {
			main.drawBackground(canvas);
			drawLayout(canvas);
			drawMotion(canvas);
		}
	}

	void drawMotion(Canvas canvas) {
		if (state != 4 || main.settings.getAnimation() == GameSettings.ANIMATION_OFF) {
			return;
		}
		if (mMoveLayout != null && anmManager.getType() == 5 && mMove.type != 2) {
			drawCardWithoutRatio(canvas, mMoveLayout.card, mMoveLayout.posX, mMoveLayout.posY, false,
					mMoveLayout.rotation, mMoveLayout.angle);
		}
		MotionAll m = getMotionAll();
		if (mMoveAllLayout != null && m != null && m.type != 2) {
			for (int i = 0; i < mMoveAllLayout.card.length; i++) {
				drawCardWithoutRatio(canvas, mMoveAllLayout.card[i], mMoveAllLayout.posX[i], mMoveAllLayout.posY[i],
						false, mMoveAllLayout.rotation[i], mMoveAllLayout.angle[i]);
			}
		}
	}

	//
	// モーション
	//

	void startAnimation() {
		animationFlg = true;
		state = 4;
		anmManager.start();
	}

	void initAnimation() {
		anmManager.init(0, 0);
		animationFlg = false;
		nextState = -1;
		initMotionLayout();
	}

	void initMotionLayout() {
		mMoveLayout = null;
		mFlipLayout = null;
		mMoveAllLayout = null;
		mFlipAllLayout = null;
	}

	long getMotionTime(long time) {
		return (long) (time * getSpeedRate());
	}

	void setMotionMove(Card card, DrawBitmap from, DrawBitmap to) {
		setMotionMove(card, from, to, 1);
	}

	void setMotionMove(Card card, DrawBitmap from, DrawBitmap to, int type) {
		mMove = new Motion();
		mMove.card = card;
		mMove.from = from;
		mMove.to = to;
		mMove.type = type;
		motionTime = getMotionTime(TIME_MOVE);
	}

	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to) {
		mMoveAll = newMotionAll(card, from, to, 1, false, new boolean[card.length], new float[card.length], new float[card.length]);
		motionTime = getMotionTime(TIME_MOVE);
	}

	void setMotionMoveAllTypeC(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type, boolean order,
			boolean[] rotation, float[] angleFrom, float[] angleTo) {
		mMoveAllTypeC = newMotionAll(card, from, to, type, order, rotation, angleFrom, angleTo);
		motionTime = getMotionTime(TIME_CUT * (card.length - 1) + TIME_MOVE);
	}

	void setMotionDeal2(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int[] player, int type, boolean order,
			boolean[] rotation, float[] angleFrom, float[] angleTo) {
		mDeal2 = newMotionAll(card, from, to, type, order, rotation, angleFrom, angleTo);
		motionTime = getMotionTime(TIME_DEAL * (card.length - 1) + TIME_MOVE);
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] bmp, int type) {
		setMotionFlipAll(card, bmp, type, new boolean[card.length], new float[card.length], new float[card.length]);
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] bmp, int type, boolean[] rotation, float[] angleFrom, float[] angleTo) {
		mFlipAll = newMotionAll(card, bmp, bmp, type, false, rotation, angleFrom, angleTo);
		motionTime = getMotionTime(TIME_FLIP);
	}

	/**
	 * 待つだけのモーション. skipならアニメーションなしの設定で待たない.
	 */
	void setMotionWait(long time, boolean skip) {
		motionTime = (skip && getSpeedRate() == 0f) ? 0 : time;
	}

	MotionAll newMotionAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type, boolean order,
			boolean[] rotation, float[] angleFrom, float[] angleTo) {
		MotionAll m = new MotionAll();
		m.card = card;
		m.from = from;
		m.to = to;
		m.type = type;
		m.order = order;
		m.rotation = rotation;
		m.angleFrom = angleFrom;
		m.angleTo = angleTo;
		return m;
	}

	// 今のアニメーションの複数カードの移動
	MotionAll getMotionAll() {
		switch (anmManager.getType()) {
		case 6:
			return mMoveAll;
		case 8:
			return mMoveAllTypeC;
		case 15:
			return mDeal2;
		default:
			return null;
		}
	}

	/**
	 * 経過時間からカードの位置・角度・反転を計算する.
	 */
	void updateMotion() {
		long t = anmManager.runningTime();
		if (anmManager.getType() == 5) {
			float r = getRate(t, 0, motionTime);
			MotionLayout l = new MotionLayout();
			l.card = mMove.card;
			l.posX = lerp(mMove.from.getPosX(), mMove.to.getPosX(), r);
			l.posY = lerp(mMove.from.getPosY(), mMove.to.getPosY(), r);
			mMoveLayout = l;
		} else if (anmManager.getType() == 3) {
			float r = getRate(t, 0, motionTime);
			MotionAllLayout l = newMotionAllLayout(mFlipAll);
			l.rate = Math.abs(1f - 2f * r);
			l.reverse = r < 0.5f;
			int shift = (int) (baseCardWidth * (1f - l.rate) / 2f);
			for (int i = 0; i < l.card.length; i++) {
				l.posX[i] = mFlipAll.from[i].getPosX() + (l.rotation[i] ? 0 : shift);
				l.posY[i] = mFlipAll.from[i].getPosY() + (l.rotation[i] ? shift : 0);
				l.angle[i] = mFlipAll.angleFrom[i];
			}
			mFlipAllLayout = l;
		} else if (getMotionAll() != null) {
			MotionAll m = getMotionAll();
			long move = getMotionTime(TIME_MOVE);
			long step = m.order && m.card.length > 1 ? (motionTime - move) / (m.card.length - 1) : 0;
			MotionAllLayout l = newMotionAllLayout(m);
			for (int i = 0; i < l.card.length; i++) {
				float r = getRate(t, step * i, move);
				l.posX[i] = lerp(m.from[i].getPosX(), m.to[i].getPosX(), r);
				l.posY[i] = lerp(m.from[i].getPosY(), m.to[i].getPosY(), r);
				l.angle[i] = m.angleFrom[i] + (m.angleTo[i] - m.angleFrom[i]) * r;
			}
			mMoveAllLayout = l;
		}
	}

	MotionAllLayout newMotionAllLayout(MotionAll m) {
		MotionAllLayout l = new MotionAllLayout();
		l.card = m.card;
		l.posX = new int[m.card.length];
		l.posY = new int[m.card.length];
		l.rotation = m.rotation;
		l.angle = new float[m.card.length];
		return l;
	}

	static float getRate(long t, long start, long time) {
		if (time <= 0) {
			return 1f;
		}
		return Math.max(0f, Math.min(1f, (float) (t - start) / time));
	}

	static int lerp(int from, int to, float r) {
		return from + (int) ((to - from) * r);
	}
}
