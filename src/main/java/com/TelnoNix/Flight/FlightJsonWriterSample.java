/*
 * Builds the JSON request bodies for a flight service: availability search (one-way and return),
 * fare rules, tax lookup (single flight and connecting), booking (one-way, connecting and round
 * trip), cancellation penalty and cancellation. The class has no fields, so each method stands
 * alone and they can be called in any order. Each method creates fresh JSONObjects, fills them
 * from its String or list arguments plus fixed values, prints the result and returns it. Every put
 * sits in one try block with an empty catch, so when something throws, the caller gets the object
 * as built up to that point. Passenger maps are read by the keys PassengerType, Title, FirstName,
 * LastName, Gender and Age, and segment maps by FlightId and ClassCode (tax segments also by
 * AirlineCode and BasicAmount).
 */
package com.TelnoNix.Flight;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightJsonWriterSample {
	
	
	
	
	
	/**
	 * It declares a return type, so despite sharing the class name it is an ordinary method, not a
	 * constructor, and needs an instance to call. It builds {"AvailabilityInput": {...}} for a
	 * one-way search, passing the codes, date, class and passenger counts through unchanged as
	 * strings.
	 */
	JSONObject FlightJsonWriterSample(Context context,String Ori,String Dest,String Date,String Booktype,String Cllas,String Adultcoun,String chilcount,String Infantcoun )
	{
		
			JSONObject jsonparam =new JSONObject();
			JSONObject jsonParaInput = new JSONObject();
			// JSONObject.put declares the checked JSONException, so the puts must sit in a try;
			// the empty catch means a failure returns the wrapper partly filled or empty.
			try {
				jsonparam.put("BookingType", Booktype);
	            JSONArray jArrayObj=new JSONArray();
	            // Runs once, so JourneyDetails is an array holding exactly one leg from Ori to
	            // Dest on Date.
	            for(int i=0;i<1;i++){
	                JSONObject jsonObjInput=new JSONObject();
	                jsonObjInput.put("Origin",Ori);
	                jsonObjInput.put("Destination",Dest);
	                jsonObjInput.put("TravelDate",Date);
	                jArrayObj.put(jsonObjInput);
	            }
	            jsonparam.put("JourneyDetails",jArrayObj);
	            jsonparam.put("ClassType",Cllas);
	            // AirlineCode is always an empty string here, and the resident flag and the three
	            // optional fields are fixed strings whatever the input.
	            jsonparam.put("AirlineCode","");
	            jsonparam.put("AdultCount",Adultcoun);
	            jsonparam.put("ChildCount",chilcount);
	            jsonparam.put("InfantCount",Infantcoun);
	            jsonparam.put("ResidentofIndia","1");
	            jsonparam.put("Optional1","0");
	            jsonparam.put("Optional2","0");
	            jsonparam.put("Optional3","0");
	            // The parameters are nested under AvailabilityInput only after every field is set,
	            // so if a put above throws, this line is skipped and the returned wrapper is
	            // empty.
	            jsonParaInput.put("AvailabilityInput",jsonparam); 
	            System.out.print(jsonParaInput);
	        }
	        catch (Exception e) {
			}
			return jsonParaInput;
		}
		
	/**
	 * Same request as the one-way search, except that JourneyDetails carries both an outbound and
	 * a return leg.
	 */
	JSONObject FlightJsonWriterSampleReturnAvailable(Context context,String Ori,String Dest,String Date,String Booktype,String Cllas,String Adultcoun,String chilcount,String Infantcoun,String RtnDate )
	{
		
			JSONObject jsonparam =new JSONObject();
			JSONObject jsonParaInput = new JSONObject();
			try {
				jsonparam.put("BookingType", Booktype);
	            JSONArray jArrayObj=new JSONArray();
	            // Makes two passes: i==0 adds the outbound leg and i==1 the reverse leg, so Ori
	            // "A" and Dest "B" give [{A→B on Date}, {B→A on RtnDate}], in loop order.
	            for(int i=0;i<2;i++){
	            	if(i==0){
	                JSONObject jsonObjInput=new JSONObject();
	                jsonObjInput.put("Origin",Ori);
	                jsonObjInput.put("Destination",Dest);
	                jsonObjInput.put("TravelDate",Date);
	                jArrayObj.put(jsonObjInput);
	            	}
	            	if(i==1){
	            		JSONObject jsonObjInput=new JSONObject();
	            		// Origin and destination are swapped for the return leg, and its date
	            		// comes from RtnDate.
	            		jsonObjInput.put("Origin",Dest);
	                    jsonObjInput.put("Destination",Ori);
	                    jsonObjInput.put("TravelDate",RtnDate);
	                    jArrayObj.put(jsonObjInput);
	            	}
	            }
	            jsonparam.put("JourneyDetails",jArrayObj);
	            jsonparam.put("ClassType",Cllas);
	            jsonparam.put("AirlineCode","");
	            jsonparam.put("AdultCount",Adultcoun);
	            jsonparam.put("ChildCount",chilcount);
	            jsonparam.put("InfantCount",Infantcoun);
	            jsonparam.put("ResidentofIndia","1");
	            jsonparam.put("Optional1","0");
	            jsonparam.put("Optional2","0");
	            jsonparam.put("Optional3","0");
	            jsonParaInput.put("AvailabilityInput",jsonparam); 
	            System.out.print(jsonParaInput);
	        }
	        catch (Exception e) {
			}
			return jsonParaInput;
		}
	
	
	
	/**
	 * Builds {"UserTrackId": ..., "FareRuleInput": {AirlineCode, FlightId, ClassCode}}. The roles
	 * of the two locals are the reverse of those in the availability methods: here jsonparam is
	 * the outer object returned and jsonParaInput is the nested one.
	 */
	JSONObject FlightJsonWriterSampleFareRule(Context context,String Usertrackid,String Airlinecode,String FlightID,String Classcode)
	{
		
			JSONObject jsonparam =new JSONObject();
			JSONObject jsonParaInput = new JSONObject();
			try {
				jsonparam.put("UserTrackId", Usertrackid);
                jsonParaInput.put("AirlineCode",Airlinecode);
                jsonParaInput.put("FlightId",FlightID);
                jsonParaInput.put("ClassCode",Classcode);
                // The inner object is attached after its three fields are set, so a failure
                // earlier leaves only UserTrackId in the result.
                jsonparam.put("FareRuleInput",jsonParaInput);
                System.out.print(jsonparam);
	        }
	        catch (Exception e) {
			}
			return jsonparam;
		}
		
	
	/**
	 * Builds a tax request for one flight: UserTrackId plus TaxInput.TaxReqFlightSegments, which
	 * holds a single segment.
	 */
	JSONObject FlightJsonWriterSampleGateTax(Context context,String Usertrackid,String Airlinecode,String FlightID,String Classcode,String BasicAMt)
	{
		
			JSONObject jsonparam =new JSONObject();
			JSONObject jsonParaInput = new JSONObject();
			try {
				jsonparam.put("UserTrackId", Usertrackid);
	            JSONArray jArrayObj=new JSONArray();
	            // Runs once, giving one segment; ETicketFlag is always "1" and BasicAmount is the
	            // caller's string passed through as is.
	            for(int i=0;i<1;i++){
	                JSONObject jsonObjInput=new JSONObject();
	                jsonObjInput.put("FlightId",FlightID);
	                jsonObjInput.put("ClassCode",Classcode);
	                jsonObjInput.put("AirlineCode",Airlinecode);
	                jsonObjInput.put("ETicketFlag","1");
	                jsonObjInput.put("BasicAmount",BasicAMt);
	                jArrayObj.put(jsonObjInput);
	            }
	            jsonParaInput.put("TaxReqFlightSegments",jArrayObj);
	            jsonparam.put("TaxInput",jsonParaInput);
	            System.out.print(jsonparam);
	        }
	        catch (Exception e) {
			}
			return jsonparam;
		}
	
	
	/**
	 * Tax request for a multi-leg itinerary: one segment per map in conn_flights, in list order,
	 * each read by the keys FlightId, ClassCode, AirlineCode and BasicAmount.
	 */
	JSONObject FlightJsonWriterSampleGateTaxForConnectingFlight(Context context,String Usertrackid,ArrayList<HashMap<String,String>>  conn_flights)
	{
		
			JSONObject jsonparam =new JSONObject();
			JSONObject jsonParaInput = new JSONObject();
			try {
				jsonparam.put("UserTrackId", Usertrackid);
	            JSONArray jArrayObj=new JSONArray();
	            // An empty list yields an empty TaxReqFlightSegments array; a null list throws
	            // here, and the catch returns an object holding only UserTrackId.
	            for(int i=0;i<conn_flights.size();i++){
	            	// Values are read from a copy of the caller's map.
	            	HashMap<String, String> ob = new HashMap<String, String>(conn_flights.get(i));
	                JSONObject jsonObjInput=new JSONObject();
	                // Android's JSONObject.put removes the key when the value is null, so a map
	                // lacking a key yields a segment without that field rather than one set to
	                // JSON null.
	                jsonObjInput.put("FlightId",ob.get("FlightId"));
	                jsonObjInput.put("ClassCode",ob.get("ClassCode"));
	                jsonObjInput.put("AirlineCode",ob.get("AirlineCode"));
	                jsonObjInput.put("ETicketFlag","1");
	                jsonObjInput.put("BasicAmount",ob.get("BasicAmount"));
	                jArrayObj.put(jsonObjInput);
	            }
	            jsonParaInput.put("TaxReqFlightSegments",jArrayObj);
	            jsonparam.put("TaxInput",jsonParaInput);
	            System.out.print("gettaxFor Connectingflight..."+jsonparam);
	        }
	        catch (Exception e) {
			}
			return jsonparam;
		}
	
	
	
	
/**
 * Builds the one-way booking request: BookInput holds customer details, the counts, the fixed
 * booking type "O", the amount, and FlightBookingDetails with a single booking in which each
 * passenger gets one segment for FlightID and Classcode.
 */
JSONObject FlightJsonWriterSampleFinalBook(Context context,String Usertrackid,String Airlinecode,String FlightID,String Classcode,String BasicAMt,String address,String mobntumbr,String emal,String adultcount,String chilcount,String Infantcount,ArrayList<HashMap<String,String>>  pass_list)
{
	
		JSONObject jsonparam =new JSONObject();
		JSONObject jsonparaInput = new JSONObject();
		JSONObject jsonobjBokin = new JSONObject();
		JSONObject jsonoobjcustom = new JSONObject();
		try {
			// With an empty pass_list this get throws before anything is put, and the swallowed
			// exception leaves the returned object empty.
			HashMap<String, String> listobj = new HashMap<String, String>(pass_list.get(0));
			jsonparam.put("UserTrackId", Usertrackid);
            // Customer title, name, city, country id and pin code are fixed values; only the
            // address, phone number and email come from the arguments.
            jsonoobjcustom.put("Title", "Mr.");
            jsonoobjcustom.put("Name", "Guest");
            jsonoobjcustom.put("Address", address);
            jsonoobjcustom.put("City", "Jaipur");
            jsonoobjcustom.put("CountryId", "91");
            jsonoobjcustom.put("ContactNumber", mobntumbr);
            jsonoobjcustom.put("EmailId", emal);
            jsonoobjcustom.put("PinCode", "302012");
            jsonparaInput.put("CustomerDetails",jsonoobjcustom);
            jsonparaInput.put("SpecialRemarks","");
            jsonparaInput.put("NotifyByMail","1");
            jsonparaInput.put("NotifyBySMS","1");
            jsonparaInput.put("AdultCount",adultcount);
            jsonparaInput.put("ChildCount",chilcount);
            jsonparaInput.put("InfantCount",Infantcount);
            jsonparaInput.put("BookingType","O");
            // The same BasicAMt string is sent both as TotalAmount and as the payment Amount
            // below.
            jsonparaInput.put("TotalAmount",BasicAMt);
            // JSONObject.NULL keeps the key with a JSON null value, unlike a Java null, which
            // would drop the key.
            jsonparaInput.put("FrequentFlyerRequest",JSONObject.NULL);
            jsonparaInput.put("SpecialServiceRequest",JSONObject.NULL);
            jsonparaInput.put("FSCMealsRequest",JSONObject.NULL);
            JSONArray jArrayobjflightbook=new JSONArray();
            // Runs once and fills the single booking object jsonobjBokin, which is declared before
            // the try and added to FlightBookingDetails only after the passengers are attached.
            for(int i=0;i<1;i++){
            
            	 jsonobjBokin.put("AirlineCode", Airlinecode);
            	 JSONObject jsonobj=new JSONObject();
            	 jsonobj.put("CurrencyCode","INR");
            	 jsonobj.put("Amount", BasicAMt);
            	 jsonobjBokin.put("PaymentDetails",jsonobj);
            	 jsonobjBokin.put("TourCode", "");
            }
            JSONArray jsonobjpassen=new JSONArray();
            // Adds one passenger entry per map in pass_list, in order; date of birth and identity
            // proof are always sent as empty strings.
            for(int j=0;j<pass_list.size();j++){
            	HashMap<String, String> ob2 = new HashMap<String, String>(pass_list.get(j));
            
            JSONObject jsonObjPassen=new JSONObject();
            jsonObjPassen.put("PassengerType",ob2.get("PassengerType"));
            jsonObjPassen.put("Title",ob2.get("Title"));
            jsonObjPassen.put("FirstName",ob2.get("FirstName"));
            jsonObjPassen.put("LastName",ob2.get("LastName"));
            jsonObjPassen.put("Gender",ob2.get("Gender"));
            jsonObjPassen.put("Age",ob2.get("Age"));
            jsonObjPassen.put("DateofBirth","");
            jsonObjPassen.put("IdentityProofId","");
            jsonObjPassen.put("IdentityProofNumber","");
            
            
            
            JSONArray jsonArraypassenbooking=new JSONArray();
            // Runs once, so each passenger has exactly one booking segment, built from the
            // FlightID and Classcode arguments with empty optional codes.
            for(int k=0;k<1;k++){
            	JSONObject jsonobjBookingSegment=new JSONObject();
            	jsonobjBookingSegment.put("FlightId", FlightID);
            	jsonobjBookingSegment.put("ClassCode", Classcode);
            	jsonobjBookingSegment.put("SpecialServiceCode", "");
            	jsonobjBookingSegment.put("FrequentFlyerId", "");
            	jsonobjBookingSegment.put("FrequentFlyerNumber", "");
            	jsonobjBookingSegment.put("MealCode", "");
            	jsonobjBookingSegment.put("SeatPreferId", "");
            	jsonArraypassenbooking.put(jsonobjBookingSegment);
            }
            jsonObjPassen.put("BookingSegments",jsonArraypassenbooking);
            jsonObjPassen.put("LCCBaggageRequest",JSONObject.NULL);
            jsonObjPassen.put("LCCMealsRequest",JSONObject.NULL);
            
            jsonobjpassen.put(jsonObjPassen);
            
            }
            jsonobjBokin.put("PassengerDetails",jsonobjpassen);
            jArrayobjflightbook.put(jsonobjBokin);
            jsonparaInput.put("FlightBookingDetails",jArrayobjflightbook);
            // BookInput is attached last, so any exception before this point leaves the returned
            // object holding at most UserTrackId.
            jsonparam.put("BookInput",jsonparaInput);
            System.out.print(jsonparam);
        }
        catch (Exception e) {
		}
		return jsonparam;
	}



/**
 * Booking request for a connecting itinerary, shaped like the one-way booking, except that every
 * passenger gets one booking segment per map in connecting_list, read by FlightId and ClassCode.
 */
JSONObject FlightJsonWriterSampleFinalBookForConnectingFlight(Context context,String Usertrackid,String Airlinecode,String FlightID,String Classcode,String BasicAMt,String address,String mobntumbr,String emal,String adultcount,String chilcount,String Infantcount,ArrayList<HashMap<String,String>>  pass_list,ArrayList<HashMap<String,String>> connecting_list)
{
	
		JSONObject jsonparam =new JSONObject();
		JSONObject jsonparaInput = new JSONObject();
		JSONObject jsonobjBokin = new JSONObject();
		JSONObject jsonoobjcustom = new JSONObject();
		try {
			HashMap<String, String> listobj = new HashMap<String, String>(pass_list.get(0));
			jsonparam.put("UserTrackId", Usertrackid);
            jsonoobjcustom.put("Title", "Mr.");
            jsonoobjcustom.put("Name", "Guest");
            jsonoobjcustom.put("Address", address);
            jsonoobjcustom.put("City", "Jaipur");
            jsonoobjcustom.put("CountryId", "91");
            jsonoobjcustom.put("ContactNumber", mobntumbr);
            jsonoobjcustom.put("EmailId", emal);
            jsonoobjcustom.put("PinCode", "302012");
            jsonparaInput.put("CustomerDetails",jsonoobjcustom);
            jsonparaInput.put("SpecialRemarks","");
            jsonparaInput.put("NotifyByMail","1");
            jsonparaInput.put("NotifyBySMS","1");
            jsonparaInput.put("AdultCount",adultcount);
            jsonparaInput.put("ChildCount",chilcount);
            jsonparaInput.put("InfantCount",Infantcount);
            jsonparaInput.put("BookingType","O");
            jsonparaInput.put("TotalAmount",BasicAMt);
            jsonparaInput.put("FrequentFlyerRequest",JSONObject.NULL);
            jsonparaInput.put("SpecialServiceRequest",JSONObject.NULL);
            jsonparaInput.put("FSCMealsRequest",JSONObject.NULL);
            JSONArray jArrayobjflightbook=new JSONArray();
            for(int i=0;i<1;i++){
            
            	 jsonobjBokin.put("AirlineCode", Airlinecode);
            	 JSONObject jsonobj=new JSONObject();
            	 jsonobj.put("CurrencyCode","INR");
            	 jsonobj.put("Amount", BasicAMt);
            	 jsonobjBokin.put("PaymentDetails",jsonobj);
            	 jsonobjBokin.put("TourCode", "");
            }
            JSONArray jsonobjpassen=new JSONArray();
            for(int j=0;j<pass_list.size();j++){
            	HashMap<String, String> ob2 = new HashMap<String, String>(pass_list.get(j));
            
            JSONObject jsonObjPassen=new JSONObject();
            jsonObjPassen.put("PassengerType",ob2.get("PassengerType"));
            jsonObjPassen.put("Title",ob2.get("Title"));
            jsonObjPassen.put("FirstName",ob2.get("FirstName"));
            jsonObjPassen.put("LastName",ob2.get("LastName"));
            jsonObjPassen.put("Gender",ob2.get("Gender"));
            jsonObjPassen.put("Age",ob2.get("Age"));
            jsonObjPassen.put("DateofBirth","");
            jsonObjPassen.put("IdentityProofId","");
            jsonObjPassen.put("IdentityProofNumber","");
            
            
            
            JSONArray jsonArraypassenbooking=new JSONArray();
            // Segments are rebuilt for each passenger from the same connecting_list, so 3
            // passengers and 2 legs give 3 passenger entries of 2 segments each. An empty
            // connecting_list leaves every passenger with an empty BookingSegments array.
            for(int k=0;k<connecting_list.size();k++){
            HashMap<String, String> ob3 = new HashMap<String, String>(connecting_list.get(k));
            	JSONObject jsonobjBookingSegment=new JSONObject();
            	// A map missing one of these keys drops that field from the segment, because put
            	// with a null value removes it.
            	jsonobjBookingSegment.put("FlightId", ob3.get("FlightId"));
            	jsonobjBookingSegment.put("ClassCode", ob3.get("ClassCode"));
            	jsonobjBookingSegment.put("SpecialServiceCode", "");
            	jsonobjBookingSegment.put("FrequentFlyerId", "");
            	jsonobjBookingSegment.put("FrequentFlyerNumber", "");
            	jsonobjBookingSegment.put("MealCode", "");
            	jsonobjBookingSegment.put("SeatPreferId", "");
            	jsonArraypassenbooking.put(jsonobjBookingSegment);
            }
            jsonObjPassen.put("BookingSegments",jsonArraypassenbooking);
            jsonObjPassen.put("LCCBaggageRequest",JSONObject.NULL);
            jsonObjPassen.put("LCCMealsRequest",JSONObject.NULL);
            
            jsonobjpassen.put(jsonObjPassen);
            
            }
            jsonobjBokin.put("PassengerDetails",jsonobjpassen);
            jArrayobjflightbook.put(jsonobjBokin);
            jsonparaInput.put("FlightBookingDetails",jArrayobjflightbook);
            jsonparam.put("BookInput",jsonparaInput);
            System.out.print(jsonparam);
        }
        catch (Exception e) {
		}
		return jsonparam;
	}






/**
 * Round-trip booking: BookingType is "R" and FlightBookingDetails holds two bookings, the first
 * for the outbound legs and the second for the return legs, each listing every passenger.
 */
JSONObject FlightJsonWriterSampleFinalBookForRoundTrip(Context context,String Usertrackid,String Airlinecode,String FlightID,String Classcode,String BasicAMt,String address,String mobntumbr,String emal,String adultcount,String chilcount,String Infantcount,ArrayList<HashMap<String,String>>  pass_list,ArrayList<HashMap<String,String>> connecting_list,ArrayList<HashMap<String,String>> connecting_list_ret,ArrayList<String> airline_code_arr,ArrayList<String> base_arr)
{
	
		JSONObject jsonparam =new JSONObject();
		JSONObject jsonparaInput = new JSONObject();
		JSONObject jsonoobjcustom = new JSONObject();
		// Declared outside the loop so that both bookings collect in one array before it is
		// attached.
		JSONArray jArrayobjflightbook=new JSONArray();
		try {
			HashMap<String, String> listobj = new HashMap<String, String>(pass_list.get(0));
			jsonparam.put("UserTrackId", Usertrackid);
            jsonoobjcustom.put("Title", "Mr.");
            jsonoobjcustom.put("Name", "Guest");
            jsonoobjcustom.put("Address", address);
            jsonoobjcustom.put("City", "jaipur");
            jsonoobjcustom.put("CountryId", "91");
            jsonoobjcustom.put("ContactNumber", mobntumbr);
            jsonoobjcustom.put("EmailId", emal);
            jsonoobjcustom.put("PinCode", "302012");
            jsonparaInput.put("CustomerDetails",jsonoobjcustom);
            jsonparaInput.put("SpecialRemarks","");
            jsonparaInput.put("NotifyByMail","1");
            jsonparaInput.put("NotifyBySMS","1");
            jsonparaInput.put("AdultCount",adultcount);
            jsonparaInput.put("ChildCount",chilcount);
            jsonparaInput.put("InfantCount",Infantcount);
            jsonparaInput.put("BookingType","R");
            jsonparaInput.put("TotalAmount",BasicAMt);
            jsonparaInput.put("FrequentFlyerRequest",JSONObject.NULL);
            jsonparaInput.put("SpecialServiceRequest",JSONObject.NULL);
            jsonparaInput.put("FSCMealsRequest",JSONObject.NULL);
            ArrayList<HashMap<String, String>>  listarrobn = new ArrayList<HashMap<String,String>>();           
            // i selects the booking, so airline_code_arr and base_arr must each hold at least two
            // entries: index 0 for outbound and 1 for return. With fewer, get throws and the catch
            // ends the method; since FlightBookingDetails and BookInput are put only after the
            // loop, the returned object then holds just UserTrackId.
            for(int i=0;i<2;i++){            
            	 JSONObject jsonobjBokin1 = new JSONObject();
            	 jsonobjBokin1.put("AirlineCode", airline_code_arr.get(i));
            	 JSONObject jsonobj=new JSONObject();
            	 jsonobj.put("CurrencyCode","INR");
            	 // Each booking's payment amount comes from base_arr, while TotalAmount above is
            	 // the separate BasicAMt argument.
            	 jsonobj.put("Amount", base_arr.get(i));
            	 jsonobjBokin1.put("PaymentDetails",jsonobj);
            	 jsonobjBokin1.put("TourCode", "");
            	 JSONArray jsonarrayforpass = new JSONArray();
	                
	            // Passenger entries are rebuilt for each booking, so each passenger appears once
	            // in both bookings, each time with that booking's segments.
	            for(int j=0;j<pass_list.size();j++){
	            	HashMap<String, String> ob2 = new HashMap<String, String>(pass_list.get(j));
	            
		            JSONObject jsonObjPassen=new JSONObject();
		            jsonObjPassen.put("PassengerType",ob2.get("PassengerType"));
		            jsonObjPassen.put("Title",ob2.get("Title"));
		            jsonObjPassen.put("FirstName",ob2.get("FirstName"));
		            jsonObjPassen.put("LastName",ob2.get("LastName"));
		            jsonObjPassen.put("Gender",ob2.get("Gender"));
		            jsonObjPassen.put("Age",ob2.get("Age"));
		            jsonObjPassen.put("DateofBirth","");
		            jsonObjPassen.put("IdentityProofId","");
		            jsonObjPassen.put("IdentityProofNumber","");
		            jsonObjPassen.put("LCCBaggageRequest",JSONObject.NULL);
		            jsonObjPassen.put("LCCMealsRequest",JSONObject.NULL);
		  
		            // outbound segments for the first booking, return segments for the second
		            ArrayList<HashMap<String,String>>  confl;
		            if(i==0){
		            	confl = connecting_list;
		            }
		            else{
		            	confl = connecting_list_ret;
		            }
		            
	            JSONArray jsonArraypassenbooking=new JSONArray();
	            // Segment count per passenger equals the size of the chosen list, so a one-stop
	            // outbound and a direct return give 2 and 1 segments.
	            for(int k=0;k<confl.size();k++){
	            	HashMap<String, String> ob3 = new HashMap<String, String>(confl.get(k));
	            	JSONObject jsonobjBookingSegment=new JSONObject();
	            	jsonobjBookingSegment.put("FlightId", ob3.get("FlightId"));
	            	jsonobjBookingSegment.put("ClassCode", ob3.get("ClassCode"));
	            	jsonobjBookingSegment.put("SpecialServiceCode", "");
	            	jsonobjBookingSegment.put("FrequentFlyerId", "");
	            	jsonobjBookingSegment.put("FrequentFlyerNumber", "");
	            	jsonobjBookingSegment.put("MealCode", "");
	            	jsonobjBookingSegment.put("SeatPreferId", "");
	            	jsonArraypassenbooking.put(jsonobjBookingSegment);
	            }
	            jsonObjPassen.put("BookingSegments",jsonArraypassenbooking);
	            
	            jsonarrayforpass.put(jsonObjPassen);
	            
	            }
	            jsonobjBokin1.put("PassengerDetails",jsonarrayforpass);
	            jArrayobjflightbook.put(jsonobjBokin1);
            }
            
            jsonparaInput.put("FlightBookingDetails",jArrayobjflightbook);
            jsonparam.put("BookInput",jsonparaInput);
            System.out.print(jsonparam);
        }
        catch (Exception e) {
		}
		return jsonparam;
	}
	

/**
 * Public, unlike the methods above. It nests the trip number, airline PNR and airline code under
 * CancellationPenaltyInput and returns the outer wrapper.
 */
public JSONObject FlightGetCancelPenalty(Context context,String Goaltripno,String Airlinepnr,String Airlinecode)
{
	
		JSONObject jsonparam =new JSONObject();
		JSONObject jsonParaInput = new JSONObject();
		try {
			jsonparam.put("GoalltripPNR", Goaltripno);
            jsonparam.put("AirlinePNR", Airlinepnr);
            jsonparam.put("AirlineCode", Airlinecode);
            jsonParaInput.put("CancellationPenaltyInput",jsonparam);
            System.out.print(jsonParaInput);
        }
        catch (Exception e) {
		}
		return jsonParaInput;
	}
		

/**
 * Cancellation request under CancellationInput with CancelType fixed to "FULL"; unlike the penalty
 * request, no airline code is sent.
 */
public JSONObject FlightGetCancel(Context context,String Goaltripno,String Airlinepnr)
{
	
		JSONObject jsonparam =new JSONObject();
		JSONObject jsonParaInput = new JSONObject();
		try {
			jsonparam.put("GoalltripPNR", Goaltripno);
            jsonparam.put("AirlinePNR", Airlinepnr);
            jsonparam.put("CancelType","FULL");
            jsonParaInput.put("CancellationInput",jsonparam);
            System.out.print(jsonParaInput);
        }
        catch (Exception e) {
		}
		return jsonParaInput;
	}

}
