/*
 * Shows a dialog listing file names with an optional message, and a single button that reports
 * back whether upload may go ahead. Its arguments come from the fragment's arguments bundle as an
 * Args value. onViewCreated fills the list through SimpleFileList and picks the message text. The
 * positive button dismisses the dialog and posts a Result to the parent fragment manager.
 * SimpleFileList gives the RecyclerView a vertical layout and a string adapter that is fed with
 * submitList.
 */
package com.zendavel.qfile.ui.openbyintent.save_uri

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.PrepareUploadFailDialogBinding
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import kotlinx.parcelize.Parcelize

class UploadPreparationFailDialog : BaseRoundDialogFragment() {

    companion object {

        const val REQUEST_SHOW_FAIL_DIALOG = "show upload fail dialog"
    }

    override val cancelOnTouchOutside = false

    /**
     * The supplier throws IllegalStateException when the fragment has no arguments, so args must
     * not be read before arguments are set.
     */
    private val argsLazy = ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    val args: Args by argsLazy

    /**
     * A msgRes of 0 means no string resource and an empty msg means no text; onViewCreated checks
     * msgRes first.
     */
    @Parcelize
    data class Args(
        val canDoUpload: Boolean,
        val file: List<String>,
        val msgRes: Int = 0,
        val msg: String = ""
    ) : Parcelable

    @Parcelize
    data class Result(
        val canDoUpload: Boolean
    ) : Parcelable

    lateinit var binding: PrepareUploadFailDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PrepareUploadFailDialogBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every call builds a new SimpleFileList, which replaces the RecyclerView's layout manager
        // and adapter.
        SimpleFileList(binding.rvFilelist).data.submitList(args.file)

        // msgRes wins over msg: with both set, the resource string is shown; with msgRes 0 and msg
        // "", binding.message is left unset.
        if(args.msgRes != 0)
            binding.message = getString(args.msgRes)
        else if(args.msg.isNotEmpty())
            binding.message = args.msg

        binding.btnPositive.setOnClickListener(SingleClickListener({
            dismiss()
            // The result key and the bundle key are both Result's class name, so a listener must
            // use that name to receive canDoUpload.
            parentFragmentManager.setFragmentResult(Result::class.java.name, bundleOf(
                Result::class.java.name to Result(args.canDoUpload)
            ))
        }))
    }

    class SimpleFileList(
        recyclerView: RecyclerView
    ) {

        /**
         * Items are plain strings, so identity and contents are the same equality test, and equal
         * file names count as the same item.
         */
        inner class DiffCallback: DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }

        inner class ListHolder(
            val content: TextView
        ): RecyclerView.ViewHolder(content)

        inner class SimpleListAdapter: ListAdapter<String, ListHolder>(DiffCallback()) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListHolder {
                // Each row is a TextView built in code at full width and wrapped height, in the
                // secondary text color.
                val content = TextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setTextColor(ContextCompat.getColor(parent.context,R.color.dn_textColorSecondary))
                }

                return ListHolder(content)
            }

            override fun onBindViewHolder(holder: ListHolder, position: Int) {
                holder.content.text = getItem(position)
            }

        }

        /**
         * The adapter is lazy, but init reads data at once, so it is created together with the
         * list.
         */
        private val dataDelegate = lazy {
            SimpleListAdapter()
        }
        val data by dataDelegate

        init {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = data
        }
    }

}
