/*
 * Shows a circle's message list, limited to messages with one user when a user id argument is
 * present, and sends new messages typed into the input field. newInstance stores the ids as
 * arguments, and onActivityCreated reads them and then wires up the views. refreshContent rebuilds
 * the list from CircleMessageManager. It runs on resume, whenever CachePolicyManager reports a
 * LOAD_MESSAGES update, and after a sent message has been stored. The swipe and fling gestures
 * only request a cache refresh and rely on that update callback to redraw. The uiActive flag
 * decides whether a tap on the send icon starts a send.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.ui.adapter.CircleMessageAdapter
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.Util
import org.apache.log4j.Logger

class CircleMessageFragment : EdBaseFragment(), CachePolicyManager.CacheUpdateListener {
    private var circleId: String? = null
    private var userId: String? = null
    private var recyclerView: RecyclerView? = null
    private var pullUpProgressbar: ProgressBar? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var sendIcon: ImageView? = null
    internal var messageEditText: EditText? = null
    private var messageContainer: View? = null
    private var myAdapter: CircleMessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * True while a tap on the send icon may start a send. The text watcher and enableSendButton
     * set it, and a send in progress clears it.
     */
    private var uiActive = false
    val log: Logger = Logger.getLogger("CircleMessageFragment")!!
    internal var failedToSendMessage: android.app.AlertDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_circle_message

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        log.info("Cache Policy,CircleMessageFragment registerCacheListener: " + CachePolicyManager.CacheField.LOAD_MESSAGES)
        CachePolicyManager.getInstance().registerCacheListener(
            CachePolicyManager.CacheField.LOAD_MESSAGES,
            this
        )
        // With no arguments circleId stays null, and later circleId!! calls throw, so the fragment
        // has to be created through newInstance.
        arguments?.let {
            circleId = it.getString(circle_id)
            userId = it.getString(user_id)
        }
        // Runs here because initViewResource reads view!!, which only exists once the layout has
        // been inflated.
        initViewResource()
    }

    override fun onResume() {
        super.onResume()
        // onPause unregisters, so the listener is registered again on every return.
        CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
        refreshContent()
    }

    override fun onPause() {
        super.onPause()
        // Clears a spinner left running by a refresh that had not finished before the fragment was
        // paused.
        swipeRefreshLayout!!.isRefreshing = false
        CachePolicyManager.getInstance()
            .unRegisterCacheUpdateListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
    }

    /**
     * The swipe and fling handlers never redraw the list themselves, so new data only appears
     * through this callback.
     */
    override fun onCacheUpdated() {
        log.info("Message list updated")
        refreshContent()
    }

    private fun initViewResource() {
        messageContainer = view!!.findViewById(R.id.input_container)
        messageEditText = view!!.findViewById(R.id.message_etv)
        sendIcon = view!!.findViewById(R.id.send_btn)
        recyclerView = view!!.findViewById(R.id.message_recycler_view)
        swipeRefreshLayout = view!!.findViewById(R.id.circle_message_list_ui_refresh)
        pullUpProgressbar = view!!.findViewById(R.id.progress_bar)
        // Sets where the pull spinner stops at the end of its motion to offset 0, with no scaling.
        swipeRefreshLayout!!.setProgressViewEndTarget(false, 0)
        layoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        // Built once and reused; OK or cancelling re-enables sending, and the unsent text is kept
        // for a retry.
        failedToSendMessage =
            AlertDialog.Builder(activity).setMessage(MentorValues.getString(R.string.unable_to_send_the_message))
                .setOnCancelListener { enableSendButton() }
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> enableSendButton() }.create()

        messageEditText!!.addTextChangedListener(object : TextWatcher {

            // Icon colour and uiActive follow whether the field has text, so an empty field can't
            // be sent.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s)) {
                    sendIcon!!.setImageResource(R.drawable.circle_send_blue)
                    uiActive = true
                } else {
                    sendIcon!!.setImageResource(R.drawable.circle_send_gray)
                    uiActive = false
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // The spinner is hidden at once; the refreshed list arrives later through onCacheUpdated.
        swipeRefreshLayout!!.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
            SessionManager.getInstance().resetCircleMemberModuleSummary()
            swipeRefreshLayout!!.isRefreshing = false
        }
        //Pull up to seek history
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Uses the fragment's layoutManager field, which this local then shadows, so the
                // positions come from the list's own manager.
                val layoutManager = layoutManager!!
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                // Only a fling (the settling state) triggers a reload. For example, with 20 items
                // a fling that stops with position 19 visible matches itemCount - 1 and reloads,
                // and the progress bar then shows until refreshContent hides it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Reload when the list reaches its first or last item
                    if (layoutManager.findFirstVisibleItemPosition() == 0 || lastItemPosition == layoutManager.itemCount - 1) {
                        pullUpProgressbar!!.visibility = View.VISIBLE
                        CachePolicyManager.getInstance()
                            .refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
                        SessionManager.getInstance().resetCircleMemberModuleSummary()
                    }
                }
            }
        })

        sendIcon!!.setOnClickListener {
            if (!uiActive) {
                return@setOnClickListener
            }
            // Sending is locked before the network call, with the field disabled and the icon
            // grey, so repeated taps are ignored until the result arrives.
            uiActive = false
            messageEditText!!.isEnabled = false
            sendIcon!!.setImageResource(R.drawable.circle_send_gray)
            val text = messageEditText!!.text.toString()
            var message: CircleMessage? = null
            // Without a user id the message goes to the whole circle. With one, it is addressed to
            // that single user by id and display name, along with the circles manager id. If the
            // user can't be found, message stays null and the else branch below re-enables
            // sending.
            if (userId == null) {
                message = CircleMessageManager.getInstance().formMessage(text, circleId!!, false)
            } else {
                val user = CircleMessageManager.getInstance().findUserById(userId!!, circleId!!)
                if (user != null) {
                    val names = ArrayList<String>()
                    names.add(Util.getUserName(user))
                    val userIds = ArrayList<String>()
                    userIds.add(user.userId!!)
                    val circlesManagerId =
                        SessionManager.getInstance().getVrmCirclesManagerId(circleId)
                    message = CircleMessageManager.getInstance()
                        .formMessage(text, circleId!!, userIds, names, false, false,
                            circlesManagerId)
                }
            }
            if (message != null) {
                CircleMessageManager.getInstance().sendCircleMessage(
                    message,
                    object : BackgroundTaskListenerWithContent {
                        // The field is re-enabled whatever the result. On success the server's
                        // content becomes the message id and the message is stored before the list
                        // is redrawn.
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            messageEditText!!.isEnabled = true
                            if (status.isSuccessStatus) {
                                // Clearing the text fires onTextChanged, which greys the icon and
                                // clears uiActive again.
                                messageEditText!!.setText("")
                                message.setMessageId(status.content)
                                SessionManager.getInstance().addCircleMessage(message,
                                    object : BackgroundTaskListener {
                                        override fun onTaskComplete() {
                                            val handler = Handler(Looper.getMainLooper())
                                            // refreshContent touches views, so it is posted to the
                                            // main looper rather than run on the thread that
                                            // finished storing the message.
                                            handler.post { refreshContent() }
                                        }
                                    })
                            } else {
                                log.info("Failed to send the message ")
                                // The dialog is shown only while an activity is attached, and
                                // closing it re-enables sending. Otherwise sending is re-enabled
                                // right away so the input doesn't stay locked. Either way the
                                // unsent text stays in the field.
                                if (failedToSendMessage != null && activity != null) {
                                    failedToSendMessage?.show()

                                } else {
                                    enableSendButton()
                                }
                            }
                        }
                    })
            } else {
                enableSendButton()
            }

        }

    }

    /**
     * Sets uiActive to true without checking the text. It is called only after a failed or
     * abandoned send, when the field still holds that text.
     */
    internal fun enableSendButton() {
        uiActive = true
        messageEditText!!.isEnabled = true
        sendIcon!!.setImageResource(R.drawable.circle_send_blue)
    }

    /**
     * Refresh the list from cache
     */
    internal fun refreshContent() {
        // Both indicators are hidden first, so the spinners stop even when the list itself isn't
        // rebuilt.
        log.info("Start updating the message list:" + isFragmentUIActive())
        pullUpProgressbar!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
        // When the fragment UI isn't active, the existing adapter, if there is one, is kept and
        // only scrolled.
        if (isFragmentUIActive()) {
            if (userId != null) {
                // A new adapter is built each time over a fresh list from CircleMessageManager,
                // filtered by user when userId is set.
                myAdapter = CircleMessageAdapter(activity!!,
                    CircleMessageManager.getInstance().getMessagesByUserAndCircle(circleId!!,
                        userId!!))
            } else {
                myAdapter = CircleMessageAdapter(activity!!,
                    CircleMessageManager.getInstance().getMessagesByCircleId(circleId!!))
            }
            log.info("Adaptor updated")
            recyclerView!!.adapter = myAdapter
        }
        myAdapter?.let {
            // Scrolls to the last item, so 12 items scroll to position 11. An empty adapter is
            // skipped because its last position would be -1.
            if (it.itemCount >= 1) {
                recyclerView!!.scrollToPosition(it.itemCount - 1)
            }
        }
    }


    /**
     * These keys are shared by newInstance, which writes them, and onActivityCreated, which reads
     * them.
     */
    companion object {
        const val circle_id = "circle_id"
        const val user_id = "user_id"

        fun newInstance(currentCircleId: String): CircleMessageFragment {
            val args = Bundle()
            args.putString(circle_id, currentCircleId)
            val fragment = CircleMessageFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Adding a user id makes the fragment show and send only that user's messages within the
         * circle.
         */
        fun newInstance(currentCircleId: String, currentUserId: String): CircleMessageFragment {
            val args = Bundle()
            args.putString(circle_id, currentCircleId)
            args.putString(user_id, currentUserId)
            val fragment = CircleMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
