/*
 * Process-wide holder created once, at class load. getInstance always returns that same object, so
 * the tabs and the tests read and write one address, one pair of update times and one set of
 * forecast and current data. Every field starts null and changes only through its setter.
 */
package com.example.lichunyu.windpower;

/**
 * Holds the location and weather data shared by the tabs.
 */
public class DataWeatherInit {
    /**
     * Eagerly built and never replaced, so values outlive an activity; the tests clear every field
     * before each run for that reason.
     */
    private static DataWeatherInit instance = new DataWeatherInit();

    private String address;      //当前位置
    private String upTime;       //更新时间
    private String nextTime;     //下次更新时间
    private DataWeather dataWeather;
    private DataWeather_Current dataWeather_current;

    private DataWeatherInit() {
    }

    public static DataWeatherInit getInstance() {
        return instance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public DataWeather getDataWeather() {
        return dataWeather;
    }

    public void setDataWeather(DataWeather dataWeather) {
        this.dataWeather = dataWeather;
    }

    public DataWeather_Current getDataWeather_current() {
        return dataWeather_current;
    }

    public void setDataWeather_current(DataWeather_Current dataWeather_current) {
        this.dataWeather_current = dataWeather_current;
    }
}
