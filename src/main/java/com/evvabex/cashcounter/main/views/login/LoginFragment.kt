/*
 * Checks the two fields when the button is pressed, then posts them to login and handles the
 * answer on the main thread. The Validate store and the API proxy are created in onViewCreated, so
 * login can run only after it. The progress dialog and pendingCall are shared with onDestroyView,
 * which cancels the call and closes the dialog when the view goes. A 200 answer with success and a
 * user stores the session, sets the log-in flag and opens home. Any other answer shows a toast and
 * leaves the screen open.
 */
package com.evvabex.cashcounter.main.views.login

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

/**
 * Log-in with mobile number or e-mail and password. On success the session key and the user's
 * name, phone and e-mail are kept, and home opens.
 */
class LoginFragment : Fragment() {
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    var validate: Validate? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built from the activity, as MainActivity builds the Validate whose log-in flag picks the
        // start screen.
        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        requireView().findViewById<Button>(R.id.tvSignup).setOnClickListener {
            findNavController().navigate(R.id.login_to_signup)
        }
        requireView().findViewById<Button>(R.id.tvForgot).setOnClickListener {
            findNavController().navigate(R.id.login_to_forgot)
        }
        requireView().findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // The username is checked trimmed but the password is not, so a password of spaces
            // passes and is sent as typed.
            if (requireView().findViewById<EditText>(R.id.etUsername).text.toString().trim().isEmpty()) {
                Toast.makeText(requireContext(), "Please enter mobile number or email id", Toast.LENGTH_SHORT).show()
            } else if (requireView().findViewById<EditText>(R.id.etPassword).text.toString().isEmpty()) {
                Toast.makeText(requireContext(), "Please enter password", Toast.LENGTH_SHORT).show()
            } else {
                login()
            }
        }
    }

    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun login() {
        // Without a network nothing is sent and no dialog is shown; only the closing toast
        // appears.
        if (validate!!.isNetworkConnected(requireActivity())) {
            // A new dialog is made on each attempt, and the user cannot dismiss it, so only the
            // callback or onDestroyView closes it.
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // The fields are read again here rather than passed in from the click handler; the
            // username is trimmed, as in the check.
            val call = apiInterface?.login(
                requireView().findViewById<EditText>(R.id.etUsername).text.toString().trim(),
                requireView().findViewById<EditText>(R.id.etPassword).text.toString()
            )
            // Kept so that onDestroyView can cancel it; Retrofit then reports the cancel through
            // onFailure.
            pendingCall = call
            call?.enqueue(object : Callback<UserResponse> {
                // A network error or a cancel only closes the dialog; no message is shown, and the
                // form stays as typed.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    progressDialog!!.dismiss()
                    // The HTTP code alone picks the branch; inside 200 the body's success flag
                    // still decides.
                    when (response.code()) {
                        200 -> {
                            val user = response.body()?.data
                            // Needs both success true and a non-null data; a 200 that lacks either
                            // shows the body's error text, which may be null.
                            if (response.body()?.success == true && user != null) {
                                // The session key goes under AppSP.key, which later screens send
                                // as user_key, as the profile check in AccountTest does.
                                validate!!.SaveSharepreferenceString(AppSP.key, response.body()?.key!!)
                                validate!!.SaveSharepreferenceString(AppSP.name, user.name)
                                validate!!.SaveSharepreferenceString(AppSP.phone, user.phone)
                                validate!!.SaveSharepreferenceString(AppSP.email, user.email)
                                // This flag makes MainActivity start at home on the next launch.
                                validate!!.setLogin(true)
                                findNavController().navigate(R.id.login_to_home)
                            } else {
                                Toast.makeText(requireActivity(), response.body()?.error, Toast.LENGTH_LONG).show()
                            }
                        }
                        // A 404 gets a fixed message; every other non-200 code shows the HTTP
                        // reason phrase, which may be empty.
                        404 -> {
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                            Log.d("Error code", "404")
                        }
                        else -> {
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
        } else {
            // Reached on the tap itself, before any dialog, when there is no connection.
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }
}
