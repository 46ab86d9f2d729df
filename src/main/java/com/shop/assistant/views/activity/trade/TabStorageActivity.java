/*
 * Shows a store's stock-in records in a pull-to-refresh list above a three-page day, week and
 * month statistics pager, and lets the user add stock by a typed name, a barcode scan or a product
 * picker. Records are first queried from the local StorageService; a server request is made only
 * when that query returns nothing and the network is up. The tag field ("", "prev" or "next")
 * tells both paths whether to reload after the list was cleared, or to prepend or append around
 * the first or last shown record's time. The selected store lives in the static
 * BaseApplication.STORE and is mirrored in store_id, and switching it clears the list and reloads.
 * One Handler takes store picks and sync results, and the public updateRecord, updateStatistics
 * and updateSale methods let results be delivered into the list, the statistics pages and the
 * delete flow.
 */
package com.shop.assistant.views.activity.trade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.po.trade.InventoryIn;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.InventoryInPagingVO;
import com.brivavan.model.vo.trade.SalesVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.parser.trade.StorageRecordListBiz;
import com.shop.assistant.service.parser.trade.StorageRecordUpdateBiz;
import com.shop.assistant.service.parser.trade.StorageStatisticsBiz;
import com.shop.assistant.service.parser.trade.SynchStorageBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.base.BaseFragmentActivity;
import com.shop.assistant.views.activity.goods.AddGoodsActivity;
import com.shop.assistant.views.activity.trade.tabstorage.TabStorageDayFragment;
import com.shop.assistant.views.activity.trade.tabstorage.TabStorageMonthFragment;
import com.shop.assistant.views.activity.trade.tabstorage.TabStorageWeekFragment;
import com.shop.assistant.views.adapter.StorageAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.adapter.TabSaleFragmentPagerAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.zxing.CaptureActivity;
import com.shop.assistant.views.vo.trade.Statistics;
import com.shop.assistant.views.vo.trade.Storage;
import com.shop.assistant.views.vo.trade.StorageDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that owns both the record list and the statistics pager. It is the click listener for
 * its own buttons and for the rows of the add popup, and the page listener that keeps the tab
 * titles in step with the pager.
 */
