// Stand-in for Cling's org.teleal.cling.transport.RouterImpl: one UDP socket that sends M-SEARCH by unicast to the
// configured search addresses (no multicast) and hands every datagram it receives to received(...).
package org.teleal.cling.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.InitializationException;

public class RouterImpl implements Router {

    private final UpnpServiceConfiguration configuration;
    private final ProtocolFactory protocolFactory;
    private final DatagramSocket socket;

    public RouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) throws InitializationException {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
        try {
            socket = new DatagramSocket();
        } catch (SocketException ex) {
            throw new InitializationException("Cannot open the SSDP socket", ex);
        }
        Thread receiver = new Thread(this::receive, "cling-ssdp");
        receiver.setDaemon(true);
        receiver.start();
    }

    @Override
    public void search() {
        for (InetSocketAddress address : configuration.getSearchAddresses()) {
            byte[] data = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address.getHostString() + ":" + address.getPort()
                    + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: ssdp:all\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            try {
                socket.send(new DatagramPacket(data, data.length, address));
            } catch (IOException ex) {
                System.err.println("M-SEARCH to " + address + " failed: " + ex);
            }
        }
    }

    /** Hands a received datagram on to the protocol layer. */
    public void received(IncomingDatagramMessage msg) {
        // Handled on the receive thread before the next datagram is read; Cling's RouterImpl
        // passes each message to an executor.
        protocolFactory.received(msg);
    }

    private void receive() {
        byte[] buffer = new byte[8192];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                received(IncomingDatagramMessage.parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)));
            } catch (IOException ex) {
                return;
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }
}
