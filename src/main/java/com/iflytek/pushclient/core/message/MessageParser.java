package com.iflytek.pushclient.core.message;

import com.iflytek.pushclient.log.Logger;

import org.json.JSONObject;

/** A frame body is UTF-8 JSON {id, action, data}; anything else gives null. */
public class MessageParser {

    public static PushMessage parse(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            return new PushMessage(json.optString("id", null), json.optString("action"), json.optString("data"));
        } catch (Exception e) {
            Logger.error("MessageParser", "parse", e);
            return null;
        }
    }
}
