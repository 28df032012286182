// Stand-in for the maker's country bean (base SDK).
package com.calverex.smart.android.base.bean;

public class CountryBean {
    private String code;
    private String chinese;
    private String english;
    private String abbr;

    public CountryBean() {
    }

    public CountryBean(String code, String chinese, String english, String abbr) {
        this.code = code;
        this.chinese = chinese;
        this.english = english;
        this.abbr = abbr;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getChinese() { return chinese; }
    public void setChinese(String chinese) { this.chinese = chinese; }
    public String getEnglish() { return english; }
    public void setEnglish(String english) { this.english = english; }
    public String getAbbr() { return abbr; }
    public void setAbbr(String abbr) { this.abbr = abbr; }
}
