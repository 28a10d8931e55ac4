/*
 * Shows a list of phone-number strings, one row per entry with the number and a phone icon.
 * Tapping the icon opens a confirmation dialog, and confirming starts a call intent for that
 * number. Rows are recycled through a holder kept in each row's tag.
 */
package com.example.yuewuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yuewuyou.R;
import com.example.yuewuyou.dialog.DeleteDialog;

import java.util.ArrayList;

public class SOSAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Each string is both the row text and the number that gets dialled. It is read directly on
	 * every call, not copied, so changes to it need a data-set refresh to show.
	 */
	private ArrayList<String> list;

		public SOSAdapter(Context context, ArrayList<String> list) {
			super();
			this.context = context;
			this.list = list;
		}//SOSAdapter()

		
		@Override
		public int getCount() {
			
			return list.size();
		}//getCount

		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}//getItem

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}//getItemId
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			Holder holder;
			View Cview=convertView;
			
			// Inflates and looks up child views only when no recycled row is supplied. Recycled
			// rows reuse the cached holder instead.
			if(Cview==null){
				holder = new Holder();
				
				Cview = LayoutInflater.from(context).inflate(R.layout.sos_item, null);
				
				holder.view = Cview.findViewById(R.id.sos_view);
				holder.name = (TextView) Cview.findViewById(R.id.sos_name);
				holder.sos_phone = (ImageView) Cview.findViewById(R.id.sos_phone);
				
				Cview.setTag(holder);
			}else{
				holder = (Holder) Cview.getTag();
			}
			
			holder.name.setText(list.get(position));
			// hide the divider below the last entry
			if((list.size()-1)==position){
				holder.view.setVisibility(View.GONE);
			}else{
				// The divider must be restored explicitly because a recycled row may previously
				// have been the last one and still be hidden.
				holder.view.setVisibility(View.VISIBLE);
			}

			// The number is stored on the icon itself, and the click listener reads it back from
			// the clicked view's tag.
			holder.sos_phone.setTag(list.get(position));
			holder.sos_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final String phone=(String) v.getTag();
					
					new DeleteDialog(context)
					.builder()
					.setTitle("提示")
					.setMsg("是否拨打"+phone)
					.setNegativeButton("取消", new View.OnClickListener() {
						
						// Empty handler: cancelling the dialog starts no call.
						@Override
						public void onClick(View v) {
						}
					})
					.setPositiveButton("继续", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Builds a call intent with a "tel:" URI. For example, "12345" becomes
							// "tel:12345". ACTION_CALL needs the CALL_PHONE permission on Android.
							Intent intentPhone=new Intent("android.intent.action.CALL",Uri.parse("tel:"+phone));
							context.startActivity(intentPhone);
						}
					})
					.show();
				}
			});
			return Cview;
		}//getView

		private static class Holder {

			TextView name;
			ImageView sos_phone;
			View view;
		}// Holder
}
