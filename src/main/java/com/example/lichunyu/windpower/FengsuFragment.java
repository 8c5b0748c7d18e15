/*
 * Shows wind data on a fragment whose views are found through the host activity: a gauge and text
 * for the current speed and wind force, and two line charts, one for the next forecast entries and
 * one for a single reading per later day. setSemicircleView loads forecast and current data from
 * the DataWeatherInit singleton, or from two one-line JSON cache files when the singleton holds
 * neither. It then fills the chart labels, three value arrays per chart (m/s, km/h, mile/h) and
 * the min and max of each. The three top tabs share the isLeft/isCenter/isRight flags, where false
 * marks the selected unit, and redraw both charts from the stored arrays without reloading.
 * onActivityCreated must run first, because it looks up every view the other methods use.
 */
package com.example.lichunyu.windpower;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lafonapps.common.ad.widget.AdButton;
import com.vinctor.vchartviews.line.LineChart;
import com.vinctor.vchartviews.line.b;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("ValidFragment")
public class FengsuFragment extends Fragment {

    //速度单位默认
    private boolean isLeft =false;
    /**
     * Selection flags: exactly one of the three is false, and that one is the unit on show. With
     * isLeft false and the other two true, the fragment starts in metres per second.
     */
    private boolean isCenter =true;
    private boolean isRight =true;
    private Bitmap bgBitmap;

    //左中右三个布局
    private RelativeLayout leftLayout;
    private ImageView leftImage;
    private TextView leftText;
    private RelativeLayout centerLayout;
    private ImageView centerImage;
    private TextView centerText;
    //right
    private RelativeLayout rightLayout;
    private ImageView rightImage;
    private TextView rightText;

    /**
     * Current speed in the three units, derived in setSemicircleView from the same reading and
     * reused when a tab is tapped.
     */
    private double speed_m = 0;
    private double speed_km = 0;
    private double speed_mile = 0;
    //风力
    private int power = 0;

    /**
     * Last loaded forecast and current readings, taken from the singleton or parsed from the cache
     * files.
     */
    private DataWeather dataWeather;
    private DataWeather_Current currentWeather;

    //数据
    private ColorArcProgressBar semicircleView;
    /**
     * Chart fed by str_48Arr and the f_48 arrays; line_7 is fed by str_7Arr and the f_7 arrays.
     */
    private LineChart line_48;
    private LineChart line_7;
    //48小时数据源
    private ArrayList<String> str_48Arr = new ArrayList<>();
    private ArrayList<String> str_7Arr = new ArrayList<>();
    //数据源6个
    private String[] f_48_m;
    private String[] f_48_km;
    private String[] f_48_mile;
    private String[] f_7_m;
    private String[] f_7_km;
    private String[] f_7_mile;
    //最小值,最大值
    private float min_48_m = 0,min_48_km = 0,min_48_mile = 0;
    private float max_48_m = 0,max_48_km = 0,max_48_mile = 0;
    private float min_7_m = 0,min_7_km = 0,min_7_mile = 0;
    private float max_7_m = 0,max_7_km = 0,max_7_mile = 0;

    //星期几
    private ArrayList<String> weekArr = new ArrayList<>();
    //定位
    private RelativeLayout locationLayout;
    private MarqueeTextView locationText;
    private String cityText;
    private TextView wind_speed_text,wind_power_text;
    private TextView update_time_text;
    //周几
    private TextView week_1,week_2,week_3,week_4,week_5;

    private String topText;

    /**
     * Empty constructor kept for the framework, which re-creates fragments without arguments; the
     * header text then comes from the saved arguments.
     */
    public FengsuFragment() {
    }

