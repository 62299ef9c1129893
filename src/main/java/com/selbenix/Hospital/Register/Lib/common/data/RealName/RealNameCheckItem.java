package com.selbenix.Hospital.Register.Lib.common.data.RealName;

/**
 * One option of the real-name form: its name, its 1-based value and whether it is checked.
 */
public class RealNameCheckItem {
    private String name;
    /**
     * A number kept as a string, e.g. "1" for the first option.
     */
    private String value;
    /**
     * False until setChecked(true).
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
