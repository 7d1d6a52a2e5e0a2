// Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils, not served).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
