// Stand-in for Cling's org.teleal.cling.controlpoint.ControlPoint: searches through the router and sends actions to
// devices as SOAP requests to their services' control URLs.
package org.teleal.cling.controlpoint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.transport.Router;

public class ControlPoint {

    private final Router router;
    /** One thread, so that actions reach the device in the order they were executed. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cling-control-point");
        thread.setDaemon(true);
        return thread;
    });

    public ControlPoint(Router router) {
        this.router = router;
    }

    /** Sends an M-SEARCH; the answers reach the registry through the router. */
    public void search() {
        router.search();
    }

    /** Runs the callback on the control point's thread. */
    public void execute(ActionCallback callback) {
        callback.setControlPoint(this);
        executor.execute(callback);
    }

    public UpnpResponse send(ActionInvocation invocation) throws IOException {
        Service service = invocation.getAction().getService();
        String name = invocation.getAction().getName();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(name).append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
        for (Map.Entry<String, String> input : invocation.getInputs().entrySet()) {
            body.append('<').append(input.getKey()).append('>').append(escape(input.getValue()))
                    .append("</").append(input.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) service.getControlURL().openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        connection.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + name + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        UpnpResponse response = new UpnpResponse(connection.getResponseCode(), connection.getResponseMessage());
        connection.disconnect();
        return response;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
