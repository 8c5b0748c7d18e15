/*
 * Gson-filled model of a forecast response: a list of entries, each with a time string, a
 * temperature in kelvin, and wind speed and direction. Values are read only through getters. A key
 * absent from the JSON leaves an object field null or a number at 0.
 */
package com.example.lichunyu.windpower;

import java.util.List;

/**
 * Gson model of the weather API's 5 day / 3 hour forecast.
 */
public class DataWeather {
    /**
     * Null when the JSON has no "list" key.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String dt_txt;   //时间 "yyyy-MM-dd HH:mm:ss"
        private MainBean main;
        private WindBean wind;

        public String getDt_txt() {
            return dt_txt;
        }

        public MainBean getMain() {
            return main;
        }

        public WindBean getWind() {
            return wind;
        }
    }

    public static class MainBean {
        private double temp;     //温度，开尔文

        public double getTemp() {
            return temp;
        }
    }

    public static class WindBean {
        private double speed;    //风速 m/s
        private double deg;      //风向 度

        public double getSpeed() {
            return speed;
        }

        public double getDeg() {
            return deg;
        }
    }
}
