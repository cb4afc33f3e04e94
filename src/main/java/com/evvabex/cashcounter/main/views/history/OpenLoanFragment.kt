/*
 * Loads the signed-in user's open loans into a list, and takes a payment for one loan through
 * PayUCheckoutPro, then reports it to the server. onCreateView sets validate and apiInterface,
 * then calls fetchOpenLoan, which fills the RecyclerView and hands this fragment to
 * OpenLoanAdapter. userpayment opens checkout, answers the library's hash requests with a
 * server-signed hash, and on success calls sendPaymentResponse. Both requests share the one
 * progressDialog field: each replaces it before its call, and its callbacks dismiss it. validate
 * and apiInterface are dereferenced with !!, so nothing here may run before onCreateView.
 */
package com.evvabex.cashcounter.main.views.history

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.LoanHistoryResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Config
import com.evvabex.cashcounter.main.util.Validate
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class OpenLoanFragment : Fragment() {
    /**
     * Reassigned by each request, so it holds whichever dialog was shown last; both onDestroyView
     * and the response handlers dismiss it.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Null until onCreateView; its safe calls skip a request entirely if it is still null.
     */
    var apiInterface: ApiInterface? = null
    var validate: Validate? = null
    /** The history request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    companion object {
        fun newInstance(): OpenLoanFragment {
            return OpenLoanFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated unattached; the framework attaches the returned view to the container itself.
        val mainView =
            inflater.inflate(R.layout.fragment_open_loan_history, container, false)

        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        // Runs before the view is returned, so the fetch reads views through root rather than
        // getView(), which is still null here.
        fetchOpenLoan(mainView)
        return mainView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        // Cancelling sends the call to onFailure, where isCanceled suppresses the error toast.
        pendingCall?.cancel()
        // Dismissed before super so the dialog window does not outlive the view it belongs to.
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun fetchOpenLoan(root: View) {
        // Offline, only a toast is shown: no dialog, no request, and the list stays empty with no
        // retry.
        if (!validate!!.isNetworkConnected(requireActivity()))
            Toast.makeText(
                requireContext(),
                "No Internet Connection,check your settings",
                Toast.LENGTH_SHORT
            ).show()
        else {
            progressDialog =
                ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            // The user cannot close it; only a response handler or onDestroyView dismisses it.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            val call =
                apiInterface?.getLoanHistory(validate!!.RetriveSharepreferenceString(AppSP.key)!!)
            pendingCall = call
            // Retrofit delivers these callbacks on Android's main thread, so they can touch views
            // and show toasts directly.
            call?.enqueue(object : Callback<LoanHistoryResponse> {
                override fun onResponse(
                    call: Call<LoanHistoryResponse>,
                    response: Response<LoanHistoryResponse>
                ) {
                    // HTTP status picks the branch; a 200 whose body is missing or has success
                    // other than true is shown as an authorization failure.
                    when (response.code()) {
                        200 -> {
                            if (response.body()?.success == true) {
                                val res = response.body()!!
                                // The !! throws if the body has no open list.
                                val open = res.open!!
                                // With an empty list no adapter is set, so the screen stays blank
                                // rather than showing a message.
                                if (open.size > 0) {
                                    root.findViewById<RecyclerView>(R.id.rvOpenList).layoutManager =
                                        LinearLayoutManager(requireContext())
                                    // The fragment is passed in so rows can reach its public
                                    // methods.
                                    root.findViewById<RecyclerView>(R.id.rvOpenList).adapter =
                                        OpenLoanAdapter(requireContext(), open, this@OpenLoanFragment)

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
                        // Each error branch dismisses the dialog first, then reports the status.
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
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<LoanHistoryResponse>, t: Throwable) {
                    t.printStackTrace()
                    // Runs for cancellation too, after onDestroyView has already dismissed the
                    // same dialog.
                    progressDialog!!.dismiss()
                    if (!call.isCanceled)
                        Toast.makeText(requireActivity(), "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    /**
     * amount goes to checkout as given; id is the loan id and is used only in the report to the
     * server.
     */
    fun userpayment(amount: String?, id: String?) {
        // Kept in the closure so the JSON fallback can still report this transaction id.
        val txnNumber = validate!!.randomTxnNumber()
        // A new Config is built for each field; the contact details come from values stored under
        // AppSP keys.
        val checkOutPropaymentParams: PayUPaymentParams = PayUPaymentParams.Builder()
            .setAmount(amount)
            .setIsProduction(true)
            .setKey(Config().prodKey)
            .setProductInfo(Config().merchantName)
            .setPhone(validate!!.RetriveSharepreferenceString(AppSP.phone))
            .setTransactionId(txnNumber)
            .setFirstName(validate!!.RetriveSharepreferenceString(AppSP.name))
            .setEmail(validate!!.RetriveSharepreferenceString(AppSP.email))
            .setSurl(Config().surl)
            .setFurl(Config().furl)
            .build()


        // The listener below is the only way the outcome comes back; none of its methods return a
        // value to this fragment.
        PayUCheckoutPro.open(requireActivity(), checkOutPropaymentParams, object :
            PayUCheckoutProListener {
            override fun onPaymentSuccess(response: Any) {
                // The cast assumes a map; anything else throws here, outside the try.
                val response = response as HashMap<*, *>

                try {

                    // The map's payuResponse value is turned into text and parsed as JSON;
                    // getString throws JSONException if amount or id is absent, which sends
                    // control to the catch.
                    val payUResponse = response["payuResponse"]
                    val payUResponseJson = JSONObject(payUResponse.toString())
                    val amount = payUResponseJson.getString("amount");
                    val txnId = payUResponseJson.getString("id");
                    // On this path the id reported is the one in the gateway's answer, not
                    // txnNumber.
                    sendPaymentResponse(amount, txnId, id!!);
                } catch (e: JSONException) {
                    Log.d("Error", e.toString())
                    e.printStackTrace()
                    // The money is taken all the same: report it with the amount and id it was
                    // requested with.
                    sendPaymentResponse(amount!!, txnNumber, id!!)
                }

            }

            // Only a toast: nothing is sent to the server, and the loan stays open.
            override fun onPaymentFailure(response: Any) {
                Toast.makeText(
                    requireContext(), "Payment failed due to internet issue", Toast.LENGTH_LONG
                ).show()

            }

            // isTxnInitiated is not read; every cancel gets the same toast.
            override fun onPaymentCancel(isTxnInitiated: Boolean) {
                Toast.makeText(requireContext(), "Payment Declined", Toast.LENGTH_LONG)
                    .show()
            }

            override fun onError(errorResponse: ErrorResponse) {
                // A null or empty message falls back to the app's generic error string.
                val errorMessage = if (errorResponse.errorMessage != null && errorResponse.errorMessage!!.isNotEmpty())
                    errorResponse.errorMessage!!
                else
                    resources.getString(R.string.some_error_occurred)
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG)
                    .show()
            }

            override fun setWebViewProperties(webView: WebView?, bank: Any?) {}

            @Throws(NoSuchAlgorithmException::class)
            override fun generateHash(
                valueMap: HashMap<String, String>,
                hashGenerationListener: PayUHashGenerationListener
            ) {
                // When either key is absent, the listener is never answered.
                if (valueMap.containsKey("hashString")
                    && valueMap.containsKey("hashName")
                ) {
                    val hashData: String? = valueMap["hashString"]
                    val hashName: String? = valueMap["hashName"]
                    // The merchant's salt stays on the server, which signs the hash string.
                    apiInterface?.getPaymentHash(validate!!.RetriveSharepreferenceString(AppSP.key)!!, hashData!!)
                        ?.enqueue(object : Callback<HashMap<String, String>> {
                            override fun onResponse(call: Call<HashMap<String, String>>, response: Response<HashMap<String, String>>) {
                                // A failed response, null body or empty hash leaves the listener
                                // unanswered.
                                val hash: String? = response.body()?.get("hash")
                                if (!TextUtils.isEmpty(hash)) {
                                    val dataMap: HashMap<String, String> = HashMap()
                                    // Keyed by hashName so the library can match the signed hash
                                    // to the value it asked for.
                                    dataMap[hashName!!] = hash!!
                                    hashGenerationListener.onHashGenerated(dataMap)
                                }
                            }

                            override fun onFailure(call: Call<HashMap<String, String>>, t: Throwable) {
                                t.printStackTrace()
                            }
                        })
                }
            }

        })
    }

    /**
     * Reports a taken payment; amt, txnID and loanID are kept so the retry dialog can resend them
     * unchanged.
     */
    private fun sendPaymentResponse(amt: String, txnID: String, loanID: String) {
        // Offline, only a toast is shown and this report is not sent.
        if (!validate!!.isNetworkConnected(requireActivity()))
            Toast.makeText(
                requireContext(),
                "No Internet Connection,check your settings",
                Toast.LENGTH_SHORT
            ).show()
        else {
            progressDialog =
                ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()


            // Signs the concatenation with no separator, e.g. loanID "12" and txnID "T9" hash the
            // string "12T9".
            val hash = hashString("MD5", (loanID + txnID))
            val call =
                apiInterface?.sendPaymentDetail(
                    validate!!.RetriveSharepreferenceString(AppSP.key)!!,
                    amt,
                    txnID,
                    hash,
                    loanID
                )
            call?.enqueue(object : Callback<LoanHistoryResponse> {
                override fun onResponse(
                    call: Call<LoanHistoryResponse>,
                    response: Response<LoanHistoryResponse>
                ) {
                    // The report is not cancelled with the view, as the payment is taken; with
                    // the screen gone there is nothing to show its answer on.
                    if (!isAdded) return
                    // Same status split as the history fetch, with a navigation step on success.
                    when (response.code()) {
                        200 -> {
                            if (response.body()?.success == true) {
                                Toast.makeText(
                                    requireActivity(),
                                    "Payment success",
                                    Toast.LENGTH_LONG
                                ).show()
                                // Navigates away through the action id, then closes the dialog.
                                findNavController().navigate(R.id.openLoanFragment_to_request)
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                Toast.makeText(
                                    requireActivity(),
                                    "Something went wrong",
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(
                                requireActivity(),
                                "Server Not Found",
                                Toast.LENGTH_LONG
                            )
                                .show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(
                                requireActivity(),
                                "Internal server error" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<LoanHistoryResponse>, t: Throwable) {
                    t.printStackTrace()
                    // Dismissed whether or not the fragment is still added; the retry dialog needs
                    // it added.
                    progressDialog!!.dismiss()
                    // The payment is taken: the user sends the report again rather than leave
                    // the loan open.
                    if (isAdded) AlertDialog.Builder(requireActivity())
                        .setMessage("Payment received, but it could not be sent to the server")
                        .setPositiveButton("Retry") { _, _ -> sendPaymentResponse(amt, txnID, loanID) }
                        .setCancelable(false)
                        .show()
                }
            })
        }
    }

    // Digest of the UTF-8 input as lowercase hex
    fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789abcdef"
        // An unknown algorithm name throws NoSuchAlgorithmException; toByteArray() encodes the
        // string as UTF-8.
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        // Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            // toInt sign-extends, e.g. byte 0xFF becomes -1, but masking with 0x0f still yields 15
            // for both nibbles, so it prints "ff".
            val i = it.toInt()
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }
}
