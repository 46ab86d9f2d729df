/*
 * Merges server MemberShipInfo records into local storage through a MemeberShipInfoDao created in
 * the constructor. synchData converts each entity in the EntityWrap to MemberShipInfo and marks it
 * SYNCHRONIZED. If the local table is empty it writes them all in one batch; otherwise it inserts
 * each one and falls back to update. getEntityById returns null.
 */
package com.shop.assistant.service.member;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.db.member.MemeberShipInfoDao;
import com.shop.assistant.service.CCKJService;

import java.util.ArrayList;
import java.util.List;

public class MemeberShipInfoService extends CCKJService<CCKJVO<MemberShipInfo>> {
    private MemeberShipInfoDao memeberShipInfoDao;
    public MemeberShipInfoService(Context context) {
        super(context);
        memeberShipInfoDao=new MemeberShipInfoDao(context);
    }

    @Override
    public CCKJVO<MemberShipInfo> getEntityById(AccessType accessType, String _id) {
        return null;
    }

    @Override
    public void synchData(EntityWrap entityWrap) throws Exception {
        // An empty table gets a single batch insert. A non-empty one gets per-record
        // insert-or-update, so existing rows are refreshed rather than duplicated.
        int i = memeberShipInfoDao.getMemberInfoCount();
        if (i == 0) {
            List<MemberShipInfo> memberShipLst = new ArrayList<MemberShipInfo>();
            try {
                for (Object entity : entityWrap.getEntitys()) {
                    MemberShipInfo memberShip = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), MemberShipInfo.class);
                    memberShip.setSynchState(SynchState.SYNCHRONIZED.value());
                    memberShipLst.add(memberShip);
                }
                // Runs only after every entity converts. Any failure is rethrown as one exception
                // with a fixed message and no cause attached.
                memeberShipInfoDao.batchInsert(memberShipLst);
            } catch (Exception e) {
                throw new Exception("会员信息同步失败。");
            }
        } else {

            for (Object entity : entityWrap.getEntitys()) {
                MemberShipInfo memberShip = null;
                try {
                    memberShip = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), MemberShipInfo.class);
                    memberShip.setSynchState(SynchState.SYNCHRONIZED.value());
                    // A result of -1 from insert means the record was not added, so it is updated
                    // instead.
                    if (memeberShipInfoDao.insert(memberShip) == -1) {
                        memeberShipInfoDao.update(memberShip);
                    }
                } catch (Exception e) {
                    // A thrown insert or conversion also leads to an update. Only a failing update
                    // stops the loop, and records written earlier are kept.
                    try {
                        memeberShipInfoDao.update(memberShip);
                    } catch (Exception e1) {
                        throw new Exception("会员信息同步失败。");
                    }
                }
            }
        }
        // Runs after both paths. Its failure is printed and does not fail the sync.
        try {
            memeberShipInfoDao.removeLocalData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
