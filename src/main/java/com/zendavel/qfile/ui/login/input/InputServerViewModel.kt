/*
 * Holds the server-login form state for the input screen, reading nearly every field from the
 * SavedStateHandle and writing it back there. canLogin is recomputed by canDoLogin whenever URL
 * validity, user-name validity or the in-progress login flag changes. Subclasses fill the port and
 * connection-method fields through the two protected update methods. The screen must pair
 * observeUserInputPasswordChange with stopObserverUserInputPassword, because the password observer
 * is registered with observeForever.
 */
package com.zendavel.qfile.ui.login.input

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.ext.getExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getInternalPortDefaultValue
import com.zendavel.qfile.common.ext.getUserInputExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getUserInputInternalPortDefaultValue
import com.zendavel.qfile.common.ext.isSecureLogin
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.datastruct.QCL_Server

open class InputServerViewModel(private val state: SavedStateHandle) : ViewModel() {

    val title = state.getLiveData("title", "")

    /**
     * 顶部Icon, 是静态Icon, 还是站点Icon
     * true: 静态Icon, false: 站点Icon
     */
    val showTopIcon = state.getLiveData("showTopIcon", true)

    /**
     * Each string is the SavedStateHandle key, and the second argument is used only when that key
     * is absent; reset() writes the same defaults back.
     */
    val url = state.getLiveData("inputUrl", "")
    private val _urlHint = MediatorLiveData<String>()
    val urlHint: LiveData<String>
        get() = _urlHint
    val userName = state.getLiveData("userName", "")
    val password = state.getLiveData("password","")
    /**
     * Drops repeated identical values, so the password observer below sees only real changes to
     * the text.
     */
    val distinctPassword = password.distinctUntilChanged()
    /**
     * 存长度跟输入的密码长度相等的"*"号, 实际显示及修改用的toggle password
     */
    var realPassword = ""

    val useSsl = state.getLiveData("useSsl", false)
    val useAutoPort = state.getLiveData("useAutoPort", true)

    val userInputInternalPort = state.getLiveData("userInputInternalPort", "")
    val userInputExternalPort = state.getLiveData("userInputExternalPort", "")

    // 是否保存密码
    val savePassword = state.getLiveData("savePassword",true)

    /**
     * Written only by the three sources added in init; see canDoLogin for the condition.
     */
    val canLogin = MediatorLiveData<Boolean>()

    @Deprecated("QfilePro V4 Spec changed, Keep this value for further use")
    val isShowPassword = MutableLiveData(false)

    @Deprecated("QfilePro V4 Spec changed, Keep this value for further use")
    val showPasswordToggle = MutableLiveData(true)

    // 是否用户使用自定义连接方式
    val useUserPreferConnectMethod = state.getLiveData("useUserPreferConnectMethod", false)
    val selectConnectionMethodClickEvent = EventClickHandler()
    /**
     * When the lambda receives true it clears the chosen type and address to 0 and "". On false it
     * posts a one-shot Event on selectConnectionMethodClickEvent. Either way it returns the value
     * it received.
     */
    val useUserPreferSwitchHandler = SwitchHandler(useUserPreferConnectMethod) {
        if (it) {
            userPreferConnectType.value = 0
            userPreferConnectMethod.value = ""
        } else {
            selectConnectionMethodClickEvent.event.value = Event(Unit)
        }
        it
    }
    // 用于在不使用第一优先级的region时显示此地区
    val showFirstPriorityRegion = MutableLiveData(false)
    /**
     * 用户优先选择的连接方式
     */
    val userPreferConnectType = state.getLiveData("userPreferConnectType", 0)
    /**
     * 用户优先选择的连接方式中选择的方式字符串(域名或ip)
     */
    val userPreferConnectMethod = state.getLiveData("userPreferConnectMethod", "")
    /**
     * Pairs the connect type with its address so one observer gets both; after reset() it emits
     * (0, "").
     */
    val userPreferConnectMethodDisplay =
        userPreferConnectType.combineAndCompute(userPreferConnectMethod) { type, method ->
            type to method
        }

    /**
     * 是否自动检测连接方式
     */
    val autoDetectBestConnectionMethods = MutableLiveData(true)
    /**
     * The lambda always returns true, whatever value it receives.
     */
    val autoDetectBestConnectionMethodsSwitchHandler = SwitchHandler(autoDetectBestConnectionMethods) {
        true
    }

    /**
     * Stored in the SavedStateHandle like the form fields, and written only by markDoingLogIn and
     * reset.
     */
    private  val _isDoingLogin = state.getLiveData("__isDoingLogin", false)

    val editable = state.getLiveData("editable", true)

    val supportLoginWithQid = state.getLiveData("supportLoginWithQid", false)

    val moreOptionClickEvent = EventClickHandler()
    val loginClickEvent = EventClickHandler()
    val scanQrCodeClickEvent = EventClickHandler()
    val loginWithQidClickEvent = EventClickHandler()
    val loginWithQidInfoClickEvent = EventClickHandler()

    /**
     * Blank counts as invalid: both null and "   " map to false.
     */
    private  val _isValidUrl = url.map {
        !it.isNullOrBlank()
    }
    private  val _isValidUseName = userName.map {
        !it.isNullOrBlank()
    }
    private  val _isValidPassword = password.map {
        !it.isNullOrBlank()
    }

    /**
     * Each source recomputes the whole condition instead of using the value it emitted, so any
     * single change reflects the current state of all three.
     */
    init {
        canLogin.addSource(_isValidUrl) {
            canLogin.value = canDoLogin()
        }
        canLogin.addSource(_isValidUseName) {
            canLogin.value = canDoLogin()
        }
        canLogin.addSource(_isDoingLogin) {
            canLogin.value = canDoLogin()
        }
    }

