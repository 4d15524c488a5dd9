package com.melmerio.vm20sdk.struct;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Process-wide TMS state: the server connection opened by TmsApi.TmsConnect_Api, the reader and
 * trade records, and the result codes of TmsUtils.Tms_getContentLen.
 */
public class TConstants {
    /** No "Content-Length:" in the HTTP head yet (or no complete head). */
    public static final int ERR_NO_CONTENTLEN = 21;
    /** A "Content-Length:" value that can't be read. */
    public static final int ERR_CONLEN_FORMAT_WRONG = 22;

    /** Text mixed into the request signature with the serial number and the time stamp. */
    public static final String MD5INIT = "";

    /**
     * Static, so every caller shares one connection and its streams; assigning a new one replaces
     * them for all callers.
     */
    public static Socket Ssocket;
    public static OutputStream SOutputStream;
    public static PrintWriter SPrintWriter;
    public static InputStream SInputStream;

    /**
     * Also process-wide: values from one TMS session stay here until something replaces them.
     */
    public static CTmsStruct TmsStruct = new CTmsStruct();
    public static CTmsTrade TmsTrade = new CTmsTrade();

    /** Send/receive mode set by TmsUtils.TmsSetTxRxMode_Api. */
    public static int _tms_srmode_ = 0;
}
