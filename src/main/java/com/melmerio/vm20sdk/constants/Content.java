/*
 * Holds one public static String that is not final, so any code can reassign it.
 */
package com.melmerio.vm20sdk.constants;

public class Content {
    /****************************************************变量定义***************************************************/
    public static String MAC_ADDR = "";//保存连接蓝牙设备的地址


}
