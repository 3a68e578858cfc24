/*
 * Converts girth readings between four shapes: raw tape-device maps, the stored GirthRecord, the
 * OnGirthModel view model and the snake_case upload model, plus two builders for GirthGoal
 * entities. Device data enters through fromScaleData as a GirthRecord. toGirthModel and toRecord
 * move data between that record and the model, and toUploadModel turns a record into the upload
 * model. The record stores left-side limbs under unprefixed names such as armValue, while both
 * models use explicit left names. convertUnit rewrites a model in place to a single unit using
 * convertValue. The only shared state is a lazily created UserRepository, which fromScaleData
 * consults.
 */
package app.girth.mapper

import app.measure.UserRepository
import app.core.main.data.entity.GirthGoal
import app.core.main.data.entity.GirthRecord
import app.util.date.DateUtils
import app.units.weight.WeightConverter
import com.torravel.foreign.girth.model.OnDownloadGirthGoalModel
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthGoalModel
import com.torravel.foreign.girth.model.OnUploadGirthModel
import com.dravanex.tape.model.TapeUser
import java.util.Date

/**
 * 围度数据转换工具类。
 *
 * 职责：
 * - GirthRecord -> OnUploadGirthModel（上传模型）
 * - OnGirthModel <-> GirthRecord
 * - OnUploadGirthGoalModel / OnDownloadGirthGoalModel -> GirthGoal
 * - 单位换算转换
 */
object GirthMapper {

    /**
     * Built on first access, so the repository exists only once fromScaleData runs; no other
     * method here reads it.
     */
    private val woWrapper: UserRepository by lazy { UserRepository() }

    /**
     * 将围度模型转换为存储实体。
     *
     * @param data 围度数据模型。
     * @return GirthRecord 存储实体。
     */
    fun toRecord(data: OnGirthModel): GirthRecord =
        GirthRecord().apply {
            // The record keeps the model's girthId, unlike fromScaleData, which starts every
            // record at 0.
            girthId = data.girthId
            userId = data.userId
            scaleName = data.scaleName
            internalModel = data.internalModel
            mac = data.mac
            timeStamp = data.timeStamp
            timeZone = data.timeZone
            shoulderValue = data.shoulderValue
            shoulderUnit = data.shoulderUnit
            // The left arm, thigh and calf go into the record's unprefixed arm, thigh and calf
            // fields; toGirthModel and toUploadModel read them back from those same fields.
            armValue = data.leftArmValue
            armUnit = data.leftArmUnit
            rightArmValue = data.rightArmValue
            rightArmUnit = data.rightArmUnit
            chestValue = data.chestValue
            chestUnit = data.chestUnit
            waistValue = data.waistValue
            waistUnit = data.waistUnit
            hipValue = data.hipValue
            hipUnit = data.hipUnit
            thighValue = data.leftThighValue
            thighUnit = data.leftThighUnit
            rightThighValue = data.rightThighValue
            rightThighUnit = data.rightThighUnit
            calfValue = data.leftCalfValue
            calfUnit = data.leftCalfUnit
            rightCalfValue = data.rightCalfValue
            rightCalfUnit = data.rightCalfUnit
            // Records built here get onlineType 1, while fromScaleData sets 0. statusType is fixed
            // at 0 here instead of depending on whether a local user exists.
            onlineType = 1
            statusType = 0
            whrValue = data.whrValue
        }

    /**
     * 将存储实体转换为上传模型。
     *
     * @param data 存储实体。
     * @return OnUploadGirthModel 上传模型。
     */
    fun toUploadModel(data: GirthRecord): OnUploadGirthModel =
        OnUploadGirthModel().apply {
            // The upload model carries no girth id, so a record's girthId is not part of what this
            // method produces.
            user_id = data.userId
            scale_name = data.scaleName
            internal_model = data.internalModel
            mac = data.mac
            time_stamp = data.timeStamp
            time_zone = data.timeZone
            shoulder_value = data.shoulderValue
            shoulder_unit = data.shoulderUnit
            left_arm_value = data.armValue
            left_arm_unit = data.armUnit
            right_arm_value = data.rightArmValue
            right_arm_unit = data.rightArmUnit
            chest_value = data.chestValue
            chest_unit = data.chestUnit
            waist_value = data.waistValue
            waist_unit = data.waistUnit
            hip_value = data.hipValue
            hip_unit = data.hipUnit
            left_thigh_value = data.thighValue
            left_thigh_unit = data.thighUnit
            right_thigh_value = data.rightThighValue
            right_thigh_unit = data.rightThighUnit
            left_calf_value = data.calfValue
            left_calf_unit = data.calfUnit
            right_calf_value = data.rightCalfValue
            right_calf_unit = data.rightCalfUnit
            // A record with a null ratio uploads 0f, so the upload model never holds null for this
            // field.
            whr_value = data.whrValue ?: 0f
        }

