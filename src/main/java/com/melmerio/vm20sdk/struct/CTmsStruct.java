package com.melmerio.vm20sdk.struct;

/**
 * What the TMS exchange says about the reader and the server: filled by TmsApi.TmsRequestInfo_Api
 * (version, sn, device type) and TmsParamSet_Api (host), read when TmsUtils builds its requests.
 * Byte arrays hold zero-terminated text.
 */
public class CTmsStruct {
    public byte[] version = new byte[16];
    public byte[] sn = new byte[32];
    public byte[] manufacturer = new byte[16];
    public byte[] deviceType = new byte[32];
    public byte[] oldAppVer = new byte[32];
    /**
     * Each text must end with a zero byte inside its array, so hostDomainName holds at most 127
     * characters and hostIP 63.
     */
    public byte[] hostDomainName = new byte[128];
    public byte[] hostIP = new byte[64];
    public byte[] hostPort = new byte[8];
    /** Seconds to wait for the server's answer. */
    public int tradeTimeoutValue = 60;
}
