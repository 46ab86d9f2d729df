/*
 * Reads and writes stored messages and message favorites through one MessageDao, built from the
 * Context given to the constructor. Each method passes its arguments to the matching DAO call and
 * returns the DAO's result unchanged. insert, notSYNCMessage and updateSynchState print DAO
 * exceptions and swallow them. getEntityById returns null without touching the DAO.
 */
package com.shop.assistant.service.info;

import android.content.Context;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageVO;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.db.info.MessageDao;
import com.shop.assistant.service.CCKJService;
import com.shop.assistant.views.vo.info.MessageListVO;

import java.util.List;

public class MessageService extends CCKJService<CCKJVO<MessageListVO>> {

    /**
     * Created once in the constructor; every method below goes through this instance.
     */
    private MessageDao messageDao;
    public MessageService(Context context) {
        super(context);
        messageDao = new MessageDao(context);
    }
    @Override
    public CCKJVO<MessageListVO> getEntityById(AccessType accessType, String id) {
        return  null;
    }

    public List<MessageListVO> getMessages(int start,int pages) {
       return  messageDao.getMessages(start,pages);
    }
    public List<MessageVO> getMessageFavorite(int start,int pages){
        return messageDao.getMessageFavorite(start,pages);

    }
    public   String getUserID(String  tabName){
       return messageDao.getUserID(tabName);
    }


    public long addMessage(MessageListVO message,String storeIds,String mobiles) {
       return messageDao.addMessage(message,storeIds,mobiles);
    }
    public void insert(List<MessageListVO> mes)
    {
        // Failures are printed but not rethrown, so the caller cannot tell whether the list was
        // stored. insertMessageFavorite, by contrast, rethrows.
        try {
            messageDao.insert(mes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Exceptions from the DAO are printed here and then passed on to the caller.
     */
    public void insertMessageFavorite(List<MessageVO> mes) throws Exception{
        try {
            messageDao.insertMessageFavorite(mes);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public int removeMessage(String tableName,String id){

        return  messageDao.removeMessage(tableName,id);
    }

    public int dropMessage(String tableName){
        return  messageDao.dropMessage(tableName);

    }

    public  void  delMessage(int num,String tableName){
         messageDao.delMessage(num,tableName);
    }
    public List<MessageListVO> notSYNCMessage(){
        // Stays null when the DAO throws, so on failure callers get null rather than an empty list
        // and must check for it.
        List<MessageListVO>  messages=null;
        try {
            messages = messageDao.notSYNCMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
       return messages;
    }

    /**
     * A DAO failure is printed and dropped, so the caller cannot see that the row's sync state was
     * left unchanged.
     */
    public void  updateSynchState(String  id){
        try {
            messageDao.updateSynchState(id );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
