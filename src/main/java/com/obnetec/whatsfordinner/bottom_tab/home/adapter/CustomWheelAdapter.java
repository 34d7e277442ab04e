/*
 * Holds a list of strings for a wheel view and builds one image view per item, tagged with that
 * item. A long-press on that image starts a plain-text drag that carries the item. getCount,
 * getItem and getView all read the one list that the add and clear helpers change.
 */
package com.obnetec.whatsfordinner.bottom_tab.home.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lukedeighton.wheelview.adapter.WheelAdapter;
import com.obnetec.whatsfordinner.R;

import java.util.ArrayList;
import java.util.List;

class CustomWheelAdapter implements WheelAdapter {

    /**
     * The add methods drop null strings and null lists, so every entry is non-null. The drag
     * listener relies on that when it calls toString on the tag.
     */
    final List<String> items;
    private Activity mActivity;

    public CustomWheelAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        items = new ArrayList<>();
    }

    /**
     * Inserts at index i and shifts later items; as with ArrayList, i must be 0 to size, so i = 3
     * on a two-item list throws.
     */
    public void add(int i, String s) {
        if (s != null) {
            items.add(i, s);
        }
    }

    public void add(String s) {
        if (s != null) {
            items.add(s);
        }
    }

    public void addAll(int i, List<String> list) {
        if (list != null) {
            this.items.addAll(i, list);
        }
    }

    public void addAll(List<String> list) {
        if (list != null) {
            this.items.addAll(list);
        }
    }

    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The id is the position itself, so an item's id changes when an earlier item is inserted or
     * removed.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new view is inflated on every call and the passed-in view is not reused. The image is
     * tagged with the item at position, which a long-press drags as its clip text.
     */
    public View getView(int position, View view, ViewGroup parent) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.food_item_mon_an, parent, false);
        ImageView imvMonAn = (ImageView) v.findViewById(R.id.imvMonAn);
        imvMonAn.setTag(items.get(position));
        imvMonAn.setOnLongClickListener(new MyDropListener());
        return v;
    }

    @Override
    public Drawable getDrawable(int position) {
        return null;
    }

    private final class MyDropListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The tag is the item string set in getView, so it becomes both the clip label and the
            // clip text.
            ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
            ClipData dragData = new ClipData(v.getTag().toString(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

            // The image view itself is passed as the drag's local state, so a drop handler can
            // reach the source image.
            v.startDrag(dragData, myShadow, v, 0);
            v.setVisibility(View.VISIBLE);
            return true;
        }
    }
}
