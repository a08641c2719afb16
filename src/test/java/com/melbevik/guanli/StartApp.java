/*
 * Opens the app's launcher activity under Robolectric and prints the visible text of its first
 * screen to standard output. The launcher is found by asking the package manager for an
 * ACTION_MAIN/CATEGORY_LAUNCHER activity in the app's own package. It is loaded by class name and
 * brought through its lifecycle with setup(). The main looper is then run in rounds with short
 * sleeps. Finally the window's view tree is walked, printing each visible TextView.
 */
package com.melbevik.guanli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melbevik.guanli.utils.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start in its host (see README): opens the manifest's launcher activity under Robolectric
 * against the running backend stand-in (-Dguanli.addressurl) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + Contact.addressurl);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is used even if several activities declare the launcher category. An
        // empty result throws here, before any activity starts.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setClassName makes the same launcher intent explicit, so the activity receives the
        // action and category a real launch would carry. setup() takes it through create, start,
        // resume and visible.
        Activity a = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // Fifty rounds of 20 ms give about one second of wall time. idle() runs whatever is queued
        // on the paused main looper. The sleep lets work on other threads post its results before
        // the next round.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(a.getWindow().getDecorView(), "");
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with its whole subtree, so
     * hidden panels print nothing.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String hint = t.getHint() == null ? "" : " (" + t.getHint() + ")";
            // An EditText is tagged as input first. Any other clickable TextView, such as a
            // Button, is tagged as a button. Plain labels get no tag.
            String kind = v instanceof EditText ? "[input] " : v.isClickable() ? "[button] " : "";
            // A TextView with empty text and no hint prints no line. A hint shows in parentheses
            // after the text, e.g. an empty field hinted "phone" prints "[input]  (phone)".
            if (t.getText().length() > 0 || hint.length() > 0) {
                System.out.println(indent + kind + t.getText() + hint);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of nesting adds two spaces, so the printed indent mirrors the depth
                // in the tree.
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
