/*
 * Extension functions that turn last measurement data into a measured model and turn a user model
 * into the scale library's user.
 */
package app.measure.model

import app.data.LastMeasureData
import app.measure.convert.MeasuredDataMapper
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserModel
import com.dravanex.scale.model.BleUser

fun LastMeasureData.toMeasuredModel(): MeasuredDataModel {
    // The !! makes this throw when the mapper returns null.
    return MeasuredDataMapper().convert(this)!!
}

/** The user as the scale's body-composition algorithm takes it (gender, height, birthday, last weight). */
fun UserModel.toBelsaFen(): BleUser {
    val user = BleUser()
    user.userId = userId.toString()
    // Nullable fields other than birthday default to zero here and below.
    user.gender = gender ?: 0
    user.height = height ?: 0
    user.birthday = birthday
    user.athleteType = personType ?: 0
    user.userIndex = deviceUserIndex ?: 0
    user.weight = (weight ?: 0f).toDouble()
    user.bodyfat = (initialBodyFat ?: 0f).toDouble()
    return user
}
