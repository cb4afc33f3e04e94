/*
 * Sends a six-character one-time code typed into an OtpView, together with a value stored under
 * AppSP.signupKey, to validateOtp, showing a blocking progress dialog while the request runs.
 * onActivityCreated must run first: it builds validate and apiInterface, which validateUser
 * depends on, and wires the Continue button. A 200 reply whose body has success true leads to the
 * otp_to_login destination. Other replies and failures dismiss the dialog, and most show a toast.
 * onDestroyView cancels the stored call and closes the dialog.
 */
package com.evvabex.cashcounter.main.views.signup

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

class OtpFragment : Fragment() {
    /**
     * A new dialog is created on each validateUser run. The callbacks and onDestroyView close it.
     */
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    var validate : Validate?=null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
            return inflater.inflate(R.layout.fragment_otp, container, false)
        }
        companion object {
            fun newInstance() = OtpFragment()
                    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            validate = Validate(requireActivity())
            // Runs again each time the activity is created, so the interface is rebuilt then.
            apiInterface = ApiClientConnection.getInstance().createApiInterface()
            requireView().findViewById<Button>(R.id.btn_Continue).setOnClickListener {
                // The text is read at click time, so the length check sees the current input.
                val otp = requireView().findViewById<OtpView>(R.id.otp_view).text.toString()
                // The code has six characters: anything shorter or longer is refused here.
                if(otp.length!=6){
                    Toast.makeText(requireContext(), "Please enter valid otp", Toast.LENGTH_SHORT).show()
                } else {
                    validateUser()
                }

            }

        }

    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun validateUser() {
            // The connectivity check comes first: when offline, only a toast is shown and no
            // dialog or request is made.
            if(validate!!.isNetworkConnected(requireActivity())) {
                progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
                progressDialog!!.setTitle("Processing...")
                progressDialog!!.setMessage("Please wait...")
                progressDialog!!.setCanceledOnTouchOutside(false)
                // With both cancel options off, the user cannot close the dialog. It stays until a
                // callback or onDestroyView dismisses it.
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
                // The code is read again from the view, not taken from the listener's checked
                // value. If the stored preference comes back null, the !! throws before any
                // request is sent.
                val call = apiInterface?.validateOtp(requireView().findViewById<OtpView>(R.id.otp_view).text.toString(),validate!!.RetriveSharepreferenceString(
                    AppSP.signupKey)!!)
                // Keeping the call here lets onDestroyView cancel it.
                pendingCall = call
                call?.enqueue(object: Callback<UserResponse?> {
                    override fun onFailure(call: Call<UserResponse?>, t: Throwable) {
                        // A failed call only logs and dismisses the dialog; the user sees no
                        // message.
                        t.printStackTrace()
                        progressDialog!!.dismiss()
                    }

                    override fun onResponse(
                        call: Call<UserResponse?>,
                        response: Response<UserResponse?>
                    ) {
                        when (response.code()) {

                            200 -> {
                                // A null body or a null success flag is treated the same as false.
                                if(response.body()?.success==true){
                                    Toast.makeText(requireActivity(), "Signup success", Toast.LENGTH_LONG).show()
                                    progressDialog!!.dismiss()

                                    // The dialog is dismissed before navigating, so it does not
                                    // outlive this screen.
                                    findNavController().navigate(R.id.otp_to_login)
                                }else{
                                    progressDialog!!.dismiss()
                                    // The toast shows the body's error text, which may be null if
                                    // the body or field is missing.
                                    Toast.makeText(requireActivity(), response.body()?.error, Toast.LENGTH_LONG).show()
                                }

                            }
                            500 -> {
                                progressDialog!!.dismiss()
                                Log.d("Error code", "500")
                                // Prefixing an empty string turns the message into a String for
                                // the toast.
                                Toast.makeText(requireActivity(),  ""+response.message(), Toast.LENGTH_LONG).show()
                            }
                            404 -> {
                                progressDialog!!.dismiss()

                               Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                                Log.d("Error code", "404")
                            }
                            else -> {
                                // Any code other than 200, 404 or 500 lands here and shows the
                                // HTTP status message.
                                progressDialog!!.dismiss()
                                Log.d("Error code", "Else")
                                Toast.makeText(requireActivity(),  ""+response.message(), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                })
            }else {
                Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
            }
        }

    }
