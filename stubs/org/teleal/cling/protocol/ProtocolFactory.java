// Stand-in for Cling's org.teleal.cling.protocol.ProtocolFactory: what the UPnP service does with a received search
// answer, and the reading of a device's description and of its services' SCPDs over HTTP.
package org.teleal.cling.protocol;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.UpnpService;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.header.UpnpHeader;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProtocolFactory {

    private final UpnpService upnpService;

    public ProtocolFactory(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    /**
     * A search answer names a device (USN) and its description (LOCATION): a device not yet in the
     * registry is described and added to it.
     */
    public void received(IncomingDatagramMessage msg) {
        UpnpHeader usn = msg.getHeaders().getFirstHeader(UpnpHeader.Type.USN);
        UpnpHeader location = msg.getHeaders().getFirstHeader(UpnpHeader.Type.LOCATION);
        if (usn == null || location == null) {
            return;
        }
        Registry registry = upnpService.getRegistry();
        RemoteDevice device = null;
        try {
            UDN udn = UDN.valueOf(usn.getValue());
            if (registry.getRemoteDevice(udn) != null) {
                return;
            }
            // The max age is fixed at 1800 seconds, where Cling takes it from the message's
            // CACHE-CONTROL header; nothing here lets a device expire.
            device = new RemoteDevice(new RemoteDeviceIdentity(udn, 1800, new URL(location.getValue()), null, null));
            registry.notifyDiscoveryStarted(device);
            // This runs on the thread that called received, which for RouterImpl is its only
            // receive thread, so later search answers wait for every description and SCPD fetch.
            RemoteDevice described = describe(device);
            if (described == null) {
                registry.notifyDiscoveryFailed(device, new Exception("No description at " + location.getValue()));
            } else {
                registry.addDevice(described);
            }
        } catch (Exception ex) {
            if (device != null) {
                registry.notifyDiscoveryFailed(device, ex);
            }
        }
    }

    /**
     * Reads the description at the device's description URL and each service's SCPD. Null when the
     * description cannot be fetched.
     */
    public RemoteDevice describe(RemoteDevice undescribed) throws DescriptorBindingException, ValidationException {
        RemoteDeviceIdentity identity = undescribed.getIdentity();
        Element root = fetch(identity.getDescriptorURL());
        if (root == null) {
            return null;
        }
        try {
            List<Service> services = new ArrayList<Service>();
            NodeList serviceNodes = root.getElementsByTagName("service");
            for (int i = 0; i < serviceNodes.getLength(); i++) {
                Element s = (Element) serviceNodes.item(i);
                List<Action> actions = new ArrayList<Action>();
                Element scpd = fetch(new URL(identity.getDescriptorURL(), text(s, "SCPDURL")));
                NodeList actionNodes = scpd == null ? null : scpd.getElementsByTagName("action");
                for (int a = 0; actionNodes != null && a < actionNodes.getLength(); a++) {
                    actions.add(new Action(text((Element) actionNodes.item(a), "name")));
                }
                services.add(new Service(text(s, "serviceType"), ServiceId.valueOf(text(s, "serviceId")),
                        new URL(identity.getDescriptorURL(), text(s, "controlURL")), actions));
            }
            String type = text(root, "deviceType");
            if (type == null) {
                throw new ValidationException("No deviceType in the description at " + identity.getDescriptorURL());
            }
            return new RemoteDevice(identity, new DeviceType(type),
                    new DeviceDetails(text(root, "friendlyName")), services);
        } catch (ValidationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new DescriptorBindingException("Cannot read the description at " + identity.getDescriptorURL(), ex);
        }
    }

    private static Element fetch(URL url) throws DescriptorBindingException {
        InputStream in;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            in = connection.getInputStream();
        } catch (Exception ex) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception ex) {
            throw new DescriptorBindingException("Malformed XML at " + url, ex);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
