/*
 * Feeds a ViewPager one page per meal kept in an in-memory list, picking one of seven layouts by
 * how many dishes the meal holds (1 to 7) and binding it through the matching view holder.
 * instantiateItem inflates the layout, adds it to the pager, builds a holder and calls its bind.
 * bind stores the meal, tags each dish image with an Intent carrying that dish, starts one
 * asynchronous Ion image load per dish with a bundled drawable as fallback, and records the images
 * for the check-all button. Tapping an image opens a detail popup for its dish, long-pressing
 * starts a drag carrying the tag Intent, and check-all toggles a per-page flag and hands the
 * page's image views to the shared CheckAllListener. The add, addAll and clear methods only edit
 * the list, so the owner must call notifyDataSetChanged afterwards; getItemPosition then makes the
 * pager rebuild its pages.
 */
package com.obnetec.whatsfordinner.bottom_tab.home.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.common.library.CircleImageView;
import com.obnetec.whatsfordinner.common.listener.CheckAllListener;
import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.object.MamComInfo;
import com.obnetec.whatsfordinner.popup.ChiTietMonAnPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the meal list, the Activity every holder needs for popups, image loading and resources,
 * and the shared check-all listener; pages are not cached here but created in instantiateItem and
 * removed in destroyItem.
 */
public class MamComPagerAdapter extends PagerAdapter {
    /**
     * Passed to every Ion request, to each ChiTietMonAnPopup and to getResources() for the
     * fallback image and the rounded drawable; the adapter keeps this reference for as long as it
     * lives.
     */
    final Activity mActivity;

    /**
     * Meals in page order, where list index equals page position; it is final and created in the
     * constructor, so it is never null and only its contents change.
     */
    final List<MamComInfo> items;

    /**
     * Shared by all holders of all pages; the click handlers call it without a null check, so a
     * null listener here makes a tap on any check-all button throw NullPointerException.
     */
    private CheckAllListener onCheckAllListener;

    /**
     * Starts with an empty list, so getCount returns 0 until an add method runs and the owner
     * notifies the ViewPager.
     */
    public MamComPagerAdapter(Activity activity, CheckAllListener onCheckAllListener) {
        this.mActivity = activity;
        this.onCheckAllListener = onCheckAllListener;
        this.items = new ArrayList<>();
    }

    /**
     * Inserts a meal before the one now at position, shifting later pages right; position must lie
     * between 0 and getCount() inclusive or ArrayList throws IndexOutOfBoundsException. A null
     * meal is skipped without error, and the ViewPager is not notified here.
     */
    public void add(int position, MamComInfo item) {
        if (item != null) {
            items.add(position, item);
        }
    }

