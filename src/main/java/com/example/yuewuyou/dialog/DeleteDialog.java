/*
 * Two-button confirm. builder inflates the layout and creates the dialog, and must run before the
 * setters. Both button setters go through setButton, so each button closes the dialog before
 * calling its own listener.
 */
package com.example.yuewuyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.yuewuyou.R;

/**
 * 类描述：两个按钮的确认框，点按钮先关闭确认框再执行监听
 */
public class DeleteDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public DeleteDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling this again builds a new view and dialog, discarding earlier setter calls.
	 */
	public DeleteDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public DeleteDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public DeleteDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public DeleteDialog setPositiveButton(String text, OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public DeleteDialog setNegativeButton(String text, OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * Shared by both buttons. The listener gets the clicked button as its view, so one listener
	 * can serve both by checking the id.
	 */
	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
