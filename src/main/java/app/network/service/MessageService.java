package app.network.service;

import app.measure.UserRepository;
import app.net.schedule.RxSchedulingBase;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.MessageModel;

import h.e_2;

import java.util.List;

/**
 * Message interface
 */
public class MessageService extends RxSchedulingBase {

    UserRepository api = new UserRepository();

    /**
     * messageId must be non-null, because unboxing a null Long throws NullPointerException.
     */
    public e_2<JsonObject> getMessage(Long messageId){
        return applySchedulers(api.fetchUserById(messageId.longValue()));
    }

    public e_2 deleteMessage(String id){
        return applySchedulers(api.checkUser(id));
    }

    public e_2<JsonObject> getMessagesByType(String type){
        return applySchedulers(api.fetchUserByKey(type));
    }


    public e_2<JsonObject> getMessagesPage(long offsetSeconds, int limit ){
        return applySchedulers(api.fetchUserWithType(offsetSeconds, limit));
    }

    /**
     * id must be non-null for toString(). The same repository call serves deleteMessages with
     * several ids.
     */
    public e_2 markRead(Long id){
       return applySchedulers(api.requestAccount(id.toString()));
    }

    /**
     * Joins the ids with commas: ids 4, 7 and 9 give "4,7,9". A null or empty list still sends the
     * request, with an empty string.
     */
    public e_2 deleteMessages(List<MessageModel> messageList){
        StringBuilder stringBuilder = new StringBuilder("");
        if (messageList != null && messageList.size() != 0) {
            for (int i = 0; i < messageList.size(); i++) {
                stringBuilder.append(messageList.get(i).id);
                if (i < messageList.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        return applySchedulers(api.requestAccount(stringBuilder.toString()));
    }

    public e_2 getUnreadCount(){
        return applySchedulers(api.fetchUserList());
    }

    public e_2 sendMessage(String content){
        return  applySchedulers(api.fetchUserDetail(content));
    }


    public e_2 getMessageList(String pageToken,int type){
        return  applySchedulers(api.fetchUserWithFlag(pageToken,type));
    }


}
