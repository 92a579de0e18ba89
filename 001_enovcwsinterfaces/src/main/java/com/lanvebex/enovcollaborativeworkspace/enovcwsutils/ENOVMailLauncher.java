/*
 * Sends notification mails. The constructor keeps two parallel vectors, one of recipient strings
 * and one of bodies, along with a subject and the session. sendmail builds one MimeMessage per
 * recipient entry, pairs it with the body at the same index, sets the session user's mail address
 * as sender, and hands each message to Transport.send in turn.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsutils;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends one mail per recipient, with the body of the same rank, from the session user's address,
 * through the SMTP server that the JavaMail properties mail.smtp.host and mail.smtp.port name.
 */
public class ENOVMailLauncher {

    /**
     * Entries are cast to String. Entry i of bodies is the body for entry i of recipients, so
     * bodies needs at least as many entries as recipients.
     */
    private final Vector recipients;
    private final Vector bodies;
    private final String subject;
    private final CATSession session;

    public ENOVMailLauncher(Vector recipients, Vector bodies, String subject, CATSession session) {
        this.recipients = recipients;
        this.bodies = bodies;
        this.subject = subject;
        this.session = session;
    }

    public void sendmail() throws IOException {
        // The sender is looked up once, before any message is built, from the session's login
        // through the PO.
        CATIUser sender = session.getPO().getUserFromLogin(session.getUserID());
        // Mail settings come from the JVM system properties as they are at the time of the call.
        Session mailSession = Session.getInstance(System.getProperties());
        try {
            for (int i = 0; i < recipients.size(); i++) {
                MimeMessage message = new MimeMessage(mailSession);
                message.setFrom(new InternetAddress(sender.getMail()));
                // InternetAddress.parse accepts a comma-separated list, so one entry can address
                // several people in a single message.
                message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse((String) recipients.elementAt(i)));
                message.setSubject(subject, "UTF-8");
                message.setText((String) bodies.elementAt(i), "UTF-8");
                Transport.send(message);
            }
        } catch (MessagingException e) {
            // The first failure stops the loop. Messages already handed to Transport.send for
            // earlier recipients stay sent, and the caller only sees an IOException.
            throw new IOException("mail not sent: " + e.getMessage(), e);
        }
    }
}
