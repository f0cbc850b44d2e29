/*
 * Builds the XML request bodies for an email change, a password change and a registration. Each
 * method creates an empty DOM document, adds a root element with child elements holding the given
 * values, and serialises it into a string with a default Transformer. If creating the builder or
 * the transformer fails, or serialising fails, the method returns an empty string instead of
 * throwing. The two update requests tag their root with the current user's id when one exists.
 */
package com.qualaza.login;

import android.text.TextUtils;

import com.qualaza.user.CurrentUser;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LoginXMLHelper {

    /**
     * Produces an xml root holding a current_password element and then an email element.
     */
    public static String createUpdateEmailXml(String password, String email) {

        // create a DOM document for the request
        Document doc;
        try {
            // A new document is made for each call. Serialisation escapes characters such as & and
            // < in text content, so values containing them do not break the XML.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            return "";
        }

        // create the root element and its child elements
        Element xml_elem = doc.createElement("xml");
        String user_id = CurrentUser.getInstance().getUserId();
        // A null or empty id leaves the attribute out entirely instead of writing an empty one.
        if (!TextUtils.isEmpty(user_id)) {
            xml_elem.setAttribute("user_id", user_id);
        }
        Element password_old_password = doc.createElement("current_password");
        Element email_new_email = doc.createElement("email");


        password_old_password.setTextContent(password);
        email_new_email.setTextContent(email);

        // Construct the DOM tree now
        doc.appendChild(xml_elem);
        // Children are appended in this order, so the password element always comes before the
        // email element.
        xml_elem.appendChild(password_old_password);
        xml_elem.appendChild(email_new_email);

        // Serialise the DOM document to a String for the request
        String result;
        Transformer trans;
        try {
            // No output properties are set, so the declaration and indentation follow the
            // transformer's defaults.
            trans = TransformerFactory.newInstance().newTransformer();
        } catch (TransformerConfigurationException e) {
            return "";
        }
        StringWriter strw = new StringWriter();
        StreamResult str = new StreamResult(strw);
        try {
            trans.transform(new DOMSource(doc), str);
        } catch (TransformerException e) {
            return "";
        }

        // The document is serialised in memory into the StringWriter, so the string is complete
        // once transform returns.
        result = strw.toString();

        return result;
    }

    /**
     * Follows the same steps as createUpdateEmailXml, with new_password in place of email.
     */
    public static String createUpdatePasswordXml(String passwordOld, String passwordNew) {
        // create a DOM document for the request
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            return "";
        }

        // create the root element and its child elements
        Element xml_elem = doc.createElement("xml");


        Element password_old_password = doc.createElement("current_password");
        Element password_new_password = doc.createElement("new_password");

        // The id is added after the children are created but before the tree is attached; the
        // output is the same as adding it first.
        String user_id = CurrentUser.getInstance().getUserId();
        if (!TextUtils.isEmpty(user_id)) {
            xml_elem.setAttribute("user_id", user_id);
        }

        password_old_password.setTextContent(passwordOld);
        password_new_password.setTextContent(passwordNew);

        // Construct the DOM tree now
        doc.appendChild(xml_elem);
        xml_elem.appendChild(password_old_password);
        xml_elem.appendChild(password_new_password);

        // Serialise the DOM document to a String for the request
        String result;
        Transformer trans;
        try {
            trans = TransformerFactory.newInstance().newTransformer();
        } catch (TransformerConfigurationException e) {
            return "";
        }
        StringWriter strw = new StringWriter();
        StreamResult str = new StreamResult(strw);
        try {
            trans.transform(new DOMSource(doc), str);
        } catch (TransformerException e) {
            return "";
        }

        result = strw.toString();

        return result;
    }

    public static String createRegisterUserXml(String username, String email, String password, boolean allow_massemail) {
        // create a DOM document for the request
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            return "";
        }

        // create the root element and its child elements
        Element xml_elem = doc.createElement("register_user");


        Element username_elem = doc.createElement("username");
        Element password_elem = doc.createElement("password");
        Element email_elem = doc.createElement("email");
        Element massemail_elem = doc.createElement("user_allow_massemail");

        username_elem.setTextContent(username);
        email_elem.setTextContent(email);
        password_elem.setTextContent(password);
        // The boolean is sent as a digit: true gives user_allow_massemail containing 1, and false
        // gives 0.
        massemail_elem.setTextContent(allow_massemail ? "1" : "0");



        // Construct the DOM tree now
        doc.appendChild(xml_elem);
        // The output order is username, email, password, then the flag. This order is set by these
        // appends, not by the order the elements were created in.
        xml_elem.appendChild(username_elem);
        xml_elem.appendChild(email_elem);
        xml_elem.appendChild(password_elem);
        xml_elem.appendChild(massemail_elem);

        // Serialise the DOM document to a String for the request
        String result;
        Transformer trans;
        try {
            trans = TransformerFactory.newInstance().newTransformer();
        } catch (TransformerConfigurationException e) {
            return "";
        }
        StringWriter strw = new StringWriter();
        StreamResult str = new StreamResult(strw);
        try {
            trans.transform(new DOMSource(doc), str);
        } catch (TransformerException e) {
            return "";
        }

        result = strw.toString();

        return result;
    }



}
