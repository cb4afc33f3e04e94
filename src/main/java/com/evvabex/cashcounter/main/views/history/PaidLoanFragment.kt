/*
 * Shows the user's closed loans. When the view is created, it checks connectivity, shows a
 * blocking progress dialog and requests loan history with the token stored under AppSP.key. Each
 * callback branch dismisses that dialog. A 200 reply with success true and a non-empty close list
 * fills rvPaidList with a PaidLoanAdapter, while other results only show a toast. The dialog and
 * the call are kept in fields so that onDestroyView can reach them.
 */
package com.evvabex.cashcounter.main.views.history

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaidLoanFragment : Fragment() {
  /**
   * Kept as a field so that the callbacks and onDestroyView all dismiss the same dialog.
   */
  var progressDialog: ProgressDialog? = null
  var apiInterface: ApiInterface? = null
  var validate: Validate? = null
  /** The request in flight, cancelled with the view: its answer would find no screen. */
  var pendingCall: Call<*>? = null
  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_paid_loan_history, container, false)
    validate = Validate(requireActivity())
    // Both validate and apiInterface must be set before fetchPaidLoan runs, which is why they are
    // assigned first.
    apiInterface = ApiClientConnection.getInstance().createApiInterface()
    // The inflated root is passed in because the fragment's own view is not assigned until
    // onCreateView returns, and the callback reaches the list through this root.
    fetchPaidLoan(view)
    return view
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }

  override fun onDestroyView() {
    // Cancelling an enqueued Retrofit call makes it report onFailure with isCanceled true, which
    // dismisses the dialog and skips the toast.
    pendingCall?.cancel()
    progressDialog?.dismiss()
    super.onDestroyView()
  }

  private fun fetchPaidLoan(root: View) {
    // When offline, only a short toast is shown: no dialog opens, no request is made and
    // pendingCall stays null.
    if (validate!!.isNetworkConnected(requireActivity())) {
      progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
      progressDialog!!.setTitle("Processing...")
      progressDialog!!.setMessage("Please wait...")
      progressDialog!!.setCanceledOnTouchOutside(false)
      // With both cancel flags off, neither the back key nor outside touches close the dialog;
      // only the callbacks or onDestroyView do.
      progressDialog!!.setCancelable(false)
      progressDialog!!.show()
      val call: Call<LoanHistoryResponse>? =
        apiInterface?.getLoanHistory(validate!!.RetriveSharepreferenceString(AppSP.key)!!)
      pendingCall = call
      call?.enqueue(object : Callback<LoanHistoryResponse?> {
        override fun onResponse(
          call: Call<LoanHistoryResponse?>,
          response: Response<LoanHistoryResponse?>
        ) {
          val statusCode = response.code()
          when (statusCode) {
            200 -> {
              // A null body, or a success value that is false or null, falls through to the
              // "Authorization failed" toast.
              if (response.body() != null && response.body()!!
                  .success == true
              ) {
                val close = response.body()!!.close
                // close is read with !!. An empty list leaves the recycler without an adapter, so
                // nothing is listed, but the dialog still closes.
                if (close!!.size > 0) {
                  root.findViewById<RecyclerView>(R.id.rvPaidList).setLayoutManager(
                    LinearLayoutManager(
                      requireContext()
                    )
                  )
                  root.findViewById<RecyclerView>(R.id.rvPaidList).adapter =
                    PaidLoanAdapter(requireContext(), close)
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
            // The HTTP reason phrase is appended to the text with no separator.
            500 -> {
              progressDialog!!.dismiss()
              Log.d("Error code", "500")
              Toast.makeText(
                requireActivity(),
                "internal server error" + response.message(), Toast.LENGTH_LONG
              ).show()
            }
            404 -> {
              progressDialog!!.dismiss()
              Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
              Log.d("Error code", "404")
            }
            else -> {
              progressDialog!!.dismiss()
              Log.d("Error code", "Else")
              Toast.makeText(
                requireActivity(),
                "" + response.message(), Toast.LENGTH_LONG
              ).show()
            }
          }
        } //onResponse closed
        // A network or parse failure closes the dialog and says so, unless the view went first.
        override fun onFailure(call: Call<LoanHistoryResponse?>, t: Throwable) {
          t.printStackTrace()
          progressDialog!!.dismiss()
          if (!call.isCanceled)
            Toast.makeText(requireActivity(), "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
        }
      })
    } else Toast.makeText(
      requireContext(),
      "No Internet Connection,check your settings",
      Toast.LENGTH_SHORT
    ).show()
  }

  companion object {
    /**
     * Takes no arguments, so every instance starts the same fetch on its own.
     */
    fun newInstance(): PaidLoanFragment {
      return PaidLoanFragment()
    }
  }
}
