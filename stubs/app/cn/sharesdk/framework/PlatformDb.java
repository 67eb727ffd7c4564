// Stand-in for the ShareSDK (Mob) sign-in SDK (not served by any registry): the signed-in user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }

    /** "m", "f", or null: the stand-in's users do not tell their gender. */
    public String getUserGender() {
        return null;
    }
}
