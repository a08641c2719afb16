/*
 * Drives the money screens end to end. Each test seeds users, teams, customers and receipts by
 * posting straight to the backend through api(), opens screens from the main activity as a
 * signed-in user, and clicks and types through them. It then checks both what the screens show and
 * what the backend stored. The tests cover recording and auditing receipts, uploading and viewing
 * payment codes, sales and commission rankings, and the picture viewer. Most screen checks go
 * through expect(), which idles until the asynchronous answer has been rendered before it asserts.
 * The private helpers at the end build seed data, read Glide's state out of image views and answer
 * the image picker.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.GenericRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbevik.guanli.activity.MainActivity;
import com.melbevik.guanli.activity.ShoukuanActivity;
import com.melbevik.guanli.activity.ShoukuandanActivity;
import com.melbevik.guanli.activity.ShoukuanmaActivity;
import com.melbevik.guanli.activity.ShoukuanmaShangchuanActivity;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import backend.Db;
import backend.Server;

/** J50–J59: receivables, sales, commission and the image viewer, through the real screens. */
public class MoneyJobsTest extends AppTestBase {

    @Test
    public void j50_recordReceivable() throws Exception {
        // An employee records a receipt. The payment-code picture follows the chosen tab, and the
        // chosen tab survives a round trip to the customer picker. An empty amount is refused, and
        // the stored record carries every field the screen collected.
        Db.Team t = team("星辰", user("13800000001", "pw", "老板"));
        Db.User emp = member(t, "13800000002", "小王", 2);
        customer(emp, t, "甲公司");
        // Both team payment codes are set on the team object directly, so the receipt screen's
        // picture can be compared against these exact URLs through shown().
        t.wx_pay = Server.base + "uploads/wx.png";
        t.alipay = Server.base + "uploads/ali.png";
        MainActivity main = main(emp, t, 1);
        click(main, R.id.main_shoukuan_rl);
        ActivityController<Activity> c = start(shadowOf(main).getNextStartedActivity());
        Activity a = c.get();
        ImageView qr = a.findViewById(R.id.shoukuan_chakan_iv);
        // The first tab is the default, so the picture first requested is t.wx_pay.
        expect(t.wx_pay, () -> shown(qr));
        click(a, R.id.shoukuan_selected_controller_2);          // 支付宝 stays chosen through the customer picker
        // Different text colours on the two tab labels show that the second tab is now the
        // highlighted one.
        assertNotEquals(((TextView) a.findViewById(R.id.shoukuan_selected_controller_1)).getCurrentTextColor(),
                ((TextView) a.findViewById(R.id.shoukuan_selected_controller_2)).getCurrentTextColor());
        click(a, R.id.shoukuan_tianjia_kehu_ll);
        // The request is peeked before follow() so that back() can hand the picker's result to the
        // receipt screen as the answer to this exact intent.
        Intent request = shadowOf(a).peekNextStartedActivity();
        Activity pick = follow(a);
        row(pick, R.id.wodekehu_list_rv, 0).performClick();
        back(c, request, pick);
        expect("甲公司", () -> text(a, R.id.shoukuan_tianjia_kehu_tv));
        // Still t.alipay after the picker returned, so the screen did not fall back to the first
        // tab when it came back to the front.
        expect(t.alipay, () -> shown(qr));
        // The picker is given year 2026, month 12, day 5, and the field must then read 2026-12-05,
        // with the day zero-padded.
        pickDate(a, R.id.shoukuan_tianjia_shijian_ll, 2026, 12, 5);
        expect("2026-12-05", () -> text(a, R.id.shoukuan_tianjia_shijian_tv));
        click(a, R.id.shoukuan_tianjia_btn);                    // no amount
        expect("请输入正确的金额", () -> toast());
        type(a, R.id.shoukuan_tianjia_jine_et, "1500");
        type(a, R.id.shoukuan_tianjia_beizhu_et, "首付款");
        ((GridView) a.findViewById(R.id.shoukuan_tianjia_beizhu_gridview)).performItemClick(null, 0, 0);
        // Two pictures are picked, so the stored record's picture array must hold two entries,
        // which is the last number in the assertion below.
        pickImages(a, png("a"), png("b"));
        click(a, R.id.shoukuan_tianjia_btn);
        // The screen closes once the backend accepts the receipt, and the toast is checked only
        // after that.
        idleUntil(a::isFinishing);
        expect("提交成功", () -> toast());
        // The list is filtered to state 2 and month 2026-12 for this employee and team. Its first
        // row is the receipt just submitted, and that row's id is then used to read the full
        // record.
        JsonObject r = api("Achievement/achievementList", "key", emp.id, "team", t.id, "state", 2, "time", "2026-12")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject d = api("Achievement/showAchievement", "key", r.get("id").getAsInt()).getAsJsonObject("data");
        // The fields are joined into one string so that a mismatch shows them all at once. They
        // are the customer, the amount with two decimals, pay_alway alipay because the second tab
        // was chosen, the picked date, the typed remark, and two pictures.
        assertEquals("甲公司 1500.00 alipay 2026-12-05 首付款 2", d.get("cust_name").getAsString() + " " + d.get("amount").getAsString() + " "
                + d.get("pay_alway").getAsString() + " " + d.get("pay_time").getAsString() + " "
                + d.get("submit_remarks").getAsString() + " " + d.get("picture").getAsJsonArray().size());
    }

