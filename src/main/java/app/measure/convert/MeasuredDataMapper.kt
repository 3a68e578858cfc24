/*
 * Converts between stored LastMeasureData records and MeasuredDataModel objects, and flattens a
 * model into a key/value map. convert builds a model from one record: it skips null, zero or empty
 * values in several fields and gives a blank time zone a default, and toModelList runs it over a
 * list. createModels also builds models from records, but first matches each record to a
 * DeviceInfoModel and zeroes every body metric whose has-flag is false on that device info.
 * toRecord goes the other way for storage and sets localFlag from a feature flag and the user
 * repository, and toMap produces snake_case keys. The only state the class holds is the lazily
 * created UserRepository, which only toRecord reads.
 */
package app.measure.convert

import app.data.LastMeasureData
import app.device.repository.DeviceInfoRepository
import app.measure.UserRepository
import app.util.date.DateUtils
import app.units.weight.WeightConverter
import com.torravel.foreign.base.convert.Converter
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel

/**
 * Implements convert for the Converter base with the record as input and the model as output; the
 * other methods are extra entry points that callers use directly.
 */
class MeasuredDataMapper : Converter<MeasuredDataModel, LastMeasureData>() {

    /**
     * Created on first access only, and toRecord reads it only when
     * FeatureFlags.isNotificationEnabled() is true, so with the flag off no UserRepository is ever
     * built.
     */
    private val settings: UserRepository by lazy { UserRepository() }

    /**
     * Keeps input order and adds a model only when convert returns non-null; convert returns null
     * only for a null record, so each element here yields one model, provided its water value is
     * non-null.
     */
    fun toModelList(dataList: List<LastMeasureData>): List<MeasuredDataModel> {
        var list = arrayListOf<MeasuredDataModel>()
        dataList.forEach {
            val model = convert(it)
            if (model != null) {
                list.add(model)
            }
        }
        return list
    }

