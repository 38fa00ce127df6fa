package com.lanratix.puzzlegrid;

/**
 * Billing response codes whose declaration order matters: RESPONSE_CODE integers are compared
 * against ordinals, so reordering the constants changes the results.
 */
public enum ResponseCode
{
    /**
     * This enumeration defines the response codes of in-app billing
     * requests.
     */
    RESULT_OK, // 0
    RESULT_USER_CANCELED, // 1
    RESULT_SERVICE_UNAVAILABLE, // 2
    RESULT_BILLING_UNAVAILABLE, // 3
    RESULT_ITEM_UNAVAILABLE, // 4
    RESULT_DEVELOPER_ERROR, // 5
    RESULT_ERROR; // 6

    /**
     * Any value outside 0 to 6, such as 7 or -1, maps to RESULT_ERROR.
     */
    public static ResponseCode fromOrdinal(int ordinal)
    {
        ResponseCode[] responses = values();
        if (ordinal < 0 || ordinal >= responses.length)
            return RESULT_ERROR;
        else
            return values()[ordinal];
    }
}
