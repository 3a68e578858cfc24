package com.torravel.foreign.h5.bean

/** One weighing and its user, as the H5 report pages read it. */
class H5MeasureDetailBean {
    var id = ""
    var user_id = ""
    var avatar = ""
    var name = ""
    var birthday = ""
    var bmi = 0f
    var bmr = 0f
    var bodyAge = 0
    var bodyShape = 0
    var bodyfat = 0f
    var bone = 0f
    var height = 0f
    var gender = 0
    var lbm = 0f
    var muscleMass = 0f
    var muscle = 0f
    var protein = 0f
    var score = 0f
    var subfat = 0f
    var visfat = 0
    var water = 0f
    var weight = 0f
    var parameter = 0
    var heart_rate = 0
    var cardiac_index = 0f
    var timestamp = 0L
    var bodyfatLeftArm = 0f
    var bodyfatLeftLeg = 0f
    var bodyfatRightArm = 0f
    var bodyfatRightLeg = 0f
    var bodyfatTrunk = 0f
    var sinewLeftArm = 0f
    var sinewLeftLeg = 0f
    var sinewRightArm = 0f
    var sinewRightLeg = 0f
    var sinewTrunk = 0f
    var resistance20LeftArm = 0f
    var resistance20LeftLeg = 0f
    var resistance20RightArm = 0f
    var resistance20RightLeg = 0f
    var resistance20Trunk = 0f
    var resistance100LeftArm = 0f
    var resistance100LeftLeg = 0f
    var resistance100RightArm = 0f
    var resistance100RightLeg = 0f
    var resistance100Trunk = 0f
    var stature = 0.0
}
