/*
 * Binds each OpenModel in listData to a row showing its repay amount, due date and disbursed date,
 * and gives each row two click targets. Tapping the card opens a read-only dialog chosen by
 * payment_type. Tapping the pay area opens a confirmation dialog whose button passes repay and id
 * to openLoanFragment.userpayment. Every dialog inflates its own layout and is shown at once, and
 * outside touches do not dismiss it. Listeners keep the position from bind time and index listData
 * with it, so the list must match the shown rows until they are rebound.
 */
package com.evvabex.cashcounter.main.views.history

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.OpenModel
import com.evvabex.cashcounter.main.util.Validate

/**
 * Lists open loans; tapping a card shows its payout details, and tapping the pay area asks before
 * starting a repayment through openLoanFragment.
 */
class OpenLoanAdapter(
    var context: Context,
    var listData: List<OpenModel>,
    var openLoanFragment: OpenLoanFragment
) :
    RecyclerView.Adapter<OpenLoanAdapter.Viewholder>() {

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text and listeners.
     */
    class Viewholder(view: View) : RecyclerView.ViewHolder(view) {
        var cardView = view.findViewById<CardView>(R.id.cardView)
        var tvAmount = view.findViewById<TextView>(R.id.tvAmount)
        var tvDisbursedDate = view.findViewById<TextView>(R.id.tvDisbursedDate)
        var tvDueDate = view.findViewById<TextView>(R.id.tvDueDate)
        var layPay = view.findViewById<LinearLayout>(R.id.layPay)

    }

    /**
     * Replaced with a new Validate each time a row view is created, so it holds the most recent
     * one.
     */
    var validate: Validate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        validate = Validate(context)
        return Viewholder(
            LayoutInflater.from(context).inflate(R.layout.raw_item_open_loan, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        // Read at bind time and captured by the card listener, so the dialog type follows the
        // value seen when this row was last bound.
        val typeid = listData[position].payment_type
        // For repay 500 this shows "₹ 500" on one line and " Request" on the next.
        holder.tvAmount.text = "₹ " + listData[position].repay + '\n' + " Request"
        holder.tvDueDate.text = "Due : " + listData[position].due_date
        holder.tvDisbursedDate.text = "Disbursed : " + listData[position].disbured_date

        holder.cardView.setOnClickListener {
            // Payment type 4 shows the bank details, any other type the UPI details
            if (typeid == 4) {
                CustomeAlertBank(position)

            } else {
                CustomAlertUpi(position)
            }
        }
        holder.layPay.setOnClickListener {
            customDialog(position)

        }
    }

    private fun customDialog(position: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.alert_dialoge, null)
        val builder = AlertDialog.Builder(context).setView(view)
        // Shown before the lookups below so the inflated content is attached when the dialog's
        // findViewById searches it.
        val mAlertDialog = builder.show()
        mAlertDialog.setCanceledOnTouchOutside(false)

        mAlertDialog.findViewById<TextView>(R.id.tvmsg).text = context.getString(R.string.wait_while_transaction)
        mAlertDialog.findViewById<Button>(R.id.btnDone).text = context.getString(R.string.continues)

        // The only button wired here; confirming starts the repayment for this row's item, then
        // closes the dialog.
        mAlertDialog.findViewById<Button>(R.id.btnDone).setOnClickListener {
            openLoanFragment.userpayment(listData[position].repay, listData[position].id)
            mAlertDialog.dismiss()
        }
    }

    @SuppressLint("InflateParams")
    private fun CustomeAlertBank(position: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.bank_request_history1, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val mAlertDialog = builder.show()
        mAlertDialog.setCanceledOnTouchOutside(false)
        mAlertDialog.findViewById<TextView>(R.id.tvAmount1).text = "₹ " + listData[position].amount
        mAlertDialog.findViewById<TextView>(R.id.tvDueFee1).text = "₹ " + listData[position].due_amount
        // For tenure 30 this shows "30days", with no space.
        mAlertDialog.findViewById<TextView>(R.id.tvTenure1).text = "${listData[position].tenure}days"
        // The !! on bank means a payment type 4 item must carry bank details, or tapping its card
        // throws NullPointerException.
        mAlertDialog.findViewById<TextView>(R.id.tvAccountno).text = listData[position].bank!!.account_number
        mAlertDialog.findViewById<TextView>(R.id.tvBankName).text = listData[position].bank!!.name
        mAlertDialog.findViewById<TextView>(R.id.tvBranchName).text = listData[position].bank!!.branch_name
        mAlertDialog.findViewById<TextView>(R.id.tvIfscName).text = listData[position].bank!!.ifsc_code
        // Looked up on the inflated view, the same tree the dialog displays, so the dialog lookups
        // above and this one find the same views.
        view.findViewById<Button>(R.id.btnOk1).setOnClickListener {
            mAlertDialog.dismiss()
        }
    }

    @SuppressLint("InflateParams")
    private fun CustomAlertUpi(position: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.upi_request_history1, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val mAlertDialog = builder.show()
        mAlertDialog.setCanceledOnTouchOutside(false)
        mAlertDialog.findViewById<TextView>(R.id.tvAmount).text = "₹ " + listData[position].amount
        mAlertDialog.findViewById<TextView>(R.id.tvDueFee).text = "₹ " + listData[position].due_amount
        mAlertDialog.findViewById<TextView>(R.id.tvTenure).text = "${listData[position].tenure}days"
        mAlertDialog.findViewById<TextView>(R.id.tvUpi).text = listData[position].upi_id
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            mAlertDialog.dismiss()
        }
    }

    /**
     * Reads listData.size on each call, so after listData is replaced the adapter must be notified
     * before the count is used again.
     */
    override fun getItemCount(): Int {
        return listData.size
    }
}
