/*
 * Decodes a drawable resource at its native pixel size and scales it by a screen ratio or to an
 * exact size. The decoded dimensions are kept as the base size and the current ones as width and
 * height. A ratio within BasicCanvas.isMedium's tolerance of 1 skips scaling. resize() and
 * rotate() replace the working bitmap, and recycle() frees it along with any kept source copy.
 */
package com.game.good.fantan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.SurfaceView;

public class BasicBitmap {
	Bitmap srcBmp;
	Bitmap bmp;
	int baseWidth;
	int baseHeight;
	int width;
	int height;

	public BasicBitmap(SurfaceView view, int id) {
		this(view, id, 1f, 1f);
	}

	public BasicBitmap(SurfaceView view, int id, float rateX, float rateY) {
		this(view, id, rateX, rateY, false);
	}

	public BasicBitmap(SurfaceView view, int id, float rateX, float rateY, boolean saveSrcBmp) {
		bmp = getBitmap(view, id);

		srcBmp = null;
		baseWidth = bmp.getWidth();
		baseHeight = bmp.getHeight();

		// When scaling, the kept source is a second, separate decode, because bmp is about to be
		// replaced. At ratio 1 the source and the working bitmap are the same object.
		if (!BasicCanvas.isMedium(rateX, rateY)) {
			if (saveSrcBmp) {
				srcBmp = getBitmap(view, id);
			}
			setRatio(rateX, rateY);
		}
		else {
			if (saveSrcBmp) {
				srcBmp = bmp;
			}
			width = baseWidth;
			height = baseHeight;
		}
	}
	
	public BasicBitmap(SurfaceView view, int id, float rateX, float rateY, float scaleRate) {
		srcBmp = null;
		bmp = getBitmap(view, id);
		
		baseWidth = bmp.getWidth();
		baseHeight = bmp.getHeight();
		
		rateX *= scaleRate;
		rateY *= scaleRate;

		if (!BasicCanvas.isMedium(rateX, rateY))
			setRatio(rateX, rateY);
		else {
			width = baseWidth;
			height = baseHeight;
		}
	}
	
	public BasicBitmap(SurfaceView view, int id, int width, int height) {
		srcBmp = null;
		bmp = getBitmap(view, id);

		baseWidth = bmp.getWidth();
		baseHeight = bmp.getHeight();
		
		if ((baseWidth != width) || (baseHeight != height))
			resize(width, height);
		else {
			this.width = baseWidth;
			this.height = baseHeight;
		}
	}
	
	public Bitmap getBitmap(SurfaceView view, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning off inScaled stops density scaling, so the base sizes are the file's own pixels.
		options.inScaled = false;
	
		return BitmapFactory.decodeResource(view.getResources(), id, options);
	}
	
	public void setRatio(float rateX, float rateY) {
		// Subtracts half a pixel before scaling and then truncates: base 100 at ratio 1.5 gives
		// (int)(99.5 * 1.5) = 149.
		resize((int)((float)(baseWidth - 0.5) * rateX), (int)((float)(baseHeight - 0.5) * rateY));
	}
	
	public void resize(int width, int height) {
		// Clamps each side to at least 1 pixel, since createScaledBitmap rejects zero or negative
		// sizes.
		if (height <= 0) height = 1;
		if (width <= 0) width = 1;

		this.width = width;
		this.height = height;

		Bitmap newBmp = Bitmap.createScaledBitmap(bmp, width, height, true);

		bmp = null;
		bmp = newBmp;
	}

	public void rotate(float angle) {		
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);

		Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		
		bmp = null;
		bmp = newBmp;
		// The rotated bitmap is the bounding box of the turned image, so a 90-degree turn swaps
		// width and height, and the sizes are read again.
		width = bmp.getWidth();
		height = bmp.getHeight();
	}

	public Bitmap getSrcBitmap() {
		return srcBmp;
	}
	
	public Bitmap getBitmap() {
		return bmp;
	}
	public int getBaseWidth() {
		return baseWidth;
	}
	public int getBaseHeight() {
		return baseHeight;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	public void recycle() {
		if (srcBmp != null) {
			srcBmp.recycle();
			srcBmp = null;
		}
		
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
	}
}
