        /**
         * Returns a fixed user-agent string switched by isQsyncPath. It also returns a device
         * identifier from QCL_AndroidDevice.getAndroidId, which falls back to the literal
         * "android_id" when the ID is empty.
         */
        fun getUserAgent(isQsyncPath: Boolean): String {
            var userAgent = "QNAP Qfile for Android 3.0.0"
            if (isQsyncPath) {
                userAgent = "QNAP Qsync for Android 3.0.0"
            }
            return userAgent
        }

        /**
         * Gets the device uuid.
         *
         * @param ctx the ctx
         * @return the device uuid
         */
        fun getDeviceUUID(ctx: Context): String {
            var deviceId = QCL_AndroidDevice.getAndroidId(ctx)

            // The !! operator throws a NullPointerException if getAndroidId returns null; only an
            // empty ID takes the fallback.
            if (deviceId!!.isNotEmpty()) {
                return deviceId
            } else {
                deviceId = "android_id"
            }

            return deviceId
        }
    
