/*
 * Colors a heart-rate line by zone. Zone thresholds are read from wristband preferences when the
 * data set is built. getColor then picks one of six colors from the data set's color list for each
 * entry. The choice depends on the entry's y value and on whether the next entry is higher, which
 * decides which side of each threshold a boundary value falls on.
 */
package app.wrist.chart

import app.config.prefs.ConfigPreferences
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

/**
 *
 * about: 心路率分段显示
 */
class HeartRateDataSet(
    yVals: ArrayList<Entry>, s: String?
) : LineDataSet(yVals, s) {
    /**
     * Base value for the default thresholds; it is 150 when nothing is stored.
     */
    private var mCagetoryHrBg = 0
    private var mWarmUp = 0
    private var mFatBurn = 0
    private var mAerobic = 0
    private var mAnaerobic = 0
    private var mLimit = 0

    private val entries = yVals


    /**
     * Each threshold takes the stored value if there is one, else a fraction of the base: with a
     * base of 150, warm-up defaults to 75 and limit to 135. getColor tests the zones from lowest
     * upward, so the zones only split as named when these values ascend.
     */
    private fun loadZones() {
        val configPreferences = ConfigPreferences.getCachedInstance()
        mCagetoryHrBg = configPreferences.getWristBandInt("key_define_heart_rate_interval_value", 150)
        val d1 = (mCagetoryHrBg * 0.5).toInt()
        mWarmUp = configPreferences.getWristBandInt("key_heart_rate_warm_up", d1)
        val d2 = (mCagetoryHrBg * 0.6).toInt()
        mFatBurn = configPreferences.getWristBandInt("key_heart_rate_fat_burn", d2)
        val d3 = (mCagetoryHrBg * 0.7).toInt()
        mAerobic = configPreferences.getWristBandInt("key_heart_rate_aerobic", d3)
        val d4 = (mCagetoryHrBg * 0.8).toInt()
        mAnaerobic = configPreferences.getWristBandInt("key_heart_rate_anaerobic", d4)
        val d5 = (mCagetoryHrBg * 0.9).toInt()
        mLimit = configPreferences.getWristBandInt("key_heart_rate_limit", d5)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order. Fields declared below
     * this block would be reset to 0 after loading.
     */
    init {
        loadZones()
    }


    override fun getColor(index: Int): Int {
        val count = entries.size
        var currentEntry = getEntryForIndex(index)
        var currentY = currentEntry.y
        var nextY = currentY

        // The last entry has no successor, so nextY stays equal to currentY and it takes the
        // falling/flat branch.
        index.plus(1).takeIf { it < count }?.let {
            val nextEntry = getEntryForIndex(it)
            nextY = nextEntry.y
        }//剩下的属于最后一组点只需要判断一个点的颜色

        // Rising points use ranges closed at the lower bound, falling or flat ones closed at the
        // upper bound. With fat burn at 90, y = 90 rising gets color 1 but falling gets color 0.
        // Six colors must be set, and index 5 covers values below warm-up.
        return (if (currentY < nextY) {
            when {
                currentY >= mWarmUp && currentY < mFatBurn -> {
                    mColors.get(0)
                }
                currentY >= mFatBurn && currentY < mAerobic -> {
                    mColors.get(1)
                }
                currentY >= mAerobic && currentY < mAnaerobic -> {
                    mColors.get(2)
                }
                currentY >= mAnaerobic && currentY < mLimit -> {
                    mColors.get(3)
                }
                currentY >= mLimit -> {
                    mColors.get(4)
                }
                else -> {
                    mColors.get(5)
                }
            }
        } else {
            when {
                currentY > mWarmUp && currentY <= mFatBurn -> {
                    mColors.get(0)
                }
                currentY > mFatBurn && currentY <= mAerobic -> {
                    mColors.get(1)
                }
                currentY > mAerobic && currentY <= mAnaerobic -> {
                    mColors.get(2)
                }
                currentY > mAnaerobic && currentY <= mLimit -> {
                    mColors.get(3)
                }
                currentY > mLimit -> {
                    mColors.get(4)
                }
                else -> {
                    mColors.get(5)
                }
            }
        })
    }
}
