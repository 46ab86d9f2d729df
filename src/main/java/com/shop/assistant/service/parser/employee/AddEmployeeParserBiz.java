/*
 * Posts a new employee's UserVO through EmployeeService on a worker thread. The service's CCKJVO
 * reply goes to AddEmployeeInfoActivity.Addmployee on the UI thread.
 */
package com.shop.assistant.service.parser.employee;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.shop.assistant.service.employee.EmployeeService;
import com.shop.assistant.views.activity.employee.AddEmployeeInfoActivity;

public class AddEmployeeParserBiz extends AsyncTask<UserVO, String, CCKJVO<UserVO>> {

    //1.上下文对象
    private AddEmployeeInfoActivity context;

    //2.构建方法
    public AddEmployeeParserBiz(AddEmployeeInfoActivity context){
        this.context = context;
    }

    @Override
    protected CCKJVO<UserVO> doInBackground(UserVO... params) {
        // A new service is built for each run, with the activity as its context; only params[0] is
        // sent.
        EmployeeService employeeService = new EmployeeService(context);
        CCKJVO<UserVO> cckjvo = employeeService.postEmployeeInfo(params[0]);
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<UserVO> cckjvo) {
        super.onPostExecute(cckjvo);
        // The reply is forwarded unchanged, and judging success is left to the activity.
        context.Addmployee(cckjvo);
    }
}
