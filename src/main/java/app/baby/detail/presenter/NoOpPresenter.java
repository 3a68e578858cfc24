/*
 * Accepts a HomeView but keeps nothing: attachView ignores the view and the class offers no calls
 * of its own.
 */
package app.baby.detail.presenter;

import app.mine.contract.HomeView;
import app.network.service.UserDataRepository;

import com.torravel.foreign.base.marker.Bindable;

public class NoOpPresenter implements Bindable<HomeView> {
    public NoOpPresenter() {
        // The repository is created but not kept.
        new UserDataRepository();
    }

    @Override
    public void attachView(HomeView view) {

    }
}
