/*
 * Runs the base regression fragment with a Qfile command executor and a fixed version string, then
 * sets the toolbar title after the base view setup.
 */
package com.zendavel.qfile.ui.aichat

import android.os.Bundle
import android.view.View
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatCommandExecutor
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.wrapper2.aichat.test.QBW_AiChatRegressionFragment

/**
 * Qfile wrapper for the base AI chat regression fragment.
 */
class QfileAiChatRegressionFragment : QBW_AiChatRegressionFragment() {

    /**
     * The folder supplier always returns null, so commands run without a current folder.
     */
    override fun provideExecutor(): QBU_AiChatCommandExecutor =
        QfileCommandExecutor(requireContext().applicationContext, { null })

    override fun provideAppVersionName(): String = "4.6.4.1201"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findToolbarOwner().setTitle("AI Model Semantic Test")
    }

}
