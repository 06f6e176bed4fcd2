/*
 * Builds the Retrofit backend client once and keeps it until the configured base address changes,
 * so every caller of getApi gets one shared Api pointed at the current setting. Gson converts the
 * bodies and the RxJava2 adapter lets each call return an Observable.
 */
package com.belvivia.mechanic_base.mapi.api;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.SpHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend client. Its address is the setting "base_url" (SpHelper), else the string
 * resource x3_base_url.
 */
public class NetWorkHttp {
    public static final String BASE_URL_KEY = "base_url";
    private static Api api;
    private static String apiUrl;

    /**
     * Synchronized so that two threads reading a changed address cannot both build a client and
     * overwrite each other's api and apiUrl.
     */
    public static synchronized Api getApi() {
        String url = (String) SpHelper.getData(BASE_URL_KEY,
                X3MyApp.getInstance().getString(R.string.x3_base_url));
        // For example, if the setting changes from the resource default to another address, the
        // next call builds a new client; otherwise the cached one is reused.
        if (api == null || !url.equals(apiUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            apiUrl = url;
        }
        return api;
    }
}
