/*
 * A password-change screen that checks three password fields, sends them with a stored user key to
 * the server, and reports the result in toasts. onViewCreated sets up the helpers and the click
 * listeners. A valid save tap calls updatePassword, which gets its form data from preData and
 * queues the request. The progress dialog and pendingCall are shared with onDestroyView, which
 * cancels the request and closes the dialog when the view goes away. updatePassword and preData
 * depend on onViewCreated having set validate and apiInterface, because they dereference them with
 * !!.
 */
package com.evvabex.cashcounter.main.views.profile

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.UserResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordFragment : Fragment() {

    /**
     * These stay null until onViewCreated runs, and updatePassword and preData use them with !!,
     * so neither may be called before the view exists.
     */
    var validate: Validate? = null
    var apiInterface: ApiInterface? = null
    /**
     * Replaced on each request, so onDestroyView only dismisses the dialog from the latest
     * request.
     */
    var progressDialog: ProgressDialog? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    companion object {
        /**
         * Takes no arguments, and the fragment reads no arguments bundle.
         */
        fun newInstance() = ChangePasswordFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.password_change_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "Password Change"
        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        requireView().findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Checks run in order and stop at the first failure, so only one toast shows per tap.
            // They test the trimmed text that preData sends.
            if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_current).text.toString().trim())) {
                Toast.makeText(requireActivity(),"Current Password Can't Left Blank",Toast.LENGTH_LONG).show()
            } else if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim())) {
                Toast.makeText(requireActivity(),"New Password Can't Left Blank",Toast.LENGTH_LONG).show()
            } else if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim())) {
                Toast.makeText(requireActivity(),"Confirm Password Can't Left Blank",Toast.LENGTH_LONG).show()
            } else if(requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim() != requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()) {
                Toast.makeText(requireActivity(),"Password Does not Matched",Toast.LENGTH_LONG).show()
            } else {
                updatePassword()
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling before the dialog is dismissed makes Retrofit send the queued call to
        // onFailure with isCanceled true, so that path skips its toast.
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun updatePassword() {
        // When offline, no dialog is created and no request is made; the user sees only a short
        // toast.
        if(validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(),R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            // The dialog cannot be dismissed by the user, so it closes only from one of the
            // callback branches or from onDestroyView.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            val map = preData()
            val call: Call<UserResponse?>? = apiInterface?.updatePassword(map);
            // The call is stored before it is queued so that onDestroyView can cancel it even if
            // no callback has run yet.
            pendingCall = call
            call?.enqueue(object : Callback<UserResponse?> {
                override fun onResponse(
                    call: Call<UserResponse?>,
                    response: Response<UserResponse?>
                ) {
                    // The branch depends only on the HTTP status. A 200 can still be a failure
                    // when the body's success flag is false or absent, and then the body's error
                    // text is shown.
                    when (response.code()) {
                        200 -> {
                            if (response.body()?.success == true) {
                                Toast.makeText(requireContext(), "Password updated successfully", Toast.LENGTH_SHORT).show()
                                // Leaving the screen goes through the activity's back handling, so
                                // it pops this fragment the same way the back button in ll_back
                                // does.
                                requireActivity().onBackPressed()
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                Toast.makeText(requireContext(), response.body()?.error, Toast.LENGTH_SHORT).show()
                            }
                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(),"Server Not Found",Toast.LENGTH_LONG).show()
                            Log.d("Error code","404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","500")
                            // Concatenating with an empty string turns the status message into a
                            // string for the toast, even when the message is blank.
                            Toast.makeText(requireActivity(),""+response.message(),Toast.LENGTH_LONG).show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","Else")
                            Toast.makeText(requireActivity(),""+response.message(),Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // Reached only when no HTTP response arrived. It clears the dialog and tells the
                // user, unless the view went first.
                override fun onFailure(call: Call<UserResponse?>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                    if (!call.isCanceled) Toast.makeText(requireActivity(), "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
                }
            })
        } else {
            Toast.makeText(requireContext(),"No Internet Connection,check your settings",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the request as four text/plain parts keyed by the form field names the server
     * expects. The user key comes from shared preferences through Validate, and the !! throws if
     * nothing is stored under AppSP.key. The password values are trimmed the same way the save
     * checks trim them, so " pass1 " is sent as "pass1".
     */
    private fun preData() : HashMap<String, RequestBody>  {
        val hashMap:HashMap<String, RequestBody> = HashMap()
        hashMap["user_key"] = RequestBody.create("text/plain".toMediaTypeOrNull(), validate!!.RetriveSharepreferenceString(AppSP.key)!!)
        hashMap["old_password"] = RequestBody.create("text/plain".toMediaTypeOrNull(), requireView().findViewById<EditText>(R.id.et_current).text.toString().trim())
        hashMap["new_password"] = RequestBody.create("text/plain".toMediaTypeOrNull(), requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim())
        // Confirm_password is sent even though it already equals new_password after the save
        // checks.
        hashMap["confirm_password"] = RequestBody.create("text/plain".toMediaTypeOrNull(), requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim())
        return hashMap
    }
}
