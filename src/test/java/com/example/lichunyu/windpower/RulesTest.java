/*
 * Checks the app's rules by driving MainActivity and its fragments directly, through the AppTest
 * helpers: Beaufort force bounds, the sixteen compass bands, chart bounds after unit switches,
 * time parsing and comparison, when cached current weather goes stale, weekday labels for four-
 * and five-day forecasts, the thermometer colour threshold, two quick refresh taps, and the
 * offline warning. Every test starts the activity first, mostly with start(true). Most tests then
 * hand the app a forecast and a current reading with data(..), call the fragment's own update
 * method, idle the main looper and read views back.
 */
package com.example.lichunyu.windpower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.Gson;
import com.vinctor.vchartviews.line.LineChart;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on, through the app's own code as MainActivity joins it. */
public class RulesTest extends AppTest {

    /** Both cache files as one-line JSON, and curTime.txt with the given time. */
    void caches(String curTime) throws Exception {
        // Forecast from tomorrow 00:00 with 40 entries, the same one most tests use.
        write(cache("dataWeather.txt"), new Gson().toJson(forecast(day(1, 0), 40, 5, 290)));
        write(cache("currentWeather.txt"), new Gson().toJson(current(5, 90, 290)));
        write(cache("curTime.txt"), curTime);
    }

    /** Keeps a minutesAgo(..) time from crossing a minute boundary before the app reads the clock. */
    static void awayFromMinuteEnd() throws InterruptedException {
        // Position within the current minute in milliseconds; past 50 s the test sleeps until 0.1
        // s after the next minute starts, for example 55000 sleeps 5100 ms.
        long inMinute = System.currentTimeMillis() % 60000;
        if (inMinute > 50000) {
            Thread.sleep(60100 - inMinute);
        }
    }

