/*
 * Posts a MemberGroup as JSON to the find-by-store endpoint on a worker thread. It converts the
 * reply's data array into MemberGroup objects and passes them to MemberScreenActivity.updateMember
 * on the UI thread. Failures are only printed, so the activity gets an empty or partly filled list
 * instead.
 */
package com.shop.assistant.service.parser.member;

import android.os.AsyncTask;

import com.brivavan.model.po.store.MemberGroup;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.views.activity.member.MemberScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class MemberGroupParserBiz extends AsyncTask<MemberGroup, String, List<MemberGroup>> {
    private MemberScreenActivity context;


    public MemberGroupParserBiz(MemberScreenActivity context) {
        this.context = context;
    }

    @Override
    protected List<MemberGroup> doInBackground(MemberGroup... params) {

        List<MemberGroup> memberGroups = new ArrayList<MemberGroup>();
        try {
            String jsons = JSONUtil.toJSON(params[0]);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MEMBERGROUP_FINDBYSTOREID, jsons);
            String jsonStr = EntityUtils.toString(entity);
            CCKJVO<List<MemberGroup>> cckjvo = JSONUtil.fromJSON(jsonStr, CCKJVO.class);
            List<MemberGroup> list = cckjvo.getData();
            // The raw CCKJVO.class parse carries no element type, so each element is turned back
            // into JSON and parsed as MemberGroup. A null data list throws and is caught below.
            for (Object msg : list) {
                MemberGroup memberGroup = JSONUtil.fromJSON(JSONUtil.toJSON(msg),MemberGroup.class);
                    memberGroups.add(memberGroup);
            }
            return memberGroups;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something threw; groups added before the failure stay in the list.
        return memberGroups;
    }


    @Override
    protected void onPostExecute(List<MemberGroup> result) {
        super.onPostExecute(result);
    context.updateMember(result);

    }
}
