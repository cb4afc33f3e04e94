/*
 * Checks a one-time code the user types against the server as one step of a password reset.
 * Pressing the continue button with a non-empty code calls validateOtp. It shows a blocking
 * progress dialog and sends the code along with the string stored under AppSP.signupKey, then
 * handles the answer in a Retrofit callback. On success it replaces that stored string with the
 * response's key and navigates along forgot_to_updatepass; every other outcome closes the dialog
 * and shows a toast. The call and the dialog are tied to the view: onDestroyView cancels the one
 * and closes the other.
 */
package com.evvabex.cashcounter.main.views.forgotpassword

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.UserResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import com.mukesh.OtpView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotOtpFragment : Fragment() {
    companion object {
        fun newInstance(): ForgotOtpFragment = ForgotOtpFragment()
    }

    /**
     * Replaced by a new dialog on each request; the callbacks dismiss whichever dialog the field
     * holds when the answer arrives.
     */
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    /**
     * Assigned in onActivityCreated before the listener exists, which matters because validateOtp
     * and its callbacks dereference it with !!.
     */
    var validate: Validate? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_otp, container, false)
    }

    /**
     * Both helpers are built before the button is wired, so a click can never reach validateOtp
     * while they are still null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        validate=Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        requireView().findViewById<Button>(R.id.btn_Continue).setOnClickListener {
            // Only emptiness is checked; any non-empty text is sent, and its length is left for
            // the server to judge.
            if(requireView().findViewById<OtpView>(R.id.otp_view).text.toString().isEmpty()){
                Toast.makeText(requireContext(), "Please enter valid otp", Toast.LENGTH_SHORT).show()
            }else{
                validateOtp()
            }
        }
    }

    /**
     * A cancelled Retrofit call still reaches onFailure, with isCanceled set, which that callback
     * reads to skip its toast.
     */
    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun validateOtp() {
        // Without a connection nothing is sent and no dialog opens; only the toast below appears.
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)

            //Setting the title manually
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            // The dialog cannot be dismissed by back or an outside tap, so it closes only from a
            // callback or onDestroyView.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // The key read here was saved by the email step; if apiInterface is null, call is null
            // and nothing is enqueued.
            val call =
                apiInterface?.validateForgotOtp(requireView().findViewById<OtpView>(R.id.otp_view).text.toString(),validate!!.RetriveSharepreferenceString(
                    AppSP.signupKey)!!)
            pendingCall = call
            call?.enqueue(object : Callback<UserResponse?> {
                override fun onResponse(
                    call: Call<UserResponse?>,
                    response: Response<UserResponse?>
                ) {
                    // The HTTP status picks the branch; only a 200 whose body has success true
                    // moves on, while a 200 with false shows the server's error text.
                    when (response.code()) {
                        200 -> {
                            if(response.body()?.success==true){
                                progressDialog!!.dismiss()
                                // Overwrites the key used for this request with the returned one,
                                // so the screen reached next finds the new value under the same
                                // name.
                                validate!!.SaveSharepreferenceString(AppSP.signupKey,response.body()?.key!!)
                                findNavController().navigate(R.id.forgot_to_updatepass)
                            }else{
                                progressDialog!!.dismiss()
                                Toast.makeText(requireActivity(), response.body()?.error, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            // Adding the empty string makes the reason phrase a plain String for
                            // the toast.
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

                override fun onFailure(
                    call: Call<UserResponse?>,
                    t: Throwable
                ) {
                    // Transport errors such as timeouts log the trace, close the dialog and tell
                    // the user, unless the view went first.
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                    if (!call.isCanceled) Toast.makeText(requireActivity(), "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
                }
            })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

}
