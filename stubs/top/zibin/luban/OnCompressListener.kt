// Stand-in for Luban 1.1.x (top.zibin:Luban): the callback of a compression run.
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}
