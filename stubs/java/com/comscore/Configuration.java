// Stand-in for comScore's Configuration (com.comscore:android-analytics is not served by the registry): the
// clients, application name and version and the usage-properties mode the app sets before Analytics.start.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private String applicationName;
    private String applicationVersion;
    private int usagePropertiesAutoUpdateMode;

    Configuration() {
    }

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
    }

    public synchronized void setApplicationName(String name) {
        this.applicationName = name;
    }

    public synchronized void setApplicationVersion(String version) {
        this.applicationVersion = version;
    }

    public synchronized void setUsagePropertiesAutoUpdateMode(int mode) {
        this.usagePropertiesAutoUpdateMode = mode;
    }

    @Override
    public synchronized String toString() {
        return "Configuration{application=" + applicationName + " " + applicationVersion
                + ", usagePropertiesAutoUpdateMode=" + usagePropertiesAutoUpdateMode + ", clients=" + clients + "}";
    }
}