    @Test
    public void beaufortForceStartsAtEachLowerBound() throws Exception {
        start(true);
        FengsuFragment fengsu = field("fengsu");
        DataWeather forecast = forecast(day(1, 0), 40, 5, 290);
        // Lower bound in m/s of each force from 0 to 12; the index is the force.
        double[] lower = {0, 0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
        for (int force = 0; force < lower.length; force++) {
            // Force 0 is only checked at 0; every other force is checked just under and at its
            // bound, so 5.49 must give Force 4 and 5.5 Force 5.
            double[] speeds = force == 0 ? new double[]{0} : new double[]{lower[force] - 0.01, lower[force]};
            for (double speed : speeds) {
                int expected = speed < lower[force] ? force - 1 : force;
                data(forecast, current(speed, 0, 290));
                fengsu.setSemicircleView();
                assertEquals("speed " + speed, "Force " + expected, text(R.id.wind_power_text));
                // The arc value is the force times 8, so Force 12 puts the arc at 96.
                assertEquals("speed " + speed, expected * 8f,
                        ((ColorArcProgressBar) view(R.id.semicircle)).getCurrentValues(), 0f);
            }
        }
    }

    @Test
    public void sixteenDirectionBandsAndTheirEdges() throws Exception {
        start(true);
        activity.fengxiangClick(null);
        idle();
        FengxiangFragment fengxiang = field("fengxiang");
        // Each row is the label, then the lowest and highest degree checked for it: the four
        // cardinal points cover only about 2 degrees each, and N is checked on both sides of the
        // wrap, at 0 to 1 and at 359 to 360.
        Object[][] bands = {
                {"N", 0.0, 1.0}, {"NNE", 1.1, 39.9}, {"NE", 40.0, 49.9}, {"ENE", 50.0, 88.9},
                {"E", 89.0, 91.0}, {"ESE", 91.1, 129.9}, {"SE", 130.0, 139.9}, {"SSE", 140.0, 178.9},
                {"S", 179.0, 181.0}, {"SSW", 181.1, 219.9}, {"SW", 220.0, 229.9}, {"WSW", 230.0, 268.9},
                {"W", 269.0, 271.0}, {"WNW", 271.1, 309.9}, {"NW", 310.0, 319.9}, {"NNW", 320.0, 358.9},
                {"N", 359.0, 360.0}};
        for (Object[] band : bands) {
            for (int edge = 1; edge <= 2; edge++) {
                // Index 1 is the low edge and 2 the high edge, so 1.0 must give N and 1.1 NNE.
                assertEquals(band[edge] + " deg", band[0], fengxiang.setFengxiang((Double) band[edge]));
            }
        }
    }

    @Test
    public void convertedChartBounds() throws Exception {
        start(true);
        DataWeatherInit.getInstance().setAddress("Beijing");
        // Forecast at 5 m/s and 283.15 K (10 degC), current at 10 m/s and 294.15 K (21 degC).
        data(forecast(day(1, 0), 40, 5, 283.15), current(10, 0, 294.15));
        ((FengsuFragment) field("fengsu")).setSemicircleView();
        LineChart hours = view(R.id.line), days = view(R.id.fengsu_line_7);
        view(R.id.center_layout).performClick();
        // 18 and 36 are 5 and 10 m/s times 3.6; after the other tap, 11.2 and 22.4 are the same
        // speeds times about 2.237, rounded to one decimal.
        assertEquals(18f, hours.getMin(), 0.001f);
        assertEquals(36f, hours.getMax(), 0.001f);
        assertEquals(18f, days.getMin(), 0.001f);
        assertEquals(25.2f, days.getMax(), 0.001f);
        view(R.id.right_layout).performClick();
        assertEquals(11.2f, hours.getMin(), 0.001f);
        assertEquals(22.4f, hours.getMax(), 0.001f);

        activity.wenduClick(null);
        idle();
        view(R.id.right_wendu_layout).performClick();
        // 48 hours: degF from the rounded degC bounds 10 and 21, not rounded again
        assertEquals(50f, ((LineChart) view(R.id.wendu_line)).getMin(), 0.001f);
        assertEquals(69.8f, ((LineChart) view(R.id.wendu_line)).getMax(), 0.001f);
        // days: rounded from the raw kelvin, 12 degC gives 54 degF
        assertEquals(54f, ((LineChart) view(R.id.wendu_line_7)).getMax(), 0f);
    }

    @Test
    public void timeDifferenceAndComparison() throws Exception {
        start(true);
        // The signed difference in hours from the first time to the second; a string that does not
        // parse gives 0.
        assertEquals(1.5f, activity.getTimeDifferenceHour("2026-05-01 10:00", "2026-05-01 11:30"), 0f);
        assertEquals(-1.5f, activity.getTimeDifferenceHour("2026-05-01 11:30", "2026-05-01 10:00"), 0f);
        assertEquals(0f, activity.getTimeDifferenceHour("x", "2026-05-01 10:00"), 0f);

        // True when the first time is at or after the second; a string that does not parse gives
        // false.
        assertTrue(activity.compareNowTime("2026-05-01 10:00", "2026-05-01 09:59"));
        assertTrue(activity.compareNowTime("2026-05-01 10:00", "2026-05-01 10:00"));
        assertFalse(activity.compareNowTime("2026-05-01 10:00", "2026-05-01 10:01"));
        assertFalse(activity.compareNowTime("x", "2026-05-01 10:00"));
    }

    @Test
    public void currentWeatherIsStaleFrom18Minutes() throws Exception {
        start(true);
        DataWeatherInit.getInstance().setNextTime(minutesAgo(-600));
        // Taken before the 17-minute stamp, so the app's own clock read lands in the same minute
        // and 17 can't become 18.
        awayFromMinuteEnd();
        String old = minutesAgo(17);
        caches(old);
        giveFix("Beijing");
        Thread.sleep(1500);
        idle();
        // At 17 minutes the app neither rewrites curTime.txt nor sets the current weather; at 18
        // it does both, so 18 is the first stale minute.
        assertEquals(old, read(cache("curTime.txt")));
        assertNull(DataWeatherInit.getInstance().getDataWeather_current());

        String older = minutesAgo(18);
        write(cache("curTime.txt"), older);
        activity.setDataLocation();
        // Waits until the app writes a new time, which happens only with a fresh fetch.
        idleUntil(() -> !read(cache("curTime.txt")).equals(older));
        assertNotNull(DataWeatherInit.getInstance().getDataWeather_current());
    }

    @Test
    public void fourAndFiveDayWeekdayLabels() throws Exception {
        start(true);
        DataWeatherInit.getInstance().setAddress("Beijing");
        data(forecast(day(1, 9), 32, 5, 290), current(5, 90, 290));
        activity.wenduClick(null);
        idle();
        FengsuFragment fengsu = field("fengsu");
        WenduFragment wendu = field("wendu");
        int[] speedWeeks = {R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5};
        int[] wenduWeeks = {R.id.wendu_week_1, R.id.wendu_week_2, R.id.wendu_week_3, R.id.wendu_week_4, R.id.wendu_week_5};
        int[] names = {R.string.week_1, R.string.week_2, R.string.week_3, R.string.week_4,
                R.string.week_5, R.string.week_6, R.string.week_7};
        for (int days = 4; days <= 5; days++) {
            // Tomorrow 09:00 x 32 has 06:00 entries on the 4 days after tomorrow; tomorrow 00:00 x 40 on 5 from tomorrow.
            data(days == 4 ? forecast(day(1, 9), 32, 5, 290) : forecast(day(1, 0), 40, 5, 290), current(5, 90, 290));
            fengsu.setSemicircleView();
            wendu.upData();
            idle();
            // Four-day labels start the day after tomorrow and skip the middle slot; five-day
            // labels start tomorrow and fill all five.
            LocalDate first = LocalDate.now().plusDays(days == 4 ? 2 : 1);
            int[] slots = days == 4 ? new int[]{0, 1, 3, 4} : new int[]{0, 1, 2, 3, 4};
            int week3 = days == 4 ? View.GONE : View.VISIBLE;
            assertEquals(week3, view(R.id.week_3).getVisibility());
            assertEquals(week3, view(R.id.wendu_week_3).getVisibility());
            for (int k = 0; k < slots.length; k++) {
                // getDayOfWeek counts Monday as 1 to Sunday as 7, so Monday maps to
                // R.string.week_1.
                String weekday = activity.getString(names[first.plusDays(k).getDayOfWeek().getValue() - 1]);
                assertEquals(days + " days, day " + k, weekday, text(speedWeeks[slots[k]]));
                assertEquals(days + " days, day " + k, weekday, text(wenduWeeks[slots[k]]));
            }
        }
    }

    @Test
    public void thermometerTurnsRedAbove28() throws Exception {
        start(true);
        // 301.25 K is 28.1 degC, just over the threshold, so the first draw is red.
        data(forecast(day(1, 0), 40, 5, 290), current(5, 90, 301.25));
        activity.wenduClick(null);
        idle();
        assertEquals(R.drawable.five_wenduji_red, image(R.id.wendu_color));
        WenduFragment wendu = field("wendu");

        data(forecast(day(1, 0), 40, 5, 290), current(5, 90, 301.15));
        wendu.upData();
        idle();
        assertEquals("28.0 degC", R.drawable.five_wenduji_blue, image(R.id.wendu_color));

        data(forecast(day(1, 0), 40, 5, 290), current(5, 90, 301.25));
        wendu.upData();
        idle();
        assertEquals("28.1 degC", R.drawable.five_wenduji_red, image(R.id.wendu_color));
    }

    @Test
    public void twoQuickRefreshTapsGiveOneRedraw() throws Exception {
        start(true);
        DataWeatherInit.getInstance().setNextTime(minutesAgo(-600));
        caches(minutesAgo(1));
        giveFix("Beijing");
        int ads = activity.getAdCounter();
        // The second tap comes while the first refresh indicator is still showing.
        activity.shuaxinClick(null);
        activity.wenduUpClick(null);
        assertEquals(View.VISIBLE, view(R.id.upDate_image).getVisibility());
        idleUntil(() -> view(R.id.upDate_image).getVisibility() == View.GONE);
        Thread.sleep(2500);
        idle();
        // After the indicator hides and 2.5 s more pass, the ad counter has gone up once, not
        // twice, so the two taps count as one.
        assertEquals(ads + 1, activity.getAdCounter());
    }

    @Test
    public void offlineRefreshWarnsAndHidesTheIndicator() throws Exception {
        startLoaded();
        // With no active network the refresh must stop before fetching.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        activity.shuaxinClick(null);
        idle();
        // Exactly one toast, with the network_no text, and the indicator left hidden.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.upDate_image).getVisibility());
    }
}