    /**
     * Keeps the header text both in the field and in the arguments Bundle, so onCreateView can
     * read it either way.
     */
    public FengsuFragment(String text){

        topText = text;
        Bundle args = new Bundle();
        args.putString("topText", text);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        // Views are looked up on the activity rather than on the fragment's own view, so this
        // relies on the inflated fragment layout already being part of the activity's hierarchy.
        super.onActivityCreated(savedInstanceState);
        setToolbar();
        setTopCheck();
        ((AdButton)getActivity().findViewById(R.id.ad_button_fengsu)).setAttachedActivity((com.lafonapps.common.base.BaseActivity) getActivity());
        ButterKnife.bind(getActivity());
        semicircleView = (ColorArcProgressBar)getActivity().findViewById(R.id.semicircle);
        line_48 = (LineChart)getActivity().findViewById(R.id.line);
        // Both charts get the same starting configuration and a click listener that does nothing;
        // their data is supplied later by the same builder chain.
        line_48.a().b(true).c(false).a(true).f(true).d(10).e(false).c(0.0F)
                .a(new LineChart.d() {
                    @Override
                    public void onClick(LineChart l, String key, int index) {
                    }
                }).b();
        line_7 = (LineChart)getActivity().findViewById(R.id.fengsu_line_7);
        line_7.a().b(true).c(false).a(true).f(true).d(10).e(false).c(0.0F)
                .a(new LineChart.d() {
                    @Override
                    public void onClick(LineChart l, String key, int index) {
                    }
                }).b();
        locationLayout = (RelativeLayout)getActivity().findViewById(R.id.location_layout);
        locationText = (MarqueeTextView)getActivity().findViewById(R.id.location_text);
        wind_speed_text = (TextView) getActivity().findViewById(R.id.wind_speed_text);
        wind_power_text = (TextView) getActivity().findViewById(R.id.wind_power_text);
        update_time_text = (TextView) getActivity().findViewById(R.id.update_time);
        update_time_text.setText(getString(R.string.upTime, DataWeatherInit.getInstance().getUpTime()));
        week_1 = (TextView)getActivity().findViewById(R.id.week_1);
        week_2 = (TextView)getActivity().findViewById(R.id.week_2);
        week_3 = (TextView)getActivity().findViewById(R.id.week_3);
        week_4 = (TextView)getActivity().findViewById(R.id.week_4);
        week_5 = (TextView)getActivity().findViewById(R.id.week_5);

        // The charts and gauge are only filled here when both cache files exist; otherwise they
        // stay empty until setSemicircleView runs.
        if(fileIsExists()&& curFileIsExists())setSemicircleView();
    }
    /**
     * Checks the forecast cache file. If the fragment is detached, getActivity() is null, the call
     * throws, and the catch turns that into false.
     */
    public boolean fileIsExists(){
        boolean isExist = false;
        try{
            if(new File(getActivity().getCacheDir(), "/dataWeather.txt").exists())isExist = true;
        }catch (Exception e){
            isExist = false;
        }
        return isExist;
    }
    /**
     * Same check for the current-weather cache file.
     */
    public boolean curFileIsExists(){
        boolean isExist = false;
        try{
            if(new File(getActivity().getCacheDir(), "/currentWeather.txt").exists())isExist = true;
        }catch (Exception e){
            isExist = false;
        }
        return isExist;
    }

    /**
     * Same check for the file named curTime.txt in the cache directory.
     */
    public boolean curTimeFileIsExists(){
        boolean isExist = false;
        try{
            if(new File(getActivity().getCacheDir(), "/curTime.txt").exists())isExist = true;
        }catch (Exception e){
            isExist = false;
        }
        return isExist;
    }