    /**
     * Unlike convert, this path gates metrics by device info and does not set id, userId, timeZone
     * or score, so those keep MeasuredDataModel's defaults; the id parameter is not read.
     */
    fun createModels(id: Long, list: List<LastMeasureData>): List<MeasuredDataModel> {
        var result = mutableListOf<MeasuredDataModel>()
        // The device info list is loaded once per call, and every record in the loop is matched
        // against that same list.
        val deviceInfoList = DeviceInfoRepository().listDeviceInfos()

        // The index is ignored, and each record produces exactly one model in the same position as
        // its input.
        list.forEachIndexed { _, it ->
            val model = MeasuredDataModel()
            val deviceInfoModel: DeviceInfoModel?
            if ("MANUALINPUT" == it.scaleName && "0000" == it.internalModel) {
                deviceInfoModel = DeviceInfoModel.createManual(it.scaleName, it.internalModel)
            } else if (it.method != null && it.method == 1) {
                deviceInfoModel =
                    DeviceInfoModel.createSourceType(it.scaleName, it.internalModel)
            } else {
                // Known device with the same internal model, otherwise a default one
                deviceInfoModel = deviceInfoList.firstOrNull { info -> info.internalModel == it.internalModel }
                ?: DeviceInfoModel.create(it.scaleName, it.internalModel)
            }

            // Every branch above assigns deviceInfoModel, so the !! on the first use cannot fail
            // here; later lines use the smart-cast value without it.
            model.apply {
                // Each metric is copied only when the matching has-flag is true, otherwise it is
                // forced to zero; for example, a record with bodyFat 22.5 matched to a device info
                // whose hasBodyFat is false yields bodyFat 0f.
                weight = if (deviceInfoModel!!.hasWeight) it.weight else 0f
                bodyFat = if (deviceInfoModel.hasBodyFat) it.bodyFat else 0f
                subFat = if (deviceInfoModel.hasSubFat) it.subFat else 0f
                visceralFat = if (deviceInfoModel.hasVisceralFat) it.visceralFat else 0
                water = if (deviceInfoModel.hasWater) it.water else 0f
                bmr = if (deviceInfoModel.hasBmr) it.bmr else 0f
                bodyAge = if (deviceInfoModel.hasBodyAge) it.bodyAge else 0
                muscle = if (deviceInfoModel.hasMuscle) it.muscle else 0f
                bmi = if (deviceInfoModel.hasBmi) it.bmi else 0f
                bone = if (deviceInfoModel.hasBone) it.bone else 0f
                protein = if (deviceInfoModel.hasProtein) it.protein else 0f
                ffm = if (deviceInfoModel.hasFfm) it.ffm else 0f
                skeletalMuscle = if (deviceInfoModel.hasSkeletalMuscle) it.skeletalMuscle else 0f

                // These six fields are copied as they are, whatever the device info reports.
                timeStamp = it.timeStamp
                heartRate = it.heartRate

                heartIndex = it.heartIndex
                dataType = it.dataType
                scaleName = it.scaleName
                internalModel = it.internalModel

                // Inside each let, it is the non-null field value and shadows the record, while
                // the assignment targets the model through apply; null segment values leave the
                // model's default in place.
                it.bodyFatLeftArm?.let {
                    bodyFatLeftArm = it
                }
                it.bodyFatLeftLeg?.let {
                    bodyFatLeftLeg = it
                }
                it.bodyFatRightArm?.let {
                    bodyFatRightArm = it
                }
                it.bodyFatRightLeg?.let {
                    bodyFatRightLeg = it
                }
                it.bodyFatTrunk?.let {
                    bodyFatTrunk = it
                }
                // The sinew segments follow the same rule as body fat: they are copied only when
                // present and are not gated by device info.
                it.sinewTrunk?.let {
                    sinewTrunk = it
                }
                it.sinewLeftArm?.let {
                    sinewLeftArm = it
                }
                it.sinewLeftLeg?.let {
                    sinewLeftLeg = it
                }
                it.sinewRightArm?.let {
                    sinewRightArm = it
                }
                it.sinewRightLeg?.let {
                    sinewRightLeg = it
                }
                // The resistance values at 20 and 100 are copied per body segment only when
                // non-null, again without a device-info check.
                it.resistance20LeftArm?.let {
                    resistance20LeftArm = it
                }
                it.resistance20LeftLeg?.let {
                    resistance20LeftLeg = it
                }
                it.resistance20RightArm?.let {
                    resistance20RightArm = it
                }
                it.resistance20RightLeg?.let {
                    resistance20RightLeg = it
                }
                it.resistance20Trunk?.let {
                    resistance20Trunk = it
                }
                it.resistance100LeftArm?.let {
                    resistance100LeftArm = it
                }
                it.resistance100LeftLeg?.let {
                    resistance100LeftLeg = it
                }
                it.resistance100RightArm?.let {
                    resistance100RightArm = it
                }
                it.resistance100RightLeg?.let {
                    resistance100RightLeg = it
                }
                it.resistance100Trunk?.let {
                    resistance100Trunk = it
                }
                // Stature and the pregnant flag are the last optional fields; after them the model
                // is complete for this record.
                it.stature?.let {
                    stature = it
                }
                it.pregnantFlag?.let {
                    pregnantFlag = it
                }
            }

            // The model is appended in input order, so result has the same length as list.
            result.add(model)
        }

        return result
    }

