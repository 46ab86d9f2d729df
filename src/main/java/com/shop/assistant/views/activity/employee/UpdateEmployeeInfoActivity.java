/*
 * Edits an existing employee's name and roles. The employee arrives as the userVO intent extra;
 * init fills in the name and the read-only phone, then ischeck ticks the boxes from the role bits.
 * The box listeners keep roleone at 2 or 0 and roletwo at 4 or 0. sendData merges them into the
 * stored role and sends an UPDATE UserVO through UpdateEmployeeParserBiz. updateEmployee closes
 * the dialog, then finishes on success or shows a failure message.
 */
package com.shop.assistant.views.activity.employee;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.service.parser.employee.UpdateEmployeeParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

/**
 * <p>
 * 修改员工信息界面
 * </p>
 */
public class UpdateEmployeeInfoActivity extends BaseActivity implements
        View.OnClickListener {

    // 员工手机号码
    private EditText et_employee_telephonenumber;
    // 员工姓名
    private EditText et_employee_info_name;
    private CheckBox ck_employee_one;
    private CheckBox ck_employee_two;
    private Button bt_employee_info_save;
    private Dialog mDialog;
    private TextView imageLeft;
    private TextView set_employee_title;

    // 职务 例：两个角色为 2	0010、4	0100，合计 6
    private int role = 0;
    private int roleone;
    private int roletwo;

    /**
     * Employee as received. sendData copies its user-store id, its id and its unchanged role bits
     * into the request.
     */
    private UserVO userVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upadte_employee_info);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        et_employee_telephonenumber = (EditText) findViewById(R.id.et_employee_telephonenumber);
        // The phone cannot be edited here, and sendData never sends it.
        et_employee_telephonenumber.setEnabled(false);
        et_employee_info_name = (EditText) findViewById(R.id.et_employee_info_name);
        ck_employee_one = (CheckBox) findViewById(R.id.ck_employee_one);
        ck_employee_two = (CheckBox) findViewById(R.id.ck_employee_two);
        bt_employee_info_save = (Button) findViewById(R.id.bt_employee_info_save);
        bt_employee_info_save.setOnClickListener(this);

        set_employee_title = (TextView) findViewById(R.id.set_employee_title);
        set_employee_title.setText("修改员工信息");
        imageLeft = (TextView) findViewById(R.id.imageLeft);
        imageLeft.setOnClickListener(this);

        // The listeners must be in place before ischeck runs, so that a box it ticks also sets
        // roleone or roletwo. Without them, a save would drop the employee's existing 2 and 4
        // bits.
        getcheckBox();

        userVO = (UserVO) getIntent().getSerializableExtra("userVO");
        et_employee_info_name.setText(userVO.getUserName());
        et_employee_telephonenumber.setText(userVO.getMobile());
        ischeck(userVO.getRole());

    }

    /**
     * 是否选中 职务
     *
     * @param role
     */
    private void ischeck(int role) {

        // The 2 and 4 bits map to the boxes; the other bits (owner 1, cashier 8) are kept on save.
        if ((role & 2) == 2) {
            ck_employee_one.setChecked(true);

        }
        if ((role & 4) == 4) {
            ck_employee_two.setChecked(true);

        }
        if (role == 6 || role == 7) {
            ck_employee_one.setChecked(true);
            ck_employee_two.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageLeft:
                UpdateEmployeeInfoActivity.this.finish();
                break;

            case R.id.bt_employee_info_save:
                employee_info_save();

                break;
            default:
                break;

        }

    }

    /**
     * 保存数据
     */
    private void employee_info_save() {
        String employee_telephonenumber = et_employee_telephonenumber.getText()
                .toString().trim();
        String employee_info_name = et_employee_info_name.getText().toString()
                .trim();

        // Example: a 21-character name is refused before any request is sent.
        if (employee_info_name.length() > 20) {
            DialogBoxUtils.showMsgShort(this, "员工姓名输入过长，请重新输入！");

        } else if (!Regex.RegexPhone(employee_telephonenumber)){
            DialogBoxUtils.showMsgShort(this, "员工电话号码输入不合法!");
        }else
           {
               sendData();
        }

    }

    /**
     * 提交数据
     */
    private void sendData() {

        mDialog = new LoadingDialog(this, "数据加载中，请稍后...",
                R.style.loading_dialog);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);

        // Rebuilt from the boxes at save time, keeping the other bits: owner (1) with the first box
        // only gives 1 + 2 + 0 = 3.
        role = (this.userVO.getRole() & ~6) + roleone + roletwo;
        UserVO userVO = new UserVO();
        // Only the fields set here go into the request; mobile and store id are left unset.
        userVO.setUserStoreId(this.userVO.getUserStoreId());
        // Example: a stored role of 10 with both boxes ticked gives (10 & ~6) + 2 + 4 = 14, and
        // with both unticked it gives 8.
        userVO.setRole(role);
        userVO.setOpType(OperationType.UPDATE.value());
        userVO.setToken(Encrypt.getRandomCipher());
        userVO.setId(this.userVO.getId());
        userVO.setUserName(et_employee_info_name.getText().toString().trim());
        new UpdateEmployeeParserBiz(this).execute(userVO);
    }

    /**
     * for update Employee
     *
     * @param cckjvo
     */
    public void updateEmployee(CCKJVO<UserVO> cckjvo) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // A null reply means no network. Any state other than SUCCESS gets a fixed failure
        // message, not the server's message.
        if (cckjvo == null) {
            DialogBoxUtils.showMsgShort(this, "网络未连接");

        } else if (cckjvo.getState() == StateType.SUCCESS.value()) {
            DialogBoxUtils.showMsgShort(this, "员工角色修改成功！");
            // Finishing returns to the list screen, whose onResume reloads the employees.
            this.finish();

        } else {
            DialogBoxUtils.showMsgShort(this, "员工角色修改失败！");
        }
    }

    /**
     * 获取Ckeckbox信息
     */
    private void getcheckBox() {

        ck_employee_one
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Same mapping as on the add screen: the first box is bit 2 and the second
                        // box is bit 4.
                        if (isChecked == true) {
                            roleone = 2;
                        } else {
                            roleone = 0;
                        }
                    }
                });
        ck_employee_two
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true) {
                            roletwo = 4;
                        } else {
                            roletwo = 0;
                        }

                    }
                });
    }
}
