/*
 * Runs the main screen of a weather app: a bottom bar of four tabs swaps FengsuFragment,
 * FengxiangFragment, WenduFragment and SetFragment inside one container, and the activity gathers
 * the data they show. Each onStart checks location permission and starts a one-shot Baidu location
 * client. Its listener records the address, time and coordinates, then calls setDataLocation. That
 * method uses cache files under getCacheDir and the times held in the DataWeatherInit singleton to
 * decide whether a worker thread fetches forecast and current weather from a weather API
 * (OpenWeatherMap by default). Each OkHttp response is cached, parsed with Gson and handed to
 * DataWeatherInit, and it redraws the fragments on the UI thread only when the other result is
 * already held; refresh buttons guarded by isShuaxin and a connectivity receiver re-enter the same
 * flow.
 */
package com.example.lichunyu.windpower;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lafonapps.common.base.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Windpower主界面
 */

public class MainActivity extends BaseActivity{

    /**
     * Set to the application context in onCreate; being static, it is shared by every instance of
     * the activity.
     */
    private static Context context;
    private LinearLayout bannerViewContainer;
    private FragmentManager fragmentManager;
    /**
     * Only the FengsuFragment is created in onCreate. The other three stay null until their tab is
     * first chosen, which is why code below null-checks them but calls fengsu directly.
     */
    private FengsuFragment fengsu;
    private FengxiangFragment fengxiang;
    private WenduFragment wendu;
    private SetFragment set;
    private View fengsu_view,fengxiang_view,wendu_view,set_view;
    private ImageView fengsu_image,fengxiang_image,wendu_image,set_image;
    private TextView fengsu_text,fengxiang_text,wendu_text,set_text;
    /**
     * Loading spinner shown while a fetch or refresh runs and hidden when the fragments are
     * redrawn. It is looked up in onCreate, and callers still null-check it.
     */
    private AVLoadingIndicatorView updateImage;
    private LocationClient mLocationClient;
    private String cityName;
    /**
     * Both parsed results are volatile because each OkHttp callback thread writes one and reads
     * the other to decide whether the screen can be redrawn.
     */
    private volatile DataWeather dataWeather=null;
    private volatile DataWeather_Current dataWeather_current=null;
    /**
     * A value of 0 means no location fix yet. The network receiver and the fetch methods treat a
     * zero coordinate as unknown and skip their requests.
     */
    private double mLat=0,mLon=0;
    private boolean isThread=true,isData=true;
    private boolean flag;
    /**
     * Raw response bodies, cleared to empty before each request and trimmed before they are cached
     * and parsed.
     */
    private String respon="";
    private String current_respon="";

