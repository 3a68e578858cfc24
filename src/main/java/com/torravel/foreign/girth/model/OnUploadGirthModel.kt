package com.torravel.foreign.girth.model

/** One girth record as it is uploaded (girths/create_girth); the field names are the server's keys. */
@Suppress("PropertyName")
class OnUploadGirthModel {
    var user_id: Long? = null
    var scale_name: String? = null
    var internal_model: String? = null
    var mac: String? = null
    var time_stamp: Long? = null
    var time_zone: String? = null
    var shoulder_value: Float? = null
    var shoulder_unit: Int? = null
    var left_arm_value: Float? = null
    var left_arm_unit: Int? = null
    var right_arm_value: Float? = null
    var right_arm_unit: Int? = null
    var chest_value: Float? = null
    var chest_unit: Int? = null
    var waist_value: Float? = null
    var waist_unit: Int? = null
    var hip_value: Float? = null
    var hip_unit: Int? = null
    var left_thigh_value: Float? = null
    var left_thigh_unit: Int? = null
    var right_thigh_value: Float? = null
    var right_thigh_unit: Int? = null
    var left_calf_value: Float? = null
    var left_calf_unit: Int? = null
    var right_calf_value: Float? = null
    var right_calf_unit: Int? = null
    var whr_value: Float? = null
}
