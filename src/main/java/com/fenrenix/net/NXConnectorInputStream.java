/*
 * Turns a byte stream into frames that are handed over one at a time through the InputStream read
 * methods and an optional listener. The constructors that take a stream start a background thread
 * whose run loop reads the source into a work buffer, cuts frames by the chosen framing mode and
 * passes each to notifyReceive, which copies it into the shared data buffer and fires the
 * listener. The thread then blocks in waitingForBuffer until read drains that frame or consume
 * discards it, so one frame is held at a time. Shared state is guarded by this object's monitor,
 * and a read failure is kept as a message that the read methods and available rethrow.
 */
package com.fenrenix.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

/**
*
* Input Stream Object that reads Connector data.
*/
public class NXConnectorInputStream extends InputStream implements Runnable {
    /***
    ***************************************************************
    Variable Definitions
    ***************************************************************
    ***/

    // Resource variables
    private static final ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");

    private EnterpriseObjectsLogging log;

    // IDS
    private static final NXConnectorIDS id = new NXConnectorIDS();
    /**
     * Starting back-off delay, in milliseconds, for the reader thread when the source reports
     * nothing yet; a successful read or an interrupt during the sleep restores this value.
     */
    private static final int SLEEP = 100; /* milliseconds */
    /**
     * Step by which the work buffer grows once it fills; for example 10240 becomes 11776 after one
     * growth.
     */
    private static final int RESIZE = 1536;
    /**
     * Current capacity of the reader thread's work buffer and the upper bound of each read
     * request; it only grows, and it is changed under this object's lock.
     */
    private int MaxIOLength = 10240;
    private int framingProtocol = id.getDefaultFraming();
    /**
     * Index in data of the next byte to hand to a reader; reset to zero whenever a frame is
     * delivered or consumed.
     */
    private int mark;
    /**
     * Bytes of the current frame not yet read; zero means the frame is drained and read returns
     * -1.
     */
    private int count; // available
    /**
     * Set by stop, by end of stream or by a read failure; the reader loop checks it once per pass,
     * so a thread blocked in a read or wait leaves only after that call returns.
     */
    private boolean stopIncommingThread;
    /**
     * False while a delivered frame is still held in data; set true when readers drain it or call
     * consume, which releases the reader thread from waitingForBuffer.
     */
    private boolean consumeData;
    private Thread incommingThread;
    private byte data[];
    private NXAsynchronousListener nxListener;
    private InputStream input;
    /**
     * Message of the failure that ended the reader thread; while non-null every read variant and
     * available throws an IOException carrying it.
     */
    private String exception;
    /**
     * True while the reader thread is parked waiting for the frame to drain or after suspend;
     * interrupt skips the thread in that state.
     */
    private boolean waiting;

    /***
    ***************************************************************
    Constructors
    ***************************************************************
    ***/
    public NXConnectorInputStream() {
        // Leaves input null and starts no reader thread; the framing mode stays at the default
        // taken from NXConnectorIDS.
        log = new EnterpriseObjectsLogging(this);
        stopIncommingThread = false;
        consumeData = false;
        // Initial frame buffer; notifyReceive replaces it with a larger array when a frame does
        // not fit and never shrinks it.
        data = new byte[1452];
        waiting = false;
    }

    public NXConnectorInputStream(InputStream input) throws IOException {
        log = new EnterpriseObjectsLogging(this);
        stopIncommingThread = false;
        consumeData = false;
        data = new byte[1452];
        waiting = false;
        // instanceof is false for null, so a null source raises the IOException below instead of
        // starting the thread.
        if (input instanceof InputStream) {
            // start runs the reader thread at once, so frames may arrive before the caller has
            // registered a listener; such a frame still waits in data for read.
            this.input = new BufferedInputStream(input);
            start();
        }
        else {
            throw new IOException(res.getString("RES905"));
        }
    }

