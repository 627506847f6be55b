package com.game.good.fantan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 画面上に描画されるBitmapを扱う基礎クラス
 */
public class DrawBitmap {

	/** Main */
	Main main;
	/** 元画像 */
	Bitmap srcBmp;
	/** 描画する画像 */
	Bitmap bmp;

	/** 幅 */
	int width;
	/** 高さ */
	int height;

	/** 基準幅 */
	int baseWidth;
	/** 基準高さ */
	int baseHeight;

	/** クリック範囲の幅 */
	int clickWidth;
	/** クリック範囲の高さ */
	int clickHeight;

	/** 描画位置X */
	int startX;
	/** 描画位置Y */
	int startY;

	/** Xポジション */
	int posX;
	/** Yポジション */
	int posY;

	/** リサイズが生成されているかチェックするフラグ */
	boolean createBmpResize;

	/**
	 * コンストラクタ
	 * 
	 * @param main
	 * @param bd
	 */
	public DrawBitmap(Main main, BasicBitmap bd) {
		this.main = main;

		this.srcBmp = bd.srcBmp;
		this.bmp = bd.bmp;

		this.baseWidth = bd.baseWidth;
		this.baseHeight = bd.baseHeight;

		this.width = bd.width;
		this.height = bd.height;

		// The click area defaults to the drawn image size until setClickArea changes it.
		this.clickWidth = width;
		this.clickHeight = height;

		this.startX = 0;
		this.startY = 0;

		this.posX = 0;
		this.posY = 0;

		this.createBmpResize = false;
	}

	/**
	 * Bitamp取得
	 * 
	 * @return
	 */
	public Bitmap getBitmap() {
		return bmp;
	}

	/**
	 * 初期設定した幅を取得
	 * 
	 * @return
	 */
	public int getBaseWidth() {
		return baseWidth;
	}

	/**
	 * 初期設定した高さを取得
	 * 
	 * @return
	 */
	public int getBaseHeight() {
		return baseHeight;
	}

	/**
	 * 幅を取得
	 * 
	 * @return
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 高さを取得
	 * 
	 * @return
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 幅を設定
	 * 
	 * @param val
	 */
	public void setWidth(int val) {
		width = val;
	}

	/**
	 * 高さを設定
	 * 
	 * @param val
	 */
	public void setHeight(int val) {
		height = val;
	}

	/**
	 * 描画位置X
	 * 
	 * @return
	 */
	public int getStartX() {
		return startX;
	}

	/**
	 * 描画位置Y
	 * 
	 * @return
	 */
	public int getStartY() {
		return startY;
	}

	/**
	 * ポジションXを設定する(自動アニメーション)
	 * 
	 * @param val
	 */
	public void setPosX(int val) {
		posX = val;
	}

	/**
	 * ポジションYを設定する(自動アニメーション)
	 * 
	 * @param val
	 */
	public void setPosY(int val) {
		posY = val;
	}

	/**
	 * ポジションXを取得
	 * 
	 * @return
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * ポジションYを取得
	 * 
	 * @return
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * ポジションを設定 sx,syは描画位置
	 * 
	 * @param sx
	 * @param sy
	 * @param px
	 * @param py
	 */
	public void setPosition(int sx, int sy, int px, int py) {
		this.startX = sx;
		this.startY = sy;

		this.posX = px;
		this.posY = py;
	}

	/**
	 * クリック予定範囲を設定
	 * 
	 * @param cw
	 * @param ch
	 */
	public void setClickArea(int cw, int ch) {
		this.clickWidth = cw;
		this.clickHeight = ch;
	}

	/**
	 * 描画
	 * 
	 * @param canvas
	 */
	public void drawBitmap(Canvas canvas) {
		canvas.drawBitmap(bmp, posX + startX, posY + startY, null);
	}

	/**
	 * リサイズ描画を行う 基本Xのみのリサイズ
	 * 
	 * @param canvas
	 * @param angle
	 */
	public void drawBitmapResize(Canvas canvas, float scaleX, float scaleY, boolean rotation, float angle) {

		// The resized bitmap is a new one to free after drawing. Only the three-argument
		// getBitmapResize, used by drawBitmapRotate, clears this flag when it hands back bmp itself.
		createBmpResize = true;

		Bitmap bmpResize = getBitmapResize(srcBmp, rotation, angle, scaleX, scaleY);
		if (bmpResize == null) {
			return;
		}

		if (rotation) {
			Bitmap bmpRotate = getBitmapRotate(bmpResize, angle);
			canvas.drawBitmap(bmpRotate, posX + startX, posY + startY, null);

			// Bitmaps created per frame are recycled at once. recycleBitmap never frees srcBmp or
			// bmp.
			recycleBitmap(bmpRotate);

		} else {
			canvas.drawBitmap(bmpResize, posX + startX, posY + startY, null);
		}
		if (createBmpResize) {
			recycleBitmap(bmpResize);
		}
	}

