/*
 * Lets a manager invite a new employee to the store named by the "store_id" intent extra. A
 * watcher on the phone field checks each eleven-character entry and, in a background task, asks
 * UserService whether the number is registered, so that a known user's name can be filled in. The
 * two check boxes hold roleone at 2 or 0 and roletwo at 4 or 0. sendData adds them into role,
 * builds an ADD UserVO and hands it to AddEmployeeParserBiz along with this activity. Addmployee
 * takes a reply, closes the loading dialog, and then either finishes or shows the message and
 * resets the form.
 */
package com.shop.assistant.views.activity.employee;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.R;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.service.parser.employee.AddEmployeeParserBiz;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

/**
 * <p>
 * addemployeeinfro界面
 * </p>
 */
public class AddEmployeeInfoActivity extends BaseActivity implements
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

    // 职务 例：两个角色为 2	0010、4	0100，合计 6
    private int role = 0;
    /**
     * Role bit from the first box: 2 while it is checked and 0 otherwise, kept current by the
     * listener set in getcheckBox.
     */
    private int roleone;
    /**
     * Role bit from the second box: 4 while it is checked and 0 otherwise.
     */
    private int roletwo;

    private UserService userService;

    /**
     * Store the new employee joins, read from the intent in init and sent as the UserVO store id.
     */
    private String store_id;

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
        et_employee_info_name = (EditText) findViewById(R.id.et_employee_info_name);
        ck_employee_one = (CheckBox) findViewById(R.id.ck_employee_one);
        ck_employee_two = (CheckBox) findViewById(R.id.ck_employee_two);
        bt_employee_info_save = (Button) findViewById(R.id.bt_employee_info_save);
        bt_employee_info_save.setOnClickListener(this);
        imageLeft = (TextView) findViewById(R.id.imageLeft);
        imageLeft.setOnClickListener(this);
        userService = new UserService(this);
        // The box listeners are attached here, before any user input, so every later tap on a box
        // updates roleone or roletwo.
        getcheckBox();
        store_id = this.getIntent().getStringExtra("store_id");

        et_employee_telephonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String employee_telephonenumber = et_employee_telephonenumber
                        .getText().toString().trim();
                // Only a complete eleven-character number is looked up. Any other length clears
                // the name field, so a name fetched for an earlier number does not stay beside an
                // edited one.
                if (employee_telephonenumber.length() == 11) {
                    if (Regex.RegexPhone(employee_telephonenumber)) {
                        isPhone(employee_telephonenumber);
                    } else {
                        DialogBoxUtils.showMsgShort(AddEmployeeInfoActivity.this, "手机号不合法");
                        // Clearing the text fires this watcher again with length zero, which also
                        // clears the name.
                        et_employee_telephonenumber.setText("");
                    }
                } else {
                    et_employee_info_name.setText("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageLeft:
                AddEmployeeInfoActivity.this.finish();
                break;

            case R.id.bt_employee_info_save:
                String e_name = et_employee_info_name.getText().toString().trim();
                String e_phone = et_employee_telephonenumber.getText().toString().trim();
                if (e_name == null || "".equals(e_name)) {
                    DialogBoxUtils.showMsgShort(this, "员工姓名不能为空!");
                    return;
                }

                // The phone is checked again here because the watcher tests only eleven-character
                // entries and leaves shorter ones in place.
                if (!Regex.RegexPhone(e_phone)) {

                    DialogBoxUtils.showMsgShort(this, "员工号码不合法!");
                    return;
                }

                sendData(e_name, e_phone);

                break;
            default:
                break;
        }

    }

    private void sendData(String e_name, String e_phone) {

        // The button stays disabled until Addmployee runs, so repeated taps cannot send the same
        // invitation while the request is pending.
        bt_employee_info_save.setClickable(false);
        mDialog = new LoadingDialog(AddEmployeeInfoActivity.this, "数据加载中，请稍后...",
                R.style.loading_dialog);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);

        // Example: both boxes checked gives 2 + 4 = 6, only the second box gives 0 + 4 = 4, and no
        // box gives 0.
        role = roleone + roletwo;

        UserVO userVO = new UserVO();
        userVO.setSotreId(store_id);
        // A fresh GUID becomes the new record's id. Sex is fixed at 0 because the form has no
        // field for it.
        userVO.setId(UUIDGenerator.newGuid());
        userVO.setUserName(e_name);
        userVO.setSex(0);
        userVO.setMobile(e_phone);
        userVO.setRole(role);

        userVO.setOpType(OperationType.ADD.value());
        // Each request gets a new random cipher as its token.
        userVO.setToken(Encrypt.getRandomCipher());
        new AddEmployeeParserBiz(this).execute(userVO);
    }

    public void Addmployee(CCKJVO<UserVO> cckjvo) {

        // The dialog is dismissed first, so it closes whatever the outcome.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // A null reply is reported as no network connection. A SUCCESS state closes the screen.
        // Any other state shows the server's message and resets the form.
        if (cckjvo == null) {
            DialogBoxUtils.showMsgShort(this, "网络未连接");

        } else if (cckjvo.getState() == StateType.SUCCESS.value()) {

            DialogBoxUtils.showMsgShort(this, "邀请员工成功");
            this.finish();

        } else {
            DialogBoxUtils.showMsgShort(this, cckjvo.getMsg());
            et_employee_telephonenumber.setText("");
            et_employee_info_name.setText("");
            // Unchecking the boxes fires their listeners, so roleone and roletwo fall back to 0 as
            // well.
            ck_employee_one.setChecked(false);
            ck_employee_two.setChecked(false);
        }
        // The button is re-enabled on every path; on success the activity is already finishing.
        bt_employee_info_save.setClickable(true);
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

    private void isPhone(final String Phone) {

        // The lookup runs off the main thread in doInBackground, and onPostExecute updates the
        // name field back on the main thread.
        new AsyncTask<String, String, CCKJVO<User>>() {

            @Override
            protected CCKJVO<User> doInBackground(String... params) {
                // The task starts from an empty result so that an exception still returns an
                // object, which then carries the exception message in place of the lookup result.
                CCKJVO<User> cckjvo = new CCKJVO<User>();

                try {
                    cckjvo = userService.IsRegister(Phone);
                } catch (Exception e) {
                    cckjvo.setMsg(e.getMessage());
                }
                return cckjvo;

            }

            @Override
            protected void onPostExecute(CCKJVO<User> cckjvo) {

                // A FAILED state carrying the registered user fills in its name (a failed request has
                // no user). Otherwise the name is cleared.
                if (cckjvo.getState() == StateType.FAILED.value() && cckjvo.getData() != null) {
                    et_employee_info_name.setText(cckjvo.getData().getUserName());
                } else {
                    et_employee_info_name.setText("");
                }

            }

        }.execute();

    }

}
