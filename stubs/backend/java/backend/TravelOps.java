package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The travel and shopping operations: bus search, seats, booking, report and cancel; flight airports,
 * availability, taxes, fare rules, booking, report and cancel; the two ticket print pages; the
 * Flipkart affiliate categories, products and purchase requests. Seed: bus_stations, bus_services,
 * airports, flights, shop_categories, shop_products. Kept: records bus_bookings, flight_tracks,
 * flight_bookings, shop_requests.
 */
final class TravelOps {
    private static final String NOT_ACTIVE = "Your account not active";

    private TravelOps() {
    }

    static void register(Backend backend) {
        // Bus
        backend.on("bussrc", r -> member(r) == null ? reply("bussrc", fail(NOT_ACTIVE))
                : reply("bussrc", ok(seed(r, "bus_stations").toString())));
        backend.on("buslist", TravelOps::buslist);
        backend.on("busseatlayout1", TravelOps::seatLayout);
        backend.on("busbook", TravelOps::busbook);
        backend.on("busreport", r -> report(r, "busreport", "bus_bookings"));
        backend.on("checkcancelbusticket", TravelOps::checkBusCancel);
        backend.on("finalcancelbusticket", TravelOps::busCancel);
        backend.on("/portal_domain/BusTicketPrint.aspx", r -> page(find(r.store.records("bus_bookings"), "EtsNo",
                r.param("EstNo"), "BookingKid", r.param("Bn")), "Bus Ticket", "OpratorName", "fromcity", "Tocity", "doj",
                "Seats", "BookedByName", "TotalFair"));
        // Flight
        backend.on("flightairportlist", r -> member(r) == null ? reply("flightairportlist", fail(NOT_ACTIVE))
                : reply("flightairportlist", ok(seed(r, "airports").toString())));
        backend.on("flightavilablelist", TravelOps::availability);
        backend.on("flightgettax", TravelOps::tax);
        backend.on("flightfarerule1", TravelOps::fareRule);
        backend.on("flightfinalbook", TravelOps::flightBook);
        backend.on("flightreport", r -> report(r, "flightreport", "flight_bookings"));
        backend.on("flightfinalprint", TravelOps::flightReprint);
        backend.on("flightcancelcharges", TravelOps::flightPenalty);
        backend.on("flightfinalcancle", TravelOps::flightCancel);
        backend.on("/ticketsite_domain/FlightTicketPrint.aspx", r -> page(find(r.store.records("flight_bookings"),
                "BookingKid", r.param("pnrno")), "Flight Ticket", "AirlineCode", "BaseOrigin", "BaseDestination",
                "TravelDate", "Passengers", "TotalAmount"));
        // Flipkart affiliate
        backend.on("flipcartParentcat", r -> categories(r, "flipcartParentcat", "0"));
        backend.on("flipcartcatByParent", r -> categories(r, "flipcartcatByParent", r.param("parentid", "")));
        backend.on("flipcartproductbycatid", TravelOps::products);
        backend.on("flipcartrequestsave", TravelOps::shopRequest);
    }

    // ---- shared helpers ----

    private static JsonObject member(Backend.Request r) {
        return r.member();
    }

    private static JsonArray seed(Backend.Request r, String key) {
        return r.store.seed.getAsJsonArray(key);
    }

