/*
 * Builds a float ad view in code: a full-size image stretched with FIT_XY, a translucent close
 * strip at the top end, and a translucent "AD" label at the bottom start. Children are added image
 * first, so the strip and label draw above it. The view exposes the image and close strip through
 * getters and holds the AdInfo being shown, without acting on clicks itself.
 */
package com.transsion.gamead;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.gamead.bean.AdInfo;

public class FloatAdView extends FrameLayout {

    /**
     * Sized MATCH_PARENT, so the image fills whatever size the parent gives this view.
     */
    private final AppCompatImageView adView;

    private AdInfo floatAdInfo;
    private final LinearLayout closeLayout;

    public FloatAdView(Context context) {
        super(context);
        adView = new AppCompatImageView(context);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setScaleType(ImageView.ScaleType.FIT_XY);

        closeLayout = new LinearLayout(context);
        closeLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams closeLayoutLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        closeLayoutLP.gravity = Gravity.END;

        closeLayout.setLayoutParams(closeLayoutLP);
        // The ARGB value has alpha 0x80, so the ad image shows partly through the strip.
        closeLayout.setBackgroundColor(0x80000000);
        closeLayout.setGravity(Gravity.CENTER_VERTICAL);
        AppCompatTextView tv = new AppCompatTextView(context);

        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //外间距
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        // The same 4dp margin, converted to pixels for the current density (8px at density 2.0),
        // is reused for the icon's end margin and the "AD" label padding.
        tvlp.setMargins(margin, margin, margin, margin);
        tv.setLayoutParams(tvlp);
        tv.setTextColor(Color.WHITE);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setText(R.string.close);
        closeLayout.addView(tv);
        AppCompatImageView imageView = new AppCompatImageView(context);
        // The close icon is a square of 10dp converted to pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(size, size);
        ivlp.setMarginEnd(margin);
        imageView.setLayoutParams(ivlp);
        imageView.setImageResource(R.drawable.vector_game_sdk_close);
        closeLayout.addView(imageView);
        addView(adView);
        addView(closeLayout);

        //ad

        AppCompatTextView adTextView = new AppCompatTextView(context);
        FrameLayout.LayoutParams adLayoutLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed at the bottom start corner, opposite the close strip's top end.
        adLayoutLP.gravity = Gravity.START | Gravity.BOTTOM;

        adTextView.setLayoutParams(adLayoutLP);

        adTextView.setPadding(margin, margin, margin, margin);
        adTextView.setTextColor(Color.WHITE);
        adTextView.setBackgroundColor(0x80000000);
        adTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        adTextView.setText("AD");
        addView(adTextView);

    }

    public AppCompatImageView getAdView() {
        return adView;
    }

    public LinearLayout getCloseLayout() {
        return closeLayout;
    }

    public AdInfo getFloatAdInfo() {
        return floatAdInfo;
    }

    /**
     * Plain holder; the view does not redraw when this value changes.
     */
    public void setFloatAdInfo(AdInfo floatAdInfo) {
        this.floatAdInfo = floatAdInfo;
    }
}
