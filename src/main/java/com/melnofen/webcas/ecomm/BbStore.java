/*
 * Adds an announcement string to the inherited list entity; it starts empty rather than null, but
 * the setter accepts any value, null included.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.ListEntity;

public class BbStore extends ListEntity {
    private static final long serialVersionUID = 1860870673392341206L;

    private String announcement = "";

    public BbStore(){
    }


    public void setAnnouncement(String text){
        announcement = text;
    }

    public String getAnnouncement(){
        return announcement;
    }

}
