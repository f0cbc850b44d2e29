/*
 * Builds four small XML request bodies, rooted at user, register_user, login and payment. Each
 * method creates an empty DOM document, adds one root with a text child per field, and serializes
 * it to a string through a default JAXP Transformer. The methods share no state but handle failure
 * differently. The first two return an empty string, login logs and returns null or whatever was
 * written, and the payment method lets checked exceptions reach its caller.
 */
package com.qualaza.pronofoot1N2.utils;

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

public class XMLHelper {

	/**
	 * Writes username then email under a "user" root. Any builder, transformer or serialization
	 * failure returns "" instead of throwing.
	 */
	public static String createForgotPasswordXml(String username, String email)
	{
		DocumentBuilderFactory	dfactory = DocumentBuilderFactory.newInstance();

		Document document = null;
		try
		{
			document = dfactory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			return "";
		}

		Element	forget_password = document.createElement("user");
		Element	xUsername = document.createElement("username");
		Element	xEmail = document.createElement("email");

		xUsername.setTextContent(username);
		xEmail.setTextContent(email);

		document.appendChild(forget_password);
		forget_password.appendChild(xUsername);
		forget_password.appendChild(xEmail);

		Transformer transformer = null;
		try
		{
			transformer = TransformerFactory.newInstance().newTransformer();
		}
		catch (TransformerConfigurationException e)
		{
			return "";
		}

		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);
		try
		{
			transformer.transform(new DOMSource(document), result);
		}
		catch (TransformerException e)
		{
			return "";
		}

		return sw.toString();
	}

	/**
	 * Elements are appended as username, email, password, which differs from the order they are
	 * created in. Any failure gives the same empty-string result.
	 */
	public static String createRegisterUserXml(String username, String email, String password)
	{
		DocumentBuilderFactory	dfactory = DocumentBuilderFactory.newInstance();

		Document document = null;
		try
		{
			document = dfactory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			return "";
		}

		Element	register_user = document.createElement("register_user");
		Element	xUsername = document.createElement("username");
		Element	xPassword = document.createElement("password");
		Element	xEmail = document.createElement("email");

		xUsername.setTextContent(username);
		xEmail.setTextContent(email);
		xPassword.setTextContent(password);

		document.appendChild(register_user);
		register_user.appendChild(xUsername);
		register_user.appendChild(xEmail);
		register_user.appendChild(xPassword);

		Transformer transformer = null;
		try
		{
			transformer = TransformerFactory.newInstance().newTransformer();
		}
		catch (TransformerConfigurationException e)
		{
			return "";
		}

		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);
		try
		{
			transformer.transform(new DOMSource(document), result);
		}
		catch (TransformerException e)
		{
			return "";
		}

		return sw.toString();
	}

    /**
     * Failures are logged through LogsHelper. A missing builder or transformer returns null, while
     * a failed transform still returns whatever the writer holds, which may be empty or partial.
     */
    public static String createLoginXml(String username, String password, String deviceId) {
        DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();

        Document document = null;
        try
        {
            document = dfactory.newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            LogsHelper.logException(e);
        }

        if (document == null)
            return null;

        Element	login = document.createElement("login");
        Element	xUsername = document.createElement("username");
        Element	xPassword = document.createElement("password");
        Element	xDeviceId = document.createElement("device_id");

        document.appendChild(login);

        login.appendChild(xUsername);
        // Setting text after appending gives the same output, since the appended element is the
        // same DOM node.
        xUsername.setTextContent(username);

        login.appendChild(xPassword);
        xPassword.setTextContent(password);

        login.appendChild(xDeviceId);
        xDeviceId.setTextContent(deviceId);

        Transformer transformer = null;
        try
        {
            transformer = TransformerFactory.newInstance().newTransformer();
        }
        catch (TransformerConfigurationException e)
        {
            LogsHelper.logException(e);
        }

        if (transformer == null)
            return null;

        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        try
        {
            transformer.transform(new DOMSource(document), result);
        }
        catch (TransformerException e)
        {
            LogsHelper.logException(e);
        }

        return sw.toString();
    }

    /**
     * Parser and transformer errors are not caught here, so the caller must handle both checked
     * exceptions.
     */
    public static String createPaymentXml(String name, String deviceToken, String ticket, String amount, String duration, String paymentDate) throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory	dfactory = DocumentBuilderFactory.newInstance();

        Document document = dfactory.newDocumentBuilder().newDocument();

        Element	payment = document.createElement("payment");
        Element	xName = document.createElement("name");
        Element	xDeviceType = document.createElement("device_type");
        Element	xDeviceToken = document.createElement("device_token");
        Element	xTicket = document.createElement("ticket");
        Element	xAmount = document.createElement("amount");
        Element	xDuration = document.createElement("duration");
        Element	xDate = document.createElement("payment_date");
        Element	xUserId = document.createElement("user_id");

        // A null argument leaves its element empty rather than omitted. The root therefore always
        // has all eight children, in the order name, user_id, device_type, device_token, ticket,
        // amount, duration, payment_date.
        if (name != null)
            xName.setTextContent(name);

        xDeviceType.setTextContent("android");

        if (deviceToken != null)
            xDeviceToken.setTextContent(deviceToken);

        if (ticket != null)
            xTicket.setTextContent(ticket);

        if (amount != null)
            xAmount.setTextContent(amount);

        if (duration != null)
            xDuration.setTextContent(duration);

        if (paymentDate != null)
            xDate.setTextContent(paymentDate);

        // user_id comes from the CurrentUser singleton rather than from an argument. It is filled
        // only when non-null and non-empty.
        String userId = CurrentUser.getInstance().getUserId();
        if (userId != null && !userId.isEmpty())
            xUserId.setTextContent(userId);

        document.appendChild(payment);

        payment.appendChild(xName);
        payment.appendChild(xUserId);
        payment.appendChild(xDeviceType);
        payment.appendChild(xDeviceToken);
        payment.appendChild(xTicket);
        payment.appendChild(xAmount);

        payment.appendChild(xDuration);
        payment.appendChild(xDate);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        transformer.transform(new DOMSource(document), result);

        return sw.toString();
    }
}
