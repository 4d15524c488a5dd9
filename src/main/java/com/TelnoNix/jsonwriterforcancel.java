/*
 * Builds the JSON body for cancelling one seat on a ticket.
 */
package com.TelnoNix;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class jsonwriterforcancel {

    /**
     * Returns {"etsTicketNo": tskno, "seatNbrsToCancel": [ticket_no_to_cancel]}; any exception is
     * swallowed and the partly filled object returned.
     */
    JSONObject jsonwriterforcancel(Context mContext,String tskno,String ticket_no_to_cancel) {
        JSONObject jsonobject = new JSONObject();
        try {

            jsonobject.put("etsTicketNo",tskno);

            JSONArray jsonarray=new JSONArray();
            jsonarray.put(ticket_no_to_cancel);

            jsonobject.put("seatNbrsToCancel",jsonarray);

            System.out.print(jsonobject);
        } catch (Exception e) {

        }
        return jsonobject;
    }

}
