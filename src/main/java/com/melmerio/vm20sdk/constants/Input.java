/*
 * Input mode flags, each a different single bit from 0x0001 to 0x8000, so several modes combine
 * with bitwise OR into one int.
 */
package com.melmerio.vm20sdk.constants;

public class Input {
    /**
     * For example, MMI_NUMBER | MMI_POINT is 0x41, and (mode & MMI_PWD) != 0 tests the password
     * bit.
     */
    public static final int MMI_NUMBER =  0x00000001; // 数字输入 0-9
    public static final int MMI_SYMBOL =  0x00000002; // 符号 * #
    public static final int MMI_HEX    =  0x00000004; // a b c d e
    public static final int MMI_LETTER =  0x00000008; //小字母输入
    public static final int MMI_T9     =  0x00000010; //T9 输入法
    public static final int MMI_LEFT   =  0x00000020; //数字左对齐
    public static final int MMI_POINT  =  0x00000040; //小数点
    public static final int MMI_PWD    =  0x00000080; // 密码
    public static final int MMI_TIME   =  0x00000100; // 计时
    public static final int MMI_MULTTASK = 0x00000200;
    public static final int MMI_DISP   =  0x00000400; // 获取时实时显示
    public static final int MMI_DATETIME = 0x00000800; // 日期时间输入
    public static final int MMI_JNCODE  = 0x00001000; // 金额输入
    public static final int MMI_QWCODE  =  0x00002000;
    public static final int MMI_GBCODE  =  0x00004000; // 国标区位输入
    public static final int MMI_TRAN_PWD =  0x00008000;
}
