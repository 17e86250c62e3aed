/*
 * Holds a user's web preference flags: one primitive boolean and two strings that the getters'
 * annotations restrict to "TRUE" or "FALSE". hashCode and compareTo both cover all three
 * properties, and equals is defined as compareTo returning 0, so instances compare field by field
 * in declaration order.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Web preferences of a user.
 */
@Shape
@XmlName("WebPreferencesType")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class WebPreferencesType implements Comparable<WebPreferencesType> {

    /**
     * Primitive, so it defaults to false and can never be null, unlike the two string flags below.
     */
    private boolean hideFeedbackTutorial;

    /**
     * Kept as a String, so it can be null or hold any text; the TRUE/FALSE restriction lives only
     * in the getter's EnumValues annotation.
     */
    private String hideDocumentFeedbackTutorial;

    private String hideNewUserTour;

    /**
     * <p>
     * Whether the feedback tutorial is hidden.
     * </p>
     */
    public boolean isHideFeedbackTutorial() {
        return hideFeedbackTutorial;
    }

    /**
     * <p>
     * Whether the feedback tutorial is hidden.
     * </p>
     *
     * @param hideFeedbackTutorial whether the feedback tutorial is hidden
     */
    public void setHideFeedbackTutorial(boolean hideFeedbackTutorial) {
        this.hideFeedbackTutorial = hideFeedbackTutorial;
    }

    /**
     * <p>
     * The supported values are:
     * <ul>
     * <li>TRUE</li>
     * <li>FALSE</li>
     * </ul>
     *
     * @see EnumValues
     */
    @EnumValues({"TRUE", "FALSE"})
    public String getHideDocumentFeedbackTutorial() {
        return hideDocumentFeedbackTutorial;
    }

    /**
     * <p>
     * The supported values are:
     * <ul>
     * <li>TRUE</li>
     * <li>FALSE</li>
     * </ul>
     *
     * @see EnumValues
     */
    public void setHideDocumentFeedbackTutorial(String hideDocumentFeedbackTutorial) {
        this.hideDocumentFeedbackTutorial = hideDocumentFeedbackTutorial;
    }

    /**
     * <p>
     * The supported values are:
     * <ul>
     * <li>TRUE</li>
     * <li>FALSE</li>
     * </ul>
     *
     * @see EnumValues
     */
    @EnumValues({"TRUE", "FALSE"})
    public String getHideNewUserTour() {
        return hideNewUserTour;
    }

    /**
     * <p>
     * The supported values are:
     * <ul>
     * <li>TRUE</li>
     * <li>FALSE</li>
     * </ul>
     *
     * @see EnumValues
     */
    public void setHideNewUserTour(String hideNewUserTour) {
        this.hideNewUserTour = hideNewUserTour;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Starting from 1, the boolean adds 1 when true, and each string adds its hash, or 0 when
        // null.
        hashCode += isHideFeedbackTutorial() ? 1 : 0;
        hashCode += getHideDocumentFeedbackTutorial() == null ? 0 : getHideDocumentFeedbackTutorial().hashCode();
        hashCode += getHideNewUserTour() == null ? 0 : getHideNewUserTour().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof WebPreferencesType)
            return compareTo((WebPreferencesType) o) == 0;
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(WebPreferencesType o) {
        // A null argument sorts this object first.
        if (o == null)
            return -1;
        if (o == this)
            return 0;
        WebPreferencesType other = o;
        // false sorts before true; the string flags are compared only when both booleans match.
        if (!isHideFeedbackTutorial() && other.isHideFeedbackTutorial())
            return -1;
        if (isHideFeedbackTutorial() && !other.isHideFeedbackTutorial())
            return 1;
        Object hideDocumentFeedbackTutorial = getHideDocumentFeedbackTutorial();
        Object otherHideDocumentFeedbackTutorial = other.getHideDocumentFeedbackTutorial();
        // A null flag sorts before a set one. Set flags compare as strings, so "FALSE" comes
        // before "TRUE" because F precedes T.
        if (hideDocumentFeedbackTutorial != otherHideDocumentFeedbackTutorial) {
            if (hideDocumentFeedbackTutorial == null)
                return -1;
            if (otherHideDocumentFeedbackTutorial == null)
                return 1;
            int ret;
            // The getter returns a String, and a non-null String is always Comparable, so the
            // hashCode fallback below is not reached for this field.
            if (hideDocumentFeedbackTutorial instanceof Comparable) {
                Comparable comparable = (Comparable) hideDocumentFeedbackTutorial;
                ret = comparable.compareTo(otherHideDocumentFeedbackTutorial);
                if (ret != 0)
                    return ret;
            } else if (!hideDocumentFeedbackTutorial.equals(otherHideDocumentFeedbackTutorial)) {
                int hash1 = hideDocumentFeedbackTutorial.hashCode();
                int hash2 = otherHideDocumentFeedbackTutorial.hashCode();
                if (hash1 < hash2)
                    return -1;
                if (hash1 > hash2)
                    return 1;
            }
        }
        Object hideNewUserTour = getHideNewUserTour();
        Object otherHideNewUserTour = other.getHideNewUserTour();
        if (hideNewUserTour != otherHideNewUserTour) {
            if (hideNewUserTour == null)
                return -1;
            if (otherHideNewUserTour == null)
                return 1;
            int ret;
            if (hideNewUserTour instanceof Comparable) {
                Comparable comparable = (Comparable) hideNewUserTour;
                ret = comparable.compareTo(otherHideNewUserTour);
                if (ret != 0)
                    return ret;
            } else if (!hideNewUserTour.equals(otherHideNewUserTour)) {
                int hash1 = hideNewUserTour.hashCode();
                int hash2 = otherHideNewUserTour.hashCode();
                if (hash1 < hash2)
                    return -1;
                if (hash1 > hash2)
                    return 1;
            }
        }
        // Reached only when all three flags match.
        return 0;
    }
}
