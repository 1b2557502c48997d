/*
 * Lets the user pick an auto-upload rule, either upload everything or upload files added from a
 * chosen date, and hands the choice back to the parent fragment manager on back press. Launch
 * arguments arrive as an Args parcel, and their three values seed RuleRadioVm through
 * UploadRuleViewModelFactory. The view model keeps the checked radio id and the chosen date in
 * LiveData bound to the layout, and picking a radio other than the date one clears the date. A
 * date click opens SelectDateDialog, whose result either stores the date or, when no date is held,
 * restores the previously checked radio.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.databinding.SettingAutouploadSelectUploadRuleBinding
import com.zendavel.qfile.ui.base.dialogfragment.SelectDateDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlin.reflect.full.createInstance

class SelectUploadRuleFragment: QBU_BaseFragment() {
    /**
     * Launch parameters read from the fragment arguments under this class's name; an initDate of
     * -1 means no date has been chosen.
     */
    class Args(
        val settingType: Int,
        val initRule: Int = 0,
        val initDate: Long = -1L
    ): Parcelable {
        /**
         * Reads the fields in the same int, int, long order that writeToParcel writes them, so
         * changing one order without the other scrambles the values.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readLong()) {

        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(settingType)
            parcel.writeInt(initRule)
            parcel.writeLong(initDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Args> {
            override fun createFromParcel(parcel: Parcel): Args {
                return Args(parcel)
            }

            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Posted to the parent fragment manager on back press under this class's name; selectRule uses
     * the same 0/1 coding that getRule returns.
     */
    class Result(
        val settingType: Int,
        val selectRule: Int = 0,
        val selectDate: Long = -1L
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readLong()) {

        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(settingType)
            parcel.writeInt(selectRule)
            parcel.writeLong(selectDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Resolved lazily on first access, so it must not be read before arguments is set; a null
     * arguments bundle throws IllegalStateException.
     */
    val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * The factory reads args when the view model is first created, so the first access to vm also
     * forces args.
     */
    val vm by viewModels<RuleRadioVm> {
        UploadRuleViewModelFactory(args.settingType,args.initRule, args.initDate)
    }
    lateinit var binding: SettingAutouploadSelectUploadRuleBinding

    /**
     * Ignores modelClass and always builds a RuleRadioVm, so it only suits this fragment's
     * viewModels call.
     */
    class UploadRuleViewModelFactory(val type:Int, val selectRule: Int, val selectDate: Long) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RuleRadioVm(type,selectRule,selectDate) as T
        }
    }

    class RuleRadioVm(val type:Int, val defaultRule:Int, startDate: Long) : ViewModel() {
        /**
         * Holds a radio button id, not a rule number; for example, an initial rule of 2 checks
         * rv_upload_all.
         */
        val selectId = MutableLiveData<Int>(getRuleIndex(defaultRule))

        val date = MutableLiveData<Long>(startDate)

        // Rule 0 uploads from a chosen date, rule 1 uploads everything
        fun getRule() : Int{
            // Any id other than the date radio, and also a null value, yields 1.
            return when(selectId.value ?: R.id.rv_upload_all) {
                R.id.rv_upload_from_date -> 0
                R.id.rv_upload_all -> 1
                else -> 1
            }
        }

        val selectDateEvent = EventClickHandler()

        /**
         * Last checked radio id other than the date one, used by the dialog result handler to undo
         * a date selection that never got a date; it stays -1 until such a radio is selected.
         */
        var dateRadioPreviousId:Int = -1

        init {
            // Runs once at registration with the initial value and then on each change, so
            // starting on upload all resets a passed-in date to -1 right away.
            selectId.observeForever {
                if(it == null || it != R.id.rv_upload_from_date){
                    date.value = -1L
                    dateRadioPreviousId = it!!
                }
            }
        }


        // Maps a stored rule to its radio button id; rules 1 and 2 both select "upload all"
        private fun getRuleIndex(rule: Int):Int{
            return when(rule){
                1,
                2 -> R.id.rv_upload_all
                0 -> R.id.rv_upload_from_date
                else -> 0
            }
        }

        /**
         * A settingType of 0 picks the photos wording; any other value picks the files wording.
         */
        fun getUploadAllString(ctx: Context):String{
            return ctx.getString(if(type == 0) R.string.upload_all_photos else R.string.upload_all_files)
        }

        // Label of the setting_select_upload_rule layout's scan-and-upload radio.
        fun getScanAndUploadString(ctx: Context): CharSequence = ctx.getString(R.string.scanning_and_uploading)

        /**
         * With a date of -1 the result is only the title; with a non-negative date, the formatted
         * date follows on a second line in the main blue colour.
         */
        fun getUploadFromDateString(ctx: Context, date: Long):CharSequence{
            val title =  ctx.getString(R.string.str_upload_files_added_from)
            val subTitle = if(date < 0) null else date.toFormatDate(true)
            return createTitleSubTitleColoredString(ctx,title,subTitle, R.color.dn_mainBlue)
        }

        /**
         * Only the subtitle gets a colour span, covering its whole length, and the title is
         * appended without styling.
         */
        private fun createTitleSubTitleColoredString(ctx:Context, title:String, subTitle:String?, @ColorRes subTitleColorRes:Int = R.color.dn_textColorSecondary) : CharSequence{
            val builder = SpannableStringBuilder()
            builder.append(title)
            val titleColor = ContextCompat.getColor(ctx, R.color.dn_textColorPrimary)
            if(subTitle != null){
                val subTitleSpan = SpannableString(subTitle)
                subTitleSpan.setSpan(
                    ForegroundColorSpan(
                        ctx.resources.getColor(subTitleColorRes)),
                        0,subTitleSpan.length,0)
                builder.append("\n")
                    .append(subTitleSpan)
            }
            return builder
        }
    }


    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       binding = SettingAutouploadSelectUploadRuleBinding.inflate(inflater,container,false)
        // Giving the binding the view lifecycle owner lets the layout's LiveData bindings update
        // while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
       return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.upload_policy))

        vm.selectDateEvent.event.observe(viewLifecycleOwner, EventObserver{
            // Passes the current date, or -1 when none is held, so the dialog can start from the
            // existing choice.
            val args = SelectDateDialog.Args(vm.date.value ?: -1L)
            val bundle = Bundle().also {
                it.putParcelable(SelectDateDialog.Args::class.java.name, args)
            }
            SelectDateDialog::class.createInstance()
                .apply { arguments = bundle }
                .show(childFragmentManager,null)
        })

        val requestKey = SelectDateDialog.Result::class.java.name
        val bundleResultKey = SelectDateDialog.Result::class.java.name
        // Listens on the child fragment manager because the dialog is shown there, and tying the
        // listener to viewLifecycleOwner drops it when the view is destroyed.
        childFragmentManager.setFragmentResultListener(requestKey,viewLifecycleOwner){ rKey, result ->
            if(rKey == requestKey){
                (result.getParcelable(bundleResultKey) as? SelectDateDialog.Result)?.run {
                    // A non-negative dateMs is stored. A negative dateMs while the held date is -1
                    // sets the radio back to dateRadioPreviousId. A negative dateMs while a date
                    // is already held changes nothing.
                    when {
                        dateMs >= 0 -> {
                            vm.date.value = dateMs
                        }
                        (vm.date.value ?: 0) < 0 ->{
                            vm.selectId.value = vm.dateRadioPreviousId
                        }
                    }

                } ?: run { Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleResultKey") }
            }
        }
    }

    override fun doOnBackPress(): Boolean {
        // A null date is sent as 0, while a date cleared by choosing another radio is sent as -1.
        val result = Result(args.settingType, vm.getRule(), vm.date.value ?: 0L)
        parentFragmentManager.setFragmentResult(
            Result::class.java.name, bundleOf(
                Result::class.java.name to result
            )
        )
        return false
    }

    override fun doOnViewDestroyed() {

    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }
}
