/*
 * Checks how the reference id of a card account is taken from a user, following the
 * ts_card_identifier registry setting: student id, batch uid or deciphered card number. It also
 * checks the exception raised when the user lacks the configured value. Each test saves the two
 * registry keys it touches and restores them afterwards, and the users it adds are named from one
 * random NAME.
 */
package blackboard.ecomm.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blackboard.data.user.User;
import blackboard.ecomm.config.HostRegistry;
import blackboard.persist.user.UserDbLoader;

import com.melnofen.cas.security.crypto.CardNumberCipher;

import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReferenceIdUtilTest {

    /**
     * The number is in 100000 to 899999, so each run's users get names unlikely to exist already;
     * both tests build from the same NAME.
     */
    private static final String NAME = "refid" + (100000 + new Random().nextInt(800000));

    private String storedIdentifier;
    private String storedKey;

    /**
     * The identifier kind changes inside tests and ts_key is given a fixed value, so both are
     * saved before each test and put back after it.
     */
    @BeforeEach
    void keepSettings() throws Exception {
        storedIdentifier = HostRegistry.get("ts_card_identifier");
        storedKey = HostRegistry.get("ts_key");
        HostRegistry.set("ts_key", "card-key-16bytes");
    }

    @AfterEach
    void restoreSettings() throws Exception {
        HostRegistry.set("ts_card_identifier", storedIdentifier);
        HostRegistry.set("ts_key", storedKey);
    }

    private static User user(String suffix) throws Exception {
        return UserDbLoader.Default.getInstance().loadByUserName(NAME + suffix);
    }

    @Test
    void identifierFollowsTheConfiguredKind() throws Exception {
        // The user gets student id S+NAME, batch uid B+NAME and a card number enciphered with the
        // default cipher.
        HostRegistry.addUser(NAME, "S" + NAME, "B" + NAME,
                CardNumberCipher.getDefaultInstance().getEncryptedKey("6012000011112222"));
        User user = user("");

        HostRegistry.set("ts_card_identifier", "StudentID");
        assertEquals("S" + NAME, ReferenceIdUtil.getIdentifier(user));
        assertEquals(ReferenceIdUtil.IDENTIFIER_CAMPUS_ID, ReferenceIdUtil.getIdentifierKey());

        // ExternalPersonKey reads the batch uid, yet like StudentID it reports the campus id key.
        HostRegistry.set("ts_card_identifier", "ExternalPersonKey");
        assertEquals("B" + NAME, ReferenceIdUtil.getIdentifier(user));
        assertEquals(ReferenceIdUtil.IDENTIFIER_CAMPUS_ID, ReferenceIdUtil.getIdentifierKey());

        HostRegistry.set("ts_card_identifier", "CardNumber");
        // CardNumber gives the deciphered card number and the card-number key.
        assertEquals("6012000011112222", ReferenceIdUtil.getIdentifier(user));
        assertEquals(ReferenceIdUtil.IDENTIFIER_CARD_NUMBER, ReferenceIdUtil.getIdentifierKey());
    }

    @Test
    void aUserWithoutTheConfiguredIdentifierIsRefused() throws Exception {
        // This user has no student id, and its card number is text that cannot be deciphered.
        HostRegistry.addUser(NAME + "x", null, "B" + NAME, "not a cipher text");
        User user = user("x");

        HostRegistry.set("ts_card_identifier", "StudentID");
        MissingIdentifierException e = assertThrows(MissingIdentifierException.class, () -> ReferenceIdUtil.getIdentifier(user));
        assertEquals("User " + NAME + "x has no StudentID to identify a card account.", e.getMessage());

        HostRegistry.set("ts_card_identifier", "CardNumber");
        e = assertThrows(MissingIdentifierException.class, () -> ReferenceIdUtil.getIdentifier(user));
        // The failure to decipher is kept as the cause.
        assertNotNull(e.getCause());

        // The user was stored with no email, so Email fails with the same message form, naming the
        // kind.
        HostRegistry.set("ts_card_identifier", "Email");
        e = assertThrows(MissingIdentifierException.class, () -> ReferenceIdUtil.getIdentifier(user));
        assertEquals("User " + NAME + "x has no Email to identify a card account.", e.getMessage());
    }
}
