package launcher.s10.galaxy.retrofit;

/**
 * Response type of Api.getCurrentWeather. Nothing calls Api, so it has no fields.
 */
public class CurrentWeather {
}
