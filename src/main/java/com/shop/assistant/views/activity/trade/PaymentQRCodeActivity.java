/*
 * Shows a payment QR code for a sale handed over in the intent, then checks with the payment-state
 * query whether the sale has been paid. initView reads the sale and draws the WeChat or Alipay
 * logo, the amount and the QR code built from its payment URL. The save button runs
 * checkPaymentState, which looks up the sale by its id and closes the screen once the trade is
 * paid.
 */
package com.shop.assistant.views.activity.trade;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.model.enums.PaymentType;
import com.brivavan.model.enums.TradeType;
import com.brivavan.model.po.trade.InventoryOut;
import com.brivavan.model.vo.CCKJVO;
import com.google.zxing.WriterException;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.trade.CheckPaymentStateBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.zxing.encoding.EncodingHandler;
import com.shop.assistant.views.vo.trade.Sale;

import java.util.concurrent.ExecutionException;

public class PaymentQRCodeActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Sale read from the "record" intent extra in initView; checkPaymentState later sends its id
	 * to the payment-state query.
	 */
	private Sale record;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and addListener look up their views.
		setContentView(R.layout.activity_paymentqrcode);
		initView();
		addListener();
	}

	private void addListener() {
		Button btSave=(Button)findViewById(R.id.btSave);
		TextView tvBack = (TextView)findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
	}

	private void initView(){
		record=(Sale)getIntent().getSerializableExtra("record");
		ImageView paymentLogo=(ImageView)findViewById(R.id.paymentLogo);
		ImageView imageView=(ImageView)findViewById(R.id.qrcode);
		TextView tvTradeAmount =(TextView)findViewById(R.id.tvTradeAmount);
		// Payment types other than WeChat or Alipay leave the logo as the layout defines it.
		if(record.getPaymentType()==PaymentType.WECHAT.value()){
			paymentLogo.setImageResource(R.drawable.wepaylogo);
		}else if(record.getPaymentType()==PaymentType.ALIPAY.value()){
			paymentLogo.setImageResource(R.drawable.alipaylogo);
		}
		tvTradeAmount.setText("￥ "+(record.getTradeAmount().toString()));
		// With a null or empty payment URL no QR code is drawn, but the amount is still shown.
		if(record.getPaymentUrl()!=null&&!record.getPaymentUrl().equals("")) {

			try {
				// A WriterException is only printed, so the QR image stays empty.
				Bitmap qRcodeBitmap = EncodingHandler.createQRCode(record.getPaymentUrl(), 360);
				imageView.setImageBitmap(qRcodeBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views do nothing.
		switch(v.getId()){
			case R.id.tvBack:
				finish();
				break;
			case R.id.btSave:
				checkPaymentState();
				break;
		}
	}

	private void checkPaymentState(){
		// Interruption or failure of the query is only printed, so the screen stays open and no
		// message is shown.
		try {
			// blocks until the payment state query has returned
			CCKJVO<InventoryOut> cckjvo=new CheckPaymentStateBiz(this).execute(record.getId()).get();
			// Only a paid trade (TradeType SUCCESS) closes the screen. Any other state, or no answer,
			// keeps it open and asks the user to confirm payment or try again later.
			if(cckjvo!=null&&cckjvo.getData()!=null&&cckjvo.getData().getTradeState()==TradeType.SUCCESS.value()){
				finish();
			}else{
				DialogBoxUtils.showMsgShort(this,"付款状态更新失败,请确认付款成功，或稍后再试。");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
