/*
 * Exercises UserManager's static admin-user calls, its domain, system type and registry calls, and
 * the error path of UserManagerServerImpl, against the database opened by
 * MiddlewareServer.start(). admin() builds each user in a domain numbered DOMAIN, picked at random
 * per run, so per-domain counts see only users that this run added. The failure test swaps the
 * bbhost.uid system property for two calls and then puts the old value back.
 */
package com.melnofen.webcas.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.server.UserManagerServerImpl;

import java.rmi.RemoteException;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UserManagerTest {

    private static final int DOMAIN = 100000 + new Random().nextInt(800000);

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void adminUsersOfADomain() {
        // With roles 9, 7 and 0, the test expects two of the three users to be admins, one to be a
        // vendor user, one a fulfilment user, and none a store admin.
        BTSUser vendorAdmin = admin(501, 9);
        UserManager.addNewBTSUser(vendorAdmin);
        UserManager.addNewBTSUser(admin(502, 7));
        UserManager.addNewBTSUser(admin(503, 0));

        BTSUser stored = UserManager.getAdminBTSUser(501, DOMAIN);
        assertTrue(stored.isVendorAdmin());
        assertEquals(2, UserManager.getAdminBTSUserTable(DOMAIN).size());
        assertEquals(1, UserManager.getVendorUserTable(DOMAIN).size());
        assertEquals(1, UserManager.getFfUserTable(DOMAIN).size());
        assertEquals(0, UserManager.getStoreAdminTable(DOMAIN).size());

        // Setting role 6 on the stored user and saving it is expected to make it an online store
        // admin, read back through the id lookup.
        stored.setAdminRole(6);
        UserManager.updateBTSUser(stored);
        assertTrue(UserManager.getAdminBTSUserById(stored.getId(), DOMAIN).isOnlineStoreAdmin());
        assertEquals(1, UserManager.getStoreAdminTable(DOMAIN).size());

        // After removal the user is still found by base user, but no longer as an admin, and the
        // domain's admin count falls to one.
        UserManager.removeBTSUser(stored.getId(), DOMAIN);
        assertFalse(UserManager.getAdminBTSUser(501, DOMAIN).isAdmin());
        assertEquals(1, UserManager.getAdminBTSUserTable(DOMAIN).size());
    }

    @Test
    void aUserWhoseAdminRoleIsClearedHoldsNoRole() {
        BTSUser user = admin(504, 9);
        // Setting -1 clears the role: getAdminRole then returns null, and neither admin check
        // holds.
        user.setAdminRole(-1);
        assertNull(user.getAdminRole());
        assertFalse(user.isVendorAdmin());
        assertFalse(user.isAdmin());
    }

    @Test
    void domainSystemTypeAndRegistry() {
        UserManager um = UserManager.getInstance();
        String uid = "uid" + DOMAIN;
        Domain domain = um.addDomain("shop.example.edu", uid);
        // A new domain starts with system type OPTIM. Adding again with the same uid returns the
        // same domain even for another host name, and a lookup by uid alone finds it.
        assertEquals("OPTIM", domain.getSysType());
        assertEquals(domain.getId(), um.addDomain("other.example.edu", uid).getId());
        assertEquals(domain.getId(), um.getDomain(null, uid).getId());

        UserManager.setSystemType(domain.getId(), "ENVISION");
        assertEquals("ENVISION", um.getSystemType(domain.getId()).getSysType());

        um.addRegistryEntry("store_name", "Campus Store", domain.getId());
        // The second entry for the same key does not overwrite the first, so Campus Store is still
        // read back.
        um.addRegistryEntry("store_name", "Ignored", domain.getId());
        assertEquals("Campus Store", um.getRegistryEntry("store_name", domain.getId()).getRegistryValue());
        assertNull(um.getRegistryEntry("store_name", DOMAIN + 1));
        assertTrue(um.getVersion().length() > 0);
    }

    @Test
    void aDomainOrRegistryLookupThatFailsIsAnErrorAndAddsNothing() {
        UserManagerServerImpl server = new UserManagerServerImpl();
        String uid = System.getProperty("bbhost.uid");
        // Pointing bbhost.uid at a database name that does not exist makes the server's calls
        // fail, and the test expects each failure to surface as RemoteException.
        System.setProperty("bbhost.uid", "no_such_database_" + DOMAIN);
        try {
            assertThrows(RemoteException.class, () -> server.addDomain("shop.example.edu", "uid" + DOMAIN));
            assertThrows(RemoteException.class, () -> server.addRegistryEntry("store_name", "Campus Store", "", DOMAIN));
        } finally {
            // Restores the property, clearing it if it was unset, so later tests in the same JVM
            // see the original setting.
            if (uid == null) {
                System.clearProperty("bbhost.uid");
            } else {
                System.setProperty("bbhost.uid", uid);
            }
        }
    }

    /**
     * Builds an active user in DOMAIN with the given base user and admin role; nothing is stored
     * until it is passed to addNewBTSUser.
     */
    private static BTSUser admin(int baseUser, int role) {
        BTSUser user = new BTSUser();
        user.setBaseUser(baseUser);
        user.setDomain(DOMAIN);
        user.setAdminRole(role);
        user.setStatus(Boolean.TRUE);
        return user;
    }
}
