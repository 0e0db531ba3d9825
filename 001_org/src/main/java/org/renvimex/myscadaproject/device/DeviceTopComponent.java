package org.renvimex.myscadaproject.device;

import org.openide.windows.TopComponent;

/**
 * Window that lists the configured target devices and the devices found on the network.
 */
@TopComponent.Description(preferredID = "DeviceTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class DeviceTopComponent extends TopComponent {

    public DeviceTopComponent() {
    }

    public void showDevices() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void showDevicesOnline() {
        throw new UnsupportedOperationException("not written yet");
    }
}
