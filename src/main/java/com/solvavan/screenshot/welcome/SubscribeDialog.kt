/*
 * Shows the plans given through setProducts in a single-choice list with one action button. The
 * selection lives in each Product's isSelected flag, which setProducts and the row click listener
 * write and the button reads. With an Order set, the button calls the continue listener and
 * closes; without one it passes the selected plan to the subscribe listener and stays open.
 * Setters called before the view exists only store their values, and onViewCreated and the adapter
 * pick them up later.
 */
package com.solvavan.screenshot.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing2.Order
import billing2.Product
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvavan.screenshot.R
import ui.binding.BootstrapSubBottomDialogBinding

/**
 * All subscription plans of the first-run offer as a bottom sheet. One plan is selected at a time
 * (the hottest one first); the button buys it, or, once an order is known, only continues.
 */
class SubscribeDialog : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(freeTrial: Boolean, purchase: Order?): SubscribeDialog =
            SubscribeDialog().apply {
                this.freeTrial = freeTrial
                this.purchase = purchase
            }
    }

    private var freeTrial = false
    private var purchase: Order? = null
    private var products: List<Product> = emptyList()
    private var onSubscribe: ((Product) -> Unit)? = null
    private var onContinue: (() -> Unit)? = null
    private var binding: BootstrapSubBottomDialogBinding? = null

    fun setPurchase(order: Order?) {
        purchase = order
        updateButton()
    }

    fun setProducts(list: List<Product>) {
        products = list
        // Example: three plans, none selected, the second marked hottest: the second is selected.
        // An empty list selects nothing, so the button has no plan to pass on.
        if (list.isNotEmpty() && list.none { it.isSelected }) {
            (list.firstOrNull { it.isHottest } ?: list[0]).isSelected = true
        }
        // binding is null before onCreateView and after onDestroyView, so this only rebinds while
        // the list is shown.
        binding?.recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun setOnSubscribeListener(listener: (Product) -> Unit) {
        onSubscribe = listener
    }

    fun setOnContinueListener(listener: () -> Unit) {
        onContinue = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BootstrapSubBottomDialogBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        b.close.setOnClickListener { dismiss() }
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = PlanAdapter()
        b.nextLayout.setOnClickListener {
            if (purchase != null) {
                onContinue?.invoke()
                dismiss()
            } else {
                // The dialog stays open here; with no plan selected nothing happens.
                products.firstOrNull { it.isSelected }?.let { onSubscribe?.invoke(it) }
            }
        }
        // post defers the start until the view is attached and its message queue runs.
        b.animView.post { b.animView.startAnimation() }
        updateButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding lets updateButton and setProducts skip view work once the view is gone.
        binding = null
    }

    private fun updateButton() {
        val b = binding ?: return
        // The free-trial text shows only while no order is set and freeTrial is true; otherwise
        // the button reads as continue.
        b.next.setText(if (purchase == null && freeTrial) R.string.start_your_free_trial else R.string.welcome_continue)
    }

    private inner class PlanAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = products[position]
            val unit = product.timeUnit.resource
            (holder.itemView as CheckedTextView).apply {
                // A time unit resource of 0 means no suffix, so the row shows only the price.
                text = if (unit != 0) product.price + " / " + getString(unit) else product.price
                isChecked = product.isSelected
                setOnClickListener {
                    // Clearing every plan before selecting this one leaves exactly one selected,
                    // and the full rebind redraws all check marks.
                    products.forEach { it.isSelected = false }
                    product.isSelected = true
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int = products.size
    }
}
