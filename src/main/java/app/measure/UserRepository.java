/*
 * Connects the remote UserApi, whose calls return RxJava 1 Observables, with the greenDAO user
 * table. Sign-in style calls pass each answer through the shared sessionHandler, which replaces
 * the AccountType 0 rows, writes the session key and settings to SystemConfigHelper and hands the
 * session to ApiConfig. Rows are told apart by UserType (0 for the signed-in user, 1 or 2 as set
 * by the create and sync paths) and by AccountType (0 or 1). Several lookups pick AccountType 0 or
 * 1 depending on hasLocalUser. Work placed in doOnNext, map or Observable.create runs only when
 * the returned Observable is subscribed, once per emitted answer.
 */
package app.measure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.user.bean.UserGoalBean;
import com.torravel.foreign.domain.user.dao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

import app.database.DbHelper;
import app.api.client.ApiClient;
import app.api.client.ApiConfig;
import app.api.client.RequestParams;
import app.systemconfig.SystemConfigHelper;
import app.debug.format.StringFormatter;
import app.data.entity.UserEntity;
import app.scale.core.base.user.mapper.UserMapper;
import app.api.user.UserApi;
import app.user.remote.UserRemoteImpl;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {
	
	/**
	 * Turns server JSON objects into UserEntity rows; every path here that stores a server answer
	 * maps it through this and then sets UserType itself.
	 */
	private UserMapper userMapper = new UserMapper();
	
	/**
	 * Runs on each answer of confirmWithToken. When status_code, read as text, equals 20000,
	 * UserTermsManager marks pending terms as uploaded; any other code does nothing here.
	 */
	private Action1<JsonObject> statusHandler = new Action1<JsonObject>() {
		@Override
		public void call(JsonObject res) {
			String statusCode = res.get("status_code").getAsString();
			if(statusCode.equalsIgnoreCase("20000")){
				UserTermsManager.INSTANCE.markPendingAsUploaded();
			}
		}
	};
	
	/**
	 * Shared by loginWithToken, loginWithCredentials, registerUser and loginWithRequest. It runs
	 * on each answer before the subscriber sees it, and an exception thrown inside reaches the
	 * subscriber as onError.
	 */
	private Action1<JsonObject> sessionHandler = new Action1<JsonObject>() {
		@Override
		public void call(JsonObject jsonObject) {
			//open_flag为-1时，不更新session
			if (jsonObject.has("open_flag") && (jsonObject.get("open_flag").getAsInt() == -1)) {
				return;
			}
			final UserEntity model = userMapper.transform(jsonObject);
			// UserType 0 is the value getLocalUser, getCurrentUser and hasLocalUser look for; the
			// list queries also sort by it.
			model.setUserType(0);
			fixMissingUserTypes();
			// Every AccountType 0 row is deleted before the insert, so the previous account's rows
			// go. The insert comes afterwards, so the new row is not removed with them.
			deleteLocalAccounts();

			userDao.insert(model);

			// Terms change only when the answer carries agree_flag; any nonzero value counts as
			// agreed, e.g. 2 gives true and 0 gives false.
			if (jsonObject.has("agree_flag")) {
				int agreeFlag = jsonObject.get("agree_flag").getAsInt();
				UserTermsManager.INSTANCE.updateUserTerms(model.getUserId(), agreeFlag != 0);
			}

			// The stored username falls back to the name when the account is empty.
			String phone = StringFormatter.isEmpty(model.getAccount()) ? model.getName() : model.getAccount();
			SystemConfigHelper.INSTANCE.put("username", phone, 0L, 1);
			String sessionKey = jsonObject.get("terminal_user_session_key").getAsString();
			if (jsonObject.has("method")) {
				SystemConfigHelper.INSTANCE.put("measure_method", jsonObject.get("method").getAsInt(), 0L, 0);
			}
			// areaCode stays "" when the answer lacks area_code; that empty value still goes to
			// ApiConfig, while the stored sp_key_area_code keeps its old value.
			String areaCode = "";
			if (jsonObject.has("area_code")) {
				areaCode = jsonObject.get("area_code").getAsString();
				SystemConfigHelper.INSTANCE.put("sp_key_area_code", areaCode, 0L, 0);
			}
			// isLoggedIn tests session_key, so this write is what makes the app count as signed
			// in.
			SystemConfigHelper.INSTANCE.put("session_key", sessionKey, 0L, 0);
			ApiConfig.setSession(sessionKey, areaCode);
		}
	};

	private UserApi api;
	private UserDao userDao;
	
	public UserRepository() {
		this.api = new UserRemoteImpl(ApiClient.getInstance());
		// DbHelper.daoSession must be set up before any UserRepository is built, because the DAO
		// is taken from it here.
		this.userDao = DbHelper.daoSession.getUserDao();
		// both queries are only built here, never executed
		QueryBuilder<UserEntity> qb2 = userDao.queryBuilder();
		qb2.where(UserDao.Properties.UserType.notEq(0)).buildDelete();
		QueryBuilder<UserEntity> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.UserType.in(0, 2, 1)).orderAsc(UserDao.Properties.UserType).build();
	}

	/**
	 * Loads by primary key and returns null when no row has it; loadUser does exactly the same.
	 */
	public UserEntity findUser(long userId) {
		return userDao.load(userId);
	}

	public UserEntity loadUser(long userId) {
		return userDao.load(userId);
	}

	public UserEntity getLocalUser() {
		// Returns null when no row has both UserType 0 and AccountType 0.
		return this.userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0),UserDao.Properties.AccountType.eq(0)).limit(1).unique();
	}

	public void deleteLocalAccounts() {
		// The delete runs as SQL without detaching entities, so objects for the deleted rows may
		// stay cached in the session; getCurrentUser clears the session before reading, which
		// drops them.
		this.userDao.queryBuilder().where(UserDao.Properties.AccountType.eq(0))
				.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}

	public void deleteAllUsers() {
		userDao.deleteAll();
	}

	public void deleteUser(long userId) {
		userDao.deleteByKey(userId);
	}

	/**
	 * Uses the same filter as getLocalUser; its result decides whether listUsersByFlag,
	 * listVisibleUsers and updateUserGoal work with AccountType 0 or AccountType 1 rows.
	 */
	public boolean hasLocalUser() {
		return this.userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0),UserDao.Properties.AccountType.eq(0)).limit(1).unique() != null;
	}

	private void clearLocalAndRemoteUsers() {
		QueryBuilder<UserEntity> qb = userDao.queryBuilder();
		// Deletes AccountType 0 rows whose UserType is not 0, keeping the signed-in row and every
		// AccountType 1 row; syncUsers runs it just before storing the server's list.
		qb.where(UserDao.Properties.UserType.notEq(0), (UserDao.Properties.AccountType.eq(0))).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}

	public UserEntity findByServerId(long serverId) {
		// limit(1) lets unique() return the first match even when several rows share a server id.
		return userDao.queryBuilder().where(UserDao.Properties.ServerId.eq(serverId)).limit(1).build().unique();
	}
	
	public Observable<JsonObject> loginWithToken(String token) {
		return this.api.loadMessageDetail(token).doOnNext(this.sessionHandler);
	}
	
	public Observable<JsonObject> confirmWithToken(String token) {
		// statusHandler only touches the terms state; the answer reaches the subscriber unchanged.
		return this.api.sendCode(token).doOnNext(this.statusHandler);
	}
	
	public Observable<JsonObject> fetchUserInfo(String token) {
		return this.api.loadInbox(token);
	}
	
	public Observable<JsonObject> checkUser(String token) {
		return this.api.markMessageRead(token);
	}
	
	public Observable<UserEntity> createUser(RequestParams request) {
		// Each answer becomes a UserType 2 row; insertOrReplace overwrites any row with the same
		// key.
		return this.api.signUp(request).map(new Func1<JsonObject, UserEntity>() {
			@Override
			public UserEntity call(JsonObject res) {
				final UserEntity user = userMapper.transform(res);
				user.setUserType(2);
				userDao.insertOrReplace(user);
				return user;
			}
		});
	}
	
	public Observable<UserEntity> saveUser(RequestParams request, final int type) {
		return this.api.signUpWithIndex(request, type).map(new Func1<JsonObject, UserEntity>() {
			@Override
			public UserEntity call(JsonObject res) {
				final UserEntity user = userMapper.transform(res);
				user.setUserType(type);
				// Type -1 means a new entry, and its UserType follows the account: an empty
				// account gives 1 and a non-empty one gives 2, both inserted.
				if (type == -1) {
					if (StringFormatter.isEmpty(user.getAccount())) {
						user.setUserType(1);
					} else {
						user.setUserType(2);
					}
					userDao.insert(user);
				} else {
					// Any other type updates an existing row and stores that type unchanged as its
					// UserType.
					userDao.update(user);
				}
				return user;
			}
		});
	}
	
	/**
	 * A profile edit: a user without id is created (users/create_user.json, as saveUser does); a
	 * stored one is edited through users/update_user.json and its row replaced by the answer. The
	 * avatar is already among the params.
	 */
	public Observable<UserEntity> editorUser(RequestParams request, String avatar) {
		return request.get("id") == null ? saveUser(request, -1) : updateStoredUser(request);
	}

	/**
	 * A baby's edit: a new one is created through users/create_baby.json (as saveUserWithFlag
	 * does), a stored one edited like editorUser.
	 */
	public Observable<UserEntity> editorBaby(RequestParams request, String avatar) {
		return request.get("id") == null ? saveUserWithFlag(request, -1) : updateStoredUser(request);
	}

	/**
	 * The params carry the local row id; the server is sent the user's server id. The answer keeps
	 * the row's local id and types.
	 */
	private Observable<UserEntity> updateStoredUser(RequestParams request) {
		// The row is read when the Observable is built, not when the answer arrives.
		final UserEntity stored = userDao.load(Long.valueOf(request.get("id")));
		// put changes the caller's RequestParams, so reusing the same object afterwards sends the
		// server id.
		request.put("id", stored.getServerId());
		return this.api.signUpWithIndex(request, 0).map(new Func1<JsonObject, UserEntity>() {
			@Override
			public UserEntity call(JsonObject res) {
				// A refusal reaches the callers as the server's message; the row stays as it was.
				int code = res.get("status_code").getAsInt();
				if (code != 20000) {
					throw new BizErrorException(code, res.get("status_message").getAsString());
				}
				final UserEntity user = userMapper.transform(res);
				user.setId(stored.getId());
				user.setUserType(stored.getUserType());
				user.setAccountType(stored.getAccountType());
				// update writes every mapped field over the row found by its local key.
				userDao.update(user);
				return user;
			}
		});
	}

	public Observable<JsonObject> fetchSession() {
		return this.api.loadBabies();
	}
	
	/** Sends a code to the account's e-mail address (users/send_code). */
	public Observable<JsonObject> sendCode(String email) {
		return this.api.deleteUserByPhone(email);
	}

	public Observable<JsonObject> fetchUser(String phone) {
		return this.api.loadUserByPhone(phone);
	}
	
	public Observable<JsonObject> updateUser(String username, String newPassword) {
		return this.api.changePassword(username, newPassword);
	}


	public Observable<JsonObject> queryUsers(RequestParams request) {
		return this.api.createBaby(request);
	}
	
	public Observable<JsonObject> loginWithCredentials(String phone, String password) {
		return this.api.loadUserByCredentials(phone, password).doOnNext(this.sessionHandler);
	}
	
	public Observable<JsonObject> registerUser(String phone, String code, String newPassword) {
		return this.api.changePasswordWithCode(phone, code, newPassword).doOnNext(this.sessionHandler);
	}
	
	public Observable<JsonObject> fetchUserByKey(String key) {
		return this.api.checkBelsaFen(key);
	}

	public Observable<JsonObject> queryByRequest(RequestParams request) {
		return this.api.signIn(request);
	}
	
	public Observable<JsonObject> fetchUserById(long userId) {
		return this.api.loadBabyById(userId);
	}
	
	public Observable<JsonObject> verifyPassword(String phone, String password) {
		return this.api.updateInbox(phone, password);
	}
	
	public Observable<JsonObject> removeUser(final long userId) {
		// The server knows the user by its server id; the local row goes by its key.
		UserEntity entity = findUser(userId);
		return this.api.loadUserById(entity != null && entity.getServerId() != null ? entity.getServerId() : userId).doOnNext(new Action1<JsonObject>() {
			@Override
			public void call(JsonObject result) {
				// Runs only when the server call emits; on an error the local row stays. The
				// delete uses the local key even when the server id was sent.
				UserRepository.this.userDao.deleteByKey(userId);
			}
		});
	}
	
	public Observable<JsonObject> bindAccount(String phone, String password, String code) {
		return this.api.loadUserByCredentialsAndCode(phone, password, code);
	}
	
	public Observable<JsonObject> fetchUserStats(String phone) {
		return this.api.loadInbox(phone);
	}
	
	public Observable<JsonObject> fetchUsersByType(int type) {
		return this.api.loadUsersPage(type);
	}
	
	public Observable<JsonObject> fetchUserWithType(long id, int type) {
		return this.api.loadUserByIdAndType(id, type);
	}
	
	public Observable<JsonObject> loginWithRequest(RequestParams request, boolean isKey) {
		// isKey is handed straight to the api; the answer still goes through sessionHandler.
		return this.api.signInWithFlag(request, isKey).doOnNext(this.sessionHandler);
	}
	
	public Observable<JsonObject> syncAll() {
		return this.api.loadAllInboxes();
	}
	
	public Observable<JsonObject> fetchProfile() {
		return this.api.loadDevices();
	}
	
	public Observable<JsonObject> fetchUserRemote(final long userId) {
		return this.api.deleteUserById(userId);
	}
	
	public Observable<JsonObject> syncUsers() {
		return this.api.loadNotices().map(new Func1<JsonObject, JsonObject>() {
			@Override
			public JsonObject call(JsonObject result) {
				List<UserEntity> users = new ArrayList<UserEntity>();
				
				// getCurrentUser clears the session cache, and it runs here before any row below
				// is deleted or written.
				if (result.has("password_present_flag")) {
					final UserEntity localUser = getCurrentUser();
					localUser.setPasswordFlag(result.get("password_present_flag").getAsInt());
					userDao.insertOrReplaceInTx(localUser);
				}
				
				final JsonArray local_users = result.get("local_users").getAsJsonArray();
				if (local_users != null && local_users.size() > 0) {
					for (JsonElement jsonElement : local_users) {
						final UserEntity model = userMapper.transform(jsonElement.getAsJsonObject());
						// Entries from local_users become UserType 1, those from remote_users
						// UserType 2.
						model.setUserType(1);
						users.add(model);
					}
				}
				
				final JsonArray remote_users = result.get("remote_users").getAsJsonArray();
				if (remote_users != null && remote_users.size() > 0) {
					for (JsonElement jsonElement : remote_users) {
						final UserEntity model = userMapper.transform(jsonElement.getAsJsonObject());
						model.setUserType(2);
						users.add(model);
					}
				}
				// The clear runs even when both arrays are empty, which leaves no AccountType 0
				// rows except UserType 0 ones. Example: 2 local and 1 remote entries give the
				// clear and then 3 rows inserted in one transaction, with types 1, 1 and 2.
				clearLocalAndRemoteUsers();

				if (!users.isEmpty()) {
					
					userDao.insertOrReplaceInTx(users);
				}
				// The answer is passed on unchanged, so callers get the JSON, not the stored rows.
				return result;
			}
		});
	}
	
	public Observable<JsonObject> updateProfile(String key, String field) {
		return this.api.validateCode(key, field);
	}
	
	public Observable<JsonObject> fetchUserList() {
		return this.api.loadUsers();
	}
	
	public void insertUser(UserEntity user) {
		userDao.insert(user);
	}
	
	public Observable fetchUserDetail(String front) {
		return this.api.deleteMessage(front);
	}
	
	/**
	 * Signed in while a session key from the server is stored.
	 */
	public boolean isLoggedIn() {
		return !SystemConfigHelper.INSTANCE.getString("session_key", "", 0L).isEmpty();
	}
	
	public UserEntity getCurrentUser() {
		// Clearing the identity scope makes the query below read the table afresh instead of
		// returning cached objects, including ones whose rows were deleted without detaching.
		DbHelper.daoSession.clear();
		UserEntity user = this.userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0),UserDao.Properties.AccountType.eq(0)).limit(1).unique();
		if (user != null) {
			return user;
		}
		// Falls back to the AccountType 1 row and returns null when neither kind exists.
		user = this.userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0),UserDao.Properties.AccountType.eq(1)).limit(1).unique();
		return user;
	}
	
	public UserEntity getDefaultUser() {
		// Matches only the AccountType 1 row that getCurrentUser falls back to.
		return this.userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0),UserDao.Properties.AccountType.eq(1)).limit(1).unique();
	}
	
	public Observable fetchUserWithFlag(String phone, final int accountType) {
		// The raw Observable emits the JsonObject as is for accountType 2; for any other value it
		// emits a UserEntity stored as UserType 2, so callers must handle both kinds.
		if (accountType == 2) {
			return this.api.loadUserByPhoneAndType(phone, accountType);
		} else {
			return this.api.loadUserByPhoneAndType(phone, accountType).map(new Func1<JsonObject, UserEntity>() {
				@Override
				public UserEntity call(JsonObject jsonObject) {
					final UserEntity thirdModel = userMapper.transform(jsonObject);
					thirdModel.setUserType(2);
					userDao.insertOrReplace(thirdModel);
					return thirdModel;
				}
			});
		}
	}
	
	public Observable<UserEntity> saveUserWithFlag(RequestParams request, final int type) {
		return this.api.signInWithIndex(request, type).map(new Func1<JsonObject, UserEntity>() {
			@Override
			public UserEntity call(JsonObject res) {
				final UserEntity user = userMapper.transform(res);
				user.setUserType(type);
				// Unlike saveUser, a new entry here always becomes UserType 1, whatever its
				// account.
				if (type == -1) {
					user.setUserType(1);
					userDao.insert(user);
				} else {
					userDao.update(user);
				}
				return user;
			}
		});
	}
	
	public Observable<UserEntity> updateUserGoal(final UserGoalBean goal) {
		Observable<UserEntity> apiCall = null;
		// With a local user the server is asked first and the row changes only after its answer;
		// without one, only the row changes.
		if (this.hasLocalUser()) {
			apiCall = this.api.saveUserGoal(goal).map(new Func1<JsonObject, UserEntity>() {
				@Override
				public UserEntity call(JsonObject jsonObject) {
					final UserEntity model = userDao.load(goal.userId);
					model.setGoalWeight(Float.valueOf(goal.goalWeight));
					model.setGoalTime(String.valueOf(goal.goalTime));
					model.setGoalType(goal.goalType);
					model.setGoalStep(goal.goalStep);
					model.setGoalBodyFat(goal.goalBodyFat);
					model.setGoalDate(goal.goalDate);
					userDao.update(model);
					return model;
				}
			});
		} else {
			// Nothing is read or written until subscription, and each subscription repeats the
			// update.
			apiCall = Observable.create(new Observable.OnSubscribe<UserEntity>() {
				@Override
				public void call(Subscriber<? super UserEntity> subscriber) {
					final UserEntity user = userDao.load(goal.userId);
					user.setGoalWeight(Float.valueOf(goal.goalWeight));
					user.setGoalTime(String.valueOf(goal.goalTime));
					user.setGoalType(goal.goalType);
					user.setGoalStep(goal.goalStep);
					user.setGoalBodyFat(goal.goalBodyFat);
					user.setGoalDate(goal.goalDate);
					userDao.update(user);
					subscriber.onNext(user);
					subscriber.onCompleted();
				}
			});
		}
		return apiCall;
	}
	
	public void updateUserEntity(UserEntity userEntity) {
		this.userDao.update(userEntity);
	}
	
	public List<UserEntity> listUsersByFlag(boolean checkLocal) {
		
		List<UserEntity> list;
		// Example: checkLocal true with no local user lists AccountType 1 rows, while false always
		// lists AccountType 0. orderAsc puts UserType 0 first, then 1, then 2, whatever the order
		// given to in().
		if (checkLocal) {
			if (this.hasLocalUser()) {
				list = this.userDao.queryBuilder().where(
					UserDao.Properties.UserType.in(0, 2, 1),UserDao.Properties.AccountType.eq(0)).orderAsc(UserDao.Properties.UserType).build().forCurrentThread().list();
			} else {
				list = this.userDao.queryBuilder()
					.where(UserDao.Properties.UserType.in(0, 2, 1),UserDao.Properties.AccountType.eq(1)).orderAsc(UserDao.Properties.UserType).build().forCurrentThread().list();
			}
		} else {
			list = this.userDao.queryBuilder()
				.where(UserDao.Properties.UserType.in(0, 2, 1),UserDao.Properties.AccountType.eq(0)).orderAsc(UserDao.Properties.UserType).build().forCurrentThread().list();
		}
		return list;
	}
	
	public List<UserEntity> listVisibleUsers() {
		List<UserEntity> list;

		if (this.hasLocalUser()) {
			// notIn(2) drops UserType 2 rows; CategoryType notEq(1) becomes an SQL <> test, which
			// also drops rows whose CategoryType is NULL.
			list = this.userDao.queryBuilder()
				.where(UserDao.Properties.UserType.notIn(2),
					UserDao.Properties.CategoryType.notEq(1),UserDao.Properties.AccountType.eq(0)).build().forCurrentThread().list();
		} else {
			list = this.userDao.queryBuilder()
				.where(UserDao.Properties.UserType.notIn(2),
					UserDao.Properties.CategoryType.notEq(1),UserDao.Properties.AccountType.eq(1)).build().forCurrentThread().list();
		}
		return list;
	}
	
	
	public void updateUserType(Long serverId, int type) {
		// Sets the Type property, not UserType, on each row with this server id; when no row
		// matches, nothing changes.
		List<UserEntity> list = this.userDao.queryBuilder().where(UserDao.Properties.ServerId.eq(serverId)).list();
		for (UserEntity model : list) {
			model.setType(type);
			userDao.update(model);
		}
	}
	
	public void fixMissingUserTypes() {
		// Gives Status 0 to every row where it is null, one update per row; sessionHandler runs
		// this before each sign-in insert.
		List<UserEntity> list = userDao.loadAll();
		for (UserEntity model : list) {
			if (model.getStatus() == null) {
				model.setStatus(Integer.valueOf(0));
				userDao.update(model);
			}
		}
	}
	
	public List<UserEntity> findUsersByServerIds(List<Long> serverIds) {
		// UserType 2 rows are never returned, even when their server id is in the list.
		return this.userDao.queryBuilder()
			.where(UserDao.Properties.ServerId.in(serverIds), UserDao.Properties.UserType.notIn(2)).list();
	}
	
	public Observable<JsonObject> changePassword(String phone, String code) {
		return this.api.resetPassword(phone, code);
	}
	
	public Observable fetchUserProfile(String userId) {
		return this.api.unbindScale(userId);
	}
	
	public Observable requestAccount(String phone) {
		return this.api.deleteAccount(phone);
	}
	
	public Observable<JsonObject> updateRemoteUser(RequestParams request) {
		// Returns the api Observable as is; nothing local changes.
		return this.api.bindAccount(request);
	}
}
