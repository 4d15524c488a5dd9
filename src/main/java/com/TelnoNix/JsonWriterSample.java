/*
 * Builds the JSON request body for blocking bus seats. It holds the trip fields, a boardingPoint
 * object and customer contact details taken from the first passenger map. It also holds a
 * blockSeatPaxDetails array with one object per passenger map. Any exception while building
 * replaces the whole result with an empty JSONObject.
 */
package com.TelnoNix;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonWriterSample {
    /**
     * Declared with a return type, so despite sharing the class name this is an ordinary method,
     * not a constructor, and callers need an instance.
     */
    JSONObject JsonWriterSample(Context ctx, String sourcecity, String destinationcity, String doj, String routesheduleid,
                                String inventrytype, HashMap<String, String> seat_seatDetail_ls_boardingpoint,
                                ArrayList<HashMap<String, String>> add_final_seat) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The first passenger supplies the customer fields. An empty list throws here, and the
            // catch returns an empty object.
            HashMap<String, String> User = new HashMap<>(add_final_seat.get(0));
            jsonObject.put("sourceCity", sourcecity);
            jsonObject.put("destinationCity", destinationcity);
            jsonObject.put("doj", doj);

            jsonObject.put("routeScheduleId", routesheduleid);
            JSONObject jo_boardingpoint = new JSONObject();
            jo_boardingpoint.put("id", seat_seatDetail_ls_boardingpoint.get("id"));
            jo_boardingpoint.put("location", seat_seatDetail_ls_boardingpoint.get("location"));
            jo_boardingpoint.put("time", seat_seatDetail_ls_boardingpoint.get("time"));

            jsonObject.put("boardingPoint", jo_boardingpoint);
            // A non-numeric value such as "AC" throws NumberFormatException, which empties the
            // whole result.
            jsonObject.put("inventoryType", Integer.parseInt(inventrytype));
            jsonObject.put("customerName", User.get("name"));
            jsonObject.put("customerLastName", "");
            jsonObject.put("customerEmail", User.get("email"));
            jsonObject.put("customerPhone", User.get("mobile"));
            // The emergency number reuses the first passenger's mobile.
            jsonObject.put("emergencyPhNumber", User.get("mobile"));
            jsonObject.put("customerAddress", "");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < add_final_seat.size(); i++) {
                // A map missing a key gives null, and put with a null value leaves that key out of
                // the object.
                HashMap<String, String> test = new HashMap<>(add_final_seat.get(i));
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("age", test.get("age"));
                jsonObject1.put("name", test.get("name"));
                jsonObject1.put("seatNbr", test.get("seatNbr"));
                jsonObject1.put("sex", test.get("sex"));
                // Fares must be whole-number strings: "450" works, but "450.50" or a missing fare
                // throws and empties the result.
                jsonObject1.put("fare", Integer.parseInt(test.get("fare")));
                jsonObject1.put("totalFareWithTaxes", Integer.parseInt(test.get("totalFareWithTaxes")));
                // Boolean.parseBoolean gives true only for "true" in any letter case; null, "1" or
                // "yes" give false.
                jsonObject1.put("ladiesSeat", Boolean.parseBoolean(test.get("ladiesSeat")));
                jsonObject1.put("lastName", test.get("lastName"));
                jsonObject1.put("mobile", test.get("mobile"));
                jsonObject1.put("title", test.get("title"));
                jsonObject1.put("email", test.get("email"));
                jsonObject1.put("idType", test.get("idType"));
                jsonObject1.put("idNumber", test.get("idNumber"));
                jsonObject1.put("nameOnId", test.get("nameOnId"));
                jsonObject1.put("primary", Boolean.parseBoolean(test.get("primary")));
                jsonObject1.put("ac", Boolean.parseBoolean(test.get("ac")));
                jsonObject1.put("sleeper", Boolean.parseBoolean(test.get("sleeper")));
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("blockSeatPaxDetails", jsonArray);

            System.out.print(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new JSONObject();
        }

        return jsonObject;

    }
}
