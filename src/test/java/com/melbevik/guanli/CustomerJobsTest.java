/*
 * Drives the customer, maintenance-record and follow-up screens end to end under Robolectric. Each
 * test seeds rows through the backend with the customer and follow helpers, signs a team member
 * in, opens a screen from a home tile, and then asserts what its lists, popups, toasts and started
 * screens show. Order of calls matters in several places: customer must read Db.nextId right after
 * its own seed, and popupPick must come right after the click that opened a popup. Tests that
 * check failure messages first set Contact.addressurl to nowhere(), so every request made after
 * that point fails.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.melbevik.guanli.activity.KehugenjinDetailActivity;
import com.melbevik.guanli.activity.KehugenjinTianjiaActivity;
import com.melbevik.guanli.activity.KehuweihuDetailActivity;
import com.melbevik.guanli.activity.KehuweihuTianjiaActivity;
import com.melbevik.guanli.activity.WodekehuListActivity;
import com.melbevik.guanli.activity.XinzengkehuActivity;
import com.melbevik.guanli.utils.Contact;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Db;

/** J42–J49: customers, maintenance records and follow-ups, through the real screens against the stand-in. */
public class CustomerJobsTest extends TeamTestBase {

    /** A customer of u added earlier; its id. */
    int customer(Db.User u, String name, int level) {
        // The mobile is "1390000" plus the name's character count, so names of equal length share
        // a number; for "甲公司" (3 characters) it is 13900003.
        seed("customer/SysInCustomer", "team_id", t.id + "", "user_id", u.id + "", "cust_name", name,
                "mobile", "1390000" + name.length(), "level_id", level + "", "address", name + "路1号", "other_mobile", "");
        // The seed just made takes the most recent id, so the customer's id is one below the next
        // id Db would hand out; seeding anything between that seed and this read would return the
        // wrong id.
        return Db.nextId() - 1;
    }

    /**
     * Seeds one follow-up of type "电话" by u for customerId, dated day (yyyy-MM-dd), with an empty
     * appointment time and an empty mark.
     */
    void follow(Db.User u, int customerId, String day) {
        seed("customer/SysInCustomerFollow", "team_id", t.id + "", "user_id", u.id + "", "customer_id", customerId + "",
                "visit_type", "电话", "follow_time", day, "appment_time", "", "mark", "");
    }

    /** Taps row pos of the popup list that the screen just opened (levels, ways of follow-up). */
    static void popupPick(int pos) {
        // This reads the latest popup window of the whole application, so a click that showed no
        // popup would make it act on an older one.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The click goes to the text view inside row pos of the popup's list.
        row(p.getContentView(), R.id.popupwindow_kaoqinfanwei_rv, pos).findViewById(R.id.kaoqinfanwei_popupwindow_item_tv).performClick();
        // Once the main looper settles, picking a row must also have dismissed the popup.
        settle();
        assertFalse(p.isShowing());
    }

    // ---- J42 my customers ----

    @Test
    public void j42_myCustomersOnlyAndTapsDoNothingFromMine() {
        // Two customers belong to emp and one to other; only emp's two may appear in the list.
        customer(emp, "甲公司", 1);
        customer(emp, "乙公司", 2);
        customer(other, "丙公司", 1);
        signIn(emp, t);
        Activity list = tile(R.id.main_controller_four, R.id.mine_ll_kehuliebiao);
        assertEquals(WodekehuListActivity.class, list.getClass());
        // The list runs newest first: "乙公司" was seeded after "甲公司", so it comes first.
        assertEquals(List.of("乙公司", "甲公司"), texts(list, R.id.wodekehu_list_rv, R.id.wodekehu_list_item_tv));
        // When the list is opened from this tile, a row tap must leave it open; compare j47, where
        // the same list used as a picker finishes on a tap.
        row(list, R.id.wodekehu_list_rv, 0).findViewById(R.id.wodekehu_list_item_rl).performClick();
        assertFalse(list.isFinishing());
    }

    // ---- J43 add a customer ----

