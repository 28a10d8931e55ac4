package com.example.yuewuyou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StubServer;

/** Test support: the stand-in server (stubs/server) on the port of yuewuyou.server, calls to it, and waiting for the app. */
class Backend {
	private static String cookie = "";

	/** Starts the server on the port of yuewuyou.server (set once per JVM to a free port); stop it in @After. */
	static StubServer start(String dataFileOrNull) throws IOException {
		if (System.getProperty("yuewuyou.server") == null) {
			ServerSocket s = new ServerSocket(0);
			System.setProperty("yuewuyou.server", "http://127.0.0.1:" + s.getLocalPort() + "/");
			s.close();
		}
		cookie = "";
		return StubServer.start(URI.create(System.getProperty("yuewuyou.server")).getPort(), dataFileOrNull);
	}

	/** A form POST to path (e.g. "xthealth-watch-app/service/openService.htm") with the session of the last login; returns the body. */
	static String post(String path, String... keysAndValues) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuewuyou.server") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			b.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String set = c.getHeaderField("Set-Cookie");
		if (set != null) cookie = set.split(";")[0];
		return in.hasNext() ? in.next() : "";
	}

	static void signUp(StubServer s, String phone, String password) throws IOException {
		post("sample-app/appUser/registerAppUser.htm", "account", phone);
		post("sample-app/appUser/verifyRegister.htm", "account", phone, "pwd", password, "verifyCode", s.smsCode(phone));
	}

	/** Starts the server, signs the phone up and logs the app in as that account. */
	static StubServer signedIn(Context ctx, String dataFileOrNull, String phone, String password) throws IOException {
		StubServer s = start(dataFileOrNull);
		signUp(s, phone, password);
		logIn(ctx, phone, password);
		return s;
	}

	/** Logs in over HTTP and hands the session cookie to the app's cookie store, so the app's own calls carry it;
	 *  keeps the account as LoginActivity does. */
	static void logIn(Context ctx, String phone, String password) throws IOException {
		String body = post("xthealth-watch-app/appUser/loginAppUser.htm", "account", phone, "pwd", password);
		if (!body.contains("\"status\":\"1\"")) throw new AssertionError(body);
		String[] kv = cookie.split("=", 2);
		BasicClientCookie c = new BasicClientCookie(kv[0], kv[1]);
		c.setDomain("127.0.0.1");
		c.setPath("/");
		PersistentCookieStore store = new PersistentCookieStore(ctx);
		store.clear();
		store.addCookie(c);
		SharedPreferencesUtils.setParam(ctx, "account", phone);
	}

	/** Idles the main looper in a short sleep loop until the condition holds; fails after about 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (i == 500) throw new AssertionError("condition not met in 10 s");
			Thread.sleep(20);
		}
	}
}
