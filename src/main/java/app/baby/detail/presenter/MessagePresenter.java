/*
 * Feeds a MessageListView and a paging ResponseSender with message pages fetched through
 * MessageService, parsed from the JSON field messages_ary into MessageModel objects. The lastId
 * and hasMore fields are shared by refresh and loadMore: refresh zeroes lastId and re-arms
 * hasMore, and every response then stores its last_id so the next loadMore continues from it. Both
 * fetches pass the same feature-flag and local-user gate and return a null handle when it fails.
 * Deletes go through the same service and then notify the view, and clearMessages and
 * deleteMessage also zero lastId so the next load starts over. setView must run before any call
 * because every subscriber is built with the view.
 */
package app.baby.detail.presenter;

import app.base.ui.BaseSubscriber;
import app.core.main.common.list.request.handle.RxRequestHandle;
import app.widget.toast.ToastUtil;
import app.systemconfig.SystemConfigHelper;
import app.measure.UserRepository;
import app.network.service.MessageService;
import app.mine.contract.MessageListView;
import app.core.paging.source.AsyncDataSource;
import app.core.paging.source.RequestHandle;
import app.core.paging.source.ResponseSender;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.user.model.MessageModel;

import cz.umax.uscale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged message source for a MessageListView. refresh starts again from the newest messages and
 * loadMore fetches from lastId, which every response overwrites.
 */
public class MessagePresenter implements Bindable<MessageListView>, AsyncDataSource<List<MessageModel>> {

    /**
     * Set only through setView and null until then; every request's subscriber is built with it.
     */
    MessageListView view;
    MessageService api = new MessageService();
    /**
     * True until a fetch returns an empty page or a gate fails; only refresh sets it true again.
     */
    boolean hasMore = true;
    private UserRepository loginHelper = new UserRepository();

    /**
     * Cursor passed to getMessage: 0 asks from the start, otherwise it holds the last_id of the
     * latest response.
     */
    Long lastId = 0l;
    /**
     * Holds only the most recent page, not an accumulation, because each response replaces it.
     */
    List<MessageModel> messages = new ArrayList<>();

