/*
 * Stand-in for the game-services SDK's billing callbacks, which are not rebuilt here.
 */
package ru.mail.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate {
    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> items);
    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String message);
    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String message);
}
