/*
 * Drives the attendance screens (clocking in and out on site and outside, missed-punch and leave
 * requests with the boss's decisions, personal and team statistics with their export, and the
 * attendance settings) through Robolectric against the local backend in backend.Db and
 * backend.Server. Each test first builds its team and rule directly in Db, and may pin the backend
 * clock with at() and post earlier records straight to the backend. It then opens screens from the
 * home screen with start() and taps, types or picks times. GPS fixes are fed by fix(), whose
 * static lastFix carries over between tests. Results are read back from laid-out views, toasts,
 * backend posts and the exported files in the outbox directory.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.activity.*;
import com.melbevik.guanli.adapter.BukajiluAdapter;
import com.melbevik.guanli.utils.Contact;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.List;
import java.util.stream.Collectors;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.Db;
import backend.Server;

/** J21–J33: attendance work, through the real screens against the backend stand-in. */
public class AttendanceJobsTest extends AppTestBase {

    /** The rule's place (outside China, so AMap hands the fix on unshifted). */
    static final double LAT = 52.5200;
    /**
     * With LAT, these are the rule's coordinates; the rule stores them as "LNG,LAT", longitude
     * first, and screens and punches use the same order.
     */
    static final double LNG = 13.4050;

    /** The team's rule as team/addTeamTime leaves it: 09:00–18:00 every day, 500 m around LNG,LAT. */
    static void rule(Db.Team t) {
        // The fields are set straight on the Db team, so the rule holds from this call on without
        // any request; tests that want another rule overwrite single fields afterwards.
        t.hasRule = true;
        t.go_on = "09:00";
        t.go_off = "18:00";
        t.team_time = "Monday,Tuesday,Wednesday,Thursday,Friday,Satday,Sunday";
        t.team_address = LNG + "," + LAT;
        t.distance = "500";
    }

    /** Sets the stand-in's clock to today at hh:mm. */
    static void at(String hm) {
        // Builds today's date at the given hh:mm in the JVM's default zone; LocalTime.parse throws
        // on anything but a valid time such as "09:10".
        Date d = Date.from(LocalDateTime.of(LocalDate.now(), LocalTime.parse(hm)).atZone(ZoneId.systemDefault()).toInstant());
        // The lambda returns the same captured Date on every call, so the backend's clock stands
        // still at that minute until the next at().
        Db.clock = () -> d;
    }

    /** Where the phone is: about 111 m north of the rule's place. */
    static final double FIX_LAT = LAT + 0.001;