    public NXConnectorInputStream(InputStream input,
                                  int framingProtocol) throws IOException {
        log = new EnterpriseObjectsLogging(this);
        stopIncommingThread = false;
        consumeData = false;
        data = new byte[1452];
        waiting = false;
        // The framing mode is checked first, so an invalid mode fails with its own message even
        // when the source is also null.
        if (id.isValidFraming(framingProtocol)) {
            this.framingProtocol = framingProtocol;
            if (input instanceof InputStream) {
                this.input = new BufferedInputStream(input);
                start();
            }
            else {
                throw new IOException(res.getString("RES905"));
            }
        }
        else {
            throw new IOException(res.getString("RES900"));
        }
    }

    /***
    ***************************************************************
    Setter/Getter methods 
    ***************************************************************
    ***/

    /**
    * Get Version - 1.0
    */
    public String getVersion() {
        return "1.0";
    }

    /**
    * Get Input Stream - this.
    */
    public InputStream getInputStream() throws IOException {
        return this;
    }

    /**
    * Set the Framing Protocol used in the connection
    */
    public void setFramingProtocol(int framing) {
        // Unlike the constructor, this setter does no validation; the reader thread reads the
        // field afresh after each successful read, so a change applies from the next chunk.
        framingProtocol = framing;
    }

    /**
     * Only one listener is held: a second registration throws until removeNXAsynchronousListener
     * clears the slot.
     */
    public synchronized void addNXAsynchronousListener(NXAsynchronousListener al) throws TooManyListenersException {
        if (nxListener != null) {
            throw new TooManyListenersException();
        }
        nxListener = al;
    }

    public synchronized void removeNXAsynchronousListener(NXAsynchronousListener al) {
        // Clears the slot whatever listener is passed.
        nxListener = null;
    }

    /**
     * Publishes one frame: under the lock it copies len bytes from incomming at offset into data,
     * resets mark and count and marks the frame unconsumed, then calls the listener outside the
     * lock so other threads can read while it runs. A len of zero copies nothing and leaves the
     * frame state untouched but still fires the event, which the reader thread uses to signal end
     * of stream and failures.
     */
    private void notifyReceive(byte incomming[],
                               int offset,
                               int len) {
        NXAsynchronousEvent ae;
        NXAsynchronousListener al;

        log.logIt("Notify receive enter");
        synchronized (this) {
            log.logIt("Notify receive read lock");

            if (len > 0) {
                mark = 0;
                count = len; // available
                // A smaller frame reuses the existing array, which is why count, not data.length,
                // bounds what is readable.
                if (data.length < len)
                    data = new byte[len];

                System.arraycopy(incomming, offset, data, 0, len);
                consumeData = false;
            }

            ae = new NXAsynchronousEvent(this);
            // The listener is captured inside the lock so a concurrent removal cannot null it
            // between the check and the call.
            al = nxListener;
            log.logIt("Notify receive read unlock");
        }

        if (al != null) {
            log.logIt("Notify receive call user");
            al.onNXAsynchronousEvent(ae);
            log.logIt("Notify receive return from user");
        }

    }

    /***
    ***************************************************************
    Methods 
    ***************************************************************
    ***/

    /**
    * Available - count.
    */
    public int available() throws IOException {
        // Reports only the unread bytes of the current frame, not bytes still in the source or in
        // the reader thread's work buffer.
        if (exception != null)
            throw new IOException(exception);
        return count;
    }

    /**
    * Mark Supported - false.
    */
    public boolean markSupported() {
        // The inherited mark and reset stay unsupported; the field named mark is only the read
        // position within the current frame.
        return false;
    }

    /**
    * Read - one byte.
    */
    public synchronized int read() throws IOException {
        // A -1 result means no frame is buffered at this moment, not necessarily that the
        // connection has ended.
        byte dest[] = new byte[1];

        /* TODO - can we put an exception in the data?? */
        if (exception != null)
            throw new IOException(exception);

        if (read(dest, 0, 1) > -1) {
            // The mask turns a signed byte such as -1 into 255, keeping real data apart from the
            // -1 return.
            int val = dest[0] & 0xff;
            return val;
        }
        else
            return -1;
    }

