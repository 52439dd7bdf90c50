package com.galvadex.telefm.second_screen.fedor;

/**
 * A news item about a program: its headline, text, picture, link, date (RFC 3339) and source.
 */
public class FedorItem {
    private String id;
    private String title;
    private String description;
    private String image;
    private String link;
    private String pubDate;
    private Channel channel;

    /**
     * The source of the news.
     */
    public static class Channel {
        private String title;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public Channel getChannel() {
        return channel;
    }
}
