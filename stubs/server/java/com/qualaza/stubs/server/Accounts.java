/*
 * Answers the account requests of LocalServer, each method turning one Request into the text of
 * its reply XML. Accounts are user elements under the root of users.xml, whose next_id attribute
 * numbers new accounts, and every change rewrites the whole file through save. login opens a
 * session by storing a random id under the user id. updatePrefs, updateEmail, updatePassword and
 * deleteUser act only for a user id with an open session, and expireSessions drops every open
 * session. find compares case-insensitively against both usernames and e-mails, so register
 * refuses a username or e-mail that matches either field of any existing account. registerDevice
 * hands out ids from 5001 upward and moves an existing id to a new token when the old token is
 * sent with it.
 */
package com.qualaza.stubs.server;

import com.qualaza.stubs.server.LocalServer.Request;
import com.qualaza.stubs.server.LocalServer.Xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Devices, sign-in and accounts of the local stand-in server (see LocalServer): a plain stand-in
 * over users.xml that checks credentials and rewrites the file on each change, never grants a
 * licence, stores contact messages in messages.xml and answers every payment as unpaid. Sessions
 * and devices live in memory. Replies are {@code <name_response>} documents with status, message_id
 * and message (and message_html for the delete request).
 */
final class Accounts {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String USERNAME = "[A-Za-z\\d -]{4,18}";

    private final File usersFile;
    private final File messagesFile;
    private final Element users;
    /** Session id of each signed-in user, by user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Device id of each device token. */
    private final Map<String, Integer> devices = new HashMap<>();
    private int nextDeviceId = 5001;

    Accounts(File usersFile, File messagesFile) throws IOException {
        this.usersFile = usersFile;
        this.messagesFile = messagesFile;
        users = LocalServer.readXml(usersFile);
    }

    void expireSessions() {
        sessions.clear();
    }

    /** The known id of a device token (or of the old token it replaces), else a new id. */
    String registerDevice(Request r) {
        String token = r.param("devicetoken");
        if (token == null || token.isEmpty()) {
            return reply("register_device_response", "ko", "missing_token", "Jeton de l'appareil manquant.").close().toString();
        }
        Integer id = devices.get(token);
        if (id == null && r.param("token") != null) {
            id = devices.remove(r.param("token"));
        }
        if (id == null) {
            id = nextDeviceId++;
        }
        devices.put(token, id);
        return reply("register_device_response", "ok", "registered", "Appareil enregistré.").leaf("device_id", id).close().toString();
    }

    String login(Request r, String baseUrl) {
        Document xml = r.xmlParam("xml");
        Element user = find(LocalServer.text(xml, "username"));
        if (user == null || !user.getAttribute("password").equals(LocalServer.text(xml, "password"))) {
            return reply("login_response", "login_failed", "bad_credentials", "Identifiant ou mot de passe incorrect.").close().toString();
        }
        String id = user.getAttribute("id");
        String sessionId = UUID.randomUUID().toString();
        sessions.put(id, sessionId);
        Xml x = new Xml().open("login_response").attr("user_allow_massemail", user.getAttribute("allow_massemail"));
        x.leaf("status", "login_success").leaf("message", "Bienvenue " + user.getAttribute("username") + " !");
        x.leaf("user_id", id).leaf("username", user.getAttribute("username")).leaf("session_id", sessionId);
        // This stand-in never grants a licence.
        x.open("user_license_info").leaf("licence", "no").leaf("name", "").leaf("code", "")
                .leaf("end_date_utc", "0000-00-00 00:00:00").close();
        x.open("avatar").leaf("url", baseUrl + "get_user_avatar.php?user_id=" + id).close();
        x.leaf("user_email", user.getAttribute("email"));
        x.open("user_board_img").leaf("url", baseUrl + "image.php?w=600&h=200&c=1b5e20").close();
        return x.close().toString();
    }

    String register(Request r) throws IOException {
        Document xml = r.xmlParam("xml");
        String username = LocalServer.text(xml, "username");
        String email = LocalServer.text(xml, "email");
        String password = LocalServer.text(xml, "password");
        String root = "register_user_response";
        if (username == null || !username.matches(USERNAME)) {
            return reply(root, "ko", "bad_username", "Le pseudo doit compter de 4 à 18 lettres, chiffres, espaces ou tirets.").close().toString();
        }
        if (email == null || !email.matches(EMAIL)) {
            return reply(root, "ko", "bad_email", "L'adresse e-mail n'est pas valide.").close().toString();
        }
        if (password == null || password.length() < 6) {
            return reply(root, "ko", "bad_password", "Le mot de passe doit compter au moins 6 caractères.").close().toString();
        }
        if (find(username) != null) {
            return reply(root, "ko", "username_taken", "Ce pseudo est déjà utilisé.").close().toString();
        }
        if (find(email) != null) {
            return reply(root, "ko", "email_taken", "Cette adresse e-mail est déjà utilisée.").close().toString();
        }
        int id = Integer.parseInt(users.getAttribute("next_id"));
        users.setAttribute("next_id", String.valueOf(id + 1));
        Element user = users.getOwnerDocument().createElement("user");
        user.setAttribute("id", String.valueOf(id));
        user.setAttribute("username", username);
        user.setAttribute("email", email);
        user.setAttribute("password", password);
        user.setAttribute("allow_massemail", "1".equals(LocalServer.text(xml, "user_allow_massemail")) ? "1" : "0");
        users.appendChild(user);
        save();
        return reply(root, "ok", "created", "Votre compte " + username + " a été créé. Vous pouvez vous connecter.").close().toString();
    }

