/*
 * Keeps one shared instance that holds a list of SIP account builders, plus a context and an
 * enabled flag set by callers. Accounts enter the list through AccountBuilder.saveNewAccount,
 * which needs a non-null core, and are read or removed by position. getXmlrpcUrl scans the
 * assistant config text built by LinphoneConfigs for an xmlrpc_url line.
 */
package com.mivanex.xmkit.sip.linphone;

import android.content.Context;

import com.mivanex.xmkit.config.LinphoneConfigs;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * The SIP settings: the accounts saved on the core and the assistant's xmlrpc URL.
 */
public class LinphoneConfig {
    /**
     * Created eagerly when the class loads. saveNewAccount adds accounts to this instance.
     */
    private static final LinphoneConfig INSTANCE = new LinphoneConfig();

    /**
     * Kept in the order saved. Deleting an account shifts later indices down by one, and an index
     * out of range throws IndexOutOfBoundsException.
     */
    private final List<AccountBuilder> accounts = new ArrayList<>();
    private Context context;
    private boolean enabled;

    public static LinphoneConfig getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getXmlrpcUrl() {
        // Splits the config on LinphoneConfigs.lineBreak and returns the rest of the first line
        // that starts with xmlrpc_url=. For example, xmlrpc_url=abc gives abc. Returns null when
        // no line matches.
        for (String line : LinphoneConfigs.buildAssistantConfig().split(LinphoneConfigs.lineBreak)) {
            if (line.startsWith("xmlrpc_url=")) {
                return line.substring("xmlrpc_url=".length());
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getAccountCount() {
        return accounts.size();
    }

    public String getAccountUsername(int index) {
        return accounts.get(index).username;
    }

    public void deleteAccount(int index) {
        // The int overload removes by position, not by value.
        accounts.remove(index);
    }

    /**
     * Setters return the builder for chaining. Saving stores the builder object itself in the
     * shared list.
     */
    public static class AccountBuilder {
        private final LinphoneCore core;
        private String username;
        private String address;
        private String domain;
        private String password;
        private String displayName;
        private String prefix;
        private boolean avpfEnabled;
        private int avpfRrInterval;
        private LinphoneAddress.TransportType transport;

        public AccountBuilder(LinphoneCore core) {
            this.core = core;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public AccountBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public AccountBuilder setAvpfEnabled(boolean avpfEnabled) {
            this.avpfEnabled = avpfEnabled;
            return this;
        }

        public AccountBuilder setAvpfRrInterval(int avpfRrInterval) {
            this.avpfRrInterval = avpfRrInterval;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            this.transport = transport;
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (core == null) {
                // Nothing is stored without a core. The message names the account as
                // username@address.
                throw new LinphoneCoreException("no LinphoneCore to save account " + username + "@" + address);
            }
            // Because the object itself is stored, later setter calls change the saved account,
            // and saving twice adds it twice.
            INSTANCE.accounts.add(this);
        }
    }
}
