// Stand-in UPnP TV (for the TVs named "MST-i489..." that com/raltenex drives): on 127.0.0.1 it answers M-SEARCH by
// UDP and offers two root devices over HTTP, a remote-control device (/rc.xml; services tvcontrol1, TvMouseControl)
// and a MediaRenderer (/DLNA.xml; AVTransport, RenderingControl, ConnectionManager and the two RalteNex extensions).
// It prints each action it takes with its arguments, and after SetAVTransportURI + Play it fetches the URI.
// Start: java standin.upnp.UpnpTv [ssdpPort=1900] [httpPort=49152]
package standin.upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UpnpTv {

    public static final String NAME = "MST-i489 stand-in TV";

    /** Per device: description path, device type, UDN, then {namespace, service name, actions} per service. */
    private static final Object[][] DEVICES = {
        {"/rc.xml", "urn:raltenex-com:device:TvRemoteControl:1", "mst-i489-rc", new String[][] {
            {"raltenex-com", "tvcontrol1", "Home Mute Menu Exit VolumePlus VolumeMinus EPG ChannelPlus ChannelMinus Enter XIXX"
                + " Num0 Num1 Num2 Num3 Num4 Num5 Num6 Num7 Num8 Num9 Up Down Left Right ALTERNATE MouseMoveEx SendString"},
            {"raltenex-com", "TvMouseControl", "MouseMove LeftButtonDown LeftButtonUp"}}},
        {"/DLNA.xml", "urn:schemas-upnp-org:device:MediaRenderer:1", "mst-i489-renderer", new String[][] {
            {"upnp-org", "AVTransport", "SetAVTransportURI SetNextAVTransportURI Play Pause Stop Seek"},
            {"upnp-org", "RenderingControl", ""},
            {"upnp-org", "ConnectionManager", ""},
            {"raltenex-com", "RalteNexRenderingControlExtension", "ZoomIn ZoomOut RotateClockwise RotateCounterclockwise"},
            {"raltenex-com", "RalteNexConnectionManagerExtension", ""}}},
    };

    /** What the TV took, one line each: "Action {argument=value, ...}" or "fetched <n> bytes from <uri>". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final DatagramSocket ssdp;
    private final HttpServer http;
    private volatile String currentUri;

    public UpnpTv(int ssdpPort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, ssdpPort));
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
        Thread thread = new Thread(this::answerSearches, "upnp-tv-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                if (!new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) {
                    continue;
                }
                System.out.println("TV: M-SEARCH from " + packet.getSocketAddress());
                for (Object[] device : DEVICES) {
                    // Every M-SEARCH gets the same upnp:rootdevice answer here, whatever its ST,
                    // and without waiting up to MX seconds. UPnP devices answer only search
                    // targets they match, naming that target in ST.
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + base() + device[0]
                        + "\r\nST: upnp:rootdevice\r\nUSN: uuid:" + device[2] + "::upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException ex) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        String body = "";
        for (Object[] device : DEVICES) {
            String[][] services = (String[][]) device[3];
            if (path.equals(device[0])) {
                StringBuilder list = new StringBuilder();
                for (String[] s : services) {
                    list.append("<service><serviceType>").append(serviceType(s)).append("</serviceType><serviceId>urn:").append(s[0])
                        .append(":serviceId:").append(s[1]).append("</serviceId><SCPDURL>/scpd/").append(s[1]).append(".xml</SCPDURL><controlURL>/control/")
                        .append(s[1]).append("</controlURL><eventSubURL>/event/").append(s[1]).append("</eventSubURL></service>");
                }
                status = 200;
                body = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                    + "<device><deviceType>" + device[1] + "</deviceType><friendlyName>" + NAME + "</friendlyName><UDN>uuid:" + device[2]
                    + "</UDN><serviceList>" + list + "</serviceList></device></root>";
            }
            for (String[] s : services) {
                if (path.equals("/scpd/" + s[1] + ".xml")) {
                    StringBuilder actions = new StringBuilder();
                    for (String action : s[2].split(" ")) {
                        actions.append(action.isEmpty() ? "" : "<action><name>" + action + "</name></action>");
                    }
                    status = 200;
                    body = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor>"
                        + "</specVersion><actionList>" + actions + "</actionList><serviceStateTable/></scpd>";
                } else if (path.equals("/control/" + s[1])) {
                    status = control(s, exchange.getRequestBody());
                    body = status == 200 ? "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body/></s:Envelope>" : "";
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String serviceType(String[] s) {
        return "urn:" + ("upnp-org".equals(s[0]) ? "schemas-upnp-org" : s[0]) + ":service:" + s[1] + ":1";
    }

    /** Takes one SOAP action: 200 for an action the service lists, 401 (Invalid Action) otherwise. */
    private int control(String[] service, InputStream soap) {
        Element action;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(soap).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            action = firstElement(body.getFirstChild());
        } catch (Exception ex) {
            return 400;
        }
        String name = action.getLocalName();
        Map<String, String> args = new TreeMap<String, String>();
        for (Element arg = firstElement(action.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
            args.put(arg.getLocalName(), arg.getTextContent());
        }
        // An unlisted action gets a bare HTTP status 401 here. UPnP control answers it with HTTP
        // 500 and a SOAP fault whose UPnP error code is 401.
        if (!(" " + service[2] + " ").contains(" " + name + " ")) {
            System.out.println("TV " + service[1] + ": unknown action " + name);
            return 401;
        }
        System.out.println("TV " + service[1] + ": " + name + " " + args);
        received.add(name + " " + args);
        if ("SetAVTransportURI".equals(name)) {
            currentUri = args.get("CurrentURI");
        } else if ("Play".equals(name) && currentUri != null) {
            String uri = currentUri;
            new Thread(() -> fetch(uri)).start();
        }
        return 200;
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private void fetch(String uri) {
        try (InputStream in = new URL(uri).openStream()) {
            long total = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
            }
            System.out.println("TV: fetched " + total + " bytes from " + uri);
            received.add("fetched " + total + " bytes from " + uri);
        } catch (IOException ex) {
            System.out.println("TV: cannot fetch " + uri + ": " + ex);
            received.add("cannot fetch " + uri);
        }
    }

    public static void main(String[] args) throws IOException {
        UpnpTv tv = new UpnpTv(args.length > 0 ? Integer.parseInt(args[0]) : 1900, args.length > 1 ? Integer.parseInt(args[1]) : 49152);
        tv.start();
        System.out.println("UPnP TV \"" + NAME + "\" on 127.0.0.1: SSDP port " + tv.getSsdpPort() + ", " + tv.base() + "/rc.xml and /DLNA.xml");
    }
}
