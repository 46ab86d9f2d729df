/*
 * Sends employee requests to the server: listing the employees for an id, inviting one, deleting
 * one and updating one. Each method turns its input into form parameters or a JSON body, posts it
 * through HttpUtils, reads the reply body as a string and parses it into a CCKJVO envelope.
 * Network and parse failures are never thrown to the caller. They are folded into the returned
 * envelope with state 0 and a user-facing message, so callers check the envelope's state and msg.
 * The class keeps no state of its own beyond what the superclass holds.
 */
package com.shop.assistant.service.employee;

import android.content.Context;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.UserStore;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.user.UserVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.service.CCKJService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EmployeeService extends
        CCKJService<CCKJVO<UserVO>> {

    public EmployeeService(Context context) {
        super(context);
    }

    @Override
    public CCKJVO<UserVO> getEntityById(
            AccessType accessType, String id) {
        // Returns null for every access type and id.
        return null;
    }

    public CCKJVO<List<UserVO>> getEmployeeList(
            AccessType accessType, String id) {
        // The envelope is created up front so that every exit path, including a non-REMOTE access
        // type, returns a non-null object; for non-REMOTE it comes back untouched.
        CCKJVO<List<UserVO>> gv = new CCKJVO<List<UserVO>>();
        if (AccessType.REMOTE == accessType) {

            // 远程访问获取用户信息
            try {
                String url = GlobalParameters.BASE_GET_EMPLOYEE;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                // The token is produced fresh by Encrypt.getRandomCipher() on each call and sent
                // with the id as a form field.
                params.add(new BasicNameValuePair("token", Encrypt
                        .getRandomCipher()));
                HttpEntity he = HttpUtils.getEntityByPost(url, params);
                String s = EntityUtils.toString(he);
                // An empty body is treated as a failed request, so it takes the error branch
                // rather than being parsed.
                if (!"".equals(s)) {
                    // Because of type erasure, parsing with the raw CCKJVO.class cannot know the
                    // list's element type, so data does not hold real UserVO instances yet.
                    gv = JSONUtil.fromJSON(s, CCKJVO.class);
                    List<UserVO> gsVo = new ArrayList<UserVO>();
                    List<UserVO> lj = gv.getData();
                    // 失败的回复没有 data，保留服务器的 msg
                    if (lj == null) {
                        return gv;
                    }
                    // The loop variable is Object on purpose: the elements are whatever JSONUtil
                    // built for the raw parse, and typing the loop as UserVO would fail with a
                    // ClassCastException. Each element is re-serialized and parsed again as
                    // UserVO.
                    for (Object o : lj) {
                        UserVO gsVoTem = (UserVO) JSONUtil
                                .fromJSON(JSONUtil.toJSON(o), UserVO.class);
                        gsVo.add(gsVoTem);
                    }
                    gv.setData(gsVo);
                    return gv;
                } else {
                    gv.setMsg("网络异常，请重试！");
                    gv.setState(0);
                }
            } catch (ClientProtocolException e) {
                gv.setMsg(e.getMessage());
                gv.setState(0);
            } catch (Exception e) {
                // A timeout is recognised only by the text "timed out" in the message; the null
                // check keeps a message-less exception from throwing here.
                if (e.getMessage() != null && e.getMessage().contains("timed out")) {
                    gv.setMsg("服务器连接超时！");
                } else {
                    gv.setMsg("网络异常，请检查网络！");
                }
                gv.setState(0);
            }
        }
        return gv;
    }



    /**
     * 邀请员工
     */
    public CCKJVO<UserVO> postEmployeeInfo(UserVO userVO) {
        // The whole UserVO is sent as the JSON body, and a null or empty reply counts as failure.
        // Data in a parsed reply is left as JSONUtil produced it and is not converted to UserVO.
        CCKJVO<UserVO> gv = new CCKJVO<UserVO>();
        try {
            String data = JSONUtil.toJSON(userVO);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.BASE_EMPLOYEE_URL, data);
            String s = EntityUtils.toString(result);
            if (s != null && !"".equals(s)) {
                gv = JSONUtil.fromJSON(s, CCKJVO.class);
            } else {
                gv.setMsg("网络异常！");
                gv.setState(0);
            }
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("timed out")) {
                gv.setMsg("服务器连接超时！");
            } else {
                gv.setMsg("邀请员工失败！");
            }
            gv.setState(0);
        }
        return gv;

    }

    /**
     * 删除邀请员工
     */
    public CCKJVO<UserVO> deleteEmployeeInfo(String userid) {
        // Instead of a UserVO, deletion sends a UserStore carrying only the id, the DELETE
        // operation type and a fresh token.
        UserStore userStore = new UserStore();
        userStore.setId(userid);
        userStore.setOpType(OperationType.DELETE.value());
        userStore.setToken(Encrypt.getRandomCipher());
        CCKJVO<UserVO> gv = new CCKJVO<UserVO>();
        try {
            String data = JSONUtil.toJSON(userStore);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.BASE_DELETE_EMPLOYEE, data);
            String s = EntityUtils.toString(result);
            // Unlike the invite call, there is no empty-body check here, so any body goes straight
            // to the parser and a parse exception ends in the catch below.
            gv = JSONUtil.fromJSON(s, CCKJVO.class);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("timed out")) {
                gv.setMsg("服务器连接超时！");
            } else {
                gv.setMsg("网络异常，请检查网络！");
            }
            gv.setState(0);
        }
        return gv;

    }

    /**
     * 更新邀请员工
     */
    public CCKJVO<UserVO> updateEmployeeInfo(UserVO userVO) {

        // Mirrors postEmployeeInfo, but posts to the update URL and does not check for an empty
        // body.
        CCKJVO<UserVO> gv = new CCKJVO<UserVO>();
        try {
            String data = JSONUtil.toJSON(userVO);
            HttpEntity result = HttpUtils.getEntityJson(
                    GlobalParameters.BASE_UPDATE_EMPLOYEE, data);
            String s = EntityUtils.toString(result);
            gv = JSONUtil.fromJSON(s, CCKJVO.class);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("timed out")) {
                gv.setMsg("服务器连接超时！");
            } else {
                gv.setMsg("网络异常，请检查网络！");
            }
            gv.setState(0);
        }
        return gv;

    }

}
