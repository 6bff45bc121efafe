/*
 * Stands in for the ColorPickerPopup of the colour picker library top.defaults:colorpicker, which no
 * registry reachable from this build serves. Written from the app's calls (CardGridAdapter) only: the
 * builder options it sets, show(View, ColorPickerObserver), and the observer's two callbacks.
 */
package top.defaults.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A popup with hue, saturation and value sliders (and an alpha slider when enabled) that starts at
 * the initial colour. The observer hears every change and, on OK, the picked colour.
 */
public class ColorPickerPopup {

    private final Context context;
    private final int initialColor;
    private final boolean enableAlpha;
    private final String okTitle;
    private final String cancelTitle;
    private final boolean showIndicator;
    private final boolean showValue;

    private ColorPickerPopup(Builder builder) {
        context = builder.context;
        initialColor = builder.initialColor;
        enableAlpha = builder.enableAlpha;
        okTitle = builder.okTitle;
        cancelTitle = builder.cancelTitle;
        showIndicator = builder.showIndicator;
        showValue = builder.showValue;
    }

    /**
     * Opens the popup centred over the window of parent.
     */
    public void show(View parent, final ColorPickerObserver observer) {
        final float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final View indicator = new View(context);
        indicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * padding));
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        layout.addView(indicator);

        final TextView value = new TextView(context);
        value.setVisibility(showValue ? View.VISIBLE : View.GONE);
        layout.addView(value);

        // The picker here is three sliders for hue, saturation and value, plus an alpha slider
        // when alpha is enabled, whereas the library's popup shows a colour wheel with brightness
        // and alpha bars.
        final SeekBar hue = addSlider(layout, 360, Math.round(hsv[0]));
        final SeekBar saturation = addSlider(layout, 100, Math.round(hsv[1] * 100));
        final SeekBar brightness = addSlider(layout, 100, Math.round(hsv[2] * 100));
        final SeekBar alpha = addSlider(layout, 255, Color.alpha(initialColor));
        alpha.setVisibility(enableAlpha ? View.VISIBLE : View.GONE);

        final SeekBar[] sliders = {hue, saturation, brightness, alpha};
        final Runnable showColor = new Runnable() {
            @Override
            public void run() {
                int color = currentColor(hue, saturation, brightness, alpha);
                indicator.setBackgroundColor(color);
                value.setText(enableAlpha ? String.format(Locale.US, "#%08X", color)
                        : String.format(Locale.US, "#%06X", color & 0xFFFFFF));
                // The sliders take the colour too, so it is visible without the indicator.
                for (SeekBar slider : sliders) {
                    slider.setProgressTintList(ColorStateList.valueOf(color));
                    slider.setThumbTintList(ColorStateList.valueOf(color));
                }
            }
        };
        showColor.run();

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showColor.run();
                observer.onColor(currentColor(hue, saturation, brightness, alpha), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        };
        for (SeekBar slider : sliders) {
            slider.setOnSeekBarChangeListener(listener);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(cancelTitle);
        Button ok = new Button(context);
        ok.setText(okTitle);
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);

        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                observer.onColorPicked(currentColor(hue, saturation, brightness, alpha));
            }
        });

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private SeekBar addSlider(LinearLayout layout, int max, int progress) {
        SeekBar slider = new SeekBar(context);
        slider.setMax(max);
        slider.setProgress(progress);
        layout.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return slider;
    }

    /**
     * Without alpha enabled the colour is always opaque.
     */
    private int currentColor(SeekBar hue, SeekBar saturation, SeekBar brightness, SeekBar alpha) {
        float[] hsv = {hue.getProgress(), saturation.getProgress() / 100f, brightness.getProgress() / 100f};
        return Color.HSVToColor(enableAlpha ? alpha.getProgress() : 0xFF, hsv);
    }

    /**
     * onColor reports every change while the popup is open; onColorPicked the colour confirmed
     * with OK.
     */
    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);

        public void onColor(int color, boolean fromUser) {
        }
    }

    public static class Builder {
        private final Context context;
        private int initialColor = Color.WHITE;
        private boolean enableAlpha = false;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";
        private boolean showIndicator = true;
        private boolean showValue = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
