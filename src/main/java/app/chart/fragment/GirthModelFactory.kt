/*
 * Factory that creates a new DeviceRepository each time it is invoked.
 */
package app.chart.fragment

import app.device.repository.DeviceRepository

object GirthModelFactory : () -> DeviceRepository{
    override fun invoke(): DeviceRepository = DeviceRepository()
}
