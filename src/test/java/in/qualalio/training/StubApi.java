package in.qualalio.training;

import java.lang.reflect.Field;

import in.qualalio.training.config.ApiConfig;
import stubserver.CourseServer;

/**
 * Points the app at a course server: the one named by the setting -Dapi.domain, else the stand-in
 * in stubs/server, started once. Call it before any screen class loads, since the screens copy
 * ApiConfig's URLs into static fields.
 */
public final class StubApi {
    private static final String DOMAIN = "https://www.coursehub.example/";
    private static CourseServer server;

    private StubApi() {
    }

    public static synchronized CourseServer point() throws Exception {
        String domain = System.getProperty("api.domain");
        if (domain == null) {
            if (server == null) {
                server = CourseServer.start("stubs/server/catalogue.txt");
            }
            domain = server.baseUrl();
        }
        for (Field field : ApiConfig.class.getFields()) {
            field.set(null, ((String) field.get(null)).replace(DOMAIN, domain));
        }
        return server;
    }
}
