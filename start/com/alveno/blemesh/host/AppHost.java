package com.alveno.blemesh.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.standin.MeshNodeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;

/**
 * The app's start under its host, Robolectric: it launches MeshApplication and then MainActivity from
 * the manifest the way Android would, lets the main looper run, prints the app's log lines and saves
 * the screen as target/start.png (and the opened drawer as target/start-drawer.png). A mesh node
 * stand-in (stubs/node), with Generic OnOff, Generic Level and Light HSL servers, is in radio range.
 * It is the host's launcher, not a test: it asserts nothing. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new MeshNodeStandIn("Lamp", UUID.randomUUID(), new int[]{0x1000, 0x1002}, new int[]{0x1307}).bringIntoRange();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long seconds = Long.getLong("start.seconds", 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        View decor = activity.getWindow().getDecorView();
        save(decor, "start.png");
        ((android.support.v4.widget.DrawerLayout) findDrawer(decor)).openDrawer(android.view.Gravity.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(decor, "start-drawer.png");
    }

    private static View findDrawer(View view) {
        if (view instanceof android.support.v4.widget.DrawerLayout) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findDrawer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File file = new File(System.getProperty("buildDir", "target"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
