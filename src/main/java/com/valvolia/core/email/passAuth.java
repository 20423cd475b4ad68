/*
 * Supplies JavaMail with one fixed user name and password, built at construction and returned each
 * time the session asks for authentication.
 */
package com.valvolia.core.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class passAuth extends Authenticator {
        private PasswordAuthentication pwAuth = null;
        public passAuth( String user, String passwd ) {
            pwAuth = new PasswordAuthentication( user, passwd );
        }
        public PasswordAuthentication getPasswordAuthentication() {
            return pwAuth;
        }
}
