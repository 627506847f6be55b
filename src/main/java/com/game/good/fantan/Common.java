package com.game.good.fantan;

import java.nio.charset.StandardCharsets;

/**
 * 共通処理
 */
public class Common {

	/**
	 * 配列を区切り文字でつなぐ.
	 */
	public static String joinStringArray(String[] array, String separator) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(array[i]);
		}
		return buf.toString();
	}

	/**
	 * 配列を左にshift個ずらす. {a, b, c, d}を1ずらすと{b, c, d, a}.
	 */
	public static String[] rotateStringArray(String[] array, int shift) {
		String[] result = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[(i + shift) % array.length];
		}
		return result;
	}

	/**
	 * 通信データの暗号化: UTF-8のバイトをキーとXORして16進の1行にする.
	 */
	public static String encrypt(String value, String key) {
		byte[] data = value.getBytes(StandardCharsets.UTF_8);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			buf.append(String.format("%02x", (data[i] ^ k[i % k.length]) & 0xff));
		}
		return buf.toString();
	}

	/**
	 * encryptの逆変換. 16進でない文字はNumberFormatException.
	 */
	public static String decrypt(String value, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[value.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16) ^ k[i % k.length]);
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
