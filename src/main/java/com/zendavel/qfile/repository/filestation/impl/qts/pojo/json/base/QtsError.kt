package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.base

/**
 * The error part of a QTS JSON reply. A reply that carries data has no `status` (it stays 0);
 * an error reply has only `status`, e.g. 3 when the sid has expired or 4 when permission is
 * denied.
 */
interface QtsError {
    var status: Int
}
