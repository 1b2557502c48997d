/*
 * Holds one ObjectMapper, built once when the class loads and shared by every caller, so all of
 * them get the same modules and settings.
 */
package com.lanmetro.common.library.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

/** The shared JSON mapper (Kotlin classes supported, unknown fields ignored). */
public class QCL_JacksonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new KotlinModule.Builder().build())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Returns the same instance every time, so any configuration change made here reaches every
     * other user.
     */
    public static ObjectMapper getJsonMapper() {
        return MAPPER;
    }
}
