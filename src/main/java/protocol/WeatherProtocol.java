/*
 * Weather.
 * Module 0x12BC; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.AtmosphereQuery;
import com.yc.nadalsdk.bean.FutureWeatherConfig;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TodayWeatherConfig;
import com.yc.nadalsdk.bean.WeatherErrorConfig;

import java.util.List;

/**
 * Client for module 0x12BC with two reads (0xAA01, 0xAA02) and six writes (0xAB01 to 0xAB06). The
 * writes carry an int, a list, an atmosphere query, future and today forecasts and a weather
 * error, and each returns BaseProtocol's Response through the lazily created shared instance.
 */
public class WeatherProtocol extends BaseProtocol {

    public static WeatherProtocol instance;

    public WeatherProtocol() {
        super(0x12BC);
    }

    public static synchronized WeatherProtocol getInstance() {
        if (instance == null) {
            instance = new WeatherProtocol();
        }
        return instance;
    }

    public Response queryExtendsDo() {
        return query(0xAA01);
    }

    public Response queryExtendsFor() {
        return query(0xAA02);
    }

    public Response queryExtendsDo(int reminders) {
        return set(0xAB01, reminders);
    }

    /**
     * queryExtendsDo names three commands: no argument reads 0xAA01, an int writes 0xAB01 and a
     * List writes 0xAB02. The compiler picks one from the argument's static type.
     */
    public Response queryExtendsDo(List list) {
        return set(0xAB02, list);
    }

    public Response sendAtmosphereQuery(AtmosphereQuery atmosphereQuery) {
        return set(0xAB03, atmosphereQuery);
    }

    public Response sendFutureWeather(FutureWeatherConfig futureWeatherConfig) {
        return set(0xAB04, futureWeatherConfig);
    }

    public Response sendTodayWeather(TodayWeatherConfig todayWeatherConfig) {
        return set(0xAB05, todayWeatherConfig);
    }

    public Response sendWeatherError(WeatherErrorConfig weatherErrorConfig) {
        return set(0xAB06, weatherErrorConfig);
    }
}
