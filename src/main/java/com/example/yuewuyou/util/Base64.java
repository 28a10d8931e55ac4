/*
 * Encodes bytes as a standard Base64 string with no line breaks inserted.
 */
package com.example.yuewuyou.util;

/**
 * 类描述：图片上传用的 Base64 编码（标准字母表，不换行）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
