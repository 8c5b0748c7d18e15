package com.example.lichunyu.windpower;

/**
 * Gson model of the weather API's current weather.
 */
public class DataWeather_Current {
    private DataWeather.MainBean main;
    private DataWeather.WindBean wind;

    public DataWeather.MainBean getMain() {
        return main;
    }

    public DataWeather.WindBean getWind() {
        return wind;
    }
}