    /** Finds the account by username or e-mail; this stand-in sends no mail. */
    String resetPassword(Request r) {
        Document xml = r.xmlParam("xml");
        String login = LocalServer.text(xml, "username");
        Element user = find(login == null || login.isEmpty() ? LocalServer.text(xml, "email") : login);
        if (user == null) {
            return reply("reset_password_response", "ko", "unknown_user", "Aucun compte ne correspond à cet identifiant.").close().toString();
        }
        String email = user.getAttribute("email");
        return reply("reset_password_response", "ok", "mail_sent", "Un e-mail pour choisir un nouveau mot de passe a été envoyé à "
                + email.charAt(0) + "***" + email.substring(email.indexOf('@')) + ".").close().toString();
    }

    String updatePrefs(Request r) throws IOException {
        String root = "update_user_prefs_response";
        Element user = signedIn(r.param("user_id"));
        if (user == null || !sessions.get(user.getAttribute("id")).equals(r.param("sid"))) {
            return reply(root, "ko", "session_expired", "Votre session a expiré, reconnectez-vous.").close().toString();
        }
        Map<String, String> changes = new HashMap<>();
        for (String on : r.params("prefs_on[]")) {
            changes.put(on, "1");
        }
        for (String off : r.params("prefs_off[]")) {
            changes.put(off, "0");
        }
        for (String key : changes.keySet()) {
            if (!"user_allow_massemail".equals(key)) {
                return reply(root, "ko", "unknown_pref", "Préférence inconnue : " + key).close().toString();
            }
        }
        if (changes.containsKey("user_allow_massemail")) {
            user.setAttribute("allow_massemail", changes.get("user_allow_massemail"));
        }
        save();
        return reply(root, "validation_ok", "saved", "Vos préférences ont été enregistrées.").close().toString();
    }

    String updateEmail(Request r) throws IOException {
        String root = "update_user_email_response";
        Document xml = r.xmlParam("xml");
        Element user = xml == null ? null : signedIn(xml.getDocumentElement().getAttribute("user_id"));
        String email = LocalServer.text(xml, "email");
        if (user == null) {
            return reply(root, "ko", "session_expired", "Votre session a expiré, reconnectez-vous.").close().toString();
        }
        if (!user.getAttribute("password").equals(LocalServer.text(xml, "current_password"))) {
            return reply(root, "ko", "wrong_password", "Le mot de passe actuel est incorrect.").close().toString();
        }
        if (email == null || !email.matches(EMAIL)) {
            return reply(root, "ko", "bad_email", "L'adresse e-mail n'est pas valide.").close().toString();
        }
        Element other = find(email);
        if (other != null && other != user) {
            return reply(root, "ko", "email_taken", "Cette adresse e-mail est déjà utilisée.").close().toString();
        }
        user.setAttribute("email", email);
        save();
        return reply(root, "validation_ok", "saved", "Votre adresse e-mail est désormais " + email + ".").close().toString();
    }

    String updatePassword(Request r) throws IOException {
        String root = "update_user_password_response";
        Document xml = r.xmlParam("xml");
        Element user = xml == null ? null : signedIn(xml.getDocumentElement().getAttribute("user_id"));
        String password = LocalServer.text(xml, "new_password");
        if (user == null) {
            return reply(root, "ko", "session_expired", "Votre session a expiré, reconnectez-vous.").close().toString();
        }
        if (!user.getAttribute("password").equals(LocalServer.text(xml, "current_password"))) {
            return reply(root, "ko", "wrong_password", "Le mot de passe actuel est incorrect.").close().toString();
        }
        if (password == null || password.length() < 6) {
            return reply(root, "ko", "bad_password", "Le mot de passe doit compter au moins 6 caractères.").close().toString();
        }
        user.setAttribute("password", password);
        save();
        return reply(root, "validation_ok", "saved", "Votre mot de passe a été modifié.").close().toString();
    }

