/*
 * Each invoke builds a separate UserRepository; callers never share one instance.
 */
package app.measure.fragment

import app.measure.UserRepository

/**
 * 新增 UserRepository 实例。
 */
internal object MeasureRecordFactory : () -> UserRepository {
    override fun invoke(): UserRepository {
        return UserRepository()
    }
}
