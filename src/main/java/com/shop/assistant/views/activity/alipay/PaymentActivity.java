/*
 * Handles checkout for an SMS package: it reads count, price and order flags from the launching
 * Intent, then either submits a new order or reuses an existing one. It then builds and signs an
 * Alipay order string and runs PayTask on a separate thread. The result returns through mHandler
 * on the main thread and is mapped to setStatus. Success sends a finished-state update, while
 * other outcomes only show a toast. orderId and isOrder are shared state: smsBuy assigns a new
 * orderId that every later setRequest reuses, and once isOrder is true upDateStatus returns result
 * 1001 to the caller.
 */
package com.shop.assistant.views.activity.alipay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivavan.model.enums.TradeType;
import com.brivavan.model.po.trade.SmsBuy;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.AlipayConfig;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SignUtils;
import com.shop.assistant.service.parser.alipay.SmsBuyParserBiz;
import com.shop.assistant.service.parser.alipay.SmsBuyUpdateParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 支付页面
 */
@SuppressLint("HandlerLeak")
public class PaymentActivity extends BaseActivity implements View.OnClickListener{
	
	private static final int SDK_PAY_FLAG = 1;

	private TextView btBack, tvCancel;

	private Button btPay;

	private String orderId;

	private int smNum;

	private double smsAmount;

	private boolean isOrder;

	private Dialog mDialog;
	
	/**
	 * 数据初始化
	 */
	private void initView() {
		btBack = (TextView) findViewById(R.id.btBack);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		TextView smsNum = (TextView) findViewById(R.id.smsNum);
		TextView smsPrice = (TextView) findViewById(R.id.smsPrice);
		btPay = (Button) findViewById(R.id.btPay);

		// Missing extras default to 0 messages, 0 amount and no existing order; orderId is only
		// read from the Intent when isOrder is true, otherwise smsBuy generates it.
		smNum = getIntent().getIntExtra("smsNum",0);
		smsAmount = getIntent().getDoubleExtra("smsAmount",0);
		isOrder = getIntent().getBooleanExtra("isOrder", false);
		if(isOrder){
			orderId = getIntent().getStringExtra("orderId");
			tvCancel.setVisibility(View.VISIBLE);
		}
		smsNum.setText(smNum+"条");
		smsPrice.setText(DecimalFormatUtils.notKeepDecimal(smsAmount)+"元");
	}
	