    /**
    * Read - byte array.
    */
    public synchronized int read(byte[] dest) throws IOException {
        /* TODO - can we put an exception in the data?? */
        if (exception != null)
            throw new IOException(exception);

        /* one shot */
        return read(dest, 0, dest.length);
    }

    /**
    * Read - byte array with offset and length.
    */
    public synchronized int read(byte[] dest,
                                 int offset,
                                 int len) throws IOException {
        // Copies from the current frame at mark and never across frames: a request for 10 bytes
        // against 4 unread returns 4. Once the frame is fully taken, count and mark reset,
        // consumeData is set and resume wakes the reader thread so it can deliver the next frame.
        int iolen;

        log.logIt("Read lock");

        /* TODO - can we put an exception in the data?? */
        if (exception != null)
            throw new IOException(exception);

        if (count > 0) {
            if (len >= count) {
                iolen = count;
                System.arraycopy(data, mark, dest, offset, iolen);
                //conumed whole data buffer
                count = 0;
                mark = 0;
                consumeData = true;
                resume();
            }
            else {
                // Partial read: with 10 unread bytes at mark 0 and len 4, four bytes are copied,
                // leaving count 6 and mark 4.
                iolen = len;
                System.arraycopy(data, mark, dest, offset, iolen);
                count -= iolen;
                mark += iolen;
                if (count <= 0) {
                    count = 0;
                    mark = 0;
                    consumeData = true;
                    resume();
                }
            }
            log.logIt("Read unlock");
            return iolen;
        }

        log.logIt("Read unlock");
        // Nothing buffered, even though the reader thread may deliver a frame moments later; the
        // listener event signals when one is ready.
        return -1;
    }

    /**
    * Read Cont - continue Read array with offset and length.
    *  but do not trigger the consumption of the data buffer
    */
    synchronized int readCont(byte[] dest,
                              int offset,
                              int len) throws IOException {
        // Peeks at the current frame: copies up to len bytes from mark without moving mark or
        // count and without waking the reader thread, so the same bytes come back again until read
        // or consume runs.
        int iolen;

        if (exception != null)
            throw new IOException(exception);

        if (count > 0) {
            if (len >= count) {
                iolen = count;
            }
            else {
                iolen = len;
            }
            System.arraycopy(data, mark, dest, offset, iolen);
            return iolen;
        }
        return -1;
    }

    /**
     * Discards whatever is left of the current frame and releases the reader thread; the inner
     * synchronized block re-enters the lock the method already holds.
     */
    synchronized void consume() throws IOException {
        synchronized (this) {
            log.logIt("Consume lock");
            count = 0;
            mark = 0;
            consumeData = true;
            resume();
            log.logIt("Consume unlock");
        }
    }

    /**
    * Close - close this input stream.
    */
    public void close() throws IOException {
        // Order matters: the stop flag is raised before the thread is woken, so when its blocked
        // read or sleep ends the loop exits instead of reading again; waiting is cleared so
        // interrupt does not skip the thread.
        stop();
        waiting = false;
        interrupt();
        // Closing the connection's stream also ends a read the thread is blocked in.
        if (input != null)
            input.close();
        // Clears any stored failure, so after close the read methods return -1 instead of
        // throwing.
        exception = null;
        count = 0;
        mark = 0;
        consumeData = true;
    }

