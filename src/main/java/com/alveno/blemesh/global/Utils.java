/*
 * Static helpers for the app's screens: reading text from a reader, parsing ints with a fallback,
 * range checks that warn the user with a toast, and converting an HSL state to a packed color.
 * Others trigger a state read on supported server models or hide the soft keyboard.
 */
package com.alveno.blemesh.global;

import android.app.Activity;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.state.HSL;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Objects;

public class Utils {

    public static String readerToString(BufferedReader reader) {
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            // Every line gets "\n" appended, including the last, so input "a\nb" returns "a\nb\n".
            // On an IOException the trace is printed and the text read so far is returned. The
            // reader is not closed here.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Text that holds no int, as when empty or too long for one, gives the fallback.
     */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean checkInRange(Activity activity, String name, int min, int max, int value) {
        // Bounds are inclusive: with min 0 and max 127, 127 passes, while 128 shows a long toast
        // naming the range and returns false.
        if (value < min || value > max) {
            Toast.makeText(activity, String.format("%s out of range! (%s-%s)", name, String.valueOf(min), String.valueOf(max)), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean checkInRange(Activity activity, String name, int min, int max, int value, int def) {
        // The def value is exempt from the range; with def 255 and range 0–127, 255 passes while
        // 200 fails.
        if ((value < min || value > max) && value != def) {
            Toast.makeText(activity, String.format("%s out of range! (%s-%s)", name, String.valueOf(min), String.valueOf(max)), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static int HSLToColor(HSL hsl) {
        // Components go in hue, saturation, lightness order, as ColorUtils.HSLToColor reads them;
        // their scale is taken from HSL unchanged.
        float[] hslf = new float[]{hsl.getHueHSL(), hsl.getSaturationHSL(), hsl.getLightnessHSL()};
        return ColorUtils.HSLToColor(hslf);
    }



    /**
     * read the current state of a supported server model
     * @param model supported model by app
     */
    public static void readModelData(MeshModel model) {
        // The HSL server is tested first; any other model type, client models included, is left
        // without a read.
        if (model instanceof LightHslServerModel) {
            ((LightHslServerModel) model).readHSL();
        } else if (model instanceof GenericOnOffServerModel) {
            ((GenericOnOffServerModel) model).readState();
        } else if (model instanceof GenericLevelServerModel) {
            ((GenericLevelServerModel) model).readLevel();
        }

    }



    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Objects.requireNonNull runs only when the input method service exists, and then it
        // throws on a null view instead of skipping.
        if (inputMethodManager != null && Objects.requireNonNull(view).getRootView() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getRootView().getWindowToken(), 0);
        }
    }

}
