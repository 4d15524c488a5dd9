/*
 * Converts a single fixed-layout binary record to and from Java fields: toBean reads a byte buffer
 * into the fields, toBytes writes the fields back in the same order, and size reports how long
 * that buffer is. The three methods must visit the fields in exactly the same sequence with the
 * same widths, because no tags or separators are stored and each field's position is implied by
 * everything before it. Array widths come from the current field arrays, so the declared initial
 * sizes fix the layout. With those defaults the data occupies 893 bytes, which size and toBytes
 * round up to 896, a multiple of four.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * Public mutable holder with no validation: callers may set any field directly, and the methods
 * below trust the values as they are. Most fixed-width arrays are preceded on the wire by a
 * one-byte companion ending in Len. That length byte is stored and restored as a separate value
 * and is never used to decide how many array bytes are copied; the copy always covers the whole
 * array.
 */
public class PAYPASS_TORN_RECORD{
    /**
     * Four-byte integer at offset 0, converted through CommonConvert in both directions, so a
     * round trip depends on bytesToInt and intToBytes being inverses of each other.
     */
    public  int valid;
    /**
     * Java bytes are signed, so a length or flag byte of 0x80 or more reads back as a negative
     * number; mask with 0xFF before using one as a count.
     */
    public  byte amount1Len;
    public  byte amount2Len;
    public  byte panLen;
    public  byte panSequenceLen;
    /**
     * Single byte with its own length byte in front (panSequenceLen) but no array, unlike most Len
     * fields here.
     */
    public  byte panSequence;
    /**
     * Stored on the wire directly before balanceBeforeGAC, which has no Len byte of its own.
     */
    public  byte readBalanceBeforeGAC;
    public  byte CVMResultLen;
    public  byte DSSummary1Len;
    public  byte IDSStatus;
    public  byte IDSNLen;
    public  byte RCP;
    public  byte capabilitiesLen;
    public  byte countryCodeLen;
    public  byte termTypeLen;
    public  byte termType;
    public  byte TVResultLen;
    public  byte transCategoryLen;
    public  byte transCategory;
    public  byte transCurrencyLen;
    public  byte transDateLen;
    public  byte transTimeLen;
    public  byte transTypeLen;
    public  byte transType;
    public  byte unpreNumberLen;
    /**
     * Declared among the single-byte fields, but on the wire it comes after termRRTime at offset
     * 121, so declaration order is not wire order; follow the method bodies, not this list, when
     * reasoning about offsets.
     */
    public  byte RRPCounter;
    public  byte PDOLDataLen;
    public  byte CDOL1DataLen;
    public  byte DRDOLDataLen;
    /**
     * Initial array widths define the layout: toBean, toBytes and size all use each array's
     * current length, so assigning an array of a different length moves every later field and
     * changes size().
     */
    public  byte[] amount1 = new byte[6];
    public  byte[] amount2 = new byte[6];
    public  byte[] pan = new byte[10];
    public  byte[] balanceBeforeGAC = new byte[6];
    public  byte[] CVMResult = new byte[3];
    public  byte[] DSSummary1 = new byte[16];
    public  byte[] IDSN = new byte[8];
    public  byte[] capabilities = new byte[3];
    public  byte[] countryCode = new byte[2];
    public  byte[] TVResult = new byte[5];
    public  byte[] transCurrency = new byte[2];
    public  byte[] transDate = new byte[3];
    public  byte[] transTime = new byte[3];
    public  byte[] unpreNumber = new byte[4];
    /**
     * These six arrays (entropies and RR times) are written back to back with no length bytes in
     * front of any of them.
     */
    public  byte[] termRREntropy = new byte[4];
    public  byte[] devRREntropy = new byte[4];
    public  byte[] minRRTime = new byte[2];
    public  byte[] maxRRTime = new byte[2];
    public  byte[] devRRTime = new byte[2];
    public  byte[] termRRTime = new byte[2];
    /**
     * These three 256-byte blocks, each with a one-byte length in front, take up 771 of the 893
     * data bytes.
     */
    public  byte[] PDOLData = new byte[256];
    public  byte[] CDOL1Data = new byte[256];
    public  byte[] DRDOLData = new byte[256];
    /**
     * Fills every field from pucTranBuffer starting at index 0, advancing a running offset by each
     * field's width. The buffer must hold at least 893 bytes with default widths, or
     * System.arraycopy throws IndexOutOfBoundsException partway through, leaving earlier fields
     * already overwritten. Trailing padding is not read, so an 893-byte buffer is enough, and a
     * longer one is accepted with the excess ignored.
     */
    public void toBean(byte[] pucTranBuffer) {
        // Running read position. After each field it equals that field's end, for example 4 after
        // valid and 11 after amount1.
        int offset=0;
        byte[] val_valid= new byte[4];
        System.arraycopy(pucTranBuffer,offset,val_valid,0,val_valid.length);
        valid = CommonConvert.bytesToInt(val_valid);
        offset+=val_valid.length;
        // Each single byte is copied through a one-element array and then unwrapped; the offset
        // advances by exactly 1.
        byte[] val_amount1Len= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_amount1Len,0,val_amount1Len.length);
        amount1Len = val_amount1Len[0];
        offset+=val_amount1Len.length;
        // The temporary array is sized from the field's current length, not from a constant, so a
        // caller that resized amount1 before this call changes how many bytes are consumed here.
        byte[] val_amount1= new byte[amount1.length];
        System.arraycopy(pucTranBuffer,offset,val_amount1,0,val_amount1.length);
        // Replaces the field with a new array instead of filling the old one, so any reference a
        // caller kept to the previous array no longer reflects the record.
        amount1 = val_amount1;
        offset+=val_amount1.length;
        byte[] val_amount2Len= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_amount2Len,0,val_amount2Len.length);
        amount2Len = val_amount2Len[0];
        offset+=val_amount2Len.length;
        byte[] val_amount2= new byte[amount2.length];
        System.arraycopy(pucTranBuffer,offset,val_amount2,0,val_amount2.length);
        amount2 = val_amount2;
        offset+=val_amount2.length;
        byte[] val_panLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_panLen,0,val_panLen.length);
        panLen = val_panLen[0];
        offset+=val_panLen.length;
        byte[] val_pan= new byte[pan.length];
        System.arraycopy(pucTranBuffer,offset,val_pan,0,val_pan.length);
        pan = val_pan;
        offset+=val_pan.length;
        byte[] val_panSequenceLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_panSequenceLen,0,val_panSequenceLen.length);
        panSequenceLen = val_panSequenceLen[0];
        offset+=val_panSequenceLen.length;
        byte[] val_panSequence= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_panSequence,0,val_panSequence.length);
        panSequence = val_panSequence[0];
        offset+=val_panSequence.length;
        // The flag byte is followed directly by the 6-byte balance, with no length byte between
        // them.
        byte[] val_readBalanceBeforeGAC= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_readBalanceBeforeGAC,0,val_readBalanceBeforeGAC.length);
        readBalanceBeforeGAC = val_readBalanceBeforeGAC[0];
        offset+=val_readBalanceBeforeGAC.length;
        byte[] val_balanceBeforeGAC= new byte[balanceBeforeGAC.length];
        System.arraycopy(pucTranBuffer,offset,val_balanceBeforeGAC,0,val_balanceBeforeGAC.length);
        balanceBeforeGAC = val_balanceBeforeGAC;
        offset+=val_balanceBeforeGAC.length;
        byte[] val_CVMResultLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_CVMResultLen,0,val_CVMResultLen.length);
        CVMResultLen = val_CVMResultLen[0];
        offset+=val_CVMResultLen.length;
        // CVMResult occupies offsets 39 to 41, after its length byte at 38.
        byte[] val_CVMResult= new byte[CVMResult.length];
        System.arraycopy(pucTranBuffer,offset,val_CVMResult,0,val_CVMResult.length);
        CVMResult = val_CVMResult;
        offset+=val_CVMResult.length;
        byte[] val_DSSummary1Len= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_DSSummary1Len,0,val_DSSummary1Len.length);
        DSSummary1Len = val_DSSummary1Len[0];
        offset+=val_DSSummary1Len.length;
        // DSSummary1 is the largest fixed array before the data blocks: 16 bytes at offsets 43 to
        // 58.
        byte[] val_DSSummary1= new byte[DSSummary1.length];
        System.arraycopy(pucTranBuffer,offset,val_DSSummary1,0,val_DSSummary1.length);
        DSSummary1 = val_DSSummary1;
        offset+=val_DSSummary1.length;
        byte[] val_IDSStatus= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_IDSStatus,0,val_IDSStatus.length);
        IDSStatus = val_IDSStatus[0];
        offset+=val_IDSStatus.length;
        byte[] val_IDSNLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_IDSNLen,0,val_IDSNLen.length);
        IDSNLen = val_IDSNLen[0];
        offset+=val_IDSNLen.length;
        // IDSN occupies offsets 61 to 68, preceded by IDSStatus at 59 and IDSNLen at 60.
        byte[] val_IDSN= new byte[IDSN.length];
        System.arraycopy(pucTranBuffer,offset,val_IDSN,0,val_IDSN.length);
        IDSN = val_IDSN;
        offset+=val_IDSN.length;
        byte[] val_RCP= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_RCP,0,val_RCP.length);
        RCP = val_RCP[0];
        offset+=val_RCP.length;
        byte[] val_capabilitiesLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_capabilitiesLen,0,val_capabilitiesLen.length);
        capabilitiesLen = val_capabilitiesLen[0];
        offset+=val_capabilitiesLen.length;
        byte[] val_capabilities= new byte[capabilities.length];
        System.arraycopy(pucTranBuffer,offset,val_capabilities,0,val_capabilities.length);
        capabilities = val_capabilities;
        offset+=val_capabilities.length;
        byte[] val_countryCodeLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_countryCodeLen,0,val_countryCodeLen.length);
        countryCodeLen = val_countryCodeLen[0];
        offset+=val_countryCodeLen.length;
        byte[] val_countryCode= new byte[countryCode.length];
        System.arraycopy(pucTranBuffer,offset,val_countryCode,0,val_countryCode.length);
        countryCode = val_countryCode;
        offset+=val_countryCode.length;
        byte[] val_termTypeLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_termTypeLen,0,val_termTypeLen.length);
        termTypeLen = val_termTypeLen[0];
        offset+=val_termTypeLen.length;
        // termType is a single byte read right after its length byte, at offset 78.
        byte[] val_termType= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_termType,0,val_termType.length);
        termType = val_termType[0];
        offset+=val_termType.length;
        byte[] val_TVResultLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_TVResultLen,0,val_TVResultLen.length);
        TVResultLen = val_TVResultLen[0];
        offset+=val_TVResultLen.length;
        byte[] val_TVResult= new byte[TVResult.length];
        System.arraycopy(pucTranBuffer,offset,val_TVResult,0,val_TVResult.length);
        TVResult = val_TVResult;
        offset+=val_TVResult.length;
        byte[] val_transCategoryLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transCategoryLen,0,val_transCategoryLen.length);
        transCategoryLen = val_transCategoryLen[0];
        offset+=val_transCategoryLen.length;
        byte[] val_transCategory= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transCategory,0,val_transCategory.length);
        transCategory = val_transCategory[0];
        offset+=val_transCategory.length;
        byte[] val_transCurrencyLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transCurrencyLen,0,val_transCurrencyLen.length);
        transCurrencyLen = val_transCurrencyLen[0];
        offset+=val_transCurrencyLen.length;
        byte[] val_transCurrency= new byte[transCurrency.length];
        System.arraycopy(pucTranBuffer,offset,val_transCurrency,0,val_transCurrency.length);
        transCurrency = val_transCurrency;
        offset+=val_transCurrency.length;
        byte[] val_transDateLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transDateLen,0,val_transDateLen.length);
        transDateLen = val_transDateLen[0];
        offset+=val_transDateLen.length;
        byte[] val_transDate= new byte[transDate.length];
        System.arraycopy(pucTranBuffer,offset,val_transDate,0,val_transDate.length);
        transDate = val_transDate;
        offset+=val_transDate.length;
        byte[] val_transTimeLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transTimeLen,0,val_transTimeLen.length);
        transTimeLen = val_transTimeLen[0];
        offset+=val_transTimeLen.length;
        byte[] val_transTime= new byte[transTime.length];
        System.arraycopy(pucTranBuffer,offset,val_transTime,0,val_transTime.length);
        transTime = val_transTime;
        offset+=val_transTime.length;
        byte[] val_transTypeLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transTypeLen,0,val_transTypeLen.length);
        transTypeLen = val_transTypeLen[0];
        offset+=val_transTypeLen.length;
        byte[] val_transType= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_transType,0,val_transType.length);
        transType = val_transType[0];
        offset+=val_transType.length;
        byte[] val_unpreNumberLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_unpreNumberLen,0,val_unpreNumberLen.length);
        unpreNumberLen = val_unpreNumberLen[0];
        offset+=val_unpreNumberLen.length;
        // unpreNumber ends at offset 105; the six unprefixed RR fields that follow fill offsets
        // 105 to 120.
        byte[] val_unpreNumber= new byte[unpreNumber.length];
        System.arraycopy(pucTranBuffer,offset,val_unpreNumber,0,val_unpreNumber.length);
        unpreNumber = val_unpreNumber;
        offset+=val_unpreNumber.length;
        // No length byte is read before any of these six arrays; the offset simply advances by
        // their widths, 4, 4, 2, 2, 2 and 2.
        byte[] val_termRREntropy= new byte[termRREntropy.length];
        System.arraycopy(pucTranBuffer,offset,val_termRREntropy,0,val_termRREntropy.length);
        termRREntropy = val_termRREntropy;
        offset+=val_termRREntropy.length;
        byte[] val_devRREntropy= new byte[devRREntropy.length];
        System.arraycopy(pucTranBuffer,offset,val_devRREntropy,0,val_devRREntropy.length);
        devRREntropy = val_devRREntropy;
        offset+=val_devRREntropy.length;
        byte[] val_minRRTime= new byte[minRRTime.length];
        System.arraycopy(pucTranBuffer,offset,val_minRRTime,0,val_minRRTime.length);
        minRRTime = val_minRRTime;
        offset+=val_minRRTime.length;
        byte[] val_maxRRTime= new byte[maxRRTime.length];
        System.arraycopy(pucTranBuffer,offset,val_maxRRTime,0,val_maxRRTime.length);
        maxRRTime = val_maxRRTime;
        offset+=val_maxRRTime.length;
        byte[] val_devRRTime= new byte[devRRTime.length];
        System.arraycopy(pucTranBuffer,offset,val_devRRTime,0,val_devRRTime.length);
        devRRTime = val_devRRTime;
        offset+=val_devRRTime.length;
        byte[] val_termRRTime= new byte[termRRTime.length];
        System.arraycopy(pucTranBuffer,offset,val_termRRTime,0,val_termRRTime.length);
        termRRTime = val_termRRTime;
        offset+=val_termRRTime.length;
        // Read at offset 121, after the RR timing fields and before PDOLDataLen at 122.
        byte[] val_RRPCounter= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_RRPCounter,0,val_RRPCounter.length);
        RRPCounter = val_RRPCounter[0];
        offset+=val_RRPCounter.length;
        byte[] val_PDOLDataLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_PDOLDataLen,0,val_PDOLDataLen.length);
        PDOLDataLen = val_PDOLDataLen[0];
        offset+=val_PDOLDataLen.length;
        // With default widths PDOLData spans offsets 123 to 378, CDOL1DataLen sits at 379 and
        // CDOL1Data spans 380 to 635.
        byte[] val_PDOLData= new byte[PDOLData.length];
        System.arraycopy(pucTranBuffer,offset,val_PDOLData,0,val_PDOLData.length);
        PDOLData = val_PDOLData;
        offset+=val_PDOLData.length;
        byte[] val_CDOL1DataLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_CDOL1DataLen,0,val_CDOL1DataLen.length);
        CDOL1DataLen = val_CDOL1DataLen[0];
        offset+=val_CDOL1DataLen.length;
        byte[] val_CDOL1Data= new byte[CDOL1Data.length];
        System.arraycopy(pucTranBuffer,offset,val_CDOL1Data,0,val_CDOL1Data.length);
        CDOL1Data = val_CDOL1Data;
        offset+=val_CDOL1Data.length;
        // DRDOLDataLen is at offset 636 and DRDOLData spans 637 to 892, the last byte this method
        // reads.
        byte[] val_DRDOLDataLen= new byte[1];
        System.arraycopy(pucTranBuffer,offset,val_DRDOLDataLen,0,val_DRDOLDataLen.length);
        DRDOLDataLen = val_DRDOLDataLen[0];
        offset+=val_DRDOLDataLen.length;
        byte[] val_DRDOLData= new byte[DRDOLData.length];
        // The offset is not advanced after the final copy because nothing follows; any new field
        // appended here needs that increment added back first.
        System.arraycopy(pucTranBuffer,offset,val_DRDOLData,0,val_DRDOLData.length);
        DRDOLData = val_DRDOLData;
    }

    /**
     * Serializes the fields into a freshly allocated buffer whose length comes from size(),
     * writing them in the same order and widths that toBean reads. Every array field must be
     * non-null, since its length is read. A null field causes a NullPointerException. Bytes past
     * the data end are left as zero padding so the result length is a multiple of four.
     */
    public byte[] toBytes(){
        // Allocating from size() keeps the buffer and the writes in step; if a field is added to
        // this method but not to size(), the final copies overrun the buffer.
        int Length=size();
        byte[] pucTranBuffer=new byte[Length];
        int offset=0;
        // The copy length is whatever intToBytes returns; the layout expects exactly 4 bytes here,
        // matching the 4 that toBean and size() assume.
        byte[] val_valid= CommonConvert.intToBytes(valid);
        System.arraycopy(val_valid,0,pucTranBuffer,offset,val_valid.length);
        offset+=val_valid.length;
        // Single-byte fields are wrapped in a one-element array so every field can be written with
        // the same arraycopy step.
        byte[] val_amount1Len=new byte[]{amount1Len};
        System.arraycopy(val_amount1Len,0,pucTranBuffer,offset,val_amount1Len.length);
        offset+=val_amount1Len.length;
        byte[] val_amount1=new byte[amount1.length];
        // The copy reads straight from the field and uses its current length, the same length
        // size() counted, so a resized array still fits the buffer.
        System.arraycopy(amount1,0,pucTranBuffer,offset,amount1.length);
        offset+=amount1.length;
        byte[] val_amount2Len=new byte[]{amount2Len};
        System.arraycopy(val_amount2Len,0,pucTranBuffer,offset,val_amount2Len.length);
        offset+=val_amount2Len.length;
        byte[] val_amount2=new byte[amount2.length];
        System.arraycopy(amount2,0,pucTranBuffer,offset,amount2.length);
        offset+=amount2.length;
        byte[] val_panLen=new byte[]{panLen};
        System.arraycopy(val_panLen,0,pucTranBuffer,offset,val_panLen.length);
        offset+=val_panLen.length;
        byte[] val_pan=new byte[pan.length];
        System.arraycopy(pan,0,pucTranBuffer,offset,pan.length);
        offset+=pan.length;
        byte[] val_panSequenceLen=new byte[]{panSequenceLen};
        System.arraycopy(val_panSequenceLen,0,pucTranBuffer,offset,val_panSequenceLen.length);
        offset+=val_panSequenceLen.length;
        // panSequence lands at offset 30, immediately after its length byte at 29.
        byte[] val_panSequence=new byte[]{panSequence};
        System.arraycopy(val_panSequence,0,pucTranBuffer,offset,val_panSequence.length);
        offset+=val_panSequence.length;
        byte[] val_readBalanceBeforeGAC=new byte[]{readBalanceBeforeGAC};
        System.arraycopy(val_readBalanceBeforeGAC,0,pucTranBuffer,offset,val_readBalanceBeforeGAC.length);
        offset+=val_readBalanceBeforeGAC.length;
        // balanceBeforeGAC is written at offsets 32 to 37 with no length byte of its own;
        // readBalanceBeforeGAC at 31 precedes it.
        byte[] val_balanceBeforeGAC=new byte[balanceBeforeGAC.length];
        System.arraycopy(balanceBeforeGAC,0,pucTranBuffer,offset,balanceBeforeGAC.length);
        offset+=balanceBeforeGAC.length;
        byte[] val_CVMResultLen=new byte[]{CVMResultLen};
        System.arraycopy(val_CVMResultLen,0,pucTranBuffer,offset,val_CVMResultLen.length);
        offset+=val_CVMResultLen.length;
        byte[] val_CVMResult=new byte[CVMResult.length];
        System.arraycopy(CVMResult,0,pucTranBuffer,offset,CVMResult.length);
        offset+=CVMResult.length;
        byte[] val_DSSummary1Len=new byte[]{DSSummary1Len};
        System.arraycopy(val_DSSummary1Len,0,pucTranBuffer,offset,val_DSSummary1Len.length);
        offset+=val_DSSummary1Len.length;
        byte[] val_DSSummary1=new byte[DSSummary1.length];
        System.arraycopy(DSSummary1,0,pucTranBuffer,offset,DSSummary1.length);
        offset+=DSSummary1.length;
        byte[] val_IDSStatus=new byte[]{IDSStatus};
        System.arraycopy(val_IDSStatus,0,pucTranBuffer,offset,val_IDSStatus.length);
        offset+=val_IDSStatus.length;
        byte[] val_IDSNLen=new byte[]{IDSNLen};
        System.arraycopy(val_IDSNLen,0,pucTranBuffer,offset,val_IDSNLen.length);
        offset+=val_IDSNLen.length;
        byte[] val_IDSN=new byte[IDSN.length];
        System.arraycopy(IDSN,0,pucTranBuffer,offset,IDSN.length);
        offset+=IDSN.length;
        byte[] val_RCP=new byte[]{RCP};
        System.arraycopy(val_RCP,0,pucTranBuffer,offset,val_RCP.length);
        offset+=val_RCP.length;
        byte[] val_capabilitiesLen=new byte[]{capabilitiesLen};
        System.arraycopy(val_capabilitiesLen,0,pucTranBuffer,offset,val_capabilitiesLen.length);
        offset+=val_capabilitiesLen.length;
        byte[] val_capabilities=new byte[capabilities.length];
        System.arraycopy(capabilities,0,pucTranBuffer,offset,capabilities.length);
        offset+=capabilities.length;
        byte[] val_countryCodeLen=new byte[]{countryCodeLen};
        System.arraycopy(val_countryCodeLen,0,pucTranBuffer,offset,val_countryCodeLen.length);
        offset+=val_countryCodeLen.length;
        byte[] val_countryCode=new byte[countryCode.length];
        System.arraycopy(countryCode,0,pucTranBuffer,offset,countryCode.length);
        offset+=countryCode.length;
        byte[] val_termTypeLen=new byte[]{termTypeLen};
        System.arraycopy(val_termTypeLen,0,pucTranBuffer,offset,val_termTypeLen.length);
        offset+=val_termTypeLen.length;
        byte[] val_termType=new byte[]{termType};
        System.arraycopy(val_termType,0,pucTranBuffer,offset,val_termType.length);
        offset+=val_termType.length;
        byte[] val_TVResultLen=new byte[]{TVResultLen};
        System.arraycopy(val_TVResultLen,0,pucTranBuffer,offset,val_TVResultLen.length);
        offset+=val_TVResultLen.length;
        byte[] val_TVResult=new byte[TVResult.length];
        System.arraycopy(TVResult,0,pucTranBuffer,offset,TVResult.length);
        offset+=TVResult.length;
        byte[] val_transCategoryLen=new byte[]{transCategoryLen};
        System.arraycopy(val_transCategoryLen,0,pucTranBuffer,offset,val_transCategoryLen.length);
        offset+=val_transCategoryLen.length;
        byte[] val_transCategory=new byte[]{transCategory};
        System.arraycopy(val_transCategory,0,pucTranBuffer,offset,val_transCategory.length);
        offset+=val_transCategory.length;
        byte[] val_transCurrencyLen=new byte[]{transCurrencyLen};
        System.arraycopy(val_transCurrencyLen,0,pucTranBuffer,offset,val_transCurrencyLen.length);
        offset+=val_transCurrencyLen.length;
        byte[] val_transCurrency=new byte[transCurrency.length];
        System.arraycopy(transCurrency,0,pucTranBuffer,offset,transCurrency.length);
        offset+=transCurrency.length;
        byte[] val_transDateLen=new byte[]{transDateLen};
        System.arraycopy(val_transDateLen,0,pucTranBuffer,offset,val_transDateLen.length);
        offset+=val_transDateLen.length;
        byte[] val_transDate=new byte[transDate.length];
        System.arraycopy(transDate,0,pucTranBuffer,offset,transDate.length);
        offset+=transDate.length;
        byte[] val_transTimeLen=new byte[]{transTimeLen};
        System.arraycopy(val_transTimeLen,0,pucTranBuffer,offset,val_transTimeLen.length);
        offset+=val_transTimeLen.length;
        byte[] val_transTime=new byte[transTime.length];
        System.arraycopy(transTime,0,pucTranBuffer,offset,transTime.length);
        offset+=transTime.length;
        byte[] val_transTypeLen=new byte[]{transTypeLen};
        System.arraycopy(val_transTypeLen,0,pucTranBuffer,offset,val_transTypeLen.length);
        offset+=val_transTypeLen.length;
        byte[] val_transType=new byte[]{transType};
        System.arraycopy(val_transType,0,pucTranBuffer,offset,val_transType.length);
        offset+=val_transType.length;
        byte[] val_unpreNumberLen=new byte[]{unpreNumberLen};
        System.arraycopy(val_unpreNumberLen,0,pucTranBuffer,offset,val_unpreNumberLen.length);
        offset+=val_unpreNumberLen.length;
        byte[] val_unpreNumber=new byte[unpreNumber.length];
        System.arraycopy(unpreNumber,0,pucTranBuffer,offset,unpreNumber.length);
        offset+=unpreNumber.length;
        // As in toBean, the six RR arrays go out consecutively with no length prefixes, from
        // offset 105 to 120.
        byte[] val_termRREntropy=new byte[termRREntropy.length];
        System.arraycopy(termRREntropy,0,pucTranBuffer,offset,termRREntropy.length);
        offset+=termRREntropy.length;
        byte[] val_devRREntropy=new byte[devRREntropy.length];
        System.arraycopy(devRREntropy,0,pucTranBuffer,offset,devRREntropy.length);
        offset+=devRREntropy.length;
        byte[] val_minRRTime=new byte[minRRTime.length];
        System.arraycopy(minRRTime,0,pucTranBuffer,offset,minRRTime.length);
        offset+=minRRTime.length;
        byte[] val_maxRRTime=new byte[maxRRTime.length];
        System.arraycopy(maxRRTime,0,pucTranBuffer,offset,maxRRTime.length);
        offset+=maxRRTime.length;
        byte[] val_devRRTime=new byte[devRRTime.length];
        System.arraycopy(devRRTime,0,pucTranBuffer,offset,devRRTime.length);
        offset+=devRRTime.length;
        byte[] val_termRRTime=new byte[termRRTime.length];
        System.arraycopy(termRRTime,0,pucTranBuffer,offset,termRRTime.length);
        offset+=termRRTime.length;
        // Written at offset 121, after termRRTime, matching where toBean reads it.
        byte[] val_RRPCounter=new byte[]{RRPCounter};
        System.arraycopy(val_RRPCounter,0,pucTranBuffer,offset,val_RRPCounter.length);
        offset+=val_RRPCounter.length;
        byte[] val_PDOLDataLen=new byte[]{PDOLDataLen};
        System.arraycopy(val_PDOLDataLen,0,pucTranBuffer,offset,val_PDOLDataLen.length);
        offset+=val_PDOLDataLen.length;
        byte[] val_PDOLData=new byte[PDOLData.length];
        // The full 256-byte block is always written regardless of PDOLDataLen, so unused tail
        // bytes go out as whatever the array holds.
        System.arraycopy(PDOLData,0,pucTranBuffer,offset,PDOLData.length);
        offset+=PDOLData.length;
        byte[] val_CDOL1DataLen=new byte[]{CDOL1DataLen};
        System.arraycopy(val_CDOL1DataLen,0,pucTranBuffer,offset,val_CDOL1DataLen.length);
        offset+=val_CDOL1DataLen.length;
        byte[] val_CDOL1Data=new byte[CDOL1Data.length];
        System.arraycopy(CDOL1Data,0,pucTranBuffer,offset,CDOL1Data.length);
        offset+=CDOL1Data.length;
        byte[] val_DRDOLDataLen=new byte[]{DRDOLDataLen};
        System.arraycopy(val_DRDOLDataLen,0,pucTranBuffer,offset,val_DRDOLDataLen.length);
        offset+=val_DRDOLDataLen.length;
        byte[] val_DRDOLData=new byte[DRDOLData.length];
        // Last data write; with default widths the offset ends at 893.
        System.arraycopy(DRDOLData,0,pucTranBuffer,offset,DRDOLData.length);
        offset+=DRDOLData.length;
        // Pads the data to a four-byte boundary. Worked example: 893 % 4 is 1, so 3 zero bytes are
        // placed at offsets 893 to 895, giving the 896 bytes size() allocated.
        int pad = offset%4;
        if (pad!=0) {
            byte[] val_pad=new byte[4-pad];
            // The new array is all zeros and the buffer from new byte[] is already zero there, so
            // the tail stays zero either way.
            System.arraycopy(val_pad,0,pucTranBuffer,offset,val_pad.length);
        }
        // The returned array has exactly size() bytes, and toBean reads back the first 893 of
        // them.
        return pucTranBuffer;
    }

    /**
     * Sums the same field widths that toBean and toBytes walk, in the same order, then rounds up
     * to a multiple of four. Array widths come from the current field arrays, so the result
     * follows any array a caller has swapped in. With default widths it returns 896.
     */
    public int size(){
        int size=0;
        // Four bytes for valid.
        size+=4;
        // Each literal 1 stands for a length byte or a single-byte field, listed in wire order so
        // every line matches a step in toBytes.
        size+=1;
        size+=amount1.length;
        size+=1;
        size+=amount2.length;
        size+=1;
        size+=pan.length;
        // These three ones are panSequenceLen, panSequence and readBalanceBeforeGAC, in that
        // order.
        size+=1;
        size+=1;
        size+=1;
        size+=balanceBeforeGAC.length;
        size+=1;
        size+=CVMResult.length;
        size+=1;
        size+=DSSummary1.length;
        size+=1;
        size+=1;
        size+=IDSN.length;
        size+=1;
        size+=1;
        size+=capabilities.length;
        size+=1;
        size+=countryCode.length;
        // termTypeLen, termType and TVResultLen; running total 79 after the second, before
        // TVResult's 5 bytes.
        size+=1;
        size+=1;
        size+=1;
        size+=TVResult.length;
        size+=1;
        size+=1;
        size+=1;
        size+=transCurrency.length;
        size+=1;
        size+=transDate.length;
        size+=1;
        size+=transTime.length;
        // transTypeLen, transType and unpreNumberLen, bringing the total to 101 before
        // unpreNumber's 4 bytes.
        size+=1;
        size+=1;
        size+=1;
        size+=unpreNumber.length;
        // The six RR arrays have no length bytes counted in front of them, matching toBean and
        // toBytes.
        size+=termRREntropy.length;
        size+=devRREntropy.length;
        size+=minRRTime.length;
        size+=maxRRTime.length;
        size+=devRRTime.length;
        size+=termRRTime.length;
        // RRPCounter and then PDOLDataLen, taking the total from 121 to 123.
        size+=1;
        size+=1;
        size+=PDOLData.length;
        size+=1;
        size+=CDOL1Data.length;
        size+=1;
        size+=DRDOLData.length;
        // Same rounding as toBytes: 893 % 4 is 1, so 3 is added and 896 is returned; a total
        // already divisible by four gets nothing added.
        int pad = size%4;
        if (pad!=0) {
            size+=(4-pad);
        }
        return size;
    }
}
