/*
 * Stand-in for the game-services SDK's store product, which is not rebuilt here. The store here
 * knows only the sku and type it was asked about; the other fields stay empty.
 */
package ru.mail.mrgservice;

public class MRGSPurchaseItem {
    public String sku;
    public String price;
    public String type;
    public String title;
    public String description;
    public String transactionId;
    public String purchaseToken;
    public String developerPayload;
    public MRGSMap dictionary = new MRGSMap();

    MRGSPurchaseItem(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return sku + " (" + type + ")";
    }
}
