/*
 * Shows a list of loan requests as rows, each with its amount and a status line, and opens a
 * read-only detail dialog when a row is tapped. The dialog is chosen by payment_type: 4 gets the
 * bank-details layout, and any other value or null gets the UPI layout. The reason icon passes the
 * row's reason string back to the owning RequestLoanFragment. The fragment shows it as a snackbar
 * anchored on the LinearLayout given at construction.
 */
package com.evvabex.cashcounter.main.views.history

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.RequestModel
import com.evvabex.cashcounter.main.util.Validate

class RequestLoanAdapter(
    var context: Context,
    var listData: List<RequestModel>,
    var requestLoanFragment: RequestLoanFragment,
    val cardView: LinearLayout,
) :
    RecyclerView.Adapter<RequestLoanAdapter.Viewholder>() {
    var validate: Validate? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        validate = Validate(context)
        val view = LayoutInflater.from(context).inflate(R.layout.raw_item_request_loan, parent, false)
        return Viewholder(view)
    }

    /**
     * Fills one row from the item at position and wires both tap handlers. The lambdas capture
     * this position, so a later rebind of the same holder replaces them with handlers for its new
     * item.
     */
    override fun onBindViewHolder(holder: Viewholder, @SuppressLint("RecyclerView") position: Int) {
        val type = listData[position].payment_type

        // An amount of 5000 shows as "₹ 5000" with "Request" on a second line.
        holder.tvAmount.text = "₹ " + listData[position].amount.toString() + "\n Request"
        val reject = listData[position].reject

        // Only reject == 1 counts as rejected and reveals the tblIcon row. Every other value, 0
        // included, reads as still waiting.
        if (reject == 1) {
            holder.tvStatus.text = "Loan Reject"
            holder.tblIcon.visibility = View.VISIBLE
        } else {
            holder.tvStatus.text = "Wait For Approval"
            holder.tblIcon.visibility = View.GONE
        }

        // payment_type 4 opens the bank dialog. A type of 2, or a null type, both go to the UPI
        // dialog.
        holder.cardView.setOnClickListener {

            if (type != null) {
                if (type == 4) {
                    CustomeAlertBank(position)
                } else {
                    CustomAlertUpi(position)
                }

            } else {
                CustomAlertUpi(position)
            }
        }
        // The reason must be non-null for any row whose icon is tapped, since the !! throws
        // otherwise.
        holder.btnReason.setOnClickListener {
            requestLoanFragment.onSnack(cardView, listData[position].reason!!)
        }
    }

    /**
     * Inflates the layout without a parent and shows it through AlertDialog.Builder. The fields
     * are looked up on the dialog after show(), once the view is attached. The item's bank must be
     * non-null, as each field reads it through !!.
     */
    @SuppressLint("MissingInflatedId")
    private fun CustomeAlertBank(position: Int) {
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.bank_request_history1, null)
        val mBuilder = AlertDialog.Builder(context)
            .setView(mDialogView)
        val mAlertDialog = mBuilder.show()
        // Tapping outside leaves the dialog open, so btnOk or the back key closes it.
        mAlertDialog.setCanceledOnTouchOutside(false)
        val tvAmount = mAlertDialog.findViewById<TextView>(R.id.tvAmount1)
        val tvTenure = mAlertDialog.findViewById<TextView>(R.id.tvTenure1)
        val tvAccountno = mAlertDialog.findViewById<TextView>(R.id.tvAccountno)
        val tvBankName = mAlertDialog.findViewById<TextView>(R.id.tvBankName)
        val tvBranchName = mAlertDialog.findViewById<TextView>(R.id.tvBranchName)
        val tvIfscName = mAlertDialog.findViewById<TextView>(R.id.tvIfscName)
        tvAmount.text = "₹ " + listData[position].amount.toString()
        // A tenure of 30 shows as "30 days".
        tvTenure.text = listData[position].tenure.toString() + " days"
        tvAccountno.text = listData[position].bank!!.account_number
        tvBankName.text = listData[position].bank!!.name
        tvBranchName.text = listData[position].bank!!.branch_name
        tvIfscName.text = listData[position].bank!!.ifsc_code
        val btnOk = mDialogView.findViewById<Button>(R.id.btnOk1)
        btnOk.setOnClickListener {
            mAlertDialog.dismiss()
        }
    }

    /**
     * Follows the same flow as the bank dialog, using its own layout and ids. A null upi_id leaves
     * that field empty.
     */
    @SuppressLint("MissingInflatedId")
    private fun CustomAlertUpi(position: Int) {
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.upi_request_history1, null)
        val mBuilder = AlertDialog.Builder(context)
            .setView(mDialogView)
        val mAlertDialog = mBuilder.show()
        mAlertDialog.setCanceledOnTouchOutside(false)
        val tvAmount = mAlertDialog.findViewById<TextView>(R.id.tvAmount)
        val tvTenure = mAlertDialog.findViewById<TextView>(R.id.tvTenure)
        val tvUpi = mAlertDialog.findViewById<TextView>(R.id.tvUpi)
        tvAmount.text = "₹ " + listData[position].amount.toString()
        tvTenure.text = listData[position].tenure.toString() + " days"
        tvUpi.text = listData[position].upi_id
        val btnOk = mDialogView.findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener {
            mAlertDialog.dismiss()
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text, visibility and
     * listeners.
     */
    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView = itemView.findViewById(R.id.cardView)
        var tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        var tblIcon: TableRow = itemView.findViewById(R.id.tblIcon)
        var btnReason: ImageView = itemView.findViewById(R.id.btnReason)
    }

    override fun getItemCount(): Int {
        return listData.size
    }
}
