/*
 * Runs UserGroupManager and ProductManager against the database that MiddlewareServer.start()
 * opens once before the tests. The tests check the roles and groups read from that database. They
 * check that updateUserGroups replaces a user's list, and that it leaves stored lists unchanged
 * when the new list does not parse. They also check that the vendor and fulfilment centre lookups
 * find rows added through ProductManager. Each test uses its own offset from USER, so no test
 * reads another's groups.
 */
package com.melnofen.webcas.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.ProductManager;
import com.melnofen.webcas.ecomm.Vendor;

import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UserGroupManagerTest {

    /**
     * nextInt(800000) gives 0 to 799999, so USER falls in 100000 to 899999; a fresh number per run
     * keeps rows stored by earlier runs in the same database out of the assertions.
     */
    private static final int USER = 100000 + new Random().nextInt(800000);

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void rolesAndGroupsComeFromTheDatabase() {
        UserGroupManager ugm = UserGroupManager.getInstance();
        assertEquals("Undergraduates", ugm.getGroupById(1).getName());
        // These are lower bounds, not exact counts, so the test still passes when the database
        // holds more rows than these.
        assertTrue(ugm.getUserGroupTable().size() >= 3);
        assertTrue(ugm.getAdminRoleTable().size() >= 10);
        assertTrue(ugm.getUserRoleTable().size() >= 4);
        // The upper-case name is expected to find the role whose name reads Faculty, while Alumni
        // is expected to match no role.
        PrimaryRole faculty = ugm.getPrimaryRoleByName("FACULTY");
        assertEquals("Faculty", faculty.getName());
        assertEquals("Faculty", ugm.getPrimaryRoleById(faculty.getId()).getName());
        assertNull(ugm.getPrimaryRoleByName("Alumni"));
    }

    @Test
    void secondUpdateOfUserGroupsReplacesTheFirst() {
        UserGroupManager ugm = UserGroupManager.getInstance();
        ugm.updateUserGroups(USER, "1,2");
        assertEquals("1,2", sorted(ugm.getUserGroupInfo(USER)));
        ugm.updateUserGroups(USER, "2,3");
        assertEquals("2,3", sorted(ugm.getUserGroupInfo(USER)));
    }

    @Test
    void aFailedUpdateLeavesTheStoredGroupsAsTheyWere() {
        UserGroupManager ugm = UserGroupManager.getInstance();
        ugm.updateUserGroups(USER + 1, "1,2");
        // The x is not a group id, so this update fails; the successful update for another user
        // that follows it means the check also holds after the next write goes through.
        ugm.updateUserGroups(USER + 1, "2,x");
        ugm.updateUserGroups(USER + 2, "3");
        assertEquals("1,2", sorted(ugm.getUserGroupInfo(USER + 1)));
    }

    @Test
    void aFailedUpdateLeavesTheGroupsOfOtherUsers() {
        UserGroupManager ugm = UserGroupManager.getInstance();
        ugm.updateUserGroups(USER + 3, "1");
        ugm.updateUserGroups(USER + 4, "x");
        assertEquals("1", ugm.getUserGroupInfo(USER + 3));
    }

    @Test
    void vendorsAndCentresOfAUser() {
        ProductManager pm = ProductManager.getInstance();
        Vendor vendor = new Vendor();
        vendor.setName("Vendor of " + USER);
        vendor.setUserPk(USER);
        pm.addVendor(vendor);
        Vendor gone = new Vendor();
        gone.setName("Closed vendor of " + USER);
        gone.setUserPk(USER);
        gone.setStatus(false);
        pm.addVendor(gone);
        FulfillmentCenter centre = new FulfillmentCenter();
        centre.setName("Centre of " + USER);
        centre.setContactUid("user" + USER);
        centre.setDomain(7);
        pm.addFulfillmentCenter(centre);

        UserGroupManager ugm = UserGroupManager.getInstance();
        assertEquals("Vendor of " + USER, ugm.getVendorListByUserId(USER).getValueAt(0).getName());
        // Only one of the two vendors is listed: the one whose status was set to false is left
        // out.
        assertEquals(1, ugm.getVendorListByUserId(USER).size());
        assertEquals("Centre of " + USER, ugm.getFfcenterListByUserName("user" + USER, 7).getValueAt(0).getName());
    }

    /**
     * Sorts the ids as strings, so "2,1" becomes "1,2"; that is enough for the single-digit ids
     * here, and it makes the checks independent of the stored order.
     */
    private static String sorted(String csv) {
        String[] ids = csv.split(",");
        java.util.Arrays.sort(ids);
        return String.join(",", ids);
    }
}
