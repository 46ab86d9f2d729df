/*
 * Shows a commodity from the launching Intent as a label preview with a barcode or QR image, then
 * prints that label through one of two paths chosen by BaseApplication.PRINTER_TYPE. Type 1 starts
 * and binds GpPrintService, keeps the GpService handle from the connection callback, and sends a
 * TSC command built from the preview's text views. Type 2 writes raw byte commands to the shared
 * socket in Constant._socket. The connect dialog switches the type, binding or unbinding the
 * service and opening the matching connection screen. The print button's label shows connection
 * status and is refreshed on service connect, on return from the connection screen and on resume.
 */
package com.shop.assistant.views.activity.print;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.model.vo.store.CommodityVO;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.TscCommand;
import com.gprinter.command.TscCommand.BARCODETYPE;
import com.gprinter.command.TscCommand.BITMAP_MODE;
import com.gprinter.command.TscCommand.DIRECTION;
import com.gprinter.command.TscCommand.FONTMUL;
import com.gprinter.command.TscCommand.FONTTYPE;
import com.gprinter.command.TscCommand.MIRROR;
import com.gprinter.command.TscCommand.READABEL;
import com.gprinter.command.TscCommand.ROTATION;
import com.gprinter.service.GpPrintService;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.enums.BarcodeType;
import com.shop.assistant.common.utils.BarcodeUtil;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.print.jiabo.PrinterConnectDialog;
import com.shop.assistant.views.activity.print.leyin.BTClient;
import com.shop.assistant.views.vo.PageSize;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * 打印预览
 */
