/*
 * A GridView that ignores its parent's height limit and measures itself tall enough for all its
 * rows instead of scrolling inside a fixed height.
 */
package com.alveno.blemesh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DynamicHeightGridView extends GridView {

    public DynamicHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DynamicHeightGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;

        // don't limit the height
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30 size bits a MeasureSpec leaves beside its two mode
        // bits. AT_MOST lets GridView take the full height of its content.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
