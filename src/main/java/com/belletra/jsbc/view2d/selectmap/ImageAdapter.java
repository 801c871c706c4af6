/*
 * Feeds the map strip one cover per entry of Init.ALL_MAP. The position serves as both item and
 * item id, and each view is a new ImageView sized 200 by 120 dp.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belletra.jsbc.view2d.init2d.Init;

/**
 * One cover per map of Init.ALL_MAP, in list order: the drawable "select_map_" + map id.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return Init.ALL_MAP.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cover = new ImageView(mContext);
        // Looks the drawable up by name at run time; for example, map id 3 gives select_map_3.
        // getIdentifier returns 0 when no such drawable exists.
        cover.setImageResource(mContext.getResources().getIdentifier(
                "select_map_" + Init.ALL_MAP.get(position).getId(), "drawable", mContext.getPackageName()));
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        float density = mContext.getResources().getDisplayMetrics().density;
        // The sizes are dp scaled by density; for example, 200x120 at density 2.0 becomes 400x240
        // px.
        cover.setLayoutParams(new Gallery.LayoutParams((int) (200 * density), (int) (120 * density)));
        return cover;
    }
}
