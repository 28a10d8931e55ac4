package com.baoyz.swipemenulistview;

// Compile skeleton: its issue replaces this file with the real class.
public class SwipeMenu {
	public void addMenuItem(SwipeMenuItem item) {
	}
}
