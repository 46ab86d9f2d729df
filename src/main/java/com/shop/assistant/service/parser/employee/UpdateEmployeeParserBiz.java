/*
 * Sends edited employee details through EmployeeService.updateEmployeeInfo on a worker thread. The
 * reply goes to UpdateEmployeeInfoActivity.updateEmployee on the UI thread.
 */
package com.shop.assistant.service.parser.employee;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.shop.assistant.service.employee.EmployeeService;
import com.shop.assistant.views.activity.employee.UpdateEmployeeInfoActivity;

public class UpdateEmployeeParserBiz extends AsyncTask<UserVO, String, CCKJVO<UserVO>> {
    //1.上下文对象
    private UpdateEmployeeInfoActivity context;

    //2.构建方法
    public UpdateEmployeeParserBiz(UpdateEmployeeInfoActivity context){
        this.context = context;
    }

    @Override
    protected CCKJVO<UserVO> doInBackground(UserVO... params) {

        // The service is created for each run with the activity as context. Any UserVO arguments
        // beyond the first are ignored.
        EmployeeService employeeService = new EmployeeService(context);
        CCKJVO<UserVO> cckjvo = employeeService.updateEmployeeInfo(params[0]);
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<UserVO> cckjvo) {
        super.onPostExecute(cckjvo);
        // The reply is passed on unchanged for the activity to judge.
        context.updateEmployee(cckjvo);
    }
}
