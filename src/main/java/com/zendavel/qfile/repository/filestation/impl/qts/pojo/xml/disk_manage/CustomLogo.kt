/*
 * Holds two mutable strings that default to empty, so no-argument construction works.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

data class CustomLogo(var customFrontLogo: String = "", var customLoginLogo: String = "")
