/*
 * Binds a list of CarePerson records to recycled "guardian_item" rows for a ListView. getView
 * inflates a row only when no view is passed in, caches its child views in a Holder kept as the
 * view's tag, then fills in name, age, height and weight, an optional relation label, a divider
 * and a one-character avatar. Every visibility and background is set in both directions because
 * recycled rows keep their state from earlier positions.
 */
package com.example.yuewuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yuewuyou.R;
import com.example.yuewuyou.model.CarePerson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * 守护人适配器（父布局为ListView布局）
 */
public class GuardianAdapter extends BaseAdapter {

    private Context context;
    /**
     * Five avatar backgrounds, chosen by position modulo 5 in getView.
     */
    private int[] imgs = {R.drawable.guardian_item_img3, R.drawable.guardian_item_img5, R.drawable.guardian_item_img2,
            R.drawable.guardian_item_img1, R.drawable.guardian_item_img4};
    private Random r = new Random();
    private ArrayList<CarePerson> list;
    private int year;
    /**
     * Pattern "0.0" always prints one decimal place, so a height of "170" is shown as "170.0".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    public GuardianAdapter(Context context, ArrayList<CarePerson> list, int year) {
        this.context = context;
        this.list = list;
        this.year = year;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder mHolder;
        if (view == null) {
            // Inflated without a parent, so the root layout parameters of the item are left for
            // the ListView to supply.
            view = LayoutInflater.from(context).inflate(R.layout.guardian_item, null);
            mHolder = new Holder();
            // 姓名
            mHolder.name = (TextView) view.findViewById(R.id.gr_name);
            // 关系
            mHolder.relation = (TextView) view.findViewById(R.id.gr_relation);
            // 年龄
            mHolder.age = (TextView) view.findViewById(R.id.gr_age);
            // 身高
            mHolder.height = (TextView) view.findViewById(R.id.gr_height);
            // 体重
            mHolder.weight = (TextView) view.findViewById(R.id.gr_weight);
            // 分割线
            mHolder.gr_line = view.findViewById(R.id.gr_line);
            // 代表头像
            mHolder.gr_img = (TextView) view.findViewById(R.id.gr_img);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        // 赋值
        mHolder.name.setText(list.get(position).getCusName());
        String age = list.get(position).getAge();
        mHolder.age.setText(age);
        // Double.valueOf throws NumberFormatException if the height or weight string is not
        // numeric, including when it is empty.
        mHolder.height.setText(format.format(Double.valueOf(list.get(position).getHeight())));
        mHolder.weight.setText(format.format(Double.valueOf(list.get(position).getWeight())));
        if (!list.get(position).getRelationshipStr().equals("")) {
            mHolder.relation.setText(list.get(position).getRelationshipStr());
            mHolder.relation.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not a
            // relation is set.
            mHolder.relation.setVisibility(View.INVISIBLE);
        }
        // 最后一个Item隐藏分割线
        if (position == list.size() - 1) {
            mHolder.gr_line.setVisibility(View.INVISIBLE);
        } else {
            mHolder.gr_line.setVisibility(View.VISIBLE);
        }
        /**
         * 展示患者姓名最后一个字做头像
         */
        String ch  = list.get(position).getCusName();
        if(!ch.equals("")){
            // The avatar shows the last character of the name, so "张三" becomes "三".
            mHolder.gr_img.setText(ch.substring(ch.length()-1,ch.length()));
        }else{
            mHolder.gr_img.setText("");
        }
        // 头像背景按位置循环选取
        if (position % 5 == 0) {
            mHolder.gr_img.setBackgroundResource(imgs[0]);
        } else if (position % 5 == 1) {
            mHolder.gr_img.setBackgroundResource(imgs[1]);
        } else if (position % 5 == 2) {
            mHolder.gr_img.setBackgroundResource(imgs[2]);
        } else if (position % 5 == 3) {
            mHolder.gr_img.setBackgroundResource(imgs[3]);
        } else if (position % 5 == 4) {
            mHolder.gr_img.setBackgroundResource(imgs[4]);
        }
        return view;
    }

    static class Holder {
        // 姓名
        TextView name;
        // 关系
        TextView relation;
        // 年龄
        TextView age;
        // 身高
        TextView height;
        // 体重
        TextView weight;
        // 分割线
        View gr_line;
        // 代表患者头像
        TextView gr_img;
    }

}
