/*
 * Holds terminal-level contactless parameters, including an embedded AMEX_SETS_DYNLIMITS record,
 * and converts them to and from bytes. toBytes writes the nested record's own 16-byte form first,
 * then the capability and flag bytes, the terminal capability and the reserved block, into a
 * buffer of size() bytes. toBean instead starts from a leading 4-byte word. That word decides
 * whether the nested record is read from offset 8, and every later offset in toBean depends on
 * that choice.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * @Title: AMEX_TERM_PARAM
 * @Package com.melmerio.vm20sdk.struct
 */
public class AMEX_TERM_PARAM {
    /**
     * Created up front so that size(), toBytes and toBean can call it; setting it to null through
     * setDynDefultLimt would make those calls throw NullPointerException.
     */
    public AMEX_SETS_DYNLIMITS   DynDefultLimt= new AMEX_SETS_DYNLIMITS();
    public byte ClCapbilities ;

    public byte[] EnhancedClCapbilities = new byte[4] ;
    public byte CheckBlacklist ;
    public byte ForceOnline ;
    public byte DelayedAuthFlag ;
    public byte MagStripeOnlyFlag;
    public byte[] TermCapability =new byte[3];
    /**
     * Copied verbatim as 128 bytes; with default lengths it sits at offsets 28 to 155 in toBytes
     * output.
     */
    public byte[] reserved = new byte[128];

    public AMEX_SETS_DYNLIMITS getDynDefultLimt() {
        return DynDefultLimt;
    }

    public void setDynDefultLimt(AMEX_SETS_DYNLIMITS dynDefultLimt) {
        DynDefultLimt = dynDefultLimt;
    }

    public byte getClCapbilities() {
        return ClCapbilities;
    }

    public void setClCapbilities(byte clCapbilities) {
        ClCapbilities = clCapbilities;
    }

    public byte[] getEnhancedClCapbilities() {
        return EnhancedClCapbilities;
    }

    public void setEnhancedClCapbilities(byte[] enhancedClCapbilities) {
        EnhancedClCapbilities = enhancedClCapbilities;
    }

    public byte getCheckBlacklist() {
        return CheckBlacklist;
    }

    public void setCheckBlacklist(byte checkBlacklist) {
        CheckBlacklist = checkBlacklist;
    }

    public byte getForceOnline() {
        return ForceOnline;
    }

    public void setForceOnline(byte forceOnline) {
        ForceOnline = forceOnline;
    }

    public byte getDelayedAuthFlag() {
        return DelayedAuthFlag;
    }

    public void setDelayedAuthFlag(byte delayedAuthFlag) {
        DelayedAuthFlag = delayedAuthFlag;
    }

    public byte getMagStripeOnlyFlag() {
        return MagStripeOnlyFlag;
    }

    public void setMagStripeOnlyFlag(byte magStripeOnlyFlag) {
        MagStripeOnlyFlag = magStripeOnlyFlag;
    }

    public byte[] getTermCapability() {
        return TermCapability;
    }

    public void setTermCapability(byte[] termCapability) {
        TermCapability = termCapability;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }



