package com.lanratix.puzzlegrid;

public enum PurchaseState
{
    /**
     * This enumeration defines the various purchase states associated with an
     * in-app billing item.
     */
    PURCHASED, // purchase was successful
    CANCELED, // purchase was canceled
    REFUNDED; // purchase was refunded

    /**
     * Maps a numeric state to a constant by declaration order, so reordering the constants changes
     * the mapping.
     */
    public static PurchaseState fromOrdinal(int ordinal)
    {
        PurchaseState[] states = values();
        // Any value out of range, such as -1 or 3, maps to CANCELED.
        if (ordinal < 0 || ordinal >= states.length)
            return CANCELED;
        else
            return values()[ordinal];
    }
}
