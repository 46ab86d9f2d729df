/*
 * Handles user accounts: a local lookup, checking whether a mobile number is registered,
 * registering or setting a password, login, requesting a captcha, and updating the profile or head
 * image. Each method builds a CCKJVO result. It either reads or writes the local database through
 * UserDao, using the context kept by CCKJService, or it posts form pairs or JSON to a
 * GlobalParameters URL through HttpUtils and parses the reply with JSONUtil. Most methods catch
 * their exceptions and report them as state 0 plus a message, while local successes set state 1.
 * Passwords are hashed with Encrypt.encryptToMD5ByBase64 before they are compared, stored or sent.
 */
package com.shop.assistant.service.user;

import android.content.Context;

import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.user.UserDao;
import com.shop.assistant.service.CCKJService;
import com.shop.assistant.service.parser.user.UserParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 系统用户服务 业务
 *
 */
public class UserService extends CCKJService<CCKJVO<User>> {

    /**
     * The context goes to the base class, and the methods below read it back as context when they
     * create a UserDao.
     */
    public UserService(Context ctx) {
        super(ctx);
    }

    /**
     * Any access type other than LOCATION or REMOTE returns the new CCKJVO with nothing set.
     */
    @Override
    public CCKJVO<User> getEntityById(AccessType accessType, String id) {
        CCKJVO<User> userVo = new CCKJVO<User>();
        if (accessType == AccessType.LOCATION) {
            UserDao userDao = new UserDao(context);
            User user = null;
            try {
                // State is set to 1 before the query, so a thrown exception is the only way it
                // ends up 0.
                userVo.setState(1);
                user = userDao.getById(id);
            } catch (Exception e) {
                userVo.setState(0);
                userVo.setMsg(e.getMessage());
            }
            // This runs after the try too, so on failure data is explicitly null next to state 0.
            userVo.setData(user);
        } else if (accessType == AccessType.REMOTE) {
            UserParser user = new UserParser();
            user.execute("");

        }
        return userVo;
    }

    /**
     * 判断该手机号是否已注册：
     *
     * @param mobile
     */
    public CCKJVO<User> IsRegister(String mobile) {
        String mobileurl = GlobalParameters.BASE_REGISTER;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        CCKJVO<User> cckjUser = new CCKJVO<User>();
        try {
            // The mobile number is posted as a form field, and a null entity is reported as no
            // network rather than thrown.
            HttpEntity httpEntity = HttpUtils.getEntityByPost(mobileurl, nameValuePairs);
            if (httpEntity != null) {
                String str = EntityUtils.toString(httpEntity);
                // Parsing into the raw CCKJVO class cannot recover the erased User type, so data
                // arrives in whatever untyped form the JSON library picks.
                cckjUser = JSONUtil.fromJSON(str, CCKJVO.class);

                if (cckjUser.getData() != null) {
                    // Round-trips the untyped data through JSON to get a real User, and is skipped
                    // when the reply carried no data.
                    User userInfor = JSONUtil.fromJSON(JSONUtil.toJSON(cckjUser.getData()), User.class);
                    cckjUser.setData(userInfor);
                }
            } else {
                cckjUser.setState(0);
                cckjUser.setMsg("网络未连接！");
            }
        } catch (ClientProtocolException e) {
            cckjUser.setMsg(e.getMessage());
            cckjUser.setState(0);
        } catch (IOException e) {
            e.getMessage();
            // Every other IOException, including a read failure inside EntityUtils.toString, is
            // reported with the timeout message.
            cckjUser.setMsg("服务器连接超时！");
            cckjUser.setState(0);
        }
        return cckjUser;
    }

