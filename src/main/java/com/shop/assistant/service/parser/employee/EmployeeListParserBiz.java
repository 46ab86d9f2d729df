/*
 * Loads the employee list through EmployeeService on a worker thread, always passing
 * AccessType.REMOTE. The CCKJVO result goes to InvitingStaffActivity.updateEmployeeInfo on the UI
 * thread.
 */
package com.shop.assistant.service.parser.employee;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.service.employee.EmployeeService;
import com.shop.assistant.views.activity.employee.InvitingStaffActivity;

import java.util.List;

public class EmployeeListParserBiz extends AsyncTask<String, String, CCKJVO<List<UserVO>>>{
    //1.上下文对象
    private InvitingStaffActivity context;

    //2.构建方法
    public EmployeeListParserBiz(InvitingStaffActivity context){
        this.context = context;
    }

    //3.执行比方法

    @Override
    protected CCKJVO<List<UserVO>>doInBackground(String... params) {
        EmployeeService employeeService = new EmployeeService(context);
        // AccessType.REMOTE is fixed here and cannot be chosen by the caller. Only the first
        // execute argument is forwarded to the service.
        CCKJVO<List<UserVO>> cckjvo = employeeService.getEmployeeList(AccessType.REMOTE,params[0]);
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<List<UserVO>> cckjvo) {
        super.onPostExecute(cckjvo);
        // The activity receives the service's reply unchanged and decides what to show.
        context.updateEmployeeInfo(cckjvo);
    }
}
