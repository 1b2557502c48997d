        /**
         * Fetches a Qsync session id from the NAS and stores it on the session. getQsyncCgiStatus
         * decides whether a fetch is needed and which getQsyncSid overload runs, based on cluster
         * mode. Both overloads build the connect URL the same way, append the path from
         * getCgiConnectPath, and send a GET with the Qsync user agent. The CommonFunctions parser
         * then reads the response. On success, session.qsyncSid gets the returned sid, or "" if
         * none, and the result is 0. Most failures clear qsyncSid and return 2 or a mapped error
         * code.
         */
        var APP_VERSION: String = "3.0.0"
        /**
         * Both getQsyncSid overloads pass true, so they always send the Qsync agent string.
         */
        fun getUserAgent(isQsyncPath: Boolean): String =
            if (isQsyncPath) "QNAP Qsync for Android 3.0.0"
            else "QNAP Qfile for Android 3.0.0"

        /**
         * The !! throws if getAndroidId returns null. An empty id is replaced by the literal
         * "android_id", which every such device then shares.
         */
        fun getDeviceUUID(ctx: Context): String {
            val deviceUUID = QCL_AndroidDevice.getAndroidId(ctx)!!

            if (deviceUUID.length > 0) {
                return deviceUUID
            }

            return "android_id"
        }
        /**
         * Returns 4 with no session. Returns 0 after storing the sid when the error code parses to
         * 0. Returns the Qsync mapping of the tag when the code is not numeric, and leaves
         * qsyncSid untouched in that case. A non-zero code, a failed request or any exception
         * falls through to clear qsyncSid and return 2.
         */
        @Deprecated(message = "this is shared code, for qsync only")
    override fun getQsyncSid(session: QCL_Session?, resultCtrl: QBW_CommandResultController?): Int {
        if (session == null) return 4

        try {
            var destUrl: String? = null
            val host = session.server.lastConnectAddr
            val ssl = session.server.isSSL
            // An empty lastConnectAddr falls back to getSSL() plus serverHost, port and
            // getPortNum. Otherwise the scheme comes from isSSL and is joined to the stored
            // address.
            if (host == "") {
                destUrl = (session.getSSL() + session.serverHost + session.port
                        + getPortNum(session))
            } else {
                destUrl = ((if (ssl) "https://" else "http://")
                        + host + getPortNum(session))
            }
            destUrl += getCgiConnectPath(session.server.isQsyncClusterMode)
            if (destUrl.length > 0) {
                DebugLog.log("destUrl: " + destUrl)
                val result = Connections.doGet(
                    destUrl,
                    session.server.isSslCertificatePass,
                    0,
                    session.server.getUniqueID(),
                    getUserAgent(true),
                    session.getXForwardIp(),
                    resultCtrl
                )
                // Only a successful, non-empty response is parsed; anything else falls through to
                // the clearing below.
                if (result is ConnectResult.Success && result.data.length > 0) {
                    DebugLog.log("response: " + result.data)
                    val pf = CommonFunctions(result.data)
                    val errTag: String = pf.getErrorCode()

                    try {
                        val aFlag = errTag.toInt()
                        if (aFlag == 0) {
                            val qsyncSid = pf.getStringValue("sid")
                            DebugLog.log("qsyncSid: $qsyncSid")
                            if (qsyncSid != null) {
                                session.qsyncSid = qsyncSid
                            } else {
                                session.qsyncSid = ""
                            }
                            return 0
                        }
                    } catch (e: NumberFormatException) {
                        DebugLog.log(e)
                        return pf.getQsyncErrorCode(errTag)
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }
        session.qsyncSid = ""

        return 2
    }



    /**
     * This overload also checks the connect status against the status the caller expects. It uses
     * the timeout for login method 1 and maps non-numeric tags by firmware version.
     */
    @Deprecated(message = "this is shared code, for qsync only")
    fun getQsyncSid(
        session: QCL_Session,
        retries: Int,
        qsyncStatus: Int,
        resultCtrl: QBW_CommandResultController?
    ): Int {
        var destUrl: String? = null
        val host: String = session.server.lastConnectAddr
        val ssl: Boolean = session.server.isSSL
        if (host == "") {
            destUrl = (session.getSSL() + session.serverHost + session.port
                    + getPortNum(session))
        } else {
            destUrl = ((if (ssl) "https://" else "http://")
                    + host + getPortNum(session))
        }
        destUrl += getCgiConnectPath(session.server.isQsyncClusterMode)
        if (destUrl.length > 0) {
            DebugLog.log("destUrl: " + destUrl)
            val result = Connections.doGet(
                destUrl,
                session.server.isSslCertificatePass,
                Connections.getTimeoutFromLoginMethod(1),
                session.server.getUniqueID(),
                getUserAgent(true),
                session.getXForwardIp(),
                resultCtrl
            )
            if (result is ConnectResult.Success && (result.data.length > 0)) {
                DebugLog.log("response: " + result.data)
                val ifs = CommonFunctions(result.data)
                var errTag: String? = null
                val validNASFwVersion: Boolean = QCL_FirmwareParserUtil.validNASFWversion("4",
                    session.server.getFwVersion()
                )
                // The admin check runs only when retries equals QSYNC_TS_CHECK. It sets error and
                // fills the login message, from the response when the firmware passes the "4"
                // check and the tag reads "admin", otherwise from the account-disabled string. It
                // then returns 2 without clearing qsyncSid.
                if (QnaplusCommandConstant.QSYNC_TS_CHECK == retries && ifs.isNeedAdminToLogin(
                        getUserAgent(true)
                    )
                ) {
                    error = QnapControlConstantReal.QCL_COMMAND_ERROR_NEED_ADMIN
                    try {
                        if (validNASFwVersion && "admin" == ifs.getStringValue(
                                QnaplusCommandConstant.CONNECT_LOGIN_MESSAGE_TAG)
                        ) {
                            resultCtrl?.setLoginMessage(
                                ifs.getHtmlValue(QnaplusCommandConstant.CONNECT_LOGIN_MESSAGE_TAG)
                            )
                        } else {
                            resultCtrl?.setLoginMessage(
                                MyApplication.getInstance().getResources()
                                    .getString(R.string.account_setting_disabled)
                            )
                        }
                    } catch (e: Exception) {
                        DebugLog.log(e)
                    }
                    return 2
                }

                try {
                    errTag = ifs.getStringValue(QnaplusCommandConstant.CONNECT_ERROR_CODE_TAG)
                    val aFlag = errTag.toInt().toLong()
                    if (aFlag == 0L) {
                        errTag =
                            ifs.getStringValue(QnaplusCommandConstant.QSYNC_CONNECT_STATUS_TAG)
                        val status: Int = Integer.parseInt(errTag)
                        // When the caller expects CONNECTED, the status is returned raw and no sid
                        // is stored. On a mismatch, CONNECTING, daemon-not-ready (split by
                        // firmware) and server-not-found map to their error codes, and any other
                        // mismatch gives 2. Only a matching status stores the sid and returns 0.
                        if (QnaplusCommandConstant.QSYNC_STATUS_CONNECTED == qsyncStatus) {
                            return status
                        } else if (status != qsyncStatus) {
                            if (status == QnaplusCommandConstant.QSYNC_STATUS_CONNECTING) {
                                return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_CONNECTING
                            } else if (status == QnaplusCommandConstant.QSNYC_STATUS_DEAMON_NOT_READY) {
                                if (validNASFwVersion) {
                                    return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_V30_SERVICE_NOT_RUN
                                } else {
                                    return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_SERVICE_NOT_RUN
                                }
                            } else if (status == QnaplusCommandConstant.QSNYC_STATUS_SERVER_NOT_FOUND) {
                                return QnapControlConstantReal.QCL_COMMAND_ERROR_QSYNC_DAEMON_SERVER_NOT_FOUND
                            }
                            return 2
                        }

                        val qsyncSid = ifs.getStringValue("sid")
                        DebugLog.log("qsyncSid: $qsyncSid")
                        if (qsyncSid != null) {
                            session.qsyncSid = qsyncSid
                        } else {
                            session.qsyncSid = ""
                        }
                        return 0
                    }
                } catch (e: NumberFormatException) {
                    DebugLog.log(e)
                    if (errTag == null) {
                        session.qsyncSid = ""
                        return 2
                    }
                    // errTag holds whichever tag failed to parse, the error code or the status,
                    // because it is reassigned before the status parse. Firmware passing the "4"
                    // check uses the v3.0 mapping.
                    if (validNASFwVersion) {
                        return ifs.getQsyncV30ErrorCode(errTag!!)
                    } else {
                        return ifs.getQsyncErrorCode(errTag!!)
                    }
                }
            }
        }

        // Reached for a failed or empty response or a non-zero error code.
        session.qsyncSid = ""
        return 2
    }

    /**
     * Cluster mode uses the qsync2 connect endpoint; otherwise the file manager login CGI is used.
     */
    private fun getCgiConnectPath(isQsyncCluster: Boolean): String =
        if (isQsyncCluster)
            "/cgi-bin/qsync2/cgi/connect"
        else
            "/cgi-bin/filemanager/wfm2Login.cgi"



    /**
     * tryAgain returns 2 with no request. A null session or a non-empty qsyncSid returns 0.
     * Otherwise cluster servers call the status overload with retries 1 and CONNECTING expected,
     * and other servers call the simple overload.
     */
    @Deprecated(message = "this is shared code, for qsync only")
    fun getQsyncCgiStatus(
        session: QCL_Session?,
        tryAgain: Boolean,
        resultCtrl: QBW_CommandResultController?
    ): Int {
        if (session != null) {
            if (tryAgain) {
                return 2
            } else if (session.qsyncSid == null
                || session.qsyncSid.equals("")
                || session.qsyncSid.length == 0) {
                if (session.server.isQsyncClusterMode) {
                    return getQsyncSid(
                        session,
                        1,
                        QnaplusCommandConstant.QSYNC_STATUS_CONNECTING,
                        resultCtrl
                    )
                } else {
                    return getQsyncSid(session, resultCtrl)
                }
            }
        }
        return 0;
    }

    private fun verifyQsyncSid2(user: QCL_Session, ctx: QBW_CommandResultController?) {
    }

