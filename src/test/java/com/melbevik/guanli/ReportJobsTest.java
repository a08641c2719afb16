/*
 * Runs the report and notice screens against the backend. Reports and notices are seeded with
 * seed() under a clock pinned by day(); users then sign in, open tiles, and the tests check lists,
 * filters, drafts and details. Some tests point Contact.addressurl elsewhere for one request,
 * either at nowhere() to force a failure or at late(), a one-shot loopback relay that holds a
 * request until a latch is released. They then set it back to Server.base. picturesThenBack and
 * reusedRowShowsNoPicture are shared checks, run for several report types or for both the employee
 * and boss lists.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbevik.guanli.activity.BaogaoBossListActivity;
import com.melbevik.guanli.activity.BaogaoDetailActivity;
import com.melbevik.guanli.activity.BaogaoListActivity;
import com.melbevik.guanli.activity.GonggaoActivity;
import com.melbevik.guanli.activity.GonggaoxiangqingActivity;
import com.melbevik.guanli.activity.RibaoTijiaoActivity;
import com.melbevik.guanli.activity.RizhishaixuanActivity;
import com.melbevik.guanli.activity.RizhishaixuanBossActivity;
import com.melbevik.guanli.activity.WriteGonggaoActivity;
import com.melbevik.guanli.activity.YuangonglistActivity;
import com.melbevik.guanli.activity.YuebaoTijiaoActivity;
import com.melbevik.guanli.activity.ZhoubaoTijiaoActivity;
import com.melbevik.guanli.adapter.WaiqindakaDetailAdapter;
import com.melbevik.guanli.utils.Contact;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Db;
import backend.Server;

/** J34–J41: reports and notices, through the real screens against the backend stand-in. */
public class ReportJobsTest extends TeamTestBase {

