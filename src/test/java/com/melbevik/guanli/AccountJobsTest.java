package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melbevik.guanli.activity.LoginActivity;
import com.melbevik.guanli.activity.SelectAndCreateTeamActivity;

import org.junit.Test;

import backend.Db;

/** J1–J10: account work, through the real screens against the backend stand-in. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void j1_loginWithPassword() {
        Db.User u = user("13800000001", "secret", "张三");
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_tel_et, "13800000001");
        type(a, R.id.login_mima_et, "secret");
        click(a, R.id.login_btn);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(u.id + "", prefs().getString("user_id", null));
        assertEquals(SelectAndCreateTeamActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j1_wrongPasswordAndEmptyField() {
        user("13800000001", "secret", "张三");
        LoginActivity a = open(LoginActivity.class);
        click(a, R.id.login_btn);
        assertEquals("用户名或密码不能为空...", toast());
        type(a, R.id.login_tel_et, "13800000001");
        type(a, R.id.login_mima_et, "wrong");
        click(a, R.id.login_btn);
        idleUntil(() -> !"用户名或密码不能为空...".equals(toast()));
        assertNull(prefs().getString("user_id", null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNull(next);
    }
}
