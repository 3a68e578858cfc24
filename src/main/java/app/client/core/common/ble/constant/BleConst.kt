package app.client.core.common.ble.constant

/** Bluetooth names the app's devices advertise under. */
object BleConst {
    /** The scales, the height-and-weight scale and the wristband, by advertised name. */
    @JvmField
    val DRAVANEX_BLE_NAME_LIST = listOf("QN-Scale", "QN-Scale1", "QS1", "QN-S3", "QN-HS", "OKOK", "KitchenScale", "QN-Band")
}