    @Test
    public void j43_addCustomerWithLevel_ownerSeesItOtherDoesNot() {
        signIn(emp, t);
        // The controller is kept so that the later back call can return to this same list.
        ActivityController<Activity> c = tileC(R.id.main_controller_four, R.id.mine_ll_kehuliebiao);
        Activity list = c.get();
        click(list, R.id.wodekehu_list_xinzeng_tv);
        Activity add = follow(list);
        assertEquals(XinzengkehuActivity.class, add.getClass());
        type(add, R.id.wodekehu_xinzeng_mingcheng_et, "丁公司");
        type(add, R.id.wodekehu_xinzeng_tel_et, "13911112222");
        click(add, R.id.wodekehu_xinzeng_jibie_ll);
        // Row 0 of the level popup is the level shown as "重要客户", as the next assertion checks.
        popupPick(0);
        assertEquals("重要客户", text(add, R.id.wodekehu_xinzeng_jibie_tv));
        type(add, R.id.wodekehu_xinzeng_dizhi_et, "长安街1号");
        click(add, R.id.wodekehu_xinzeng_baocun_btn);
        // Saving finishes the add screen only after the request answers, so the toast is read
        // after waiting for that.
        idleUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        // No request intent is passed here, whereas the picker returns in j46 and j47 pass the
        // intent they peeked.
        back(c, null, add);
        assertEquals(List.of("丁公司"), texts(list, R.id.wodekehu_list_rv, R.id.wodekehu_list_item_tv));

        // in the owner's maintenance list with its level; not in another member's lists
        Activity weihu = tile(R.id.main_controller_two, R.id.work_kehuweihu_ll);
        // The new customer carries the level picked in the popup into the owner's maintenance
        // list.
        assertEquals(List.of("重要客户"), texts(weihu, R.id.kehuweihu_list_rv, R.id.kehuweihu_list_item_dengji_tv));
        // Signed in as other, the same customer must be missing from both the customer list and
        // the maintenance list.
        signIn(other, t);
        list = tile(R.id.main_controller_four, R.id.mine_ll_kehuliebiao);
        assertEquals(List.of(), texts(list, R.id.wodekehu_list_rv, R.id.wodekehu_list_item_tv));
        weihu = tile(R.id.main_controller_two, R.id.work_kehuweihu_ll);
        assertEquals(List.of(), texts(weihu, R.id.kehuweihu_list_rv, R.id.kehuweihu_list_item_kehu_tv));
    }

    // ---- J44, J45 maintenance records ----

    @Test
    public void j44_failedLoadsSaySoAndLoadmoreAsksForThePageAgain() throws IOException {
        // Eleven customers, one more than the first page of 10 holds, so the eleventh row only
        // comes with a load-more.
        for (int i = 1; i <= 11; i++) {
            customer(emp, "客户" + i, 1);
        }
        signIn(emp, t);
        Activity list = tile(R.id.main_controller_two, R.id.work_kehuweihu_ll);
        loadMoreAfterAFailure(list, R.id.kehuweihu_list_refresh_sv, R.id.kehuweihu_list_rv);
        // Index 10 is the eleventh row; because the list runs newest first, it is the oldest
        // customer, "客户1".
        assertEquals("客户1", texts(list, R.id.kehuweihu_list_rv, R.id.kehuweihu_list_item_kehu_tv).get(10));

        // The tap starts the detail screen. The address is broken after the tap but before follow
        // creates that screen, so the screen's first load fails.
        row(list, R.id.kehuweihu_list_rv, 0).findViewById(R.id.kehuweihu_list_item_ll).performClick();
        // Clearing earlier toasts ensures toast() can only match the message this failure raises.
        ShadowToast.reset();
        Contact.addressurl = nowhere();
        follow(list);
        assertTrue(idleUntil(() -> "加载失败".equals(toast())));
    }

    @Test
    public void j45_failedSaveSaysSoAndKeepsTheForm() throws IOException {
        int jia = customer(emp, "甲公司", 2);
        signIn(emp, t);
        // Opens the add-record screen directly, with customer_id and cust_name extras, instead of
        // going through the lists.
        Activity add = open(KehuweihuTianjiaActivity.class, new Intent(RuntimeEnvironment.getApplication(), KehuweihuTianjiaActivity.class)
                .putExtra("customer_id", jia).putExtra("cust_name", "甲公司"));
        type(add, R.id.kehuweihu_tianjia_tel_et, "13700001111");
        // The address is broken only after the form is filled, so only the save request fails.
        Contact.addressurl = nowhere();
        click(add, R.id.kehuweihu_tianjia_baocun_btn);
        assertTrue(idleUntil(() -> "保存失败".equals(toast())));
        // After a failed save the screen stays open with the form still filled.
        assertFalse(add.isFinishing());
    }

