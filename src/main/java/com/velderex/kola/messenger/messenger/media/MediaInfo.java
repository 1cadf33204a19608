/*
 * Describes one song, either read from a Firebase record through its title, artist, url and
 * duration properties or built locally with a content Uri. It is passed between screens as a
 * Parcelable. A cached title without accents and in lower case supports searching by name.
 */
package com.velderex.kola.messenger.messenger.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.text.Normalizer;

@IgnoreExtraProperties
public class MediaInfo implements Parcelable {

	@PropertyName("title")
	public String title;

	@PropertyName("artist")
	public String artist;

	/**
	 * Excluded from Firebase mapping, so it is only set for songs built on the device or restored
	 * from a Parcel.
	 */
	@Exclude
	public Uri uri;

	@PropertyName("url")
	public String url;

	@PropertyName("duration")
	public int duration;

	/**
	 * Filled lazily by getNormalizedTitle and written to the Parcel, so the cache survives a round
	 * trip.
	 */
	private String normalizedTitle;

	public MediaInfo() {
	}

	public MediaInfo(String title, String artist, Uri uri, String data) {
		this.title = title;
		this.artist = artist;
		this.uri = uri;
		this.url = data;
	}

	public MediaInfo(String title, String artist, Uri uri) {
		this.title = title;
		this.artist = artist;
		this.uri = uri;
		this.url = null;
	}

	/**
	 * The title normalized by normalize. The result is computed once, so a later change to title
	 * does not refresh it; a null title yields null.
	 */
	public String getNormalizedTitle() {
		if (title == null) return null;
		if (normalizedTitle == null)
			normalizedTitle = normalize(this.title);
		return normalizedTitle;
	}

	/**
	 * Decomposes accented letters with NFD, drops every non-ASCII char, then lowercases. For
	 * example, "Ánh" becomes "A" plus a combining accent plus "nh", then "Anh", then "anh".
	 */
	static String normalize(CharSequence text) {
		return Normalizer
			.normalize(text, Normalizer.Form.NFD)
			.replaceAll("[^\\p{ASCII}]", "")
			.toLowerCase();
	}

	@Override
	public String toString() {
		return "MediaInfo{" +
			"title='" + title + '\'' +
			", artist='" + artist + '\'' +
			", uri=" + uri +
			", url='" + url + '\'' +
			", duration=" + duration +
			", normalizedTitle='" + normalizedTitle + '\'' +
			'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.artist);
		dest.writeParcelable(this.uri, flags);
		dest.writeString(this.url);
		dest.writeInt(this.duration);
		dest.writeString(this.normalizedTitle);
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one side without the
	 * other misreads every later field.
	 */
	protected MediaInfo(Parcel in) {
		this.title = in.readString();
		this.artist = in.readString();
		this.uri = in.readParcelable(Uri.class.getClassLoader());
		this.url = in.readString();
		this.duration = in.readInt();
		this.normalizedTitle = in.readString();
	}

	public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
		@Override
		public MediaInfo createFromParcel(Parcel source) {
			return new MediaInfo(source);
		}

		@Override
		public MediaInfo[] newArray(int size) {
			return new MediaInfo[size];
		}
	};
}
