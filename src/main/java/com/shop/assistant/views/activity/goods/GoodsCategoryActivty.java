/*
 * Shows a two-level goods category picker. The left list holds top-level categories queried by
 * cata and store_Id, and the right list holds the children of whichever group is selected. The
 * selected group index lives in the static BaseApplication.REMEMBER, so the same group is
 * reselected the next time the screen opens. Tapping a child builds a "group-child" name.
 * Depending on cata, it either saves that name and the child id to the "config" SharedPreferences
 * or returns them as an activity result, then closes the screen.
 */
package com.shop.assistant.views.activity.goods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.store.CatalogM;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.enums.FliterType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.goods.CatalogMService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.ChildAdapter;
import com.shop.assistant.views.adapter.GroupAdapter;

import java.util.List;

/**
 * Description :
 * 商品分类页面
 */
public class GoodsCategoryActivty extends BaseActivity implements View.OnClickListener {

    private ListView groupListView = null;
    private ListView childListView = null;
    private GroupAdapter groupAdapter = null;
    private ChildAdapter childAdapter = null;

    /**
     * Top-level rows, indexed by the group list's positions; both LoadOneGoodsData and MyItemClick
     * read ids and names from it by position.
     */
    private List<CatalogM> CatalogMs;
    private CatalogMService catalogMService;
    /**
     * Children of the currently selected group, replaced on every group switch; the child click
     * handler indexes it by the tapped position.
     */
    private List<CatalogM> twoCatalogM;

    private TextView imageLeft, tv_add_catagory;
    private String store_Id;
    /**
     * Read from the "cata" extra, defaulting to 0; it drives the top-level query, picks one of
     * three result paths on a child tap, and is forwarded to the add-category screen.
     */
    private int cata;
    private SharedPreferences sp;
    /**
     * categoryname is built as "group-child" on a child tap; onegoodscategoryname is the selected
     * group's name, kept current so the child handler can prefix it.
     */
    private String categoryname, onegoodscategoryname;

    public static final int GOODS_CATALOG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goodscategory);
        imageLeft = (TextView) findViewById(R.id.imageLeft);
        tv_add_catagory = (TextView) findViewById(R.id.tv_add_catagory);
        tv_add_catagory.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
        this.catalogMService = new CatalogMService(this);
        Intent intent = this.getIntent();
        cata = intent.getIntExtra("cata", 0);
        store_Id = intent.getStringExtra("store_Id");
        // Runs after cata and store_Id are read, because it loads the category data immediately.
        this.showPupupWindow();
    }


    public void showPupupWindow() {
        groupListView = (ListView) this.findViewById(R.id.goods_top_category);
        childListView = (ListView) findViewById(R.id.goods_category_two_menu_listView);
        // Data is loaded before the click listeners are attached; the child list gets its adapter
        // inside LoadTwoGoodsData.
        LoadOneGoodsData();
        groupListView.setOnItemClickListener(new MyItemClick());


        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String twocategoryName = twoCatalogM.get(position).getName();
                final String twocategoryId = twoCatalogM.get(position).getId();
                // For example, group "A" and child "B" give "A-B".
                categoryname = onegoodscategoryname + "-" + twocategoryName;


                // NOFLITER saves the choice to the "config" preferences with a synchronous commit,
                // and sets no activity result.
                if (cata == FliterType.NOFLITER.value()) {
                    sp = getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("categoryname", categoryname);
                    editor.putString("twocategoryId", twocategoryId);
                    editor.commit();

                } else if(cata == FliterType.HASFLITER.value()){
                    Intent intent = new Intent();
                    // 设置结果，并进行传送
                    intent.putExtra("twocategoryId", twocategoryId);
                    setResult(Call_backType.ONCLICK_GOODS_RESULT.value(), intent);

                }else{
                    Intent intent = new Intent();
                    // 设置结果，并进行传送
                    intent.putExtra("categoryname", categoryname);
                    intent.putExtra("twocategoryId", twocategoryId);
                    setResult(Call_backType.UPDTATE_GOODS_RESULT.value(), intent);

                }

                // The screen closes on each of the three paths.
                finish();
            }
        });

    }

    /**
     * 加载一级商品分类
     */
    private void LoadOneGoodsData() {
        CatalogMs = this.catalogMService.queryOneCategory(cata, store_Id);
        groupAdapter = new GroupAdapter(GoodsCategoryActivty.this, CatalogMs, 0);
        groupListView.setAdapter(groupAdapter);

        if (CatalogMs.size() > 0) {
            // Clamps a stale index. With REMEMBER 5 and 3 groups, 5 > 2 holds, so it resets to 0;
            // the index is only used when at least one group exists.
            if (BaseApplication.REMEMBER > CatalogMs.size() - 1)
                BaseApplication.REMEMBER = 0;
            groupAdapter.setSelectedPosition(BaseApplication.REMEMBER);
            String onegoodsCategoryId = CatalogMs.get(BaseApplication.REMEMBER).getId();
            onegoodscategoryname = CatalogMs.get(BaseApplication.REMEMBER).getName();

            // Only the group named exactly "条件筛选" loads its children in HASFLITER mode; every
            // other group uses NOFLITER.
            if (!onegoodscategoryname.equals("条件筛选")) {
                LoadTwoGoodsData(onegoodsCategoryId, FliterType.NOFLITER.value());
            } else {
                LoadTwoGoodsData(onegoodsCategoryId, FliterType.HASFLITER.value());
            }
        }


        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 加载二级商品分类
     */
    private void LoadTwoGoodsData(String categoryid, int fliterType) {
        // On an empty or null result, a new adapter is still set, which removes the previous
        // group's children from view; a short message then asks for second-level categories.
        twoCatalogM = catalogMService.queryTwoCategory(categoryid, fliterType);
        if (twoCatalogM != null && twoCatalogM.size() > 0) {
            childAdapter = new ChildAdapter(GoodsCategoryActivty.this,
                    twoCatalogM);
            childListView.setAdapter(childAdapter);
            childAdapter.notifyDataSetChanged();
        } else {
            childAdapter = new ChildAdapter(GoodsCategoryActivty.this,
                    twoCatalogM);
            childListView.setAdapter(childAdapter);
            childAdapter.notifyDataSetChanged();
            DialogBoxUtils.showMsgShort(GoodsCategoryActivty.this, "请添加二级分类！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLeft:
                finish();
                break;
            // Opens the top-level category screen with the same store_Id and cata; no result is
            // awaited, and these lists are not reloaded here.
            case R.id.tv_add_catagory://增加一级分类
                Intent intent = new Intent(GoodsCategoryActivty.this, choseTopCategoryActivty.class);
                intent.putExtra("store_Id", store_Id);
                intent.putExtra("cata", cata);
                startActivity(intent);
                break;
        }

    }


    /**
     * Handles group taps with the same selection-and-load steps as LoadOneGoodsData, but takes the
     * tapped position instead of the remembered one.
     */
    class MyItemClick implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 记住所选的一级分类位置
            BaseApplication.REMEMBER = position;
            groupAdapter.setSelectedPosition(position);
            groupAdapter.notifyDataSetChanged();
            String onegoodsCategoryId = CatalogMs.get(position).getId();
            onegoodscategoryname = CatalogMs.get(position).getName();

            if (!onegoodscategoryname.equals("条件筛选")) {
                LoadTwoGoodsData(onegoodsCategoryId, FliterType.NOFLITER.value());
            } else {
                LoadTwoGoodsData(onegoodsCategoryId, FliterType.HASFLITER.value());
            }
        }

    }
}
