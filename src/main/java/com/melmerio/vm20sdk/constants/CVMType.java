/*
 * CVM type codes for the PURE group, kept in a nested class; the values jump from 0x03 to 0x06.
 */
package com.melmerio.vm20sdk.constants;

public class CVMType {
    public static class PURE {
        /*     CVM类型  */
        public static final int PURE_CVM_NO_CVM = 0x00;
        public static final int PURE_CVM_SIGNATURE = 0x01;
        public static final int PURE_CVM_ONLINE_PIN = 0x02;
        public static final int PURE_CVM_CDCVM = 0x03;
        public static final int PURE_CVM_NO_REQUIRED = 0x06;
  }
}