    @Override
    public RequestHandle refresh(final ResponseSender<List<MessageModel>> callback) {
        // 未开放推送功能，或者已有本地用户
        if (!FeatureFlags.isNotificationEnabled() || loginHelper.hasLocalUser()) {
            {
                // Reset before the request so the service is asked for the newest messages, not
                // for the page after an earlier loadMore.
                lastId = 0l;
                hasMore = true;
                return new RxRequestHandle(api.getMessage(lastId).subscribe(new BaseSubscriber<JsonObject>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError does the subscriber's own handling first, then the paging
                        // callback gets the failure wrapped.
                        callback.sendError(new RuntimeException(e));
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        lastId = jsonObject.get("last_id").getAsLong();
                        // Persisted newest-seen id, 0 when none has been stored yet.
                        long perviousLast = SystemConfigHelper.INSTANCE.getLong("key_system_last_id", 0L, 0L);

                        List<MessageModel> models = parseMessages(jsonObject.get("messages_ary").getAsJsonArray());
                        if (models.size() == 0) {
                            hasMore = false;
                            // 如果获取不到新数据，则保存备份last_id
                            if (perviousLast == 0) {
                                // On an empty first page the server's last_id is stored only if
                                // nothing was stored before, so an existing value is not
                                // overwritten here.
                                SystemConfigHelper.INSTANCE.put("key_system_last_id", lastId, 0L, 0);
                            }
                        }
                        if (models.size() > 0) {
                            // 缓存最新的id
                            long newLastId = jsonObject.get("messages_ary").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
                            if (newLastId > perviousLast) {
                                SystemConfigHelper.INSTANCE.put("key_system_last_id", newLastId, 0L, 0);
                            }
                        }

                        // The first page replaces any earlier list and is always shown, unlike in
                        // loadMore, which checks hasMore.
                        messages = models;
                        view.showMessages(messages);
                        callback.sendData(models);
                    }
                }));
            }
        } else {
            // With notifications on and no local user, nothing is fetched and a null handle is
            // returned instead of a request.
            hasMore = false;
            return null;
        }
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<MessageModel>> callback) {
        // 未开放推送功能，或者已有本地用户
        if (!FeatureFlags.isNotificationEnabled() || loginHelper.hasLocalUser()) {
            {
                // Continues from the lastId left by the previous response; lastId is not reset
                // here.
                return new RxRequestHandle(api.getMessage(lastId).subscribe(new BaseSubscriber<JsonObject>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.sendError(new RuntimeException(e));
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // Stored before parsing, so the next loadMore uses this response's cursor.
                        lastId = jsonObject.get("last_id").getAsLong();

                        List<MessageModel> models = parseMessages(jsonObject.get("messages_ary").getAsJsonArray());
                        if (models.size() == 0) {
                            hasMore = false;
                        }

                        messages = models;
                        // hasMore is set back to true only by refresh. Once any fetch sets it
                        // false, the view stops getting pages until the next refresh, but the
                        // callback still receives them.
                        if (hasMore) {
                            view.showMessages(messages);
                        }
                        callback.sendData(models);
                    }
                }));
            }
        } else {
            hasMore = false;
            return null;
        }
    }

    /**
     * Maps each array element, in order, to a MessageModel. Every element must be an object
     * holding all nine keys, because a missing key makes get return null and the getAs call throw.
     * An empty array yields an empty list.
     */
    public List<MessageModel> parseMessages(JsonArray jsonArray) {
        List<MessageModel> result = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject messageObject = jsonArray.get(i).getAsJsonObject();

            MessageModel model = new MessageModel();
            model.id = messageObject.get("id").getAsLong();
            model.hostName = messageObject.get("host_name").getAsString();
            model.pathName = messageObject.get("path_name").getAsString();
            model.viewFlag = messageObject.get("view_flag").getAsInt();
            model.operateFlag = messageObject.get("operate_flag").getAsInt();
            model.operateStatus = messageObject.get("operate_status").getAsInt();
            model.relationId = messageObject.get("relation_id").getAsLong();
            model.content = messageObject.get("content").getAsString();
            model.createdAt = messageObject.get("created_at").getAsString();
            result.add(model);
        }
        return result;
    }

    /**
     * Asks the service to delete the given messages. On success a toast is shown only when list is
     * null, then lastId is zeroed so the next loadMore starts from the newest messages, and the
     * view is told.
     */
    public void clearMessages(final List<MessageModel> list) {
        api.deleteMessages(list).subscribe(new BaseSubscriber(view) {
            @Override
            public void onNext(Object o) {
                if (list == null) {
                    ToastUtil.show(view.getContext(), view.getContext().getResources().getText(R.string.messageCenter_allReal).toString());
                }
                lastId = 0l;
                view.onMessagesCleared();
            }
        });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public void setView(MessageListView view) {
        this.view = view;
    }

    /**
     * Sends the single id as a string through sendMessage, then zeroes lastId and tells the view.
     */
    public void deleteMessage(long id) {
        api.sendMessage(String.valueOf(id)).subscribe(new BaseSubscriber(view) {
            @Override
            public void onNext(Object o) {
                lastId = 0l;
                view.onMessagesCleared();
            }
        });
    }

    /**
     * Joins the ids with commas, e.g. ids 3, 7 and 9 give "3,7,9"; a null or empty list still
     * sends an empty string. Unlike deleteMessage, this leaves lastId unchanged.
     */
    public void deleteMessages(List<MessageModel> models) {
        StringBuilder builder = new StringBuilder("");
        if (models != null && models.size() != 0) {
            for (int i = 0; i < models.size(); i++) {
                builder.append(models.get(i).id);
                if (i < models.size() - 1) {
                    builder.append(",");
                }
            }
        }

        api.sendMessage(builder.toString()).subscribe(new BaseSubscriber(view) {
            @Override
            public void onNext(Object o) {
                ToastUtil.show(view.getContext(), view.getContext().getResources().getText(R.string.messageCenter_deletedAllMessage).toString());
                view.onMessagesCleared();
            }
        });
    }
}
