/*
 * Holds one page of Jamendo search results: Gson fills results, and TrackDeserializer copies each
 * track's id, names, cover, stream and download URLs and duration onto a new SongInfo. Missing or
 * JSON-null text fields become null.
 */
package com.fendatia.musicyou.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzx.starrysky.model.SongInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One page of Jamendo's track search; each track becomes a SongInfo.
 */
public class JamendoModel {
    public List<SongInfo> results;

    public static class TrackDeserializer implements JsonDeserializer<SongInfo> {

        @Override
        public SongInfo deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject track = json.getAsJsonObject();
            SongInfo song = new SongInfo();
            song.setSongId(text(track, "id"));
            song.setSongName(text(track, "name"));
            song.setArtist(text(track, "artist_name"));
            song.setAlbumName(text(track, "album_name"));
            song.setSongCover(text(track, "image"));
            song.setSongUrl(text(track, "audio"));
            song.setDownloadUrl(text(track, "audiodownload"));
            // Jamendo gives seconds
            song.setDuration(track.has("duration") ? track.get("duration").getAsLong() * 1000 : 0);
            return song;
        }

        private static String text(JsonObject track, String name) {
            JsonElement value = track.get(name);
            // Absent keys and JSON nulls both give null; other primitives come back as text, e.g.
            // a numeric id 1234 becomes "1234".
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }
}
