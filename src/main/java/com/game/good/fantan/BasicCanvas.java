/*
 * Fits a fixed logical layout onto the screen. setSize picks one of four reference layouts and a
 * uniform scale, then centres the scaled layout with letterbox offsets. The draw helpers multiply
 * logical positions by that scale and add the offsets plus the setDiffY shift before handing off
 * to DrawBitmap. Other variants skip the scaling, the offsets, or only the vertical offset.
 * setSize must run before any position or draw call.
 */
package com.game.good.fantan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class BasicCanvas extends SurfaceView {
	static final int DEFAULT_BASE_WIDTH = 320;
	static final int DEFAULT_BASE_HEIGHT = 380;
	static final int DEFAULT_BASE_LARGE_WIDTH = 480;
	static final int DEFAULT_BASE_LARGE_HEIGHT = 649;
	static final int DEFAULT_BASE_XLARGE_WIDTH = 800;
	static final int DEFAULT_BASE_XLARGE_HEIGHT = 1072;
	static final int DEFAULT_BASE_XXLARGE_WIDTH = 1200;
	static final int DEFAULT_BASE_XXLARGE_HEIGHT = 1624;

	static final int SIZE_MEDIUM = 1; 
	static final int SIZE_LARGE = 2;
	static final int SIZE_XLARGE = 3; 
	static final int SIZE_XXLARGE = 4;
	int adsize;
	int baseWidth;
	int baseHeight;

	int width;
	int height;
	int startPosX;
	int startPosY;

	float ratioX;
	float ratioY;
	int size;
	int diffY;

	public BasicCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Width and height must be stored before setRate, because checkRate reads them. setRate then
	 * sets the baseWidth and baseHeight used below.
	 */
	public void setSize(int width, int height, int adsize) {
		this.width = width;
		this.height = height;
		this.adsize = adsize;
		
		setRate();
		
		// w1 is the height the layout needs when stretched to full width, and h1 is the width it
		// needs at full height. For a 720x1280 screen with the 800x1072 layout, w1 = 964.8 < 1280,
		// so startPosX = 0 and startPosY = (int)((1280 - 964.8) / 2) = 157.
		float w1 = (float)width * baseHeight / baseWidth;
		float h1 = (float)height * baseWidth / baseHeight;
		
		if (w1 > height) {
			startPosX = (int)((width - h1) / 2f);
			startPosY = 0;
		}
		else if (w1 < height) {
			startPosX = 0;
			startPosY = (int)((height - w1) / 2f);
		}
		else {
			startPosX = startPosY = 0;
		}
		diffY = 0;
	}
	
	/**
	 * Picks the layout whose fitted scale is at most 1 and closest to it, that is, the largest
	 * layout that fits without enlarging. For 720x1280 the four scales are 2.25, 1.5, 0.9 and 0.6,
	 * so the 800x1072 layout wins at 0.9. If every scale exceeds 1, the XXLARGE layout and its
	 * scale stay. On equal distance, the strict comparison keeps the earlier layout.
	 */
	void setRate() {
		float [] data = new float[4];
		data[0] = checkRate(DEFAULT_BASE_WIDTH, DEFAULT_BASE_HEIGHT);
		data[1] = checkRate(DEFAULT_BASE_LARGE_WIDTH, DEFAULT_BASE_LARGE_HEIGHT);
		data[2] = checkRate(DEFAULT_BASE_XLARGE_WIDTH, DEFAULT_BASE_XLARGE_HEIGHT);
		data[3] = checkRate(DEFAULT_BASE_XXLARGE_WIDTH, DEFAULT_BASE_XXLARGE_HEIGHT);

		baseWidth = DEFAULT_BASE_XXLARGE_WIDTH;
		baseHeight = DEFAULT_BASE_XXLARGE_HEIGHT;
		size = SIZE_XXLARGE;
		float rate = data[3];
		float range = 10000;
		for (int i = 0; i < data.length; i++) {
			float diff = 1 - data[i];

			if (diff >= 0.0) {
				if (range > diff) {
					range = diff;
					switch (i) {
						case 0: 
							baseWidth = DEFAULT_BASE_WIDTH;
							baseHeight = DEFAULT_BASE_HEIGHT;
							size = SIZE_MEDIUM;
							rate = data[0];
							break;
						case 1: 
							baseWidth = DEFAULT_BASE_LARGE_WIDTH;
							baseHeight = DEFAULT_BASE_LARGE_HEIGHT;
							size = SIZE_LARGE;
							rate = data[1];
							break;
						case 2: 
							baseWidth = DEFAULT_BASE_XLARGE_WIDTH;
							baseHeight = DEFAULT_BASE_XLARGE_HEIGHT;
							size = SIZE_XLARGE;
							rate = data[2];
							break;
						case 3:
							baseWidth = DEFAULT_BASE_XXLARGE_WIDTH;
							baseHeight = DEFAULT_BASE_XXLARGE_HEIGHT;
							size = SIZE_XXLARGE;
							rate = data[3];
							break;
					}
				}
			}
		}

		ratioX = ratioY = rate;
	}
	
	float checkRate(int baseWidth, int baseHeight) {
		// If the screen is wider than the layout's aspect, height limits the scale, and if it is
		// narrower, width does. At an exact aspect match the scale stays 1. Scales within
		// isMedium's tolerance snap to exactly 1.
		float w1 = (float)width * baseHeight / baseWidth;
		
		float rate = 1;
		if (w1 > height) rate = (float)height / baseHeight;
		else if (w1 < height) rate = (float)width / baseWidth;
		
		if (isMedium(rate, rate)) rate = 1;
		return rate;
	}

	public float getRatioX() {
		return ratioX;
	}

	public float getRatioY() {
		return ratioY;
	}

	public int size() {
		return size;
	}

	public int getStartPosX() {
		return startPosX;
	}

	public int getStartPosY() {
		return startPosY;
	}

	public int getAdsize() {
		return adsize;
	}

	public int getCanvasHeight() {
		return height;
	}

	public int getCanvasWidth() {
		return width;
	}

	public int getBaseHeight() {
		return baseHeight;
	}

	public int getBaseWidth() {
		return baseWidth;
	}

	public void setDiffY(int diffY) {
		this.diffY = diffY;
	}

	public void setPosition(DrawBitmap bmp, int posx, int posy) {
		int posx1 = (int) (posx * ratioX);
		int posy1 = (int) (posy * ratioY);

		// diffY is added on top of the vertical letterbox offset for every draw that applies the
		// offsets.
		bmp.setPosition(startPosX, startPosY + diffY, posx1, posy1);
	}

	public void drawBitmap(Canvas canvas, DrawBitmap bmp, int posx, int posy) {
		setPosition(bmp, posx, posy);
		bmp.drawBitmap(canvas);
	}
	
	public void setPositionWithoutRatio(DrawBitmap bmp, int posx, int posy) {
		bmp.setPosition(startPosX, startPosY + diffY, posx, posy);
	}

	public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap bmp, int posx, int posy) {
		setPositionWithoutRatio(bmp, posx, posy);
		bmp.drawBitmap(canvas);
	}

	public void setPositionWithoutStart(DrawBitmap bmp, int posx, int posy) {
		bmp.setPosition(0, 0, posx, posy);
	}

	public void drawBitmapWithoutStart(Canvas canvas, DrawBitmap bmp, int posx, int posy) {
		setPositionWithoutStart(bmp, posx, posy);
		bmp.drawBitmap(canvas);
	}

	/**
	 * Scales and offsets x only. y is taken as raw pixels, with no letterbox offset and no diffY.
	 */
	public void drawBitmapWithoutStartY(Canvas canvas, DrawBitmap bmp, int posx, int posy) {
		int posx1 = (int) (posx * ratioX);

		bmp.setPosition(startPosX, 0, posx1, posy);
		bmp.drawBitmap(canvas);
	}

	public void drawBitmapResize(Canvas canvas, DrawBitmap bmp, int posx, int posy, float sx, float sy) {
		setPosition(bmp, posx, posy);
		bmp.drawBitmapResize(canvas, sx, sy, false, 0);
	}

	public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap bmp, int posx, int posy, float sx, float sy) {
		setPositionWithoutRatio(bmp, posx, posy);
		bmp.drawBitmapResize(canvas, sx, sy, false, 0);
	}

	public void drawBitmapResize(Canvas canvas, DrawBitmap bmp, int posx, int posy, float sx, float sy, boolean isRotate, float degree) {
		setPosition(bmp, posx, posy);
		bmp.drawBitmapResize(canvas, sx, sy, isRotate, degree);
	}

	public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap bmp, int posx, int posy, float sx, float sy, boolean isRotate, float degree) {
		setPositionWithoutRatio(bmp, posx, posy);
		bmp.drawBitmapResize(canvas, sx, sy, isRotate, degree);
	}

	public void drawBitmapRotate(Canvas canvas, DrawBitmap bmp, int posx, int posy, float degree) {
		setPosition(bmp, posx, posy);
		bmp.drawBitmapRotate(canvas, degree);
	}

	public void drawBitmapRotateWithoutRatio(Canvas canvas, DrawBitmap bmp, int posx, int posy, float degree) {
		setPositionWithoutRatio(bmp, posx, posy);
		bmp.drawBitmapRotate(canvas, degree);
	}

	/**
	 * Returns the x, from the scaled layout's left edge, that centres count items of the given
	 * pixel width. Base 800 at 0.9 gives 720, so four 50-pixel items start at (720 - 200) / 2 =
	 * 260.
	 */
	public int getCenterPos(int width, int count) {
		int cx = (int) (baseWidth * ratioX);
		int length = width * count;

		return (int) ((cx - length) / 2.0f);
	}

	/**
	 * Centres vertically in the same way, within the logical span posy0 to posy1 scaled by ratioY,
	 * and the result is measured from that span's top.
	 */
	public int getMiddlePos(int posy0, int posy1, int height, int count) {
		int cy = (int) ((posy1 - posy0) * ratioY);
		int length = height * count;

		return (int) ((cy - length) / 2.0f);
	}
	
	/**
	 * True when both ratios lie within about 0.001 of 1.
	 */
	public static boolean isMedium(double rx, double ry) {
		final double MAX_VALUE = 1.001f;
		final double MIN_VALUE = 0.999f;
		return (rx <= MAX_VALUE) && (rx >= MIN_VALUE) && (ry <= MAX_VALUE) && (ry >= MIN_VALUE);
	}
}
