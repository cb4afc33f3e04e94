/*
 * Binds a list of CloseModel records to cards that show the repay amount, close date and disbursed
 * date, and opens a detail dialog when a card is tapped. The row's payment_type picks the dialog:
 * the value 4 opens the bank view with account, bank, branch, IFSC and transaction fields, and any
 * other value opens the UPI view with the UPI id and transaction id. Both dialogs fill their
 * fields straight from listData at the tapped position. Touching outside does not close them, so
 * they close through their OK button.
 */
package com.evvabex.cashcounter.main.views.history

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.CloseModel
import com.evvabex.cashcounter.main.util.Validate

class PaidLoanAdapter(
  var context: Context,
  var listData: List<CloseModel>
) : RecyclerView.Adapter<PaidLoanAdapter.Viewholder>() {
  var validate: Validate? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
    validate = Validate(context)
    val view: View =
      LayoutInflater.from(context).inflate(R.layout.raw_item_paid_loan, parent, false)
    return Viewholder(view)
  }

  override fun onBindViewHolder(holder: Viewholder, position: Int) {
    // payment_type is read at bind time and captured by the click listener, so the dialog kind
    // follows the value the row had when it was last bound.
    val paymentType = listData.get(position).payment_type
    // The card shows repay, not amount, with "Request" on a second line; for example, a repay of
    // 1200 reads "₹ 1200" and then " Request".
    holder.tvAmount.setText("₹ " + listData.get(position).repay + "\n Request")
    holder.tvPaidDate.setText("Close : " + listData.get(position).close_date)
    holder.tvDisbursedDate.setText("Disbursed : " + listData.get(position).disbured_date)
    holder.cardView.setOnClickListener(View.OnClickListener {
      // Only the exact value 4 selects the bank dialog; for example, types 1 or 2 both open the
      // UPI dialog.
      if (paymentType != 4) CustomAlertUpi(position) else CustomeAlertBank(
        position
      )
    })
  }

  /**
   * Every bank field is read with !!, so this dialog expects the row's bank to be set and throws a
   * NullPointerException when it is null.
   */
  private fun CustomeAlertBank(position: Int) {
    val view = LayoutInflater.from(context).inflate(R.layout.bank_request_history, null)
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
      .setView(view)
    // The dialog is shown before any lookups, and the TextViews are then found through the dialog,
    // whose content now holds the inflated layout.
    val mAlertDialog = builder.show()
    mAlertDialog.setCanceledOnTouchOutside(false)

    val tvAmount = mAlertDialog.findViewById<TextView>(R.id.tvAmount1)
    tvAmount.setText("₹ " + listData[position].amount)

    val tvTenure = mAlertDialog.findViewById<TextView>(R.id.tvTenure1)
    // Tenure is joined to "days" with no space, so a tenure of "30" reads "30days".
    tvTenure.setText(listData[position].tenure + "days")

    val tvAccountNo = mAlertDialog.findViewById<TextView>(R.id.tvAccountno)
    tvAccountNo.setText(listData[position].bank!!.account_number)

    val tvBankName = mAlertDialog.findViewById<TextView>(R.id.tvBankName)
    tvBankName.setText(listData[position].bank!!.name)

    val tvBranchname = mAlertDialog.findViewById<TextView>(R.id.tvBranchName)
    tvBranchname.setText(listData[position].bank!!.branch_name)

    val tvIfscCode = mAlertDialog.findViewById<TextView>(R.id.tvIfscName)
    tvIfscCode.setText(listData[position].bank!!.ifsc_code)

    val txnId = mAlertDialog.findViewById<TextView>(R.id.tvtxnID)
    txnId.setText(listData[position].transaction_id)

    // The OK button is found on the inflated view itself, which is the same hierarchy the dialog
    // shows.
    val btnOk = view.findViewById<Button>(R.id.btnOk1)
    btnOk.setOnClickListener(View.OnClickListener { mAlertDialog.dismiss() })
  }

  /**
   * Works like the bank dialog but reads no bank fields, so a row with a null bank opens here
   * without error.
   */
  private fun CustomAlertUpi(position: Int) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.upi_request_history, null)
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
      .setView(view)
    val mAlertDialog = builder.show()
    mAlertDialog.setCanceledOnTouchOutside(false)

    val tvAmount = mAlertDialog.findViewById<TextView>(R.id.tvAmount)
    tvAmount.setText("₹ " + listData[position].amount)

    val tvTxnid = mAlertDialog.findViewById<TextView>(R.id.tvtxnID1)
    tvTxnid.setText(listData[position].transaction_id)

    val tvTenure = mAlertDialog.findViewById<TextView>(R.id.tvTenure)
    tvTenure.setText(listData[position].tenure + "days")

    val tvUpi = mAlertDialog.findViewById<TextView>(R.id.tvUpi)
    tvUpi.setText(listData[position].upi_id)

    val btnOk = view.findViewById<Button>(R.id.btnOk)
    btnOk.setOnClickListener(View.OnClickListener { mAlertDialog.dismiss() })
  }

  override fun getItemCount(): Int {
    return listData.size
  }

  /**
   * Looks up the four views of one card once, in init, so binding only sets text and the click
   * listener.
   */
  class Viewholder(view: View) : RecyclerView.ViewHolder(view) {
    var tvAmount: TextView
    var tvDisbursedDate: TextView
    var tvPaidDate: TextView
    var cardView: CardView

    init {
      cardView = view.findViewById<CardView>(R.id.cardView)
      tvAmount = view.findViewById<TextView>(R.id.tvAmount)
      tvDisbursedDate = view.findViewById<TextView>(R.id.tvDisbursedDate)
      tvPaidDate = view.findViewById<TextView>(R.id.tvPaidDate)
    }
  }
}
