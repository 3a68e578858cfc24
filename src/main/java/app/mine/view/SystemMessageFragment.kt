/*
 * Shows the user's system messages in a pull-to-refresh list and keeps a shared list of feedback
 * replies up to date. After the view is created, onViewCreated runs setupViews. setupViews binds
 * MessagePresenter to this fragment, starts the feedback-reply request, builds the RecyclerView
 * and its adapter, and wraps the frame layout in a PtrListHelper. It then makes the presenter that
 * helper's data source and triggers the first refresh. The presenter reports back through
 * showMessages, which replaces the list read by hasUnread, and through onMessagesCleared, which
 * reloads the list. Parsed feedback replies replace the contents of the static
 * FeedBackView.feedBackList.
 */
package app.mine.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.loader.ListLoader
import app.base.loader.LoadCallback
import app.base.loader.LoadListener
import app.base.ui.BaseSubscriber
import app.baby.detail.presenter.MessagePresenter
import app.common.contract.FeedBackView
import app.mine.contract.MessageListView
import app.measure.UserRepository
import app.res.ResourceIds
import app.ui.divider.ListDivider
import app.ui.list.ptr.PtrListHelper
import com.google.gson.JsonObject
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.system.model.FeedBackModel
import com.torravel.foreign.user.model.MessageModel
import com.torravel.foreign.user.view.adapter.SystemMessageAdapter
import cz.umax.uscale.R
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import presenter.version.ServicePresenter

class SystemMessageFragment: Fragment(), MessageListView {

    /**
     * Starts empty, so hasUnread returns false until the presenter first calls showMessages.
     */
    private var messageModels: List<MessageModel> = ArrayList()

    override fun showMessages(messages: MutableList<MessageModel>) {
        messageModels = messages
    }

    override fun onMessagesCleared() {
        // recycleViewHelper is lateinit and is only set in setupViews, so this must not be called
        // earlier.
        recycleViewHelper.refresh()
    }

    /** The view contract's finish: the hosting screen closes. */
    override fun finish() {
        activity?.finish()
    }

