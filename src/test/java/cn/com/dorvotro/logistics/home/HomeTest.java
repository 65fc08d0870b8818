/*
 * Robolectric tests that drive the dispatcher's home screen and the screens reached from it,
 * against the in-process BackendServer fixture, using the helpers inherited from AppTest. The
 * local home() puts a GPS fix on the shadow LocationManager and then defers to AppTest.home(), so
 * each test that calls it begins with the map aimed at one known point. The tests cover map
 * markers and zoom, switching station, the car detail actions, paging and re-dispatch in the
 * cancelled-waybill list, the truck tabs, the side menu, QR scanning with the camera permission,
 * the location gate, and the foreground service's notification. Backend answers arrive
 * asynchronously, so nearly every check waits with idleUntil, and settle() adds real sleeps for
 * answers that come late.
 */
package cn.com.dorvotro.logistics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.tts.client.SpeechSynthesizer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hjq.permissions.PermissionFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.EditPersonalInfoActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.ModifyPasswordActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.PersonalMoreActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.ArroundCarDetailAcitivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.FindTruckActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HandleLocServiceActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HandlePermissonActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.NotificationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.ReassCarAvtivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.StationCarsActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.WaybillNoticeActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.ChooseCarActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.fragment.NOReleaseFragment;
import cn.com.dorvotro.logistics.fragment.OverFragment;
import cn.com.dorvotro.logistics.service.ForegroundService;
import cn.com.dorvotro.logistics.thirdFrame.scan.ScanActivity;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;
import cn.jpush.android.api.JPushInterface;

/** The home screen of 张明 (sites 北站点, 东站点), the device placed beside 北站点. */
public class HomeTest extends AppTest {

    /** AppTest.home() (which this hides), the device placed beside 北站点 first. */
    public static HomePageActivity home() {
        // The fix is placed before the screen is built, so the first location the home screen can
        // read is this point. The first test checks the map target against these same coordinates
        // to within 1e-9.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2505);
        here.setLongitude(121.4552);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        return AppTest.home();
    }

