/*
 * Base for Robolectric tests that launch MainActivity against a local weather HTTP server. Before
 * each test it clears the DataWeatherInit singleton, starts the server on a free port and
 * publishes that port in the weather.api.host system property; after each test it stops the
 * server. Helpers launch the activity with or without location permission and deliver a location
 * fix through the shadowed Geocoder and LocationManager. Others run the main looper until a
 * condition holds and build forecast and current-weather objects through Gson, just as JSON is
 * parsed.
 */
package com.example.lichunyu.windpower;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import weatherapi.WeatherServer;

/** Starts MainActivity as the app joins it, with the weather stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Coordinates of every simulated fix; tests also pass them to currentPost directly.
     */
    static final double LAT = 39.9042, LON = 116.4074;
    HttpServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void serveWeather() throws IOException {
        // The singleton outlives each test's activity, so every field is cleared to keep one
        // test's data from reaching the next.
        DataWeatherInit data = DataWeatherInit.getInstance();
        data.setAddress(null);
        data.setUpTime(null);
        data.setNextTime(null);
        data.setDataWeather(null);
        data.setDataWeather_current(null);
        // Port 0 lets the server pick any free port, which is read back from its address on the
        // next line.
        server = WeatherServer.start(0, Paths.get("stubs/weatherapi/stations.csv"));
        System.setProperty("weather.api.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopWeather() {
        server.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants both location permissions before setup, because setup drives the activity through its
     * launch callbacks and the grant must already be in place then.
     */
    MainActivity start(boolean permitted) {
        if (permitted) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** The device's fix at LAT/LON with the place as its address, through the platform. */
    void giveFix(String place) {
        // Reaches the activity's mLocationClient field and that object's geocoder by reflection.
        // It then makes the shadow geocoder answer any lookup with one address whose first line is
        // place.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mLocationClient"), "geocoder");
        Address address = new Address(Locale.US);
        address.setAddressLine(0, place);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        // Wall time and elapsed realtime are both set to now, so the fix carries current
        // timestamps.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow location manager hands the fix to its registered listeners; idle then runs
        // whatever they posted to the main looper.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
    }

    /**
     * Launches with permission, gives a fix and waits until forecast and current data are both
     * stored and the upDate_image indicator is hidden again.
     */
    MainActivity startLoaded() throws Exception {
        start(true);
        giveFix("Beijing");
        idleUntil(() -> DataWeatherInit.getInstance().getDataWeather() != null
                && DataWeatherInit.getInstance().getDataWeather_current() != null
                && view(R.id.upDate_image).getVisibility() == View.GONE);
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (never to its end) until the condition holds, for 60 s at most. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 60 s in nanoseconds; nanoTime is unaffected by wall-clock changes.
        long end = System.nanoTime() + 60_000_000_000L;
        idle();
        // The condition is checked before the deadline, so one already true never times out. The
        // 20 ms sleep between idles gives work off the main thread time to post its results.
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    <T> T field(String name) {
        // Reads a private activity field by name through reflection; T is inferred from the
        // caller's assignment.
        return ReflectionHelpers.getField(activity, name);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Millis of local time hour:00 on today + days. */
    static long day(int days, int hour) {
        // Example: day(1, 0) is tomorrow's local midnight, and day(-4, 3) is 03:00 four days ago.
        return LocalDate.now().plusDays(days).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    File cache(String name) {
        return new File(activity.getCacheDir(), name);
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static void write(File file, String text) throws IOException {
        // Overwrites the file, and try-with-resources closes the writer even when write throws.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    static String minutesAgo(int minutes) {
        // The long factor keeps the multiplication from overflowing int. A negative count gives a
        // future time; for example, -600 is ten hours ahead. The value has minute precision in the
        // same pattern that curTime.txt is compared against.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** A forecast of count entries 3 h apart from first (a time of day on a 3 h slot). */
    static DataWeather forecast(long first, int count, double speed, double kelvin) {
        // Entry i gets dt_txt first+i·3 h, temp kelvin+i%4, speed speed+i%3 and deg i·20 mod 360.
        // Example for i=5: 15 h after first, kelvin+1, speed+2, deg 100.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"dt_txt\":\"").append(format.format(new Date(first + i * 10800000L)))
                    .append("\",\"main\":{\"temp\":").append(kelvin + i % 4).append("},\"wind\":{\"speed\":")
                    .append(speed + i % 3).append(",\"deg\":").append(i * 20 % 360).append("}}");
        }
        // The model classes have no setters, so the objects are filled by parsing generated JSON
        // as Gson would parse a response.
        return new Gson().fromJson(json.append("]}").toString(), DataWeather.class);
    }

    static void data(DataWeather forecast, DataWeather_Current current) {
        // Writes straight into the singleton without the network; the tab code then draws from it.
        DataWeatherInit.getInstance().setDataWeather(forecast);
        DataWeatherInit.getInstance().setDataWeather_current(current);
    }

    static DataWeather_Current current(double speed, double deg, double kelvin) {
        // Example: current(3.0, 45, 290) parses
        // {"main":{"temp":290.0},"wind":{"speed":3.0,"deg":45.0}}.
        return new Gson().fromJson("{\"main\":{\"temp\":" + kelvin + "},\"wind\":{\"speed\":" + speed
                + ",\"deg\":" + deg + "}}", DataWeather_Current.class);
    }
}
