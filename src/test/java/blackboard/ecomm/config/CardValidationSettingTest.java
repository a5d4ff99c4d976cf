/*
 * Checks equality of validation settings. List.contains calls the setting's equals on each
 * element, so this passes if it equals either the upper-case string or the setting built from
 * STUDENT_ID.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CardValidationSettingTest {

    @Test
    void aSettingIsFoundAmongOtherObjectsAndDoesNotEqualNull() {
        CardValidationSetting studentId = new CardValidationSetting("student id");
        assertFalse(studentId.equals(null));
        assertTrue(List.<Object>of("STUDENT ID", new CardValidationSetting(CardValidationSetting.Option.STUDENT_ID))
                .contains(studentId));
    }
}
