/*
 * Holds one specialty as an id and a display name; FragDoctor sends the id as fk_i_spec_id, and
 * FragSpec shows the name in a toast.
 */
package com.torverix.app.Object;

public class Spec {
    String SpecId;
    String SpecName;

    public Spec(String specId, String specName) {
        SpecId = specId;
        SpecName = specName;
    }

    public Spec() {
    }


    public String getSpecId() {
        return SpecId;
    }

    public void setSpecId(String specId) {
        SpecId = specId;
    }

    public String getSpecName() {
        return SpecName;
    }

    public void setSpecName(String specName) {
        SpecName = specName;
    }
}
