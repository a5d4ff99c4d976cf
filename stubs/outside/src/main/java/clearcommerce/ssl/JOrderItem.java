/* Stand-in for the SSL payment library's JOrderItem: one line of an order. */
package clearcommerce.ssl;

/**
 * Of everything set here, only the price can be read back in this stub, and nothing sends the item
 * to any gateway.
 */
public class JOrderItem {

    private int itemNumber;
    private String itemID;
    private String description;
    private double price;
    private int quantity;
    private String softFile;
    private String serial;
    private int esdType;

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSoftFile(String softFile) {
        this.softFile = softFile;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setESDType(int esdType) {
        this.esdType = esdType;
    }
}