    /**
     * 在显示密码设置为 "是"的情况下, 需要将密码域中掺杂的"*"号去掉
     */
    private val userChangePasswordObserver = IgnoreFirstChangeObserver<String> {
        // A non-empty realPassword marks the masked state. It is cleared first, so the write
        // below, which triggers distinctPassword again, skips this branch the second time. Every
        // '*' is removed, e.g. "**ab" becomes "ab", including any the user typed.
        if (realPassword.isNotEmpty()) {
            realPassword = ""
            val temp = it.replace("*", "")
            password.value = temp
        }
        // password 被改变时, 显示密码的按钮要重新显示出来
        if (showPasswordToggle.value != true) {
            showPasswordToggle.value = true
        }
    }

    fun triggerAutoPortSwitch() {
        useAutoPort.value = !(useAutoPort.value!!)
    }

    fun observeUserInputPasswordChange() {
        // resetFirst runs before registration, so the observer's first-change handling starts over
        // for each new registration.
        userChangePasswordObserver.resetFirst()
        distinctPassword.observeForever(userChangePasswordObserver)
    }

    fun stopObserverUserInputPassword() {
        // observeForever is not tied to a lifecycle, so without this call the observer stays
        // attached to distinctPassword.
        distinctPassword.removeObserver(userChangePasswordObserver)
    }

    /**
     * showFirstPriorityRegion, supportLoginWithQid and the two deprecated fields are left
     * unchanged. canLogin ends false here, because url and userName are emptied.
     */
    fun reset() {
        title.value = ""
        showTopIcon.value = true
        url.value = ""
        userName.value = ""
        password.value = ""
        realPassword = ""
        useSsl.value = false
        useAutoPort.value = true
        userInputInternalPort.value = ""
        userInputExternalPort.value = ""
        savePassword.value = true
        useUserPreferConnectMethod.value = false
        userPreferConnectType.value = 0
        userPreferConnectMethod.value = ""
        autoDetectBestConnectionMethods.value = true
        _isDoingLogin.value = false
        editable.value = true
    }

    private fun canDoLogin(): Boolean {
        // Null validity counts as invalid, and a null in-progress flag counts as idle. For
        // example, url "nas", user "admin" and not logging in give true, and markDoingLogIn(true)
        // then makes it false. The password is not part of this check.
        return _isValidUrl.value == true &&
                _isValidUseName.value == true &&
                _isDoingLogin.value != true
    }

    fun markDoingLogIn(isLogIn: Boolean) {
        _isDoingLogin.value = isLogIn
    }

    /**
     * 选择连接方式确定事件
     */
    fun updateUserSelectConnectionMethod(connectType: Int, address: String) {
        // The flag is set before the type and address, so an observer of the flag alone still sees
        // the previous pair at that moment.
        useUserPreferConnectMethod.value = true
        userPreferConnectType.value = connectType
        userPreferConnectMethod.value = address
    }

    /**
     * 在SSL切换, 自动检查port切换等条件下, 自动更新端口信息的默认显示
     */
    protected fun updateAutoPortSetting(isSsl: Boolean, isAutoPort: Boolean, server: QCL_Server?) {
        var internalPort: Int
        var externalPort: Int
        // Auto mode stores -1. For user-entered ports there are three cases. With no server (one
        // is being added), both fields take Connections' default for the SSL state. With an
        // existing server whose SSL setting was toggled, they take that server's defaults for the
        // new state. Otherwise they take the server's stored user-input values.
        if (isAutoPort) {
            // 如果是用server返回的端口, 存入的值是-1
            internalPort = -1
            externalPort = -1
        } else {
            // 如果是用户输入的端口
            if (server == null) {
                // 如果不存在server, 说明现在是在添加server, 此时端口就是ssl状态对应的默认端口
                // 说明还没有通过后台检查端口环节, 没有用户输入, 所以将用户输入的端口也一起更新
                internalPort = Connections.getDefaultPort(isSsl)
                externalPort = Connections.getDefaultPort(isSsl)
            } else if (isSsl != server.isSecureLogin) {
                // server存在, 同时切换了SSL设置, 也是说明在切换SSL时需要更新用户输入的端口
                internalPort = server.getInternalPortDefaultValue(isSsl)
                externalPort = server.getExternalPortDefaultValue(isSsl)
            } else {
                // 自动检测端口改回到Server（编辑Server时）, 取用户输入的端口
                internalPort = server.getUserInputInternalPortDefaultValue(isSsl)
                externalPort = server.getUserInputExternalPortDefaultValue(isSsl)
            }
        }
        // Both ports are stored as text for the input fields, so auto mode shows "-1" in each.
        userInputInternalPort.value = internalPort.toString()
        userInputExternalPort.value = externalPort.toString()
    }

    /**
     * 在SSL切换, 自动检查port切换等条件下, 更新用户及连接方式的默认信息
     */
    protected fun updateUserPreferConnectionMethod(useUserMethod: Boolean, userConnectType: Int, userPreferMethod: String) {
        // 根据是否用户自选连接方式, 填入用户自选需要的参数
        if (useUserMethod) {
            // The address is kept only when the user's own method is chosen. The type is stored in
            // either case, and the flag is written last.
            userPreferConnectMethod.value = userPreferMethod
        } else {
            userPreferConnectMethod.value = ""
        }
        userPreferConnectType.value = userConnectType
        useUserPreferConnectMethod.value = useUserMethod
    }

}
