/*
 * Checks that each new gateway bean gets its own key and that a bean written and read back through
 * Java serialization still returns the password set before writing.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class ClearCommerce44ConfigurationBeanTest {

    @Test
    void eachBeanHasItsOwnKeyAndAStoredBeanStillReadsItsPassword() throws Exception {
        ClearCommerce44ConfigurationBean bean = new ClearCommerce44ConfigurationBean();
        bean.setPassword("gateway-secret");
        // Two fresh beans have different keys, so keys are not shared between instances.
        assertNotEquals(new ClearCommerce44ConfigurationBean().getKey(), bean.getKey());

        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(stored)) {
            out.writeObject(bean);
        }
        // The copy is read from the serialized bytes alone and still gives the original password.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stored.toByteArray()))) {
            assertEquals("gateway-secret", ((ClearCommerce44ConfigurationBean) in.readObject()).getPassword());
        }
    }
}
