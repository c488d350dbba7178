/*
 * Builds one Retrofit ApiService on demand and caches it in static fields, rebuilding it only when
 * the resolved server address changes. Every factory method below returns that same cached
 * service, whatever its arguments. Each request passes through an OkHttp interceptor that reads
 * the stored token at call time, so a new token takes effect without a rebuild. Replies are
 * converted by a scalars converter or by the shared Gson instance.
 */
package app.api;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import app.annotation.NameAlias;
import app.prefs.SessionStore;
import jp.calsazo.koremana.MainActivity;
import jp.co.benesse.stlike.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's one ApiService. The server address is the system property api.base.url when set, else
 * the string resource api_base_url; the stored token goes out as a Bearer Authorization header.
 */
public final class RestClient {
    public static boolean debugMode = false;
    public static boolean isDebug = false;

    /** Reads model field names from @SerializedName (also named c), else @NameAlias, else the field name. */
    public static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            NameAlias alias = f.getAnnotation(NameAlias.class);
            return alias != null ? alias.value() : f.getName();
        }
    }).create();

    private static ApiService service;
    private static String serviceUrl;

    private RestClient() {
    }

    /**
     * Retrofit rejects a base URL without a trailing slash, so one is added: "host/api" becomes
     * "host/api/". An empty property counts as unset.
     */
    public static String baseUrl() {
        String url = System.getProperty("api.base.url");
        if (url == null || url.isEmpty()) url = MainActivity.Companion.getInstance().getString(R.string.api_base_url);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Synchronized so two threads cannot build services at once. The address is resolved on every
     * call, so setting api.base.url at runtime swaps in a new client on the next call.
     */
    public static synchronized ApiService getService() {
        String url = baseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                String token = SessionStore.getInstance().getToken();
                Request request = chain.request();
                // An empty token sends no Authorization header. isEmpty is called directly, so the
                // token must not be null.
                if (!token.isEmpty()) request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                return chain.proceed(request);
            }).build();
            service = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }

    public static ApiService apiTokenOnly() {
        return getService();
    }

    public static ApiService getApiTokenOnly() {
        return getService();
    }

    public static ApiService create() {
        return getService();
    }

    public static final class RestServiceFactory {
        public static ApiService get() {
            return getService();
        }

        public static ApiService createService() {
            return getService();
        }

        public static ApiService createService(boolean tokenOnly, String a, String b, int mask) {
            return getService();
        }
    }

    public static final class Companion {
        public static ApiService getRestService$default(boolean tokenOnly, String a, String b, int mask) {
            return getService();
        }
    }
}