    companion object Factory {

        fun newInstance(): SystemMessageFragment {
            val fragment = SystemMessageFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    lateinit var messageAdapter: SystemMessageAdapter
    lateinit var recycleViewHelper: ListLoader<List<MessageModel>>

    /**
     * Reads the activity once and keeps it; if the fragment is not attached at the first call,
     * activity!! throws.
     */
    private val activityLazy: FragmentActivity by lazy {
        activity!!
    }

    /**
     * Checks only the list from the last showMessages call, treating status 0 as unread.
     */
    fun hasUnread(): Boolean {
        for (m in messageModels) {
            if (m.status == 0) {
                return true
            }
        }
        return false
    }

    private val messageController = MessagePresenter()

    fun getMessageController(): MessagePresenter {
        return messageController
    }

    private val messageHelper = UserRepository()
    private val messageRepository = ServicePresenter()

    fun setupViews() {

        // The view is bound before any load starts, so presenter callbacks can reach this
        // fragment.
        messageController.setView(this)

        loadMessages(null)

        if (FeatureFlags.isNotificationEnabled()) {
            messageHelper.hasLocalUser()
        }

        val baseView = view!!.findViewById<RecyclerView>(ResourceIds.messageRv)
        val layoutManager = LinearLayoutManager(getHostActivity())
        baseView.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(ResourceIds.messageRv)
                .addItemDecoration(ListDivider.Builder().apply { setColor(getHostActivity().resources.getColor(R.color.list_divider_color)) }.build())


        messageAdapter = SystemMessageAdapter(getHostActivity())
        // For a feedback message with id 42 and status 0, this opens
        // notifications_feedback.html?feedback_id=0&id=42 and then clears that one message. A
        // message that is neither navigable nor feedback is ignored.
        messageAdapter.setOnMessageClickListener(object: SystemMessageAdapter.OnMessageClickListener {
            override fun onMessageClick(message: MessageModel) {
                if (message.isNavigable || message.isFeedbackMessage) {
                    if (message.isFeedbackMessage) {
                        val url = "notifications_feedback.html?feedback_id=0&id=" + message.id
                        getHostActivity().startActivity(Html5Activity.getStartIntent(getHostActivity(), url))
                    }
                    if (message.status == 0) {
                        messageController.clearMessages(listOf(message))
                    }
                    if (message.isNavigable) {
                        message.open(requireContext())
                    }
                }
            }

            override fun onMessageDelete(messageId: Long) {
                messageController.deleteMessage(messageId)
            }

        }
        )

        view!!.findViewById<RecyclerView>(ResourceIds.messageRv).addItemDecoration(messageAdapter.getItemDecoration())

        // Stops horizontal drags from being treated as pull gestures by the frame.
        view!!.findViewById<PtrClassicFrameLayout>(ResourceIds.rotate_header_list_view_frame).disableWhenHorizontalMove(true)
        recycleViewHelper = PtrListHelper<List<MessageModel>>(view!!
                .findViewById<PtrClassicFrameLayout>(ResourceIds.rotate_header_list_view_frame))


        (recycleViewHelper as PtrListHelper<List<MessageModel>>).setDataSource(messageController)

        val rotateHeader: PtrClassicFrameLayout = view!!.findViewById<PtrClassicFrameLayout>(ResourceIds.rotate_header_list_view_frame)


        // This handler's checkCanDoRefresh always returns false, so a pull never starts a refresh;
        // loads come only from refresh() calls.
        rotateHeader.setPtrHandler(PullToRefreshHandler())

        (recycleViewHelper as PtrListHelper<List<MessageModel>>).setLoadListener(object : LoadListener<List<MessageModel>> {

            override fun onLoadFinish(loadCallback: LoadCallback<List<MessageModel>>?) {

            }

            override fun onLoadSuccess(loadCallback: LoadCallback<List<MessageModel>>?, data: List<MessageModel>?) {
                // The empty layout is searched for in the host activity, not in this fragment's
                // view; if it exists it is hidden, and INVISIBLE keeps its space in the layout.
                val emptyLayout = getHostActivity()
                        .findViewById<LinearLayout>(R.id.load_empty_ll)
                if (emptyLayout != null) {
                    emptyLayout.visibility = View.INVISIBLE
                }
            }
        })
        (recycleViewHelper as PtrListHelper<List<MessageModel>>).setAdapter(messageAdapter)
        (recycleViewHelper as PtrListHelper<List<MessageModel>>).refresh()
    }

    /**
     * A null nextUrl requests the first page. A non-null result must contain previous_ary, or !!
     * throws; a null result leaves the shared list as it was.
     */
    private fun loadMessages(nextUrl: String?){
        messageRepository.loadFeedbackReply(nextUrl).subscribe(object: BaseSubscriber<JsonObject?>(this) {
            override fun onNext(result: JsonObject?) {
                if (result != null) {
                    val jsonArray = result["previous_ary"]!!.asJsonArray
                    val arrayList = ArrayList<FeedBackModel>()
                    for (json in jsonArray) {
                        val one = parseFeedBack(json.asJsonObject)
                        if (one != null) {
                            arrayList.add(one)
                        }
                    }
                    // The shared list is cleared and then refilled, so repeated loads replace its
                    // contents instead of appending duplicates.
                    FeedBackView.feedBackList.clear()
                    FeedBackView.feedBackList.addAll(arrayList)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_system_message, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * created_timestamp, file_host and content are read without checks, so a missing key throws.
     * feedback_id, email and id are set only when present. file_paths is copied only when it holds
     * at least one entry, so an empty array leaves filePaths unchanged.
     */
    private fun parseFeedBack(json: JsonObject): FeedBackModel {
        val model = FeedBackModel()
        model.createdTimestamp = json["created_timestamp"].asString
        model.fileHost = json["file_host"].asString
        model.content = json["content"].asString
        if (json.has("feedback_id")) {
            model.feedbackId = json["feedback_id"].asLong
        }
        if (json.has("file_paths") && json.getAsJsonArray("file_paths").size() > 0) {
            val array = json.getAsJsonArray("file_paths")
            // The array is sized to the JSON array, filled with placeholders and then overwritten
            // in order; two paths give a two-element array.
            val urls = Array(array.size()) { "" }
            for (i in 0 until array.size()) {
                urls[i] = array[i].asString
            }
            model.filePaths = urls
        }
        if (json.has("email")) {
            model.email = json["email"].asString
        }
        if (json.has("id")) {
            model.id = json["id"].asLong
        }
        return model
    }

    class PullToRefreshHandler : PtrHandler {

        override fun onRefreshBegin(frame: PtrFrameLayout) {

        }

        override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
            return false
        }
    }

    /**
     * Returns the cached activity from activityLazy, which throws on its first call if the
     * fragment is detached.
     */
    fun getHostActivity(): FragmentActivity {
        return activityLazy
    }
}