	/**
	 * 点击事件
	 */
	private void addListener() {
		btBack.setOnClickListener(this);
		btPay.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_payment);
		initView();
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.tvCancel:
			new AlertDialog.Builder(PaymentActivity.this)
            .setTitle("取消提示")
            .setMessage("确定取消该订单吗？")
            // 设置确定按钮
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Confirming sends a 取消 update, which setRequest turns into the CLOSED state
                	// for the current orderId.
                	smsCancel();;
                }
            }).setNegativeButton("取消", null)
            .create().show();
			break;
		case R.id.btPay:
			if(isOrder){
				// 订单已提交过，直接继续支付
				CCKJVO<SmsBuy> submitted = new CCKJVO<SmsBuy>();
				// State 1 is the only value pay accepts as a submitted order, so this skips the
				// server submit and goes straight to signing and paying.
				submitted.setState(1);
				pay(submitted);
			} else {
				smsBuy();
			}
			break;
		}
	}
	
	/**
	 * 发起短信购买
	 */
	private void smsBuy(){
		setDialog("正在提交...");
		// A fresh GUID is generated for each new submission and must be set before setRequest,
		// which copies it into this request and every later status update.
		orderId = UUIDGenerator.newGuid();
		SmsBuy smsBuy = setRequest("新增");
		new SmsBuyParserBiz(this).execute(smsBuy);
	}
	
	/**
	 * 取消短信订单
	 */
	private void smsCancel(){
		setDialog("正在取消...");
		SmsBuy smsBuy = setRequest("取消");
		new SmsBuyUpdateParserBiz(this, "取消").execute(smsBuy);
	}
	
	/**
	 * 更新订单状态
	 * @param status
	 */
	private void setStatus(String status){
		// Setting isOrder after any payment outcome makes a later tap on pay skip order creation,
		// and makes upDateStatus return result 1001.
		isOrder = true;
		// Only 支付成功 sends a server update (FINISHED via setRequest); pending or failed outcomes
		// just show their text and leave the order open.
		if("支付成功".equals(status)){
			setDialog("支付处理中...");
			SmsBuy smsBuy = setRequest(status);
			new SmsBuyUpdateParserBiz(this, status).execute(smsBuy);
		}else{
			DialogBoxUtils.showMsgShort(this, status);
		}
	}
	
	/**
	 * 更新订单状态
	 * @param status
	 * @return
	 */
	private SmsBuy setRequest(String status){
		// Every request carries the current orderId, user id, count, amount and a fresh random
		// token. status picks the extra field: 新增 sets buyTime, 取消 sets CLOSED, and anything else
		// (here only 支付成功) sets FINISHED.
		SmsBuy smsBuy = new SmsBuy();
		smsBuy.setId(orderId);
		smsBuy.setUserid(BaseApplication.USER_ID);
		smsBuy.setNum(smNum);
		smsBuy.setAmount(smsAmount);
		smsBuy.setToken(Encrypt.getRandomCipher());
		if("新增".equals(status)){
			smsBuy.setBuyTime(new Date());
		}else if("取消".equals(status)){
			smsBuy.setState(TradeType.CLOSED.value());
		}else{
			smsBuy.setState(TradeType.FINISHED.value());
		}
		return smsBuy;
	}
	
	/**
	 * 订单更新状态回调
	 * @param status
	 */
	public void upDateStatus(String status, String msg){
		dialogDismiss();
		// For a cancel the server message msg is shown, for other statuses the status text itself;
		// the screen then closes in every case.
		DialogBoxUtils.showMsgShort(this, "取消".equals(status)?msg:status);
		if(isOrder){
			//短信购买--返回刷新
			setResult(1001);
		}
		finish();
	}
	
	/**
	 * 唤醒支付宝支付
	 * @param cckjvo
	 */
	public void pay(CCKJVO<SmsBuy> cckjvo) {
		dialogDismiss();
		// The loading dialog is dismissed first in both branches; any state other than 1 stops
		// here with a toast.
		if (1 != cckjvo.getState()) {
			DialogBoxUtils.showMsgShort(this, "提交失败，请重新提交！");
		} else {
			// Example: 500 messages at 50.0 gives 短信数量：500条，共计：50.0元, and String.valueOf sends
			// total_fee as "50.0".
			String msg = "短信数量："  + smNum + "条，共计：" + smsAmount + "元";
			String orderInfo = getOrderInfo("营销短信包", msg, String.valueOf(smsAmount));
			String sign = sign(orderInfo);
			try {
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (Exception e) {
				// If encoding throws, sign keeps its unencoded value and payment still goes ahead.
				e.printStackTrace();
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&sign_type=\"" + AlipayConfig.sign_type + "\"";
			// The pay call runs on a separate thread, and its raw result string is posted to
			// mHandler with what set to SDK_PAY_FLAG, so the result is handled on the main thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PaymentActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
	
	/**
     * 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + AlipayConfig.partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + AlipayConfig.seller_id + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + AlipayConfig.notify_url + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"" + AlipayConfig.input_charset + "\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }
    
    /**
     * 系统订单号
     */
    private String getOutTradeNo() {
    	// A new GUID on every call, independent of orderId, so each payment attempt for the same
    	// order sends a different out_trade_no.
    	return UUIDGenerator.newGuid();
    }
    
    /**
     * 加密
     */
    private String sign(String content) {
        // The whole orderInfo string is signed exactly as built, so changing any field or its
        // order changes the signature.
        return SignUtils.sign(content, AlipayConfig.private_key);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only the status code decides the outcome; any status other than 9000 or
                    // 8000, including a missing one, falls through to 支付失败.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        setStatus("支付成功");
                    } else {
                        // “8000”代表支付结果还在等待确认
                    	if (TextUtils.equals(resultStatus, "8000")) {
                    		setStatus("支付结果确认中");
                        } else {
                        	setStatus("支付失败");
                        }
                        
                    }
                    break;
                }
            }
        }
    };
    
    /**
	 * show the dialog
	 * @param text
	 */
	private void setDialog(String text){
		// Each call replaces mDialog with a dialog the user cannot dismiss, so every result path
		// has to reach dialogDismiss.
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
	}

	/**
	 * Dialog消失
	 */
	private void dialogDismiss(){
		// The null check makes repeated calls harmless, for example pay on the resume-order path,
		// where no dialog was shown.
		if(mDialog != null){		
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
