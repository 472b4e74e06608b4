/*
 * Stand-in for ShareSDK's entry point: the eight platforms, each keeping its posts in memory.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Platform[] PLATFORMS = { new SinaWeibo(), new TencentWeibo(),
            new Douban(), new Renren(), new QQ(), new QZone(), new Wechat(), new WechatMoments() };

    /**
     * Empty here, unlike ShareSDK, which sets itself up on this call.
     */
    public static void initSDK(Context context) {
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }

    public static Platform getPlatform(String name) {
        for (Platform platform : PLATFORMS) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Ignored here; ShareSDK applies these timeouts.
     */
    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }
}
