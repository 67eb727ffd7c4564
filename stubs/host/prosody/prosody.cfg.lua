-- Stand-in for the device IM server's config (the real server is Debian's prosody): c2s on 127.0.0.1:5222 for the
-- domain service.example, no TLS, PLAIN only with any password (mod_xmkit takes the empty one the kit sends), the
-- kit's custom IQs and an HTTP status page on 127.0.0.1 (mod_xmkit). standin.xmpp.Prosody fills in the @...@ parts.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
plugin_paths = { "@MODULES@" }
log = { info = "@DIR@/prosody.log" }

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
http_ports = { @HTTP_PORT@ }
http_interfaces = { "127.0.0.1" }
https_ports = {}
http_default_host = "service.example"

modules_enabled = { "roster", "saslauth", "disco", "ping", "http", "xmkit" }
modules_disabled = { "tls", "s2s", "offline" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "insecure"
insecure_open_authentication = "Yes please, I know what I'm doing!"
storage = "memory"
xmkit_channels = { "YOUR_CHANNEL_KEY" }

VirtualHost "service.example"
