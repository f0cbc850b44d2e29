/*
 * Holds one static, insertion-ordered map of subject keys to labels, listed by the contact form's
 * spinner; re-adding a key replaces its label and keeps its position.
 */
package com.qualaza.contact;

import java.util.LinkedHashMap;

public class ContactSubjects {

    private static LinkedHashMap<String, String> subjects = new LinkedHashMap<>();

    private static ContactSubjects ourInstance = new ContactSubjects();

    public ContactSubjects getInstance() {
        return ourInstance;
    }

    public static LinkedHashMap<String, String> getSubjects() {
        return subjects;
    }

    public static void addSubject(String key, String value) {
        subjects.put(key, value);
    }

}
