/*
 * Mails a file: a text body and one attachment go into a two-part MIME message that the JavaMail
 * transport sends.
 */
package galvolia.v0;

import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Trimiterea pe email a unui fisier, prin serverul SMTP dat de mail.smtp.host / mail.smtp.port
 */
public class SendMail {

	public void sendAttach(String from, String to, String subject, String text, String filePath, String fileName) throws MessagingException, IOException {
		// The session is built from the system properties at each call, so an SMTP host and port
		// set beforehand take effect.
		MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		MimeBodyPart body = new MimeBodyPart();
		body.setText(text);
		MimeBodyPart file = new MimeBodyPart();
		file.attachFile(filePath);
		file.setFileName(fileName);
		// The text is part 0 and the attachment part 1.
		message.setContent(new MimeMultipart(body, file));
		Transport.send(message);
	}
}
