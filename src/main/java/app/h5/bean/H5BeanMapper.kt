/*
 * Copies device capability flags and measurement values onto the flat beans read by the H5 pages,
 * one field at a time, and returns a new bean on each call. toDeviceInfoBean only copies flags.
 * toMeasureDetailBean also looks up the measured user through a shared repository to fill in the
 * avatar and name. It derives the body shape class from body fat, BMI and gender rather than
 * copying it.
 */
package app.h5.bean

import app.measure.UserRepository
import app.report.index.BodyShapeIndex
import app.util.date.DateUtils
import com.torravel.foreign.h5.bean.H5DeviceInfoBean
import com.torravel.foreign.h5.bean.H5MeasureDetailBean
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel

/**
 * Converts device and measurement models into the beans passed to the H5 pages.
 */
object H5BeanMapper {

    /**
     * Created on the first call to toMeasureDetailBean and reused by every later call.
     */
    private val repository: UserRepository by lazy { UserRepository() }

    fun toDeviceInfoBean(model: DeviceInfoModel): H5DeviceInfoBean {
        val bean = H5DeviceInfoBean()
        bean.weight = model.hasWeight
        bean.bmi = model.hasBmi
        bean.bodyfat = model.hasBodyFat
        bean.subfat = model.hasSubFat
        bean.visfat = model.hasVisceralFat
        bean.water = model.hasWater
        bean.bmr = model.hasBmr
        bean.bodyage = model.hasBodyAge
        bean.muscle = model.hasMuscle
        bean.bone = model.hasBone
        bean.sinew = model.hasSkeletalMuscle
        bean.protein = model.hasProtein
        bean.fat_free_weight = model.hasFfm
        // Unlike the other flags, this one comes from a method call on the model rather than a
        // property.
        bean.body_shape = model.hasBodyShape()
        return bean
    }

    fun toMeasureDetailBean(data: MeasuredDataModel): H5MeasureDetailBean {
        val bean = H5MeasureDetailBean()
        // The result may be null, for example when the user is not stored locally; avatar and name
        // then fall back to empty strings below.
        val user = repository.findByServerId(data.userId)

        bean.id = data.serverId.toString()
        bean.user_id = data.userId.toString()
        bean.avatar = user?.avatar ?: ""
        // Line breaks are stripped so that a multi-line nickname shows on one line in the page.
        bean.name = user?.nickName?.replace("\n", "") ?: ""
        bean.birthday = DateUtils.formatBirthday(data.birthday)
        bean.bmi = data.bmi
        bean.bmr = data.bmr
        bean.bodyAge = data.bodyAge
        // Both inputs are widened to Double for the classifier, so a body fat of 25.3f and a BMI
        // of 22.1f go in as doubles along with the gender code.
        bean.bodyShape = BodyShapeIndex.classifyBodyShape(data.bodyFat.toDouble(), data.bmi.toDouble(), data.gender)
        bean.bodyfat = data.bodyFat
        bean.bone = data.bone
        bean.height = data.height
        bean.gender = data.gender
        // The bean's lbm field receives the model's ffm value.
        bean.lbm = data.ffm
        bean.muscleMass = data.muscleMass
        bean.muscle = data.muscle
        bean.protein = data.protein
        bean.score = data.score
        bean.subfat = data.subFat
        bean.visfat = data.visceralFat
        bean.water = data.water
        bean.weight = data.weight
        // Always sent as 0, whatever the measurement holds.
        bean.parameter = 0
        bean.heart_rate = data.heartRate
        bean.cardiac_index = data.heartIndex
        bean.timestamp = data.timeStamp

        // Segmental data
        bean.bodyfatLeftArm = data.bodyFatLeftArm
        bean.bodyfatLeftLeg = data.bodyFatLeftLeg
        bean.bodyfatRightArm = data.bodyFatRightArm
        bean.bodyfatRightLeg = data.bodyFatRightLeg
        bean.bodyfatTrunk = data.bodyFatTrunk
        bean.sinewLeftArm = data.sinewLeftArm
        bean.sinewLeftLeg = data.sinewLeftLeg
        bean.sinewRightArm = data.sinewRightArm
        bean.sinewRightLeg = data.sinewRightLeg
        bean.sinewTrunk = data.sinewTrunk
        bean.resistance20LeftArm = data.resistance20LeftArm
        bean.resistance20LeftLeg = data.resistance20LeftLeg
        bean.resistance20RightArm = data.resistance20RightArm
        bean.resistance20RightLeg = data.resistance20RightLeg
        bean.resistance20Trunk = data.resistance20Trunk
        bean.resistance100LeftArm = data.resistance100LeftArm
        bean.resistance100LeftLeg = data.resistance100LeftLeg
        bean.resistance100RightArm = data.resistance100RightArm
        bean.resistance100RightLeg = data.resistance100RightLeg
        bean.resistance100Trunk = data.resistance100Trunk
        bean.stature = data.stature

        return bean
    }
}
