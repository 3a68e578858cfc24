package app.common.contract;

import com.torravel.foreign.base.mvp.view.BaseView;
import com.torravel.foreign.system.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

public interface FeedBackView extends BaseView {

    /**
     * Fields in an interface are implicitly public static final, so every implementer shares this
     * one list.
     */
    List<FeedBackModel> feedBackList = new ArrayList<>();

    /**
     * Show all feedbacks
     * @param feedBackModellist List of feedback models
     */
    void showFeedBacks(List<FeedBackModel> feedBackModellist);

    /**
     * Show no feedback tip
     */
    void showEmptyState();
}
