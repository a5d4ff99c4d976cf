/*
 * Checks the staged transaction base class and its masked card number. Staged answers pending for
 * each stage until the final one and records every database log as stage:status in a list, so the
 * first test can read what processStages logged while walking FIRST to LAST. The second test
 * stores a user whose card number is enciphered with the default cipher, points a transaction at
 * that user's id and reads the masked number back.
 */
package blackboard.data.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import blackboard.base.BbEnum;
import blackboard.ecomm.config.HostRegistry;
import blackboard.persist.user.UserDbLoader;

import com.melnofen.cas.security.crypto.CardNumberCipher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TransactionTest {

    /** Two stages: the first pending, the final one a success. */
    static final class Step extends BbEnum {
        private static final long serialVersionUID = 1L;
        static final Step FIRST = new Step("FIRST");
        static final Step LAST = new Step("LAST");

        private Step(String name) {
            super(name);
        }
    }

    /** A transaction over Step; its database log is the list of stage:status. */
    private static final class Staged extends Transaction {
        /**
         * Every logToDatabase call appends here in call order, so the list is the full log of one
         * run.
         */
        final List<String> logged = new ArrayList<String>();

        @Override
        protected Status processStage() {
            // Pending on any earlier stage keeps processStages advancing; success on the final
            // stage ends it.
            return getIsFinalStage() ? Status.SUCCESS : Status.PENDING;
        }

        @Override
        protected void logToDatabase() {
            logged.add(getStage().toFieldName() + ":" + getStatus().toFieldName());
        }

        /**
         * Left empty because only processStages is exercised here.
         */
        @Override
        public void process() {
        }
    }

    @Test
    void stagesRunToTheFinalStageWhoseSuccessCompletesAndIsLogged() {
        Staged transaction = new Staged();
        transaction.setStage(Step.FIRST);

        // The ten-second bound fails the test instead of hanging it if the stages never reach a
        // success.
        assertTimeoutPreemptively(Duration.ofSeconds(10), transaction::processStages);

        assertEquals(Step.LAST, transaction.getStage());
        // The final success is expected twice: once for the LAST stage and once more when the
        // transaction completes.
        assertEquals(List.of("FIRST:PENDING", "LAST:SUCCESS", "LAST:SUCCESS"), transaction.logged);
    }

    @Test
    void maskedCardNumberShowsTheLastFourDigitsOfTheUsersCard() throws Exception {
        // A random name gives each run a users row of its own.
        String name = "txn" + UUID.randomUUID();
        HostRegistry.addUser(name, null, null, CardNumberCipher.getDefaultInstance().getEncryptedKey("6012000011112222"));
        Staged transaction = new Staged();
        transaction.setUserId(UserDbLoader.Default.getInstance().loadByUserName(name).getId());

        // Twelve asterisks replace the first twelve of the sixteen digits, leaving 2222.
        assertEquals("************2222", transaction.getMaskedDecryptedCardNumber());
    }
}
