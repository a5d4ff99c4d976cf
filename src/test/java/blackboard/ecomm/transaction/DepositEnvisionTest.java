package blackboard.ecomm.transaction;

import static com.melnofen.ecomm.envision.EnvisionServers.funds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blackboard.data.user.User;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;

import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.clearcommerce.ccxclientapi.CcApiRecord;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.envision.EnvisionServers;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.WebPayment;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Envision deposits into fund 1 (Campus Cash) of the Envision seed customers 1002 (Alan Turing) and
 * 1003 (Grace Hopper, frozen), through a gateway that approves all but the named transaction types.
 */
class DepositEnvisionTest {

    /**
     * JUnit creates a new test instance for each test, so this list starts empty in every test and
     * holds only that test's requests, in the order they were sent.
     */
    private final List<String> sent = new ArrayList<String>();

    @BeforeEach
    void start() throws Exception {
        EnvisionServers.start();
        SystemAccountBean campusCash = new SystemAccountBean();
        campusCash.setAccountId("1");
        campusCash.setViewBalance(true);
        campusCash.setDepositFunds(true);
        campusCash.setQueryHistory(true);
        SystemAccountManager.getInstance().saveSystemAccount(campusCash);
        ClearCommerce44ConfigurationBean gateway = new ClearCommerce44ConfigurationBean();
        gateway.setClientID(1);
        gateway.setMode("P");
        OLCOMetaStoreManager.getInstance().setClearCommerce44Bean(gateway);
    }

    /**
     * Returns a gateway that records each request's transaction type and passes the named type on
     * to the declining gateway. Any other type is approved with the request's order id, a fresh
     * transaction id, auth code AUTH19 and error code 1.
     */
    private CcApiDocument.Gateway approving(String declined) {
        return request -> {
            CcApiRecord order = request.getFirstRecord("EngineDoc").getFirstRecord("OrderFormDoc");
            String type = order.getFirstRecord("Transaction").getFieldString("Type");
            sent.add(type);
            if (type.equals(declined)) {
                return CcApiDocument.DECLINE.process(request);
            }
            CcApiDocument result = new CcApiDocument();
            CcApiRecord answer = result.addRecord("EngineDoc").addRecord("OrderFormDoc");
            answer.setFieldString("Id", order.getFieldString("Id"));
            CcApiRecord transaction = answer.addRecord("Transaction");
            transaction.setFieldString("Id", "T" + System.nanoTime());
            transaction.setFieldString("AuthCode", "AUTH19");
            transaction.addRecord("CardProcResp").setFieldS32("CcErrCode", 1);
            return result;
        };
    }

    /**
     * The nano-time suffix gives each call a new user name. The student id picks the Envision
     * customer, and the cents are always "00".
     */
    private static Deposit deposit(String studentId, String dollars) throws Exception {
        User user = new User();
        user.setUserName("deposit-" + studentId + "-" + System.nanoTime());
        user.setStudentId(studentId);
        user.setGivenName("Card");
        user.setFamilyName("Holder");
        return Deposit.getDeposit(EnvisionServers.depositInfo(user, "1", dollars, "00"));
    }

    @Test
    void commitThatGetsNoReplyVoidsTheChargeAndUndoesTheDeposit() throws Exception {
        // Fund balance before the deposit, which must be unchanged once the deposit has been
        // undone.
        int before = funds(2, 1);
        DepositEnvision deposit = (DepositEnvision) deposit("1002", "15");
        // The real client is kept so that the wrapper can pass through every call except the one
        // it drops.
        ClientDataManager server = deposit._client;
        deposit._client = new ClientDataManager() {
            private int calls;

            @Override
            public WebPayment processWebPayment(WebPayment wp) throws Exception {
                // the second call is the commit, which Envision leaves unanswered
                return ++calls == 2 ? null : server.processWebPayment(wp);
            }
        };
        // No transaction type is named "none", so every charge request is approved.
        CcApiDocument.gateway = approving("none");
        try {
            assertThrows(TSCommunicationException.class, deposit::process);
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }

        // After the unanswered commit the deposit is rolled back: the fund balance is restored and
        // the charge is voided after its PostAuth.
        assertEquals(Deposit.Stage.ROLLED_BACK_DEPOSIT, deposit.getStage());
        assertEquals(before, funds(2, 1));
        assertEquals(List.of("PreAuth", "PostAuth", "Void"), sent);
    }

    @Test
    void refusedDepositWhoseVoidIsDeclinedSaysTheChargeWasNotVoided() throws Exception {
        // Customer 1003 is frozen, so the card system refuses the deposit after the charge has
        // been preauthorized.
        Deposit deposit = deposit("1003", "5");
        // Only the void is declined, so the preauthorization goes through and the void that
        // follows the refusal fails.
        CcApiDocument.gateway = approving("Void");
        TSCommunicationException e;
        try {
            e = assertThrows(TSCommunicationException.class, deposit::process);
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }

        // No PostAuth is sent, because the refusal comes before the charge would be completed.
        assertEquals(List.of("PreAuth", "Void"), sent);
        // The message puts the note that the charge was not voided before the card system's own
        // refusal text, which is kept as it was received.
        assertEquals("The deposit was not made, and the credit card charge could not be voided. Please contact the card "
                + "office: Sorry, The account Campus Cash is not able to take despoits at this time. Please contact card "
                + "office. ", e.getMessage());
    }
}
