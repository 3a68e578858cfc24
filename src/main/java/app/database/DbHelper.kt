/*
 * Opens and maintains the app's SQLite database. initDatabase opens the named database file
 * through OpenHelper, wraps the writable connection in a SessionFactory and keeps the resulting
 * EntitySession in daoSession, which the clear methods and other callers use. When an existing
 * file is upgraded, OpenHelper.onUpgrade either drops and recreates all tables through
 * SessionFactory (stored version below 36) or adds each table and column that hasTable and
 * hasColumn report missing (below 71). The private create functions hold the SQL for tables added
 * by that migration. initDatabase must run before anything reads daoSession, which is lateinit.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.config.prefs.ConfigPreferences
import app.debug.log.Logger
import app.measure.UserRepository
import app.measure.UserTermsManager

object DbHelper {
	
	/**
	 * Open helper whose only added behaviour is the schema migration in onUpgrade; table creation
	 * itself is inherited through onCreate.
	 */
	class OpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : SessionFactory.DatabaseOpenHelper(context, name, factory) {
		/**
		 * Chooses between a destructive reset and an additive migration by oldVersion, and records
		 * the outcome in persistent config through one editor that is applied at the end of both
		 * branches.
		 */
		override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
			val config = ConfigPreferences.getCachedInstance()
			val editor = config.editPersistent()
			Logger.logError(logTag, "老的版本" + oldVersion + "新的版本" + newVersion)
			// Example: oldVersion 20 takes this branch, so all stored rows are lost and the schema
			// is rebuilt by onCreate instead of being migrated step by step.
			if (oldVersion < 36) {
				//删除所有表
				SessionFactory.dropAllTables(db, true)
				//重新创建表
				onCreate(db)
				// Set only on the reset path so other code can tell that local data was wiped;
				// key_control_version is not written on this path.
				editor.putBoolean("key_is_delete_sql", true)
			} else {
				// Example: oldVersion 40 runs every step below, and oldVersion 75 skips them all.
				// Each step checks before it alters, so a column or table that already exists is
				// left alone and a partly migrated file can run the block again.
				if (oldVersion < 71) {
					if (!hasColumn(db, "MEASURED_DATA", "RESISTANCE_TRUE_VALUE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'RESISTANCE_TRUE_VALUE' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "RESISTANCE500_TRUE_VALUE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'RESISTANCE500_TRUE_VALUE' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "HEART_INDEX")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'HEART_INDEX' REAL;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "HEART_RATE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'HEART_RATE' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "DATA_TYPE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'DATA_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "SCALE_TYPE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'SCALE_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "KING_NEW_DEVICE", "SCALE_TYPE")) {
						db.execSQL("ALTER TABLE 'KING_NEW_DEVICE' ADD 'SCALE_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "FORCE_FLAG")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'FORCE_FLAG' INTEGER;")
					}
					// Unlike the later tables, this one is created inline rather than through a
					// helper function.
					if (!hasTable(db, "VERSION_INFO")) {
						db.execSQL("CREATE TABLE 'VERSION_INFO'(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,VERSION_CODE INTEGER, VERSION_NAME TEXT)")
					}
					if (!hasColumn(db, "DEVICE_INFO", "BRAND_NAME")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'BRAND_NAME' TEXT;")
					}
					if (!hasColumn(db, "KING_NEW_DEVICE", "IS_BATTERY_SCALE")) {
						db.execSQL("ALTER TABLE 'KING_NEW_DEVICE' ADD 'IS_BATTERY_SCALE' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "PERSON_TYPE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'PERSON_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "METHOD")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'METHOD' INTEGER;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "UPDATED_STAMP")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'UPDATED_STAMP' INTEGER;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "DEVICE_TYPE")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'DEVICE_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "USER", "ACCOUNT_TYPE")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'ACCOUNT_TYPE' INTEGER;")
					}
					// hasColumn also returns false when the table itself is missing, so this check
					// creates the whole USER_TERMS table rather than adding a column.
					if (!hasColumn(db, "USER_TERMS", "IS_AGREE")) {
						db.execSQL("CREATE TABLE 'USER_TERMS'(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID INTEGER,IS_AGREE INTEGER, TIME_STAMP INTEGER,UPLOAD_STATUS INTEGER)")
					}
					if (!hasColumn(db, "MEASURED_DATA", "ONLINE_TYPE")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'ONLINE_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "SCALE_TYPE")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'SCALE_TYPE' INTEGER;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "CATEGORY")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'CATEGORY' INTEGER;")
					}
					// Same table-existence check through hasColumn as for USER_TERMS: a missing
					// SYSTEM_CONFIG table reports its NAME column as absent.
					if (!hasColumn(db, "SYSTEM_CONFIG", "NAME")) {
						db.execSQL("CREATE TABLE 'SYSTEM_CONFIG'(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,VALUE TEXT, USER_ID INTEGER,REMOVABLE INTEGER)")
					}
					if (!hasColumn(db, "MEASURED_DATA", "LEFT_WEIGHT")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'LEFT_WEIGHT' REAL;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "RIGHT_WEIGHT")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'RIGHT_WEIGHT' REAL;")
					}
					// Tables created here get their full current definition in one statement,
					// unlike the ALTER steps that extend existing tables.
					if (!hasTable(db, "WRIST_DATA_INFO")) {
						createWristDataInfoTable(db)
					}
					if (!hasTable(db, "WRIST_BAND_INFO")) {
						db.execSQL("CREATE TABLE \"WRIST_BAND_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"B_USER_ID\" INTEGER,\"BLE_VERSION\" INTEGER,\"FIRMWARE_VERSION\" INTEGER,\"BATTERY_INFO\" INTEGER,\"COMPANY_CODE\" INTEGER,\"CODE\" INTEGER,\"TIMESTAMP\" INTEGER);")
					}
					if (!hasColumn(db, "USER", "BODYFAT_GOAL")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'BODYFAT_GOAL' TEXT;")
					}
					if (!hasColumn(db, "KING_NEW_DEVICE", "WIFI_NAME")) {
						db.execSQL("ALTER TABLE 'KING_NEW_DEVICE' ADD 'WIFI_NAME' TEXT;")
					}
					// createStorageDataTable has no PREGNANT_FLAG column, so the step that adds it
					// further down must stay after this one.
					if (!hasTable(db, "STORAGE_DATA")) {
						createStorageDataTable(db)
					}
					if (!hasColumn(db, "USER", "INITIAL_WEIGHT")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'INITIAL_WEIGHT' REAL;")
					}
					if (!hasColumn(db, "USER", "INITIAL_BODYFAT")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'INITIAL_BODYFAT' REAL;")
					}
					if (!hasColumn(db, "USER", "REACH_GOAL_WEIGHT_FLAG")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'REACH_GOAL_WEIGHT_FLAG' INTEGER;")
					}
					if (!hasColumn(db, "USER", "REACH_GOAL_BODYFAT_FLAG")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'REACH_GOAL_BODYFAT_FLAG' INTEGER;")
					}
					// These three tables are created with no METHOD or HAS_MODIFY columns; the
					// next step adds them, so the creation has to come first.
					if (!hasTable(db, "SCALE_USER_INFO_SYNC")) {
						createBelsaFenInfoSyncTable(db)
					}
					if (!hasTable(db, "SCALE_USER_INFO")) {
						createBelsaFenInfoTable(db)
					}
					if (!hasTable(db, "SCALE_SECRET_INFO")) {
						createScaleSecretInfoTable(db)
					}
					// Only METHOD is checked, but HAS_MODIFY is added with it, so the two columns
					// are expected to be either both absent or both present; a second ADD of an
					// existing column makes execSQL throw.
					if (!hasColumn(db, "SCALE_USER_INFO", "METHOD")) {
						db.execSQL("ALTER TABLE 'SCALE_USER_INFO' ADD 'METHOD' INTEGER;")
						db.execSQL("ALTER TABLE 'SCALE_USER_INFO' ADD 'HAS_MODIFY' INTEGER;")
					}
					// Same paired rule: REGION_CODE stands for both it and PHONE.
					if (!hasColumn(db, "USER", "REGION_CODE")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'REGION_CODE' TEXT;")
						db.execSQL("ALTER TABLE 'USER' ADD 'PHONE' TEXT;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "DEVICE_LOGO")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'DEVICE_LOGO' TEXT;")
					}
					// Same paired rule: WEIGHING_MODE stands for both it and DUMP_FLAG.
					if (!hasColumn(db, "USER", "WEIGHING_MODE")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'WEIGHING_MODE' INTEGER;")
						db.execSQL("ALTER TABLE 'USER' ADD 'DUMP_FLAG' INTEGER;")
					}
					if (!hasColumn(db, "USER", "ALLOW_NOTIFICATION_FLAG")) {
						// Existing rows receive 1 for this column, and SQLite requires a non-null
						// default whenever a NOT NULL column is added to a table.
						db.execSQL("ALTER TABLE 'USER' ADD 'ALLOW_NOTIFICATION_FLAG' INTEGER NOT NULL DEFAULT(1);")
					}
					// createBabyMeasuredDataTable has no MAC column; the MAC step below adds it,
					// so this ordering is needed.
					if (!hasTable(db, "BABY_MEASURED_DATA")) {
						createBabyMeasuredDataTable(db)
					}
					if (!hasTable(db, "GIRTH_MEASURED_DATA")) {
						createGirthMeasuredDataTable(db)
					}
					if (!hasTable(db, "GIRTH_GOAL")) {
						createGirthGoalTable(db)
					}
					if (!hasColumn(db, "USER", "PASSWORD_PRESENT_FLAG")) {
						db.execSQL("ALTER TABLE 'USER' ADD 'PASSWORD_PRESENT_FLAG' INTEGER;")
					}
					if (!hasColumn(db, "BABY_MEASURED_DATA", "MAC")) {
						db.execSQL("ALTER TABLE 'BABY_MEASURED_DATA' ADD 'MAC' TEXT;")
					}
					// BODYFAT_LEFT_ARM alone stands for the whole group of 21 columns added below,
					// so the group is only ever added all at once.
					if (!hasColumn(db, "MEASURED_DATA", "BODYFAT_LEFT_ARM")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'weight_unit' TEXT;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'BODYFAT_LEFT_ARM' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'bodyfat_left_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'bodyfat_right_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'bodyfat_right_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'bodyfat_trunk' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'sinew_trunk' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'sinew_left_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'sinew_left_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'sinew_right_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'sinew_right_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance20_left_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance20_left_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance20_right_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance20_right_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance20_trunk' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance100_left_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance100_left_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance100_right_arm' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance100_right_leg' REAL;")
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'resistance100_trunk' REAL;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "ENABLE_FLAG")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'ENABLE_FLAG' INTEGER;")
					}
					if (!hasColumn(db, "DEVICE_INFO", "SHARE_IMAGE")) {
						db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'SHARE_IMAGE' TEXT;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "PREGNANT_FLAG")) {
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'PREGNANT_FLAG' INTEGER;")
					}
					if (!hasColumn(db, "STORAGE_DATA", "PREGNANT_FLAG")) {
						db.execSQL("ALTER TABLE 'STORAGE_DATA' ADD 'PREGNANT_FLAG' INTEGER;")
					}
					if (!hasColumn(db, "MEASURED_DATA", "STATURE")) {
						// The NOT NULL constraint needs this default; rows already in
						// MEASURED_DATA get 0.0 for STATURE.
						db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'STATURE' REAL NOT NULL DEFAULT(0.0);")
					}
				}
				// Written on every non-reset upgrade, including when oldVersion is already 71 or
				// higher and no step above ran.
				editor.putInt("key_control_version", 71)
			}
			// Persists whichever key this run set, key_is_delete_sql or key_control_version.
			editor.apply()
		}
	}
	
	/**
	 * Tells whether tableName can be queried. Any exception from the query, such as the one for a
	 * missing table, counts as absent.
	 */
	private fun hasTable(db: SQLiteDatabase, tableName: String): Boolean {
		var cursor: Cursor? = null
		try {
			// LIMIT 0 fetches no rows, so the query only tests that the table can be resolved.
			cursor = db.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
			
		} catch (exception: Exception) {
			Log.e(logTag, "checkColumnExists1..." + exception.message)
			// The finally block still runs after this return, so a cursor that was opened is
			// closed on every path.
			return false
		} finally {
			if (cursor != null && !cursor.isClosed) {
				cursor.close()
			}
		}
		return true
	}
	
	/**
	 * Reads the column names of tableName from an empty result set and looks for columnName.
	 * Returns false when the column is missing and also when the table itself cannot be queried.
	 */
	private fun hasColumn(db: SQLiteDatabase, tableName: String, columnName: String): Boolean {
		var bool: Boolean
		var cursor: Cursor? = null
		bool = try {
			cursor = db.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
			// getColumnIndex gives -1 for a name that is not in the result's column list.
			cursor != null && cursor.getColumnIndex(columnName) != -1
		} catch (exception: Exception) {
			Logger.logError(logTag, "checkColumnExists1..." + exception.message)
			false
		} finally {
			if (cursor != null && !cursor.isClosed) {
				cursor.close()
			}
		}
		
		return bool
	}
	
	/**
	 * Creates WRIST_DATA_INFO in its full form; only onUpgrade calls it, and only after hasTable
	 * reports the table missing.
	 */
	private fun createWristDataInfoTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"WRIST_DATA_INFO\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"SERVER_ROW_ID\" INTEGER," +
			"\"B_USER_ID\" INTEGER," +
			"\"DAY_TIME_STAMP\" INTEGER," +
			"\"CREATED_AT\" INTEGER," +
			"\"UPDATED_AT\" INTEGER," +
			"\"DISTANCE\" REAL," +
			"\"BURN_CALORIES\" INTEGER," +
			"\"WALK_STEP\" INTEGER," +
			"\"SPORT_RECORD\" TEXT," +
			"\"SLEEP_START_TIME\" INTEGER," +
			"\"SLEEP_END_TIME\" INTEGER," +
			"\"DEEP_SLEEP_TIME\" INTEGER," +
			"\"LIGHT_SLEEP_TIME\" INTEGER," +
			"\"CONSCIOUS_SLEEP_TIME\" INTEGER," +
			"\"SLEEP_RECORD\" TEXT," +
			"\"CURRENT_HEART_RATE\" INTEGER," +
			"\"AVERAGE_HEART_RATE\" INTEGER," +
			"\"REST_HEART_RATE\" INTEGER," +
			"\"HEART_RATE_RECORD\" TEXT," +
			"\"TOTAL_ACTIVE_TIME\" INTEGER," +
			"\"PEAK_EXERCISE\" INTEGER," +
			"\"CARDIOPUL_MONARY_EXERCISE\" INTEGER," +
			"\"FAT_EXERCISE\" INTEGER);"
		db.execSQL(sql)
	}
	
	/**
	 * Creates STORAGE_DATA without PREGNANT_FLAG, which onUpgrade adds in a later step.
	 */
	private fun createStorageDataTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"STORAGE_DATA\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"MAC\" TEXT," +
			"\"WEIGHT\" TEXT," +
			"\"TIMESTAMP\" TEXT," +
			"\"RESISTANCE\" TEXT," +
			"\"SEC_RESISTANCE\" TEXT," +
			"\"HEART_RATE\" TEXT);"
		db.execSQL(sql)
	}
	
	/**
	 * Creates SCALE_USER_INFO_SYNC; only onUpgrade calls it, and only when the table is missing.
	 */
	private fun createBelsaFenInfoSyncTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"SCALE_USER_INFO_SYNC\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"USER_ID\" TEXT," +
			"\"MAC\" TEXT," +
			"\"HAS_SYNC\" INTEGER);"
		db.execSQL(sql)
	}
	
	/**
	 * Creates SCALE_USER_INFO without METHOD and HAS_MODIFY, which onUpgrade adds right after.
	 */
	private fun createBelsaFenInfoTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"SCALE_USER_INFO\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"SCALE_USER_ID\" TEXT," +
			"\"USER_ID\" TEXT," +
			"\"MAC\" TEXT," +
			"\"INDEX\" INTEGER," +
			"\"KEY\" INTEGER," +
			"\"HAS_UPLOAD\" INTEGER);"
		db.execSQL(sql)
	}
	
	/**
	 * Creates SCALE_SECRET_INFO; only onUpgrade calls it, and only when the table is missing.
	 */
	private fun createScaleSecretInfoTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"SCALE_SECRET_INFO\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"USER_ID\" TEXT," +
			"\"MAC\" TEXT," +
			"\"SECRET_KEY\" TEXT);"
		db.execSQL(sql)
	}
	
	/**
	 * Creates BABY_MEASURED_DATA without MAC, which onUpgrade adds in a later step.
	 */
	private fun createBabyMeasuredDataTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"BABY_MEASURED_DATA\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"GROWTH_RECORD_ID\" INTEGER," +
			"\"USER_ID\" INTEGER," +
			"\"TIMESTAMP\" INTEGER," +
			"\"RECORD_TIMESTAMP\" INTEGER," +
			"\"PICTURE\" TEXT," +
			"\"WEIGHT\" REAL," +
			"\"HEIGHT\" REAL," +
			"\"HEADLINE\" REAL," +
			"\"ONLINE_TYPE\" INTEGER," +
			"\"STATE\" INTEGER);"
		db.execSQL(sql)
	}
	
	/**
	 * Removes every row of the user table through the current session; daoSession must already be
	 * set by initDatabase, or reading the lateinit property throws.
	 */
	fun clearSessionData() {
		daoSession.userDao.deleteAll()
	}
	
	/**
	 * Clears data in two stores: local accounts through the repository, then every storage-data
	 * row through the session. Calling it needs initDatabase to have run first.
	 */
	fun clearAllData() {
		//清除账号和用户数据
		manager.deleteLocalAccounts()
		daoSession.storageDataDao.deleteAll()
	}
	
	/**
	 * Clears user-terms records only, leaving the session tables alone.
	 */
	fun clearCache() {
		UserTermsManager.deleteUserTerms()
	}
	
	/**
	 * Set only by initDatabase; calling initDatabase again replaces it with a session on a newly
	 * opened helper.
	 */
	lateinit var daoSession: EntitySession
	
	/**
	 * Creates GIRTH_GOAL; only onUpgrade calls it, and only when hasTable reports the table
	 * missing.
	 */
	private fun createGirthGoalTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"GIRTH_GOAL\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"GIRTH_GOAL_ID\" INTEGER," +
			"\"USER_ID\" INTEGER," +
			"\"GIRTH_TYPE\" TEXT," +
			"\"SETUP_GOAL_AT\" INTEGER," +
			"\"GOAL_VALUE\" REAL," +
			"\"GOAL_UNIT\" INTEGER," +
			"\"INITIAL_VALUE\" REAL," +
			"\"INITIAL_UNIT\" INTEGER," +
			"\"FINISH_GOAL_AT\" INTEGER," +
			"\"FINISH_VALUE\" REAL," +
			"\"FINISH_UNIT\" INTEGER," +
			"\"STATUS\" INTEGER);"
		db.execSQL(sql)
	}
	
	/**
	 * Creates GIRTH_MEASURED_DATA; only onUpgrade calls it, and only when hasTable reports the
	 * table missing.
	 */
	private fun createGirthMeasuredDataTable(db: SQLiteDatabase) {
		val sql = "CREATE TABLE \"GIRTH_MEASURED_DATA\" " +
			"(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"\"GIRTH_ID\" INTEGER," +
			"\"USER_ID\" INTEGER," +
			"\"TIME_STAMP\" INTEGER," +
			"\"TIME_ZONE\" TEXT," +
			"\"MAC\" TEXT," +
			"\"SCALE_NAME\" TEXT," +
			"\"INTERNAL_MODEL\" TEXT," +
			"\"SHOULDER_VALUE\" REAL," +
			"\"SHOULDER_UNIT\" INTEGER," +
			"\"ARM_VALUE\" REAL," +
			"\"ARM_UNIT\" INTEGER," +
			"\"RIGHT_ARM_VALUE\" REAL," +
			"\"RIGHT_ARM_UNIT\" INTEGER," +
			"\"CHEST_VALUE\" REAL," +
			"\"CHEST_UNIT\" INTEGER," +
			"\"WAIST_VALUE\" REAL," +
			"\"WAIST_UNIT\" INTEGER," +
			"\"HIP_VALUE\" REAL," +
			"\"HIP_UNIT\" INTEGER," +
			"\"THIGH_VALUE\" REAL," +
			"\"THIGH_UNIT\" INTEGER," +
			"\"RIGHT_THIGH_VALUE\" REAL," +
			"\"RIGHT_THIGH_UNIT\" INTEGER," +
			"\"CALF_VALUE\" REAL," +
			"\"CALF_UNIT\" INTEGER," +
			"\"RIGHT_CALF_VALUE\" REAL," +
			"\"RIGHT_CALF_UNIT\" INTEGER," +
			"\"WHR_VALUE\" REAL," +
			"\"STATUS_TYPE\" INTEGER," +
			"\"ONLINE_TYPE\" INTEGER);"
		db.execSQL(sql)
	}
	
	/**
	 * Built on first use, which happens when clearAllData is called.
	 */
	private val manager: UserRepository by lazy { UserRepository() }
	
	/**
	 * Must run before any method that reads daoSession.
	 */
	fun initDatabase(context: Context) {
		val helper = OpenHelper(context, databaseName, null)
		// Opening the database here means any upgrade failure surfaces inside initDatabase rather
		// than at the first query.
		val db = helper.writableDatabase
		val daoMaster = SessionFactory(db)
		// Each call creates a new SessionFactory on the connection just opened and stores a new
		// session from it.
		daoSession = daoMaster.newSession()
	}
	
	private val logTag = "DbHelper"
	/**
	 * Database file name passed to OpenHelper; a different name opens a different file with its
	 * own version and data.
	 */
	private val databaseName = "king_new_foreign.db"
	
}
