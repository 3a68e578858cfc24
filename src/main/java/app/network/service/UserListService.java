/*
 * Exposes user lists from UserRepository, converting non-JSON repository results to UserModel
 * lists with UserConverter. fetchUsers and the JSON calls go through applySchedulers, while
 * getLocalUsers and getUsersByIds return directly on the caller's thread.
 */
package app.network.service;

import app.measure.UserRepository;
import app.net.schedule.RxSchedulingBase;
import app.user.convert.UserConverter;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.UserModel;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

public class UserListService extends RxSchedulingBase {
    UserRepository api = new UserRepository();

    /**
     * User data conversion class
     */
    UserConverter converter = new UserConverter();

    public Observable<List<UserModel>> fetchUsers(final boolean flag) {
        // Observable.create defers the repository read and conversion until subscription, then
        // emits one converted list and completes.
        return applySchedulers(Observable.create(new Observable.OnSubscribe<List<UserModel>>() {
            @Override
            public void call(Subscriber<? super List<UserModel>> s) {
                s.onNext(converter.toUserModels(api.listUsersByFlag(flag)));
                s.onCompleted();
            }
        }));
    }

    public Observable<JsonObject> loadUserList() {
        return applySchedulers(api.syncUsers());
    }

    /**
     * Not scheduled: the repository read and the conversion both happen within this call.
     */
    public List<UserModel> getLocalUsers() {
        return converter.toUserModels(api.listVisibleUsers());
    }

    /**
     * The ids are passed unchanged to the repository lookup by server id.
     */
    public List<UserModel> getUsersByIds(List<Long> ids) {
        return converter.toUserModels(api.findUsersByServerIds(ids));
    }

    public Observable<JsonObject> removeUser(long userCode){
        return applySchedulers(api.removeUser(userCode));
    }


    public Observable<JsonObject> getUser(long userCode){
        return applySchedulers(api.fetchUserRemote(userCode));
    }

    public Observable<JsonObject> getAllUsers(){
        return applySchedulers(api.syncAll());
    }

    public Observable<JsonObject> getUsersByPage(int page){
        return applySchedulers(api.fetchUsersByType(page));
    }
}
