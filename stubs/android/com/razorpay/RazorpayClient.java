/*
 * Stand-in for Razorpay's server-side Java client (razorpay-java). Razorpay's order API is a billing
 * service that can't be reached here, so this keeps only what RazorPayActivity calls: the client
 * and its Orders.create, which records the order locally. It talks to no server and takes no payment.
 */
package com.razorpay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class RazorpayClient {
    public final OrderClient Orders = new OrderClient();

    public RazorpayClient(String key, String secret) {
    }

    public static class OrderClient {
        /** A new order with a unique id, the request's amount, currency and receipt, status "created". */
        public Order create(JSONObject request) throws RazorpayException {
            try {
                JSONObject order = new JSONObject()
                        .put("id", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14))
                        .put("amount", request.opt("amount"))
                        .put("currency", request.opt("currency"))
                        .put("receipt", request.opt("receipt"))
                        .put("status", "created");
                return new Order(order);
            } catch (JSONException e) {
                throw new RazorpayException(e.getMessage());
            }
        }
    }
}
