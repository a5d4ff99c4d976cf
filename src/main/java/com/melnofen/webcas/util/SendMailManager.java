package com.melnofen.webcas.util;

import blackboard.platform.email.BbMail;
import blackboard.platform.email.BbMailManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends plain-text mail through the host's mail service.
 */
public final class SendMailManager {

    private SendMailManager() {
    }

    /**
     * Sends body from one address to another. The subject is the body's first line. Failures
     * reach the caller.
     */
    public static void sendMailTo(String to, String from, String body) throws Exception {
        List<String> toList = new ArrayList<String>();
        toList.add(to);
        String subject = body;
        int eol = (body == null) ? -1 : body.indexOf('\n');
        if (eol >= 0) {
            subject = body.substring(0, eol);
        }

        BbMail mail = BbMailManagerFactory.getInstance().createMessage();
        mail.setFrom(from);
        mail.setTo(toList);
        mail.setSubject(subject);
        mail.setBody(body);
        mail.doNotBccSender();
        mail.send();
    }
}
