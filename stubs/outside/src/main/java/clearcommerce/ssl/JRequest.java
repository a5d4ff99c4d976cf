/* Stand-in for the SSL payment library's JRequest: the card, connection and charge settings of one transaction. */
package clearcommerce.ssl;

/**
 * In this stub the host, port, certificate and key files open no connection, and only the zip,
 * address and charge total can be read back.
 */
public class JRequest {

    private int result;
    private int chargeType;
    private String cardNumber;
    private String expMonth;
    private String expYear;
    private String email;
    private String configFile;
    private String certfile;
    private String keyfile;
    private String host;
    private short port;
    private String zip;
    private String addr;
    private double chargeTotal;

    public void setResult(int result) {
        this.result = result;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public void setCertfile(String certfile) {
        this.certfile = certfile;
    }

    public void setKeyfile(String keyfile) {
        this.keyfile = keyfile;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getZip() {
        return zip;
    }

    public String getAddr() {
        return addr;
    }

    public void setChargeTotal(double chargeTotal) {
        this.chargeTotal = chargeTotal;
    }

    public double getChargeTotal() {
        return chargeTotal;
    }
}