    /**
     * 将围度数据从一个单位对齐到另一个单位。
     *
     * @param data 数据模型。
     * @param unit 目标单位。
     * @return 单位对齐后的数据模型。
     */
    fun convertUnit(data: OnGirthModel, unit: Int): OnGirthModel {
        // The passed model is changed in place and that same instance is returned, so the caller's
        // object ends up in the new unit.
        data.apply {
            // Each value is converted before its unit field is overwritten. If the unit were set
            // first, convertValue would see equal units and return the value unconverted.
            neckValue = convertValue(unit, neckUnit, neckValue)
            neckUnit = unit
            shoulderValue = convertValue(unit, shoulderUnit, shoulderValue)
            shoulderUnit = unit
            leftArmValue = convertValue(unit, leftArmUnit, leftArmValue)
            leftArmUnit = unit
            rightArmValue = convertValue(unit, rightArmUnit, rightArmValue)
            rightArmUnit = unit
            chestValue = convertValue(unit, chestUnit, chestValue)
            chestUnit = unit
            waistValue = convertValue(unit, waistUnit, waistValue)
            waistUnit = unit
            hipValue = convertValue(unit, hipUnit, hipValue)
            hipUnit = unit
            leftThighValue = convertValue(unit, leftThighUnit, leftThighValue)
            leftThighUnit = unit
            rightThighValue = convertValue(unit, rightThighUnit, rightThighValue)
            rightThighUnit = unit
            leftCalfValue = convertValue(unit, leftCalfUnit, leftCalfValue)
            leftCalfUnit = unit
            rightCalfValue = convertValue(unit, rightCalfUnit, rightCalfValue)
            rightCalfUnit = unit
            // The waist-to-hip ratio has no unit, so it passes through unchanged.
            whrValue = whrValue
        }
        return data
    }

    /**
     * 按目标单位转换单个数值。
     *
     * @param unit 目标单位。
     * @param oldUnit 数据初始单位。
     * @param data 数据原始值。
     * @return 转换后的数值。
     */
    fun convertValue(unit: Int, oldUnit: Int, data: Float): Float =
        when {
            // Equal units return the value untouched. A target of 0 always goes through kgToRaw,
            // and any other target always goes through rawToKgDouble regardless of the source
            // unit. For example, unit 2 with oldUnit 0 takes the rawToKgDouble path, and unit 0
            // with oldUnit 2 takes kgToRaw.
            unit == oldUnit -> data
            unit == 0 -> WeightConverter.kgToRaw(data)
            else -> WeightConverter.rawToKgDouble(data).toFloat()
        }

    /**
     * 将围度目标上传模型转换为本地目标实体。
     *
     * @param data 围度目标上传模型。
     * @param id 目标 ID。
     * @return GirthGoal 目标实体。
     */
    fun toGoalRecord(data: OnUploadGirthGoalModel, id: Long): GirthGoal =
        GirthGoal().apply {
            // The goal id comes from the caller, because the upload model has no id field.
            girthGoalId = id
            userId = data.user_id
            girthType = data.girth_type
            setupGoalAt = data.setup_goal_at
            goalValue = data.goal_value
            goalUnit = data.goal_unit
            initialValue = data.initial_value
            initialUnit = data.initial_unit
            // Finish time, value and unit are zeroed and status is 0 for goals built here, whereas
            // goalFromDownload copies the finish fields and sets status 1.
            finishGoalAt = 0L
            finishValue = 0f
            finishUnit = 0
            status = 0
        }

    /**
     * 将围度目标下载实体转换为本地目标实体。
     *
     * @param data 围度目标下载实体。
     * @return GirthGoal 目标实体。
     */
    fun goalFromDownload(data: OnDownloadGirthGoalModel.GirthGoalsBean): GirthGoal =
        GirthGoal().apply {
            girthGoalId = data.girthGoalId
            userId = data.userId
            girthType = data.girthType
            setupGoalAt = data.setupGoalAt
            goalValue = data.goalValue
            goalUnit = data.goalUnit
            initialValue = data.initialValue
            initialUnit = data.initialUnit
            finishGoalAt = data.finishGoalAt
            finishValue = data.finishValue
            finishUnit = data.finishUnit
            // Status 1 marks goals mapped from downloaded data, in contrast with the 0 that
            // toGoalRecord sets.
            status = 1
        }

