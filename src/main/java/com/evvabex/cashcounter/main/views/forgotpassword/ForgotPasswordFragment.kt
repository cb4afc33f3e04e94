/*
 * Starts a password reset by sending the entered email address to the server. Pressing btnForgot
 * with a non-empty field calls sendOtp, which opens a blocking progress dialog and enqueues
 * forgotPassword through Retrofit. If the answer is a 200 with success true, the returned key is
 * saved under AppSP.signupKey and the app navigates along forgot_to_otp, where the OTP screen
 * reads that key back. Other statuses, and a false flag, close the dialog and show a toast.
 * onDestroyView cancels the pending call and closes the dialog together with the view.
 */
package com.evvabex.cashcounter.main.views.forgotpassword

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.UserResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordFragment : Fragment() {
    companion object {
        fun newInstance(): ForgotPasswordFragment = ForgotPasswordFragment()
    }

    /**
     * Holds the dialog of the latest request; each callback branch dismisses it before any toast
     * or navigation.
     */
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    /**
     * Set in onActivityCreated; sendOtp and the success branch rely on it with !!.
     */
    var validate: Validate? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    /**
     * The helpers must exist before the listener is installed, since a click goes straight to
     * sendOtp.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        validate=Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        requireView().findViewById<Button>(R.id.btnForgot).setOnClickListener {
            // The field is only tested for emptiness; the address format is left to the server.
            if(requireView().findViewById<EditText>(R.id.etmail).text.toString().isEmpty()){
                Toast.makeText(requireContext(), "Please enter email id", Toast.LENGTH_LONG).show()
            }else{
                sendOtp()
            }
        }
    }

    /**
     * Cancelling first stops a late answer from navigating or toasting against a view that is
     * already gone.
     */
    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun sendOtp() {
        // With no connection no request is made and no dialog is shown.
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)

            //Setting the title manually
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            // The user cannot close the dialog by back or a tap, so it stays up until a callback
            // or onDestroyView.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // The field is read again here, at send time; a null apiInterface leaves call null, so
            // nothing is enqueued.
            val call = apiInterface?.forgotPassword(requireView().findViewById<EditText>(R.id.etmail).text.toString())
            pendingCall = call
            call?.enqueue(object : Callback<UserResponse?> {
                override fun onResponse(
                    call: Call<UserResponse?>,
                    response: Response<UserResponse?>
                ) {
                    // Each branch closes the dialog itself, so every status, including unknown
                    // ones under else, ends with it dismissed.
                    when (response.code()) {
                        200 -> {
                            if(response.body()?.success==true){
                                progressDialog!!.dismiss()
                                // This saved key is what the OTP screen sends with the code, so it
                                // must be stored before the navigation below.
                                validate!!.SaveSharepreferenceString(AppSP.signupKey,response.body()?.key!!)
                                findNavController().navigate(R.id.forgot_to_otp)
                            }else{
                                progressDialog!!.dismiss()
                                // The message comes from the body's error field when the server
                                // reports success false with a 200.
                                Toast.makeText(requireActivity(), response.body()?.error, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG)
                                .show()
                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(
                                requireActivity(),
                                "Server Not Found",
                                Toast.LENGTH_LONG
                            ).show()
                            Log.d("Error code", "404")
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }

                // Transport errors, cancellation included, only log the trace and close the
                // dialog; the user gets no message here.
                override fun onFailure(
                    call: Call<UserResponse?>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }
            })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

}
