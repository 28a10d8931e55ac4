/*
 * Binds rows of key/value maps into one shared pulse_item layout, choosing labels, units and
 * hidden fields by the type code given to the constructor. Code 1 is pulse, 2 sleep, 3 sport and 4
 * location. The map keys each branch reads are those JsonUtils.getHomeData writes for the same
 * code. Rows are recycled through a holder kept in the view's tag, so each branch resets the
 * divider visibility itself.
 */
package com.example.yuewuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yuewuyou.R;
import com.example.yuewuyou.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;

public class ViewAdapter extends BaseAdapter {
	

	private Context context;
	/**
	 * Public, so callers can swap or edit entries directly; getCount and getView read it on every
	 * call.
	 */
	public  List<Map<String, Object>> list;
	/**
	 * Chooses the branch in getView. Values other than 1–4 bind nothing, leaving the row as
	 * inflated or as last recycled.
	 */
	private int type;

	public ViewAdapter(Context context,List<Map<String, Object>> list,int type) {
		this.list = list;
		this.context=context;
		this.type=type;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		// Every item reports id 0.
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Pulse pulse;
		View view = convertView;
		if (view == null) 
		{
			pulse = new Pulse();
			view = LayoutInflater.from(context).inflate(
					R.layout.pulse_item, null);
			pulse.text = (TextView) view
					.findViewById(R.id.pulse_time);
			pulse.avg = (TextView) view
					.findViewById(R.id.avgPulse);
			pulse.max = (TextView) view
					.findViewById(R.id.maxPulse);
			pulse.min = (TextView) view
					.findViewById(R.id.minPulse);
			pulse.avg1 = (TextView) view
					.findViewById(R.id.item_left);
			pulse.avg_time = (TextView) view
					.findViewById(R.id.time_left);
			pulse.max1 = (TextView) view
					.findViewById(R.id.item_max);
			pulse.min1 = (TextView) view
					.findViewById(R.id.item_min);
			pulse.max1_time = (TextView) view
					.findViewById(R.id.item_time);
			pulse.min1_time = (TextView) view
					.findViewById(R.id.time_item);
			pulse.item = view.findViewById(R.id.item_lin);
			view.setTag(pulse);
		}
		else
		{
			pulse = (Pulse) view.getTag();
		}
		
		// Pulse rows have two modes, chosen by the shared-preference key "tPulse" (default "今天").
		// When it equals that default, a single "value" per minute is shown. Otherwise Average,
		// Max and Min are shown.
		if (type == 1)
		{
			// Hides the divider on the last row and restores it on any other, because rows are
			// recycled.
			if(position==list.size()-1){
				pulse.item.setVisibility(View.INVISIBLE);
			}else{
				pulse.item.setVisibility(View.VISIBLE);
			}
			
			if(SharedPreferencesUtils.getParam(context, "tPulse", "今天").equals("今天"))
			{
				pulse.text.setText(list.get(position).get("Time").toString());
				pulse.max1.setText("脉搏");
				pulse.avg.setVisibility(View.GONE);
				pulse.max.setText(list.get(position).get("value").toString()+"次");
				pulse.min.setVisibility(View.GONE);
				pulse.avg1.setVisibility(View.GONE);
				pulse.avg_time.setVisibility(View.GONE);
				pulse.max1_time.setText("/分钟");
				pulse.min1.setVisibility(View.GONE);
				pulse.min1_time.setVisibility(View.GONE);
			}
			else
			{
				pulse.text.setText(list.get(position).get("Time").toString());
				// optString yields "" for a missing key, so empty values fall back to a zero
				// label. For example, Average "" shows "0 次" and "72" shows "72次".
				if (!list.get(position).get("Average").toString().equals(""))
				{
					pulse.avg.setText(list.get(position).get("Average").toString()+"次");
				}else
				{
					pulse.avg.setText("0 次");	
				}
				if (!list.get(position).get("Max").toString().equals(""))
				{
					pulse.max.setText(list.get(position).get("Max").toString()+"次");
				}else
				{
					pulse.max.setText("0 次");	
				}
				if (!list.get(position).get("Min").toString().equals(""))
				{
					pulse.min.setText(list.get(position).get("Min").toString()+"次");
				}else
				{
					pulse.min.setText("0 次");	
				}
				pulse.avg1.setText("平均脉搏");
				pulse.avg_time.setText("/分钟");
				pulse.max1.setText("最高次数");
				pulse.max1_time.setText("/分钟");
				pulse.min1.setText("最低次数");
				pulse.min1_time.setText("/分钟");
			}
		}
		else if(type==2)
		{
			if(position==list.size()-1){
				pulse.item.setVisibility(View.INVISIBLE);
			}else{
				pulse.item.setVisibility(View.VISIBLE);
			}
			pulse.text.setText(list.get(position).get("Time").toString());
			pulse.avg1.setText("睡眠质量");
			// An empty sleep value shows "0", followed by the "%" unit set just below.
			if (!list.get(position).get("Data").toString().equals(""))
			{
				pulse.avg.setText(list.get(position).get("Data").toString());
			}else
			{
				pulse.avg.setText("0");
			}
			
			pulse.avg_time.setText("%");
			pulse.max1.setText("起床时间:");
			// STime goes into the max field and Etime into the min field, with their own labels
			// and no unit.
			pulse.max.setText(list.get(position).get("STime").toString());
			pulse.max1_time.setVisibility(View.GONE);
			pulse.min1.setText("睡眠时间:");
			pulse.min.setText(list.get(position).get("Etime").toString());
			pulse.min1_time.setVisibility(View.GONE);
		}
		else if(type==3)
		{
			if(position==list.size()-1){
				pulse.item.setVisibility(View.INVISIBLE);
			}else{
				pulse.item.setVisibility(View.VISIBLE);
			}
			pulse.text.setText(list.get(position).get("Time").toString());
			// Sport values are shown as-is with no empty check. Calorie goes in avg, Totalsteps in
			// max, and Totaldis in min with "m" appended, so "1200" becomes "1200m".
			pulse.avg.setText(list.get(position).get("Calorie").toString());
			pulse.min.setText(list.get(position).get("Totaldis").toString()+"m");
			pulse.max.setText(list.get(position).get("Totalsteps").toString());
			pulse.avg1.setText("运动总量");
			pulse.avg_time.setText("卡路里");
			pulse.max1.setText("运动步数");
			pulse.max1_time.setVisibility(View.GONE);
			pulse.min1.setText("运动距离");
			pulse.min1_time.setVisibility(View.GONE);
		}
		else if (type==4)
		{
			if(position==list.size()-1){
				pulse.item.setVisibility(View.INVISIBLE);
			}else{
				pulse.item.setVisibility(View.VISIBLE);
			}
			// Location rows show only the time and Address; every other field in the layout is
			// hidden.
			pulse.text.setText(list.get(position).get("Time").toString());
			pulse.max1.setVisibility(View.GONE);
			pulse.avg.setVisibility(View.GONE);
			pulse.max.setText(list.get(position).get("Address").toString());
			pulse.min.setVisibility(View.GONE);
			pulse.avg1.setVisibility(View.GONE);
			pulse.avg_time.setVisibility(View.GONE);
			pulse.max1_time.setVisibility(View.GONE);
			pulse.min1.setVisibility(View.GONE);
			pulse.min1_time.setVisibility(View.GONE);
		}
		
			return view;
	}

	/**
	 * Caches the child views of one row. The field names follow the pulse layout, but every type
	 * code reuses them for its own values.
	 */
	private static class Pulse
	{
		TextView text;
		TextView avg;
		TextView avg1;
		TextView avg_time;
		TextView max1;
		TextView min1;
		TextView max1_time;
		TextView min1_time;
		TextView max;
		TextView min;
		View item;
		
	}
}
