/*
 * Shows a temperature screen with a thermometer graphic for the current reading, a near-term line
 * chart, a daily line chart and a Celsius/Fahrenheit toggle. All weather data is read from the
 * DataWeatherInit singleton, and every temperature is converted from Kelvin by subtracting 273.15.
 * onActivityCreated looks up views in the host activity, configures both charts and fills them
 * through setLine_48 and setLine_7, which store labels, per-point value strings and axis bounds in
 * fields. leftClick, rightClick and setAnim redraw from those stored fields without recomputing
 * them, while upData and setLocation let the host refresh the screen after new data arrives.
 */
package com.example.lichunyu.windpower;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.ad.widget.AdButton;
import com.vinctor.vchartviews.line.LineChart;
import com.vinctor.vchartviews.line.b;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class WenduFragment extends  android.support.v4.app.Fragment {
    private String content ;
    private ImageView currentImage,right_image,left_image;
    private RelativeLayout left_layout,right_layout,locationLayout,dushuRel;
    private TextView left_text,right_text,currentText,location_text,update_time;
    private TextView week_1,week_2,week_3,week_4,week_5;
    /**
     * Mode flags that are always set as a pair: isLeft false with isRight true means Celsius is
     * shown and only a right click is accepted; isLeft true with isRight false means Fahrenheit is
     * shown and only a left click is accepted.
     */
    private boolean isLeft = false,isRight = true;

    /**
     * X-axis labels of the near-term chart: "now" followed by HH:mm times, rebuilt by setLine_48.
     */
    private ArrayList<String>str_48Arr = new ArrayList<>();
    /**
     * Axis bounds of the near-term chart per unit, set in setLine_48 and reused whenever the unit
     * toggles.
     */
    private float min_48_c = 0.0f,min_48_f = 0.0f,max_48_c = 0.0f,max_48_f = 0.0f;
    /**
     * Value label per chart point, one array per unit, with the same length as str_48Arr.
     */
    private String[] f_48_c,f_48_f;
    private LineChart line_48;

    /**
     * MM-dd labels of the daily chart; weekArr holds the matching weekday names shown in week_1 to
     * week_5.
     */
    private ArrayList<String>str_7Arr = new ArrayList<>();
    private ArrayList<String>weekArr = new ArrayList<>();
    private float min_7_c = 0.0f,min_7_f = 0.0f,max_7_c = 0.0f,max_7_f = 0.0f;
    private String[] f_7_c,f_7_f;
    private LineChart line_7;

    private ImageView totalImage,wenduColor;
    private Bitmap bgBitmap;
    private ImageView bgImage;
    /**
     * Current temperature: temp_d is in Celsius and unrounded, while temp_f is Fahrenheit already
     * rounded to a whole number.
     */
    private double temp_d = 0.0,temp_f = 0.0;

    /**
     * Used when the system re-creates the fragment; content then stays null and onCreateView takes
     * the text from the restored arguments.
     */
    public WenduFragment(){super();}

    /**
     * The system re-creates fragments through the no-argument constructor, so content is also kept
     * in the arguments, which are restored.
     */
    @SuppressLint("ValidFragment")
    public WenduFragment(String content){
        super();
        this.content = content;
        Bundle args = new Bundle();
        args.putString("content", content);
        setArguments(args);
    }

    /**
     * Returns 0 when the platform has no status_bar_height resource.
     */
    private int getStatusBarHeight(){
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId>0)result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }
    /**
     * Parses a yyyy-MM-dd date and returns the localized weekday name, with Sunday mapped to
     * week_7 and Monday to week_1. On a parse failure the calendar keeps the current time, so
     * today's weekday is returned. Exactly one of the seven checks matches.
     */
    private String getWeek(String string) {
        String week="";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            Date d=f.parse(string);
            cal.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) { week += getString(R.string.week_7); }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) { week += getString(R.string.week_1); }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) { week += getString(R.string.week_2); }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) { week += getString(R.string.week_3); }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) { week += getString(R.string.week_4); }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) { week += getString(R.string.week_5); }
        if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY) { week += getString(R.string.week_6); }
        return week;
    }
    /**
     * Switches to Celsius, but only from Fahrenheit mode (isLeft true); a second click while
     * Celsius is shown does nothing.
     */
    private void leftClick(){
        if(isLeft){
            isLeft = false;
            isRight = true;
            
            left_image.setVisibility(View.VISIBLE);
            right_image.setVisibility(View.GONE);
            left_text.setTextColor(Color.parseColor("#0a132d"));
            right_text.setTextColor(Color.parseColor("#e2e5e5"));
            // Shows one decimal place, e.g. 20.46 becomes "20.5°".
            currentText.setText(new DecimalFormat("#0.0").format(temp_d)+ "°");

            // Redraws only after both setLine_48 and setLine_7 have produced labels; before that
            // the Celsius arrays and bounds may not be set yet.
            if(str_7Arr.size()>0&&str_48Arr.size()>0){
                line_48.a()
                        .a(str_48Arr.toArray(new String[0]))
                        .a(new b(f_48_c,Color.WHITE))
                        .e(max_48_c)
                        .d(min_48_c)
                        .f(true)
                        .b();

                line_7.a()
                        .a(str_7Arr.toArray(new String[0]))
                        .a(new b(f_7_c, Color.WHITE))
                        .e(max_7_c)
                        .d(min_7_c)
                        .f(true)
                        .b();
            }

        }
    }
    /**
     * Mirror of leftClick: switches to Fahrenheit only while Celsius is shown, and flips both
     * flags.
     */
    private void rightClick(){
        if(isRight){
            isRight = false;
            isLeft = true;
            Log.v("=============","wenduright");
            right_image.setVisibility(View.VISIBLE);
            left_image.setVisibility(View.GONE);
            // temp_f is a double holding a rounded value, so it prints with one decimal, e.g.
            // "69.0°".
            currentText.setText(temp_f+ "°");
            right_text.setTextColor(Color.parseColor("#0a132d"));
            left_text.setTextColor(Color.parseColor("#e2e5e5"));

            // Same guard as in leftClick, using the Fahrenheit arrays and bounds instead.
            if(str_7Arr.size()>0&&str_48Arr.size()>0){
                line_48.a()
                        .a(str_48Arr.toArray(new String[0]))
                        .a(new b(f_48_f,Color.WHITE))
                        .e(max_48_f)
                        .d(min_48_f)
                        .f(true)
                        .b();
                line_7.a()
                        .a(str_7Arr.toArray(new String[0]))
                        .a(new b(f_7_f, Color.WHITE))
                        .e(max_7_f)
                        .d(min_7_f)
                        .f(true)
                        .b();
            }
        }
    }
    /**
     * Builds the near-term chart: a "now" point from the current reading, then forecast entries
     * from the first one after the present time, with labels, Celsius and Fahrenheit value
     * strings, and axis bounds for both units. Returns early without touching the chart when
     * either data object is missing.
     */
    private void setLine_48(){
        DataWeather dataWeather = DataWeatherInit.getInstance().getDataWeather();
        DataWeather_Current dataWeather_Current = DataWeatherInit.getInstance().getDataWeather_current();
        if(dataWeather==null||dataWeather_Current==null){
            return;
        }

        // If no entry is later than now, curIndex stays 0 and the chart starts at the first
        // forecast entry.
        int curIndex = 0;
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both sides are compared as text, which orders correctly here because the current time
        // uses the same fixed-width year-first layout as the start of dt_txt.
        String str = dd.format(curDate);
        for(int i = 0;i<dataWeather.getList().size();i++){
            String time = dataWeather.getList().get(i).getDt_txt();
            if(time.compareTo(str)>0){
                curIndex = i;
                break;
            }
        }

        ArrayList<Double>arr = new ArrayList<>();
        str_48Arr.clear();
        str_48Arr.add(getString(R.string.now));
        arr.add(dataWeather_Current.getMain().getTemp());
        // Reads up to 15 forecast entries from curIndex, fewer when an old forecast ends sooner.
        // Together with the "now" point the chart gets at most 16 points.
        for(int i = curIndex;i<curIndex+15&&i<dataWeather.getList().size();i++){
            String time = dataWeather.getList().get(i).getDt_txt();
            // Drops the first 11 and last 3 characters; for a "yyyy-MM-dd HH:mm:ss" text this
            // leaves "HH:mm".
            String lStr = time.substring(11,time.length()-3);
            str_48Arr.add(lStr);
            arr.add(dataWeather.getList().get(i).getMain().getTemp());
        }
        f_48_c = new String[arr.size()];
        f_48_f = new String[arr.size()];
        String temp = null;
        // Each Kelvin value is rounded separately per unit, e.g. 293.65 gives 20.5, so "21°" in
        // Celsius and 68.9, so "69°" in Fahrenheit.
        for(int i = 0;i<arr.size();i++){
            double doub = arr.get(i);
            temp = Math.round(doub - 273.15)+"°";
            f_48_c[i] = temp;
            f_48_f[i] = Math.round((doub - 273.15)*1.8+32)+"°";
        }

        // Sorts from highest to lowest, so the maximum is at index 0 and the minimum is last.
        Collections.sort(arr, new Comparator<Double>() {
            @Override
            public int compare(Double o1, Double o2) {
                if(o1 > o2){
                    return -1;
                }else if(o1 == o2){
                    return 0 ;
                }else{
                    return 1 ;
                }
            }
        });
        // Bounds are rounded Celsius; the Fahrenheit bounds below are derived from these rounded
        // values and are not rounded again, e.g. a minimum of 21 gives 69.8.
        double min =  Math.round(arr.get(arr.size()-1) - 273.15);
        double max =  Math.round(arr.get(0) - 273.15);
        Log.v("==============",min+" max ="+max);

        // temp holds the last Celsius label built above, and arr always has at least the "now"
        // value, so the bounds are set on every call that reaches this point.
        if(temp.indexOf("°")!=-1){
            min_48_c = (float) min;
            max_48_c = (float) max;
            min_48_f = (float) (min*1.8+32);
            max_48_f = (float) (max*1.8+32);

            // When all points round to the same value, the lower bound becomes 0, so a flat series
            // of 20 gets the range 0 to 20 instead of equal bounds.
            if(min_48_c==max_48_c){
                min_48_c = 0.0f;
            }
            if(min_48_f==max_48_f){
                min_48_f = 0.0f;
            }
        }
        // Draws in the unit currently selected by the mode flags.
        if(!isLeft){
            line_48.a()
                    .a(str_48Arr.toArray(new String[0]))
                    .a(new b(f_48_c,Color.WHITE))
                    .e(max_48_c)
                    .d(min_48_c)
                    .f(true)
                    .b();

        }else if(!isRight){
            line_48.a()
                    .a(str_48Arr.toArray(new String[0]))
                    .a(new b(f_48_f, Color.WHITE))
                    .e(max_48_f)
                    .d(min_48_f)
                    .f(true)
                    .b();
        }
    }
    /**
     * Builds the daily chart from the 06:00 forecast entries of days after today, labels each
     * point with MM-dd, fills the weekday text views and computes axis bounds for both units. It
     * returns early when no location text is shown yet or either data object is missing.
     */
    private void setLine_7(){
        if(((String) location_text.getText()).equals(""))return;
        DataWeather dataWeather = DataWeatherInit.getInstance().getDataWeather();
        DataWeather_Current dataWeather_current = DataWeatherInit.getInstance().getDataWeather_current();
        if(dataWeather==null||dataWeather_current==null){
            return;
        }
        ArrayList<Float>arr = new ArrayList<>();
        weekArr.clear();
        str_7Arr.clear();
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
        String str = dd.format(curDate);

        // Starts at index 1, so the first forecast entry is never considered.
        for(int i = 1;i<dataWeather.getList().size();i++){
            String time = dataWeather.getList().get(i).getDt_txt();
            String lStr = time.substring(11,time.length()-3);
            // Skips entries on today's date and keeps only the 06:00 entry of each remaining day,
            // which gives one point per day.
            if(str.compareTo(time.substring(0,10))==0)continue;
            if(lStr.compareTo("06:00")!=0)continue;
            // Month-day part of dt_txt, between the first five characters and the space, used as
            // the x-axis label.
            String temp = time.substring(5,time.indexOf(" "));
            String week = getWeek(time.substring(0,time.indexOf(" ")));
            weekArr.add(week);
            str_7Arr.add(temp);
            arr.add((float) dataWeather.getList().get(i).getMain().getTemp());
        }

        Log.v("+++++++++++++++",""+weekArr.size());
        // With four days, the middle view week_3 is hidden and the days go to slots 1, 2, 4 and 5.
        // Otherwise week_3 is shown and up to five days fill the slots in order; any extra days
        // get no text view.
        if(weekArr.size()==4){
            week_3.setVisibility(View.GONE);
            for(int i = 0;i<weekArr.size();i++){
                switch (i){
                    case 0:
                        week_1.setText(weekArr.get(i));
                        break;
                    case 1:
                        week_2.setText(weekArr.get(i));
                        break;
                    case 2:
                        week_4.setText(weekArr.get(i));
                        break;
                    case 3:
                        week_5.setText(weekArr.get(i));
                        break;
                    default:
                        break;
                }
            }
        }else{
            week_3.setVisibility(View.VISIBLE);
            for(int i = 0;i<weekArr.size();i++){
                switch (i){
                    case 0:
                        week_1.setText(weekArr.get(i));
                        break;
                    case 1:
                        week_2.setText(weekArr.get(i));
                        break;
                    case 2:
                        week_3.setText(weekArr.get(i));
                        break;
                    case 3:
                        week_4.setText(weekArr.get(i));
                        break;
                    case 4:
                        week_5.setText(weekArr.get(i));
                        break;
                    default:
                        break;
                }
            }
        }
        // Per-day value strings for both units, each rounded separately from the Kelvin value, in
        // date order before sorting.
        f_7_c = new String[arr.size()];
        f_7_f = new String[arr.size()];
        for(int i = 0;i<arr.size();i++){
            f_7_c[i] = Math.round(arr.get(i) - 273.15)+"°";
            f_7_f[i] = Math.round((arr.get(i) - 273.15)*1.8+32)+"°";
        }

        // Ascending sort, unlike setLine_48, so the minimum is at index 0 and the maximum is last.
        // Unlike setLine_48, no zero fallback is applied when the bounds are equal.
        Collections.sort(arr, new java.util.Comparator<Float>() {
            @Override
            public int compare(Float o1, Float o2) {
                if(o1 < o2){
                    return -1;
                }else if(o1 > o2){
                    return 1 ;
                }else{
                    return 0 ;
                }
            }
        });

        // Here both units are rounded independently from the Kelvin extremes, e.g. 289.15 gives 16
        // °C and round(60.8) = 61 °F.
        min_7_c = Math.round(arr.get(0) - 273.15);
        min_7_f = Math.round((arr.get(0) - 273.15)*1.8+32);
        max_7_c = Math.round(arr.get(arr.size()-1) - 273.15);
        max_7_f = Math.round((arr.get(arr.size()-1) - 273.15)*1.8+32);

        if(!isLeft){
            line_7.a()
                    .a(str_7Arr.toArray(new String[0]))
                    .a(new b(f_7_c,Color.WHITE))
                    .e(max_7_c)
                    .d(min_7_c)
                    .f(true)
                    .b();
        }else if(!isRight){
            line_7.a()
                    .a(str_7Arr.toArray(new String[0]))
                    .a(new b(f_7_f, Color.WHITE))
                    .e(max_7_f)
                    .d(min_7_f)
                    .f(true)
                    .b();
        }

    }
    /**
     * Lets the content draw behind the status bar and then pushes the toolbar down by the status
     * bar height so it stays visible below it.
     */
    private void setToolbar(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The flag is added and then cleared, so on Lollipop and later it ends up cleared; the
            // transparent bar color and the fullscreen layout flags are what let the content
            // extend under it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // Turns off fitsSystemWindows on the root content view so the system does not pad it
            // back below the status bar.
            ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if(mChildView!=null){
                ViewCompat.setFitsSystemWindows(mChildView,false);
            }
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window = getActivity().getWindow();
            ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if(mChildView!=null){
                ViewCompat.setFitsSystemWindows(mChildView,false);
            }
            // On KitKat, a first child whose height equals the status bar height is removed and
            // the next child is used. Any top margin of at least that height is reduced by the
            // same amount, so the toolbar margin added below is not applied twice.
            int statusBarHeight = getStatusBarHeight();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(mChildView!=null&&(mChildView.getLayoutParams()!=null)&&
                    mChildView.getLayoutParams().height== statusBarHeight){
                mContentView.removeView(mChildView);
                mChildView = mContentView.getChildAt(0);
            }
            if(mChildView!=null){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                if(lp!=null&&lp.topMargin>=statusBarHeight){
                    lp.topMargin -= statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
        }
        // Runs on every API level; the toolbar layout must have RelativeLayout parameters for this
        // cast to succeed.
        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.wendu_toolBar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(0,getStatusBarHeight(),0,0);
        layout.setLayoutParams(params);
    }
    /**
     * Binds the two unit toggles: the layout, icon and text of each side all route to the same
     * handler, so a tap anywhere on a side has the same effect.
     */
    private void setTopLayout(){
        left_layout = (RelativeLayout) getActivity().findViewById(R.id.left_wendu_layout);
        left_image = (ImageView) getActivity().findViewById(R.id.left_wendu_image);
        left_text = (TextView) getActivity().findViewById(R.id.left_wendu_text);

        right_layout = (RelativeLayout) getActivity().findViewById(R.id.right_wendu_layout);
        right_image = (ImageView) getActivity().findViewById(R.id.right_wendu_image);
        right_text = (TextView) getActivity().findViewById(R.id.right_wendu_text);

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });

        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });

        left_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
    }
    /**
     * Reports whether a cached file exists in the activity's cache directory. Any exception, for
     * example when the fragment has no activity, gives false. The two methods that follow work the
     * same way for other file names.
     */
    public boolean curFileIsExists() {
        try {
            File f = new File(getActivity().getCacheDir(), "/currentWeather.txt");
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    public boolean curTimeFileIsExists() {
        try {
            File f = new File(getActivity().getCacheDir(), "/curTime.txt");
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    public boolean fileIsExists() {
        try {
            File f = new File(getActivity().getCacheDir(), "/dataWeather.txt");
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Shows a dialog saying location is unavailable; the positive button opens this app's system
     * details settings with request code 0, and the negative button only closes the dialog.
     */
    public void getDialog(){
        new MaterialDialog.Builder(getActivity())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivityForResult(intent, 0);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

                    }
                })
                .title(getString(R.string.location_false))
                .titleColor(Color.BLACK)
                .content(getString(R.string.open_location))
                .contentColor(Color.GRAY)
                .positiveText(getString(R.string.go_open))
                .positiveColor(Color.BLACK)
                .negativeText(getString(R.string.next))
                .negativeColor(Color.BLACK)
                .backgroundColor(Color.WHITE)
                .show();
    }

    /**
     * Call order matters here: the toggle views, the location text, the week views and both charts
     * must be looked up before setLine_48 and setLine_7 run, because those methods read and write
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置Toolbar
        setToolbar();
        //设置开关按钮
        setTopLayout();
        AdButton adButton = (AdButton) getActivity().findViewById(R.id.ad_button_wendu);
        adButton.setAttachedActivity((com.lafonapps.common.base.BaseActivity) getActivity());
        locationLayout = (RelativeLayout) getActivity().findViewById(R.id.location_layout_wendu);
        location_text = (TextView) getActivity().findViewById(R.id.location_wendu_text);
        update_time = (TextView) getActivity().findViewById(R.id.update_wendu_time);
        // With no address the location row is hidden, but the update time text is still set.
        if(DataWeatherInit.getInstance().getAddress()!=null){
            location_text.setText(DataWeatherInit.getInstance().getAddress());
            locationLayout.setVisibility(View.VISIBLE);
        }else {
            locationLayout.setVisibility(View.GONE);
        }
        update_time.setText(getString(R.string.upTime,DataWeatherInit.getInstance().getUpTime()));


        currentImage = (ImageView) getActivity().findViewById(R.id.currect_image);
        dushuRel = (RelativeLayout) getActivity().findViewById(R.id.center_dushu);
        currentText = (TextView) getActivity().findViewById(R.id.current_text_wendu);
        wenduColor = (ImageView) getActivity().findViewById(R.id.wendu_color);
        totalImage = (ImageView) getActivity().findViewById(R.id.total_image);
        // Posted so that it runs in a later message on the UI thread; the height math divides
        // totalImage.getHeight(), which is 0 before layout and would make the fill height 0.
        totalImage.post(new Runnable() {
            @Override
            public void run() {
                // Without current data, temp_d and temp_f keep their previous values, which start
                // at 0.
                DataWeather_Current dataWeather_Current = DataWeatherInit.getInstance().getDataWeather_current();
                if(dataWeather_Current!=null){
                    temp_d = (dataWeather_Current.getMain().getTemp() - 273.15);
                    temp_f = Math.round(temp_d*1.8+32);
                }

                // Readings above 28 °C use the red thermometer image, and all others use the blue
                // one.
                if(temp_d>28){
                    wenduColor.setImageResource(R.drawable.five_wenduji_red);
                }
                 else {
                    wenduColor.setImageResource(R.drawable.five_wenduji_blue);
                 }



                DecimalFormat df = new DecimalFormat("#0.0");
                currentText.setText(df.format(temp_d)+"°");
                // Maps the reading onto the thermometer: each degree is 1% of totalImage's height,
                // measured down from 60. For example, 20 °C with a 500-pixel image gives 40 * 5.0
                // = 200 pixels. The reading label is placed 30 pixels above that point, at a top
                // margin of 170.
                double dou = 60-temp_d;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentImage.getLayoutParams();
                int top = (int) Math.round(dou*(totalImage.getHeight()/100.0));
                params.height = top;
                currentImage.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dushuRel.getLayoutParams();
                params1.setMargins(20,top-30,0,0);
                dushuRel.setLayoutParams(params1);
            }
        });

        week_1 = (TextView) getActivity().findViewById(R.id.wendu_week_1);
        week_2 = (TextView) getActivity().findViewById(R.id.wendu_week_2);
        week_3 = (TextView) getActivity().findViewById(R.id.wendu_week_3);
        week_4 = (TextView) getActivity().findViewById(R.id.wendu_week_4);
        week_5 = (TextView) getActivity().findViewById(R.id.wendu_week_5);

        // Both charts get the same one-time setup, including an empty point-click listener, before
        // any data is set.
        line_48 = (LineChart) getActivity().findViewById(R.id.wendu_line);
        line_48.a()
                .b(true)
                .c(false)
                .a(true)
                .d(10)
                .e(false)
                .c(0.0f)
                .a(new LineChart.d() {
                    @Override
                    public void onClick(LineChart c, String p, int idx) {

                    }
                })
                .b();
        setLine_48();

        line_7 = (LineChart) getActivity().findViewById(R.id.wendu_line_7);
        line_7.a()
                .b(true)
                .c(false)
                .a(true)
                .d(10)
                .e(false)
                .c(0.0f)
                .a(new LineChart.d() {
                    @Override
                    public void onClick(LineChart c, String p, int idx) {

                    }
                })
                .b();
        setLine_7();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wendu_content,container,false);
        TextView tv = (TextView) view.findViewById(R.id.top_text);
        // Prefers the restored argument, which survives re-creation, over the content field.
        tv.setText(getArguments()!=null?getArguments().getString("content"):content);
        return view;
    }
    /**
     * Re-applies the current unit to the reading and both charts when an address is known, or
     * shows a short network message when no chart data exists yet. Without an address, only the
     * location row is hidden. It never changes modes.
     */
    public void setAnim(){
        if(DataWeatherInit.getInstance().getAddress()!=null){
            if(locationLayout!=null){
                locationLayout.setVisibility(View.VISIBLE);
            }
            // The flag assignments in both branches restore the values they already hold, so the
            // mode stays the same.
            if(!isLeft){
                isLeft = false;
                isRight = true;

                left_image.setVisibility(View.VISIBLE);
                right_image.setVisibility(View.GONE);
                left_text.setTextColor(Color.parseColor("#0a132d"));
                right_text.setTextColor(Color.parseColor("#e2e5e5"));
                currentText.setText(new DecimalFormat("#0.0").format(temp_d)+ "°");


                if(str_48Arr.size()>0&&str_7Arr.size()>0) {
                    line_48.a()
                            .a(str_48Arr.toArray(new String[0]))
                            .a(new b(f_48_c,Color.WHITE))
                            .e(max_48_c)
                            .d(min_48_c)
                            .f(true)
                            .b();

                    line_7.a()
                            .a(str_7Arr.toArray(new String[0]))
                            .a(new b(f_7_c, Color.WHITE))
                            .e(max_7_c)
                            .d(min_7_c)
                            .f(true)
                            .b();
                }else {
                    // Shown when setLine_48 or setLine_7 returned early and left a label list
                    // empty.
                    Toast.makeText(getActivity(),getActivity().getString(R.string.network_out),Toast.LENGTH_SHORT).show();
                }
            }else if(!isRight){
                isRight = false;
                isLeft = true;
                Log.v("=============","wenduright");
                right_image.setVisibility(View.VISIBLE);
                left_image.setVisibility(View.GONE);
                right_text.setTextColor(Color.parseColor("#0a132d"));
                left_text.setTextColor(Color.parseColor("#e2e5e5"));
                currentText.setText(temp_f+ "°");

                if(str_48Arr.size()>0&&str_7Arr.size()>0) {
                    line_48.a()
                            .a(str_48Arr.toArray(new String[0]))
                            .a(new b(f_48_f, Color.WHITE))
                            .e(max_48_f)
                            .d(min_48_f)
                            .f(true)
                            .b();
                    line_7.a()
                            .a(str_7Arr.toArray(new String[0]))
                            .a(new b(f_7_f, Color.WHITE))
                            .e(max_7_f)
                            .d(min_7_f)
                            .f(true)
                            .b();
                }else {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.network_out),Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            if(locationLayout!=null){
                locationLayout.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Refreshes the location row and update time; the views must already be bound by
     * onActivityCreated.
     */
    public void setLocation(){
        if(DataWeatherInit.getInstance().getAddress()!=null){
            location_text.setText(DataWeatherInit.getInstance().getAddress());
            locationLayout.setVisibility(View.VISIBLE);
        }else {
            locationLayout.setVisibility(View.GONE);
        }
        update_time.setText(getString(R.string.upTime,DataWeatherInit.getInstance().getUpTime()));
    }

    /**
     * Refreshes the whole screen from DataWeatherInit: the address and update time when present,
     * the thermometer in a posted runnable, and then both charts. It must run after
     * onActivityCreated has bound the views.
     */
    public void upData(){
        if(DataWeatherInit.getInstance().getAddress()!=null){
           location_text.setText(DataWeatherInit.getInstance().getAddress());
        }
        if(DataWeatherInit.getInstance().getUpTime()!=null){
            update_time.setText(getString(R.string.upTime,DataWeatherInit.getInstance().getUpTime()));
        }
        // Same thermometer mapping as in onActivityCreated, but the current reading text is not
        // rewritten here.
        totalImage.post(new Runnable() {
            @Override
            public void run() {
                DataWeather_Current dataWeather_Current = DataWeatherInit.getInstance().getDataWeather_current();
                if(dataWeather_Current!=null){
                    temp_d = (dataWeather_Current.getMain().getTemp() - 273.15);
                    temp_f = Math.round(temp_d*1.8+32);
                }
                if(temp_d>28){
                    wenduColor.setImageResource(R.drawable.five_wenduji_red);
                }else {
                    wenduColor.setImageResource(R.drawable.five_wenduji_blue);
                }
                Log.v("==============temp_d",""+temp_d);
                double dou = 60-temp_d;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentImage.getLayoutParams();
                int top = (int) Math.round(dou*(totalImage.getHeight()/100.0));
                params.height = top;
                currentImage.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dushuRel.getLayoutParams();
                params1.setMargins(20,top-30,0,0);
                dushuRel.setLayoutParams(params1);
            }
        });
        // setLine_7 checks the location text, so the address set above decides whether the daily
        // chart is rebuilt.
        setLine_48();
        setLine_7();

    }
}
