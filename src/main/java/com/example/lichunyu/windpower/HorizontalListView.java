/*
 * Scroll view holding one horizontal LinearLayout row. setAdapter clears the row and adds a
 * freshly built view for each adapter position, so all items exist at once with no recycling.
 */
package com.example.lichunyu.windpower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal list: one item view per adapter entry, side by side.
 */
public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout row;

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, and the row's WRAP_CONTENT width
        // lets it grow wider than the view so it can scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    //按adapter重新填充
    public void setAdapter(ListAdapter adapter) {
        // Cleared first, so a repeated call replaces the items instead of appending; a null
        // adapter leaves the row empty.
        row.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null here, so the adapter inflates a new item view each time.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
