/*
 * A lounge post as the API sends it and as the writing screen builds it. Its contents list holds
 * Content objects whose value class follows their type. PostDeserializer, a Gson deserializer,
 * picks both the Content subclass and the value class from the "type" field, so PhotoContent and
 * VideoContent can cast their value. For a new post, addText and addPhoto append contents in
 * order. addPhoto returns the live Photo, so a later upload step can set its address and size
 * through setMetadata, which also clears isNew.
 */
package com.naver.plug.moot.model.Post;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.naver.plug.moot.model.User.LoungeUserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of the lounge: its title, author, counts and contents (text, photos, videos, ...).
 */
public class Post {
    private long postNo;
    private String title;
    private Author author;
    private long createdAt;
    private int commentCount;
    private int cafeMemberLevel;
    private int readCount;
    private long loungeNo;
    private long boardNo;
    private String boardName;
    private String shareUrl;
    private int likeCount;
    private Viewer viewer;
    /**
     * Starts empty so addText and addPhoto can append to a post built in code; the list keeps the
     * order in which contents were added.
     */
    private List<Content> contents = new ArrayList<>();
    /** Whether the post stands in the cafe too, and whether it is listed to its writer alone. */
    private boolean uploadToCafe;
    private boolean invisible;

    public long getPostNo() {
        return postNo;
    }

    public void setPostNo(long postNo) {
        this.postNo = postNo;
    }

    public void setBoardNo(long boardNo) {
        this.boardNo = boardNo;
    }