@SuppressLint("HandlerLeak")
public class TabStorageActivity extends BaseFragmentActivity implements
        View.OnClickListener,ViewPager.OnPageChangeListener {

    private TextView tvBack, storeTypeSelection, actv_sku_name;
    private LinearLayout type_list;
    private ImageView iv_add_goods;
    private Button bt_add_goods,bt_shaoyidan;
    private StoreListAdapter typeAdapter;
    private ListView topListView;
    private PopupWindow popupTopWindow;
    private PopupWindow popupwindow;

    /**
     * Store whose records and statistics are requested. It stays "0" until getStoreList or
     * changeStore copies the id of BaseApplication.STORE, and it keeps its previous value if no
     * store exists.
     */
    private String store_id = "0";
    /**
     * Paging direction passed to both the local query and the server request. An empty tag means a
     * fresh load after the list was cleared, "prev" anchors on the first shown record's time, and
     * "next" anchors on the last one.
     */
    private String tag;
    /**
     * Set when onActivityResult has already reloaded the list for request code 1. The onResume
     * that follows then skips its own reload once and clears the flag.
     */
    private boolean isAdd;
    private Dialog mDialog;
    /**
     * Backing list shared with the record adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Storage> records;
    private StorageAdapter adapter;
    private XListView list_record;
    private StorageService service;
    private Handler mHandler;
    private ArrayList<Fragment> list;
    private ViewPager viewPager;// 页卡内容
    /**
     * Day, week and month titles. Indices 0 to 2 match the fragment order added in setData and the
     * values currentPageIndex takes.
     */
    private TextView[] tvs=new TextView[3];
    private int currentPageIndex=0;
    private TabStorageDayFragment datFragment;
    private TabStorageWeekFragment weekFragment;
    private TabStorageMonthFragment monthFragment;

    /**
     * StoreListAdapter and SynchStorageBiz are both given this handler. A message with what 1
     * carries a StoreVO and switches the store. Any other what is treated as a sync result, with
     * the record list in obj and a count in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                changeStore(msg);
            } else {
                @SuppressWarnings("unchecked")
				List<Storage> storages = (List<Storage>) msg.obj;
                int count = msg.arg1;
                upSynchSale(storages, count);
            }
        }
    };

    /**
     * The order matters: initview creates the list and pager that setData fills, and addListener
     * wires views that both have set up. Records are not loaded here but in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_storage);
        initview();
        setData();
        addListener();
    }

    /**
     * 初始化
     */
    private void initview() {
        // The static caches may still be null on first start. Creating empty ones lets the size
        // checks in getStoreList, pleaseCreat and onClick run without null handling.
        if (BaseApplication.StoreList == null) {
            BaseApplication.StoreList = new ArrayList<StoreVO>();
        }
        if (Statistics.storageVo == null) {
            Statistics.storageVo = new SalesVO();
        }
        records = new ArrayList<Storage>();
        tvBack = (TextView) findViewById(R.id.tvBack);
        type_list = (LinearLayout) findViewById(R.id.type_list);
        actv_sku_name = (TextView) findViewById(R.id.actv_sku_name);
        iv_add_goods = (ImageView) findViewById(R.id.iv_add_goods);
        bt_add_goods = (Button) findViewById(R.id.bt_add_goods);
        bt_shaoyidan = (Button) findViewById(R.id.bt_shaoyidan);
        storeTypeSelection = (TextView) findViewById(R.id.tv_type_selected);
        // The store list is a ListView built in code that later becomes the content of
        // popupTopWindow. Its adapter starts with no data and is filled through update.
        topListView = new ListView(this);
        topListView.setDivider(null);
        typeAdapter = new StoreListAdapter(this, null, handler);
        topListView.setAdapter(typeAdapter);
        service = new StorageService(this);
        list_record = (XListView) findViewById(R.id.list_record);
        CustomListView.setListViewBorder(list_record);
        adapter = new StorageAdapter(this, records);
        list_record.setAdapter(adapter);
        // mHandler only delays the pull-to-refresh and load-more work by one second, while the
        // handler field processes messages.
        mHandler = new Handler();
        list=new ArrayList<Fragment>();
        viewPager = (ViewPager) findViewById(R.id.pagers);
        tvs[0] = (TextView) findViewById(R.id.tv_day);
        tvs[1] =(TextView) findViewById(R.id.tv_week);
        tvs[2] = (TextView) findViewById(R.id.tv_month);
    }
    /**
     * 添加数据
     */
    private void setData() {
        // 将要分页显示的Fragment装入列表中
        datFragment = new TabStorageDayFragment();
        weekFragment = new TabStorageWeekFragment();
        monthFragment = new TabStorageMonthFragment();
        // The add order fixes the page indices: 0 is day, 1 is week and 2 is month.
        list.add(datFragment);//添加fragment
        list.add(weekFragment);
        list.add(monthFragment);
        // The same fragment instances stay in fields so updateStatistics can call each one
        // directly.
        TabSaleFragmentPagerAdapter pagerAdapter = new TabSaleFragmentPagerAdapter(getSupportFragmentManager(), list);
        // 设置ViewPager的适配器
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        iv_add_goods.setOnClickListener(this);
        bt_add_goods.setOnClickListener(this);
        bt_shaoyidan.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        type_list.setOnClickListener(this);
        tvs[0].setOnClickListener(this);
        tvs[1].setOnClickListener(this);
        tvs[2].setOnClickListener(this);
        actv_sku_name.addTextChangedListener(myWatcher);
        viewPager.setOnPageChangeListener(this);
        list_record.setXListViewListener(new XListView.IXListViewListener() {

                                             @Override
                                             public void onRefresh() {
                                                 // Runs after a one-second delay. When at least 300
                                                 // records are stored locally, some are unsynced and
                                                 // the network is up, the user is asked to sync, and
                                                 // the local data is trimmed to 300 once it succeeded.
                                                 // Otherwise newer records are loaded.
                                                 mHandler.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // "prev" makes getStorageOrderList anchor on the
                                                         // first record's time and prepend what it finds.
                                                         tag = "prev";
                                                         int count = service.getCountSales();
                                                         int synCount = service.getNoSynCountSales();

                                                         // Unsynced records only lead to the sync question
                                                         // once the local total reaches 300. With 299 records
                                                         // or no network, the normal load runs instead.
                                                         if (count >= 300 && synCount > 0 && NetworkUtil.isNetworkAvailable(TabStorageActivity.this)) {
                                                             synchronization();
                                                         } else {
                                                             getStorageOrderList();
                                                         }
                                                         // Runs in both branches, including when only the
                                                         // sync question was shown and nothing was loaded
                                                         // yet.
                                                         onLoad();
                                                     }
                                                 }, 1000);
                                             }

                                             @Override
                                             public void onLoadMore() {
                                                 mHandler.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // "next" anchors on the last record's time and
                                                         // appends the results.
                                                         tag = "next";
                                                         getStorageOrderList();
                                                         onLoad();
                                                     }

                                                 }, 1000);
                                             }
                                         }

        );

    }

    /**
     * Reads stores from local storage only while the cached list is empty, so a list already
     * loaded in this process is reused. With no store selected, the first one becomes the default.
     * With no store at all, the title says so and a dialog is shown, yet records are still
     * requested with the previous store_id.
     */
    private void getStoreList() {
        if (BaseApplication.StoreList.size() < 1) {
            StoreService ss = new StoreService(this);
            CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION, "");
            BaseApplication.StoreList = storeLst.getData();
        }
        if (BaseApplication.STORE == null && BaseApplication.StoreList.size() > 0)
            BaseApplication.STORE = BaseApplication.StoreList.get(0);
        update(BaseApplication.StoreList);
        if (BaseApplication.STORE != null) {
            store_id = BaseApplication.STORE.getId();
            storeTypeSelection.setText(BaseApplication.STORE.getName());
        } else {
            storeTypeSelection.setText("暂无店铺");
            DialogBoxUtils.setDialog(this);
        }
        getStorageOrderList();
    }

    private void update(List<StoreVO> storeVOs) {
        typeAdapter.update(storeVOs);
    }

    /**
     * Merges a batch delivered from outside into the list; empty batches and batches arriving
     * while offline are dropped. Unlike getStorageOrderList, an empty tag appends here, which
     * gives the same result while the list is still empty after being cleared.
     */
    public void updateRecord(List<Storage> records) {
        if (records.size() > 0 && NetworkUtil.isNetworkAvailable(this)) {
            if ("prev".equals(tag)) {
                this.records.addAll(0, records);
            } else {
                this.records.addAll(records);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses popupTopWindow without a null check, so the store popup must have been created
     * before this runs. It then switches the shared store, clears the list and reloads with an
     * empty tag, which also refreshes statistics for the new store.
     */
    private void changeStore(Message msg) {
        popupTopWindow.dismiss();
        tag = "";
        BaseApplication.STORE = (StoreVO) msg.obj;
        store_id = BaseApplication.STORE.getId();
        storeTypeSelection.setText(BaseApplication.STORE.getName());
        records.clear();
        adapter.notifyDataSetChanged();
        getStorageOrderList();
    }

    private void showPopupWindow() {
        // The first call creates and shows the popup, and later calls toggle it by whether it is
        // showing. The background drawable is required for outside touches to close a PopupWindow.
        if (popupTopWindow == null) {
            popupTopWindow = new PopupWindow(topListView, type_list.getWidth() + 100, LayoutParams.WRAP_CONTENT);
            popupTopWindow.setBackgroundDrawable(new BitmapDrawable());
            popupTopWindow.setOutsideTouchable(true);
            popupTopWindow.setFocusable(true);
            popupTopWindow.showAsDropDown(type_list, -45, 0);
        } else if (popupTopWindow.isShowing()) {
            popupTopWindow.dismiss();
        } else {
            popupTopWindow.setWidth(type_list.getWidth() + 100);
            popupTopWindow.showAsDropDown(type_list, -45, 0);
        }
    }

    /**
     * Every return to this screen, except right after an add, clears the list and reloads the
     * stores and records. An open add popup is always closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isAdd) {
            tag = "";
            records.clear();
            adapter.notifyDataSetChanged();
            getStoreList();
        } else {
            isAdd = false;
        }
        windowDismiss();
    }

    /**
     * Picks the anchor time for the query. If the list holds a record at 10:00 first and one at
     * 08:00 last, "prev" queries with 10:00 and anything else with 08:00. An empty list or a null
     * time falls back to the current time.
     */
    private void getStorageOrderList() {
        Date firstDate = new Date();
        Date endDate = new Date();
        if (this.records.size() > 0) {
            if (this.records.get(0).getTime() != null) {
                firstDate = this.records.get(0).getTime();
            }
            if (this.records.get(this.records.size() - 1).getTime() != null) {
                endDate = this.records.get(this.records.size() - 1).getTime();
            }
        }
        Date time = "prev".equals(tag) ? firstDate : endDate;
        // This local variable shadows the field, which is why the field is reached through
        // this.records below.
        List<Storage> records = service.getRecords(AccessType.LOCATION, BaseApplication.USER_ID, store_id, tag, time);
        if (records != null && records.size() > 0) {
            // Both a fresh load and "prev" insert at the front, keeping the fetched batch's own
            // order ahead of what is already shown.
            if ("prev".equals(tag) || "".equals(tag)) {
                this.records.addAll(0, records);
            } else {
                this.records.addAll(records);
            }
            adapter.notifyDataSetChanged();
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            getStorageRecord(tag, time);
        }
        // Statistics are requested after every load, whichever source answered and even when
        // nothing was found.
        getStatistics();
    }

    /**
     * Stores the result in the static Statistics.storageVo, then calls getRecord on each of the
     * three fragments. This requires setData to have created them.
     */
    public void updateStatistics(SalesVO stics) {
        Statistics.storageVo = stics;
        datFragment.getRecord();
        weekFragment.getRecord();
        monthFragment.getRecord();

    }

    @Override
    public void onClick(View v) {
        // The typed name is read up front because the add button passes it to addGood.
        String sku_name = actv_sku_name.getText().toString();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.type_list:
                // With no stores, pleaseCreat shows its dialog and the click returns. With exactly
                // one store the popup is not opened, since there is nothing to switch to.
                if (!pleaseCreat()) {
                    if (BaseApplication.StoreList.size() > 1) {
                        showPopupWindow();
                    }
                }else {
                    return;
                }
                break;
            case R.id.bt_shaoyidan://扫一单
                if (!pleaseCreat()) {
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    // Request code 0 for the scanner; its result is handled by the RESULT_OK
                    // branch of onActivityResult.
                    startActivityForResult(intent1, 0);
                } else {
                    return;
                }
                break;
            case R.id.iv_add_goods:
                if (!pleaseCreat()) {
                    // The add icon toggles the popup, and a new popup is built each time it opens.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                        return;
                    } else {
                        initmPopupWindowView();
                        popupwindow.showAsDropDown(v, 0, 15);
                    }
                } else {
                    return;
                }
                break;
            case R.id.bt_add_goods:
                if (!pleaseCreat()) {
                    addGood(intent, sku_name);
                } else {
                    return;
                }
                break;
            // choose_product and add_product are rows in the add popup, which registers this
            // activity as their click listener.
            case R.id.choose_product:
                //商品列表
                Intent intent1 = new Intent(this, ChooseStorageGoodsActivity.class);
                // Request code 2. Only result code 3 with a "details" extra is acted on when the
                // picker returns.
                startActivityForResult(intent1, 2);
                break;
            case R.id.add_product:
                //新商品入库(录入新商品)
                intent1 = new Intent(this, AddGoodsActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_day:
                currentPageIndex=0;
                break;
            case R.id.tv_week:
                currentPageIndex=1;
                break;
            case R.id.tv_month:
                currentPageIndex=2;
                break;
        }
        // Every case that breaks, rather than returns, reaches these lines. Clicks other than the
        // tab titles therefore reapply the current page and its colours.
        viewPager.setCurrentItem(currentPageIndex);
        updateTextView();
    }

    //判断是否创建店铺
    private boolean pleaseCreat() {
        boolean flag = false;
        if (BaseApplication.StoreList.size() ==0) {
            DialogBoxUtils.setDialog(this);
            flag = true;
        }
        return flag;

    }
    /**
     * 当前view Title
     */
    private void updateTextView() {
        // The current tab's title gets the essential colour, and the others are set to gray.
        for (int i=0; i < tvs.length; i++) {
            if (i == currentPageIndex) {
                tvs[i].setTextColor(getResources().getColor(R.color.essential_colour));
            } else{
                tvs[i].setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }


    /**
     * 创建 弹出 popwindows
     */
    private void initmPopupWindowView() {
        // Builds a fresh full-width popup from the record_item layout for each opening.
        View customView = getLayoutInflater().inflate(R.layout.record_item, null, false);
        popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupwindow.setAnimationStyle(R.style.anim_record);
        popupwindow.setFocusable(true);

        // Any touch on the popup content closes it and clears the field. Returning false leaves
        // the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                windowDismiss();
                return false;
            }

        });
        LinearLayout bt_choose_product = (LinearLayout) customView
                .findViewById(R.id.choose_product);
        LinearLayout bt_add_product = (LinearLayout) customView
                .findViewById(R.id.add_product);
        LinearLayout ll_add_member = (LinearLayout) customView
                .findViewById(R.id.add_member);
        // The member row in this shared layout is hidden, leaving only the choose and add product
        // rows.
        ll_add_member.setVisibility(View.GONE);
        bt_choose_product.setOnClickListener(this);
        bt_add_product.setOnClickListener(this);
    }

    /**
     * A scanned code takes the same path as a typed product name.
     */
    private void goodsBarCode(String scanResult) {
        addGood(new Intent(), scanResult);
    }

    /**
     * Empty input only shows an error on the field. Otherwise the field is cleared before the
     * lookup, and the lookup uses BaseApplication.STORE's id, which getStoreList and changeStore
     * keep equal to store_id. The passed intent is replaced, and request code 1 makes
     * onActivityResult reload the list.
     */
    private void addGood(Intent intent, String sku_name) {
        if ("".equals(sku_name)) {
            actv_sku_name.setError("输入不能为空！");
        } else {
            actv_sku_name.setText("");
            StorageService service = new StorageService(this);
            CCKJVO<StorageDetail> detailVo = service.getCommodity(sku_name, BaseApplication.STORE.getId());
            // A product with a null name is taken to mean the lookup found nothing.
            if (detailVo.getData().getName() == null) {
                DialogBoxUtils.showMsgLong(this, "商品不存在，请重新输入！");
            } else {
                intent = new Intent(this, AddStorageActivity.class);
                intent.putExtra("detail", detailVo.getData());
                startActivityForResult(intent, 1);
            }
        }
    }
    /**
     * The whole picker selection goes to AddStorageActivity in one "details" extra, also under
     * request code 1.
     */
    private void addGoods(ArrayList<StorageDetail> details) {
        Intent intent = new Intent(this, AddStorageActivity.class);
        intent.putExtra("details", details);
        startActivityForResult(intent, 1);
    }

    /**
     * While the field holds text, the add icon is swapped for the add button. Emptying the field
     * brings the icon back.
     */
    private TextWatcher myWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Runs before every change, so typing also closes the add popup.
            windowDismiss();
            iv_add_goods.setVisibility(View.GONE);
            bt_add_goods.setVisibility(View.VISIBLE);
            actv_sku_name.requestLayout();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if ("".equals(actv_sku_name.getText().toString())) {
                iv_add_goods.setVisibility(View.VISIBLE);
                bt_add_goods.setVisibility(View.GONE);
                actv_sku_name.requestLayout();
            }
        }
    };


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Swipes update currentPageIndex and the title colours the same way title clicks do.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        currentPageIndex = pageIndex;
        updateTextView();

    }

    private void onLoad() {
        CustomListView.refresh(list_record);
    }

    /**
     * After confirmation, the local record with this id is looked up and passed with the id to
     * StorageRecordUpdateBiz. The loading dialog blocks all keys until dialogDismiss runs in
     * updateSale.
     */
    public void deleteDetail(final String id) {
        new AlertDialog.Builder(this).setTitle("删除提示")
                .setMessage("确定删除这个时间的记录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDialog("正在删除");
                        Storage sale = service.exists(id);
                        new StorageRecordUpdateBiz(TabStorageActivity.this, sale, id).execute();
                    }
                }).setNegativeButton("取消", null).show();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks below are independent, so more than one may run for the same result.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK, whatever its request code, is read as a scan with a "result" extra.
            // This requires data to be non-null.
            String scanResult = data.getExtras().getString("result");
            goodsBarCode(scanResult);
        }
        // Request code 1 reloads the list whatever the result code. It sets isAdd so the following
        // onResume does not reload a second time.
        if (requestCode == 1) {
            isAdd = true;
            tag = "";
            this.records.clear();
            adapter.notifyDataSetChanged();
            getStorageOrderList();
        }
        if(requestCode==2 && resultCode==3){
            @SuppressWarnings("unchecked")
            ArrayList<StorageDetail> details = (ArrayList<StorageDetail>) data.getSerializableExtra("details");
            // The picked list is forwarded only when it is non-empty.
            if (details.size() > 0) {
                addGoods(details);
            }
        }
    }
    /**
     * Builds the server paging request from the user, store, anchor time and tag, with a fresh
     * random token on each call.
     */
    private void getStorageRecord(String tag, Date time) {
        InventoryInPagingVO vo = new InventoryInPagingVO();
        vo.setUserId(BaseApplication.USER_ID);
        vo.setStoreId(store_id);
        vo.setToken(Encrypt.getRandomCipher());
        vo.setTime(time);
        vo.setTag(tag);
        new StorageRecordListBiz(this).execute(vo);
    }

    /**
     * State 1 means the delete succeeded. The loop runs backwards so removing an entry does not
     * skip the next one, and every record with that id is removed. The loading dialog is closed in
     * both outcomes.
     */
    public void updateSale(int state, String id) {
        dialogDismiss();
        if (1 == state) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getId().equals(id)) {
                    records.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
            // Statistics are refreshed after a successful delete.
            getStatistics();
            DialogBoxUtils.showMsgShort(this, "删除成功");
        } else {
            DialogBoxUtils.showMsgShort(this, "删除失败");
        }
    }

    /**
     * Requests statistics for the current store_id, sending the session id and a new random token.
     */
    private void getStatistics() {
        InventoryIn out = new InventoryIn();
        out.setUserId(BaseApplication.USER_ID);
        out.setSessionId(BaseApplication.SESSION_ID);
        out.setStoreId(store_id);
        out.setToken(Encrypt.getRandomCipher());
        new StorageStatisticsBiz(this).execute(out);
    }
    /**
     * The dialog ignores outside touches, and its key listener returns true, so every key, back
     * included, is consumed. Only dialogDismiss closes it.
     */
    private void setDialog(String text) {
        mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }
    /**
     * Clearing the field makes later calls do nothing until setDialog creates a new dialog.
     */
    private void dialogDismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * Clearing the field makes the next open of the add popup build a new one.
     */
    private void windowDismiss() {
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        }

    }
    /**
     * Declining leaves the local data as it is, and records are not loaded on this refresh.
     */
    private void synchronization() {
        new AlertDialog.Builder(this).setTitle("数据同步")
                .setMessage("手机中存在大量数据未同步，是否同步？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressBar();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Loads the unsynced local records for the current user and store and hands them to
     * SynchStorageBiz along with the handler. Its result arrives as a message whose what is not 1.
     */
    private void showProgressBar() {
        setDialog("数据正在同步中...");
        List<Storage> storages = service.getNOSYNC(BaseApplication.USER_ID, store_id);
        new SynchStorageBiz(handler, storages).execute("");
    }
    /**
     * Only a non-null list with a positive count counts as success. In that case the records are
     * marked synced, the local data is cut back through reserveData(300), and the list reloads
     * with "prev". The loading dialog is closed whatever the outcome.
     */
    private void upSynchSale(List<Storage> storages, int count) {
        if (storages != null && count > 0) {
            service.updateSynchState(storages);
            service.reserveData(300);
            tag = "prev";
            getStorageOrderList();
        }
        dialogDismiss();
    }
}
