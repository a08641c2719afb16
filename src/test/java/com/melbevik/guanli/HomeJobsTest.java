package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbevik.guanli.activity.MainActivity;
import com.melbevik.guanli.utils.Contact;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

import backend.Db;
import backend.Server;

/** J20: the home screen, through the real screens against the backend stand-in. */
public class HomeJobsTest extends AppTestBase {

    static int pages(MainActivity a, int banner) {
        ViewPager p = (ViewPager) ((Banner) a.findViewById(banner)).getChildAt(0);
        return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    @Test
    public void j20_employeeHome_carouselAndAchievements() {
        Db.User boss = user("13800000001", "pw", "老板");
        Db.User emp = user("13800000002", "pw", "员工");
        Db.Team t = team("研发部", boss);
        join(t, emp, 2);
        MainActivity a = main(emp, t, 1);
        idleUntil(() -> pages(a, R.id.main_banner) == 3);
        assertEquals(3, pages(a, R.id.main_banner));
        ViewPager p = (ViewPager) ((Banner) a.findViewById(R.id.main_banner)).getChildAt(0);
        int first = p.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals((first + 1) % 3, p.getCurrentItem());
        WebView web = a.findViewById(R.id.main_webview);
        assertEquals(Server.base + "Achievement/getAchievement?key=" + emp.id + "&team=" + t.id, shadowOf(web).getLastLoadedUrl());
        // the reply is kept, and shown when the next request fails
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("lunbotu", 0).getString("shouye_lunbotu", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("lunbotu", 0).edit()
                .putString("shouye_lunbotu", cached.replaceFirst("\\{\"image\":\"[^\"]*\"},", "")).commit();
        Contact.addressurl = "http://127.0.0.1:1/";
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
        assertEquals(View.GONE, none.findViewById(R.id.main_qingjia_boss_num_tv).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.main_bukasheqing_boss_num_tv).getVisibility());
        String day = LocalDate.now().toString();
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
}
