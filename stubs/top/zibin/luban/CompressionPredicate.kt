// Stand-in for Luban 1.1.x (top.zibin:Luban): decides which paths are compressed.
package top.zibin.luban

fun interface CompressionPredicate {
    fun apply(path: String): Boolean
}