    /**
     * Builds a fresh record from a model for storage; most fields are copied as they are, unlike
     * convert, which skips zeros and nulls.
     */
    fun toRecord(model: MeasuredDataModel): LastMeasureData {
        var lastMeasureData = LastMeasureData()

        // An id of 0 is not copied, so the record keeps its own default id; any other id is
        // written through, for example 42 becomes the record's id.
        if (model.id != 0L) {
            lastMeasureData.id = model.id
        }

        // serverId is copied even when it is 0, while convert skips a 0 server id when reading it
        // back.
        lastMeasureData.serverId = model.serverId
        lastMeasureData.userId = model.userId
        lastMeasureData.scaleName = model.scaleName
        lastMeasureData.internalModel = model.internalModel
        lastMeasureData.weight = model.weight
        lastMeasureData.bodyFat = model.bodyFat
        lastMeasureData.subFat = model.subFat
        lastMeasureData.visceralFat = model.visceralFat
        lastMeasureData.water = model.water
        lastMeasureData.bmr = model.bmr
        lastMeasureData.bodyAge = model.bodyAge
        lastMeasureData.muscle = model.muscle
        lastMeasureData.bmi = model.bmi
        lastMeasureData.bone = model.bone
        lastMeasureData.score = model.score
        lastMeasureData.gender = model.gender
        // The birthday passes through DateUtils.formatBirthday here and DateUtils.parseBirthday in
        // convert, so a round trip depends on those two agreeing.
        lastMeasureData.birthday = DateUtils.formatBirthday(model.birthday)
        lastMeasureData.height = model.height
        lastMeasureData.userType = model.userType
        lastMeasureData.waistline = model.waistline
        lastMeasureData.hip = model.hip
        lastMeasureData.mac = model.mac
        lastMeasureData.resistance = model.resistance
        lastMeasureData.resistance500 = model.resistance500
        lastMeasureData.protein = model.protein
        lastMeasureData.skeletalMuscle = model.skeletalMuscle
        lastMeasureData.bodyShapeType = model.bodyShapeType
        lastMeasureData.ffm = model.ffm
        lastMeasureData.resistanceTrueValue = model.resistanceTrueValue
        lastMeasureData.resistance500TrueValue = model.resistance500TrueValue
        lastMeasureData.heartRate = model. heartRate
        lastMeasureData.heartIndex = model.heartIndex
        lastMeasureData.dataType = model.dataType
        lastMeasureData.sportFlag = model.sportFlag
        lastMeasureData.method = model.method
        lastMeasureData.leftWeight = model.leftWeight
        lastMeasureData.rightWeight = model.rightWeight
        lastMeasureData.bodyFatLeftArm = model.bodyFatLeftArm
        lastMeasureData.bodyFatLeftLeg = model.bodyFatLeftLeg
        lastMeasureData.bodyFatRightArm = model.bodyFatRightArm
        lastMeasureData.bodyFatRightLeg = model.bodyFatRightLeg
        lastMeasureData.bodyFatTrunk = model.bodyFatTrunk
        lastMeasureData.sinewTrunk = model.sinewTrunk
        lastMeasureData.sinewLeftArm = model.sinewLeftArm
        lastMeasureData.sinewLeftLeg = model.sinewLeftLeg
        lastMeasureData.sinewRightArm = model.sinewRightArm
        lastMeasureData.sinewRightLeg = model.sinewRightLeg
        lastMeasureData.resistance20LeftArm = model.resistance20LeftArm
        lastMeasureData.resistance20LeftLeg = model.resistance20LeftLeg
        lastMeasureData.resistance20RightArm = model.resistance20RightArm
        lastMeasureData.resistance20RightLeg = model.resistance20RightLeg
        lastMeasureData.resistance20Trunk = model.resistance20Trunk
        lastMeasureData.resistance100LeftArm = model.resistance100LeftArm
        lastMeasureData.resistance100LeftLeg = model.resistance100LeftLeg
        lastMeasureData.resistance100RightArm = model.resistance100RightArm
        lastMeasureData.resistance100RightLeg = model.resistance100RightLeg
        lastMeasureData.resistance100Trunk = model.resistance100Trunk
        lastMeasureData.stature = model.stature
        lastMeasureData.pregnantFlag = model.pregnantFlag
        // The time stamp and time zone are copied without the "+00:00" default that convert
        // applies.
        lastMeasureData.timeStamp = model.timeStamp
        lastMeasureData.timeZone = model.timeZone
        lastMeasureData.scaleType = model.scaleType

        // With the feature flag off, localFlag is always 1; with it on, localFlag is 1 only when
        // settings reports a local user and 0 otherwise.
        if (FeatureFlags.isNotificationEnabled()) {
            if (settings.hasLocalUser()) {
                //本地用户数据
                lastMeasureData.localFlag = 1
            } else {
                lastMeasureData.localFlag = 0
            }
        } else {
            lastMeasureData.localFlag = 1
        }

        return lastMeasureData
    }

