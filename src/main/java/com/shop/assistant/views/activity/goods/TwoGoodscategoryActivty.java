/*
 * Shows the second-level categories under one top-level category named in the launching intent,
 * and lets the user add a category or delete one through a long-press menu. The list reloads on
 * every onResume, so entries added on the AddGoodsCatalogM screen appear on return. A delete shows
 * a loading dialog and runs DeletetwoCatalogParserBiz, and deletecatalogInfo handles the resulting
 * CCKJVO by removing the local record and updating the list. postions and postionsList carry the
 * chosen row between those two steps.
 */
package com.shop.assistant.views.activity.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.common.enums.Add_CatalogType;
import com.shop.assistant.common.enums.FliterType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.service.parser.goods.DeletetwoCatalogParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.ChildAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.List;

public class TwoGoodscategoryActivty extends BaseActivity implements
		View.OnClickListener {

	private ChildAdapter childAdapter = null;
	private TextView imageLeft;
	private TextView tv_catalog_title;
	private RelativeLayout tv_add_twocatalog;
	private CatalogMService catalogMService;
	private List<CatalogM> twoCatalogM;
	private ListView lv_twogoods_category;
	private String topcatalogName;
	private String topgoodsCategoryId;
	private String store_Id;
	private Dialog mDialog;
	private int postions;
	private List<CatalogM> postionsList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_twocatalog);
		init();
		addLister();
	}

	private void init() {
		imageLeft = (TextView) findViewById(R.id.imageLeft);

		lv_twogoods_category = (ListView) findViewById(R.id.lv_twogoods_category);
		tv_catalog_title = (TextView) findViewById(R.id.tv_catalog_title);
		tv_add_twocatalog = (RelativeLayout) findViewById(R.id.tv_add_twocatalog);
		catalogMService = new CatalogMService(this);
		Intent intent = getIntent();
		store_Id = intent.getStringExtra("store_Id");
		topcatalogName = intent.getStringExtra("topcatalogName");
		topgoodsCategoryId = intent.getStringExtra("topcategoryId");
		tv_catalog_title.setText(topcatalogName);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		this.registerForContextMenu(lv_twogoods_category);
	}

	private void addLister() {
		imageLeft.setOnClickListener(this);
		tv_add_twocatalog.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// topcatalogName must be in the intent because equals is called on it; the title 条件筛选
		// selects HASFLITER, and any other title selects NOFLITER.
		if (!topcatalogName.equals("条件筛选")) {
			LoadTwoGoodsData(topgoodsCategoryId, FliterType.NOFLITER.value());

		} else {
			LoadTwoGoodsData(topgoodsCategoryId, FliterType.HASFLITER.value());
		}

	}

	/**
	 * 加载二级分类
	 */
	@SuppressWarnings("deprecation")
	private void LoadTwoGoodsData(String categoryid, int fliterType) {
		// Each load replaces twoCatalogM with the returned list, and deletecatalogInfo compares
		// that list by reference.
		twoCatalogM = catalogMService.queryTwoCategory(categoryid, fliterType);
		if (twoCatalogM != null && twoCatalogM.size() > 0) {

			childAdapter = new ChildAdapter(this, twoCatalogM);
			lv_twogoods_category.setAdapter(childAdapter);
			childAdapter.notifyDataSetChanged();
		} else {
			// A null or empty result still gets a fresh adapter, which drops the old rows, and
			// also shows a prompt to add a category.
			childAdapter = new ChildAdapter(this, twoCatalogM);
			lv_twogoods_category.setAdapter(childAdapter);
			childAdapter.notifyDataSetChanged();
			DialogBoxUtils.showMsgShort(this, "请添加二级分类！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;

		case R.id.tv_add_twocatalog:
			Intent intent = new Intent(this, AddGoodsCatalogM.class);
			intent.putExtra("store_Id", store_Id);
			intent.putExtra("topCategoryId", topgoodsCategoryId);
			intent.putExtra("catalogRank", Add_CatalogType.ADD_TWO_CATALOG
					.value());
			// This starts without a result request; the new entry appears through the reload in
			// onResume.
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.catalogm_set_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		switch (item.getItemId()) {

		case R.id.item_catalog_delete:
			// The position and the list it indexes are kept because the delete finishes later, and
			// deletecatalogInfo then removes the row at this index.
			postions = position;
			postionsList = twoCatalogM;
			delete(position);
			break;
		}
		return true;
	}

	/**
	 * 删除二级分类
	 */
	private void delete(int position) {
		// No header view is added to this list, so the menu position is also the index into
		// twoCatalogM.
		CatalogM catalogM = ((CatalogM) lv_twogoods_category
				.getItemAtPosition(position));
		// The delete request carries only the id, the DELETE operation, the SYNCH state and a
		// fresh random token.
		CatalogM cm = new CatalogM();
		cm.setId(catalogM.getId());
		cm.setOpType(OperationType.DELETE.value());
		cm.setSynchState(SynchType.SYNCH.value());
		cm.setToken(Encrypt.getRandomCipher());
		// Any earlier loading dialog is closed first, so mDialog refers to a single dialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...", R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		new DeletetwoCatalogParserBiz(this).execute(cm);
	}
	public  void deletecatalogInfo(CCKJVO<CatalogM> cckjvo){
		// The loading dialog closes whatever the outcome.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (cckjvo.getState() == StateType.SUCCESS.value()) {
			//删除成功 
			int flag = catalogMService.deletelocalCatalog(cckjvo.getData()
					.getId());
			if (flag > 0) {
				DialogBoxUtils.showMsgShort(this, "删除二级类别成功");
				// This removes the entry at the index stored when the menu item was chosen, while
				// the list has not reloaded since then; else the list is loaded again.
				if (twoCatalogM == postionsList) {
					twoCatalogM.remove(postions);
					childAdapter.notifyDataSetChanged();
				} else {
					LoadTwoGoodsData(topgoodsCategoryId, "条件筛选".equals(topcatalogName)
							? FliterType.HASFLITER.value() : FliterType.NOFLITER.value());
				}
			}else {
				DialogBoxUtils.showMsgShort(this, "删除一级类别失败");
			}
			
		} else {
			DialogBoxUtils.showMsgShort(this, cckjvo.getMsg());
		}
	}
}