    @Test
    public void j44_j45_maintenanceListDetailAndNewRecord() {
        customer(emp, "甲公司", 2);
        // This customer belongs to other and must not appear in emp's maintenance list.
        customer(other, "丙公司", 1);
        signIn(emp, t);
        Activity list = tile(R.id.main_controller_two, R.id.work_kehuweihu_ll);
        assertEquals(List.of("甲公司"), texts(list, R.id.kehuweihu_list_rv, R.id.kehuweihu_list_item_kehu_tv));
        row(list, R.id.kehuweihu_list_rv, 0).findViewById(R.id.kehuweihu_list_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals(KehuweihuDetailActivity.class, detail.getClass());
        // Level 2 shows as "普通客户" in the detail header.
        assertEquals(List.of("普通客户"), texts(detail, R.id.kehuweihu_detail_rv, R.id.kehuweihu_detail_item_tou_dengji_tv));
        // Before any record is added, the detail list holds a single row.
        assertEquals(1, count(detail, R.id.kehuweihu_detail_rv));

        click(detail, R.id.kehuweihu_detail_xinzeng_tv);
        Activity add = follow(detail);
        assertEquals(KehuweihuTianjiaActivity.class, add.getClass());
        assertEquals("甲公司", text(add, R.id.kehuweihu_tianjia_mingcheng_tv));
        type(add, R.id.kehuweihu_tianjia_tel_et, "13700001111");
        click(add, R.id.kehuweihu_tianjia_jibie_ll);
        // Row 0 picks "重要客户", as in j43, so saving the record changes the customer's level from 2.
        popupPick(0);
        click(add, R.id.kehuweihu_tianjia_baocun_btn);
        idleUntil(add::isFinishing);
        assertEquals("添加成功", toast());

        // the record shows when the detail is opened again; the customer took the new phone and level
        list = tile(R.id.main_controller_two, R.id.work_kehuweihu_ll);
        // The list row now shows the phone typed into the new record.
        assertEquals(List.of("13700001111"), texts(list, R.id.kehuweihu_list_rv, R.id.kehuweihu_list_item_tel_tv));
        row(list, R.id.kehuweihu_list_rv, 0).findViewById(R.id.kehuweihu_list_item_ll).performClick();
        detail = follow(list);
        assertEquals(List.of("重要客户"), texts(detail, R.id.kehuweihu_detail_rv, R.id.kehuweihu_detail_item_tou_dengji_tv));
        // The maintainer column names the member who saved the record.
        assertEquals(List.of("张三"), texts(detail, R.id.kehuweihu_detail_rv, R.id.kehuweihu_detail_item_weihuren_tv));
    }

    // ---- J46 the boss's company customers ----

    @Test
    public void j46_bossCompanyCustomersFilteredByMember() {
        customer(emp, "甲公司", 1);
        customer(other, "丙公司", 3);
        customer(other, "戊公司", 2);
        signIn(boss, t);
        ActivityController<Activity> c = tileC(R.id.main_controller_four, R.id.mine_gongsikehu_boss_ll);
        Activity list = c.get();
        // The boss sees every member's customers, newest first, with no member chosen.
        assertEquals(List.of("戊公司", "丙公司", "甲公司"), texts(list, R.id.kehuweihu_boss_list_rv, R.id.kehuweihu_list_item_kehu_tv));
        click(list, R.id.kehuweihu_boss_list_select_user);
        // Peeking leaves the intent queued for follow and keeps it as the request the member
        // picker answers through back.
        Intent request = shadowOf(list).peekNextStartedActivity();
        Activity members = follow(list);
        // The member at position 1 owns only "甲公司", as the assertions after back show.
        pickMember(members, 1);
        back(c, request, members);
        assertEquals("张三", text(list, R.id.kehuweihu_boss_list_select_user));
        assertEquals(List.of("甲公司"), texts(list, R.id.kehuweihu_boss_list_rv, R.id.kehuweihu_list_item_kehu_tv));
        row(list, R.id.kehuweihu_boss_list_rv, 0).findViewById(R.id.kehuweihu_list_item_ll).performClick();
        Activity detail = follow(list);
        // The detail opened from the boss list shows the chosen customer in its header.
        assertEquals(List.of("甲公司"), texts(detail, R.id.kehuweihu_detail_rv, R.id.kehuweihu_detail_item_tou_kehu_tv));
    }

    // ---- J47, J48 follow-ups ----

    @Test
    public void j47_j48_followUpAddedTodayRaisesTodaysCount() {
        int jia = customer(emp, "甲公司", 1);
        customer(other, "丙公司", 1);
        // Builds a day in this month that is not today: the 1st, or the 2nd when today is the 1st.
        // If today ends in -17, the seeded day is the same month's -01; if today ends in -01, it
        // is -02.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        follow(emp, jia, today.substring(0, 8) + (today.endsWith("-01") ? "02" : "01"));  // this month, not today
        // This follow-up is old, so it counts toward neither today's total nor this month's total.
        follow(emp, jia, "2020-01-05");
        signIn(emp, t);
        ActivityController<Activity> c = tileC(R.id.main_controller_two, R.id.work_kehugenjin_ll);
        Activity list = c.get();
        // Before anything is added: none today, one this month, and both seeded follow-ups in the
        // list.
        assertEquals("0", text(list, R.id.kehugenjin_list_jinri_tv));
        assertEquals("1", text(list, R.id.kehugenjin_list_benyue_tv));
        assertEquals(2, texts(list, R.id.kehugenjin_list_rv, R.id.kehugenjin_recyclerview_item_cusname).size());

        click(list, R.id.kehugenjin_list_tianjia_rv);
        // getNextStartedActivity consumes the intent, so start builds the add screen from it and
        // keeps a controller for the picker's return.
        ActivityController<Activity> ac = start(shadowOf(list).getNextStartedActivity());
        Activity add = ac.get();
        assertEquals(KehugenjinTianjiaActivity.class, add.getClass());
        // The follow-up time defaults to today's date.
        assertEquals(today, text(add, R.id.kehugenjin_tianjia_genjinshijian_tv));

        // the customer picker lists only my customers and hands one back
        click(add, R.id.kehugenjin_tianjia_kehu_ll);
        // Peeking keeps the intent both for follow and for back, as the request the picker
        // answers.
        Intent request = shadowOf(add).peekNextStartedActivity();
        Activity picker = follow(add);
        assertEquals(List.of("甲公司"), texts(picker, R.id.wodekehu_list_rv, R.id.wodekehu_list_item_tv));
        row(picker, R.id.wodekehu_list_rv, 0).findViewById(R.id.wodekehu_list_item_rl).performClick();
        // Opened as a picker, this list finishes on a row tap and hands the customer back.
        assertTrue(picker.isFinishing());
        back(ac, request, picker);
        assertEquals("甲公司", text(add, R.id.kehugenjin_tianjia_kehu_tv));

        click(add, R.id.kehugenjin_tianjia_fangshi_ll);
        // Row 1 of this popup is the way shown as "上门拜访".
        popupPick(1);
        assertEquals("上门拜访", text(add, R.id.kehugenjin_tianjia_fangshi_tv));
        // Month 6 is shown as "2030-06-01" in the detail later on, so pickDate takes the month as
        // 1-based.
        pickDate(add, R.id.kehugenjin_tianjia_yuyueshijian_ll, 2030, 6, 1);
        type(add, R.id.kehugenjin_tianjia_beizhu_et, "有意向");
        click(add, R.id.kehugenjin_tianjia_baocun_btn);
        idleUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        back(c, null, add);
        // A follow-up dated today raises both counts by one: today's goes from 0 to 1, this
        // month's from 1 to 2.
        assertEquals("1", text(list, R.id.kehugenjin_list_jinri_tv));
        assertEquals("2", text(list, R.id.kehugenjin_list_benyue_tv));

        // the detail of the new follow-up
        row(list, R.id.kehugenjin_list_rv, 0).findViewById(R.id.kehugenjin_recyclerview_item_ll).performClick();
        // Row 0 is the new follow-up, since it is the newest.
        Activity detail = follow(list);
        assertEquals(KehugenjinDetailActivity.class, detail.getClass());
        assertEquals("上门拜访", text(detail, R.id.kehugenjin_detail_genjintype_tv));
        assertEquals("有意向", text(detail, R.id.kehugenjin_detail_genjinjieguo_tv));
        assertEquals("2030-06-01", text(detail, R.id.kehugenjin_detail_yuyuetime_tv));
        assertEquals("甲公司", text(detail, R.id.kehugenjin_detail_kehuname_tv));
        // The detail's add button has the same id as the list's, and it starts the add screen
        // again.
        click(detail, R.id.kehugenjin_list_tianjia_rv);
        assertEquals(KehugenjinTianjiaActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j47_failedLoadmoreSaysSoAndAsksForThePageAgain() throws IOException {
        int jia = customer(emp, "甲公司", 1);
        // Eleven follow-ups, one more than a page of 10, so the load-more after the failure has a
        // row to bring.
        for (int d = 1; d <= 11; d++) {
            follow(emp, jia, String.format("2024-03-%02d", d));
        }
        signIn(emp, t);
        Activity list = tile(R.id.main_controller_two, R.id.work_kehugenjin_ll);
        loadMoreAfterAFailure(list, R.id.kehugenjin_list_refresh_sv, R.id.kehugenjin_list_rv);
    }

    // ---- J49 the boss's follow-ups ----

    @Test
    public void j49_newFilterLoadsMoreFromItsSecondPage() {
        int jia = customer(emp, "甲公司", 1);
        // 21 follow-ups: two full pages of 10 and one row left over for a third page.
        for (int d = 1; d <= 21; d++) {
            follow(emp, jia, String.format("2024-03-%02d", d));
        }
        signIn(boss, t);
        Activity list = tile(R.id.main_controller_two, R.id.work_kehugenjin_boss_ll);
        int rv = R.id.kehugenjin_boss_list_rv;
        SmartRefreshLayout pull = list.findViewById(R.id.kehugenjin_boss_list_refresh_sv);
        // The first page shows 10 rows, and one load-more brings the total to 20.
        assertEquals(10, count(list, rv));
        assertTrue(pull.autoLoadmore());
        settle();
        assertEquals(20, count(list, rv));

        // Picking a start date reloads from the first page. The next load-more must then ask for
        // page two of the filtered results, giving 20 again rather than skipping a page.
        pickDate(list, R.id.kehugenjin_boss_list_select_starttime_ll, 2024, 3, 1);
        assertEquals(10, count(list, rv));
        assertTrue(pull.autoLoadmore());
        settle();
        assertEquals(20, count(list, rv));
        // Newest first, dates 03-01 to 03-21 put 03-02 at the 20th row, and 03-01 is left for a
        // third page.
        assertEquals("2024-03-02", texts(list, rv, R.id.kehugenjin_boss_recyclerview_item_date_genjin).get(19));
    }

    @Test
    public void j49_bossFollowUpsFilteredByDatesAndMember() {
        int jia = customer(emp, "甲公司", 1);
        int bing = customer(other, "丙公司", 1);
        follow(emp, jia, "2024-03-04");
        follow(other, bing, "2024-03-05");
        follow(other, bing, "2024-03-20");
        signIn(boss, t);
        ActivityController<Activity> c = tileC(R.id.main_controller_two, R.id.work_kehugenjin_boss_ll);
        Activity list = c.get();
        // The end date defaults to today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                text(list, R.id.kehugenjin_boss_list_select_endtime_tv));
        int rv = R.id.kehugenjin_boss_list_rv;
        // With no filter all three follow-ups show, newest first: other's two, then emp's one.
        assertEquals(List.of("李四", "李四", "张三"), texts(list, rv, R.id.kehugenjin_boss_recyclerview_item_person));

        pickDate(list, R.id.kehugenjin_boss_list_select_starttime_ll, 2024, 3, 1);
        pickDate(list, R.id.kehugenjin_boss_list_select_endtime_ll, 2024, 3, 10);
        // Start 03-01 and end 03-10 drop the 03-20 follow-up.
        assertEquals(List.of("2024-03-05", "2024-03-04"), texts(list, rv, R.id.kehugenjin_boss_recyclerview_item_date_genjin));

        click(list, R.id.kehugenjin_boss_list_select_user);
        Intent request = shadowOf(list).peekNextStartedActivity();
        Activity members = follow(list);
        // The member at position 2 is other, who owns "丙公司".
        pickMember(members, 2);
        back(c, request, members);
        assertEquals("李四", text(list, R.id.kehugenjin_boss_list_select_user));
        assertEquals(List.of("2024-03-05"), texts(list, rv, R.id.kehugenjin_boss_recyclerview_item_date_genjin));
        assertEquals(List.of("李四"), texts(list, rv, R.id.kehugenjin_boss_recyclerview_item_person));
        // A start date after the only remaining follow-up empties the list; the start is then set
        // back so one row shows again for the detail check.
        pickDate(list, R.id.kehugenjin_boss_list_select_starttime_ll, 2024, 3, 6);
        assertEquals(List.of(), texts(list, rv, R.id.kehugenjin_boss_recyclerview_item_person));
        pickDate(list, R.id.kehugenjin_boss_list_select_starttime_ll, 2024, 3, 1);

        // The remaining row is other's follow-up of 2024-03-05.
        row(list, rv, 0).findViewById(R.id.kehugenjin_boss_recyclerview_item_ll).performClick();
        Activity detail = follow(list);
        assertEquals("丙公司", text(detail, R.id.kehugenjin_detail_kehuname_tv));
        assertEquals("2024-03-05", text(detail, R.id.kehugenjin_detail_genjintime_tv));
    }
}
