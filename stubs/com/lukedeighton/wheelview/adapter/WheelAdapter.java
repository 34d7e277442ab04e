// Stand-in for WheelView's WheelAdapter (the WheelView library is not served here): the items a wheel shows.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {
    Drawable getDrawable(int position);

    int getCount();
}
