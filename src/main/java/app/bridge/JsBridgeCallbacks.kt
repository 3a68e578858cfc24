package app.bridge

import com.apkfuns.jsbridge.module.JBCallback

/**
 * JS Bridge 回调接口
 */
interface JsBridgeCallbacks {
    /**
     * 注册JS回调方法
     */
    fun registerCallbacks(
        callBack: JBCallback?,
        callBackWithData: JBCallback?,
        callBackWithParameters: JBCallback?
    )
}
