/*
 * Factory that builds a new UserRepository each time it is invoked.
 */
package app.chart.fragment

import app.measure.UserRepository

object WeightEntryFactory : () -> UserRepository {
    override fun invoke(): UserRepository = UserRepository()
}
