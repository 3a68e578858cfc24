/*
 * Wraps user-repository calls for messages in the shared scheduling from RxSchedulingBase. Each
 * method adapts its arguments, calls one repository method and returns that Observable after
 * applySchedulers.
 */
package app.network.service;

import app.measure.UserRepository;
import app.net.schedule.RxSchedulingBase;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.MessageModel;

import rx.Observable;

import java.util.List;

/**
 * Message interface
 */
public class MessageService extends RxSchedulingBase {

    UserRepository api = new UserRepository();

    /**
     * messageId is unboxed, so a null id throws NullPointerException before any request is built.
     */
    public Observable<JsonObject> getMessage(Long messageId){
        return applySchedulers(api.fetchUserById(messageId.longValue()));
    }

    public Observable deleteMessage(String id){
        return applySchedulers(api.checkUser(id));
    }

    public Observable<JsonObject> getMessagesByType(String type){
        return applySchedulers(api.fetchUserByKey(type));
    }


    public Observable<JsonObject> getMessagesPage(long offsetSeconds, int limit ){
        return applySchedulers(api.fetchUserWithType(offsetSeconds, limit));
    }

    /**
     * Shares requestAccount with deleteMessages. The id is sent as its decimal string, and a null
     * id throws NullPointerException.
     */
    public Observable markRead(Long id){
       return applySchedulers(api.requestAccount(id.toString()));
    }

    public Observable deleteMessages(List<MessageModel> messageList){
        // Joins the message ids with commas and no trailing comma, so ids 3, 7 and 9 give "3,7,9".
        // A null or empty list sends an empty string.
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

    public Observable getUnreadCount(){
        return applySchedulers(api.fetchUserList());
    }

    public Observable sendMessage(String content){
        return  applySchedulers(api.fetchUserDetail(content));
    }


    public Observable getMessageList(String pageToken,int type){
        return  applySchedulers(api.fetchUserWithFlag(pageToken,type));
    }


}
