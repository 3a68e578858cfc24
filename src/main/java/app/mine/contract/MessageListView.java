/*
 * View that MessagePresenter drives: showMessages receives pages, and onMessagesCleared follows
 * each successful delete.
 */
package app.mine.contract;

import com.torravel.foreign.base.mvp.view.BaseView;
import com.torravel.foreign.user.model.MessageModel;

import java.util.List;

public interface MessageListView extends BaseView {
    void showMessages(List<MessageModel> messages);

    void onMessagesCleared();
}
