/*
 * Sends one email synchronously through JavaMail, built from an EmailContext. send validates the
 * context, which prunes bad addresses, and builds an SMTP session from the mail.smtp.host setting.
 * It then puts the text body first in a multipart message, adds each attachment after it, and
 * hands the message to Transport.send. handleException turns every exception raised along the way
 * into a TaxEmailException with an error code.
 */
package com.valvolia.core.email;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.exception.TaxEmailException;
import com.valvolia.core.log.LogWritter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 用于发送电子邮件。
 */
public class EmailSendHelper {
	private final static String MAIL_SMTP_HOST="mail.smtp.host";
    
	/**
	 * Callers use the static methods; the protected constructor limits instantiation to this
	 * package and to subclasses.
	 */
	protected EmailSendHelper() {
		super();
	}
	
	/**
	 * 发送电子邮件
	 * @param emailContext 包含所有电子邮件所需内容的EmailContext实例
	 * @throws TaxEmailException 发送电子邮件时产生的异常。
	 */
	public static void send(EmailContext emailContext) 
		throws TaxEmailException {
		
		try {		
			emailContext.validate();
					
			Session session = getSession();

			MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(emailContext.getFrom()));
            // validate checks only for an '@', while InternetAddress parses each address in full
            // and may still reject an entry here.
            msg.setRecipients(Message.RecipientType.TO, getAddresses(emailContext.getTo()));
            if(null != emailContext.getCc() ){
	            msg.setRecipients(Message.RecipientType.CC, getAddresses(emailContext.getCc()));
            }
            msg.setSubject(emailContext.getSubject());
            
            MimeMultipart multipart = new MimeMultipart();
			multipart.addBodyPart(getBody(emailContext.getBody()));
			
			if(null != emailContext.getAttachments() ){
				MimeBodyPart[] attachBodys = getAttachments(emailContext.getAttachments());
				for(int i = 0 ; i < attachBodys.length ; i++){
					multipart.addBodyPart(attachBodys[i]);
				}
			}
			
			msg.setContent(multipart);
			msg.setSentDate(new Date(System.currentTimeMillis()));
			Transport.send(msg);
		} catch(Exception e) {			
			// handleException always throws, so send never returns normally after a failure.
			handleException(e);
		}
	}
	
	/**
	 * 获得邮件内容
	 */
	private static MimeBodyPart getBody(String body) throws MessagingException{
		MimeBodyPart result = new MimeBodyPart();
		result.setText(body);
		return result;
	}
	
	/**
	 * 获得附件条目
	 */
	private static MimeBodyPart[] getAttachments(ArrayList attaches) throws MessagingException{
		MimeBodyPart[] results = new MimeBodyPart[attaches.size()];
		for(int i = 0 ; i < attaches.size() ; i++){
			// Each entry is a file path. FileDataSource reads the file only when the message is
			// written out, so a missing file shows up during Transport.send. getName gives the
			// last path component, so "dir/build.xml" is attached as "build.xml".
			FileDataSource fds = new FileDataSource((String)attaches.get(i));
			MimeBodyPart attachBody = new MimeBodyPart();
			attachBody.setDataHandler(new DataHandler(fds));
			attachBody.setFileName(fds.getName());
			results[i] = attachBody;
		}
		return results;
	}
	
	/**
	 * ArrayList转换成InternetAddress[]
	 * @param adds 地址列表
	 */
	private static InternetAddress[] getAddresses(ArrayList adds) throws AddressException{
		InternetAddress[] results = new InternetAddress[adds.size()];
		for(int i = 0 ; i < adds.size() ; i++)
			results[i] = new InternetAddress((String)adds.get(i));
		return 	results;		
	}
	
    /**
     * 获取邮件服务会话。
     * 根据配置参数获取Session并设置选项。
     */
	private static Session getSession(){
		String smtpHost = null;
		// If getValue returns null, Properties.put throws NullPointerException, which is reported
		// as 00610.
		smtpHost = (String)ApplicationContext.singleton().getValue(MAIL_SMTP_HOST); 
		// These are the JVM-wide system properties, so the SMTP host and the auth flag are written
		// into System properties for the whole process.
		Properties props = System.getProperties();
		props.put(MAIL_SMTP_HOST, smtpHost);
		Authenticator auth = new passAuth("","");
		props.put("mail.smtp.auth", "true");
		// Session.getDefaultInstance shares one default Session across the process, created on the
		// first call.
		return Session.getDefaultInstance(props, auth);
		
	}
	

	/**
	 * 异常处理，由于只能抛出TaxEmailException，在此做一个转换。
	 */
	private static void handleException(Throwable e) throws TaxEmailException{
		// Codes raised by validate pass through unchanged and are not logged a second time.
		if (e instanceof TaxEmailException){							
			throw (TaxEmailException) e;
		}
		
		LogWritter.sysError(e.getMessage(), e);
		
		// AddressException is a subclass of MessagingException, so it must be tested first to
		// produce 00611 rather than 00612.
		if (e instanceof AddressException){
			throw new TaxEmailException("00611");
		}
		
		if (e instanceof MessagingException) {
			throw new TaxEmailException("00612");
		} 
		
		if (e instanceof SendFailedException) {
			throw new TaxEmailException("00613");
		} 
		
		throw new TaxEmailException("00610");
	}
	/**
	 * 测试
	 */
	public static void main(String[] args){
		// Builds a sample message with two attachment paths resolved against the working
		// directory, and prints any failure.
		EmailContext ctx = new EmailContext();
		ArrayList toList = new ArrayList();
		ArrayList attachList = new ArrayList();
		ctx.setFrom("test@203.0.113.12");
		toList.add("tuple@203.0.113.12");
		ctx.setTo(toList);
		ctx.setSubject("test email");
		attachList.add("blob.dat");
		attachList.add("build.xml");
		ctx.setAttachments(attachList);
		ctx.setBody("haha333..this is a test email");
		try{
			send(ctx);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
