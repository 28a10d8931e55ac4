/*
 * Stand-in (no registry serves this library; written from the app's callers only): the list asks it
 * once for each row it builds to fill that row's menu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
