/*
 * Gives RollerView its row count and row text. A Map without "text", or a null item, shows as the
 * word null.
 */
package com.example.yuewuyou.roller;

import java.util.List;
import java.util.Map;

/**
 * 类描述：滚轮的数据，列表项是 Map 时显示它的 "text"
 */
public class ArrayRollerAdapter<T> {
	private List<T> items;

	public ArrayRollerAdapter(List<T> items) {
		this.items = items;
	}

	int getItemsCount() {
		return items.size();
	}

	String getItem(int index) {
		T item = items.get(index);
		if (item instanceof Map) {
			return String.valueOf(((Map<?, ?>) item).get("text"));
		}
		return String.valueOf(item);
	}
}
