/*
 * Shows the store's points rule and points deduction, read from the local store record, and saves
 * edits to them. Saving posts both values to the server from an AsyncTask behind a loading dialog.
 * Only after a success state are the values written to the local record and the screen closed.
 */
package com.shop.assistant.views.activity.member;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

/**
 * 设置会员积分规则
 */
public class SetMemberRank extends BaseActivity implements View.OnClickListener{
	private EditText et_Integral_rule,etIntegralDeduction;
	private Button bt_add_rank;
	private TextView imageLeft;
	private StoreService storeServcie;
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_member_rank);
		init();
		// The fields are filled from the local record as soon as the view is built.
		queryIntegral();
	}
	private void init() {
		et_Integral_rule=(EditText) findViewById(R.id.et_Integral_rule);
		etIntegralDeduction=(EditText) findViewById(R.id.etIntegralDeduction);
		imageLeft=(TextView)findViewById(R.id.imageLeft);
		imageLeft.setOnClickListener(this);
		bt_add_rank=(Button)findViewById(R.id.bt_add_rank);
		bt_add_rank.setOnClickListener(this);
		storeServcie=new StoreService(this);
	}
	
	//查询本地Store表中的积分规则.
	private void queryIntegral() {
		StoreVO storeVo=storeServcie.getById(BaseApplication.STORE.getId());
		// Both values are shown as their decimal text.
		et_Integral_rule.setText(String.valueOf(storeVo.getIntegralRule()));
		etIntegralDeduction.setText(String.valueOf(storeVo.getIntegralDeduction()));
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.imageLeft:
			finish();
			break;
		case R.id.bt_add_rank:
			save_rank();
			break;
		}
	}

	/**
	 *保存本地,更新数据
	 * 
	 */
	private void save_rank() {
		String integral_rule=et_Integral_rule.getText().toString().trim();
		String integral_deduction=etIntegralDeduction.getText().toString().trim();
		// Blank fields are sent as 0.
		if("".equals(integral_rule)){
			integral_rule="0";
		}
		if("".equals(integral_deduction)){
			integral_deduction="0";
		}
		//向服务器提交积分规则
		updateStoreIntegral(integral_rule,integral_deduction);
	}
	private void updateStoreIntegral(final String _tegralRule,final String _tegralDeduction){
		new AsyncTask<String, String, CCKJVO<Store>>() {
			@Override
			protected void onPreExecute() {
				mDialog = new LoadingDialog(SetMemberRank.this, "请求服务器...", R.style.loading_dialog);
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				super.onPreExecute();
			}
			@Override
			protected CCKJVO<Store> doInBackground(String... params) {
				Store store=new Store();
				store.setId(BaseApplication.STORE.getId());
				// Integer.valueOf needs the trimmed text to be a decimal integer; blank text has
				// already become "0".
				store.setIntegralRule(Integer.valueOf(_tegralRule));
				store.setIntegralDeduction(Integer.valueOf(_tegralDeduction));
				store.setOpType(OperationType.UPDATE.value());
				store.setToken(Encrypt.getRandomCipher());
				StoreService storeService=new StoreService(SetMemberRank.this);
				CCKJVO<Store> result=new CCKJVO<Store>();
				result =storeService.postUpdataRule(store);
				return result;
			}
			@Override
			protected void onPostExecute(CCKJVO<Store> storeVOs) {
				super.onPostExecute(storeVOs);
				
				// The dialog is closed before the result is checked, so it goes away whatever the
				// outcome.
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog=null;	
				}
				// The local record changes only after the server reports success. A positive
				// return from updataStore counts as saved and closes the screen, and a non-success
				// state shows no message.
				if(storeVOs.getState()==StateType.SUCCESS.value()){//提交成功
					long l=storeServcie.updataStore(BaseApplication.STORE.getId(),_tegralRule,_tegralDeduction);
					if(l>0){
						DialogBoxUtils.showMsgShort(SetMemberRank.this, "积分规则设置成功！");
						finish();
					}else{
						DialogBoxUtils.showMsgShort(SetMemberRank.this, "积分规则设置失败！");
					}
				}
			}
		}.execute();
	}
}
