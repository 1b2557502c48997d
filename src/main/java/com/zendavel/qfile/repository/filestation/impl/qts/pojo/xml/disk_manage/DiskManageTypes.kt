package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

import com.zendavel.qfile.qsyncpro.json_type_ref.authLogin

/** The `<model>` element of a disk_manage.cgi reply: the same element get_extra reads. */
typealias Model = get_extra.Model

/** The `<firmware>` element, the same as in the authLogin.cgi reply. */
typealias Firmware = authLogin.Firmware