    @Test
    public void j50_receivableNeedsCustomerAndDate() throws Exception {
        // The checks run in a fixed order. With only an amount typed, the missing-customer message
        // comes first; once a customer is picked, the missing-date message follows.
        Db.Team t = team("星辰", user("13800000001", "pw", "老板"));
        Db.User emp = member(t, "13800000002", "小王", 2);
        customer(emp, t, "甲公司");
        MainActivity main = main(emp, t, 1);
        click(main, R.id.main_shoukuan_rl);
        ActivityController<Activity> c = start(shadowOf(main).getNextStartedActivity());
        Activity a = c.get();
        type(a, R.id.shoukuan_tianjia_jine_et, "1500");
        click(a, R.id.shoukuan_tianjia_btn);
        expect("请选择客户", () -> toast());
        click(a, R.id.shoukuan_tianjia_kehu_ll);
        Intent request = shadowOf(a).peekNextStartedActivity();
        Activity pick = follow(a);
        row(pick, R.id.wodekehu_list_rv, 0).performClick();
        back(c, request, pick);
        click(a, R.id.shoukuan_tianjia_btn);
        expect("请选择日期", () -> toast());
        // Neither refusal closes the screen. The backend list, with state 0 and an empty time,
        // holds nothing, so no receipt was sent.
        assertFalse(a.isFinishing());
        assertEquals(0, api("Achievement/achievementList", "key", emp.id, "team", t.id, "state", 0, "time", "")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void j51_j52_bossAuditsReceipt() throws Exception {
        // Three receipts are seeded: 1500 and 800 pending today, and 300 approved on the tenth of
        // last month. The boss's list opens on the current month, so the first tab counts two
        // rows. The entered tab totals ¥0.00, and the pending tab lists the 800 first.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User emp = member(t, "13800000002", "小王", 2);
        int cust = customer(emp, t, "甲公司");
        receipt(emp, t, cust, "1500", today(), false);
        // Its id is kept so that a second audit of it can be posted straight to the backend after
        // the screen has approved it.
        int second = receipt(emp, t, cust, "800", today(), false);
        receipt(emp, t, cust, "300", lastMonth() + "-10", true);
        MainActivity main = main(boss, t, 1);
        click(main, R.id.main_shoukuan_boss_rl);
        ActivityController<ShoukuandanActivity> list = start(shadowOf(main).getNextStartedActivity());
        Activity l = list.get();
        expect(2, () -> count(l, R.id.shoukuandan_list_rv));
        click(l, R.id.shoukuandan_selected_controller_2);       // 已入账: nothing yet this month
        expect("¥0.00", () -> text(l, R.id.shoukuandan_zongjine_tv));
        expect(0, () -> count(l, R.id.shoukuandan_list_rv));
        click(l, R.id.shoukuandan_selected_controller_3);       // 未入账
        View r = row(l, R.id.shoukuandan_list_rv, 0);           // the newest: 800
        expect("800.00 未入账", () -> rowText(r, R.id.shoukuandanlist_recyclerview_item_jine_tv) + " "
                + rowText(r, R.id.shoukuandanlist_recyclerview_item_zhuangtai_tv));
        r.performClick();
        // The list is paused while the audit screen is open and resumed afterwards, so it
        // refreshes as it would on coming back from another screen.
        list.pause();
        Activity audit = follow(l);
        expect("甲公司 800.00 未审核 微信", () -> text(audit, R.id.zhangdanshenpi_name_tv) + " " + text(audit, R.id.zhangdanshenpi_amount_tv)
                + " " + text(audit, R.id.zhangdanshenpi_state_tv) + " " + text(audit, R.id.zhangdanshenpi_type_tv));
        // The audit controls show only for a receipt not yet audited; for the approved receipt
        // opened below they are gone.
        expect(View.VISIBLE, () -> audit.findViewById(R.id.zhangdanshenpi_tijiao_ll).getVisibility());
        type(audit, R.id.zhangdanshenpi_shenhe_et, "已核对");
        click(audit, R.id.zhangdanshenpi_tijiao_btn1);
        idleUntil(audit::isFinishing);
        expect("审核成功", () -> toast());
        list.resume();                                          // back on the 未入账 tab
        // Approving the 800 leaves only the 1500 pending. The entered tab below then totals
        // ¥800.00.
        expect(1, () -> count(l, R.id.shoukuandan_list_rv));
        click(l, R.id.shoukuandan_selected_controller_2);
        expect("¥800.00", () -> text(l, R.id.shoukuandan_zongjine_tv));
        expect("已入账", () -> rowText(row(l, R.id.shoukuandan_list_rv, 0), R.id.shoukuandanlist_recyclerview_item_zhuangtai_tv));
        row(l, R.id.shoukuandan_list_rv, 0).performClick();
        Activity done = follow(l);
        expect("已通过", () -> text(done, R.id.zhangdanshenpi_state_tv));
        expect(View.GONE, () -> done.findViewById(R.id.zhangdanshenpi_tijiao_ll).getVisibility());
        // A second audit of the receipt already approved on screen is refused by the backend with
        // its already-entered message.
        assertEquals("该账单已入账", api("Achievement/auditAchievement", "key", second).get("reinfo").getAsString());
        // lastMonth() is yyyy-MM, so substring(0, 4) is the year and substring(5) the month. With
        // that month picked, only the 300 receipt is counted and listed.
        pickDate(l, R.id.shoukuandan_shijian_ll, Integer.parseInt(lastMonth().substring(0, 4)),  // last month: only its receipt
                Integer.parseInt(lastMonth().substring(5)), 1);
        expect("¥300.00", () -> text(l, R.id.shoukuandan_zongjine_tv));
        expect(1, () -> count(l, R.id.shoukuandan_list_rv));
    }

    @Test
    public void j51_receiptListLoadsTheFailedPageAgain() throws Exception {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        int cust = customer(boss, t, "甲公司");
        // Eleven receipts by the boss feed the shared retry check. The amounts are i + "00", from
        // 100 up to 1100, so every row's amount differs.
        for (int i = 1; i <= 11; i++) {
            receipt(boss, t, cust, i + "00", today(), false);
        }
        MainActivity main = main(boss, t, 1);
        click(main, R.id.main_shoukuan_boss_rl);
        loadMoreAfterAFailure(follow(main), R.id.shoukuandan_list_refresh_sv, R.id.shoukuandan_list_rv);
    }

    @Test
    public void j53_employeeReceiptDetail() throws Exception {
        // Two employees each record a receipt, and the first one's list shows only its own
        // approved 1500, not the other's 700. Its detail opens a screen compared by simple class
        // name, whose audit field shows the remark ok that receipt() sends with its approval.
        Db.Team t = team("星辰", user("13800000001", "pw", "老板"));
        Db.User emp = member(t, "13800000002", "小王", 2);
        Db.User other = member(t, "13800000003", "小李", 2);
        receipt(emp, t, customer(emp, t, "甲公司"), "1500", today(), true);
        receipt(other, t, customer(other, t, "乙公司"), "700", today(), false);
        MainActivity main = main(emp, t, 1);
        click(main, R.id.main_shoukuan_rl);
        Activity a = follow(main);
        click(a, R.id.shoukuan_shoukuandan_tv);
        Activity l = follow(a);
        expect("¥1500.00", () -> text(l, R.id.shoukuandan_zongjine_tv));  // only the employee's own
        expect(1, () -> count(l, R.id.shoukuandan_list_rv));
        row(l, R.id.shoukuandan_list_rv, 0).performClick();
        Activity d = follow(l);
        assertEquals("ZhangdanxiangqingActivity", d.getClass().getSimpleName());
        expect("甲公司 1500.00 已通过 微信 ok", () -> text(d, R.id.zhangdanxiangqing_name_tv) + " " + text(d, R.id.zhangdanxiangqing_amount_tv)
                + " " + text(d, R.id.zhangdanxiangqing_state_tv) + " " + text(d, R.id.zhangdanxiangqing_type_tv)
                + " " + text(d, R.id.zhangdanxiangqing_shenhe_tv));
    }

    @Test
    public void j54_bossUploadsPaymentCodes() throws Exception {
        // The boss uploads both payment codes from the mine tab. With none stored, the screen
        // toasts that none exists and shows the upload hint over the empty first slot.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User emp = member(t, "13800000002", "小王", 2);
        MainActivity main = main(boss, t, 1);
        click(main, R.id.main_controller_four);
        click(main, R.id.mine_shoukuanma_set_boss_ll);
        Activity a = follow(main);
        expect("还未上传付款码", () -> toast());
        expect(View.VISIBLE, () -> a.findViewById(R.id.shoukuanma_sahngchuan_weixin_tv).getVisibility());
        click(a, R.id.shoukuanma_sahngchuan_weixin_iv);
        pickImages(a, png("wx"));
        // Asserting idleUntil's result makes the test fail if the uploaded picture never reaches
        // the view.
        assertTrue(idleUntil(() -> loaded(a.findViewById(R.id.shoukuanma_sahngchuan_weixin_iv))));
        expect("上传成功", () -> toast());
        // Once its code is loaded, the slot's hint is hidden.
        expect(View.GONE, () -> a.findViewById(R.id.shoukuanma_sahngchuan_weixin_tv).getVisibility());
        click(a, R.id.shoukuanma_shangchuan_controller_2);
        expect(View.VISIBLE, () -> a.findViewById(R.id.shoukuanma_sahngchuan_xiugai_zhifubao_rl).getVisibility());
        expect(View.VISIBLE, () -> a.findViewById(R.id.shoukuanma_sahngchuan_zhifubao_tv).getVisibility());
        click(a, R.id.shoukuanma_sahngchuan_zhifubao_iv);
        pickImages(a, png("ali"));
        assertTrue(idleUntil(() -> loaded(a.findViewById(R.id.shoukuanma_sahngchuan_zhifubao_iv))));
        // Both uploads end up on the team record under the backend's base address, while the bank
        // code stays empty.
        assertTrue(t.wx_pay.startsWith(Server.base) && t.alipay.startsWith(Server.base) && t.bank.isEmpty());
        // An employee, role 2, posting a code directly is refused with the admin-only message.
        assertEquals("只有管理员可以上传收款码", api("team/SysInPunchReceivables", "team_id", t.id, "user_id", emp.id,
                "is_pay", 2, "image", png("x")).get("reinfo").getAsString());
    }

    @Test
    public void j54_j55_paymentCodeScreensLeftBeforeTheReply() throws Exception {
        // Opens each payment-code screen and leaves it before its request can be answered, to
        // check that answers arriving afterwards log no errors.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        t.wx_pay = Server.base + "uploads/wx.png";
        signIn(boss, t);
        synchronized (Db.class) {                                 // the stand-in answers under this lock
            for (Class<? extends Activity> cls : List.of(ShoukuanActivity.class, ShoukuanmaActivity.class, ShoukuanmaShangchuanActivity.class)) {
                Robolectric.buildActivity(cls).setup().pause().stop().destroy();  // back before the codes arrive
            }
        }
        // Once the lock is released, the held answers reach screens that are already destroyed.
        // settle() lets them run, and afterwards none of the three log tags may hold an onError
        // line.
        settle();
        assertEquals(List.of(), errors("ShoukuanActivity", "ShoukuanmaActivity", "ShoukuanmaShangchuanActivity"));
    }

    @Test
    public void j55_employeeViewsPaymentCodes() throws Exception {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User emp = member(t, "13800000002", "小王", 2);
        // With is_pay 1, the posted image is the code shown under the second tab. The employee
        // therefore sees no picture on the first tab and a loaded one after switching.
        api("team/SysInPunchReceivables", "team_id", t.id, "user_id", boss.id, "is_pay", 1, "image", png("ali"));
        MainActivity main = main(emp, t, 1);
        click(main, R.id.main_controller_four);
        click(main, R.id.mine_ll_shoukuanma);
        Activity a = follow(main);
        ImageView code = a.findViewById(R.id.shoukuanma_chakan_iv);
        assertFalse(loaded(code));                                // no WeChat code yet
        click(a, R.id.shoukuanma_selected_controller_2);
        assertTrue(idleUntil(() -> loaded(code)));               // the Alipay code from the stand-in
    }

    @Test
    public void j55_paymentCodeTabKeptOnResume() throws Exception {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User emp = member(t, "13800000002", "小王", 2);
        t.wx_pay = Server.base + "uploads/wx.png";
        t.alipay = Server.base + "uploads/ali.png";
        MainActivity main = main(emp, t, 1);
        click(main, R.id.main_controller_four);
        click(main, R.id.mine_ll_shoukuanma);
        ActivityController<Activity> c = start(shadowOf(main).getNextStartedActivity());
        ImageView code = c.get().findViewById(R.id.shoukuanma_chakan_iv);
        click(c.get(), R.id.shoukuanma_selected_controller_2);
        assertEquals(t.alipay, shown(code));
        // After the return, the request still shown must be t.alipay, so the screen kept the
        // second tab instead of reverting to the first.
        back(c, null, null);                                      // back from another screen
        assertEquals(t.alipay, shown(code));
    }

    @Test
    public void j56_salesAchievementAndRanking() throws Exception {
        // Only approved receipts of the chosen month count. This month the employee has 1500 (the
        // 800 is pending and the 999 falls last month), the other member 3000 and the boss
        // nothing. The ranking therefore reads 3000, 1500, 0, with the employee second. Last month
        // only 999 counts, which ranks first. The boss's total is 1500 + 3000 = 4500.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User wang = member(t, "13800000002", "小王", 2);
        Db.User li = member(t, "13800000003", "小李", 2);
        int c = customer(wang, t, "甲公司");
        receipt(wang, t, c, "1500", today(), true);
        receipt(wang, t, c, "800", today(), false);              // not yet audited: not counted
        receipt(wang, t, c, "999", lastMonth() + "-10", true);
        receipt(li, t, customer(li, t, "乙公司"), "3000", today(), true);
        MainActivity main = main(wang, t, 1);
        click(main, R.id.main_controller_two);
        click(main, R.id.work_xiaoshouyeji_ll);
        Activity a = follow(main);
        expect("1500.00 当前排名：2名", () -> text(a, R.id.xiaoshouyeji_yeji_tv) + " " + text(a, R.id.xiaoshouyeji_paiming_tv));
        expect("小李 3000.00|小王 1500.00|老板 0.00", () -> ranking(a, R.id.xiaoshouyeji_list_rv));
        pickDate(a, R.id.xiaoshouyeji_shijian_ll, Integer.parseInt(lastMonth().substring(0, 4)), Integer.parseInt(lastMonth().substring(5)), 1);
        expect("999.00 当前排名：1名", () -> text(a, R.id.xiaoshouyeji_yeji_tv) + " " + text(a, R.id.xiaoshouyeji_paiming_tv));
        MainActivity bossMain = main(boss, t, 1);
        click(bossMain, R.id.main_controller_two);
        click(bossMain, R.id.work_xiaoshouyeji_boss_ll);
        Activity b = follow(bossMain);
        expect(View.VISIBLE, () -> b.findViewById(R.id.xiaoshouyeji_jine_boss_ll).getVisibility());
        expect("4500.00", () -> text(b, R.id.xiaoshouyeji_yeji_boss_tv));
    }

    @Test
    public void j56_salesRankingLoadsTheFailedPageAgain() throws Exception {
        // Same failed-page retry check as for receipts, run on the sales ranking's list.
        elevenMembers();
        MainActivity main = main(1);
        click(main, R.id.main_controller_two);
        click(main, R.id.work_xiaoshouyeji_boss_ll);
        loadMoreAfterAFailure(follow(main), R.id.xiaoshouyeji_list_refresh_sv, R.id.xiaoshouyeji_list_rv);
    }

    @Test
    public void j57_commissionRules() throws Exception {
        // The commission-rule editor. Each added tier starts where the last one ended, and a lone
        // dot or an end below the start is refused. The final tier is saved open-ended, and reset
        // leaves one open tier from 0.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        MainActivity main = main(boss, t, 1);
        click(main, R.id.main_controller_four);
        click(main, R.id.mine_tichengguize_boss_ll);
        Activity a = follow(main);
        expect("还没有设置提成规则", () -> toast());
        // With no rules stored, the first tier's start is fixed at 0.
        expect("0", () -> text(a, R.id.tichengguize_start_et));
        click(a, R.id.tichengguize_tianjia_ll);
        // With end and percent both empty, adding is refused as incomplete before any amount
        // check.
        expect("数据不完整！！！", () -> toast());
        type(a, R.id.tichengguize_end_et, ".");                   // a lone dot
        type(a, R.id.tichengguize_per_et, "5");
        click(a, R.id.tichengguize_tianjia_ll);
        expect("请输入正确的金额", () -> toast());
        expect(0, () -> count(a, R.id.tichengguize_rv));
        type(a, R.id.tichengguize_end_et, "10000");
        type(a, R.id.tichengguize_per_et, "5");
        click(a, R.id.tichengguize_tianjia_ll);
        // After the 0–10000 tier at 5, the next tier's start is 10000, the stage label moves to
        // the second stage and the list holds one row.
        expect("10000 阶段2 1", () -> text(a, R.id.tichengguize_start_et) + " " + text(a, R.id.tichengguize_jieduan_tv)
                + " " + count(a, R.id.tichengguize_rv));
        type(a, R.id.tichengguize_end_et, "5000");
        type(a, R.id.tichengguize_per_et, "8");
        click(a, R.id.tichengguize_tianjia_ll);
        // An end of 5000 is below the start of 10000, so it is refused and no row is added.
        expect("结束值不能小于开始值，请重新输入！", () -> toast());
        expect(1, () -> count(a, R.id.tichengguize_rv));
        // Saving with an empty end makes the last tier open-ended, but a percent is still
        // required.
        type(a, R.id.tichengguize_end_et, "");
        type(a, R.id.tichengguize_per_et, "");
        click(a, R.id.tichengguize_btn);
        expect("提成百分比不能为空", () -> toast());
        type(a, R.id.tichengguize_per_et, "8");
        click(a, R.id.tichengguize_btn);
        idleUntil(a::isFinishing);
        expect("保存成功", () -> toast());
        click(main, R.id.mine_tichengguize_boss_ll);              // saved: the last tier is back in the fields
        Activity b = follow(main);
        View r = row(b, R.id.tichengguize_rv, 0);
        // Reopened, the first stored tier is 0–10000 at 5.0. The open last tier, 10000 with an
        // empty end at 8.0, is back in the fields rather than in the list.
        expect("0-10000-5.0 10000--8.0", () -> rowText(r, R.id.ticheng_recyclerview_item_start_tv) + "-"
                + rowText(r, R.id.ticheng_recyclerview_item_end_tv) + "-" + rowText(r, R.id.ticheng_recyclerview_item_per_tv)
                + " " + text(b, R.id.tichengguize_start_et) + "-" + text(b, R.id.tichengguize_end_et) + "-" + text(b, R.id.tichengguize_per_et));
        // Each tier is start-end-percent, with n for an open end and commas between tiers. The
        // tiers 0–10000 and 5000–n overlap between 5000 and 10000, so the backend refuses them.
        assertEquals("提成阶段不能重叠", api("Percentage/addrule", "team_id", t.id, "data", "0-10000-5,5000-n-8").get("reinfo").getAsString());
        click(b, R.id.tichengguize_chongzhi_tv);                  // reset: one open tier from 0, sent as "0-n-5"
        expect("0 0", () -> text(b, R.id.tichengguize_start_et) + " " + count(b, R.id.tichengguize_rv));
        type(b, R.id.tichengguize_per_et, "5");
        click(b, R.id.tichengguize_btn);
        idleUntil(b::isFinishing);
        JsonArray rules = api("Percentage/getrule", "team_id", t.id).getAsJsonArray("data");
        JsonObject rule = rules.get(0).getAsJsonObject();
        // The open end comes back from getrule as 0. The saved reset tier therefore reads start 0,
        // end 0, percent 5.0, and it is the only rule.
        assertEquals("保存成功 1: 0 0 5.0", toast() + " " + rules.size() + ": " + rule.get("start_money") + " "
                + rule.get("end_money") + " " + rule.get("percent"));
    }

    @Test
    public void j58_commissionRanking() throws Exception {
        // The rules are 0–10000 at 5 and 10000 upward at 8. The employee's approved 8000 is in the
        // first tier, giving 8000 × 5% = 400, and the pending 5000 is ignored. The other member's
        // 12000 is in the second tier, and the whole amount takes that rate: 12000 × 8% = 960, not
        // 500 + 160. The ranking 960, 400, 0 puts the employee second, and the boss's total is 960
        // + 400 = 1360.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User wang = member(t, "13800000002", "小王", 2);
        Db.User li = member(t, "13800000003", "小李", 2);
        api("Percentage/addrule", "team_id", t.id, "data", "0-10000-5,10000-n-8");
        int c = customer(wang, t, "甲公司");
        receipt(wang, t, c, "8000", today(), true);               // first tier: 5 %
        receipt(wang, t, c, "5000", today(), false);              // pending: not counted
        receipt(li, t, customer(li, t, "乙公司"), "12000", today(), true);  // second tier: 8 %
        MainActivity main = main(wang, t, 1);
        click(main, R.id.main_controller_two);
        click(main, R.id.work_tichengpaihang_ll);
        Activity a = follow(main);
        expect("400.00 当前排名：2名", () -> text(a, R.id.tichengpaihang_yeji_tv) + " " + text(a, R.id.tichengpaihang_paiming_tv));
        expect("小李 960.00|小王 400.00|老板 0.00", () -> ranking(a, R.id.tichengpaihang_list_rv));
        MainActivity bossMain = main(boss, t, 1);
        click(bossMain, R.id.main_controller_two);
        click(bossMain, R.id.work_tichengpaihang_boss_ll);
        Activity b = follow(bossMain);
        expect("1360.00", () -> text(b, R.id.tichengpaihang_yeji_boss_tv));
    }

    @Test
    public void j58_commissionRankingLoadsTheFailedPageAgain() throws Exception {
        // Same failed-page retry check, run on the commission ranking's list.
        elevenMembers();
        MainActivity main = main(1);
        click(main, R.id.main_controller_two);
        click(main, R.id.work_tichengpaihang_boss_ll);
        loadMoreAfterAFailure(follow(main), R.id.tichengpaihang_list_refresh_sv, R.id.tichengpaihang_list_rv);
    }

    @Test
    public void j59_imageViewer() throws Exception {
        // A receipt with two pictures. Tapping the second thumbnail opens the viewer on zero-based
        // item 1 of 2, its picture loads, and the back control finishes the viewer.
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        Db.User emp = member(t, "13800000002", "小王", 2);
        // img_num 2 is sent together with picture1 and picture2, giving the receipt two pictures;
        // no pay_alway is sent here.
        api("Achievement/submitAchievement", "user_id", emp.id, "team_id", t.id, "customer_id", customer(emp, t, "甲公司"),
                "amount", "100", "pay_time", today(), "img_num", 2, "picture1", png("p1"), "picture2", png("p2"));
        MainActivity main = main(boss, t, 1);
        click(main, R.id.main_shoukuan_boss_rl);
        Activity l = follow(main);
        row(l, R.id.shoukuandan_list_rv, 0).performClick();
        Activity d = follow(l);
        row(d, R.id.zhangdanshenpi_image_rv, 1).findViewById(R.id.load_image_item_iv).performClick();
        Activity v = follow(d);
        ViewPager vp = v.findViewById(R.id.tupianliulan_vp);
        // The current item and the page count are joined as 1/2, where index 1 is the tapped
        // second picture.
        assertEquals("1/2", vp.getCurrentItem() + "/" + vp.getAdapter().getCount());
        ImageView iv = ((FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView().findViewById(R.id.fragment_tupianliulan_iv);
        assertTrue(idleUntil(() -> loaded(iv)));
        click(v, R.id.tupianliulan_back_rl);
        assertTrue(v.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A team of the boss, signed in, and ten employees: eleven rows in a ranking, one on its second page. */
    private static Db.Team elevenMembers() {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.Team t = team("星辰", boss);
        // The phones run from 13800000010 to 13800000019: "138000000" + i, with i from 10 to 19,
        // keeps each phone at eleven digits and distinct from the boss's.
        for (int i = 10; i < 20; i++) {
            member(t, "138000000" + i, "员工" + i, 2);
        }
        signIn(boss, t);
        return t;
    }


    /** The "onError" lines that the screens of these log tags wrote. */
    private static List<String> errors(String... tags) {
        List<String> out = new ArrayList<>();
        for (String tag : tags) {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
                // Only messages starting with onError are kept, each prefixed with its tag, so an
                // empty result means none of these screens logged such a line.
                if (l.msg.startsWith("onError")) {
                    out.add(tag + ": " + l.msg);
                }
            }
        }
        return out;
    }

    /**
     * Creates a user with password pw and joins it to t with the given role; these tests pass 2
     * for employees.
     */
    private static Db.User member(Db.Team t, String phone, String name, int role) {
        Db.User u = user(phone, "pw", name);
        join(t, u, role);
        return u;
    }

    private static int customer(Db.User u, Db.Team t, String name) throws Exception {
        // Every customer is created with level_id 1, and the new customer's id is read from
        // data.id of the answer.
        return api("customer/SysInCustomer", "user_id", u.id, "team_id", t.id, "cust_name", name, "level_id", 1)
                .getAsJsonObject("data").get("id").getAsInt();
    }

    /** A receipt of the user paid by WeChat on day, approved by the boss or still pending; its id. */
    private static int receipt(Db.User u, Db.Team t, int cust, String amount, String day, boolean approved) throws Exception {
        // Every seeded receipt is paid by wxpay, which is why detail screens show the first
        // payment type for them.
        int id = api("Achievement/submitAchievement", "user_id", u.id, "team_id", t.id, "customer_id", cust,
                "pay_alway", "wxpay", "amount", amount, "pay_time", day).getAsJsonObject("data").get("id").getAsInt();
        if (approved) {
            // Approval sends the remark ok, which j53 later reads back on the detail screen.
            api("Achievement/auditAchievement", "key", id, "remark", "ok");
        }
        return id;
    }

    private static String today() {
        // Formats the current date in the JVM's default time zone as yyyy-MM-dd, the same shape as
        // the dates the screens show.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String lastMonth() {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before stepping back a month, and only year and month are formatted.
        // A January run therefore yields December of the year before, whose substring(5) is 12.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /** Whether Glide has put a downloaded picture into the view (cross-faded from the placeholder). */
    private static boolean loaded(ImageView iv) {
        Drawable d = iv.getDrawable();
        // && binds tighter than ||. The result is true for a Glide drawable set directly, or for a
        // transition whose layer at index 1 is the Glide drawable faded in over the placeholder.
        return d instanceof GlideDrawable || d instanceof TransitionDrawable
                && ((TransitionDrawable) d).getDrawable(1) instanceof GlideDrawable;
    }

    /** What Glide was last asked to show in iv: its request's model, or null before any. */
    private static Object shown(ImageView iv) {
        try {
            // The request object is read from the view's tag, and its private model field, the
            // thing Glide was asked to load, is pulled out by reflection. A reflective failure
            // becomes an AssertionError so the test stops there.
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return iv.getTag() == null ? null : model.get(iv.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** "name amount|…" of the ranking rows. */
    private static String ranking(Activity a, int rv) {
        StringBuilder b = new StringBuilder();
        // count() is read again on every pass. Both ranking screens are read through the same row
        // item ids, so this one helper serves the sales and the commission lists.
        for (int i = 0; i < count(a, rv); i++) {
            View r = row(a, rv, i);
            b.append(i == 0 ? "" : "|").append(rowText(r, R.id.xiaoshouyejilist_recyclerview_item_name_tv)).append(' ')
                    .append(rowText(r, R.id.xiaoshouyejilist_recyclerview_item_yeji_tv));
        }
        return b.toString();
    }

    /** Idles until got gives want (answers arrive on the main looper), then asserts it. */
    private static void expect(Object want, Supplier<Object> got) {
        // The idle result is ignored and assertEquals reads again, so a time-out still fails with
        // the expected and actual values shown. want must not be null, because equals is called on
        // it.
        idleUntil(() -> want.equals(got.get()));
        assertEquals(want, got.get());
    }

    /** A small picture file. */
    private static File png(String name) throws Exception {
        // Written into the app's cache directory as a 40 by 40 RGB picture; a second call with the
        // same name overwrites the file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Answers the image picker that `from` started with the given files, as the system picker would. */
    private static void pickImages(Activity from, File... files) {
        // The picker screen is opened with the intent that from started. It then starts its own
        // request, which is answered with a ClipData listing every file.
        Intent toSel = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity sel = open(ImgSelActivity.class, toSel);
        // The first file creates the ClipData with an empty label, so files needs at least one
        // entry or files[0] throws.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(sel).receiveResult(shadowOf(sel).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        back(from, sel);
    }

    /** Calls the stand-in directly (post), to set up state as earlier jobs leave it; its JSON answer. */
    private static JsonObject api(String path, Object... kv) {
        // The backend's reply to post() must be a JSON object; parseString throws on malformed
        // text, and getAsJsonObject on any other JSON kind.
        return JsonParser.parseString(post(path, kv)).getAsJsonObject();
    }
}
