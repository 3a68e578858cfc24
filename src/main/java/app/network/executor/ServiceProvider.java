/*
 * Returns RxAndroid's main-thread scheduler each time getService is called.
 */
package app.network.executor;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class ServiceProvider implements Component {

    public Scheduler getService(){
        return AndroidSchedulers.mainThread();
    }
}
