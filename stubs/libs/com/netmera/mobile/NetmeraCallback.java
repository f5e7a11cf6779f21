// Stand-in for the Netmera SDK's NetmeraCallback (result of a background call).
package com.netmera.mobile;

public interface NetmeraCallback<T> {
    void onSuccess(T result);

    void onFail(NetmeraException exception);
}
