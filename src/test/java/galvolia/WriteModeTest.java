/*
 * Runs validation in write mode against a database and an in-process SMTP server. The tests share
 * one connection and one mail server, opened in start and closed in stop. They read back the
 * newest d5 row with its Pui and Rata counts, or the mail received, and rely on a PDF named after
 * the declaration id, as 5001.pdf for id 5001.
 */
package galvolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Write mode against the d5 database that .ci/test sets up (-Ddb.url, -Ddb.user, -Ddb.password).
 */
class WriteModeTest {
	static GreenMail _smtp;
	static Connection _connection;

	@BeforeAll
	static void start() throws Exception {
		_smtp = new GreenMail(ServerSetupTest.SMTP);
		_smtp.start();
		// Points the mail sender at GreenMail, since SendMail builds its session from these system
		// properties.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", Integer.toString(ServerSetupTest.SMTP.getPort()));
		_connection = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"), System.getProperty("db.password"));
		// 5001.pdf gives the valid case a file to attach, and 5999.pdf is removed so the
		// missing-file case finds none even after an earlier run.
		Files.createDirectories(Path.of("/D112/SURSAAIX"));
		Files.writeString(Path.of("/D112/SURSAAIX/5001.pdf"), "%PDF-1.4");
		Files.deleteIfExists(Path.of("/D112/SURSAAIX/5999.pdf"));
	}

	@AfterAll
	static void stop() throws Exception {
		_smtp.stop();
		_connection.close();
	}

	static List<String> save(Connection connection, String declaration, long decId) {
		return new Validator().validate(declaration.getBytes(StandardCharsets.UTF_8), connection, decId);
	}

	/**
	 * @return accepted, number of Pui and of Rata of the D5 saved last
	 */
	static String lastSaved() throws Exception {
		// The highest id is taken as the row just written, which holds only while no other writer
		// inserts in between.
		try (ResultSet rs = _connection.createStatement().executeQuery("select acceptata, (select count(*) from d5_loader.pui p where p.d5_id = d.id),"
				+ " (select count(*) from d5_loader.rata r where r.d5_id = d.id) from d5_loader.d5 d order by id desc limit 1")) {
			rs.next();
			return rs.getBoolean(1) + " " + rs.getInt(2) + " " + rs.getInt(3);
		}
	}

	@Test
	void validDeclarationIsSavedAndMailed() throws Exception {
		_smtp.purgeEmailFromAllMailboxes();
		assertEquals(List.of(), save(_connection, ValidatorTest.SAMPLE, 5001));
		assertEquals("true 2 2", lastSaved());
		MimeMessage[] mails = _smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("contabil@exemplu.example", mails[0].getAllRecipients()[0].toString());
		assertEquals("5001.pdf", ((MimeMultipart) mails[0].getContent()).getBodyPart(1).getFileName());
	}

	@Test
	void declarationWithErrorIsRejected() throws Exception {
		List<String> errors = save(_connection, ValidatorTest.SAMPLE.replace("procent=\"40\"", "procent=\"30\""), 5001);
		assertTrue(errors.get(0).startsWith("R29:"), errors.toString());
		// A declaration with errors is still written, marked not accepted, with its two Pui and
		// two Rata rows.
		assertEquals("false 2 2", lastSaved());
	}

	@Test
	void missingPdfIsReported() {
		List<String> errors = save(_connection, ValidatorTest.SAMPLE, 5999);
		assertTrue(errors.stream().anyMatch(e -> e.startsWith("eroare transmitere email:")), errors.toString());
	}

	@Test
	void closedConnectionIsReported() throws Exception {
		Connection closed = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"), System.getProperty("db.password"));
		closed.close();
		// On a closed connection the database failure comes first in the error list instead of
		// escaping as an exception.
		List<String> errors = save(closed, ValidatorTest.SAMPLE, 5001);
		assertTrue(errors.get(0).startsWith("baza de date:"), errors.toString());
	}
}
