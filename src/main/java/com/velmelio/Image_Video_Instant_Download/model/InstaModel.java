/*
 * Carries one download's data between the database, the adapters, the activities and
 * DownloadService, and crosses Intents as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them: ten strings, then isDownloaded as an int.
 * isSelected is written to neither, so every copy rebuilt from a Parcel starts unselected.
 */
package com.velmelio.Image_Video_Instant_Download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of DownloadHistoryDbHelper's table; isSelected is kept in memory only.
 */
public class InstaModel implements Parcelable {

    /**
     * Plain strings that may be null. Parcel's string methods write null and read it back as null.
     */
    private String id, imageUrl, title, descriptions, tags, videoUrl, filePath, fileType, dates, instaUrl;
    /**
     * An int flag: DownloadService sets 1 after the file is saved and 0 after a failed download.
     */
    private int isDownloaded;
    private boolean isSelected;

    public InstaModel() {
    }

    /**
     * Any new field must be read here at the same position it is written in writeToParcel. A
     * mismatch would shift every later field.
     */
    protected InstaModel(Parcel in) {
        id = in.readString();
        imageUrl = in.readString();
        title = in.readString();
        descriptions = in.readString();
        tags = in.readString();
        videoUrl = in.readString();
        filePath = in.readString();
        fileType = in.readString();
        dates = in.readString();
        instaUrl = in.readString();
        isDownloaded = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeString(descriptions);
        dest.writeString(tags);
        dest.writeString(videoUrl);
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(dates);
        dest.writeString(instaUrl);
        // Written last to match the read order in the Parcel constructor.
        dest.writeInt(isDownloaded);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires a public static field with exactly this name. Android uses it to rebuild
     * models from Intent extras, such as the one DownloadService reads.
     */
    public static final Creator<InstaModel> CREATOR = new Creator<InstaModel>() {
        @Override
        public InstaModel createFromParcel(Parcel in) {
            return new InstaModel(in);
        }

        @Override
        public InstaModel[] newArray(int size) {
            return new InstaModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getInstaUrl() {
        return instaUrl;
    }

    public void setInstaUrl(String instaUrl) {
        this.instaUrl = instaUrl;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * Held in memory only, so it is lost when the model crosses an Intent.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
