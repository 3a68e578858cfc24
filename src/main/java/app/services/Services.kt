/*
 * Holds one Store, one DefaultTracker and a fragment built from that tracker by FragmentFactory;
 * getStore returns the fragment and getTracker returns the Store.
 */
package app.services

import app.units.tracking.DefaultTracker
import app.units.tracking.Store
import app.units.tracking.Tracker
import base.BaseMvpFragment
import base.factory.FragmentFactory

object Services {
    private val store = Store()
    private val tracker: Tracker = DefaultTracker()

    private val client = FragmentFactory.create(tracker)
    
    fun getStore(): BaseMvpFragment = client
    fun getTracker(): Store = store
}