    /** The first object of list whose fields equal the given values (field, value, ...), or null. */
    private static JsonObject find(JsonArray list, String... pairs) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                all &= pairs[i + 1] != null && pairs[i + 1].equals(text(o, pairs[i]));
            }
            if (all) {
                return o;
            }
        }
        return null;
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The date in the given form, or null when it does not parse or lies before today. */
    private static Date journeyDate(String value, String form) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(form);
            format.setLenient(false);
            Date date = format.parse(value);
            String today = format.format(new Date());
            return date.before(format.parse(today)) ? null : date;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    /** Every record of the member in the named list, one row each; none fails. */
    private static String report(Backend.Request r, String op, String list) {
        JsonObject member = member(r);
        if (member == null) {
            return reply(op, fail(NOT_ACTIVE));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : r.store.records(list)) {
            if (text(e.getAsJsonObject(), "MyCode").equals(text(member, "MyCode"))) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("ResponseCode", "1");
                row.addProperty("ResponseStatus", "Success");
                rows.add(row);
            }
        }
        return rows.size() == 0 ? reply(op, fail("No Record Found")) : obj(op, rows).toString();
    }

    /** A printable ticket page of the record, or a not-found page. */
    private static String page(JsonObject record, String title, String... fields) {
        StringBuilder html = new StringBuilder("<html><body><h2>" + title + "</h2>");
        if (record == null) {
            return html.append("<p>Ticket not found</p></body></html>").toString();
        }
        html.append("<p>PNR No: ").append(text(record, "PNRNo")).append("</p><p>Status: ")
                .append(text(record, text(record, "Status").isEmpty() ? "flightStatus" : "Status")).append("</p>");
        for (String field : fields) {
            html.append("<p>").append(field).append(": ").append(text(record, field)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    // ---- bus ----

    private static String buslist(Backend.Request r) {
        if (member(r) == null) {
            return reply("buslist", fail(NOT_ACTIVE));
        }
        String from = r.param("bussrc", ""), to = r.param("busdst", ""), doj = r.param("busdoj");
        if (find(seed(r, "bus_stations"), "stationName", from) == null || find(seed(r, "bus_stations"), "stationName", to) == null
                || from.equals(to)) {
            return reply("buslist", fail("Please Select Valid Source And Destination"));
        }
        if (journeyDate(doj, "yyyy-MM-dd") == null) {
            return reply("buslist", fail("Invalid Journey Date"));
        }
        JsonArray buses = new JsonArray();
        for (JsonElement e : seed(r, "bus_services")) {
            JsonObject s = e.getAsJsonObject();
            if (text(s, "from").equals(from) && text(s, "to").equals(to)) {
                int free = 0;
                for (JsonElement seat : seats(r, s, doj)) {
                    free += text(seat.getAsJsonObject(), "Isavilable").equals("True") ? 1 : 0;
                }
                buses.add(obj("serviceId", text(s, "serviceId"), "fare", text(s, "fare"), "busType", text(s, "busType"),
                        "departureTime", text(s, "departureTime"), "operatorName", text(s, "operatorName"),
                        "inventoryType", text(s, "inventoryType"), "routeScheduleId", text(s, "routeScheduleId"),
                        "availableSeats", free, "arrivalTime", text(s, "arrivalTime"), "idProofRequired", "false",
                        "partialCancellationAllowed", text(s, "partialCancellationAllowed"), "operatorId", text(s, "operatorId"),
                        "commPCT", "0", "mTicketAllowed", "true", "L_H", text(s, "fare"), "Lf", text(s, "fare"),
                        "Hf", text(s, "fare"), "BordingPoints", s.get("boardingPoints")));
            }
        }
        return buses.size() == 0 ? reply("buslist", fail("No Bus Found On This Route"))
                : reply("buslist", ok(buses.toString()));
    }

    /** The seats of a service on a date, row by row; seats held by a live booking are taken. */
    private static JsonArray seats(Backend.Request r, JsonObject service, String doj) {
        List<String> taken = new ArrayList<>();
        for (JsonElement e : r.store.records("bus_bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (text(b, "routeScheduleId").equals(text(service, "routeScheduleId")) && text(b, "doj").equals(doj)
                    && text(b, "Status").equals("Booked")) {
                taken.addAll(Arrays.asList(text(b, "Seats").split(",")));
            }
        }
        boolean sleeper = text(service, "busType").contains("Sleeper");
        JsonArray seats = new JsonArray();
        for (int row = 1; row <= Integer.parseInt(text(service, "rows")); row++) {
            for (char col : text(service, "cols").toCharArray()) {
                String id = "" + row + col;
                seats.add(obj("zindex", "0", "row", row, "Len", "1", "width", sleeper ? "2" : "1", "ladiesSeat", "False",
                        "Isavilable", taken.contains(id) ? "False" : "True", "ID", id, "fare", text(service, "fare"),
                        "TfareWithTax", text(service, "fare"), "Issleeper", sleeper ? "True" : "False",
                        "bp", service.get("boardingPoints").toString(), "Ac", text(service, "busType").startsWith("AC") ? "true" : "false"));
            }
        }
        return seats;
    }

    private static String seatLayout(Backend.Request r) {
        if (member(r) == null) {
            return reply("busseatlayout1", fail(NOT_ACTIVE));
        }
        JsonObject service = find(seed(r, "bus_services"), "routeScheduleId", r.param("busschduleid"));
        if (service == null || journeyDate(r.param("busdoj"), "yyyy-MM-dd") == null) {
            return reply("busseatlayout1", fail("Seat Layout Not Available"));
        }
        return reply("busseatlayout1", ok(seats(r, service, r.param("busdoj")).toString()));
    }

    private static String busbook(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("busbook", fail(NOT_ACTIVE));
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(r.param("bookreq", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("busbook", fail("Invalid Booking Request"));
        }
        JsonObject service = find(seed(r, "bus_services"), "routeScheduleId", text(req, "routeScheduleId"));
        JsonArray pax = req.has("blockSeatPaxDetails") ? req.getAsJsonArray("blockSeatPaxDetails") : new JsonArray();
        if (service == null || pax.size() == 0 || !req.has("boardingPoint")
                || find(service.getAsJsonArray("boardingPoints"), "id", text(req.getAsJsonObject("boardingPoint"), "id")) == null) {
            return reply("busbook", fail("Invalid Booking Request"));
        }
        String doj = text(req, "doj");
        JsonArray seats = seats(r, service, doj);
        List<String> ids = new ArrayList<>();
        for (JsonElement e : pax) {
            JsonObject p = e.getAsJsonObject();
            JsonObject seat = find(seats, "ID", text(p, "seatNbr"));
            if (seat == null || !text(seat, "Isavilable").equals("True") || ids.contains(text(p, "seatNbr"))) {
                return reply("busbook", fail("Seat " + text(p, "seatNbr") + " Is Not Available"));
            }
            if (text(p, "name").trim().isEmpty() || text(p, "age").trim().isEmpty()) {
                return reply("busbook", fail("Please Enter Passenger Details"));
            }
            ids.add(text(p, "seatNbr"));
        }
        BigDecimal total = money(text(service, "fare")).multiply(BigDecimal.valueOf(ids.size()));
        if (!Store.move(member, total.negate())) {
            return reply("busbook", fail("Insufficient Balance"));
        }
        JsonObject booking = obj("BookingKid", r.store.newId("BK"), "CstOrderID", r.store.newId("ORD"),
                "PNRNo", r.store.newId("PNR"), "EtsNo", r.store.newId("ETS"), "BookingDate", now(), "TotalFair", total,
                "OpratorName", text(service, "operatorName"), "fromcity", text(service, "from"), "Tocity", text(service, "to"),
                "BookedByName", text(req, "customerName"), "Status", "Booked", "Seats", String.join(",", ids),
                "MyCode", text(member, "MyCode"), "doj", doj, "routeScheduleId", text(service, "routeScheduleId"));
        r.store.records("bus_bookings").add(booking);
        r.store.record(member, "Bus Booking", text(booking, "PNRNo"), total, "Success");
        return reply("busbook", ok("Ticket Booked Successfully, PNR No " + text(booking, "PNRNo")));
    }

    /** The member's live bus booking named by the cancel request's etsTicketNo, or null. */
    private static JsonObject busTicket(Backend.Request r, JsonObject member, JsonObject canreq) {
        return find(r.store.records("bus_bookings"), "EtsNo", text(canreq, "etsTicketNo"), "MyCode", text(member, "MyCode"));
    }

    private static JsonObject canreq(Backend.Request r) {
        try {
            return JsonParser.parseString(r.param("canreq", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String checkBusCancel(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("checkcancelbusticket", fail(NOT_ACTIVE));
        }
        JsonObject ticket = busTicket(r, member, canreq(r));
        JsonObject row = ok("");
        if (ticket == null) {
            row.addProperty("ResponseStatus", obj("IsCallSucess", "false").toString());
            row.addProperty("message", "Ticket Not Found");
        } else {
            JsonObject service = find(seed(r, "bus_services"), "routeScheduleId", text(ticket, "routeScheduleId"));
            boolean live = text(ticket, "Status").equals("Booked") && journeyDate(text(ticket, "doj"), "yyyy-MM-dd") != null;
            row.addProperty("ResponseStatus", obj("IsCallSucess", "true", "Cancellable", live,
                    "partiallyCancellable", live && text(service, "partialCancellationAllowed").equals("true")
                            && text(ticket, "Seats").contains(",")).toString());
        }
        return reply("checkcancelbusticket", row);
    }

    private static String busCancel(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("finalcancelbusticket", fail(NOT_ACTIVE));
        }
        JsonObject canreq = canreq(r);
        JsonObject ticket = busTicket(r, member, canreq);
        if (ticket == null || !text(ticket, "BookingKid").equals(r.param("bkid")) || !text(ticket, "Status").equals("Booked")
                || !canreq.has("seatNbrsToCancel") || canreq.getAsJsonArray("seatNbrsToCancel").size() == 0) {
            return reply("finalcancelbusticket", fail("Ticket Can Not Be Cancelled"));
        }
        List<String> left = new ArrayList<>(Arrays.asList(text(ticket, "Seats").split(",")));
        List<String> cancel = new ArrayList<>();
        for (JsonElement e : canreq.getAsJsonArray("seatNbrsToCancel")) {
            for (String seat : e.getAsString().split(",")) {
                if (!left.remove(seat.trim())) {
                    return reply("finalcancelbusticket", fail("Seat " + seat.trim() + " Is Not In This Ticket"));
                }
                cancel.add(seat.trim());
            }
        }
        JsonObject service = find(seed(r, "bus_services"), "routeScheduleId", text(ticket, "routeScheduleId"));
        BigDecimal fare = money(text(service, "fare")).multiply(BigDecimal.valueOf(cancel.size()));
        BigDecimal charges = money(fare.multiply(new BigDecimal(text(service, "cancelPercent"))).divide(BigDecimal.valueOf(100)));
        BigDecimal refund = fare.subtract(charges);
        Store.move(member, refund);
        if (left.isEmpty()) {
            ticket.addProperty("Status", "Cancelled");
        } else {
            ticket.addProperty("Seats", String.join(",", left));
        }
        r.store.record(member, "Bus Cancel", text(ticket, "PNRNo"), refund, "Refund");
        return reply("finalcancelbusticket", ok("Ticket Cancelled, Seats " + String.join(",", cancel) + ". Charges Rs "
                + charges + ", Refund Rs " + refund));
    }

    // ---- flight ----

    private static JsonObject parse(String body, String key) {
        try {
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Fare of one passenger of the type on the flight in the class: base, tax and fee. */
    private static BigDecimal[] fare(JsonObject flight, String classType, String paxType) {
        BigDecimal base = money(text(flight, "fare")).multiply(BigDecimal.valueOf(classType.equals("Business") ? 2 : 1));
        BigDecimal tax = money(text(flight, "tax"));
        if (paxType.equals("CHILD")) {
            base = money(base.multiply(new BigDecimal("0.75")));
        } else if (paxType.equals("INFANT")) {
            base = money(base.multiply(new BigDecimal("0.10")));
            tax = money(0);
        }
        return new BigDecimal[]{base, tax, money(text(flight, "fee"))};
    }

    private static int count(JsonObject o, String field) {
        try {
            return Integer.parseInt(text(o, field));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String availability(Backend.Request r) {
        if (member(r) == null) {
            return reply("flightavilablelist", fail(NOT_ACTIVE));
        }
        JsonObject in = parse(r.param("body", ""), "AvailabilityInput");
        if (in == null || !in.has("JourneyDetails")) {
            return reply("flightavilablelist", fail("Invalid Request"));
        }
        int adults = count(in, "AdultCount"), children = count(in, "ChildCount"), infants = count(in, "InfantCount");
        if (adults < 1 || children < 0 || infants < 0 || infants > adults || adults + children > 9) {
            return reply("flightavilablelist", fail("Invalid Passenger Count"));
        }
        String classType = text(in, "ClassType");
        JsonArray legs = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("JourneyDetails")) {
            JsonObject leg = e.getAsJsonObject();
            if (journeyDate(text(leg, "TravelDate"), "MM/dd/yyyy") == null) {
                return reply("flightavilablelist", fail("Invalid Travel Date"));
            }
            JsonArray options = new JsonArray();
            for (JsonElement f : seed(r, "flights")) {
                JsonObject flight = f.getAsJsonObject();
                if (text(flight, "from").equals(text(leg, "Origin")) && text(flight, "to").equals(text(leg, "Destination"))) {
                    BigDecimal[] adult = fare(flight, classType, "ADULT");
                    JsonObject segment = obj("FlightId", text(flight, "FlightId"), "AirlineCode", text(flight, "AirlineCode"),
                            "FlightNumber", text(flight, "FlightNumber"), "AirCraftType", "A320", "Origin", text(flight, "from"),
                            "OriginAirportTerminal", "1", "Destination", text(flight, "to"), "DestinationAirportTerminal", "1",
                            "DepartureDateTime", text(leg, "TravelDate") + " " + text(flight, "depTime"),
                            "ArrivalDateTime", text(leg, "TravelDate") + " " + text(flight, "ArivalTime"),
                            "Duration", text(flight, "Duration"), "NumberofStops", "0", "Via", "", "CurrencyCode", "INR",
                            "Currency_Conversion_Rate", "1", "ListAvailPaxFareDetails", array(obj("PaxType", "ADT",
                                    "BasicAmount", adult[0], "TotalTaxAmount", adult[1])), "listConnectingFlight", new JsonArray(),
                            "Amount", adult[0].intValue(), "ClassType", classType,
                            "ClassCode", classType.equals("Business") ? "C" : "Y", "FareType", text(flight, "FareType"),
                            "depTime", text(flight, "depTime"), "ArivalTime", text(flight, "ArivalTime"),
                            "Img", "http://127.0.0.1:" + Backend.PORT + "/images/" + text(flight, "AirlineCode") + ".png", "name", text(flight, "name"));
                    options.add(obj("ListAvailSegments", array(segment)));
                }
            }
            if (options.size() == 0) {
                return reply("flightavilablelist", fail("No Flight Found"));
            }
            legs.add(options);
        }
        String track = r.store.newId("UT");
        r.store.records("flight_tracks").add(obj("UserTrackId", track, "ClassType", classType, "AdultCount", adults,
                "ChildCount", children, "InfantCount", infants, "TravelDate", text(in.getAsJsonArray("JourneyDetails")
                        .get(0).getAsJsonObject(), "TravelDate")));
        JsonObject flights = obj("ListOngoingFlights", legs.get(0), "ListRetrunFlights", legs.size() > 1 ? legs.get(1) : new JsonArray());
        String status = obj("UserTrackId", track, "AvailabilityOutput", obj("AvailableFlights", flights.toString()).toString()).toString();
        return reply("flightavilablelist", ok(status));
    }

    private static JsonElement taxOf(JsonObject flight, String classType, String type, int n) {
        if (n == 0) {
            return JsonNull.INSTANCE;
        }
        BigDecimal[] f = fare(flight, classType, type);
        return obj("FareBreakUpDetails", obj("ServiceCharge", "0.00", "GrossAmount", f[0].add(f[1]).add(f[2]),
                "TotalTaxAmount", f[1], "TransactionFee", f[2], "Commission", "0.00", "BasicAmount", f[0]));
    }

    private static String tax(Backend.Request r) {
        if (member(r) == null) {
            return reply("flightgettax", fail(NOT_ACTIVE));
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(r.param("body", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("flightgettax", fail("Invalid Request"));
        }
        JsonObject track = find(r.store.records("flight_tracks"), "UserTrackId", text(body, "UserTrackId"));
        if (track == null || !body.has("TaxInput")) {
            return reply("flightgettax", fail("Session Expired, Please Search Again"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : body.getAsJsonObject("TaxInput").getAsJsonArray("TaxReqFlightSegments")) {
            JsonObject flight = find(seed(r, "flights"), "FlightId", text(e.getAsJsonObject(), "FlightId"));
            if (flight == null) {
                return reply("flightgettax", fail("Flight Not Available"));
            }
            String classType = text(track, "ClassType");
            out.add(obj("FlightId", text(flight, "FlightId"),
                    "AdultTax", taxOf(flight, classType, "ADULT", count(track, "AdultCount")),
                    "ChildTax", taxOf(flight, classType, "CHILD", count(track, "ChildCount")),
                    "InfantTax", taxOf(flight, classType, "INFANT", count(track, "InfantCount"))));
        }
        return reply("flightgettax", ok(obj("TaxOutput", obj("TaxResFlightSegments", out).toString()).toString()));
    }

    private static String fareRule(Backend.Request r) {
        if (member(r) == null) {
            return reply("flightfarerule1", fail(NOT_ACTIVE));
        }
        JsonObject flight = find(seed(r, "flights"), "FlightId", r.param("flightid"), "AirlineCode", r.param("airlinecode"));
        if (flight == null || find(r.store.records("flight_tracks"), "UserTrackId", r.param("Usertrakid")) == null) {
            return reply("flightfarerule1", fail("Fare Rule Not Available"));
        }
        return reply("flightfarerule1", ok(text(flight, "name") + " " + text(flight, "AirlineCode") + "-" + text(flight, "FlightNumber")
                + " (" + r.param("classcode") + "): " + text(flight, "FareType") + ". Cancellation charge Rs "
                + text(flight, "cancelFee") + " per passenger; infants are free. No-show: no refund."));
    }

    private static String flightBook(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("flightfinalbook", fail(NOT_ACTIVE));
        }
        JsonObject in = parse(r.param("body", ""), "BookInput");
        JsonObject track = in == null ? null : find(r.store.records("flight_tracks"), "UserTrackId",
                text(JsonParser.parseString(r.param("body")).getAsJsonObject(), "UserTrackId"));
        if (track == null || !in.has("FlightBookingDetails")) {
            return reply("flightfinalbook", fail("Invalid Booking Request"));
        }
        JsonObject customer = in.getAsJsonObject("CustomerDetails");
        if (text(customer, "ContactNumber").isEmpty() || text(customer, "EmailId").isEmpty()) {
            return reply("flightfinalbook", fail("Please Enter Contact Details"));
        }
        String classType = text(track, "ClassType");
        BigDecimal total = money(0);
        List<JsonObject> legs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement b : in.getAsJsonArray("FlightBookingDetails")) {
            JsonArray pax = b.getAsJsonObject().getAsJsonArray("PassengerDetails");
            int[] n = new int[3];
            for (JsonElement p : pax) {
                JsonObject passenger = p.getAsJsonObject();
                int type = Arrays.asList("ADULT", "CHILD", "INFANT").indexOf(text(passenger, "PassengerType"));
                if (type < 0 || text(passenger, "FirstName").isEmpty() || text(passenger, "LastName").isEmpty()) {
                    return reply("flightfinalbook", fail("Invalid Passenger Details"));
                }
                n[type]++;
                if (legs.isEmpty()) {
                    names.add(text(passenger, "FirstName") + " " + text(passenger, "LastName"));
                }
            }
            if (n[0] != count(track, "AdultCount") || n[1] != count(track, "ChildCount") || n[2] != count(track, "InfantCount")) {
                return reply("flightfinalbook", fail("Passenger Count Does Not Match"));
            }
            for (JsonElement s : pax.get(0).getAsJsonObject().getAsJsonArray("BookingSegments")) {
                JsonObject flight = find(seed(r, "flights"), "FlightId", text(s.getAsJsonObject(), "FlightId"));
                if (flight == null) {
                    return reply("flightfinalbook", fail("Flight Not Available"));
                }
                legs.add(flight);
                String[] types = {"ADULT", "CHILD", "INFANT"};
                for (int t = 0; t < 3; t++) {
                    BigDecimal[] f = fare(flight, classType, types[t]);
                    total = total.add(f[0].add(f[1]).add(f[2]).multiply(BigDecimal.valueOf(n[t])));
                }
            }
        }
        if (legs.isEmpty()) {
            return reply("flightfinalbook", fail("Invalid Booking Request"));
        }
        if (!Store.move(member, total.negate())) {
            return reply("flightfinalbook", fail("Insufficient Balance"));
        }
        BigDecimal penalty = money(0);
        for (JsonObject flight : legs) {
            penalty = penalty.add(money(text(flight, "cancelFee")).multiply(BigDecimal.valueOf(count(track, "AdultCount")
                    + count(track, "ChildCount"))));
        }
        JsonObject booking = obj("BookingKid", r.store.newId("FB"), "CstOrderID", r.store.newId("ORD"),
                "PNRNo", r.store.newId("GT"), "BookingDate", now(), "TotalAmount", total,
                "BaseOrigin", text(legs.get(0), "from"), "BaseDestination", text(legs.get(0), "to"), "flightStatus", "Booked",
                "NobelTransationID", r.store.newId("NT"), "AirlinePNR", r.store.newId("A"), "AirlineCode", text(legs.get(0), "AirlineCode"),
                "TravelDate", text(track, "TravelDate"), "Passengers", String.join(", ", names), "Penalty", penalty.min(total),
                "MyCode", text(member, "MyCode"));
        r.store.records("flight_bookings").add(booking);
        r.store.record(member, "Flight Booking", text(booking, "PNRNo"), total, "Success");
        return reply("flightfinalbook", ok("Ticket Booked Successfully. PNR No " + text(booking, "PNRNo") + ", Amount Rs " + total));
    }

    /** The member's booked (not cancelled) flight ticket with the given PNR, or null. */
    private static JsonObject flightTicket(Backend.Request r, JsonObject member, String pnr) {
        JsonObject b = find(r.store.records("flight_bookings"), "PNRNo", pnr, "MyCode", text(member, "MyCode"));
        return b == null || !text(b, "flightStatus").equals("Booked") ? null : b;
    }

    private static String flightReprint(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("flightfinalprint", fail(NOT_ACTIVE));
        }
        JsonObject b = flightTicket(r, member, r.param("body"));
        if (b == null) {
            return reply("flightfinalprint", fail("Ticket Not Found"));
        }
        JsonObject ticket = obj("PNRNo", text(b, "PNRNo"), "TransactionId", text(b, "NobelTransationID"),
                "AirlineDetails", array(obj("AirlineCode", text(b, "AirlineCode"), "AirlinePNR", text(b, "AirlinePNR"))));
        JsonObject data = obj("ReprintOutput", obj("TicketDetails", ticket.toString()).toString());
        return reply("flightfinalprint", ok(obj("FlightResponce", obj("data", data.toString()).toString()).toString()));
    }

    private static String flightPenalty(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("flightcancelcharges", fail(NOT_ACTIVE));
        }
        JsonObject in = parse(r.param("canpanreq", ""), "CancellationPenaltyInput");
        JsonObject b = in == null ? null : flightTicket(r, member, text(in, "GoalltripPNR"));
        if (b == null || !text(b, "AirlinePNR").equals(text(in, "AirlinePNR"))) {
            return reply("flightcancelcharges", fail("Ticket Not Found"));
        }
        return reply("flightcancelcharges", ok(obj("FlightResponce", obj("data", text(b, "Penalty")).toString()).toString()));
    }

    private static String flightCancel(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("flightfinalcancle", fail(NOT_ACTIVE));
        }
        JsonObject in = parse(r.param("canpanreq", ""), "CancellationInput");
        JsonObject b = in == null ? null : flightTicket(r, member, text(in, "GoalltripPNR"));
        if (b == null || !text(b, "AirlinePNR").equals(text(in, "AirlinePNR")) || !text(b, "PNRNo").equals(r.param("gpnr"))
                || !text(b, "NobelTransationID").equals(r.param("tranid"))) {
            return reply("flightfinalcancle", fail("Ticket Can Not Be Cancelled"));
        }
        BigDecimal refund = money(text(b, "TotalAmount")).subtract(money(text(b, "Penalty")));
        Store.move(member, refund);
        b.addProperty("flightStatus", "Cancelled");
        r.store.record(member, "Flight Cancel", text(b, "PNRNo"), refund, "Refund");
        return reply("flightfinalcancle", ok("Ticket Cancelled, Refund Rs " + refund));
    }

    // ---- Flipkart affiliate ----

    private static String categories(Backend.Request r, String op, String parent) {
        if (member(r) == null) {
            return reply(op, fail(NOT_ACTIVE));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : seed(r, "shop_categories")) {
            if (text(e.getAsJsonObject(), "CatparentID").equals(parent)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("ResponseCode", "1");
                row.addProperty("ResponseStatus", "Success");
                rows.add(row);
            }
        }
        return rows.size() == 0 ? reply(op, fail("No Category Found")) : obj(op, rows).toString();
    }

    private static String products(Backend.Request r) {
        if (member(r) == null) {
            return reply("flipcartproductbycatid", fail(NOT_ACTIVE));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : seed(r, "shop_products")) {
            if (text(e.getAsJsonObject(), "catid").equals(r.param("catid"))) {
                rows.add(e);
            }
        }
        return reply("flipcartproductbycatid", rows.size() == 0 ? fail("No Product Found") : ok(rows.toString()));
    }

    private static String shopRequest(Backend.Request r) {
        JsonObject member = member(r);
        if (member == null) {
            return reply("flipcartrequestsave", fail(NOT_ACTIVE));
        }
        JsonObject product = find(seed(r, "shop_products"), "productId", r.param("productid"), "Sprice", r.param("price"));
        if (product == null) {
            return reply("flipcartrequestsave", fail("Product Not Available"));
        }
        r.store.records("shop_requests").add(obj("RequestId", r.store.newId("SR"), "productId", text(product, "productId"),
                "price", text(product, "Sprice"), "MyCode", text(member, "MyCode"), "Date", now()));
        return reply("flipcartrequestsave", ok("Request Saved"));
    }
}
