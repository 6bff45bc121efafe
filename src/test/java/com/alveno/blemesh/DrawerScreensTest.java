package com.alveno.blemesh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.fragment.DisclaimerFragment;
import com.alveno.blemesh.fragment.InfoFragment;
import com.alveno.blemeshlib.MeshManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the info and disclaimer screens open from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{MeshManager.class, EventBus.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == EventBus.class ? "defaultInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Clicks the drawer row whose name is the given text. */
    private static boolean clickRow(View view, String name) {
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), name)) return true;
            }
        }
        return false;
    }

    @Test
    public void infoAndDisclaimerOpenFromTheDrawer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] names = {R.string.menu_info, R.string.menu_disclaimer};
        Class<?>[] screens = {InfoFragment.class, DisclaimerFragment.class};
        for (int i = 0; i < names.length; i++) {
            assertTrue(clickRow(activity.getWindow().getDecorView(), activity.getString(names[i])));
            shadowOf(getMainLooper()).idle();

            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(screens[i].isInstance(shown));
            assertTrue(shown.getView().isShown());
            assertEquals(activity.getString(names[i]), activity.toolbar.getSubtitle().toString());
        }
    }
}
