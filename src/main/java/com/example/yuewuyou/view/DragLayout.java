package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

// Compile skeleton: its issue replaces this file with the real class.
public class DragLayout extends android.widget.FrameLayout {
	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public interface DragListener {
		void onOpen();
		void onClose();
		void onDrag(float percent);
	}
	public void setDragListener(DragListener listener) {
	}
	public void open() {
	}
	public void close() {
	}
	public ViewGroup getVg_left() { return null; }
	public ViewGroup getVg_main() { return null; }
}
