/*
 * Collects a new product's category, barcode, brand, name, color, spec and four prices from a
 * form, validates them, and saves the product. When a network is available it posts the product in
 * a background task and saves locally only after success; otherwise it writes straight to local
 * storage. The category is picked in another screen and read back from the "config" preferences in
 * onResume, so categoryId is set only after that has run. The add button, the continuous-add
 * button and the six print buttons all go through getgoodsdata: its series flag decides whether
 * the screen closes with result 2001 or clears the form for the next product, and its print flag
 * and code open the print preview for the saved product.
 */
package com.shop.assistant.views.activity.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.BarcodeType;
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

/**
 * 添加商品资料
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" }) 
public class AddGoodsActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private TextView tv_chose_category;
	// Read from the "twocategoryId" preference on every onResume; an empty or null value blocks
	// submission in getgoodsdata before any other field is checked.
	private String categoryId;
	private EditText tv_goods_Bar_code; // 条码
	private AutoCompleteTextView act_goods_brand; // 品牌
	// Brand suggestions loaded for the auto-complete field, replaced each time that field is
	// touched.
	private List<String> brands; // 品牌
	private EditText et_goods_name; // 商品名称
	private EditText et_goods_color; // 商品颜色
	private EditText et_goods_model; // 商品型号 规格
	private EditText et_goods_buy_price; // 零售价
	private EditText et_stock_price; //成本价
 
	private EditText et_member_price; // 会员价
	private EditText et_wholesale_price; // 批发价

	private Button bt_addgoods;

	private TextView imageLeft;
	// 扫描
	private Button bt_barcode;
	// "config" preferences, from which the category screen's choice (categoryname, twocategoryId)
	// is read.
	private SharedPreferences sp;
	private Button bt_series_addGoods;// 连续添加
    private LinearLayout ll_series_addGoods;

	private GoodsService goodsMervice;

	// 下拉菜单
	private ListView listView;
	private boolean isShowPopup = false;

	// Loading dialog shown while a submission is pending; it is null otherwise, and dialogDismiss
	// relies on that.
	private Dialog mDialog = null;
	private LinearLayout rl_chose_category;
	
	private final static int ADD_GOODS = 0;  
	private final static int SERIES_ADD_GOODS = 1;

	// Set to 1 as soon as continuous add is pressed, even if that add then fails validation; from
	// then on the back button sets result 2001 before finishing, the same result a single
	// successful add returns.
	private int series_add = 0;//连续添加  0 只添加一次   1 可以连续添加

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_goods_infor);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on return from GoodsCategoryActivty, so re-reading the preferences
		// here picks up a category chosen there; on a first start both values default to empty
		// strings.
		tv_chose_category.setText(sp.getString("categoryname", ""));
		categoryId = sp.getString("twocategoryId", "");
 
	}

	private void init() {

		// Mode 0 is MODE_PRIVATE.
		sp = getSharedPreferences("config", 0);

		imageLeft = (TextView) findViewById(R.id.imageLeft);

		imageLeft.setOnClickListener(this);

		bt_barcode = (Button) findViewById(R.id.bt_barcode);
		bt_barcode.setOnClickListener(this);

		ll_series_addGoods = (LinearLayout) findViewById(R.id.ll_series_addGoods);
		// The continuous-add row is forced visible whatever the layout sets.
		ll_series_addGoods.setVisibility(View.VISIBLE);

		
		bt_series_addGoods = (Button) findViewById(R.id.bt_series_addGoods);
		bt_series_addGoods.setOnClickListener(this);

		rlPrint = (RelativeLayout)findViewById(R.id.rlPrint);
		rlPrint.setOnClickListener(this);
		
		bt_addgoods = (Button) findViewById(R.id.bt_addgoods);
 
		act_goods_brand = (AutoCompleteTextView) findViewById(R.id.act_goods_brand);

		et_goods_name = (EditText) findViewById(R.id.et_goods_name);
		et_goods_model = (EditText) findViewById(R.id.et_goods_model);
		et_goods_buy_price = (EditText) findViewById(R.id.et_goods_buy_price);
		et_member_price = (EditText) findViewById(R.id.et_member_price);
		et_wholesale_price = (EditText) findViewById(R.id.et_wholesale_price);

		et_stock_price = (EditText) findViewById(R.id.et_stock_price);


		tv_goods_Bar_code = (EditText) findViewById(R.id.tv_goods_Bar_code);

		et_goods_color = (EditText) findViewById(R.id.et_goods_color);

		tv_chose_category = (TextView) findViewById(R.id.tv_chose_category);
		rl_chose_category = (LinearLayout) findViewById(R.id.rl_chose_category);

        MathExtend.lengthfilter(et_goods_buy_price, 2);
        MathExtend.lengthfilter(et_wholesale_price, 2);
        MathExtend.lengthfilter(et_member_price, 2);
        MathExtend.lengthfilter(et_stock_price, 2);
        
		rl_chose_category.setOnClickListener(this);
 
		bt_addgoods.setOnClickListener(this);

		goodsMervice = new GoodsService(this);

		// Losing focus on the barcode field triggers the duplicate-barcode check in onFocusChange.
		tv_goods_Bar_code.setOnFocusChangeListener(this);
		// 品牌
		act_goods_brand.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a store id no suggestions are loaded; otherwise brands matching the
				// current text are queried for this store on each touch. Returning false leaves
				// the touch unconsumed, so the field still gets focus and normal editing.
				if (BaseApplication.STORE.getId() != null){
					String brand = act_goods_brand.getText().toString().trim();
					brands = goodsMervice.getGoodsBrand(BaseApplication.STORE.getId(), brand);
					if (brands != null) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								AddGoodsActivity.this,
								android.R.layout.simple_list_item_1, brands);
						act_goods_brand.setAdapter(adapter);
						act_goods_brand.showDropDown();
					}
				}
				return false;
			}
		});

	}

	

	// Row that opens the print-option dialog built in onClick.
	private RelativeLayout rlPrint;
 

	/*
	 * 获取商品资料
	 */
	public void getgoodsdata(int series,boolean isPrint,int code) {
		// Parameters: series 0 closes after one save and 1 clears the form and stays; isPrint and
		// code (a BarcodeType value, or -1 when not printing) pass through to addPrint. Checks run
		// in order (category, barcode, name, retail price, then the other three prices), and the
		// first failure shows one toast and stops.
		String goodscategory = tv_chose_category.getText().toString().trim();
		String goodsbarcode = tv_goods_Bar_code.getText().toString().trim();
		String goodsbrand = act_goods_brand.getText().toString().trim();
		String goodsname = et_goods_name.getText().toString().trim();
		String goodscolor = et_goods_color.getText().toString().trim();
		String goodsmodel = et_goods_model.getText().toString().trim();
		String goodsprice = et_goods_buy_price.getText().toString().trim();

		// Empty member, wholesale and stock prices default to "0", so they pass isPrice and parse
		// in setgoodsinfo; the retail price has no default and is required.
		String memberprice = et_member_price.getText().toString().trim();
		if ("".equals(memberprice))
			memberprice = "0";
		String wholesaleprice = et_wholesale_price.getText().toString().trim();
		if ("".equals(wholesaleprice))
			wholesaleprice = "0";
		String stockprice = et_stock_price.getText().toString().trim();
		if ("".equals(stockprice))
			stockprice = "0";
		
		if (!"".equals(categoryId) && categoryId != null) {
		
			if ("".equals(goodsbarcode)) {
				DialogBoxUtils.showMsgShort(this, "编码/条码不能为空");

			} else if ("".equals(goodsname) || goodsname == null) {
				DialogBoxUtils.showMsgShort(this, "商品名称不能为空");

			}else if("".equals(goodsprice) || !Regex.Regexnumber(goodsprice)){
				DialogBoxUtils.showMsgShort(this, "零售价输入不合法");
			} else if (!isPrice(memberprice) || !isPrice(wholesaleprice) || !isPrice(stockprice)) {
				DialogBoxUtils.showMsgShort(this, "价格输入不合法");
			} else {
				 
				// setDialog makes both add buttons unclickable until dialogDismiss, which the
				// offline branch calls directly and the online branch calls in onPostExecute.
				setDialog("正在提交...");
				CommodityVO commodityVO = setgoodsinfo(goodscategory,
						goodsbarcode, goodsname, goodsprice, memberprice,
						wholesaleprice, stockprice, goodsbrand, goodscolor,
						goodsmodel);
				// The offline path stamps the record ISSYNCH instead of the SYNCH state that
				// addGoods sets before posting.
				if (NetworkUtil.isNetworkAvailable(this)) {
					addGoods(commodityVO, series, isPrint, code);
				} else {
					commodityVO.setSynchState(SynchType.ISSYNCH
							.value());
					// saveAddGoods returns a count, and more than zero counts as success.
					if (goodsMervice.saveAddGoods(commodityVO) > 0) {
						// 清除添加界面编辑内容
						DialogBoxUtils.showMsgShort(this, "添加商品成功！");
						if(series == 0){
							setResult(2001, new Intent());
							finish();
							if(isPrint){
								addPrint(code,commodityVO);
							}
						}else{
							
							clear();
						}
					} else {
						DialogBoxUtils.showMsgShort(this,
								"添加商品失败！");
					}
					dialogDismiss();
				}
			}
		} else {
			DialogBoxUtils.showMsgShort(this,"商品类别不能为空");
		}
	}
	/**
	 * 提交
	 * @param commodityVO
	 */
	private void addGoods(final CommodityVO commodityVO,final int series,final boolean isPrint,final int code) {

		// doInBackground runs postGoods off the UI thread; onPostExecute runs on the UI thread, so
		// it can dismiss the dialog, show toasts and finish the activity.
		new AsyncTask<String, String, CCKJVO<CommodityVO>>() {

			@Override
			protected CCKJVO<CommodityVO> doInBackground(String... str) {

				commodityVO.setSynchState(SynchType.SYNCH.value());
				return goodsMervice
						.postGoods(commodityVO);
			}

			@Override
			protected void onPostExecute(CCKJVO<CommodityVO> result) {
				dialogDismiss();
				// A null result and a non-SUCCESS state both end in the failure toast; only on
				// success is result.getData(), the server's returned record, saved locally.
				if (result != null && result.getState() == StateType.SUCCESS.value()) {

					if (goodsMervice.saveAddGoods(result.getData()) > 0) {

						DialogBoxUtils.showMsgShort(AddGoodsActivity.this,
								"添加商品成功！");
						if(series == 0){
							setResult(2001, new Intent());
							finish();
							if(isPrint){
								// The print preview receives the locally built commodityVO, not
								// result.getData().
								addPrint(code,commodityVO);
							}
						}else{
							
							clear();
						}
					} else {
						DialogBoxUtils.showMsgShort(AddGoodsActivity.this,
								"添加商品失败！");
					}
				} else {
					DialogBoxUtils.showMsgShort(AddGoodsActivity.this,
							"添加商品失败！");
				}
			}
		}.execute();
	}

	// Empties every input except the category, which stays for the next product in continuous add,
	// and puts focus back on the barcode field so the next entry can start there.
	private void clear(){
		tv_goods_Bar_code.setText("");
		et_goods_name.setText("");
		et_goods_color.setText("");
		et_goods_model.setText("");
		act_goods_brand.setText("");
		et_goods_buy_price.setText("");
		et_member_price.setText("");
		et_stock_price.setText("");
		et_wholesale_price.setText("");
		tv_goods_Bar_code.setFocusable(true);
		tv_goods_Bar_code.setFocusableInTouchMode(true);
		tv_goods_Bar_code.requestFocus();
		tv_goods_Bar_code.findFocus();
	}
	// Any text Double.valueOf accepts counts as a price: "12.5" and "1e3" pass, "abc" fails.
	private boolean isPrice(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// The category comes from the categoryId field and the store from BaseApplication.STORE; each
	// record gets a new GUID and a random token. The three optional prices have already passed
	// isPrice, so their parsing here succeeds.
	private CommodityVO setgoodsinfo(String _catalogName,String _gcode, String _gname,
			String _gprice, String _mprice, String _wprice,
			String _sprice, String _gbrand, String _gcolor,String _gmodel) {
		CommodityVO commodity = new CommodityVO();

		commodity.setId(UUIDGenerator.newGuid());
		commodity.setStoreId(BaseApplication.STORE.getId());
		commodity.setCatalogId(categoryId);
		commodity.setCode(_gcode);
		commodity.setBrand(_gbrand);
		commodity.setName(_gname);
		commodity.setColor(_gcolor);
		commodity.setSpecSize(_gmodel);
		commodity.setDisPrice(Double.valueOf(_gprice));// 零售价
		commodity.setDisPrice2(Double.valueOf(_wprice));// 批发价
		// DisPrice3 holds the stock (cost) price.
		commodity.setDisPrice3(Double.valueOf(_sprice));
		commodity.setMemPrice(Double.valueOf(_mprice));// 会员价
		commodity.setIsUse(1);// 上架
		commodity.setOpType(OperationType.ADD.value());
		commodity.setToken(Encrypt.getRandomCipher());
		commodity.setOpTime(new Date());

		return commodity;

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.imageLeft: // 返回键
			if (series_add == 1) {
				intent = new Intent();
				setResult(2001, intent);
			}
			finish();
			break;
		case R.id.rlPrint:
			// A fresh dialog is built on each press, and its seven buttons are routed back to this
			// onClick; it is kept in a field so btCancel and addPrint can dismiss it.
			dialog = new AlertDialog.Builder(this).create();
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("打印商品信息");
			View v = LayoutInflater.from(this).inflate(R.layout.pring_dialog, null);
			dialog.setView(v);
			Button btQRCode = (Button) v.findViewById(R.id.btQRCode);	
			Button btQRCodeMember = (Button) v.findViewById(R.id.btQRCodeMember);	
			Button btQRCodeWholesale = (Button) v.findViewById(R.id.btQRCodeWholesale);	
			Button btBarcode = (Button) v.findViewById(R.id.btBarcode);	
			Button btBarcodeMember = (Button) v.findViewById(R.id.btBarcodeMember);	
			Button btBarcodeWholesale = (Button) v.findViewById(R.id.btBarcodeWholesale);	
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

		case R.id.rl_chose_category: // 类别选择
			intent = new Intent(AddGoodsActivity.this,
					GoodsCategoryActivty.class);
			intent.putExtra("cata", FliterType.NOFLITER.value());
			intent.putExtra("store_Id", BaseApplication.STORE.getId());
			startActivity(intent);
			break;

		case R.id.bt_barcode: // 扫描条码
			intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.bt_series_addGoods: // 连续添加
			series_add = 1;
			getgoodsdata(1,false,-1);
			break;

		case R.id.bt_addgoods: // 添加商品
			getgoodsdata(0,false,-1);
			break;
			
		// Each print option saves the product in single-add mode and passes the matching
		// BarcodeType code on to the print preview.
		case R.id.btQRCode:
			getgoodsdata(0,true,BarcodeType.QRCODE.value());
			break;
		case R.id.btQRCodeMember:
			getgoodsdata(0,true,BarcodeType.QRCODEMEMBER.value());
			break;
		case R.id.btQRCodeWholesale:
			getgoodsdata(0,true,BarcodeType.QRCODEWHOLESALE.value());
			break;
		case R.id.btBarcode:
			getgoodsdata(0,true,BarcodeType.BARCODE.value());
			break;
		case R.id.btBarcodeMember:
			getgoodsdata(0,true,BarcodeType.BARCODEMEMBER.value());
			break;
		case R.id.btBarcodeWholesale:
			getgoodsdata(0,true,BarcodeType.BARCODEWHOLESALE.value());
			break;
		case R.id.btCancel:
			dialog.dismiss();
			break;
		}
	}
	
	private AlertDialog dialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text comes from the "result" extra; a cancelled scan leaves the field as it
		// was.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// 显示扫描到的内容
			String scanResult = bundle.getString("result");
			tv_goods_Bar_code.setText(scanResult);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 条码判断是否是存在的
		if (!hasFocus) {

			// Only when focus is lost and the text is non-empty: if getQueryBarcode reports the
			// barcode already exists for this store, the field is emptied, so the empty-barcode
			// check stops the submission.
			String barcode = tv_goods_Bar_code.getText().toString().trim();
			if (!"".equals(barcode)) {
				GoodsService goodsService = new GoodsService(this);
				boolean flag = goodsService.getQueryBarcode(barcode, BaseApplication.STORE.getId());
				if (flag) {
					DialogBoxUtils.showMsgShort(this, "该商品已存在！");
					tv_goods_Bar_code.setText("");
				}
			}
		}

	}

	
	
	/**
	 * 提交状态
	 */
	@SuppressWarnings("deprecation")
	private void setDialog(String text) {

		// The loading dialog is non-cancelable, so the user waits until dialogDismiss runs.
		bt_addgoods.setClickable(false);
		bt_series_addGoods.setClickable(false);

		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
	}

	/**
	 * 关闭状态
	 */
	private void dialogDismiss() {
		bt_addgoods.setClickable(true);
		bt_series_addGoods.setClickable(true);

		// The null check lets dialogDismiss run safely when no dialog is showing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/*
	 * 新增商品成功后 跳转到打印预览界面
	 */
	private void addPrint(int code,CommodityVO commodityVo){
		
		// Called only when isPrint is true, which only the print dialog's buttons pass, so dialog
		// has been created by then.
		Intent intent = new Intent(this, PrintPreviewActivity.class);
		
		intent.putExtra("commodityVo", commodityVo);
		intent.putExtra("code", code);
		
		startActivity(intent);
		
		dialog.dismiss();
	}
}
