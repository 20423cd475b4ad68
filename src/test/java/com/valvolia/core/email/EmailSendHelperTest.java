package com.valvolia.core.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.valvolia.core.exception.TaxEmailException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

public class EmailSendHelperTest {

	/**
	 * EmailSendHelper's own main sends a text and the two files blob.dat and build.xml of its working
	 * directory. It runs in its own JVM, as a sender does: JavaMail's default session that send()
	 * creates with an authenticator cannot be shared with the mail server's in one JVM.
	 */
	@Test
	public void sendsTextAndAttachmentsThroughSmtp() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		// send() logs in with an empty user and password
		smtp.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		try {
			File dir = Files.createTempDirectory("mail").toFile();
			write(new File(dir, "blob.dat"), "blob 9925");
			write(new File(dir, "build.xml"), "<project/>");
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Dmail.smtp.port=3025", "-cp", System.getProperty("java.class.path"),
					EmailSendHelper.class.getName()).directory(dir).redirectErrorStream(true)
					.redirectOutput(new File(dir, "out.txt")).start();
			assertEquals(0, p.waitFor());

			MimeMessage[] got = smtp.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("test email", got[0].getSubject());
			assertEquals("tuple@203.0.113.12", got[0].getAllRecipients()[0].toString());
			MimeMultipart parts = (MimeMultipart) got[0].getContent();
			assertEquals(3, parts.getCount());
			assertEquals("haha333..this is a test email", parts.getBodyPart(0).getContent());
			assertEquals("blob.dat", parts.getBodyPart(1).getFileName());
			assertEquals("blob 9925", new Scanner(parts.getBodyPart(1).getInputStream()).nextLine());
			assertEquals("build.xml", parts.getBodyPart(2).getFileName());
		} finally {
			smtp.stop();
		}
	}

	/** Refused before any connection: no recipient list, or no address with an '@' after its first character. */
	@Test
	public void refusesMissingOrInvalidRecipients() {
		EmailContext ctx = new EmailContext();
		ctx.setFrom("a@localhost");
		assertRefused(ctx, "00602");
		ctx.setTo(new ArrayList(Arrays.asList(new String[] { "nobody", "@localhost" })));
		assertRefused(ctx, "00613");
		assertEquals(0, ctx.getTo().size());
	}

	private static void assertRefused(EmailContext ctx, String code) {
		try {
			EmailSendHelper.send(ctx);
			fail("sent");
		} catch (TaxEmailException e) {
			assertEquals(code, e.getMessage());
		}
	}

	private static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
