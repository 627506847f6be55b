package com.game.good.fantan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * ゲーム画面(レイアウトのR.id.main). 設定・戦績・エンジン・AI・画像・効果音・通信を持ち、描画とタッチをPanelViewに渡す.
 */
public class Main extends BasicCanvas implements SurfaceHolder.Callback {
	FanTan context;
	GameSettings settings;
	GameStats stats;
	GameEngine engine;
	PanelView vPanel;
	BrainManager[] brain;
	BitmapManager bmpManager;
	SoundManager soundManager;
	NetManager net;

	public Main(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = (FanTan) c;
		settings = new GameSettings(context);
		settings.load();
		stats = new GameStats(context);
		stats.load();
		engine = new GameEngine(this);
		brain = new BrainManager[3];
		for (int i = 0; i < brain.length; i++) {
			brain[i] = new BrainManager(this);
		}
		bmpManager = new BitmapManager(this);
		soundManager = new SoundManager(this);
		net = new NetManager(this);
		vPanel = new PanelView(this);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resize(w, h);
	}

	/**
	 * 画面の大きさとズーム設定(1なし、2引き伸ばし、3幅・高さ%)から倍率を決め、画像を読み直す.
	 */
	void resize(int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		synchronized (getHolder()) {
			setSize(w, h, 0);
			if (settings.getZoom() == GameSettings.ZOOM_STRETCH) {
				ratioX = (float) w / baseWidth;
				ratioY = (float) h / baseHeight;
				startPosX = startPosY = 0;
			} else if (settings.getZoom() == GameSettings.ZOOM_CUSTOM) {
				ratioX = ratioX * settings.getZoomWidth() / 100f;
				ratioY = ratioY * settings.getZoomHeight() / 100f;
				startPosX = (int) ((w - baseWidth * ratioX) / 2f);
				startPosY = (int) ((h - baseHeight * ratioY) / 2f);
			}
			bmpManager.init();
			vPanel.initBitmapCardImages();
			vPanel.initBitmapButtonImages();
			vPanel.initComponent();
			vPanel.start();
			context.resumeGame();
			vPanel.drawView();
		}
	}

	/**
	 * 画面の向きが変わったときに作り直す.
	 */
	void clean() {
		vPanel.zoomFlg = true;
		requestLayout();
	}

	/**
	 * 背景色(1-33はBackgroundColor、34はRGB設定).
	 */
	void drawBackground(Canvas canvas) {
		int color;
		if (settings.getBackgroundColor() == GameSettings.BACKGROUND_CUSTOM) {
			color = Color.rgb(settings.getBackgroundColorRed(), settings.getBackgroundColorGreen(),
					settings.getBackgroundColorBlue());
		} else {
			color = BackgroundColor.getColor(settings.getBackgroundColor());
		}
		canvas.drawColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		synchronized (getHolder()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vPanel.clickEvent(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				vPanel.touchEventMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				vPanel.touchEventUp(x, y);
				break;
			}
		}
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		vPanel.drawView();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		vPanel.drawView();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
