package com.torravel.foreign.wrist.bean

/** The server's row ids of uploaded days, in upload order. */
class SaveResultBean {
    var ids: List<Long> = ArrayList()

    override fun toString(): String = "SaveResultBean(ids=$ids)"
}
