/*
 * Writes each kind of configuration through one OLCOMetaStoreManager instance and reads it back
 * through another getInstance call. This covers permissions, administration, contact info, system
 * setup, reporting, a system account, the ClearCommerce gateway, the system accounts map and the
 * SMTP server. A random ID is mixed into every value, so a value left by an earlier run cannot
 * make an assertion pass. MiddlewareServer is started once before the test runs.
 */
package com.melnofen.ecomm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.OLCOAdministrationBean;
import blackboard.ecomm.config.OLCOContactInfoBean;
import blackboard.ecomm.config.OLCOPermissionsBean;
import blackboard.ecomm.config.OLCOReportConfigurationBean;
import blackboard.ecomm.config.SystemAccountBean;

import com.melnofen.webcas.MiddlewareServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OLCOMetaStoreManagerTest {

    /**
     * A six-digit number from 100000 to 899999, chosen anew on each run.
     */
    private static final String ID = String.valueOf(100000 + new Random().nextInt(800000));

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void eachBeanIsReadBackByAnotherManager() throws Exception {
        OLCOMetaStoreManager writer = OLCOMetaStoreManager.getInstance();
        OLCOPermissionsBean permissions = new OLCOPermissionsBean();
        permissions.setReportLostAllowed(Boolean.FALSE);
        writer.setPermissionBean(permissions);
        OLCOAdministrationBean administration = new OLCOAdministrationBean();
        administration.setOlcoAdminEmail("admin" + ID + "@example.edu");
        writer.setAdministrationBean(administration);
        OLCOContactInfoBean contact = new OLCOContactInfoBean();
        contact.setNote("note " + ID);
        writer.setContactInfoBean(contact);
        OLCOSystemSetupBean setup = new OLCOSystemSetupBean();
        setup.setUploadDir("/uploads/" + ID);
        writer.setSystemSetupBean(setup);
        OLCOReportConfigurationBean report = new OLCOReportConfigurationBean();
        report.setStartDate("7");
        writer.setReportConfigurationBean(report);
        SystemAccountBean account = new SystemAccountBean();
        account.setAccountId(ID);
        account.setAccountName("Dining " + ID);
        account.setQueryHistory(false);
        writer.setAccountBean(account);
        ClearCommerce44ConfigurationBean gateway = new ClearCommerce44ConfigurationBean();
        gateway.setHostName("gateway" + ID + ".example");
        writer.setClearCommerce44Bean(gateway);
        Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
        // Map.of is wrapped in a HashMap so the stored inner map is a mutable one.
        accounts.put("fund_rules", new HashMap<String, String>(Map.of("3", ID)));
        writer.setSystemAccounts(accounts);
        writer.setSmtpServer("smtp" + ID + ".example.edu");

        // The reads must return what the setters above stored, whether or not getInstance hands
        // back the same object.
        OLCOMetaStoreManager reader = OLCOMetaStoreManager.getInstance();
        assertFalse(reader.getPermissionBean().isReportLostAllowed());
        assertEquals("admin" + ID + "@example.edu", reader.getAdministrationBean().getOlcoAdminEmail());
        assertEquals("note " + ID, reader.getContactInfoBean().getNote());
        assertEquals("/uploads/" + ID, reader.getSystemSetupBean().getUploadDir());
        assertEquals("7", reader.getReportConfigurationBean().getStartDate());
        assertEquals("Dining " + ID, reader.getAccountBean(ID).getAccountName());
        // The saved false query-history flag must survive the round trip, not revert to a default.
        assertFalse(reader.getAccountBean(ID).getQueryHistory());
        // Appending a 0 gives an id that was never saved, and that id reads back as null.
        assertNull(reader.getAccountBean(ID + "0"));
        assertEquals("gateway" + ID + ".example", reader.getClearCommerce44Bean().getHostName());
        // The whole nested map is compared, so any extra or missing key fails the test.
        assertEquals(accounts, reader.getSystemAccounts());
        assertEquals("smtp" + ID + ".example.edu", reader.getSmtpServer());
    }
}
