/*
 * Shows one commodity's details, received as the "commodityVo" extra, with its outbound and
 * balance totals and a pageable list of trade records. setGoodsinfo fills the detail labels and
 * starts GoodsInforListParserBiz; update() applies a CommodityListVO to the totals and the list,
 * and updateDetail() merges pages fetched by refresh(). Deleting asks for confirmation. When the
 * network is available, it sends a DELETE operation to the server and then deletes the local row;
 * when offline, it sets an ISSYNCH state and deletes locally. Editing opens UpdateGoodsActivity
 * for a result, and the print panel forwards a barcode type to PrintPreviewActivity. Result code
 * 2001 tells the caller that the goods were deleted or edited.
 */
package com.shop.assistant.views.activity.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityListVO;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.model.vo.trade.TradeListVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.BarcodeType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.service.parser.goods.GoodsInforListDetailParserBiz;
import com.shop.assistant.service.parser.goods.GoodsInforListParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.print.PrintPreviewActivity;
import com.shop.assistant.views.adapter.GoodsInforAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : 商品详细信息
 *
 */
public class GoodsInforActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_title;
    private TextView tv_goods_name, tv_goods_price, tv_goods_category, tv_goods_brand, tv_goods_size, tv_goods_color, tv_goods_code, tv_sale_number;
    private TextView tv_sale_money, tv_stocksurplus, tv_stock_money, tv_goods_delete, tv_goods_update;
    private XListView lv_sale;
    private RelativeLayout rlPrint;
    private CommodityVO commodityVo;
    /**
     * Set only after an edit returns result 1001; finish() reads it to report 2001 on a normal
     * back exit.
     */
    private boolean isUpdate;
    /**
     * Created with the activity on the main thread, so delayed refresh runs execute there and may
     * touch views.
     */
    private Handler mHandler = new Handler();
    private GoodsInforAdapter adpater;
    /**
     * The adapter's backing list, changed in place by update and updateDetail. getDate treats its
     * first element as the start and its last as the end, so prepend/append order matters.
     */
    private List<TradeListVO> list = new ArrayList<TradeListVO>();
    /**
     * Either "prev" or "next", set by refresh before each page request; getTradeList uses it to
     * choose the anchor date, and updateDetail uses it to choose where the rows go.
     */
    private String tag;
    /**
     * Holds the print dialog; addPrint and btCancel dismiss it, so those buttons only work after
     * rlPrint has created it.
     */
    private AlertDialog dialog;
    private GoodsService goodsService;
    /**
     * Paging anchors: the times of the first and last rows currently in list.
     */
    private Date starDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.goods_infor);
        // Views, the adapter and goodsService must exist before setGoodsinfo uses them.
        init();
        addListener();
        commodityVo = (CommodityVO) this.getIntent()
                .getSerializableExtra("commodityVo");
        setGoodsinfo();
    }



    /**
     * @Description :初始化控件
     */
    private void init() {
        rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
        tv_goods_name = (TextView) this.findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) this.findViewById(R.id.tv_goods_price);
        tv_goods_category = (TextView) this.findViewById(R.id.tv_goods_category);
        tv_goods_brand = (TextView) this.findViewById(R.id.tv_goods_brand);
        tv_goods_size = (TextView) this.findViewById(R.id.tv_goods_size);
        tv_goods_color = (TextView) this.findViewById(R.id.tv_goods_color);
        tv_goods_code = (TextView) this.findViewById(R.id.tv_goods_code);
        tv_sale_number = (TextView) this.findViewById(R.id.tv_sale_number);
        tv_sale_money = (TextView) this.findViewById(R.id.tv_sale_money);
        tv_stocksurplus = (TextView) this.findViewById(R.id.tv_stocksurplus);
        tv_stock_money = (TextView) this.findViewById(R.id.tv_stock_money);
        lv_sale = (XListView) this.findViewById(R.id.lv_sale);
        tv_goods_delete = (TextView) this.findViewById(R.id.tv_goods_delete);
        tv_goods_update = (TextView) this.findViewById(R.id.tv_goods_update);
        rlPrint = (RelativeLayout) this.findViewById(R.id.rlPrint);

        this.tv_goods_delete.setOnClickListener(this);
        this.tv_goods_update.setOnClickListener(this);
        this.rlPrint.setOnClickListener(this);
        CustomListView.setListViewBorder(lv_sale);
        this.rl_title.setOnClickListener(this);
        // The adapter is bound to the same list instance that later updates mutate, so
        // notifyDataSetChanged is enough to redraw.
        adpater = new GoodsInforAdapter(this, list);
        lv_sale.setAdapter(adpater);
        goodsService = new GoodsService(this);
    }

    /**
     * @Description :事件监听
     */
    private void addListener() {
        lv_sale.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-down waits 1000 ms, then requests the page before starDate; load-more does
                // the same with endDate.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh("prev");
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh("next");
                    }
                }, 1000);

            }


        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title:
                finish();
                break;
            case R.id.rlPrint:// 打印信息
                // A new dialog is built on every tap; its buttons carry the ids handled further
                // down in this same onClick.
                dialog = new AlertDialog.Builder(this).create();
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle("打印商品信息");

                View v = LayoutInflater.from(this).inflate(R.layout.pring_dialog,
                        null);
                dialog.setView(v);
                Button btQRCode = (Button) v.findViewById(R.id.btQRCode);
                Button btQRCodeMember = (Button) v
                        .findViewById(R.id.btQRCodeMember);
                Button btQRCodeWholesale = (Button) v
                        .findViewById(R.id.btQRCodeWholesale);
                Button btBarcode = (Button) v.findViewById(R.id.btBarcode);
                Button btBarcodeMember = (Button) v
                        .findViewById(R.id.btBarcodeMember);
                Button btBarcodeWholesale = (Button) v
                        .findViewById(R.id.btBarcodeWholesale);
                Button btCancel = (Button) v.findViewById(R.id.btCancel);
                btQRCode.setOnClickListener(this);
                btQRCodeMember.setOnClickListener(this);
                btQRCodeWholesale.setOnClickListener(this);
                btBarcode.setOnClickListener(this);
                btBarcodeMember.setOnClickListener(this);
                btBarcodeWholesale.setOnClickListener(this);
                btCancel.setOnClickListener(this);
                dialog.show();
                break;
            case R.id.tv_goods_delete:
                new AlertDialog.Builder(GoodsInforActivity.this)
                        .setTitle("提示")
                        .setMessage("确认删除此商品吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // 执行操作
                                        CommodityVO cvo = new CommodityVO();
                                        cvo.setId(commodityVo.getId());
                                        cvo.setToken(Encrypt.getRandomCipher());
                                        cvo.setOpType(OperationType.DELETE
                                                .value());
                                        remoteDelteGoods(cvo);
                                    }
                                }).setNegativeButton("取消", null).create()
                        .show();
                break;
            case R.id.tv_goods_update:
                Intent intent = new Intent(this, UpdateGoodsActivity.class);
                intent.putExtra("memberShipVO", commodityVo);
                // Request code 1000; onActivityResult acts only when this request returns result
                // 1001.
                startActivityForResult(intent, 1000);
                break;
            case R.id.btQRCode:// 打印二维码
                addPrint(BarcodeType.QRCODE.value());
                break;
            case R.id.btQRCodeMember:// 打印会员价二维码
                addPrint(BarcodeType.QRCODEMEMBER.value());
                break;
            case R.id.btQRCodeWholesale:// 打印批发二维码
                addPrint(BarcodeType.QRCODEWHOLESALE.value());
                break;
            case R.id.btBarcode:// 打印条形码
                addPrint(BarcodeType.BARCODE.value());
                break;
            case R.id.btBarcodeMember:// 打印会员价条形码
                addPrint(BarcodeType.BARCODEMEMBER.value());
                break;
            case R.id.btBarcodeWholesale:// 打印批发条形码
                addPrint(BarcodeType.BARCODEWHOLESALE.value());
                break;
            case R.id.btCancel:// 取消
                dialog.dismiss();
                break;
        }

    }

    /**
     * Description : 处理回退事件 void
     */
    @Override
    public void finish() {
        // With no edit, no result is set here, so the caller receives the default result.
        if (isUpdate) {
            setResult(2001, new Intent());
        }
        super.finish();
    }

    /**
     * Description :打印跳转
     *
     * @param code void
     */
    private void addPrint(int code) {
        Intent intent = new Intent(GoodsInforActivity.this,
                PrintPreviewActivity.class);
        intent.putExtra("commodityVo", commodityVo);
        intent.putExtra("code", code);
        startActivity(intent);
        // The print dialog is dismissed after the preview screen is launched, so it is gone when
        // the user comes back.
        dialog.dismiss();
    }

    /**
     * @Description :执行更新商品网络操作
     */
    private void remoteDelteGoods(final CommodityVO cd) {
        final Dialog mDialog = new LoadingDialog(GoodsInforActivity.this,
                "请求服务器...", R.style.loading_dialog);
        // The connectivity check picks the path: a server request first, or an immediate local
        // delete.
        boolean isNetConnected = NetworkUtil
                .isNetworkAvailable(GoodsInforActivity.this);
        if (isNetConnected) {
            new AsyncTask<String, String, CCKJVO<CommodityVO>>() {

                @Override
                protected void onPreExecute() {
                    mDialog.show();
                    mDialog.setCanceledOnTouchOutside(false);
                    super.onPreExecute();
                }

                @Override
                protected CCKJVO<CommodityVO> doInBackground(String... params) {
                    // Runs off the main thread; the record is marked SYNCH before it is sent.
                    cd.setSynchState(SynchType.SYNCH.value());
                    return goodsService.remoteUpdateGoods(cd);
                }

                @Override
                protected void onPostExecute(CCKJVO<CommodityVO> cckjvo) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The local row is deleted only after the server reports SUCCESS; if the local
                    // delete affects no rows, a failure message is shown and the screen stays
                    // open.
                    if (cckjvo.getState() == StateType.SUCCESS.value()) {

                        int flag = GoodsInforActivity.this.goodsService.deleteGoodsInfoA(cd.getId());
                        if (flag > 0) {
                            DialogBoxUtils.showMsgShort(
                                    GoodsInforActivity.this, "商品删除成功！");
                            GoodsInforActivity.this.setResult(2001,
                                    new Intent());
                            GoodsInforActivity.this.finish();
                        }else{
                            DialogBoxUtils.showMsgShort(
                                    GoodsInforActivity.this, "商品删除失败！");
                        }
                    } else {
                        DialogBoxUtils.showMsgShort(GoodsInforActivity.this,
                                "商品删除失败！");
                    }
                }
            }.execute();

        } else {
            // Offline, the record gets the ISSYNCH state, which is passed along with the id to the
            // local delete.
            cd.setSynchState(SynchType.ISSYNCH.value());
            localUpdateGoods(cd);
        }
    }

    /**
     * @Description :执行更新商品本地操作
     */
    private void localUpdateGoods(final CommodityVO cv) {
        // A positive affected count counts as success, returns 2001 and closes the screen; zero
        // shows a failure message and keeps the screen open.
        long flag = goodsService.deleteGoodsInfo(cv.getId(), cv.getSynchState());
        if (flag > 0) {
            DialogBoxUtils.showMsgShort(GoodsInforActivity.this, "删除成功");
            setResult(2001, new Intent());
            GoodsInforActivity.this.finish();
        } else {
            DialogBoxUtils.showMsgShort(GoodsInforActivity.this, "删除失败");
        }
    }

    /**
     * Description :设置商品信息 void
     */
    private void setGoodsinfo() {
        tv_goods_name.setText(commodityVo.getName());
        tv_goods_price.setText(commodityVo.getDisPrice().toString());
        tv_goods_category.setText(commodityVo.getCatalogName());
        tv_goods_brand.setText(commodityVo.getBrand());
        tv_goods_size.setText(commodityVo.getSpecSize());
        tv_goods_color.setText(commodityVo.getColor());
        tv_goods_code.setText(commodityVo.getCode());
        // Loads totals and trade rows for this commodity id from GETTRADELIST; it runs again after
        // every successful edit.
        new GoodsInforListParserBiz(GoodsInforActivity.this)
                .execute(GlobalParameters.GETTRADELIST, commodityVo.getId());
    }

    // 更新页面
    public void update(CommodityListVO commditys) {
        // Each total that arrives null is shown as zero, which also avoids a NullPointerException
        // when it is unboxed.
        int outNum;          // 出库量
        if(commditys.getInventoryOutNum() != null) {
            outNum = commditys.getInventoryOutNum();
        } else {
            outNum = 0;
        }

        double amount;       // 出库金额
        if(commditys.getInventoryOutAmount() != null) {
            amount = commditys.getInventoryOutAmount();
        } else {
            amount = 0.0;
        }

        double num;         // 结余数量
        if(commditys.getBalanceNum() != null) {
            num = commditys.getBalanceNum();
        } else {
            num = 0.0;
        }

        double balance;     // 余额
        if(commditys.getBalance() != null) {
            balance = commditys.getBalance().doubleValue();
        } else {
            balance = 0.0;
        }


        // Counts are shown without decimals, and money amounts are formatted by getFormat with a
        // "￥" prefix.
        tv_sale_number.setText(DecimalFormatUtils.notKeepDecimal(outNum));
        tv_sale_money.setText("￥" + DecimalFormatUtils.getFormat(amount));
        tv_stocksurplus.setText(DecimalFormatUtils.notKeepDecimal(num));
        tv_stock_money.setText("￥" + DecimalFormatUtils.getFormat(balance));
        List<TradeListVO> listVO = commditys.getTradeList();
        // A null trade list is treated as empty, so the screen is cleared instead of failing.
        if (listVO == null) {
            listVO = new ArrayList<TradeListVO>();
        }
        // Replaces what the list held (a reload after an edit brings the same rows again).
        list.clear();
        list.addAll(listVO);
        adpater.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == 1001) {
            // Replaces the shown commodity with the edited one returned by UpdateGoodsActivity,
            // then reloads labels and totals.
            commodityVo = (CommodityVO) data.getSerializableExtra("commodityVo");
            setGoodsinfo();
            isUpdate = true;
        }
    }

    private void getDate() {
        // With rows timed t1 to t5, starDate is t1 and endDate is t5; an empty list uses the
        // current time for both anchors.
        if (list.size() > 0) {
            starDate = list.get(0).getTime();
            endDate = list.get(list.size() - 1).getTime();
        } else {
            starDate = endDate = new Date();
        }
    }

    // 获取销售记录
    private void getTradeList() {
        TradeListVO tradeList = new TradeListVO();
        Date date = starDate;
        // "next" pages from the last row's time; any other tag, including "prev", pages from the
        // first row's time.
        if ("next".equals(tag)) {
            date = endDate;
        }
        tradeList.setTag(tag);
        tradeList.setTime(date);
        // Each page request carries its own random token and the commodity id.
        tradeList.setToken(Encrypt.getRandomCipher());
        tradeList.setCommodityId(commodityVo.getId());
        new GoodsInforListDetailParserBiz(this).execute(tradeList);
    }

    // 上拉下拉 更新信息
    public void updateDetail(List<TradeListVO> tradeList) {
        // An empty page leaves the list untouched. "next" appends the rows; otherwise they are
        // inserted at index 0 in the order received.
        if (tradeList.size() > 0) {
            if ("next".equals(tag)) {
                list.addAll(tradeList);
            } else {
                list.addAll(0, tradeList);
            }
            adpater.notifyDataSetChanged();
        }
    }

    /**
     * The tag must be set before getDate and getTradeList, since both the anchor and the merge
     * position depend on it.
     */
    private void refresh(String newTag) {
        tag = newTag;
        getDate();
        getTradeList();
        // CustomListView.refresh runs right after the request is started, without waiting for the
        // page to arrive.
        onLoad();
    }

    private void onLoad() {
        CustomListView.refresh(lv_sale);
    }

}