    /**
     * Gets the BaiduMap behind the home screen's bmapView, where the test reads markers, target
     * and zoom.
     */
    private static BaiduMap map(Activity home) {
        return ((MapView) home.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Compares the coordinates exactly, so a marker is found only when the app placed it at the
     * very doubles passed in. A missing marker fails the test and names the coordinates it looked
     * for.
     */
    private static Marker marker(BaiduMap map, double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) return m;
        }
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    /**
     * Reads the current text of a view that must be a TextView; any other view type fails with a
     * ClassCastException.
     */
    private static String tv(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mapCentresOnDeviceShowsCarsBadgesAndZooms() {
        HomePageActivity home = home();
        BaiduMap map = map(home);
        // Ten markers must be present and the map must have a target before the centre, zoom and
        // icons can be checked.
        idleUntil(() -> map.getMarkers().size() == 10 && map.getMapStatus().target != null);
        assertEquals(31.2505, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4552, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        // Icons differ by online or offline state and by whether a task is assigned. The first two
        // markers share "notask" and differ only in online state; the third is online with a task.
        assertEquals(R.drawable.icon_marka_online_notask, marker(map, 31.251, 121.456).getIcon().getResId());
        assertEquals(R.drawable.icon_marka_outline_notask, marker(map, 31.285, 121.465).getIcon().getResId());
        assertEquals(R.drawable.icon_marka_online_task, marker(map, 31.22, 121.45).getIcon().getResId());
        // Only the plan badge is waited on; the throw badge is read once it has filled.
        idleUntil(() -> tv(home, R.id.tvPlanBage).equals("3"));
        assertEquals("2", tv(home, R.id.tvThrowBage));
        // Each zoom button moves exactly one level: 18 goes to 19 on plus and back to 18 on minus.
        click(home.findViewById(R.id.plus));
        assertEquals(19f, map.getMapStatus().zoom, 0);
        click(home.findViewById(R.id.minus));
        assertEquals(18f, map.getMapStatus().zoom, 0);

        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The fragment's location client is read by reflection before locate is pressed, so
        // `first` is the client that was active before the button.
        LocationClient first = field(f, "mLocationClient");
        click(home.findViewById(R.id.btnLocate));
        assertFalse("the locate button leaves the former location client running", field(first, "started"));
        MapView view = home.findViewById(R.id.bmapView);
        // Destroys the activity directly through instrumentation, then reads the MapView's own
        // destroyed flag.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        assertTrue("the map view is not destroyed with the home screen", field(view, "destroyed"));
    }

    @Test
    public void stationFirstSiteChosenAnotherPickedAndSent() throws Exception {
        HomePageActivity home = home();
        SharedPreferences sp = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Login stores the first site, S1, as the dispatch station before the home screen is
        // shown.
        assertEquals("S1", sp.getString("dispatch_station_id", ""));
        click(home.findViewById(R.id.llStation));
        SpinnerPopWindow w = field(home.getSupportFragmentManager().findFragmentById(R.id.content_frame), "mStationWindow");
        assertTrue(text(w.getListView()).contains("东站点"));
        // Position 1 is the second entry in the station list. Picking it updates the header and
        // writes both the id (S2) and the name to user_info.
        w.getListView().performItemClick(null, 1, 1);
        assertEquals("东站点", tv(home, R.id.tvStation));
        assertEquals("S2", sp.getString("dispatch_station_id", ""));
        assertEquals("东站点", sp.getString("dispatch_station_name", ""));
        // The station-car list must follow the newly chosen station: it shows a car of S2 and not
        // one of S1.
        click(home.findViewById(R.id.rlStationCar));
        StationCarsActivity cars = next(home, StationCarsActivity.class);
        idleUntil(() -> text(cars).contains("沪B20001"));
        assertFalse(text(cars).contains("沪A10001"));
    }

    @Test
    public void carMarkerOpensDetailCallDispatchAndCreate() {
        HomePageActivity home = home();
        BaiduMap map = map(home);
        idleUntil(() -> map.getMarkers().size() == 10);
        // Finds the map child view tagged with the marker object and clicks it, which acts as a
        // tap on the marker.
        home.findViewById(R.id.bmapView).findViewWithTag(marker(map, 31.22, 121.45)).performClick();
        ArroundCarDetailAcitivity d = next(home, ArroundCarDetailAcitivity.class);
        idleUntil(() -> tv(d, R.id.tvCarDriver).equals("刘长春"));
        assertEquals("沪A10004", tv(d, R.id.tvCarNum));
        assertEquals("北站点", tv(d, R.id.tvCarHome));
        assertEquals("北仓—宝山线 已签收", tv(d, R.id.tvEarlyTask) + " " + tv(d, R.id.tvEarlyTaskStatus));
        assertEquals("北仓—徐汇线 已接单", tv(d, R.id.tvNowTask) + " " + tv(d, R.id.tvNowTaskStatus));
        assertEquals("北仓—宝山线 已派单", tv(d, R.id.tvNextTask) + " " + tv(d, R.id.tvNextTaskStatus));

        // The phone icon only opens a confirmation dialog, so no call intent may exist until
        // confirm() accepts it.
        click(d.findViewById(R.id.ivPhone));
        assertTrue(text(dialog()).contains("13700000004"));
        assertNull(shadowOf(d).getNextStartedActivity());
        confirm();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000004", call.getDataString());

        click(d.findViewById(R.id.llDispatch));
        // peek leaves the intent queued so that next() can still open DispatchWaybillActivity from
        // it. The "data" extra is a Map whose CARID and DRIVERID identify the car.
        Map<?, ?> car = (Map<?, ?>) shadowOf(d).peekNextStartedActivity().getSerializableExtra("data");
        assertEquals("C4/D4", car.get("CARID") + "/" + car.get("DRIVERID"));
        next(d, DispatchWaybillActivity.class);
        // Create-plan is started from the same detail screen and arrives with the car's plate
        // already filled in.
        click(d.findViewById(R.id.llCreate));
        CreatePlanActivity plan = next(d, CreatePlanActivity.class);
        assertTrue(text(plan).contains("沪A10004"));
    }

    @Test
    public void cancelledWaybillReDispatchedLeavesTheList() throws Exception {
        ActivityController<WaybillNoticeActivity> nc = openNotice();
        WaybillNoticeActivity notice = nc.get();
        // Reflection gives the live list behind the adapter, so later size checks see each reload
        // and each appended page.
        List<?> rows = field(notice, "listWaybill");
        idleUntil(() -> text(notice).contains("WB1015") && text(notice).contains("WB1014"));
        // With the two fixture rows already shown, asking for the next page and then letting late
        // answers land must still leave exactly 2 rows.
        notice.loadMore(2, 1);
        settle();
        assertEquals(2, rows.size());

        tap(notice, "WB1014", R.id.llHandle);
        ReassCarAvtivity reass = next(notice, ReassCarAvtivity.class);
        assertEquals("车辆故障，无法按时提货", tv(reass, R.id.tvReson));
        click(reass.findViewById(R.id.btnRessCar));
        // The intent is taken by hand so that ChooseCarActivity is built from it. It carries the
        // waybill number under CHOOSECAR_WAYBILLNUMBER.
        Intent toChoose = shadowOf(reass).getNextStartedActivity();
        assertEquals("WB1014", toChoose.getStringExtra("CHOOSECAR_WAYBILLNUMBER"));
        ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class, toChoose).setup().get();
        idleUntil(() -> text(choose).contains("沪A10001"));
        tap(choose, "沪A10001", R.id.llCar);
        // Picking a car finishes the chooser, shows a success toast and writes CARID C1 into the
        // waybill's backend row.
        idleUntil(choose::isFinishing);
        assertEquals("派单成功", toast());
        assertEquals("C1", BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1014").getString("CARID"));

        // The chooser's result is handed to the reassign screen, which closes itself in response.
        answer(reass, choose);
        assertTrue(reass.isFinishing());
        // The list is stopped before its result is delivered and restarted after, as when the user
        // returns to it. On return it must reload without WB1014 and keep WB1015.
        nc.pause().stop();
        answer(notice, reass);
        nc.restart().resume();
        idleUntil(() -> !text(notice).contains("WB1014") && text(notice).contains("WB1015"));
        settle();
        assertEquals(1, rows.size());
    }

    @Test
    public void cancelledListReloadsPageOneOnReturnAndClearsOnPull() throws Exception {
        // Reaches BackendServer's static db by reflection and adds 40 copies of WB1015, numbered
        // WB20 through WB239, each with the same cancel time. That makes 2 + 40 = 42 cancelled
        // waybills.
        Field f = BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        JSONArray all = ((JSONObject) f.get(null)).getJSONArray("waybills");
        for (int i = 0; i < 40; i++) {
            all.put(new JSONObject(BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1015").toString())
                    .put("WAYBILL_NUMBER", "WB2" + i).put("CANCEL_TIME", "2020-01-01 10:00:00"));
        }
        ActivityController<WaybillNoticeActivity> nc = openNotice();
        WaybillNoticeActivity notice = nc.get();
        List<?> rows = field(notice, "listWaybill");
        // The first load stops at 40 of the 42 rows, and loading more brings in the remaining 2.
        idleUntil(() -> rows.size() == 40);
        notice.loadMore(40, 39);
        idleUntil(() -> rows.size() == 42);
        nc.pause().stop();
        // Coming back to the screen must reload page one only, so 42 rows drop back to 40 instead
        // of staying or growing.
        nc.restart().resume();
        settle();
        assertEquals(40, rows.size());

        // After a pull refresh followed by a 2000-pixel scroll that could ask for more, the test
        // waits for the list to stand at 40 rows.
        notice.onRefresh();
        ((UltimateRecyclerView) notice.findViewById(R.id.recycler)).mRecyclerView.scrollBy(0, 2000);
        idleUntil(() -> rows.size() == 40);
    }

    @Test
    public void findTruckOpensOnItsFirstTab() {
        // The first tab's fragment and its selector show at start. Pressing llOverNone swaps in
        // OverFragment and hides that selector.
        FindTruckActivity f = Robolectric.buildActivity(FindTruckActivity.class).setup().get();
        assertTrue(f.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NOReleaseFragment);
        assertEquals(View.VISIBLE, f.findViewById(R.id.llNoRealseSelector).getVisibility());
        click(f, R.id.llOverNone);
        assertTrue(f.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OverFragment);
        assertEquals(View.GONE, f.findViewById(R.id.llNoRealseSelector).getVisibility());
    }

    /** Logs in and opens the cancelled-waybill list from the home screen's banner. */
    private static ActivityController<WaybillNoticeActivity> openNotice() {
        // The banner becomes visible only after a backend answer, so the test waits for it before
        // clicking. The controller is returned so that tests can drive the list's lifecycle
        // themselves.
        HomePageActivity home = home();
        View banner = home.findViewById(R.id.llHandle);
        idleUntil(() -> banner.getVisibility() == View.VISIBLE);
        click(banner);
        return nextController(home, WaybillNoticeActivity.class);
    }

    /** Lets late xUtils answers land: idles the main looper for half a second. */
    private static void settle() throws InterruptedException {
        // Five sleeps of 100 ms, each followed by an idle pass. The sleeps give background work
        // real time to post its results, and each idleUntil with an always-true condition is used
        // only for its idling.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            idleUntil(() -> true);
        }
    }

    @Test
    public void sideMenuShowsDispatcherAndOpensItsScreens() {
        HomePageActivity home = home();
        SlidingMenu menu = home.getSlidingMenu();
        // btnMine opens the sliding menu, whose text must show the dispatcher's name and phone on
        // two lines.
        click(home.findViewById(R.id.btnMine));
        assertTrue(menu.isMenuShowing());
        View m = menu.getMenu();
        assertTrue(text(m).contains("张明\n13800000001"));
        // Waits for the head image to become a bitmap in 4:3 landscape shape: width*3 == height*4,
        // so 400x300 passes (1200 == 1200) and 300x400 does not.
        idleUntil(() -> {
            Object dr = ((android.widget.ImageView) m.findViewById(R.id.civHead)).getDrawable();
            if (!(dr instanceof BitmapDrawable)) return false;
            Bitmap b = ((BitmapDrawable) dr).getBitmap();
            return b.getWidth() * 3 == b.getHeight() * 4;
        });
        // The ids and the screens are paired by index. getNextStartedActivity removes each intent
        // it returns, so every check sees only the screen started by its own click.
        int[] ids = {R.id.llPerson, R.id.LlChangePwd, R.id.LlSetting, R.id.llDispatchRecord};
        Class<?>[] screens = {EditPersonalInfoActivity.class, ModifyPasswordActivity.class,
                PersonalMoreActivity.class, DispatchRecordListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(m.findViewById(ids[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The first back press only closes the open menu; only the second one finishes the home
        // screen.
        home.onBackPressed();
        assertFalse(menu.isMenuShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Encodes the string as a 200x200 QR bitmap with a UTF-8 hint so Chinese text survives,
     * drawing set modules black and all others white.
     */
    private static Bitmap qr(String s) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** The permission dialog was asked for permission p, and nothing else was started. */
    private static void assertAsked(Activity a, String p) {
        // Checks that the platform's permission-request intent names p, then that no further
        // activity start is queued behind it.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")).contains(p));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void scanCodeOpensCreatePlanAndRefusedCameraAlerts() throws Exception {
        HomePageActivity home = home();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        click(home.findViewById(R.id.rlScan));
        // The permission library's result is delivered by hand with an empty grants array, since
        // the request dialog never runs under Robolectric.
        home.getFragmentManager().findFragmentByTag(PermissionFragment.TAG)
                .onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[0]);
        idleUntil(() -> true);
        assertTrue(text(dialog()).contains("您未授予相机权限，相机将不可用。"));
        // The request intent stays queued after the denial, so it is checked only after the alert.
        assertAsked(home, Manifest.permission.CAMERA);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(home.findViewById(R.id.rlScan));
        // With the camera granted, rlScan starts the scanner directly, and the scanner at once
        // asks for an image capture.
        Intent toScan = shadowOf(home).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String json = "{\"customer_id\":\"CU1\",\"customer_name\":\"华东商贸\",\"project_id\":\"P1\","
                + "\"project_name\":\"华东门店配送\",\"line_id\":\"L1\",\"line_name\":\"北仓—徐汇线\"}";
        // The capture result carries the QR bitmap as "data". The scanner decodes it and finishes,
        // and its result is passed back to home.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr(json)));
        assertTrue(scan.isFinishing());
        shadowOf(home).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent toPlan = shadowOf(home).peekNextStartedActivity();
        // Home must pass the decoded JSON through unchanged to create-plan, which then shows the
        // project name.
        assertEquals(json, toPlan.getStringExtra("CREATEPLAN_SCANHOME_DATA"));
        CreatePlanActivity plan = next(home, CreatePlanActivity.class);
        assertTrue(text(plan).contains("华东门店配送\n"));
    }

    @Test
    public void locationGateAsksUntilServiceOnAndPermissionGranted() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, login lands on the location-service page, and its button opens
        // the system location settings and closes the page.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomePageActivity home = login("13800000001", "123456");
        HandleLocServiceActivity off = next(home, HandleLocServiceActivity.class);
        off.findViewById(R.id.btnKnow).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
        assertTrue(off.isFinishing());

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With a provider on but fine location denied, the next resume opens the permission page
        // instead.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        HandlePermissonActivity ask = next(home, HandlePermissonActivity.class);
        ask.findViewById(R.id.btnKnow).performClick();
        assertAsked(ask, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand, just as for the camera. Once the permission is granted
        // the page closes, and a later resume of home starts nothing.
        ask.getFragmentManager().findFragmentByTag(PermissionFragment.TAG).onRequestPermissionsResult(
                PermissionFragment.REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[0]);
        assertTrue(ask.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void foregroundServiceNotificationWelcomeAndPushAlias() {
        // The flag is cleared first so that the home screen starts the foreground service again.
        ForegroundService.serviceIsLive = false;
        HomePageActivity home = home();
        // Building the home screen speaks a welcome line and registers the push alias and a tag
        // for this user.
        assertTrue(SpeechSynthesizer.getInstance().getLastSpoken().startsWith("欢迎使用"));
        assertEquals("U1", JPushInterface.getAlias(home));
        assertTrue(JPushInterface.getTags(home).contains("c41c38a6c9f544dcaf5ddc9a4fbd73fc"));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());
        // The service is built from the intent home asked to start, and startCommand sets the
        // static live flag.
        ServiceController<ForegroundService> sc = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        assertTrue(ForegroundService.serviceIsLive);
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        // The notification's content intent opens NotificationActivity, which must stay open.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertFalse(page.isFinishing());

        // The custom layout is inflated into a throwaway FrameLayout so that its llView can be
        // clicked, which must open the home screen.
        View custom = n.contentView.apply(app, new FrameLayout(app));
        custom.findViewById(R.id.llView).performClick();
        idleUntil(() -> true);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
        // Destroying the service clears the live flag again.
        sc.destroy();
        assertFalse(ForegroundService.serviceIsLive);
    }
}
