/*
 * Holds INVALID_REQUEST_ID, -1, which billing requests return when no request id is available.
 */
package com.lanratix.puzzlegrid;

public final class BillingConstants
{
    public static long INVALID_REQUEST_ID = -1;
}