    /**
     * Returns null only for a null record; otherwise it always returns a new model, and
     * field-level nulls are handled one by one below.
     */
    override fun convert(lastMeasureData: LastMeasureData?): MeasuredDataModel? {
        if (lastMeasureData == null) return null

        var model = MeasuredDataModel()

        // A null id leaves the model's default id.
        lastMeasureData.id?.let {
            model.id = it
        }

        // Both null and 0L leave the model's serverId at its default, so only a real non-zero
        // value is taken.
        lastMeasureData.serverId?.let {
            if (it != 0L)
                model.serverId = it
        }

        model.scaleName = lastMeasureData.scaleName
        model.internalModel = lastMeasureData.internalModel
        model.userId = lastMeasureData.userId
        model.weight = lastMeasureData.weight
        model.bodyFat = lastMeasureData.bodyFat
        model.subFat = lastMeasureData.subFat
        model.visceralFat = lastMeasureData.visceralFat
        // water must be non-null, because the !! throws NullPointerException before any later
        // field is read; the value then passes through WeightConverter.roundFloatToTenth.
        model.water = WeightConverter.roundFloatToTenth(lastMeasureData.water!!)
        model.bmr = lastMeasureData.bmr
        model.bodyAge = lastMeasureData.bodyAge
        model.muscle = lastMeasureData.muscle
        model.bmi = lastMeasureData.bmi
        model.bone = lastMeasureData.bone
        // A missing score becomes 0f instead of staying null.
        model.score = lastMeasureData.score ?: 0f
        model.gender = lastMeasureData.gender
        model.birthday = DateUtils.parseBirthday(lastMeasureData.birthday)
        model.height = lastMeasureData.height
        model.userType = lastMeasureData.userType
        model.waistline = lastMeasureData.waistline
        model.hip = lastMeasureData.hip
        model.mac = lastMeasureData.mac

        // resistance is copied as it is, but resistance500 is taken only when it is non-null and
        // non-zero.
        model.resistance = lastMeasureData.resistance
        lastMeasureData.resistance500?.let {
            if (it != 0)
                model.resistance500 = it
        }

        model.protein = lastMeasureData.protein
        model.ffm = lastMeasureData.ffm
        model.skeletalMuscle = lastMeasureData.skeletalMuscle
        model.bodyShapeType = lastMeasureData.bodyShapeType
        model.timeStamp = lastMeasureData.timeStamp
        model.timeZone = lastMeasureData.timeZone

        // Only null or a zero-length string gets "+00:00"; a string of spaces counts as non-empty
        // and is kept.
        if (model.timeZone == null || model.timeZone!!.isEmpty()) {
            model.timeZone = "+00:00"
        }
        lastMeasureData.resistanceTrueValue?.let {
            model.resistanceTrueValue = it
        }

        lastMeasureData.resistance500TrueValue?.let {
            model.resistance500TrueValue = it
        }

        // A heart rate or heart index of zero is treated like a missing value, so the model keeps
        // its default.
        lastMeasureData.heartRate?.let {
            if (it != 0)
                model.heartRate = it
        }

        lastMeasureData.heartIndex?.let {
            if (it != 0.0f)
                model.heartIndex = it
        }

        // From here on, each optional field is copied only when non-null, so absent values never
        // overwrite the model's defaults.
        lastMeasureData.dataType?.let {
            model.dataType = it
        }

        lastMeasureData.scaleType?.let {
            model.scaleType = it
        }

        // personType is read from the record here but is not written back by toRecord.
        lastMeasureData.personType?.let {
            model.personType = it
        }

        lastMeasureData.method?.let {
            model.method = it
        }

        // The left and right weights follow the same non-null rule as the segment fields below.
        lastMeasureData.leftWeight?.let {
            model.leftWeight = it
        }
        lastMeasureData.rightWeight?.let {
            model.rightWeight = it
        }
        lastMeasureData.bodyFatLeftArm?.let {
            model.bodyFatLeftArm = it
        }
        lastMeasureData.bodyFatLeftLeg?.let {
            model.bodyFatLeftLeg = it
        }
        lastMeasureData.bodyFatRightArm?.let {
            model.bodyFatRightArm = it
        }
        lastMeasureData.bodyFatRightLeg?.let {
            model.bodyFatRightLeg = it
        }
        lastMeasureData.bodyFatTrunk?.let {
            model.bodyFatTrunk = it
        }
        lastMeasureData.sinewTrunk?.let {
            model.sinewTrunk = it
        }
        lastMeasureData.sinewLeftArm?.let {
            model.sinewLeftArm = it
        }
        lastMeasureData.sinewLeftLeg?.let {
            model.sinewLeftLeg = it
        }
        lastMeasureData.sinewRightArm?.let {
            model.sinewRightArm = it
        }
        lastMeasureData.sinewRightLeg?.let {
            model.sinewRightLeg = it
        }
        lastMeasureData.resistance20LeftArm?.let {
            model.resistance20LeftArm = it
        }
        lastMeasureData.resistance20LeftLeg?.let {
            model.resistance20LeftLeg = it
        }
        lastMeasureData.resistance20RightArm?.let {
            model.resistance20RightArm = it
        }
        lastMeasureData.resistance20RightLeg?.let {
            model.resistance20RightLeg = it
        }
        lastMeasureData.resistance20Trunk?.let {
            model.resistance20Trunk = it
        }
        lastMeasureData.resistance100LeftArm?.let {
            model.resistance100LeftArm = it
        }
        lastMeasureData.resistance100LeftLeg?.let {
            model.resistance100LeftLeg = it
        }
        lastMeasureData.resistance100RightArm?.let {
            model.resistance100RightArm = it
        }
        lastMeasureData.resistance100RightLeg?.let {
            model.resistance100RightLeg = it
        }
        lastMeasureData.resistance100Trunk?.let {
            model.resistance100Trunk = it
        }
        lastMeasureData.stature?.let {
            model.stature = it
        }
        lastMeasureData.pregnantFlag?.let {
            model.pregnantFlag = it
        }

        return model
    }