public class PrintPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etKey;
	private TextView btBack;
	private TextView tvName;//商品名称
	private TextView tvSize;//商品尺寸
	private TextView tvColor;//商品颜色
	private TextView tvPrice;//商品价格
	private TextView tvRulePrice;
	private ImageView ivCode;
	private TextView tvBrand;//商品品牌
	private TextView ivCodeNum;
	private Button btConnect;
	private Button btPrint;
	/**
	 * Barcode or QR image built in setData; shown in ivCode and reused by sendLabel on the bitmap
	 * branch, and stays null if generation throws.
	 */
	private Bitmap bm;
	/**
	 * Commodity code that is encoded in the barcode and sent unchanged to either printer.
	 */
	private String codeName;
	/**
	 * Label kind compared against BarcodeType values; it decides whether a member or wholesale
	 * price line appears and whether a 1D barcode or a QR code is drawn.
	 */
	private int code;

	private GpService mGpService = null;
	private PrinterServiceConnection conn = null;
	/**
	 * Printer slot used for every GpService query and send; nothing here changes it from 0.
	 */
	private int mPrinterIndex = 0;
	/**
	 * Intent extra key for the per-slot connection array passed to PrinterConnectDialog.
	 */
	public static final String CONNECT_STATUS = "connect.status";
	/**
	 * Copy count for both print paths; MyWatcher caps it at 99 and treats empty input as 1.
	 */
	private int printKey=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printpreview);
		initView();
		addListener();
		setData();
		// Type 1 status appears only once onServiceConnected fires; otherwise status depends only
		// on whether the socket exists.
		if(1==BaseApplication.PRINTER_TYPE){
			startService();
			connection();
		}else{
			isconnected();
		}
	}
	

	private void initView() {
		btBack=(TextView) findViewById(R.id.btBack);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSize = (TextView) findViewById(R.id.tvSize);
		tvColor = (TextView) findViewById(R.id.tvColor);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvRulePrice=(TextView) findViewById(R.id.tvRulePrice);
		ivCode = (ImageView) findViewById(R.id.ivCode);
		ivCodeNum = (TextView) findViewById(R.id.ivCodeNum);
		btConnect=(Button) findViewById(R.id.btConnect);
		btPrint=(Button) findViewById(R.id.btPrint);
		tvBrand=(TextView) findViewById(R.id.tvBrand);
		etKey=(EditText) findViewById(R.id.etKey);
		// initView runs before addListener, so setting this initial text does not trigger
		// MyWatcher.
		etKey.setText(String.valueOf(printKey));
	}
	
	private void addListener(){
		btBack.setOnClickListener(this);
		btConnect.setOnClickListener(this);
		btPrint.setOnClickListener(this);
		etKey.addTextChangedListener(new MyWatcher());
	}
	class MyWatcher implements TextWatcher{

	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
	  
	    }  

	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before,int count) {  
	    	// Reads the whole field rather than s; clearing the field counts as 1 copy instead of
	    	// failing to parse.
	    	String strKey=etKey.getText().toString();
	    	if("".equals(strKey)){
	    		strKey="1";
	    	}
	    	printKey=Integer.parseInt(strKey);
	    	// Clamping calls setText, which re-enters this method with "99" and ends there, so a
	    	// typed "150" becomes 99.
	    	if(printKey>99){
	    		printKey=99;
	    		etKey.setText("99");
	    	}
	    }  

	    @Override  
	    public void afterTextChanged(Editable s) {
	    }  
	} 

	private void setData(){
		// The commodityVo extra must be present; its values are copied into the text views, which
		// sendLabel and onSendButtonClicked later read back as print data.
		CommodityVO commodity = (CommodityVO) getIntent().getSerializableExtra("commodityVo");
		code = getIntent().getIntExtra("code", BarcodeType.BARCODE.value());
		tvName.setText(commodity.getName());
		tvSize.setText(commodity.getSpecSize());
		tvColor.setText(commodity.getColor());
		String disprice=DecimalFormatUtils.getKeep(commodity.getDisPrice(), "00");
		tvPrice.setText(disprice);
		String brand=commodity.getBrand();
		tvBrand.setText(brand);
		codeName=commodity.getCode();
		String member_price=DecimalFormatUtils.getKeep(commodity.getMemPrice(), "00");
		// A zero member or wholesale price, formatted as "0.00", is treated as unset and falls
		// back to the discount price.
		if("0.00".equals(member_price)){
			member_price=disprice;
		}
		String wholesale_price=DecimalFormatUtils.getKeep(commodity.getDisPrice2(), "00");
		if("0.00".equals(wholesale_price)){
			wholesale_price=disprice;
		}
		// tvRulePrice is set only for member or wholesale kinds; for plain BARCODE and QRCODE it
		// is never printed.
		if(code==BarcodeType.BARCODEMEMBER.value() || code==BarcodeType.QRCODEMEMBER.value()){
			tvRulePrice.setText("会员价:"+member_price);
		}
		if(code==BarcodeType.BARCODEWHOLESALE.value() || code==BarcodeType.QRCODEWHOLESALE.value()){
			tvRulePrice.setText("批发价:"+wholesale_price);
		}
		//设置条码或二维码
		if(code==BarcodeType.BARCODE.value() || code==BarcodeType.BARCODEMEMBER.value() || code==BarcodeType.BARCODEWHOLESALE.value()){
			ivCodeNum.setText(commodity.getCode());
			try {
				bm = BarcodeUtil.writeCode128(commodity.getCode(),320, 80);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ivCodeNum.setVisibility(View.GONE);
			try {
				bm=BarcodeUtil.writeQR(commodity.getCode(), "utf-8", 200, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If generation threw, bm is still null here and the image view shows nothing.
		ivCode.setImageBitmap(bm);
	}
	
	/**
	 * 查询打印机状态并显示在打印按钮上
	 */
	private void isConnection() {
		// Only command type 1 with status 0 counts as connected; another type with status 0 shows
		// a printer error, and a nonzero status, a remote failure or a null mGpService leaves the
		// not-connected text.
		int rel;
		String text="未连接,请先连接打印机";
		try {
			rel = mGpService.getPrinterCommandType(mPrinterIndex);
			int status=mGpService.queryPrinterStatus(mPrinterIndex, 200);
			if (rel == 1) {
				if (status==0) {
					text="已连接";
				} 
			} else {
				if(status==0){
					text="打印机错误！";
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			
		}
		btPrint.setText("打印商品("+text+")");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			//关闭页面
			finish();
			break;
		case R.id.btConnect:
			//弹出dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 构建对话框
			builder.setTitle("请选择打印机"); // 设置标题
			// Both buttons share myclickListener, which tells them apart by the button constant.
			builder.setPositiveButton("佳博", myclickListener);
			builder.setNegativeButton("乐印", myclickListener);
			AlertDialog dialog = builder.create(); // 创建对话框
			dialog.show(); // 显示对话框
			break;
		case R.id.btPrint:
			if(1==BaseApplication.PRINTER_TYPE){
				printLabelClicked();
			}else{
				// The type 2 path prints only when a socket is already open.
				if(Constant._socket!=null){
					onSendButtonClicked();
				}else{
					DialogBoxUtils.showMsgShort(this, "打印失败，请重新连接打印机");
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	private void startService() {
		Intent i = new Intent(this, GpPrintService.class);
		startService(i);
		// Blocks the calling thread for one second between starting the service and binding it in
		// connection().
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	private void connection() {

		// A non-null conn marks the service as bound; myclickListener and onDestroy check it to
		// avoid binding or unbinding twice.
		conn = new PrinterServiceConnection();
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, this.BIND_AUTO_CREATE); // bindService
	}
	
	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// mGpService is set only from this callback, so the status check runs right after the
			// binder is wrapped.
			mGpService = GpService.Stub.asInterface(service);
			isConnection();
		}
	}
	
	private boolean[] getConnectState() {
		// Three printer slots are checked; a slot is true only when the service is bound and
		// reports status 3, and a RemoteException leaves that slot false.
		boolean[] state = new boolean[3];
		for (int i = 0; i < 3; i++) {
			state[i] = false;
		}

		for (int i = 0; i < 3; i++) {
			try {
				// 3 表示已连接
				if (mGpService != null && mGpService.getPrinterConnectStatus(i) == 3) {
					state[i] = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return state;
	}
	
	private void openPortDialogueClicked() {
		try {
			// The result comes back through onActivityResult, which re-checks status for type 1
			// without looking at the request code.
			Intent intent = new Intent(this, PrinterConnectDialog.class);
			boolean[] state = getConnectState();
			intent.putExtra("isSetting", true);
			intent.putExtra(CONNECT_STATUS, state);
			startActivityForResult(intent, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打印
	 */
	private void printLabelClicked() {

		// Runs the same checks as isConnection, but sends the label when connected; any other
		// outcome, including an exception, shows a toast, with the Bluetooth hint as the default.
		int rel;
		String text="请打开蓝牙连接设备！";
		try {
			rel = mGpService.getPrinterCommandType(mPrinterIndex);
			int status=mGpService.queryPrinterStatus(mPrinterIndex, 200);
			if (rel == 1) {
				if (status==0) {
					sendLabel();
					text="已连接";
				} 
			} else {
				if(status==0){
					text="打印机错误！";
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			
		}
		if(!"已连接".equals(text)){
			DialogBoxUtils.showMsgShort(getApplicationContext(), text);
		}
	}

	/**
	 * 生成标签指令并发送到佳博打印机
	 */
	private void sendLabel() {
		TscCommand tsc = new TscCommand();
		// Label size and gap come from the "page" preferences through SharedUtils.getPageSize.
		SharedPreferences share=getSharedPreferences("page",0);
		PageSize size=SharedUtils.getPageSize(share);
		tsc.addSize(size.getWidth(), size.getHeight()); // 设置标签尺寸，按照实际尺寸设置
		tsc.addGap(size.getGap()); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0

		tsc.addDirection(DIRECTION.BACKWARD, MIRROR.NORMAL);
		int wSpace=0;
		int x=0;
		// Labels wider than 40 shift the left column by 15 and the right column by the width; for
		// width 50 the right column starts at 165+50=215, for width 40 at 165.
		if(size.getWidth()>40){
			wSpace=size.getWidth();
			x=15;
		}
		// Every row is offset by height-30: height 40 moves rows down 10, height 30 leaves them in
		// place, and height 25 moves them up 5.
		int hSpace=size.getHeight()-30;
		int height=0;
		tsc.addReference(0, 6); // 设置标签原点坐标
		
		tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
		tsc.addCls();// 清除打印缓冲区
		// Labels wider than they are tall use a two-column layout; others stack every field in one
		// column.
		if(size.getWidth()>size.getHeight()){
			tsc.addText(10+x, 5+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					tvName.getText().toString());
			// Size and colour print on labels at least 40 high, and always for plain BARCODE or
			// QRCODE; when printed, height grows by 35 to push the price row down. For a 30-high
			// member label the row is skipped, so price sits at y 40 and the member price at 75.
			if(size.getHeight()>=40 || code==BarcodeType.BARCODE.value() || code==BarcodeType.QRCODE.value()){
				tsc.addText(10+x, 40+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
						"规格尺码:"+tvSize.getText().toString());
				tsc.addText(165+wSpace, 40+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
						"颜色型号:"+tvColor.getText().toString());
				height+=35;
			}
			
			tsc.addText(10+x, 40+height+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					"价格:"+tvPrice.getText().toString());
			tsc.addText(165+wSpace, 40+height+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					"品牌:"+tvBrand.getText().toString());
			if(code!=BarcodeType.BARCODE.value() && code!=BarcodeType.QRCODE.value()){
				tsc.addText(10+x, 75+height+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
						tvRulePrice.getText().toString());
			}
			// 矮标签上条码位置不随上方文字下移
			if(size.getHeight()<40){
				height=0;
			}
			if(code==BarcodeType.BARCODE.value() || code==BarcodeType.BARCODEMEMBER.value() || code==BarcodeType.BARCODEWHOLESALE.value()){
				// Code128 barcode 60 high with readable digits; the other branch places the QR
				// bitmap at a width of 140.
				tsc.add1DBarcode(15+x, 125+height+hSpace, BARCODETYPE.CODE128, 60, READABEL.EANBEL, ROTATION.ROTATION_0, codeName);
			}else{
				tsc.addBitmap(70+wSpace, 110+height+hSpace, BITMAP_MODE.OVERWRITE, 140, bm);
			}
		}else{
			tsc.addText(10+x, 5+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					tvName.getText().toString());
			tsc.addText(10+x, 40+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					"规格尺码:"+tvSize.getText().toString());
			tsc.addText(10+x, 75+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					"颜色型号:"+tvColor.getText().toString());
			tsc.addText(10+x, 110+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					"价格:"+tvPrice.getText().toString());
			if(code!=BarcodeType.BARCODE.value() && code!=BarcodeType.QRCODE.value()){
				tsc.addText(10+x, 145+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
						tvRulePrice.getText().toString());
				// A rule-price row moves brand and code down 35; with hSpace 10 the brand goes
				// from y 155 to 190 and a barcode from 205 to 240.
				hSpace+=35;
			}
			tsc.addText(10+x, 145+hSpace, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,
					"品牌:"+tvBrand.getText().toString());
			if(code==BarcodeType.BARCODE.value() || code==BarcodeType.BARCODEMEMBER.value() || code==BarcodeType.BARCODEWHOLESALE.value()){
				tsc.add1DBarcode(15+x, 195+hSpace, BARCODETYPE.CODE128, 60, READABEL.EANBEL, ROTATION.ROTATION_0, codeName);
			}else{
				tsc.addBitmap(70+wSpace, 175+hSpace, BITMAP_MODE.OVERWRITE, 140, bm);
			}
		}
		// Prints printKey copies of the buffered label.
		tsc.addPrint(printKey, 1); // 打印标签
		tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
		Vector<Byte> datas = tsc.getCommand(); // 获取指令数据
		
		// The Vector<Byte> is unboxed with ArrayUtils.toPrimitive and Base64-encoded because
		// sendTscCommand takes a string.
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		String str = Base64.encodeToString((ArrayUtils.toPrimitive(Bytes))
				, Base64.DEFAULT);
		try {
			int rel = mGpService.sendTscCommand(mPrinterIndex, str);
			// The returned int indexes the ERROR_CODE enum; any result other than SUCCESS is shown
			// as its error text.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				DialogBoxUtils.showMsgShort(getApplicationContext(), GpCom.getErrorText(r));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 选择打印机对话框的按钮事件
	 */
	private DialogInterface.OnClickListener myclickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The positive button selects type 1: it binds the service if unbound, closes the
			// Bluetooth client and opens the slot dialog.
			if(DialogInterface.BUTTON_POSITIVE==which){
				//佳博打印机
				BaseApplication.PRINTER_TYPE=1;
				if(conn==null){
					connection();
				}
				BaseApplication.btClientClose();
                openPortDialogueClicked();
			}else{
				//乐印打印机
				BaseApplication.PRINTER_TYPE=2;
				// The negative button selects type 2; unbinding and clearing conn here keeps
				// onDestroy from unbinding again.
				if(conn!=null){
					unbindService(conn);
					conn=null;
				}
				Intent intent = new Intent(PrintPreviewActivity.this,BTClient.class);
			    intent.putExtra("isSetting", true);
			    startActivity(intent);
				
			}
			
		}
	};
	
	private void onSendButtonClicked() {
		try {
			OutputStream os = Constant._socket.getOutputStream();
			// Print text is read back from the preview views, so it matches what setData
			// displayed.
			String name=tvName.getText().toString();
			String size="规格尺码:"+tvSize.getText().toString();
			String color="颜色型号:"+tvColor.getText().toString();
			String price="价格:"+tvPrice.getText().toString();
			String brand="品牌:"+tvBrand.getText().toString();
			byte[] name2,size2,color2,price2,brand2,printnum2,codeName2;
			name2 = Constant.getByte(name);
			size2 = Constant.getByte(size);
			color2 = Constant.getByte(color);
			price2 = Constant.getByte(price);
			brand2 = Constant.getByte(brand);
			printnum2 = Constant.getByte(String.valueOf(printKey));
			codeName2 = Constant.getByte(codeName);
			String sizeSpace="";
			// Pads the size text to 12 characters and the price text to 14 so the second item on
			// each line lines up; "价格:12.00" is 8 characters and gets 6 spaces, and longer text
			// gets none.
			for(int i=0;i<12-size.length();i++){
				sizeSpace+=" ";
			}
			String priceSpace="";
			for(int i=0;i<14-price.length();i++){
				priceSpace+=" ";
			}
			
			byte NumPrint ;
			// Rebuilds the copy count from its digit bytes by subtracting 0x30 each, assuming
			// Constant.getByte gives one ASCII byte per digit; "12" gives 1*10+2=12. printKey is
			// at most 99, so at most two digits are read.
			if (printnum2.length >= 2) {
				NumPrint = (byte) ((printnum2[0] - 0x30)*10 + (printnum2[1] - 0x30));
			} else if (printnum2.length == 1) {
				NumPrint = (byte) (printnum2[0] - 0x30);
			} else {
				NumPrint = 1;
			}
			
			// Label height comes from the "leyin" preferences through SharedUtils.getLySize.
			SharedPreferences share=this.getSharedPreferences("leyin", 0);
			int height=SharedUtils.getLySize(share);
			
			byte[] CodeLen;
			byte[] print_mode;
			// Constant.PRINT_MODE is static, so this setup sequence is written only while it is
			// not 1 and is skipped on later prints.
			if (1 != Constant.PRINT_MODE) {
				print_mode = new byte []{0x1B,0x42,0x08,0x00,0x02,0x0E,0x0A,0x1B,0x40,0x1D,0x4F};
				os.write(print_mode);
				Constant.PRINT_MODE = 1;
			}
			
			CodeLen = new byte []{0x1B,0x4C,0x1B,0x57,0x00,0x00,0x00,0x00,0x79,0x01,0x00,0x01};//标签纸尺寸
			// Byte 10 is derived from the stored height as height*8-256, cast to a byte; height 40
			// gives 64.
			CodeLen[10]=(byte)(height*8-256);
			
			byte[] enter,fontSize,hengxiang,mode,QRcodemode,QRcodeZhiLingTou;
			byte[] sizename,qrcodeSize;
			enter=new byte [] {0x0A};
			fontSize = new byte []{0x1D,0x21,0x00};
			hengxiang = new byte []{0x1B,0x33,0x20};
			mode = new byte []{0x1D,0x77,0x02,0x1B,0x24,0x08,0x00,0x1B,0x61,0x01,0x1D,0x48,0x02,0x1D,0x68,0x50,0x1D,0x6B,0x49};
			
			sizename = new byte []{0x1B,0x24,0x16,0x00,0x1D,0x24,0x20,0x01};
			qrcodeSize = new byte []{0x1D,0x24,0x00,0x01};
			QRcodemode = new byte []{0x1D,0x6F,0x00,0x03,0x00,0x02};//二维码参数
			QRcodeZhiLingTou = new byte []{0x1D,0x6B,0x4B};//二维码打印指令头
			
			os.write(CodeLen);
			os.write(enter);
			os.write(fontSize);
			os.write(hengxiang);
			os.write(name2);//名称
			os.write(enter);
			os.write(size2);//规格尺码
			os.write(Constant.getByte(sizeSpace));
			os.write(color2);//型号颜色
			os.write(enter);
			os.write(price2);//价格
			os.write(Constant.getByte(priceSpace));
			os.write(brand2);//品牌
			os.write(enter);
			// Member or wholesale labels add the rule-price line, matching sendLabel.
			if(code!=BarcodeType.BARCODE.value() && code!=BarcodeType.QRCODE.value()){
				os.write(Constant.getByte(tvRulePrice.getText().toString()));//会员价或批发价
				os.write(enter);
			}
			if(code==BarcodeType.BARCODE.value() ||code==BarcodeType.BARCODEMEMBER.value() || code==BarcodeType.BARCODEWHOLESALE.value()){
				os.write(sizename);
				// qrcodeSize is written only for plain BARCODE, not for the member or wholesale
				// barcode kinds.
				if(code==BarcodeType.BARCODE.value()){
					os.write(qrcodeSize);
				}
				os.write(mode);
				
				// The length byte counts the two bytes written next plus the code bytes; a 6-byte
				// code gives 8.
				os.write((byte) (2+codeName2.length));//数据长度
				os.write(0x7B);
				os.write(0x42);
				os.write(codeName2);
				os.write(enter);
			}else{
				// These arrays are rebuilt on every call, so changing them on the QR branch never
				// affects a later barcode print.
				sizename[2]=0x79;
				os.write(sizename);
				QRcodemode[3]=0x06;//打印二维码的尺寸
				os.write(QRcodemode);
				os.write(QRcodeZhiLingTou);
				os.write((byte) (2+codeName2.length));//数据长度
				os.write(0x31);
				os.write(0x32);
				os.write(codeName2);
				os.write(enter);	
			}
			
			
			
			byte[]  endOfPage= new byte [] {0x1B,0x0C};
			byte[]  endOfLabel= new byte [] {0x0C};
			// For N copies, N-1 endOfPage commands are written, then one endOfLabel; 3 copies give
			// two of the first and one of the second, while 0 or 1 gives only endOfLabel.
			if(NumPrint>1) {
				for(int i = 0; i < NumPrint - 1; i++){
					os.write(endOfPage);// 结束一页
				}
				os.write(endOfLabel);// 结束标签
			}else{
				os.write(endOfLabel);// 结束标签
			}
			
		} catch (IOException e) {
			// A write failure reports the error, marks the button as failed and closes the
			// Bluetooth client.
			DialogBoxUtils.showMsgLong(this, "打印失败,请检查打印机！");
			btPrint.setText("打印商品(打印失败,请检查打印机！)");
			BaseApplication.btClientClose();
		}
		
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Only type 2 rechecks here; type 1 status is refreshed by the service callback and
		// onActivityResult.
		if(2==BaseApplication.PRINTER_TYPE){
			isconnected();
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(1==BaseApplication.PRINTER_TYPE){
			isConnection();
		}
	}
	private void isconnected() {
		// Status here reflects only whether a socket object exists, not whether the printer
		// answers.
		if (Constant._socket != null) {
			btPrint.setText("打印商品(已连接 )");
		} else {
			btPrint.setText("打印商品(未连接,请先连接打印机)");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only if still bound; switching to type 2 has already cleared conn.
		if(conn!=null){
			unbindService(conn);
			conn=null;
		}
	}
}
