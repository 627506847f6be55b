/*
 * Holds a palette of fixed RGB triples, looked up by a one-based index and packed into Android
 * color ints.
 */
package com.game.good.fantan;

import android.graphics.Color;

public class BackgroundColor {
	/**
	 * Each row is red, green and blue in the range 0 to 255, and the 33 rows serve indices 1
	 * through 33.
	 */
	static int [][] data = {
		{ 0, 81, 0 },
		{ 34, 139, 34 },
		{ 46, 139, 87 },
		{ 144, 238, 144 },
		{ 85, 107, 47 },
		{ 107, 142, 35 },
		{ 128, 128, 0 },
		{ 8, 37, 103 },
		{ 65, 105, 225 },
		{ 100, 149, 237 },
		{ 135, 206, 250 },
		{ 123, 17, 19 },
		{ 90, 56, 57 },
		{ 188, 143, 143 },
		{ 139, 69, 19 },
		{ 184, 134, 11 },
		{ 205, 133, 63 },
		{ 244, 164, 96 },
		{ 222, 184, 135 },
		{ 255, 218, 185 },
		{ 240, 230, 140 },
		{ 49, 0, 98 },
		{ 75, 48, 141 },
		{ 147, 112, 219 },
		{ 186, 85, 211 },
		{ 221, 160, 221 },
		{ 255, 166, 201 },
		{ 222, 165, 164 },
		{ 232, 204, 215 },
		{ 105, 105, 105 },
		{ 128, 128, 128 },
		{ 169, 169, 169 },
		{ 211, 211, 211 }
	};
	
	static public int getColor(int index) {
		int red = getRed(index);
		int green = getGreen(index);
		int blue = getBlue(index);
		
		return Color.rgb(red, green, blue);
	}
	
	/**
	 * Index minus one selects the row, so 0 or any value above 33 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static public int getRed(int index) { return data[index - 1][0]; }
	static public int getGreen(int index) { return data[index - 1][1]; }
	static public int getBlue(int index) { return data[index - 1][2]; }
}
