/*
 * Checks the main screen's first two tabs. Tab 0 measures from a location fix and the backend's
 * elevation answer, saves AltitudeBean rows with LitePal and lists them. Tab 1, the compass, shows
 * those values and turns with the orientation sensor. reset clears the LocationUtil instance,
 * LitePal's cached helper and table set, and the AltitudeInfo values, so each test starts with no
 * location and no rows; close destroys the screen. fix feeds a GPS location to the shadow
 * LocationManager, tab opens MainActivity on first use and selects a tab, and tap spaces taps out
 * before clicking.
 */
package com.pelrara.height.fragment;

import static com.pelrara.height.AppTestRunner.await;
import static com.zendarel.media.picker.utils.permission.PermissionRequestTest.answer;
import static com.zendarel.media.picker.utils.permission.PermissionRequestTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.R;
import com.pelrara.height.activity.MainActivity;
import com.pelrara.height.entity.AltitudeBean;
import com.pelrara.height.util.AltitudeInfo;
import com.pelrara.height.util.LocationUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.LitePalStore;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

@RunWith(com.pelrara.height.AppTestRunner.class)
public class HomeTabsTest {
    private final BackendServer backend = BackendServer.shared();
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = app.getSystemService(LocationManager.class);
    /**
     * Set only by tab, so close has nothing to destroy when a test never opened the screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void close() {
        if (controller != null) controller.destroy(); // its pages leave EventBus
    }

    @Before
    public void reset() {
        // LocationUtil keeps a static instance; nulling it leaves nothing from an earlier test's
        // LocationUtil reachable through it.
        ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(LitePalStore.class, "helper", null); // this test's own database
        ((Set<?>) ReflectionHelpers.getStaticField(LitePalStore.class, "tables")).clear();
        // AltitudeInfo holds position and altitude across pages; with altitude null, the compass
        // later shows 未知 before 米.
        AltitudeInfo.INSTANCE.setLatitude(null);
        AltitudeInfo.INSTANCE.setLongitude(null);
        AltitudeInfo.INSTANCE.setAltitude(null);
    }

    private void fix(double latitude, double longitude) {
        // Sets the fix both as last known and as a live update, so code that reads the last fix
        // and code that listens for updates each see it; time and elapsed time are set to now.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        shadowOf(locations).simulateLocation(l);
    }

    /** The page of the given tab of the app's main screen (opened on first use). */
    private View tab(int i) {
        // The first call builds and sets up MainActivity and keeps its controller for close; later
        // calls reuse the same screen.
        if (main == null) main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(i);
        idle(0);
        // Assumes fragment i in the manager's list is the page of tab i.
        return main.getSupportFragmentManager().getFragments().get(i).requireView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View page) {
        RecyclerView list = page.findViewById(R.id.recy);
        // Forces a layout pass in a 1000 by 2000 box, so the rows exist as child views when
        // getChildAt reads them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static void tap(View page, int id) {
        try {
            Thread.sleep(210); // the button drops taps within 200 ms
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting the tap through too early.
            throw new AssertionError(e);
        }
        page.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void refreshMeasuresSavesListsNewestFirstThenCoolsDown() {
        // An older row saved before the screen opens; the list must show the new measurement above
        // it.
        AltitudeBean earlier = new AltitudeBean();
        earlier.setTime("2020-01-01 08:00");
        earlier.save();
        // The fix is in place before the tab opens, so the refresh has a location at once.
        fix(39.9042, 116.4074);
        View home = tab(0);
        tap(home, R.id.to_flash_rl);
        answer(main, true);
        // Coordinates are shown to two decimals: 39.9042 shows as 39.90 and 116.4074 as 116.41.
        assertEquals("39.90", text(home, R.id.latitude_tv));
        assertEquals("116.41", text(home, R.id.longitude_tv));
        // The altitude comes back from the backend, so the page text is awaited rather than read
        // at once.
        await(() -> text(home, R.id.altitude_tv).equals("44"));

        List<AltitudeBean> rows = LitePal.findAll(AltitudeBean.class);
        // The row saved by this refresh is taken as the last one findAll returns.
        AltitudeBean saved = rows.get(rows.size() - 1);
        // Position is stored as the rounded strings and altitude as a number: 44 on the page, 44.0
        // in the row.
        assertEquals(List.of("116.41", "39.90", 44.0), List.of(saved.getLongitude(), saved.getLatitude(), saved.getAltitude()));
        RecyclerView list = list(home);
        // Two rows: the new one first, then the 2020 row.
        assertEquals(2, list.getChildCount());
        assertEquals("时间：" + saved.getTime(), text(list.getChildAt(0), R.id.addr_tv));
        assertEquals("高度：44.0M", text(list.getChildAt(0), R.id.altitude_tv));
        assertEquals("时间：2020-01-01 08:00", text(list.getChildAt(1), R.id.addr_tv));

        // the compass tab shows the new values
        View compass = tab(1);
        assertEquals(List.of("44.0米", "经度：116.41", "纬度：39.90"),
                List.of(text(compass, R.id.tv2), text(compass, R.id.tv3), text(compass, R.id.tv4)));

        // vivo channel: a second refresh within 120 s only shows the cooling-down tip
        int asked = backend.requestCount("api/getElevationData");
        tap(home, R.id.to_flash_rl);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("正在冷却中，请在\\d+s后再刷新哦"));
        // The request count is unchanged, so the cooldown stops the refresh before it reaches the
        // backend.
        assertEquals(asked, backend.requestCount("api/getElevationData"));
    }

