/* Stand-in for the payment gateway client's CcApiDocument: a request document whose process() answers every charge declined. */
package com.clearcommerce.ccxclientapi;

import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicLong;

public class CcApiDocument extends CcApiRecord {

    /** Answers a request document with a result document. */
    public interface Gateway {
        CcApiDocument process(CcApiDocument request) throws CcApiException;
    }

    /** The gateway of this stand-in: every charge comes back declined. */
    public static final Gateway DECLINE = new Gateway() {
        public CcApiDocument process(CcApiDocument request) throws CcApiException {
            return declined(request);
        }
    };

    /** What process() asks; a test may replace it and must put DECLINE back. */
    public static volatile Gateway gateway = DECLINE;

    private static final AtomicLong transactionIds = new AtomicLong(System.currentTimeMillis());

    private String host = null;
    private short port = 0;
    private boolean crypto = false;

    public CcApiDocument() {
        super("CcApiDocument");
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public void useCRYPTO() {
        crypto = true;
    }

    public void useCLR() {
        crypto = false;
    }

    public CcApiDocument process() throws CcApiException {
        return gateway.process(this);
    }

    public void writeTo(Writer w) throws IOException {
        if (host != null) {
            w.write("# gateway " + host + ":" + port + (crypto ? " (crypto)" : " (clear)") + "\n");
        }
        write(w, "");
        w.flush();
    }

    /**
     * The result of a declined charge: a decline message, the request's order id, transaction
     * type, pipeline and total, a new transaction id, no auth code, and the card processor's
     * answer (CcErrCode 1) with its decline: processor return code 5, "Declined.".
     */
    private static CcApiDocument declined(CcApiDocument request) throws CcApiException {
        CcApiDocument result = new CcApiDocument();
        request.copyField("DocVersion", result);
        CcApiRecord requestEngine = request.getFirstRecord("EngineDoc");
        if (requestEngine == null) {
            return result;
        }
        CcApiRecord engine = result.addRecord("EngineDoc");
        requestEngine.copyField("ContentType", engine);

        CcApiRecord message = engine.addRecord("MessageList").addRecord("Message");
        message.setFieldS32("AdvisedAction", 16);
        message.setFieldString("Text", "Declined.");

        CcApiRecord requestOrder = requestEngine.getFirstRecord("OrderFormDoc");
        if (requestOrder == null) {
            return result;
        }
        CcApiRecord order = engine.addRecord("OrderFormDoc");
        requestOrder.copyField("Id", order);

        CcApiRecord requestTransaction = requestOrder.getFirstRecord("Transaction");
        if (requestTransaction == null) {
            return result;
        }
        CcApiRecord transaction = order.addRecord("Transaction");
        transaction.setFieldString("Id", Long.toString(transactionIds.incrementAndGet()));
        requestTransaction.copyField("Type", transaction);
        CcApiRecord instructions = requestEngine.getFirstRecord("Instructions");
        if (instructions != null) {
            instructions.copyField("Pipeline", transaction);
        }
        CcApiRecord requestTotals = requestTransaction.getFirstRecord("CurrentTotals");
        requestTotals = (requestTotals == null) ? null : requestTotals.getFirstRecord("Totals");
        if (requestTotals != null) {
            requestTotals.copyField("Total", transaction.addRecord("CurrentTotals").addRecord("Totals"));
        }

        CcApiRecord cardProcResp = transaction.addRecord("CardProcResp");
        cardProcResp.setFieldS32("CcErrCode", 1);
        cardProcResp.setFieldString("CcReturnMsg", "Declined.");
        cardProcResp.setFieldString("ProcReturnCode", "5");
        cardProcResp.setFieldString("ProcReturnMsg", "Declined.");
        return result;
    }
}
