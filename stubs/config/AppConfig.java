// Stand-in for the maker's engine SDK (its app configuration).
package config;

public class AppConfig {
    public static String APP_ID = "com.zennolin.sleepingapps";
}
