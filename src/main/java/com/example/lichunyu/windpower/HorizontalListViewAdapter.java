/*
 * Adapter over three parallel lists: position i takes its time label, arrow rotation in degrees
 * and speed from index i of each list. getCount follows directions alone, so times and speeds must
 * be at least that long or getView throws. getView inflates the given layout when no view is
 * passed in, then fills its three child views.
 */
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
 * Items of the 48 hour wind list: time, direction arrow and speed.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int layout;
    private ArrayList<Float> directions;  //风向
    private ArrayList<String> times;      //时间
    private ArrayList<Float> speeds;      //风速

    public HorizontalListViewAdapter(Context context, ArrayList<Float> directions, ArrayList<String> times, ArrayList<Float> speeds) {
        // The public form uses the hourly item layout.
        this(context, R.layout.horizontal_list_item, directions, times, speeds);
    }

    //layout: an item layout with item_time, item_arrow and item_speed
    HorizontalListViewAdapter(Context context, int layout, ArrayList<Float> directions, ArrayList<String> times, ArrayList<Float> speeds) {
        mInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.directions = directions;
        this.times = times;
        this.speeds = speeds;
    }

    @Override
    public int getCount() {
        return directions.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the direction value at that position.
        return directions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent for layout params but not attached (false), because the
            // caller adds the returned view itself.
            convertView = mInflater.inflate(layout, parent, false);
        }
        TextView time = convertView.findViewById(R.id.item_time);
        ImageView arrow = convertView.findViewById(R.id.item_arrow);
        TextView speed = convertView.findViewById(R.id.item_speed);

        time.setText(times.get(position));
        // setRotation turns the arrow clockwise by the direction in degrees; for example, 90 gives
        // a quarter turn from its drawn orientation.
        arrow.setRotation(directions.get(position));
        // "#0.0" gives one decimal with a leading zero and rounds half-even: 2 becomes "2.0m/s"
        // and 0.25 becomes "0.2m/s".
        speed.setText(new DecimalFormat("#0.0").format(speeds.get(position)) + "m/s");
        return convertView;
    }
}