    /**
     * A GPS fix at FIX_LAT,LNG for AMap's one-shot location (libs.md). AMap hands a new client the
     * last fix it has, from an earlier test too, so every test puts the phone at the same place.
     */
    static void fix() {
        // The shadow of this LocationManager is where both the client's listeners and the
        // simulated fix are seen.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The client asks for gps updates from its own thread, in real time, and loses a fix sent
        // before; the fix then goes between that thread and the main looper, and the screen stops
        // the client once it has it. So wait for the client's listener (com.loc; a MapView's own
        // one is another) to come, and after the fix to go.
        BooleanSupplier listening = () -> shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
                .stream().anyMatch(x -> x.getClass().getName().startsWith("com.loc."));
        // A fix is only worth sending once the client is listening, because a fix sent earlier is
        // lost.
        idleUntil(listening);
        // AMap keeps the time of its last fix across tests and drops fixes that come too soon after it
        long wait = Math.max(2000, lastFix + 2500 - android.os.SystemClock.elapsedRealtime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(FIX_LAT);
        l.setLongitude(LNG);
        l.setAltitude(35);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix is as
        // fresh as the moment it is sent.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Bundle b = new Bundle();
        b.putInt("satellites", 6);
        l.setExtras(b);
        shadowOf(lm).simulateLocation(l);
        // Recorded right after sending, so the next fix() can space itself at least 2500 ms from
        // this one.
        lastFix = android.os.SystemClock.elapsedRealtime();
        // The test goes on only once the screen has stopped its client, which shows that the fix
        // reached the screen.
        idleUntil(() -> !listening.getAsBoolean());
    }

    /**
     * Static and starting at 0, so the spacing in fix() covers fixes from earlier tests in the
     * same JVM, not just this one.
     */
    private static long lastFix;

    /** The location clients listening for gps fixes now (com.loc; a MapView's own one is another). */
    static long clients() {
        // Counts only listeners whose class is in com.loc, so a map view's own listener does not
        // keep the count above zero.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
                .stream().filter(x -> x.getClass().getName().startsWith("com.loc.")).count();
    }

    /** A finger held on v past the long-press time, then lifted. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, so they form one gesture at the same point (1,1) in
        // the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling past the long-press timeout lets the long-press callback posted at ACTION_DOWN
        // run on the main looper before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the lift posted, such as a click callback, before the caller checks for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a time in the time picker dialog that is showing. */
    static void pickTime(String hm) {
        // Precondition: the latest dialog must be a TimePickerDialog, or the cast throws
        // ClassCastException.
        TimePickerDialog dlg = (TimePickerDialog) ShadowDialog.getLatestDialog();
        LocalTime t = LocalTime.parse(hm);
        // The new hour and minute only reach the screen when the positive button is clicked, which
        // calls the dialog's time-set listener.
        dlg.updateTime(t.getHour(), t.getMinute());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row (or item) that shows text: the nearest clickable view around it. */
    static void tap(View root, String text) {
        // The search uses contains, so a row whose text has the wanted text inside a longer one
        // also matches; the first match depth-first wins.
        View v = find(root, text);
        if (v == null) {
            // The failure message lists every visible text under root, which shows what the screen
            // did hold.
            throw new AssertionError("no \"" + text + "\" in\n" + texts(root));
        }
        // Walks up from the matching TextView to the first ancestor with a click listener, for
        // example from a time label to its row's layout; some ancestor must have one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the click's work run before the caller looks at the result.
        settle();
    }

    /**
     * A depth-first search in child order that returns the first TextView whose text contains the
     * wanted text, or null when none does.
     */
    private static View find(View v, String text) {
        // Visibility is not checked here, so a hidden TextView can match.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The content of the popup shown last, laid out. */
    static View popup() {
        // Takes the popup window last recorded by the application's shadow, so it must be called
        // right after the tap that opened the popup.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p.getContentView();
        // A popup's content is never laid out by a real window here, so it is measured at 1080 px
        // wide and at most 2000 px tall and then laid out, letting its list bind rows that tap()
        // can find.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /** All texts under a view, one per line (list rows included). */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only a TextView that is itself VISIBLE is added, but recursion goes into every ViewGroup
        // whatever its visibility, so visible texts under a hidden container still appear.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of a list (RecyclerView/ListView) after laying it out on a tall screen. */
    static String texts(Activity a, int id) {
        // The view must exist in this activity's layout, or the measure call meets null.
        View v = a.findViewById(id);
        // A RecyclerView only creates rows for the height it gets, so 20 000 px lets it bind every
        // row of these short lists instead of the first screenful.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return texts(v);
    }

    /**
     * boss, emp and t are set per test by teamWithRule() or directly, and the helpers below read
     * them.
     */
    Db.User boss;
    Db.User emp;
    Db.Team t;

    /** A boss and an employee in a team with a rule. */
    void teamWithRule() {
        // Two users with distinct phone numbers; the boss creates the team and the employee joins
        // it with role value 2.
        boss = user("13800000001", "pw", "老板");
        emp = user("13800000002", "pw", "小王");
        t = team("研发部", boss);
        // Joining comes before rule(t), so the team has both members when the rule is set.
        join(t, emp, 2);
        rule(t);
    }

    /** The employee's punch at hh:mm today, as J21 leaves it. */
    void punchAt(String hm, String address) {
        at(hm);
        // The clock is set first, so the backend stamps the punch at hh:mm; the address is a
        // "lng,lat" string like the rule's.
        post("team/SysInOnPunch", "team_id", t.id + "", "user_id", emp.id + "", "address", address);
    }

    /** A missed-punch request of the employee (as J24 leaves it); returns its id. */
    int supply(int type, String date, String time) {
        // Posts the request straight to the backend as the employee, with the given type, date and
        // time, so the screens later find it pending.
        String r = post("Supply/SysInSupply", "team_id", t.id + "", "user_id", emp.id + "", "type", type + "",
                "date", date, "time", time, "remark", "忘记打卡");
        // Pulls the number after "supply_id": out of the reply, e.g. {"code":0,"supply_id":7}
        // gives 7; if the key is missing, replaceAll leaves the whole reply and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(r.replaceAll(".*\"supply_id\":(\\d+).*", "$1"));
    }

    /** A leave request of the employee (as J27 leaves it); returns its id. */
    int leave(String start, String end) {
        // Leave type 2 is the one that screens show as 病假 in j28 and j29.
        String r = post("leave/SysInLeave", "team_id", t.id + "", "user_id", emp.id + "", "leave_type", "2",
                "start_time", start, "end_time", end, "remark", "发烧");
        // Same extraction as supply(), keyed on "leave_id".
        return Integer.parseInt(r.replaceAll(".*\"leave_id\":(\\d+).*", "$1"));
    }

    /**
     * Clicks a view on the current screen, waits until an activity start has been recorded, then
     * hands the source to follow, whose returned screen the tests cast to the expected activity.
     */
    static Activity start(Activity from, int id) {
        click(from, id);
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    @Test
    public void j21_clockInOnSite_lateAndInRange() {
        // At 09:10 the punch is 10 minutes after the rule's 09:00, which the toast checked below
        // reports.
        teamWithRule();
        at("09:10");
        DakaActivity a = (DakaActivity) start(main(emp, t, 1), R.id.main_shangxiabandaka_rl);
        // DakaReceiver hands the clock thread's tick on to the screen
        idleUntil(() -> text(a, R.id.daka_shangxiaban_shijian_tv).matches("\\d\\d:\\d\\d"));
        fix();
        // The fix lies about 111 m from the rule's place, well inside its 500 m, so the range text
        // says the phone is in range.
        idleUntil(() -> text(a, R.id.daka_dingweigengxin_tv1).equals("已进入考勤范围"));
        assertEquals("已进入考勤范围", text(a, R.id.daka_dingweigengxin_tv1));
        click(a, R.id.daka_shangxiaban_iv);
        // The punch count text changes only after the backend answers, so the toast is read only
        // after that wait.
        idleUntil(() -> text(a, R.id.daka_shangxiaban_cishu_tv).equals("你今天打卡1次"));
        assertEquals("上班打卡成功，迟到10分钟", toast());
        // The row shows the punch time and the address as it came from the fix, longitude first,
        // so the coordinates are LNG and FIX_LAT.
        assertTrue(texts(a, R.id.daka_rv).contains("打卡时间：09:10\n" + LNG + "," + FIX_LAT));
        assertEquals(View.VISIBLE, a.findViewById(R.id.daka_item3_time_iv).getVisibility());
    }

    @Test
    public void j21_outOfRangeAndEarly() {
        teamWithRule();
        // Moves the rule's place 0.01° north of the phone; at about 111.2 km per degree of
        // latitude that is 1112 m, the distance the screen shows.
        t.team_address = LNG + "," + (FIX_LAT + 0.01);
        // An earlier punch at 08:50 makes the screen's punch the second of the day, so it counts
        // as clocking out.
        punchAt("08:50", t.team_address);
        // 17:30 is 30 minutes before the rule's 18:00, which is the early leave in the toast
        // below.
        at("17:30");
        DakaActivity a = (DakaActivity) start(main(emp, t, 1), R.id.main_shangxiabandaka_rl);
        fix();
        idleUntil(() -> text(a, R.id.daka_dingweigengxin_tv1).startsWith("不在考勤范围内"));
        assertEquals("不在考勤范围内(距离1112米)", text(a, R.id.daka_dingweigengxin_tv1));
        click(a, R.id.daka_shangxiaban_iv);
        idleUntil(() -> text(a, R.id.daka_shangxiaban_cishu_tv).equals("你今天打卡2次"));
        assertEquals("下班打卡成功，早退30分钟（不在考勤范围内）", toast());
        // Called for its layout, so the list's rows exist before their icons are looked up by id.
        texts(a, R.id.daka_rv);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.daka_item4_time_iv).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.daka_item1_time_iv).getVisibility());
    }

    @Test
    public void j21_teamWithoutRule() {
        teamWithRule();
        // With hasRule off, the home screen only shows a toast and opens nothing, as the null
        // next-started activity checks.
        t.hasRule = false;
        MainActivity home = main(emp, t, 1);
        click(home, R.id.main_shangxiabandaka_rl);
        idleUntil(() -> "该团队没有设置考勤".equals(toast()));
        assertEquals("该团队没有设置考勤", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void j21_j23_locationClientEndsWithScreen() {
        teamWithRule();
        MainActivity home = main(emp, t, 1);
        // no fix comes: each screen's client keeps trying through a pause and a refresh tap, and
        // ends with the screen
        click(home, R.id.main_shangxiabandaka_rl);
        // The controller lets the test drive the screen's lifecycle by hand, through pause,
        // resume, stop and destroy.
        ActivityController<DakaActivity> c = start(shadowOf(home).getNextStartedActivity());
        c.pause().resume();
        click(c.get(), R.id.daka_dingweigengxin_tv2);
        // A client must be listening before destroy, or the count of zero afterwards would prove
        // nothing.
        idleUntil(() -> clients() > 0);
        c.pause().stop().destroy();
        // idleUntil's result is asserted, so the count must actually reach zero after destroy
        // rather than the wait just ending.
        assertTrue(idleUntil(() -> clients() == 0));
        click(home, R.id.main_waiqindaka_rl);
        ActivityController<WaiqindakaActivity> w = start(shadowOf(home).getNextStartedActivity());
        w.pause().resume();
        click(w.get(), R.id.waiqindaka_dingweigengxin_tv2);
        idleUntil(() -> clients() > 0);
        w.pause().stop().destroy();
        assertTrue(idleUntil(() -> clients() == 0));
    }

    @Test
    public void j22_attendanceStandard() {
        teamWithRule();
        // A five-day rule, so the screen lists exactly the five weekday names shown in the assert.
        t.team_time = "Monday,Tuesday,Wednesday,Thursday,Friday";
        DakaActivity daka = (DakaActivity) start(main(emp, t, 1), R.id.main_shangxiabandaka_rl);
        Activity a = start(daka, R.id.daka_biaozhun_tv);
        // The range text appears only once the rule is loaded, so the other fields are read after
        // this wait.
        idleUntil(() -> text(a, R.id.kaoqinbiaozhun_message_fanwei_tv).equals("500米"));
        assertEquals("09:00-18:00", text(a, R.id.kaoqinbiaozhun_message_time_tv));
        assertEquals("周一,周二,周三,周四,周五", text(a, R.id.kaoqinbiaozhun_message_day_tv));
        assertEquals(LNG + "," + LAT, text(a, R.id.kaoqinbiaozhun_message_address_tv));
    }

    @Test
    public void j23_clockInOutside() throws Exception {
        teamWithRule();
        MainActivity home = main(emp, t, 1);
        click(home, R.id.main_waiqindaka_rl);
        Intent i = shadowOf(home).getNextStartedActivity();
        ActivityController<WaiqindakaActivity> c = start(i);
        WaiqindakaActivity a = c.get();
        // Waiting for the count of zero means the screen's first load of today's punches is done
        // before the fix is sent.
        idleUntil(() -> text(a, R.id.waiqindaka_dakacishu_tv).equals("你今天打卡0次"));
        fix();
        // The punch button opens a detail screen, which takes its address from the fix just sent.
        Activity d = start(a, R.id.waiqindaka_shangxiaban_iv);
        String coords = LNG + "," + FIX_LAT;
        assertEquals(coords, text(d, R.id.waiqindaka_detail_weizhi_tv));
        // a picture from the picker
        click(d, R.id.waiqindaka_detail_tupian_ll);
        // The picker's intent is needed to answer it with a result as if the picker returned.
        Intent pick = shadowOf(d).getNextStartedActivity();
        Path png = Files.createTempFile("out", ".png");
        // A small file with a .png name is enough for the picker's answer; the screen receives
        // only its path.
        Files.write(png, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The screen reads the picked paths from the "result" string-list extra, so the one path
        // in that list is the one picture.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(png.toString()))));
        type(d, R.id.waiqindaka_detail_beizhu_et, "拜访客户");
        click(d, R.id.waiqindaka_detail_tijiao_btn);
        idleUntil(d::isFinishing);
        assertEquals("打卡成功", toast());
        // Pausing and resuming the list screen makes it load the punches again, so the new punch
        // shows up.
        c.pause().resume();
        idleUntil(() -> text(a, R.id.waiqindaka_dakacishu_tv).equals("你今天打卡1次"));
        String rows = texts(a, R.id.waiqindaka_list_rv);
        // about 111 m from the rule's place: within its 500 m
        assertTrue(rows, rows.contains(coords) && rows.contains("拜访客户") && rows.contains("（考勤范围内）"));
        View grid = a.findViewById(R.id.daka_waichu_item3_image);
        // The row's picture grid holds one item, the single picture picked above.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) grid).getAdapter().getItemCount());
    }

    @Test
    public void j24_missedPunchRequest() {
        teamWithRule();
        Bukashenqing a = (Bukashenqing) start(main(emp, t, 1), R.id.main_bukasheqing_rl);
        // the type picker: cancel keeps nothing, 迟到 returns type 1
        Activity type = start(a, R.id.buka_shenqing_leixing_ll);
        // Cancelling returns without a type, so the label keeps its prompt text.
        click(type, R.id.bukaleixing_quxiao);
        back(a, type);
        assertEquals("请选择补卡类型", text(a, R.id.buka_shenqing_leixing_tv));
        type = start(a, R.id.buka_shenqing_leixing_ll);
        click(type, R.id.bukaleixing_chidao);
        back(a, type);
        assertEquals("迟到", text(a, R.id.buka_shenqing_leixing_tv));
        click(a, R.id.buka_shenqing_shijian_ll);
        // The dialog opened by the time row gets its time from pickTime, which confirms it with
        // the positive button.
        pickTime("09:00");
        assertEquals("09:00", text(a, R.id.buka_shenqing_shijian_tv));
        type(a, R.id.buka_shenqing_liyou_et, "地铁故障");
        click(a, R.id.buka_shenqing_tijiao_btn);
        idleUntil(a::isFinishing);
        assertEquals("提交成功", toast());
        String list = post("team/SysSupplyList", "team_id", t.id + "", "user_id", emp.id + "");
        // The backend's list must hold the reason, today's date and 09:00 together in that field
        // order, which shows the screen sent what was entered.
        assertTrue(list, list.contains("\"remark\":\"地铁故障\",\"date\":\"" + LocalDate.now() + "\",\"time\":\"09:00\""));
    }

    @Test
    public void j25_myMissedPunchRecords() {
        teamWithRule();
        // The first request (type 3) is refused at once with state 2, so the list shows one
        // refused and one pending request.
        int refused = supply(3, LocalDate.now().toString(), "18:00");
        post("Supply/SysConInPunch", "team_id", t.id + "", "user_id", boss.id + "", "supply_id", refused + "", "state", "2");
        supply(1, LocalDate.now().toString(), "09:00");
        Activity list = start(main(emp, t, 2), R.id.work_bukajilu_ll);
        // Rows appear only after the list's request returns, so the test waits for the 09:00 row
        // before tapping it.
        idleUntil(() -> texts(list, R.id.bukajilu_boss_recyclerview).contains("09:00"));
        tap(list.findViewById(R.id.bukajilu_boss_recyclerview), "09:00");
        Activity d = follow(list);
        assertEquals("审核中", text(d, R.id.buka_xiangqing_tv1));
        assertEquals(LocalDate.now() + "-09:00", text(d, R.id.buka_xiangqing_tv2));
        // The request number shown starts with BK.
        assertTrue(text(d, R.id.buka_xiangqing_tv3).startsWith("BK"));
        tap(list.findViewById(R.id.bukajilu_boss_recyclerview), "18:00");
        assertEquals("已拒绝", text(follow(list), R.id.buka_xiangqing_tv1));
        // a long press that the list's listener takes is no tap as well
        RecyclerView rv = list.findViewById(R.id.bukajilu_boss_recyclerview);
        ((BukajiluAdapter) rv.getAdapter()).setOnItemLongClickListener((v, p) -> true);
        longPress(row(list, R.id.bukajilu_boss_recyclerview, 0).findViewById(R.id.bukajilu_boss_recyclerview_item_ll));
        // No screen was started, so a long press taken by the listener does not also count as a
        // tap.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void j26_bossDecidesMissedPunch() {
        teamWithRule();
        int first = supply(1, LocalDate.now().toString(), "09:00");
        int second = supply(2, LocalDate.now().toString(), "18:00");
        MainActivity m = main(boss, t, 1);
        click(m, R.id.main_bukasheqing_boss_rl);
        // Started through a controller so that back() can later return the list to the foreground
        // and make it load again.
        ActivityController<Activity> c = start(shadowOf(m).getNextStartedActivity());
        Activity list = c.get();
        idleUntil(() -> texts(list, R.id.bukashenpi_list_benyue_rv).contains("等待审批"));
        tap(list.findViewById(R.id.bukashenpi_list_benyue_rv), "09:00");
        Activity a = follow(list);
        // The detail screen gets the request id in the "punch_id" extra; it must be the first
        // request's id.
        assertEquals(first, a.getIntent().getIntExtra("punch_id", 0));
        assertEquals("等待审批", text(a, R.id.bukashenqing_boss_tv5));
        // The second button approves: the list then shows the request as agreed.
        click(a, R.id.bukashenqing_boss_shenpi_btn2);
        idleUntil(a::isFinishing);
        assertEquals("提交成功", toast());
        back(c, null, a);
        idleUntil(() -> texts(list, R.id.bukashenpi_list_benyue_rv).contains("已同意"));
        tap(list.findViewById(R.id.bukashenpi_list_benyue_rv), "18:00");
        Activity b = follow(list);
        // The first button refuses, so afterwards the backend holds one request in state 1 and one
        // in state 2.
        click(b, R.id.bukashenqing_boss_shenpi_btn1);
        idleUntil(b::isFinishing);
        String own = post("team/SysSupplyList", "team_id", t.id + "", "user_id", emp.id + "");
        // The employee's own list, read straight from the backend, is kept so it can be compared
        // after the last click.
        assertTrue(own, own.contains("\"state\":2,") && own.contains("\"state\":1,"));
        // the list that the boss returns to binds its rows again
        back(c, null, b);
        idleUntil(() -> texts(list, R.id.bukashenpi_list_benyue_rv).contains("已拒绝"));
        String rows = texts(list, R.id.bukashenpi_list_benyue_rv);
        assertTrue(rows, rows.contains("已同意") && !rows.contains("等待审批"));
        // the buttons stay for a decided request: the stand-in refuses, the screen stays silent and open
        tap(list.findViewById(R.id.bukashenpi_list_benyue_rv), "18:00");
        Activity again = follow(list);
        assertEquals("已拒绝", text(again, R.id.bukashenqing_boss_tv5));
        click(again, R.id.bukashenqing_boss_shenpi_btn1);
        assertFalse(again.isFinishing());
        // The reply to the same query is unchanged, so the second refusal changed nothing in the
        // backend.
        assertEquals(own, post("team/SysSupplyList", "team_id", t.id + "", "user_id", emp.id + ""));
    }

    @Test
    public void j27_leaveRequest() {
        teamWithRule();
        QingjiaActivity a = (QingjiaActivity) start(main(emp, t, 1), R.id.main_qingjia_rl);
        click(a, R.id.qingjia_leixing_ll);
        // The type list is in a popup, which popup() lays out so tap() can find the row.
        tap(popup(), "病假");
        assertEquals("病假", text(a, R.id.qingjia_leixing_tv));
        LocalDate day = LocalDate.now().plusDays(1);
        // pickDate opens the date picker; the time dialog then follows and pickTime completes it.
        pickDate(a, R.id.qingjia_kaishi_ll, day);
        pickTime("14:00");
        pickDate(a, R.id.qingjia_jieshu_ll, day);
        pickTime("18:00");
        assertEquals(day + " 18:00", text(a, R.id.qingjia_jieshu_tv));
        type(a, R.id.qingjia_liyou_et, "看病");
        click(a, R.id.qingjia_tijiao_btn);
        idleUntil(a::isFinishing);
        assertEquals("提交成功", toast());
        String list = post("leave/SysGetLeaveList", "team_id", t.id + "", "user_id", emp.id + "");
        assertTrue(list, list.contains("\"leave_type_name\":\"病假\",\"start_time\":\"" + day + " 14:00\""));
    }

    @Test
    public void j28_bossDecidesLeave_andHistory() throws Exception {
        teamWithRule();
        LocalDate day = LocalDate.now().plusDays(1);
        // The first request is refused with status 2 before the second is made, so only the 14:00
        // request is pending.
        int old = leave(day + " 09:00", day + " 12:00");
        post("leave/SysConInLeave", "team_id", t.id + "", "user_id", boss.id + "", "leave_id", old + "", "status", "2");
        leave(day + " 14:00", day + " 18:00");
        Activity list = start(main(boss, t, 1), R.id.main_qingjia_boss_rl);
        idleUntil(() -> texts(list, R.id.qingjia_list_rv).contains("审核中"));
        assertTrue(texts(list, R.id.qingjia_list_rv).contains("小王提交的请假"));
        tap(list.findViewById(R.id.qingjia_list_rv), day + " 14:00");
        Activity a = follow(list);
        assertEquals(QingjiapizhunActivity.class, a.getClass());
        // 14:00 to 18:00 on the same day gives the length of 4 hours.
        idleUntil(() -> text(a, R.id.qingjia_pizhun_length_tv).equals("4小时"));
        assertEquals("小王的请假", text(a, R.id.qingjia_pizhun_back_tv));
        assertEquals("病假", text(a, R.id.qingjia_pizhun_type_tv));
        // the applicant's history
        Activity jilu = start(a, R.id.qingjia_pizhun_jilu_tv);
        idleUntil(() -> texts(jilu, R.id.qingjia_list_rv).contains("审核中"));
        assertEquals("请假记录", text(jilu, R.id.qingjia_list_title_tv));
        // The applicant's history holds the refused 09:00 request as well as the pending one.
        assertTrue(texts(jilu, R.id.qingjia_list_rv).contains(day + " 09:00"));
        // The approve button is clicked back on the detail screen, which stays open beneath the
        // history screen.
        click(a, R.id.qingjia_pizhun_btn2);
        idleUntil(a::isFinishing);
        assertEquals("已批准请假", toast());
        // a decided request opens read-only and says so
        Activity again = open(QingjiapizhunActivity.class, a.getIntent());
        idleUntil(() -> text(again, R.id.qingjia_pizhun_tv).equals("请假已经批准通过"));
        assertEquals(View.GONE, again.findViewById(R.id.qingjia_pizhun_ll).getVisibility());
        // the details can't be had: the screen says so
        Contact.addressurl = nowhere();
        open(QingjiapizhunActivity.class, a.getIntent());
        assertTrue(idleUntil(() -> "加载失败，请检查网络".equals(toast())));
    }

    @Test
    public void j29_leaveDetailReadOnly() {
        teamWithRule();
        LocalDate day = LocalDate.now().plusDays(1);
        // From 09:00 tomorrow to 18:00 the day after is 33 hours, shown as 1 day 9 hours.
        int id = leave(day + " 09:00", day.plusDays(1) + " 18:00");
        // Refused with status 2, so the boss's list opens the read-only detail screen and not the
        // approval one.
        post("leave/SysConInLeave", "team_id", t.id + "", "user_id", boss.id + "", "leave_id", id + "", "status", "2");
        Activity list = start(main(boss, t, 1), R.id.main_qingjia_boss_rl);
        idleUntil(() -> texts(list, R.id.qingjia_list_rv).contains("拒绝"));
        tap(list.findViewById(R.id.qingjia_list_rv), "小王提交的请假");
        Activity a = follow(list);
        assertEquals(QingjiaxiangqingActivity.class, a.getClass());
        // The decor view covers the whole screen, since the fields are checked by their text, not
        // by id.
        idleUntil(() -> texts(a.getWindow().getDecorView()).contains("1天9小时"));
        String all = texts(a.getWindow().getDecorView());
        assertTrue(all, all.contains(day + " 09:00") && all.contains("发烧") && all.contains("病假"));
    }

    @Test
    public void j30_myMonth_approvedRequestsAndExport() throws Exception {
        teamWithRule();
        // A punch at 09:10 is late against 09:00; the approved request for 09:00 below then makes
        // the late count 0 and the supply count 1.
        punchAt("09:10", LNG + "," + LAT);
        int s = supply(1, LocalDate.now().toString(), "09:00");
        post("Supply/SysConInPunch", "team_id", t.id + "", "user_id", boss.id + "", "supply_id", s + "", "state", "1");
        // The first of the month, or the second when today is the first, so the leave falls in
        // this month but never on today.
        LocalDate other = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        int l = leave(other + " 09:00", other + " 18:00");
        post("leave/SysConInLeave", "team_id", t.id + "", "user_id", boss.id + "", "leave_id", l + "", "status", "1");
        Activity a = start(main(emp, t, 2), R.id.work_wodekaoqin_ll);
        idleUntil(() -> text(a, R.id.wodekaoqin_qingjia_tv).equals("1次"));
        assertEquals("1天", text(a, R.id.wodekaoqin_chuqintianshu_tv));
        assertEquals("0次", text(a, R.id.wodekaoqin_chidao_tv));
        assertEquals("1次", text(a, R.id.wodekaoqin_shenqingbuka_tv));
        click(a, R.id.wodekaoqin_shenqingbuka_ll);
        idleUntil(() -> texts(a, R.id.wodekaoqin_shenqingbuka_rv).contains("迟到补卡 已同意"));
        click(a, R.id.wodekaoqin_qingjia_ll);
        idleUntil(() -> texts(a, R.id.wodekaoqin_qingjia_rv).contains("病假 " + other + " 09:00"));
        // Opening the leave list closes the supply list, so only one list is open at a time.
        assertEquals(View.GONE, a.findViewById(R.id.wodekaoqin_shenqingbuka_rv).getVisibility());
        // export without an e-mail address: the prompt, whose confirm leads to the profile
        Activity prompt = start(a, R.id.wodekaoqin_daochu_btn);
        // With no e-mail address at all, the export button opens the prompt screen instead of
        // exporting.
        assertEquals(TiaozhuanJibenxinxiActivity.class, prompt.getClass());
        assertEquals("导出考勤需要邮箱，请先完善基本信息！", text(prompt, R.id.tixingxuanzetuandui_info_tv));
        click(prompt, R.id.tixingxuanzetuandui_queding_tv);
        assertEquals(JibenxinxiActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        // with one in prefs but none stored: the stand-in's word, no success
        prefs().edit().putString("email", "wang@example.com").commit();
        click(a, R.id.wodekaoqin_daochu_btn);
        idleUntil(() -> "请先在基本信息中填写邮箱".equals(toast()));
        assertEquals("请先在基本信息中填写邮箱", toast());
        // with one: the file lands in the outbox
        emp.email = "wang@example.com";
        prefs().edit().putString("email", emp.email).commit();
        // Emptying the outbox first makes a count of 1 mean exactly this export.
        clearOutbox();
        click(a, R.id.wodekaoqin_daochu_btn);
        idleUntil(() -> "导出考勤成功！".equals(toast()));
        assertEquals(1, outbox().size());
        // The exported text holds the employee's row with the month's counts.
        assertTrue(outbox().get(0), outbox().get(0).contains("小王,1,0,0,0,0,0,0,1,1"));
        // another month: the open list follows it
        pickDate(a, R.id.wodekaoqin_shijianxuanze_ll, LocalDate.now().minusMonths(1));
        assertTrue(idleUntil(() -> !texts(a, R.id.wodekaoqin_qingjia_rv).contains("病假")));
    }

    /** The exports the stand-in "mailed" so far, one text each. */
    static List<String> outbox() throws Exception {
        // Each export is one file under the backend's data directory; no directory yet means an
        // empty list.
        Path dir = Server.dataDir.resolve("outbox");
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            // Each file is read whole as UTF-8 text, so the exported rows can be searched as
            // strings.
            for (Path f : Files.list(dir).collect(Collectors.toList())) {
                out.add(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /**
     * Deletes each file but keeps the directory, so outbox() afterwards counts only new exports.
     */
    static void clearOutbox() throws Exception {
        Path dir = Server.dataDir.resolve("outbox");
        if (Files.isDirectory(dir)) {
            for (Path f : Files.list(dir).collect(Collectors.toList())) {
                Files.delete(f);
            }
        }
    }

    @Test
    public void j31_teamStatistics_dayMonthAndExport() throws Exception {
        teamWithRule();
        // Only the employee punches, at 09:10, so 1 of 2 members has clocked in, none has clocked
        // out and one is late.
        punchAt("09:10", LNG + "," + LAT);
        KaoqintongjiActivity a = (KaoqintongjiActivity) start(main(boss, t, 2), R.id.work_kaoqintongji_boss_ll);
        idleUntil(() -> text(a, R.id.kaoqintongji_rikaoqin_shangbandaka_tv).equals("1/2"));
        assertEquals("0/2", text(a, R.id.kaoqintongji_rikaoqin_xiabandaka_tv));
        assertEquals("1", text(a, R.id.kaoqintongji_rikaoqin_chidao_tv));
        // export: without an e-mail address the prompt, with one in prefs but none stored the stand-in's word
        click(a, R.id.kaoqintongji_rikaoqin_daochu_btn);
        // With no address anywhere, the export button again goes to the prompt screen.
        assertEquals(TiaozhuanJibenxinxiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        prefs().edit().putString("email", "boss@example.com").commit();
        click(a, R.id.kaoqintongji_rikaoqin_daochu_btn);
        idleUntil(() -> "请先在基本信息中填写邮箱".equals(toast()));
        // Stored on the user after the refused attempt, so the month export further down can
        // succeed.
        boss.email = "boss@example.com";
        // the month tab
        ((android.widget.RadioButton) a.findViewById(R.id.kaoqintongji_controller_two)).setChecked(true);
        settle();
        idleUntil(() -> text(a, R.id.yuekaoqin_renshu_tv).equals("考勤人数：2人"));
        assertEquals("1人", text(a, R.id.yuekaoqin_chidao_tv));
        click(a, R.id.yuekaoqin_chidao_ll);
        idleUntil(() -> texts(a, R.id.yuekaoqin_chidao_rv).contains("小王"));
        // an approved missed punch takes the name off the late list and onto the supply list
        int s = supply(1, LocalDate.now().toString(), "09:00");
        post("Supply/SysConInPunch", "team_id", t.id + "", "user_id", boss.id + "", "supply_id", s + "", "state", "1");
        // Two clicks on the open late list close it and then open it again, so it reloads after
        // the approval just posted.
        click(a, R.id.yuekaoqin_chidao_ll);
        click(a, R.id.yuekaoqin_chidao_ll);
        idleUntil(() -> !texts(a, R.id.yuekaoqin_chidao_rv).contains("小王"));
        click(a, R.id.yuekaoqin_shenqingbuka_ll);
        idleUntil(() -> texts(a, R.id.yuekaoqin_shenqingbuka_rv).contains("小王"));
        clearOutbox();
        click(a, R.id.yuekaoqin_daochu_btn);
        // Emptying the outbox just before makes the single file this month export.
        idleUntil(() -> "导出成功".equals(toast()));
        assertEquals(1, outbox().size());
        assertTrue(outbox().get(0), outbox().get(0).contains("小王,1,0,0,0,0,0,0,1,0"));
        // another month: the open list follows it
        pickDate(a, R.id.yuekaoqin_shijianxuanze_rl, LocalDate.now().minusMonths(1));
        assertTrue(idleUntil(() -> !texts(a, R.id.yuekaoqin_shenqingbuka_rv).contains("小王")));
    }

    @Test
    public void j32_oneMembersAttendance() {
        teamWithRule();
        punchAt("09:10", LNG + "," + LAT);
        KaoqintongjiActivity k = (KaoqintongjiActivity) start(main(boss, t, 2), R.id.work_kaoqintongji_boss_ll);
        Activity a = start(k, R.id.kaoqintongji_geren_tv);
        // The screen starts on the boss's own record, which has no late punch.
        idleUntil(() -> text(a, R.id.gerenkaoqin_chidao_tv).equals("0次"));
        assertEquals("自己", text(a, R.id.gerenkaoqin_chengyuanxuanze_tv));
        Activity pick = start(a, R.id.gerenkaoqin_chengyuanxuanze_tv2);
        idleUntil(() -> texts(pick, R.id.yuangonglist_boss_recyclerview).contains("小王"));
        tap(pick.findViewById(R.id.yuangonglist_boss_recyclerview), "小王");
        // Picking the employee from the list returns to the personal screen, which then loads that
        // member's record with the one late punch.
        back(a, pick);
        idleUntil(() -> text(a, R.id.gerenkaoqin_chidao_tv).equals("1次"));
        assertEquals("小王", text(a, R.id.gerenkaoqin_chengyuanxuanze_tv));
        emp.email = "wang@example.com";
        // The boss's own address in prefs gets the export sent; the toast names the chosen
        // member's stored address.
        prefs().edit().putString("email", "boss@example.com").commit();
        click(a, R.id.gerenkaoqin_daochu_btn);
        idleUntil(() -> toast() != null && toast().startsWith("考勤已导出"));
        assertEquals("考勤已导出并发送到邮箱 wang@example.com", toast());
    }

    @Test
    public void j33_settingsSavedThenUsedByPunches() {
        // No rule is set here, so the boss's settings entry opens the screen for creating one.
        boss = user("13800000001", "pw", "老板");
        emp = user("13800000002", "pw", "小王");
        t = team("研发部", boss);
        join(t, emp, 2);
        Activity a = start(main(boss, t, 4), R.id.mine_kaoqinshezhi_boss_ll);
        assertEquals(KaoqinshezhiActivity.class, a.getClass());
        click(a, R.id.shezhikaoqinshijian_shangban);
        // Each time row opens a time dialog that pickTime confirms.
        pickTime("09:30");
        click(a, R.id.shezhikaoqinshijian_xiaban);
        pickTime("17:30");
        Activity days = start(a, R.id.kaoqinshezhi_btn);
        click(days, R.id.kaoqinshezhi_day_rl6);
        click(days, R.id.kaoqinshezhi_day_rl7);
        Activity place = start(days, R.id.kaoqinshezhi_day_btn);
        // before the first fix the place step waits
        click(place, R.id.kaoqinshezhi_didian_btn);
        assertNull(shadowOf(place).getNextStartedActivity());
        assertEquals("正在定位，请稍候", toast());
        fix();
        Activity range = start(place, R.id.kaoqinshezhi_didian_btn);
        click(range, R.id.kaoqinfanwei_ll);
        // The range list is in a popup, so popup() lays it out before the tap.
        tap(popup(), "200米");
        assertEquals("200米", text(range, R.id.kaoqinfanwei_tv));
        click(range, R.id.kaoqinfanwei_btn);
        idleUntil(range::isFinishing);
        assertEquals("考勤设置成功", toast());
        // The saved rule uses 09:30 and 17:30, all seven days, the fix's position as its place and
        // 200 m.
        assertEquals("09:30 17:30 Monday,Tuesday,Wednesday,Thursday,Friday,Satday,Sunday " + LNG + "," + FIX_LAT + " 200",
                t.go_on + " " + t.go_off + " " + t.team_time + " " + t.team_address + " " + t.distance);
        // the rule now judges the punches: 09:20 at the place is in time, 09:40 about 330 m away late and out of range
        at("09:20");
        // 09:20 is before 09:30 and the address is the rule's place, so it is on time and in
        // range.
        assertTrue(post("team/SysInOnPunch", "team_id", t.id + "", "user_id", emp.id + "", "address", LNG + "," + FIX_LAT)
                .contains("\"reinfo\":\"上班打卡成功\""));
        at("09:40");
        // The boss punches here, so it is again the user's first punch of the day; 0.003° of
        // latitude is about 333 m, beyond 200 m, and 09:40 is 10 minutes after 09:30.
        assertTrue(post("team/SysInOnPunch", "team_id", t.id + "", "user_id", boss.id + "", "address", LNG + "," + (FIX_LAT + 0.003))
                .contains("\"reinfo\":\"上班打卡成功，迟到10分钟（不在考勤范围内）\""));
        // set: the boss sees it and can change it
        Activity seen = start(main(boss, t, 4), R.id.mine_kaoqinshezhi_boss_ll);
        // With a rule saved, the same entry opens the screen that shows the rule and offers to
        // change it.
        assertEquals(KaoqinxiugaiActivity.class, seen.getClass());
        idleUntil(() -> text(seen, R.id.kaoqinxiugai_message_time_tv).equals("09:30-17:30"));
        assertEquals("周一,周二,周三,周四,周五,周六,周日", text(seen, R.id.kaoqinxiugai_message_day_tv));
        assertEquals(KaoqinshezhiActivity.class, start(seen, R.id.kaoqinxiugai_btn).getClass());
    }
}
