package com.selbenix.Hospital.Register.Lib.common.data;

/**
 * One health education leaflet: its id (also on its barcode), title and PDF file.
 */
public class HealthEducationItem {
    /**
     * No constructor or setter here assigns these fields. They stay null unless set by reflection.
     */
    private String id;
    private String title;
    private String fileName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
