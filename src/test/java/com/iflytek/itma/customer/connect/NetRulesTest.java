/*
 * Checks the rules beneath the network link. The first two tests work on the messaging kit
 * directly: how its message extension is written to and read from a stanza, and how a session
 * opens for one channel key and is refused for another. The last two go through
 * NetConnectPairImpl's data listeners once netHub has connected. They check that a dropped login
 * is redone after five seconds and that messages arriving together reach listeners once each, in
 * order.
 */
package com.iflytek.itma.customer.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.mivanex.xmkit.XMEngine;
import com.mivanex.xmkit.connection.ConnectionManager;
import com.mivanex.xmkit.extension.MessageExtension;
import com.mivanex.xmkit.model.XMMessage;
import com.mivanex.xmkit.model.XMSessionInfo;
import com.mivanex.xmkit.model.XMUserInfo;
import com.mivanex.xmkit.provider.MessageExtensionProvider;
import com.mivanex.xmkit.util.MessageUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The rules under the net link: the kit's message children, its session start, login again, incoming order. */
public class NetRulesTest extends NetTest {

    @Test
    public void messageChildrenGoOutEscapedInTheStanzasNamespaceAndAreReadBackOneByOne() throws Exception {
        // Providers are registered first; parseStanza below yields the extension only through
        // them.
        MessageExtensionProvider.registerProviders();
        MessageExtension out = new MessageExtension();
        out.setMsgType("image");
        out.setChannelKey("K&1");
        out.setSessionId("S<1>");
        out.setChannel("android");
        out.setFromType("client");
        out.setToType("agent");
        out.setVoiceText("say \"hi\"");
        out.setExt("e");
        Message m = new Message("sn1@service.example", Message.Type.chat);
        m.setBody("/android/1.png");
        m.addExtension(out);
        String xml = m.toXML().toString();
        // The children come out in a fixed order, and &, <, > and " in their values are written as
        // XML entities.
        assertTrue(xml, xml.contains("<msgType>image</msgType><channelKey>K&amp;1</channelKey><sessionId>S&lt;1&gt;</sessionId>"
                + "<channel>android</channel><fromType>client</fromType><toType>agent</toType><voiceText>say &quot;hi&quot;</voiceText><ext>e</ext>"));

        // The parser is given the jabber:client namespace on the message, and createTime goes in
        // as a direct child of the message, outside the extension. It is still read back as the
        // extension's timestamp.
        String wire = xml.replace("<message ", "<message xmlns='jabber:client' ").replace("</message>", "<createTime>1700000000123</createTime></message>");
        MessageExtension back = MessageExtensionProvider.getMessageExtension((Message) PacketParserUtils.parseStanza(wire));
        // The "image" string maps back to Type_Image.
        assertEquals(XMMessage.Type.Type_Image, MessageUtils.stringToType(back.getMsgType()));
        assertEquals(1700000000123L, back.getTimestamp());
        // Every child value comes back unescaped, exactly as it was set.
        assertEquals("K&1 S<1> android client agent say \"hi\" e", back.getChannelKey() + " " + back.getSessionId() + " "
                + back.getChannel() + " " + back.getFromType() + " " + back.getToType() + " " + back.getVoiceText() + " " + back.getExt());
    }

    /**
     * Builds a new engine, logs in with a fixed number under the given channel key, and returns
     * the session from onSessionReady. onError makes get throw, and no callback within 10 s makes
     * get time out. The connection is dropped in the finally block whichever way it ends.
     */
    private static XMSessionInfo session(String channelKey) throws Exception {
        CompletableFuture<XMSessionInfo> ready = new CompletableFuture<>();
        XMEngine.newInstance(RuntimeEnvironment.getApplication());
        ConnectionManager kit = new ConnectionManager(channelKey);
        kit.login("13700000001", new ConnectionManager.ConnectionCallback() {
            public void onError(int code, String desc) {
                ready.completeExceptionally(new AssertionError(code + " " + desc));
            }

            public void onDisconnected() {
            }

            public void onSessionReady(XMUserInfo user, XMSessionInfo session) {
                ready.complete(session);
            }
        });
        try {
            return ready.get(10, TimeUnit.SECONDS);
        } finally {
            kit.disconnectIfConnected();
        }
    }

    @Test
    public void theSessionStartsForAKnownChannelAndIsRefusedForAnother() throws Exception {
        XMSessionInfo session = session("YOUR_CHANNEL_KEY");
        // An accepted key gives a session whose text starts "code = 0,", with an id longer than 8
        // characters and one group, device(key).
        assertTrue(session.toString(), session.toString().startsWith("code = 0,"));
        assertTrue(session.toString(), session.getSessionId().length() > 8 && session.toString().endsWith("groups = [device(YOUR_CHANNEL_KEY)]"));
        XMSessionInfo refused = session("someone-elses-key");
        // A different key still reaches onSessionReady, not onError, but with code 60003 and a
        // null session id.
        assertTrue(refused.toString(), refused.toString().startsWith("code = 60003,") && refused.getSessionId() == null);
    }

    @Test
    public void whenTheServerDropsTheLoginTheAppLogsInAgainFiveSecondsLaterAndReachesTheDevice() throws Exception {
        // A one-element array, so the listener lambda can count.
        int[] answered = {0};
        NetConnectPairImpl.getInstance().addOnDataReceivedListener((data, message) -> {
            if (message.contains("reply_cmd_name_state")) answered[0]++;
        });
        netHub();
        // A state answer handled after the drop would mark the link up again: the drop waits until, for half a
        // second, every state the app asked for (at login and at connect) has been answered.
        long[] settled = {System.currentTimeMillis()};
        // The settled time is reset whenever fewer state replies than state requests have been
        // seen. The wait ends only after 500 ms pass with none outstanding.
        until("every state asked answered", () -> {
            if (answered[0] < device.received("cmd_name_state").size()) settled[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - settled[0] > 500;
        });
        // Counted before the kick, so a larger count later proves the app asked for the state
        // again after logging back in.
        int asked = device.received("cmd_name_state").size();
        kickPhone();
        until("logged out", () -> !NetConnectPairImpl.getInstance().isConnected());
        // Lets five seconds of clock pass, the delay the test's name gives before the app logs in
        // again.
        later(5000);
        until("logged in again", () -> NetConnectPairImpl.getInstance().isConnected() && device.received("cmd_name_state").size() > asked);
    }

    @Test
    public void messagesArrivingTogetherReachTheListenersOnceEachInOrder() throws Exception {
        netHub();
        List<String> got = new ArrayList<>();
        NetConnectPairImpl.getInstance().addOnDataReceivedListener((data, message) -> {
            // Keeps only the digits after "commandParams": from each battery reply, e.g. 50.
            if (message.contains("reply_cmd_name_battery")) got.add(message.replaceAll(".*\"commandParams\":(\\d+).*", "$1"));
        });
        device.setBattery(50);
        device.setBattery(40);
        // A real pause, so both updates are on their way before the main looper is next run.
        Thread.sleep(500);
        until("both", () -> got.size() >= 2);
        // Extra clock after both arrived, so a repeated delivery would be counted before the
        // equality check.
        later(100);
        assertEquals(List.of("50", "40"), got);
    }
}
