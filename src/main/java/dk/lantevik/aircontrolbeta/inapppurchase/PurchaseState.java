/*
 * Constants are stored and read back by name, so renaming one breaks saved values.
 */
package dk.lantevik.aircontrolbeta.inapppurchase;

/**
 * State of an in-app item. The first three are the Market's order states in the order of their
 * codes (0, 1, 2); NotPurchased is an item without an order.
 */
public enum PurchaseState {
    Purchased, Canceled, Refunded, NotPurchased
}
