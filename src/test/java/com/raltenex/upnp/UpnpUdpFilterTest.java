package com.raltenex.upnp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.teleal.cling.model.message.IncomingDatagramMessage;

public class UpnpUdpFilterTest {

    static boolean passes(String datagram) {
        // Each "|" stands for CRLF, so a datagram fits on one line; the trailing "||" gives the
        // blank line that ends the headers.
        return UpnpUdpFilter.isPass(IncomingDatagramMessage.parse(datagram.replace("|", "\r\n")));
    }

    @Test
    public void onlySearchAnswersWithStUsnAndExtPass() {
        // Only a 200 answer carrying EXT, ST and USN passes; without EXT, as a search request, or
        // as a NOTIFY it is dropped.
        assertTrue(passes("HTTP/1.1 200 OK|EXT:|LOCATION: http://127.0.0.1:49152/DLNA.xml|ST: upnp:rootdevice|USN: uuid:tv::upnp:rootdevice||"));
        assertFalse(passes("HTTP/1.1 200 OK|LOCATION: http://127.0.0.1:49152/DLNA.xml|ST: upnp:rootdevice|USN: uuid:tv::upnp:rootdevice||"));
        assertFalse(passes("M-SEARCH * HTTP/1.1|HOST: 127.0.0.1:1900|MAN: \"ssdp:discover\"|ST: ssdp:all||"));
        assertFalse(passes("NOTIFY * HTTP/1.1|NT: upnp:rootdevice|NTS: ssdp:alive|USN: uuid:tv::upnp:rootdevice|EXT:||"));
    }
}
