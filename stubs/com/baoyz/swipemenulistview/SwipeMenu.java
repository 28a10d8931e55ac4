/*
 * Stand-in (no registry serves this library; written from the app's callers only): the menu one row
 * of a SwipeMenuListView shows when it slides left. SwipeMenuCreator.create fills it.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
