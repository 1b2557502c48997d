package com.zendavel.cloud.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** An object's location: its path from the space root, e.g. "/docs/2024". */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CloudObjectPath(val id: String = "", val fullPath: String = "/")
