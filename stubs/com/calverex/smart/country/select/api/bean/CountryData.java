// Stands in for the maker's country selection API: a country and its phone code.
package com.calverex.smart.country.select.api.bean;

public class CountryData {
    private final String countryName;
    private final String countryCode;
    private final String countryAbb;
    private final String pinyin;

    public CountryData(String countryName, String countryCode, String countryAbb, String pinyin) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryAbb = countryAbb;
        this.pinyin = pinyin;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryAbb() {
        return countryAbb;
    }

    public String getPinyin() {
        return pinyin;
    }
}
