/*
 * Loads the signed-in user's bank accounts from the server into a RecyclerView, and can delete an
 * account or send a loan request tied to one. onViewCreated sets up the Validate helper and the
 * Retrofit interface, then calls fetchBankDetail. The three network methods share one shape: check
 * connectivity, show a blocking progress dialog, enqueue a call, and branch on the HTTP status.
 * Each request overwrites the shared progressDialog and pendingCall fields, and onDestroyView
 * cancels and dismisses whichever one came last. removeBank and requestRaise are public, and the
 * fragment passes itself to BankAdapter.
 */
package com.evvabex.cashcounter.main.views.bankdetail

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.BankResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankListFragment : Fragment() {

    companion object {
        /**
         * Builds a fragment with no arguments bundle, since every input is read from shared
         * preferences through Validate.
         */
        fun newInstance(): BankListFragment = BankListFragment()
    }

    /**
     * These three fields are null until onViewCreated assigns them, and the network methods
     * dereference validate with !!, so none of those methods may run before onViewCreated.
     */
    var apiInterface: ApiInterface? = null
    var progressDialog: ProgressDialog? = null
    var validate: Validate? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    /**
     * Holds the address text resolved by the most recent requestRaise call, and only that method
     * writes it.
     */
    var address: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bank_list_frag, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is part of this fragment's own layout, so its title is set here rather than
        // by the activity.
        requireView().findViewById<TextView>(R.id.toolbar_title).text = "Bank Accounts"
        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()

        // Hides the toolbar menu icon, which has no use on this screen.
        requireView().findViewById<ImageView>(R.id.iv_menu).visibility = View.GONE

        // The add button only navigates along the detail_to_add_bank action and makes no request.
        requireView().findViewById<Button>(R.id.btn_add_new_account).setOnClickListener{
            findNavController().navigate(R.id.detail_to_add_bank)
        }

        // Runs last, once validate and apiInterface are set, because fetchBankDetail needs both.
        fetchBankDetail()

    }

    override fun onDestroyView() {
        // Cancelling makes Retrofit report onFailure for the call rather than onResponse, and
        // requestRaise checks isCanceled there to skip its alert.
        pendingCall?.cancel()
        // Dismissed here so no dialog stays attached to the activity window after the view is
        // gone.
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    private fun fetchBankDetail(){

        // When offline, no dialog or request is made, and the list keeps whatever adapter it
        // already had.
        if (validate!!.isNetworkConnected(requireActivity())) {
            // Each request creates a new dialog and overwrites the field, so later code only
            // reaches the most recent one.
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            // Since the dialog cannot be cancelled, only the callbacks below can close it, and
            // every branch of onResponse and onFailure calls dismiss.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            // The stored key is the only argument, and the !! throws if Validate returns null for
            // it.
            val call =
                apiInterface?.getBankList(validate!!.RetriveSharepreferenceString(AppSP.key)!!)
            // Stored before enqueue so onDestroyView can cancel the call even while it is still
            // running.
            pendingCall = call
            call?.enqueue(object : Callback<BankResponse> {

                override fun onResponse(
                    call: Call<BankResponse>,
                    response: Response<BankResponse>
                ) {
                    // Retrofit calls onResponse for any HTTP status, not only 2xx. For example, a
                    // 401 goes to the else branch and shows response.message() as the toast.
                    val statusCode: Int = response.code()
                    when (statusCode) {
                        200 -> {
                            // A null body fails this check and goes to the else branch, where
                            // error then yields a null toast text.
                            if (response.body()?.success == true) {

                                val responseList = response.body()!!.list

                                // Both the layout manager and a new BankAdapter are set on every
                                // successful fetch, so a reload after removeBank rebuilds the
                                // whole list rather than changing the old adapter.
                                requireView().findViewById<RecyclerView>(R.id.rvBankList).layoutManager =
                                    LinearLayoutManager(requireContext())
                                // The adapter gets this fragment and the cardView layout together
                                // with the list.
                                requireView().findViewById<RecyclerView>(R.id.rvBankList).adapter =
                                    BankAdapter(requireContext(), responseList!!,this@BankListFragment,requireView().findViewById<LinearLayout>(R.id.cardView))

                                progressDialog!!.dismiss()

                            } else {
                                progressDialog!!.dismiss()

                                Toast.makeText(
                                    requireActivity(),
                                    response.body()?.error, Toast.LENGTH_LONG
                                )
                                    .show()

                            }

                        }
                        // A 404 shows fixed text instead of the server's message.
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code","404")
                        }
                        // For 500 and any other unhandled code, the toast shows the HTTP status
                        // message from the response.
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","500")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(), Toast.LENGTH_LONG
                            ).show()

                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(), Toast.LENGTH_LONG
                            ).show()
                        }
                    }


                }

                // Network errors and cancellations end here, and the only effect is closing the
                // dialog; no message is shown.
                override fun onFailure(call: Call<BankResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()

                }
            })

        }else{
            // Offline requests are refused at once with a short toast.
            Toast.makeText(requireContext(),"No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Sends a delete for bankId and, if the body reports success, loads the whole list again
     * instead of removing one row locally.
     */
    fun removeBank(bankId: String){

        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            val call =
                apiInterface?.removeBank(validate!!.RetriveSharepreferenceString(AppSP.key)!!,bankId)
            pendingCall = call
            call?.enqueue(object : Callback<BankResponse> {

                override fun onResponse(
                    call: Call<BankResponse>,
                    response: Response<BankResponse>
                ) {
                    val statusCode: Int = response.code()
                    when (statusCode) {
                        200 -> {
                            if (response.body()?.success == true) {
                                Toast.makeText(
                                    requireContext(),
                                    "Bank remove successfully",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The dialog has to be dismissed before fetchBankDetail runs,
                                // because that call puts a new dialog into progressDialog, and
                                // dismissing afterwards would close the new one.
                                progressDialog!!.dismiss()
                                fetchBankDetail()

                            } else {
                                // The failure toast appears when success is false and also when
                                // the body is null, since the null-safe check above fails in both
                                // cases.
                                Toast.makeText(
                                    requireContext(),
                                    "Bank remove failed",
                                    Toast.LENGTH_SHORT
                                ).show()
                                progressDialog!!.dismiss()

                            }

                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code","404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","500")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(), Toast.LENGTH_LONG
                            ).show()

                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(), Toast.LENGTH_LONG
                            ).show()
                        }
                    }


                }

                override fun onFailure(call: Call<BankResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()

                }
            })

        }else{
            Toast.makeText(requireContext(),"No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Sends a loan request for bankId using the amount, tenure and coordinates saved earlier in
     * shared preferences.
     */
    fun requestRaise(bankId : String) {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            // Resolve the current address from the saved coordinates
            address = validate!!.getCompleteAddressString(requireContext(),validate!!.RetriveSharepreferenceString(AppSP.latitude)?.toDoubleOrNull()!!,validate!!.RetriveSharepreferenceString(
                AppSP.longitude)?.toDoubleOrNull()!!)

            // Argument order is key, amount, tenure, "4", bankId, "", latitude, longitude,
            // address, as HomeFragment sends them.
            val call =
                apiInterface?.raiseRequest(validate!!.RetriveSharepreferenceString(AppSP.key)!!,validate!!.RetriveSharepreferenceString(AppSP.requestAmount)!!,validate!!.RetriveSharepreferenceString(AppSP.requestTenure)!!,"4",
                    bankId,"",validate!!.RetriveSharepreferenceString(AppSP.latitude)!!,validate!!.RetriveSharepreferenceString(AppSP.longitude)!!, address)
            // Saving the call here means leaving the screen cancels the loan request as well.
            pendingCall = call
            call?.enqueue(object : Callback<BankResponse> {

                override fun onResponse(
                    call: Call<BankResponse>,
                    response: Response<BankResponse>
                ) {
                    val statusCode: Int = response.code()
                    when (statusCode) {
                        200 -> {
                            if (response.body()?.success == true) {
                                // Only a successful request clears the saved amount and tenure. On
                                // any failure branch they stay saved.
                                validate!!.CustomAlert("Loan Requested successfully !! Track your loan status in activity tab Thankyou", requireActivity())

                                validate!!.SaveSharepreferenceString(AppSP.requestAmount,"")
                                validate!!.SaveSharepreferenceString(AppSP.requestTenure,"")

                                progressDialog!!.dismiss()

                            } else {
                                // A false success flag, or a null body, shows a failure alert
                                // rather than a toast.
                                validate!!.CustomAlert("Loan Requested Failed", requireActivity())
                                progressDialog!!.dismiss()

                            }

                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code","404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","500")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(), Toast.LENGTH_LONG
                            ).show()

                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code","Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(), Toast.LENGTH_LONG
                            ).show()
                        }
                    }


                }

                // Unlike the other two methods, this one also tells the user about network
                // failures.
                override fun onFailure(call: Call<BankResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                    // A call cancelled by onDestroyView also arrives here, and the isCanceled
                    // check keeps the failure alert from opening for a screen that is already
                    // gone.
                    if (!call.isCanceled) validate!!.CustomAlert("Loan Requested Failed", requireActivity())

                }
            })

        }else{
            Toast.makeText(requireContext(),"No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Shows reason in a long Snackbar anchored to view, with a red background and white 14sp
     * message text.
     */
    fun onSnack(view : View,reason : String){
        val mySnackBar = Snackbar.make(view, reason, Snackbar.LENGTH_LONG)
        // The action is given an empty label and a null listener.
        mySnackBar.setAction("", null)
        mySnackBar.setActionTextColor(Color.BLUE)
        val snackBarView = mySnackBar.view
        snackBarView.setBackgroundColor(resources.getColor(R.color.red))
        // Looks up the Snackbar's own message TextView so its text colour and size can be changed.
        val textView = snackBarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14F
        mySnackBar.show()
    }


}
