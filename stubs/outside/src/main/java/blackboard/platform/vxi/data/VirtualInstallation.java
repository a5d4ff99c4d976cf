/* Stand-in for the host web platform's VirtualInstallation: the one installation, described by the bbhost.* system properties. */
package blackboard.platform.vxi.data;

public class VirtualInstallation
{
    public static final String DEFAULT_UID = "webcas_host";
    public static final String DEFAULT_DB_HOST = "localhost";
    public static final int DEFAULT_DB_PORT = 5432;
    public static final String DEFAULT_DB_USER = "webcas";
    public static final String DEFAULT_DB_PASSWORD = "webcas";

    private final String _bbUid;
    private final String _dbHost;
    private final String _dbInstance;
    private final int _dbPort;
    private final String _dbUser;
    private final String _dbPass;

    /**
     * Reads bbhost.uid, bbhost.db.host, bbhost.db.port, bbhost.db.user, bbhost.db.password and
     * bbhost.db.instance, each with its default.
     */
    public VirtualInstallation()
    {
        _bbUid = System.getProperty("bbhost.uid", DEFAULT_UID);
        _dbHost = System.getProperty("bbhost.db.host", DEFAULT_DB_HOST);
        _dbPort = Integer.parseInt(System.getProperty("bbhost.db.port", String.valueOf(DEFAULT_DB_PORT)).trim());
        _dbUser = System.getProperty("bbhost.db.user", DEFAULT_DB_USER);
        _dbPass = System.getProperty("bbhost.db.password", DEFAULT_DB_PASSWORD);
        _dbInstance = System.getProperty("bbhost.db.instance", "");
    }

    /** The installation's uid, which is also the name of its database. */
    public String getBbUid()
    {
        return _bbUid;
    }

    public String getDbHost()
    {
        return _dbHost;
    }

    public String getDbInstance()
    {
        return _dbInstance;
    }

    public int getDbPort()
    {
        return _dbPort;
    }

    public String getDbUser()
    {
        return _dbUser;
    }

    public String getDbPass()
    {
        return _dbPass;
    }
}
