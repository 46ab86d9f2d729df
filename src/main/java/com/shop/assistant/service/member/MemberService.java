/*
 * Combines local member storage in MemberDao with JSON requests to server endpoints named in
 * GlobalParameters. Each remote method serializes an object with JSONUtil, sends it through
 * HttpUtils.getEntityJson, reads the body with EntityUtils.toString and parses it as a CCKJVO
 * envelope. On an exception it returns an envelope with state 0 and a message instead of throwing.
 * Most local methods forward to the DAO, and several print exceptions and return a default.
 * synchData merges server entities into the local member table and then calls removeLocalData.
 */
package com.shop.assistant.service.member;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.brivavan.model.enums.OperationType;
import com.brivavan.model.enums.SynchState;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.po.store.Store;
import com.brivavan.model.po.trade.MemberShipInfo;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.MemeberShipSyncVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.member.MemberDao;
import com.shop.assistant.service.CCKJService;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class MemberService extends CCKJService<CCKJVO<MemberShipVO>> {
    /**
     * The constructor builds this from the same Context; every local query and the sync go through
     * it.
     */
    private MemberDao memberdao;

    public MemberService(Context context) {
        super(context);
        memberdao = new MemberDao(context);
    }

    public List<MemberShipVO> getMembers(int start, int pages, String Editvalue, String store_id) {
        return memberdao.getMemberInfo(start, pages,Editvalue, store_id);
    }

    @Override
    public CCKJVO<MemberShipVO> getEntityById(AccessType accessType, String id) {
        return null;
    }

    public long addMemberInfo(MemberShip membership) throws Exception{
        return memberdao.insertMemberInfo(membership);
    }

    public long addMemberSale(MemberShip membership) throws Exception{
       return memberdao.insertMemberSale(membership);
    }

    public boolean queryMemberMobile( String mobile,String Store_id) {
        // Only an exact empty string counts as "not found": "" gives false, and any other result,
        // null included, gives true.
        String m = memberdao.getMobile(mobile, Store_id);
        if ("".equals(m)) {
            return false;
        } else {
            return true;
        }
    }
    public CCKJVO<MemberShip> postMemberInfo(MemberShip MemberShip1) {
        CCKJVO<MemberShip> cckjvo = new CCKJVO<MemberShip>();
        try {
            String jsons = JSONUtil.toJSON(MemberShip1);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.POST_ADD_MEMBER, jsons);
            String str = EntityUtils.toString(entity);
            // The envelope is parsed without a type for its data, so on success the data is
            // serialized again and parsed as MemberShip. That way getData yields a MemberShip
            // instead of the raw parsed value.
            cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
            if (cckjvo.getState() == StateType.SUCCESS.value()) {

                MemberShip memberShip = JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), MemberShip.class);
                cckjvo.setData(memberShip);
            }
        } catch (Exception e) {
            // Any failure ends here, including one after the envelope was parsed. For example, if
            // the conversion at the MemberShip step throws, the parsed envelope is returned with
            // its state forced to 0 and the fixed failure message.
            cckjvo.setState(0);
            cckjvo.setMsg("添加失败");
        }
        return cckjvo;
    }
        public MemberShipVO getMember( String mobile,String storeId) {
        // The empty object is returned only when the DAO throws. A normal DAO result replaces it,
        // even a null one.
        MemberShipVO  member=new MemberShipVO();
        try {
             member = memberdao.getMember(mobile, storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return member;
      }
     public List<MemberShipVO> getMemberShips( String Editvalue,String storeId) {
        List<MemberShipVO>  members = new ArrayList<MemberShipVO>();
        try {
            // Empty search text skips the query and returns the empty list. A null value throws
            // inside the try, is printed, and also yields the empty list.
            if(Editvalue.length()>0){
                members = memberdao.getEditQuery(Editvalue, storeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return members;
    }

    public MemberShipInfo getById(String id) {
        MemberShipInfo member=null;
        try {
            member = memberdao.getById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return member;
    }

    public long delelteMemberInfo(String memberid,int syncType){
        // Stays 0 when the DAO throws, so 0 covers both "nothing deleted" and "delete failed".
        long l=0;
        try {
           l= memberdao.DeleteMemberDb(memberid, syncType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  l;

    }

    public CCKJVO<MemberShipVO>  postDeleteMember(String memberId){
        CCKJVO<MemberShipVO> cckjvo = new CCKJVO<MemberShipVO>();
        try {
            // Only the id, the DELETE operation type and a fresh token from
            // Encrypt.getRandomCipher are sent; other member fields stay unset.
            MemberShip ms=new MemberShip();
            ms.setId(memberId);
            ms.setOpType(OperationType.DELETE.value());
            ms.setToken(Encrypt.getRandomCipher());
            String jsons = JSONUtil.toJSON(ms);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MEMBER_DELETE, jsons);
            String str = EntityUtils.toString(entity);

            // An empty body is treated like an exception, giving state 0 and the same
            // network-error message the catch block uses.
            if (!"".equals(str)) {
                cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
            } else {
                cckjvo.setState(0);
                cckjvo.setMsg("网络异常，请重试！");
            }
        } catch (Exception e) {
            cckjvo.setState(0);
            cckjvo.setMsg("网络异常，请重试！");
        }
        return cckjvo;
    }
    /*
    * 获取某个店铺服务器上成员个数
    * */
    public CCKJVO<Integer>  postServerMemberNum(String store_id,List<MemberShip> memberShips ){
        // Store serves only as the request body: it carries the store id, the given member list
        // and a fresh token. Whatever the server returns becomes the parsed envelope.
        CCKJVO<Integer> cckjvo = new CCKJVO<Integer>();
        try {
            Store store=new Store();
            store.setId(store_id);
            store.setMemberShipList(memberShips);
            store.setToken(Encrypt.getRandomCipher());
            String jsons = JSONUtil.toJSON(store);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.GET_MEMBER_NUMBER, jsons);
            String str = EntityUtils.toString(entity);
            if (!"".equals(str)) {
                cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
            } else {
                cckjvo.setState(0);
                cckjvo.setMsg("网络异常，请重试！");
            }
        } catch (Exception e) {
            cckjvo.setState(0);
            cckjvo.setMsg("网络异常，请重试！");
        }
        return cckjvo;
    }

/*
*  获取某个商户的成员人数
* */
    public  int  localMemberNum(String store_id){
        return memberdao.getMemberNum(store_id);
    }
    /*
    * 修改本地成员的同步状态
    * */
    public  long  UpdateMemberSynchState(List<MemberShip> memberShips){
    // Passes the whole list to the DAO in one call and returns its count unchanged.
    return   memberdao.updateMemberState(memberShips);
    }
    /*
    * 获取某个商户的未同步的成员信息
    * */

    public List<MemberShip>  getISsynchMember(String store_id){
       // Returns the DAO's list for the store as is.
       return  memberdao.getNoUpdata(store_id);
    }
/*
* 只修改服务器端的数据
* */
    public CCKJVO<MemberShipVO> remoteUpdateMember(MemberShipVO memberShipVO) {
        CCKJVO<MemberShipVO> cckjvo = new CCKJVO<MemberShipVO>();
        try {
            String jsons = JSONUtil.toJSON(memberShipVO);
            HttpEntity entity = HttpUtils.getEntityJson(GlobalParameters.MEMBER_UPDATE, jsons);
            String str = EntityUtils.toString(entity);
            if (!"".equals(str)) {
                cckjvo = JSONUtil.fromJSON(str, CCKJVO.class);
                // Unlike postMemberInfo, the data is converted whatever the state, so a failure
                // envelope also goes through this step. An exception here turns the result into
                // the network-error envelope.
                MemberShipVO memberShipvo = JSONUtil.fromJSON(JSONUtil.toJSON(cckjvo.getData()), MemberShipVO.class);
                cckjvo.setData(memberShipvo);
            } else {
                cckjvo.setState(0);
                cckjvo.setMsg("网络异常，请重试！");
            }
        } catch (Exception e) {
            cckjvo.setState(0);
            cckjvo.setMsg("网络异常，请重试！");
        }
        return cckjvo;
    }
    public long  updataMemberShip(MemberShipVO memberShipVO){
        long l=0;
        try {
            // Stays 0 when the DAO throws, so callers cannot tell a failed update from one that
            // changed nothing.
            l =memberdao.updataMemberInfo(memberShipVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
      return l;
    }
    public MemeberShipSyncVO getmemberSize(String store_id){
        MemeberShipSyncVO  syncMember=null;
        try {
           syncMember= memberdao.getSyncMember(store_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return   syncMember;
    }
    public  CCKJVO<MemeberShipSyncVO> getIsSynchronous(MemeberShipSyncVO memeberShipSyncVO){
        CCKJVO<MemeberShipSyncVO>  memeberShipSyncVOs=new CCKJVO<MemeberShipSyncVO>();
        try {
            String  jsons= JSONUtil.toJSON(memeberShipSyncVO);
            HttpEntity httpEntity = HttpUtils.getEntityJson(GlobalParameters.BASE_MEMBER_ISSYNC, jsons);
            String  str=EntityUtils.toString(httpEntity);
            // Here an empty body is not checked separately, and on failure the message is the
            // exception's own text rather than a fixed one.
            memeberShipSyncVOs = JSONUtil.fromJSON(str, CCKJVO.class);

        } catch (Exception e) {
          memeberShipSyncVOs.setState(0);
          memeberShipSyncVOs.setMsg(e.getMessage());
        }
        return memeberShipSyncVOs;
    }
    public  boolean  postSyncMember(){

        return   true;
    }
    public  MemberShip getMemberShip(String id){
        MemberShip m=null;
        try {
            m= memberdao.getMemberShip(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
    public  MemberShipInfo  getrecordByMemberId(String MenberId){
        MemberShipInfo  info=null;
        try {
            info=memberdao.getrecordByMemberId(MenberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  info;
    }

    @Override
    public void synchData(EntityWrap entityWrap) throws Exception {
        // The count picks the path. An empty table gets one batch insert. Otherwise each entity is
        // inserted or updated one by one, so rows already stored are kept and refreshed.
        int i = memberdao.getMemberCount();
        if (i == 0) {
            List<MemberShip> memberShipLst = new ArrayList<MemberShip>();
            try {
                for (Object entity : entityWrap.getEntitys()) {
                    // Each entity is serialized and parsed back as MemberShip, then marked
                    // SYNCHRONIZED so it is not treated as a pending local change.
                    MemberShip memberShip = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), MemberShip.class);
                    memberShip.setSynchState(SynchState.SYNCHRONIZED.value());
                    memberShipLst.add(memberShip);
                }
                // Nothing is written until every entity has been converted. Any conversion or
                // batch failure becomes one exception with a fixed message, and the original cause
                // is not attached.
                memberdao.batchInsert(memberShipLst);
            } catch (Exception e) {
                throw new Exception("会员同步失败。");
            }
        } else {
            for (Object entity : entityWrap.getEntitys()) {
                MemberShip memberShip = null;
                try {
                    memberShip = JSONUtil.fromJSON2(JSONUtil.toJSON(entity), MemberShip.class);
                    memberShip.setSynchState(SynchState.SYNCHRONIZED.value());
                    // A result of -1 from insert switches to update. For example, an entity whose
                    // row already exists fails to insert, returns -1, and is updated in place.
                    if (memberdao.insert(memberShip) == -1) {
                        memberdao.update(memberShip);
                    }
                } catch (Exception e) {
                    // If conversion or insert throws, an update is still tried when the object was
                    // built. Only a failing update aborts the loop, and entities handled before it
                    // stay written.
                    try {
                        if (memberShip != null) {
                            memberdao.update(memberShip);
                        }
                    } catch (Exception e1) {
                        throw new Exception("会员同步失败。");
                    }
                }
            }
        }
        // Runs after either path. A failure here is printed and does not fail the sync.
        try {
            memberdao.removeLocalData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
