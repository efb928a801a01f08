/*
 * Callback interface with one method that takes a response string and one that takes an exception.
 */
package com.sysarex.dgj_orders.net.https;

public interface RequestListener {
    public void onComplete(String response);

    public void onError(Exception e);
}
