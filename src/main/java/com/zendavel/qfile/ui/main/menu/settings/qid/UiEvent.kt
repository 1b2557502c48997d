/*
 * A closed set of UI events for the QID settings screens; data classes carry login details, a
 * biometric result code or a name, and objects carry nothing.
 */
package com.zendavel.qfile.ui.main.menu.settings.qid

/**
 * UI events for QID Settings
 */
sealed class UiEvent {

    data class LoginQid(val qid: String, val site: String, val qidAccount: String) : UiEvent()
	data class CheckBiometricCapabilityResult(val biometricResultCode: Int) : UiEvent()
	object ExceedBiometricTokenLimitation : UiEvent()
	object UnhandledError : UiEvent()
	object EnableBiometricFail : UiEvent()
	data class DisableBiometricAuthenticationFinish(val qidName:String) : UiEvent()

}
