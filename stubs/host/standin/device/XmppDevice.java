// Stand-in for the translation device's internet link (not the real firmware): an XMPP client (Smack) logged in to
// the IM server as the device's sn with the empty password, as the app's kit logs in. Each chat body from a phone is
// a command for the TranslatorDevice; its answers and pushes go back to that phone as chat messages (msgType text).
package standin.device;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.xmpp.Prosody;

/** online(device) logs the device in (attached to each phone that writes to it); offline() logs it out. */
public final class XmppDevice {
    private final TranslatorDevice device;
    private final XMPPTCPConnection connection;
    private final Map<String, TranslatorDevice.Link> phones = new ConcurrentHashMap<>();
    private final ExecutorService out = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-device-xmpp");
        t.setDaemon(true);
        return t;
    });

    private XmppDevice(TranslatorDevice device) {
        this.device = device;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(System.getProperty("itma.xmpp.host", "127.0.0.1")).setPort(Prosody.PORT).setServiceName("service.example")
                .setUsernameAndPassword(device.sn, "").setResource("device")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.addSyncStanzaListener(stanza -> {
            Message m = (Message) stanza;
            if (m.getBody() != null && m.getType() != Message.Type.error) device.receive(m.getBody(), phone(m.getFrom()));
        }, new StanzaTypeFilter(Message.class));
    }

    public static XmppDevice online(TranslatorDevice device) throws Exception {
        XmppDevice x = new XmppDevice(device);
        x.connection.connect().login();
        return x;
    }

    public void offline() {
        for (TranslatorDevice.Link l : phones.values()) device.detach(l);
        phones.clear();
        connection.disconnect();
        out.shutdown();
    }

    private TranslatorDevice.Link phone(String jid) {
        return phones.computeIfAbsent(jid, j -> {
            TranslatorDevice.Link l = json -> out.execute(() -> {
                Message m = new Message(j, Message.Type.chat);
                m.setBody(json);
                m.addExtension(child("msgType", "text"));
                m.addExtension(child("createTime", String.valueOf(System.currentTimeMillis())));
                try {
                    connection.sendStanza(m);
                } catch (SmackException.NotConnectedException ignored) {
                }
            });
            device.attach(l);
            return l;
        });
    }

    /** A bare child element of the message, in the stanza's own namespace (how the kit reads msgType etc.). */
    private static ExtensionElement child(String name, String text) {
        return new ExtensionElement() {
            public String getElementName() {
                return name;
            }

            public String getNamespace() {
                return "jabber:client";
            }

            public CharSequence toXML() {
                return "<" + name + ">" + text + "</" + name + ">";
            }
        };
    }
}
