/*
 * Runs HTTP requests from a bounded queue on a background CommunicatorThread and passes each
 * result to the request's listener. Callers add requests with enqueue after start. The thread
 * reaches the private queue, lock and running flag through the static accessors and calls
 * performRequest for each request. performRequest connects directly or through a gateway, follows
 * up to 16 redirects, and retries once with the other routing mode when reading the status fails.
 * It reads a 200 or 206 body up to a size cap. The routing mode that last succeeded is kept in a
 * static flag shared by every instance.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class HttpCommunicator {
    /**
     * Replaced by a new thread on each start after a stop; cancel sets its cancelled flag, which
     * performRequest reads through its thread argument.
     */
    private CommunicatorThread worker;
    /**
     * Volatile because the caller's thread writes it and the worker reads it inside
     * performRequest's body-reading loop.
     */
    private volatile boolean running = false;
    /**
     * Static, so the routing mode of the last successful response becomes the first mode tried by
     * the next request of any instance.
     */
    private static boolean useProxy;
    /**
     * Holds at most maxQueueSize requests and is changed only while holding lock.
     */
    private Vector queue;
    private final int maxQueueSize;
    private DeviceInfo clientInfo;
    /**
     * Zero-length array used only as a monitor; getLock hands the same object to the worker
     * thread.
     */
    private int[] lock = new int[0];

    public HttpCommunicator(DeviceInfo clientInfo) {
        maxQueueSize = 20;
        queue = new Vector(20);
        this.clientInfo = clientInfo;
    }

    /**
     * When 20 requests are already queued the new one is dropped without any signal to the caller;
     * otherwise every waiter on lock is woken.
     */
    public final void enqueue(HttpRequest request) {
        synchronized (lock) {
            if (queue.size() < maxQueueSize) {
                queue.addElement(request);
                lock.notifyAll();
            }
        }
    }

    /**
     * Only creates a thread while not running, so repeated calls leave a single worker; priority 5
     * is Thread.NORM_PRIORITY.
     */
    public final void start() {
        if (!running) {
            running = true;
            worker = new CommunicatorThread(this);
            worker.setPriority(5);
            worker.start();
        }
    }

    /**
     * running is cleared before the queue, so a body being read in performRequest is cut off with
     * an IOException and reported through onError.
     */
    public final void stop() {
        running = false;
        synchronized (lock) {
            queue.removeAllElements();
            lock.notifyAll();
        }
    }

    /**
     * Empties the queue but leaves running true; the request in flight still finishes its network
     * calls, but performRequest then skips onSuccess for it.
     */
    public final void cancel() {
        synchronized (lock) {
            queue.removeAllElements();
            lock.notifyAll();
        }
        worker.cancelled = true;
    }

    /**
     * These static accessors return the live fields, so the worker shares the same flag, lock and
     * queue as this instance.
     */
    static boolean isRunning(HttpCommunicator comm) {
        return comm.running;
    }

    static int[] getLock(HttpCommunicator comm) {
        return comm.lock;
    }

    static Vector getQueue(HttpCommunicator comm) {
        return comm.queue;
    }

    /**
     * Runs one request on the calling thread and calls at most one of onError or onSuccess, with
     * neither when cancelled. Redirects rewrite the request's URL and method, and bytesReceived
     * accumulates on the request itself.
     */
    static void performRequest(HttpCommunicator comm, HttpRequest request, CommunicatorThread thread) {
        CommunicatorThread thread1 = thread;
        HttpRequest request1 = request;
        HttpCommunicator owner = comm;
        // Fresh carrier for the result: it receives either the body data or an error message,
        // never the caller's request.
        HttpRequest response = new HttpRequest(null, null, null);
        ResponseListener listener = request1.getListener();
        HttpConnection connection = null;
        DataInputStream input = null;
        OutputStream out = null;
        ByteArrayOutputStream buffer = null;
        int error = 0;
        // Starts from the shared mode, flips on the single retry, and is written back to useProxy
        // only after a success.
        boolean proxy = useProxy;
        // 0 allows one routing flip; a flip or any redirect sets it to 1, so later status failures
        // go straight to the outer handlers.
        int retried = 0;

        try {
            int redirects = 0;
            while (true) {
                boolean proxyNow = proxy;
                HttpRequest request2 = request1;
                HttpCommunicator owner2 = owner;
                String url = request2.getUrl();
                HttpConnection newConn;
                if (proxyNow) {
                    // Route through the WAP gateway, passing the real host in X-Online-Host
                    int length = "http://".length();
                    int indexOf;
                    String host;
                    String path;
                    if ((indexOf = url.indexOf('/', length)) < 0) {
                        host = url.substring(length);
                        path = "";
                    } else {
                        host = url.substring(length, indexOf);
                        path = url.substring(indexOf);
                    }
                    (newConn = (HttpConnection) Connector.open(new StringBuffer("http://10.0.0.172:80").append(path).toString())).setRequestProperty("X-Online-Host", host);
                } else {
                    newConn = (HttpConnection) Connector.open(url);
                }
                newConn.setRequestMethod(request2.getMethod());
                // The device headers are set on every attempt, including after retries and
                // redirects.
                newConn.setRequestProperty("Q-UA", owner2.clientInfo.getUserAgent());
                newConn.setRequestProperty("screen", owner2.clientInfo.getScreen());
                newConn.setRequestProperty("bigchar", owner2.clientInfo.getBigChar());
                newConn.setRequestProperty("midchar", owner2.clientInfo.getMidChar());
                newConn.setRequestProperty("smlchar", owner2.clientInfo.getSmallChar());
                connection = newConn;
                // After a redirect the method is GET, so a POST body is written only on the first
                // request or a retry before any redirect.
                if (request1.getMethod().equals("POST")) {
                    byte[] body = request1.getBody();
                    connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                    (out = ((OutputConnection) connection).openOutputStream()).write(body);
                }
                int responseCode;
                try {
                    // Pauses three seconds before reading the status only when "wtk" appears in
                    // the user agent after its first character.
                    if (owner.clientInfo.getUserAgent().indexOf("wtk") > 0) {
                        Thread.sleep(3000L);
                    }
                    responseCode = connection.getResponseCode();
                    // Returning here skips both listener calls, while the finally block still
                    // closes the streams and connection.
                    if (thread1.cancelled) {
                        return;
                    }
                } catch (Throwable e) {
                    // On the first failure, retry once with the other proxy mode
                    if (retried == 0) {
                        proxy = !proxy;
                        retried = 1;

                        // The failed connection and its output stream are closed, with errors
                        // ignored, and the loop pauses 80 ms before reopening with the flipped
                        // mode.
                        try {
                            if (out != null) {
                                out.close();
                            }
                            ((Connection) connection).close();
                            Thread.sleep(80L);
                        } catch (Throwable closeError) {
                        }
                        continue;
                    }
                    // A second status failure propagates to the outer handlers.
                    throw e;
                }
                // 301 and 302 are followed while fewer than 16 redirects have been taken; a 17th
                // falls through to the error branch below.
                if ((responseCode == 302 || responseCode == 301) && redirects < 16) {
                    String headerField;
                    if ((headerField = connection.getHeaderField("Location")) == null) {
                        // A redirect without a Location header is reported through the IOException
                        // handler.
                        throw new IOException("Redirect failed!");
                    }

                    try {
                        if (out != null) {
                            out.close();
                        }
                        ((Connection) connection).close();
                        Thread.sleep(80L);
                    } catch (Throwable throwable) {
                    }
                    // The request is changed in place, so the next pass opens the new URL with
                    // GET.
                    request1.setUrl(headerField);
                    request1.setMethod("GET");
                    retried = 1;
                    redirects++;
                } else if (responseCode == 200 || responseCode == 206) {
                    input = ((InputConnection) connection).openDataInputStream();
                    int full = 0;
                    buffer = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];

                    while (true) {
                        int read;
                        // A read of 0 or -1 ends the loop, as does reaching the cap.
                        if ((read = input.read(buf)) > 0) {
                            request1.bytesReceived += (long) read;
                            // The cap is 400 × 1024 bytes, counted from bytesReceived's value on
                            // entry. A body of 409599 bytes is kept; at 409600 the check fails,
                            // full is set and the data is discarded.
                            if (request1.bytesReceived < 409600L) {
                                // A stop or cancel during the body raises an IOException, which
                                // the handler below treats differently in each case.
                                if (owner.running && !thread1.cancelled) {
                                    buffer.write(buf, 0, read);
                                    continue;
                                }

                                throw new IOException("HttpCommunicator closed or msg caceled!");
                            }

                            full = 1;
                        }

                        buffer.flush();
                        byte[] data = buffer.toByteArray();
                        // An over-cap body goes to onError with neither data nor an error message
                        // set on the response.
                        if (full != 0) {
                            error = 1;
                        } else {
                            response.setData(data);
                        }
                        break;
                    }
                    break;
                } else {
                    // Any other status, including a redirect past the limit, is an error with a
                    // fixed message; the status-and-reason string built here is not used.
                    error = 1;
                    new StringBuffer(String.valueOf(responseCode)).append(" ").append(connection.getResponseMessage()).toString();
                    response.setErrorMessage("\u7f51\u7edc\u8fde\u63a5\u9047\u5230\u672a\u77e5\u9519\u8bef, \u8bf7\u7a0d\u540e\u518d\u8bd5!");
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            error = 1;
            new StringBuffer("IllegalArgumentException: ").append(e.getMessage()).toString();
            response.setErrorMessage("\u7f51\u7edc\u8fde\u63a5\u9047\u5230\u975e\u6cd5\u9519\u8bef, \u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u518d\u8bd5!");
        } catch (ConnectionNotFoundException e) {
            // ConnectionNotFoundException is an IOException, so this handler must stay ahead of
            // the IOException one to get its own message.
            error = 1;
            new StringBuffer("ConnectionNotFoundException: ").append(((Throwable) e).getMessage()).toString();
            response.setErrorMessage("\u65e0\u6cd5\u627e\u5230\u6307\u5b9a\u7f51\u7edc\u8fde\u63a5, \u8bf7\u7a0d\u540e\u518d\u8bd5!");
        } catch (IOException e) {
            // When cancelled, error stays 0, so control reaches the cancelled check before
            // onSuccess and returns silently.
            if (!thread1.cancelled) {
                error = 1;
                new StringBuffer("IOException: ").append(e.getMessage()).toString();
                response.setErrorMessage("\u8fde\u63a5\u8d85\u65f6,\u8bf7\u91cd\u8bd5.");
            }
        } catch (SecurityException e) {
            error = 1;
            new StringBuffer("SecurityException: ").append(e.getMessage()).toString();
            response.setErrorMessage("\u8fde\u63a5\u9519\u8bef,\u8bf7\u91cd\u8bd5.");
        } catch (Throwable e) {
            // Catches the rethrown retry failure and any runtime error, such as a POST with a null
            // body.
            error = 1;
            new StringBuffer("Throwable: ").append(e.getMessage()).toString();
            response.setErrorMessage("\u7f51\u5173\u8fde\u63a5\u9047\u5230\u672a\u77e5\u9519\u8bef, \u8bf7\u786e\u8ba4\u540e\u518d\u8bd5!");
        } finally {
            // Runs on every exit, including the early return after cancellation; each close error
            // is ignored so the later closes still happen.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

            if (connection != null) {
                try {
                    ((Connection) connection).close();
                } catch (IOException e) {
                }
            }
        }

        if (error != 0) {
            try {
                // Listener exceptions are printed rather than propagated, so the calling thread
                // keeps going.
                listener.onError(response);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Only a success updates the shared routing mode, so a flip that also failed is never
            // remembered.
            if (useProxy != proxy) {
                useProxy = proxy;
            }

            try {
                // A cancel that arrives after the body has been read still suppresses onSuccess.
                if (thread1.cancelled) {
                    return;
                }

                listener.onSuccess(response);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
