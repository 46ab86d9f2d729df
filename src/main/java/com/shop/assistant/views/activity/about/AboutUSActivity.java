/*
 * Shows the about screen: on creation it registers a WeChat API handle, starts a version check and
 * shows the installed version, then routes taps to closing, a share dialog, a manual update check,
 * web pages or the contact screen. Both version checks go through AppViersionParserBiz. The
 * automatic check passes true and the update row passes false. update() branches on the same kind
 * of flag, either only setting the tv_nonewver label or handing the version to
 * UpdateManager.checkUpdate. Sharing goes through wxSend, which reuses the api handle registered
 * in onCreate.
 */
package com.shop.assistant.views.activity.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.UpdateManager;
import com.shop.assistant.common.utils.WxShareUtil;
import com.shop.assistant.service.parser.nonewver.AppViersionParserBiz;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutUSActivity extends BaseActivity implements View.OnClickListener {

    private TextView btBack,tv_nonewver,tv_Introduction,tv_help,tv_contactway,tv_copyright_infor;
    private UpdateManager manager;
    private RelativeLayout version_update;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // The handle is created and registered here, before any tap can reach wxSend, because
        // wxSend passes this same instance to WxShareUtil.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        init();
        addListener();
    }

    private void init(){
        // This automatic check passes true, the value for which update() only changes the
        // tv_nonewver text instead of running the full update flow.
        new AppViersionParserBiz(this, true).execute();

        btBack = (TextView)findViewById(R.id.btBack);
        tv_nonewver = (TextView)findViewById(R.id.tv_nonewver);
        tv_Introduction = (TextView)findViewById(R.id.tv_Introduction);
        version_update = (RelativeLayout)findViewById(R.id.version_update);
        tv_help = (TextView)findViewById(R.id.tv_help);
        tv_contactway = (TextView)findViewById(R.id.tv_contactway);
        tv_copyright_infor = (TextView)findViewById(R.id.tv_copyright_infor);

        // Kept in a field because update() later uses the same UpdateManager to compare or check
        // the fetched version.
        manager = new UpdateManager(this);
        tv_copyright_infor.setText("V "+manager.getVersion());
    }

    private void addListener(){
        btBack.setOnClickListener(this);
        tv_Introduction.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_contactway.setOnClickListener(this);
        version_update.setOnClickListener(this);
        // addShare is looked up locally because only its click listener is needed; onClick
        // identifies it by id.
        RelativeLayout addShare = (RelativeLayout)findViewById(R.id.addShare);
        addShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // i stays null for the cases that act on their own (back, share dialog, update check), so
        // only the introduction, help and contact cases start an activity below.
        Intent i = null;
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.addShare:
                new AlertDialog.Builder(this).setItems(
                        new String[]{"分享到好友", "分享到朋友圈"},
                        myListener).create().show();
                break;
            case R.id.version_update:
                new AppViersionParserBiz(this, false).execute();
                break;
            case R.id.tv_Introduction:
                i = new Intent(this,WebViewActivity.class);
                i.putExtra("url",GlobalParameters.PRODUCT);
                // Only the introduction page is opened with isShare set; the help page below
                // leaves that extra out.
                i.putExtra("isShare", true);
                break;
            case R.id.tv_help:
                i = new Intent(this,WebViewActivity.class);
                i.putExtra("url",GlobalParameters.HELP);
                break;
            case R.id.tv_contactway:
                i = new Intent(this,ContactWayActivity.class);
                break;
        }
        if(null != i)
            startActivity(i);
    }

    /**
     * With firstLoding true the version only decides the label text, for example a newer server
     * version makes isUpdate true and shows 检测到最新版本; with false the whole decision is delegated to
     * manager.checkUpdate.
     */
    public void update(String appViersion, boolean firstLoding){
        if (firstLoding) {
            boolean flag = manager.isUpdate(appViersion);
            if (flag) {
                tv_nonewver.setText("检测到最新版本");
            } else {
                tv_nonewver.setText("已是最新版本");
            }
        }else {
            manager.checkUpdate(appViersion);
        }
    }

    /**
     * send is the chosen dialog index and is passed straight to WxShareUtil, together with the
     * GlobalParameters.DOWN link and a fixed title.
     */
    private void wxSend(int send){
        String url = GlobalParameters.DOWN;
        WxShareUtil.wxSend(send, api, this, url ,"【店掌】店铺专属移动工具箱");
    }

    // 0: share to a friend, 1: share to moments
    private DialogInterface.OnClickListener myListener = new DialogInterface.OnClickListener(){
        // which follows the order of the two strings in the share dialog built in onClick; any
        // other index is ignored.
        public void onClick(DialogInterface dialog, int which){
            switch (which){
                case 0:
                    wxSend(0);
                    break;
                case 1:
                    wxSend(1);
                    break;
            }
        }
    };
}
