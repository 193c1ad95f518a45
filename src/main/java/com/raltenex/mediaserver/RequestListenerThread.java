/*
 * Runs an HTTP server on one port that passes requests under /raltenex/mediaserver/ to
 * MediaHandler. The constructor binds the server socket and builds a single HttpService: its
 * connection parameters, its response interceptors and its handler registry. run() accepts sockets
 * and binds each one to a connection using those parameters. It then starts a daemon WorkerThread,
 * which serves requests on that connection until it closes. Every worker shares the same
 * HttpService and parameters. interrupt() closes the server socket so that the accept loop can
 * end.
 */
package com.raltenex.mediaserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class RequestListenerThread extends Thread {

    /**
     * Counts accepted connections and is used only on the listener thread. The log line prints it
     * before the increment, so the first connection is logged as 0 and its worker gets number 1.
     */
    private int workno = 0;
    private final ServerSocket serversocket;
    private final HttpParams params; 
    private final HttpService httpService;
    
    public RequestListenerThread(int port) throws IOException {
        // The ServerSocket constructor binds the port at once, so a port that is already in use
        // makes this constructor throw.
        this.serversocket = new ServerSocket(port);
        this.params = new BasicHttpParams();
        // These settings reach each socket through conn.bind in run(). SO_TIMEOUT of 500000 ms
        // limits each blocking read, and a read that waits longer throws in the worker, which ends
        // that connection.
        this.params
            .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 500000)
            .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 1024*4)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, true)
            .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");
        
        // Set up the HTTP protocol processor
        BasicHttpProcessor httpproc = new BasicHttpProcessor();
        // These interceptors add the Date, Server, Content-Length or Transfer-Encoding, and
        // Connection headers to each response. ResponseServer takes its value from ORIGIN_SERVER
        // above.
        httpproc.addInterceptor(new ResponseDate());
        httpproc.addInterceptor(new ResponseServer());
        httpproc.addInterceptor(new ResponseContent());
        httpproc.addInterceptor(new ResponseConnControl());

        // Set up request handlers
        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        // Only paths under /raltenex/mediaserver/ reach MediaHandler; any other path gets the
        // service's default not-found reply.
        registry.register("/raltenex/mediaserver/*", new MediaHandler());

        // Set up the HTTP service
        this.httpService = new HttpService(
                httpproc, 
                new DefaultConnectionReuseStrategy(), 
                new DefaultHttpResponseFactory());
        // The handlers and parameters must be in place before run() starts any worker, because
        // workers call handleRequest on this shared service.
        this.httpService.setHandlerResolver(registry);
        this.httpService.setParams(this.params);
    }
    
    /**
     * Also closes the server socket, so that a blocked accept() returns; the port is free for a
     * new listener once run() has ended.
     */
    @Override
    public void interrupt() {
        // The interrupt flag alone would not wake a thread blocked in accept(). Closing the socket
        // makes accept() throw, and the catch blocks in run() then end the loop.
        super.interrupt();
        try {
            this.serversocket.close();
        } catch (IOException ignore) {
        }
    }

    @Override
    public void run() {
        // The loop ends on interrupt, or once the server socket is closed; after that no further
        // connections are taken, though workers already started keep running. A connection whose
        // setup fails is dropped, and the next one is taken.
        while (!Thread.interrupted()) {
            try {
                // Set up HTTP connection
                Socket socket = this.serversocket.accept();
                socket.setTcpNoDelay(true);
                // Ranks latency highest, bandwidth next and connection time last. TCP_NODELAY is
                // also set directly on the socket.
                socket.setPerformancePreferences(1, 3, 2);
                System.out.println("a new socket come in:::" + workno);
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                // Binding applies the shared params, such as the socket timeout and the 4 KB
                // buffer, to this socket.
                conn.bind(socket, this.params); 
                workno++;
                // Start worker thread
                Thread t = new WorkerThread(this.httpService, conn, workno);
                // Daemon workers do not keep the JVM alive after the listener and other threads
                // end.
                t.setDaemon(true);
                t.start();
            } catch (InterruptedIOException ex) {
                break;
            } catch (IOException e) {
                System.err.println("I/O error initialising connection thread: " 
                        + e.getMessage());
                // Other I/O errors end the loop only once the server socket is closed, for example
                // by interrupt(). Otherwise the loop goes back to accept().
                if (this.serversocket.isClosed()) {
                    break;
                }
            }
        }
    }
    
    /**
     * Serves one bound connection on its own thread. It reuses the outer HttpService, so handler
     * resolution and interceptors are the same for every connection.
     */
    class WorkerThread extends Thread {

        private final HttpService httpservice;
        private final HttpServerConnection conn;
        private int no;
        
        public WorkerThread(
                final HttpService httpservice, 
                final HttpServerConnection conn,
                final int no) {
            super();
            this.httpservice = httpservice;
            this.conn = conn;
            this.no = no;
        }

        @Override
        public void run() {
            // One context serves every request on this connection, so values stored in it during
            // one request stay visible to later requests on the same connection.
            HttpContext context = new BasicHttpContext(null);
            try {
                // Each handleRequest call reads one request, dispatches it and writes the
                // response. DefaultConnectionReuseStrategy decides whether the connection stays
                // open, so a keep-alive client can send several requests in this loop.
                while (!Thread.interrupted() && this.conn.isOpen()) {
                        this.httpservice.handleRequest(this.conn, context);
                }
            } catch (ConnectionClosedException ex) {
                // ConnectionClosedException is caught before IOException because it is a subclass
                // of it. It is raised when the client closes between requests.
                System.err.println("Client closed connection");
            } catch (IOException ex) {
                System.err.println("I/O error: " + ex.getMessage());
            } catch (HttpException ex) {
            	ex.printStackTrace();
                System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
            }catch(Exception e){
            	e.printStackTrace();
            }
            finally {
                try {
                    // Runs on every exit path, so the socket is released whether the loop ended
                    // normally or by an exception.
                    this.conn.shutdown();
                } catch (IOException ignore) {
                	ignore.printStackTrace();
                }
            }
        }
    }
}
