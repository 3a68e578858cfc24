/*
 * Holds the sixteen body-report metric ids together with a drawable and a string resource for
 * each, exposed through read-only companion properties. The ids run from 0 to 15 in declaration
 * order. INDEXES, ICON_IDS and TITLE_IDS are parallel arrays in that same order, so an id can be
 * used directly as a position in the icon and title arrays.
 */
package app.report.metrics

import cz.umax.uscale.R

class ReportMetricIds {

    companion object {

        private val WEIGHT = 0
        private val BMI = 1
        private val BODY_FAT = 2
        private val WATER = 3
        private val MUSCLE = 4
        private val BMR = 5
        private val FAT_FREE_MASS = 6
        private val SUBCUTANEOUS_FAT = 7
        private val VISCERAL_FAT = 8
        private val SKELETAL_MUSCLE = 9
        private val BONE = 10
        private val PROTEIN = 11
        private val BODY_AGE = 12
        private val HEART_RATE = 13
        private val HEART_INDEX = 14
        private val HEIGHT = 15

        /**
         * INDEXES[i] equals i for every entry. Adding, removing or reordering a metric means
         * changing all three arrays together, or icons and titles will belong to the wrong id.
         */
        private val INDEXES = arrayOf(WEIGHT, BMI, BODY_FAT, WATER, MUSCLE, BMR, FAT_FREE_MASS, SUBCUTANEOUS_FAT, VISCERAL_FAT, SKELETAL_MUSCLE, BONE, PROTEIN, BODY_AGE, HEART_RATE, HEART_INDEX, HEIGHT)
        /**
         * Position i holds the icon for metric id i, so BONE (10) maps to report_bone and HEIGHT
         * (15) to report_height.
         */
        private val ICON_IDS = arrayOf(R.drawable.report_weight, R.drawable.report_bmi, R.drawable.report_bodyfat, R.drawable.report_water, R.drawable.report_muscle, R.drawable.report_bmr, R.drawable.report_ffm, R.drawable.report_subfat, R.drawable.report_visfat, R.drawable.report_skeletal_muscle, R.drawable.report_bone, R.drawable.report_protein, R.drawable.report_bodyage, R.drawable.report_heart_rate, R.drawable.report_heart_index, R.drawable.report_height)
        private val TITLE_IDS = arrayOf(R.string.weight, R.string.bmi, R.string.bodyfat, R.string.water, R.string.muscle, R.string.bmr, R.string.fatFreeWeight, R.string.subfat, R.string.visfat, R.string.sinew, R.string.bone, R.string.protein, R.string.bodyage, R.string.heartRate, R.string.calcHeartIndex, R.string.RegisterViewController_height)

        val weight: Int
            get() = WEIGHT

        val bmi: Int
            get() = BMI

        val bodyFat: Int
            get() = BODY_FAT

        val water: Int
            get() = WATER

        val muscle: Int
            get() = MUSCLE

        val bmr: Int
            get() = BMR

        val fatFreeMass: Int
            get() = FAT_FREE_MASS

        val subcutaneousFat: Int
            get() = SUBCUTANEOUS_FAT

        val visceralFat: Int
            get() = VISCERAL_FAT

        val skeletalMuscle: Int
            get() = SKELETAL_MUSCLE

        val bone: Int
            get() = BONE

        val protein: Int
            get() = PROTEIN

        val bodyAge: Int
            get() = BODY_AGE

        val heartRate: Int
            get() = HEART_RATE

        val heartIndex: Int
            get() = HEART_INDEX

        val height: Int
            get() = HEIGHT

        /**
         * These getters hand out the same array instances on every call, so writing to an element
         * changes it for every caller.
         */
        val indexes: Array<Int>
            get() = INDEXES

        val iconIds: Array<Int>
            get() = ICON_IDS

        val titleIds: Array<Int>
            get() = TITLE_IDS
    }
}
