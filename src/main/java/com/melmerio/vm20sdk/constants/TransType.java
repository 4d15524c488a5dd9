/*
 * Transaction type byte codes for the PURE group, kept in a nested class and listed out of numeric
 * order.
 */
package com.melmerio.vm20sdk.constants;

public class TransType {
   public static class PURE{
       /**
        *	交易类型: ISO8583
        */
       public static final byte TRAN_TYPE_GOODS =(byte) 0x00;								/*!< 商品服务类交易 */
       public static final byte TRAN_TYPE_CASH =(byte) 0x01;									/*!< 现金类交易 */
       public static final byte TRAN_TYPE_DEBITS_ADJUST =(byte) 0x02;					/*!< 调整类交易 借方余额调整*/
       public static final byte TRAN_TYPE_CASHBACK =(byte) 0x09;									/*!< 现金返还 */
       public static final byte TRAN_TYPE_RETURNS = (byte)0x20;/*!< 退货 */
       public static final byte TRAN_TYPE_DEPOSITS= (byte)0x21;/*!< 存款 */
       /**
        * 0x90 is above Byte.MAX_VALUE, so the cast is needed and the field holds -112; read it
        * back as unsigned with (b & 0xFF), which gives 0x90 again.
        */
       public static final byte TRAN_TYPE_AUTHAPPLI= (byte)0x90;/*!< 预授权 */
       public static final byte TRAN_TYPE_PAYMENT = (byte)0x50;/*!< 付款 */
       public static final byte TRAN_TYPE_TRANSFER = (byte)0x40;/*!< 转账 */
       public static final byte TRAN_TYPE_INQUIRY= (byte)0x31;/*!< 查询 */
       public static final byte TRAN_TYPE_UPDATE= (byte)0x79;/*!< 卡片更新 */
       public static final byte TRAN_TYPE_RETRIEVE = (byte)0x78;/*!< 检索 */
   }
}
