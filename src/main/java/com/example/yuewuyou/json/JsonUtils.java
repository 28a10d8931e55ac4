/*
 * Turns server JSON text into list data. getsUserData builds SwitchUser objects from "careList".
 * getHomeData builds string maps whose keys ViewAdapter reads for the same type code. Both catch
 * JSONException, print it and return null, so callers must check for null before binding.
 */
package com.example.yuewuyou.json;

import com.example.yuewuyou.model.SwitchUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * getString throws if any of the three fields is absent, which abandons the whole list and
	 * returns null rather than a partial result. An empty "careList" gives an empty list.
	 */
	public static List<SwitchUser> getsUserData(String jsons){
		try {
			List<SwitchUser> list=new ArrayList<SwitchUser>();
			JSONObject jso=new JSONObject(jsons);
			JSONArray jsonarr = jso.getJSONArray("careList");
			for (int i = 0; i < jsonarr.length(); i++) {
				SwitchUser sUser =new SwitchUser();
				JSONObject job = jsonarr.getJSONObject(i);
				sUser.setCusName(job.getString("cusName"));
				sUser.setEquipNo(job.getString("equipNo"));
				sUser.setRelationshipStr(job.getString("relationshipStr"));
				list.add(sUser);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static List<Map<String, Object>> getHomeData(String str,int type)
	{
		List<Map<String, Object>> list=null;
		// The type code picks both the array name and the key mapping; codes 3 and 4 both read
		// "pageList". Any other code skips parsing and returns null.
		if (type ==1)
		{
			try 
			{
				list = new ArrayList<Map<String,Object>>();
				JSONObject jso=new JSONObject(str);
				
				// A missing or non-array "heartrateList" throws here, so the method returns null.
				JSONArray jsonarr=jso.getJSONArray("heartrateList");
				for (int i = 0; i < jsonarr.length(); i++) 
				{
					HashMap<String, Object> row = new HashMap<String, Object>();
					JSONObject job = jsonarr.getJSONObject(i);
					// optString puts "" for absent fields, so every row carries all five keys and
					// ViewAdapter's toString calls on them do not hit a missing entry.
					row.put("Time", job.optString("updateTime"));
					row.put("Average", job.optString("heartrateAvg"));
					row.put("Max", job.optString("heartrateMax"));
					row.put("Min", job.optString("heartrateMin"));
					row.put("value", job.optString("value"));
					list.add(row);
				}
				return list;
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else if (type == 2)
		{
			try 
			{
				list = new ArrayList<Map<String,Object>>();
				JSONObject jso=new JSONObject(str);
				
				// The array is read under "sleepDate", exactly as written.
				JSONArray jsonarr=jso.getJSONArray("sleepDate");
				for (int i = 0; i < jsonarr.length(); i++) 
				{
					HashMap<String, Object> row = new HashMap<String, Object>();
					JSONObject job = jsonarr.getJSONObject(i);
					row.put("Time", job.optString("uploadTime"));
					row.put("Data", job.optString("sleepData"));
					row.put("STime", job.optString("sleepStartTime"));
					row.put("Etime", job.optString("sleepEndTime"));
					list.add(row);
				}
				return list;
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else if (type == 3)
		{
			try 
			{
				list = new ArrayList<Map<String,Object>>();
				JSONObject jso=new JSONObject(str);
				
				JSONArray jsonarr=jso.getJSONArray("pageList");
				for (int i = 0; i < jsonarr.length(); i++) 
				{
					HashMap<String, Object> row = new HashMap<String, Object>();
					JSONObject job = jsonarr.getJSONObject(i);
					row.put("Time", job.optString("updateTime"));
					row.put("Calorie", job.optString("sportCalorie"));
					row.put("Totaldis", job.optString("sportTotaldis"));
					row.put("Totalsteps", job.optString("sportTotalsteps"));
					list.add(row);
				}
				return list;
			}
			
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else if (type == 4)
		{
			try 
			{
				list = new ArrayList<Map<String,Object>>();
				JSONObject jso=new JSONObject(str);
				
				JSONArray jsonarr=jso.getJSONArray("pageList");
				for (int i = 0; i < jsonarr.length(); i++) 
				{
					HashMap<String, Object> row = new HashMap<String, Object>();
					JSONObject job = jsonarr.getJSONObject(i);
					row.put("Time", job.optString("updateTime"));
					// Coordinates are stored as strings under "Long" and "Lat", next to the
					// address.
					row.put("Long", job.optString("longitude"));
					row.put("Lat", job.optString("latitude"));
					row.put("Address", job.optString("address"));
					list.add(row);
				}
				return list;
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		// Reached for an unknown type code or after a caught JSONException.
		return null;
	}
}
