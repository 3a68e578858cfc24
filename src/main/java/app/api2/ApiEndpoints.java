/*
 * Collects the v2 and v3 endpoint URLs used by FitbitApiImpl as implicitly public static final
 * constants, built once when the interface initializes.
 */
package app.api2;

import app.api.client.ApiConfig;

public interface ApiEndpoints {

    String resetUnitUrl = ApiConfig.API_V2_URL + "users/reset_unit.json";
    String feedbacksListUrl = buildFeedbacksListUrl();

    /**
     * Returns the feedbacks/list.json URL under API_V2_URL; private interface helpers like this
     * need Java 9 or later.
     */
    private static String buildFeedbacksListUrl(){
        String feedbacksJsonUrl = ApiConfig.API_V2_URL + "feedbacks.json";
        return ApiConfig.API_V2_URL + "feedbacks/list.json";
    }

    String userFeedbackUrl = buildUserFeedbackUrl();

    private static String buildUserFeedbackUrl(){
        String resetGoalUrl = ApiConfig.API_V2_URL + "users/reset_goal.json";
        return ApiConfig.API_V2_URL + "feedbacks/user_feedback.json";
    }

    String bluetoothLogUrl = ApiConfig.API_V3_URL + "bluetooth_logs/create_bluetooth_log";

    String feedbacksUrl = ApiConfig.API_V2_URL + "feedbacks.json";
}