    //获取可用的内存大小
    public static long getAvailableInternalMemorySize() {
        // StatFs reports the free space of the partition holding the data directory, not RAM.
        File path=Environment.getDataDirectory();
        StatFs stat=new StatFs(path.getPath());
        long blockSize=stat.getBlockSize();
        // Both counts are widened into long locals before multiplying, so large partitions do not
        // overflow int; for example 250,000 free blocks of 4,096 bytes give 1,024,000,000 bytes.
        long availableBlocks=stat.getAvailableBlocks();
        return availableBlocks*blockSize;
    }
    //隐藏所有Fragment
    private void hideAllFragment(FragmentTransaction fragmentTransaction){
        // Only fragments already created can be hidden; a null field was never added to the
        // container, so it is skipped.
        if(fengsu!=null){
            fragmentTransaction.hide(fengsu);
        }
        if(fengxiang!=null){
            fragmentTransaction.hide(fengxiang);
        }
        if(wendu!=null){
            fragmentTransaction.hide(wendu);
        }
        if(set!=null){
            fragmentTransaction.hide(set);
        }
    }
    /**
     * Each flag is true while its tab may be selected, and the shown tab's flag is false so
     * tapping it again does nothing. isFengsu starts false because onCreate shows FengsuFragment
     * first.
     */
    private boolean isFengxiang=true;
    private boolean isFengsu=false;
    private boolean isWendu=true;
    private boolean isSet=true;
    /**
     * True from the start of a refresh until a redraw or the offline path clears it, so repeated
     * taps on any refresh button cannot start overlapping refreshes.
     */
    private boolean isShuaxin=false;
    private NetworkChangeReciver network;
    private IntentFilter intentfile;
    /**
     * Registered in onCreate for connectivity changes and unregistered in onDestroy.
     */
    public class NetworkChangeReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the activity's getSystemService rather than the context passed to onReceive.
            ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            // Acts only once a first fix exists, so a connectivity change before any location is
            // known does nothing. It restarts location, whose listener later calls setDataLocation
            // with fresh coordinates, and also calls setDataLocation at once with the coordinates
            // already held.
            if(networkInfo!=null&&networkInfo.isAvailable()&&mLat!=0&&mLon!=0){
                getGPSLocation();
                setDataLocation();
            }
        }
    }
    /**
     * Builds one transaction that hides every created fragment, resets all four tab buttons, then
     * marks the chosen tab and either adds its fragment on first use or shows the existing one.
     * Indexes 0 to 3 select a tab; any other index commits with everything hidden and nothing
     * selected.
     */
    private void setFragmentManager(int index){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        hideAllFragment(fragmentTransaction);
        unSelected();
        switch (index){
            case 0:
                fengsu_view.setSelected(true);
                fengsu_image.setImageResource(R.drawable.icon_fengsu_sel);
                fengsu_text.setTextColor(Color.parseColor("#00a1e7"));
                if(fengsu==null){
                    // Each fragment receives its title string through its constructor.
                    fengsu=new FengsuFragment(getString(R.string.fengsu));
                    fragmentTransaction.add(R.id.ly_content,fengsu);
                }else{
                    fragmentTransaction.show(fengsu);
                }
                // Runs on both the first add and every later show, whereas the WenduFragment case
                // calls setAnim only when that fragment already exists.
                fengsu.setAnim();
                break;
            case 1:
                fengxiang_view.setSelected(true);
                fengxiang_image.setImageResource(R.drawable.icon_fengxiang_sel);
                fengxiang_text.setTextColor(Color.parseColor("#00a1e7"));
                if (fengxiang==null){
                    fengxiang=new FengxiangFragment(getString(R.string.fengxiang,""));
                    fragmentTransaction.add(R.id.ly_content,fengxiang);
                }else {
                    fragmentTransaction.show(fengxiang);
                }
                break;
            case 2:
                wendu_view.setSelected(true);
                wendu_image.setImageResource(R.drawable.icon_wendu_sel);
                wendu_text.setTextColor(Color.parseColor("#00a1e7"));
                if(wendu==null){
                    wendu=new WenduFragment(getString(R.string.wendu));
                    fragmentTransaction.add(R.id.ly_content,wendu);
                }else{
                    fragmentTransaction.show(wendu);
                    wendu.setAnim();
                }
                break;
            case 3:
                set_view.setSelected(true);
                set_image.setImageResource(R.drawable.icon_set_sel);
                set_text.setTextColor(Color.parseColor("#00a1e7"));
                if(set==null){
                    set=new SetFragment(getString(R.string.set));
                    fragmentTransaction.add(R.id.ly_content,set);
                }else {
                    fragmentTransaction.show(set);
                }
                break;
            default:
                break;
        }
        // All hides and the single add or show are applied together by this one commit.
        fragmentTransaction.commit();
    }
    //底部按钮点击事件
    public void fengsuClick(View view){
        // Ignores taps on the tab already shown. Otherwise it disarms this tab, re-arms the other
        // three, switches, and counts the switch through incrementAdCounter from BaseActivity; the
        // three handlers below follow the same pattern.
        if(isFengsu){
            isFengsu=false;
            isFengxiang=true;isWendu=true;isSet=true;
            setFragmentManager(0);
            incrementAdCounter();
        }
    }
    public void fengxiangClick(View view){
        if (isFengxiang){
            isFengxiang=false;
            isFengsu=true;isWendu=true;isSet=true;
            setFragmentManager(1);
            incrementAdCounter();
        }
    }
    public void wenduClick(View view){
        if(isWendu){
            isWendu=false;
            isFengsu=true;isFengxiang=true;isSet=true;
            setFragmentManager(2);
            incrementAdCounter();
        }
    }
    public void setClick(View view){
        if(isSet){
            isSet=false;
            isFengsu=true;isFengxiang=true;isWendu=true;
            setFragmentManager(3);
            incrementAdCounter();
        }
    }
    //**********************底部按钮初始化
    private void setBottomImage(){
        // Must run before unSelected or setFragmentManager, which dereference these views;
        // onCreate calls it before any tab switch.
        fengsu_image= (ImageView) findViewById(R.id.bottom_fengsu_image);
        fengsu_text= (TextView) findViewById(R.id.bottom_fengsu_text);
        fengxiang_image= (ImageView) findViewById(R.id.bottom_fengxiang_image);
        fengxiang_text= (TextView) findViewById(R.id.bottom_fengxiang_text);
        fengxiang_text.setText(getString(R.string.fengxiang,""));
        wendu_image= (ImageView) findViewById(R.id.bottom_wendu_image);
        wendu_text= (TextView) findViewById(R.id.bottom_wendu_text);
        set_image= (ImageView) findViewById(R.id.bottom_set_image);
        set_text= (TextView) findViewById(R.id.bottom_set_text);
        fengsu_view=findViewById(R.id.fengsu_click);
        fengxiang_view=findViewById(R.id.fengxiang_click);
        wendu_view=findViewById(R.id.wendu_click);
        set_view=findViewById(R.id.set_click);
    }
    /**
     * Returns every tab to its unselected icon and grey text; setFragmentManager calls it before
     * highlighting the chosen tab.
     */
    private void unSelected(){
        fengsu_view.setSelected(false);
        fengxiang_view.setSelected(false);
        wendu_view.setSelected(false);
        set_view.setSelected(false);
        fengsu_image.setImageResource(R.drawable.icon_fengsu_default);
        fengsu_text.setTextColor(Color.parseColor("#7d7c8d"));
        fengxiang_image.setImageResource(R.drawable.icon_fengxiang_default);
        fengxiang_text.setTextColor(Color.parseColor("#7d7c8d"));
        wendu_image.setImageResource(R.drawable.icon_wendu_default);
        wendu_text.setTextColor(Color.parseColor("#7d7c8d"));
        set_image.setImageResource(R.drawable.icon_set_default);
        set_text.setTextColor(Color.parseColor("#7d7c8d"));
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up on the first request and cached in the field for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    //获取百度定位
    private void initPermission() {
        // Runtime permission checks exist only from Android 6.0 (API 23). Below that, the
        // permissions are granted at install and location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // If either location permission is missing, both are requested together with request
            // code 1, which onRequestPermissionsResult matches.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("=============","请求权限");
                android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }else {
                Log.e("=============","获取权限");
                getGPSLocation();
            }
        }else {
            getGPSLocation();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // Only the first result, for coarse location, decides. A grant starts location,
                // while a denial or an empty result (a cancelled request) shows the dialog leading
                // to app settings.
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    getGPSLocation();
                }else {
                    getDialog();
                }
                break;
        }
    }

    /**
     * Receives the single fix requested by the client set up in setBaiduLBS and stops that client
     * afterwards, so each setBaiduLBS call yields at most one update here.
     */
    class MyCityLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String addrStr = location.getAddrStr();
            // A null address is stored as the text "null", so DataWeatherInit always receives a
            // string.
            if(addrStr == null)
                addrStr = "null";
            cityName = addrStr;
            DataWeatherInit.getInstance().setAddress(cityName);
            //更新时间
            String upTime=new java.text.SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
            // This update time uses month-day form without a year, unlike the year-month-day form
            // stored after a successful fetch.
            DataWeatherInit.getInstance().setUpTime(upTime);
            //更新城市名
            fengsu.setLocation();
            // The other fragments are updated only if already created. fengsu, just above, is used
            // without a check because onCreate creates it before onStart starts location.
            if (fengxiang!=null){
                fengxiang.setLocation();
            }
            if (wendu!=null){
                wendu.setLocation();
            }
            // Coordinates are saved before setDataLocation so its worker thread requests weather
            // for this fix.
            mLat=location.getLatitude();
            mLon=location.getLongitude();
            setDataLocation();
            mLocationClient.stop();
        }
    }
    /**
     * Shown when location permission is refused. The positive button opens this app's system
     * details page, where permissions can be granted, and the negative button closes the dialog
     * with no further action.
     */
    public void getDialog(){
        new com.afollestad.materialdialogs.MaterialDialog.Builder(MainActivity.this)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        Uri packageUri=Uri.parse("package:"+getPackageName());
                        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageUri);
                        startActivityForResult(intent,0);
                    }
                }).onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                return;
            }
        }).title(getString(R.string.location_false)).titleColor(Color.BLACK)
                .content(getString(R.string.open_location)).contentColor(Color.GRAY)
                .positiveText(getString(R.string.go_open)).positiveColor(Color.BLACK)
                .negativeText(getString(R.string.next)).negativeColor(Color.BLACK)
                .backgroundColor(Color.WHITE).show();
    }

    public void getGPSLocation() {
        Log.e("=============","检查完成");
        ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing connection only shows a toast; the location client is still started.
        if(info == null || !info.isConnected()) {
            Toast.makeText(MainActivity.this, getString(R.string.network_no), Toast.LENGTH_SHORT).show();
        }
        setBaiduLBS();
    }

    private void setBaiduLBS(){
        // A new client and listener are created on every call, including each onStart and each
        // network change. The previous client is stopped first.
        if(mLocationClient!=null){
            mLocationClient.stop();
        }
        // The application context is passed so the client is not tied to this activity instance.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        setLocationOption();
        // A fresh listener is registered on each fresh client, so listeners from earlier clients
        // are not carried over.
        mLocationClient.registerLocationListener( new MyCityLocationListener());    //注册监听函数
        mLocationClient.start();
    }

    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否在GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    //更新操作************
    //根据缓存情况请求天气数据
    public void setDataLocation(){
        // With both the current-weather and forecast files present, it fetches only what is stale;
        // otherwise it shows the spinner and fetches both. The time uses "yyyy-MM-dd HH:mm", the
        // pattern the comparison helpers parse.
        String now=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
        if(curFileIsExists()&&fileIsExists()){
            // compareNowTime is false when now is past the stored next-update time, or when either
            // time is missing or fails to parse. Either case schedules a forecast fetch.
            if(!compareNowTime(DataWeatherInit.getInstance().getNextTime(),now)){
                //如果当前时间大于预估的下次更新时间，网络请求预报
                isForecastPost=true;
            }
            //比较当前时间和上次更新时间，相差在0.3小时内，不需要当前更新
            try {
                // With a parent directory given, the leading slash still resolves inside the cache
                // directory. curTime.txt holds the time of the last non-empty current-weather
                // response.
                File file=new File(getCacheDir(),"/curTime.txt");
                // An empty or missing curTime.txt skips both requests in this branch, even if the
                // forecast was marked due.
                if(file.exists()&&file.length()>0){
                    BufferedReader reader=new BufferedReader(new FileReader(file));
                    String curTime=reader.readLine();
                    reader.close();
                    // Worked example: stored 09:30 and now 09:48 differ by 18 minutes, which is
                    // 0.3 hours, so current weather is fetched; at 09:47 the value is about 0.283
                    // and nothing is sent. A parse failure returns 0 and also sends nothing.
                    if(getTimeDifferenceHour(curTime,now)>=0.3){
                        //如果超过0.3小时，网络请求当前
                        isCurrentPost=true;
                        // The worker thread starts only here, so a forecast marked due without a
                        // due current update stays pending in isForecastPost until a later call
                        // starts a thread. The forecast is enqueued first, but both calls are
                        // asynchronous and their responses may arrive in either order.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(isForecastPost){
                                    forecastPost(mLat,mLon);
                                    isForecastPost=false;
                                }
                                if(isCurrentPost){
                                    currentPost(mLat,mLon);
                                    isCurrentPost=false;
                                }
                            }
                        }).start();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            //没有缓存的情况
            if (updateImage != null){
                // No cache means nothing to show yet, so the spinner stays up until the first
                // redraw.
                updateImage.smoothToShow();
            }
            // Both flags are set before the thread starts, and the thread clears each one after
            // enqueuing its request, not after the response arrives.
            isCurrentPost=true;
            isForecastPost=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isForecastPost){
                        forecastPost(mLat,mLon);
                        isForecastPost=false;
                    }
                    if(isCurrentPost){
                        currentPost(mLat,mLon);
                        isCurrentPost=false;
                    }
                }
            }).start();
        }
    }
    //按钮更新数据缓存操作
    public void shuaxinClick(View view) {
        // The three refresh handlers share isShuaxin, so while any refresh runs, further taps on
        // all of them are ignored.
        if(!isShuaxin){
            isShuaxin=true;
            shuaxinInit();
        }
    }
    public void fengxiangUpClick(View view) {
        if (!isShuaxin){
            isShuaxin=true;
            shuaxinInit();
        }
    }
    public void wenduUpClick(View view) {
        if (!isShuaxin){
            isShuaxin=true;
            shuaxinInit();
        }
    }
    /**
     * Handles a manual refresh. If online with current weather cached, it fetches when the last
     * current update is 0.3 hours old or more and otherwise only redraws after two seconds; with
     * no current cache it fetches both, and offline it warns and ends the refresh.
     */
    public void shuaxinInit(){
        if (updateImage != null){
            updateImage.smoothToShow();
        }
        // Both coordinates zero means no fix yet. Restarting location lets the listener run
        // setDataLocation once a fix arrives, while this method carries on with the zero
        // coordinates.
        if(mLat==0&&mLon==0){
            initPermission();
        }
        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Unlike getGPSLocation, this path checks the connection first and skips all fetching when
        // offline.
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        if(networkInfo!=null&&networkInfo.isConnected()){
            String now=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
            // Only the current-weather file is checked here, whereas setDataLocation requires the
            // forecast file as well.
            if(curFileIsExists()){
                if(!compareNowTime(DataWeatherInit.getInstance().getNextTime(),now)){
                    //如果当前时间大于预估的下次更新时间，网络请求预报
                    isForecastPost=true;
                }
                //比较当前时间和上次更新时间，相差在0.3小时内，不需要当前更新
                try {
                    File file=new File(getCacheDir(),"/curTime.txt");
                    if(file.exists()&&file.length()>0){
                        BufferedReader reader=new BufferedReader(new FileReader(file));
                        String curTime=reader.readLine();
                        reader.close();
                        if(getTimeDifferenceHour(curTime,now)>=0.3){
                            isCurrentPost=true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isForecastPost){
                                        forecastPost(mLat,mLon);
                                        isForecastPost=false;
                                    }
                                    if(isCurrentPost){
                                        currentPost(mLat,mLon);
                                        isCurrentPost=false;
                                    }
                                }
                            }).start();
                        }else {
                            //刷新时间
                            DataWeatherInit.getInstance().setUpTime(now);
                            // Scheduled with a 2-second delay and period, but the task cancels its
                            // own timer on its first run, so it fires exactly once and the spinner
                            // stays up for about two seconds before the redraw.
                            final Timer timer=new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // A TimerTask runs on the timer's own thread, so the fragment
                                    // redraw is posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fengsu.setSemicircleView();
                                            if (fengxiang!=null){
                                                fengxiang.upData();
                                            }
                                            if (wendu!=null){
                                                wendu.upData();
                                            }
                                            // isShuaxin is cleared and the ad counter advanced
                                            // only inside this null check on the spinner.
                                            if (updateImage != null){
                                                updateImage.smoothToHide();
                                                isShuaxin=false;
                                                incrementAdCounter();
                                            }
                                        }
                                    });
                                    timer.cancel();
                                }
                            },2000,2000);
                        }
                    }else {
                        //刷新时间
                        DataWeatherInit.getInstance().setUpTime(now);
                        // Same one-shot two-second redraw as above, used when curTime.txt is
                        // missing or empty.
                        final Timer timer=new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fengsu.setSemicircleView();
                                        if (fengxiang!=null){
                                            fengxiang.upData();
                                        }
                                        if (wendu!=null){
                                            wendu.upData();
                                        }
                                        if (updateImage != null){
                                            updateImage.smoothToHide();
                                            isShuaxin=false;
                                            incrementAdCounter();
                                        }
                                    }
                                });
                                timer.cancel();
                            }
                        },2000,2000);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                // No cached current weather, so both requests are forced regardless of the stored
                // times.
                isForecastPost=true;
                isCurrentPost=true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(isForecastPost){
                            forecastPost(mLat,mLon);
                            isForecastPost=false;
                        }
                        if(isCurrentPost){
                            currentPost(mLat,mLon);
                            isCurrentPost=false;
                        }
                    }
                }).start();
            }
        }else {
            // Offline, the toast is shown and the refresh ends at once so the buttons respond
            // again.
            Toast.makeText(MainActivity.this, getString(R.string.network_no), Toast.LENGTH_SHORT).show();
            if (updateImage != null){
                updateImage.smoothToHide();
                isShuaxin=false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the bottom views must be found before any tab switch, and FengsuFragment
        // must be added here because the location listener and redraws call it without a null
        // check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=getApplicationContext();
        ButterKnife.bind(this);
        setBottomImage();
        fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Nothing has been created yet at this point, so this hide finds only null fragments and
        // does nothing.
        hideAllFragment(fragmentTransaction);
        fengsu=new FengsuFragment(getString(R.string.fengsu));
        fragmentTransaction.add(R.id.ly_content,fengsu);
        fragmentTransaction.commit();
        updateImage= (AVLoadingIndicatorView) findViewById(R.id.upDate_image);
        // The spinner starts hidden; fetches and refreshes show it.
        updateImage.smoothToHide();
        intentfile=new IntentFilter();
        intentfile.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        network=new NetworkChangeReciver();
        // Registered here and unregistered in onDestroy, so it listens for the whole activity
        // lifetime, including while the activity is stopped.
        registerReceiver(network,intentfile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the location client ends any pending location request along with the activity.
        unregisterReceiver(network);
        if(mLocationClient!=null){
            mLocationClient.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the foreground restarts location and, through the
        // listener, re-evaluates the cache.
        initPermission();
    }


    /*******************请求天气****************/
    private boolean isForecastPost=false,isCurrentPost=false;
    /**
     * Checks for the cached current-weather response; any exception while checking counts as
     * absent.
     */
    public boolean curFileIsExists(){

        try{
            File f = new File(getCacheDir(), "/currentWeather.txt");
            if(!f.exists())
            {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }

        return true;
    }
    /**
     * Same check for the cached forecast response.
     */
    public boolean fileIsExists(){

        try{
            File f = new File(getCacheDir(), "/dataWeather.txt");
            if(!f.exists())
            {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }

        return true;
    }
    /**
     * Returns endTime minus startTime in hours as a float: the millisecond difference divided by
     * 3,600,000. For example 09:30 to 09:48 is 1,080,000 ms, giving 0.3; an earlier end gives a
     * negative value, a ParseException gives 0, and unlike compareNowTime only ParseException is
     * caught.
     */
    public float getTimeDifferenceHour(String startTime,String endTime){

        //以小时为单位
        java.text.SimpleDateFormat format=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;

        try {
            d1=format.parse(startTime);
            d2=format.parse(endTime);
            long difference = d2.getTime() - d1.getTime();
            // The cast applies to difference before the division, so the result keeps fractions
            // instead of truncating to whole hours.
            return (float) difference/(1000*60*60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns true when the second time is not later than the first, so equal times also give
     * true. A missing time (no forecast drawn yet) or a parse failure returns false.
     */
    public boolean compareNowTime(String stimesource,String stimedesst)
    {
        //判断发生时间和来源时间的大小
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Stays false unless both times parse and the second is not later than the first.
        boolean result = false;

        java.util.Date dt1;
        try {
            dt1 = df.parse(stimesource);
            java.util.Date dt2 = df.parse(stimedesst);
            // Only the sign is used. Next update 12:00 with now 11:59 gives a negative difference
            // and true, so no forecast is fetched; at 12:01 the difference is positive, the result
            // is false and the forecast is requested.
            float f=  ((dt2.getTime()-dt1.getTime()));

            if(f<=0)
            {
                result = true;
            }
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * A single-method callback for delivering a response string.
     */
    public interface OnResult{
        void onSuccess(String res);
    }

    /**
     * Requests current weather. With either coordinate zero it sends nothing and just redraws from
     * the data held and ends the refresh; otherwise the redraw follows a failure, or follows a
     * success once the forecast is also held.
     */
    public void currentPost(double lat, double lon) {
        if(lat==0||lon==0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fengsu.setSemicircleView();
                    if (fengxiang != null) {
                        fengxiang.upData();
                    }
                    if (wendu != null) {
                        wendu.upData();
                    }
                    if(updateImage!=null){
                        updateImage.smoothToHide();
                    }
                    isShuaxin = false;
                }
            });
        }else {
            // The host comes from the weather.api.host system property, defaulting to
            // api.openweathermap.org, and the coordinates are appended in their default double
            // text form.
            String url="http://"+System.getProperty("weather.api.host","api.openweathermap.org")+"/data/2.5/weather?lat="+lat+"&lon="+lon
                    +"&appid=YOUR_OPENWEATHERMAP_APP_ID";

            // A new client with 60-second connect, read and write timeouts is built for every
            // request.
            OkHttpClient client=new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60,TimeUnit.SECONDS)
                    .writeTimeout(60,TimeUnit.SECONDS)
                    .build();

            Request request=new Request.Builder()
                    .url(url)//设置链接
                    .build();//创建request请求实体
            Call httpCall= client.newCall(request);
            current_respon="";

            // Callbacks run on an OkHttp background thread, so every view update inside them is
            // posted with runOnUiThread.
            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fengsu.setSemicircleView();
                            if (fengxiang != null) {
                                fengxiang.upData();
                            }
                            if (wendu != null) {
                                wendu.upData();
                            }
                            if(updateImage!=null){
                                updateImage.smoothToHide();
                            }
                            isShuaxin = false;
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // No status code is checked: the body is read, trimmed and written over
                    // currentWeather.txt before any parsing, so even an empty body replaces the
                    // cached file.
                    current_respon=response.body().string();
                    current_respon=current_respon.trim();
                    File file=new File(getCacheDir(),"/currentWeather.txt");
                    BufferedWriter writer=new BufferedWriter(new FileWriter(file));
                    writer.write(current_respon);
                    writer.close();
                    try {
                        // If parsing fails, the exception is only logged and dataWeather_current
                        // keeps its earlier value, which the steps below still use.
                        dataWeather_current=new Gson().fromJson(current_respon, DataWeather_Current.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Only a non-empty body updates DataWeatherInit and writes curTime.txt, the
                    // time that setDataLocation and shuaxinInit read for the 0.3-hour rule.
                    if(current_respon.length()>0){
                        DataWeatherInit.getInstance().setDataWeather_current(dataWeather_current);
                        String upTime=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
                        DataWeatherInit.getInstance().setUpTime(upTime);
                        // Written in "yyyy-MM-dd HH:mm" so getTimeDifferenceHour can parse it
                        // back.
                        File file_cur=new File(getCacheDir(),"/curTime.txt");
                        BufferedWriter writer_cur=new BufferedWriter(new FileWriter(file_cur));
                        writer_cur.write(upTime);
                        writer_cur.close();
                        // Redraws only once the forecast has arrived. Otherwise the forecast
                        // response, or its failure, does the redraw.
                        if(dataWeather!=null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fengsu.setSemicircleView();
                                    if (fengxiang != null) {
                                        fengxiang.upData();
                                    }
                                    if (wendu != null) {
                                        wendu.upData();
                                    }
                                    if(updateImage!=null){
                                        updateImage.smoothToHide();
                                    }
                                    isShuaxin = false;
                                }
                            });
                        }
                    }
                }

            });

        }
    }

    /**
     * Requests the forecast. A zero coordinate returns at once without a redraw; the worker
     * threads call currentPost after it, and currentPost redraws in that case.
     */
    public void forecastPost(double lat, double lon){
        if(lat==0||lon==0){
            return;
        }else {
            String url="http://"+System.getProperty("weather.api.host","api.openweathermap.org")+"/data/2.5/forecast?lat="+lat+"&lon="+lon
                    +"&appid=YOUR_OPENWEATHERMAP_APP_ID";

            OkHttpClient client=new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60,TimeUnit.SECONDS)
                    .writeTimeout(60,TimeUnit.SECONDS)
                    .build();

            Request request=new Request.Builder()
                    .url(url)//设置链接
                    .build();//创建request请求实体
            Call httpCall= client.newCall(request);
            respon="";

            // Response handling mirrors currentPost but writes dataWeather.txt and fills
            // dataWeather.
            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // As for current weather, a failure redraws from the data held and ends the
                    // fetch, since the current-weather response waits for the forecast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fengsu.setSemicircleView();
                            if (fengxiang != null) {
                                fengxiang.upData();
                            }
                            if (wendu != null) {
                                wendu.upData();
                            }
                            if(updateImage!=null){
                                updateImage.smoothToHide();
                            }
                            isShuaxin = false;
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // No status check here either: the trimmed body is written to dataWeather.txt
                    // before parsing, so an empty body also replaces the cached file.
                    respon=response.body().string();
                    respon=respon.trim();
                    File file=new File(getCacheDir(),"/dataWeather.txt");
                    BufferedWriter writer=new BufferedWriter(new FileWriter(file));
                    writer.write(respon);
                    writer.close();
                    try {
                        // A parse failure is only logged, leaving dataWeather at its earlier
                        // value.
                        dataWeather=new Gson().fromJson(respon, DataWeather.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Unlike currentPost, no time file is written; only DataWeatherInit's update
                    // time is set.
                    if(respon.length()>0){
                        DataWeatherInit.getInstance().setDataWeather(dataWeather);
                        String upTime=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
                        DataWeatherInit.getInstance().setUpTime(upTime);
                    }
                    // Redraws only once current weather has been parsed. Otherwise the
                    // current-weather response does it, since it checks dataWeather.
                    if(dataWeather_current!=null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fengsu.setSemicircleView();
                                if (fengxiang != null) {
                                    fengxiang.upData();
                                }
                                if (wendu != null) {
                                    wendu.upData();
                                }
                                if(updateImage!=null){
                                    updateImage.smoothToHide();
                                }
                                isShuaxin = false;
                            }
                        });
                    }
                }
            });
        }
    }
    //评分
    public void scoreClick(View view) {
        // Delegates rating to RateHelper from the common library, passing this activity.
        com.lafonapps.common.rate.RateHelper.instance.rate(this);
    }

}
