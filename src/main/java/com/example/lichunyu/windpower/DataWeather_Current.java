package com.example.lichunyu.windpower;

/**
 * Gson model of the weather API's current weather.
 */
public class DataWeather_Current {
    private Main main;
    private Wind wind;

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public static class Main {
        private double temp;     //温度，开尔文

        public double getTemp() {
            return temp;
        }
    }

    public static class Wind {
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