    /**
     * Appends a meal as the last page; the null check keeps this path from placing a null entry
     * where instantiateItem would dereference it.
     */
    public void add(MamComInfo item) {
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * The parameter shadows the field, so this.items is the adapter's list and items is the
     * argument. A null list is skipped, but null elements inside a non-null list are inserted as
     * they are.
     */
    public void addAll(int position, List<MamComInfo> items) {
        if (items != null) {
            this.items.addAll(position, items);
        }
    }

    /**
     * Appends all meals of the argument in order; for example 3 meals added to an adapter with 2
     * pages become pages 2, 3 and 4.
     */
    public void addAll(List<MamComInfo> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Empties the meal list, and is a no-op when it is already empty; the ViewPager keeps showing
     * its current pages until notifyDataSetChanged is called.
     */
    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    /**
     * One page per meal. The ViewPager compares this value with the count it last saw and throws
     * IllegalStateException if it changed without a notifyDataSetChanged call.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * instantiateItem returns the inflated page root itself as the key object, so a page matches
     * its key only by reference identity.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The cast holds because the key produced by instantiateItem is the page View; removing it
     * undoes the addView done there.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Chooses layout and holder from the meal's dish count: 1 dish gives food_item_mamcom1 with
     * MamCom1ViewHolder, 4 dishes give food_item_mamcom4 with MamCom4ViewHolder, up to 7. When the
     * dish list is null, empty or longer than 7, no branch runs, nothing is added to the container
     * and null is returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stays null unless one of the seven size branches matches.
        View mView = null;

        // Branches are tested in order from one dish upward, and each repeats the null check on
        // getDishs() before reading its size.
        if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 1) {
            // Inflating against the container gives the root the pager's layout params, while
            // false stops inflate from attaching it, so the root itself can be added and returned
            // below.
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom1, container, false);
            // Added before binding, so the page is already in the pager when the image requests
            // start.
            container.addView(mView);

            // The holder is stored nowhere; it stays reachable only through the listeners it
            // registers on this page's views.
            MamCom1ViewHolder viewHolder = new MamCom1ViewHolder(mView);
            // position is handed to bind, but none of the bind methods read it.
            viewHolder.bind(items.get(position), position);
        } else if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 2) {
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom2, container, false);
            container.addView(mView);

            // Same pattern as the one-dish branch: the holder finds its views in the freshly added
            // page and wires their listeners.
            MamCom2ViewHolder viewHolder = new MamCom2ViewHolder(mView);
            viewHolder.bind(items.get(position), position);
        } else if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 3) {
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom3, container, false);
            container.addView(mView);

            // The three-dish holder reads indices 0 to 2 in bind and in its click handlers.
            MamCom3ViewHolder viewHolder = new MamCom3ViewHolder(mView);
            viewHolder.bind(items.get(position), position);
        } else if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 4) {
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom4, container, false);
            container.addView(mView);

            // The four-dish holder is bound to indices 0 to 3.
            MamCom4ViewHolder viewHolder = new MamCom4ViewHolder(mView);
            viewHolder.bind(items.get(position), position);
        } else if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 5) {
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom5, container, false);
            container.addView(mView);

            // The five-dish holder is bound to indices 0 to 4.
            MamCom5ViewHolder viewHolder = new MamCom5ViewHolder(mView);
            viewHolder.bind(items.get(position), position);
        } else if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 6) {
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom6, container, false);
            container.addView(mView);

            // The six-dish holder is bound to indices 0 to 5.
            MamCom6ViewHolder viewHolder = new MamCom6ViewHolder(mView);
            viewHolder.bind(items.get(position), position);
        } else if (items.get(position).getDishs() != null && items.get(position).getDishs().size() == 7) {
            mView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.food_item_mamcom7, container, false);
            container.addView(mView);

            // The seven-dish holder is bound to indices 0 to 6.
            MamCom7ViewHolder viewHolder = new MamCom7ViewHolder(mView);
            viewHolder.bind(items.get(position), position);
        }
        // The returned View is the key later passed to isViewFromObject and destroyItem.
        return mView;
    }

    /**
     * POSITION_NONE reports every existing page as gone, so after notifyDataSetChanged the
     * ViewPager destroys and re-instantiates the pages it keeps; a meal whose dish count changed
     * therefore gets the right layout, at the cost of rebinding and restarting every image load.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Long-press handler used on every dish image: it turns the Intent stored in the view's tag
     * into a drag. The tag must already be set by bind; a null tag throws at toString, and a tag
     * of another type fails the cast to Intent.
     */
    private final class MyDropListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View mView) {

            // The clip label is the tag's toString, the description declares plain text, and the
            // one item wraps the Intent holding the dish under the key "data", which a drop target
            // can read back through the event's ClipData.
            ClipData data = new ClipData(mView.getTag().toString(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                    new ClipData.Item((Intent) (mView.getTag())));

            // The dragged view itself is passed as local state, so a drop target in this Activity
            // can reach it through DragEvent.getLocalState(); with flags 0 the drag stays within
            // this app.
            mView.startDrag(data, new View.DragShadowBuilder(mView), mView, 0);
            // Keeps the source image visible while the drag shadow moves.
            mView.setVisibility(View.VISIBLE);
            // Returning true consumes the long press, so no click, and no detail popup, follows
            // the drag.
            return true;
        }
    }

    /**
     * Binds a one-dish page, with a single dish image plus the check-all button.
     */
    public class MamCom1ViewHolder {
        /**
         * Views handed to the check-all listener. bind appends to it without clearing, so it holds
         * one set of entries per bind call, and instantiateItem calls bind once per holder.
         */
        private List<View> listTag = new ArrayList<>();
        /**
         * Root of the inflated page, read only in the constructor to find the child views.
         */
        private View view;
        /**
         * The bound meal; null until bind runs, and the click handler reads it at tap time rather
         * than at construction.
         */
        private MamComInfo data;

        /**
         * Dish image for index 0, target of the image load, the drag and the detail popup.
         */
        CircleImageView imvMonAn1;
        /**
         * Button whose icon shows the page's check-all state.
         */
        ImageView imvCheckAll;

        /**
         * Wires listeners before any meal is known; they read data and listTag only when tapped,
         * so bind must run before the user can interact with the page.
         */
        public MamCom1ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn1.setOnLongClickListener(new MyDropListener());

            // A one-element array lets the anonymous listener change a value captured from this
            // local scope; the flag starts false on every newly built page and is not kept in the
            // meal, so it resets when the page is rebuilt.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Each tap flips the flag. Going from true to false sets the uncheck icon and
                    // then reports false; going from false to true reports true first and then
                    // sets the check icon. Both ways the listener gets this page's listTag.
                    if (isCheckAll[0]) {
                        isCheckAll[0] = false;
                        imvCheckAll.setImageResource(R.drawable.ic_uncheck_all);
                        // The holder's own list is passed, not a copy, so the listener works on
                        // the same view objects bind recorded.
                        onCheckAllListener.onCheckAll(false, listTag);
                    } else {
                        isCheckAll[0] = true;
                        onCheckAllListener.onCheckAll(true, listTag);
                        imvCheckAll.setImageResource(R.drawable.ic_check_all);
                    }
                }
            });

            // Opens the detail popup for the meal bound at tap time, not one captured when the
            // listener was made.
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Index 0 is the only dish this layout shows.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });
        }
        /**
         * Stores the meal, tags the image for dragging, starts its image load and records it for
         * check-all; the meal must hold at least one dish or get(0) throws.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // A new Intent and Bundle per bind, so each image view carries its own payload.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Storing the dish with putSerializable requires its type to be Serializable;
            // MyDropListener later places this Intent into the ClipData.
            bundle.putSerializable("data", data.getDishs().get(0));
            intent.putExtras(bundle);
            // Without this tag the long-press handler would have nothing to cast to an Intent.
            imvMonAn1.setTag(intent);

            // Ion fetches the dish's image source off the main thread and calls back with a
            // Bitmap, or with a null bitmap and an exception when loading fails.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Only the null bitmap is checked, and the exception is not read; any
                            // failure falls back to the bundled ic_food_1 drawable.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Each side is divided by the sample size, which the decoder
                                // rounds down to a power of two, so 3 acts as 2: a 300 by 300
                                // source decodes at about 150 by 150 before density scaling, using
                                // about a quarter of the memory.
                                options.inSampleSize = 3;
                                // false is already the default; with true, decodeResource would
                                // fill in only the size fields and return no bitmap.
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            // Wraps the bitmap in a drawable so the corners can be rounded without
                            // changing the bitmap itself.
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            // Radius of 10 pixels, applied the same way to downloaded and fallback
                            // images.
                            d.setCornerRadius(10);
                            // Smooths the curved corner edges.
                            d.setAntiAlias(true);
                            // Runs whenever the request finishes, which can be after the page has
                            // been scrolled away and removed.
                            imvMonAn1.setImageDrawable(d);
                        }
                    });

            // Recorded right after the load starts; a one-dish page ends with listTag holding just
            // this view.
            listTag.add(imvMonAn1);
        }
    }

    /**
     * Binds a two-dish page; index 0 goes to imvMonAn1 and index 1 to imvMonAn2 throughout.
     */
    public class MamCom2ViewHolder {
        /**
         * After one bind this holds imvMonAn1 then imvMonAn2.
         */
        private List<View> listTag = new ArrayList<>();
        /**
         * Page root, used only while looking up child views.
         */
        private View view;
        /**
         * Meal bound by bind; both click handlers read it at tap time.
         */
        private MamComInfo data;

        /**
         * Image views for dishes 0 and 1, in layout order.
         */
        CircleImageView imvMonAn1, imvMonAn2;
        /**
         * Check-all button; its icon changes on every tap.
         */
        ImageView imvCheckAll;

        /**
         * Each image gets its own drag listener instance and its own click handler; all read state
         * that bind fills in later.
         */
        public MamCom2ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = view.findViewById(R.id.imvMonAn2);
            // A long press on either image drags that image's own tag Intent.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());

            // The per-page toggle flag, false for each new page.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Same toggle as the one-dish page, but the listener now receives both images.
                    if (isCheckAll[0]) {
                        isCheckAll[0] = false;
                        imvCheckAll.setImageResource(R.drawable.ic_uncheck_all);
                        // listTag here has two entries once bind has run.
                        onCheckAllListener.onCheckAll(false, listTag);
                    } else {
                        isCheckAll[0] = true;
                        onCheckAllListener.onCheckAll(true, listTag);
                        imvCheckAll.setImageResource(R.drawable.ic_check_all);
                    }
                }
            });

            // food1
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // First dish of the meal bound at tap time.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });

            // food2
            imvMonAn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Second dish; the popup gets index 1, matching the tag set on imvMonAn2.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(1)).openPopup();
                }
            });
        }

        /**
         * Needs at least two dishes: the loop tags only as many images as the list has dishes, but
         * the two loads below read get(0) and get(1) regardless.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // A fresh Intent and Bundle are built for every index, and only the branch whose
            // number equals i uses them. With 2 dishes, i=0 tags imvMonAn1 and i=1 tags imvMonAn2.
            for (int i = 0; i < data.getDishs().size(); i++) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn1.setTag(intent);
                }

                // An if rather than else-if, but because each test compares i with a different
                // number at most one branch runs per pass.
                if (i == 1) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn2.setTag(intent);
                }
            }

            // The two requests run independently; their callbacks can finish in either order, and
            // each writes only to its own view.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Same fallback as the other loads: a null bitmap is replaced by
                            // ic_food_1 decoded at reduced size.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Lands on imvMonAn1 because this request loaded dish 0.
                            imvMonAn1.setImageDrawable(d);
                        }
                    });

            // Second request, for the dish also used by imvMonAn2's click and tag.
            Ion.with(mActivity)
                    .load(data.getDishs().get(1).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // A failed second load does not affect the first image; each fallback
                            // is decided on its own.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Lands on imvMonAn2, matching index 1.
                            imvMonAn2.setImageDrawable(d);
                        }
                    });

            // Order matters to the listener only as much as it reads the list by index: dish 0's
            // view comes first.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
        }
    }

    /**
     * Binds a three-dish page; indices 0, 1 and 2 map to imvMonAn1, imvMonAn2 and imvMonAn3.
     */
    public class MamCom3ViewHolder {
        /**
         * Holds the three image views after one bind.
         */
        private List<View> listTag = new ArrayList<>();
        private View view;
        /**
         * Meal from bind, read by the three click handlers when tapped.
         */
        private MamComInfo data;

        /**
         * Image views for dishes 0 to 2.
         */
        CircleImageView imvMonAn1, imvMonAn2, imvMonAn3;
        ImageView imvCheckAll;

        /**
         * Looks up the check-all button and three images, then wires drag, toggle and popup
         * listeners that rely on bind having run.
         */
        public MamCom3ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = view.findViewById(R.id.imvMonAn2);
            imvMonAn3 = view.findViewById(R.id.imvMonAn3);

            // One new MyDropListener per image; the listener holds no state, so separate instances
            // behave the same.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());
            imvMonAn3.setOnLongClickListener(new MyDropListener());

            // Page-local toggle state, false when the page is created.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Toggling either way reports this page's three views to the shared listener.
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

            // food1
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 0 of the currently bound meal.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });

            // food2
            imvMonAn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 1, matching the tag on imvMonAn2.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(1)).openPopup();
                }
            });

            // food3
            imvMonAn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 2, matching the tag on imvMonAn3.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(2)).openPopup();
                }
            });
        }

        /**
         * Needs at least three dishes, since the loads below read indices 0 to 2 without checking
         * the size.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // With 3 dishes the loop makes three passes: i=0 tags imvMonAn1, i=1 tags imvMonAn2,
            // i=2 tags imvMonAn3.
            for (int i = 0; i < data.getDishs().size(); i++) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn1.setTag(intent);
                }

                if (i == 1) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn2.setTag(intent);
                }

                // The third image is tagged only when a third dish exists, which instantiateItem
                // guarantees for this holder.
                if (i == 2) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn3.setTag(intent);
                }
            }

            // Three independent requests, one per dish; completion order is not fixed.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback when dish 0's image could not be loaded.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 0 image.
                            imvMonAn1.setImageDrawable(d);
                        }
                    });

            // Dish 1's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(1).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 1 alone.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 1 image.
                            imvMonAn2.setImageDrawable(d);
                        }
                    });

            // Dish 2's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(2).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 2 alone.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 2 image.
                            imvMonAn3.setImageDrawable(d);
                        }
                    });

            // listTag ends as [imvMonAn1, imvMonAn2, imvMonAn3], the same order as the dishes.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
            listTag.add(imvMonAn3);
        }
    }

    /**
     * Binds a four-dish page; indices 0 to 3 map to imvMonAn1 through imvMonAn4.
     */
    public class MamCom4ViewHolder {
        /**
         * Four image views after one bind.
         */
        private List<View> listTag = new ArrayList<>();
        private View view;
        /**
         * Meal from bind, read by four click handlers.
         */
        private MamComInfo data;

        /**
         * Image views for dishes 0 to 3.
         */
        CircleImageView imvMonAn1, imvMonAn2, imvMonAn3, imvMonAn4;
        ImageView imvCheckAll;

        /**
         * Same wiring as the smaller holders, extended to four images.
         */
        public MamCom4ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = view.findViewById(R.id.imvMonAn2);
            imvMonAn3 = view.findViewById(R.id.imvMonAn3);
            imvMonAn4 = view.findViewById(R.id.imvMonAn4);

            // Each of the four images can start its own drag once its tag is set.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());
            imvMonAn3.setOnLongClickListener(new MyDropListener());
            imvMonAn4.setOnLongClickListener(new MyDropListener());

            // Check-all state for this page only, false initially.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Each tap reports the new state and the four views to the listener.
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

            // food1
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 0.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });

            // food2
            imvMonAn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 1.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(1)).openPopup();
                }
            });

            // food3
            imvMonAn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 2.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(2)).openPopup();
                }
            });

            // food4
            imvMonAn4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 3, the last one on this layout.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(3)).openPopup();
                }
            });
        }
        /**
         * Needs at least four dishes; the four loads read get(0) to get(3) directly.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // One pass per dish; with 4 dishes, passes 0 to 3 tag imvMonAn1 to imvMonAn4 in turn.
            for (int i = 0; i < data.getDishs().size(); i++) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn1.setTag(intent);
                }

                if (i == 1) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn2.setTag(intent);
                }

                if (i == 2) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn3.setTag(intent);
                }

                // Last tagging branch for this layout.
                if (i == 3) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn4.setTag(intent);
                }
            }

            // Four independent requests; a slow one leaves only its own image blank until it
            // completes.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 0.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 0 image, rounded like the rest.
                            imvMonAn1.setImageDrawable(d);
                        }
                    });

            // Dish 1's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(1).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 1.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 1 image.
                            imvMonAn2.setImageDrawable(d);
                        }
                    });

            // Dish 2's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(2).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 2.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 2 image.
                            imvMonAn3.setImageDrawable(d);
                        }
                    });

            // Dish 3's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(3).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 3.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 3 image.
                            imvMonAn4.setImageDrawable(d);
                        }
                    });

            // The four views are added in dish order, after all four requests have started.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
            listTag.add(imvMonAn3);
            listTag.add(imvMonAn4);
        }
    }

    /**
     * Binds a five-dish page; indices 0 to 4 map to imvMonAn1 through imvMonAn5.
     */
    public class MamCom5ViewHolder {
        /**
         * Five image views after one bind.
         */
        private List<View> listTag = new ArrayList<>();
        private View view;
        /**
         * Meal from bind, read by five click handlers.
         */
        private MamComInfo data;
        /**
         * Image views for dishes 0 to 4.
         */
        CircleImageView imvMonAn1, imvMonAn2, imvMonAn3, imvMonAn4, imvMonAn5;
        ImageView imvCheckAll;

        /**
         * Same wiring as the smaller holders, extended to five images.
         */
        public MamCom5ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = view.findViewById(R.id.imvMonAn2);
            imvMonAn3 = view.findViewById(R.id.imvMonAn3);
            imvMonAn4 = view.findViewById(R.id.imvMonAn4);
            imvMonAn5 = view.findViewById(R.id.imvMonAn5);

            // Drag listeners for all five images.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());
            imvMonAn3.setOnLongClickListener(new MyDropListener());
            imvMonAn4.setOnLongClickListener(new MyDropListener());
            imvMonAn5.setOnLongClickListener(new MyDropListener());

            // Toggle flag for this page, starting false.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Reports the new state with all five views.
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

            // food1
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 0.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });

            // food2
            imvMonAn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 1.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(1)).openPopup();
                }
            });

            // food3
            imvMonAn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 2.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(2)).openPopup();
                }
            });

            // food4
            imvMonAn4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 3.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(3)).openPopup();
                }
            });

            // food5
            imvMonAn5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 4.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(4)).openPopup();
                }
            });
        }

        /**
         * Needs at least five dishes, since the loads read get(0) to get(4) directly.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // With 5 dishes, passes 0 to 4 tag imvMonAn1 to imvMonAn5.
            for (int i = 0; i < data.getDishs().size(); i++) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn1.setTag(intent);
                }

                if (i == 1) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn2.setTag(intent);
                }

                if (i == 2) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn3.setTag(intent);
                }

                if (i == 3) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn4.setTag(intent);
                }
                // Fifth-image tag.
                if (i == 4) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn5.setTag(intent);
                }
            }

            // Five independent requests; each callback writes only to its own view.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 0.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn1.setImageDrawable(d);
                        }
                    });
            // Dish 1's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(1).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 1.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn2.setImageDrawable(d);
                        }
                    });
            // Dish 2's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(2).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 2.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn3.setImageDrawable(d);
                        }
                    });
            // Dish 3's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(3).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 3.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn4.setImageDrawable(d);
                        }
                    });
            // Dish 4's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(4).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 4.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 4 image, the last on this page.
                            imvMonAn5.setImageDrawable(d);
                        }
                    });

            // listTag ends holding the five views in dish order.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
            listTag.add(imvMonAn3);
            listTag.add(imvMonAn4);
            listTag.add(imvMonAn5);
        }
    }

    /**
     * Binds a six-dish page; indices 0 to 5 map to imvMonAn1 through imvMonAn6.
     */
    public class MamCom6ViewHolder {
        /**
         * Six image views after one bind.
         */
        private List<View> listTag = new ArrayList<>();
        private View view;
        /**
         * Meal from bind, read by six click handlers.
         */
        private MamComInfo data;

        /**
         * Image views for dishes 0 to 5.
         */
        CircleImageView imvMonAn1, imvMonAn2, imvMonAn3, imvMonAn4, imvMonAn5, imvMonAn6;
        ImageView imvCheckAll;

        /**
         * Same wiring as the smaller holders, extended to six images.
         */
        public MamCom6ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = view.findViewById(R.id.imvMonAn2);
            imvMonAn3 = view.findViewById(R.id.imvMonAn3);
            imvMonAn4 = view.findViewById(R.id.imvMonAn4);
            imvMonAn5 = view.findViewById(R.id.imvMonAn5);
            imvMonAn6 = view.findViewById(R.id.imvMonAn6);

            // Drag listeners for all six images.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());
            imvMonAn3.setOnLongClickListener(new MyDropListener());
            imvMonAn4.setOnLongClickListener(new MyDropListener());
            imvMonAn5.setOnLongClickListener(new MyDropListener());
            imvMonAn6.setOnLongClickListener(new MyDropListener());

            // Toggle flag for this page, starting false.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Reports the new state with all six views.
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

            // food1
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 0.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });

            // food2
            imvMonAn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 1.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(1)).openPopup();
                }
            });

            // food3
            imvMonAn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 2.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(2)).openPopup();
                }
            });

            // food4
            imvMonAn4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 3.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(3)).openPopup();
                }
            });

            // food5
            imvMonAn5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 4.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(4)).openPopup();
                }
            });

            // food6
            imvMonAn6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 5.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(5)).openPopup();
                }
            });
        }
        /**
         * Needs at least six dishes, since the loads read get(0) to get(5) directly.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // With 6 dishes, passes 0 to 5 tag imvMonAn1 to imvMonAn6.
            for (int i = 0; i < data.getDishs().size(); i++) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn1.setTag(intent);
                }

                if (i == 1) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn2.setTag(intent);
                }

                if (i == 2) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn3.setTag(intent);
                }

                if (i == 3) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn4.setTag(intent);
                }
                if (i == 4) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn5.setTag(intent);
                }
                // Sixth-image tag.
                if (i == 5) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn6.setTag(intent);
                }
            }

            // Six independent requests, started back to back.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 0.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn1.setImageDrawable(d);
                        }
                    });

            // Dish 1's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(1).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 1.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn2.setImageDrawable(d);
                        }
                    });

            // Dish 2's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(2).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 2.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn3.setImageDrawable(d);
                        }
                    });

            // Dish 3's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(3).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 3.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn4.setImageDrawable(d);
                        }
                    });

            // Dish 4's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(4).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 4.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn5.setImageDrawable(d);
                        }
                    });

            // Dish 5's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(5).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 5.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 5 image.
                            imvMonAn6.setImageDrawable(d);
                        }
                    });

            // listTag ends holding the six views in dish order.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
            listTag.add(imvMonAn3);
            listTag.add(imvMonAn4);
            listTag.add(imvMonAn5);
            listTag.add(imvMonAn6);
        }

    }

    /**
     * Binds a seven-dish page, the largest layout; indices 0 to 6 map to imvMonAn1 through
     * imvMonAn7.
     */
    public class MamCom7ViewHolder {
        /**
         * Seven image views after one bind.
         */
        private List<View> listTag = new ArrayList<>();
        private View view;
        /**
         * Meal from bind, read by seven click handlers.
         */
        private MamComInfo data;

        /**
         * Image views for dishes 0 to 6.
         */
        CircleImageView imvMonAn1, imvMonAn2, imvMonAn3, imvMonAn4, imvMonAn5, imvMonAn6, imvMonAn7;
        ImageView imvCheckAll;

        /**
         * Same wiring as the smaller holders, extended to seven images.
         */
        public MamCom7ViewHolder(View v) {
            view = v;

            imvCheckAll = view.findViewById(R.id.imvCheckAll);
            imvMonAn1 = view.findViewById(R.id.imvMonAn1);
            imvMonAn2 = view.findViewById(R.id.imvMonAn2);
            imvMonAn3 = view.findViewById(R.id.imvMonAn3);
            imvMonAn4 = view.findViewById(R.id.imvMonAn4);
            imvMonAn5 = view.findViewById(R.id.imvMonAn5);
            imvMonAn6 = view.findViewById(R.id.imvMonAn6);
            imvMonAn7 = view.findViewById(R.id.imvMonAn7);

            // Drag listeners for all seven images.
            imvMonAn1.setOnLongClickListener(new MyDropListener());
            imvMonAn2.setOnLongClickListener(new MyDropListener());
            imvMonAn3.setOnLongClickListener(new MyDropListener());
            imvMonAn4.setOnLongClickListener(new MyDropListener());
            imvMonAn5.setOnLongClickListener(new MyDropListener());
            imvMonAn6.setOnLongClickListener(new MyDropListener());
            imvMonAn7.setOnLongClickListener(new MyDropListener());

            // Toggle flag for this page, starting false.
            final boolean[] isCheckAll = {false};
            imvCheckAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Reports the new state with all seven views.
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

            // food1
            imvMonAn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 0.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(0)).openPopup();
                }
            });

            // food2
            imvMonAn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 1.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(1)).openPopup();
                }
            });

            // food3
            imvMonAn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 2.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(2)).openPopup();
                }
            });

            // food4
            imvMonAn4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 3.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(3)).openPopup();
                }
            });

            // food5
            imvMonAn5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 4.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(4)).openPopup();
                }
            });

            // food6
            imvMonAn6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 5.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(5)).openPopup();
                }
            });

            // food7
            imvMonAn7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dish 6, the last one this layout can show.
                    new ChiTietMonAnPopup(mActivity, data.getDishs().get(6)).openPopup();
                }
            });
        }
        /**
         * Needs at least seven dishes, since the loads read get(0) to get(6) directly;
         * instantiateItem only picks this holder when the size is exactly 7.
         */
        public void bind(MamComInfo mamComInfo, int position) {
            this.data = mamComInfo;
            // Seven passes, i=0 tagging imvMonAn1 through i=6 tagging imvMonAn7.
            for (int i = 0; i < data.getDishs().size(); i++) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (i == 0) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn1.setTag(intent);
                }

                if (i == 1) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn2.setTag(intent);
                }

                if (i == 2) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn3.setTag(intent);
                }

                if (i == 3) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn4.setTag(intent);
                }
                if (i == 4) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn5.setTag(intent);
                }
                if (i == 5) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn6.setTag(intent);
                }
                // Seventh-image tag.
                if (i == 6) {
                    bundle.putSerializable("data", data.getDishs().get(i));
                    intent.putExtras(bundle);
                    imvMonAn7.setTag(intent);
                }
            }

            // Seven independent requests, one per dish.
            Ion.with(mActivity)
                    .load(data.getDishs().get(0).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 0.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn1.setImageDrawable(d);
                        }
                    });

            // Dish 1's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(1).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 1.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn2.setImageDrawable(d);
                        }
                    });

            // Dish 2's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(2).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 2.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn3.setImageDrawable(d);
                        }
                    });

            // Dish 3's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(3).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 3.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn4.setImageDrawable(d);
                        }
                    });

            // Dish 4's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(4).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 4.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn5.setImageDrawable(d);
                        }
                    });

            // Dish 5's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(5).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 5.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            imvMonAn6.setImageDrawable(d);
                        }
                    });

            // Dish 6's request.
            Ion.with(mActivity)
                    .load(data.getDishs().get(6).getImages())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // Fallback for dish 6.
                            if (bitmap == null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                                        R.drawable.ic_food_1, options);
                            }
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                            d.setCornerRadius(10);
                            d.setAntiAlias(true);
                            // Dish 6 image, the last written on this page.
                            imvMonAn7.setImageDrawable(d);
                        }
                    });

            // listTag ends holding all seven views in dish order, which is what the check-all
            // listener receives.
            listTag.add(imvMonAn1);
            listTag.add(imvMonAn2);
            listTag.add(imvMonAn3);
            listTag.add(imvMonAn4);
            listTag.add(imvMonAn5);
            listTag.add(imvMonAn6);
            listTag.add(imvMonAn7);
        }
    }
}
