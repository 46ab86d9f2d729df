package com.shop.assistant.views.activity.trade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.enums.PaymentType;
import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.model.vo.trade.InventoryOutPagingVO;
import com.brivavan.model.vo.trade.InventoryOutVO;
import com.brivavan.model.vo.trade.SalesVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.encrypt.Encrypt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.parser.trade.SalesRecordListBiz;
import com.shop.assistant.service.parser.trade.SalesRecordUpdateBiz;
import com.shop.assistant.service.parser.trade.SalesStatisticsBiz;
import com.shop.assistant.service.parser.trade.SynchSaleBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseFragmentActivity;
import com.shop.assistant.views.activity.goods.AddGoodsActivity;
import com.shop.assistant.views.activity.member.AddMemberInforActivity;
import com.shop.assistant.views.activity.trade.tabsale.TabSaleDayFragment;
import com.shop.assistant.views.activity.trade.tabsale.TabSaleMonthFragment;
import com.shop.assistant.views.activity.trade.tabsale.TabSaleWeekFragment;
import com.shop.assistant.views.adapter.SaleAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.adapter.TabSaleFragmentPagerAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.zxing.CaptureActivity;
import com.shop.assistant.views.vo.trade.Sale;
import com.shop.assistant.views.vo.trade.SaleDetail;
import com.shop.assistant.views.vo.trade.Statistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the header controls, the popup menu items and the tab
 * labels, and its own page-change listener for the ViewPager; the lint suppression covers the
 * anonymous Handler subclass below.
 */
