/*
 * Lets Jackson keep the generic type CloudObject when deserializing.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import com.fasterxml.jackson.core.type.TypeReference
import com.zendavel.cloud.data.CloudObject

class CloudObjectTypeReference : TypeReference<CloudObject>()
