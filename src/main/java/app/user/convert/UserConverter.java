/*
 * Converts between the app's UserModel, the stored UserEntity and the RequestParams sent to the
 * server. Three static factories build UserEntity objects for create, update and decoded requests.
 * They share a large block of fixed defaults and differ in which UserModel fields they copy and
 * where the id comes from. Instance methods turn entities back into models, one by one or as a
 * list, and build two parameter maps for account and update requests. A VisitUser can also be
 * built from the index and key of an OnBelsaFenBean.
 */
package app.user.convert;

import android.net.Uri;
import android.text.TextUtils;

import app.api.client.RequestParams;
import app.data.entity.UserEntity;
import app.login.AvatarLoader;
import app.util.date.DateUtils;
import app.debug.format.StringFormatter;

import com.torravel.foreign.measure.bean.OnBelsaFenBean;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserConverter {

    /**
     * The id is a timestamp from AvatarLoader rather than a model field. Only avatar, gender,
     * nickName, birthday and weighingMode come from the model, while height, account name and
     * person type are reset to 0 or an empty string.
     */
    public static UserEntity toCreateRequest(UserModel user) {
        long timestamp = AvatarLoader.INSTANCE.currentTimestamp();
        UserEntity userCreate = new UserEntity();
        userCreate.setId(Long.valueOf(timestamp));
        userCreate.setAvatar(user.avatar);
        userCreate.setGender(Integer.valueOf(user.gender));
        userCreate.setHeight(Integer.valueOf(0));
        userCreate.setAccountName("");
        userCreate.setNickName(user.nickName);
        userCreate.setBirthday(user.birthday);
        userCreate.setPersonType(Integer.valueOf(0));
        userCreate.setRemark("");
        userCreate.setWeighingMode(Integer.valueOf(0));
        userCreate.setBodyShape(Integer.valueOf(0));
        userCreate.setActivityLevel(Integer.valueOf(0));
        // Category type is 1 here, while the update and decoded variants write 0.
        userCreate.setCategoryType(Integer.valueOf(1));
        userCreate.setDataSource(2);
        userCreate.setGoalWeight(0f);
        userCreate.setWeightUnit(Integer.valueOf(1));
        userCreate.setLastWeight(0f);
        userCreate.setCreateTime((Date) null);
        userCreate.setLastBodyFat(0f);
        userCreate.setUpdateTime((Date) null);
        userCreate.setUserKey("");
        userCreate.setSignature("");
        userCreate.setCity("");
        userCreate.setCountry("");
        userCreate.setGoalBodyFat(0f);
        userCreate.setStartWeight(0f);
        userCreate.setStepGoal(0);
        userCreate.setCalorieGoal(0);
        userCreate.setLocalAvatar("");
        userCreate.setLanguage("");
        // This second weighing-mode call overrides the 0 set above, so the entity keeps the
        // model's value.
        userCreate.setWeighingMode(user.weighingMode);
        userCreate.setBindStatus(0);
        userCreate.setMeasureMethod(1);
        return userCreate;
    }

    /**
     * Compared with toCreateRequest, this also copies height, accountName and personType, writes
     * category type 0, and leaves weighing mode at 0 instead of the model's value.
     */
    public static UserEntity toUpdateRequest(UserModel user) {
        long timestamp = AvatarLoader.INSTANCE.currentTimestamp();
        UserEntity userCreate = new UserEntity();
        userCreate.setId(Long.valueOf(timestamp));
        userCreate.setAvatar(user.avatar);
        userCreate.setGender(Integer.valueOf(user.gender));
        userCreate.setHeight(Integer.valueOf(user.height));
        userCreate.setAccountName(user.accountName);
        userCreate.setNickName(user.nickName);
        userCreate.setBirthday(user.birthday);
        userCreate.setPersonType(Integer.valueOf(user.personType));
        userCreate.setRemark("");
        userCreate.setWeighingMode(Integer.valueOf(0));
        userCreate.setBodyShape(Integer.valueOf(0));
        userCreate.setActivityLevel(Integer.valueOf(0));
        userCreate.setCategoryType(Integer.valueOf(0));
        userCreate.setDataSource(2);
        userCreate.setGoalWeight(0f);
        userCreate.setWeightUnit(Integer.valueOf(1));
        userCreate.setLastWeight(0f);
        userCreate.setCreateTime((Date) null);
        userCreate.setLastBodyFat(0f);
        userCreate.setUpdateTime((Date) null);
        userCreate.setUserKey("");
        userCreate.setSignature("");
        userCreate.setCity("");
        userCreate.setCountry("");
        userCreate.setGoalBodyFat(0f);
        userCreate.setStartWeight(0f);
        userCreate.setStepGoal(0);
        userCreate.setCalorieGoal(0);
        userCreate.setLocalAvatar("");
        userCreate.setLanguage("");
        userCreate.setBindStatus(0);
        userCreate.setMeasureMethod(1);
        return userCreate;
    }

    /**
     * The id comes from AvatarLoader.getSentinelId instead of a timestamp, and the avatar is
     * percent-decoded, so a%20b becomes a b. nickName is blanked and the device user index is set
     * to 0.
     */
    public static UserEntity toDecodedRequest(UserModel user) {
        long sentinelId = AvatarLoader.INSTANCE.getSentinelId();
        UserEntity userCreate = new UserEntity();
        userCreate.setId(Long.valueOf(sentinelId));
        userCreate.setAvatar(Uri.decode(user.avatar));
        userCreate.setGender(Integer.valueOf(user.gender));
        userCreate.setHeight(Integer.valueOf(user.height));
        userCreate.setAccountName(user.accountName);
        userCreate.setBirthday(user.birthday);
        userCreate.setDeviceUserIndex(Integer.valueOf(0));
        userCreate.setPersonType(Integer.valueOf(user.personType));
        userCreate.setRemark("");
        userCreate.setWeighingMode(Integer.valueOf(0));
        userCreate.setBodyShape(Integer.valueOf(0));
        userCreate.setActivityLevel(Integer.valueOf(0));
        userCreate.setCategoryType(Integer.valueOf(0));
        userCreate.setDataSource(2);
        userCreate.setGoalWeight(0f);
        userCreate.setWeightUnit(Integer.valueOf(1));
        userCreate.setLastWeight(0f);
        userCreate.setCreateTime((Date) null);
        userCreate.setLastBodyFat(0f);
        userCreate.setNickName("");
        userCreate.setUpdateTime((Date) null);
        userCreate.setUserKey("");
        userCreate.setSignature("");
        userCreate.setCity("");
        userCreate.setCountry("");
        userCreate.setGoalBodyFat(0f);
        userCreate.setStartWeight(0f);
        userCreate.setCalorieGoal(0);
        userCreate.setStepGoal(0);
        userCreate.setLocalAvatar("");
        userCreate.setLanguage("");
        userCreate.setBindStatus(0);
        userCreate.setMeasureMethod(1);
        return userCreate;
    }

    /**
     * Returns null for a null entity; otherwise fields are copied one to one, with null-safe
     * unboxing for userId and userType.
     */
    public UserModel toUserModel(UserEntity userEntity) {
        UserModel userModel = new UserModel();
        if (userEntity == null) {
            return null;
        }
        userModel.id = userEntity.getId();
        userModel.email = userEntity.getEmail();
        userModel.accountName = userEntity.getAccountName();
        userModel.gender = userEntity.getGender();
        userModel.height = userEntity.getHeight();
        userModel.heightUnit = userEntity.getHeightUnit();
        userModel.waistline = userEntity.getWaistline();
        userModel.hip = userEntity.getHip();
        userModel.personType = userEntity.getPersonType();
        userModel.targetWeight = userEntity.getGoalWeight();
        userModel.initialWeight = userEntity.getInitialWeight();
        userModel.remark = userEntity.getRemark();
        userModel.userKey = userEntity.getUserKey();
        userModel.weightUnit = userEntity.getWeightUnit();
        userModel.birthday = userEntity.getBirthday();
        userModel.height = userEntity.getHeight();
        userModel.avatar = userEntity.getAvatar();
        userModel.nickName = userEntity.getNickName();
        userModel.serverId = userEntity.getServerId();
        // Callers read the server's id as userId.
        userModel.userId = userEntity.getServerId() == null ? 0 : userEntity.getServerId();
        userModel.createTime = userEntity.getCreateTime();
        userModel.categoryType = userEntity.getCategoryType();
        // userType likewise becomes 0 when the entity holds null.
        userModel.userType = userEntity.getUserType() == null ? 0 : userEntity.getUserType();
        userModel.localAvatar = userEntity.getLocalAvatar();
        userModel.deviceUserIndex = userEntity.getDeviceUserIndex();
        userModel.weightUpdateTime = userEntity.getWeightUpdateTime();
        userModel.targetBodyFat = userEntity.getGoalBodyFat();
        userModel.phone = userEntity.getPhone();
        userModel.regionCode = userEntity.getRegionCode();
        // Weight and its update time are taken together only when a weight is present; with a null
        // weight the model keeps its default weight.
        if (userEntity.getWeight() != null) {
            userModel.weight = userEntity.getWeight();
            userModel.weightUpdateTime = userEntity.getWeightUpdateTime();
        }
        userModel.initialBodyFat = userEntity.getInitialBodyFat();
        userModel.stepGoal = userEntity.getStepGoal();
        userModel.calorieGoal = userEntity.getCalorieGoal();
        userModel.bindStatus = userEntity.getBindStatus();
        userModel.language = userEntity.getLanguage();
        userModel.weighingMode = userEntity.getWeighingMode();
        userModel.syncStatus = userEntity.getSyncStatus();
        userModel.updateTime = userEntity.getUpdateTime();
        userModel.measureMethod = userEntity.getMeasureMethod();
        return userModel;
    }

    /**
     * Builds the account request. id is put only when non-zero, and nick_name and avatar only when
     * not empty. birthday, gender, person_type, phone, region_code and weighing_mode are always
     * put, and category_type is fixed at 1.
     */
    public RequestParams toAccountParams(UserModel user) {
        RequestParams params = new RequestParams();
        if (0 != user.id) {
            params.put("id", user.id);
        }
        if (StringFormatter.isNotEmpty(user.nickName)) {
            params.put("nick_name", user.nickName);
        }
        // The birthday is formatted with DateUtils.DATE_FORMAT, so the server receives a string
        // rather than a date object.
        String birthdayStr = DateUtils.format(user.birthday, DateUtils.DATE_FORMAT);
        params.put("birthday", birthdayStr);
        if (!TextUtils.isEmpty(user.avatar)) {
            params.put("avatar", user.avatar);
        }
        params.put("gender", user.gender);
        params.put("category_type", 1);
        params.put("person_type", user.personType);
        params.put("phone", user.phone);
        params.put("region_code", user.regionCode);
        params.put("weighing_mode", user.weighingMode);
        return params;
    }


    /**
     * Keeps order and size: a null entity in the list becomes a null entry, and a null list throws
     * at size().
     */
    public List<UserModel> toUserModels(List<UserEntity> userList) {
        List<UserModel> userModels = new ArrayList<UserModel>(userList.size());
        for (UserEntity user : userList) {
            UserModel userModel = toUserModel(user);
            userModels.add(userModel);
        }
        return userModels;
    }

    /**
     * Builds the full update request. id and weight are both sent only for a non-zero id, so a
     * user with id 0 sends neither. weight_unit is fixed at 1 and category_type at 0.
     */
    public RequestParams toUpdateParams(UserModel user) {
        RequestParams params = new RequestParams();
        if (0 != user.id) {
            params.put("id", user.id);
        }
        if (0 != user.id) {
            params.put("weight", user.weight);
        }
        if (StringFormatter.isNotEmpty(user.nickName)) {
            params.put("nick_name", user.nickName);
        }
        params.put("account_name", user.accountName);
        params.put("email", user.email);
        String birthdayStr = DateUtils.format(user.birthday, DateUtils.DATE_FORMAT);
        params.put("birthday", birthdayStr);
        params.put("waistline", user.waistline);
        params.put("hip", user.hip);
        if (!TextUtils.isEmpty(user.avatar)) {
            params.put("avatar", user.avatar);
        }
        params.put("height", user.height);
        params.put("gender", user.gender);
        params.put("height_unit", user.heightUnit);
        params.put("weight_unit", 1);
        params.put("category_type", 0);

        params.put("person_type", user.personType);
        params.put("phone", user.phone);
        params.put("region_code", user.regionCode);

        return params;
    }


    /**
     * Copies only index and key; other VisitUser fields keep their defaults.
     */
    public static VisitUser toVisitUser(OnBelsaFenBean userModel) {
        VisitUser visitUser = new VisitUser();
        visitUser.setIndex(userModel.getIndex());
        visitUser.setKey(userModel.getKey());
        return visitUser;
    }
}
