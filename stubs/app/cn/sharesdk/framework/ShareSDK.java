// Stand-in for the ShareSDK (Mob) sign-in SDK (not served by any registry): the platform registry.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /** The platform of that name (Wechat, QQ, SinaWeibo), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else if ("QQ".equals(name)) {
                p = new Platform(name) {
                };
            } else {
                return null;
            }
            PLATFORMS.put(name, p);
        }
        return p;
    }
}
