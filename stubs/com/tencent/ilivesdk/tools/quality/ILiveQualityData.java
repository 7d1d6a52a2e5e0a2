// Stand-in for Tencent iLive SDK's ILiveQualityData (com.tencent.ilivesdk.tools.quality, not served).
package com.tencent.ilivesdk.tools.quality;

public class ILiveQualityData {

    private final int sendKbps, sendLossRate;

    public ILiveQualityData(int sendKbps, int sendLossRate) {
        this.sendKbps = sendKbps;
        this.sendLossRate = sendLossRate;
    }

    public int getSendKbps() {
        return sendKbps;
    }

    public int getSendLossRate() {
        return sendLossRate;
    }
}
