/*
 * Posts a StoreMemberShipVO as JSON to the members-having-trade endpoint on a worker thread and
 * delivers the reply's members to MemberScreenActivity.update on the UI thread. That is the same
 * method the group-detail task calls. Errors are only printed, so the activity cannot tell a
 * failed request from one that found no members.
 */
package com.shop.assistant.service.parser.member;

import android.os.AsyncTask;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreMemberShipVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.member.MemberScreenActivity;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class MemberShipParserBiz extends AsyncTask<StoreMemberShipVO, String,List<MemberShipVO>> {
    private MemberScreenActivity context;


    public MemberShipParserBiz(MemberScreenActivity context) {
        this.context = context;
    }

    @Override
    protected List<MemberShipVO> doInBackground(StoreMemberShipVO... params) {

        List<MemberShipVO> memberShips = new ArrayList<MemberShipVO>();

        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MEMBERSHIPHAVINGTRADE,jsons);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<List<MemberShipVO>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<MemberShipVO> list = cckjvo.getData();
            // The raw CCKJVO.class parse keeps no element type, so elements are re-serialized and
            // parsed as MemberShipVO. An exception partway through leaves the members parsed so
            // far in the list.
            for (Object msg : list) {
                MemberShipVO member = JSONUtil.fromJSON(JSONUtil.toJSON(msg),MemberShipVO.class);
                memberShips.add(member);
            }
            return memberShips;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberShips;
    }

    @Override
    protected void onPostExecute(List<MemberShipVO> result) {
        super.onPostExecute(result);
        context.update(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
