/*
 * Adapts a list of switchable people for a list view. Each row shows a name and a relation, read
 * from a SwitchUser or else from a Map. The row at the selected position gets a highlight
 * background.
 */
package com.example.yuewuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yuewuyou.R;
import com.example.yuewuyou.model.SwitchUser;

import java.util.List;
import java.util.Map;

/**
 * 类描述：侧边栏里可切换的被监护人（SwitchUser，或带 name、relation 的 Map），选中的一项高亮
 */
public class MainAdapter extends BaseAdapter {
	private Context context;
	private List<?> list;
	private int selection = -1;

	public MainAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index. Rows repaint with it the next time the list asks for views, such as
	 * after notifyDataSetChanged; the initial -1 highlights nothing.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView type = (TextView) convertView.findViewById(R.id.type);
		Object item = list.get(position);
		if (item instanceof SwitchUser) {
			name.setText(((SwitchUser) item).getCusName());
			type.setText(((SwitchUser) item).getRelationshipStr());
		} else {
			// Any item that is not a SwitchUser is cast to Map; a missing key shows as the text
			// "null".
			name.setText(String.valueOf(((Map<?, ?>) item).get("name")));
			type.setText(String.valueOf(((Map<?, ?>) item).get("relation")));
		}
		// Both colors are set because recycled rows keep the background of the row they showed
		// before.
		convertView.setBackgroundColor(position == selection ? Color.parseColor("#08B1B0") : Color.parseColor("#33FFFFFF"));
		return convertView;
	}
}
