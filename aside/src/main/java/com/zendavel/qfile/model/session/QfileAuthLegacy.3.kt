        /**
         * Supplies two request identity values. The first is a fixed user-agent string chosen by
         * isQsyncPath. The second is the value from QCL_AndroidDevice.getAndroidId, or the literal
         * "android_id" when that value is empty.
         */
        fun getUserAgent(isQsyncPath: Boolean): String {
            return if (isQsyncPath) {
                "QNAP Qsync for Android 3.0.0"
            } else {
                "QNAP Qfile for Android 3.0.0"
            }
        }

        fun getDeviceUUID(ctx: Context): String {
            val deviceId: String = QCL_AndroidDevice.getAndroidId(ctx)
            return if (deviceId.isNotEmpty()) {
                deviceId
            } else {
                "android_id"
            }
        }

