package com.TelnoNix;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML text, such as the content of an Aadhaar QR code, into a DOM document.
 */
public class XMLParser {

    /**
     * Returns null when the text is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            // A new factory and builder are made on every call, so no parser state is kept between
            // documents.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(xml));
            return builder.parse(source);
        } catch (ParserConfigurationException e) {
            // Each failure is only logged, and the method falls through to return null.
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        }
        return null;
    }
}
