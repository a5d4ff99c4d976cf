/* Stand-in for the host web platform's SecurityProvider: the JCE provider for ciphers, BouncyCastle ("BC", which knows Rijndael). */
package blackboard.platform.encryption;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class SecurityProvider
{
    private SecurityProvider()
    {
    }

    /** Registers BouncyCastle once and returns its provider name, "BC". */
    public static synchronized String getSecurityProvider()
    {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
        return BouncyCastleProvider.PROVIDER_NAME;
    }
}
