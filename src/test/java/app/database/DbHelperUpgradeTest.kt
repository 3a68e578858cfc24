/*
 * Writes the app's database file at an old version and checks what DbHelper.initDatabase does with
 * it. From version 60 it upgrades in place, adding back the dropped tables and columns while
 * keeping existing rows. Below 36 it leaves the tables empty. Each test first deletes the database
 * the application created at start. ConfigPreferences is reset after each test, since initDatabase
 * records its outcome in the persistent preferences under key_control_version and
 * key_is_delete_sql.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.config.prefs.ConfigPreferences
import app.data.LastMeasureData
import app.systemconfig.SystemConfigHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DbHelperUpgradeTest {

    /** ConfigPreferences keeps the first context it is given; the next test gets its own. */
    @After fun forgetPreferences() {
        // Clears the private static field instance by reflection, so the next getInstance builds a
        // new object.
        ConfigPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test fun aVersion60DatabaseUpgradesAndKeepsItsRows() {
        val context = RuntimeEnvironment.getApplication() as Context
        ConfigPreferences.getInstance(context)
        // The schema as it stood before the upgrade steps: today's tables less what they add.
        context.deleteDatabase("king_new_foreign.db") // the application opened today's at start
        val db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("king_new_foreign.db").apply { parentFile?.mkdirs() }, null)
        SessionFactory.createAllTables(db, false)
        listOf("USER_TERMS", "SYSTEM_CONFIG", "VERSION_INFO", "STORAGE_DATA", "SCALE_USER_INFO", "BABY_MEASURED_DATA")
            .forEach { db.execSQL("DROP TABLE $it") }
        // The regional columns come in one step, so they are absent together.
        val regional = listOf("bodyfat", "sinew", "resistance20", "resistance100")
            .flatMap { p -> listOf("left_arm", "left_leg", "right_arm", "right_leg", "trunk").map { "${p}_$it" } }
        (listOf("STATURE", "PREGNANT_FLAG", "ONLINE_TYPE", "HEART_RATE", "weight_unit") + regional)
            .forEach { db.execSQL("ALTER TABLE MEASURED_DATA DROP COLUMN $it") }
        // USER also loses ALLOW_NOTIFICATION_FLAG.
        db.execSQL("ALTER TABLE USER DROP COLUMN ALLOW_NOTIFICATION_FLAG")
        // One old row with only a user, weight and time, to show that rows survive the upgrade.
        db.execSQL("INSERT INTO MEASURED_DATA (USER_ID, WEIGHT, TIME_STAMP) VALUES (7, 61.5, 1000)")
        // Sets SQLite's user_version, the old version initDatabase starts from.
        db.version = 60
        db.close()

        // Opens the file, which runs the upgrade from version 60.
        DbHelper.initDatabase(context)

        val dao = DbHelper.daoSession.measuredDataDao
        val old = dao.loadAll().single()
        assertEquals(61.5f, old.weight!!, 0f)
        // STATURE was added by the upgrade, so the old row reads 0.0 there.
        assertEquals(0.0, old.stature, 0.0)
        // A new row that uses columns the upgrade added: HEART_RATE and a regional body-fat
        // column.
        dao.insert(LastMeasureData().apply { userId = 7; timeStamp = 2000; weight = 60f; heartRate = 70; bodyFatLeftArm = 12f })
        // Clearing the session cache makes loadAll read the row back from the table rather than
        // return the object just inserted.
        DbHelper.daoSession.clear()
        assertEquals(listOf(70, 12f), dao.loadAll().last().let { listOf(it.heartRate, it.bodyFatLeftArm) })
        // SYSTEM_CONFIG was dropped above, so this write works only if the upgrade recreated it.
        SystemConfigHelper.put("current_device", "AA:BB", 0L, 1)
        assertEquals("AA:BB", SystemConfigHelper.getString("current_device", "", 0L))
        // The persistent preferences record the version the upgrade reached, 71.
        assertEquals(71, ConfigPreferences.getCachedInstance().getPersistentPrefs().getInt("key_control_version", 0))
    }

    @Test fun aDatabaseOlderThan36StartsEmpty() {
        val context = RuntimeEnvironment.getApplication() as Context
        ConfigPreferences.getInstance(context)
        context.deleteDatabase("king_new_foreign.db") // the application opened today's at start
        val db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("king_new_foreign.db").apply { parentFile?.mkdirs() }, null)
        // A one-table database at version 30, which is below 36.
        db.execSQL("CREATE TABLE MEASURED_DATA (_id INTEGER PRIMARY KEY, WEIGHT REAL)")
        db.execSQL("INSERT INTO MEASURED_DATA (WEIGHT) VALUES (70)")
        db.version = 30
        db.close()

        DbHelper.initDatabase(context)

        // The old weight row is gone, because the database was emptied rather than upgraded.
        assertEquals(0, DbHelper.daoSession.measuredDataDao.count())
        val prefs = ConfigPreferences.getCachedInstance().getPersistentPrefs()
        // key_is_delete_sql is set to true, while key_control_version stays 0.
        assertEquals(true to 0, prefs.getBoolean("key_is_delete_sql", false) to prefs.getInt("key_control_version", 0))
    }
}
