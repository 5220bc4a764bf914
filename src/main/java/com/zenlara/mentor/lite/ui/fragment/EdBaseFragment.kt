/*
 * Base fragment that inflates whatever layout a subclass returns from getLayoutId and offers short
 * toast helpers plus a check that the fragment is still attached and not being torn down.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class EdBaseFragment : Fragment() {

    open fun getLayoutId(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The default of 0 means no layout was chosen, so a toast is shown before inflation runs.
        if (0 == getLayoutId()) showToast("Layout Id Cannot be Empty")
        return inflater.inflate(getLayoutId(), container, false)
    }

    fun isFragmentUIActive(): Boolean {
        // Returns true only while attached to an activity, not detached and not in the middle of
        // removal.
        return isAdded && !isDetached && !isRemoving
    }

    protected fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    protected fun showToast(text: String, length: Int) {
        Toast.makeText(activity, text, length).show()
    }
}
