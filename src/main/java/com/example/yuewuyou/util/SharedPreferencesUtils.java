/*
 * Stores and reads string key/value pairs in one private preferences file. Clearing removes only
 * that file's entries. Each call fetches the preferences from the given context again, so no state
 * is kept in this class.
 */
package com.example.yuewuyou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：本地存储的参数（账号、时段、刷新标记等）。
 * 用自己的文件，clearData 不会清掉 "Open" 里的 isFirstIn、phone、password。
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, so the value is on disk before this
		// returns.
		sp.edit().putString(key, value).commit();
	}

	public static String getParam(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The default is returned when the key is absent, including after clearData.
		return sp.getString(key, defaultValue);
	}

	/** 清除本地存储的参数 */
	public static void clearData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Only "share_data" is cleared; other preferences files are left as they are.
		sp.edit().clear().commit();
	}
}
