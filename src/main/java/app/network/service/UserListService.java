package app.network.service;

import app.measure.UserRepository;
import app.net.schedule.RxSchedulingBase;
import app.user.convert.UserConverter;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.UserModel;

import h.e_2;
import h.k;

import java.util.List;

public class UserListService extends RxSchedulingBase {
    UserRepository api = new UserRepository();

    /**
     * User data conversion class
     */
    UserConverter converter = new UserConverter();

    public e_2<List<UserModel>> fetchUsers(final boolean flag) {
        // Emits exactly one converted list, then completes.
        return applySchedulers(e_2.a(new e_2.a_2<List<UserModel>>() {
            @Override
            public void call(k<? super List<UserModel>> s) {
                s.onNext(converter.toUserModels(api.listUsersByFlag(flag)));
                s.onCompleted();
            }
        }));
    }

    public e_2<JsonObject> loadUserList() {
        return applySchedulers(api.syncUsers());
    }

    /**
     * Returns directly instead of through applySchedulers, so the read and the conversion run on
     * the calling thread.
     */
    public List<UserModel> getLocalUsers() {
        return converter.toUserModels(api.listVisibleUsers());
    }

    /**
     * The ids are server ids, and the result keeps whatever order the repository returns.
     */
    public List<UserModel> getUsersByIds(List<Long> ids) {
        return converter.toUserModels(api.findUsersByServerIds(ids));
    }

    public e_2<JsonObject> removeUser(long userCode){
        return applySchedulers(api.removeUser(userCode));
    }


    public e_2<JsonObject> getUser(long userCode){
        return applySchedulers(api.fetchUserRemote(userCode));
    }

    public e_2<JsonObject> getAllUsers(){
        return applySchedulers(api.syncAll());
    }

    public e_2<JsonObject> getUsersByPage(int page){
        return applySchedulers(api.fetchUsersByType(page));
    }
}
