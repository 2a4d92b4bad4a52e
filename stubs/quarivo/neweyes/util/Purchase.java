// Stand-in for the in-app billing helper's Purchase. The stand-in billing never makes one.
package quarivo.neweyes.util;

public class Purchase {

    private String sku;

    public String getSku() {
        return sku;
    }
}
