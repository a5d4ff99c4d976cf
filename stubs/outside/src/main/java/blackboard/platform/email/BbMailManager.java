/* Stand-in for the host web platform's mail manager: creates messages that are written into the mail folder (bbhost.mail.dir, default mail under bbhost.home). */
package blackboard.platform.email;

import blackboard.platform.config.ConfigurationServiceFactory;

import java.io.File;

public class BbMailManager
{
    public BbMail createMessage()
    {
        String path = System.getProperty("bbhost.mail.dir");
        File dir = (path != null) ? new File(path) : ConfigurationServiceFactory.getInstance().resolveFile("mail");
        return new BbMail(dir);
    }
}
