/*
 * Shows wind direction for the current location: a compass whose dial and needle follow the
 * device's orientation sensor, the current wind bearing as text, and two horizontal lists built
 * from the forecast held by the DataWeatherInit singleton. onActivityCreated looks up views
 * through the host activity and reads the singleton's address, current weather and forecast to
 * fill the text and both lists; upData and setLocation repeat parts of that when called later. The
 * sensor listener only stores a target angle, and a Runnable posted every 10 ms on mHandler eases
 * the displayed angle toward it, running only between onResume and onPause, which toggle
 * mStopDrawing and the sensor registration. Both list touch listeners share the x1/y1 fields to
 * decide when the surrounding ScrollView may take a gesture.
 */
package com.example.lichunyu.windpower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.ad.widget.AdButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FengxiangFragment extends Fragment {
    private TextView center_fengxiang;
    private CompassView back_image;    //表盘
    private CompassView jiantou_image; //指针
    private SensorManager mSensorManager; //传感器管理者
    private Sensor mOrientationSensor;    //方向传感器
    /**
     * Angle currently drawn on both CompassViews, kept in [0, 360) by normalizeDegree and changed
     * only by mCompassViewUpdater.
     */
    private float mDirection;
    /**
     * Latest sensor heading, negated and normalized; the updater eases mDirection toward it.
     */
    private float mTargetDirection;
    private AccelerateInterpolator mInterpolator; //加速器
    /**
     * While true, mCompassViewUpdater stops re-posting itself; it starts true in initResources and
     * is cleared only in onResume.
     */
    private boolean mStopDrawing;
    /**
     * Threshold on the per-tick gap: above it the updater uses the larger easing input (0.4),
     * otherwise 0.3.
     */
    private final float MAX_ROTATE_DEGREE = 1.0f;
    /**
     * Runs mCompassViewUpdater; onResume removes pending callbacks before posting so only one loop
     * is queued.
     */
    protected final Handler mHandler = new Handler(); //handler
    private TextView location_text;
    private TextView update_time;
    private Bitmap bitmap;
    private ImageView image;
    private ScrollView scrollView;
    private HorizontalListViewAdapter adapter48;
    private HorizontalListView7Adapter adapter7;
    private String topText;
    private RelativeLayout locationLayout;

    public FengxiangFragment(){}

    /**
     * When the system recreates this fragment it uses the no-argument constructor, so topText is
     * also kept in the arguments, which are restored.
     */
    @SuppressLint("ValidFragment")
    public FengxiangFragment(String s){
        super();
        topText = s;
        Bundle args = new Bundle();
        args.putString("topText", s);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fengxiang_content,container,false);
        TextView top_text = v.findViewById(R.id.top_text);
        // Arguments are preferred because they survive recreation; topText is used only when no
        // arguments were set.
        top_text.setText(getArguments()!=null?getArguments().getString("topText"):topText);
        return v;
    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        // Stays 0 if the platform dimension is not found, so callers then apply no status-bar
        // offset.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setToolbar runs first so the toolbar's top margin is applied before the data is filled
        // in.
        setToolbar();

        AdButton adButton =  getActivity().findViewById(R.id.ad_button_fengxiang);
        adButton.setAttachedActivity((com.lafonapps.common.base.BaseActivity) getActivity());

        // initResources creates mInterpolator and finds the CompassViews that mCompassViewUpdater
        // needs; onResume runs after this, so the first tick finds them set.
        initResources();
        initServices();

        //获取地理位置，显示位置信息到界面上
        center_fengxiang = getActivity().findViewById(R.id.center_fengxiang_text);  //风向
        locationLayout = getActivity().findViewById(R.id.location_layout_fengxiang);
        location_text = getActivity().findViewById(R.id.location_fengxiang_text);//当前位置
        update_time = getActivity().findViewById(R.id.update_fengxiang_time);

        // The current-wind text is filled only when an address is known; with no address the
        // location row is hidden and the wind text keeps its layout value.
        if (DataWeatherInit.getInstance().getAddress() != null){

            if (DataWeatherInit.getInstance().getDataWeather_current() != null) {
                String result = setFengxiang(DataWeatherInit.getInstance().getDataWeather_current().getWind().getDeg());
                center_fengxiang.setText(getString(R.string.fengxiang,result));
            }
            else {
                // An address with no current weather is reported as a network failure.
                Toast.makeText(getActivity(),getActivity().getString(R.string.network_out),Toast.LENGTH_SHORT).show();
            }
            location_text.setText(DataWeatherInit.getInstance().getAddress());
            locationLayout.setVisibility(View.VISIBLE);
        }
        else {
            locationLayout.setVisibility(View.GONE);
        }
        // The update time is shown whether or not any data exists.
        update_time.setText(getString(R.string.upTime,DataWeatherInit.getInstance().getUpTime()));

        // scrollView must be set before either list's touch listener fires, since both call it.
        scrollView = (ScrollView)getActivity().findViewById(R.id.fengxiang_scrollView);

        //最未来48小时风向
        setFuture_48();
        //最未来7天风向
        setFuture_7();
    }

    //最未来7天风向
    private void setFuture_7() {
        //拿到网络请求的气象数据对象
        DataWeather dataWeather_Future = DataWeatherInit.getInstance().getDataWeather();
        HorizontalListView listView7 = (HorizontalListView) getActivity().findViewById(R.id.hv_list_7);

        if (dataWeather_Future != null) {

            listView7.setVisibility(View.VISIBLE);
            //存放数据data
            ArrayList<Float> data=new ArrayList<>();             //风向
            ArrayList<String> monthDayList = new ArrayList<>();  //月日
            ArrayList<String> weekList = new ArrayList<>();      //星期
            ArrayList<Float> speedList = new ArrayList<>();      //风速

            // Index 0 is skipped. Each entry whose date part is not today and whose time part is
            // exactly "06:00" adds one column, so each later day contributes at most one reading.
            for(int i = 1;i < dataWeather_Future.getList().size();i ++) {
                //拿到获取气象数据的时间
                String timeString = dataWeather_Future.getList().get(i).getDt_txt();
                //拿到时间字符串中的时:分
                String dt_txt = timeString.substring(11,timeString.length() - 3);
                //当前时间
                long date = System.currentTimeMillis();
                Date d = new Date(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(d);

                // Compares the first 10 characters (the date) with today's date in the same
                // "yyyy-MM-dd" layout; entries from today are left out.
                if (today .compareTo(timeString.substring(0,10)) != 0) {
                    // dt_txt was cut with substring(11, length - 3): for a value ending in "
                    // 06:00:00" that drops the date and the seconds, leaving "06:00"; this relies
                    // on the fixed "yyyy-MM-dd HH:mm:ss" layout.
                    if(dt_txt.compareTo("06:00") == 0) {
                        //当前的月日
                        String monthDay = timeString.substring(5,timeString.indexOf(" "));
                        // monthDay is the text from index 5 up to the space, i.e. "MM-dd" with the
                        // year dropped; the weekday is computed from the full date part.
                        String week = getWeek(timeString.substring(0,timeString.indexOf(" ")));

                        monthDayList.add(monthDay);
                        weekList.add(week);
                        data.add((float)dataWeather_Future.getList().get(i).getWind().getDeg());
                        speedList.add((float) dataWeather_Future.getList().get(i).getWind().getSpeed());
                    }
                }
            }
            //将数据添加到adapter7中
            adapter7 = new HorizontalListView7Adapter(getActivity(),data,monthDayList,weekList,speedList);
            // The four lists are parallel: index k of each describes the same day.
            listView7.setAdapter(adapter7);
            listView7.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //实时记录x,y轴坐标
                    int y = (int)motionEvent.getRawY();
                    int x = (int)motionEvent.getRawX();
                    // Claims the gesture for the list first; the checks below hand it back to the
                    // ScrollView when the move is not clearly sideways.
                    scrollView.requestDisallowInterceptTouchEvent(true);//请求不要拦截触摸事件
                    //当按下时手指记录其初始位置
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        x1 = x;
                        y1 = y;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {//移动时比较x方向的位移
                        float dx = Math.abs(x-x1);
                        // 10 px or less of horizontal travel since ACTION_DOWN lets the ScrollView
                        // intercept and scroll vertically; a larger sideways move keeps the list
                        // in control.
                        if (dx <= 10){//x方向移动不超过10时，允许scrollView拦截
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }

                    // Returning false leaves the event to the list's own handling, so it still
                    // scrolls horizontally.
                    return false;
                }
            });
        }
        else {
            listView7.setVisibility(View.GONE);
        }
    }

    /**
     * Down-position of the latest gesture, written by the touch listeners of both lists.
     */
    float x1 = 0,x2 = 0;
    float y1 = 0,y2 = 0;

    //获得星期
    private String getWeek(String time) {
        // Each day constant matches exactly one branch, so Week ends up as a single localized
        // name.
        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            // If parsing fails the Calendar keeps the current time, so today's weekday name is
            // returned.
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += getString(R.string.week_7);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += getString(R.string.week_1);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += getString(R.string.week_2);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += getString(R.string.week_3);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += getString(R.string.week_4);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += getString(R.string.week_5);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += getString(R.string.week_6);
        }
        return Week;
    }

    //最未来48小时风向
    private void setFuture_48() {
        //拿到网络请求的气象数据对象
        DataWeather dataWeather_Future = DataWeatherInit.getInstance().getDataWeather();

        //当前时间
        long date = System.currentTimeMillis();
        Date d = new Date(date);
        // Same layout as the start of dt_txt, so plain string comparison orders them by time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String today = sdf.format(d);
        HorizontalListView listView48 = (HorizontalListView)getActivity().findViewById(R.id.hv_list);

        if (dataWeather_Future != null) {
            listView48.setVisibility(View.VISIBLE);

            // Stays 0 when no entry is later than now, so the list then starts at the first entry.
            int j = 0;

            for(int i = 0;i < dataWeather_Future.getList().size();i ++){
                // First entry later than now; an entry in the current minute also counts, because
                // "09:00:00" is longer than "09:00" with an equal prefix and so compares greater.
                if (dataWeather_Future.getList().get(i).getDt_txt().compareTo(today)>0){
                    j = i;
                    break;
                }
            }
            //存放数据data
            ArrayList<Float> data = new ArrayList<>();
            ArrayList<String> timeList = new ArrayList<>();   //时间
            ArrayList<Float> speedList = new ArrayList<>();   //风速

            // Takes up to 16 consecutive entries from j, fewer when an old forecast ends sooner.
            for(int i = j;i < j + 16 && i < dataWeather_Future.getList().size(); i ++){
                data.add((float)dataWeather_Future.getList().get(i).getWind().getDeg());
                //拿到0:00,6:00...的时间字符串
                String time_i = dataWeather_Future.getList().get(i).getDt_txt();
                //切割后得到0:00，6:00
                String time_ii = time_i.substring(11,time_i.length() - 3);
                timeList.add(time_ii);
                speedList.add((float) dataWeather_Future.getList().get(i).getWind().getSpeed());
            }
            //将数据添加到adapter48中
            adapter48 = new HorizontalListViewAdapter(getActivity(),data,timeList,speedList);
            listView48.setAdapter(adapter48);
            listView48.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int y = (int)motionEvent.getRawY();
                    int x = (int)motionEvent.getRawX();
                    // Same gesture handling as the 7-day list, writing the same x1/y1 fields.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        x1 = x;
                        y1 = y;
                    }else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        float dx = Math.abs(x-x1);
                        if (dx <= 10){
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                    }else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        }
        else {
            listView48.setVisibility(View.GONE);
        }
    }

    //界面销毁处理
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //检测到用户的移动，指南针需要移动
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // values[0] of the orientation sensor is the azimuth in degrees; negating it turns the
            // dial opposite to the device, and normalizing maps 90 to -90, then to 270.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
        }
    };

    //执行定时动画
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {

            // When this check fails nothing is re-posted and the loop ends, so onResume must post
            // it again.
            if (back_image != null && !mStopDrawing && jiantou_image != null) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine
                    //最短调用
                    float to = mTargetDirection;
                    // Picks the shorter way round. With mDirection 350 and target 10: 10 - 350 =
                    // -340 < -180, so to becomes 370 and the dial moves +20 instead of -340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    //伸展最大速率到max度
                    float distance = to - mDirection;
                    // distance is clamped only to choose the easing input: AccelerateInterpolator
                    // with its default factor returns t*t, so each tick moves 0.16 of the gap (to
                    // - mDirection) when it exceeds 1 degree, else 0.09. From 350 toward 370: 20 *
                    // 0.16 = 3.2, giving 353.2.
                    if (Math.abs(distance) > MAX_ROTATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROTATE_DEGREE : (-1.0f * MAX_ROTATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math
                            .abs(distance) > MAX_ROTATE_DEGREE ? 0.4f : 0.3f)));
                    //更新
                    back_image.updateDirection(mDirection);
                    jiantou_image.updateDirection(mDirection);
                }

                // Re-posts itself every 10 ms while drawing is allowed, even when already on
                // target.
                mHandler.postDelayed(mCompassViewUpdater, 10);
            }
        }
    };

    //初始化数据
    private void initResources() {
        mDirection = 0.0f;        //当前所朝向
        mTargetDirection = 0.0f;  //指向
        mInterpolator = new AccelerateInterpolator(); //移动的加速度
        // Drawing stays off until onResume clears this flag.
        mStopDrawing = true;      //停止绘制
        //back_image表盘
        back_image = (CompassView)getActivity().findViewById(R.id.center_back_image);
        jiantou_image = (CompassView)getActivity().findViewById(R.id.center_jiantou_image);

        if (DataWeatherInit.getInstance().getDataWeather_current() != null){
            // Sets the needle view's own rotation to the current wind bearing, separately from the
            // updateDirection calls made by the updater.
            jiantou_image.setRotation((float)DataWeatherInit.getInstance().getDataWeather_current().getWind().getDeg());
        }
    }

    private void initServices() {
        // getDefaultSensor may return null on devices without an orientation sensor, which is why
        // onResume and onPause check mOrientationSensor before using it.
        mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        //方向传感器
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(true);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 为获取地理位置信息时设置查询条件
    }

    private float normalizeDegree(float degree) {
        // Adding 720 keeps the dividend non-negative for inputs down to -720, and Java's % keeps
        // the dividend's sign. Example: -90 gives 630 % 360 = 270; 370 gives 1090 % 360 = 10.
        return (degree + 720) % 360;
    }

    //页面重载
    @Override
    public void onPause() {
        super.onPause();
        // Ends the updater loop at its next tick and detaches the sensor so no readings arrive
        // while paused.
        mStopDrawing = true;
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mOrientationSensor != null) {
            // SENSOR_DELAY_GAME delivers frequent readings to feed the 10 ms animation loop.
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        mStopDrawing = false;
        // Removing first keeps a second loop from starting if a tick is still pending.
        mHandler.removeCallbacks(mCompassViewUpdater);
        mHandler.postDelayed(mCompassViewUpdater, 10);
    }

    //根据风向角度显示风向
    public String setFengxiang(double d){
        // Maps a bearing in degrees to one of 16 localized names by testing bands in order; exact
        // cardinal points get narrow bands (89 to 91 gives is_E), and values outside every band,
        // such as 359.5 or a negative input, fall to is_N. Example: 45 falls in the 40 to 50 band,
        // giving E_N.
        if (d >= 0 && d <= 1) {
            return getString(R.string.is_N);
        } else if (d >1 && d < 40) {
            return getString(R.string.E_N_N);
        } else if (d >= 40 && d < 50) {
            return getString(R.string.E_N);
        } else if (d >= 50 && d < 89) {
            return getString(R.string.E_N_E);
        } else if (d >= 89 && d <= 91) {
            return getString(R.string.is_E);
        } else if (d > 91 && d < 130) {
            return getString(R.string.E_S_E);
        } else if (d >= 130 && d < 140) {
            return getString(R.string.E_S);
        } else if (d >= 140 && d < 179) {
            return getString(R.string.E_S_S);
        } else if (d >= 179 && d <= 181) {
            return getString(R.string.is_S);
        } else if (d > 181 && d < 220) {
            return getString(R.string.W_S_S);
        } else if (d >= 220 && d < 230) {
            return getString(R.string.W_S);
        } else if (d >= 230 && d < 269) {
            return getString(R.string.W_S_W);
        }  else if (d >= 269 && d <= 271) {
            return getString(R.string.is_W);
        }  else if (d > 217 && d < 310) {
            return getString(R.string.W_N_W);
        }  else if (d >= 310 && d < 320) {
            return getString(R.string.W_N);
        }  else if (d >= 320 && d < 359) {
            return getString(R.string.W_N_N);
        }  else {
            return getString(R.string.is_N);
        }
    }

    //切换到该界面刷新位置数据
    public void setLocation(){
        // Refreshes only the address row and the update time; the wind text and the lists are left
        // as they are.
        if (DataWeatherInit.getInstance().getAddress() != null){
            location_text.setText(DataWeatherInit.getInstance().getAddress());
            locationLayout.setVisibility(View.VISIBLE);
        }
        else
            locationLayout.setVisibility(View.GONE);
        update_time.setText(getString(R.string.upTime,DataWeatherInit.getInstance().getUpTime()));
    }

    //更新数据
    public void upData(){
        // Nothing is refreshed when no current weather is held, including the address and the
        // time.
        if (DataWeatherInit.getInstance().getDataWeather_current() != null) {
            String result = setFengxiang(DataWeatherInit.getInstance().getDataWeather_current().getWind().getDeg());
            center_fengxiang.setText(getString(R.string.fengxiang,result));
            location_text.setText(DataWeatherInit.getInstance().getAddress());
            update_time.setText(getString(R.string.upTime,DataWeatherInit.getInstance().getUpTime()));
            scrollView = (ScrollView)getActivity().findViewById(R.id.fengxiang_scrollView);
            jiantou_image.setRotation((float)DataWeatherInit.getInstance().getDataWeather_current().getWind().getDeg());

            // The lists are built again from the latest forecast, with new adapters, on every
            // update.
            //最未来48小时风向
            setFuture_48();
            //最未来7天风向
            setFuture_7();
        }
    }

    //获取权限对话框
    public void getDialog() {
        // Offers to open this app's system settings page so the user can grant location access;
        // the negative button has no action of its own.
        new MaterialDialog.Builder(getActivity())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivityForResult(intent,0);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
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

    //资源设置
    public void setToolbar(){
        //Android 5.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // Adds and then clears the translucent flag, enables drawing the bar background and
            // makes it transparent; with LAYOUT_FULLSCREEN the content draws under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // Stops the root content child from padding itself for system windows, so the
                // margin set at the end is the only offset.
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        }
        // Android 4.4 及以上
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            // KitKat has no setStatusBarColor, so a translucent status bar is used and leftover
            // status-bar offsets are removed.
            int statusBarHeight = getStatusBarHeight();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 去掉状态栏占位视图，并减去内容视图为状态栏预留的顶部边距
            if (mChildView != null) {
                // A child exactly the status bar's height is taken as a placeholder and removed;
                // the next child then takes its place.
                if ((mChildView.getLayoutParams() != null) &&
                        (mChildView.getLayoutParams().height == statusBarHeight)) {
                    mContentView.removeView(mChildView);
                    mChildView = mContentView.getChildAt(0);
                }
                if (mChildView != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                    // Subtracts only when the margin is at least the bar height, so it never goes
                    // negative.
                    if ((lp != null) && (lp.topMargin >= statusBarHeight)) {
                        lp.topMargin -= statusBarHeight;
                        mChildView.setLayoutParams(lp);
                    }
                }
            }
        }
        // On every version the toolbar gets a top margin equal to the status bar height, so it
        // sits just below the bar drawn over the content; the margin is 0 if the height is
        // unknown.
        RelativeLayout layout = (RelativeLayout)getActivity().findViewById(R.id.fengxiang_toolBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        layout.setLayoutParams(layoutParams);
    }
}
