/*
 * Shows the employees of one store, passed in as the "store" intent extra. It lets the manager
 * share or edit the store, invite employees, and update or delete an employee from a long-press
 * menu. onResume calls getEmployeeData every time the screen comes back; that shows a loading
 * dialog and starts EmployeeListParserBiz, and updateEmployeeInfo binds the received list to a new
 * EmployeeInfoAdapter. A delete records the row index and the current list, starts
 * deleteEmployeeParserBiz, and deleteEmployeeInfor applies the result to that list. Both result
 * handlers dismiss mDialog and set it to null.
 */
package com.shop.assistant.views.activity.employee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.employee.EmployeeService;
import com.shop.assistant.service.parser.employee.EmployeeListParserBiz;
import com.shop.assistant.service.parser.employee.deleteEmployeeParserBiz;
import com.shop.assistant.views.activity.ShareViewActivity;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.store.UpdataStoreInfoActivity;
import com.shop.assistant.views.adapter.EmployeeInfoAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.List;

/**
 * <p>
 * 管理者界面
 * </p>
 */
public class InvitingStaffActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_head_store_name;
    // 分享超市
    private TextView tv_storespance;

    // 邀请
    private LinearLayout bt_store_employee_info;

    // 更新
    private RelativeLayout bt_update_store_info;
    private RelativeLayout bt_add_store_info;
    private TextView imageLeft;
    private ListView list_employee_info;
    private TextView tv_store_name;

    /**
     * Id of the displayed store, taken from the store extra and used for loading employees,
     * sharing and inviting.
     */
    private String store_id;

    private Store store;
    /**
     * List currently bound to the adapter. Each successful load replaces it with a new list
     * object.
     */
    private List<UserVO> userVOs;
    /**
     * Row index and list captured when a delete starts. deleteEmployeeInfor compares positionsList
     * with userVOs before it removes by this index.
     */
    private int positions;
    private List<UserVO> positionsList;
    private EmployeeInfoAdapter employeeInfoAdapter;
    private EmployeeService employeeService;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_store_infor);
        init();
        addLister();

    }

    @SuppressLint("CutPasteId")
    private void init() {

        bt_store_employee_info = (LinearLayout) findViewById(R.id.bt_store_employee_info);
        bt_add_store_info = (RelativeLayout) findViewById(R.id.bt_add_store_info);
        imageLeft = (TextView) findViewById(R.id.imageLeft);
        bt_update_store_info = (RelativeLayout) findViewById(R.id.bt_add_store_info);
        list_employee_info = (ListView) findViewById(R.id.list_employee_info);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_head_store_name = (TextView) findViewById(R.id.tv_head_store_name);
        tv_storespance = (TextView) findViewById(R.id.tv_storespance);
        // The store extra is required: its id and name are read at once, before any request is
        // made.
        store = (Store) getIntent().getSerializableExtra("store");
        store_id = store.getId();
        String storename = store.getName();
        tv_head_store_name.setText(storename);
        tv_store_name.setText(storename);
    }

    /**
     * 设置监听
     */
    private void addLister() {
        tv_storespance.setOnClickListener(this);
        bt_store_employee_info.setOnClickListener(this);
        bt_add_store_info.setOnClickListener(this);
        imageLeft.setOnClickListener(this);
        employeeService = new EmployeeService(this);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(list_employee_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and again whenever the screen returns, for example after the
        // add or update screens finish, so their changes appear in the list.
        getEmployeeData();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imageLeft:
                finish();
                break;
            case R.id.tv_storespance:
                // The share link is GlobalParameters.ADMINSTORE followed by the store id and a
                // userId parameter carrying BaseApplication.USER_ID.
                String url = GlobalParameters.ADMINSTORE + store_id + "&userId="
                        + BaseApplication.USER_ID;
                intent = new Intent(InvitingStaffActivity.this,
                        ShareViewActivity.class);
                intent.putExtra("storeInfoName", store.getName());
                intent.putExtra("store_id", store_id);
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.bt_add_store_info:

                intent = new Intent(InvitingStaffActivity.this,
                        UpdataStoreInfoActivity.class);
                intent.putExtra("store", store);
                startActivity(intent);
                // This screen finishes after it opens the store editor, so going back from the
                // editor does not return here.
                finish();
                break;
            case R.id.bt_store_employee_info:
                intent = new Intent(InvitingStaffActivity.this,
                        AddEmployeeInfoActivity.class);
                // AddEmployeeInfoActivity reads this store_id extra to tie the new employee to
                // this store.
                intent.putExtra("store_id", store_id);
                intent.putExtra("storeInfoName", store.getName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取员工信息
     */
    private void getEmployeeData() {
        mDialog = new LoadingDialog(InvitingStaffActivity.this, "数据正在加载中，请稍等...",
                R.style.loading_dialog);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        new EmployeeListParserBiz(this).execute(store_id);
    }

    /**
     * for更新员工列表
     *
     * @param cckjvo
     */
    public void updateEmployeeInfo(CCKJVO<List<UserVO>> cckjvo) {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // No reply means no network. A reply without data shows its message and leaves the current
        // list as it is. Otherwise the new data replaces both the list and the adapter.
        if (cckjvo == null) {
            DialogBoxUtils.showMsgShort(this, "网络未连接");

        } else if (cckjvo.getData() == null) {
            DialogBoxUtils.showMsgShort(this, cckjvo.getMsg());

        } else {
            userVOs = cckjvo.getData();
            employeeInfoAdapter = new EmployeeInfoAdapter(this, userVOs);
            list_employee_info.setAdapter(employeeInfoAdapter);
            employeeInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 长按触发菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // 创建长按显示的菜单

        getMenuInflater().inflate(R.menu.employee_set_menu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * 监听事件
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 先取得菜单项中附加的数据
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // position is the long-pressed row, as recorded by the list in the menu info.
        int position = info.position;

        // 判断选中的哪个菜单项
        switch (item.getItemId()) {
            case R.id.item_employee_delete:
                delete(position);
                break;
            case R.id.item_employee_update:
                updata(position);
                break;
            default:
                break;
        }

        // Returning true marks every selected item as handled, including unknown ones.
        return true;
    }

    /**
     * 删除员工
     *
     * @param position
     */
    private void delete(int position) {
        UserVO userVO = (UserVO) list_employee_info
                .getItemAtPosition(position);
        positions = position;
        positionsList = userVOs;
        mDialog = new LoadingDialog(InvitingStaffActivity.this, "连接服务器中...",
                R.style.loading_dialog);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        // The employee is removed by its store link id, not by its user id.
        new deleteEmployeeParserBiz(this).execute(userVO.getUserStoreId());

    }

    /**
     * 更新员工信息
     *
     * @param position
     */
    private void updata(int position) {
        UserVO userVO = (UserVO) list_employee_info
                .getItemAtPosition(position);
        Intent intent = new Intent(this, UpdateEmployeeInfoActivity.class);
        // UpdateEmployeeInfoActivity reads this object from the userVO extra to fill its form.
        intent.putExtra("userVO", userVO);
        startActivity(intent);
    }

    /**
     * for 删除员工信息
     *
     * @param cckjvo
     */
    public void deleteEmployeeInfor(CCKJVO<UserVO> cckjvo) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (cckjvo == null) {
            DialogBoxUtils.showMsgShort(this, "网络未连接");

        } else if (cckjvo.getState() == StateType.SUCCESS.value()) {
            // Removal uses the saved index only while userVOs is still the list shown when the
            // delete started. If a reload from onResume replaced it, the list is loaded again.
            if (userVOs == positionsList) {
                userVOs.remove(positions);
                employeeInfoAdapter.notifyDataSetChanged();
            } else {
                getEmployeeData();
            }
            DialogBoxUtils.showMsgShort(this, cckjvo.getMsg());

        } else {
            DialogBoxUtils.showMsgShort(this, cckjvo.getMsg());
        }
    }

}
