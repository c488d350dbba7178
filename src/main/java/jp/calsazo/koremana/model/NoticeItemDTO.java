/*
 * Holds one notice of a list as Gson fills it from id, title, content, date_send and is_read; only
 * the read flag can change after parsing, through setRead.
 */
package jp.calsazo.koremana.model;

import com.google.gson.annotations.SerializedName;

/** 【DTO】お知らせ一覧の一件 */
public class NoticeItemDTO {
    private int id;
    private String title;
    private String content;
    @SerializedName("date_send")
    private String dateSend;
    @SerializedName("is_read")
    private int isRead;

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getDateSend() { return dateSend; }

    public int isRead() { return isRead; }

    public void setRead(int read) { isRead = read; }
}
