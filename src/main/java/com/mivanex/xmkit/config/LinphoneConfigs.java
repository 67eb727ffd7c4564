/*
 * Builds two Linphone configuration texts in INI form: a main config with network, SIP, video,
 * app, tunnel and misc settings, and an assistant config with RTP, sound, call limits and
 * account-creation rules. Each call assembles a new string from fixed values, one key=value per
 * line, with an empty line between sections. Both builders read the shared lineBreak field, so it
 * must be set before a build for that build to use it.
 */
package com.mivanex.xmkit.config;

public class LinphoneConfigs {

    /**
     * Not final: changing it changes every line ending and section gap produced by later builds.
     */
    public static String lineBreak = "\n";
    public static final String DEFAULT_HOST = "172.16.1.40";

    public static String buildMainConfig() {
        StringBuilder sb = new StringBuilder();
        sb.append("[net]").append(lineBreak);
        sb.append("download_bw=380").append(lineBreak);
        sb.append("upload_bw=380").append(lineBreak).append(lineBreak);

        sb.append("[sip]").append(lineBreak);
        // Escaped quotes keep the display name quoted in the output, and the SIP URI uses
        // unknown-host as its host.
        sb.append("contact=\"Linphone Android\" <sip:linphone.android@unknown-host>").append(lineBreak);
        sb.append("use_info=0").append(lineBreak);
        sb.append("use_ipv6=1").append(lineBreak);
        sb.append("keepalive_period=30000").append(lineBreak);
        // Setting -1 on all three transports leaves the port choice to the SIP stack, which then
        // picks a random one.
        sb.append("sip_port=-1").append(lineBreak);
        sb.append("sip_tcp_port=-1").append(lineBreak);
        sb.append("sip_tls_port=-1").append(lineBreak).append(lineBreak);

        sb.append("[video]").append(lineBreak);
        sb.append("size=qvga").append(lineBreak).append(lineBreak);

        sb.append("[app]").append(lineBreak);
        sb.append("tunnel=disabled").append(lineBreak);
        sb.append("push_notification=1").append(lineBreak);
        sb.append("auto_start=1").append(lineBreak).append(lineBreak);

        sb.append("[tunnel]").append(lineBreak);
        // The tunnel host is left empty, and tunnel=disabled in [app] above keeps the tunnel off.
        sb.append("host=").append(lineBreak);
        sb.append("port=443").append(lineBreak).append(lineBreak);

        sb.append("[misc]").append(lineBreak);
        sb.append("log_collection_upload_server_url=https://www.linphone.org:444/lft.php").append(lineBreak);
        sb.append("file_transfer_server_url=https://www.linphone.org:444/lft.php").append(lineBreak);

        // The [misc] section ends without the blank line that the other sections get.
        return sb.toString();
    }

    public static String buildAssistantConfig() {
        StringBuilder sb = new StringBuilder();
        sb.append("[net]").append(lineBreak);
        sb.append("mtu=1300").append(lineBreak).append(lineBreak);

        sb.append("[sip]").append(lineBreak);
        sb.append("guess_hostname=1").append(lineBreak);
        sb.append("register_only_when_network_is_up=1").append(lineBreak);
        sb.append("auto_net_state_mon=0").append(lineBreak);
        sb.append("auto_answer_replacing_calls=1").append(lineBreak);
        sb.append("ping_with_options=0").append(lineBreak);
        sb.append("rls_uri=sip:rls@sip.linphone.org").append(lineBreak);
        sb.append("use_rls_presence=1").append(lineBreak).append(lineBreak);

        sb.append("[rtp]").append(lineBreak);
        sb.append("audio_rtp_port=7076").append(lineBreak);
        sb.append("video_rtp_port=9078").append(lineBreak);
        sb.append("audio_jitt_comp=60").append(lineBreak);
        sb.append("video_jitt_comp=60").append(lineBreak);
        sb.append("nortp_timeout=30").append(lineBreak);
        sb.append("disable_upnp=1").append(lineBreak).append(lineBreak);

        sb.append("[sound]").append(lineBreak);
        // Sound device ids are written as keys with empty values.
        sb.append("playback_dev_id=").append(lineBreak);
        sb.append("ringer_dev_id=").append(lineBreak);
        sb.append("capture_dev_id=").append(lineBreak);
        sb.append("dtmf_player_amp=0.1").append(lineBreak);
        sb.append("ec_calibrator_cool_tones=1").append(lineBreak);

        sb.append("[misc]").append(lineBreak);
        sb.append("max_calls=10").append(lineBreak);
        sb.append("history_max_size=100").append(lineBreak).append(lineBreak);

        sb.append("[app]").append(lineBreak);
        sb.append("activation_code_length=4").append(lineBreak).append(lineBreak);

        sb.append("[in-app-purchase]").append(lineBreak);
        sb.append("server_url=https://sip3.linphone.org:444/inapp.php").append(lineBreak);
        sb.append("purchasable_items_ids=test_account_subscription").append(lineBreak).append(lineBreak);

        sb.append("[assistant]").append(lineBreak);
        sb.append("domain=sip.linphone.org").append(lineBreak);
        // The limits mix -1 with explicit bounds: usernames must be 1 to 64 characters and
        // passwords at least 1.
        sb.append("password_max_length=-1").append(lineBreak);
        sb.append("password_min_length=1").append(lineBreak);
        sb.append("username_length=-1").append(lineBreak);
        sb.append("username_max_length=64").append(lineBreak);
        sb.append("username_min_length=1").append(lineBreak);
        // The Java escape \\- writes \- into the text, so the pattern allows lowercase letters,
        // digits, underscore, dot and hyphen; "john.doe" matches, but "John" does not because of
        // the capital J.
        sb.append("username_regex=^[a-z0-9_.\\-]*$").append(lineBreak);
        sb.append("xmlrpc_url=https://sip3.linphone.org:444/wizard.php").append(lineBreak);

        return sb.toString();
    }
}
