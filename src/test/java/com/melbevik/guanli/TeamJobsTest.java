/*
 * Runs team scenarios through the app's own activities while the backend data lives in the
 * in-memory Db maps. Each test seeds users, teams and memberships in Db and puts the logged-in
 * user and often the current team into the shared preferences. It then opens a screen, clicks, and
 * waits with idleUntil for server replies. The assertions cover views, toasts, started intents,
 * preference keys (team_id, coding, is_admin) and Db rows. Membership state 0 is pending, 1 is
 * approved and 2 is refused. is_admin "1" marks the creator (boss) and "2" an employee.
 * Contact.addressurl is static and picks the server base, and some tests repoint it to make
 * requests miss.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melbevik.guanli.activity.LoginActivity;
import com.melbevik.guanli.activity.MainActivity;
import com.melbevik.guanli.activity.QiehuatuanduiActivity;
import com.melbevik.guanli.activity.SelectAndCreateTeamActivity;
import com.melbevik.guanli.activity.TixingxuanzetuanduiActivity;
import com.melbevik.guanli.adapter.SelectTeamAdapter;
import com.melbevik.guanli.bean.TeamListBean;
import com.melbevik.guanli.fragment.MainFragment;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Db;
import backend.Server;

/** J11–J19: team work, through the real screens against the backend stand-in. */
public class TeamJobsTest extends AppTestBase {

    /**
     * Ids of a team-list row, shared by the picker's list and the switch screen's list, which both
     * use the same row layout.
     */
    static final int RV = R.id.selectandcreateteam_list_rv;
    static final int ITEM_TV = R.id.selectandcreateteam_list_rv_item_tv;
    static final int ITEM_BTN = R.id.selectandcreateteam_list_rv_item_btn;

    static void tap(View v) {
        // performClick calls the click listener directly, with no touch event. settle follows so
        // the outcome can be asserted right after.
        v.performClick();
        settle();
    }

    /** The names shown by the member list (AddressFragment's ListView). */
    static List<String> names(Activity a, int lvId, int nameId) {
        // Each row is built anew with getView(i, null, lv), so every adapter item is read, not
        // just the rows laid out on screen. An empty adapter yields an empty list.
        ListView lv = a.findViewById(lvId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(rowText(lv.getAdapter().getView(i, null, lv), nameId));
        }
        return out;
    }

    static View item(Activity a, int lvId, int pos) {
        ListView lv = a.findViewById(lvId);
        // pos must be below the adapter's count. The view is fresh and not the one on screen, but
        // its click listeners are those the adapter sets.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static void loggedIn(Db.User u) {
        // Only the user keys are written, with the id as a decimal string. Team keys from an
        // earlier login stay, which is why j17 clears preferences first. commit() writes
        // synchronously, so the next activity opened reads the new user.
        prefs().edit().putString("user_id", u.id + "").putString("user_name", u.username).commit();
    }

