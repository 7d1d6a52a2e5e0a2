// Stand-in for Tencent iLive SDK's ILiveCallBack (com.tencent.ilivesdk, not served).
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
