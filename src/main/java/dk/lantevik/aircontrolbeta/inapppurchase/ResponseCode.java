/*
 * Maps an integer code to its constant by ordinal, so the order of the constants must match the
 * codes.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

/**
 * Response codes of the Market billing service; the ordinal is the code.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * A code outside the list is RESULT_ERROR.
     */
    public static ResponseCode fromCode(int code) {
        ResponseCode[] values = ResponseCode.values();
        // Guards both ends, so -1 or 7 become RESULT_ERROR instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (code < 0 || code >= values.length) {
            return RESULT_ERROR;
        }
        return values[code];
    }
}
