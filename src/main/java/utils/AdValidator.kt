/*
 * Accepts event properties only when every key is at most 64 characters and fits NAME, and every
 * value is a string, number, boolean, JSON object or JSON array. The first bad key or value
 * rejects the whole object.
 */
package utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * 检查事件属性: property names and value types
 */
class AdValidator private constructor() {

    fun isValid(properties: JSONObject): Boolean {
        for (key in properties.keys()) {
            if (key.length > MAX_NAME_LENGTH || !NAME.matches(key)) {
                return false
            }
            // JSONObject.NULL matches none of these types, so a null value fails.
            when (properties.opt(key)) {
                is String, is Number, is Boolean, is JSONObject, is JSONArray -> {}
                else -> return false
            }
        }
        return true
    }

    companion object {
        private const val MAX_NAME_LENGTH = 64
        /** A letter, or # or $ and a letter, then letters, digits or _. */
        private val NAME = Regex("[#$]?[A-Za-z][A-Za-z0-9_]*")

        val instance = AdValidator()
    }
}
