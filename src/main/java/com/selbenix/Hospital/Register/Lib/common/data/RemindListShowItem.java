package com.selbenix.Hospital.Register.Lib.common.data;

/**
 * List row that is a reminder (type 0) or the add row (type 1).
 */
public class RemindListShowItem {
    /**
     * type starts at 0, so a new row counts as a reminder until it is set to 1.
     */
    private int type;
    private RemindItem remindItem;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RemindItem getRemindItem() {
        return remindItem;
    }

    public void setRemindItem(RemindItem remindItem) {
        this.remindItem = remindItem;
    }
}
