/*
 * Shows a list of calendar events, each stored as a map, in rows that slide left to reveal a
 * delete button. Each row's HorizontalScrollView gets a touch listener that opens the row on a
 * leftward swipe, closes any other row that is open (tracked in mScrollView), and opens
 * EventDetialsActivity on a tap. The delete button plays a removal animation and, in parallel,
 * posts the deletion from a background Delete thread. The animation end then removes the item from
 * List and refreshes the list.
 */
package com.example.yuewuyou.adapter;

import com.example.yuewuyou.net.Url;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.EventDetialsActivity;
import com.example.yuewuyou.R;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyListAdapter extends BaseAdapter {
	private LinearLayout item;
	private DeleteButtonOnclickImpl mDelOnclickImpl;
	private Context mContext;
	/**
	 * Screen width in pixels; the content view is made this wide, so the delete button starts just
	 * past the right edge and comes into view only when the row scrolls.
	 */
	private int mScreenWidth;
	private LinearLayout.LayoutParams mParams;
	/**
	 * Each map must hold "category", "title", "content", "start", "end" and "id"; getView and the
	 * tap handler call toString on them without null checks.
	 */
	public List<Map<String, Object>> List;
	/**
	 * The one row that is currently slid open, or null when every row is closed.
	 */
	public HorizontalScrollView mScrollView;
	public boolean mLockOnTouch = false;
	public MyListAdapter(Context mContext, List<Map<String,Object>> List) {

		this.mContext = mContext;
		this.List = List;
		// The context is cast to Activity, so passing any other kind of context throws
		// ClassCastException.
		WindowManager wm = ((Activity) mContext).getWindowManager();
		Display disp = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		disp.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mDelOnclickImpl = new DeleteButtonOnclickImpl();
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_item, null);
			holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.scll);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.bt = (ImageView) convertView.findViewById(R.id.left_imageview);
			holder.item = (LinearLayout) convertView.findViewById(R.id.item);
			holder.infoTextView.setLayoutParams(mParams);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the "item" layout; every other row hides it.
		if(position<List.size()-1){
			holder.item.setVisibility(View.GONE);
		}else{
			holder.item.setVisibility(View.VISIBLE);
		}
		holder.scrollView.setOnTouchListener(new View.OnTouchListener() {
			private float startX = 0;
			private float startY = 0;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// When a row is already open, the first touch on any row closes it and is
					// consumed, so that touch neither opens a row nor counts as a tap.
					if (mScrollView != null) {
						scrollView(mScrollView, View.FOCUS_LEFT);
						mScrollView = null;
						mLockOnTouch = true;
						return true;
					}
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					HorizontalScrollView view = (HorizontalScrollView) v;
					float x2 = event.getX();
					float y2 = event.getY();
					float xPox = startX - x2;
					float yPox = startY - y2;
					float PoxTolerance = (float) Math.sqrt(xPox * xPox + yPox * yPox);

					// A leftward move of more than 50 pixels opens the row: a press at x=300
					// released at x=200 passes, since 300 > 250.
					if (startX > event.getX() + 50) {
						startX = 0;
						scrollView(view, View.FOCUS_RIGHT);
						mScrollView = view;
					}  else if (PoxTolerance < 10 && mScrollView == null) {
						Intent mIntent = new Intent(mContext,EventDetialsActivity.class);
						mIntent.putExtra("category", List.get(position).get("category").toString());
						mIntent.putExtra("title", List.get(position).get("title").toString());
						mIntent.putExtra("content", List.get(position).get("content").toString());
						mIntent.putExtra("start", List.get(position).get("start").toString());
						mIntent.putExtra("end", List.get(position).get("end").toString());
						mIntent.putExtra("id", List.get(position).get("id").toString());
						mContext.startActivity(mIntent);
					}
					else {
						// Any other release snaps the row back closed.
						scrollView(view, View.FOCUS_LEFT);
					}
					break;
				}
				// Returning false lets the HorizontalScrollView handle the same events, so it
				// still scrolls under the finger.
				return false;
			}
		});

		// The position and holder are stored for the delete button, because the shared listener
		// receives only the clicked view.
		holder.position = position;
		holder.deleteButton.setTag(holder);
		holder.title.setText(List.get(position).get("title").toString());
		holder.infoTextView.setText(List.get(position).get("content").toString());
		// Recycled rows may still be scrolled open, so each bind resets the row to its closed
		// offset.
		holder.scrollView.scrollTo(0, 0);
		if(List.get(position).get("category").toString().equals("3")){
			holder.bt.setBackgroundResource(R.drawable.icon_normal);
		}else if(List.get(position).get("category").toString().equals("4")){
			holder.bt.setBackgroundResource(R.drawable.icon_hurry);
		}
		holder.deleteButton.setOnClickListener(mDelOnclickImpl);

		return convertView;
	}

	private class DeleteButtonOnclickImpl implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			// 删除时再检查网络，网络恢复后删除照常可用
			if (!NetUtils.checkNetWorkStatus(mContext)) {
				new CustomDialog(mContext).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
				return;
			}
			// The tag was set in getView, so holder.position is the row that was last bound to
			// this button.
			final ViewHolder holder = (ViewHolder) v.getTag();
			String id = List.get(holder.position).get("id").toString();
			// The network request runs on its own thread and is not waited for; the row is removed
			// when the animation ends, whatever the server replies.
			Thread regThread = new Thread(new Delete(id));
			regThread.start();
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_item_delete);
			holder.scrollView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// List.remove(Object) drops the first map equal to the one at that position,
					// then mScrollView is cleared because the open row no longer exists.
					List.remove(getItem(holder.position));
					mScrollView = null;
					notifyDataSetChanged();
				}
			});

		}
	}



	static class ViewHolder {
		private TextView infoTextView;
		private TextView deleteButton;
		private HorizontalScrollView scrollView;
		private TextView title;
		private int position;
		private LinearLayout item;
		private ImageView bt;
	}

	/**
	 * Posting the pageScroll to the view's queue delays it until the current touch event has been
	 * handled, so the scroll view's own handling does not override it.
	 */
	public void scrollView(final HorizontalScrollView view, final int parameter) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.pageScroll(parameter);
			}
		});
	}
	/**
	 * Sends the delete for one event id to the server from a background thread, using the stored
	 * "loginKey".
	 */
	class Delete implements Runnable {
		private String eventId;
		public Delete(String id) {
			eventId = id;
		}
		@Override
		public void run() {
			String megurl = Url.IMGPATH + "service/appDeleteCalendar.action";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("eventId", eventId);
			System.out.println(eventId);
			params.put("loginKey", SharedPreferencesUtils.getParam(mContext, "loginKey", ""));
			try {
				String data = UrlPost.urlpost(megurl, params);
				System.out.println(data);
				if (data != null) {
					JSONObject obj = new JSONObject(data);
					String stuts = obj.getString("status");
					// A status of "1" shows the failure toast; a null reply or any exception,
					// including a JSON parse error, also shows a toast.
					if (stuts.equals("1")) {
						showToast("删除失败，请重试");
					}
				} else {
					showToast("网络错误，请稍后重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("删除失败，请重试");
			}
		}

		// 在后台线程中运行，提示需切回主线程显示
		private void showToast(final String text) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
