/*
 * Checks that parseJDOConfiguration copies the bbhost.db.user and bbhost.db.password system
 * properties into value attributes unchanged. A backslash and a dollar sign are used because both
 * are special in regular expression replacement text. The old properties are restored in finally.
 */
package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.platform.vxi.data.VirtualInstallation;

import org.junit.jupiter.api.Test;

class JDOUtilTest {

    @Test
    void userAndPasswordGoIntoTheConfigurationAsTheyAre() throws Exception {
        String user = System.getProperty("bbhost.db.user");
        String password = System.getProperty("bbhost.db.password");
        System.setProperty("bbhost.db.user", "shop\\admin");
        System.setProperty("bbhost.db.password", "pa$1word");
        try {
            String config = JDOUtil.parseJDOConfiguration(new VirtualInstallation());
            assertTrue(config.contains("value=\"shop\\admin\""), config);
            assertTrue(config.contains("value=\"pa$1word\""), config);
        } finally {
            restore("bbhost.db.user", user);
            restore("bbhost.db.password", password);
        }
    }

    /**
     * Clears the property when it had no earlier value, since System.setProperty rejects a null
     * value.
     */
    private static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }
}
