/*
 * Holder of a doctor's id, name and country name, which AsyncRequest builds from the id, name and
 * country fields of each entry in the doctors array.
 */
package com.torverix.app.Object;

/**
 * A doctor of the getDoctors reply.
 */
public class Doctor {
    String doctor_id;
    String doctor_name;
    String country_name;

    public Doctor(String doctor_id, String doctor_name, String country_name) {
        this.doctor_id = doctor_id;
        this.doctor_name = doctor_name;
        this.country_name = country_name;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getCountry_name() {
        return country_name;
    }
}
