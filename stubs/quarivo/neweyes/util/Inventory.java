// Stand-in for the in-app billing helper's Inventory: it never holds a purchase.
package quarivo.neweyes.util;

public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }
}
