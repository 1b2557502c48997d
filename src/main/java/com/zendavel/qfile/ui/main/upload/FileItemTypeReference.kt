/*
 * Gives Jackson a concrete type token so it can deserialize JSON into a FileItem.
 */
package com.zendavel.qfile.ui.main.upload

import com.fasterxml.jackson.core.type.TypeReference
import com.zendavel.qfile.data.file.FileItem

class FileItemTypeReference:TypeReference<FileItem>()
