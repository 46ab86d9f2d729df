/*
 * Deletes an employee through EmployeeService.deleteEmployeeInfo on a worker thread, given one
 * string argument. The reply goes to InvitingStaffActivity.deleteEmployeeInfor on the UI thread.
 */
package com.shop.assistant.service.parser.employee;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.shop.assistant.service.employee.EmployeeService;
import com.shop.assistant.views.activity.employee.InvitingStaffActivity;

public class deleteEmployeeParserBiz extends AsyncTask<String, String, CCKJVO<UserVO>>{
    private InvitingStaffActivity context;

    //2.构建方法
    public deleteEmployeeParserBiz(InvitingStaffActivity context){
        this.context = context;
    }
    /**
     * Only strings[0] is forwarded, so execute needs at least one argument or this throws.
     */
    @Override
    protected CCKJVO<UserVO> doInBackground(String... strings) {
        EmployeeService employeeService = new EmployeeService(context);
        CCKJVO<UserVO> cckjvo = employeeService.deleteEmployeeInfo(strings[0]);
        return cckjvo;
    }

    @Override
    protected void onPostExecute(CCKJVO<UserVO> cckjvo) {
        super.onPostExecute(cckjvo);
        // The same activity type that lists employees receives the delete result.
        context.deleteEmployeeInfor(cckjvo);

    }
}
