/*
 * Turns the DOM of a session IQ result into robot and business settings. It reads the text of the
 * robotEnable, welcome, sessionId, businessName and businessLogo children, a list of groups and a
 * fail reason attribute. Each child is read on its own, and an absent one leaves its field null,
 * except robotEnabled, which stays true. isSessionValid reports success by whether a sessionId
 * arrived.
 */
package com.mivanex.xmkit.iq.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class RobotResponse {
    private String welcome;
    private String sessionId;
    private String businessName;
    private String businessLogo;
    private List<Map<String, String>> groups;
    private String failReason;

    /**
     * Defaults to true, so a reply without robotEnable leaves the robot on.
     */
    private boolean robotEnabled = true;

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(sessionId);
    }

    public static RobotResponse parse(UnparsedIQ iq, Element root) {
        RobotResponse response = new RobotResponse();
        Element element;
        element = root.element("robotEnable");
        if (element != null) {
            // parseBoolean yields true only for "true" in any letter case, so "TRUE" enables the
            // robot and "1" or "yes" disables it.
            response.robotEnabled = Boolean.parseBoolean(element.getText());
        }
        element = root.element("welcome");
        if (element != null) {
            response.welcome = element.getText();
        }
        element = root.element("sessionId");
        if (element != null) {
            response.sessionId = element.getText();
        }
        element = root.element("businessName");
        if (element != null) {
            response.businessName = element.getText();
        }
        element = root.element("businessLogo");
        if (element != null) {
            response.businessLogo = element.getText();
        }
        element = root.element("groups");
        if (element != null) {
            Map<String, String> group;
            List<Element> groupsElement = element.elements("group");
            // The list exists whenever <groups> is present, even with no children. Without
            // <groups>, getGroups returns null.
            response.groups = new ArrayList<>();
            if (groupsElement != null) {
                for (Element group_ele : groupsElement) {
                    group = new HashMap<>();
                    // Each group element needs both key and name attributes, because a missing one
                    // makes attribute() return null before getValue is called. A group with an
                    // empty key still adds an empty map. For example, two <group> elements, one
                    // with key="", give a list of two maps with the second one empty.
                    String key = group_ele.attribute("key").getValue();
                    String name = group_ele.attribute("name").getValue();
                    if (!TextUtils.isEmpty(key)) {
                        group.put("groupKey", key);
                        group.put("name", name);
                    }
                    response.groups.add(group);
                }
            }
        }
        element = root.element("fail");
        if (element != null) {
            Attribute attr;
            attr = element.attribute("reason");
            if (attr != null)
                response.failReason = attr.getValue();
        }
        return response;
    }

    public String getWelcome() {
        return welcome;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public List<Map<String, String>> getGroups() {
        return groups;
    }

    public String getFailReason() {
        return failReason;
    }


    public boolean isRobotEnabled() {
        return robotEnabled;
    }

}