    /**
     * Builds a new HashMap for each call, so entry order is not preserved; the keys are snake_case
     * names, and several differ from the model property they carry.
     */
    fun toMap(model: MeasuredDataModel): Map<String, Any?> {
        var result = hashMapOf<String, Any?>()

        result["b_user_id"] = model.userId
        // The time stamp is divided by 1000, so the value under time_stamp is a thousandth of the
        // model's timeStamp.
        result["time_stamp"] = model.timeStamp / 1000
        result["time_zone"] = model.timeZone
        // Two date fields are formatted with different DateUtils patterns: model.date uses
        // LOCAL_FORMAT and birthday uses BIRTHDAY_FORMAT.
        result["local_created_at"] = DateUtils.formatDate(model.date,DateUtils.LOCAL_FORMAT)
        result["scale_type"] = model.scaleType
        result["mac"] = model.mac
        result["gender"] = model.gender
        result["birthday"] = DateUtils.formatDate(model.birthday,DateUtils.BIRTHDAY_FORMAT)
        result["height"] = model.height
        // category_type is always 0 and does not come from the model.
        result["category_type"] = 0
        // person_type carries userType, not personType, and later sinew carries skeletalMuscle.
        result["person_type"] = model.userType
        result["waistline"] = model.waistline
        result["hip"] = model.hip
        result["weight"] = model.weight
        result["weight_unit"] = model.weightUnit
        result["bodyfat"] = model.bodyFat
        result["subfat"] = model.subFat
        result["visfat"] = model.visceralFat
        result["water"] = model.water
        result["bmr"] = model.bmr
        result["bodyage"] = model.bodyAge
        result["muscle"] = model.muscle
        result["bone"] = model.bone
        result["bmi"] = model.bmi
        result["resistance"] = model.resistance
        result["scale_name"] = model.scaleName
        result["internal_model"] = model.internalModel
        result["sinew"] = model.skeletalMuscle
        result["protein"] = model.protein
        result["body_shape"] = model.bodyShapeType
        result["fat_free_weight"] = model.ffm
        // The sec_ keys carry the resistance500 values, the actual_ keys carry the true values,
        // and cardiac_index carries heartIndex.
        result["sec_resistance"] = model.resistance500
        result["actual_resistance"] = model.resistanceTrueValue
        result["actual_sec_resistance"] = model.resistance500TrueValue
        result["heart_rate"] = model.heartRate
        result["cardiac_index"] = model.heartIndex
        result["sport_flag"] = model.sportFlag
        result["method"] = model.method
        result["left_weight"] = model.leftWeight
        result["right_weight"] = model.rightWeight
        result["bodyfat_left_arm"] = model.bodyFatLeftArm
        result["bodyfat_left_leg"] = model.bodyFatLeftLeg
        result["bodyfat_right_arm"] = model.bodyFatRightArm
        result["bodyfat_right_leg"] = model.bodyFatRightLeg
        result["bodyfat_trunk"] = model.bodyFatTrunk
        result["sinew_trunk"] = model.sinewTrunk
        result["sinew_left_arm"] = model.sinewLeftArm
        result["sinew_left_leg"] = model.sinewLeftLeg
        result["sinew_right_arm"] = model.sinewRightArm
        result["sinew_right_leg"] = model.sinewRightLeg
        result["resistance20_left_arm"] = model.resistance20LeftArm
        result["resistance20_left_leg"] = model.resistance20LeftLeg
        result["resistance20_right_arm"] = model.resistance20RightArm
        result["resistance20_right_leg"] = model.resistance20RightLeg
        result["resistance20_trunk"] = model.resistance20Trunk
        result["resistance100_left_arm"] = model.resistance100LeftArm
        result["resistance100_left_leg"] = model.resistance100LeftLeg
        result["resistance100_right_arm"] = model.resistance100RightArm
        result["resistance100_right_leg"] = model.resistance100RightLeg
        result["resistance100_trunk"] = model.resistance100Trunk
        // The last entries add stature, score and the pregnant flag; absent optional values are
        // put into the map as they stand.
        result["stature"] = model.stature
        result["score"] = model.score
        result["pregnant_flag"] = model.pregnantFlag

        return result
    }
}