    /**
     * Without current_password this is the ask step: it answers the warning to show (message_html).
     * With it and confirm_del=yes, the account is deleted.
     */
    String deleteUser(Request r) throws IOException {
        String root = "delete_user_response";
        Element user = signedIn(r.param("user_id"));
        if (user == null) {
            return reply(root, "ko", "session_expired", "Votre session a expiré, reconnectez-vous.").close().toString();
        }
        String username = user.getAttribute("username");
        String password = r.param("current_password");
        if (password == null) {
            return reply(root, "ok", "confirm_needed", "Confirmez la suppression de votre compte avec votre mot de passe.")
                    .leaf("message_html", "<p>Le compte <b>" + Xml.escape(username) + "</b> et toutes ses données seront "
                            + "<b>supprimés définitivement</b>.</p><p>Saisissez votre mot de passe pour confirmer.</p>")
                    .close().toString();
        }
        if (!user.getAttribute("password").equals(password)) {
            return reply(root, "ko", "wrong_password", "Le mot de passe est incorrect.").close().toString();
        }
        if (!"yes".equals(r.param("confirm_del"))) {
            return reply(root, "ko", "not_confirmed", "La suppression n'a pas été confirmée.").close().toString();
        }
        sessions.remove(user.getAttribute("id"));
        users.removeChild(user);
        save();
        return reply(root, "ok", "deleted", "Le compte " + username + " a été supprimé.").close().toString();
    }

    /** Stores the message in messages.xml of the data dir. */
    String submitContact(Request r) throws IOException {
        String root = "submit_contact_response";
        Document xml = r.xmlParam("xml");
        String email = LocalServer.text(xml, "email");
        String subject = LocalServer.text(xml, "subject");
        String message = LocalServer.text(xml, "message");
        if (email == null || !email.matches(EMAIL)) {
            return reply(root, "ko", "bad_email", "L'adresse e-mail n'est pas valide.").close().toString();
        }
        if (subject == null || subject.isEmpty() || message == null || message.isEmpty()) {
            return reply(root, "ko", "missing_field", "Choisissez un sujet et écrivez votre message.").close().toString();
        }
        Element messages = messagesFile.exists() ? LocalServer.readXml(messagesFile)
                : LocalServer.parseXml("<messages/>").getDocumentElement();
        Element m = messages.getOwnerDocument().createElement("message");
        m.setAttribute("received", LocalServer.SQL_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        m.setAttribute("user_id", xml.getDocumentElement().getAttribute("user_id"));
        m.setAttribute("device_id", r.param("deviceid") == null ? "" : r.param("deviceid"));
        m.setAttribute("email", email);
        m.setAttribute("subject", subject);
        for (String info : new String[]{"sdk", "version", "model", "brand"}) {
            String value = LocalServer.text(xml, info);
            m.setAttribute(info, value == null ? "" : value);
        }
        m.setTextContent(message);
        messages.appendChild(m);
        Files.write(messagesFile.toPath(), LocalServer.write(messages.getOwnerDocument()).getBytes(StandardCharsets.UTF_8));
        return reply(root, "ok", "sent", "Merci, votre message a été envoyé. Nous vous répondrons à " + email + ".").close().toString();
    }

    /** Billing stand-in: every payment is answered as unpaid. */
    String submitPayment(Request r) {
        Document payment = r.xmlParam("payment");
        String msg = payment == null ? "Aucun paiement reçu."
                : "Paiement non validé : ce serveur de test ne confirme aucun achat (" + LocalServer.text(payment, "amount") + " €).";
        return new Xml().open("response").leaf("status", "ko").leaf("msg", msg).close().toString();
    }

    // ---------------------------------------------------------------------------------- helpers

    private Xml reply(String root, String status, String messageId, String message) {
        return new Xml().open(root).leaf("status", status).leaf("message_id", messageId).leaf("message", message);
    }

    /** The user of this username or e-mail (any case), or null. */
    private Element find(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (Element user : LocalServer.children(users, "user")) {
            if (login.equalsIgnoreCase(user.getAttribute("username")) || login.equalsIgnoreCase(user.getAttribute("email"))) {
                return user;
            }
        }
        return null;
    }

    /** The user of this id if a session of theirs is open, else null. */
    private Element signedIn(String userId) {
        if (userId == null || !sessions.containsKey(userId)) {
            return null;
        }
        for (Element user : LocalServer.children(users, "user")) {
            if (userId.equals(user.getAttribute("id"))) {
                return user;
            }
        }
        return null;
    }

    private void save() throws IOException {
        Files.write(usersFile.toPath(), LocalServer.write(users.getOwnerDocument()).getBytes(StandardCharsets.UTF_8));
    }
}