    @Test
    public void launcher_loginPickTeamHomeTab() {
        // The full path from the launcher: log in, pick the only team, and land on the home tab as
        // boss.
        Db.User boss = user("13900000001", "pw", "老板");
        Db.Team t = team("甲队", boss);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        // The resolved launcher must be LoginActivity. setClass turns the launcher intent into an
        // explicit one for it.
        LoginActivity login = open(LoginActivity.class, launch.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_tel_et, "13900000001");
        type(login, R.id.login_mima_et, "pw");
        click(login, R.id.login_btn);
        // Login waits on the server reply, so idleUntil polls until LoginActivity has started its
        // next screen.
        assertTrue(idleUntil(() -> started(login) != null));
        Activity sel = follow(login);
        assertTrue(idleUntil(() -> count(sel, RV) == 1));
        View r = row(sel, RV, 0);
        assertEquals("甲队", rowText(r, R.id.selectandcreateteam_list_rv_item_tv1));
        tap(r.findViewById(ITEM_BTN));
        assertTrue(idleUntil(() -> started(sel) != null));
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent queued.
        // Entering a team asks MainActivity for page 1.
        assertEquals(1, shadowOf(sel).peekNextStartedActivity().getIntExtra("page", -1));
        MainActivity main = (MainActivity) follow(sel);
        assertEquals(t.id + "", prefs().getString("team_id", null));
        assertEquals(t.coding, prefs().getString("coding", null));
        // Entering a team stores its id, invite coding and role. The boss who created the team
        // gets "1".
        assertEquals("1", prefs().getString("is_admin", null));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fl) instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_boss_banner).getVisibility());
    }

    @Test
    public void j11_teamListStates() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.User u = user("13800000001", "pw", "张三");
        Db.Team cur = team("当前队", boss);
        Db.Team other = team("别的队", boss);
        Db.Team pending = team("待审队", boss);
        // u is approved in two teams and pending in a third. signIn makes cur the current team.
        join(cur, u, 2);
        join(other, u, 2);
        join(pending, u, 2).state = 0;
        signIn(u, cur);
        Activity sel = open(SelectAndCreateTeamActivity.class);
        assertTrue(idleUntil(() -> count(sel, RV) == 3));
        // after a new login the last team, still in prefs, can be entered like the others
        assertEquals(View.VISIBLE, row(sel, RV, 0).findViewById(ITEM_BTN).getVisibility());
        // Row 0 is cur, row 1 is other, and both show the enter button.
        assertEquals(View.VISIBLE, row(sel, RV, 1).findViewById(ITEM_BTN).getVisibility());
        View r2 = row(sel, RV, 2);
        assertEquals("等待审核", rowText(r2, ITEM_TV));
        // The pending row shows the waiting label in place of the enter button.
        assertEquals(View.GONE, r2.findViewById(ITEM_BTN).getVisibility());
        tap(row(sel, RV, 0).findViewById(ITEM_BTN));
        assertTrue(idleUntil(() -> started(sel) != null));
        assertEquals(1, shadowOf(sel).peekNextStartedActivity().getIntExtra("page", -1));
        // Both keys are checked in one string, e.g. team id 5 with employee role gives "5|2".
        assertEquals(cur.id + "|2", prefs().getString("team_id", null) + "|" + prefs().getString("is_admin", null));
        // no team yet
        loggedIn(user("13800000002", "pw", "李四"));
        // The new user has no membership. The old team keys are still in preferences, yet the
        // picker shows the empty message and hides the list.
        Activity none = open(SelectAndCreateTeamActivity.class);
        assertEquals("您还没有团队", text(none, R.id.selectandcreateteam_list_tv));
        assertEquals(View.GONE, none.findViewById(R.id.selectandcreateteam_list_ll).getVisibility());
    }

    @Test
    public void j12_createTeamWithIndustry_creatorIsBoss() {
        Db.User u = user("13800000001", "pw", "张三");
        loggedIn(u);
        Activity sel = open(SelectAndCreateTeamActivity.class);
        click(sel, R.id.selectandcreateteam_create_rl);
        Activity c = follow(sel);
        assertEquals("立即创建", text(c, R.id.create_into_btn));
        click(c, R.id.create_into_changjian_hangye_ll);
        // The industry chooser opens as a PopupWindow. Row 1 of its list is the one labelled 金融.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View industry = row(pop.getContentView(), R.id.popupwindow_kaoqinfanwei_rv, 1);
        tap(industry.findViewById(R.id.kaoqinfanwei_popupwindow_item_tv));
        assertEquals("金融", text(c, R.id.create_into_changjian_hangye_tv));
        type(c, R.id.create_into_teamname, "新队");
        type(c, R.id.create_into_realname, "张总");
        click(c, R.id.create_into_btn);
        // A successful create closes the create screen.
        assertTrue(idleUntil(c::isFinishing));
        assertEquals("创建成功", toast());
        // Db.TEAMS was empty before this test, so its only value is the team just created.
        Db.Team t = Db.TEAMS.values().iterator().next();
        assertEquals("金融", t.industry);
        ((SmartRefreshLayout) sel.findViewById(R.id.selectandcreateteam_list_refresh_sv)).autoRefresh();
        // The picker was opened before the team existed, and the refresh makes it list the new
        // one.
        assertTrue(idleUntil(() -> count(sel, RV) == 1));
        tap(row(sel, RV, 0).findViewById(ITEM_BTN));
        assertTrue(idleUntil(() -> started(sel) != null));
        // The creator enters the new team as boss.
        assertEquals("1", prefs().getString("is_admin", null));
        // Qiehuatuandui's create tab checks the name
        Activity q = open(QiehuatuanduiActivity.class);
        // Tab one of the switch screen shows the create panel, which rejects an empty team name
        // with a toast.
        click(q, R.id.qiehuantuandui_controller_one);
        assertEquals(View.VISIBLE, q.findViewById(R.id.qiehuantuandui_chuangjian_ll).getVisibility());
        click(q, R.id.qiehuantuandui_chuangjian_btn);
        assertEquals("团队名不能为空", toast());
        // no industry picked: it goes as none, and the list tab comes back with the new team
        type(q, R.id.qiehuantuandui_chuangjian_teamname_et, "二队");
        // Without a picked industry the create still succeeds. The screen returns to its list tab,
        // which now holds both teams.
        click(q, R.id.qiehuantuandui_chuangjian_btn);
        assertTrue(idleUntil(() -> count(q, R.id.qiehuantuandui_list_rv) == 2));
        assertEquals("创建成功", toast());
        assertEquals(View.VISIBLE, q.findViewById(R.id.qiehuantuandui_list_rv).getVisibility());
    }

    @Test
    public void j13_joinByInviteCode_staysPending() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.Team t = team("甲队", boss);
        Db.User u = user("13800000001", "pw", "张三");
        loggedIn(u);
        Activity sel = open(SelectAndCreateTeamActivity.class);
        click(sel, R.id.selectandcreateteam_select_rl);
        Activity c = follow(sel);
        // The same screen opened from the join entry reads 立即加入 and checks the code field first.
        assertEquals("立即加入", text(c, R.id.create_into_btn));
        click(c, R.id.create_into_btn);
        assertEquals("团队名不能为空", toast());
        type(c, R.id.create_into_teamname_into, "999999");
        click(c, R.id.create_into_btn);
        // An unknown code gets a not-found toast, which appears only after the server replies.
        assertTrue(idleUntil(() -> "没有找到该团队".equals(toast())));
        type(c, R.id.create_into_teamname_into, t.coding);
        type(c, R.id.create_into_realname_into, "小张");
        click(c, R.id.create_into_btn);
        assertTrue(idleUntil(c::isFinishing));
        Db.Member m = Db.member(t.id, u.id);
        // Joining by the team's coding adds a pending membership (state 0) with the real name
        // typed.
        assertEquals(0, m.state);
        assertEquals("小张", m.realname);
        ((SmartRefreshLayout) sel.findViewById(R.id.selectandcreateteam_list_refresh_sv)).autoRefresh();
        assertTrue(idleUntil(() -> count(sel, RV) == 1));
        // The refreshed picker lists the pending team without an enter button.
        assertEquals(View.GONE, row(sel, RV, 0).findViewById(ITEM_BTN).getVisibility());
        // the join tab of Qiehuatuandui: asking again is refused while pending
        Activity q = open(QiehuatuanduiActivity.class);
        // Tab three of the switch screen is the join panel.
        click(q, R.id.qiehuantuandui_controller_three);
        assertEquals(View.VISIBLE, q.findViewById(R.id.qiehuantuandui_jiaru_ll).getVisibility());
        type(q, R.id.qiehuantuandui_jiaru_teamname_et, t.coding);
        click(q, R.id.qiehuantuandui_jiaru_btn);
        assertTrue(idleUntil(() -> "已申请加入该团队，请等待审核".equals(toast())));
        // The second request is refused with a toast while the first is still pending.
        assertEquals(0, Db.members(t.id).stream().filter(x -> x.user_id == u.id).count());
    }

    @Test
    public void j14_switchTeam() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.User u = user("13800000001", "pw", "张三");
        Db.Team a = team("甲队", boss);
        Db.Team b = team("乙队", u);
        join(a, u, 2);
        // u is an employee of a and the creator of b. main opens MainActivity on page 4, the Mine
        // tab, with a as current team.
        MainActivity main = main(u, a, 4);
        click(main, R.id.mine_qiehuatuandui_ll);
        // Opening the switch screen finishes MainActivity at once.
        assertTrue(main.isFinishing());
        Activity q = follow(main);
        int rv = R.id.qiehuantuandui_list_rv;
        assertTrue(idleUntil(() -> count(q, rv) == 2));
        // The current team, a, is row 1, so row 0 is b.
        assertEquals("当前团队", rowText(row(q, rv, 1), ITEM_TV));
        tap(row(q, rv, 0).findViewById(ITEM_BTN));
        assertTrue(idleUntil(() -> started(q) != null));
        assertEquals(b.id + "", prefs().getString("team_id", null));
        assertEquals(b.coding, prefs().getString("coding", null));
        // Switching to b, which u created, stores b's id and coding and the boss role "1".
        assertEquals("1", prefs().getString("is_admin", null));
        assertEquals(1, shadowOf(q).getNextStartedActivity().getIntExtra("page", -1));
        // Back with a current team goes to the Mine tab
        Activity q2 = open(QiehuatuanduiActivity.class);
        // b is now current, so Back starts MainActivity on page 4 instead of a warning screen.
        click(q2, R.id.qiehuantuandui_back_ll);
        Intent back = shadowOf(q2).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(4, back.getIntExtra("page", -1));
    }

    @Test
    public void j15_leaveTeams_creatorToo() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.User u = user("13800000001", "pw", "张三");
        Db.Team a = team("甲队", boss);
        join(a, u, 2);
        Db.Team b = team("乙队", u);
        // u is an employee of a and the creator of b, with boss a member of b. Leaving covers both
        // kinds.
        join(b, boss, 2);
        signIn(u, a);
        Activity q = open(QiehuatuanduiActivity.class);
        click(q, R.id.qiehuantuandui_bianji_tv);
        // Edit mode turns the header into a cancel label and shows the bottom bar.
        assertEquals("取消", text(q, R.id.qiehuantuandui_bianji_tv));
        click(q, R.id.qiehuantuandui_bottom_xuanzhong_ll);
        // Deleting with nothing selected only shows a toast.
        assertEquals("请选择团队", toast());
        click(q, R.id.qiehuantuandui_bottom_quanxuan_ll);
        // Select-all counts both teams in the delete label.
        assertEquals("删除(2)", text(q, R.id.qiehuantuandui_bottom_xuanzhong_tv));
        click(q, R.id.qiehuantuandui_bottom_xuanzhong_ll);
        // team_id is cleared at once, before the reply. idleUntil then waits for the list to
        // empty.
        assertNull(prefs().getString("team_id", null));
        assertTrue(idleUntil(() -> count(q, R.id.qiehuantuandui_list_rv) == 0));
        assertNull(Db.member(a.id, u.id));
        // u's membership is gone from b as well, even though u created it.
        assertNull(Db.member(b.id, u.id));
        assertEquals("编辑", text(q, R.id.qiehuantuandui_bianji_tv));
        click(q, R.id.qiehuantuandui_back_ll);
        Intent warn = shadowOf(q).getNextStartedActivity();
        assertEquals(TixingxuanzetuanduiActivity.class.getName(), warn.getComponent().getClassName());
        // With no current team, Back opens the warning screen with type 1 instead of MainActivity.
        assertEquals(1, warn.getIntExtra("type", -1));
    }

    @Test
    public void j16_inviteCode() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.Team t = team("甲队", boss);
        MainActivity main = main(boss, t, 4);
        // The boss's Mine tab shows the team's invite coding.
        assertEquals(t.coding, text(main, R.id.mine_boss_company_tv));
        click(main, R.id.mine_yaoqingma_boss_ll);
        Activity y = follow(main);
        assertEquals(t.coding, text(y, R.id.yaoqingma_tv));
        click(y, R.id.yaoqingma_btn);
        // The copy button puts the coding on the system clipboard and confirms with a toast.
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) y.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(t.coding, cm.getText().toString());
    }

    @Test
    public void j17_bossApprovesAndRefuses() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.Team t = team("甲队", boss);
        Db.User yes = user("13800000001", "pw", "张三");
        Db.User no = user("13800000002", "pw", "李四");
        join(t, yes, 2).state = 0;
        join(t, no, 2).state = 0;
        // Both join requests are pending. Page 3 of MainActivity is the address tab, whose boss
        // panel counts them as "2".
        MainActivity main = main(boss, t, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.address_fragment_boss_rl).getVisibility());
        assertEquals("2", text(main, R.id.address_fragment_boss_tv3));
        click(main, R.id.address_fragment_boss_rl);
        Activity h = follow(main);
        int rv = R.id.haoyouqingqiu_list_benyue_rv;
        assertTrue(idleUntil(() -> count(h, rv) == 2));
        // 李四's request was added after 张三's, so it comes first.
        assertEquals("李四", rowText(row(h, rv, 0), R.id.haoyoushenqing_list_item_tv1));  // newest first
        tap(row(h, rv, 0).findViewById(R.id.haoyoushenqing_list_shenpi_jujue_tv));
        // Refusing sets the membership state to 2.
        assertTrue(idleUntil(() -> Db.member(t.id, no.id).state == 2));
        // After the refusal the list is reordered with pending requests first, so 张三 moves to row
        // 0.
        assertTrue(idleUntil(() -> "张三".equals(rowText(row(h, rv, 0), R.id.haoyoushenqing_list_item_tv1))));  // pending first
        tap(row(h, rv, 0).findViewById(R.id.haoyoushenqing_list_shenpi_tv1));
        // Approving sets state 1, and that row's approve and refuse buttons are hidden.
        assertTrue(idleUntil(() -> Db.member(t.id, yes.id).state == 1));
        assertTrue(idleUntil(() -> row(h, rv, 0).findViewById(R.id.haoyoushenqing_list_shenpi_ll).getVisibility() == View.GONE));
        // The refused request, now row 1, shows its outcome label.
        assertEquals(View.VISIBLE, row(h, rv, 1).findViewById(R.id.haoyoushenqing_list_shenpi_tv2).getVisibility());
        // the approved one enters as an employee; the refused one has no team
        prefs().edit().clear().commit();
        // Preferences are cleared first so no team from the boss's session carries over. The
        // approved user then enters as employee "2".
        loggedIn(yes);
        Activity sel = open(SelectAndCreateTeamActivity.class);
        assertTrue(idleUntil(() -> count(sel, RV) == 1));
        tap(row(sel, RV, 0).findViewById(ITEM_BTN));
        assertTrue(idleUntil(() -> started(sel) != null));
        assertEquals("2", prefs().getString("is_admin", null));
        loggedIn(no);
        // The refused member has no usable team and sees the empty message.
        Activity none = open(SelectAndCreateTeamActivity.class);
        assertEquals("您还没有团队", text(none, R.id.selectandcreateteam_list_tv));
    }

    @Test
    public void j18_memberListByPinyin_callAndSms() {
        Db.User boss = user("13900000001", "pw", "赵总");
        Db.Team t = team("甲队", boss);
        join(t, user("13800000001", "pw", "王五"), 2);
        join(t, user("13800000002", "pw", "李四"), 2);
        Db.User amy = user("13800000003", "pw", "Amy");
        join(t, amy, 2);
        MainActivity main = main(boss, t, 3);
        int lv = R.id.address_fragment_boss_listview;
        int name = R.id.address_boss_list_item_tv1;
        // The list is sorted by the pinyin initial of each name: Amy (A), 李四 (L), 王五 (W), 赵总 (Z).
        // The boss is listed too.
        assertTrue(idleUntil(() -> names(main, lv, name).equals(List.of("Amy", "李四", "王五", "赵总"))));
        // Row 1 is the first row under L, so it shows the L section letter.
        assertEquals("L", rowText(item(main, lv, 1), R.id.address_boss_list_item_page));
        tap(item(main, lv, 0).findViewById(R.id.address_boss_list_item_iv2));
        // Without the CALL_PHONE permission the call button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());  // no CALL_PHONE: nothing happens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(item(main, lv, 0).findViewById(R.id.address_boss_list_item_iv2));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once the permission is granted, row 0 (Amy) dials her number with ACTION_CALL.
        assertEquals("tel:13800000003", call.getDataString());
        tap(item(main, lv, 0).findViewById(R.id.address_boss_list_item_iv3));
        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS button needs no permission and opens a smsto: intent for the same number.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003", sms.getDataString());
        // an employee sees the same list, sorted, without the boss row
        MainActivity emp = main(amy, t, 3);
        // The employee's screen uses a different ListView id. idleUntil waits for both the count
        // and the order before the whole list is compared.
        assertTrue(idleUntil(() -> names(emp, R.id.address_fragment_listview, R.id.address_boss_list_item_tv1).size() == 4));
        assertTrue(idleUntil(() -> names(emp, R.id.address_fragment_listview, R.id.address_boss_list_item_tv1).get(0).equals("Amy")));
        assertEquals(List.of("Amy", "李四", "王五", "赵总"),
                names(emp, R.id.address_fragment_listview, R.id.address_boss_list_item_tv1));
        // Employees get no delete control on member rows.
        assertEquals(View.GONE, item(emp, R.id.address_fragment_listview, 0)
                .findViewById(R.id.address_boss_list_item_shanchu_tv).getVisibility());
    }

    @Test
    public void j19_bossRemovesMember() {
        Db.User boss = user("13900000001", "pw", "赵总");
        Db.Team t = team("甲队", boss);
        Db.User u = user("13800000001", "pw", "Amy");
        join(t, u, 2);
        MainActivity main = main(boss, t, 3);
        int lv = R.id.address_fragment_boss_listview;
        int name = R.id.address_boss_list_item_tv1;
        assertTrue(idleUntil(() -> names(main, lv, name).equals(List.of("Amy", "赵总"))));
        // The boss deletes Amy, row 0, from the list.
        tap(item(main, lv, 0).findViewById(R.id.address_boss_list_item_shanchu_tv));
        assertTrue(idleUntil(() -> names(main, lv, name).equals(List.of("赵总"))));
        assertEquals("删除成功", toast());
        // The server drops the membership, and the list keeps only the boss.
        assertNull(Db.member(t.id, u.id));
    }

    @Test
    public void j11_teamListReplyWithoutTheList() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.User u = user("13800000001", "pw", "张三");
        Db.Team a = team("甲队", boss);
        join(a, u, 2);
        signIn(u, a);
        // Moving the base to a path under the server makes the team-list request miss. The picker
        // then falls back to its empty-team view, though the user has a team.
        Contact.addressurl = Server.base + "nothere/";
        Activity none = open(SelectAndCreateTeamActivity.class);
        assertEquals("您还没有团队", text(none, R.id.selectandcreateteam_list_tv));
        assertEquals(View.GONE, none.findViewById(R.id.selectandcreateteam_list_ll).getVisibility());
        // the switch screen's list, reloaded on resume
        Contact.addressurl = Server.base;
        signIn(u, a);
        ActivityController<QiehuatuanduiActivity> qc = start(new Intent(RuntimeEnvironment.getApplication(), QiehuatuanduiActivity.class));
        int rv = R.id.qiehuantuandui_list_rv;
        // With the working base restored, the switch screen loads u's one team.
        assertTrue(idleUntil(() -> count(qc.get(), rv) == 1));
        Contact.addressurl = Server.base + "nothere/";
        // pause then resume reloads the list. With the base broken again, the list ends up with no
        // rows rather than keeping the old one.
        qc.pause().resume();
        assertTrue(idleUntil(() -> count(qc.get(), rv) == 0));
    }

    @Test
    public void j15_selectAllBeforeTheListLoaded() throws Exception {
        loggedIn(user("13800000001", "pw", "张三"));
        // The base points nowhere, so the team list never loads.
        Contact.addressurl = nowhere();
        Activity q = open(QiehuatuanduiActivity.class);
        click(q, R.id.qiehuantuandui_bianji_tv);
        click(q, R.id.qiehuantuandui_bottom_quanxuan_ll);
        // Select-all on an empty list selects nothing and the label reads 删除(0).
        assertEquals("删除(0)", text(q, R.id.qiehuantuandui_bottom_xuanzhong_tv));
    }

    @Test
    public void j14_pendingRowReusedFromCurrentTeamRow() {
        Db.User boss = user("13900000001", "pw", "老板");
        Db.User u = user("13800000001", "pw", "张三");
        Db.Team a = team("甲队", boss);
        Db.Team b = team("乙队", boss);
        join(a, u, 2);
        signIn(u, a);
        ActivityController<QiehuatuanduiActivity> qc = start(new Intent(RuntimeEnvironment.getApplication(), QiehuatuanduiActivity.class));
        int rv = R.id.qiehuantuandui_list_rv;
        // a is still in preferences as the current team, so its row carries the current-team
        // label.
        assertEquals("当前团队", rowText(row(qc.get(), rv, 0), ITEM_TV));
        // the boss removed him meanwhile, and he asked to join another team
        Db.MEMBERS.remove(Db.member(a.id, u.id));
        // u is no longer in a and is pending in b. The row that held a is reused for b.
        join(b, u, 2).state = 0;
        qc.pause().resume();
        // After the reload, row 0 shows b's name and the pending label, not the current-team label
        // left from a.
        assertTrue(idleUntil(() -> "乙队".equals(rowText(row(qc.get(), rv, 0), R.id.selectandcreateteam_list_rv_item_tv1))));
        assertEquals("等待审核", rowText(row(qc.get(), rv, 0), ITEM_TV));
        // the team picker's rows, bound again in one holder
        List<TeamListBean.DataBean> teams = JsonUtil.json2Bean("{\"data\":[{\"team_id\":" + a.id + ",\"team\":\"甲队\",\"state\":1},"
                + "{\"team_id\":" + b.id + ",\"team\":\"乙队\",\"state\":0}]}", TeamListBean.class).getData();
        // Binds one holder twice. Position 0 (a, state 1, equal to the stored team_id) gives the
        // current label. Position 1 (b, state 0) must replace it with the pending label.
        SelectTeamAdapter ad = new SelectTeamAdapter(qc.get(), teams);
        SelectTeamAdapter.SelectTeamHolder h = ad.onCreateViewHolder((RecyclerView) qc.get().findViewById(rv), 0);
        ad.onBindViewHolder(h, 0);
        assertEquals("当前团队", rowText(h.itemView, ITEM_TV));
        ad.onBindViewHolder(h, 1);
        // The same holder, rebound for the pending team, shows the waiting label.
        assertEquals("等待审核", rowText(h.itemView, ITEM_TV));
    }
}
