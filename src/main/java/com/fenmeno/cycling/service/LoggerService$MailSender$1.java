/*
 * Authenticator that gives a JavaMail session the captured account's login name and password
 * whenever the session asks for credentials.
 */
package com.fenmeno.cycling.service;

import com.fenmeno.cycling.type.MailAccount;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class LoggerService$MailSender$1 extends Authenticator {
	final LoggerService.MailSender mailSender;
	final MailAccount account;

	LoggerService$MailSender$1(final LoggerService.MailSender mailSender, final MailAccount account) {
		super();
		this.mailSender = mailSender;
		this.account = account;
	}

	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		// The account fields are read on each call, so changes made to the account after
		// construction are used.
		return new PasswordAuthentication(this.account.loginName,
				this.account.password);
	}
}
