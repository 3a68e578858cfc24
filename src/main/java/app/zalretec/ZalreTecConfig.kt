/*
 * Holds lookup tables for girth measurements keyed by an integer part code, mapping each code to
 * drawables and strings for explanations, labels, figures, posture and wrapping tips, and report
 * icons. Codes 1 to 10 run shoulder, chest, left and right biceps, waist, hip, left and right
 * thigh, left and right calf. These match the positions of the same names in measureNames. A code
 * missing from a map yields null from get, so callers must handle that case.
 */
package app.zalretec

import cz.umax.uscale.R

object ZalreTecConfig {

    /**
     * Key -1 selects the general girth explanation icon and appears only in the two explain-icon
     * maps; left and right parts get separate icons here.
     */
    val maleExplainIcons = mapOf(Pair(-1, R.drawable.male_girth_measure_explain_icon),
            Pair(1, R.drawable.male_shoulder_explain_icon),
            Pair(2, R.drawable.male_chest_explain_icon),
            Pair(3, R.drawable.male_left_biceps_explain_icon),
            Pair(4, R.drawable.male_right_biceps_explain_icon),
            Pair(5, R.drawable.male_waist_explain_icon),
            Pair(6, R.drawable.male_hip_explain_icon),
            Pair(7, R.drawable.male_left_thigh_explain_icon),
            Pair(8, R.drawable.male_right_thigh_explain_icon),
            Pair(9, R.drawable.male_left_calf_explain_icon),
            Pair(10, R.drawable.male_right_calf_explain_icon))

    val femaleExplainIcons = mapOf(Pair(-1, R.drawable.female_girth_measure_explain_icon),
             Pair(1, R.drawable.female_shoulder_explain_icon),
             Pair(2, R.drawable.female_chest_explain_icon),
             Pair(3, R.drawable.female_left_biceps_explain_icon),
             Pair(4, R.drawable.female_right_biceps_explain_icon),
             Pair(5, R.drawable.female_waist_explain_icon),
             Pair(6, R.drawable.female_hip_explain_icon),
             Pair(7, R.drawable.female_left_thigh_explain_icon),
             Pair(8, R.drawable.female_right_thigh_explain_icon),
             Pair(9, R.drawable.female_left_calf_explain_icon),
             Pair(10, R.drawable.female_right_calf_explain_icon))


    /**
     * Left and right parts share one label, and key 11 adds the waist-hip ratio, which has no
     * figure, tip or entry in measureNames.
     */
    val circumferenceLabels = mapOf(Pair(1, R.string.circumference_shoulder),
            Pair(2, R.string.circumference_chest),
            Pair(3, R.string.circumference_bicep),
            Pair(4, R.string.circumference_bicep),
            Pair(5, R.string.circumference_waist),
            Pair(6, R.string.circumference_hip),
            Pair(7, R.string.circumference_thigh),
            Pair(8, R.string.circumference_thigh),
            Pair(9, R.string.circumference_calf),
            Pair(10, R.string.circumference_calf),
            Pair(11, R.string.waist_hip_ratio))

    val surroundFigures = mapOf(Pair(1, R.drawable.surround_shoulder_figure),
            Pair(2, R.drawable.surround_chest_figure),
            Pair(3, R.drawable.surround_biceps_figure),
            Pair(4, R.drawable.surround_biceps_figure),
            Pair(5, R.drawable.surround_waist_figure),
            Pair(6, R.drawable.surround_hip_figure),
            Pair(7, R.drawable.surround_thigh_figure),
            Pair(8, R.drawable.surround_thigh_figure),
            Pair(9, R.drawable.surround_calf_figure),
            Pair(10, R.drawable.surround_calf_figure))


    /**
     * Codes 7 to 10 all share the same stance tip, covering both thighs and both calves.
     */
    val postureTips = mapOf(Pair(1, R.string.remove_and_relax),
            Pair(2, R.string.remove_and_relax),
            Pair(3, R.string.hands_arms_side),
            Pair(4, R.string.hands_arms_side),
            Pair(5, R.string.remove_clothing_belt),
            Pair(6, R.string.stand_and_relax),
            Pair(7, R.string.stand_width_leg),
            Pair(8, R.string.stand_width_leg),
            Pair(9, R.string.stand_width_leg),
            Pair(10,  R.string.stand_width_leg))

    val wrapTightenTips = mapOf(Pair(1, R.string.wrap_tighten_gently_shoulder),
            Pair(2, R.string.with_tighten_slowly_chest),
            Pair(3, R.string.wrap_tighten_slowly_bicep),
            Pair(4, R.string.wrap_tighten_slowly_bicep),
            Pair(5, R.string.wrap_tighten_waist_waist),
            Pair(6, R.string.wrap_tighten_slowly_hip),
            Pair(7, R.string.wrap_tighten_gently_thigh),
            Pair(8, R.string.wrap_tighten_gently_thigh),
            Pair(9, R.string.wrap_tighten_gently_calf),
            Pair(10,  R.string.wrap_tighten_gently_calf))


    /**
     * Unlike the label and figure maps, left and right parts have distinct report icons, and key
     * 11 has one for the waist-hip ratio.
     */
    val reportIcons = mapOf(Pair(1, R.drawable.report_shoulder),
            Pair(2, R.drawable.report_chest),
            Pair(3, R.drawable.report_left_bicep),
            Pair(4, R.drawable.report_right_bicep),
            Pair(5, R.drawable.report_waist),
            Pair(6, R.drawable.report_hip),
            Pair(7, R.drawable.report_left_thigh),
            Pair(8, R.drawable.report_right_thigh),
            Pair(9, R.drawable.report_left_calf),
            Pair(10, R.drawable.report_right_calf),
            Pair(11, R.drawable.report_waist_hip_ratio))

    /**
     * Holds one value per entry of measureNames at the same index, so index 0 pairs with neck and
     * index 5 (70f) with waist; neck has no code in the maps above.
     */
    val measureLimits = floatArrayOf(35f, 80f, 70f, 25f, 25f, 70f, 70f, 50f, 50f, 35f, 35f)

    val measureNames = arrayListOf("neck", "shoulder", "chest", "left_arm", "right_arm", "waist", "hip",
            "left_thigh", "right_thigh", "left_calf", "right_calf")

    private val unacceptableDataIndices = arrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
}
