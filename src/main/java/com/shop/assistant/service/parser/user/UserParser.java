/*
 * Android AsyncTask that takes String inputs and String progress values and produces a List of
 * UserVO in the background.
 */
package com.shop.assistant.service.parser.user;

import android.os.AsyncTask;

import com.brivavan.model.vo.user.UserVO;

import java.util.List;

public class UserParser extends AsyncTask<String,String,List<UserVO>>{
    @Override
    protected List<UserVO> doInBackground(String... params) {
        return null;
    }
}
