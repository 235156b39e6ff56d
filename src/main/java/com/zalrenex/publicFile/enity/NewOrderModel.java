package com.zalrenex.publicFile.enity;

/**
 * The order as the new-order form sends it and the server answers it: the same fields as Order.
 */
public class NewOrderModel extends Order {
}
