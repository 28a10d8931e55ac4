package com.example.yuewuyou.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.yuewuyou.model.SwitchUser;

// Compile skeleton: its issue replaces this file with the real class.
public class MainAdapter extends BaseAdapter {
	public MainAdapter(Context context, List<SwitchUser> list) {
	}
	public void setSeclection(int position) {
	}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
