package com.melbevik.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.melbevik.guanli.activity.MainActivity;
import com.melbevik.guanli.utils.Contact;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Takes this test's windows down: the code countdowns and the clock keep posting for a while,
     * and a view still in a window would lay itself out while the next test sets up.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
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

    // ---- screens, lists and dialogs shared by several job tests ----

    /** The class name of the screen a started, or null. */
    public static String started(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** MainActivity on the given tab (1 home … 4 mine), as login and team/switchTeam leave it. */
    public static MainActivity main(Db.User u, Db.Team t, int page) {
        signIn(u, t);
        return main(page);
    }

    /** MainActivity on the given tab for whoever prefs() says is signed in. */
    public static MainActivity main(int page) {
        return open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("page", page));
    }

    /** The main screen on page 1, then its tab and tile; the screen the tile starts. */
    public static Activity tile(int tab, int tile) {
        return tileC(tab, tile).get();
    }

    /** As tile(), keeping the started screen under its controller. */
    public static <T extends Activity> ActivityController<T> tileC(int tab, int tile) {
        MainActivity m = main(1);
        click(m, tab);
        click(m, tile);
        return start(shadowOf(m).getNextStartedActivity());
    }

    /** A screen kept under its controller, to go through its lifecycle as Android does. */
    public static <T extends Activity> ActivityController<T> start(Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
            settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a started-for-result screen's result back to the screen that started it. */
    public static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Back from child to its parent: the parent stopped meanwhile, restarts, gets the child's result, resumes. */
    public static void back(ActivityController<?> parent, Intent request, Activity child) {
        parent.pause().stop().restart();
        if (request != null) {
            shadowOf(parent.get()).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        parent.resume();
        settle();
    }

    /** Picks a day (month m from 1) in the date picker that the view llId opens. */
    public static void pickDate(Activity a, int llId, int y, int m, int d) {
        click(a, llId);
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(y, m - 1, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    public static void pickDate(Activity a, int llId, LocalDate d) {
        pickDate(a, llId, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** The number of rows of the RecyclerView rvId; 0 before it has an adapter. */
    public static int count(Activity a, int rvId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(rvId)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Row pos of the RecyclerView rvId under root, once the list has it, laid out on a tall screen. */
    public static View row(View root, int rvId, int pos) {
        RecyclerView rv = root.findViewById(rvId);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static View row(Activity a, int rvId, int pos) {
        return row(a.getWindow().getDecorView(), rvId, pos);
    }

    public static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view textId in every row of the list rvId that has one. */
    public static List<String> texts(Activity a, int rvId, int textId) {
        RecyclerView rv = a.findViewById(rvId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView v = row(a, rvId, i).findViewById(textId);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    /** Taps the member at pos in YuangonglistActivity once its list is loaded. */
    public static void pickMember(Activity members, int pos) {
        row(members, R.id.yuangonglist_boss_recyclerview, pos).findViewById(R.id.yuangonglist_boss_item_ll).performClick();
        assertTrue(members.isFinishing());
    }

    /**
     * Posts to the stand-in as the app would (multipart; File values go as files), to seed the records that
     * earlier uses of the app leave or to read what it holds; its answer.
     */
    public static String post(String path, Object... kv) {
        try {
            String b = "b" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < kv.length; i += 2) {
                boolean file = kv[i + 1] instanceof File;
                body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"" + (file ? "; filename=\"f.png\"" : "")
                        + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(file ? Files.readAllBytes(((File) kv[i + 1]).toPath()) : String.valueOf(kv[i + 1]).getBytes(StandardCharsets.UTF_8));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(Server.base + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            try (OutputStream os = c.getOutputStream()) {
                body.writeTo(os);
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** As post, for a record that must be taken: the stand-in answers recode 400. */
    public static void seed(String path, Object... kv) {
        String answer = post(path, kv);
        assertTrue(answer, answer.contains("\"recode\":400"));
    }

    /** An address on this machine where nothing listens (a port just closed): requests to it fail. */
    public static String nowhere() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    /**
     * On a list of 10 rows with one more on page 2: a pull up that fails on the network says 加载失败
     * and ends its spinner, and the next pull up brings page 2.
     */
    public static void loadMoreAfterAFailure(Activity a, int pullId, int rvId) throws IOException {
        SmartRefreshLayout pull = a.findViewById(pullId);
        idleUntil(() -> count(a, rvId) == 10);
        assertEquals(10, count(a, rvId));
        Contact.addressurl = nowhere();
        assertTrue(pull.autoLoadmore());
        assertTrue(idleUntil(() -> "加载失败".equals(toast())));
        Contact.addressurl = Server.base;
        assertTrue(pull.autoLoadmore());
        idleUntil(() -> count(a, rvId) == 11);
        assertEquals(11, count(a, rvId));
    }
}