    /**
     * Skips the reader thread while waiting is true, so a thread parked for a frame to drain or
     * after suspend is not woken this way; any exception from the interrupt is ignored.
     */
    public void interrupt() {
        try {
            if ((!waiting) && (incommingThread != null)) {
                log.logIt("Interrupt called");
                incommingThread.interrupt();
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * notify wakes the reader thread from waitingForBuffer or suspendThread, the two places in
     * this code that wait on this monitor.
     */
    public synchronized void resume() {
        log.logIt("Resume called");
        waiting = false;
        notify();
    }

    /**
     * Only sets the flag; the reader thread parks at the top of its next loop pass, after any read
     * in progress and its framing finish, until resume.
     */
    public synchronized void suspend() {
        log.logIt("Suspend called");
        waiting = true;
    }

    /**
     * The Thread object is created once and reused, and Java allows a thread to be started only
     * once, so start cannot restart the thread after run has ended.
     */
    public void start() {
        stopIncommingThread = false;
        if (incommingThread == null) {
            incommingThread = new Thread(this, "NXConnector Input");
        }

        incommingThread.start();
    }

    public void stop() {
        // Only raises the flag; the reader loop notices it on its next pass, which is why close
        // also interrupts the thread and closes the source.
        stopIncommingThread = true;
    }

    /**
     * Back-pressure step run after each frame: blocks the reader thread until consumeData turns
     * true through read draining the frame, consume, or a failure. Interrupts are logged and the
     * wait goes on, so only consumption ends it; if the frame was already consumed it returns at
     * once.
     */
    private synchronized void waitingForBuffer() {
        if (!consumeData) {
            waiting = true;
            log.logIt("Waiting for buffer!");
            while (!consumeData) {
                try {
                    wait();
                }
                catch (InterruptedException e) {
                    if (!consumeData)
                        log.logIt("Interupted Error: Not waiting, not consumed-" + e);
                }
            }
            waiting = false;
            log.logIt("Got buffer!");
        }
    }

    private synchronized void suspendThread() {

        log.logIt("Thread suspended!");

        // Waits for a single notify; if resume ran before this point, waiting is already false and
        // the thread continues at once.
        if (waiting) {
            try {
                wait();
            }
            catch (InterruptedException e) {
            }
        }
        waiting = false;
        log.logIt("Thread resumed!");
    }

    public void run() {
        boolean search;
        int frameLength;
        int currentCount;
        int i;
        int sleepTime;
        int markBegin;
        int markEnd;
        int lastSearch;
        int avail;
        byte incomming[];

        currentCount = 0;
        i = 0;
        sleepTime = SLEEP;
        markBegin = 0;
        markEnd = 0;
        frameLength = 0;
        lastSearch = 0;
        avail = 0;
        search = true;
        // Work buffer owned by this thread alone; bytes from successive reads pile up at
        // currentCount until framing cuts complete frames out of them.
        incomming = new byte[MaxIOLength];

        log.logIt(res.getString("RES907"));
        // Each pass: park if suspended, read one chunk, then cut and deliver every frame the chunk
        // completes before reading again.
        while (!stopIncommingThread) {

            if (waiting) {
                suspendThread();
            }

            try {
                // Appends after what is left from earlier reads; the request size shrinks as the
                // buffer fills, which is why the buffer is grown below before the size can reach
                // zero.
                avail = input.read(incomming, currentCount, MaxIOLength - currentCount);

                if (avail < 0) {
                    synchronized (this) {
                        // -2 is treated as no data yet; -1 and any other negative value mean the
                        // source has ended.
                        if (avail == -2) {
                            // nothing available yet: back off, up to a minute
                            if (sleepTime < 60000)
                                sleepTime = (int) ((double) sleepTime * 1.2);

                            // The delay grows by a fifth each time, truncated: 100, 120, 144, 172
                            // ms, stopping growth once it reaches 60000. The lock is held during
                            // the sleep, so read calls from other threads wait until it ends.
                            try {
                                log.logIt("Incomming Thread Sleep - " + sleepTime);
                                Thread.sleep(sleepTime);
                                log.logIt("Done Sleeping - 1");
                            }
                            catch (InterruptedException e) {
                                log.logIt("Done Sleeping - 2");
                                sleepTime = SLEEP;
                            }
                        }
                        else {
                            // End of stream: the frame buffer is emptied, a zero-length event
                            // tells the listener, and close shuts the source.
                            stopIncommingThread = true;
                            data = new byte[0];
                            mark = 0;
                            count = 0; // available
                            exception = res.getString("RES906");
                            log.logIt(exception);

                            log.programDump();
                            notifyReceive(incomming, 0, 0);
                            try {
                                close();
                            }
                            catch (IOException noexception) {
                            }
                        }
                    }
                }
                // A chunk arrived: the back-off resets and the new bytes join any partial frame
                // kept from before.
                if (avail > 0) {
                    sleepTime = SLEEP;
                    currentCount += avail;
                    log.logIt("Read " + avail + " bytes; Current count >" + currentCount + "<");
                    switch (framingProtocol) {
                        // Each read result is delivered as one frame, however the sender split it,
                        // and the work buffer restarts empty once the consumer drains it.
                        case NXConnectorIDS.NONE: // raw TCP
                            log.logIt("RAW message length >" + currentCount + "<");
                            log.logIt(incomming, 0, currentCount);
                            notifyReceive(incomming, 0, currentCount);
                            waitingForBuffer();
                            currentCount = 0;
                            break;

                        case NXConnectorIDS.COMSOCK:
                            // A frame is a header of COMSOCKHEADERLEN bytes starting with the two
                            // INTEGRITYCHECKTAG bytes and carrying a 16-bit big-endian payload
                            // length, followed by that payload. Scanning starts at 0 each time
                            // because incomplete data has been moved to the front.
                            search = true;
                            i = 0;
                            markBegin = 0;
                            markEnd = 0;
                            frameLength = 0;
                            // length of header search
                            search = (currentCount >= id.COMSOCKHEADERLEN);
                            while (search) {
                                // first part of COMSOCK header
                                if (frameLength == 0
                                    && ((currentCount - i) >= id.COMSOCKHEADERLEN)
                                    && incomming[i] == id.INTEGRITYCHECKTAG[0]
                                    && incomming[(i + 1)] == id.INTEGRITYCHECKTAG[1]
                                    ) {
                                    // length of frame
                                    frameLength = ((incomming[(i + id.BLOCKHBYTE)] & 0xff) << 8) + ((incomming[(i + id.BLOCKLBYTE)] & 0xff) << 0);
                                    // Example: length bytes 0x01 and 0x02 give 258; with the
                                    // header at i the frame ends at i plus the header length plus
                                    // 257, and i jumps there so the later ++i lands on the next
                                    // frame's first byte.
                                    markBegin = i;
                                    markEnd = markBegin + id.COMSOCKHEADERLEN + frameLength - 1;
                                    i = markEnd;
                                }
                                // end of frame
                                if (frameLength > 0
                                    && (currentCount > markEnd)
                                    ) {
                                    // Complete only once currentCount exceeds markEnd, so every
                                    // payload byte has arrived; otherwise markBegin stays at the
                                    // header and the partial frame is kept.
                                    log.logIt("COMSOCK message length >" + frameLength + "<");
                                    log.logIt(incomming, markBegin, frameLength + id.COMSOCKHEADERLEN);
                                    // The header is stripped: the listener and readers see only
                                    // the payload.
                                    notifyReceive(incomming, markBegin + id.COMSOCKHEADERLEN, frameLength);
                                    waitingForBuffer();
                                    // go find the next frame
                                    frameLength = 0;
                                    markBegin = markEnd + 1;
                                }
                                // end of search
                                if (++i >= currentCount) {
                                    search = false;
                                }
                            }
                            // Leftover bytes after the last complete frame move to the front; if
                            // everything was delivered the buffer empties; if the partial frame
                            // already starts at 0 nothing moves and the next read appends to it.
                            if (markBegin > 0 && currentCount > markBegin) {
                                currentCount -= markBegin;
                                System.arraycopy(incomming, markBegin, incomming, 0, currentCount);
                            }
                            else if (currentCount == markBegin) {
                                currentCount = 0;
                            }
                            else {
                                log.logIt("COMSOCK partial >" + markBegin + "," + currentCount);
                            }
                            break;

                        case NXConnectorIDS.HL7MLLP:
                            // A frame is the bytes between a STARTBLOCK byte and the next ENDBLOCK
                            // byte. Example: start, 'A', 'B', end at positions 0 to 3 set
                            // markBegin to 0; at 3 markBegin becomes 1, frameLength 2, and 'AB' is
                            // delivered, then markBegin moves to 4, past the end byte.
                            search = true;
                            i = 0;
                            markBegin = 0;
                            markEnd = 0;
                            frameLength = 0;
                            while (search) {
                                // search for HL7 begin code
                                if (incomming[i] == id.STARTBLOCK) {
                                    markBegin = i;
                                }
                                // search for HL7 message end
                                if (incomming[i] == id.ENDBLOCK) {
                                    markBegin++;
                                    markEnd = i;
                                    frameLength = markEnd - markBegin;
                                    log.logIt("HL7MLLP message length >" + frameLength + "<");
                                    log.logIt(incomming, markBegin, frameLength);
                                    notifyReceive(incomming, markBegin, frameLength);
                                    waitingForBuffer();
                                    markBegin = markEnd + 1;
                                }
                                // end of search
                                if (++i >= currentCount) {
                                    search = false;
                                }
                            }
                            // A frame whose start byte arrived without its end byte is moved to
                            // the front and kept for the next read.
                            if (markBegin > 0 && currentCount > markBegin) {
                                currentCount -= markBegin;
                                System.arraycopy(incomming, markBegin, incomming, 0, currentCount);
                            }
                            else if (markBegin == currentCount) {
                                currentCount = 0;
                            }
                            else {
                                log.logIt("HL7MLLP partial >" + markBegin + "," + currentCount + "<");
                            }
                            break;

                        case NXConnectorIDS.NETBIOS:
                            // Like COMSOCK but with no tag check: any position with
                            // NETBIOSHEADERLEN bytes left is read as a header, taking the 16-bit
                            // big-endian length from NETBIOSHBYTE and NETBIOSLBYTE.
                            i = 0;
                            markBegin = 0;
                            markEnd = 0;
                            frameLength = 0;
                            // length of header search
                            search = (currentCount >= id.NETBIOSHEADERLEN);
                            while (search) {
                                // first part of NETBIOS header
                                if (frameLength == 0
                                    && ((currentCount - i) >= id.NETBIOSHEADERLEN)
                                    ) {
                                    // length of frame
                                    frameLength = ((incomming[(i + id.NETBIOSHBYTE)] & 0xff) << 8) + ((incomming[(i + id.NETBIOSLBYTE)] & 0xff) << 0);
                                    markBegin = i;
                                    markEnd = markBegin + id.NETBIOSHEADERLEN + frameLength - 1;
                                    i = markEnd;
                                }
                                // end of frame
                                if (frameLength > 0
                                    && (currentCount > markEnd)
                                    ) {
                                    log.logIt("NETBIOS message length >" + frameLength + "<");
                                    log.logIt(incomming, markBegin, frameLength + id.NETBIOSHEADERLEN);
                                    notifyReceive(incomming, markBegin + id.NETBIOSHEADERLEN, frameLength);
                                    waitingForBuffer();
                                    // go find the next frame
                                    frameLength = 0;
                                    markBegin = markEnd + 1;
                                }
                                // end of search
                                if (++i >= currentCount) {
                                    search = false;
                                }
                            }
                            if (markBegin > 0 && currentCount > markBegin) {
                                currentCount -= markBegin;
                                System.arraycopy(incomming, markBegin, incomming, 0, currentCount);
                            }
                            else if (currentCount == markBegin) {
                                currentCount = 0;
                            }
                            else {
                                log.logIt("NETBIOS partial >" + markBegin + "," + currentCount + "<");
                            }
                            break;

                        case NXConnectorIDS.NEWLINE:
                            search = true;
                            // Frames end with CR LF, which is dropped, and scanning resumes at
                            // lastSearch. Example: 'AB\r' gives no frame and lastSearch 2; the
                            // next read adds '\nCD', the pair at 2 and 3 yields frame 'AB',
                            // markBegin becomes 4, and 'CD' moves to the front with currentCount 2
                            // and lastSearch 1.
                            i = lastSearch; /* start at the next to the last */
                            markBegin = 0;
                            markEnd = 0;
                            // The pair test reads i+1, so scanning needs at least two bytes from
                            // i.
                            if (currentCount > i + 1)
                                search = true;
                            else
                                search = false;

                            while (search) {
                                if (incomming[i] == (byte) '\r' && incomming[i + 1] == (byte) '\n') {
                                    markEnd = i;
                                    frameLength = markEnd - markBegin;
                                    log.logIt("New line message length >" + frameLength + "<");
                                    log.logIt(incomming, markBegin, frameLength);
                                    // An empty line gives frameLength 0, which fires the event
                                    // without replacing the frame buffer.
                                    notifyReceive(incomming, markBegin, frameLength);
                                    waitingForBuffer();
                                    markBegin = markEnd + 2;
                                    // Skips the LF so the next test starts after the pair;
                                    // markBegin already points past both bytes.
                                    i++;
                                }
                                if (++i + 1 >= currentCount) {
                                    search = false;
                                }
                            }
                            if (markBegin > 0 && currentCount > markBegin) {
                                currentCount -= markBegin;
                                // lastSearch points at the last kept byte so a CR ending this
                                // chunk can pair with an LF starting the next.
                                lastSearch = currentCount - 1;
                                System.arraycopy(incomming, markBegin, incomming, 0, currentCount);
                            }
                            else if (markBegin == currentCount) {
                                lastSearch = 0;
                                currentCount = 0;
                            }
                            else {
                                lastSearch = currentCount - 1;
                                log.logIt("Newline partial >" + markBegin + "," + currentCount + "<");
                            }
                            break;

                        case NXConnectorIDS.TELNET:
                            search = true;
                            // Same scan as NEWLINE with IAC followed by EOR as the terminator;
                            // both bytes are dropped from the frame.
                            i = lastSearch; /* start at the next to the last */
                            markBegin = 0;
                            markEnd = 0;
                            if (currentCount > i + 1)
                                search = true;
                            else
                                search = false;

                            while (search) {
                                if (incomming[i] == id.IAC && incomming[i + 1] == id.EOR) {
                                    markEnd = i;
                                    frameLength = markEnd - markBegin;
                                    log.logIt("Telnet message length >" + frameLength + "<");
                                    log.logIt(incomming, markBegin, frameLength);
                                    notifyReceive(incomming, markBegin, frameLength);
                                    waitingForBuffer();
                                    markBegin = markEnd + 2;
                                    i++;
                                }
                                if (++i + 1 >= currentCount) {
                                    search = false;
                                }
                            }
                            if (markBegin > 0 && currentCount > markBegin) {
                                currentCount -= markBegin;
                                lastSearch = currentCount - 1;
                                System.arraycopy(incomming, markBegin, incomming, 0, currentCount);
                            }
                            else if (markBegin == currentCount) {
                                lastSearch = 0;
                                currentCount = 0;
                            }
                            else {
                                lastSearch = currentCount - 1;
                                log.logIt("Telnet partial >" + markBegin + "," + currentCount + "<");
                            }
                            break;
                    }

                    /* need to resize the buffer */
                    if (currentCount >= MaxIOLength) {
                        // Reached only when the buffer is full, so the next read would ask for
                        // zero bytes; growing by RESIZE and copying keeps the partial frame and
                        // leaves room to read.
                        synchronized (this) {
                            MaxIOLength += RESIZE;
                        }
                        byte tempbuf[] = new byte[MaxIOLength];
                        System.arraycopy(incomming, 0, tempbuf, 0, currentCount);
                        incomming = tempbuf;
                    }
                }
            }
            catch (Exception e) {
                // Any failure, including the one raised when close shuts the source, ends the
                // thread: the message is stored for readers, the frame buffer is emptied and
                // marked consumed so nothing waits on it, and the listener gets a zero-length
                // event unless a stop was already requested, as it is during close.
                exception = e.toString();
                log.logIt("Socket Read Exception: " + exception);
                log.logIt("Socket Read Exception Detail: " + e.getMessage());
                synchronized (this) {
                    data = new byte[0];
                    mark = 0;
                    count = 0;
                    consumeData = true;
                    if (!stopIncommingThread)
                        notifyReceive(incomming, 0, 0);
                    stopIncommingThread = true;
                }
            }
        }
        log.logIt("InputStream end");
    }
}
