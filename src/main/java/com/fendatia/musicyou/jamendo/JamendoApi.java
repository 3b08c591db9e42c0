/*
 * Lazily builds a single Retrofit client for Jamendo's track search, whose Gson converter turns
 * each track object into a SongInfo through JamendoModel.TrackDeserializer. Each call returns at
 * most 25 tracks starting at the given offset, and the client id comes from getApiKey.
 */
package com.fendatia.musicyou.jamendo;

import android.content.Context;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.model.JamendoModel;
import com.google.gson.GsonBuilder;
import com.lzx.starrysky.model.SongInfo;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Jamendo's track search (API v3.0), 25 tracks a page.
 */
public class JamendoApi {

    public interface Service {
        @GET("tracks/?format=json&limit=25")
        Call<JamendoModel> searchTracks(@Query("client_id") String clientId, @Query("search") String keyword,
                                        @Query("offset") int offset);
    }

    private static Service service;

    /**
     * Synchronized so that two threads asking at the same moment still build only one client.
     */
    public static synchronized Service getService(Context context) {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl("https://api.jamendo.com/v3.0/")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(SongInfo.class, new JamendoModel.TrackDeserializer())
                            .create()))
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    public static String getApiKey() {
        // Reads through MusicApplication.appContext, so it works only after the application's
        // onCreate has run.
        return MusicApplication.appContext.getString(R.string.jamendo_client_id);
    }
}
