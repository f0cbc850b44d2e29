/*
 * Keeps one static, shared list of SKU strings; addSku appends, duplicates kept, and getSkuList
 * returns the live list.
 */
package com.qualaza.billing;

import java.util.ArrayList;

public class SkuList {

    private static ArrayList<String> skuList = new ArrayList<>();

    public static void addSku(String value){
        skuList.add(value);
    }

    public static ArrayList<String> getSkuList(){
        return skuList;
    }

}