@SuppressLint("HandlerLeak")
public class TabSaleActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView actv_sku_name;//条码名称 
    private TextView storeTypeSelection;
    private List<Sale> records; //交易记录集合
    private SaleAdapter adapter;//交易记录适配器
    private SaleService service; //交易记录逻辑层
    private ListView topListView;
    private LinearLayout type_list;
    private StoreListAdapter typeAdapter;
    private PopupWindow popupTopWindow; //商铺弹窗
    private PopupWindow popupwindow;
    /**
     * Set by onActivityResult for request code 1, which already reloads the list, so the onResume
     * that follows skips its own reload once and resets this flag.
     */
    private boolean isAdd;
    private ImageView iv_add_goods;
    private Button bt_add_goods;
    private Button bt_shaoyidan;

    private XListView list_record; //交易记录列表
    /**
     * Tab labels for day, week and month; each index equals the ViewPager page index and the value
     * of currentPageIndex that highlights it.
     */
    private TextView[] tvs = new TextView[3];
    private ViewPager viewPager;
    private int currentPageIndex = 0;// 当前页卡编号
    private ArrayList<Fragment> list;
    private TabSaleDayFragment datFragment;
    private TabSaleWeekFragment weekFragment;
    private TabSaleMonthFragment monthFragment;
    /**
     * Plain main-thread handler used only to delay refresh and load-more work by one second.
     */
    private Handler mHandler;
    /**
     * One of "prev", "next" or ""; read by getSalesOrderList and updateRecord to choose the
     * reference time and whether rows go to the front or the back, and sent along in server
     * requests.
     */
    private String tag;
    /**
     * Starts as "0" and is replaced by the selected store's id in getStoreList or changeStore;
     * every record, statistics and sync query uses it.
     */
    private String store_id = "0";
    /**
     * Holds the loading dialog currently shown; dialogDismiss closes it and sets it back to null.
     */
    private Dialog mDialog;

    /**
     * Shared by the store list adapter and the sync task: a message with what 1 carries the chosen
     * StoreVO in obj, and any other message is read as a sync result with the list in obj and the
     * synced count in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                changeStore(msg);
            } else {
                @SuppressWarnings("unchecked")
                List<InventoryOutVO> sales = (List<InventoryOutVO>) msg.obj;
                int count = msg.arg1;
                // Marks the rows as synced and reloads only when the list is non-null and the
                // count is above zero; the loading dialog is closed either way.
                upSynchSale(sales, count);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_sale);
        // Order matters: initView creates the views and the fragment list that setData fills and
        // addListener attaches to.
        initView();
        setData();
        addListener();
    }

    private void initView() {
        records = new ArrayList<Sale>();
        // Both values are static and can be null on first launch; empty objects here let later
        // code call size() and read statistics without null checks.
        if (BaseApplication.StoreList == null) {
            BaseApplication.StoreList = new ArrayList<StoreVO>();
        }
        if (Statistics.salesVo == null) {
            Statistics.salesVo = new SalesVO();
        }

        actv_sku_name = (TextView) findViewById(R.id.actv_sku_name);
        iv_add_goods = (ImageView) findViewById(R.id.iv_add_goods);
        bt_add_goods = (Button) findViewById(R.id.bt_add_goods);
        bt_shaoyidan = (Button) findViewById(R.id.bt_shaoyidan);
        service = new SaleService(TabSaleActivity.this);

        type_list = (LinearLayout) findViewById(R.id.type_list);
        storeTypeSelection = (TextView) findViewById(R.id.tv_type_selected);

        list_record = (XListView) findViewById(R.id.list_record);
        // Must run after records is created, since the list adapter wraps that same list object.
        setListRecord();

        // Content of the store selection popup, built once; showPopupWindow wraps it in a
        // PopupWindow on first use.
        topListView = new ListView(TabSaleActivity.this);
        topListView.setDivider(null);
        // The adapter starts with no stores and is filled later by update(); passing handler lets
        // a chosen store come back as a what 1 message.
        typeAdapter = new StoreListAdapter(TabSaleActivity.this, null, handler);
        topListView.setAdapter(typeAdapter);

        // 获取handler对象
        mHandler = new Handler();

        /** viewpage相关变量初始化 */
        list = new ArrayList<Fragment>();
        viewPager = (ViewPager) findViewById(R.id.pagers);
        tvs[0] = (TextView) findViewById(R.id.tv_day);
        tvs[1] = (TextView) findViewById(R.id.tv_week);
        tvs[2] = (TextView) findViewById(R.id.tv_month);
    }

    /**
     * The adapter holds the records list itself, so later in-place adds, removes and clears only
     * need notifyDataSetChanged to show.
     */
    private void setListRecord() {
        CustomListView.setListViewBorder(this.list_record);
        adapter = new SaleAdapter(TabSaleActivity.this, records);
        list_record.setAdapter(adapter);
    }

    private void setData() {
        // Adding the fragments in day, week, month order makes page 0, 1 and 2 match tvs[0],
        // tvs[1] and tvs[2].
        datFragment = new TabSaleDayFragment();
        weekFragment = new TabSaleWeekFragment();
        monthFragment = new TabSaleMonthFragment();
        list.add(datFragment);
        list.add(weekFragment);
        list.add(monthFragment);
        TabSaleFragmentPagerAdapter pagerAdapter = new TabSaleFragmentPagerAdapter(
                getSupportFragmentManager(), list);

        viewPager.setAdapter(pagerAdapter);
    }

    private void addListener() {
        iv_add_goods.setOnClickListener(this);
        bt_add_goods.setOnClickListener(this);
        bt_shaoyidan.setOnClickListener(this);
 
        type_list.setOnClickListener(this);
        // myWatcher is a field initializer, so it already exists when onCreate reaches this line.
        actv_sku_name.addTextChangedListener(myWatcher);

        list_record.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Both list callbacks wait 1000 ms on mHandler before fetching, and call onLoad
                // right after starting the fetch or the sync prompt.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tag = "prev";
                        int count = service.getCountSales();
                        int synCount = service.getNoSynCountSales();
                        // With at least 300 local sales, some of them unsynchronised, and a
                        // network, the user is asked to sync; local data is trimmed through
                        // reserveData(300) once the sync succeeded. Otherwise newer rows are loaded.
                        if (count >= 300 && synCount > 0
                                && NetworkUtil.isNetworkAvailable(TabSaleActivity.this)) {
                            // Only shows a confirmation dialog; nothing is loaded until the user
                            // accepts, and the sync result reloads the list through upSynchSale.
                            synchronization();
                        } else {
                            getSalesOrderList();
                        }
                        onLoad();
                    }

                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // "next" makes getSalesOrderList use the last record's trade time as
                        // reference and append what it finds.
                        tag = "next";
                        getSalesOrderList();
                        onLoad();
                    }

                }, 1000);

            }

        });

        tvs[0].setOnClickListener(this);
        tvs[1].setOnClickListener(this);
        tvs[2].setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);

    }

    /**
     * A store choice from the popup: the tag is cleared and the list emptied before fetching, so
     * getSalesOrderList uses the current time as its reference and prepends the new store's rows
     * into an empty list.
     */
    private void changeStore(Message msg) {
        popupTopWindow.dismiss();
        tag = "";
        BaseApplication.STORE = (StoreVO) msg.obj;
        store_id = BaseApplication.STORE.getId();
        storeTypeSelection.setText(BaseApplication.STORE.getName());
        records.clear();
        adapter.notifyDataSetChanged();
        getSalesOrderList();
        // Reloads the store's image for the new selection.
        if (BaseApplication.STORE != null) {
            setCodeImg();
        }

        // Mode 1 sets the amount hint and currency drawable on bt_shaoyidan; every other mode gets
        // the code-or-name hint and the scan drawable.
        if (BaseApplication.STORE.getPaymentMode().intValue() == 1) {
            actv_sku_name.setHint("请输入金额");
            bt_shaoyidan.setBackground(getResources().getDrawable(R.drawable.currency_yuan_32));
        } else {
            actv_sku_name.setHint("输入编码或名称");
            bt_shaoyidan.setBackground(getResources().getDrawable(R.drawable.scans_sell_selector));
        }
    }
    /** 监听输入框的变化，按钮进行相应变化 */
    private TextWatcher myWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Any edit closes the menu popup. In code or name mode the add icon is swapped for the
            // add button.
            windowDismis();
            if (BaseApplication.STORE != null
                    && BaseApplication.STORE.getPaymentMode().intValue() == 2) {
                iv_add_goods.setVisibility(View.GONE);
                bt_add_goods.setVisibility(View.VISIBLE);
                actv_sku_name.requestLayout();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once the field is empty the add icon returns and the add button hides; this undoes
            // the swap made in beforeTextChanged, including the swap triggered when addGood clears
            // the field.
            if ("".equals(actv_sku_name.getText().toString())) {
                iv_add_goods.setVisibility(View.VISIBLE);
                bt_add_goods.setVisibility(View.GONE);
                actv_sku_name.requestLayout();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so after a request code 1 result the list has
        // already been rebuilt and only the flag is reset here; any other return reloads the store
        // list and the records from scratch.
        if (!isAdd) {
            tag = "";
            records.clear();
            adapter.notifyDataSetChanged();
            getStoreList();
        } else {
            isAdd = false;
        }
        if (BaseApplication.STORE != null) {
            // 显示手机logo收银码
            setCodeImg();
        }

        // Closes the menu popup left open when the activity was paused.
        windowDismis();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Swiping the pager updates the index so the highlighted label follows the visible page.
        currentPageIndex = pageIndex;
        updateTextView();

    }

    @Override
    public void onClick(View v) {
        // Read once up front; only the bt_add_goods case uses it.
        String sku_name = actv_sku_name.getText().toString();
        Intent intent = new Intent();
        // With no stores loaded, every click shows the DialogBoxUtils dialog instead of acting,
        // and the page update below is skipped too.
        if (BaseApplication.StoreList.size() == 0) {
            DialogBoxUtils.setDialog(TabSaleActivity.this);
        } else {
            switch (v.getId()) {
                case R.id.type_list: // 切换店铺
                    // The store popup opens only when there is more than one store to choose from.
                    if (BaseApplication.StoreList.size() > 1) {
                        showPopupWindow();
                    }
                    break;
                case R.id.bt_shaoyidan: {
                    // The scanner opens only in mode 2; its result comes back to onActivityResult
                    // with request code 0 and, on RESULT_OK, is handled like a typed code.
                    if (BaseApplication.STORE.getPaymentMode().intValue() == 2) {

                        intent = new Intent(TabSaleActivity.this,
                                CaptureActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
                break;

                case R.id.iv_add_goods: { 
                    // The add icon toggles the menu: a second tap closes it and returns before the
                    // page update at the end.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                        return;
                    } else {
                        // The popup is rebuilt on each open because its layout and buttons depend
                        // on the current store's payment mode.
                        initmPopupWindowView();
                        // 以下拉方式显示popupwindow
                        popupwindow.showAsDropDown(v, 0, 15);
                    }
                }
                break;
                case R.id.bt_add_goods: {
                    addGood(intent, sku_name);
                }
                break;
                case R.id.payment_alipay: {// 支付宝

                    // The four payment cases are identical apart from the PaymentType stored on
                    // the sale; each checks the amount field first, so createSale always parses a
                    // valid number.
                    if (validateValue()) {
                        Sale record = createSale();
                        record.setPaymentType(PaymentType.ALIPAY.value());
                        saveOrder(record);
                    }

                }
                break;
                case R.id.payment_wechat: {// 微信
                    if (validateValue()) {
                        Sale record = createSale();
                        record.setPaymentType(PaymentType.WECHAT.value());
                        saveOrder(record);
                    }
                }
                break;
                case R.id.payment_pos: {
                    if (validateValue()) {
                        Sale record = createSale();
                        record.setPaymentType(PaymentType.POS.value());
                        saveOrder(record);
                    }

                }
                break;
                case R.id.payment_cash: {
                    if (validateValue()) {
                        Sale record = createSale();
                        record.setPaymentType(PaymentType.CASH.value());
                        saveOrder(record);
                    }

                }
                break;
                // Opens item selection with request code 2; onActivityResult acts on it only when
                // the result code is 3.
                case R.id.choose_product: {
                    intent = new Intent(TabSaleActivity.this,
                            ChooseSaleGoodsActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
                case R.id.add_product: {
                    intent = new Intent(TabSaleActivity.this,
                            AddGoodsActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.add_member: {
                    intent = new Intent(TabSaleActivity.this,
                            AddMemberInforActivity.class);
                    startActivity(intent);
                }
                break;
                // The tab label cases only set the index; the shared code after the switch moves
                // the pager and recolours the labels.
                case R.id.tv_day: {
                    currentPageIndex = 0;
                }
                break;
                case R.id.tv_week: {
                    currentPageIndex = 1;
                }
                break;
                case R.id.tv_month: {
                    currentPageIndex = 2;
                }
                break;

            }
            // Runs after every handled click, so clicks that are not tab labels re-select the
            // current page, which leaves it unchanged.
            viewPager.setCurrentItem(currentPageIndex);
            updateTextView();
        }
    }

    /**
     * Accepts any text Double.valueOf can parse: "12.5" and "1e3" pass, while "" and "abc" each
     * show a message and return false.
     */
    private boolean validateValue() {

        if (this.actv_sku_name.getText().toString().equals("")) {

            DialogBoxUtils.showMsgShort(TabSaleActivity.this, "请输入金额。");
            this.actv_sku_name.findFocus();
            return false;
        } else {
            try {
                // The parsed value is thrown away; createSale parses the same text again.
                Double.valueOf(this.actv_sku_name.getText().toString());
                // 合法
                return true;
            } catch (Exception e) {
                DialogBoxUtils.showMsgShort(TabSaleActivity.this, "请输入金额无效，请重新输入。");
                this.actv_sku_name.findFocus();
                return false;
            }
        }
    }

    /**
     * Builds a one-line sale for the selected store: quantity 1, discount 0, no points used or
     * deducted, an empty detail list, and the amount taken from the input field.
     */
    private Sale createSale() {
        Sale record = new Sale();
        record.setStoreId(this.store_id);
        record.setUserId(BaseApplication.USER_ID);
        record.setTradeTime(new Date());
        Date date = new Date();
        // Day, week, month and year all come from the same Date, so they agree with one another;
        // tradeTime comes from a separate Date created just before it.
        record.setDay(DateUtils.getDay(date));
        record.setWeek(DateUtils.getWeek(date));
        record.setMonth(DateUtils.getMonth(date));
        record.setYear(DateUtils.getYear(date));

        List<InventoryOutDetailVO> recordDetails = new ArrayList<InventoryOutDetailVO>();

        int useIntegral = 0;
        BigDecimal deductionIntegral = new BigDecimal(0);

        record.setUseIntegral(useIntegral);
        record.setDeductionIntegral(deductionIntegral);
        record.setList(recordDetails);

        double discount = 0;// 折扣
        int tradeNum = 1;// 交易数量

        record.setDiscount(discount);
        record.setTradeNum(tradeNum);

        Double tradeAmount = Double.valueOf(this.actv_sku_name.getText().toString());// 交易金额
        record.setTradeAmount(tradeAmount);
        return record;
    }

    /**
     * Saves through a new SaleService instance under a loading dialog; the dialog is closed on
     * both the success and the exception path.
     */
    private void saveOrder(Sale record) {
        setDialog("正在处理...");
        SaleService service = new SaleService(TabSaleActivity.this);
        try {
            long rowId = service.insert(record);
            dialogDismiss();

            // Only a non-zero row id together with PaymentType.WECHAT or ALIPAY opens the QR code
            // screen with request code 1; cash and POS sales stay on this screen.
            if (rowId != 0
                    && (record.getPaymentType().intValue() == PaymentType.WECHAT
                    .value() || record.getPaymentType().intValue() == PaymentType.ALIPAY
                    .value())) {
                // 自动显示二维码
                Intent intent = new Intent(TabSaleActivity.this,
                        PaymentQRCodeActivity.class);
                intent.putExtra("record", record);
                startActivityForResult(intent, 1);

            }

        } catch (Exception e) {
            dialogDismiss();
            DialogBoxUtils.showDialog(TabSaleActivity.this, e.getMessage());
            e.printStackTrace();
            // Result code 1 differs from RESULT_OK (-1), so the null data is never read, and
            // request code 1 reloads the record list and sets isAdd as after a normal return.
            onActivityResult(1, 1, null);

        }
    }

    /**
     * Highlights the label whose index equals currentPageIndex with the essential colour and greys
     * the other two.
     */
    private void updateTextView() {
        for (int i = 0; i < tvs.length; i++) {
            if (i == currentPageIndex) {
                tvs[i].setTextColor(getResources().getColor(
                        R.color.essential_colour));
            } else {
                tvs[i].setTextColor(getResources().getColor(R.color.gray));
            }
        }

    }

    /**
     * Asks for confirmation, then shows a loading dialog, looks up the sale in local storage and
     * starts SalesRecordUpdateBiz with it and the id; updateSale closes that dialog when a result
     * is reported.
     */
    public void deleteDetail(final String id) {
        new AlertDialog.Builder(TabSaleActivity.this).setTitle("删除提示")
                .setMessage("确定删除这个时间的记录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setDialog("正在删除");
                        Sale sale = service.exists(id);
                        new SalesRecordUpdateBiz(TabSaleActivity.this, sale, id)
                                .execute(new InventoryOut[]{});
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * The three checks are independent: any RESULT_OK reads the "result" extra as a barcode,
     * request code 1 always reloads the list, and request code 2 with result code 3 forwards the
     * chosen items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            goodsBarCode(scanResult);
        }
        if (requestCode == 1) {
            // Makes the onResume that follows skip its own reload, since the list is rebuilt here.
            isAdd = true;
            tag = "";
            records.clear();
            adapter.notifyDataSetChanged();
            getSalesOrderList();
        }

        if (requestCode == 2 && resultCode == 3) {
            @SuppressWarnings("unchecked")
            ArrayList<SaleDetail> details = (ArrayList<SaleDetail>) data
                    .getSerializableExtra("details");
            // An empty selection does nothing; otherwise all chosen items go to AddSaleActivity
            // together.
            if (details.size() > 0) {
                addGoods(details);// 进入添加页面
            }

        }
    }

    /**
     * Reads stores from local storage only while the cached list is empty, picks one if none is
     * selected, refreshes the popup, header and input hint, then loads records.
     */
    private void getStoreList() {
        if (BaseApplication.StoreList.size() < 1) {

            StoreService ss = new StoreService(TabSaleActivity.this);
            CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(
                    AccessType.LOCATION, "");// 读取数据
            BaseApplication.StoreList = storeLst.getData();
        }

        // A store already selected is kept; otherwise the first one in the list, index 0, becomes
        // the selection.
        if (BaseApplication.STORE == null && BaseApplication.StoreList.size() > 0) {
            BaseApplication.STORE = BaseApplication.StoreList.get(0);
        }

        update(BaseApplication.StoreList);
        if (BaseApplication.STORE != null) {
            store_id = BaseApplication.STORE.getId();
            storeTypeSelection.setText(BaseApplication.STORE.getName());
            if (BaseApplication.STORE.getPaymentMode().intValue() == 2) {
                actv_sku_name.setHint("输入编码或名称");
                bt_shaoyidan.setBackground(getResources().getDrawable(R.drawable.scans_sell_selector));
            } else {
                actv_sku_name.setHint("请输入金额");
                bt_shaoyidan.setBackground(getResources().getDrawable(R.drawable.currency_yuan_32));
            }
        } else {
            storeTypeSelection.setText("暂无店铺");
            DialogBoxUtils.setDialog(TabSaleActivity.this);
        }
        // Runs even with no store, using whatever store_id was last set, which is "0" on a first
        // launch.
        getSalesOrderList();
    }

    private void update(List<StoreVO> storeVOs) {
        typeAdapter.update(storeVOs);
    }

    /**
     * Prepends rows for "prev" and appends them otherwise; an empty list does nothing, and rows
     * are added only while a network is available at the moment they arrive.
     */
    public void updateRecord(List<Sale> records) {

        if (records.size() > 0) {
            if (NetworkUtil.isNetworkAvailable(TabSaleActivity.this)) {

                if ("prev".equals(tag)) {
                    this.records.addAll(0, records);
                } else {
                    this.records.addAll(records);
                }
                adapter.notifyDataSetChanged();

            }

        }

    }

    /**
     * Replaces the static statistics before calling getRecord on each page fragment, so the
     * fragments are asked to update only after the new value is in place.
     */
    public void updateStatistics(SalesVO stics) {
        Statistics.salesVo = stics;

        datFragment.getRecord();
        weekFragment.getRecord();
        monthFragment.getRecord();
    }

    /**
     * Works out a reference time: with an empty list both candidates stay at now; otherwise "prev"
     * uses the first record's trade time and every other tag uses the last record's, falling back
     * to now when that record has no trade time.
     */
    private void getSalesOrderList() {
        Long firstDate = new Date().getTime();
        Long endDate = new Date().getTime();

        if (this.records.size() > 0) {
            Date dateFirst = this.records.get(0).getTradeTime();
            Date dateEnd = this.records.get(this.records.size() - 1)
                    .getTradeTime();
            if (dateFirst != null) {
                firstDate = dateFirst.getTime();
            }
            if (dateEnd != null) {
                endDate = dateEnd.getTime();
            }

        }
        Long tradeTime = 0L;
        if ("prev".equals(tag)) {
            tradeTime = firstDate;
        } else {
            tradeTime = endDate;
        }
        // Local storage is queried first, with the user, store, tag and reference time.
        List<Sale> records = service.getRecords(BaseApplication.USER_ID, null,
                store_id, tag, tradeTime);
        // Only "next" appends; "prev" and "" both insert the found rows at the front.
        if (records != null && records.size() > 0) {
            if ("next".equals(tag)) {
                this.records.addAll(records); // 添加在后面
            } else {
                this.records.addAll(0, records); // 添加在前面
            }
            adapter.notifyDataSetChanged();
        } else {
            // The server is asked only when local storage returned nothing and a network is
            // available.
            if (NetworkUtil.isNetworkAvailable(this)) {
                getSalesRecord(tag, tradeTime);
            }

        }
        // Statistics are requested on every call, whether or not rows were found.
        getStatistics();
    }

    /**
     * Mode 2 uses the item menu (choose item, add item, add member) and mode 1 the payment menu;
     * any other mode leaves customView null before the popup is created.
     */
    private void initmPopupWindowView() {
        View customView = null;
        if (BaseApplication.STORE.getPaymentMode().intValue() == 2) {
            customView = getLayoutInflater().inflate(R.layout.record_item, null, false);
            bt_shaoyidan.setBackground(getResources().getDrawable(R.drawable.scans_sell_selector));
        } else if (BaseApplication.STORE.getPaymentMode().intValue() == 1) {
            customView = getLayoutInflater().inflate(R.layout.payment_item, null, false);
            bt_shaoyidan.setBackground(getResources().getDrawable(R.drawable.currency_yuan_32));
        }
        //构造popupwindow
        popupwindow = new PopupWindow(customView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setAnimationStyle(R.style.anim_record);
        // A focusable popup takes input focus, so its buttons receive clicks and the back key can
        // dismiss it.
        popupwindow.setFocusable(true);
        //为popupwindow的布局添加监听事件
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch on the popup content closes it; returning false still lets the touched
                // button receive its click.
                windowDismis();
                return false;
            }
        });
        // Each menu item routes back to onClick, where its view id selects the action.
        if (BaseApplication.STORE.getPaymentMode().intValue() == 2) {
            LinearLayout bt_choose_product = (LinearLayout) customView.findViewById(R.id.choose_product);
            LinearLayout bt_add_product = (LinearLayout) customView.findViewById(R.id.add_product);
            LinearLayout bt_add_member = (LinearLayout) customView.findViewById(R.id.add_member);
            bt_choose_product.setOnClickListener(this);
            bt_add_product.setOnClickListener(this);
            bt_add_member.setOnClickListener(this);
        } else if (BaseApplication.STORE.getPaymentMode().intValue() == 1) {
            LinearLayout bt_paymentAlipay = (LinearLayout) customView.findViewById(R.id.payment_alipay);
            LinearLayout bt_paymentWechat = (LinearLayout) customView.findViewById(R.id.payment_wechat);
            LinearLayout bt_paymentCash = (LinearLayout) customView.findViewById(R.id.payment_cash);
            LinearLayout bt_paymentPos = (LinearLayout) customView.findViewById(R.id.payment_pos);
            bt_paymentAlipay.setOnClickListener(this);
            bt_paymentWechat.setOnClickListener(this);
            bt_paymentCash.setOnClickListener(this);
            bt_paymentPos.setOnClickListener(this);
        }
    }

    /**
     * A scanned code goes through the same lookup as a code typed into the field.
     */
    private void goodsBarCode(String scanResult) {
        Intent intent = new Intent();
        addGood(intent, scanResult);
    }

    /**
     * An empty entry shows an error on the field; otherwise the field is cleared and the item is
     * looked up for the current store, with a null name meaning it was not found.
     */
    private void addGood(Intent intent, String sku_name) {
        if ("".equals(sku_name)) {
            actv_sku_name.setError("输入不能为空！");
        } else {
            actv_sku_name.setText("");
            CCKJVO<SaleDetail> detailVo = service.getCommodity(sku_name,
                    BaseApplication.STORE.getId());
            if (detailVo.getData().getName() == null) {
                DialogBoxUtils.showMsgLong(TabSaleActivity.this, "商品不存在，请重新输入！");
            } else {
                // Found items open AddSaleActivity with request code 1, so returning reloads the
                // record list.
                intent = new Intent(TabSaleActivity.this, AddSaleActivity.class);
                intent.putExtra("detail", detailVo.getData());
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Same screen as addGood but with a list of chosen items under "details" instead of a single
     * "detail".
     */
    private void addGoods(ArrayList<SaleDetail> details) {
        Intent intent = new Intent(TabSaleActivity.this, AddSaleActivity.class);
        intent.putExtra("details", details);
        startActivityForResult(intent, 1);
    }

    /**
     * The popup is built on the first call and then toggled by whether it is showing. Its width is
     * the bar's width plus 100 px, recomputed on each reopen, and it is shown 45 px to the left.
     */
    private void showPopupWindow() {
        if (popupTopWindow == null) {

            popupTopWindow = new PopupWindow(topListView, type_list.getWidth() + 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Setting a background drawable together with outside-touchable lets a tap outside the
            // popup close it.
            popupTopWindow.setBackgroundDrawable(new BitmapDrawable());
            popupTopWindow.setOutsideTouchable(true);
            popupTopWindow.setFocusable(true);

            popupTopWindow.showAsDropDown(type_list, -45, 0);

        } else {
            if (popupTopWindow.isShowing()) {
                popupTopWindow.dismiss();
            } else {
                popupTopWindow.setWidth(type_list.getWidth() + 100);

                popupTopWindow.showAsDropDown(type_list, -45, 0);
            }
        }
    }

    private void onLoad() {
        CustomListView.refresh(list_record);
    }

    /**
     * Builds the paging request from the user, store, a fresh token from Encrypt.getRandomCipher,
     * the reference time and the tag, then starts SalesRecordListBiz with it.
     */
    private void getSalesRecord(String tag, Long tradeTime) {
        InventoryOutPagingVO vo = new InventoryOutPagingVO();
        vo.setUserId(BaseApplication.USER_ID);
        vo.setStoreId(store_id);
        vo.setToken(Encrypt.getRandomCipher());
        vo.setTradeTime(new Date(tradeTime));
        vo.setTag(tag);
        new SalesRecordListBiz(this).execute(vo);
    }

    /**
     * State 1 means the deletion succeeded: every record with that id is removed, walking
     * backwards so a removal never shifts an index not yet visited, and the statistics are
     * reloaded.
     */
    public void updateSale(int state, String id) {
        dialogDismiss();
        if (1 == state) {
            int size = records.size();
            for (int i = size - 1; i >= 0; i--) {
                if (records.get(i).getId().equals(id)) {
                    records.remove(i);
                }

            }
            adapter.notifyDataSetChanged();
            getStatistics();
            DialogBoxUtils.showMsgShort(this, "删除成功");
        } else {
            DialogBoxUtils.showMsgShort(this, "删除失败");
        }
    }

    /**
     * Statistics request for the selected store with the user, session and a fresh token.
     */
    private void getStatistics() {
        InventoryOut out = new InventoryOut();
        out.setUserId(BaseApplication.USER_ID);
        out.setSessionId(BaseApplication.SESSION_ID);
        out.setStoreId(store_id);
        out.setToken(Encrypt.getRandomCipher());
        // 销售统计
        new SalesStatisticsBiz(TabSaleActivity.this)
                .execute(new InventoryOut[]{out});
    }

    /**
     * Each call replaces mDialog; the key listener consumes every key, back included, so only
     * dialogDismiss can close the dialog.
     */
    private void setDialog(String text) {
        mDialog = new LoadingDialog(this, text,
                R.style.loading_dialog);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // 屏蔽按键
                return true;
            }
        });
    }

    private void dialogDismiss() {
        // The null check and reset make repeated calls harmless, as on both paths in saveOrder.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void windowDismis() {
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            // Dropping the reference makes the next menu open build a new popup for the current
            // store's mode.
            popupwindow = null;
        }
    }

    /**
     * Accepting starts the sync; cancelling leaves the data as it is.
     */
    private void synchronization() {
        new AlertDialog.Builder(TabSaleActivity.this).setTitle("数据同步")
                .setMessage("手机中存在大量数据未同步，是否同步？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressBar();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Loads the unsynchronised sales for this user and store and hands them to SynchSaleBiz with
     * handler, so the result comes back as a message other than what 1.
     */
    private void showProgressBar() {
        setDialog("数据正在同步中...");
        List<InventoryOutVO> sales = service.getNOSYNC(
                BaseApplication.USER_ID,store_id);
        new SynchSaleBiz(handler, sales).execute("");
    }

    /**
     * After marking the rows as synced, local data is trimmed with reserveData(300) and newer rows
     * are reloaded with tag "prev".
     */
    private void upSynchSale(List<InventoryOutVO> sales, int count) {
        if (sales != null && count > 0) {
            service.updateSynchState(sales);
            service.reserveData(300);
            tag = "prev";
            getSalesOrderList();
        }
        dialogDismiss();
    }

    /**
     * Reads the selected store again through StoreService to get its account, builds an image
     * address from it and loads the image with memory and disk caching and RGB_565 decoding.
     */
    private void setCodeImg() {
        ImageView img = (ImageView) findViewById(R.id.img);
        StoreService service = new StoreService(TabSaleActivity.this);
        StoreVO store = service.getById(BaseApplication.STORE.getId());
        String account = store.getAccount();
        if (!"".equals(account)) {
            account = "http://open.weixin.qq.com/qr/code/?username=" + account;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                    .build();
            ImageLoader.getInstance().displayImage(account, img, options);

            // The drawing cache is taken right after displayImage is called and stored in
            // BaseApplication.codeImg; an empty account sets codeImg to null instead.
            img.setDrawingCacheEnabled(true);//允许当前的视图缓存
            BaseApplication.codeImg = img.getDrawingCache();
        } else {
            BaseApplication.codeImg = null;
        }
    }

}
