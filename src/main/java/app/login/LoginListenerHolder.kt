/*
 * Process-wide slot for the UserStore that receives third-party sign-in results.
 */
package app.login

import app.user.store.UserStore

//三方登录的回调接口
object LoginListenerHolder {
    var listener: UserStore? = null
    fun clearListener() {
        listener = null
    }
}
