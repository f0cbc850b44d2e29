/*
 * Holds the display values for one row of the SKU list, copied from Play Billing SkuDetails, or
 * just a header title. The delegates read getDetails and getSkuType to start purchases, and the
 * factory routes rows by getSku.
 */
package com.qualaza.pronofoot1N2.billingmodule.skulist.row;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for providing the relevant properties for a row to display
 * in a RecyclerView.
 */
public class SkuRowData {

    private String title;
    private String sku;
    private String price;
    private String description;
    private final int type;

    private String billingType;

    SkuDetails details;

    /**
     * The JSON "name" field, when present, replaces the title; a JSON parse failure is rethrown
     * unchecked, so no row is built.
     */
    public SkuRowData(SkuDetails details, int type, String billingType) {
        sku = details.getSku();
        title = details.getTitle();

        // Prefer the plain product name over the title
        try {
            JSONObject obj = new JSONObject(details.getOriginalJson());
            if(obj.has("name")){
                title = obj.getString("name");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        price = details.getPrice();
        description = details.getDescription();

        this.type=type;

        this.billingType = billingType;

        this.details = details;

    }

    /**
     * Header rows carry only a title and row type 0; sku, price, description, details and billing
     * type stay null.
     */
    public SkuRowData(final String header){
        this.title=header;
        this.type=0;
    }

    public SkuDetails getDetails() {
        return details;
    }

    String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    String getPrice() {
        return price;
    }

    String getDescription() {
        return description;
    }

    public int getRowType() {
        return type;
    }

    String getSkuType() {
        return billingType;
    }
}
