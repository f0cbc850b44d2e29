package com.zentatix.lib.consent;

import android.content.Context;

import com.zentatix.lib.core.TCConfigurationFile;
import com.zentatix.lib.core.TCEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to handle updates of the privacy configuration
 */
public class TCPrivacyConfiguration extends TCConfigurationFile {

    /**
     * Constructor with all parameters
     *
     * @param dataObjectID
     * @param timeInterval
     * @param offlineName
     * @param versionPath
     * @param completeURL
     * @param context
     */
    TCPrivacyConfiguration(int dataObjectID, int timeInterval, String offlineName, String versionPath, String completeURL, Context context) {
        super(dataObjectID, timeInterval, offlineName, versionPath, completeURL, context);
    }

    /**
     * Basic Constructor
     *
     * @param dataObjectID
     * @param timeInterval
     * @param offlineName
     * @param context
     */
    TCPrivacyConfiguration(int dataObjectID, int timeInterval, String offlineName, Context context) {
        // Uses "information/version" as the version path and no complete URL.
        this(dataObjectID, timeInterval, offlineName, "information/version", null, context);
    }


    @Override
    public void specificUpdate(String oldFile, String newFile) {
        //We check if save reset is set to true so we reestablish things
        boolean resetDecision = resetSave(newFile);
        // Both flags are computed before the condition, so their values reach the callback
        // whichever check triggered it.
        boolean isSignificantChanges = significantUpdate(newFile);

        //if there were any relevant changes we call the callbacks
        if (compareCategories(oldFile, newFile) || resetDecision || isSignificantChanges) {
            // Fires when categories differ, a reset is requested, or significant changes are
            // flagged.
            TCEventManager.getInstance().callOnConfigurationChanged(offlineName, resetDecision, isSignificantChanges);
        }

    }

    /**
     * Static utility method to know if particular object is supposed to be true
     * @param stringToTest
     * @return true if we detect something similar to true anything else is false
     */
    public static boolean  testIfTrue(String stringToTest){
        // Matching ignores case and uses the ROOT locale. "YES", "True" and "1" give true. "on"
        // and "0" give false.
        String lowercaseString = stringToTest.toLowerCase(Locale.ROOT);
        return lowercaseString.equals("true") || lowercaseString.equals("yes") || lowercaseString.equals("1");
    }

    /**
     * Method to detect if a reset of user stored data is needed
     *
     * @param stringPCMPrivacy : String of the downloaded pcm
     * @return true if a reset is needed
     */
    boolean resetSave(String stringPCMPrivacy) {
        try {
            JSONObject PCMPrivacy = new JSONObject(stringPCMPrivacy);
            // getString throws when "information" or "resetSave" is absent, so a missing key means
            // no reset.
            String resetSaveLocation = PCMPrivacy.getJSONObject("information").getString("resetSave");

            //If we have a value to test
            if (resetSaveLocation != null) {
                //we test to see if it has the *true* values

                return testIfTrue(resetSaveLocation);
            }
            //Something went wrong we don't reset to be safe
            return false;

        } catch (JSONException e) {
            //something went wrong !
            return false;
        }
    }

    /**
     * Method to detect if a notification of an update needs to be sent
     *
     * @param stringPCMPrivacy
     * @return true if significant changes are flagged
     */
    boolean significantUpdate(String stringPCMPrivacy) {
        //We try to read the content of the PCM
        try {
            JSONObject PCMPrivacy = new JSONObject(stringPCMPrivacy);
            // A missing key or malformed JSON gives false, so no significant-change notice is
            // sent.
            String significantUpdateLocation = PCMPrivacy.getJSONObject("information").getString("significantChanges");

            //If we have a value to test
            return testIfTrue(significantUpdateLocation);

        } catch (JSONException e) {
            //something went wrong !
            return false;
        }
    }

    /**
     * Method to determine if there are any different categories when comparing the PCMs
     *
     * @param oldFile old PCM data
     * @param newFile new PCM data
     * @return true if there are significant differences or if one of the files is not parsable, else false
     */
    Boolean compareCategories(String oldFile, String newFile) {
        try {
            // Either file failing to parse counts as changed.
            JSONObject PCMPrivacy = new JSONObject(oldFile);
            JSONObject newPCMPrivacy = new JSONObject(newFile);

            //we get the list of category IDs for each file
            Collection<Integer> oldCategoryIds = categoryList(PCMPrivacy);
            Collection<Integer> newCategoryIds = categoryList(newPCMPrivacy);

            //Check for size
            Boolean sizesDiffer = oldCategoryIds.size() != newCategoryIds.size();
            // Removes every occurrence of each new ID. Old [1,2,3] against new [1,2,4] leaves [3],
            // a change. Old [1,1,2] against new [1,2,2] leaves nothing and has equal sizes, so it
            // is not a change.
            oldCategoryIds.removeAll(newCategoryIds);

            //Comparing both lists with saving our test on if sizes are the same or not
            return sizesDiffer || !oldCategoryIds.isEmpty();

        } catch (JSONException e) {
            //We send is to true to be safe
            return true;
        }
    }

    /**
     * Method to get all categories and subcategories of the scope
     *
     * @param PCMPrivacy input JSON Object
     * @return ArrayList containing the contents of the list
     * @throws JSONException
     */
    ArrayList<Integer> categoryList(JSONObject PCMPrivacy) throws JSONException {
        // Top-level and subcategory IDs go into one flat list in file order, duplicates kept. A
        // fresh list is returned, so callers may mutate it.
        ArrayList<Integer> categoryList = new ArrayList<>();

        //If we have categories
        if (PCMPrivacy.has("categories")) {

            // Without "categories" the list is empty. A category or subcategory without an integer
            // "ID" throws JSONException.
            JSONArray categories = PCMPrivacy.getJSONArray("categories");

            //we go through them in a loop
            for (int currentIndex = 0; currentIndex < categories.length(); ++currentIndex) {
                //we get the object at the current index
                JSONObject curJsonCategory = categories.getJSONObject(currentIndex);
                //we add it to the discovered category
                categoryList.add(curJsonCategory.getInt("ID"));

                //If we have any subcategories we add them too
                if (curJsonCategory.has("subcategories")) {
                    JSONArray subCategories = curJsonCategory.getJSONArray("subcategories");
                    //we add all the subcategories to the list
                    for (int curI = 0; curI < subCategories.length(); ++curI) {
                        JSONObject curSubCategory = subCategories.getJSONObject(curI);
                        categoryList.add(curSubCategory.getInt("ID"));
                    }
                }
            }
        }
        //We return what we have for our search
        return categoryList;
    }
}
