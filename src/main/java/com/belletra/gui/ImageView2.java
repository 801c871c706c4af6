/*
 * Plain ImageView subclass with only the XML-inflation constructor, adding no behaviour.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageView2 extends ImageView {
    public ImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
