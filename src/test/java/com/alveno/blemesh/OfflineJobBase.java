package com.alveno.blemesh;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemeshlib.MeshManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts MainActivity the way the app starts and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfflineJobBase {

    protected final MeshManager manager = MeshManager.getInstance(RuntimeEnvironment.getApplication());
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{MeshManager.class, EventBus.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == EventBus.class ? "defaultInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The broadcast manager outlives a test too, and its activity's receivers would hear the
        // next test's events.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    protected void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    protected static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    protected DrawerLayout drawer() {
        View view = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        while (!(view instanceof DrawerLayout)) {
            view = (View) view.getParent();
        }
        return (DrawerLayout) view;
    }

    protected void openDrawer() {
        drawer().openDrawer(Gravity.START);
        settle();
    }

    /** Lets one second pass, drawing each frame as the display would: the drawer slides only while drawn. */
    protected void settle() {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /** Taps the drawer header, which switches the drawer list to the network profiles. */
    protected void toggleProfiles() {
        ((View) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header).getParent()).performClick();
        idle();
    }

    /** Taps the n-th icon of the icon picker opened by the view with the given id, then OK. */
    protected void pickIcon(int id, int n) {
        click(id);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup grid = picker.findViewById(R.id.icon_grid);
        grid.getChildAt(n).findViewById(R.id.icon_view).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Opens the drawer header's profile list and taps the row showing the text. */
    protected void tapProfile(String text) {
        openDrawer();
        toggleProfiles();
        if (!tap(activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view), text)) {
            throw new AssertionError("no profile " + text);
        }
        idle();
    }

    /** The visible TextView showing exactly the text, or null. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text. */
    protected static boolean tap(View root, String text) {
        View view = find(root, text);
        if (view == null) return false;
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
        return true;
    }

    protected boolean onScreen(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }
}