    /** Sets the stand-in's clock to noon of that day. */
    static void day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence m - 1; milliseconds keep their current value. The
        // same Calendar is captured, so every read of Db.clock gives this instant until a test
        // sets Db.clock back to Date::new.
        c.set(y, m - 1, d, 12, 0, 0);
        Db.clock = c::getTime;
    }

    /** A report submitted by u on the stand-in's current day. */
    void report(Db.User u, int type, String complete) {
        // Every value is sent as a string, with is_submit fixed at 1.
        seed("daily/SysInDaily", "team_id", t.id + "", "user_id", u.id + "", "type", type + "", "is_submit", "1",
                "complete", complete);
    }

    /**
     * An address on this machine that holds the next request until release counts down, then hands it on
     * to the stand-in and its answer back (counting done down): an answer that comes late.
     */
    private static String late(CountDownLatch release, CountDownLatch done) throws IOException {
        // Port 0 takes any free port, and binding to loopback with a backlog of 1 keeps it local.
        // The thread below accepts exactly one connection, then closes both sockets.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket ss = s; Socket in = ss.accept()) {
                InputStream r = in.getInputStream();
                StringBuilder head = new StringBuilder();
                // Reads the request head one byte at a time until the blank line that ends it,
                // casting each byte to a char, which fits ASCII headers.
                while (!head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) r.read());
                }
                // The request line has the form METHOD /path HTTP/1.1, so the second
                // space-separated token, without its leading slash, is the path appended to
                // Server.base below.
                String path = head.toString().split(" ")[1].substring(1);
                String type = head.toString().replaceAll("(?is).*content-type: *([^\r]*).*", "$1");
                // (?is) makes both patterns case-insensitive and lets the dot cross line breaks.
                // Without a Content-Length header the head is left unreplaced, parseInt throws,
                // and the relay ends with done still counted down.
                int length = Integer.parseInt(head.toString().replaceAll("(?is).*content-length: *(\\d+).*", "$1"));
                byte[] body = r.readNBytes(length);
                // Waits for the test's release, or at most ten seconds. await's result is ignored,
                // so a missed release only delays the forwarding.
                release.await(10, TimeUnit.SECONDS);
                HttpURLConnection c = (HttpURLConnection) new URL(Server.base + path).openConnection();
                // setDoOutput makes HttpURLConnection send a POST, which forwards the body under
                // its original content type.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body);
                }
                byte[] answer;
                try (InputStream a = c.getInputStream()) {
                    answer = a.readAllBytes();
                }
                OutputStream out = in.getOutputStream();
                // The answer goes back with its exact length and Connection: close, so the client
                // reads one complete reply.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: "
                        + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(answer);
                out.flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // Counted down on success or failure alike, so the test's done.await does not wait
                // out its full timeout when the relay breaks.
                done.countDown();
            }
        }).start();
        // Ends with a slash, like Server.base, so it can replace Contact.addressurl for the one
        // request.
        return "http://127.0.0.1:" + s.getLocalPort() + "/";
    }

    /** A small real PNG file. */
    private static File png(File dir, String name) throws IOException {
        File f = new File(dir, name);
        // A 4 by 4 RGB picture, written into dir under the given name.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The image picker that a started last returns these files. */
    private static void pick(Activity a, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        // The intent from getNextStartedActivity is answered with RESULT_OK and the paths under
        // the result extra, in the order given.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", paths));
    }

    /** The list rvId comes to rest after a short scroll, with row pos in view (all rows laid out up to it), or where it is. */
    private static void rest(Activity a, int rvId, int pos) {
        RecyclerView rv = a.findViewById(rvId);
        // A negative pos skips the row lookup and only nudges the list where it already is.
        if (pos >= 0) {
            row(a, rvId, pos);
        }
        // A one-pixel scroll that is stopped at once takes the list through scrolling and back to
        // idle. settle() then lets any request that started run to its answer.
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
        settle();
    }

    /**
     * A report form's pictures: two picked at once, then cell 0 and the add cell each given one, then the
     * back control; the saved draft holds all three and no loading dialog outlives the screen.
     */
    private void picturesThenBack(ActivityController<? extends Activity> c, int tupianId, int gridId, int backId, int type)
            throws Exception {
        Activity r = c.get();
        // Four distinct files, so each grid slot can be told apart by its path.
        File[] p = {png(r.getCacheDir(), "a.png"), png(r.getCacheDir(), "b.png"), png(r.getCacheDir(), "c.png"),
                png(r.getCacheDir(), "d.png")};
        click(r, tupianId);
        pick(r, p[0], p[1]);
        GridView grid = r.findViewById(gridId);
        // Worked trace, with "" for the add cell. Picking a and b gives [a, b, ""]. Tapping cell 0
        // and picking c replaces a, giving [c, b, ""]. Tapping cell 2, the add cell, and picking d
        // appends it, giving [c, b, d, ""], as asserted below.
        grid.performItemClick(null, 0, 0);
        pick(r, p[2]);
        grid.performItemClick(null, 2, 2);
        pick(r, p[3]);
        assertEquals(List.of(p[2].getPath(), p[1].getPath(), p[3].getPath(), ""),
                ((WaiqindakaDetailAdapter) grid.getAdapter()).getData());
        r.findViewById(backId).performClick();
        // The back control finishes the screen. Tearing the controller down afterwards lets the
        // next check see whether a loading dialog was left showing.
        assertTrue(r.isFinishing());
        c.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // The draft is looked up by user, team and type, and its saved info must hold three
        // images: c, b and d.
        int id = new JSONObject(post("daily/SysGetDailyId", "user_id", emp.id, "team_id", t.id, "type", type))
                .getJSONObject("data").getInt("id");
        assertEquals(3, new JSONObject(post("daily/SysGetDailyInfo", "daily_id", id)).getJSONObject("data")
                .getJSONArray("image").length());
    }

    private static void pressBack(Activity a) {
        // Calls onKeyDown directly with a back key-down event, then settles so any work it started
        // can finish.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    // ---- J34–J36 write a report ----

    @Test
    public void j34_dailyDraftKeptOnBackThenSubmittedWithPicture() throws Exception {
        // A daily report draft is kept when the screen is left by the back key, and it is not
        // listed as submitted. It is then sent with one picture, listed once with that picture in
        // its detail, and the form opens empty afterwards.
        signIn(emp, t);
        Activity r = tile(R.id.main_controller_two, R.id.work_ribao_ll);
        assertEquals(RibaoTijiaoActivity.class, r.getClass());
        assertTrue(text(r, R.id.ribao_tianjia_baocunshijian_tv).startsWith("上次保存时间"));
        type(r, R.id.ribao_tianjia_yiwancheng_et, "拜访客户");
        type(r, R.id.ribao_tianjia_beizhu_et, "下午外出");
        pressBack(r);
        assertTrue(r.isFinishing());

        // the draft is shown again and is not listed as submitted
        r = tile(R.id.main_controller_two, R.id.work_ribao_ll);
        assertEquals("拜访客户", text(r, R.id.ribao_tianjia_yiwancheng_et));
        assertEquals("下午外出", text(r, R.id.ribao_tianjia_beizhu_et));
        click(r, R.id.ribao_tianjia_gengduo_tv);
        Activity list = follow(r);
        // The submitted list, read on its second content column, is empty while only a draft
        // exists.
        assertEquals(List.of(), texts(list, R.id.baogao_list_rv, R.id.baogao_list_item_neirong_tv2));

        // a picture, then submit
        File pic = new File(r.getCacheDir(), "p1.png");
        try (FileOutputStream o = new FileOutputStream(pic)) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        click(r, R.id.ribao_tianjia_tupian_ll);
        Intent pick = shadowOf(r).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getPath());
        // The picker's answer is a list of paths under the result extra, the same shape pick()
        // builds.
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        type(r, R.id.ribao_tianjia_weiwancheng_et, "写方案");
        click(r, R.id.ribao_tianjia_tijiao_btn);
        Activity done = r;
        idleUntil(done::isFinishing);
        assertEquals("提交成功", toast());

        // listed once, with its picture in the detail
        list = tile(R.id.main_controller_two, R.id.work_baogao_ll);
        assertEquals(List.of("拜访客户"), texts(list, R.id.baogao_list_rv, R.id.baogao_list_item_neirong_tv2));
        row(list, R.id.baogao_list_rv, 0).findViewById(R.id.baogao_list_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals("张三日报", text(detail, R.id.baogao_detail_toubu_tv));
        assertEquals("写方案", text(detail, R.id.baogao_detail_plan_tv2));
        // One row in the detail's image list, for the picture sent above.
        assertEquals(1, count(detail, R.id.baogao_detail_image_rv));

        // a new day's form is empty again
        r = tile(R.id.main_controller_two, R.id.work_ribao_ll);
        // After submitting, the form opens empty instead of showing the sent text as a draft.
        assertEquals("", text(r, R.id.ribao_tianjia_yiwancheng_et));
    }

    @Test
    public void j34_dailyPicturesInACellAndTheAddCellThenBack() throws Exception {
        signIn(emp, t);
        // The last argument is the report type used to fetch the draft: 1 here, 2 for weekly and 3
        // for monthly below.
        picturesThenBack(tileC(R.id.main_controller_two, R.id.work_ribao_ll), R.id.ribao_tianjia_tupian_ll,
                R.id.ribao_tianjia_gridview, R.id.ribao_tianjia_back_ll, 1);
    }

    @Test
    public void j35_weeklyPicturesInACellAndTheAddCellThenBack() throws Exception {
        signIn(emp, t);
        picturesThenBack(tileC(R.id.main_controller_two, R.id.work_zhoubao_ll), R.id.zhoubao_tianjia_tupian_ll,
                R.id.zhoubao_tianjia_gridview, R.id.zhoubao_tianjia_back_ll, 2);
    }

    @Test
    public void j36_monthlyPicturesInACellAndTheAddCellThenBack() throws Exception {
        signIn(emp, t);
        picturesThenBack(tileC(R.id.main_controller_two, R.id.work_yuebao_ll), R.id.yuebao_tianjia_tupian_ll,
                R.id.yuebao_tianjia_gridview, R.id.yuebao_tianjia_back_ll, 3);
    }

    @Test
    public void j35_weeklySubmittedThenListed() {
        // A weekly report is submitted, then listed with its weekly label in column one and shown
        // with its plan and summary in the detail.
        signIn(emp, t);
        Activity w = tile(R.id.main_controller_two, R.id.work_zhoubao_ll);
        assertEquals(ZhoubaoTijiaoActivity.class, w.getClass());
        type(w, R.id.zhoubao_tianjia_yiwancheng_et, "完成招标");
        type(w, R.id.zhoubao_tianjia_jihua_xiazhou_et, "签合同");
        type(w, R.id.zhoubao_tianjia_jihua_benzhou_et, "本周顺利");
        click(w, R.id.zhoubao_tianjia_tijiao_btn);
        idleUntil(w::isFinishing);
        assertEquals("提交成功", toast());

        w = tile(R.id.main_controller_two, R.id.work_zhoubao_ll);
        click(w, R.id.zhoubao_tianjia_gengduo_tv);
        Activity list = follow(w);
        assertEquals(List.of("本周工作内容："), texts(list, R.id.baogao_list_rv, R.id.baogao_list_item_neirong_tv1));
        row(list, R.id.baogao_list_rv, 0).findViewById(R.id.baogao_list_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals("张三周报", text(detail, R.id.baogao_detail_toubu_tv));
        assertEquals("签合同", text(detail, R.id.baogao_detail_plan_tv2));
        assertEquals("本周顺利", text(detail, R.id.baogao_detail_summary_tv2));
    }

    @Test
    public void j36_monthlyDraftShownAgainAndSubmitted() {
        signIn(emp, t);
        Activity y = tile(R.id.main_controller_two, R.id.work_yuebao_ll);
        assertEquals(YuebaoTijiaoActivity.class, y.getClass());
        // The monthly form keeps the typed fields when left by its back control, shows them again,
        // and sends them with a third field added.
        type(y, R.id.yuebao_tianjia_neirong_et, "月度回款");
        type(y, R.id.yuebao_tianjia_jihua_zongjie_et, "目标达成");
        click(y, R.id.yuebao_tianjia_back_ll);
        assertTrue(y.isFinishing());
        settle();

        y = tile(R.id.main_controller_two, R.id.work_yuebao_ll);
        assertEquals("月度回款", text(y, R.id.yuebao_tianjia_neirong_et));
        assertEquals("目标达成", text(y, R.id.yuebao_tianjia_jihua_zongjie_et));
        type(y, R.id.yuebao_tianjia_jihua_jihua_et, "开拓新区");
        click(y, R.id.yuebao_tianjia_tijiao_btn);
        idleUntil(y::isFinishing);

        y = tile(R.id.main_controller_two, R.id.work_yuebao_ll);
        click(y, R.id.yuebao_tianjia_gengduo_tv);
        Activity list = follow(y);
        row(list, R.id.baogao_list_rv, 0).findViewById(R.id.baogao_list_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals("张三月报", text(detail, R.id.baogao_detail_toubu_tv));
        assertEquals("目标达成", text(detail, R.id.baogao_detail_summary_tv2));
        assertEquals("开拓新区", text(detail, R.id.baogao_detail_plan_tv2));
    }

    // ---- J37 my reports ----

    @Test
    public void j37_myReportsByTabAndFilteredByTypeAndDates() {
        // Pins the clock to noon of day(2024, 3, 4) so these reports carry that day; the list
        // order and the filter below depend on the two pinned days.
        day(2024, 3, 4);
        report(emp, 1, "三月四日");
        report(emp, 2, "第十周");
        day(2024, 3, 20);
        report(emp, 1, "三月二十日");
        report(other, 1, "别人的日报");
        // The real clock is restored before the screens run, so only the seeded reports carry the
        // pinned days.
        Db.clock = java.util.Date::new;
        signIn(emp, t);
        ActivityController<BaogaoListActivity> c = tileC(R.id.main_controller_two, R.id.work_baogao_ll);
        BaogaoListActivity list = c.get();
        // Newest first, the 20th before the 4th. The weekly report and the other member's report
        // are not on this tab.
        assertEquals(List.of("三月二十日", "三月四日"), texts(list, R.id.baogao_list_rv, R.id.baogao_list_item_neirong_tv2));
        click(list, R.id.baogao_list_controller_two);
        assertEquals(List.of("第十周"), texts(list, R.id.baogao_list_rv, R.id.baogao_list_item_neirong_tv2));

        // the filter: daily reports from 2024-03-01 to 2024-03-10
        click(list, R.id.baogao_list_shaixuan_ll);
        // Peeked before follow() so that back() can return the filter's result as the answer to
        // this request.
        Intent request = shadowOf(list).peekNextStartedActivity();
        Activity f = follow(list);
        assertEquals(RizhishaixuanActivity.class, f.getClass());
        pickDate(f, R.id.rizhishaixuan_starttime_ll, 2024, 3, 1);
        pickDate(f, R.id.rizhishaixuan_endtime_ll, 2024, 3, 10);
        assertEquals("2024-03-01", text(f, R.id.rizhishaixuan_starttime_tv));
        click(f, R.id.rizhishaixuan_ribao_rb);
        click(f, R.id.rizhishaixuan_queding_btn);
        assertTrue(f.isFinishing());
        back(c, request, f);
        // Only the daily report of the 4th falls between the 1st and the 10th.
        assertEquals(List.of("三月四日"), texts(list, R.id.baogao_list_rv, R.id.baogao_list_item_neirong_tv2));

        // its detail
        row(list, R.id.baogao_list_rv, 0).findViewById(R.id.baogao_list_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals(BaogaoDetailActivity.class, detail.getClass());
        assertEquals("三月四日", text(detail, R.id.baogao_detail_neirong_tv2));
        // The creation time is the noon set by day(), with seconds zeroed.
        assertEquals("2024-03-04 12:00:00", text(detail, R.id.baogao_detail_createtime_tv));
    }

    // ---- J38 the boss's view ----

    @Test
    public void j38_bossSeesTeamReportsFilteredByTypeDatesAndMember() {
        // The boss list shows every member's reports, newest first. The filter narrows them by
        // type, by date range and by the member picked from a second list.
        day(2024, 3, 4);
        report(emp, 1, "张三四日");
        report(other, 1, "李四四日");
        report(other, 3, "李四三月");
        day(2024, 3, 20);
        report(other, 1, "李四二十日");
        Db.clock = java.util.Date::new;
        signIn(boss, t);
        ActivityController<BaogaoBossListActivity> c = tileC(R.id.main_controller_two, R.id.work_baogao_boss_ll);
        BaogaoBossListActivity list = c.get();
        // Both members' daily reports, newest first; the monthly one appears only on the third
        // tab.
        assertEquals(List.of("李四二十日", "李四四日", "张三四日"),
                texts(list, R.id.baogao_boss_list_rv, R.id.baogao_list_item_neirong_tv2));
        assertEquals(List.of("李四", "李四", "张三"), texts(list, R.id.baogao_boss_list_rv, R.id.baogao_list_item_name_tv));
        click(list, R.id.baogao_boss_list_controller_three);
        assertEquals(List.of("李四三月"), texts(list, R.id.baogao_boss_list_rv, R.id.baogao_list_item_neirong_tv2));

        // filter: daily, 2024-03-01..2024-03-10, member 李四
        click(list, R.id.baogao_boss_list_shaixuan_ll);
        Intent request = shadowOf(list).peekNextStartedActivity();
        ActivityController<RizhishaixuanBossActivity> fc = start(shadowOf(list).getNextStartedActivity());
        RizhishaixuanBossActivity f = fc.get();
        pickDate(f, R.id.rizhishaixuan_starttime_ll, 2024, 3, 1);
        pickDate(f, R.id.rizhishaixuan_endtime_ll, 2024, 3, 10);
        click(f, R.id.rizhishaixuan_boss_select_user_ll);
        Intent pickRequest = shadowOf(f).peekNextStartedActivity();
        Activity members = follow(f);
        assertEquals(YuangonglistActivity.class, members.getClass());
        pickMember(members, 2);
        back(fc, pickRequest, members);
        assertEquals("李四", text(f, R.id.rizhishaixuan_boss_select_user_tv));
        click(f, R.id.rizhishaixuan_queding_btn);
        back(c, request, f);
        // Only the chosen member's daily report inside the 1st–10th range remains.
        assertEquals(List.of("李四四日"), texts(list, R.id.baogao_boss_list_rv, R.id.baogao_list_item_neirong_tv2));

        row(list, R.id.baogao_boss_list_rv, 0).findViewById(R.id.baogao_list_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals("李四日报", text(detail, R.id.baogao_detail_toubu_tv));
    }

    @Test
    public void j38_bossListLoadsAtItsEndAgainAfterAFailureAndATabDropsTheFilterDates() throws Exception {
        // Daily: 22 reports on the 4th and 3 on the 20th, 25 in all. Weekly: 21 by the other
        // member on the 20th.
        day(2024, 3, 4);
        for (int i = 0; i < 22; i++) {
            report(emp, 1, "四日" + i);
        }
        day(2024, 3, 20);
        for (int i = 0; i < 3; i++) {
            report(emp, 1, "二十日" + i);
        }
        for (int i = 0; i < 21; i++) {
            report(other, 2, "周报" + i);
        }
        Db.clock = java.util.Date::new;
        signIn(boss, t);
        ActivityController<BaogaoBossListActivity> c = tileC(R.id.main_controller_two, R.id.work_baogao_boss_ll);
        BaogaoBossListActivity list = c.get();
        int rv = R.id.baogao_boss_list_rv;
        assertEquals(21, count(list, rv));   // 20 and the footer
        // Resting away from the end asks for nothing more, so the count stays 21.
        rest(list, rv, -1);
        assertEquals(21, count(list, rv));

        // at the end: a page that fails is asked for again
        Contact.addressurl = nowhere();
        // With the address failing, bringing row 20, the footer, into view asks for page 2, which
        // fails. The same rest after the address is restored asks for that page again.
        rest(list, rv, 20);
        assertEquals("加载失败", toast());
        Contact.addressurl = Server.base;
        rest(list, rv, 20);
        // 25 daily reports plus the footer make 26, so the failed page was fetched again with
        // nothing skipped or doubled.
        assertEquals(26, count(list, rv));

        // daily 2024-03-01..2024-03-10, then the weekly tab: no page of it is limited to those dates
        click(list, R.id.baogao_boss_list_shaixuan_ll);
        Intent request = shadowOf(list).peekNextStartedActivity();
        Activity f = follow(list);
        pickDate(f, R.id.rizhishaixuan_starttime_ll, 2024, 3, 1);
        pickDate(f, R.id.rizhishaixuan_endtime_ll, 2024, 3, 10);
        click(f, R.id.rizhishaixuan_queding_btn);
        back(c, request, f);
        // The daily reports inside the 1st–10th are the 22 of the 4th, shown as a page of 20 plus
        // the footer.
        assertEquals(21, count(list, rv));
        click(list, R.id.baogao_boss_list_controller_two);
        rest(list, rv, 20);
        // The weekly tab's 21 reports all lie on the 20th, outside the filter, yet a full page and
        // then the 21st load. 21 plus the footer is 22, so the filter dates did not carry over to
        // this tab.
        assertEquals(22, count(list, rv));
    }

    @Test
    public void j38_bossListDropsALateAnswerForATabNoLongerShown() throws Exception {
        // 25 daily reports fill more than one page, while one monthly report stands alone on the
        // third tab.
        for (int i = 0; i < 25; i++) {
            report(emp, 1, "日报" + i);
        }
        report(emp, 3, "月报");
        signIn(boss, t);
        Activity list = tile(R.id.main_controller_two, R.id.work_baogao_boss_ll);
        int rv = R.id.baogao_boss_list_rv;
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Contact.addressurl = late(release, done);
        rest(list, rv, 20);   // the daily tab's page 2 is on its way
        Contact.addressurl = Server.base;
        // The tab switch goes through the real address while the relay still holds the daily tab's
        // page 2.
        click(list, R.id.baogao_boss_list_controller_three);
        assertEquals(List.of("月报"), texts(list, rv, R.id.baogao_list_item_neirong_tv2));
        // Only now is the held daily page answered. After it arrives, the monthly tab must still
        // show just its one report, with the monthly column label.
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        settle();
        assertEquals(List.of("月报"), texts(list, rv, R.id.baogao_list_item_neirong_tv2));
        assertEquals(List.of("本月工作内容："), texts(list, rv, R.id.baogao_list_item_neirong_tv1));
    }

    @Test
    public void j37_myListDropsALateAnswerForATabNoLongerShown() throws Exception {
        // Here the held answer is the daily tab's reload, delayed while the weekly tab is shown.
        // After release, the list must still hold only the weekly report.
        report(emp, 1, "日报");
        report(emp, 2, "周报");
        signIn(emp, t);
        Activity list = tile(R.id.main_controller_two, R.id.work_baogao_ll);
        int rv = R.id.baogao_list_rv;
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Contact.addressurl = late(release, done);
        rest(list, rv, -1);   // the daily tab's reload is on its way
        Contact.addressurl = Server.base;
        click(list, R.id.baogao_list_controller_two);
        assertEquals(List.of("周报"), texts(list, rv, R.id.baogao_list_item_neirong_tv2));
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        settle();
        assertEquals(List.of("周报"), texts(list, rv, R.id.baogao_list_item_neirong_tv2));
    }

    @Test
    public void j37_j38_aReusedRowOfAReportWithoutPicturesShowsNone() throws Exception {
        // Row 0 is the newest report, the one of the 5th with a picture; row 1 is the one of the
        // 4th without a picture.
        File pic = png(new File(System.getProperty("java.io.tmpdir")), "report.png");
        day(2024, 3, 4);
        report(emp, 1, "无图");
        day(2024, 3, 5);
        seed("daily/SysInDaily", "team_id", t.id + "", "user_id", emp.id + "", "type", "1", "is_submit", "1",
                "complete", "有图", "img_num", "1", "image1", pic);
        Db.clock = java.util.Date::new;
        signIn(emp, t);
        reusedRowShowsNoPicture(tile(R.id.main_controller_two, R.id.work_baogao_ll), R.id.baogao_list_rv);
        signIn(boss, t);
        reusedRowShowsNoPicture(tile(R.id.main_controller_two, R.id.work_baogao_boss_ll), R.id.baogao_boss_list_rv);
    }

    /** One holder bound to row 0 (a report with a picture), then to row 1 (one without). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void reusedRowShowsNoPicture(Activity a, int rvId) {
        RecyclerView rv = a.findViewById(rvId);
        // Waits until the adapter holds three items before binding by hand.
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter ad = rv.getAdapter();
        // One holder, created and bound by hand, is given both rows in turn, so the same image
        // view sees the picture row and then the one without.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
        ImageView iv = h.itemView.findViewById(R.id.baogao_list_item_iv);
        ad.bindViewHolder(h, 0);
        assertTrue(idleUntil(() -> iv.getDrawable() != null));
        ad.bindViewHolder(h, 1);
        settle();
        // Binding the report without a picture must clear the drawable left over from row 0.
        assertNull(iv.getDrawable());
    }

    // ---- J39–J41 notices ----

    @Test
    public void j39_employeeReadsNoticesAndOneNotice_noPublishButton() {
        // The release times differ by a day, so the list order, later first, is fixed.
        seed("Notice/SysInNotice", "team_id", t.id + "", "user_id", boss.id + "", "title", "放假通知",
                "content", "国庆放假七天", "author", "", "release_time", "2024年09月20日 09:00:00");
        seed("Notice/SysInNotice", "team_id", t.id + "", "user_id", boss.id + "", "title", "开会",
                "content", "周一开会", "author", "", "release_time", "2024年09月21日 09:00:00");
        signIn(emp, t);
        Activity g = tile(R.id.main_controller_one, R.id.main_gonggao_rl);
        // The publish control is hidden for employees.
        assertEquals(View.GONE, g.findViewById(R.id.gonggao_fabu_tv).getVisibility());
        assertEquals(List.of("开会", "放假通知"), texts(g, R.id.gonggao_rv, R.id.gonggao_item_tv1));
        // Row 1 is the older notice.
        row(g, R.id.gonggao_rv, 1).findViewById(R.id.gonggao_item_ll).performClick();
        Activity one = follow(g);
        assertEquals(GonggaoxiangqingActivity.class, one.getClass());
        assertEquals("放假通知", text(one, R.id.gonggao_xiangqing_biaoti_tv));
        assertEquals("国庆放假七天", text(one, R.id.gonggao_xiangqing_neirong_tv));
    }

    @Test
    public void j39_noticesLoadTheNextPageOnPullUp() throws Exception {
        // Twelve notices share one release time. The first page shows ten, and notice 1, the first
        // seeded, ends up last.
        for (int i = 1; i <= 12; i++) {
            seed("Notice/SysInNotice", "team_id", t.id + "", "user_id", boss.id + "", "title", "通知" + i,
                    "content", "内容" + i, "author", "", "release_time", "2024年09月20日 09:00:00");
        }
        signIn(emp, t);
        Activity g = tile(R.id.main_controller_one, R.id.main_gonggao_rl);
        RecyclerView rv = g.findViewById(R.id.gonggao_rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        // a pull up that fails ends, and the next one asks for the same page
        Contact.addressurl = nowhere();
        ((SmartRefreshLayout) g.findViewById(R.id.gonggao_list_refresh_sv)).autoLoadmore();
        // The failed pull-up ends with the failure toast before the address is restored.
        assertTrue(idleUntil(() -> "加载失败".equals(toast())));
        Contact.addressurl = Server.base;
        // Asserting true checks that a second pull-up was started after the failed one; it must
        // bring the remaining two notices, for 12.
        assertTrue(((SmartRefreshLayout) g.findViewById(R.id.gonggao_list_refresh_sv)).autoLoadmore());
        idleUntil(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("通知1", texts(g, R.id.gonggao_rv, R.id.gonggao_item_tv1).get(11));
        ((SmartRefreshLayout) g.findViewById(R.id.gonggao_list_refresh_sv)).autoRefresh();
        // A pull-down refresh starts again from page 1, back to ten items.
        idleUntil(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void j40_bossPublishesANotice() {
        // The boss sees the publish control. A title alone is refused on the screen, and blank
        // content is refused by the backend while the screen keeps its text. A full notice is then
        // published and listed.
        signIn(boss, t);
        ActivityController<GonggaoActivity> c = tileC(R.id.main_controller_one, R.id.main_gonggao_boss_rl);
        GonggaoActivity g = c.get();
        assertEquals(View.VISIBLE, g.findViewById(R.id.gonggao_fabu_tv).getVisibility());
        click(g, R.id.gonggao_fabu_tv);
        Activity w = follow(g);
        assertEquals(WriteGonggaoActivity.class, w.getClass());
        type(w, R.id.gonggao_write_biaoti_et, "新规");
        click(w, R.id.gonggao_write_fabu_btn);
        // Checked without idling, so the refusal must have been shown before any request was
        // answered.
        assertEquals("内容和标题不能为空", toast());
        assertFalse(w.isFinishing());
        // content of blanks: the stand-in refuses it and the page keeps what was typed
        type(w, R.id.gonggao_write_neirong_et, "   ");
        click(w, R.id.gonggao_write_fabu_btn);
        assertEquals("请输入公告内容", toast());
        assertFalse(w.isFinishing());
        type(w, R.id.gonggao_write_neirong_et, "九点上班");
        click(w, R.id.gonggao_write_fabu_btn);
        idleUntil(w::isFinishing);
        assertEquals("发布成功", toast());
        back(c, null, w);
        assertEquals(List.of("新规"), texts(g, R.id.gonggao_rv, R.id.gonggao_boss_item_tv1));
    }

    @Test
    public void j41_bossDeletesANoticeAfterLoadingTheNextPage() {
        // left is built newest first by inserting each title at index 0, matching the list order
        // from 12 down to 1.
        List<String> left = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            seed("Notice/SysInNotice", "team_id", t.id + "", "user_id", boss.id + "", "title", "通知" + i,
                    "content", "内容" + i, "author", "", "release_time", "2024年09月20日 09:00:00");
            left.add(0, "通知" + i);
        }
        signIn(boss, t);
        Activity g = tile(R.id.main_controller_one, R.id.main_gonggao_boss_rl);
        RecyclerView rv = g.findViewById(R.id.gonggao_rv);
        SmartRefreshLayout pull = g.findViewById(R.id.gonggao_list_refresh_sv);
        pull.autoLoadmore();
        idleUntil(() -> rv.getAdapter().getItemCount() == 12);
        // Row 11 is the last one loaded, notice 1, and it is deleted after page 2 has been loaded.
        row(g, R.id.gonggao_rv, 11).findViewById(R.id.gonggao_boss_item_shanchu_tv).performClick();
        idleUntil(() -> "删除成功".equals(toast()));
        left.remove("通知1");
        // the list starts again from page 1; a pull up brings the rest once each
        idleUntil(() -> rv.getAdapter().getItemCount() == 10);
        // Page 1 again holds the ten newest, 12 down to 3. One more pull-up brings notice 2 alone,
        // making eleven, with each title once.
        assertEquals(left.subList(0, 10), texts(g, R.id.gonggao_rv, R.id.gonggao_boss_item_tv1));
        pull.autoLoadmore();
        idleUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals(left, texts(g, R.id.gonggao_rv, R.id.gonggao_boss_item_tv1));
    }
}
