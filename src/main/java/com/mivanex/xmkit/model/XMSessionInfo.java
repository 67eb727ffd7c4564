/*
 * Holds a session's code, message, welcome text, id, business logo and business name, plus a list
 * of groups, each with a name and a key. Only sessionId can be read back through a getter.
 */
package com.mivanex.xmkit.model;

import java.util.List;

public class XMSessionInfo {

    private int code;
    private String message;
    private String welcome;
    private String sessionId;
    private String businessLogo;
    private String businessName;
    private List<Group> groups;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        // Leaves out welcome and businessLogo. Groups print through Group.toString, for example
        // groups = [Sales(s1)], or as null when unset.
        return "code = " + code + ", message = " + message + ", sessionId = " + sessionId
                + ", businessName = " + businessName + ", groups = " + groups;
    }

    public static class Group {
        private String name;
        private String groupKey;

        public void setName(String name) {
            this.name = name;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }

        @Override
        public String toString() {
            // Prints a group as name(key); unset fields print as null.
            return name + "(" + groupKey + ")";
        }
    }
}