    /**
     * The nested record is updated in place through its own toBean, while the array fields are
     * replaced by fresh copies, so arrays obtained earlier from the getters stop reflecting this
     * object.
     */
    public void toBean(byte[] date){
        byte[] b=new byte[size()];
        int i = 0;
        byte[] tmp_01=new byte[4];
        System.arraycopy(date,i,tmp_01,0,tmp_01.length);
        // The word is decoded by CommonConvert.bytesToInt, so its byte order is whatever that
        // helper uses; only the value 1 selects the nested record.
        int i_tmp_01 = CommonConvert.bytesToInt(tmp_01);
        i=i+tmp_01.length;
        // a leading flag of 1 means the dynamic limits follow at offset 8
        if (1==i_tmp_01){
            byte[] tmp_DynDefultLimt=new byte[DynDefultLimt.size()];
            System.arraycopy(date,8,tmp_DynDefultLimt,0,tmp_DynDefultLimt.length);
            DynDefultLimt.toBean(tmp_DynDefultLimt);
            // Skips bytes 4 to 7 together with the 16-byte record, so ClCapbilities is read at
            // offset 24. For any other flag value i stays 4 and DynDefultLimt keeps its previous
            // contents.
            i=8+DynDefultLimt.size();
        }

        // With flag 1 the remaining fields span offsets 24 to 163, so date needs 164 bytes;
        // otherwise they span 4 to 143 and 144 bytes suffice, or System.arraycopy throws.
        byte[] tmp_ClCapbilities=new byte[1];
        System.arraycopy(date,i,tmp_ClCapbilities,0,tmp_ClCapbilities.length);
        ClCapbilities = tmp_ClCapbilities[0];
        i=i+tmp_ClCapbilities.length;

        byte[] tmp_EnhancedClCapbilities=new byte[EnhancedClCapbilities.length];
        System.arraycopy(date,i,tmp_EnhancedClCapbilities,0,tmp_EnhancedClCapbilities.length);
        EnhancedClCapbilities = tmp_EnhancedClCapbilities;
        i=i+tmp_EnhancedClCapbilities.length;

        byte[] tmp_CheckBlacklist=new byte[1];
        System.arraycopy(date,i,tmp_CheckBlacklist,0,tmp_CheckBlacklist.length);
        CheckBlacklist = tmp_CheckBlacklist[0];
        i=i+tmp_CheckBlacklist.length;

        byte[] tmp_ForceOnline=new byte[1];
        System.arraycopy(date,i,tmp_ForceOnline,0,tmp_ForceOnline.length);
        ForceOnline = tmp_ForceOnline[0];
        i=i+tmp_ForceOnline.length;

        byte[] tmp_DelayedAuthFlag=new byte[1];
        System.arraycopy(date,i,tmp_DelayedAuthFlag,0,tmp_DelayedAuthFlag.length);
        DelayedAuthFlag = tmp_DelayedAuthFlag[0];
        i=i+tmp_DelayedAuthFlag.length;

        byte[] tmp_MagStripeOnlyFlag=new byte[1];
        System.arraycopy(date,i,tmp_MagStripeOnlyFlag,0,tmp_MagStripeOnlyFlag.length);
        MagStripeOnlyFlag = tmp_MagStripeOnlyFlag[0];
        i=i+tmp_MagStripeOnlyFlag.length;

        byte[] tmp_TermCapability=new byte[TermCapability.length];
        System.arraycopy(date,i,tmp_TermCapability,0,tmp_TermCapability.length);
        TermCapability = tmp_TermCapability;
        i=i+tmp_TermCapability.length;

        // The reserved block is the last field read; any bytes after it in date are ignored.
        byte[] tmp_reserved=new byte[reserved.length];
        System.arraycopy(date,i,tmp_reserved,0,tmp_reserved.length);
        reserved = tmp_reserved;

    }
    /**
     * With default lengths the output has the nested record at 0 to 15, ClCapbilities at 16,
     * EnhancedClCapbilities at 17 to 20, and the four flag bytes at 21 to 24. TermCapability
     * follows at 25 to 27 and reserved at 28 to 155.
     */
    public byte[] toBytes(){
        int i=0;
        byte[] b=new byte[size()];
        byte[] tmp=new byte[DynDefultLimt.size()];
        tmp=DynDefultLimt.toBytes();
        System.arraycopy(tmp,0,b,i,tmp.length);
        i=i+tmp.length;

        System.arraycopy(new byte[]{ClCapbilities},0,b,i,1);
        i=i+1;

        System.arraycopy(EnhancedClCapbilities,0,b,i,EnhancedClCapbilities.length);
        i=i+EnhancedClCapbilities.length;

        System.arraycopy(new byte[]{CheckBlacklist},0,b,i,1);
        i=i+1;

        System.arraycopy(new byte[]{ForceOnline},0,b,i,1);
        i=i+1;

        System.arraycopy(new byte[]{DelayedAuthFlag},0,b,i,1);
        i=i+1;

        System.arraycopy(new byte[]{MagStripeOnlyFlag},0,b,i,1);
        i=i+1;

        System.arraycopy(TermCapability,0,b,i,TermCapability.length);
        i=i+TermCapability.length;

        System.arraycopy(reserved,0,b,i,reserved.length);
        i=i+reserved.length;

        // With default lengths i reaches 156 here, already a multiple of four, so no padding is
        // written.
        if (i%4!=0){
            int padding=4-i%4;
            byte[] p=new byte[padding];
            System.arraycopy(p,0,b,i,p.length);
        }
        return b;

    }
   
    /**
     * Counts the array lengths, the nested record's size() and the single-byte slots, then rounds
     * up to a multiple of four. Default lengths give 4 + 3 + 128 + 16 + 4 = 155, rounded to 156,
     * which equals the number of bytes toBytes writes.
     */
    public int size() {
        int i=0;
        i=i+EnhancedClCapbilities.length;
        i=i+TermCapability.length;
        i=i+reserved.length;
        i=i+DynDefultLimt.size();
        i=i+1;
        i=i+1;
        i=i+1;
        i=i+1;
        if (i%4!=0){
            int padding=4-i%4;
            i=i+padding;
        }
        return i;

    }
}