    /**
     * 注册，设置密码
     */
    public CCKJVO<User> register(User user, String Type) {
        CCKJVO<User> cckjUser = new CCKJVO<User>();
        try {
            // This overwrites the password inside the caller's User with its hash, so the object
            // must hold plain text on entry, and reusing the same object would hash the hash.
            user.setPwd(Encrypt.encryptToMD5ByBase64(user.getPwd()));
            String jsons = JSONUtil.toJSON(user);
            HttpEntity entity;
            // Only an exact match with this label, including its full-width space, posts to
            // BASE_ZHUCE, and any other value posts to BASE_SETPWD. A null Type throws a
            // NullPointerException here, and the catch below turns it into the timeout message.
            if (Type.equals("注　册")) {
                entity = HttpUtils.getEntityJson(GlobalParameters.BASE_ZHUCE, jsons);
            } else {
                entity = HttpUtils.getEntityJson(GlobalParameters.BASE_SETPWD, jsons);
            }
            String str = EntityUtils.toString(entity);
            if (!"".equals(str)) {
                // Unlike login, data is not converted to User here, so callers receive it untyped.
                cckjUser = JSONUtil.fromJSON(str, CCKJVO.class);
            } else {
                cckjUser.setMsg("网络异常！");
                cckjUser.setState(0);
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text null, so exceptions without a
            // message fall through to the timeout text, while messages that name the server host
            // count as no connection.
            if (String.valueOf(e.getMessage()).contains("api.storehost.example")) {
                cckjUser.setMsg("网络未连接！");
            } else {
                cckjUser.setMsg("服务器连接超时！");
            }
            cckjUser.setState(0);
        }
        return cckjUser;
    }

    /**
     * 登录
     *
     * @return message code 0 is wrong 1 is right
     */
    public CCKJVO<User> isloginSuccess(AccessType accessType, String loginName,
                                       String loginPassword) {
        CCKJVO<User> cckjUser = new CCKJVO<User>();

        // There are two nested catches: the inner one covers only the offline DAO path, and the
        // outer one covers the remote request.
        try {
            if (accessType == AccessType.REMOTE) {
                User u = new User();
                u.setMobile(loginName);
                // The password is hashed the same way as at registration, so only hashes travel to
                // the server, and every attempt sends a fresh random token from
                // Encrypt.getRandomCipher.
                u.setPwd(Encrypt.encryptToMD5ByBase64(loginPassword));
                u.setToken(Encrypt.getRandomCipher());
                String jsons = JSONUtil.toJSON(u);
                HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_LOGIN, jsons);
                String str = EntityUtils.toString(entity);
                if (!"".equals(str)) {
                    // As in IsRegister, the untyped data is round-tripped into a User, but only
                    // when the reply is not empty.
                    cckjUser = JSONUtil.fromJSON(str, CCKJVO.class);
                    if (cckjUser.getData() != null) {
                        User userInfo = JSONUtil.fromJSON(JSONUtil.toJSON(cckjUser.getData()), User.class);
                        cckjUser.setData(userInfo);
                    }
                } else {
                    cckjUser.setMsg("网络未连接！");
                    cckjUser.setState(0);
                }
            } else {
                try {
                    //判断用户存在，且密码正确
                    UserDao userDao = new UserDao(context);
                    // Offline login finds the user by mobile number and compares the stored value
                    // with the hash of the typed password, so the local row must hold the hashed
                    // form, as the local branch of Update writes it.
                    User user = userDao.getUserByUserPhonenum(loginName);
                    // A row without a mobile number is treated the same as a missing user.
                    if (null != user && user.getMobile() != null) {
                        if (user.getPwd().equals(Encrypt.encryptToMD5ByBase64(loginPassword))) {
                            cckjUser.setState(1);
                            cckjUser.setData(user);
                        } else {
                            cckjUser.setState(0);
                            cckjUser.setMsg("离线登录失败，密码不正确!");
                            cckjUser.setData(null);
                        }
                    } else {
                        cckjUser.setState(0);
                        cckjUser.setMsg("离线登录失败，用户不存在!");
                        cckjUser.setData(null);

                    }
                } catch (Exception e) {
                    // A message containing this parser phrase is mapped to a reinstall hint, and
                    // any other message passes through unchanged.
                    if (String.valueOf(e.getMessage()).contains("Unexpected character")) {
                        cckjUser.setMsg("程序有误，请重新下载!");
                    } else {
                        cckjUser.setMsg(e.getMessage());
                    }
                    cckjUser.setState(0);
                }
            }
        } catch (ClientProtocolException e) {
            cckjUser.setMsg(e.getMessage());
            cckjUser.setState(0);
        } catch (Exception e) {
            // An empty or unmappable reply body makes the JSON parser throw with this phrase,
            // which is reported as a name and password mismatch. Any other failure, including
            // EntityUtils.toString rejecting a null entity, becomes the timeout text.
            if (String.valueOf(e.getMessage()).contains("No content to map ")) {
                cckjUser.setMsg("用户名密码不匹配！");
            } else {
                cckjUser.setMsg("服务器连接超时！");
            }
            cckjUser.setState(0);
        }
        return cckjUser;
    }

    /**
     * 得到验证码
     */
    public CCKJVO<String> getMobileCaptcha(String mobile) {
        String captchaUrl = GlobalParameters.GET_IDENTIFYING_CODE;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        CCKJVO<String> cckjUser = new CCKJVO<String>();
        try {
            HttpEntity httpEntity = HttpUtils.getEntityByPost(captchaUrl, nameValuePairs);
            // A null entity is mapped to an empty string so that it joins the empty-reply branch
            // below.
            String str = httpEntity != null ? EntityUtils.toString(httpEntity) : "";
            if (!"".equals(str)) {
                cckjUser = JSONUtil.fromJSON(str, CCKJVO.class);
            } else {
                cckjUser.setState(0);
                cckjUser.setMsg("获取验证码失败！");
            }
        } catch (ClientProtocolException e) {
            cckjUser.setMsg(e.getMessage());
            cckjUser.setState(0);
        } catch (IOException e) {
            // Only messages containing timed out become the timeout text, and every other I/O
            // error gets the generic network message.
            if (String.valueOf(e.getMessage()).contains("timed out")) {
                cckjUser.setMsg("服务器连接超时！");
            } else {
                cckjUser.setMsg("网络异常，请检查网络！");
            }
            cckjUser.setState(0);
        }
        return cckjUser;
    }

