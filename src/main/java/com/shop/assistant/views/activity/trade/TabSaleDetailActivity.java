/*
 * Shows the detail screen for one sale: sale summary values are read from the launching Intent
 * into a Sale object and the header text views, and the sale's line items are loaded into a list.
 * onCreate runs initView, setData and addListener in that order, because setData writes into the
 * record and views that initView creates. Line items come from SaleService first; when it returns
 * none, SalesRecordDetailBiz is executed with the sale id instead. update keeps the record's item
 * list and the adapter's rows the same, and the print row hands the record to
 * ShoppingListActivity.
 */
package com.shop.assistant.views.activity.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.parser.trade.SalesRecordDetailBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.SaleDetailAdapter;
import com.shop.assistant.views.vo.trade.Sale;

import java.math.BigDecimal;
import java.util.List;

public class TabSaleDetailActivity extends BaseActivity implements  View.OnClickListener {

    private ListView list_record;
    private List<InventoryOutDetailVO> details;
    private TextView tv_title, t_total, t_point,btBack, tv_favorable, tv_member;
    private SaleDetailAdapter adapter;
    private Sale record;
    private RelativeLayout rlPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_sale_detail);
        // 初始化控件
        initView();
        // Must follow initView, since it fills record and the text views created there.
        setData();
        // 添加监听方法
        addListener();

    }



    @Override
    public void onClick(View v) {
        // The back button closes the screen; the print row opens ShoppingListActivity with the
        // current record.
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.rlPrint:
                Intent intent= new Intent (this,ShoppingListActivity.class);
                intent.putExtra("record",record);
                startActivity(intent);
                break;

        }

    }

    private void initView() {
        record=new Sale();
        list_record = (ListView) findViewById(R.id.list_record);
        tv_title = (TextView) findViewById(R.id.tv_title);
        t_total = (TextView) findViewById(R.id.t_total);
        t_point = (TextView) findViewById(R.id.t_point);
        btBack= (TextView) findViewById(R.id.btBack);

        tv_member = (TextView) this.findViewById(R.id.tv_member);
        tv_favorable= (TextView) findViewById(R.id.tv_favorable);
        rlPrint=(RelativeLayout)findViewById(R.id.rlPrint);

        // details is still null here because setData runs later; rows reach the adapter through
        // update.
        adapter = new SaleDetailAdapter(TabSaleDetailActivity.this, details);
        list_record.setAdapter(adapter);
    }

    private void setData(){
        String id = getIntent().getStringExtra("id");
        String strDate = getIntent().getStringExtra("strDate");
        double amount = getIntent().getDoubleExtra("amount", 0);
        double favorable = getIntent().getDoubleExtra("favorable", 0);
        String num = getIntent().getStringExtra("num");
        String memId = getIntent().getStringExtra("memId");
        int useIntegral = getIntent().getIntExtra("useIntegral", 0);
        double deductionIntegral = getIntent().getDoubleExtra("deductionIntegral", 0);
        record.setId(id);
        record.setTradeAmount(amount);
        record.setDiscount(favorable);
        // Integer.parseInt throws NumberFormatException if the "num" extra is missing or not a
        // whole number.
        record.setTradeNum(Integer.parseInt(num));
        record.setUseIntegral(useIntegral);
        // BigDecimal.valueOf(double) uses the double's canonical decimal string, so 0.1 stays
        // 0.1.
        record.setDeductionIntegral(BigDecimal.valueOf(deductionIntegral));
        record.setMemId(memId);
        StoreService storeS = new StoreService(this);
        // "0" is the store id looked up when BaseApplication.STORE is not set.
        String store_id = "0";
        if (BaseApplication.STORE != null)
            store_id = BaseApplication.STORE.getId();
        StoreVO storeVo = storeS.getEntityById(store_id);
        int integral = 0;
        // Earned points are whole amount units divided by the rule with integer division, e.g.
        // amount 57.8 and rule 10 give (int)57.8 = 57, then 57 / 10 = 5. A null or non-positive
        // rule leaves 0 and avoids dividing by zero.
        if (storeVo.getIntegralRule() != null) {
            if (storeVo.getIntegralRule() > 0) {
                integral = (int)amount / storeVo.getIntegralRule();
            }
        }
        record.setIntegral(integral);

        MemberService mService = new MemberService(this);
        MemberShip member = mService.getMemberShip(memId);
        // With no member found for memId the member line is hidden rather than left showing its
        // layout text.
        if (member == null) {
            tv_member.setVisibility(View.GONE);
        } else {
            tv_member.setText(member.getName() + "," + member.getMemberMobile());
        }
        tv_title.setText(strDate);
        t_total.setText("共计" + num + "件，合计" + DecimalFormatUtils.getFormat(amount) + "元");
        tv_favorable.setText("减免：" + DecimalFormatUtils.getFormat(favorable));
        // The points line is made visible only when points were used in this sale.
        if (useIntegral > 0) {
            t_point.setVisibility(View.VISIBLE);
            t_point.setText("本次使用"+useIntegral+"积分，抵扣" + DecimalFormatUtils.getFormat(deductionIntegral)
                    + "元");
        }
        SaleService service=new SaleService(this);
        details=service.getDetails(id);
        // Local details are shown directly; otherwise the background task is started with the same
        // sale id.
        if(details.size()>0){
            record.setList(details);
            this.update(details);
        }else {
            SalesRecordDetailBiz biz = new SalesRecordDetailBiz(this);
            biz.execute(id);
        }
    }

    private void addListener() {
        btBack.setOnClickListener(this);
        rlPrint.setOnClickListener(this);
    }

    /**
     * Sets the list on both the record and the adapter, so the rows shown and the data sent for
     * printing match.
     */
    public void update(List<InventoryOutDetailVO> details) {
        record.setList(details);
        adapter.update(details);
    }
}
