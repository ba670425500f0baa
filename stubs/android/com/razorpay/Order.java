/*
 * Stand-in for razorpay-java's Order (see RazorpayClient): an order recorded locally, read by key.
 */
package com.razorpay;

import org.json.JSONObject;

public class Order {
    private final JSONObject fields;

    Order(JSONObject fields) {
        this.fields = fields;
    }

    public Object get(String key) {
        return fields.opt(key);
    }
}
