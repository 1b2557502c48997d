/*
 * Mutable holders for a system's model, firmware, ports, service flags and password policy; every
 * field has a default, so instances need no constructor arguments.
 */
package com.zendavel.qfile.repository.filestation.impl.qne.pojo

/**
 * Each section defaults to null and must be null-checked before use.
 */
data class qne_system (
    var code: Int = 0,
    var model:Model? = null,
    var firmware: Firmware? = null,
    var service_port: ServicePort? = null,
    var service: Service? = null,
    var password_policy: PasswordPolicy? = null
) {
    data class Model(
        var name:String ="",
        var display_name:String ="",
        var arch:String ="",
        var serial_no:String ="",
        var server_name: String ="",
        var platform:Any = Any(),
        var cuid:String =""
    )

    data class Firmware(
        var version:String = "",
        var build_date:String = "",
        var patch:Any = Any()
    )

    data class ServicePort(
        var http: Int= 0,
        var https: Int = 0
    )

    data class PasswordPolicy(
        var password_constraint:Int = 0,
        var password_constraint_letter:Int = 0,
        var password_limit_enable:Int = 0,
        var password_limit: Int =0
    )

    data class Service( var https_en: Int =0,
                        var https_force:Int =0)
}
