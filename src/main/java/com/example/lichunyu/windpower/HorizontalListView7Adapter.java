package com.example.lichunyu.windpower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Items of the 7 day wind list: date, weekday, direction arrow and speed.
 */
public class HorizontalListView7Adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<Float> directions;  //风向
    private ArrayList<String> monthDays;  //月日
    private ArrayList<String> weeks;      //星期
    private ArrayList<Float> speeds;      //风速

    public HorizontalListView7Adapter(Context context, ArrayList<Float> directions, ArrayList<String> monthDays, ArrayList<String> weeks, ArrayList<Float> speeds) {
        mInflater = LayoutInflater.from(context);
        this.directions = directions;
        this.monthDays = monthDays;
        this.weeks = weeks;
        this.speeds = speeds;
    }

    @Override
    public int getCount() {
        return directions.size();
    }

    @Override
    public Object getItem(int position) {
        return directions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.horizontal_list7_item, parent, false);
        }
        TextView date = convertView.findViewById(R.id.item_date);
        TextView week = convertView.findViewById(R.id.item_week);
        ImageView arrow = convertView.findViewById(R.id.item_arrow);
        TextView speed = convertView.findViewById(R.id.item_speed);

        date.setText(monthDays.get(position));
        week.setText(weeks.get(position));
        arrow.setRotation(directions.get(position));
        speed.setText(new DecimalFormat("#0.0").format(speeds.get(position)) + "m/s");
        return convertView;
    }
}
