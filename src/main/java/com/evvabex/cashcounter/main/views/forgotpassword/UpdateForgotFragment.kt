/*
 * Lets a user set a new password at the end of the forgot-password flow. A save click checks the
 * two password fields, then updatePassword checks connectivity, shows a blocking progress dialog,
 * builds text parts in preData and enqueues the update call through ApiInterface. Every callback
 * branch dismisses the dialog, and only a success flag in the body leads on to the login screen.
 * validate and apiInterface are created in onActivityCreated, before any click can happen, and
 * onDestroyView cancels the stored call and dismisses the dialog.
 */
package com.evvabex.cashcounter.main.views.forgotpassword

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.UserResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class UpdateForgotFragment : Fragment() {

    companion object {
        fun newInstance() = UpdateForgotFragment()
    }

    /**
     * Built in onActivityCreated from the shared ApiClientConnection instance.
     */
    var apiInterface: ApiInterface ?= null
    /**
     * Holds the dialog most recently created by updatePassword, so the callback and onDestroyView
     * can dismiss it.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Created in onActivityCreated; updatePassword and preData unwrap it with !!, so they depend
     * on that step having run.
     */
    var validate: Validate? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_update_forgot, container, false)
    }

    /**
     * validate and apiInterface are set here, before the save listener is attached, so a click
     * always finds them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        validate = Validate(requireActivity())

        apiInterface = ApiClientConnection.getInstance().createApiInterface()

        // Checks run in order on the trimmed text that is sent: new password blank, confirm blank,
        // then an exact match. Only a match calls updatePassword, and each failure shows its own
        // toast.
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {

            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim()))
            {
                Toast.makeText(requireActivity(),"New Password Can't Left Blank", Toast.LENGTH_LONG).show()

            }
           else if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()))
            {
                Toast.makeText(requireActivity(),"Confirm Password Can't Left Blank", Toast.LENGTH_LONG).show()

            }
            else if (requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim().equals(requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()))
            {
                updatePassword()
            }
        else
        {
            Toast.makeText(requireActivity(),"Password Does not Matched", Toast.LENGTH_LONG).show()

        }



        }
    }

    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun updatePassword() {
        // With no network only a toast appears: no dialog is shown and no request is sent.
        if (validate!!.isNetworkConnected(requireActivity())) {

            // Neither an outside touch nor back can cancel this dialog, so it stays until a
            // callback branch or onDestroyView dismisses it.
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            val map = preData()

            // The call is stored before it is enqueued so that onDestroyView can cancel it while
            // it is still in flight.
            val call = apiInterface?.updateForgotPassword(map)
            pendingCall = call
            if (call != null) {
                call.enqueue(object : Callback<UserResponse> {
                    // Network errors end here with only a logged stack trace and no toast.
                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        t.printStackTrace()
                        progressDialog!!.dismiss()
                    }

                    override fun onResponse(
                        call: Call<UserResponse>,
                        response: Response<UserResponse>
                    ) {
                        // A 200 status alone is not treated as success; the body's success flag
                        // decides. Other codes map to a fixed message or to the HTTP reason
                        // phrase.
                        when (response.code()) {
                            200 -> {

                                // A missing body and a false flag both take the else branch, which
                                // shows the body's error text.
                                if (response.body()?.success == true) {

                                    Toast.makeText(
                                        requireContext(),
                                        "Password updated successfully",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    progressDialog!!.dismiss()
                                    // Leaves this screen through the forgototp_to_login action,
                                    // after the dialog has been dismissed.
                                    findNavController().navigate(R.id.forgototp_to_login)

                                } else {
                                    progressDialog!!.dismiss()
                                    Toast.makeText(
                                        requireActivity(),
                                        response.body()?.error,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            404 -> {
                                progressDialog!!.dismiss()
                                Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                                Log.d("Error code","404")
                            }

                            // A 500 and every other unlisted code show the HTTP reason phrase;
                            // only the logged tag differs.
                            500 -> {
                                progressDialog!!.dismiss()
                                Log.d("Error code","500")
                                Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                            }
                            else -> {

                                progressDialog!!.dismiss()
                                Log.d("Error code","Else")
                                Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                })

            }

        } else {

            Toast.makeText(requireContext(),"No Internet Connection,check your settings",Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Builds the parts for updateForgotPassword: the key stored under signupKey plus both trimmed
     * password fields, each as a text/plain RequestBody.
     */
    private fun preData(): HashMap<String, RequestBody> {

        val map = HashMap<String, RequestBody>()


        map["key"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            validate!!.RetriveSharepreferenceString(AppSP.signupKey)!!
        )

        map["password"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_new_password).text.toString().trim()
        )
        // confirm_password is sent as well, even though the click handler has already checked that
        // it equals password.
        map["confirm_password"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_confirm_password).text.toString().trim()
        )

        return map

    }

}
