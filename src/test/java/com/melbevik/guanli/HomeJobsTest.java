/*
 * Checks the home screen for an employee and for the boss. The carousel must get three pages from
 * the server and turn them on its own, and the achievement web view must load a URL built from the
 * user id and team id. The carousel reply is kept in the "lunbotu" shared preferences and reused
 * when the next request fails. For the boss, leave and supplement counts show as badges only while
 * items are pending, and hide once those items are handled and the screen is shown again.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbevik.guanli.activity.MainActivity;
import com.melbevik.guanli.utils.Contact;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Db;
import backend.Server;

/** J20: the home screen, through the real screens against the backend stand-in. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Counts carousel pages through the adapter of the Banner's first child, taken as its
     * ViewPager. The result is 0 until the adapter is set, so idleUntil can poll it.
     */
    static int pages(MainActivity a, int banner) {
        ViewPager p = (ViewPager) ((Banner) a.findViewById(banner)).getChildAt(0);
        return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    @Test
    public void j20_employeeHome_carouselAndAchievements() throws IOException {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.User emp = user("13800000002", "pw", "员工");
        Db.Team t = team("研发部", boss);
        join(t, emp, 2);
        MainActivity a = main(emp, t, 1);
        idleUntil(() -> pages(a, R.id.main_banner) == 3);
        assertEquals(3, pages(a, R.id.main_banner));
        ViewPager p = (ViewPager) ((Banner) a.findViewById(R.id.main_banner)).getChildAt(0);
        int first = p.getCurrentItem();
        // Idling 2.1 seconds of looper time must move the carousel one page, wrapping from the
        // last page to the first; for example, page 2 becomes 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals((first + 1) % 3, p.getCurrentItem());
        WebView web = a.findViewById(R.id.main_webview);
        assertEquals(Server.base + "Achievement/getAchievement?key=" + emp.id + "&team=" + t.id, shadowOf(web).getLastLoadedUrl());
        // the reply is kept, and shown when the next request fails
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("lunbotu", 0).getString("shouye_lunbotu", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("lunbotu", 0).edit()
                .putString("shouye_lunbotu", cached.replaceFirst("\\{\"image\":\"[^\"]*\"},", "")).commit();
        // With the server unreachable, the next home screen can only get its pages from the kept
        // copy.
        Contact.addressurl = nowhere();
        MainActivity offline = main(emp, t, 1);
        idleUntil(() -> pages(offline, R.id.main_banner) == 2);
        assertEquals(2, pages(offline, R.id.main_banner));
    }

    @Test
    public void j20_bossHome_badges() {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.User emp = user("13800000002", "pw", "员工");
        Db.Team t = team("研发部", boss);
        join(t, emp, 2);
        MainActivity none = main(boss, t, 1);
        idleUntil(() -> pages(none, R.id.main_boss_banner) == 3);
        // With nothing pending, both boss badges stay hidden.
        assertEquals(View.GONE, none.findViewById(R.id.main_qingjia_boss_num_tv).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.main_bukasheqing_boss_num_tv).getVisibility());
        String day = LocalDate.now().toString();
        // Two supplements, at 09:00 and 18:00, make the supplement badge read 2, while the single
        // leave reads 1.
        for (String time : new String[]{"09:00", "18:00"}) {
            post("Supply/SysInSupply", "team_id", t.id + "", "user_id", emp.id + "", "type", "3",
                    "date", day, "time", time, "remark", "");
        }
        post("leave/SysInLeave", "team_id", t.id + "", "user_id", emp.id + "", "leave_type", "1",
                "start_time", day + " 09:00", "end_time", day + " 18:00", "remark", "");
        MainActivity a = main(boss, t, 1);
        TextView leaves = a.findViewById(R.id.main_qingjia_boss_num_tv);
        idleUntil(() -> leaves.getVisibility() == View.VISIBLE);
        assertEquals("1", leaves.getText().toString());
        assertEquals("2", text(a, R.id.main_bukasheqing_boss_num_tv));
        assertEquals(Server.base + "Achievement/getAchievement?key=" + boss.id + "&team=" + t.id,
                shadowOf((WebView) a.findViewById(R.id.main_boss_webview)).getLastLoadedUrl());
    }

    static Intent home() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", 1);
    }

    /**
     * Pulls the first numeric value of key out of a JSON reply; for example, {"supply_id":7} with
     * key supply_id gives "7". If the key is absent, the assertion fails and shows the reply.
     */
    static String id(String answer, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    @Test
    public void j20_carouselAnsweredAfterLeaving() {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.User emp = user("13800000002", "pw", "员工");
        Db.Team t = team("研发部", boss);
        join(t, emp, 2);
        signIn(emp, t);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, home()).create().start().resume();
        c.pause().stop().destroy();
        // The carousel request answers after destroy, so settling must run its reply against the
        // destroyed screen without throwing.
        settle();  // the carousel's answer comes when the screen is gone
        assertTrue(c.get().isDestroyed());
    }

    @Test
    public void j20_bossBadges_hiddenOnceHandled() {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.User emp = user("13800000002", "pw", "员工");
        Db.Team t = team("研发部", boss);
        join(t, emp, 2);
        String day = LocalDate.now().toString();
        String supply = id(post("Supply/SysInSupply", "team_id", t.id + "", "user_id", emp.id + "", "type", "3",
                "date", day, "time", "09:00", "remark", ""), "supply_id");
        String leave = id(post("leave/SysInLeave", "team_id", t.id + "", "user_id", emp.id + "", "leave_type", "1",
                "start_time", day + " 09:00", "end_time", day + " 18:00", "remark", ""), "leave_id");
        signIn(boss, t);
        ActivityController<MainActivity> c = start(home());
        TextView leaves = c.get().findViewById(R.id.main_qingjia_boss_num_tv);
        TextView supplies = c.get().findViewById(R.id.main_bukasheqing_boss_num_tv);
        idleUntil(() -> leaves.getVisibility() == View.VISIBLE && supplies.getVisibility() == View.VISIBLE);
        assertEquals("1", leaves.getText().toString());
        // The boss handles both pending items, each with value 1, after the badges are already
        // showing.
        seed("Supply/SysConInPunch", "team_id", t.id + "", "user_id", boss.id + "", "supply_id", supply, "state", "1");
        seed("leave/SysConInLeave", "team_id", t.id + "", "user_id", boss.id + "", "leave_id", leave, "status", "1");
        // Returning to the home screen must re-request the counts, after which both badges hide.
        back(c, null, null);
        idleUntil(() -> leaves.getVisibility() == View.GONE && supplies.getVisibility() == View.GONE);
        assertEquals(View.GONE, leaves.getVisibility());
        assertEquals(View.GONE, supplies.getVisibility());
    }
}
