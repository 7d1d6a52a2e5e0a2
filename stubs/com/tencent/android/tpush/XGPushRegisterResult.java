// Stand-in for Tencent XG push's XGPushRegisterResult (com.tencent.android.tpush, not served).
package com.tencent.android.tpush;

/**
 * This result is empty here, whereas XG's register result carries the device token.
 */
public class XGPushRegisterResult {
}
