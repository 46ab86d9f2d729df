/*
 * Shows one member's details and purchase history, and lets staff call, text, share to WeChat,
 * edit or delete that member. onCreate registers the WeChat API and then init, which reads the
 * member from the launching Intent. After that it starts two background requests: one for the
 * member's totals and one for the first page of sales records. Later pages are requested from
 * pull-to-refresh and load-more gestures, with the shared tag field recording which direction the
 * last request went. updateSale and updateSaleByMember are the public entry points that put the
 * fetched data on screen, and deleteMember picks an online or offline path depending on network
 * availability.
 */
package com.shop.assistant.views.activity.member;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutPagingVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.WxShareUtil;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.parser.trade.SalaRecordByMenberIdBiz;
import com.shop.assistant.service.parser.trade.SalesRecordListBiz;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.MemberInforSaleAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.vo.member.MemberShipVO;
import com.shop.assistant.views.vo.trade.Sale;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberInforActivty extends BaseActivity implements View.OnClickListener {

    // 会员姓名
    private TextView tv_member_name;
    // 会员性别
    private TextView tv_member_sex;
    // 手机号码
    private TextView tv_member_mobile;
    // 微信号
    private TextView tv_member_wx;
    // 生日
    private TextView tv_member_birthday;

    // 拨号
    private LinearLayout ll_mobile;
    // 发短信
    private LinearLayout ll_sms;
    // 发微信
    private LinearLayout ll_Wechat;

    // 返回
    private TextView imageLeft;
    // 删除
    private TextView tv_delete;
    // 编辑
    private TextView tv_update;
    // 消费次数
    private TextView tv_times;
    // 消费总额
    private TextView tv_total_cost;
    // 积分
    private TextView tv_Integral;

    // 销售记录表
    private XListView lv_sale;


    /**
     * Read from the launching Intent in setMemberinfo; every later step that uses the member id
     * depends on it.
     */
    private MemberShipVO memberShipVO;

    /**
     * Holds at most one loading dialog at a time; it is dismissed and cleared before a new one is
     * created.
     */
    private Dialog mDialog;
    // 会员service
    private MemberService service;
    // 销售订单查询
    private SaleService saleservice;
    // 用于延迟刷新
    private Handler mHandler;

    // 消费记录的集合
    private List<Sale> records;
    /**
     * Wraps the records list itself, so adding to that list and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private MemberInforSaleAdapter adapter;
    /**
     * Paging direction of the latest request: "" for the first load, "prev" for pull-to-refresh,
     * "next" for load-more. updateSale reads it to decide where new rows go.
     */
    private String tag = "";
    // 微信分享
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory
                .createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Registers with the same app id that was passed to createWXAPI just above.
        api.registerApp("YOUR_WX_APP_ID");
        setContentView(R.layout.member_infor);
        init();
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        // Created before setListRecord so the adapter and this field share the same list instance.
        records = new ArrayList<Sale>();
        // 会员信息
        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        tv_member_sex = (TextView) findViewById(R.id.tv_member_sex);
        tv_member_mobile = (TextView) findViewById(R.id.tv_member_mobile);
        tv_member_wx = (TextView) findViewById(R.id.tv_member_wx);
        tv_member_birthday = (TextView) findViewById(R.id.tv_member_birthday);

        // 拨号，发短信，发微信
        ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
        ll_Wechat = (LinearLayout) findViewById(R.id.ll_Wechat);
        ll_sms = (LinearLayout) findViewById(R.id.ll_sms);

        // 返回，删除，修改
        imageLeft = (TextView) findViewById(R.id.imageLeft);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_update = (TextView) findViewById(R.id.tv_update);

        // 消费次数，消费金额，积分
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
        tv_Integral = (TextView) findViewById(R.id.tv_Integral);
        // 初始化service
        service = new MemberService(this);
        saleservice = new SaleService(this);
        // 消费记录表
        lv_sale = (XListView) findViewById(R.id.lv_sale);
        mHandler = new Handler();

        // The adapter is attached while records is still empty, and rows appear only once
        // updateSale adds to the list.
        setListRecord();
        // Must run before the two requests below, because memberShipVO is null until this call
        // reads the Intent extra.
        setMemberinfo();
        // 获取积分
        MemberShipInfo memberShipInfo = new MemberShipInfo();
        memberShipInfo.setMemberId(memberShipVO.getId());
        memberShipInfo.setToken(Encrypt.getRandomCipher());
        // Fetches the member's visit count, total spend and points; the numbers are shown through
        // updateSaleByMember.
        new SalaRecordByMenberIdBiz(this).execute(memberShipInfo);
        // 获取消费记录表
        getSalesOrderList();

        addLister();
    }

    private void addLister() {
        ll_mobile.setOnClickListener(this);
        ll_Wechat.setOnClickListener(this);
        ll_sms.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        lv_sale.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Each gesture waits 1000 ms before requesting, and the timer runs on the UI
                // thread through mHandler.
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

    private void setListRecord() {
        CustomListView.setListViewBorder(lv_sale);
        adapter = new MemberInforSaleAdapter(MemberInforActivty.this, records);
        lv_sale.setAdapter(adapter);
    }

    /**
     * The member object comes in as a Serializable extra under the key "memberShipVO", the same
     * key updateMember uses when it passes the member on.
     */
    private void setMemberinfo() {
        memberShipVO = (MemberShipVO) getIntent()
                .getSerializableExtra("memberShipVO");
        tv_member_name.setText(memberShipVO.getName());
        tv_member_mobile.setText(memberShipVO.getMemberMobile());
        tv_member_wx.setText(memberShipVO.getWechat());
        tv_member_birthday
                .setText(DateUtils.dateToString(memberShipVO.getBirthday()));

        // Only a value of 1 shows male; 0 or any other value shows female.
        if (1 == memberShipVO.getSex()) {
            tv_member_sex.setText("男");
        } else {
            tv_member_sex.setText("女");
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Reads the number from the text on screen, trimmed, rather than from memberShipVO; the
        // value is only used by the call and SMS branches.
        String _num = tv_member_mobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.imageLeft:
                this.finish();
                break;
            case R.id.ll_mobile:
                call(_num);

                break;
            case R.id.ll_sms:
                smsSend(_num);
                break;
            case R.id.ll_Wechat:
                // Passes scene 0 straight through to WxShareUtil.
                wxSend(0);
                break;
            case R.id.tv_delete:
                // Asks for confirmation first; only the positive button runs deleteMember, and
                // cancelling does nothing.
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确认删除此会员信息吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMember();
                            }
                        }).setNegativeButton("取消", null).create().show();

                break;
            case R.id.tv_update:
                updateMember();
                break;
        }
    }

    /**
     * Hands the current member to the edit screen and closes this one, so the back button from the
     * editor does not return to stale details.
     */
    private void updateMember() {
        Intent intent = new Intent(MemberInforActivty.this,
                UpdataMemberActivity.class);
        intent.putExtra("memberShipVO", memberShipVO);
        startActivity(intent);
        finish();
    }

    /**
     * When online, the local row is deleted only after the server reports SUCCESS. When offline,
     * it is deleted locally at once with the ISSYNCH state. Either way the screen closes only if the
     * local delete removed at least one row.
     */
    private void deleteMember() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            new AsyncTask<String, String, CCKJVO<MemberShipVO>>() {

                @Override
                protected void onPreExecute() {
                    // 要先判断对话框是否关闭了
                    if (mDialog != null) {
                        // Closes any dialog left from an earlier request so two loading dialogs
                        // never overlap.
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    mDialog = new LoadingDialog(MemberInforActivty.this,
                            "数据加载中，请稍后...", R.style.loading_dialog);
                    mDialog.show();
                    // Touches outside the dialog cannot close it, so it stays up until
                    // onPostExecute dismisses it.
                    mDialog.setCanceledOnTouchOutside(false);
                    super.onPreExecute();
                }

                @Override
                protected CCKJVO<MemberShipVO> doInBackground(String... arg0) {
                    // Marks the in-memory member as SYNCH before the server call; this happens
                    // whatever the server then answers.
                    memberShipVO.setSynchState(SynchType.SYNCH.value());

                    return service.postDeleteMember(memberShipVO.getId());
                }

                @Override
                protected void onPostExecute(CCKJVO<MemberShipVO> result) {
                    // The dialog is dismissed first, so it closes on both success and failure.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    if (result.getState() == StateType.SUCCESS.value()) {
                        // The local row is removed with the SYNCH state only after the server
                        // reports SUCCESS, and the screen closes only if a row was actually
                        // deleted.
                        if (service.delelteMemberInfo(memberShipVO.getId(),
                                SynchType.SYNCH.value()) > 0) {
                            DialogBoxUtils
                                    .showMsgShort(MemberInforActivty.this, "删除会员成功");
                            MemberInforActivty.this.finish();
                        } else {
                            DialogBoxUtils
                                    .showMsgShort(MemberInforActivty.this, "删除会员失败");
                        }
                    } else {
                        DialogBoxUtils.showMsgShort(MemberInforActivty.this,
                                "删除会员失败");
                    }
                }
            }.execute();

        } else {
            // With no network, the local row is removed right away with the ISSYNCH state and no
            // server request is made.
            if (service.delelteMemberInfo(memberShipVO.getId(),
                    SynchType.ISSYNCH.value()) > 0) {
                DialogBoxUtils.showMsgShort(this, "删除成功");
                finish();
            } else {
                DialogBoxUtils.showMsgShort(this, "删除失败");
            }
        }

    }

    /**
     * 拨号
     *
     * @param number
     */
    public void call(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // Uses ACTION_CALL, which places the call directly instead of opening the dialer, so the
        // app needs the CALL_PHONE permission.
        intent.setData(Uri.parse("tel://" + number));
        startActivity(intent);
    }

    /**
     * 发短信
     *
     * @param address
     */
    public void smsSend(String address) {
        // The smsto: URI opens a messaging app with the number already filled in and no message
        // body.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                + address));
        startActivity(sendIntent);
    }

    private void wxSend(int wxSceneSession) {
        // The shared link is the store page URL with this member's store id appended, and the
        // title names the current store from BaseApplication.
        String url = GlobalParameters.STORESPACEVIEW
                + memberShipVO.getStoreId();
        WxShareUtil.wxSend(wxSceneSession, api, this, url, "来自"
                + BaseApplication.STORE.getName() + "店铺的消息");
    }

    private void onLoad() {
        // Ends the list's refresh or load-more state.
        CustomListView.refresh(lv_sale);

    }

    private void refresh(String _tag) {
        tag = _tag;
        getSalesOrderList();

        // Runs right after the request is started, without waiting for its result, so the list's
        // spinner stops before the new rows arrive.
        onLoad();
    }

    private void getTime() {

    }

    // 查询消费记录
    private void getSalesOrderList() {
        // Both bounds default to now. With no records, or a record whose tradeTime is null, the
        // request is anchored at the current time.
        Long firstDate = new Date().getTime(), endDate = new Date().getTime();
        if (records.size() > 0) {
            // For example, if the first record's time is 1000 ms and the last record's is 500 ms,
            // "prev" sends 1000 and "next" or "" sends 500.
            Date dateFirst = records.get(0).getTradeTime();
            Date dateEnd = records.get(records.size() - 1).getTradeTime();

            if (dateFirst != null) {
                firstDate = dateFirst.getTime();
            }

            if (dateEnd != null) {
                endDate = dateEnd.getTime();
            }
        }
        Long time = 0L;
        // The initial tag "" falls into the else branch and uses endDate, which is the current
        // time because the list is empty on first load.
        if ("prev".equals(tag)) {
            time = firstDate;// 以第一条数据时间点为界限
        } else {
            time = endDate;// 以最后一条数据时间点为界限
        }

        getSalesRecord(tag, time);
    }

    private void getSalesRecord(String tag, Long time) {
        InventoryOutPagingVO inventoryOutPagingVO = new InventoryOutPagingVO();
        inventoryOutPagingVO.setUserId(BaseApplication.USER_ID);
        inventoryOutPagingVO.setStoreId(BaseApplication.STORE.getId());
        inventoryOutPagingVO.setToken(Encrypt.getRandomCipher());
        // The boundary time and the direction tag together tell the request which page of the
        // member's sales to return relative to the rows already shown.
        inventoryOutPagingVO.setTradeTime(new Date(time));
        inventoryOutPagingVO.setMemId(memberShipVO.getId());
        inventoryOutPagingVO.setTag(tag);
        new SalesRecordListBiz(this).execute(inventoryOutPagingVO);
    }

    public void updateSale(List<Sale> records) {

        // A null or empty batch adds nothing, but the adapter is still notified.
        if (records != null && records.size() > 0) {
            // 下拉刷新或首次加载，新的数据放在前面
            if ("prev".equals(tag) || "".equals(tag)) {
                // Prepends the whole batch in its own order. For example, list [C, D] plus batch
                // [A, B] becomes [A, B, C, D]. A "next" batch [E] is appended, giving [A, B, C, D,
                // E].
                this.records.addAll(0, records);
            } else {
                // 上拉加载，新的数据放在后面
                this.records.addAll(records);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void updateSaleByMember(MemberShipInfo member) {
        // A missing member or missing points value shows 0 visits, 0.0 spent and 0 points instead
        // of leaving the fields blank.
        if (member == null || member.getIntegral() == null) {
            tv_times.setText("0");
            tv_total_cost.setText("0.0");
            tv_Integral.setText("0");
        } else {
            // Once points are present, visit count and total spend are also read and converted
            // with toString.
            tv_times.setText(member.getTimes().toString());
            tv_total_cost.setText(member.getTotalCost().toString());
            tv_Integral.setText(member.getIntegral().toString());
        }

    }

}
