/*
 * Settings tab that inflates set_content and writes a title into top_text. The title comes in
 * through the constructor and is also stored in the arguments bundle. The framework keeps that
 * bundle when it recreates the fragment through the empty constructor, so the title survives
 * recreation.
 */
package com.example.lichunyu.windpower;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Settings tab. The rate entry in set_content calls MainActivity.scoreClick through
 * android:onClick.
 */
@SuppressLint("ValidFragment")
public class SetFragment extends Fragment {
    private String topText;

    /**
     * Used by the framework on recreation; the title then comes only from the restored arguments.
     */
    public SetFragment(){}

    public SetFragment(String s){
        super();
        topText = s;
        Bundle args = new Bundle();
        args.putString("topText", s);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.set_content,container,false);
        TextView top_text = v.findViewById(R.id.top_text);
        // Arguments take precedence, and topText is used only when no bundle is set.
        top_text.setText(getArguments()!=null?getArguments().getString("topText"):topText);
        return v;
    }
}
