/*
 * Each test drives MainActivity under Robolectric and checks what the user sees. The areas covered
 * are tab selection, permission dialogs, locating, fetching and caching, refresh timing, each
 * tab's readings and units, the rate link, ad wiring, settings dialogs and free storage. Tests
 * either let the local server answer through start or startLoaded, or place data directly with
 * holdWeather and ask a tab to redraw. Waits on network results use idleUntil, and purely UI steps
 * use idle or idleFor on the main looper.
 */
package com.example.lichunyu.windpower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lafonapps.common.ad.widget.AdButton;
import com.vinctor.vchartviews.line.LineChart;
import com.sun.net.httpserver.HttpExchange;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** One test a job of shared/APP.md, through MainActivity. */
public class JobsTest extends AppTest {
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    boolean receiverRegistered() {
        // True when any receiver registered with the shadow application is the activity's
        // NetworkChangeReciver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof MainActivity.NetworkChangeReciver) {
                return true;
            }
        }
        return false;
    }

    void holdWeather(double speed, double deg, double kelvin) {
        DataWeatherInit.getInstance().setAddress("Beijing");
        // Forty entries 3 h apart from tomorrow 00:00, covering five days at base 2 m/s and 280 K;
        // only the current reading varies between tests.
        data(forecast(day(1, 0), 40, 2, 280), current(speed, deg, kelvin));
    }

    Intent positive(MaterialDialog dialog) {
        // getNextStartedActivity pops the intent started by the click, or returns null when none
        // was started.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void job01StartShowsTheSpeedTab() {
        start(true);
        assertTrue(((FengsuFragment) field("fengsu")).isVisible());
        assertEquals(R.drawable.icon_fengsu_sel, image(R.id.bottom_fengsu_image));
        assertEquals(Color.parseColor("#00a1e7"), ((TextView) view(R.id.bottom_fengsu_text)).getCurrentTextColor());
        assertEquals(View.GONE, view(R.id.upDate_image).getVisibility());
        assertTrue(receiverRegistered());
        // Taking the controller through pause, stop and destroy must unregister the receiver
        // registered at launch.
        controller.pause().stop().destroy();
        assertFalse(receiverRegistered());
    }

    @Test
    public void job02LocationPermission() {
        start(false);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Without permission no location client is created.
        assertNull(field("mLocationClient"));
        // Pops any intent started during launch, so the later null check sees only what the dialog
        // did.
        shadowOf(activity).getNextStartedActivity();

        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(1, LOCATION, refused);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and starts nothing. A second refusal shows a
        // fresh dialog whose positive button opens the app details settings for this app's
        // package.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(1, LOCATION, refused);
        Intent settings = positive((MaterialDialog) ShadowDialog.getLatestDialog());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.lichunyu.windpower", settings.getDataString());

        // With no active network, the granted path reports that by toast but still creates the
        // location client.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
        assertNotNull(field("mLocationClient"));
    }

    @Test
    public void job03LocateShowsTheAddressAndStartsTheFetch() throws Exception {
        start(true);
        // Opening the direction tab first ensures location_fengxiang_text exists when the fix
        // arrives, so both location labels can be checked.
        activity.fengxiangClick(null);
        idle();
        giveFix("Beijing");
        assertEquals("Beijing", DataWeatherInit.getInstance().getAddress());
        assertNotNull(DataWeatherInit.getInstance().getUpTime());
        assertEquals("Beijing", text(R.id.location_text));
        assertEquals("Beijing", text(R.id.location_fengxiang_text));
        // Waits only for current weather; the forecast may still be in flight.
        idleUntil(() -> DataWeatherInit.getInstance().getDataWeather_current() != null);
    }

    @Test
    public void job04FetchCachesParsesAndRedraws() throws Exception {
        startLoaded();
        assertEquals(40, DataWeatherInit.getInstance().getDataWeather().getList().size());
        assertTrue(read(cache("dataWeather.txt")).startsWith("{") && read(cache("dataWeather.txt")).contains("\"list\""));
        assertTrue(read(cache("currentWeather.txt")).contains("\"wind\""));
        // curTime.txt holds the fetch time, which must be within 0.05 h, that is 3 minutes, of
        // now.
        assertTrue(activity.getTimeDifferenceHour(read(cache("curTime.txt")), minutesAgo(0)) < 0.05);
        String speed = new DecimalFormat("#0.0").format(DataWeatherInit.getInstance().getDataWeather_current().getWind().getSpeed()) + "m/s";
        assertEquals(speed, text(R.id.wind_speed_text));

        System.setProperty("weather.api.host", "127.0.0.1:1");
        ((TextView) view(R.id.wind_speed_text)).setText("");
        ((AVLoadingIndicatorView) view(R.id.upDate_image)).smoothToShow();
        // With the host pointed at port 1, where no server is expected, and the speed text
        // blanked, the checks below show that this currentPost still hides the indicator and draws
        // the earlier speed again.
        activity.currentPost(LAT, LON);
        idleUntil(() -> view(R.id.upDate_image).getVisibility() == View.GONE);
        assertEquals(speed, text(R.id.wind_speed_text));
    }

    @Test
    public void job04FailedForecastEndsTheFetchAndRefreshWorksAgain() throws Exception {
        // The forecast path now closes each exchange without a response, so every forecast request
        // fails while current weather still loads.
        server.createContext("/data/2.5/forecast", HttpExchange::close);
        start(true);
        giveFix("Beijing");
        idleUntil(() -> DataWeatherInit.getInstance().getDataWeather_current() != null
                && view(R.id.upDate_image).getVisibility() == View.GONE);
        // A false isShuaxin after the failed forecast shows the failure ended the fetch; a manual
        // refresh must then show the indicator and finish the same way.
        assertFalse((boolean) field("isShuaxin"));
        activity.shuaxinClick(null);
        assertEquals(View.VISIBLE, view(R.id.upDate_image).getVisibility());
        idleUntil(() -> !(boolean) field("isShuaxin") && view(R.id.upDate_image).getVisibility() == View.GONE);
    }

    @Test
    public void job05OldCachedForecastDrawsTheHoursLeftOnEveryTab() throws Exception {
        // The cached forecast starts at 03:00 four days ago, so its last entry is 39×3 = 117 h
        // later, tomorrow 00:00. Depending on the time of day, between 1 and 8 three-hour entries
        // are still ahead, and the chart's last label is that midnight.
        write(new File(app().getCacheDir(), "dataWeather.txt"), new Gson().toJson(forecast(day(-4, 3), 40, 2, 280)));
        write(new File(app().getCacheDir(), "currentWeather.txt"), new Gson().toJson(current(3.0, 45, 290)));
        start(true);
        LineChart speeds = view(R.id.line);
        int left = speeds.getLabels().length - 1;
        assertTrue(left >= 1 && left <= 8);
        assertEquals("00:00", speeds.getLabels()[left]);
        activity.fengxiangClick(null);
        idle();
        // The hourly direction list has one item per remaining entry, one fewer than the charts,
        // whose label 0 is the current point.
        assertEquals(left, ((ViewGroup) ((ViewGroup) view(R.id.hv_list)).getChildAt(0)).getChildCount());
        activity.wenduClick(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(left + 1, ((LineChart) view(R.id.wendu_line)).getLabels().length);
    }

    @Test
    public void job05CacheDrawsOnStartAndRefetchesTheForecastWhenDue() throws Exception {
        startLoaded();
        String speed = text(R.id.wind_speed_text);
        // In-memory data is cleared and the relaunch cannot reach the server, so the matching
        // speed must come from the cache files.
        controller.pause().stop().destroy();
        DataWeatherInit.getInstance().setDataWeather(null);
        DataWeatherInit.getInstance().setDataWeather_current(null);
        System.setProperty("weather.api.host", "127.0.0.1:1");
        start(true);
        assertEquals(speed, text(R.id.wind_speed_text));

        System.setProperty("weather.api.host", "127.0.0.1:" + server.getAddress().getPort());
        giveFix("Beijing");
        // A trailing space marks the cached forecast; it survives only if the forecast file is not
        // rewritten.
        String forecast = read(cache("dataWeather.txt")) + " ";
        write(cache("dataWeather.txt"), forecast);
        write(cache("curTime.txt"), minutesAgo(30));
        // With curTime 30 minutes old but nextTime ten hours ahead, a fetch must refresh curTime
        // yet leave the forecast alone.
        DataWeatherInit.getInstance().setNextTime(minutesAgo(-600));
        activity.setDataLocation();
        // Accepts this minute or the previous one in case the clock ticks over during the wait.
        idleUntil(() -> read(cache("curTime.txt")).equals(minutesAgo(0)) || read(cache("curTime.txt")).equals(minutesAgo(1)));
        assertEquals(forecast, read(cache("dataWeather.txt")));

        write(cache("curTime.txt"), minutesAgo(30));
        // With nextTime ten minutes past, the forecast is due, and a rewrite drops the trailing
        // space.
        DataWeatherInit.getInstance().setNextTime(minutesAgo(10));
        activity.setDataLocation();
        idleUntil(() -> !read(cache("dataWeather.txt")).endsWith(" "));
    }

    @Test
    public void job06SpeedTabShowsSpeedForceGaugeChartsAndUnits() {
        start(true);
        holdWeather(6.0, 90, 290);
        FengsuFragment speed = field("fengsu");
        // Redraws the speed tab from the data just placed in the singleton.
        speed.setSemicircleView();
        assertEquals("6.0m/s", text(R.id.wind_speed_text));
        assertEquals("Force 4", text(R.id.wind_power_text));
        // For 6 m/s the speed tab shows force 4 and sets the gauge to 32 of 100.
        assertEquals(32f, ((ColorArcProgressBar) view(R.id.semicircle)).getCurrentValues(), 0);
        LineChart hours = view(R.id.line);
        // Sixteen labels, "Now" then forecast times from tomorrow 00:00; the first chart value is
        // the current 6 m/s.
        assertEquals(16, hours.getLabels().length);
        assertEquals("Now", hours.getLabels()[0]);
        assertEquals("00:00", hours.getLabels()[1]);
        assertEquals(6f, hours.getLines().get(0).getValues()[0], 0);
        LineChart days = view(R.id.fengsu_line_7);
        // Five daily labels in MM-dd form, starting with tomorrow, the first forecast date.
        assertEquals(5, days.getLabels().length);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(day(1, 0));
        assertEquals(String.format("%02d-%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)), days.getLabels()[0]);
        assertFalse(text(R.id.week_1).isEmpty());

        speed.centerClick();
        // The centre unit is km/h, 6 × 3.6 = 21.6, and the right unit is mile/h, about 6 × 2.237 ≈
        // 13.4; the text and the chart's first point follow the unit.
        assertEquals("21.6km/h", text(R.id.wind_speed_text));
        assertEquals(21.6f, hours.getLines().get(0).getValues()[0], 0.01);
        speed.rightClick();
        assertEquals("13.4mile/h", text(R.id.wind_speed_text));
        assertEquals(13.4f, hours.getLines().get(0).getValues()[0], 0.01);
    }

    @Test
    public void job07DirectionTabNamesTurnsListsAndSwipes() {
        start(true);
        holdWeather(3.0, 45, 290);
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // The sensor is added before the tab opens, so the tab can find it and register on it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        activity.fengxiangClick(null);
        idle();
        // 45 degrees is named NE and turns the centre arrow by 45.
        assertEquals("Direction NE", text(R.id.center_fengxiang_text));
        assertEquals(45f, view(R.id.center_jiantou_image).getRotation(), 0);
        ViewGroup hours = (ViewGroup) ((ViewGroup) view(R.id.hv_list)).getChildAt(0);
        assertEquals(16, hours.getChildCount());
        assertEquals("00:00", ((TextView) hours.getChildAt(0).findViewById(R.id.item_time)).getText().toString());
        // The first hourly item is forecast entry 0, whose speed is 2 + 0%3 = 2.0.
        assertEquals("2.0m/s", speedOf(view(R.id.hv_list)));
        ViewGroup days = (ViewGroup) ((ViewGroup) view(R.id.hv_list_7)).getChildAt(0);
        assertEquals(5, days.getChildCount());
        assertFalse(((TextView) days.getChildAt(0).findViewById(R.id.item_week)).getText().toString().isEmpty());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {90, 0, 0}).build());
        // After azimuth 90 and 3 s of looper time, the dial sits at 270 within 1 degree, which is
        // 360 − 90.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(270f, ((CompassView) view(R.id.center_back_image)).getDirection(), 1);

        View list = view(R.id.hv_list);
        ScrollView scroll = view(R.id.fengxiang_scrollView);
        // A down on the hourly list sets the parent scroll view's bit checked by
        // disallowsIntercept; after a 5 px horizontal move the bit is clear again.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertTrue(disallowsIntercept(scroll));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 105, 10, 0));
        assertFalse(disallowsIntercept(scroll));

        String day = speedOf(view(R.id.hv_list_7));
        // New data at base speed 5 is checked right after currentPost with no idling, so both
        // lists must be rebuilt within the call.
        data(forecast(day(1, 0), 40, 5, 280), current(3.0, 45, 290));
        activity.currentPost(0, 0);
        assertEquals("5.0m/s", speedOf(view(R.id.hv_list)));
        assertNotEquals(day, speedOf(view(R.id.hv_list_7)));
    }

    static String speedOf(ViewGroup list) {
        View first = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        return ((TextView) first.findViewById(R.id.item_speed)).getText().toString();
    }

    static boolean disallowsIntercept(ViewGroup group) {
        // Reads ViewGroup's private mGroupFlags by reflection and tests one bit of it.
        return ((int) ReflectionHelpers.getField(group, "mGroupFlags") & 0x80000) != 0;
    }

    @Test
    public void job08TemperatureTabShowsThermometerChartsAndDegF() {
        start(true);
        // 303.15 K is 30.0 degrees Celsius, shown with the red thermometer image and a fill height
        // of 30% of the tube height, rounded.
        holdWeather(3.0, 0, 303.15);
        activity.wenduClick(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("30.0°", text(R.id.current_text_wendu));
        assertEquals(R.drawable.five_wenduji_red, image(R.id.wendu_color));
        int total = view(R.id.total_image).getHeight();
        assertTrue(total > 0);
        assertEquals(Math.round(30 * total / 100.0), view(R.id.currect_image).getLayoutParams().height);
        LineChart hours = view(R.id.wendu_line);
        assertEquals(16, hours.getLabels().length);
        assertEquals(30f, hours.getLines().get(0).getValues()[0], 0);
        assertEquals(5, ((LineChart) view(R.id.wendu_line_7)).getLabels().length);

        view(R.id.right_wendu_layout).performClick();
        // The right option switches to Fahrenheit: 30 × 9/5 + 32 = 86, in both the text and the
        // chart.
        assertEquals("86.0°", text(R.id.current_text_wendu));
        assertEquals(86f, hours.getLines().get(0).getValues()[0], 0);
    }

    @Test
    public void job09RateEntryOpensTheStorePage() {
        start(true);
        activity.setClick(null);
        idle();
        // score_click belongs to the settings tab opened above; its click must start a VIEW intent
        // for this app's store page.
        view(R.id.score_click).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.lichunyu.windpower", store.getDataString());
    }

    @Test
    public void job10TabsSelectCreateOnceAndCount() {
        start(true);
        int ads = activity.getAdCounter();
        activity.fengsuClick(null);
        // Selecting the tab already shown does not change the counter.
        assertEquals(ads, activity.getAdCounter());
        activity.fengxiangClick(null);
        idle();
        FengxiangFragment direction = field("fengxiang");
        assertTrue(direction.isVisible());
        assertTrue(((FengsuFragment) field("fengsu")).isHidden());
        assertEquals(R.drawable.icon_fengxiang_sel, image(R.id.bottom_fengxiang_image));
        assertEquals(R.drawable.icon_fengsu_default, image(R.id.bottom_fengsu_image));
        assertEquals(Color.parseColor("#00a1e7"), ((TextView) view(R.id.bottom_fengxiang_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#7d7c8d"), ((TextView) view(R.id.bottom_fengsu_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.location_layout).getVisibility());
        activity.fengsuClick(null);
        idle();
        assertEquals(View.GONE, view(R.id.location_layout).getVisibility());
        activity.fengxiangClick(null);
        idle();
        // Returning to a tab reuses its fragment instance rather than creating another.
        assertSame(direction, field("fengxiang"));
        assertTrue(direction.isVisible());
        // Three real switches happened (direction, speed, direction), one count each.
        assertEquals(ads + 3, activity.getAdCounter());
    }

    @Test
    public void job11RefreshRelocatesWithoutAFixAndFetchesWhenStale() throws Exception {
        start(true);
        Object client = field("mLocationClient");
        activity.shuaxinClick(null);
        assertEquals(View.VISIBLE, view(R.id.upDate_image).getVisibility());
        // Refreshing before any fix shows the indicator and replaces the location client; the wait
        // below covers the attempt ending without a location.
        assertNotSame(client, field("mLocationClient"));
        idleUntil(() -> !(boolean) field("isCurrentPost") && view(R.id.upDate_image).getVisibility() == View.GONE);
        giveFix("Beijing");
        idleUntil(() -> cache("curTime.txt").exists() && view(R.id.upDate_image).getVisibility() == View.GONE);

        write(cache("curTime.txt"), minutesAgo(30));
        // A curTime 30 minutes old makes the data stale, so this refresh must fetch and rewrite
        // curTime.
        activity.fengxiangUpClick(null);
        idleUntil(() -> !read(cache("curTime.txt")).equals(minutesAgo(30)) && view(R.id.upDate_image).getVisibility() == View.GONE);
    }

    @Test
    public void job12NetworkBackRelocatesAndFetches() throws Exception {
        startLoaded();
        Object client = field("mLocationClient");
        write(cache("curTime.txt"), minutesAgo(30));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The connectivity broadcast must replace the location client, and with curTime 30 minutes
        // old a new fetch follows.
        assertNotSame(client, field("mLocationClient"));
        idleUntil(() -> !read(cache("curTime.txt")).equals(minutesAgo(30)));
    }

    @Test
    public void job13AdsAreHandedTheActivity() {
        start(true);
        activity.fengxiangClick(null);
        idle();
        activity.wenduClick(null);
        idle();
        LinearLayout banner = view(R.id.banner_view_container);
        // All three tabs were opened first so their ad buttons exist; the banner's first child and
        // each button must hold this activity.
        assertSame(activity, ((AdButton) banner.getChildAt(0)).getAttachedActivity());
        for (int id : new int[] {R.id.ad_button_fengsu, R.id.ad_button_fengxiang, R.id.ad_button_wendu}) {
            assertSame(activity, ((AdButton) view(id)).getAttachedActivity());
        }
    }

    @Test
    public void job14TabDialogsOpenTheirSettings() {
        start(true);
        activity.fengxiangClick(null);
        idle();
        activity.wenduClick(null);
        idle();
        ((FengsuFragment) field("fengsu")).getDialog();
        // The speed tab's dialog opens location source settings, while the direction and
        // temperature dialogs open this app's details page.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, positive((MaterialDialog) ShadowDialog.getLatestDialog()).getAction());
        ((FengxiangFragment) field("fengxiang")).getDialog();
        Intent details = positive((MaterialDialog) ShadowDialog.getLatestDialog());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.lichunyu.windpower", details.getDataString());
        ((WenduFragment) field("wendu")).getDialog();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // A negative click on the temperature dialog starts nothing; the reopened dialog's
        // positive button then opens the details page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((WenduFragment) field("wendu")).getDialog();
        assertEquals("package:com.example.lichunyu.windpower", positive((MaterialDialog) ShadowDialog.getLatestDialog()).getDataString());
    }

    @Test
    public void job15AvailableInternalMemory() {
        // The arguments are block count, free blocks and available blocks, so the expected size is
        // available blocks × BLOCK_SIZE (1000000 × BLOCK_SIZE), not free blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1500000, 1000000);
        assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, MainActivity.getAvailableInternalMemorySize());
    }
}