    /**
     * 修改用户信息
     */
    public CCKJVO<User> Update(AccessType accessType, User user) {
        CCKJVO<User> cckjUser = new CCKJVO<User>();
        if (accessType == AccessType.REMOTE) {
            try {
                // Both passwords are hashed only when a new one is set, so an update with a null
                // pwd sends the other fields as they are. Like register, this changes the caller's
                // User in place.
                if (user.getPwd() != null) {
                    //加密
                    user.setOriginalPwd(Encrypt.encryptToMD5ByBase64(user.getOriginalPwd()));
                    user.setPwd(Encrypt.encryptToMD5ByBase64(user.getPwd()));
                }
                String jsons = JSONUtil.toJSON(user);
                HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.BASE_USER_URL, jsons);
                String str = EntityUtils.toString(entity);
                // Whether the reply is null or empty, it is reported as no network, and otherwise
                // the server's CCKJVO is returned with untyped data.
                if (str == null || "".equals(str)) {
                    cckjUser.setMsg("网络未连接！");
                    cckjUser.setState(0);
                } else {
                    cckjUser = JSONUtil.fromJSON(str, CCKJVO.class);
                }
            } catch (ClientProtocolException e) {
                cckjUser.setMsg(e.getMessage());
                cckjUser.setState(0);
            } catch (Exception e) {
                if (String.valueOf(e.getMessage()).contains("timed out")) {
                    cckjUser.setMsg("服务器连接超时！");
                } else {
                    cckjUser.setMsg("网络异常，请检查网络！");
                }
                cckjUser.setState(0);
            }
        } else {
            try {
                UserDao userDao = new UserDao(context);
                // The local branch always hashes pwd and then writes the whole user, which keeps
                // the stored value comparable in offline login. The returned data is this same
                // object, now holding the hash.
                user.setPwd(Encrypt.encryptToMD5ByBase64(user.getPwd()));
                userDao.update(user);
                cckjUser.setState(1);
                cckjUser.setData(user);
            } catch (Exception e) {
                if (String.valueOf(e.getMessage()).contains("Unexpected character")) {
                    cckjUser.setMsg("数据库连接错误！");
                } else {
                    cckjUser.setMsg(e.getMessage());
                }
                cckjUser.setState(0);
            }
        }
        return cckjUser;

    }

    public CCKJVO<User> updateHeadImg(AccessType type, User user, File pickFile) {
        // Only LOCATION selects the local write, and every other type, null included, goes to the
        // remote upload.
        return type == AccessType.LOCATION ? updateHeadImgLoacl(user, pickFile)
                : updateHeadImgRemote(user, pickFile);
    }

    /**
     * Sends id and token as form fields and the picked file as an upload. Data is converted to
     * User only when the state equals StateType.SUCCESS, and otherwise it stays in its untyped
     * parsed form.
     */
    private CCKJVO<User> updateHeadImgRemote(User user, File pickFile) {
        String url = GlobalParameters.BASE_HEAD_URL;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", user.getId()));
        nameValuePairs.add(new BasicNameValuePair("token", user.getToken()));
        CCKJVO<User> cckjUser = new CCKJVO<User>();
        try {
            List<File> files = new ArrayList<File>();
            files.add(pickFile);
            HttpEntity httpEntity = HttpUtils.getEntityByPost(url, nameValuePairs, files);
            if (httpEntity != null) {
                String str = EntityUtils.toString(httpEntity);
                cckjUser = JSONUtil.fromJSON(str, CCKJVO.class);
                if (cckjUser.getState() == StateType.SUCCESS.value()) {
                    User userInfo = JSONUtil.fromJSON(JSONUtil.toJSON(cckjUser.getData()), User.class);
                    cckjUser.setData(userInfo);
                }
            } else {
                cckjUser.setMsg("头像修改失败！");
                cckjUser.setState(0);
            }
        } catch (ClientProtocolException e) {
            cckjUser.setMsg(e.getMessage());
            cckjUser.setState(0);
        } catch (IOException e) {
            if (String.valueOf(e.getMessage()).contains("timed out")) {
                cckjUser.setMsg("服务器连接超时！");
            } else {
                cckjUser.setMsg("网络异常，请检查网络！");
            }
            cckjUser.setState(0);
        }
        return cckjUser;
    }

    /**
     * Writes the passed User as it is through UserDao and reports state 1. On failure the message
     * is set only for the parser phrase, and state always drops to 0.
     */
    private CCKJVO<User> updateHeadImgLoacl(User user, File pickFile) {
        CCKJVO<User> cckjUser = new CCKJVO<User>();
        try {
            UserDao userDao = new UserDao(context);
            userDao.update(user);
            cckjUser.setState(1);
        } catch (Exception e) {
            if (String.valueOf(e.getMessage()).contains("Unexpected character")) {
                cckjUser.setMsg("数据库连接错误！");
            }
            cckjUser.setState(0);
        }
        return cckjUser;
    }

    /**
     * Delegates straight to UserDao without a CCKJVO wrapper, so unlike the other methods, any
     * exception it throws reaches the caller.
     */
    public List<User> getByAttribute(String attributeName, Object value) {
        UserDao userDao = new UserDao(context);
        return userDao.getByAttribute(attributeName, value);
    }


}
