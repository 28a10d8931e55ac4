package com.baoyz.swipemenulistview;

// Compile skeleton: its issue replaces this file with the real class.
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
