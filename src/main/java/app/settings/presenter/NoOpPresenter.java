/*
 * Fills the selectable, identifiable and bindable roles with a presenter that does nothing.
 * setView ignores the language configuration it is given.
 */
package app.settings.presenter;

import app.common.contract.LanguageConfig;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;
import com.torravel.foreign.base.marker.Selectable;

/*
不需要做任何处理的Presenter
 */
public class NoOpPresenter implements Selectable, Identifiable, Bindable<LanguageConfig> {
    @Override
    public void setView(LanguageConfig languageConfig) {

    }
}
