/*
 * Describes one tutor by name, GUID, hospital name, a speaker key and a rating. Implementing
 * Serializable lets instances be written with Java serialization.
 */
package com.pelletix.digitalhub.Data;

import java.io.Serializable;

public class TutorItem implements Serializable{
    private String TutorName;
    private String TutorGuid;
    private String HosName;
    private String TutorSpeakerNK;
    /**
     * Starts at 5 instead of 0, so an item whose rating was never set reports 5. setRating accepts
     * any int, with no range check.
     */
    private int rating = 5;

    public String getHosName() {
        return HosName;
    }
    public int getRating() {
        return rating;
    }
    public String getTutorGuid() {
        return TutorGuid;
    }
    public String getTutorName() {
        return TutorName;
    }
    public String getTutorSpeakerNK() {
        return TutorSpeakerNK;
    }
    public void setHosName(String hosName) {
        HosName = hosName;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public void setTutorGuid(String tutorGuid) {
        TutorGuid = tutorGuid;
    }
    public void setTutorName(String tutorName) {
        TutorName = tutorName;
    }
    public void setTutorSpeakerNK(String tutorSpeakerNK) {
        TutorSpeakerNK = tutorSpeakerNK;
    }
}
