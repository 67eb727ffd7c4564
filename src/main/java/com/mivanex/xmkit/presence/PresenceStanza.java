package com.mivanex.xmkit.presence;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.util.Objects;
import org.jivesoftware.smack.util.TypedCloneable;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Presence stanza that also writes channel and sessionId attributes on the presence element;
 * otherwise it serializes like standard presence.
 */
public final class PresenceStanza extends Stanza implements TypedCloneable {

    /**
     * The "presence" element.
     */
    public static final String ELEMENT = "presence";

    private String sessionId;
    private String channel;

    /**
     * The presence type of this presence stanza.
     */
    private Presence.Type type = Presence.Type.available;

    /**
     * An optional description of the presence stanza. Usually used in
     * conjunction with the presence mode.
     */
    private String status = null;

    /**
     * The priority of this presence stanza. XMPP specifies that
     * negative priorities are 'allowed', Integer.MIN_VALUE is therefore used
     * to indicate an unset priority.
     */
    private int priority = Integer.MIN_VALUE;

    /**
     * The mode of this presence stanza, or null if none is set.
     */
    private Presence.Mode mode = null;


    @Override
    public Object clone() {
        // Delegates to the copy constructor, so a clone keeps the same stanza ID.
        return copy();
    }
    @Override
    public CharSequence toXML() {
        return buildXml();
    }

    /**
     * Creates a new presence stanza with the given type.
     *
     * @param type the type.
     */
    public PresenceStanza(Presence.Type type) {
        // A null type is rejected by setType, so construction fails.
        setType(type);
    }

    /**
     * Creates a new presence stanza with a specified type, status,
     * priority, and mode.
     *
     * @param type     the type.
     * @param status   a text message describing the presence stanza.
     * @param priority the priority of the presence.
     * @param mode     the mode type for the presence stanza.
     */
    public PresenceStanza(Presence.Type type, String status, int priority, Presence.Mode mode) {
        // Priority is always set here: Integer.MIN_VALUE, the unset marker, is outside -128..128,
        // and setPriority throws on it.
        setType(type);
        setStatus(status);
        setPriority(priority);
        setMode(mode);
    }

    /**
     * Copy constructor.
     *
     * @param other the object to copy.
     */
    public PresenceStanza(PresenceStanza other) {
        // A field added to this class must also be copied here, or copies and clones lose it.
        super(other);
        type = other.type;
        status = other.status;
        priority = other.priority;
        mode = other.mode;
        sessionId = other.sessionId;
        channel = other.channel;
    }

    /**
     * Returns true if the presence type is "available", because then the
     * presence stanza is available.
     *
     * @return true if the presence type is available.
     */
    public boolean isAvailable() {
        return type == Presence.Type.available;
    }

    /**
     * Returns true if the presence type is AVAILABLE and the presence mode is
     * "away", "xa", or "dnd".
     *
     * @return true if the user's presence is available but away.
     */
    public boolean isAway() {
        // dnd counts as away; a non-available type is never away, whatever the mode.
        return type == Presence.Type.available && (mode == Presence.Mode.away || mode == Presence.Mode.xa || mode == Presence.Mode.dnd);
    }

    /**
     * Returns the type of presence. Valid presence types are defined by the
     * {@link Presence.Type} enum.
     *
     * @return the type of presence.
     */
    public Presence.Type getType() {
        return type;
    }

    /**
     * Sets the type of presence. Valid presence types are defined by the
     * {@link Presence.Type} enum.
     *
     * @param type the type of presence.
     */
    public void setType(Presence.Type type) {
        this.type = Objects.requireNonNull(type, "Type cannot be null");
    }

    /**
     * Returns the status message of the presence update.
     *
     * @return the status message of the presence update.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status message of the presence update.
     *
     * @param status the status message of the presence update.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Get the priority of the presence as an int value from -128 through 128.
     *
     * @return the priority of the presence, or Integer.MIN_VALUE if no priority is set.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Set the priority of the presence. The valid value range is -128 through 128.
     *
     * @param priority the new presence priority.
     * @throws IllegalArgumentException if the priority is outside the valid range.
     */
    public void setPriority(int priority) {
        // Both bounds are inclusive: 128 is accepted, 129 throws.
        if (priority < -128 || priority > 128) {
            throw new IllegalArgumentException("Priority value " + priority + " is not valid. Valid range is -128 through 128.");
        }
        this.priority = priority;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the mode of the presence stanza, or {@link Presence.Mode#available}
     * if no mode is set.
     *
     * @return the mode of the presence stanza.
     */
    public Presence.Mode getMode() {
        // Null and available both read as available, and buildXml writes no show element for
        // either.
        return mode == null ? Presence.Mode.available : mode;
    }

    /**
     * Sets the mode of the presence update. A null mode means that no
     * mode is written.
     *
     * @param mode the mode of the presence update.
     */
    public void setMode(Presence.Mode mode) {
        this.mode = mode;
    }

    /**
     * Builds the presence XML, including the channel and sessionId attributes.
     */
    public XmlStringBuilder buildXml() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ELEMENT);
        addCommonAttributes(buf);
        // available is the default, so it is written by omitting the type attribute.
        if (type != Presence.Type.available) {
            buf.attribute("type", type);
        }
        // A null or empty channel or sessionId is omitted rather than written as an empty
        // attribute.
        if (!TextUtils.isEmpty(channel)) {
            buf.attribute("channel", channel);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            buf.attribute("sessionId", sessionId);
        }
        // Every attribute must be added before this closes the start tag.
        buf.rightAngleBracket();
        // Output standard presence data.
        buf.optElement("status", status);
        // Integer.MIN_VALUE marks an unset priority, so no priority element is written.
        if (priority != Integer.MIN_VALUE) {
            buf.element("priority", Integer.toString(priority));
        }
        if (mode != null && mode != Presence.Mode.available) {
            buf.element("show", mode);
        }
        // Extensions and any error come after the standard children and before the closing tag.
        buf.append(getExtensionsXML());
        appendErrorIfExists(buf);
        buf.closeElement(ELEMENT);
        return buf;
    }

    /**
     * Creates a copy of this Presence stanza.
     *
     * @return a copy of itself.
     */
    public PresenceStanza copy() {
        return new PresenceStanza(this);
    }


    /**
     * Same as calling {@link #copy()} and giving the copy a new stanza ID.
     *
     * @return a copy of this presence stanza with a new stanza ID.
     */
    public PresenceStanza copyWithNewStanzaId() {
        PresenceStanza presence = copy();
        // copy() keeps the original ID; this gives the copy its own.
        presence.setStanzaId(StanzaIdUtil.newStanzaId());
        return presence;
    }

}
