/*
 * Lets the user name a new product category, builds a catalog record that is either top-level or a
 * child of the category passed in, and hands it to AddGoodsCatalogParserBiz to run in the
 * background. The caller supplies the store_Id, topCategoryId and catalogRank extras; comparing
 * catalogRank with ADD_TOP_CATALOG decides both the screen title and whether the record gets a
 * parent. The public updatecatalog takes the submission result: it closes the loading dialog,
 * stores the returned record locally and finishes on success, and otherwise shows the result's
 * message.
 */
package com.shop.assistant.views.activity.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.R;
import com.shop.assistant.common.enums.Add_CatalogType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.service.parser.goods.AddGoodsCatalogParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.Date;

public class AddGoodsCatalogM extends BaseActivity implements View.OnClickListener {

	private EditText edit_catalog;
	private TextView add_catalog_title;
	private String store_Id;
	private String topcatalogId;

	// 类别级别，与 Add_CatalogType 比较
	private int catalogRank;

	private TextView imageLeft;

	private Dialog mDialog;

	private Button bt_catalog_sava;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_catagory);
		
		init();

		addLister();
	}

	private void init() {
		
		bt_catalog_sava = (Button) findViewById(R.id.bt_catalog_sava);

		imageLeft = (TextView) findViewById(R.id.imageLeft);

		edit_catalog = (EditText) findViewById(R.id.edit_catalog);

		add_catalog_title = (TextView) findViewById(R.id.add_catalog_title);

		Intent intent = getIntent();

		store_Id = intent.getStringExtra("store_Id");
		topcatalogId = intent.getStringExtra("topCategoryId");
		// A missing extra defaults to 0; the value is only ever compared with
		// ADD_TOP_CATALOG.value().
		catalogRank = intent.getIntExtra("catalogRank", 0);

		if (Add_CatalogType.ADD_TOP_CATALOG.value() != catalogRank) {
			add_catalog_title.setText("添加二级类别");
		}
	}

	private void addLister() {
		
		imageLeft.setOnClickListener(this);
		bt_catalog_sava.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageLeft:// 返回键
			finish();
			break;

		case R.id.bt_catalog_sava:

			String catalogName = edit_catalog.getText().toString();

			// The name is not trimmed, so only an exactly empty string is rejected.
			if ("".equals(catalogName)) {
				DialogBoxUtils.showMsgShort(this, "类别名称不能为空！");
			} else {
				savecatalog(catalogName);
			}
			break;
		}

	}

	private void savecatalog(String catalogName) {
		CatalogM catalogM = new CatalogM();
		catalogM.setId(UUIDGenerator.newGuid());
		catalogM.setName(catalogName);

		// Top-level categories get a null parent; every other rank uses topcatalogId, which is
		// null if that extra was not supplied.
		if (Add_CatalogType.ADD_TOP_CATALOG.value() == catalogRank) {
			catalogM.setParentId(null);
		} else {
			catalogM.setParentId(topcatalogId);
		}

		catalogM.setStoreId(store_Id);
		catalogM.setSynchState(SynchType.SYNCH.value());
		catalogM.setToken(Encrypt.getRandomCipher());
		catalogM.setOpType(OperationType.ADD.value());
		catalogM.setOpTime(new Date());

		// The save button stays unclickable until updatecatalog turns it back on, which blocks
		// repeat submissions while the task runs.
		bt_catalog_sava.setClickable(false);

		mDialog = new LoadingDialog(AddGoodsCatalogM.this, "数据加载中，请稍后...",
				R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);

		new AddGoodsCatalogParserBiz(this).execute(catalogM);

	}

	public void updatecatalog(CCKJVO<CatalogM> result) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		// On success the server's copy, result.getData(), is stored locally, and a count above
		// zero closes the screen; on any failure the screen stays open for another try.
		if (result.getState() == StateType.SUCCESS.value()) {

			CatalogMService cm = new CatalogMService(this);

			if (cm.addLocalcatlog(result.getData()) > 0) {
				
				DialogBoxUtils.showMsgShort(AddGoodsCatalogM.this, "添加类别成功");
				AddGoodsCatalogM.this.finish();

			} else {
				DialogBoxUtils.showMsgShort(AddGoodsCatalogM.this, "添加类别失败");
			}
		} else {
			DialogBoxUtils.showMsgShort(AddGoodsCatalogM.this, result.getMsg());
		}
		// The button is re-enabled on every path, including after finish.
		bt_catalog_sava.setClickable(true);
	}

}
