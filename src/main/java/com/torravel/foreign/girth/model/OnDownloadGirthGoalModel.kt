/*
 * Holds the girth goals of a user as Gson reads them from the server, one GirthGoalsBean per goal.
 * Each bean pairs its goal, initial and finish values with an integer unit code.
 */
package com.torravel.foreign.girth.model

import com.google.gson.annotations.SerializedName

/** The server's girth goals of a user (girth_goals/list_girth_goal). */
class OnDownloadGirthGoalModel {
    /**
     * Starts empty, so a reply without girth_goals yields an empty list.
     */
    @SerializedName("girth_goals") var girthGoals: List<GirthGoalsBean> = emptyList()

    /**
     * A key absent from the JSON keeps its initial value, such as 0, 0f or an empty string.
     */
    class GirthGoalsBean {
        @SerializedName("girth_goal_id") var girthGoalId: Long = 0
        @SerializedName("user_id") var userId: Long = 0
        @SerializedName("girth_type") var girthType: String = ""
        @SerializedName("setup_goal_at") var setupGoalAt: Long = 0
        @SerializedName("goal_value") var goalValue: Float = 0f
        @SerializedName("goal_unit") var goalUnit: Int = 0
        @SerializedName("initial_value") var initialValue: Float = 0f
        @SerializedName("initial_unit") var initialUnit: Int = 0
        @SerializedName("finish_goal_at") var finishGoalAt: Long = 0
        @SerializedName("finish_value") var finishValue: Float = 0f
        @SerializedName("finish_unit") var finishUnit: Int = 0
    }
}
