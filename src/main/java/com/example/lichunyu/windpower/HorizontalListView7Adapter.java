/*
 * Reuses the base adapter's binding of label, arrow and speed with the seven-day item layout,
 * passing month-day labels in as the times. It then adds the weekday text to each item. weeks must
 * have at least as many entries as directions, or getView throws.
 */
package com.example.lichunyu.windpower;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Items of the 7 day wind list: date, weekday, direction arrow and speed.
 */
public class HorizontalListView7Adapter extends HorizontalListViewAdapter {
    private ArrayList<String> weeks;      //星期

    public HorizontalListView7Adapter(Context context, ArrayList<Float> directions, ArrayList<String> monthDays, ArrayList<String> weeks, ArrayList<Float> speeds) {
        super(context, R.layout.horizontal_list7_item, directions, monthDays, speeds);
        this.weeks = weeks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call inflates the item and fills the shared fields; only the weekday is set
        // here.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.item_week)).setText(weeks.get(position));
        return view;
    }
}
