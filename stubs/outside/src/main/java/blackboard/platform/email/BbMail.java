/*
 * Stand-in for the host web platform's BbMail: a plain-text message; send() writes it as one text
 * file (From/To/Subject headers, a blank line, the body) into the mail folder.
 */
package blackboard.platform.email;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BbMail
{
    private static int _counter = 0;

    private final File _mailDir;
    private String _from;
    private List<String> _to = new ArrayList<String>();
    private String _subject;
    private String _body;
    private boolean _bccSender = true;

    BbMail(File mailDir)
    {
        _mailDir = mailDir;
    }

    public void setFrom(String from)
    {
        _from = from;
    }

    public void setTo(List<String> to)
    {
        _to = new ArrayList<String>(to);
    }

    public void setSubject(String subject)
    {
        _subject = subject;
    }

    public void setBody(String body)
    {
        _body = body;
    }

    /** Leaves the sender out of the copies (no Bcc header). */
    public void doNotBccSender()
    {
        _bccSender = false;
    }

    /** Writes the message to a new file mail-<time>-<n>.txt in the mail folder. */
    public void send() throws IOException
    {
        if (!_mailDir.exists())
        {
            _mailDir.mkdirs();
        }
        File file = new File(_mailDir, "mail-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + nextNumber() + ".txt");
        StringBuilder text = new StringBuilder();
        text.append("From: ").append(_from).append('\n');
        text.append("To: ").append(String.join(", ", _to)).append('\n');
        if (_bccSender)
        {
            text.append("Bcc: ").append(_from).append('\n');
        }
        text.append("Subject: ").append(_subject).append('\n');
        text.append('\n');
        text.append(_body == null ? "" : _body);
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try
        {
            out.write(text.toString());
        }
        finally
        {
            out.close();
        }
    }

    private static synchronized int nextNumber()
    {
        return ++_counter;
    }
}
