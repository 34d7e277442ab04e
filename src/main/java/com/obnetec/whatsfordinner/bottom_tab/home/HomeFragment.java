/*
 * Runs the home screen: three tabbed areas of paged dish lists plus a cart strip (llCart) that
 * dishes are moved into, either by dragging a dish view onto the strip or through the check-all
 * callback that the pager adapters fire. Each cart entry is a row inflated from a layout, with its
 * image loaded by Ion and a delete button that puts the source dish view back. Three lists are
 * kept in step: listCheckView and listCheckParentView pair each source view with its cart row at
 * the same index, and the static listMonAnGioHang holds the dish ids. After every change the
 * strip's child count is sent as a local broadcast. mActivity must be set before onCreateView,
 * since inflation, image loads and broadcasts all use it.
 */
package com.obnetec.whatsfordinner.bottom_tab.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obnetec.whatsfordinner.Application;
import com.obnetec.whatsfordinner.R;
import com.obnetec.whatsfordinner.bottom_tab.home.adapter.MamComPagerAdapter;
import com.obnetec.whatsfordinner.bottom_tab.home.adapter.TiecDaiKhachPagerAdapter;
import com.obnetec.whatsfordinner.common.connecting.Webservice;
import com.obnetec.whatsfordinner.common.library.CircleImageView;
import com.obnetec.whatsfordinner.common.listener.CheckAllListener;
import com.obnetec.whatsfordinner.common.object.DishInfo;
import com.obnetec.whatsfordinner.common.response.MamComResponse;
import com.obnetec.whatsfordinner.common.utils.Constants;
import com.obnetec.whatsfordinner.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from the three tab labels and, as the CheckAllListener handed to both pager
 * adapters, their check-all events.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, CheckAllListener {
    public Activity mActivity;
    /**
     * Root view cached across onCreateView calls, so a fragment brought back from the back stack
     * reuses the same hierarchy and cart rows instead of rebuilding them.
     */
    View view;
    private ViewPager viewPagerMamCom, viewPagerTiecDaiKhach;
    private ViewPager viewPagerTrangMieng;
    private TextView tvMamCom, tvTrangMieng, tvTiecDaiKhach;
    private MamComPagerAdapter adapterMamCom, adapterTrangMieng;
    private TiecDaiKhachPagerAdapter adapterTiecDaiKhach;
    private List<String> lstMamCom = new ArrayList<>();
    private RelativeLayout rlMamCom, rlTrangMieng, rlTiecDaiKhach;

    /**
     * Source dish views whose dish is in the cart; entry i pairs with entry i of
     * listCheckParentView, so every add and remove touches both lists together.
     */
    private List<View> listCheckView = new ArrayList<>();
    private List<View> listCheckParentView = new ArrayList<>();
    private LinearLayout llCart;
    /**
     * Static, so it is shared by all instances and outlives a single fragment; holds one dish id
     * per cart row in the order rows were added, and each removal drops only the first matching
     * id.
     */
    public static List<String> listMonAnGioHang = new ArrayList<>();

    public static HomeFragment newInstance(Activity activity) {
        HomeFragment fragment = new HomeFragment();
        // Inflation, resources, image loads and broadcasts all use mActivity. onAttach sets it again
        // to the activity the fragment is attached to, so one recreated by the system has it too.
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, wires listeners and starts the network load; later calls
        // just return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.food_fragment_home, container, false);

            initView();

            setOnClickView();

            // Loads the data for the first tab only, into adapterMamCom.
            getMamComHangNgay();
        }

        return view;
    }

    private void initView() {

        viewPagerMamCom = (ViewPager) view.findViewById(R.id.viewPagerMamCom);
        // Passing this makes each adapter report its check-all events to onCheckAll, which relies
        // on the tag contract described there.
        adapterMamCom = new MamComPagerAdapter(mActivity, this);
        viewPagerMamCom.setAdapter(adapterMamCom);
        // Keeps one page on each side of the current one alive, so dish views that onCheckAll or a
        // drop has hidden remain in the view tree while the user swipes to a neighbouring page.
        viewPagerMamCom.setOffscreenPageLimit(1);

        viewPagerTiecDaiKhach = (ViewPager) view.findViewById(R.id.viewPagerTiecDaiKhach);
        adapterTiecDaiKhach = new TiecDaiKhachPagerAdapter(mActivity, this);
        viewPagerTiecDaiKhach.setAdapter(adapterTiecDaiKhach);
        viewPagerTiecDaiKhach.setOffscreenPageLimit(1);

        tvMamCom = (TextView) view.findViewById(R.id.tvMamCom);
        tvTrangMieng = (TextView) view.findViewById(R.id.tvTrangMieng);
        tvTiecDaiKhach = (TextView) view.findViewById(R.id.tvTiecDaiKhach);

        viewPagerTrangMieng = (ViewPager) view.findViewById(R.id.viewPagerTrangMieng);
        rlMamCom = (RelativeLayout) view.findViewById(R.id.rlMamCom);
        rlTrangMieng = (RelativeLayout) view.findViewById(R.id.rlTrangMieng);
        rlTiecDaiKhach = (RelativeLayout) view.findViewById(R.id.rlTiecDaiKhach);

        llCart = (LinearLayout) view.findViewById(R.id.llCart);
        // The strip is the single drop target; MyDragListener handles the drop and expects the
        // dragged dish view as the drag's local state.
        llCart.setOnDragListener(new MyDragListener());
    }

    private void setOnClickView() {
        tvMamCom.setOnClickListener(this);
        tvTrangMieng.setOnClickListener(this);
        tvTiecDaiKhach.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Maps each label to the tab key that changeTabHome understands: "1", "2" or "3".
        switch (v.getId()) {
            case R.id.tvMamCom:
                changeTabHome("1");
                break;
            case R.id.tvTrangMieng:
                changeTabHome("2");
                break;
            case R.id.tvTiecDaiKhach:
                changeTabHome("3");
                break;
        }
    }

    @Override
    public void onCheckAll(final boolean isChecked, final List<View> listTag) {

        // The same llCart that serves as the drop target, so rows added here and rows added by a
        // drop share one child count.
        final LinearLayout containView = (LinearLayout) view.findViewById(R.id.llCart);

        if (isChecked) {
            for (int i = 0; i < listTag.size(); i++) {
                boolean check = false;
                DishInfo dish = (DishInfo) ((Intent) listTag.get(i).getTag()).getExtras().getSerializable("data");
                for (int j = 0; j < listCheckView.size(); j++) {
                    // Dishes whose id equals one already in the cart are skipped, so checking
                    // all twice, even on a rebuilt tray page, does not add duplicate rows.
                    DishInfo dishInCart = (DishInfo) ((Intent) listCheckView.get(j).getTag()).getExtras().getSerializable("data");
                    if (dish.getId().equals(dishInCart.getId())) {
                        check = true;
                        break;
                    }
                }

                if (!check) {

                    // INVISIBLE rather than GONE keeps the dish's slot, so the surrounding page
                    // layout does not shift.
                    listTag.get(i).setVisibility(View.INVISIBLE);

                    // Inflating against containView without attaching gives the row the strip's
                    // layout params; it is attached later, after the lists are updated.
                    final View rlViewMonAnGioHang = LayoutInflater.from(mActivity).inflate(R.layout.food_item_add_monan_giohang, containView, false);

                    final ImageView imvDelete = (ImageView) rlViewMonAnGioHang.findViewById(R.id.imvDelete);
                    final CircleImageView imvMonAn = (CircleImageView) rlViewMonAnGioHang.findViewById(R.id.imvMonAn);

                    String urlMonAn = "";

                    Intent intent = (Intent) listTag.get(i).getTag();
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            DishInfo item = (DishInfo) bundle.getSerializable("data");
                            if (item != null) {
                                urlMonAn = item.getImages();
                                // The row tag holds the dish id, which the delete listener reads
                                // back to find the entry in listMonAnGioHang.
                                rlViewMonAnGioHang.setTag(item.getId());
                                listMonAnGioHang.add(item.getId());
                            }
                        }
                    }

                    // The load is asynchronous, so the row is added straight away and its image
                    // appears when the callback runs.
                    Ion.with(mActivity)
                            .load(urlMonAn)
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {

                                    // When the download gives no bitmap, the bundled ic_food_1 is
                                    // decoded, subsampled to save memory, so the row still shows
                                    // an image.
                                    if (result == null) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 3;
                                        options.inJustDecodeBounds = false;

                                        result = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_food_1, options);
                                    }

                                    // The corner radius is in pixels; anti-aliasing smooths the
                                    // rounded edges.
                                    RoundedBitmapDrawable imgDrawable = RoundedBitmapDrawableFactory.create(mActivity.getResources(), result);
                                    //set the corner radius of the image
                                    imgDrawable.setCornerRadius(10.0f);
                                    imgDrawable.setAntiAlias(true);
                                    imvMonAn.setImageDrawable(imgDrawable);
                                }
                            });

                    // The anonymous listener needs an effectively final copy; it keeps the listTag
                    // index, so deleting the row later restores the same source view.
                    final int finalI = i;
                    imvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listTag.get(finalI).setVisibility(View.VISIBLE);
                            containView.removeView(rlViewMonAnGioHang);
                            // Removal by object, not by index: the indexes of later entries shift
                            // as rows are deleted, so matching on identity keeps the two lists
                            // paired.
                            listCheckView.remove(listTag.get(finalI));
                            listCheckParentView.remove(rlViewMonAnGioHang);

                            String id = rlViewMonAnGioHang.getTag().toString();
                            for (int j = 0; j < listMonAnGioHang.size(); j++) {
                                if (listMonAnGioHang.get(j).equals(id)) {
                                    listMonAnGioHang.remove(j);
                                    break;
                                }
                            }
                            // Read after removeView, so the broadcast count already excludes the
                            // deleted row.
                            updateCartNumber(containView.getChildCount());
                        }
                    });

                    // Appended together, so the new source view and its row share an index.
                    listCheckView.add(listTag.get(i));
                    listCheckParentView.add(rlViewMonAnGioHang);
                    containView.addView(rlViewMonAnGioHang);
                }
            }
        } else {
            // Ids are extracted null-safely here; a tag without a dish leaves idCheck empty.
            // Example: the cart holds A, B, C and listTag holds B and C; i=0 finds no match, i=1
            // removes B and steps back, so the next pass checks C at index 1 and removes it too.
            for (int i = 0; i < listCheckView.size(); i++) {
                Intent intent = (Intent) listCheckView.get(i).getTag();
                String idCheck = "";
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        DishInfo item = (DishInfo) bundle.getSerializable("data");
                        if (item != null) {
                            idCheck = item.getId();
                        }
                    }
                }

                for (int j = 0; j < listTag.size(); j++) {

                    intent = (Intent) listTag.get(j).getTag();
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            DishInfo item = (DishInfo) bundle.getSerializable("data");
                            if (item != null) {
                                if (idCheck.equals(item.getId())) {
                                    listCheckView.get(i).setVisibility(View.VISIBLE);
                                    // listCheckParentView at the same index is the row that
                                    // belongs to this source view.
                                    containView.removeView(listCheckParentView.get(i));
                                    listCheckView.remove(i);
                                    listCheckParentView.remove(i);

                                    for (int k = 0; k < listMonAnGioHang.size(); k++) {
                                        if (listMonAnGioHang.get(k).equals(idCheck)) {
                                            listMonAnGioHang.remove(k);
                                            break;
                                        }
                                    }
                                    // the next entry has shifted into slot i
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // One broadcast per call, however many rows were added or removed.
        int size = containView.getChildCount();
        updateCartNumber(size);
    }

    /**
     * Clears all three labels and hides all three containers, then highlights the one matching
     * type; any other value leaves every tab unselected and hidden.
     */
    public void changeTabHome( String type) {
        tvMamCom.setBackgroundResource(R.drawable.bg_home_unselected);
        tvTrangMieng.setBackgroundResource(R.drawable.bg_home_unselected);
        tvTiecDaiKhach.setBackgroundResource(R.drawable.bg_home_unselected);

        tvMamCom.setTextColor(mActivity.getResources().getColor(R.color.colorTitle));
        tvTrangMieng.setTextColor(mActivity.getResources().getColor(R.color.colorTitle));
        tvTiecDaiKhach.setTextColor(mActivity.getResources().getColor(R.color.colorTitle));

        rlMamCom.setVisibility(View.GONE);
        rlTiecDaiKhach.setVisibility(View.GONE);
        rlTrangMieng.setVisibility(View.GONE);

        if (type.equals("1")) {
            tvMamCom.setBackgroundResource(R.drawable.bg_home_selected);
            tvMamCom.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
            rlMamCom.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            tvTrangMieng.setBackgroundResource(R.drawable.bg_home_selected);
            tvTrangMieng.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
            rlTrangMieng.setVisibility(View.VISIBLE);
        } else if (type.equals("3")) {
            tvTiecDaiKhach.setBackgroundResource(R.drawable.bg_home_selected);
            tvTiecDaiKhach.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
            rlTiecDaiKhach.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Local broadcast under Constants.UPDATE_CART with the count in the "number" extra; only
     * receivers in this app process that are registered for that action get it.
     */
    public void updateCartNumber(int size) {
        Intent intent = new Intent(Constants.UPDATE_CART);
        intent.putExtra("number", size);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Only a drop matters; every other action is ignored.
     */
    class MyDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Only ACTION_DROP changes state; the other actions fall through to the shared return.
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Acts only when the drop lands on the cart strip itself.
                    if (v == view.findViewById(R.id.llCart)) {

                        final LinearLayout containView = (LinearLayout) v;
                        // The code that starts the drag must pass the dish view as local state,
                        // carrying the same Intent tag with a DishInfo under "data".
                        final View viewMonAnMamCom = (View) event.getLocalState();
                        viewMonAnMamCom.setVisibility(View.INVISIBLE);

                        final View rlViewMonAnGioHang = LayoutInflater.from(mActivity).inflate(R.layout.food_item_add_monan_giohang, containView, false);

                        final ImageView imvDelete = (ImageView) rlViewMonAnGioHang.findViewById(R.id.imvDelete);
                        final CircleImageView imvMonAn = (CircleImageView) rlViewMonAnGioHang.findViewById(R.id.imvMonAn);

                        String urlMonAn = "";
                        Intent intent = (Intent) viewMonAnMamCom.getTag();
                        if (intent != null) {
                            Bundle bundle = intent.getExtras();
                            if (bundle != null) {
                                DishInfo item = (DishInfo) bundle.getSerializable("data");
                                if (item != null) {
                                    urlMonAn = item.getImages();
                                    rlViewMonAnGioHang.setTag(item.getId());
                                    listMonAnGioHang.add(item.getId());
                                }
                            }
                        }

                        Ion.with(mActivity)
                                .load(urlMonAn)
                                .asBitmap()
                                .setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception e, Bitmap result) {

                                        if (result == null) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 3;
                                            options.inJustDecodeBounds = false;

                                            result = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_food_1, options);
                                        }

                                        RoundedBitmapDrawable imgDrawable = RoundedBitmapDrawableFactory.create(mActivity.getResources(), result);
                                        //set the corner radius of the image
                                        imgDrawable.setCornerRadius(10.0f);
                                        imgDrawable.setAntiAlias(true);
                                        imvMonAn.setImageDrawable(imgDrawable);
                                    }
                                });

                        // Unlike onCheckAll's listener, this one restores the dragged view
                        // directly, so it needs no index.
                        imvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewMonAnMamCom.setVisibility(View.VISIBLE);
                                containView.removeView(rlViewMonAnGioHang);
                                listCheckView.remove(viewMonAnMamCom);
                                listCheckParentView.remove(rlViewMonAnGioHang);

                                String id = rlViewMonAnGioHang.getTag().toString();
                                for (int j = 0; j < listMonAnGioHang.size(); j++) {
                                    if (listMonAnGioHang.get(j).equals(id)) {
                                        listMonAnGioHang.remove(j);
                                        break;
                                    }
                                }
                                int size = containView.getChildCount();
                                updateCartNumber(size);
                            }
                        });

                        // Registered in both lists, so a later onCheckAll(false) can find this
                        // dish by id and remove the row.
                        listCheckView.add(viewMonAnMamCom);
                        listCheckParentView.add(rlViewMonAnGioHang);
                        containView.addView(rlViewMonAnGioHang);

                        // The count includes the row just added.
                        int size = containView.getChildCount();
                        updateCartNumber(size);

                    }

                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            // Returning true, including for ACTION_DRAG_STARTED, keeps the strip subscribed to the
            // drag, so it goes on to receive the drop.
            return true;
        }
    }


    /**
     * lấy danh mục món ăn
     */
    private void getDanhSachMamCom() {
        // Shows a toast and skips the request when there is no network connection.
        if (!Utils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Application app = Application.getInstance();
        // With no Application instance the header is sent as "Bearer " followed by nothing.
        String token = app != null ? app.access_token : "";
        Ion.with(this)
                .load("GET", Utils.getApiUrl(Webservice.category) + "?type=1")
                .addHeader("Authorization", "Bearer " + token)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The response and any error are ignored; only an empty line is printed.
                System.out.println("");
            }
        });
    }

    /**
     * lấy danh sách Mam cơm hàng ngày
     */
    private void getMamComHangNgay() {
        if (!Utils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        Application app = Application.getInstance();
        String token = app != null ? app.access_token : "";
        // Requests the first category from the list endpoint; the JSON reply is mapped into
        // MamComResponse.
        Ion.with(this)
                .load("GET", Utils.getApiUrl(Webservice.DANH_SACH_MAM_COM) + "?cate=1")
                .addHeader("Authorization", "Bearer " + token)
                .as(MamComResponse.class)
                .setCallback(new FutureCallback<MamComResponse>() {
                    @Override
                    public void onCompleted(Exception e, MamComResponse result) {

                        if (e == null) {

                            // Success is compared as the string "true", not as a boolean.
                            if (result != null && result.getSuccess().equals("true")) {
                                // An empty or missing data list leaves the adapter unchanged and
                                // shows no toast.
                                if (result.getData() != null && result.getData().size() > 0) {

                                    // Appends to the adapter's items; notifying afterwards makes
                                    // the pager rebuild its pages.
                                    adapterMamCom.addAll(result.getData());
                                    adapterMamCom.notifyDataSetChanged();
                                }
                            } else {
                                // A reply marked as failed and a request error (below) give the
                                // user the same message.
                                Toast.makeText(mActivity, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.err_no_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * lấy các món tráng miệng
     */
    private void getCacMonTrangMieng() {

        if (!Utils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Application app = Application.getInstance();
        String token = app != null ? app.access_token : "";
        // Same endpoint as getMamComHangNgay with cate=2, read as a raw string whose content is
        // not used.
        Ion.with(this)
                .load("GET", Utils.getApiUrl(Webservice.DANH_SACH_MAM_COM) + "?cate=2")
                .addHeader("Authorization", "Bearer " + token)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                System.out.println("");
            }
        });
    }

    /**
     * lấy Tiệc đãi khách
     */
    private void getTiecDaiKhach() {

        if (!Utils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Application app = Application.getInstance();
        String token = app != null ? app.access_token : "";
        // Same endpoint with cate=3, read as a raw string whose content is not used.
        Ion.with(this)
                .load("GET", Utils.getApiUrl(Webservice.DANH_SACH_MAM_COM) + "?cate=3")
                .addHeader("Authorization", "Bearer " + token)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                System.out.println("");
            }
        });
    }
}
