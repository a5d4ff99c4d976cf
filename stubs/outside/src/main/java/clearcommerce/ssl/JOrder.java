/* Stand-in for the SSL payment library's JOrder: the billing and shipping details and items of one order. */
package clearcommerce.ssl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the subtotal and the order number are ever read back in this stub, and every other detail
 * is just kept in a map; the library instead sends the order's details to the payment gateway with
 * the transaction.
 */
public class JOrder {

    private final Map<String, String> details = new HashMap<String, String>();
    private final List<JOrderItem> items = new ArrayList<JOrderItem>();
    private double subtotal;
    private String oid;

    public void setUserid(String value) {
        details.put("userid", value);
    }

    public void setBname(String value) {
        details.put("bname", value);
    }

    public void setBcompany(String value) {
        details.put("bcompany", value);
    }

    public void setBaddr1(String value) {
        details.put("baddr1", value);
    }

    public void setBcity(String value) {
        details.put("bcity", value);
    }

    public void setBstate(String value) {
        details.put("bstate", value);
    }

    public void setBzip(String value) {
        details.put("bzip", value);
    }

    public void setBcountry(String value) {
        details.put("bcountry", value);
    }

    public void setSname(String value) {
        details.put("sname", value);
    }

    public void setSaddr1(String value) {
        details.put("saddr1", value);
    }

    public void setSaddr2(String value) {
        details.put("saddr2", value);
    }

    public void setScity(String value) {
        details.put("scity", value);
    }

    public void setSstate(String value) {
        details.put("sstate", value);
    }

    public void setSzip(String value) {
        details.put("szip", value);
    }

    public void setScountry(String value) {
        details.put("scountry", value);
    }

    public void setPhone(String value) {
        details.put("phone", value);
    }

    public void setFax(String value) {
        details.put("fax", value);
    }

    public void setComments(String value) {
        details.put("comments", value);
    }

    public void addItems(JOrderItem item) {
        items.add(item);
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getSubtotal() {
        return subtotal;
    }

    /** The order number of an earlier transaction this one refers to (post-auth, void). */
    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }
}
