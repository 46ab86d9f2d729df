/*
 * Sends a member-group-detail query as JSON on a worker thread. It turns the reply's data array
 * into MemberShipVO objects and passes them to MemberScreenActivity.update on the UI thread. The
 * failed flag joins the two halves: doInBackground sets it on any exception, and onPostExecute
 * reads it to show a short error message first.
 */
package com.shop.assistant.service.parser.member;

import android.os.AsyncTask;

import com.brivavan.model.po.store.MemberGroupDetail;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.member.MemberScreenActivity;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class MemberGroupDetailParserBiz extends AsyncTask<MemberGroupDetail, String, List<MemberShipVO>> {
    private MemberScreenActivity context;
    private boolean failed;


    public MemberGroupDetailParserBiz(MemberScreenActivity context) {
        this.context = context;
    }

    @Override
    protected List<MemberShipVO> doInBackground(MemberGroupDetail... params) {

        List<MemberShipVO> MemberShipVOs = new ArrayList<MemberShipVO>();
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MEMBERGROUPDETAIL_FINDALL,jsons);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<List<MemberShipVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<MemberShipVO> list = cckjvo.getData();
            // The raw CCKJVO.class parse keeps no element type, so each element is written back to
            // JSON and parsed as MemberShipVO. A null data list throws here.
            for (Object msg : list) {
                MemberShipVO member = JSONUtil.fromJSON(JSONUtil.toJSON(msg),MemberShipVO.class);
                    MemberShipVOs.add(member);
            }
            return MemberShipVOs;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        // Reached only after an exception, with any members added before it still in the list.
        return MemberShipVOs;
    }


    @Override
    protected void onPostExecute(List<MemberShipVO> result) {
        super.onPostExecute(result);
        if (failed) {
            DialogBoxUtils.showMsgShort(context, "获取会员列表失败！");
        }
        // This runs after a failure too, so the screen still gets the returned list.
        context.update(result);

    }
}
