/*
 * Runs the home screen of a loan request flow. It loads the user's limits and the amount and
 * tenure choices, quotes charges for each chosen pair, and sends a loan request with a typed UPI
 * ID. onViewCreated reads the location, wires every control and then calls fetchData, whose answer
 * fills both spinners through setAdapter. Each spinner pick stores an id in amount or tenure and
 * calls getData. A payment row saves both ids to preferences before customAlertPay, and
 * raiseRequest reads them back from there. All three requests share the progressDialog field and
 * the pendingCalls list, which onDestroyView cancels.
 */
package com.evvabex.cashcounter.main.views.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.BankResponse
import com.evvabex.cashcounter.main.model.MasterAmount
import com.evvabex.cashcounter.main.model.MasterResponse
import com.evvabex.cashcounter.main.model.MasterTenure
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import com.evvabex.cashcounter.main.util.location.GPSTracker
import com.evvabex.cashcounter.main.views.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    /**
     * Id of the chosen amount, sent with every quote. It stays "0" until the amount spinner moves
     * past its placeholder, so a tenure pick made first asks for a quote with amount "0".
     */
    var amount: String = "0"
    /**
     * Id of the chosen tenure. It starts at "1" and is sent as is when the amount spinner is
     * picked before the tenure one.
     */
    var tenure: String = "1"

    /**
     * Built in onViewCreated. Every method below dereferences it with !!, so none of them may run
     * before that.
     */
    var validate: Validate? = null


    /**
     * One slot for all three requests. Each request stores a new dialog here, and each callback
     * dismisses whatever dialog the field holds when the callback runs.
     */
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    /**
     * The requests in flight, cancelled with the view: their answers would find no screen. Both
     * spinners can ask for a quote at once, as when their selections are restored.
     */
    val pendingCalls = mutableListOf<Call<*>>()

    /**
     * Filled from fetchData's answer. The Validate helpers read these lists to turn a spinner
     * selection into the id sent to the server. Both are null until that answer arrives.
     */
    var amountList: List<MasterAmount>? = null
    var tenureList: List<MasterTenure>? = null

    /**
     * Read once from GPSTracker when the view is built and saved as text to preferences. They are
     * later sent with the loan request, along with an address looked up from them.
     */
    var latitude: Double? = null
    var longitude: Double? = null

    var gpsTracker: GPSTracker? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        gpsTracker = GPSTracker(requireContext())
        // The location is taken only here, so raiseRequest sends the position from when the view
        // was built, not from when the request is made.
        latitude = gpsTracker!!.latitude
        longitude = gpsTracker!!.longitude
        // Saved with toString, so a null coordinate is stored as the text "null".
        validate!!.SaveSharepreferenceString(AppSP.latitude, latitude.toString())
        validate!!.SaveSharepreferenceString(AppSP.longitude, longitude.toString())


        // A stored bank status of 1 picks the first notice. Any other value the helper returns
        // shows the prompt to add bank details.
        when (validate!!.RetriveSharepreferenceInt(AppSP.bankStatus)) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvNotification).text = "Requested in bank account"
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvNotification).text = "Kindly add your bank details"
            }
        }

        // Opens the payment panel only when the stored loanRequest flag is 0 and checkValidation
        // passes. Any other flag value just shows the waiting toast.
        requireView().findViewById<Button>(R.id.btn_request_loan).setOnClickListener {
            if (validate!!.RetriveSharepreferenceInt(AppSP.loanRequest) == 0) {
                if (checkValidation() == 1) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_payment_option).visibility = View.VISIBLE
                }
            } else
                Toast.makeText(
                    requireContext(),
                    "You have already request a loan please wait for approval",
                    Toast.LENGTH_LONG
                ).show()
        }

        // Saves the chosen ids under the same keys raiseRequest reads, then leaves for the bank
        // screen. This path does not call checkValidation first.
        requireView().findViewById<Button>(R.id.btn_bank_account).setOnClickListener {
            Toast.makeText(
                requireContext(),
                "Please select verified bank to request for loan",
                Toast.LENGTH_LONG
            )
                .show()
            // view here is the onViewCreated parameter, not a spinner callback's view. returnID
            // maps the spinner's selection to an id through amountList.
            val amountSelected =
                validate!!.returnID(view.findViewById(R.id.spin_amount), amountList)
            val tenureSelected =
                validate!!.returnTenureID(view.findViewById(R.id.spin_tenure), tenureList)
            validate!!.SaveSharepreferenceString(AppSP.requestAmount, amountSelected)
            validate!!.SaveSharepreferenceString(AppSP.requestTenure, tenureSelected)
            findNavController().navigate(R.id.action_home_to_bank)
        }

        // Each of the three payment rows saves the chosen ids, opens the UPI dialog with its own
        // payment code and hides the panel. The code travels through the dialog to raiseRequest.
        requireView().findViewById<TableRow>(R.id.tblPaytm).setOnClickListener {
            val amountSelected =
                validate!!.returnID(view.findViewById(R.id.spin_amount), amountList)
            val tenureSelected =
                validate!!.returnTenureID(view.findViewById(R.id.spin_tenure), tenureList)
            // These saves must come before customAlertPay, because raiseRequest reads these
            // preference keys, not the spinners.
            validate!!.SaveSharepreferenceString(AppSP.requestAmount, amountSelected)
            validate!!.SaveSharepreferenceString(AppSP.requestTenure, tenureSelected)
            customAlertPay("1")
            requireView().findViewById<RelativeLayout>(R.id.rl_payment_option).visibility = View.GONE
        }
        // Same steps as the row above, with payment code "2".
        requireView().findViewById<TableRow>(R.id.tblGpay).setOnClickListener {
            val amountSelected =
                validate!!.returnID(view.findViewById(R.id.spin_amount), amountList)
            val tenureSelected =
                validate!!.returnTenureID(view.findViewById(R.id.spin_tenure), tenureList)
            validate!!.SaveSharepreferenceString(AppSP.requestAmount, amountSelected)
            validate!!.SaveSharepreferenceString(AppSP.requestTenure, tenureSelected)
            customAlertPay("2")
            requireView().findViewById<RelativeLayout>(R.id.rl_payment_option).visibility = View.GONE
        }
        // Same steps again, with payment code "3".
        requireView().findViewById<TableRow>(R.id.tblPhonePay).setOnClickListener {
            val amountSelected =
                validate!!.returnID(view.findViewById(R.id.spin_amount), amountList)
            val tenureSelected =
                validate!!.returnTenureID(view.findViewById(R.id.spin_tenure), tenureList)
            validate!!.SaveSharepreferenceString(AppSP.requestAmount, amountSelected)
            validate!!.SaveSharepreferenceString(AppSP.requestTenure, tenureSelected)
            customAlertPay("3")
            requireView().findViewById<RelativeLayout>(R.id.rl_payment_option).visibility = View.GONE
        }

        // Closes the panel without saving anything or sending a request.
        requireView().findViewById<ImageView>(R.id.iv_exit_dialog).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_payment_option).visibility = View.GONE
        }

        requireView().findViewById<Spinner>(R.id.spin_amount)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the placeholder, so it neither changes amount nor asks for a
                // quote. For example, picking position 2 sets amount to that row's id and calls
                // getData with it and the current tenure, which is still "1" if tenure was never
                // picked.
                if (position > 0) {
                    amount =
                        validate!!.returnID(requireView().findViewById<Spinner>(R.id.spin_amount), amountList)
                    getData(amount, tenure)
                }

            }
        }

        requireView().findViewById<Spinner>(R.id.spin_tenure)?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Mirrors the amount listener: position 0 is ignored, and any other pick replaces
                // tenure and requests a new quote with the current amount.
                if (position > 0) {
                    tenure =
                        validate!!.returnTenureID(requireView().findViewById<Spinner>(R.id.spin_tenure), tenureList)
                    getData(amount, tenure)
                }

            }
        }

        // Runs after the listeners are attached, so any selection the spinners report once
        // setAdapter fills them passes through the position checks above.
        fetchData()
    }

    override fun onDestroyView() {
        // Retrofit routes a cancelled call to its onFailure. That is why raiseRequest's onFailure
        // checks isCanceled before it touches the activity.
        pendingCalls.forEach { it.cancel() }
        // Emptied so that a recreated view starts with no calls from the old one.
        pendingCalls.clear()
        // Closes a dialog still on screen so it does not outlast the view.
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Loads the limits and both spinner lists with the stored key. With no network it only shows a
     * toast. The spinners then stay empty, so the request button cannot get past checkValidation.
     */
    private fun fetchData() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            // Not cancelable, so neither a touch outside nor back closes it; only a callback's
            // dismiss does.
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // The stored key must be present, or the !! throws before any request is made. also
            // registers the call in pendingCalls before enqueue, so it can be cancelled while it
            // is still queued.
            apiInterface?.getmasterdata(
                validate!!.RetriveSharepreferenceString(AppSP.key)!!
            )?.also { pendingCalls.add(it) }?.enqueue(object : Callback<MasterResponse> {
                override fun onFailure(call: Call<MasterResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<MasterResponse>,
                    response: Response<MasterResponse>
                ) {
                    // Retrofit gives a parsed body only for successful statuses, so the 404, 500
                    // and other branches show just the status message. A 200 whose body is missing
                    // or has success false is reported as an authorization failure.
                    when (response.code()) {
                        200 -> {
                            if (response.body()?.success == true) {
                                // Shown with a rupee prefix; for example, a user_borrow_left of
                                // 5000 appears as "₹ 5000".
                                requireView().findViewById<TextView>(R.id.tvAvailableLimit).text =
                                    "₹ " + response.body()!!.user_borrow_left
                                requireView().findViewById<TextView>(R.id.tvBorrowLimit).text =
                                    "₹ " + response.body()!!.user_borrow_limit
                                // Kept in fields so the spinner listeners and payment rows can
                                // later map selections to ids.
                                amountList = response.body()!!.amount
                                tenureList = response.body()!!.tenure

                                // The dialog is dismissed only after the spinners are filled, so
                                // the user cannot pick from empty lists while the dialog is up.
                                setAdapter(amountList, tenureList)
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
                            //Handle server not found
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            //Handle internal server error
                            Log.d("Error code", "500")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        else -> {
                            progressDialog!!.dismiss()
                            //Handle other errors
                            Log.d("Error code", "Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            })
        } else
            Toast.makeText(
                requireContext(),
                "No Internet Connection,check your settings",
                Toast.LENGTH_SHORT
            ).show()

    }

    /**
     * Asks the server for the charges of one amount and tenure pair and writes them into the
     * summary. It runs on each non-placeholder pick of either spinner. The parameters are the
     * values the listeners just passed from the amount and tenure fields.
     */
    private fun getData(amount: String, tenure: String) {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // Uses the same stored key rule and pendingCalls registration as fetchData, so this
            // call is also cancelled with the view.
            apiInterface?.getAmount(
                validate!!.RetriveSharepreferenceString(AppSP.key)!!,
                amount,
                tenure
            )?.also { pendingCalls.add(it) }?.enqueue(object : Callback<MasterResponse> {
                override fun onFailure(call: Call<MasterResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<MasterResponse>,
                    response: Response<MasterResponse>
                ) {
                    // Status handling matches fetchData: only a 200 with success true updates the
                    // summary, and every branch dismisses the dialog.
                    when (response.code()) {
                        200 -> {
                            if (response.body()?.success == true) {
                                requireView().findViewById<TextView>(R.id.tvDisbursed).text =
                                    "₹ " + response.body()!!.disbursed
                                requireView().findViewById<TextView>(R.id.tvProcessing).text =
                                    "₹ " + response.body()!!.process_fee
                                requireView().findViewById<TextView>(R.id.tvGstAmt).text =
                                    "₹ " + response.body()!!.gst_amount
                                requireView().findViewById<TextView>(R.id.tvRepay).text =
                                    "₹ " + response.body()!!.repay
                                requireView().findViewById<TextView>(R.id.tvtxncharge).text = "₹ " + response.body()!!.transaction_fee
                                requireView().findViewById<TextView>(R.id.tvinterest).text = "₹ " + response.body()!!.interest_amount
                                // The percentage goes into a label rather than an amount; for
                                // example, a gst_per of 18 shows "Total GST( 18% )".
                                requireView().findViewById<TextView>(R.id.tvGST).text = "Total GST( " + response.body()!!.gst_per + "% )"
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
                            //Handle server not found
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            //Handle internal server error
                            Log.d("Error code", "500")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        else -> {
                            progressDialog!!.dismiss()
                            //Handle other errors
                            Log.d("Error code", "Else")
                            Toast.makeText(
                                requireActivity(),
                                "" + response.message(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            })
        } else
            Toast.makeText(
                requireContext(),
                "No Internet Connection,check your settings",
                Toast.LENGTH_SHORT
            ).show()
    }

    /**
     * Fills both spinners from the lists fetchData has just stored. The listeners attached in
     * onViewCreated then report the spinners' selections through their position checks.
     */
    private fun setAdapter(amountList: List<MasterAmount>?, tenureList: List<MasterTenure>?) {
        validate!!.fillSpinner(
            requireActivity(),
            requireView().findViewById<Spinner>(R.id.spin_amount),
            amountList
        )
        validate!!.fillTenureSpinner(
            requireActivity(),
            requireView().findViewById<Spinner>(R.id.spin_tenure),
            tenureList
        )
    }

    /**
     * Makes the activity's bottom navigation visible each time this screen resumes. The cast
     * requires the host activity to be MainActivity.
     */
    override fun onResume() {
        super.onResume()
        val mainActivity = activity as MainActivity
        mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
    }

    /**
     * Returns 1 when both spinners are past the placeholder, otherwise 0. It checks amount before
     * tenure, and opens the dropdown of the first unchosen spinner so the user can pick straight
     * away. A spinner left empty, its lists not loaded, counts as unchosen.
     */
    private fun checkValidation(): Int {
        if (requireView().findViewById<Spinner>(R.id.spin_amount).selectedItemPosition <= 0) {
            Toast.makeText(requireContext(), "Please select amount", Toast.LENGTH_SHORT).show()
            requireView().findViewById<Spinner>(R.id.spin_amount).performClick()
            return 0
        }
        if (requireView().findViewById<Spinner>(R.id.spin_tenure).selectedItemPosition <= 0) {
            Toast.makeText(requireContext(), "Please select tenure", Toast.LENGTH_SHORT)
                .show()
            requireView().findViewById<Spinner>(R.id.spin_tenure).performClick()
            return 0
        }
        return 1
    }

    /**
     * Asks for a UPI ID in a dialog. An empty field only shows a toast and leaves the dialog open.
     * Any non-empty text is passed to raiseRequest with the payment code, and the dialog closes. A
     * touch outside does not close it, but back still can, since only setCanceledOnTouchOutside is
     * set.
     */
    fun customAlertPay(paymentType: String) {
        val inflater = LayoutInflater.from(requireContext())
        // The parent is null because the AlertDialog provides the container for this view.
        val dialogView = inflater.inflate(R.layout.upi_dialog, null)
        val mBuilder = AlertDialog.Builder(requireContext())
            .setView(dialogView)
        val mAlertDialog = mBuilder.show()
        mAlertDialog.setCanceledOnTouchOutside(false)
        dialogView.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // Only emptiness is checked, so text made of spaces is accepted.
            if (dialogView.findViewById<EditText>(R.id.et_UpiID).text.toString().isEmpty()) Toast.makeText(
                requireContext(),
                "Please enter UPI ID",
                Toast.LENGTH_SHORT
            ).show()
            else {
                raiseRequest(paymentType, dialogView.findViewById<EditText>(R.id.et_UpiID).text.toString())
                mAlertDialog.dismiss()
            }
        }

    }

    /**
     * Sends the loan request. The key, amount and tenure come from preferences, written by the
     * payment row before the dialog opened. The call adds the payment code, an empty fifth
     * argument, the typed ID, both coordinates as text and an address.
     */
    private fun raiseRequest(paymentType: String, upiID: String) {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            val key = validate!!.RetriveSharepreferenceString(AppSP.key)
            val requestAmount = validate!!.RetriveSharepreferenceString(AppSP.requestAmount)
            val requestTenure = validate!!.RetriveSharepreferenceString(AppSP.requestTenure)
            // Looked up before the call is queued, from the coordinates read in onViewCreated.
            // Both must be non-null here or the !! throws.
            val address =
                validate!!.getCompleteAddressString(requireContext(), latitude!!, longitude!!)
            apiInterface?.raiseRequest(
                key!!,
                requestAmount!!,
                requestTenure!!,
                paymentType,
                "",
                upiID,
                latitude.toString(),
                longitude.toString(),
                address
            )
                ?.also { pendingCalls.add(it) }?.enqueue(object : Callback<BankResponse> {
                    override fun onFailure(call: Call<BankResponse>, t: Throwable) {
                        t.printStackTrace()
                        progressDialog!!.dismiss()
                        // A call cancelled by onDestroyView also lands here. The check skips the
                        // alert then, because requireActivity would throw once the fragment has no
                        // activity.
                        if (!call.isCanceled) validate!!.CustomAlert("Loan Requested Failed", requireActivity())
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onResponse(
                        call: Call<BankResponse>,
                        response: Response<BankResponse>
                    ) {
                        // Status handling matches the other requests, except that a 200 answer is
                        // reported through CustomAlert instead of a toast.
                        when (response.code()) {
                            200 -> {
                                if (response.body()?.success == true) {
                                    validate!!.CustomAlert(
                                        "Loan Requested successfully !! Track your loan status in activity tab Thankyou",
                                        requireActivity()
                                    )
                                    // The saved ids are cleared only after a successful request,
                                    // so the next request needs a payment row to save them again.
                                    // On failure they stay stored.
                                    validate!!.SaveSharepreferenceString(AppSP.requestAmount, "")
                                    validate!!.SaveSharepreferenceString(AppSP.requestTenure, "")
                                    progressDialog!!.dismiss()
                                } else {
                                    validate!!.CustomAlert(
                                        "Loan Requested Failed",
                                        requireActivity()
                                    )
                                    progressDialog!!.dismiss()
                                }
                            }
                            404 -> {
                                progressDialog!!.dismiss()
                                //Handle server not found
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
                                //Handle internal server error
                                Log.d("Error code", "500")
                                Toast.makeText(
                                    requireActivity(),
                                    "" + response.message(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            else -> {
                                progressDialog!!.dismiss()
                                //Handle other errors
                                Log.d("Error code", "Else")
                                Toast.makeText(
                                    requireActivity(),
                                    "" + response.message(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                })
        } else
            Toast.makeText(
                requireContext(),
                "No Internet Connection,check your settings",
                Toast.LENGTH_SHORT
            ).show()

    }
}