    public void setLoungeNo(long loungeNo) {
        this.loungeNo = loungeNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadToCafe(boolean uploadToCafe) {
        this.uploadToCafe = uploadToCafe;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isUploadToCafe() {
        return uploadToCafe;
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** Adds a text to the post's contents. */
    public void addText(String text) {
        // A text content is a plain Content, so its getContent returns Object and callers cast it
        // to Content.Text.
        Content content = new Content();
        content.type = Content.TYPE.TEXT;
        Content.Text value = new Content.Text();
        value.text = text;
        content.value = value;
        contents.add(content);
    }

    /** Adds a photo: a new one (a local file to upload) or one already on the server. */
    public Content.Photo addPhoto(String imageUrl, boolean isNew) {
        // A PhotoContent, the same class the deserializer makes for PHOTO, so getContent returns
        // the Photo without a cast.
        PhotoContent content = new PhotoContent();
        content.type = Content.TYPE.PHOTO;
        Content.Photo photo = new Content.Photo();
        photo.imageUrl = imageUrl;
        // true marks a local file still to upload; false marks an image already on the server.
        photo.isNew = isNew;
        content.value = photo;
        contents.add(content);
        // The returned Photo is the one held in contents, so setImageUrl or setMetadata on it
        // changes the post itself.
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public Author getAuthor() {
        return author;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCafeMemberLevel() {
        return cafeMemberLevel;
    }

    public List<Content> getContents() {
        return contents;
    }

    public long getLoungeNo() {
        return loungeNo;
    }

    public long getBoardNo() {
        return boardNo;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Viewer getViewer() {
        return viewer;
    }

    /** What the reader did with the post. */
    public static class Viewer {
        public enum EMOTION {
            LIKE
        }

        EMOTION emotion;
        long userNo;

        public EMOTION getEmotion() {
            return emotion;
        }

        /** The reader's own member number in the lounge. */
        public long getUserNo() {
            return userNo;
        }
    }

    /** The post's writer. */
    public static class Author extends LoungeUserProfile {
    }

    /**
     * One content of a post: {"type": "PHOTO", "contentNo": 1, "value": {...}}. The value's class
     * follows the type.
     */
    public static class Content {
        public enum TYPE {
            TEXT, PHOTO, VIDEO, MEME, GIPHY, POLL, SNIPPET
        }

        /**
         * The type decides the value's class, as PostDeserializer maps it: TEXT to Text, PHOTO to
         * Photo, MEME to Meme, GIPHY to Giphy, VIDEO to Video, POLL to Poll and SNIPPET to
         * Snippet.
         */
        TYPE type;
        long contentNo;
        Object value;

        public TYPE getContentType() {
            return type;
        }

        public long getContentNo() {
            return contentNo;
        }

        /**
         * Returns Object, so callers check getContentType or use instanceof; Meme and Giphy values
         * also pass instanceof Photo.
         */
        public Object getContent() {
            return value;
        }

        public static class Text {
            String text;

            public String getText() {
                return text;
            }
        }

        public static class Photo {
            String imageUrl;
            int width;
            int height;
            boolean isNew;

            public String getImageUrl() {
                return imageUrl;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public boolean isNew() {
                return isNew;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            /** The uploaded photo's size: it is on the server now. */
            public void setMetadata(com.naver.plug.moot.model.comment.PhotoMetadata metadata) {
                // metadata must not be null; setting isNew to false leaves the photo as
                // addPhoto(url, false) would have made it.
                this.width = metadata.width;
                this.height = metadata.height;
                this.isNew = false;
            }
        }

        /**
         * Meme and Giphy add nothing to Photo; their own classes let getClass tell them apart
         * while Photo code reads all three alike.
         */
        public static class Meme extends Photo {
        }

        public static class Giphy extends Photo {
        }

        public static class Video {
            String imageUrl;
            String videoId;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getVideoId() {
                return videoId;
            }
        }

        public static class Poll {
            String title;
            List<Subject> subjects;
            List<Long> myVotes = new ArrayList<>();

            /**
             * subjectNo is boxed to Long, so contains matches by value.
             */
            public boolean isMyVote(long subjectNo) {
                return myVotes.contains(subjectNo);
            }

            public void toggleMyVote(long subjectNo) {
                // A long cannot become the int index of remove(int), so this calls remove(Object)
                // and gets back whether it found the vote. With votes [3], toggling 3 gives [],
                // and toggling 5 then gives [5].
                if (!myVotes.remove(subjectNo)) {
                    myVotes.add(subjectNo);
                }
            }

            public String getTitle() {
                return title;
            }

            public List<Subject> getSubjects() {
                return subjects;
            }

            public static class Subject {
                long subjectNo;
                String text;
                int count;

                public long getSubjectNo() {
                    return subjectNo;
                }

                /**
                 * Reads the same count as getCount.
                 */
                public int getVoteCount() {
                    return count;
                }

                /**
                 * Changes only this object's count, e.g. after a local vote.
                 */
                public void setVoteCount(int count) {
                    this.count = count;
                }

                public String getText() {
                    return text;
                }

                public int getCount() {
                    return count;
                }
            }
        }

        public static class Snippet {
            String url;
            String image;
            String title;
            String description;
            String domain;

            public String getUrl() {
                return url;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getDomain() {
                return domain;
            }
        }
    }

    public static class PhotoContent extends Content {
        @Override
        public Photo getContent() {
            // The cast holds for posts built by addPhoto or by the deserializer, which put a
            // Photo, Meme or Giphy here.
            return (Photo) value;
        }
    }

    public static class VideoContent extends Content {
        @Override
        public Video getContent() {
            // The deserializer pairs a VideoContent only with a Video value, so this cast holds
            // for contents it built.
            return (Video) value;
        }
    }

    /**
     * Meme and Giphy contents inherit PhotoContent's getContent, which returns their value as a
     * Photo.
     */
    public static class MemeContent extends PhotoContent {
    }

    public static class GiphyContent extends PhotoContent {
    }

    /** Reads a Content with the value class and the Content class of its type. */
    public static class PostDeserializer implements JsonDeserializer<Content> {
        @Override
        public Content deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            // A missing "type" makes get return null and throws NullPointerException; a name
            // outside TYPE makes valueOf throw IllegalArgumentException.
            Content.TYPE type = Content.TYPE.valueOf(object.get("type").getAsString());
            Content content;
            Class<?> valueClass;
            switch (type) {
                case PHOTO:
                    content = new PhotoContent();
                    valueClass = Content.Photo.class;
                    break;
                case MEME:
                    content = new MemeContent();
                    valueClass = Content.Meme.class;
                    break;
                case GIPHY:
                    content = new GiphyContent();
                    valueClass = Content.Giphy.class;
                    break;
                case VIDEO:
                    content = new VideoContent();
                    valueClass = Content.Video.class;
                    break;
                case POLL:
                    // Polls and snippets use the base Content, so their getContent returns Object
                    // and callers cast it.
                    content = new Content();
                    valueClass = Content.Poll.class;
                    break;
                case SNIPPET:
                    content = new Content();
                    valueClass = Content.Snippet.class;
                    break;
                // Only TEXT reaches here, since every other TYPE value has its own case.
                default:
                    content = new Content();
                    valueClass = Content.Text.class;
            }
            content.type = type;
            // A missing contentNo leaves 0.
            content.contentNo = object.has("contentNo") ? object.get("contentNo").getAsLong() : 0;
            // Through the context, any adapters registered with Gson also read the value; a
            // missing "value" gives null.
            content.value = context.deserialize(object.get("value"), valueClass);
            return content;
        }
    }
}
