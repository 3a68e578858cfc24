package app.measure.physicalconfig

/**
 * 体态本地设置及SharedPreferences的键
 */
class PhysicalConfig {

    companion object {
        //默认的体态测试的模式
        val defaultMode = 0

        //     SharedPreferences的键
        //是否显示体态测试介绍
        val notShowPhysicalDescribe = "NOT_SHOW_PHYSICAL_DESCRIBE"
        /**
         * This string is the stored preferences key, so renaming it loses values already saved
         * under it.
         */
        val openPhysicalCalc = "OPEN_PHYSICAL_CALC"

        /** The data source of values taken in the physical calculation's intermediate step (weight and BMI only). */
        val intermediateType = 2
    }

}
