// Stands in for the ad service: a plain placeholder that requests nothing.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A banner-sized view with a solid colour and the word "Ad". */
public class AdView extends LinearLayout {
    private final int widthPx;
    private final int heightPx;

    public AdView(Context context, AdSize size, String adUnitId) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        widthPx = Math.round(size.getWidth() * density);
        heightPx = Math.round(size.getHeight() * density);
        setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Does nothing: no ad is requested. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(resolveSize(widthPx, widthSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(heightPx, heightSpec), MeasureSpec.EXACTLY));
    }
}
