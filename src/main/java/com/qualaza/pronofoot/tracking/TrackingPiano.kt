/*
 * Sends analytics events through the Piano Analytics shared instance. Each public Send method
 * turns key-value maps into Property objects, with one fixed type per map (strings, integers or
 * string arrays). It merges them into one mutable collection and hands that, with a fixed event
 * name, to SendEvent. Shorter overloads pass empty maps, so each path ends in the fullest overload
 * of its event. GetSiteId and GetCollectDomain choose between dev and prod constants using the
 * TRACKING_ENABLED flag.
 */
package com.qualaza.pronofoot.tracking

import com.qualaza.pronofoot1N2.tracking.TrackingHelper
import io.piano.android.analytics.PianoAnalytics
import io.piano.android.analytics.model.Event
import io.piano.android.analytics.model.Property
import io.piano.android.analytics.model.PropertyName
import java.util.Date
import kotlin.jvm.JvmStatic

object TrackingPiano {

    const val TRACKING_ENABLED = true

    const val TAG = "[PIANO]"

    // Site ID
    const val SITE_DEV = 648219
    const val SITE_PROD = 648218

    // Collect domain
    const val COLLECT_DOMAIN_DEV = "gwkqcts.pa-cd.com"
    const val COLLECT_DOMAIN_PROD = "gwkqcts.pa-cd.com"

    @JvmStatic
    fun GetSiteId(): Int = if (TRACKING_ENABLED == false) SITE_DEV else SITE_PROD

    @JvmStatic
    fun GetCollectDomain(): String = if (TRACKING_ENABLED == false) COLLECT_DOMAIN_DEV else COLLECT_DOMAIN_PROD

    private fun GetEventProperties(properties: LinkedHashMap<String, String>): MutableCollection<Property> {
        // A HashSet is used, so the insertion order of the LinkedHashMap is not kept in the
        // result; callers merge further collections into this one through addAll.
        val eventProperties = HashSet<Property>()

        for ((key, value) in properties) {
            // Each string value goes through TrackingHelper.encodeString before it is wrapped,
            // while the key is used as the property name unchanged.
            eventProperties.add(Property(PropertyName(key), TrackingHelper.encodeString(value), Property.Type.STRING))
        }

        return eventProperties
    }

    private fun GetIntEventProperties(properties: LinkedHashMap<String, Int>): MutableCollection<Property> {
        val eventProperties = HashSet<Property>()

        for ((key, value) in properties) {
            eventProperties.add(Property(PropertyName(key), value, Property.Type.INTEGER))
        }

        return eventProperties
    }

    private fun GetArrayStringEventProperties(properties: LinkedHashMap<String, List<String>>): MutableCollection<Property> {
        val eventProperties = HashSet<Property>()

        for ((key, value) in properties) {
            // The list is copied into an array because this property is built with an array value
            // and the STRING_ARRAY type.
            eventProperties.add(Property(PropertyName(key), value.toTypedArray(), Property.Type.STRING_ARRAY))
        }

        return eventProperties
    }

    private fun GetDateEventProperties(properties: LinkedHashMap<String, Date>): MutableCollection<Property> {
        val eventProperties = HashSet<Property>()

        for ((key, value) in properties) {
            // Unlike the other builders, no type argument is passed; the Property constructor that
            // takes a Date is used.
            eventProperties.add(Property(PropertyName(key), value))
        }

        return eventProperties
    }

    @JvmStatic
    fun SendPageDisplay(properties: LinkedHashMap<String, String>) {
        // An empty integer map adds no properties, so this sends a page display built from string
        // properties only.
        SendPageDisplay(properties, LinkedHashMap<String, Int>())
    }

    @JvmStatic
    fun SendPageDisplay(properties: LinkedHashMap<String, String>, intProperties: LinkedHashMap<String, Int>) {
        val eventProperties = GetEventProperties(properties)
        eventProperties.addAll(GetIntEventProperties(intProperties))

        SendEvent("page.display", eventProperties)
    }

    @JvmStatic
    fun SendClickNavigation(properties: LinkedHashMap<String, String>) {
        // Empty maps fill in the missing kinds, so only the three-map overload builds and sends
        // the event.
        SendClickNavigation(properties, LinkedHashMap<String, Int>(), LinkedHashMap<String, List<String>>())
    }

    @JvmStatic
    fun SendClickNavigation(properties: LinkedHashMap<String, String>, intProperties: LinkedHashMap<String, Int>) {
        SendClickNavigation(properties, intProperties, LinkedHashMap<String, List<String>>())
    }

    @JvmStatic
    fun SendClickNavigation(properties: LinkedHashMap<String, String>, intProperties: LinkedHashMap<String, Int>,
                            arrayStringProperties: LinkedHashMap<String, List<String>>) {
        val eventProperties = GetEventProperties(properties)
        eventProperties.addAll(GetIntEventProperties(intProperties))
        eventProperties.addAll(GetArrayStringEventProperties(arrayStringProperties))

        SendEvent("click.navigation", eventProperties)
    }

    @JvmStatic
    fun SendPublisherImpression(properties: LinkedHashMap<String, String>) {
        val eventProperties = GetEventProperties(properties)

        SendEvent("publisher.impression", eventProperties)
    }

    @JvmStatic
    fun SendPublisherClick(properties: LinkedHashMap<String, String>) {
        val eventProperties = GetEventProperties(properties)

        SendEvent("publisher.click", eventProperties)
    }

    fun SendEvent(eventType: String, properties: Collection<Property>) {
        // Builds one Event carrying the given name and every property, then sends it through the
        // shared instance returned by getInstance.
        PianoAnalytics.getInstance().sendEvents(Event.Builder(eventType).properties(properties).build())
    }
}
