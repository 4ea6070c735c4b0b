package cn.ixrelia.creprice.util

import cn.ixrelia.creprice.basic.entity.FocusItemEntity
import cn.ixrelia.creprice.basic.parser.ApiResponseParser

import org.json.JSONObject

/**
 * Filter and display-helper utilities for FocusItemEntity.
 *
 * Each function parses the item's queryJson.
 */
object FocusItemFilter {

    /**
     * Whether this focus item should be visible in the list.
     * Excludes:
     *  - ifFuncarea=true
     *  - collectType="MACRO"
     */
    fun isDisplayable(item: FocusItemEntity): Boolean {
        val collectType = item.collectType
        // A malformed queryJson throws JSONException here, and nothing in this object catches it.
        val json = JSONObject(item.queryJson)
        val ifFuncarea = ApiResponseParser.optBoolean(json, "ifFuncarea")
        // The item is shown only if both hold: no ifFuncarea flag and a type other than "MACRO".
        return !ifFuncarea && collectType != "MACRO"
    }

    /**
     * Extract the distance text from queryJson ("distance" field).
     * Returns empty string if no distance is set or it is "0".
     */
    fun getDistanceText(item: FocusItemEntity): String {
        val json = JSONObject(item.queryJson)
        val distance = ApiResponseParser.optString(json, "distance")
        // "0" counts as no distance. "500" gives "距离：500 " with a trailing space.
        return if (distance.isNotEmpty() && distance != "0") {
            "距离：$distance "
        } else ""
    }

    /**
     * Whether the query has any non-empty filter fields.
     */
    fun hasAnyQueryField(item: FocusItemEntity): Boolean {
        val json = JSONObject(item.queryJson)
        val bldgarea1 = ApiResponseParser.optString(json, "bldgarea1")
        val bldgarea2 = ApiResponseParser.optString(json, "bldgarea2")
        val br = ApiResponseParser.optString(json, "br")
        val price1 = ApiResponseParser.optString(json, "price1")
        val price2 = ApiResponseParser.optString(json, "price2")
        val unitprice1 = ApiResponseParser.optString(json, "unitprice1")
        val unitprice2 = ApiResponseParser.optString(json, "unitprice2")
        val bldgcode = ApiResponseParser.optString(json, "bldgcode")
        val buildyear1 = ApiResponseParser.optString(json, "buildyear1")
        val buildyear2 = ApiResponseParser.optString(json, "buildyear2")
        val address = ApiResponseParser.optString(json, "address")

        // One non-empty field is enough. Distance and ifFuncarea are not checked here.
        return bldgcode.isNotEmpty() || bldgarea1.isNotEmpty() ||
                bldgarea2.isNotEmpty() || br.isNotEmpty() ||
                price1.isNotEmpty() || price2.isNotEmpty() ||
                unitprice1.isNotEmpty() || unitprice2.isNotEmpty() ||
                buildyear1.isNotEmpty() || buildyear2.isNotEmpty() ||
                address.isNotEmpty()
    }
}
