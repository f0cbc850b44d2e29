/*
 * Turns a contact request into an XML string. The root element is named xml and carries an
 * optional user_id attribute; it holds email, subject, the message as CDATA, and a device_infos
 * block with the SDK level, the given version, the model and the brand. Any setup or transform
 * failure returns an empty string instead of throwing, so callers must treat an empty result as
 * failure.
 */
package com.qualaza.contact;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContactXmlHelper {

    public static String CreateContactXml(
            @Nullable String userId,
            @NonNull String email,
            @NonNull String subject,
            @NonNull String message,
            @NonNull String version
    ) {

        DocumentBuilderFactory docFactory = null;
        DocumentBuilder docBuilder = null;

        Document doc;

        try {
            docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            return "";
        }

        // Xml Rootelement
        Element rootElement = doc.createElement("xml");
        doc.appendChild(rootElement);

        // A null userId leaves the attribute out entirely instead of writing it empty.
        if (userId != null) {
            rootElement.setAttribute("user_id", userId);
        }

        // email
        Element emailElement = doc.createElement("email");
        rootElement.appendChild(emailElement);
        emailElement.setTextContent(email);

        // subject
        Element subjectElement = doc.createElement("subject");
        rootElement.appendChild(subjectElement);
        subjectElement.setTextContent(subject);

        // message
        Element messageElement = doc.createElement("message");
        rootElement.appendChild(messageElement);

        // The message goes into a CDATA section, so its characters appear unescaped; the other
        // fields use text nodes, which the serializer escapes.
        CDATASection cdataSection = doc.createCDATASection(message);
        messageElement.appendChild(cdataSection);

        // Device infos
        Element deviceInfosElement = doc.createElement("device_infos");
        rootElement.appendChild(deviceInfosElement);

        //sdk
        Element sdkElement = doc.createElement("sdk");
        deviceInfosElement.appendChild(sdkElement);
        sdkElement.setTextContent(String.valueOf(Build.VERSION.SDK_INT));

        //version
        Element versionElement = doc.createElement("version");
        deviceInfosElement.appendChild(versionElement);
        versionElement.setTextContent(version);

        //model
        Element modelElement = doc.createElement("model");
        deviceInfosElement.appendChild(modelElement);
        modelElement.setTextContent(Build.MODEL);

        //brand
        Element brandElement = doc.createElement("brand");
        deviceInfosElement.appendChild(brandElement);
        brandElement.setTextContent(Build.BRAND);

        //Exportation du document en xml//
        Transformer transformer = null;
        try {
            // The transformer keeps its default output properties and copies the tree as built.
            transformer = TransformerFactory.newInstance().newTransformer();
        } catch (TransformerConfigurationException e) {
            return "";
        }

        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);

        try {
            // Elements come out in the order they were appended above: email, subject, message,
            // then device_infos with sdk, version, model and brand.
            transformer.transform(new DOMSource(doc), result);
        } catch (TransformerException e) {
            return "";
        }
        return sw.toString();
    }
}
