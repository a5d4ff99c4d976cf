/* Stand-in for the SSL payment library's JPayment: sends a transaction; this stand-in declines every charge. */
package clearcommerce.ssl;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class JPayment {

    /** Answers one transaction. */
    public interface Gateway {
        JCharge process(JRequest request, JOrder order);
    }

    /** The gateway of this stand-in: every charge comes back declined. */
    public static final Gateway DECLINE = new Gateway() {
        public JCharge process(JRequest request, JOrder order) {
            String number = Long.toString(numbers.incrementAndGet());
            // a later stage (post-auth, void) keeps the order number it refers to
            String ordernum = (order.getOid() != null) ? order.getOid() : number;
            return new JCharge(new Date().toString(), number, "DECLINED", "", "", "",
                    "Declined: " + request.getChargeTotal(), ordernum);
        }
    };

    /** What processTransaction asks; a test may replace it and must put DECLINE back. */
    public static volatile Gateway gateway = DECLINE;

    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis());

    public JCharge processTransaction(JRequest request, JOrder order) {
        return gateway.process(request, order);
    }
}