	/**
	 * 回転描画を行う
	 * 
	 * @param canvas
	 * @param angle
	 */
	public void drawBitmapRotate(Canvas canvas, float angle) {

		createBmpResize = true;
		Bitmap bmpResize = getBitmapResize(srcBmp, true, angle);
		if (bmpResize == null) {
			return;
		}

		Bitmap bmpRotate = getBitmapRotate(bmpResize, angle);
		canvas.drawBitmap(bmpRotate, posX + startX, posY + startY, null);

		recycleBitmap(bmpRotate);

		if (createBmpResize) {
			recycleBitmap(bmpResize);
		}
	}

	/**
	 * 指定座標がクリック範囲内か調べる
	 * 
	 * @param x
	 * @param y
	 */
	public boolean containsPos(int x, int y) {
		// Edges are inclusive: both x == left and x == left + clickWidth count as inside.
		return posX + startX <= x && posX + startX + clickWidth >= x && posY + startY <= y && posY + startY + clickHeight >= y;
	}

	/**
	 * ボタンのリサイズ Bitmap取得 画像サイズをボタン枠にあわせる
	 * 
	 * @param srcBmp
	 * @param angle
	 * @return
	 */
	Bitmap getBitmapResize(Bitmap srcBmp, boolean rotation, float angle) {
		Bitmap bmpResize = null;

		// At zoom 1, bmp is already at display size and is reused as is, so it must not be
		// recycled.
		if (main.settings.getZoom() == GameSettings.ZOOM_DISABLE) {
			if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
				createBmpResize = false;
				bmpResize = bmp;
			}

		} else {
			if (srcBmp.getWidth() > 0 && srcBmp.getHeight() > 0) {
				bmpResize = getBitmapResize(srcBmp, rotation, angle, 1.0f, 1.0f);
			}
		}
		return bmpResize;
	}

	/**
	 * ボタンのリサイズ Bitmap取得 画像サイズをボタン枠にあわせる
	 * 
	 * @param srcBmp
	 * @param angle
	 * @return
	 */
	Bitmap getBitmapResize(Bitmap srcBmp, boolean rotation, float angle, float scaleX, float scaleY) {
		Bitmap bmpResize = null;

		if (main.settings.getZoom() == GameSettings.ZOOM_DISABLE) {
			if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
				// The scaled size is checked as an int because a bitmap of zero width or height
				// cannot be created.
				if ((int) (bmp.getWidth() * scaleX) > 0 && (int) (bmp.getHeight() * scaleY) > 0) {
					Matrix m = new Matrix();
					m.postScale(scaleX, scaleY);
					bmpResize = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
				}
			}

		} else {
			if (srcBmp.getWidth() > 0 && srcBmp.getHeight() > 0) {
				float sinAbs = 0.0f;
				if (rotation) {
					// |sin(angle)| blends the two axis scales so a turned card fits the swapped
					// frame. With width ratio 0.5 and height ratio 1 at 90 degrees, the scales
					// become 1 and 0.5.
					sinAbs = Math.abs((float) Math.sin(Math.toRadians(angle)));
				}

				float targetX = (float) width / baseWidth;
				float targetY = (float) height / baseHeight;
				float scaleXt = targetX + (targetY - targetX) * sinAbs;
				float scaleYt = targetY + (targetX - targetY) * sinAbs;

				scaleX = scaleXt * scaleX;
				scaleY = scaleYt * scaleY;

				if ((int) (srcBmp.getWidth() * scaleX) > 0 && (int) (srcBmp.getHeight() * scaleY) > 0) {
					Matrix m = new Matrix();
					m.preScale(scaleX, scaleY);
					bmpResize = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), m, true);
				}
			}
		}
		return bmpResize;
	}

	/**
	 * ボタンのリサイズ Bitmap取得 画像サイズをリサイズ済み画像にあわせる
	 * 
	 * @param srcBmp
	 * @param angle
	 */
	Bitmap getBitmapRotate(Bitmap srcBmp, float angle) {

		Matrix m = new Matrix();
		m.postRotate(angle);
		return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), m, true);
	}

	void recycleBitmap(Bitmap bmp) {
		// Skips the shared source and display bitmaps, which later draws still use.
		if (bmp != srcBmp && bmp != this.bmp) {
			bmp.recycle();
		}
	}

}
