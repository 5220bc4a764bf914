/*
 * Collects one text value and submits it either as the name of a new circle or as an invite code
 * to join one, with the mode taken from an intent extra. onCreate picks the mode, binds the views
 * and sets mode-specific labels, then initInteraction wires the listeners. Submitting disables the
 * button and runs a network task on the thread pool. On success it opens the circle detail screen
 * on its leaderboard tab and finishes this one. On failure it re-enables the button and shows an
 * error.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference

class CreateJoinCircleActivity : EdBaseActivity() {

    companion object{
        /**
         * Key of the intent extra; its value is compared case-insensitively with the enum names,
         * so callers pass TYPE.CREATE.toString() or TYPE.JOIN.toString().
         */
        var TYPE_OF_CALLER = "type_of_caller"
    }

    private lateinit var cancelTv: TextView
    private lateinit var descTv: TextView
    private lateinit var codeEtv: EditText
    private lateinit var etvContainer: View
    private lateinit var submitBtn: Button

    /**
     * Assigned once in onCreate, before any listener that reads it is attached.
     */
    private lateinit var type: TYPE

    /**
     * Only the join path's failure dialog is kept here; the create path goes through DialogUtil
     * and is not tracked for dismissal.
     */
    private var errorAlert: AlertDialog? = null

    enum class TYPE{
        CREATE,
        JOIN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_join_circle)

        // A missing extra gives null, and null.equals(..., true) is false, so any value except
        // "CREATE" in some casing falls back to JOIN; for example "create" gives CREATE and "abc"
        // gives JOIN.
        type = if (intent.getStringExtra(TYPE_OF_CALLER).equals(TYPE.CREATE.toString(), true)) {
            TYPE.CREATE
        } else {
            TYPE.JOIN
        }

        cancelTv = findViewById(R.id.cancel)
        descTv = findViewById(R.id.etv_title)
        codeEtv = findViewById(R.id.code_etv)
        etvContainer = findViewById(R.id.etv_container)
        submitBtn = findViewById(R.id.submit_btn)

        when(type){
            TYPE.CREATE -> {
                descTv.text = MentorValues.getString(R.string.circles_enter_circle_name)
                submitBtn.text = MentorValues.getString(R.string.circles_create_circle_now)
            }
            TYPE.JOIN -> {
                // Invite codes are limited to 6 characters
                codeEtv.filters = Array<InputFilter>(1,{element ->
                    InputFilter.LengthFilter(6)
                })

                descTv.text = MentorValues.getString(R.string.circles_enter_invite_code)
                submitBtn.text = MentorValues.getString(R.string.circles_join_circle_now)
            }
        }

        // Requests focus and the soft keyboard straight away so the user can type without tapping
        // first.
        showKeyboard()
        initInteraction()
    }

    private fun initInteraction(){

        cancelTv.setOnClickListener{
            this.finish()
        }

        // Tapping anywhere on the container refocuses the field, because the EditText itself may
        // be smaller than the visible box.
        etvContainer.setOnClickListener{
            showKeyboard()
        }

        codeEtv.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Only the text colour changes; the button stays clickable, and the empty check
            // happens again in the click handler.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s!=null && s.isNotEmpty()){
                    submitBtn.setTextColor(MentorValues.getColor(R.color.white_color))
                }else{
                    submitBtn.setTextColor(MentorValues.getColor(R.color.terms_grey))
                }
            }
        })

        submitBtn.setOnClickListener{
            val data = codeEtv.text.toString()
            // TextUtils.isEmpty only rejects length zero, so whitespace-only input such as "  " is
            // still submitted.
            if(!TextUtils.isEmpty(data)){
                // Blocks duplicate submissions while the request is pending; it is re-enabled only
                // on failure, since success finishes the activity.
                submitBtn.isEnabled = false
                when(type){
                    TYPE.CREATE -> {
                        NetworkTask.CreateCircleTask(this,data, object : BackgroundTaskListenerWithContent{
                            override fun onTaskComplete(status: NetworkResponseStatus) {
                                if (status.isSuccessStatus) {
                                    proceedToDetail(status.content)
                                } else {
                                    submitBtn.isEnabled = true
                                    DialogUtil.showOneOptionDialog(
                                        WeakReference(this@CreateJoinCircleActivity), status.content
                                    )
                                }
                            }

                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                    TYPE.JOIN ->{
                        NetworkTask.JoinCircleTask(this, data, object : BackgroundTaskListenerWithContent{

                            override fun onTaskComplete(status: NetworkResponseStatus) {
                                if (status.isSuccessStatus) {
                                    proceedToDetail(status.content)
                                } else {
                                    submitBtn.isEnabled = true
                                    // Join failures use showErrorDialog so that the dialog is
                                    // stored in errorAlert and can be dismissed in onDestroy.
                                    showErrorDialog(status.content)
                                }
                            }

                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }

            }
        }
    }
    /**
     * Any exception while building or showing the dialog is swallowed, so in that case the user
     * sees no message.
     */
    fun showErrorDialog(msg: String) {
        try {
            errorAlert = AlertDialog.Builder(this)
                .setTitle(MentorValues.getString(R.string.error_title))
                .setMessage(msg)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                }
                .show()
        } catch (e: Exception) {
        }
    }
    /**
     * The circle id and the leaderboard tab name travel as intent extras; finish() removes this
     * screen, so pressing back from the detail does not return to the entry form.
     */
    internal fun proceedToDetail(circleId:String?){
        if(circleId == null){
            showToast("")
        }

        val detailIntent = Intent(this, CircleDetailActivity::class.java)
        detailIntent.putExtra(CircleDetailActivity.CIRCLE_ID,circleId)
        detailIntent.putExtra(CircleDetailActivity.LAUNCH_TAB,CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString())
        startActivity(detailIntent)
        finish()
    }


    private fun showKeyboard(){
        codeEtv.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is only a hint, and the input method may decline to show the keyboard.
        imm.showSoftInput(codeEtv,InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The reference is cleared only when the dialog was still showing; a dialog that was
            // already closed stays referenced until the activity is gone.
            if (errorAlert != null) {
                if (errorAlert!!.isShowing) {
                    errorAlert!!.dismiss()
                    errorAlert = null
                }
            }
        } catch (e: Exception) {
        }
    }
}
