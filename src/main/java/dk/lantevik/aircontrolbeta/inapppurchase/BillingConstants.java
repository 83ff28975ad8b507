/*
 * Holds constants shared by the billing request classes; the private constructor keeps it from
 * being instantiated.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

final class BillingConstants {
    /**
     * The request id of an answer that gives none: no later response is awaited.
     */
    static final long NO_REQUEST_ID = -1L;

    private BillingConstants() {
    }
}