    @Test
    public void noFixWaitsAndTheFirstFixMeasures() {
        View home = tab(0);
        // With no rows, the list's first child is an empty-state view whose first child holds the
        // text.
        ViewGroup empty = (ViewGroup) list(home).getChildAt(0);
        assertEquals("暂无测量记录", ((TextView) empty.getChildAt(0)).getText().toString());
        int asked = backend.requestCount("api/getElevationData");
        tap(home, R.id.to_flash_rl);
        answer(main, true);
        // The first tap asks for permission; the second one, with no fix yet, measures nothing and
        // leaves the latitude unknown.
        tap(home, R.id.to_flash_rl);
        assertEquals("未知", text(home, R.id.latitude_tv));
        assertEquals(asked, backend.requestCount("api/getElevationData"));
        assertEquals(0, LitePal.findAll(AltitudeBean.class).size());
        fix(39.9042, 116.4074); // the waiting refresh measures once
        await(() -> text(home, R.id.altitude_tv).equals("44"));
        // Exactly one request: the refresh that waited measures once when the fix arrives.
        assertEquals(asked + 1, backend.requestCount("api/getElevationData"));
        assertEquals(1, LitePal.findAll(AltitudeBean.class).size());
    }

    @Test
    public void elevationErrorSavesNothing() throws InterruptedException {
        // Latitude 95 lies past the valid range of -90 to 90; this test expects the elevation
        // request to fail for it.
        fix(95, 10);
        View home = tab(0);
        int asked = backend.requestCount("api/getElevationData");
        tap(home, R.id.to_flash_rl);
        answer(main, true);
        await(() -> backend.requestCount("api/getElevationData") > asked);
        // There is no page change to wait for, so the test sleeps and idles to let the failed
        // answer arrive before the checks.
        Thread.sleep(300);
        idle(100);
        assertEquals("未知", text(home, R.id.altitude_tv));
        assertEquals(0, LitePal.findAll(AltitudeBean.class).size());
    }

    @Test
    public void grantedLocationShowsTheLivePositionOnOpening() {
        // Permission is granted up front, so opening the tab starts live updates without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(31.2304, 121.4737);
        View home = tab(0);
        assertEquals("31.23", text(home, R.id.latitude_tv));
        assertEquals("121.47", text(home, R.id.longitude_tv));
        // A fix arriving while the page is open updates it: 23.1291 shows as 23.13.
        fix(23.1291, 113.2644);
        idle(0);
        assertEquals("23.13", text(home, R.id.latitude_tv));
        View compass = tab(1);
        // The altitude stays unknown because nothing was measured, while the position follows the
        // latest fix.
        assertEquals(List.of("未知米", "经度：113.26", "纬度：23.13"),
                List.of(text(compass, R.id.tv2), text(compass, R.id.tv3), text(compass, R.id.tv4)));
        controller.destroy(); // a fix after the screen closed reaches no page
        controller = null;
        idle(3000); // past the updates' 3 s interval
        fix(22.5431, 114.0579);
        idle(0);
        // After destroy, no location listeners remain registered with LocationUtil.
        assertTrue(LocationUtil.Companion.getInstance().getLocationListeners().isEmpty());
    }

    @Test
    public void compassTurnsWithTheOrientationSensor() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Added before the tab opens, so the compass finds an orientation sensor and hides the
        // tip.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        View compass = tab(1);
        assertEquals(View.GONE, compass.findViewById(R.id.tv_tips).getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90, 0, 0}).build());
        RotateAnimation turn = (RotateAnimation) compass.findViewById(R.id.iv_compass).getAnimation();
        // An azimuth of 90 degrees turns the compass image to -90, opposite to the heading; the
        // delta of 0 requires an exact match.
        assertEquals(-90f, (float) ReflectionHelpers.getField(turn, "mToDegrees"), 0);
    }

    @Test
    public void noSensorShowsTheTip() {
        // With no orientation sensor registered, the tip is shown.
        assertEquals(View.VISIBLE, tab(1).findViewById(R.id.tv_tips).getVisibility());
    }
}
