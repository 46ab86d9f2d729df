/*
 * Edits an existing commodity passed in the launching intent, checks the edited fields, and saves
 * the change on the server, locally, or both. init binds the views, fills them from the intent's
 * CommodityVO through setGoodsInfo, and wires the listeners. onClick routes the save button and
 * each print-dialog button into getgoodsdata, which validates the input and builds a new
 * CommodityVO through setgoodsinfo. UpdateGoodsInfo sends that object to the server on a
 * background task when the network is up, or tags it with SynchType.ISSYNCH when it is not; both
 * paths end in localUpdateGoods. localUpdateGoods writes the local record, returns the item to the
 * caller with result code 1001, and may open the print preview. categoryId and goodsId are shared
 * state: both are seeded from the intent, and categoryId is later replaced by the category
 * picker's result.
 */
package com.shop.assistant.views.activity.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.BarcodeType;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.enums.FliterType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.print.PrintPreviewActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UpdateGoodsActivity extends BaseActivity implements View.OnClickListener {

	private AutoCompleteTextView act_goods_brand;
	/**
	 * Brand suggestions from the last touch on the brand field; each touch replaces the list.
	 */
	private List<String> brands;
	private Button bt_updatagoods, bt_barcode;
	/**
	 * The one GoodsService instance, used for the brand lookup, the remote update and the local
	 * update.
	 */
	private GoodsService goodsMervice;
	private EditText et_goods_name;// 商品名字
	private EditText et_goods_model;// 商品型号
	private EditText et_goods_buy_price;// 商品零售价
	private EditText et_member_price;// 商品会员 价
	private EditText et_wholesale_price;// 商品批发价
	private EditText et_stock_price;// 商品 库 存价
	private LinearLayout rl_chose_category;
	private EditText tv_goods_Bar_code;
	private EditText et_goods_color;// 颜色
	private TextView tv_chose_category;
	/**
	 * Seeded from the intent and replaced when the category picker returns. getgoodsdata refuses
	 * to save while it is null or empty.
	 */
	private String categoryId;
	private String goodsname;
	private SharedPreferences sp;
	/**
	 * The print-choice dialog, built only when rlPrint is clicked. btCancel and addPrint dismiss
	 * it.
	 */
	private AlertDialog dialog;
	private String goodsId;
	/**
	 * Holds the item read from the intent at first; setgoodsinfo replaces it with a new object on
	 * every save attempt.
	 */
	private CommodityVO commodityVO;
	private ListView listView;

	private RelativeLayout mRlTypeList;
	private PopupWindow popupWindow;
	private boolean isShowPopup = false;
	private LinearLayout ll_updatagoods;
	private RelativeLayout rlPrint;
	private TextView imageLeft;// 左上角点击事件
	private TextView tv_goods_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_goods_infor);
		init();
	}

	/**
	 * 初始化空间以及获取数据
	 */
	private void init() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		bt_barcode = (Button) findViewById(R.id.bt_barcode);
		mRlTypeList = (RelativeLayout) findViewById(R.id.rl_type_list);
		bt_updatagoods = (Button) findViewById(R.id.bt_updatagoods);
		et_goods_name = (EditText) findViewById(R.id.et_goods_name);
		et_goods_model = (EditText) findViewById(R.id.et_goods_model);
		et_goods_buy_price = (EditText) findViewById(R.id.et_goods_buy_price);
		et_member_price = (EditText) findViewById(R.id.et_member_price);
		et_wholesale_price = (EditText) findViewById(R.id.et_wholesale_price);
		et_stock_price = (EditText) findViewById(R.id.et_stock_price);
		tv_goods_Bar_code = (EditText) findViewById(R.id.tv_goods_Bar_code);
		et_goods_color = (EditText) findViewById(R.id.et_goods_color);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		MathExtend.lengthfilter(et_goods_buy_price, 2);
		MathExtend.lengthfilter(et_wholesale_price, 2);
		MathExtend.lengthfilter(et_member_price, 2);
		MathExtend.lengthfilter(et_stock_price, 2);
		rlPrint = (RelativeLayout) findViewById(R.id.rlPrint);
		ll_updatagoods = (LinearLayout) findViewById(R.id.ll_updatagoods);
		ll_updatagoods.setVisibility(View.VISIBLE);
		act_goods_brand = (AutoCompleteTextView) findViewById(R.id.act_goods_brand);
		tv_goods_title.setText("修改商品");
		tv_chose_category = (TextView) findViewById(R.id.tv_chose_category);// 商品类别
		rl_chose_category = (LinearLayout) findViewById(R.id.rl_chose_category);

		goodsMervice = new GoodsService(this);
		// setGoodsInfo must run before any save because it seeds categoryId and goodsId.
		setGoodsInfo();// 把编辑的商品信息显示到界面上
		getBrand();
		addlister();
	}

	private void addlister() {
		rlPrint.setOnClickListener(this);
		imageLeft.setOnClickListener(this);
		bt_barcode.setOnClickListener(this);
		rl_chose_category.setOnClickListener(this);
		bt_updatagoods.setOnClickListener(this);
	}

	/**
	 * 获取跳转传过来的商品信息，并显示在EditView上
	 */
	private void setGoodsInfo() {
		// The CommodityVO arrives under the key "memberShipVO". If the extra is missing, this cast
		// yields null and the next line throws.
		commodityVO = (CommodityVO) getIntent().getSerializableExtra(
				"memberShipVO");
		tv_chose_category.setText(commodityVO.getCatalogName());
		tv_goods_Bar_code.setText(commodityVO.getCode());
		et_goods_name.setText(commodityVO.getName());
		et_goods_buy_price.setText(String.valueOf(commodityVO.getDisPrice()));
		String member_price = String.valueOf(commodityVO.getMemPrice());
		// Prices are doubles, and String.valueOf(0.0) gives "0.0", so a zero member price is shown
		// as an empty field. getgoodsdata turns an empty field back into "0", so a zero price
		// round-trips unchanged.
		if ("0.0".equals(member_price)) {
			member_price = "";
		}
		et_member_price.setText(member_price);
		String wholesale_price = String.valueOf(commodityVO.getDisPrice2());
		if ("0.0".equals(wholesale_price)) {
			wholesale_price = "";
		}
		et_wholesale_price.setText(wholesale_price);
		String stock_price = String.valueOf(commodityVO.getDisPrice3());
		if ("0.0".equals(stock_price)) {
			stock_price = "";
		}
		et_stock_price.setText(stock_price);

		act_goods_brand.setText(commodityVO.getBrand());
		et_goods_color.setText(commodityVO.getColor());
		et_goods_model.setText(commodityVO.getSpecSize());
		categoryId = commodityVO.getCatalogId();
		goodsId = commodityVO.getId();
	}

	/**
	 * 获取商品品牌
	 */
	private void getBrand() {
		// Suggestions are fetched each time the field is touched, filtered by the text already
		// typed, and only when the store has an id. Returning false lets normal touch handling
		// such as focus and cursor placement go on.
		act_goods_brand.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (BaseApplication.STORE.getId() != null) {
					String brand = act_goods_brand.getText().toString().trim();
					brands = goodsMervice.getGoodsBrand(
							BaseApplication.STORE.getId(), brand);
					// A null result leaves the previous adapter and suggestions in place.
					if (brands != null) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								UpdateGoodsActivity.this,
								android.R.layout.simple_list_item_1, brands);
						act_goods_brand.setAdapter(adapter);
						act_goods_brand.showDropDown();
					}
				}
				return false;
			}
		});
	}

	/**
	 * 当取到输入的值时，把值设置到商品对象里
	 */
	public void getgoodsdata(boolean isPrint, int code) {
		// Checks run in this order: category id, code, name, then retail price (non-empty and
		// accepted by Regex.Regexnumber), then parsing. The first failure shows a short message
		// and stops. isPrint and code pass through unchanged to localUpdateGoods.
		String goodscategory = tv_chose_category.getText().toString().trim();
		String goodsbarcode = tv_goods_Bar_code.getText().toString().trim();
		String goodsname = et_goods_name.getText().toString().trim();
		String goodscolor = et_goods_color.getText().toString().trim();
		String goodsmodel = et_goods_model.getText().toString().trim();
		String goodsprice = et_goods_buy_price.getText().toString().trim();
		String memberprice = et_member_price.getText().toString().trim();
		// Member, wholesale and stock prices are optional. For example, an empty member field
		// becomes "0", then Double.valueOf gives 0.0 in setgoodsinfo.
		if ("".equals(memberprice)) {
			memberprice = "0";
		}
		String wholesaleprice = et_wholesale_price.getText().toString().trim();
		if ("".equals(wholesaleprice)) {
			wholesaleprice = "0";
		}
		String stockprice = et_stock_price.getText().toString().trim();
		if ("".equals(stockprice)) {
			stockprice = "0";
		}
		String goodsbrand = act_goods_brand.getText().toString().trim();
		// The stored categoryId is checked, not the category text shown on screen.
		if (!"".equals(categoryId) && categoryId != null) {
			if ("".equals(goodsbarcode)) {
				DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this, "编码/条码不能为空");
			} else if (!"".equals(goodsname) && goodsname != null) {
				if ("".equals(goodsprice) || !Regex.Regexnumber(goodsprice)) {
					DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this,
							"零售价输入不合法");
				} else {
					// 将输入的商品信息保存到记录里，再传给后台服务器
					CommodityVO cv;
					// The optional prices are not regex-checked, so Double.valueOf in setgoodsinfo
					// can throw on input such as "1.2.3". The catch shows a message and returns
					// before any network or database work.
					try {
						cv = setgoodsinfo(goodscategory, goodsbarcode,
								goodsname, goodsprice, memberprice,
								wholesaleprice, stockprice, goodsbrand, goodscolor,
								goodsmodel);
					} catch (NumberFormatException e) {
						DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this,
								"价格输入不合法");
						return;
					}
					UpdateGoodsInfo(cv, isPrint, code);
				}
			} else {
				DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this, "商品名称不能为空");
			}
		} else {
			DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this, "商品类别不能为空");
		}
	}

	/**
	 * 修改商品信息
	 * 
	 * @param cv
	 */
	private void UpdateGoodsInfo(final CommodityVO cv,
			final boolean isPrint,
			final int code) {
		// With a network, the remote update runs first and the local write happens only on
		// SUCCESS. Without one, the local write happens at once.
		if (NetworkUtil.isNetworkAvailable(this)) {
			new AsyncTask<String, String, CCKJVO<CommodityVO>>() {
				Dialog mDialog = null;

				@Override
				protected void onPreExecute() {
					// The loading dialog cannot be dismissed by touching outside it; onPostExecute
					// closes it.
					mDialog = new LoadingDialog(UpdateGoodsActivity.this,
							"正在修改...", R.style.loading_dialog);
					mDialog.show();
					mDialog.setCanceledOnTouchOutside(false);
					super.onPreExecute();
				}

				@Override
				protected CCKJVO<CommodityVO> doInBackground(String... params) {
					// The sync state is set on the background thread just before the remote call.
					cv.setSynchState(SynchType.SYNCH.value());
					return goodsMervice.remoteUpdateGoods(cv);
				}

				@Override
				protected void onPostExecute(CCKJVO<CommodityVO> cckjvo) {

					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					if (cckjvo.getState() == StateType.SUCCESS.value()) {
						// The local write stores the object the server returned, not cv.
						localUpdateGoods(cckjvo.getData(), isPrint, code);
					} else {
						// On failure nothing is written locally and the screen stays open for
						// another try.
						DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this,
								"商品修改失败！");
					}
				}

			}.execute();
		} else {
			cv.setSynchState(SynchType.ISSYNCH.value());
			localUpdateGoods(cv, isPrint, code);
		}
	}

	private void localUpdateGoods(CommodityVO cv,
			boolean isPrint,
			int code) {
		// A count above zero is treated as success.
		int flag = goodsMervice.updateGoodsInfo(cv);
		String text = "商品修改失败！";
		if (flag > 0) {
			text = "商品修改成功！";
			Intent intent = new Intent();
			intent.putExtra("commodityVo", cv);
			// The caller receives the saved item under "commodityVo" with result code 1001.
			// finish() does not end this method, so addPrint still runs and starts the print
			// preview.
			setResult(1001, intent);
			this.finish();
			if(isPrint){
				addPrint(code, cv);
			}
		}
		DialogBoxUtils.showMsgShort(UpdateGoodsActivity.this, text);
	}

	/**
	 * 将输入的信息写入商品信息
	 */
	private CommodityVO setgoodsinfo(String _catalogName, String _gcode,
			String _gname, String _gprice, String _mprice, String _wprice,
			String _sprice, String _gbrand, String _gcolor, String _gmodel) {
		// Only the fields set below are filled, so other data from the original item is not
		// carried into the update.
		commodityVO = new CommodityVO();
		commodityVO.setId(goodsId);
		commodityVO.setCatalogId(categoryId);
		commodityVO.setCatalogName(_catalogName);
		commodityVO.setCode(_gcode);
		commodityVO.setBrand(_gbrand);
		commodityVO.setName(_gname);
		commodityVO.setColor(_gcolor);
		commodityVO.setSpecSize(_gmodel);
		commodityVO.setDisPrice(Double.valueOf(_gprice));
		commodityVO.setDisPrice2(Double.valueOf(_wprice));
		commodityVO.setDisPrice3(Double.valueOf(_sprice));
		commodityVO.setMemPrice(Double.valueOf(_mprice));
		commodityVO.setOpType(OperationType.UPDATE.value());
		// Every save attempt gets a fresh random token and the current time as its operation time.
		commodityVO.setToken(Encrypt.getRandomCipher());
		commodityVO.setOpTime(new Date());
		return commodityVO;
	}

	@Override
	public void onClick(View view) {
		// One listener serves both the activity's own views and the buttons inside the print
		// dialog.
		switch (view.getId()) {
		case R.id.imageLeft:
			finish();
			break;

		case R.id.rlPrint:
			// Each click builds a new dialog, replaces the field, and registers this listener on
			// its buttons.
			dialog = new AlertDialog.Builder(UpdateGoodsActivity.this)
					.create();
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("打印商品信息");
			View v = LayoutInflater.from(UpdateGoodsActivity.this).inflate(
					R.layout.pring_dialog, null);
			dialog.setView(v);
			Button btQRCode = (Button) v.findViewById(R.id.btQRCode);
			Button btQRCodeMember = (Button) v.findViewById(R.id.btQRCodeMember);
			Button btQRCodeWholesale = (Button) v
					.findViewById(R.id.btQRCodeWholesale);
			Button btBarcode = (Button) v.findViewById(R.id.btBarcode);
			Button btBarcodeMember = (Button) v.findViewById(R.id.btBarcodeMember);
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
		// 选择商品类别
		case R.id.rl_chose_category:
			Intent intent = new Intent(UpdateGoodsActivity.this,
					GoodsCategoryActivty.class);
			// The same Call_backType value is sent as the "cata" extra and used as the request
			// code; onActivityResult matches on that request code.
			intent.putExtra("cata", Call_backType.UPDTATE_GOODS_REQUEST.value());
			intent.putExtra("store_Id", BaseApplication.STORE
					.getId());
			startActivityForResult(intent,
					Call_backType.UPDTATE_GOODS_REQUEST.value());
			break;
		// 调用二维码扫描接口
		case R.id.bt_barcode:
			Intent intents = new Intent(this, CaptureActivity.class);
			// The scanner's request code is 0. onActivityResult reads any RESULT_OK reply as a
			// scan, whatever the request code.
			startActivityForResult(intents, 0);
			break;
		// 修改商品
		case R.id.bt_updatagoods:
			// The code -1 is never used here because isPrint is false.
			getgoodsdata(false, -1);
			break;
		// Each of the six print buttons saves first, with isPrint true. Its BarcodeType value
		// becomes the "code" extra for PrintPreviewActivity.
		case R.id.btQRCode:
			this.getgoodsdata(true, BarcodeType.QRCODE.value());
			break;
		case R.id.btQRCodeMember:
			this.getgoodsdata(true, BarcodeType.QRCODEMEMBER.value());
			break;
		case R.id.btQRCodeWholesale:
			this.getgoodsdata(true, BarcodeType.QRCODEWHOLESALE.value());
			break;
		case R.id.btBarcode:
			this.getgoodsdata(true, BarcodeType.BARCODE.value());
			break;
		case R.id.btBarcodeMember:
			this.getgoodsdata(true, BarcodeType.BARCODEMEMBER.value());
			break;
		case R.id.btBarcodeWholesale:
			this.getgoodsdata(true, BarcodeType.BARCODEWHOLESALE.value());
			break;
		case R.id.btCancel:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text is read from the "result" key and replaces the code field.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			tv_goods_Bar_code.setText(scanResult);
		}
		if (data != null
				&& requestCode == Call_backType.UPDTATE_GOODS_REQUEST.value()) {
			// The picker returns the chosen category's id under "twocategoryId" and its name under
			// "categoryname". Only the id is used when saving; the name is only displayed.
			if (resultCode == Call_backType.UPDTATE_GOODS_RESULT.value()) {
				categoryId = data.getStringExtra("twocategoryId");
				goodsname = data.getStringExtra("categoryname");
				tv_chose_category.setText(goodsname);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				String brand = (String) msg.obj;
				act_goods_brand.setText(brand);
				popupWindow.dismiss();
				isShowPopup = false;
			}
		};
	};

	/**
	 * 商品打印
	 * 
	 * @param code
	 * @param commodityVo
	 */
	private void addPrint(int code, CommodityVO commodityVo) {
		// The saved item and the chosen BarcodeType value go to the preview, then the print dialog
		// is closed.
		Intent intent = new Intent(this, PrintPreviewActivity.class);
		intent.putExtra("commodityVo", commodityVo);
		intent.putExtra("code", code);
		startActivity(intent);
		dialog.dismiss();
	}
}
