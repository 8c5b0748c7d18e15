/*
 * Runs the app once as a device would, then saves what the window shows. The steps run in a fixed
 * order: the permissions are granted, the activity is set up, the geocoder's answer is set, and
 * the fix is simulated. Then the main looper is pumped until the weather has loaded or 30 s have
 * passed, and the decor view is drawn into a bitmap.
 */
package com.example.lichunyu.windpower;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start. Robolectric is this app's host here, and this does the host's part and no more: it
 * grants the location permission, starts MainActivity, gives the device fix at -Dlat/-Dlon with
 * -Dplace as its address, lets the weather load from -Dweather.api.host (the weather stand-in,
 * 127.0.0.1:8080 by default) and writes a PNG of the window to target/windpower.png.
 * It is run by name only (README), not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        double lat = Double.parseDouble(System.getProperty("lat", "39.9042"));
        double lon = Double.parseDouble(System.getProperty("lon", "116.4074"));
        String place = System.getProperty("place", "Beijing");
        // Set only when absent, so a -D value given on the command line wins.
        if (System.getProperty("weather.api.host") == null) {
            System.setProperty("weather.api.host", "127.0.0.1:8080");
        }
        // Granted before setup: LocationClient catches SecurityException and then gets no fix from
        // that provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mLocationClient"), "geocoder");
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, place);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // LocationClient spaces fixes by elapsed realtime, so the fix is stamped from the same
        // clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);

        View loading = activity.findViewById(R.id.upDate_image);
        long end = System.currentTimeMillis() + 30000;
        // Each pass sleeps so that background fetches can progress, then idles the main looper to
        // run what they posted; after 30 s the picture is written even if loading never finished.
        do {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((DataWeatherInit.getInstance().getDataWeather() == null
                || DataWeatherInit.getInstance().getDataWeather_current() == null
                || loading.getVisibility() == View.VISIBLE) && System.currentTimeMillis() < end);

        View window = activity.getWindow().getDecorView();
        // The size comes from the w360dp-h800dp qualifiers, and native graphics mode makes the
        // draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/windpower.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath() + " for " + place + " (" + lat + ", " + lon + ")");
    }
}
