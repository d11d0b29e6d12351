package com.torverix.app.Object;

/**
 * A city of a country, as the getCity reply lists it.
 */
public class City {
    String id;
    String city_name;

    public City(String id, String city_name) {
        this.id = id;
        this.city_name = city_name;
    }

    public String getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }
}
