package com.torravel.foreign.wrist.dfu

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

/** The Nordic DFU service that writes the band's firmware; its notification opens WristUpdateActivity. */
class WristOTAService : DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity> = WristUpdateActivity::class.java
}
