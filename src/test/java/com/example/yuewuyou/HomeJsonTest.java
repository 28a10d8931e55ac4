/*
 * Checks JsonUtils's parsing of server replies apart from any screen. getHomeData turns a reply
 * into one map per row for a page index, and getsUserData turns a care list into SwitchUser
 * objects. A shared helper asserts that one parsed row holds exactly the expected key/value pairs,
 * so an extra or missing key fails as surely as a wrong value.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.yuewuyou.json.JsonUtils;
import com.example.yuewuyou.model.SwitchUser;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJsonTest {

	@Test
	public void eachPageReadsItsOwnArrayIntoTheKeysItsRowsShow() {
		// Each call gives a one-element array under the key that page reads, then the row keys
		// that page displays; the pages differ in both source array and key names.
		assertRow(1, "{\"heartrateAvg\":\"70\",\"heartrateList\":[{\"updateTime\":\"t\",\"heartrateAvg\":\"70\",\"heartrateMax\":\"80\",\"heartrateMin\":\"60\",\"value\":\"72\"}]}",
				"Time", "t", "Average", "70", "Max", "80", "Min", "60", "value", "72");
		assertRow(2, "{\"sleepDate\":[{\"uploadTime\":\"t\",\"sleepData\":\"85\",\"sleepStartTime\":\"22:40\",\"sleepEndTime\":\"06:50\"}]}",
				"Time", "t", "Data", "85", "STime", "22:40", "Etime", "06:50");
		assertRow(3, "{\"pageList\":[{\"updateTime\":\"t\",\"sportCalorie\":\"120\",\"sportTotaldis\":\"2100\",\"sportTotalsteps\":\"3200\"}]}",
				"Time", "t", "Calorie", "120", "Totaldis", "2100", "Totalsteps", "3200");
		// The location row carries an Address key with an empty value even though the JSON has no
		// address field, so the map still has four entries.
		assertRow(4, "{\"pageList\":[{\"updateTime\":\"t\",\"longitude\":\"116.4\",\"latitude\":\"39.9\"}]}",
				"Time", "t", "Long", "116.4", "Lat", "39.9", "Address", "");
		// An empty pageList read as page 4 gives an empty list. Read as page 1, which needs
		// heartrateList, or as page 5, it gives null instead.
		assertEquals(0, JsonUtils.getHomeData("{\"pageList\":[]}", 4).size());
		assertNull(JsonUtils.getHomeData("{\"pageList\":[]}", 1));// 没有本页的数组
		assertNull(JsonUtils.getHomeData("{\"pageList\":[]}", 5));
	}

	@Test
	public void switchUsersNeedAllThreeFields() {
		List<SwitchUser> users = JsonUtils.getsUserData("{\"careList\":[{\"cusName\":\"张三\",\"equipNo\":\"1\",\"relationshipStr\":\"本人\"}]}");
		assertEquals("张三 1 本人", users.get(0).getCusName() + " " + users.get(0).getEquipNo() + " " + users.get(0).getRelationshipStr());
		// Dropping relationshipStr from the only entry makes the whole result null, not a list
		// with a partial user.
		assertNull(JsonUtils.getsUserData("{\"careList\":[{\"cusName\":\"张三\",\"equipNo\":\"1\"}]}"));
	}

	/**
	 * keysAndValues alternates key and value, so ten strings mean the row map must have exactly
	 * five entries.
	 */
	private static void assertRow(int type, String json, String... keysAndValues) {
		List<Map<String, Object>> list = JsonUtils.getHomeData(json, type);
		assertEquals(1, list.size());
		assertEquals(keysAndValues.length / 2, list.get(0).size());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			assertEquals(keysAndValues[i + 1], list.get(0).get(keysAndValues[i]));
		}
	}
}
