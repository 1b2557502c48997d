/*
 * Shows a star-rating feedback sheet for one of three named questionnaires and sends the answer in
 * the background. The fragment reads its Args, creates the view model from them, and fills in the
 * base dialog's text from the questionnaire name. When the view model starts, it records that the
 * questionnaire was shown. On the button press, it signals the fragment to thank the user and
 * close. Meanwhile it maps the name to its questionnaire, rating and feedback UUIDs and sends them
 * with the server's model details.
 */
package com.zendavel.qfile.ui.questionnaire

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.questionnaire.QfileQuestionnaires
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.questionnaire.QBU_BaseQuestionnaireBottomSheetDialog
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.dcs.DCS_Helper
import com.lanmetro.dcs.DCS_UUID.APP
import com.lanmetro.dcs.DCS_UUID.Questionnaire.AutoUploadSatisfaction
import com.lanmetro.dcs.DCS_UUID.Questionnaire.FileBrowserSatisfaction
import com.lanmetro.dcs.DCS_UUID.Questionnaire.QsyncSatisfaction
import com.lanmetro.dcs.pojo.QuestionnaireData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QfileQuestionnaireBottomSheetDialog : QBU_BaseQuestionnaireBottomSheetDialog() {
    /**
     * Carries the questionnaire name and an optional server, so name must match one of the three
     * strings handled below.
     */
    data class Args(
        val name: String,
        val server: QCL_Server?
    ) : Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Args> =
                object : Parcelable.Creator<Args> {
                    override fun createFromParcel(parcel: Parcel): Args {
                        // Reads in the same order writeToParcel writes, first name and then
                        // server, and the non-null assertion relies on name never being written as
                        // null.
                        return Args(parcel.readString()!!, parcel.readParcelable(Args::class.java.classLoader))
                    }

                    override fun newArray(size: Int): Array<Args?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeParcelable(server, flags)
        }
    }

    class QfileQuestionnaireVm(
        val name: String,
        val server: QCL_Server?
    ) : QBU_BaseQuestionnaireBottomSheetDialog.BaseQuestionnaireVm() {
        override val steps: Float = 1f
        /**
         * The rating starts at 0, so the send button starts disabled.
         */
        override val rating = MutableLiveData(0f)
        override val userInput = MutableLiveData("")
        /**
         * Shows the current length against the limit, for example "abc" gives "3/" followed by
         * inputLengthLimit.
         */
        override val stringCount = userInput.map {
            "${it.length}/${inputLengthLimit}"
        }
        override val isButtonEnable = rating.map {
            // Enables sending only for a rating above zero and at most starNumber, so a rating of
            // 0 keeps the button off.
            it > 0 && it <= starNumber
        }
        val sendFinishEvent = LiveEvent<Unit>()

        init {
            // Record that this questionnaire has been shown to the user
            viewModelScope.launch {
                // Runs in viewModelScope, so it runs once per view model instance and is cancelled
                // if the view model is cleared first.
                QfileQuestionnaires.markPresented(name)
            }
        }

        override fun onButtonClick() {
            // The finish event is posted before the upload starts, so the sheet closes without
            // waiting for the network, and the upload runs in the application scope so it outlives
            // the dismissed dialog.
            sendFinishEvent.postValue(Unit)
            QfileApplication.appScope.launch(Dispatchers.IO) {
                val context = QfileApplication.applicationContext
                // The float rating is truncated, for example 4.0 becomes 4, and a missing value
                // becomes 0.
                val rating = rating.value?.toInt() ?: 0
                val userInput = userInput.value ?: ""
                // Any name other than the three listed throws inside the coroutine, before
                // anything is sent.
                val questionnaireUuid = when(name) {
                    "QFile File Browse satisfaction" -> FileBrowserSatisfaction.UUID
                    "QFile Qsync satisfaction" -> QsyncSatisfaction.UUID
                    "QFile AutoUpload satisfaction" -> AutoUploadSatisfaction.UUID
                    else -> throw RuntimeException("Un handle name")
                }
                val ratingUuid = when(name) {
                    "QFile File Browse satisfaction" -> FileBrowserSatisfaction.RATING
                    "QFile Qsync satisfaction" -> QsyncSatisfaction.RATING
                    "QFile AutoUpload satisfaction" -> AutoUploadSatisfaction.RATING
                    else -> throw RuntimeException("Un handle name")
                }
                val userInputUuid = when(name) {
                    "QFile File Browse satisfaction" -> FileBrowserSatisfaction.FEEDBACK
                    "QFile Qsync satisfaction" -> QsyncSatisfaction.FEEDBACK
                    "QFile AutoUpload satisfaction" -> AutoUploadSatisfaction.FEEDBACK
                    else -> throw RuntimeException("Un handle name")
                }

                // A null server gives empty strings for every field, and the third field is always
                // empty.
                val nasModel = QuestionnaireData.NasModel(
                    server?.modelName ?: "",
                    server?.displayModelName ?: "",
                    "",
                    server?.fWversion ?: ""
                )
                val appName = context.getString(R.string.app_name)
                DCS_Helper.sendQuestionnaireResult(
                    context,
                    appName,
                    APP.QFILE,
                    nasModel,
                    questionnaireUuid,
                    ratingUuid,
                    rating,
                    userInputUuid,
                    userInput
                )
            }
        }
    }

    /**
     * Looks up the Args stored under the Args class name in the fragment arguments and throws when
     * the fragment has no arguments.
     */
    val args: Args by ParcelableLazyArgument(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    /**
     * The factory builds the view model from args, and viewModels returns the same instance to
     * later lookups in this fragment.
     */
    override val ratingVm by viewModels<QfileQuestionnaireVm> {
        SimpleViewModelFactory {
            QfileQuestionnaireVm(args.name, args.server)
        }
    }

    override val title by lazy {
        getString(R.string.rate_your_experience)
    }

    override val description by lazy {
        // Uses the same three names as the upload mapping, and each text is formatted with the app
        // name.
        when (args.name) {
            "QFile File Browse satisfaction" -> {
                getString(R.string.rate_file_manager_function, getString(R.string.app_name))
            }
            "QFile Qsync satisfaction" -> {
                getString(R.string.rate_file_synchronize_function, getString(R.string.app_name))
            }
            "QFile AutoUpload satisfaction" -> {
                getString(R.string.rate_file_auto_upload_function, getString(R.string.app_name))
            }
            else -> throw RuntimeException("Un handle name")
        }
    }

    override val userInputTitle by lazy {
        getString(R.string.you_can_provide_more_detail_below)
    }

    override val userInputHint by lazy {
        getString(R.string.please_do_not_include_any_personal_information)
    }

    override val buttonText by lazy {
        getString(R.string.send)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties the observer to the sheet's view, so the toast
        // and dismiss happen only while that view exists.
        ratingVm.sendFinishEvent.observe(viewLifecycleOwner) {
            Toast.makeText(context,R.string.thx_for_sharing_feedback, Toast.LENGTH_LONG).show()
            dismiss()
        }
    }
}
