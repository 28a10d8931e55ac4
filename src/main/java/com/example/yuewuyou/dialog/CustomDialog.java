/*
 * Single-button alert. builder inflates the layout and creates the dialog, and must run before the
 * setters, which write into the views it looked up. show then displays it.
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
 * 类描述：一个按钮的提示框，点按钮先关闭提示框再执行监听
 */
public class CustomDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_pos;

	public CustomDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a fresh view and replaces the dialog, so calling it twice discards
	 * earlier setter calls.
	 */
	public CustomDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public CustomDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public CustomDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public CustomDialog setPositiveButton(String text, final OnClickListener listener) {
		btn_pos.setText(text);
		// Wraps the caller's listener so the dialog is dismissed first; the listener receives the
		// button as its view.
		btn_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
