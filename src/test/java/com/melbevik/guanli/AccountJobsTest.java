/*
 * Exercises the account flows end to end through the app's own activities: password and SMS-code
 * login, registration, password reset and change, profile and avatar edits, settings, logout and
 * the update check. Each test seeds users, teams and memberships straight into Db, drives screens
 * with the AppTestBase helpers, and waits with idleUntil because server answers arrive later on
 * the main looper. Verification codes are read back with Accounts.lastCode by purpose and phone,
 * so a test can type both a wrong code and the right one. Results are checked as toasts, the next
 * started screen, the "user" preferences, the push alias and the Db records.
 */
package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.melbevik.guanli.activity.ForgetPassWordActivity;
import com.melbevik.guanli.activity.LoginActivity;
import com.melbevik.guanli.activity.MainActivity;
import com.melbevik.guanli.activity.SelectAndCreateTeamActivity;
import com.melbevik.guanli.utils.Contact;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Accounts;
import backend.Db;
import cn.jpush.android.api.JPushInterface;

/** J1–J10: account work, through the real screens against the backend stand-in. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Only j10 in this class sets the server version property; clearing it after every test keeps
     * that version from reaching whichever test runs next.
     */
    @After
    public void defaultVersion() {
        System.clearProperty("guanli.server.version");
    }

    /**
     * Returns a six-digit code that can never equal code: "000000", or "111111" when code is
     * itself "000000". A rejection check therefore never types the right code by chance.
     */
    static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** An employee on the Mine tab. */
    static MainActivity mineTab() {
        // team() joins its creator with is_admin 1, so the boss exists only to own the team; the
        // employee joins with is_admin 2, and main() signs them in and opens page 4, the Mine tab.
        Db.User boss = user("13900000000", "boss", "老板");
        Db.Team t = team("甲队", boss);
        Db.User u = user("13800000001", "secret", "张三");
        join(t, u, 2);
        return main(u, t, 4);
    }

    @Test
    public void j1_loginWithPassword() {
        Db.User u = user("13800000001", "secret", "张三");
        // The email is set on the record so the test can see login copy it into prefs.
        u.email = "zs@example.com";
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_tel_et, "13800000001");
        type(a, R.id.login_mima_et, "secret");
        click(a, R.id.login_btn);
        // started() only peeks at the next started intent, so the same intent can be checked again
        // after the toast and prefs checks.
        assertTrue(idleUntil(() -> started(a) != null));
        assertEquals("登录成功", toast());
        assertEquals(u.id + "", prefs().getString("user_id", null));
        assertEquals("zs@example.com", prefs().getString("email", null));
        assertEquals(u.id + "", JPushInterface.getAlias(a));
        assertEquals(SelectAndCreateTeamActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void j1_wrongPasswordAndEmptyField() {
        user("13800000001", "secret", "张三");
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_tel_et, "13800000001");
        // While the password field is still empty, the click is refused at once; the wrong
        // password typed afterwards needs idleUntil to wait for its toast.
        click(a, R.id.login_btn);
        assertEquals("用户名或密码不能为空...", toast());
        type(a, R.id.login_mima_et, "wrong");
        click(a, R.id.login_btn);
        assertTrue(idleUntil(() -> "密码错误".equals(toast())));
        // A refused login must leave prefs without user_id and must start no screen.
        assertNull(prefs().getString("user_id", null));
        assertNull(started(a));
    }

    @Test
    public void j2_loginWithSmsCode_wrongCodeRefused() {
        Db.User u = user("13800000002", "secret", "李四");
        LoginActivity login = open(LoginActivity.class);
        // The SMS-login link finishes LoginActivity; follow() consumes that started intent and
        // opens the screen it names.
        click(login, R.id.login_yanzhengmadenglu);
        assertTrue(login.isFinishing());
        Activity a = follow(login);
        type(a, R.id.yanzhengmadenglu_tel_et, "13800000002");
        click(a, R.id.yanzhengmadenglu_btn);
        assertEquals("手机号不能为空", toast());
        click(a, R.id.yanzhengmadenglu_yanzhengma_tv);
        // The code is issued by a request, so the test waits until the backend has recorded one
        // under purpose "login" for this phone.
        assertTrue(idleUntil(() -> Accounts.lastCode("login", "13800000002") != null));
        assertFalse(a.findViewById(R.id.yanzhengmadenglu_yanzhengma_tv).isEnabled());
        String code = Accounts.lastCode("login", "13800000002");
        type(a, R.id.yanzhengmadenglu_yanzhengma_et, wrong(code));
        click(a, R.id.yanzhengmadenglu_btn);
        assertTrue(idleUntil(() -> "验证码错误或已过期".equals(toast())));
        assertNull(started(a));
        assertNull(prefs().getString("user_id", null));
        // After a wrong attempt the same code must still be accepted; only then is the team
        // chooser started and user_id stored.
        type(a, R.id.yanzhengmadenglu_yanzhengma_et, code);
        click(a, R.id.yanzhengmadenglu_btn);
        assertTrue(idleUntil(() -> started(a) != null));
        assertEquals(SelectAndCreateTeamActivity.class.getName(), started(a));
        assertEquals(u.id + "", prefs().getString("user_id", null));
        assertNull(prefs().getString("email", null));  // this login writes no email (jobs.md)
    }

    @Test
    public void j3_register() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_lijizhuce);
        Activity reg = follow(login);
        // follow() takes the agreement's intent off reg's queue, so the later started(reg) checks
        // see only what registering starts.
        click(reg, R.id.register_agree_tv2);
        Activity web = follow(reg);
        // AppTestBase points Contact.addressurl at the test server, so the agreement page is
        // expected under that base.
        assertEquals(Contact.addressurl + "index/agreement",
                shadowOf((WebView) web.findViewById(R.id.web_view_webview)).getLastLoadedUrl());
        type(reg, R.id.register_tel_et, "13800000003");
        click(reg, R.id.register_yanzhengma_tv);
        assertTrue(idleUntil(() -> "验证码已发送".equals(toast())));
        // No wait is needed here, because the idleUntil above already waited for the toast that
        // follows a sent code.
        String code = Accounts.lastCode("register", "13800000003");
        type(reg, R.id.register_yanzhengma_et, wrong(code));
        click(reg, R.id.register_btn);
        assertTrue(idleUntil(() -> "验证码错误或已过期".equals(toast())));
        assertNull(started(reg));
        type(reg, R.id.register_yanzhengma_et, code);
        click(reg, R.id.register_btn);
        assertTrue(idleUntil(() -> started(reg) != null));
        Activity pass = follow(reg);
        assertEquals("13800000003", pass.getIntent().getStringExtra("tel"));
        // The password screen is tried three times: with both fields empty, then with differing
        // values, then with matching ones; only the last try creates the account.
        click(pass, R.id.registpassword_btn);
        assertEquals("密码不能为空", toast());
        type(pass, R.id.registpassword_mima_et1, "abc123");
        type(pass, R.id.registpassword_mima_et2, "abc124");
        click(pass, R.id.registpassword_btn);
        assertTrue(idleUntil(() -> "两次输入的密码不一致".equals(toast())));
        type(pass, R.id.registpassword_mima_et2, "abc123");
        click(pass, R.id.registpassword_btn);
        assertTrue(idleUntil(() -> started(pass) != null));
        assertEquals("注册成功", toast());
        assertEquals(SelectAndCreateTeamActivity.class.getName(), started(pass));
        // The new account is looked up by its phone as user name, and its stored password and the
        // prefs user id must match.
        Db.User u = Db.userByName("13800000003");
        assertEquals("abc123", u.password);
        assertEquals(u.id + "", prefs().getString("user_id", null));
    }

    @Test
    public void j3_registeredPhoneRefusedAndBackToLogin() {
        // A user already holding this phone makes the code request fail, and lastCode stays null,
        // which shows that no code was issued.
        user("13800000003", "x", "王五");
        Activity reg = open(com.melbevik.guanli.activity.Register1Activity.class);
        click(reg, R.id.register_yanzhengma_tv);
        assertEquals("手机号不能为空", toast());
        type(reg, R.id.register_tel_et, "13800000003");
        click(reg, R.id.register_yanzhengma_tv);
        assertTrue(idleUntil(() -> "该手机号已注册".equals(toast())));
        assertNull(Accounts.lastCode("register", "13800000003"));
        // The back row on the registration screen starts LoginActivity.
        click(reg, R.id.register_back_ll);
        assertEquals(LoginActivity.class.getName(), started(reg));
    }

    @Test
    public void j4_forgotPassword() {
        // u is the record object held in Db, so the final check reads the password that the reset
        // wrote into it.
        Db.User u = user("13800000004", "old", "赵六");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_mima_tv);
        Activity f = follow(login);
        type(f, R.id.forgetpassword_tel_et, "13800000004");
        click(f, R.id.forgetpassword_yanzhengma_tv);
        assertTrue(idleUntil(() -> Accounts.lastCode("forgot", "13800000004") != null));
        type(f, R.id.forgetpassword_yanzhengma_et, Accounts.lastCode("forgot", "13800000004"));
        click(f, R.id.forgetpassword_btn);
        assertTrue(idleUntil(() -> started(f) != null));
        // The reset screen finishes itself as it moves on to the set-password screen, and that
        // screen returns to LoginActivity once the passwords match.
        assertTrue(f.isFinishing());
        Activity set = follow(f);
        type(set, R.id.setpassword_mima_et1, "new1");
        type(set, R.id.setpassword_mima_et2, "new2");
        click(set, R.id.setpassword_btn);
        assertTrue(idleUntil(() -> "两次输入的密码不一致".equals(toast())));
        type(set, R.id.setpassword_mima_et2, "new1");
        click(set, R.id.setpassword_btn);
        assertTrue(idleUntil(() -> started(set) != null));
        assertEquals(LoginActivity.class.getName(), started(set));
        assertEquals("new1", u.password);
    }

    /**
     * A wrong reset code must be refused with a toast, and the reset screen must start nothing.
     */
    @Test
    public void j4_wrongCodeIsTold() {
        user("13800000004", "old", "赵六");
        Activity f = open(ForgetPassWordActivity.class);
        type(f, R.id.forgetpassword_tel_et, "13800000004");
        click(f, R.id.forgetpassword_yanzhengma_tv);
        assertTrue(idleUntil(() -> Accounts.lastCode("forgot", "13800000004") != null));
        type(f, R.id.forgetpassword_yanzhengma_et, wrong(Accounts.lastCode("forgot", "13800000004")));
        click(f, R.id.forgetpassword_btn);
        assertTrue(idleUntil(() -> "验证码错误或已过期".equals(toast())));
        assertNull(started(f));
    }

    @Test
    public void j5_changePassword() {
        MainActivity main = mineTab();
        click(main, R.id.mine_ll_xiugaimima);
        Activity a = follow(main);
        // With only the old password typed, the click is refused at once; next, a wrong old
        // password with matching new ones is refused and the screen stays open.
        type(a, R.id.reset_password_mima_et_old, "bad");
        click(a, R.id.reset_password_mima_btn);
        assertEquals("密码不能为空", toast());
        type(a, R.id.reset_password_mima_et1, "neu");
        type(a, R.id.reset_password_mima_et2, "neu");
        click(a, R.id.reset_password_mima_btn);
        assertTrue(idleUntil(() -> "原密码错误".equals(toast())));
        assertFalse(a.isFinishing());
        // "secret" is the password mineTab gave the employee, so this try succeeds, finishes the
        // screen and stores "neu" in Db.
        type(a, R.id.reset_password_mima_et_old, "secret");
        click(a, R.id.reset_password_mima_btn);
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("密码修改成功", toast());
        assertEquals("neu", Db.userByName("13800000001").password);
    }

    @Test
    public void j6_editProfile() {
        MainActivity main = mineTab();
        // Db.reset runs before each test, so the only team is the one mineTab made.
        Db.Team t = Db.TEAMS.values().iterator().next();
        click(main, R.id.mine_xiugai_iv);
        Activity a = follow(main);
        // The team field shows the team's coding, which team() sets to "T" plus its id.
        assertEquals(t.coding, text(a, R.id.jibenxinxi_xiugai_tuandui_tv));
        type(a, R.id.jibenxinxi_xiugai_xingming_et, "张三丰");
        // Saving is refused until the phone and email fields are filled too.
        click(a, R.id.jibenxinxi_xiugai_btn);
        assertEquals("数据不能为空...", toast());
        type(a, R.id.jibenxinxi_xiugai_dianhua_et, "13811112222");
        type(a, R.id.jibenxinxi_xiugai_youxiang_et, "zsf@example.com");
        click(a, R.id.jibenxinxi_xiugai_btn);
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("保存成功", toast());
        assertEquals("zsf@example.com", prefs().getString("email", null));
        Db.User u = Db.userByName("13800000001");
        assertEquals("13811112222", u.phone);
        // Reopening MainActivity with the same intent reloads the profile, and the Mine tab must
        // then show the new name.
        MainActivity again = open(MainActivity.class, main.getIntent());
        assertTrue(idleUntil(() -> "张三丰".equals(text(again, R.id.mine_name_tv))));
    }

    @Test
    public void j6_mineTabWithoutStoredRole() {
        Db.User boss = user("13900000000", "boss", "老板");
        Db.Team t = team("甲队", boss);
        Db.User u = user("13800000001", "secret", "张三");
        join(t, u, 2);
        signIn(u, t);
        // The Mine tab must still load the user's name when prefs hold no is_admin; main(4) opens
        // with prefs exactly as left here.
        prefs().edit().remove("is_admin").commit();
        MainActivity main = main(4);
        assertTrue(idleUntil(() -> "张三".equals(text(main, R.id.mine_name_tv))));
    }

    @Test
    public void j7_changeHeadImage() throws Exception {
        MainActivity main = mineTab();
        click(main, R.id.mine_xiugai_iv);
        Activity info = follow(main);
        click(info, R.id.jibenxinxi_xiugai_tpuxiang_ll);
        // The profile screen starts the image selector for a result; the test opens that selector
        // with the same intent, and the selector in turn starts a picker for a result.
        ShadowActivity.IntentForResult toSel = shadowOf(info).getNextStartedActivityForResult();
        Activity sel = open(com.yuyh.library.imgsel.ImgSelActivity.class, toSel.intent);
        ShadowActivity.IntentForResult pick = shadowOf(sel).getNextStartedActivityForResult();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG written to the cache dir is handed back as the picked photo's file Uri.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(sel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // back() passes the selector's result to the profile screen, which uploads the image; the
        // test waits until the user's image holds an address under the server's uploads path.
        back(info, sel);
        Db.User u = Db.userByName("13800000001");
        assertTrue(idleUntil(() -> !u.image.isEmpty()));
        assertTrue(u.image.startsWith(Contact.addressurl + "uploads/"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.jibenxinxi_xiugai_touxiang_iv).getVisibility());
        // A RESULT_OK that carries no data intent must end in a toast.
        shadowOf(info).receiveResult(toSel.intent, Activity.RESULT_OK, null);
        assertEquals("未选择图片", toast());
    }

    @Test
    public void j8_settings() throws Exception {
        // The file holds 3000 bytes, so the size label reads 3000 / 1024 = 2.9296875 KB, shown as
        // 2.93KB.
        File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "img");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            out.write(new byte[3000]);
        }
        MainActivity main = mineTab();
        click(main, R.id.mine_ll_set);
        // Opening settings from the Mine tab finishes MainActivity, so the settings back row must
        // start it again on page 4.
        assertTrue(main.isFinishing());
        Activity set = follow(main);
        click(set, R.id.set_message_rl);
        Intent details = shadowOf(set).getNextStartedActivity();
        // The notification row opens the system app-details screen for this package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + set.getPackageName(), details.getDataString());
        assertEquals("清除缓存(2.93KB)", text(set, R.id.set_clear_memory_size_tv));
        click(set, R.id.set_clear_memory_ll);
        assertEquals("清理缓存成功", toast());
        assertEquals("清除缓存(0.0B)", text(set, R.id.set_clear_memory_size_tv));
        // Clearing removes the img folder itself and leaves the external cache dir empty, and a
        // freshly opened settings screen recomputes the size as zero.
        assertEquals(0, cache.getParentFile().list().length);
        Activity again = open(com.melbevik.guanli.activity.SetActivity.class);
        assertEquals("清除缓存(0.0B)", text(again, R.id.set_clear_memory_size_tv));
        click(set, R.id.set_back_ll);
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(4, back.getIntExtra("page", -1));
    }

    @Test
    public void j9_logout() {
        MainActivity main = mineTab();
        // The alias is set first, so that logout clearing it can be seen.
        JPushInterface.setAlias(main, 0, "7");
        click(main, R.id.mine_ll_set);
        Activity set = follow(main);
        click(set, R.id.set_tuichudenglu_btn);
        assertEquals(LoginActivity.class.getName(), started(set));
        // The settings logout clears every pref and the push alias, and returns to LoginActivity.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(JPushInterface.getAlias(set));
        // the team screen's logout forgets only the user
        Db.User u = Db.userByName("13800000001");
        // signIn restores the prefs; the team chooser's logout then removes user_id but leaves
        // is_admin, here "2".
        signIn(u, Db.TEAMS.values().iterator().next());
        Activity sel = open(SelectAndCreateTeamActivity.class);
        click(sel, R.id.selectandcreateteam_btn);
        assertEquals(LoginActivity.class.getName(), started(sel));
        assertNull(prefs().getString("user_id", null));
        assertEquals("2", prefs().getString("is_admin", null));
    }

    /** True when the update dialog (not the check's progress dialog) is showing. */
    static boolean updateDialogShown() {
        // getShownDialogs keeps dialogs shown since the last reset even after they close, so
        // isShowing is checked as well.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof ProgressDialog) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j10_updateCheck() {
        // Server version 2 is newer than the installed app, so the automatic checks in
        // LoginActivity and MainActivity both show the update dialog. ShadowDialog.reset between
        // them makes the second wait depend on MainActivity's own check.
        System.setProperty("guanli.server.version", "2");
        open(LoginActivity.class);
        assertTrue(idleUntil(AccountJobsTest::updateDialogShown));
        ShadowDialog.reset();
        MainActivity main = mineTab();
        assertTrue(idleUntil(AccountJobsTest::updateDialogShown));
        click(main, R.id.mine_ll_set);
        Activity set = follow(main);
        // The settings screen runs its own check and labels the version row with the result.
        assertTrue(idleUntil(() -> "发现新版本".equals(text(set, R.id.set_newversion_tv))));
        // the installed version is the newest: no dialog, and the manual check says so
        System.setProperty("guanli.server.version", "1");
        ShadowDialog.reset();
        open(LoginActivity.class);
        // With version 1, the login check must end with its latest dialog no longer showing and no
        // update dialog on screen.
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Activity set2 = open(com.melbevik.guanli.activity.SetActivity.class);
        assertTrue(idleUntil(() -> "已是最新版".equals(text(set2, R.id.set_newversion_tv))));
        assertFalse(updateDialogShown());
        // The manual check repeats the result as a toast.
        click(set2, R.id.set_newversion_ll);
        assertEquals("已是最新版", toast());
    }
}
