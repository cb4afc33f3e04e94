/*
 * Loads the user's loan request history from the server when its view is created and lists it
 * through RequestLoanAdapter. onCreateView sets up Validate and the API interface before calling
 * fetchRequestLoan, which needs both. A blocking progress dialog covers the request, and each
 * response branch and onFailure dismiss it. onDestroyView cancels a still-pending call and
 * dismisses the dialog as well. The adapter calls back into onSnack to show a rejection reason.
 */
package com.evvabex.cashcounter.main.views.history

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.LoanHistoryResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestLoanFragment : Fragment() {
    var validate: Validate? = null
    var apiInterface: ApiInterface? = null
    /**
     * A new dialog is created for each fetch.
     */
    var progressDialog: ProgressDialog? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    companion object {
        /**
         * Builds the fragment with no arguments; everything it shows comes from the network call.
         */
        fun newInstance(): RequestLoanFragment = RequestLoanFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // validate and apiInterface must be set before fetchRequestLoan, which dereferences
        // validate with !! and calls through apiInterface.
        val view = inflater.inflate(R.layout.fragment_request_loan_history, container, false)
        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        fetchRequestLoan(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Runs once per view creation. With no connection it only shows a toast: no dialog opens, no
     * call is made, and the list stays empty.
     */
    private fun fetchRequestLoan(rootView: View) {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            // Neither outside taps nor the back key close the dialog, so only the callbacks or
            // onDestroyView dismiss it.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()


            // The auth token is read from shared preferences under AppSP.key, and the !! requires
            // it to be stored before this screen opens.
            val call = apiInterface?.getLoanHistory(
                validate!!.RetriveSharepreferenceString(AppSP.key)!!
            )
            // Retrofit delivers these callbacks on the main thread. The call is cancelled with the
            // view, so they never run on a detached fragment.
            pendingCall = call
            call?.enqueue(object : Callback<LoanHistoryResponse> {
                // A transport failure logs, dismisses the dialog and tells the user.
                override fun onFailure(call: Call<LoanHistoryResponse>, t: Throwable) {

                    t.printStackTrace()
                    progressDialog!!.dismiss()
                    // Cancelling in onDestroyView also ends up here, and the isCanceled check
                    // keeps that case silent.
                    if (!call.isCanceled)
                        Toast.makeText(requireActivity(), "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
                }

                override fun onResponse(
                    call: Call<LoanHistoryResponse>,
                    response: Response<LoanHistoryResponse>
                ) {
                    // Branches on the HTTP status alone: 200, 404 and 500 each have their own
                    // branch, and any other code, such as 401 or 503, goes to else.
                    when (response.code()) {
                        200 -> {
                            // A 200 still needs success == true. A false success or a missing body
                            // is reported as an authorization failure.
                            if (response.body()?.success == true) {

                                // An empty request list installs nothing, so the RecyclerView
                                // keeps no adapter and stays blank. The fragment itself is passed
                                // so the adapter can reach onSnack. The cardView found in this
                                // root becomes the snackbar's anchor.
                                if (response.body()?.request!!.size > 0) {
                                    rootView.findViewById<RecyclerView>(R.id.rvRequestLoan).layoutManager =
                                        LinearLayoutManager(requireContext())
                                    rootView.findViewById<RecyclerView>(R.id.rvRequestLoan).adapter =
                                        RequestLoanAdapter(
                                            requireContext(),
                                            response.body()?.request!!,
                                            this@RequestLoanFragment,
                                            rootView.findViewById(R.id.cardView)
                                        )
                                }
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                Toast.makeText(
                                    requireActivity(),
                                    "Authorization failed",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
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
                        500 -> {
                            //server Error
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            // This branch and the else branch both show the server's HTTP reason
                            // phrase, which can be empty.
                            Toast.makeText(
                                requireActivity(),
                                response.message() + "",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        else -> {
                            //other error
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(
                                requireActivity(),
                                response.message() + "",
                                Toast.LENGTH_LONG
                            ).show()

                        }
                    }
                }
            })


        } else {
            Toast.makeText(
                requireContext(),
                "No Internet Connection,check your settings",
                Toast.LENGTH_SHORT
            ).show()
        }

    }
/**
 * Shows a row's rejection reason for LENGTH_LONG on a red background with white 14sp text. The
 * view must sit in a hierarchy Snackbar can attach to; the adapter passes the LinearLayout it was
 * built with.
 */
fun onSnack(view: View,reason:String){
    val snackbar = Snackbar
        .make(view,reason, Snackbar.LENGTH_LONG)
        .setAction("", null)
    snackbar.setActionTextColor(Color.BLUE)
    val snackbarView = snackbar.view
    snackbarView.setBackgroundColor(resources.getColor(R.color.red))
    // snackbar_text is the Material library's id for the snackbar's message TextView.
    val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
    textView.setTextColor(Color.WHITE)
    textView.setTextSize(14F)
    snackbar.show()
}

}
