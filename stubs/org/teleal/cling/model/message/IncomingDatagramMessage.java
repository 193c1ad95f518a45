// Stand-in for Cling's org.teleal.cling.model.message.IncomingDatagramMessage: an SSDP datagram as received.
package org.teleal.cling.model.message;

public class IncomingDatagramMessage {

    private final UpnpHeaders headers;

    public IncomingDatagramMessage(UpnpHeaders headers) {
        this.headers = headers;
    }

    /** Reads "start line CRLF (Name: value CRLF)* CRLF"; only the headers are kept. */
    public static IncomingDatagramMessage parse(String text) {
        String[] lines = text.split("\r?\n");
        UpnpHeaders headers = new UpnpHeaders();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.add(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
        }
        return new IncomingDatagramMessage(headers);
    }

    public UpnpHeaders getHeaders() {
        return headers;
    }
}
