/*
 * Retrofit service for GET weather, sending coordinates, app id and units as query parameters and
 * returning a CurrentWeather.
 */
package launcher.s10.galaxy.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    @GET("weather")
    Call<CurrentWeather> getCurrentWeather(
            @Query("lat") float lat,
            @Query("lon") float lon,
            @Query("appid") String appId,
            @Query("units") String units);
}
