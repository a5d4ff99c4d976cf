/* Stand-in for the SSL payment library's JCharge: the gateway's answer to one transaction. */
package clearcommerce.ssl;

public class JCharge {

    private final String time;
    private final String ref;
    private final String approved;
    private final String code;
    private final String avsCode;
    private final String payServ;
    private final String error;
    private final String ordernum;

    public JCharge(String time, String ref, String approved, String code, String avsCode,
            String payServ, String error, String ordernum) {
        this.time = time;
        this.ref = ref;
        this.approved = approved;
        this.code = code;
        this.avsCode = avsCode;
        this.payServ = payServ;
        this.error = error;
        this.ordernum = ordernum;
    }

    public String getTime() {
        return time;
    }

    public String getRef() {
        return ref;
    }

    /** "APPROVED" or "DECLINED". */
    public String getApproved() {
        return approved;
    }

    public String getCode() {
        return code;
    }

    public String getAVSCode() {
        return avsCode;
    }

    public String getPayServ() {
        return payServ;
    }

    public String getError() {
        return error;
    }

    public String getOrdernum() {
        return ordernum;
    }
}
