/*
 * Runs a two-step payment hand-off. SendAtom builds a first GET URL from the amount, the
 * transaction id, a timestamp, the stored user details and a return URL. fetchList sends that URL
 * with Volley, reads the XML reply's RESPONSE elements for a target url and four named params, and
 * builds a second URL from them. It then passes that URL and the order details to the Webview
 * activity and finishes the caller. The full constructor must run first, because it creates the
 * dialog and the request queue that SendAtom and fetchList use. The context must be an Activity,
 * since it is cast to one on success.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentClass {
    Context context;
    RequestQueue requestQueue;
    /**
     * Order details held from the constructor until the map is built for Webview. userid and
     * emailid are overwritten from preferences in SendAtom.
     */
    String userid ,mobile , optr_name , optr_code , payAmount, type ,recAmt, history_id ,promoamt , promoCode , promotype,emailid ,date,returnUrl,vVenderURL;
    private Dialog dialog;
    /**
     * Values parsed from the XML reply. They start empty, so a param missing from the reply leaves
     * "" or a value kept from an earlier reply on this object.
     */
    String xmlURL="",xmlttype="" ,xmltempTxnId="" , xmltoken="",xmltxnStage ="",circle;

    /**
     * Leaves the context, dialog and queue null, so SendAtom cannot be used on an object built
     * this way.
     */
    public PaymentClass() {

    }

    public PaymentClass(Context context , String userid,
                        String mobile,
                        String op_name,
                        String optr_code,
                        String payamt,
                        String promoamt,
                        String promoCode,
                        String promotype,
                        String type, String rcamt,
                        String history_id)
    {
        this.context = context;
        this.userid = userid;
        this.mobile = mobile;
        this.optr_name = op_name;
        this.optr_code = optr_code;
        this.payAmount = payamt;
        this.promoamt = promoamt;
        this.promoCode =promoCode;
        this.promotype = promotype;
        // Only a starting value: SendAtom replaces it with the stored email, or with "" if none is
        // stored.
        this.emailid = "user@mail.example";
        this.type = type;
        this.recAmt = rcamt;
        this.history_id = history_id;

        dialog = new Dialog(this.context,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // One request queue per PaymentClass object, created from the given context.
        requestQueue = Volley.newRequestQueue(context);
    }


    /**
     * Shows the spinner, then fills in date, returnUrl and vVenderURL in that order, because the
     * URL string reads the first two. The request itself is sent asynchronously by fetchList.
     */
    public void SendAtom() {

        dialog.show();
        date = getDate();
        returnUrl = getReturnUrl();

        SharedPreferences settings = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // A stored userid takes precedence; the constructor's value is used only when the
        // preference is absent.
        userid = settings.getString("userid", userid);
        emailid = settings.getString("emailid", "");

        // Only spaces are encoded. The space between the date and the time becomes %20, while the
        // slashes, colons and other parameter values are sent unescaped.
        vVenderURL = ("https://paynetzuat.atomtech.in/paynetz/epi/fts?login=YOUR_LOGIN_ID&pass=YOUR_PASSWORD&ttype=NBFundTransfer&prodid=NSE&amt=" + payAmount
                + "&txncurr=INR&txnscamt=0&clientcode=007&txnid=" + history_id
                + "&date=" + date
                + "&udf2=" + emailid
                + "&udf3=" + userid
                + "&custacc=1234567890"
                + "&ru=" + returnUrl).replaceAll(" ", "%20");

        System.out.println("URL " + vVenderURL);
        fetchList();

    }

    private String getReturnUrl() {

        // The transaction's history_id is appended as the id parameter, so the return page can
        // identify the payment.
        return "http://payments.example/APISMS/pgreturn.aspx?id="+history_id;

    }

    private String getDate() {

        // Day/month/year with a 24-hour time, in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar c = Calendar.getInstance();
        return dateFormat.format(c.getTime());
    }

    private void fetchList() {

        // Volley delivers both callbacks on the main thread, which is what lets them show toasts
        // and start activities directly.
        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.GET, vVenderURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("TAG", response.toString());

                System.out.println("response" + response);

                try {

                    System.out.println("Getting Content");
                    String content = "";
                    String line;
                    // readLine drops line terminators, so the reply's lines are joined with no
                    // separator before parsing. getBytes and InputStreamReader both use the
                    // platform's default charset.
                    ByteArrayInputStream fstream = new ByteArrayInputStream(response.getBytes());
                    BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
                    while ((line = br.readLine()) != null) {
                        content += line;
                    }
                    br.close();
                    System.out.println("Got Content");
                    System.out.println(content);

                    try {

                        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                        // the response comes from the network, so entity references are not expanded
                        docFactory.setExpandEntityReferences(false);
                        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setCharacterStream(new StringReader(content));
                        Document doc = docBuilder.parse(is);

                        // normalize merges adjacent text nodes, so the item(0) reads below get an
                        // element's whole text rather than a fragment of it.
                        doc.getDocumentElement().normalize();
                        System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
                        NodeList nList = doc.getElementsByTagName("RESPONSE");

                        for (int i = 0; i < nList.getLength(); i++) {
                            Node nNode = nList.item(i);
                            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) nNode;

                                System.out.println("URL : " + eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue());
                                // Takes the first child node of the first url element. If that
                                // element or its text is missing, a NullPointerException is thrown
                                // and caught by the handler below, which reports it as a toast.
                                xmlURL = eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue();

                                NodeList nodelst = eElement.getElementsByTagName("param");
                                Node fstNmElmnt;

                                String paramName;

                                for (int j = 0; j < nodelst.getLength(); j++) {

                                    fstNmElmnt = nodelst.item(j);
                                    // Each param must carry a name attribute, or getNamedItem
                                    // returns null and the call throws.
                                    paramName = fstNmElmnt.getAttributes().getNamedItem("name").getNodeValue();
                                    System.out.println("<br>paramName : : " + paramName);
                                    // Only the four names checked here are captured, and any other
                                    // param is ignored. When a name repeats, the last one wins.
                                    if (paramName.equals("ttype")) {
                                        xmlttype = nodelst.item(j).getChildNodes().item(0).getNodeValue();
                                    } else if (paramName.equals("tempTxnId")) {
                                        xmltempTxnId = nodelst.item(j).getChildNodes().item(0).getNodeValue();
                                    } else if (paramName.equals("token")) {
                                        xmltoken = nodelst.item(j).getChildNodes().item(0).getNodeValue();
                                    } else if (paramName.equals("txnStage")) {
                                        xmltxnStage = nodelst.item(j).getChildNodes().item(0).getNodeValue();
                                    }
                                }

                                System.out.println("<br><b>URL               : </b>" + xmlURL);
                                System.out.println("<br><b>param : ttype     : </b>" + xmlttype);
                                System.out.println("<br><b>param : tempTxnId : </b>" + xmltempTxnId);
                                System.out.println("<br><b>param : token     : </b>" + xmltoken);
                                System.out.println("<br><b>param : txnStage  : </b>" + xmltxnStage);
                            }

                            // Sits inside the RESPONSE loop, so the URL is rebuilt and Webview
                            // started once per RESPONSE element; when there are none, nothing is
                            // opened.
                            String url = xmlURL + "?ttype=" + xmlttype + "&tempTxnId=" + xmltempTxnId + "&token=" + xmltoken + "&txnStage=" + xmltxnStage;
                            url = url.replace(" ", "%20");
                            System.out.println("ATOM 2nd Request : " + url);
                            System.out.println("<br>ATOM 2nd Request : <br><b>" + url + "</b>");

                            // These keys are what the Webview screen receives under the "map"
                            // extra. HashMap is Serializable, which is why it can be passed with
                            // putExtra.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("userid", userid);
                            map.put("number", mobile);
                            map.put("op_name", optr_name);
                            map.put("optr_code", optr_code);
                            map.put("type", type);
                            map.put("payamt", payAmount);
                            map.put("rcamt", recAmt);
                            map.put("history_id", history_id);
                            map.put("promoamt", promoamt);
                            map.put("promoCode", promoCode);
                            map.put("promotype", promotype);
                            map.put("url", url);

                            Intent intent = new Intent(context, Webview.class);
                            intent.putExtra("map", map);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }

                    } catch (Exception e) {
                        // Reports XML parsing or field-extraction failures; the exception text
                        // follows "Some Problem" directly, with no separator.
                        Toast.makeText(context, "Some Problem" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Reports failures from reading the reply before parsing starts.
                    Toast.makeText(context, "Some Problem" + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // hide the progress dialog
                        Log.e("Volley", "Error");
                        Toast.makeText(context, "Network Problem", Toast.LENGTH_SHORT).show();
                        // Hides the spinner that SendAtom showed before the request was sent.
                        dialog.dismiss();
                    }
                }
        );

        // add the request object to the queue to be executed
        requestQueue.add(jsonObjectRequest);
    }

}
