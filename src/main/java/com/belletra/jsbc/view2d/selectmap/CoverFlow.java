/*
 * Reports the touch state to an optional OnListener, then lets Gallery handle the event as usual.
 * DOWN and MOVE report 2, UP and CANCEL report 1, and other actions report nothing.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The map cover strip: a Gallery that reports to its OnListener while a finger is on it.
 */
public class CoverFlow extends Gallery {

    private OnListener mOnListener;

    public CoverFlow(Context context) {
        super(context);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchStateListener(OnListener l) {
        mOnListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnListener != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mOnListener.setOnMonitor(2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOnListener.setOnMonitor(1);
                break;
            }
        }
        // Gallery's own result is returned unchanged, so scrolling and flinging work the same with
        // or without a listener.
        return super.onTouchEvent(event);
    }
}