    /**
     * 将存储实体转换为围度模型。
     */
    fun toGirthModel(data: GirthRecord): OnGirthModel =
        OnGirthModel().apply {
            // This is the inverse of toRecord: unprefixed record limb fields become the model's
            // left-side fields.
            girthId = data.girthId
            userId = data.userId
            scaleName = data.scaleName
            internalModel = data.internalModel
            mac = data.mac
            timeStamp = data.timeStamp
            timeZone = data.timeZone

            shoulderValue = data.shoulderValue
            shoulderUnit = data.shoulderUnit

            leftArmValue = data.armValue
            leftArmUnit = data.armUnit
            // The right-side record fields can be null; each null becomes 0f for a value or 0 for
            // a unit, so the model always receives numbers.
            rightArmValue = data.rightArmValue ?: 0f
            rightArmUnit = data.rightArmUnit ?: 0

            chestValue = data.chestValue
            chestUnit = data.chestUnit

            waistValue = data.waistValue
            waistUnit = data.waistUnit
            hipValue = data.hipValue
            hipUnit = data.hipUnit

            leftThighValue = data.thighValue
            leftThighUnit = data.thighUnit
            rightThighValue = data.rightThighValue ?: 0f
            rightThighUnit = data.rightThighUnit ?: 0

            leftCalfValue = data.calfValue
            leftCalfUnit = data.calfUnit
            rightCalfValue = data.rightCalfValue ?: 0f
            rightCalfUnit = data.rightCalfUnit ?: 0

            // A null ratio becomes 0f, the same default that toUploadModel uses.
            whrValue = data.whrValue ?: 0f
        }

    /**
     * 解析来自设备的新原始数据到可保存的数据结构。
     *
     * @param girthValues 围度值。
     * @param girthUnits 围度单位。
     * @param device 卷尺用户。
     * @param date 测量时间。
     * @param whrValue 腰臀比数值。
     * @return 可用于保存的实体。
     */
    fun fromScaleData(
        girthValues: LinkedHashMap<Int, Float>,
        girthUnits: LinkedHashMap<Int, Int>,
        device: TapeUser,
        date: Date,
        whrValue: Float
    ): GirthRecord {
        val entity = GirthRecord()
        // New device readings start with girthId 0; toRecord is the method that copies an existing
        // id instead.
        entity.girthId = 0L
        entity.userId = device.userId.toLong()
        entity.scaleName = device.a()
        entity.internalModel = device.b()
        entity.mac = device.c()
        // The timestamp comes from the measurement date, but the time zone is read at call time,
        // since currentTimeZone takes no argument and cannot depend on date.
        entity.timeStamp = DateUtils.toTimestamp(date)
        entity.timeZone = DateUtils.currentTimeZone()

        // 键：1 肩，2 胸，3 左臂，4 右臂，5 腰，6 臀，7 左大腿，8 右大腿，9 左小腿，10 右小腿
        entity.shoulderValue = girthValues[1] ?: 0f
        // A missing key gives 0f for the value and 0 for the unit. For example, a map without key
        // 4 yields rightArmValue 0f and rightArmUnit 0.
        entity.shoulderUnit = girthUnits[1] ?: 0
        entity.chestValue = girthValues[2] ?: 0f
        entity.chestUnit = girthUnits[2] ?: 0
        entity.armValue = girthValues[3] ?: 0f
        entity.armUnit = girthUnits[3] ?: 0
        entity.rightArmValue = girthValues[4] ?: 0f
        entity.rightArmUnit = girthUnits[4] ?: 0
        entity.waistValue = girthValues[5] ?: 0f
        entity.waistUnit = girthUnits[5] ?: 0
        entity.hipValue = girthValues[6] ?: 0f
        entity.hipUnit = girthUnits[6] ?: 0
        entity.thighValue = girthValues[7] ?: 0f
        entity.thighUnit = girthUnits[7] ?: 0
        entity.rightThighValue = girthValues[8] ?: 0f
        entity.rightThighUnit = girthUnits[8] ?: 0
        entity.calfValue = girthValues[9] ?: 0f
        entity.calfUnit = girthUnits[9] ?: 0
        entity.rightCalfValue = girthValues[10] ?: 0f
        entity.rightCalfUnit = girthUnits[10] ?: 0

        // Device readings are stored with onlineType 0, while records built by toRecord get 1.
        entity.onlineType = 0

        try {
            entity.whrValue = WeightConverter.roundFloat(
                entity.waistValue!! / entity.hipValue!!,
                2
            )
        } catch (e: Exception) {
            entity.whrValue = 0f
        }

        entity.whrValue = whrValue

        // statusType is 0 when a local user exists and 1 otherwise, unlike toRecord, which always
        // writes 0.
        if (woWrapper.hasLocalUser()) {
            entity.statusType = 0
        } else {
            entity.statusType = 1
        }
        return entity
    }
}
