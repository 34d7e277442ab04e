/*
 * Pages through a list of strings, each page an inflated layout with seven food images and a
 * check-all toggle. instantiateItem inflates a page, adds it to the container and binds a fresh
 * holder. The holder tags the seven images with their slot number followed by the page position. A
 * long-press on any image starts a plain-text drag of that tag. The toggle flips a per-page flag,
 * swaps its icon and hands the seven images to the CheckAllListener given at construction.
 */
package com.obnetec.whatsfordinner.bottom_tab.home.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.listener.CheckAllListener;

import java.util.ArrayList;
import java.util.List;

public class TiecDaiKhachPagerAdapter extends PagerAdapter {
    /**
     * The add methods skip null strings and null lists; each page's position picks the entry from
     * this list that is passed to bind.
     */
    final List<String> items;
    final Activity mActivity;
    private CheckAllListener onCheckAllListener;

    public TiecDaiKhachPagerAdapter(Activity mActivity, CheckAllListener onCheckAllListener) {
        this.mActivity = mActivity;
        this.onCheckAllListener = onCheckAllListener;
        items = new ArrayList<>();
    }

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

    /**
     * Inserts the whole list at i and shifts later entries; as with ArrayList, an i past the
     * current size throws.
     */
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching to the container and then added by this method
        // itself, as the PagerAdapter contract requires.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.food_item_mamcom7, container, false);
        container.addView(view);
        final ProjectViewHolder holderView = new ProjectViewHolder(view);
        holderView.bind(items.get(position), position);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their view, which matches the object that instantiateItem returns.
        return view == object;
    }

    public int getItemPosition(Object object) {
        // returning this constant forces the PagerAdapter to re-instantiate the views
        return POSITION_NONE;
    }

    public class ProjectViewHolder {
        private ImageView imvCheckAll, imvMonAn1, imvMonAn2, imvMonAn3, imvMonAn4, imvMonAn5, imvMonAn6, imvMonAn7;
        private View view;
        private String data;
        /**
         * bind fills this with the seven images in slot order, and the same list is what the
         * check-all listener receives.
         */
        private List<View> listTag = new ArrayList<>();

        public ProjectViewHolder(final View v) {
            this.view = v;

            imvCheckAll = this.view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = this.view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = this.view.findViewById(R.id.imvMonAn2);
            imvMonAn3 = this.view.findViewById(R.id.imvMonAn3);
            imvMonAn4 = this.view.findViewById(R.id.imvMonAn4);
            imvMonAn5 = this.view.findViewById(R.id.imvMonAn5);
            imvMonAn6 = this.view.findViewById(R.id.imvMonAn6);
            imvMonAn7 = this.view.findViewById(R.id.imvMonAn7);

            // Each image gets its own listener instance. They all behave alike and drag the tag
            // that bind sets.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());
            imvMonAn3.setOnLongClickListener(new MyDropListener());
            imvMonAn4.setOnLongClickListener(new MyDropListener());
            imvMonAn5.setOnLongClickListener(new MyDropListener());
            imvMonAn6.setOnLongClickListener(new MyDropListener());
            imvMonAn7.setOnLongClickListener(new MyDropListener());

            // A one-element array lets the anonymous click listener change the flag. It starts
            // false and lives as long as this holder, so a re-instantiated page starts unchecked
            // again.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the state. The first tap reports true and shows the check-all
                    // icon; the next reports false and shows the uncheck icon.
                    if (isCheckAll[0]) {
                        isCheckAll[0] = false;
                        imvCheckAll.setImageResource(R.drawable.ic_uncheck_all);
                        onCheckAllListener.onCheckAll(false, listTag);
                    } else {
                        isCheckAll[0] = true;
                        onCheckAllListener.onCheckAll(true, listTag);
                        imvCheckAll.setImageResource(R.drawable.ic_check_all);
                    }
                }
            });
        }


        public void bind(String data, int position) {
            this.data = data;
            // Tags join the slot number and the page position as strings: at position 3 the images
            // get "13" through "73", and at position 12 image 1 gets "112".
            imvMonAn1.setTag("1" + position);
            imvMonAn2.setTag("2" + position);
            imvMonAn3.setTag("3" + position);
            imvMonAn4.setTag("4" + position);
            imvMonAn5.setTag("5" + position);
            imvMonAn6.setTag("6" + position);
            imvMonAn7.setTag("7" + position);

            // instantiateItem calls bind once on each new holder, so this list ends up holding the
            // seven images.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
            listTag.add(imvMonAn3);
            listTag.add(imvMonAn4);
            listTag.add(imvMonAn5);
            listTag.add(imvMonAn6);
            listTag.add(imvMonAn7);

        }
    }

    private final class MyDropListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The tags are Strings from bind, so the cast holds. The tag serves as both clip label
            // and text, and the view serves as the local state.
            ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
            ClipData dragData = new ClipData(v.getTag().toString(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

            v.startDrag(dragData, myShadow, v, 0);
            v.setVisibility(View.VISIBLE);
            return true;
        }
    }
}
