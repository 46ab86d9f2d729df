/*
 * Runs checkout for one sale passed in the intent. The cashier picks a price mode and a payment
 * method from two popups, then edits the price, privilege, points and cash tendered, and finally
 * saves or prints. Four text watchers feed each edit into shared running totals, with
 * trade_discount as the base and after_discount as the amount due, and reset the fields that
 * depend on them. Saving first checks the network for WeChat or Alipay. It then rescales line
 * amounts to the chosen total, sets earned points and payment type, inserts the sale, and opens
 * the QR or receipt screen.
 */
package com.shop.assistant.views.activity.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.enums.PaymentType;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.common.enums.ClearingType;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.vo.trade.Sale;

import java.math.BigDecimal;

/**
 * 结算操作
 */

public class ClearingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sale received through the intent. Price-mode changes and clearing change its line list and
	 * amounts in place before the insert.
	 */
	private Sale record;// 交易记录
	private TextView tvSettlementprice;// 结算价格
	private TextView tvClearingform;// 结算方式
	private EditText etReceivable;// 应收金额
	private EditText etPriceMode;// 价格模式(一口价  折扣价 ...)
	private EditText etPrivilege;// 优惠
	private EditText etRealprice;// 实收
	private TextView tvPriceMode;// 价格标题
	private LinearLayout lPayg;// 实收layout
	private LinearLayout lChange;// 找零layout
	private TextView vPayg;// 实收显示的分隔
	private EditText etPayg;// 输入实收金额
	private EditText etChange;// 找零
	private Button btSave;

	//////// 积分
	private EditText etPointsdeduction;// 输入积分抵扣
	private LinearLayout lPointsdeduction;// 积分抵扣
	private TextView tvUsable;// 可用积分

	///////// 会员
	private MemberShipInfo member;// 会员

	//////////////// 店铺信息
	private StoreVO storeVo;

	private PopupWindow pwSpric;
	private PopupWindow pwCform;

	/**
	 * ClearingType code. It decides how the watcher reads the price field's text and how clearing
	 * rescales lines.
	 */
	private int priceMode = ClearingType.FIXED_PRICE.value();// 价格模式 默认：一口价
	/**
	 * Last discount figure typed in discount mode, on a scale of ten, so "10" means no reduction.
	 * It is put back into the field when discount mode is chosen again.
	 */
	private String discount;// 折扣
	/**
	 * Amount currently due after privilege and points. It is shown in etRealprice and used for
	 * change, usable points and the saved trade amount.
	 */
	private double after_discount;// 折扣后 零时 价格
	/**
	 * Base amount for the current price mode before privilege and points. Those handlers subtract
	 * from this value rather than from after_discount, so repeated edits do not stack.
	 */
	private double trade_discount;// 折扣后 实际价格
	/**
	 * Total under the typed discount. Clearing compares it with the original trade amount to
	 * decide whether lines must be rescaled.
	 */
	private double d_discount;// 折扣比例价格
	/**
	 * Last fixed price typed. Clearing compares it the same way in fixed-price mode.
	 */
	private double fixedprice;// 一口价 价格
	private double favorable;// 优惠价格
	/**
	 * Highest number of points usable on this sale, filled by setPoints.
	 */
	private int points;// 可用积分
	/**
	 * Money deducted for the points entered, in whole units after integer division by the store's
	 * deduction rate.
	 */
	private int pointSubtract;// 积分抵扣

	private Dialog mDialog;// 提示框

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearing);
		initView();
		addListener();
	}

	/** 初始化控件 */
	private void initView() {
		// The activity needs a "record" extra, because the trade amount is read from it just
		// below.
		record = (Sale) getIntent().getSerializableExtra("record");
		tvSettlementprice = (TextView) findViewById(R.id.tvSettlementprice);
		tvSettlementprice.setText("结算价格: 一口价");
		tvClearingform = (TextView) findViewById(R.id.tvClearingform);
		tvClearingform.setText("结算方式:　现金");
		// This view's tag carries the payment type code that the network check and clearing read
		// back.
		tvClearingform.setTag(1);
		etReceivable = (EditText) findViewById(R.id.etReceivable);
		etRealprice = (EditText) findViewById(R.id.etRealprice);
		tvPriceMode = (TextView) findViewById(R.id.tvPriceMode);
		etPriceMode = (EditText) findViewById(R.id.etPriceMode);
		etPrivilege = (EditText) findViewById(R.id.etPrivilege);
		lPayg = (LinearLayout) findViewById(R.id.lPayg);
		vPayg = (TextView) findViewById(R.id.vPayg);
		lChange = (LinearLayout) findViewById(R.id.lChange);
		lPointsdeduction = (LinearLayout) findViewById(R.id.lPointsdeduction);
		etPayg = (EditText) findViewById(R.id.etPayg);
		etChange = (EditText) findViewById(R.id.etChange);
		etPointsdeduction = (EditText) findViewById(R.id.etPointsdeduction);
		tvPriceMode.setText("一口价:");
		etReceivable.setText(DecimalFormatUtils.getFormat(record.getTradeAmount()));
		etPriceMode.setText(DecimalFormatUtils.getKeep(record.getTradeAmount(), "00"));
		etRealprice.setText(DecimalFormatUtils.getFormat(record.getTradeAmount()));
		MathExtend.lengthfilter(etPriceMode, 2);
		MathExtend.lengthfilter(etPrivilege, 2);
		MathExtend.lengthfilter(etPayg, 2);
		// 默认购买方式为 现金 10折
		discount = "10";
		// 折扣 为  交易金额
		trade_discount = record.getTradeAmount();
		// All running totals start at the original trade amount. Clearing therefore sees no change
		// and leaves line amounts alone until the cashier edits the price.
		after_discount = trade_discount;
		d_discount = trade_discount;
		fixedprice = trade_discount;

		// Runs after the totals are seeded, because setPoints reads after_discount.
		setInteger();

	}

	/**
	 * Loads the store settings for every sale. Only when the sale has a member does it show the
	 * points row and fill in the usable points. tvUsable is bound only here, so setPoints may run
	 * only for member sales, and each caller checks for a member id.
	 */
	private void setInteger() {
		MemberService mService = new MemberService(this);
		StoreService storeS = new StoreService(this);
		storeVo = storeS.getEntityById(record.getStoreId());
		if (record.getMemId() != null) {
			tvUsable = (TextView) findViewById(R.id.tvUsable);
			TextView vPoint = (TextView) findViewById(R.id.vPoint);
			lPointsdeduction.setVisibility(View.VISIBLE);
			vPoint.setVisibility(View.VISIBLE);
			member = mService.getById(record.getMemId());

			setPoints();
			// With no usable points, the points field cannot take focus.
			if (points == 0) {
				etPointsdeduction.setFocusable(false);
			}

		}

	}

	private void addListener() {
		tvSettlementprice.setOnClickListener(this);
		tvClearingform.setOnClickListener(this);
		TextView tvBack = (TextView) findViewById(R.id.tvBack);
		btSave = (Button) findViewById(R.id.btSave);
		Button btPrint = (Button) findViewById(R.id.btPrint);
		tvBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
		btPrint.setOnClickListener(this);

		// The number given to each watcher picks which handler runs: 1 for the price field, 2 for
		// privilege, 3 for cash tendered, 4 for points.
		etPriceMode.addTextChangedListener(new MyWatcher(1));
		etPrivilege.addTextChangedListener(new MyWatcher(2));
		etPayg.addTextChangedListener(new MyWatcher(3));
		etPointsdeduction .addTextChangedListener(new MyWatcher(4));
	}

	private void setPoints() {
		// Usable points are the amount due times the store's rate, truncated and capped at the
		// member's balance. For example, 35.5 due with rate 100 gives 3550, or the balance if that
		// is lower.
		int p = (int) (after_discount * storeVo.getIntegralDeduction());
		if (p > member.getIntegral()) {
			p = member.getIntegral();
		}
		points = p;
		tvUsable.setText( "可用"+points);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.tvSettlementprice:

			// A second tap on the header closes the open popup. Otherwise a new popup is built so
			// it matches the header's current width.
			if (pwSpric == null || !pwSpric.isShowing()) {
				initpwSpric();
				pwSpric.showAsDropDown(tvSettlementprice, 0, 0);
			} else {
				dismispwSpric();
			}

			break;
		case R.id.tvClearingform:
			if (pwCform == null || !pwCform.isShowing()) {
				initpwCform();
				pwCform.showAsDropDown(tvClearingform, 0, 0);
			} else {
				dismispwCform();
			}

			break;
		case R.id.btSave:
			// Only saving goes through the network check; printing saves without it.
			if (checkPaymentAndNetWork()) {
				clearing(false);
			}
			break;
		case R.id.btPrint:
			clearing(true);
			break;
		case R.id.tvCash:
			// 现金
			TextView textCash = (TextView) v;
			// 0 is View.VISIBLE, so cash shows the tendered and change rows. The payment code
			// comes from the tapped item's tag.
			setCform(0, textCash.getText().toString(), Integer.valueOf(textCash
					.getTag().toString()));
			btSave.setText("保　存");
			break;
		case R.id.tvAlipay:
		case R.id.tvWeChat:
			// 支付宝/微信
			TextView text = (TextView) v;
			// 8 is View.GONE, which hides the tendered and change rows. The label changes to
			// collecting because saving with WeChat or Alipay opens the QR screen.
			setCform(8, text.getText().toString(), Integer.valueOf(text
					.getTag().toString()));
			btSave.setText("去收款");
			break;
		case R.id.tvSwipingCard:
			// 刷卡
			TextView textCard = (TextView) v;
			setCform(8, textCard.getText().toString(), Integer
					.valueOf(textCard.getTag().toString()));
			btSave.setText("保　存");
			break;
		case R.id.tvFixedprice:
			// 一口价
			setSpric(ClearingType.FIXED_PRICE.value());

			break;
		case R.id.tvDiscountprice:
			// 折扣价
			setSpric(ClearingType.DISCOUNT_PRICE.value());

			break;
		case R.id.tvMemberprice:
			// 会员价
			setSpric(ClearingType.MEMBER_PRICE.value());

			break;
		case R.id.tvWholesaleprice:
			// 批发价
			setSpric(ClearingType.WHOLESALE_PRICE.value());

			break;
		default:
			break;
		}
	}
	/**
	 * 检测网络(微信 支付宝 再次检测)
	 */
	private boolean checkPaymentAndNetWork(){
		// Returns false only for WeChat or Alipay with no network, after showing a message. Every
		// other payment type passes.
		boolean is=true;
		if((Integer)tvClearingform.getTag()==PaymentType.WECHAT.value()||(Integer)tvClearingform.getTag()==PaymentType.ALIPAY.value()){
			if(!NetworkUtil.isNetworkAvailable(this)){
				DialogBoxUtils.showMsgShort(this, "网络连接异常，请检查网络或选择其他结算方式！");
				is=false;
			}
		}
		return is;
	}

	/** 设置找零 */
	private void setChange() {
		String str_payg = etPayg.getText().toString();
		if (!"".equals(str_payg)) {
			// Change is the tendered amount minus after_discount; for example, 100 tendered on
			// 87.5 due gives 12.5. An empty tender clears the change field.
			double payg = Double.parseDouble(str_payg);
			payg = MathExtend.subtract(payg, after_discount);
			etChange.setText(DecimalFormatUtils.getKeep(payg, "00"));
		} else {
			etChange.setText("");
		}
	}

	private void setSpric(int priceMode) {
		dismispwSpric();

		// Resets privilege, tender, change and points first. Each setText runs that field's
		// watcher, so the deductions reset before the new price is written.
		clear();

		this.priceMode = priceMode;
		if (ClearingType.valueOf(priceMode).title().equals("折扣价")) {
			tvPriceMode.setText("折扣:");
		} else {
			tvPriceMode
					.setText(ClearingType.valueOf(priceMode).title()
							+ ":");
		}

		tvSettlementprice.setText("结算价格: " + ClearingType.valueOf(priceMode).title());

		// Discount and fixed modes reset each line to trade price times quantity, so clearing can
		// rescale from list amounts. Member and wholesale modes price each line from its own
		// column and sum them into a read-only price field.
		if (priceMode == ClearingType.DISCOUNT_PRICE.value()) {
			// 折扣
			for (InventoryOutDetailVO detail : record.getList()) {
				detail.setTradeAmount(MathExtend.multiply(detail.getTradePrice(), detail.getTradeNum()));
			}
			// Writing the price field fires watcher 1, which recomputes the totals for the new
			// mode.
			setPriceModeText(discount, true);

		} else if (priceMode == ClearingType.MEMBER_PRICE.value()) {
			// 会员
			double amount = 0f;
			for (InventoryOutDetailVO detail : record.getList()) {
				detail.setTradeAmount(MathExtend.multiply(detail.getMemPrice(), detail.getTradeNum()));
				amount = MathExtend.add(detail.getTradeAmount(), amount);
			}
			setPriceModeText(DecimalFormatUtils.getKeep(amount, "00"),
					false);
		} else if (priceMode == ClearingType.WHOLESALE_PRICE.value()) {
			// 批发
			double amount = 0f;
			for (InventoryOutDetailVO detail : record.getList()) {
				detail.setTradeAmount(MathExtend.multiply(detail.getDisPrice2(),
						detail.getTradeNum()));
				amount = MathExtend.add(detail.getTradeAmount(), amount);
			}
			setPriceModeText(DecimalFormatUtils.getKeep(amount, "00"),
					false);
		} else {
			// 一口价
			for (InventoryOutDetailVO detail : record.getList()) {
				detail.setTradeAmount(MathExtend.multiply(detail.getTradePrice(), detail.getTradeNum()));
			}
			setPriceModeText(DecimalFormatUtils.getKeep(fixedprice, "00"),
					true);
		}

	}

	/** 设置结算方式 */
	private void setCform(int visib, String text, int paymentType) {
		// visib goes straight to setVisibility, so callers pass View visibility constants.
		lChange.setVisibility(visib);
		lPayg.setVisibility(visib);
		vPayg.setVisibility(visib);
		tvClearingform.setText("结算方式:" + text);
		tvClearingform.setTag(paymentType);
		dismispwCform();
	}

	private void clear() {
		etPrivilege.setText("");
		etPayg.setText("");
		etChange.setText("");
		etPointsdeduction.setText("");
	}

	/** 设置价格 可设置焦点 */
	private void setPriceModeText(String price, boolean focusable) {
		etPriceMode.setText(price);
		// Passing false makes the member and wholesale totals non-editable.
		etPriceMode.setFocusable(focusable);
		etPriceMode.setFocusableInTouchMode(focusable);
	}

	/** 设置优惠价格 */
	private void setFavorablePrice() {
		// Tender, change and points are cleared because they all depend on the amount due.
		etPayg.setText("");
		etChange.setText("");
		etPointsdeduction.setText("");
		String str_favorable = etPrivilege.getText().toString();
		if ("".equals(str_favorable)) {
			str_favorable = "0";

		}
		// An empty privilege counts as zero, and the value is also stored on the sale as its
		// discount.
		favorable = Double.parseDouble(str_favorable);
		record.setDiscount(favorable);
		// Recomputed from trade_discount, so typing 5 and then 50 deducts 50, not 55. Usable
		// points are refreshed before the point deduction is applied, because setPoints reads
		// after_discount.
		after_discount = MathExtend.subtract(trade_discount, favorable);
		if (record.getMemId() != null) {
			setPoints();
		}

		if (pointSubtract > 0) {
			after_discount = MathExtend.subtract(after_discount, pointSubtract);
		}

		etRealprice.setText(DecimalFormatUtils
				.getFormat(after_discount));
	}

	/** 设置积分抵扣 */
	private void setPointSubtract() {
		// 清空
		etPayg.setText("");
		etChange.setText("");

		String str_point = etPointsdeduction.getText().toString();
		if ("".equals(str_point)) {
			str_point = "0";

		}

		// An entry above the usable limit is cut to the limit and written back, which runs this
		// watcher again with the capped value.
		int point = Integer.valueOf(str_point);
		if (point > points) {
			point = points;
			etPointsdeduction.setText(String.valueOf(point));
		}
		record.setUseIntegral(point);
		// Points convert to money by integer division. With rate 100, 250 points deduct 2, and
		// clearing then refuses the sale because 250 is not a multiple of 100.
		pointSubtract = point == 0 ? 0 : point
				/ storeVo.getIntegralDeduction();

		record.setDeductionIntegral(new BigDecimal(pointSubtract));

		// Like privilege, this starts from trade_discount and subtracts both deductions, so
		// neither stacks with an earlier value.
		after_discount = MathExtend.subtract(trade_discount, pointSubtract);
		if (favorable > 0) {
			after_discount = MathExtend.subtract(after_discount, favorable);
		}
		etRealprice.setText(DecimalFormatUtils
				.getFormat(after_discount));
	}

	/**
	 * 结算方式
	 */
	private void initpwCform() {
		View customView = getLayoutInflater().inflate(
				R.layout.popview_clearingform, null, false);
		// The width follows the header so the dropdown lines up under it.
		pwCform = new PopupWindow(customView, tvClearingform.getWidth(),
				LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		pwCform.setAnimationStyle(R.style.AnimationFade);
		pwCform.setFocusable(true);
		// 触摸弹出内容时关闭
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch is not consumed after the popup closes.
				dismispwCform();
				return false;
			}
		});
		TextView tvCash = (TextView) customView.findViewById(R.id.tvCash);// 现金
		TextView tvSwipingCard = (TextView) customView
				.findViewById(R.id.tvSwipingCard);// 刷卡
		TextView tvWeChat = (TextView) customView.findViewById(R.id.tvWeChat);// 微信
		TextView tvAlipay = (TextView) customView.findViewById(R.id.tvAlipay);// 支付宝
		tvCash.setOnClickListener(this);
		tvSwipingCard.setOnClickListener(this);
		tvWeChat.setOnClickListener(this);
		tvAlipay.setOnClickListener(this);

	}

	/** 销毁结算方式 */
	private void dismispwCform() {
		if (pwCform != null && pwCform.isShowing()) {
			pwCform.dismiss();
			// Set to null so the next tap builds a new popup.
			pwCform = null;
		}
	}

	/**
	 * 结算价格
	 */
	private void initpwSpric() {
		View customView = getLayoutInflater().inflate(
				R.layout.popview_settlementprice, null, false);
		pwSpric = new PopupWindow(customView, tvSettlementprice.getWidth(),
				LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		pwSpric.setAnimationStyle(R.style.AnimationFade);
		pwSpric.setFocusable(true);
		// 触摸弹出内容时关闭
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismispwSpric();
				return false;
			}
		});

		TextView tvFixedprice = (TextView) customView
				.findViewById(R.id.tvFixedprice);// 一口价
		TextView tvDiscountprice = (TextView) customView
				.findViewById(R.id.tvDiscountprice);// 折扣价
		TextView tvMemberprice = (TextView) customView
				.findViewById(R.id.tvMemberprice);// 会员价
		TextView tvWholesaleprice = (TextView) customView
				.findViewById(R.id.tvWholesaleprice);// 批发价
		tvFixedprice.setOnClickListener(this);
		tvDiscountprice.setOnClickListener(this);
		tvMemberprice.setOnClickListener(this);
		tvWholesaleprice.setOnClickListener(this);

	}

	/** 销毁结算价格 */
	private void dismispwSpric() {
		if (pwSpric != null && pwSpric.isShowing()) {
			pwSpric.dismiss();
			pwSpric = null;
		}
	}

	/****
	 * 结算 订单明细及总计 保存
	 * 
	 */
	private void clearing(Boolean isPrint) {
		// The loading dialog goes up first, so each exit below dismisses it.
		setMdialog("正在处理...");
		String str_point = etPointsdeduction.getText().toString();
		if (!"".equals(str_point)) {
			int point = Integer.valueOf(str_point);
			// Points must be a whole multiple of the store rate; otherwise the remainder is lost
			// by the integer division in setPointSubtract. In that case the sale is stopped with a
			// prompt.
			if (point % storeVo.getIntegralDeduction() > 0) {
				dialogDismiss();
				setDialog("您输入的积分必须为“" + storeVo.getIntegralDeduction()
						+ "”的倍数，否则会浪费积分！");
				return;
			}
		}

		SaleService service = new SaleService(this);
		double amount = record.getTradeAmount();

		// Lines are rescaled only in discount or fixed mode, and only when the typed total differs
		// from the original trade amount.
		if ((priceMode == ClearingType.DISCOUNT_PRICE.value() && amount != d_discount)
				|| (priceMode == ClearingType.FIXED_PRICE.value() && amount != fixedprice)) {
			// 修改了折扣
			int c = record.getList().size();
			int count = 0;
			double c_amount = 0.00;
			// This local discount hides the field and holds the raw number from the price field: a
			// tenth-scale rate in discount mode, or the fixed total in fixed mode.
			double discount = Double.parseDouble(etPriceMode.getText()
					.toString());

			for (int i = 0; i < c; i++) {
				InventoryOutDetailVO detail = record.getList().get(i);
				double tradeAmount = detail.getTradeAmount();

				if (priceMode == ClearingType.DISCOUNT_PRICE.value()) {
					// Discount mode scales each line by the rate over ten. Fixed mode, below,
					// scales by the fixed total over the original amount.
					double num = MathExtend.divide(discount, 10, 10, 0);
					tradeAmount = DecimalFormatUtils.getKeepTwo(MathExtend.multiply(tradeAmount, num));
					detail.setTradeAmount(tradeAmount);
					// The last line takes the target total minus the rounded earlier lines, so the
					// lines sum exactly. For example, a fixed price of 20 on three lines of 10
					// gives 6.67, 6.67 and 6.66.
					if (count >= c - 1) {
						detail.setTradeAmount(MathExtend.subtract(d_discount, c_amount));
					} else {
						c_amount = MathExtend.add(c_amount, tradeAmount);

					}
				} else {
					double num = MathExtend.divide(discount, amount, 10, 0);
					tradeAmount = DecimalFormatUtils.getKeepTwo(MathExtend.multiply(tradeAmount, num));
					detail.setTradeAmount(tradeAmount);
					if (count >= c - 1) {
						detail.setTradeAmount(MathExtend.subtract(discount, c_amount));
					} else {
						c_amount = MathExtend.add(c_amount, tradeAmount);
					}
				}

				count++;
			}
		}

		// The saved amount is the amount due after privilege and points, not the line total.
		record.setTradeAmount( after_discount);
		int integral = 0;
		if (storeVo.getIntegralRule() != null && storeVo.getIntegralRule() > 0) {
			// The cast applies to after_discount before dividing, so 99.9 due with rule 10 earns 9
			// points. A missing rule or a rule of zero earns none.
			integral = (int) after_discount
					/ storeVo.getIntegralRule();
		}

		record.setIntegral(integral);

		record.setPaymentType((Integer) tvClearingform.getTag());// 支付方式

		try {

			long rowId = service.insert(record);
			// The result code is set before the insert result is checked.
			setResult(ClearingType.CLEARING_OK.value());
			if (rowId != 0) {
				dialogDismiss();
				if (isPrint) {
					print();
				} else {
					// After a WeChat or Alipay save, the QR payment screen opens with the saved
					// sale. The activity finishes after any nonzero row id.
					if(record.getPaymentType()==PaymentType.WECHAT.value()||record.getPaymentType()==PaymentType.ALIPAY.value()){
						Intent intent=new Intent(this,PaymentQRCodeActivity.class);
						intent.putExtra("record", record);
						startActivityForResult(intent,1088);
					}
				}
				finish();
			} else {
				dialogDismiss();
				DialogBoxUtils.showMsgShort(this, "保存失败！请重新添加。");
			}

		} catch (Exception e) {
			dialogDismiss();
			// Cash and POS failures show a short generic message; other payment types show the
			// exception text in a dialog.
			if(record.getPaymentType()==PaymentType.CASH.value()||record.getPaymentType()==PaymentType.POS.value()){
				DialogBoxUtils.showMsgShort(this, "保存失败！请重新添加。");
			}else{
				DialogBoxUtils.showDialog(this, e.getMessage());		
			}
		}
	}

	/**
	 * 小票打印
	 * 
	 */
	private void print() {

		Intent intent = new Intent(this, ShoppingListActivity.class);
		intent.putExtra("record", record);
		startActivity(intent);
	}

	/** 提示错误 */
	private void setDialog(String text) {

		new AlertDialog.Builder(this).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	/** 处理中对话框 */
	private void setMdialog(String text) {
		// Cannot be cancelled, so the cashier cannot act while the save runs.
		mDialog = new LoadingDialog(this, text,
				R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);// 点击屏幕不消失
		mDialog.setCancelable(false);// 按返回键不消失
	}

	/** 关闭对话框 */
	private void dialogDismiss() {
		// The null check lets any path call this whether or not the dialog is showing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	/**
	 * Sends each field's text changes to its handler, chosen by the sign given at registration.
	 * Only onTextChanged does any work.
	 */
	class MyWatcher implements TextWatcher {

		private int sign;

		public MyWatcher(int sign) {
			this.sign = sign;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			switch (sign) {
			case 1:
				String str_discount = etPriceMode.getText().toString();
				if ("".equals(str_discount)) {
					str_discount = "0";
				}

				// An empty price counts as zero. In discount mode the number is a tenth-scale
				// rate: 8.5 on a 200 sale gives 0.85 and 170 due. In fixed mode the number is the
				// total itself.
				after_discount = Double.parseDouble(str_discount);
				if (priceMode == ClearingType.DISCOUNT_PRICE
						.value()) {
					// 折扣 (记录 折扣后价格)
				double num=MathExtend.divide(after_discount, 10,10,0);
				 after_discount = MathExtend.multiply(num, record
							.getTradeAmount());
				 d_discount = MathExtend.multiply(num, record
						.getTradeAmount());
			  discount = str_discount;
				} else if (priceMode == ClearingType.FIXED_PRICE
						.value()) {
					fixedprice = Double.parseDouble(str_discount);
				}

				// The new figure becomes the base for privilege and points. clear() then resets
				// those fields, and their watchers recompute after_discount from this base.
				trade_discount = after_discount;
				if (record.getMemId() != null) {
					setPoints();
				}

				etRealprice.setText(DecimalFormatUtils
						.getFormat(after_discount));
				clear();
				break;

			case 2:
				// 优惠
				setFavorablePrice();
				break;
			case 3:
				// 找零
				setChange();
				break;
			case 4:
				// 积分抵扣
				setPointSubtract();

				break;

			default:
				break;
			}
		}

	}

}
