/*
 * Lists one store's top-level catalogue entries and lets the user open an entry, add a new one, or
 * delete one from a long-press menu. The store id and the "cata" value come from the launching
 * intent; cata is passed on unchanged to TwoGoodscategoryActivty. onResume reloads the list from
 * CatalogMService every time the screen returns, so entries added in AddGoodsCatalogM appear. A
 * delete builds a DELETE CatalogM, hands it to DeleteCatalogParserBiz, and keeps a loading dialog
 * up. deletecatalogInfo takes the server's reply, removes the local record and updates the list.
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
import com.shop.assistant.service.parser.goods.DeleteCatalogParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.GroupAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.List;

/**
 * 选择商品类别(一级类别)
 */
public class choseTopCategoryActivty extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to GroupAdapter as the level of the entries it shows.
	 */
	public static final int TOP_CATALOG = 1; //一级菜单
	private TextView imageLeft;


	private RelativeLayout tv_add_topcatalog;

	private ListView groupListView = null;
	private GroupAdapter groupAdapter = null;
	private List<CatalogM> CatalogMs;
	private String onegoodscategoryname;
	/**
	 * Defaults to 0 when the intent has no "cata" extra.
	 */
	private int cata;
	private String store_Id;
	private Dialog mDialog;
	private int postions;
	private List<CatalogM> postionsList;
	private CatalogMService catalogMService;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topcategory);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		tv_add_topcatalog = (RelativeLayout) findViewById(R.id.tv_add_topcatalog);
		groupListView = (ListView) findViewById(R.id.goods_category_one_menu_listView);
		tv_add_topcatalog.setOnClickListener(this);
		imageLeft.setOnClickListener(this);
		catalogMService = new CatalogMService(this);
		Intent intent = this.getIntent();
		cata = intent.getIntExtra("cata", 0);

		store_Id = intent.getStringExtra("store_Id");
		// A long press on a row then shows the catalogm_set_menu menu.
		this.registerForContextMenu(groupListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoadOneGoodsData();
		// Each resume installs a new MyItemClick in place of the previous one.
		groupListView.setOnItemClickListener(new MyItemClick());
	}

	/**
	 * 获取一级商品类别数据
	 */
	private void LoadOneGoodsData() {
		// Every call replaces CatalogMs with a new list object.
		CatalogMs = catalogMService.queryOneCategory(
				FliterType.NOFLITER.value(), store_Id);
		groupAdapter = new GroupAdapter(this, CatalogMs, TOP_CATALOG);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.tv_add_topcatalog:
			Intent addIntent = new Intent(this, AddGoodsCatalogM.class);
			addIntent.putExtra("store_Id", store_Id);
			addIntent.putExtra("catalogRank", Add_CatalogType.ADD_TOP_CATALOG.value());
			startActivity(addIntent);
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		this.getMenuInflater().inflate(R.menu.catalogm_set_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;
		switch (item.getItemId()) {
		case R.id.item_catalog_delete:
			// The position and the list it indexes are kept because the delete finishes later in
			// deletecatalogInfo, which removes this index from CatalogMs.
			postions = position;
			postionsList = CatalogMs;
			this.delete(position);
			break;

		}
		// Returns true for every item, so the selection counts as handled.
		return true;
	}

	private void delete(final int position) {
		// Only the row's id is copied into a new CatalogM, along with DELETE, SYNCH and a fresh
		// random token.
		CatalogM cm = (CatalogM) groupListView.getItemAtPosition(position);
		CatalogM catalog = new CatalogM();
		catalog.setId(cm.getId());
		catalog.setOpType(OperationType.DELETE.value());
		catalog.setSynchState(SynchType.SYNCH.value());
		catalog.setToken(Encrypt.getRandomCipher());
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...",
				R.style.loading_dialog);
		// The dialog cannot be dismissed by touching outside it; deletecatalogInfo closes it when
		// the reply arrives.
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		new DeleteCatalogParserBiz(this).execute (catalog);
	}

	public void deletecatalogInfo(CCKJVO<CatalogM> cckjvo) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// On a non-success state the server's message is shown and the local record is left alone.
		if (cckjvo.getState() == StateType.SUCCESS.value()) {
			// The local delete uses the id from the server's returned data.
			int flag = catalogMService.deletelocalCatalog(cckjvo.getData()
					.getId());
			if (flag > 0) {
				DialogBoxUtils.showMsgShort(this, "删除一级类别成功");
				// The saved index is used only while CatalogMs is still the list shown when the
				// delete started. If a reload from onResume replaced it, the list is loaded again.
				if (CatalogMs == postionsList) {
					CatalogMs.remove(postions);
					groupAdapter.notifyDataSetChanged();
				} else {
					LoadOneGoodsData();
				}
			} else {
				DialogBoxUtils.showMsgShort(this, "删除一级类别失败");
			}
		} else {
			DialogBoxUtils.showMsgShort(this, cckjvo.getMsg());
		}
	}

	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			groupAdapter.notifyDataSetChanged();
			// The clicked position indexes CatalogMs directly, because that same list backs the
			// adapter.
			String onegoodsCategoryId = CatalogMs.get(position).getId();
			onegoodscategoryname = CatalogMs.get(position).getName();
			Intent intent = new Intent(choseTopCategoryActivty.this,
					TwoGoodscategoryActivty.class);
			intent.putExtra("store_Id", store_Id);
			intent.putExtra("topcatalogName", onegoodscategoryname);
			intent.putExtra("topcategoryId", onegoodsCategoryId);
			intent.putExtra("cata", cata);
			startActivity(intent);
		}
	}
}