    /**
     * Hides the location row and skips the charts when the location text is empty. Otherwise it
     * redraws both charts in the selected unit, or shows the network message when either label
     * list is empty.
     */
    public void setAnim(){

        if(((String)locationText.getText()).equals("")){
            locationLayout.setVisibility(View.GONE);
            return ;
        }
        locationLayout.setVisibility(View.VISIBLE);
        if(!isLeft){
            if(str_48Arr.size()>0&&str_7Arr.size()>0){
                line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_m,Color.WHITE)).e(max_48_m).d(min_48_m).f(true).b();
                line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_m, Color.WHITE)).e(max_7_m).d(min_7_m).f(true).b();
            }else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.network_out),Toast.LENGTH_SHORT).show();
            }
        }else if(!isCenter){
            if(str_48Arr.size()>0&&str_7Arr.size()>0){
                line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_km,Color.WHITE)).e(max_48_km).d(min_48_km).f(true).b();
                line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_km, Color.WHITE)).e(max_7_km).d(min_7_km).f(true).b();
            }else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.network_out),Toast.LENGTH_SHORT).show();
            }
        }else if(!isRight){
            if(str_48Arr.size()>0&&str_7Arr.size()>0){
                line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_mile,Color.WHITE)).e(max_48_mile).d(min_48_mile).f(true).b();
                line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_mile, Color.WHITE)).e(max_7_mile).d(min_7_mile).f(true).b();
            }else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.network_out),Toast.LENGTH_SHORT).show();
            }
        }

    }
    //设置定位和更新时间
    public void setLocation(){

        if(DataWeatherInit.getInstance().getAddress()!=null){
            locationText.setText(DataWeatherInit.getInstance().getAddress());
            locationLayout.setVisibility(View.VISIBLE);
        }else {
            locationLayout.setVisibility(View.GONE);
        }
        update_time_text.setText(getString(R.string.upTime, DataWeatherInit.getInstance().getUpTime()));
    }
    /**
     * Clears the lists first, so repeated calls rebuild the charts rather than appending to the
     * old labels.
     */
    public void setSemicircleView(){

        str_48Arr.clear();
        str_7Arr.clear();
        weekArr.clear();

        //如果内存中的数据为空,就读缓存文件
        if(DataWeatherInit.getInstance().getDataWeather()==null||DataWeatherInit.getInstance().getDataWeather_current()==null){
            Log.v("================", "风速文件不存在"+DataWeatherInit.getInstance().getDataWeather()+"======"+DataWeatherInit.getInstance().getDataWeather_current());
            // The cache is read only if both files exist. Each file is then read only when it is
            // non-empty, and only its first line is parsed, so the JSON must sit on one line.
            // Parsed objects are pushed back into the singleton, so the next call takes the
            // in-memory branch.
            if(fileIsExists()&&curFileIsExists()) {
                try {
                    File dataFile = new File(getActivity().getCacheDir(), "/dataWeather.txt");
                    File curFile = new File(getActivity().getCacheDir(), "/currentWeather.txt");
                    if(dataFile.exists() && dataFile.length() > 0){
                        BufferedReader r = new BufferedReader(new FileReader(dataFile));
                        String dataStr = r.readLine();
                        r.close();
                        dataWeather = new Gson().fromJson(dataStr, DataWeather.class);
                        DataWeatherInit.getInstance().setDataWeather(dataWeather);
                    }
                    if(curFile.exists() && curFile.length() > 0){
                        BufferedReader r1 = new BufferedReader(new FileReader(curFile));
                        String curStr = r1.readLine();
                        r1.close();
                        currentWeather = new Gson().fromJson(curStr, DataWeather_Current.class);
                        DataWeatherInit.getInstance().setDataWeather_current(currentWeather);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            Log.v("================", "风速文件存在");
            dataWeather = DataWeatherInit.getInstance().getDataWeather();
            currentWeather = DataWeatherInit.getInstance().getDataWeather_current();
        }

        //当前速度
        speed_m = 0;
        if(currentWeather!=null)speed_m = currentWeather.getWind().getSpeed();
        // 3.6 converts m/s to km/h, and 1.609344 km make a mile: 10 m/s gives 36 km/h and about
        // 22.37 mile/h.
        speed_km = speed_m * 3.6;
        speed_mile = speed_km / 1.609344;

        // Maps m/s onto the Beaufort force scale by half-open ranges, for example 6.2 m/s falls in
        // [5.5, 8.0) and gives force 4. Anything from 32.7 up is force 12.
        if(speed_m >=0 && speed_m < 0.3){
            power = 0;
        }else if(speed_m >=0.3&&speed_m < 1.6){
            power = 1;
        }else if(speed_m >=1.6&&speed_m < 3.4){
            power = 2;
        }else if(speed_m >=3.4&&speed_m < 5.5){
            power = 3;
        }else if(speed_m >=5.5&&speed_m < 8.0){
            power = 4;
        }else if(speed_m >=8.0&&speed_m < 10.8){
            power = 5;
        }else if(speed_m >=10.8&&speed_m < 13.9){
            power = 6;
        }else if(speed_m >=13.9&&speed_m < 17.2){
            power = 7;
        }else if(speed_m >=17.2&&speed_m < 20.8){
            power = 8;
        }else if(speed_m >=20.8&&speed_m < 24.5){
            power = 9;
        }else if(speed_m >=24.5&&speed_m < 28.5){
            power = 10;
        }else if(speed_m >=28.5&&speed_m < 32.7){
            power = 11;
        }else {
            power = 12;
        }
        // "#0.0" keeps one decimal and at least one integer digit: 5 becomes "5.0" and 0.04
        // becomes "0.0".
        DecimalFormat decimalFormat=new DecimalFormat("#0.0");
        wind_speed_text.setText(decimalFormat.format(speed_m)+"m/s");
        wind_power_text.setText(getString(R.string.fengli , power));
        // The gauge value is the force times 8, so force 12 gives 96.
        semicircleView.setCurrentValues(power*8);

        Date date= new Date(System.currentTimeMillis());
        // Minute-precision timestamp used for string comparison against each forecast's dt_txt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String curTime = sdf.format(date);
        update_time_text.setText(getActivity().getString(R.string.upTime, DataWeatherInit.getInstance().getUpTime()));

        // Without forecast data the charts, week labels and min/max fields keep their previous
        // values.
        if(dataWeather!=null){

            int index = 0;
            // Finds the first forecast entry later than now. The strings share the "yyyy-MM-dd
            // HH:mm" layout, so compareTo orders them by time. An entry at the current minute also
            // counts as later, because curTime is a prefix of it and the longer string ranks
            // higher. If no entry is later, index stays 0.
            for(int i=0;i<dataWeather.getList().size();i++){
                String listTime = dataWeather.getList().get(i).getDt_txt();
                if(listTime.compareTo(curTime)>0){
                    index = i;     //大的
                    break;
                }
            }

            // Raw speeds in m/s, kept as doubles so that all three unit strings and the bounds
            // come from one list.
            ArrayList<Double> f_48_tempList = new ArrayList<>();

            // The chart's first point is the live reading labelled "now", ahead of the forecast
            // entries.
            str_48Arr.add(getString(R.string.now));     //添加当前时间
            f_48_tempList.add(speed_m);       //添加当前风速
            // Reads up to 15 entries from index onward, fewer when an old forecast ends sooner. With
            // the leading "now" point, each 48-hour array holds at most 16 values.
            for(int i=index;i<index+15&&i<dataWeather.getList().size();i++){
                // Besides the log line, the loop also records the first entry as the next time,
                // with its trailing ":ss" removed.
                Log.v("=================", "index ="+i+"  ===size ="+dataWeather.getList().get(i).getDt_txt());

                String tempTime = dataWeather.getList().get(i).getDt_txt();
                if(i==index){
                    String nextTime = tempTime.substring(0,tempTime.length()-3);
                    DataWeatherInit.getInstance().setNextTime(nextTime);
                }
                // substring(11, length-3) keeps only "HH:mm" of a "yyyy-MM-dd HH:mm:ss" value,
                // which becomes the x-axis label.
                tempTime = tempTime.substring(11,tempTime.length()-3);
                str_48Arr.add(tempTime);
                f_48_tempList.add(dataWeather.getList().get(i).getWind().getSpeed());
            }

            // Three arrays of the same size, so the unit tabs can swap data without relabelling
            // the x-axis.
            f_48_m = new String[f_48_tempList.size()];
            f_48_km = new String[f_48_tempList.size()];
            f_48_mile = new String[f_48_tempList.size()];

            for(int i=0;i<f_48_tempList.size();i++){
                double temp = f_48_tempList.get(i);

                f_48_m[i] = decimalFormat.format(temp);
                f_48_km[i] = decimalFormat.format(temp*3.6);
                // Example: 5 m/s becomes "5.0", "18.0" km/h and "11.2" mile/h, since 18 / 1.609344
                // is about 11.18.
                f_48_mile[i] = decimalFormat.format(f_48_tempList.get(i)*3.6/1.609344);
            }

            //数据源排序
            Collections.sort(f_48_tempList, new Comparator<Double>() {
                @Override
                public int compare(Double lhs, Double rhs) {
                    return lhs > rhs ? 1 : (lhs < rhs ? -1 : 0);
                }
            });

            double min = f_48_tempList.get(0);
            min_48_m = (float) min;
            min_48_km = Float.parseFloat(decimalFormat.format(min*3.6));
            min_48_mile = Float.parseFloat(decimalFormat.format(min*3.6/1.609344));

            double max = f_48_tempList.get(f_48_tempList.size()-1);
            max_48_m = (float) max;
            max_48_km = Float.parseFloat(decimalFormat.format(max*3.6));
            max_48_mile = Float.parseFloat(decimalFormat.format(max*3.6/1.609344));

            // Only the chart for the selected unit is drawn; the other two unit arrays wait for a
            // tab tap.
            if(!isLeft){
                line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_m,Color.WHITE)).e(max_48_m).d(min_48_m).f(true).b();
            }else if(!isCenter){
                line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_km,Color.WHITE)).e(max_48_km).d(min_48_km).f(true).b();
            }else if(!isRight){
                line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_mile,Color.WHITE)).e(max_48_mile).d(min_48_mile).f(true).b();
            }
            ArrayList<Float> f_7_tempList = new ArrayList<>();

            // Scans from the second entry. curTime without its last six characters is the
            // "yyyy-MM-dd" part, so today's entries are skipped, and of each later day only the
            // "06:00" entry is kept. That gives one point per day, labelled "MM-dd", with the
            // weekday name stored alongside.
            for(int i=1;i<dataWeather.getList().size();i++){
                String tempTime = dataWeather.getList().get(i).getDt_txt();
                tempTime = tempTime.substring(11,tempTime.length()-3);
                if( !curTime.substring(0,curTime.length()-6).equals(dataWeather.getList().get(i).getDt_txt().substring(0,10))) {
                    if(tempTime.equals("06:00")){
                        String tVal = dataWeather.getList().get(i).getDt_txt().substring(5,dataWeather.getList().get(i).getDt_txt().indexOf(" "));
                        String weekStr = dataWeather.getList().get(i).getDt_txt().substring(0,dataWeather.getList().get(i).getDt_txt().indexOf(" "));
                        String tempStr = getWeek(weekStr);     //获取星期几
                        weekArr.add(tempStr);
                        str_7Arr.add(tVal);
                        f_7_tempList.add((float) dataWeather.getList().get(i).getWind().getSpeed());
                    }
                }
            }
            // With four days the middle week label is hidden, and the days go to slots 1, 2, 4 and
            // 5 so they spread evenly. Otherwise up to five days fill slots 1 to 5 in order, and
            // any beyond the fifth are not shown.
            if(weekArr.size()==4){

                week_3.setVisibility(View.GONE);
                for(int i=0;i<weekArr.size();i++){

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
            }else {

                week_3.setVisibility(View.VISIBLE);
                for(int i=0;i<weekArr.size();i++){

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

            // Daily arrays are built the same way, except that the metre strings come from
            // Float.toString, so they keep the float's own digits instead of one fixed decimal.
            f_7_m = new String[f_7_tempList.size()];
            f_7_km = new String[f_7_tempList.size()];
            f_7_mile = new String[f_7_tempList.size()];

            for(int i=0;i<f_7_tempList.size();i++){
                float temp = f_7_tempList.get(i);

                f_7_m[i] = Float.toString(temp);
                f_7_km[i] = decimalFormat.format(f_7_tempList.get(i)*3.6);
                f_7_mile[i] = decimalFormat.format(f_7_tempList.get(i)*3.6/1.609344);
            }
            //数据源排序
            Collections.sort(f_7_tempList, new Comparator<Float>() {
                @Override
                public int compare(Float lhs, Float rhs) {
                    return lhs < rhs? -1 : (lhs > rhs ? 1 : 0);
                }
            });
            min_7_m = f_7_tempList.get(0);
            min_7_km = Float.parseFloat(decimalFormat.format(f_7_tempList.get(0)*3.6));
            min_7_mile = Float.parseFloat(decimalFormat.format(f_7_tempList.get(0)*3.6/1.609344));
            max_7_m = f_7_tempList.get(f_7_tempList.size()-1);
            max_7_km = Float.parseFloat(decimalFormat.format(f_7_tempList.get(f_7_tempList.size()-1)*3.6));
            max_7_mile = Float.parseFloat(decimalFormat.format(f_7_tempList.get(f_7_tempList.size()-1)*3.6/1.609344));

            // Draws the daily chart in the selected unit, with the same flag order as the forecast
            // chart.
            if(!isLeft){
                line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_m, Color.WHITE)).e(max_7_m).d(min_7_m).f(true).b();
            }else if(!isCenter){
                line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_km, Color.WHITE)).e(max_7_km).d(min_7_km).f(true).b();
            }else if(!isRight){
                line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_mile, Color.WHITE)).e(max_7_mile).d(min_7_mile).f(true).b();
            }
        }
    }
    /**
     * Turns a "yyyy-MM-dd" date into a localized weekday name. If parsing fails, the Calendar
     * keeps the current time, so today's weekday is returned. DAY_OF_WEEK always holds one of the
     * seven values, so exactly one branch appends.
     */
    private String getWeek(String pTime) {

        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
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

    /**
     * On Lollipop and later, FLAG_TRANSLUCENT_STATUS is added and then cleared, so it ends up off;
     * with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, the transparent status bar colour applies, and
     * the layout flags let content extend under the bar.
     */
    private void setToolbar(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getActivity().getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(Color.TRANSPARENT);

            //内容延伸到状态栏下方
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            w.getDecorView().setSystemUiVisibility(uiOptions);
            ViewGroup rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
            View mContentView = rootView.getChildAt(0);
            if (mContentView != null) {
                ViewCompat.setFitsSystemWindows(mContentView, false);
            }
        }else {
            // On KitKat the translucent flag is used instead. A root child exactly as tall as the
            // status bar is removed, and a top margin of at least that height is reduced by it,
            // for example a 24 px margin on a 24 px bar becomes 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getActivity().getWindow();
                ViewGroup decorViewGroup = (ViewGroup)
                        getActivity().findViewById(android.R.id.content);
                View rootView = decorViewGroup.getChildAt(0);
                if (rootView != null) {
                    ViewCompat.setFitsSystemWindows(rootView, false);
                }

                int statusBarHeight = getStatusBarHeight(); // status bar height
                //透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                if (rootView != null && rootView.getLayoutParams() != null &&
                        rootView.getLayoutParams().height == statusBarHeight) {
                    // fitting decor root view occupy the whole screen
                    decorViewGroup.removeView(rootView);
                    rootView = decorViewGroup.getChildAt(0);
                }

                if (rootView != null) {
                    FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    if (lp1 != null && lp1.topMargin >= statusBarHeight) {
                        lp1.topMargin -= statusBarHeight;
                        rootView.setLayoutParams(lp1);
                    }
                }
            }
        }

        RelativeLayout toolbar = (RelativeLayout) getActivity().findViewById(R.id.home_toolBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();//这里注意使用的是父布局的布局属性
        // Whichever branch ran, the toolbar gets a top margin equal to the status bar height, so
        // it sits below the bar rather than under it.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(layoutParams);
    }
    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource id is not
     * found, which leaves the toolbar margin at 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * The layout, icon and label of each tab all call the same handler, so a tap anywhere in a tab
     * selects it.
     */
    private void setTopCheck(){

        leftLayout = (RelativeLayout) getActivity().findViewById(R.id.left_layout);
        leftImage = (ImageView) getActivity().findViewById(R.id.left_image);
        leftText = (TextView) getActivity().findViewById(R.id.left_text);
        centerLayout = (RelativeLayout)getActivity().findViewById(R.id.center_layout);
        centerImage = (ImageView) getActivity().findViewById(R.id.center_image);
        centerText = (TextView) getActivity().findViewById(R.id.center_text);
        rightLayout = (RelativeLayout)getActivity().findViewById(R.id.right_layout);
        rightImage = (ImageView) getActivity().findViewById(R.id.right_image);
        rightText = (TextView) getActivity().findViewById(R.id.right_text);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerClick();
            }
        });
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerClick();
            }
        });
        centerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerClick();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
    }


    //top点击事件
    private void leftClick(){

        // Returns early when metres are already selected. Otherwise it sets the flags so only
        // isLeft is false, highlights this tab, and redraws each chart whose label list is
        // non-empty, using the metre arrays and bounds.
        if(!isLeft)return ;
        isLeft = false;
        isCenter =true;
        isRight = true;
        setImageGone();
        leftImage.setVisibility(View.VISIBLE);
        leftText.setTextColor(Color.parseColor("#0a132d"));
        DecimalFormat decimalFormat=new DecimalFormat("#0.0");
        wind_speed_text.setText(decimalFormat.format(speed_m)+"m/s");
        if(str_48Arr.size()>0){
            line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_m,Color.WHITE)).e(max_48_m).d(min_48_m).f(true).b();
        }
        if(str_7Arr.size()>0){
            line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_m, Color.WHITE)).e(max_7_m).d(min_7_m).f(true).b();
        }
    }
    public void centerClick(){

        // Same pattern for km/h: only isCenter becomes false, and the km arrays and bounds are
        // drawn.
        if(!isCenter)return ;
        isCenter = false;
        isRight = true;
        isLeft = true;
        setImageGone();
        centerImage.setVisibility(View.VISIBLE);
        centerText.setTextColor(Color.parseColor("#0a132d"));
        DecimalFormat decimalFormat=new DecimalFormat("#0.0");
        wind_speed_text.setText(decimalFormat.format(speed_km)+"km/h");
        if(str_48Arr.size()>0){

            line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_km,Color.WHITE)).e(max_48_km).d(min_48_km).f(true).b();
        }
        if(str_7Arr.size()>0){

            line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_km, Color.WHITE)).e(max_7_km).d(min_7_km).f(true).b();
        }
    }
    public void rightClick() {

        // Same pattern for mile/h: only isRight becomes false, and the mile arrays and bounds are
        // drawn.
        if(!isRight)return ;
        isRight = false;
        isLeft = true;
        isCenter = true;
        setImageGone();
        rightImage.setVisibility(View.VISIBLE);
        rightText.setTextColor(Color.parseColor("#0a132d"));
        DecimalFormat decimalFormat=new DecimalFormat("#0.0");
        wind_speed_text.setText(decimalFormat.format(speed_mile)+"mile/h");
        if(str_48Arr.size()>0){
            line_48.a().a(str_48Arr.toArray(new String[0])).a(new b(f_48_mile,Color.WHITE)).e(max_48_mile).d(min_48_mile).f(true).b();
        }
        if(str_7Arr.size()>0){
            line_7.a().a(str_7Arr.toArray(new String[0])).a(new b(f_7_mile, Color.WHITE)).e(max_7_mile).d(min_7_mile).f(true).b();
        }
    }
    /**
     * Puts all three tabs into their unselected look; each click handler then highlights its own
     * tab.
     */
    private void setImageGone(){

        leftImage.setVisibility(View.GONE);
        centerImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);

        leftText.setTextColor(Color.parseColor("#e2e5e5"));
        centerText.setTextColor(Color.parseColor("#e2e5e5"));
        rightText.setTextColor(Color.parseColor("#e2e5e5"));
    }

    //设置定位dialog
    public void getDialog(){

        // The positive button opens the system location settings with request code 0; the negative
        // button's callback does nothing.
        new MaterialDialog.Builder(getActivity())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        //跳转定位设置界面
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
     * The layout is inflated without attaching to the container, since the fragment's view is
     * returned to the framework rather than added here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // topText is placed in the header of the inflated layout. It is passed in through the text
        // constructor, and kept in the arguments for a re-creation.
        View view = inflater.inflate(R.layout.fengsu_content,container,false);
        ((TextView)view.findViewById(R.id.top_text)).setText(getArguments()!=null?getArguments().getString("topText"):topText);

        return view;
    }


}
