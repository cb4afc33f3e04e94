/*
 * Binds each BankModel to a card showing the bank, the account number, the IFSC with branch, and a
 * status word. It sends the card's button taps to the owning BankListFragment. The reason button
 * shows only for status 2 and the request button only for status 1, while remove shows for all.
 * listData is read as given, so changing what shows means assigning a new list and notifying the
 * adapter.
 */
package com.evvabex.cashcounter.main.views.bankdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.BankModel

/**
 * Lists the user's bank accounts with their status: 0 pending, 1 verified, 2 rejected. A verified
 * account can take the loan request, a rejected one shows its reason, and any can be removed.
 */
class BankAdapter(
    var context: Context,
    var listData: List<BankModel>,
    var fragment: BankListFragment,
    val cardView: LinearLayout
) : RecyclerView.Adapter<BankAdapter.Viewholder>() {

    class Viewholder(view: View) : RecyclerView.ViewHolder(view) {
        var cardView = view.findViewById<CardView>(R.id.cardView)
        var tvBankName = view.findViewById<TextView>(R.id.tvBankName)
        var tvAccountno = view.findViewById<TextView>(R.id.tvAccountno)
        var tvIfscName = view.findViewById<TextView>(R.id.tvIfscName)
        var tvStatus = view.findViewById<TextView>(R.id.tvStatus)
        var btnReason = view.findViewById<ImageView>(R.id.btnReason)
        var btnRequest = view.findViewById<Button>(R.id.btnRequest)
        var btnRemove = view.findViewById<Button>(R.id.btnRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(LayoutInflater.from(context).inflate(R.layout.raw_item_bank, parent, false))
    }

    /**
     * Both visibilities are set on every bind because a recycled holder keeps the state of the row
     * it showed last.
     */
    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val bank = listData[position]
        holder.tvBankName.text = bank.bank
        holder.tvAccountno.text = "A/c : " + bank.account_number
        holder.tvIfscName.text = "IFSC : " + bank.ifsc_code + "  " + bank.branch_name
        // Any status other than 1 or 2 reads as Pending, for example 0.
        holder.tvStatus.text = when (bank.status) {
            1 -> "Verified"
            2 -> "Rejected"
            else -> "Pending"
        }
        holder.btnReason.visibility = if (bank.status == 2) View.VISIBLE else View.GONE
        holder.btnRequest.visibility = if (bank.status == 1) View.VISIBLE else View.GONE
        // Each bind sets new listeners that capture this row's bank, replacing those left by the
        // holder's previous row.
        holder.btnReason.setOnClickListener {
            // A missing reason is passed as an empty string; the snack goes on the LinearLayout
            // the fragment handed in, not on the row's card.
            fragment.onSnack(cardView, bank.reason ?: "")
        }
        holder.btnRequest.setOnClickListener {
            fragment.requestRaise(bank.id!!)
        }
        holder.btnRemove.setOnClickListener {
            fragment.removeBank(bank.id!!)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }
}
