/*
 * Adds one behavior to the inherited list screen: it watches the list's adapter and records a
 * changed flag in shared preferences whenever the data changes.
 */
package com.example.yuewuyou;

import android.database.DataSetObserver;
import android.widget.ListView;

import com.example.yuewuyou.util.SharedPreferencesUtils;

/**
 * 类描述：日历点选那天的日程（extra "date"，yyyy-MM-dd），列表同 ListActivity。
 * 列表有变动（如删除日程）时把 altertype 设为 "true"，回到日历时重新标记日期
 */
public class ScheduleManagementActivity02 extends ListActivity {

	@Override
	protected void initListView() {
		// Must run first so the list already has the adapter that the next line observes.
		super.initListView();
		((ListView) findViewById(R.id.xListView)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				SharedPreferencesUtils.setParam(ScheduleManagementActivity02.this, "altertype", "true");
			}
		});
	}
}
