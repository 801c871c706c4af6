/*
 * Plain TextView subclass with only the XML-inflation constructor, adding no behaviour.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView2 extends TextView {
    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
