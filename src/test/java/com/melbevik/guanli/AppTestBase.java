package com.melbevik.guanli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melbevik.guanli.utils.Contact;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Db;
import backend.Server;

/** Runs the app's screens under Robolectric against the backend stand-in, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static Server server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = Server.start(0);
        }
        Db.reset();
        Contact.addressurl = Server.base;
    }

    /** Runs main-looper tasks until cond holds or 10 s pass; xUtils answers arrive on the main looper. */
    public static boolean idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** Lets pending requests come back: idles the main looper for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that a previous screen started, with its intent. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started by " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    // ---- state set up directly in the stand-in, as earlier jobs would leave it ----

    public static Db.User user(String phone, String password, String realname) {
        Db.User u = new Db.User();
        u.id = Db.nextId();
        u.username = phone;
        u.password = password;
        u.realname = realname;
        u.phone = phone;
        u.create_time = Db.now();
        Db.USERS.put(u.id, u);
        return u;
    }

    public static Db.Team team(String name, Db.User boss) {
        Db.Team t = new Db.Team();
        t.id = Db.nextId();
        t.team = name;
        t.coding = "T" + t.id;
        t.industry = "IT";
        t.creator = boss.id;
        Db.TEAMS.put(t.id, t);
        join(t, boss, 1);
        return t;
    }

    /** An approved member: is_admin 1 boss, 2 employee. */
    public static Db.Member join(Db.Team t, Db.User u, int isAdmin) {
        Db.Member m = new Db.Member();
        m.id = Db.nextId();
        m.team_id = t.id;
        m.user_id = u.id;
        m.realname = u.realname;
        m.state = 1;
        m.is_admin = isAdmin;
        m.create_time = Db.now();
        Db.MEMBERS.add(m);
        return m;
    }

    /** The prefs that login and team/switchTeam leave behind. */
    public static void signIn(Db.User u, Db.Team t) {
        Db.Member m = Db.member(t.id, u.id);
        prefs().edit().putString("user_id", u.id + "").putString("user_name", u.username)
                .putString("email", u.email).putString("team_id", t.id + "").putString("coding", t.coding)
                .putString("is_admin", m.is_admin + "").commit();
    }
}
