package com.selbenix.Hospital.Register.Lib.common.data;

/**
 * One chapter of the pregnancy handbook: title, its image file and its PDF file.
 */
public class PregnancyItem {
    /**
     * Nothing here assigns these fields. They stay null unless set by reflection.
     */
    private String title;
    private String titleImage;
    private String fileName;

    public String getTitle() {
        return title;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getFileName() {
        return fileName;
    }
}
