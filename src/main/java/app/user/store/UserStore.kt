/*
 * Key-value store contract with string values: save one key, remove one key, or clear everything.
 */
package app.user.store

interface UserStore {

    fun save(key: String, value: String)

    fun remove(key: String)

    fun clear()

}
