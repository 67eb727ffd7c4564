-- Stand-in for the server side of the xmkit IM kit (not the vendor's server), a prosody module:
-- PLAIN that takes the empty password the kit logs in with, answers to the kit's jabber:iq:sessionInit and
-- jabber:iq:allocAgent IQs (sent to xiaoman@<host>), and GET /xmkit/online/<user> ("1" while the account has a
-- session, else "0") for the backend stand-in's IM-status answer.
local st = require "util.stanza";
local sasl = require "util.sasl";
local uuid = require "util.uuid".generate;
local saslprep = require "util.encodings".stringprep.saslprep;
local nodeprep = require "util.encodings".stringprep.nodeprep;

local channels = module:get_option_set("xmkit_channels", {});

sasl.registerMechanism("PLAIN", { "plain_test" }, function(self, message)
	local authc, password = (message or ""):match("^[^%z]*%z([^%z]+)%z([^%z]*)$");
	authc = authc and saslprep(authc);
	authc = authc and nodeprep(authc);
	if not authc or authc == "" then return "failure", "malformed-request"; end
	self.username = authc;
	local ok, state = self.profile.plain_test(self, authc, password, self.realm);
	if state == false then return "failure", "account-disabled"; end
	if not ok then return "failure", "not-authorized"; end
	return "success";
end);

local function online(user)
	user = nodeprep(user);
	return user ~= nil and prosody.bare_sessions[user .. "@" .. module.host] ~= nil;
end

-- A known channel key opens a session (groups: one per channel); another gets <fail reason='-1'/>.
module:hook("iq-get/bare/jabber:iq:sessionInit:query", function(event)
	local key = event.stanza.tags[1]:get_child_text("channelKey");
	local reply = st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:sessionInit" });
	if channels:contains(key) then
		reply:text_tag("robotEnable", "false"):text_tag("welcome", "Welcome")
			:text_tag("sessionId", uuid()):text_tag("businessName", module.host):text_tag("businessLogo", "")
			:tag("groups"):tag("group", { key = key, name = "device" }):up():up();
	else
		reply:tag("fail", { reason = "-1" }):up();
	end
	event.origin.send(reply);
	return true;
end);

-- The group key names the agent account: an online one is allocated, else <fail reason='2'/> (no agent online).
module:hook("iq-get/bare/jabber:iq:allocAgent:query", function(event)
	local group = event.stanza.tags[1]:get_child_text("groupKey") or "";
	local reply = st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:allocAgent" });
	if group ~= "" and online(group) then
		reply:tag("agent", { jid = group .. "@" .. module.host, name = group, photo = "" }):up();
	else
		reply:tag("fail", { reason = "2" }):up();
	end
	event.origin.send(reply);
	return true;
end);

module:depends("http");
module:provides("http", {
	default_path = "/xmkit";
	route = {
		["GET /online/*"] = function(_, user)
			return online(user) and "1" or "0";
		end;
	};
});
